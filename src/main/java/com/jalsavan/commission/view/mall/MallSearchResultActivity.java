/*
 * Shows the goods that match a keyword received in the "content" extra, loaded 50 per page by POST
 * to ApiUrls.mallH5HomeSearchUrl. The sort tabs, retry, pull-to-refresh and load-more all go
 * through loadGoods, which uses two flags to choose between replacing the list from page 1 and
 * appending the next page. pageNum, salesSort and priceSort are shared state that every request
 * reads. pageNum is raised before each load-more and lowered again when that request fails. The
 * back key, the back layout and the keyword text all finish with the keyword as RESULT_OK so the
 * search screen can refill its input.
 */
package com.jalsavan.commission.view.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MallSearchResultActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private TextView searchButton;

    private TextView sortCommonText;//综合
    private TextView sortSaleText;//销量
    private TextView sortPriceText;
    private LinearLayout sortPriceLayout;
    private ImageView sortPriceIcon;
    /**
     * Flipped on each price-tab press and reset to false by the other tabs. The first price press
     * after another tab therefore always makes it true.
     */
    private boolean sortPriceDesc = false;

    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;
    private XRecyclerViewGif resultList;
    /**
     * Holds every loaded page, and the adapter shares this same list. A first-page load replaces
     * it, and load-more appends to it.
     */
    private List<MallGoods> goodsList;

    private MallGoodsListAdapter resultAdapter;

    /**
     * Set in initOther and sent with every request, so it must be assigned before the first
     * loadGoods call.
     */
    private String keyword;

    /**
     * Page numbers start at 1. Any load that is not load-more resets this to 1.
     */
    private int pageNum = 1;
    /**
     * An empty string means the parameter is left out of the request. Otherwise it holds "1" or
     * "2".
     */
    private String salesSort = "";
    private String priceSort = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_search_result;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);

        backLayout = (LinearLayout) findViewById(R.id.lLayout_back);
        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        searchButton = (TextView) findViewById(R.id.txt_search);

        sortCommonText = (TextView) findViewById(R.id.txt_sort_common);
        sortSaleText = (TextView) findViewById(R.id.txt_sort_sale);
        sortPriceText = (TextView) findViewById(R.id.txt_sort_price);
        sortPriceLayout = (LinearLayout) findViewById(R.id.lLayout_sort_price);
        sortPriceIcon = (ImageView) findViewById(R.id.img_sort_price);
        retryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);

        resultList = (XRecyclerViewGif) findViewById(R.id.recyclerview_search);
        resultList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_back:
            // Tapping the keyword text goes back to the search screen for editing, the same way
            // the back layout does.
            case R.id.txt_search:
                returnResult();
                break;
            case R.id.txt_sort_common:
                sortCommonText.setTextColor(ContextCompat.getColor(this, R.color.common_theme_red_mall));
                sortSaleText.setTextColor(ContextCompat.getColor(this, R.color.common_text_black));
                sortPriceText.setTextColor(ContextCompat.getColor(this, R.color.common_text_black));
                sortPriceIcon.setBackgroundResource(R.drawable.sort_none);

                // The combined tab clears both sort fields, so the request carries no sort
                // parameter.
                sortPriceDesc = false;
                salesSort = "";
                priceSort = "";
                loadGoods(false, false);
                break;
            case R.id.txt_sort_sale:
                sortCommonText.setTextColor(ContextCompat.getColor(this, R.color.common_text_black));
                sortSaleText.setTextColor(ContextCompat.getColor(this, R.color.common_theme_red_mall));
                sortPriceText.setTextColor(ContextCompat.getColor(this, R.color.common_text_black));
                sortPriceIcon.setBackgroundResource(R.drawable.sort_none);

                sortPriceDesc = false;
                salesSort = "1";
                priceSort = "";
                loadGoods(false, false);
                break;
            case R.id.lLayout_sort_price:
                sortCommonText.setTextColor(ContextCompat.getColor(this, R.color.common_text_black));
                sortSaleText.setTextColor(ContextCompat.getColor(this, R.color.common_text_black));
                sortPriceText.setTextColor(ContextCompat.getColor(this, R.color.common_theme_red_mall));

                salesSort = "";
                // Example: after the combined tab, the first press makes this true, sets priceSort
                // "1" and shows sort_up. A second press makes it false, sets priceSort "2" and
                // shows sort_down.
                sortPriceDesc = !sortPriceDesc;
                if (sortPriceDesc) {
                    priceSort = "1";
                    sortPriceIcon.setBackgroundResource(R.drawable.sort_up);
                } else {
                    priceSort = "2";
                    sortPriceIcon.setBackgroundResource(R.drawable.sort_down);
                }
                loadGoods(false, false);
                break;
            case R.id.lLayout_loading_retry:
                loadGoods(false, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        backLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        retryLayout.setOnClickListener(this);

        sortCommonText.setOnClickListener(this);
        sortSaleText.setOnClickListener(this);
        sortPriceLayout.setOnClickListener(this);

        // Pull-to-refresh waits 1000 ms and then reloads page 1 with the refresh flag. Load-more
        // asks for the next page at once.
        resultList.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                // onRefresh reloads page 1 after a 1000 ms delay. onLoadMore requests the next page at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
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
        keyword = getIntent().getStringExtra("content");
        searchButton.setText(keyword);
    }

    @Override
    protected void initListener() {
        loadGoods(false, false);
    }

    /**
     * isRefresh only stops the full-screen loading layout from showing. isLoadMore chooses between
     * paging forward and appending, or resetting to page 1 and replacing the list.
     */
    private void loadGoods(final boolean isRefresh, final boolean isLoadMore) {
        // When offline, every loading indicator is ended and pageNum stays as it was, so a later
        // load-more asks for the same page again.
        if (!NetworkUtils.isNetworkAvailable((Context) this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            resultList.refreshComplete();
            resultList.loadMoreComplete();
        } else {
            if (isLoadMore) {
                ++pageNum;
            } else {
                pageNum = 1;
                // Turns load-more back on after an earlier empty page set no-more.
                resultList.setNoMore(false);
            }

            Map<String, String> param = new HashMap<>();
            param.put("pageNum", String.valueOf(pageNum));
            param.put("pageSize", String.valueOf(50));
            param.put("keyword", keyword);
            // Each sort field is sent only when it is non-empty. The combined tab therefore sends
            // neither field.
            if (!"".equals(salesSort)) {
                param.put("salesVolume", salesSort);
            }
            if (!"".equals(priceSort)) {
                param.put("price", priceSort);
            }

            HttpUtils.post(this, "搜索商品列表",
                    ApiUrls.mallH5HomeSearchUrl, param, new StringCallback() {
                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    // The full-screen loading layout appears only for the first load, tab changes
                    // and retry. Pull and load-more rely on the list's own indicators.
                    if (!isLoadMore && !isRefresh) loadingLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(Response<String> response) {
                    // All three indicators are cleared before parsing, so they also end when the
                    // result is not OK or has no data.
                    loadingLayout.setVisibility(View.GONE);
                    resultList.refreshComplete();
                    resultList.loadMoreComplete();

                    String result = response.body();
                    LogUtils.info("搜索商品列表返回结果：" + result);
                    ResultInfo resultInfo = HttpUtils.parseResult(MallSearchResultActivity.this, result, false);
                    // A non-OK result on load-more lowers pageNum back, so the next load-more asks
                    // for the same page again.
                    if (resultInfo.isOK()) {
                        JSONObject signObject = JsonUtils.parseJsonObject(resultInfo.getData());
                        // When data cannot be parsed as an object, nothing changes: the list,
                        // adapter and pageNum keep their values.
                        if (signObject != null) {
                            List<MallGoods> goodsList = JsonUtils.fromJsonArray(signObject.optString("list"),
                                    MallGoods[].class);

                            // An empty first page hides the list but keeps the old adapter and
                            // goodsList.
                            if (!isLoadMore) {
                                if (!ValidateUtils.isListEmpty(goodsList)) {
                                    MallSearchResultActivity.this.goodsList = goodsList;
                                    resultAdapter = new MallGoodsListAdapter(MallSearchResultActivity.this, MallSearchResultActivity.this.goodsList, false);
                                    resultList.setAdapter(resultAdapter);
                                    resultList.setVisibility(View.VISIBLE);
                                    resultAdapter.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            // position is reduced by one before indexing
                                            // goodsList.
                                            AgentSession.checkNoviceAndOpenGoods(MallSearchResultActivity.this, getLoadingDialog(),
                                                    MallSearchResultActivity.this.goodsList.get(position - 1).getId(),
                                                    false, false, false);
                                        }
                                    });
                                } else {
                                    resultList.setVisibility(View.GONE);
                                }
                            } else {
                                if (!ValidateUtils.isListEmpty(goodsList)) {
                                    // Appends to the list the adapter already holds, so
                                    // notifyDataSetChanged is enough to show the new page.
                                    MallSearchResultActivity.this.goodsList.addAll(goodsList);
                                    resultAdapter.notifyDataSetChanged();
                                } else {
                                    // An empty next page turns off load-more without lowering
                                    // pageNum.
                                    resultList.setNoMore(true);
                                }
                            }
                        }
                    } else if (isLoadMore) {
                        --pageNum;
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    loadingLayout.setVisibility(View.GONE);
                    resultList.refreshComplete();
                    resultList.loadMoreComplete();
                    // Only load-more raised pageNum, so only load-more lowers it back.
                    if (isLoadMore) {
                        --pageNum;
                    }
                }
            });
        }
    }

    /**
     * The keyword goes back under "content" with RESULT_OK. MallSearchActivity reads it under
     * request code 301 and puts it into its search input.
     */
    private void returnResult() {
        Intent data = new Intent();
        data.putExtra("content", keyword);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Consumes the back key. Back finishes with the keyword as RESULT_OK instead of a cancel.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
