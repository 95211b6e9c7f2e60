/*
 * Lists mall training records page by page from a server endpoint, with pull-to-refresh and
 * load-more paging. Every load goes through loadTrains, which sets pageNum and posts it with a
 * page size of 50. On success it either replaces trains and builds a new adapter for page 1, or
 * appends to trains on load-more. pageNum, trains and adapter are shared by the recycler callbacks
 * and the network callbacks.
 */
package com.jalsavan.commission.view.profit.mall;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.MallTrain;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.MallTrainAdapter;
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
 * 商城培训明细页
 */
public class MallTrainListActivity extends BaseAppCompatActivity implements View.OnClickListener {
	
	private LinearLayout loadingLayout;
	private LinearLayout retryLayout;

	private XRecyclerViewGif recyclerView;
	
	/**
	 * Number of the last page loaded or being loaded. A refresh resets it to 1, and a load-more
	 * raises it first.
	 */
	private int pageNum = 1;
	private List<MallTrain> trains;
	private MallTrainAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mall_train_list;
	}

	@Override
	protected void initView() {
		setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
		setTitleBar("培训明细", true);
		loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
		retryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);
		recyclerView = (XRecyclerViewGif) findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
	}
	
	@Override
	protected void initData() {
		retryLayout.setOnClickListener(this);
		// Refresh waits one second and then silently reloads page 1; load-more requests the next
		// page.
		recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
			@Override
			public void onRefresh() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadTrains(true, false);
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {
				loadTrains(false, true);
			}
		});
	}
	
	@Override
	protected void initListener() {
		// The first load shows the full-screen loading layout; the retry click repeats the same
		// request.
		loadTrains(false, false);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.lLayout_loading_retry:
			loadTrains(false, false);
			break;
		}
	}
	
	/**
	 * 
	 * @param silent 静默
	 * @param loadMore 加载更多
	 */
	private void loadTrains(final boolean silent, final boolean loadMore) {
		// Without network every indicator is cleared so no spinner is left running, and pageNum
		// stays unchanged.
		if(!NetworkUtils.isNetworkAvailable((Context) this)) {
			ToastUtils.show(this, "无网络连接");
			
			loadingLayout.setVisibility(View.GONE);
			recyclerView.refreshComplete();
			recyclerView.loadMoreComplete();
			return;
		}

		// Load-more raises the page before sending, for example 1 to 2; any other load resets to 1
		// and turns load-more back on.
		if(loadMore)
			pageNum += 1;
		else {
			pageNum = 1;
			recyclerView.setNoMore(false);
		}

		Map<String, String> params = new HashMap<>();
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(50));

		HttpUtils.post(this, "商城培训列表", ApiUrls.mallProfitTrainListUrl, params, new StringCallback() {
			@Override
			public void onStart(Request<String, ? extends Request> request) {
				// Only the first, non-silent load shows the full-screen layout.
				if(!loadMore && !silent)
				loadingLayout.setVisibility(View.VISIBLE);

			}

			@Override
			public void onSuccess(Response<String> response) {
				loadingLayout.setVisibility(View.GONE);

				recyclerView.refreshComplete();
				recyclerView.loadMoreComplete();

				String resultJsonStr = response.body();
				LogUtils.debug("商城培训列表返回结果："
						+ resultJsonStr);

				ResultInfo resultInfo = HttpUtils.parseResult(
						MallTrainListActivity.this, resultJsonStr, false);

				// A failed load-more steps pageNum back, so a failed page 2 leaves it at 1 and the
				// next load-more retries page 2.
				if (loadMore && !resultInfo.isOK())
					pageNum -= 1;

				if (resultInfo.isOK()) {
					JSONObject result = JsonUtils.parseJsonObject(resultInfo
							.getData());
					if (null == result)
						return;

					List<MallTrain> trains = JsonUtils.fromJsonArray(
							result.optString("list"), MallTrain[].class);
					// Page-1 results replace the list, or hide the recycler when empty; later
					// pages append to trains.
					if (!loadMore) {
						if(ValidateUtils.isListEmpty(trains)) {
							recyclerView.setVisibility(View.GONE);
						} else {
							MallTrainListActivity.this.trains = trains;
							adapter = new MallTrainAdapter(MallTrainListActivity.this, MallTrainListActivity.this.trains);
							recyclerView.setAdapter(adapter);
							recyclerView.setVisibility(View.VISIBLE);
						}
					} else {
						// An empty later page ends paging through setNoMore(true).
						if(ValidateUtils.isListEmpty(trains))
							recyclerView.setNoMore(true);
						else {
							MallTrainListActivity.this.trains.addAll(trains);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}

			@Override
			public void onError(Response<String> response) {
				// A transport error undoes a load-more increment and clears the indicators.
				if(loadMore)
					pageNum -= 1;
				loadingLayout.setVisibility(View.GONE);

				recyclerView.refreshComplete();
				recyclerView.loadMoreComplete();
			}
		});
	}
}
