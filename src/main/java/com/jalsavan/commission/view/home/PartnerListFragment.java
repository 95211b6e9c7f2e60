/*
 * Shows a paged list of intention partners for the agent value passed to newInstance. On a tap it
 * copies the partner's nickname and offers to open WeChat to send a message. loadList posts the
 * page number, a page size of 50 and agent, stepping pageNum forward for each load-more and back
 * when it fails. A successful first page swaps in the response list and builds a new adapter with
 * its click handler, while later pages are appended to that list and the adapter is notified.
 * partnerList and adapter are only set by a non-empty first page, so load-more works on whatever
 * that page installed.
 */
package com.jalsavan.commission.view.home;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.IntentionPartner;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.WebPageLauncher;
import com.jalsavan.commission.view.adapter.PartnerAdapter;
import com.jalsavan.commission.view.base.BaseLazyFragment;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PartnerListFragment extends BaseLazyFragment implements View.OnClickListener {

    private LinearLayout loadingLayout, retryLayout;
    private XRecyclerViewGif recyclerView;

    /**
     * Agent value from the arguments, sent as a string in each list request.
     */
    private int agent;
    private int pageNum = 1;
    /**
     * Set to the list parsed from the latest non-empty first page; later pages are appended to it.
     */
    private List<IntentionPartner> partnerList;
    private PartnerAdapter adapter;

    public static PartnerListFragment newInstance(int agent) {
        Bundle bundle = new Bundle();
        bundle.putInt("agent", agent);
        PartnerListFragment fragment = new PartnerListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        agent = getArguments().getInt("agent");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_list;
    }

    @Override
    protected void initView(View view) {
        loadingLayout = (LinearLayout) view.findViewById(R.id.lLayout_loading);
        retryLayout = (LinearLayout) view.findViewById(R.id.lLayout_loading_retry);
        recyclerView = (XRecyclerViewGif) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void initData() {
        retryLayout.setOnClickListener(this);

        // Pull-to-refresh waits one second and reloads page 1 silently; reaching the end of the
        // list requests the next page.
        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadList(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadList(false, true);
            }
        });
    }

    @Override
    protected void initOther() {
        // Initial load of page 1 with the loading layout shown.
        loadList(false, false);
    }

    // 单击事件监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 加载失败
            case R.id.lLayout_loading_retry:
                loadList(false, false);

                break;

            default:
                break;
        }
    }

    /**
     * 意向伙伴列表
     */
    private void loadList(final boolean silent, final boolean loadMore) {
        // With no network nothing is sent; both indicators are stopped and pageNum is not touched.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(getActivity(), "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // pageNum changes before the request, so both callbacks lower it again when a load-more
        // does not succeed. From page 3, a failed load-more asks for 4 and returns to 3.
        if (loadMore) {
            pageNum++;
        } else {
            // A refresh or retry starts again at page 1.
            pageNum = 1;
            // 把没有更多数据的状态重置
            recyclerView.setNoMore(false);
        }

        Map<String, String> cparams = new HashMap<>();
        cparams.put("pageNum", String.valueOf(pageNum));
        cparams.put("pageSize", String.valueOf(50));
        cparams.put("agent", String.valueOf(agent));

        HttpUtils.post(getActivity(), "意向伙伴列表", ApiUrls.weixinNotRegisterListUrl, cparams, new StringCallback() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                if (!loadMore && !silent) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                // Indicators are stopped first so they end whatever the result holds.
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String result = response.body();
                LogUtils.info("意向伙伴列表返回结果：" + result);

                ResultInfo resultInfo = HttpUtils.parseResult(getActivity(), result, false);
                // A failed load-more gives back its page step, so the next attempt asks for the
                // same page again.
                if (loadMore && !resultInfo.isOK()) {
                    pageNum--;
                }
                if (resultInfo.isOK()) {
                    JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (jsonObject != null) {
                        List<IntentionPartner> list = JsonUtils.fromJsonArray(jsonObject.optString("list"),
                                IntentionPartner[].class);
                        if (!loadMore) {
                            if (!ValidateUtils.isListEmpty(list)) {
                                // Each successful page 1 makes the response list itself into
                                // partnerList and sets up a fresh adapter and click handler.
                                partnerList = list;
                                adapter = new PartnerAdapter(getActivity(), partnerList);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);
                                adapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        // Click positions are one higher than the list index, so
                                        // position 1 is the first partner.
                                        final IntentionPartner item = partnerList.get(position - 1);
                                        // The nickname is copied before the dialog shows. The
                                        // dialog only decides whether to open WeChat, and cancel
                                        // just closes it.
                                        NetworkUtils.copyText(getActivity(), item.getNickName());
                                        new AlertDialogBuilder(getActivity())
                                                .setMessage("已复制好友昵称，是否打开微信发送消息", true)
                                                .setPositiveButton("去发送", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // 跳转微信
                                                        WebPageLauncher.openWeChat(getActivity());
                                                    }
                                                }).setNegativeButton("取消", null).show();
                                    }
                                });
                            } else {
                                // An empty first page hides the list view; partnerList and adapter
                                // keep whatever they held.
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            if (!ValidateUtils.isListEmpty(list)) {
                                partnerList.addAll(list);
                                adapter.notifyDataSetChanged();
                            } else {
                                // After an empty later page, no more pages are requested until a
                                // refresh clears the flag.
                                recyclerView.setNoMore(true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A failed load-more request gives back its page step, as a failed result does in
                // onSuccess.
                if (loadMore) {
                    pageNum--;
                }
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });

    }

}
