/*
 * Shows one paged product list for a given classifyId and salesModel. The first load, retry,
 * pull-to-refresh and load-more all go through loadProducts. pageNum holds the paging state:
 * load-more raises it before the request and lowers it again when the request fails or returns a
 * not-OK result, and any other load resets it to 1. A first load or refresh replaces products and
 * builds a new adapter, and load-more appends to that list and notifies the adapter. The click
 * listener reads the products field, so it always sees the current list.
 */
package com.jalsavan.commission.view.business.kadai;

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
import com.jalsavan.commission.entity.LoanProduct;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.LoanProductAdapter;
import com.jalsavan.commission.view.base.BaseLazyFragment;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ProductListFragment extends BaseLazyFragment implements View.OnClickListener {

    private LinearLayout loadingLayout;//加载框
    private LinearLayout retryLayout;//加载失败
    private XRecyclerViewGif recyclerView;
    private LoanProductAdapter adapter;
    private List<LoanProduct> products;
    private int pageNum = 1;
    private int classifyId;
    private int salesModel;//销售模式
    /**
     * Stays 0 unless salesModel is 1, and the adapter gets 0 in that case.
     */
    private int proxyLevel;//代理商级别

    /**
     * classifyId is stored under the key "type", and onCreate must read it back with that same
     * key.
     */
    public static ProductListFragment newInstance(int classifyId, int salesModel) {

        Bundle args = new Bundle();
        args.putInt("type", classifyId);
        args.putInt("salesModel", salesModel);


        ProductListFragment fragment = new ProductListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was made by newInstance, since arguments are read with no null
        // check.
        classifyId = getArguments().getInt("type");
        salesModel = getArguments().getInt("salesModel");
        if (salesModel == 1) {
            //代理商级别
            proxyLevel = AgentSession.getAgent(getActivity()).getDaikuan().getProxyLevel();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_list;
    }

    @Override
    protected void initView(View rootView) {
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.lLayout_loading);
        retryLayout = (LinearLayout) rootView.findViewById(R.id.lLayout_loading_retry);
        recyclerView = (XRecyclerViewGif) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void initListener() {
        retryLayout.setOnClickListener(this);
        //刷新与加载更多
        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                //刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadProducts(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                //加载更多
                loadProducts(false, true);
            }
        });
    }

    @Override
    protected void initOther() {
        //初始化
        loadProducts(false, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lLayout_loading_retry:
                //失败重试
                loadProducts(false, false);
                break;
        }
    }

    /**
     * 获取产品
     *
     * @param isRefresh  是否为下拉刷新
     * @param isLoadMore 是否为加载更多
     */
    private void loadProducts(final boolean isRefresh, final boolean isLoadMore) {
        // With no network, every indicator is cleared and pageNum is left as it is, so a later
        // load-more still asks for the next page not yet fetched.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(getActivity(), "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // For example, with pages 1 and 2 loaded, pageNum is 2, load-more asks for 3, and a
        // failure sets it back to 2. Any other load clears the no-more flag so paging can continue
        // after an earlier end.
        if (isLoadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }
        //请求接口
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("pageNum", String.valueOf(pageNum));
        // Pages hold 50 items, and classifyId and salesModel come from the arguments.
        paramsMap.put("pageSize", String.valueOf(50));
        paramsMap.put("salesModel", String.valueOf(salesModel));
        paramsMap.put("classifyId", String.valueOf(classifyId));
        HttpUtils.post(getActivity(), "产品列表", ApiUrls.h5LoanProductListUrl, paramsMap, new StringCallback() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // Only first load and retry show the central loading layout; refresh and load-more
                // rely on the list's own indicators.
                if (!isLoadMore && !isRefresh) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                // Indicators are cleared before parsing, so they stop even when the result is not
                // OK.
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                String resultStr = response.body();
                LogUtils.info("产品列表返回结果：" + resultStr);
                //解析数据
                ResultInfo resultInfo = HttpUtils.parseResult(getActivity(), resultStr, false);
                if (resultInfo.isOK()) {
                    //正确结果
                    JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (jsonObject != null) {
                        String jsonList = jsonObject.optString("list");
                        final List<LoanProduct> tempProducts = JsonUtils.fromJsonArray(jsonList, LoanProduct[].class);
                        if (!isLoadMore) {
                            //刷新或初次加载
                            if (!ValidateUtils.isListEmpty(tempProducts)) {
                                // The new page replaces the list, and the click listener reads
                                // this field, so clicks resolve against the newest data.
                                products = tempProducts;
                                adapter = new LoanProductAdapter(getActivity(), products, salesModel, proxyLevel);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);
                                adapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        //由于Adapter存在Header,所以实际的position是真实索引的position-1
                                        LoanProduct loanProduct = products.get(position - 1);
                                        Intent detailIntent = new Intent(getActivity(), LoanProductDetailActivity.class);
                                        detailIntent.putExtra("loanProduct", loanProduct);
                                        if (salesModel == 1) {
                                            detailIntent.putExtra("isShare", true);
                                        }
                                        startActivity(detailIntent);
                                    }
                                });
                            } else {
                                // An empty first page or refresh hides the list instead of showing
                                // an empty adapter.
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            //加载更多
                            if (!ValidateUtils.isListEmpty(tempProducts)) {
                                // Appends to the same list the adapter holds, so notifying the
                                // adapter is enough to show the new items.
                                products.addAll(tempProducts);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty extra page marks the end of the list, and pageNum keeps
                                // its raised value.
                                recyclerView.setNoMore(true);
                            }
                        }
                    }
                } else if (isLoadMore) {
                    // A not-OK result on load-more lowers pageNum again, so the same page is asked
                    // for next time.
                    pageNum--;
                }
            }

            @Override
            public void onError(Response<String> response) {
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (isLoadMore) {
                    // A failed load-more lowers pageNum the same way; a failed first load or
                    // refresh leaves it at 1.
                    pageNum--;
                }
            }

        });
    }
}
