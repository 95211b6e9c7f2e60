/*
 * Lists flash-sale goods in a paged pull-to-refresh list whose header counts down the time left in
 * the sale. Two separate requests feed it: loadHomeTime reads the remaining seconds from the mall
 * home endpoint and starts a one-second CountDownTimer on the header, and loadGoods fetches pages
 * of 50 goods of type 3 into goodsList. pageNum is shared by all loads: a first load, retry or
 * refresh resets it to 1 and rebuilds the adapter, a load-more advances it and appends, and a
 * failed load-more steps it back. The timer is cancelled before each restart and when the activity
 * is destroyed.
 */
package com.jalsavan.commission.view.mall;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.MallGoods;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.TimeDiff;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.MallTimeLimitGoodsAdapter2;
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
 * 限时抢购商品列表页
 */

public class MallTimeLimitGoodsListActivity extends BaseAppCompatActivity {

    // 返回的商品列表
    private List<MallGoods> goodsList;

    // RecyclerView
    private XRecyclerViewGif recyclerView;
    /**
     * loadingLayout covers only first loads and retries; a tap on retryLayout reloads page 1.
     */
    private LinearLayout loadingLayout, retryLayout;
    /**
     * Page last requested, starting at 1; advanced before a load-more request and stepped back if
     * that request fails.
     */
    private int pageNum = 1; // 页数
    /**
     * Recreated on every page-1 load; a load-more only notifies it.
     */
    private MallTimeLimitGoodsAdapter2 goodsAdapter;

    // 限时抢购倒计时
    private TextView hourText, minText, secText;
    /**
     * Null until the first positive countdown starts; replaced each time loadHomeTime succeeds
     * with time left.
     */
    private TimeLimitCountDown countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list_trans_status_bar;
    }

    @Override
    protected void initView() {
        super.setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);
        super.setTitleBar("限时抢购", true);

        // 初始化View
        this.loadingLayout = this.findViewById(R.id.lLayout_loading);
        this.retryLayout = this.findViewById(R.id.lLayout_loading_retry);
        this.recyclerView = this.findViewById(R.id.recyclerview);

        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 添加头部View
        View headView = this.getLayoutInflater().inflate(R.layout.view_head_mall_time_limit_goods_list, this.recyclerView, false);
        this.hourText = headView.findViewById(R.id.txt_time_hour);
        this.minText = headView.findViewById(R.id.txt_time_min);
        this.secText = headView.findViewById(R.id.txt_time_sec);
        // The header row sits above the goods in the list, so click positions do not match
        // goodsList indexes directly.
        this.recyclerView.addHeaderView(headView);
    }

    @Override
    protected void initData() {
        // 加载回调
        this.recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() { // 下拉刷新
                // Pull-to-refresh reloads both the countdown and page 1 after a one-second delay;
                // isRefresh true keeps the full-screen loading view hidden while the list's own
                // refresh indicator shows.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadHomeTime();
                        loadGoods(true, false);
                    }
                }, 1000);
            }

            // Load-more passes nextPage true, so pageNum advances and the results are appended.
            @Override
            public void onLoadMore() { // 加载更多
                loadGoods(false, true);
            }
        });

        // 重试时刷新
        this.retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry behaves like a first load: page 1 with the loading view shown.
                loadGoods(false, false);
            }
        });
    }

    /**
     * 加载数据
     */
    @Override
    protected void initListener() {
        // 加载限时抢购时间
        this.loadHomeTime();

        // 加载限时抢购商品
        this.loadGoods(false, false);
    }

    /**
     * 限时抢购时间
     */
    private void loadHomeTime() {
        String url = ApiUrls.mallHomeUrl;
        HttpUtils.post(this, "商城首页数据", url, null, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.info("商城首页数据返回结果：" + result);

                ResultInfo resultInfo = HttpUtils.parseResult(MallTimeLimitGoodsListActivity.this, result, false);
                if (resultInfo.isOK()) {
                    JSONObject resultJson = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (resultJson != null) {
                        // time is the number of seconds left and defaults to 0 when missing, which
                        // shows 00 in all fields. Example: 3725 becomes 3725000 ms for the timer.
                        long time = resultJson.optLong("time", 0L); // 限时抢购-倒计时
                        startCountDown(time * 1000);
                    }
                }
            }
        });
    }

    /**
     * isRefresh marks a pull-to-refresh and nextPage a load-more; both false means a first load or
     * a retry, and only that pair shows the loading view in onStart.
     */
    private void loadGoods(final boolean isRefresh, final boolean nextPage) {
        // Without a network nothing is requested and pageNum is left alone; the loading view and
        // both list indicators are stopped so the list does not stay in a loading state.
        if (!NetworkUtils.isNetworkAvailable((Context) this)) {
            ToastUtils.show(this, "无网络连接");

            this.loadingLayout.setVisibility(View.GONE);
            this.recyclerView.refreshComplete();
            this.recyclerView.loadMoreComplete();
        } else {
            // 页数
            if (nextPage) {
                this.pageNum++;
            } else {
                this.pageNum = 1;
                // Clears an earlier no-more flag so load-more works again after a reset to page 1.
                this.recyclerView.setNoMore(false);
            }

            // 请求参数
            Map<String, String> params = new HashMap<>();
            params.put("pageNum", String.valueOf(this.pageNum));
            params.put("pageSize", String.valueOf(50));
            // Fixed request: 50 goods a page, type 3 for flash-sale goods.
            params.put("type", String.valueOf(3)); // 限时抢购：type=3
            // 加载商品
            String url = ApiUrls.mallHomeActiveGoodsListUrl;
            HttpUtils.post(this, "限时抢购商品列表", url, params, new StringCallback() {
                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    if (!nextPage && !isRefresh) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSuccess(Response<String> response) {
                    // The loading view and list indicators are reset before the result is parsed,
                    // so they stop even when the result is rejected.
                    loadingLayout.setVisibility(View.GONE);

                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();

                    String result = response.body();
                    LogUtils.debug("限时抢购商品列表返回结果：" + result);

                    ResultInfo resultInfo = HttpUtils.parseResult(MallTimeLimitGoodsListActivity.this, result, false);
                    if (resultInfo.isOK()) {
                        JSONObject resultJson = JsonUtils.parseJsonObject(resultInfo.getData());
                        if (resultJson != null) {
                            List<MallGoods> resultList = JsonUtils.fromJsonArray(resultJson.optString("list"), MallGoods[].class);
                            // Page-1 results replace the list and the adapter; an empty first page
                            // hides the list entirely.
                            if (!nextPage) { // 商品数据刷新
                                if (!ValidateUtils.isListEmpty(resultList)) {
                                    goodsList = resultList;

                                    goodsAdapter = new MallTimeLimitGoodsAdapter2(MallTimeLimitGoodsListActivity.this, goodsList);
                                    recyclerView.setAdapter(goodsAdapter);
                                    recyclerView.setVisibility(View.VISIBLE);

                                    // The listener reads the goodsList field, so goods appended
                                    // later by load-more can be clicked too.
                                    goodsAdapter.setOnItemClickListener(new com.jalsavan.commission.cusview.recyclerview.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            // The listener's position counts two rows ahead of the
                                            // goods: position 2 opens goodsList.get(0), position 3
                                            // the second goods.
                                            AgentSession.checkNoviceAndOpenGoods(MallTimeLimitGoodsListActivity.this,
                                                    getLoadingDialog(), goodsList.get(position-2).getId(), false, false, false);
                                        }
                                    });
                                } else { // 空数据
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } else { // 商品数据追加
                                if (!ValidateUtils.isListEmpty(resultList)) {
                                    // Appends to the list the adapter already holds, so
                                    // notifyDataSetChanged shows the new goods; this branch needs
                                    // an earlier page-1 load to have created goodsList and
                                    // goodsAdapter.
                                    goodsList.addAll(resultList);

                                    goodsAdapter.notifyDataSetChanged();
                                } else {
                                    // An empty page marks the end and stops further load-more;
                                    // pageNum stays at the empty page's number, for example 3.
                                    recyclerView.setNoMore(true);
                                }
                            }
                        }
                    } else if (nextPage) {
                        // A rejected load-more steps pageNum back, so the next load-more asks for
                        // the same page again; for example, page 3 is rejected, pageNum returns to
                        // 2, and the next load-more requests 3.
                        pageNum--;
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // Same rollback for failed requests, followed by the same reset of the loading
                    // view and indicators.
                    if (nextPage) {
                        pageNum--;
                    }
                    loadingLayout.setVisibility(View.GONE);

                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            });
        }
    }

    /**
     * 限时抢购倒计时
     */
    private void startCountDown(long millisFuture) {
        // Cancelling first keeps a single timer writing to the header when a refresh reloads the
        // time.
        cancelCountDown();

        // A zero or negative remaining time shows 00 in all three fields without starting a timer.
        if (millisFuture > 0) {
            countDownTimer = new TimeLimitCountDown(millisFuture, 1000);
            countDownTimer.start();
        } else {
            hourText.setText("00");
            minText.setText("00");
            secText.setText("00");
        }
    }
    /**
     * Declared as an inner class so its callbacks can write to this activity's header fields.
     */
    private class TimeLimitCountDown extends CountDownTimer {
        public TimeLimitCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // On each tick, about once a second, DateUtils splits the remaining milliseconds into
            // the hour, minute and second texts.
            TimeDiff timeDiff = DateUtils.getTimeDiff(millisUntilFinished);
            hourText.setText(timeDiff.getHour());
            minText.setText(timeDiff.getMin());
            secText.setText(timeDiff.getSec());
        }

        @Override
        public void onFinish() {
            // At the end the header shows zeros, the same as a sale with no time left.
            hourText.setText("00");
            minText.setText("00");
            secText.setText("00");
        }
    }
    /**
     * 取消倒计时
     */
    private void cancelCountDown() {
        // Null before any timer has started, so there is nothing to cancel.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling on destroy stops further ticks from reaching the header views.
        super.onDestroy();

        // 取消倒计时
        cancelCountDown();
    }
}
