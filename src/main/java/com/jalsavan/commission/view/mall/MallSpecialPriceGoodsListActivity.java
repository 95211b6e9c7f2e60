/*
 * Shows a paged list of promotional goods of one type, with a banner header whose image and link
 * come from a config request. initOther reads goodsType and sets the title, then initListener
 * loads the banner and the first page. Pull-to-refresh reloads both after a one-second delay, and
 * load-more requests the next page. pageNum is shared by all list requests: it is reset to 1 for a
 * first load or refresh, incremented for load-more, and rolled back when a load-more fails. The
 * first page replaces the list and adapter, later pages are appended, and tapping the retry layout
 * reruns initListener.
 */
package com.jalsavan.commission.view.mall;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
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
import com.jalsavan.commission.utils.WebPageLauncher;
import com.jalsavan.commission.view.adapter.MallSpecialPriceGoodsAdapter;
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
 * 商城特价商品列表界面
 */
public class MallSpecialPriceGoodsListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout loadingLayout, retryLayout;
    private XRecyclerViewGif recyclerView;
    private ImageView topImage;

    private List<MallGoods> goodsList;
    private MallSpecialPriceGoodsAdapter goodsAdapter;

    private int goodsType;
    /**
     * Number of the last page requested; it changes before the request is sent and is decremented
     * again if a load-more does not succeed.
     */
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_common_list_trans_status_bar;
    }


    @Override
    protected void initView() {

        //修改状态栏颜色
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);

        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        retryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);
        recyclerView = (XRecyclerViewGif) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //添加头部界面
        View topView = getLayoutInflater().inflate(R.layout.view_head_mall_special_price_goods_list, recyclerView, false);
        topImage = (ImageView) topView.findViewById(R.id.img_top);
        //给顶部图片设置宽度
        ViewGroup.LayoutParams layoutParams = topImage.getLayoutParams();
        // Stretches the banner to the full screen width in pixels.
        layoutParams.width = NetworkUtils.getDisplayMetrics(this).widthPixels;
        topImage.setLayoutParams(layoutParams);
        // Adding this header shifts adapter positions, which the item click handler compensates
        // for.
        recyclerView.addHeaderView(topView);

    }

    @Override
    protected void initData() {

        retryLayout.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                //刷新，加载首页
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadHeadImage();
                        loadGoodsList(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {

                //加载更多
                loadGoodsList(false, true);
            }
        });
    }

    @Override
    protected void initOther() {

        // Defaults to 2. Only 2 and 4 set a title and a banner key, so any other value leaves both
        // unset but is still sent as the list "type".
        goodsType = getIntent().getIntExtra("goodsType", 2);

        if (goodsType == 2) {//特价商品

            setTitleBar("特价商品", true);

        } else if (goodsType == 4) {//新手商品

            setTitleBar("新手商品", true);

        }
    }

    @Override
    protected void initListener() {

        //首次加载头部图片
        loadHeadImage();

        //首次加载数据
        loadGoodsList(false, false);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.lLayout_loading_retry:
                initListener();
                break;
        }
    }

    //加载头部图片数据
    private void loadHeadImage() {

        Map<String, String> params = new HashMap<>();

        // The key selects which banner config the server returns for this goods type.
        if (goodsType == 2) {

            params.put("key", "shop.special.new");

        } else if (goodsType == 4) {

            params.put("key", "shop.novice.new");
        }

        HttpUtils.get(this, "头部图片", ApiUrls.h5ConfigUrl, params, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {

                String result = response.body();
                LogUtils.info("头部图片返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(MallSpecialPriceGoodsListActivity.this, result, false);
                if (resultInfo.isOK()) {

                    JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (jsonObject != null) {

                        // Both fields are optional: a blank pic leaves the current image, and a
                        // blank url attaches no click listener.
                        String pic = jsonObject.optString("pic", "");
                        final String url = jsonObject.optString("url", "");

                        //加载顶部图片
                        if (!ValidateUtils.isBlank(pic)) {

                            Glide.with(MallSpecialPriceGoodsListActivity.this)
                                    .load(pic)
                                    .into(topImage);
                        }

                        //点击顶部图片跳转
                        if (!ValidateUtils.isBlank(url)) {

                            topImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Bundle webBundle = new Bundle();

                                    if (goodsType == 2) {

                                        webBundle.putString("title", "详情");

                                    } else if (goodsType == 4) {

                                        webBundle.putString("title", "详情");
                                    }

                                    // The session token is appended to the banner link before it
                                    // opens in the web page; both goods types use the same page
                                    // title.
                                    webBundle.putString("url", AgentSession.appendToken(MallSpecialPriceGoodsListActivity.this, url));
                                    WebPageLauncher.open(MallSpecialPriceGoodsListActivity.this, webBundle);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    //加载商品列表数据，isRefresh参数，标记是否是刷新数据，是则不显示加载提示框，isLoadMore参数，是否是加载更多
    private void loadGoodsList(final boolean isRefresh, final boolean isLoadMore) {

        // Offline, every loading indicator is stopped and pageNum is left unchanged, so a later
        // load-more asks for the same next page.
        if (!NetworkUtils.isNetworkAvailable((Context) this)) {

            ToastUtils.show(this, "无网络连接");

            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();

        } else {

            // Example: after pages 1 and 2, load-more sends pageNum 3; a refresh or first load
            // sends 1 and clears the no-more flag set after an empty page.
            if (isLoadMore) {
                pageNum++;
            } else {
                pageNum = 1;
                recyclerView.setNoMore(false);
            }

            Map<String, String> params = new HashMap<>();
            params.put("pageNum", String.valueOf(pageNum));
            // Pages hold up to 50 items.
            params.put("pageSize", String.valueOf(50));
            params.put("type", String.valueOf(goodsType));

            HttpUtils.get(this, "特价商品列表", ApiUrls.mallHomeActiveGoodsListUrl, params, new StringCallback() {

                @Override
                public void onStart(Request<String, ? extends Request> request) {

                    //既不是加载更多也不是刷新时，显示加载提示
                    if (!isLoadMore && !isRefresh) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSuccess(Response<String> response) {

                    // Indicators are stopped before the result is parsed, so they end even when
                    // the server reports an error.
                    loadingLayout.setVisibility(View.GONE);
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();

                    String result = response.body();
                    LogUtils.debug("特价商品列表返回结果：" + result);
                    ResultInfo resultInfo = HttpUtils.parseResult(MallSpecialPriceGoodsListActivity.this, result, false);
                    // A failed load-more rolls back the increment, so retrying requests the same
                    // page again.
                    if (isLoadMore && !resultInfo.isOK()) {
                        pageNum--;
                    }
                    if (resultInfo.isOK()) {

                        JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
                        if (jsonObject != null) {

                            List<MallGoods> mallGoodsList = JsonUtils.fromJsonArray(jsonObject.optString("list"), MallGoods[].class);

                            // A first load or refresh replaces the list and creates a new adapter;
                            // an empty first page hides the list.
                            if (!isLoadMore) {

                                if (!ValidateUtils.isListEmpty(mallGoodsList)) {

                                    goodsList = mallGoodsList;
                                    goodsAdapter = new MallSpecialPriceGoodsAdapter(MallSpecialPriceGoodsListActivity.this, goodsList);
                                    recyclerView.setAdapter(goodsAdapter);

                                    recyclerView.setVisibility(View.VISIBLE);

                                    //商品的点击事件
                                    goodsAdapter.setOnItemClickListener(new OnItemClickListener() {

                                        // The position counts the header views. Example: position
                                        // 2 maps to goodsList index 0.
                                        @Override
                                        public void onItemClick(View view, int position) {

                                            //打开商品详情，position减去两个头部
                                            AgentSession.checkNoviceAndOpenGoods(MallSpecialPriceGoodsListActivity.this, getLoadingDialog(), goodsList.get(position - 2).getId(), false, false, false);
                                        }
                                    });

                                } else {

                                    recyclerView.setVisibility(View.GONE);
                                }

                            } else {

                                if (!ValidateUtils.isListEmpty(mallGoodsList)) {

                                    // Appends to the same list the adapter holds, so
                                    // notifyDataSetChanged shows the new items; an empty page
                                    // marks the end instead.
                                    goodsList.addAll(mallGoodsList);
                                    goodsAdapter.notifyDataSetChanged();

                                } else {

                                    //加载完毕
                                    recyclerView.setNoMore(true);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError(Response<String> response) {

                    // A transport error also rolls back a load-more increment and stops all
                    // indicators.
                    if (isLoadMore) {
                        pageNum--;
                    }
                    loadingLayout.setVisibility(View.GONE);
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            });
        }
    }
}
