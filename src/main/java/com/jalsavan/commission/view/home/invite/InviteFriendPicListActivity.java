/*
 * Shows a two-column grid of invite pictures for one category, whose name and id come from intent
 * extras, and opens a share screen for a tapped picture. Every load goes through loadPics, which
 * keeps the page number in a field. A first load or a refresh resets that number to 1 and replaces
 * the list and adapter, while load-more raises it by one and appends to the existing list. A
 * failed load-more undoes the increment, so the same page is requested next time.
 */
package com.jalsavan.commission.view.home.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.InviteFriendPic;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.InviteFriendPicAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @name InviteFriendPicListActivity
 * @description 邀请好友图片列表
 */
public class InviteFriendPicListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout loadingLayout, loadingRetryLayout;
    private XRecyclerViewGif recyclerView;

    /**
     * Last page requested, starting at 1; after pages 1 and 2 a failed load-more goes 2 → 3 → 2,
     * and the next attempt asks for page 3 again.
     */
    private int pageNum = 1;
    /**
     * Category id read from the intent in initOther and sent with every page request.
     */
    private String classifyId;
    /**
     * Backing list shared with the adapter: first loads replace it, load-more appends to it, and
     * item clicks index into it.
     */
    private List<InviteFriendPic> picList;
    private InviteFriendPicAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_friend_pic_list;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        loadingLayout = (LinearLayout)findViewById(R.id.lLayout_loading);
        loadingRetryLayout = (LinearLayout)findViewById(R.id.lLayout_loading_retry);
        recyclerView = (XRecyclerViewGif)findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    @Override
    protected void initData() {
        loadingRetryLayout.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh waits one second before loading; silent is true so the full-screen
                // loading layout is not laid over the pull-to-refresh.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadPics(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadPics(false, true);
            }
        });
    }

    @Override
    protected void initOther() {
        String classifyName = getIntent().getStringExtra("classifyName");
        // Both extras come from the launching intent; a missing extra is stored as null.
        classifyId = getIntent().getStringExtra("classifyId");
        setTitleBar(classifyName, true);
    }

    @Override
    protected void initListener() {
        // Starts the first page load as a non-silent first load.
        loadPics(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_loading_retry:
                loadPics(false, false);
                break;
            default:
                break;
        }
    }

    // 获取图片列表
    private void loadPics(final boolean silent, final boolean loadMore) {
        // With no network, the loading layout is hidden and both recycler spinners are stopped;
        // pageNum stays as it was because it only changes on the request path.
        if (!NetworkUtils.isNetworkAvailable((Context) this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
        else {
            if (loadMore) {
                this.pageNum++;
            }
            else {
                // A first load or refresh restarts at page 1 and turns load-more back on if an
                // earlier empty page switched it off.
                this.pageNum = 1;
                recyclerView.setNoMore(false);
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("pageNum", String.valueOf(this.pageNum));
            params.put("pageSize", String.valueOf(50));
            params.put("classifyId", classifyId);
            HttpUtils.post(this, "图片列表", ApiUrls.inviteSharePictureListUrl, params, new StringCallback() {
                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    // The full-screen loading layout appears only for a non-silent first load,
                    // from initListener or the retry tap.
                    if (!loadMore && !silent) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSuccess(Response<String> response) {
                    // Both completion calls run on every reply, whichever gesture started the
                    // load, so neither spinner stays active.
                    loadingLayout.setVisibility(View.GONE);
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    String json = response.body();
                    LogUtils.debug("图片列表返回结果：" + json);
                    ResultInfo resultInfo = HttpUtils.parseResult(InviteFriendPicListActivity.this, json, false);
                    if (resultInfo.isOK()) {
                        // The data field holds an object whose "list" entry is the page of
                        // pictures; if data does not parse, the screen and pageNum are left
                        // unchanged.
                        JSONObject resultObj = JsonUtils.parseJsonObject(resultInfo.getData());
                        if (resultObj != null) {
                            List<InviteFriendPic> pics = JsonUtils.fromJsonArray(resultObj.optString("list"), InviteFriendPic[].class);
                            if (!loadMore) {
                                if (!ValidateUtils.isListEmpty(pics)) {
                                    // A non-empty first page gets a fresh adapter and click
                                    // listener, dropping any pages loaded before the refresh.
                                    picList = pics;
                                    adapter = new InviteFriendPicAdapter(InviteFriendPicListActivity.this, picList);
                                    recyclerView.setAdapter(adapter);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    adapter.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            Intent intent = new Intent(InviteFriendPicListActivity.this, InviteFriendSharePicActivity.class);
                                            // Reported positions run one ahead of list indices
                                            // here, so a tap reported at position 1 opens picList
                                            // entry 0.
                                            intent.putExtra("inviteFriendPic", (Serializable) picList.get(position - 1));
                                            startActivity(intent);
                                        }
                                    });
                                }
                                else {
                                    // An empty first page hides the grid instead of showing an
                                    // empty adapter.
                                    recyclerView.setVisibility(View.GONE);
                                }
                            }
                            else {
                                if (!ValidateUtils.isListEmpty(pics)) {
                                    picList.addAll(pics);
                                    adapter.notifyDataSetChanged();
                                }
                                else {
                                    // An empty extra page marks the end, so load-more stays off
                                    // until a first load resets it; pageNum keeps the empty page's
                                    // number.
                                    recyclerView.setNoMore(true);
                                }
                            }
                        }
                    }
                    else if (loadMore) {
                        // A reply that is not OK rolls a load-more page back, the same way a
                        // request error does.
                        pageNum--;
                    }
                }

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

}
