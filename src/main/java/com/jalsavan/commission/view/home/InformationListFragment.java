/*
 * Shows one paged list of information items of a given type and opens the chosen item in a web
 * page. The type and title come from the arguments set by newInstance: type goes into every list
 * request, and title names the analytics page. loadList posts the page number, a page size of 50
 * and the type. It then either replaces the held items (first page) or appends to them (later
 * pages), sharing pageNum and informationList with the item-click handler. informationList and
 * adapter are created in tryLazyLoad, called from initListener, and the success handler writes
 * into them, so they must exist before a response arrives.
 */
package com.jalsavan.commission.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.Information;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.X5WebActivity;
import com.jalsavan.commission.view.adapter.InformationAdapter;
import com.jalsavan.commission.view.base.BaseLazyFragment;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InformationListFragment extends BaseLazyFragment implements View.OnClickListener {

    private LinearLayout loadingLayout, retryLayout;
    private XRecyclerViewGif recyclerView;

    /**
     * Page last requested. A refresh resets it to 1, each load-more raises it by one, and a failed
     * load-more lowers it again.
     */
    private int pageNum = 1;
    private String type;
    private String title;
    /**
     * The same list object is handed to the adapter, so it is cleared and refilled in place rather
     * than replaced; the click handler reads from it.
     */
    private List<Information> informationList;
    private InformationAdapter adapter;

    /**
     * Stores both values in the fragment's arguments, where onCreate reads them back.
     */
    public static InformationListFragment newInstance(String type, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("title", title);
        InformationListFragment fragment = new InformationListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getString("type");
        title = getArguments().getString("title");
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

        // Pull-to-refresh reloads page 1 after a one-second delay in silent mode, so the
        // full-screen loading layout stays hidden; scrolling to the end fetches the next page.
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
    protected void initListener() {
        tryLazyLoad();
    }

    @Override
    protected void initOther() {
        // First load: page 1, not silent, so the loading layout is shown while it runs.
        loadList(false, false);
    }

    // 单击事件监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 加载失败
            case R.id.lLayout_loading_retry:
                // Retries from page 1 with the loading layout visible, as the first load does.
                loadList(false, false);

                break;

            default:
                break;
        }
    }

    /**
     * 初始化列表适配器及条目点击跳转
     */
    private void tryLazyLoad() {
        informationList = new ArrayList<>();
        adapter = new InformationAdapter(getActivity(), informationList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position is one higher than the index in informationList, so position
                // 1 opens the first item.
                final Information information = informationList.get(position - 1);
                AgentSession.countShareVisit(getActivity(), information.getId(), 1);

                String newUrl;
                if (information.getForm() == 2) {
                    newUrl = information.getContent();
                } else {
                    String url = information.getLink();
                    newUrl = AgentSession.appendToken(getActivity(), url);
                }

                // The web page gets the page content (form 2) or the item's link with the session
                // token appended, plus the picture and id used when sharing.
                Bundle bundle = new Bundle();
                bundle.putString("title", information.getTitle());
                bundle.putString("url", newUrl);
                // Any form other than 2 is passed on as 1.
                bundle.putInt("webForm", information.getForm() == 2 ? 2 : 1);
                bundle.putString("informationSharePic", information.getPicture());
                bundle.putString("informationShareId", information.getId());
                Intent intent = new Intent(getActivity(), X5WebActivity.class);
                intent.putExtras(bundle);
                // Request code 301 is matched in onActivityResult, which reloads the list when the
                // web page closes.
                startActivityForResult(intent, 301);
            }
        });
    }

    /**
     * 资讯列表
     */
    private void loadList(final boolean silent, final boolean loadMore) {
        // Without a network no request is sent: both the refresh and load-more indicators are
        // stopped so neither keeps spinning, and pageNum is left unchanged.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(getActivity(), "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // The page number moves before the request is sent, so a failed load-more has to undo it
        // in the callbacks.
        if (loadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            // 把没有更多数据的状态重置
            recyclerView.setNoMore(false);
        }

        Map<String, String> cparams = new HashMap<>();
        cparams.put("pageNum", String.valueOf(pageNum));
        // Remembers which page this request asked for; the callbacks compare it with pageNum to
        // tell whether another load has moved the page since.
        final int requestedPage = pageNum;
        cparams.put("pageSize", String.valueOf(50));
        cparams.put("type", type);

        HttpUtils.post(getActivity(), "资讯列表", ApiUrls.advertListUrl, cparams, new StringCallback() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                if (!loadMore && !silent) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                // Indicators are stopped before parsing, so they finish even when the result is an
                // error or not a JSON object.
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String result = response.body();
                LogUtils.info("资讯列表返回结果：" + result);

                ResultInfo resultInfo = HttpUtils.parseResult(getActivity(), result, false);
                // Undoes the page step of a failed load-more, but only if no other load changed
                // pageNum meanwhile. For example, a load-more moves pageNum from 1 to 2, a refresh
                // resets it to 1 before the reply, and the failure then leaves it at 1 instead of
                // lowering it to 0.
                if (!resultInfo.isOK() && loadMore && pageNum == requestedPage) {
                    pageNum--;
                }
                if (resultInfo.isOK()) {
                    JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (jsonObject != null) {
                        List<Information> list = JsonUtils.fromJsonArray(jsonObject.optString("list"), Information[].class);
                        // Page 1 replaces the held items; an empty first page hides the list view
                        // and leaves informationList as it was.
                        if (!loadMore) {
                            if (!ValidateUtils.isListEmpty(list)) {
                                informationList.clear();
                                informationList.addAll(list);
                                adapter.notifyDataSetChanged();
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            if (!ValidateUtils.isListEmpty(list)) {
                                informationList.addAll(list);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty later page marks the end, so the list stops asking for
                                // more until the next refresh clears the flag.
                                recyclerView.setNoMore(true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Same guarded rollback as for a failed result in onSuccess.
                if (loadMore && pageNum == requestedPage) {
                    pageNum--;
                }
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 301:
                // Any return from the web page reloads page 1 silently, whatever the result code.
                loadList(true, false);
                break;

            default:
                break;
        }
    }

    /**
     * Starts a page view named after the title; onPause ends it under the same name, so the two
     * calls pair up.
     */
    @Override
    public void onResume() {
        super.onResume();
        //友盟统计（手动方式）
        MobclickAgent.onPageStart("商学院-" + title);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计（手动方式）
        MobclickAgent.onPageEnd("商学院-" + title);
    }

}
