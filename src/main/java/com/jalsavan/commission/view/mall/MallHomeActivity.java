/*
 * Shows the mall home screen: a looping banner pager, a time-limited sale row with an
 * hours/minutes/seconds countdown, a hot-goods list, and three entry images whose pictures come
 * from a key/value config request. loadHomeData fetches one JSON object and passes its parts to
 * showBanners, showTimeLimit and a new hot-goods adapter, in that order; it runs from initOther
 * and again on each pull-to-refresh. Only one countdown runs at a time, because each start cancels
 * the previous timer. Banner auto-scrolling follows the lifecycle: it is enabled in onResume and
 * disabled in onPause. Click handlers open search, goods lists and web pages, and the bargain list
 * is behind a login check.
 */
package com.jalsavan.commission.view.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.GifRefreshLayout;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.cusview.viewpager.ShufflingViewPager;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.MallGoods;
import com.jalsavan.commission.entity.MallHomeBanner;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.TimeDiff;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.WebPageLauncher;
import com.jalsavan.commission.view.adapter.MallBannerPagerAdapter;
import com.jalsavan.commission.view.adapter.MallHotGoodsAdapter;
import com.jalsavan.commission.view.adapter.MallTimeLimitGoodsAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.viewpagerindicator.LinePageIndicatorLoop;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商城首页
 */
public class MallHomeActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private LinearLayout searchLayout;

    private GifRefreshLayout refreshLayout;

    private ShufflingViewPager bannerPager;
    private LinePageIndicatorLoop bannerIndicator;
    private MallBannerPagerAdapter bannerAdapter;
    /**
     * Banners from the latest load; the tap handler maps pager positions back into this list with
     * modulo.
     */
    private List<MallHomeBanner> banners;

    private TextView hourText;
    private TextView minText;
    private TextView secText;
    private RelativeLayout timeLimitEntry;

    private ImageView specialPriceImage;
    private ImageView newPersonImage;
    private ImageView bargainImage;

    private LinearLayout timeLimitLayout;

    private RecyclerView timeLimitList;
    /**
     * Click listeners read this list by position; each load replaces it and builds a new adapter
     * over it.
     */
    private List<MallGoods> rushBuyGoods;

    private RecyclerView hotList;
    /**
     * Replaced on each load together with its adapter; item clicks read from it by position.
     */
    private List<MallGoods> hotGoods;

    /**
     * The only timer that should be running; it is cancelled before a new one starts and again in
     * onDestroy.
     */
    private CountdownTimer countdown;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_home;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);

        backLayout = findViewById(R.id.lLayout_back);
        searchLayout = findViewById(R.id.lLayout_to_search);

        refreshLayout = findViewById(R.id.gRefresh);

        bannerIndicator = findViewById(R.id.linePageIndicator_banner);

        hourText = findViewById(R.id.txt_time_hour);
        minText = findViewById(R.id.txt_time_min);
        secText = findViewById(R.id.txt_time_sec);

        timeLimitEntry = findViewById(R.id.rLayout_to_time_limit);

        specialPriceImage = findViewById(R.id.img_to_special_price);
        newPersonImage = findViewById(R.id.img_to_new_person);
        bargainImage = findViewById(R.id.img_to_bargain_goods);

        timeLimitLayout = findViewById(R.id.lLayout_time_limit);
        // Stays hidden until a load returns both time left and rush-buy goods.
        timeLimitLayout.setVisibility(View.GONE);

        bannerPager = findViewById(R.id.viewpager_banner_loop);
        // Page margin in pixels, converted from 10 dp.
        bannerPager.setPageMargin(NetworkUtils.dp2px(this, 10f));

        timeLimitList = findViewById(R.id.recyclerview_time_limit);
        timeLimitList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Nested scrolling is turned off for both lists so that they don't join nested scrolling
        // with their parent.
        timeLimitList.setNestedScrollingEnabled(false);

        hotList = findViewById(R.id.recyclerview_hot);
        hotList.setLayoutManager(new LinearLayoutManager(this));
        hotList.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() {
        backLayout.setOnClickListener(this);

        timeLimitEntry.setOnClickListener(this);

        specialPriceImage.setOnClickListener(this);
        newPersonImage.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        bargainImage.setOnClickListener(this);

        refreshLayout.setRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Stops the refresh spinner after a fixed 1500 ms, whatever the request returns;
                // the reload runs on its own.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MallHomeActivity.this.refreshLayout.finishRefreshing();
                    }
                }, 1500);
                loadHomeData();
            }
        });
    }

    @Override
    protected void initOther() {
        // Home data and the entry-image config are separate requests and may finish in either
        // order.
        loadHomeData();

        //加载商城首页图片配置
        loadHomeConfig();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_back: {
                // Back finishes the parent activity, so this screen expects to be hosted as a
                // child activity; getParent() returns null when it is not.
                getParent().finish();
                break;
            }
            case R.id.lLayout_to_search: {
                startActivity(new Intent(this, MallSearchActivity.class));
                break;
            }
            case R.id.rLayout_to_time_limit: {
                startActivity(new Intent(this, MallTimeLimitGoodsListActivity.class));
                break;
            }
            case R.id.img_to_bargain_goods: {
                // Opens the bargain list only when requireLogin returns true.
                if (AgentSession.requireLogin(this)) {
                    startActivity(new Intent(this, MallBargainGoodsListActivity.class));
                }
                break;
            }
            case R.id.img_to_special_price: {
                // The special-price and new-person entries open the same list screen, told apart
                // by goodsType 2 or 4.
                openSpecialPriceList(2);
                break;
            }
            case R.id.img_to_new_person: {
                openSpecialPriceList(4);
                break;
            }
        }
    }

    //key/value 配置信息加载
    private void loadHomeConfig() {
        Map<String, String> params = new HashMap<>();
        // Config key whose data object holds picture URLs under bargain, special and novice.
        params.put("key", "shop.index.new.pics");
        HttpUtils.post(this, "商城首页特殊商品图片", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.info("商城首页特殊商品图片返回结果：" + result);
                ResultInfo info = HttpUtils.parseResult(MallHomeActivity.this, result, false);
                // A failed result, or data that does not parse to an object, changes nothing; a
                // missing key gives Glide an empty string.
                if (info.isOK()) {
                    JSONObject jsonObject = JsonUtils.parseJsonObject(info.getData());
                    if (jsonObject != null) {
                        String bargainPic = jsonObject.optString("bargain", "");
                        String specialPrice = jsonObject.optString("special", "");
                        String newPerson = jsonObject.optString("novice", "");
                        Glide.with(MallHomeActivity.this)
                                .load(bargainPic)
                                .into(bargainImage);
                        Glide.with(MallHomeActivity.this)
                                .load(specialPrice)
                                .into(specialPriceImage);
                        Glide.with(MallHomeActivity.this)
                                .load(newPerson)
                                .into(newPersonImage);
                    }
                }
            }
        });
    }

    private void openSpecialPriceList(int type) {
        Intent intent = new Intent(this, MallSpecialPriceGoodsListActivity.class);
        intent.putExtra("goodsType", type);
        startActivity(intent);
    }

    private void loadHomeData() {
        HttpUtils.post(this, "商城首页数据", ApiUrls.mallHomeUrl, null, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.info("商城首页数据返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(MallHomeActivity.this, result, false);
                if (resultInfo.isOK()) {
                    JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (jsonObject != null) {
                        // Banners are parsed and shown first, then the countdown and the rush-buy
                        // row, then the hot list.
                        banners = JsonUtils.fromJsonArray(jsonObject.optString("bannerList"), MallHomeBanner[].class);
                        showBanners();
                        // The value is in seconds, and 0 when the field is absent; showTimeLimit
                        // converts it to milliseconds.
                        long leftTime = jsonObject.optLong("time", 0);
                        rushBuyGoods = JsonUtils.fromJsonArray(jsonObject.optString("rushBuyList"), MallGoods[].class);
                        showTimeLimit(leftTime);
                        hotGoods = JsonUtils.fromJsonArray(jsonObject.optString("hotSells"), MallGoods[].class);
                        // A fresh adapter on every load makes a refresh replace the list contents
                        // instead of adding to them.
                        MallHotGoodsAdapter adapter = new MallHotGoodsAdapter(MallHomeActivity.this, hotGoods);
                        hotList.setAdapter(adapter);
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Opens the clicked goods by id through
                                // AgentSession.checkNoviceAndOpenGoods, using this activity's
                                // loading dialog.
                                AgentSession.checkNoviceAndOpenGoods(MallHomeActivity.this, getLoadingDialog(),
                                        hotGoods.get(position).getId(), false, false, false);
                            }
                        });
                    }
                }
            }
        });
    }

    private void showTimeLimit(long leftTime) {
        // The countdown starts, or resets to 00, before the visibility check; with time left but
        // no rush-buy goods, it still runs behind the hidden section. For example, 3725 seconds
        // becomes 3,725,000 ms.
        startCountdown(leftTime * 1000);
        if (leftTime > 0 && !ValidateUtils.isListEmpty(rushBuyGoods)) {
            timeLimitLayout.setVisibility(View.VISIBLE);
            MallTimeLimitGoodsAdapter adapter = new MallTimeLimitGoodsAdapter(this, rushBuyGoods);
            timeLimitList.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    AgentSession.checkNoviceAndOpenGoods(MallHomeActivity.this, getLoadingDialog(),
                            rushBuyGoods.get(position).getId(), false, false, false);
                }
            });
        } else {
            timeLimitLayout.setVisibility(View.GONE);
        }
    }

    private void startCountdown(long leftTime) {
        // Cancelling first stops a refresh from leaving two timers writing to the same text views.
        cancelCountdown();
        if (leftTime > 0) {
            // Ticks once per second until the remaining time runs out.
            countdown = new CountdownTimer(leftTime, 1000);
            countdown.start();
        } else {
            hourText.setText("00");
            minText.setText("00");
            secText.setText("00");
        }
    }

    private void cancelCountdown() {
        if (countdown != null) {
            countdown.cancel();
        }
    }

    /**
     * Writes the remaining time into the hour, minute and second views; the name differs from
     * Android's CountDownTimer only in case.
     */
    private class CountdownTimer extends CountDownTimer {
        public CountdownTimer(long total, long interval) {
            super(total, interval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // DateUtils.getTimeDiff supplies the hour, minute and second strings for the remaining
            // milliseconds.
            TimeDiff timeDiff = DateUtils.getTimeDiff(millisUntilFinished);
            hourText.setText(timeDiff.getHour());
            minText.setText(timeDiff.getMin());
            secText.setText(timeDiff.getSec());
        }

        @Override
        public void onFinish() {
            // On finish the views show zeros rather than the value from the last tick.
            hourText.setText("00");
            minText.setText("00");
            secText.setText("00");
        }
    }

    private void showBanners() {
        // An empty banner list, as judged by ValidateUtils.isListEmpty, hides the pager and the
        // indicator and stops looping.
        if (ValidateUtils.isListEmpty(banners)) {
            bannerPager.disableLoop();
            bannerPager.setVisibility(View.GONE);
            bannerIndicator.setVisibility(View.GONE);
        } else {
            // The adapter's last argument is true only when there is more than one banner.
            if (banners.size() > 1) {
                bannerAdapter = new MallBannerPagerAdapter(this, banners, true);
            } else {
                bannerAdapter = new MallBannerPagerAdapter(this, banners, false);
            }
            bannerPager.setVisibility(View.VISIBLE);
            bannerPager.setAdapter(bannerAdapter);
            // Starts near the middle of the adapter, rounded down to a multiple of the banner
            // count so that the first banner shows with pages on both sides. If getCount() were
            // 1000 with 3 banners: 500 - 500 % 3 = 498, and 498 % 3 = 0. With one banner the
            // modulo is 0, so the start is simply getCount() / 2.
            int initItem = bannerAdapter.getCount() / 2 - (bannerAdapter.getCount() / 2 % banners.size());
            bannerPager.setCurrentItem(initItem);
            bannerPager.setOnSingleTouchListener(new ShufflingViewPager.OnSingleTouchListener() {
                @Override
                public void onSingleTouch(int position) {
                    // Wraps an adapter position back to a real banner index; a banner with a blank
                    // URL ignores the tap, and any other URL has the session token appended before
                    // the web page opens.
                    int index = position %= banners.size();
                    MallHomeBanner banner = banners.get(index);
                    if (!ValidateUtils.isBlank(banner.getUrl())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", banner.getName());
                        bundle.putString("url", AgentSession.appendToken(MallHomeActivity.this, banner.getUrl()));
                        WebPageLauncher.open(MallHomeActivity.this, bundle);
                    }
                }
            });
            // The indicator counts real banners, while looping is given the adapter's total page
            // count.
            if (banners.size() > 1) {
                bannerIndicator.setVisibility(View.VISIBLE);
                bannerIndicator.setPageCount(banners.size());
                bannerIndicator.setViewPager(bannerPager);
                bannerPager.enableLoop(bannerAdapter.getCount());
            } else {
                bannerIndicator.setVisibility(View.GONE);
                bannerPager.disableLoop();
            }
        }
    }

    private void updateBannerAutoScroll(boolean autoScroll) {
        // Does nothing until a load has produced banners and an adapter, so resume and pause
        // before the first response are harmless.
        if (!ValidateUtils.isListEmpty(banners) && bannerAdapter != null) {
            int count = bannerAdapter.getCount();
            // Loops only when auto-scroll is requested and the adapter has more than one page.
            if (autoScroll && count > 1) {
                bannerPager.enableLoop(count);
            } else {
                bannerPager.disableLoop();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so the activity's default key
        // handling is skipped here.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auto-scroll runs only while the screen is in the foreground.
        updateBannerAutoScroll(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops banner looping while the screen is paused.
        updateBannerAutoScroll(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so that it stops writing to views after destroy.
        cancelCountdown();
    }
}
