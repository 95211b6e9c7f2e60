/*
 * Lists invite videos in a two-column grid, filtered by a category picked from a vertical list.
 * initOther fetches the categories of type "3"; once they arrive, the first one is selected, which
 * stores its id in classifyId and loads page 1. Pull-to-refresh reloads page 1 after a one-second
 * delay and load-more asks for the next page; pageNum is shared by all these calls and is stepped
 * back when a load-more fails. Every finished request hides the full-screen loading view and ends
 * the grid's refresh and load-more indicators.
 */
package com.jalsavan.commission.view.home.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.InviteFriendClassify;
import com.jalsavan.commission.entity.InviteFriendVideo;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.InviteFriendVideoAdapter;
import com.jalsavan.commission.view.adapter.InviteFriendVideoClassifyAdapter;
import com.jalsavan.commission.view.base.BaseLazyFragment;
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
 * 邀请好友-视频分享
 */
public class InviteFriendVideoFragment extends BaseLazyFragment implements View.OnClickListener {

    /**
     * Full-screen loading view, shown only for loads that are neither pull-refresh nor load-more.
     */
    private LinearLayout loadingLayout;
    private LinearLayout loadingRetryLayout;

    private RecyclerView classifyRecyclerView;
    private List<InviteFriendClassify> classifyList;
    private InviteFriendVideoClassifyAdapter classifyAdapter;

    private XRecyclerViewGif videoRecyclerView;
    private List<InviteFriendVideo> videoList;
    private InviteFriendVideoAdapter videoAdapter;
    /**
     * Page number of the most recent request: reset to 1 for a fresh load and raised by one for
     * each load-more.
     */
    private int pageNum = 1;
    /**
     * Empty until a category is selected; it is sent as it stands, so a pull-refresh before the
     * categories arrive sends an empty id.
     */
    private String classifyId = "";

    // 邀请好友视频分享
    public static InviteFriendVideoFragment tryLazyLoad() {
        return new InviteFriendVideoFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invite_friend_video;
    }

    @Override
    protected void initView(View convertView) {
        loadingRetryLayout = (LinearLayout) convertView.findViewById(R.id.lLayout_loading_retry);
        loadingLayout = (LinearLayout) convertView.findViewById(R.id.lLayout_loading);

        classifyRecyclerView = (RecyclerView) convertView.findViewById(R.id.recyclerview_classify);
        classifyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        videoRecyclerView = (XRecyclerViewGif) convertView.findViewById(R.id.recyclerview_video);
        // The grid shows two videos per row.
        videoRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
    }

    @Override
    protected void initData() {
        loadingRetryLayout.setOnClickListener(this);

        videoRecyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {// 下拉刷新
                // The Handler is bound to the looper of the thread running initData, and the
                // reload runs 1000 ms after the pull, on that thread.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadVideos(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {// 上拉加载更多
                // Load-more starts at once, with no delay.
                loadVideos(false, true);
            }

        });
    }

    @Override
    protected void initOther() {
        loadClassifies();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * 获取分类列表
     */
    private void loadClassifies() {
        Map<String, String> params = new HashMap<>();
        // Type "3" picks the video category set, while the picture screen sends "2".
        params.put("type", "3");
        HttpUtils.post(getActivity(), "邀请好友分类列表",
                ApiUrls.inviteShareClassifyUrl, params, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> responses) {
                        String result = responses.body();
                        LogUtils.debug("邀请好友分类列表返回结果：" + result);
                        ResultInfo resultInfo = HttpUtils.parseResult(getActivity(), result, false);
                        if (resultInfo.isOK()) {
                            // 分类列表
                            List<InviteFriendClassify> classifyList = JsonUtils.fromJsonArray(resultInfo.getData(), InviteFriendClassify[].class);
                            if (!ValidateUtils.isListEmpty(classifyList)) {
                                InviteFriendVideoFragment.this.classifyList = classifyList;
                                classifyAdapter = new InviteFriendVideoClassifyAdapter(getActivity(), InviteFriendVideoFragment.this.classifyList);
                                classifyRecyclerView.setAdapter(classifyAdapter);
                                classifyAdapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View itemView, int position) {
                                        // Tapping the category that is already chosen does
                                        // nothing, so the same page is not loaded twice.
                                        if (!InviteFriendVideoFragment.this.classifyList.get(position).isChoose()) {
                                            selectClassify(position);
                                        }
                                    }
                                });

                                // The first category is chosen automatically, and this is what
                                // triggers the first video load; videos are never requested before
                                // the categories arrive.
                                selectClassify(0);
                            }
                        }
                    }
                });
    }

    /**
     * 选择分类
     *
     * @param index 索引
     */
    private void selectClassify(int index) {
        // The adapter is told first, then the id is stored; classifyId must be set before
        // loadVideos runs, because the request reads that field.
        classifyAdapter.selectItem(index);
        classifyId = classifyList.get(index).getId();
        loadVideos(false, false);
    }

    /**
     * 获取邀请好友视频列表
     *
     * @param isPullRefresh 是否下拉刷新
     * @param isLoadMore    是否上拉加载
     */
    private void loadVideos(final boolean isPullRefresh, final boolean isLoadMore) {
        // Without a network the method hides the loader, stops both indicators so they do not keep
        // spinning, and returns before pageNum changes.
        if (!NetworkUtils.isNetworkAvailable((Context) getActivity())) {
            ToastUtils.show(getActivity(), "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            videoRecyclerView.refreshComplete();
            videoRecyclerView.loadMoreComplete();
            return;
        }

        // For example, after pages 1 and 2 are loaded, load-more asks for page 3; any other load
        // resets to 1 and clears the no-more flag so load-more works again.
        if (isLoadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            videoRecyclerView.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        // Each page asks for at most 50 videos.
        params.put("pageSize", String.valueOf(50));
        params.put("classifyId", classifyId);
        HttpUtils.post(getActivity(), "视频列表",
                ApiUrls.inviteShareVideoListUrl, params, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> responses) {
                        // The indicators are ended before the body is parsed, so they stop
                        // whatever the response holds.
                        loadingLayout.setVisibility(View.GONE);
                        videoRecyclerView.refreshComplete();
                        videoRecyclerView.loadMoreComplete();
                        String result = responses.body();
                        LogUtils.debug("视频列表返回结果：" + result);
                        ResultInfo resultInfo = HttpUtils.parseResult(getActivity(), result, false);
                        if (resultInfo.isOK()) {
                            JSONObject dataObject = JsonUtils.parseJsonObject(resultInfo.getData());
                            if (dataObject != null) {
                                // The videos sit as an array under the "list" key of the data
                                // object.
                                List<InviteFriendVideo> videos = JsonUtils.fromJsonArray(dataObject.optString("list"), InviteFriendVideo[].class);
                                // A fresh load or pull-refresh replaces the list and adapter; an
                                // empty first page hides the grid.
                                if (!isLoadMore) {
                                    if (!ValidateUtils.isListEmpty(videos)) {
                                        videoList = videos;
                                        videoAdapter = new InviteFriendVideoAdapter(getActivity(), videoList);
                                        videoRecyclerView.setAdapter(videoAdapter);
                                        videoRecyclerView.setVisibility(View.VISIBLE);
                                        videoAdapter.setOnItemClickListener(new OnItemClickListener() {
                                            @Override
                                            public void onItemClick(View itemView, int position) {
                                                Intent intent = new Intent(getActivity(), InviteFriendShareVideoActivity.class);
                                                // The clicked position is lowered by one before
                                                // indexing, so position 1 opens videoList.get(0).
                                                intent.putExtra("inviteFriendVideo", (Serializable) videoList.get(position - 1));
                                                startActivity(intent);
                                            }
                                        });
                                    } else {
                                        // The grid stays hidden until a later fresh load returns
                                        // videos and makes it visible again.
                                        videoRecyclerView.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (!ValidateUtils.isListEmpty(videos)) {
                                        // A non-empty page is appended to the current list and the
                                        // adapter is then notified.
                                        videoList.addAll(videos);
                                        videoAdapter.notifyDataSetChanged();
                                    } else {
                                        // An empty page marks the end so load-more stops; pageNum
                                        // keeps the number of that empty page until the next fresh
                                        // load resets it.
                                        videoRecyclerView.setNoMore(true);
                                    }
                                }
                            }
                        } else if (isLoadMore) {
                            // A result that is not OK on load-more steps the page back; for
                            // example 3 becomes 2, so the next load-more asks for page 3 again.
                            pageNum--;
                        }
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        // Pull-refresh and load-more rely on the grid's own indicators, so the
                        // full-screen loader is shown only for a first load or a category change.
                        if (!isLoadMore && !isPullRefresh) {
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Response<String> responses) {
                        // Steps a failed load-more back one page, then repeats the cleanup done in
                        // the other response callback.
                        if (isLoadMore) {
                            pageNum--;
                        }
                        loadingLayout.setVisibility(View.GONE);
                        videoRecyclerView.refreshComplete();
                        videoRecyclerView.loadMoreComplete();
                    }
                });
    }

}
