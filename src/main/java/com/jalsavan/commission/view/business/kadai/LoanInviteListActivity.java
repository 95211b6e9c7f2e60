/*
 * Shows a paged list of loan invites from the server, fifty per page. initListener and the retry
 * view start a full load with the spinner, pull-to-refresh starts a silent full load after one
 * second, and reaching the end appends the next page. loadInvites keeps pageNum in step with the
 * pages shown: it advances before an append and steps back when that append fails, so the next
 * append asks for the same page again. A full load replaces both the list and the adapter, while
 * an append adds to the existing list and notifies the adapter.
 */
package com.jalsavan.commission.view.business.kadai;

import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.LoanInvite;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.LoanInviteAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 邀请列表页面
 */
public class LoanInviteListActivity extends BaseAppCompatActivity implements View.OnClickListener {

  /**
   * Full-screen spinner, shown only for a first load or a retry; every finished request hides it.
   */
  private LinearLayout               loadingLayout;
  private LinearLayout               retryLayout;
  private XRecyclerViewGif           recyclerView;
  /**
   * Rows currently shown: a full load replaces the list, and an append extends the same list the
   * adapter was built on.
   */
  private List<LoanInvite>           invites;
  private LoanInviteAdapter          adapter;
  /**
   * 1-based number of the last page requested; only loadInvites changes it.
   */
  private int                        pageNum = 1;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_common_list_trans_status_bar;
  }

  @Override
  protected void initView() {
    setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
    setTitleBar("邀请列表", true);
    loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
    retryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);
    recyclerView = (XRecyclerViewGif) findViewById(R.id.recyclerview);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
  }

  @Override
  protected void initData() {
    retryLayout.setOnClickListener(this);
    recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
      @Override
      public void onRefresh() {
        // The refresh waits one second on a Handler and passes silent, so the full-screen spinner
        // stays hidden while the pull indicator is already showing.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            loadInvites(true, false);
          }
        }, 1000);
      }

      @Override
      public void onLoadMore() {
        // An append never shows the spinner, because onStart shows it only when neither loadMore
        // nor silent is set.
        loadInvites(false, true);
      }
    });
  }

  @Override
  protected void initListener() {
    loadInvites(false, false);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.lLayout_loading_retry:
        loadInvites(false, false);
        break;
      default:
        break;
    }
  }

  /**
   * 加载邀请列表
   * 
   * @param silent 静默刷新
   * @param loadMore 加载更多标志
   */
  private void loadInvites(final boolean silent, final boolean loadMore) {
    // Without a network no request is sent and pageNum is left as it was; the spinner and both
    // recycler indicators are still cleared so a pending pull or append does not stay stuck.
    if (!NetworkUtils.isNetworkAvailable(this)) {
      ToastUtils.show(LoanInviteListActivity.this, "无网络连接");
      loadingLayout.setVisibility(View.GONE);
      recyclerView.refreshComplete();
      recyclerView.loadMoreComplete();
      return;
    }

    // Example: with pages 1 and 2 shown, pageNum is 2, so an append asks for page 3. Any full load
    // goes back to page 1 and re-enables loading more, which an earlier empty page may have turned
    // off.
    if (loadMore) {
      pageNum++;
    } else {
      pageNum = 1;
      recyclerView.setNoMore(false);
    }

    Map<String, String> params = new HashMap<String, String>();
    params.put("pageNum", String.valueOf(pageNum));
    params.put("pageSize", String.valueOf(50));
    params.put("type", "0");
    String url = ApiUrls.loanInviteListUrl;
    HttpUtils.post(this, "邀请列表", url, params, new StringCallback() {
      @Override
      public void onStart(Request<String, ? extends Request> request) {
        if (!loadMore && !silent) {
          loadingLayout.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onSuccess(Response<String> response) {
        // Every indicator is cleared before parsing, so it ends whatever the reply holds.
        loadingLayout.setVisibility(View.GONE);
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        String result = response.body();
        LogUtils.debug("邀请列表返回结果：" + result);
        ResultInfo resultInfo = HttpUtils.parseResult(LoanInviteListActivity.this, result, false);
        if (resultInfo.isOK()) {
          JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
          if (jsonObject != null) {
            // The page's rows are read from the "list" field of the data object.
            String data = jsonObject.optString("list");
            List<LoanInvite> list = JsonUtils.fromJsonArray(data, LoanInvite[].class);
            // On a full load, an empty page hides the recycler; the previous adapter stays set but
            // is not visible.
            if (!loadMore) {
              if (!ValidateUtils.isListEmpty(list)) {
                invites = list;
                adapter = new LoanInviteAdapter(LoanInviteListActivity.this, invites);
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
              } else {
                recyclerView.setVisibility(View.GONE);
              }
            } else {
              // An empty appended page marks the end, so the recycler stops asking for more until
              // a full load resets it.
              if (!ValidateUtils.isListEmpty(list)) {
                invites.addAll(list);
                adapter.notifyDataSetChanged();
              } else {
                recyclerView.setNoMore(true);
              }
            }
          } else if (loadMore) {
            // When an append's reply is not OK or carries no data object, the page number is
            // undone, as onError does.
            pageNum--;
          }
        } else if (loadMore) {
          pageNum--;
        }
      }

      // A failed request clears the loading state and steps back an appended page number. The
      // items already shown are kept.
      @Override
      public void onError(Response<String> response) {
        loadingLayout.setVisibility(View.GONE);
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        if (loadMore) {
          pageNum--;
        }
      }
    });
  }
}
