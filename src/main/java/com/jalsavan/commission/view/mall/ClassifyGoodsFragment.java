/*
 * Shows a paged list of mall goods for one category, fetched from the search endpoint and drawn
 * either as a single column or as a two-column grid. newInstance stores the category id and level
 * in the arguments, and onCreate reads them back. initView finds the views, initData wires the
 * retry button and pull-to-refresh/load-more, and initOther starts the first load. loadGoods owns
 * pageNum: a plain load or refresh resets it to 1, load-more increments it, and a failed load-more
 * rolls it back. switchPage lets a caller rebuild the adapter in the other layout while keeping
 * the scroll position.
 */
package com.jalsavan.commission.view.mall;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.MallGoods;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.MallGoodsListAdapter;
import com.jalsavan.commission.view.base.BaseLazyFragment;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分类商品列表
 */
public class ClassifyGoodsFragment extends BaseLazyFragment implements View.OnClickListener {

    private XRecyclerViewGif recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;
    /**
     * Null until the first non-empty page arrives; load-more appends into this same list, so the
     * adapter sees new items after notifyDataSetChanged.
     */
    private List<MallGoods> goodsList;
    private MallGoodsListAdapter adapter;

    private String classifyId;
    /**
     * 0 sends classifyId as the parent category; any other value sends it as the child category.
     */
    private int classifyLevel;

    /**
     * 1-based number of the page last requested.
     */
    private int pageNum = 1;
    /**
     * False means single column; read by initView and passed to every new adapter.
     */
    private boolean gridMode = false;

    public static ClassifyGoodsFragment newInstance(String classifyId, int classifyLevel) {
        Bundle args = new Bundle();
        args.putString("classifyId", classifyId);
        args.putInt("classifyLevel", classifyLevel);
        ClassifyGoodsFragment fragment = new ClassifyGoodsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on the fragment having been built through newInstance; the defaults only cover a
        // key missing from the bundle.
        classifyId = getArguments().getString("classifyId", "");
        classifyLevel = getArguments().getInt("classifyLevel", 0);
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
        // The layout is chosen from gridMode here, so a switchPage call made before the view
        // existed still takes effect.
        if (gridMode) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
    }

    @Override
    protected void initData() {
        retryLayout.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                // Waits 1000 ms, then reloads page 1 as a refresh, which keeps the full-screen
                // loading layout hidden.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadGoods(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadGoods(false, true);
            }
        });
    }

    @Override
    protected void initOther() {
        loadGoods(false, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lLayout_loading_retry:
                // Retry repeats a plain load: pageNum goes back to 1 and the loading layout is
                // shown again.
                loadGoods(false, false);
                break;

            default:
                break;
        }
    }

    /**
     * Both flags false means a first load or retry; the first page replaces the list and adapter,
     * later pages are appended.
     */
    private void loadGoods(final boolean isRefresh, final boolean isLoadMore) {
        // Stops both list indicators; pageNum is untouched because it only changes after this
        // check.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(getActivity(), "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // Example: after pages 1 and 2, load-more asks for page 3; a refresh returns to page 1 and
        // clears the no-more flag so scrolling can load again.
        if (isLoadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));
        if (classifyLevel == 0) {
            params.put("categoryParentId", classifyId);
        } else {
            params.put("categoryChildId", classifyId);
        }

        HttpUtils.get(getActivity(), "分类商品列表", ApiUrls.mallH5HomeSearchUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String resultStr = response.body();
                LogUtils.info("分类商品列表返回结果：" + resultStr);

                ResultInfo result = HttpUtils.parseResult(getActivity(), resultStr, false);
                // Undoing the increment makes the next load-more ask for the same page: a failed
                // page 3 drops pageNum back to 2, so the next attempt asks for 3 again.
                if (!result.isOK()) {
                    if (isLoadMore) {
                        pageNum--;
                    }
                    return;
                }

                JSONObject resultJson = JsonUtils.parseJsonObject(result.getData());
                if (null == resultJson) {
                    return;
                }
                List<MallGoods> loadGoodsList = JsonUtils.fromJsonArray(resultJson.optString("list"), MallGoods[].class);
                // A first page or refresh builds a new adapter over the loaded list; an empty
                // first page hides the list entirely.
                if (!isLoadMore) {
                    if (!ValidateUtils.isListEmpty(loadGoodsList)) {
                        goodsList = loadGoodsList;
                        adapter = new MallGoodsListAdapter(getActivity(), goodsList, gridMode);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setOnItemClickListener(itemClickListener);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    if (!ValidateUtils.isListEmpty(loadGoodsList)) {
                        goodsList.addAll(loadGoodsList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty later page tells the list there is nothing more, which stops
                        // further load-more calls until a reset.
                        recyclerView.setNoMore(true);
                    }
                }
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // Only plain loads show the full-screen loading layout; refresh and load-more rely
                // on the list's own indicators.
                if (!isLoadMore && !isRefresh) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Same rollback as a rejected result, so a failed page is asked for again.
                if (isLoadMore) {
                    pageNum--;
                }
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The click position is one ahead of the goodsList index, so position 1 opens
            // goodsList[0].
            AgentSession.checkNoviceAndOpenGoods(getActivity(), getLoadingDialog(), goodsList.get(position - 1).getId(), false, false, false);
        }
    };

    /**
     * position is only used in log messages; gridMode is stored before any early return.
     */
    public void switchPage(int position, boolean gridMode) {
        //切换显示模式
        this.gridMode = gridMode;

        // The view is not built yet; initView will apply the stored gridMode.
        if (null == recyclerView) {
            LogUtils.info("页面" + position + "的recyclerview组件为空");
            return;
        }
        // Nothing to redraw; the next first load builds its adapter with the stored gridMode.
        if (ValidateUtils.isListEmpty(goodsList)) {
            LogUtils.info("页面" + position + "的数据为空");
            return;
        }

        // 获取当前可视第一项位置，以便“切换成多列View的时候”定位到当前位置所在行，如果直接设置layoutManager会回到第0行
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int firstVisibleItemPosition = 0;
        // GridLayoutManager is tested first because it extends LinearLayoutManager.
        if (layoutManager instanceof GridLayoutManager) {
            firstVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        LogUtils.info("切换页面" + position + " , firstVisibleItemPosition:" + firstVisibleItemPosition);

        if (this.gridMode) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        // A new adapter is needed because the mode is fixed in its constructor; it shares
        // goodsList, and the click listener must be attached again.
        adapter = new MallGoodsListAdapter(getActivity(), goodsList, this.gridMode);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);

        // 定位到之前的位置
        recyclerView.scrollToPosition(firstVisibleItemPosition);
    }
}
