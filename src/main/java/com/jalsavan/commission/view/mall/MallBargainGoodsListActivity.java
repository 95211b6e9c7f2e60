/*
 * Shows a paged list of bargain goods, with a header holding a banner image and the user's own
 * in-progress bargains, plus a vertical rolling ticker filled from local broadcasts. initView
 * builds the main list and the header, and initOther creates the goods adapter and registers the
 * broadcast receiver. Every onResume reloads goods, banner and my-bargains; pull-to-refresh
 * reloads all three after a one-second delay, and load-more fetches the next page. A background
 * CountdownRunnable lowers each my-bargain item's remaining time once per second and posts message
 * 0 to uiHandler, which redraws the header list. When an item reaches zero, the runnable refetches
 * the my-bargain list, and that reload replaces the running countdown with a new one.
 */
package com.jalsavan.commission.view.mall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.MallGoods;
import com.jalsavan.commission.entity.MallMyBargainGoods;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.WebPageLauncher;
import com.jalsavan.commission.view.adapter.MallBargainGoodsAdapter;
import com.jalsavan.commission.view.adapter.MallMyBargainAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pelveto.view.text.DataSetAdapter;
import com.pelveto.view.text.VerticalRollingTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商城-砍价商品列表
 */

public class MallBargainGoodsListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Main goods list; it supplies the pull-to-refresh and load-more callbacks set in initData,
     * and it holds the header inflated in initView.
     */
    private XRecyclerViewGif recyclerView;
    private LinearLayout loadingRetryLayout;

    /**
     * Same list instance the goods adapter holds, so it is cleared and refilled in place rather
     * than reassigned, letting notifyDataSetChanged show the new rows.
     */
    private List<MallGoods> goodsList;
    private MallBargainGoodsAdapter goodsAdapter;

    private ImageView topImage;
    private LinearLayout myBargainLayout;
    private RecyclerView myBargainRecyclerView;
    private MallMyBargainAdapter myBargainAdapter;
    /**
     * Replaced by a new list on each non-empty my-bargain load; the countdown thread and the
     * header click listeners all read whichever list is current.
     */
    private List<MallMyBargainGoods> myBargainList;
    /**
     * The countdown started by the latest my-bargain load; stopCountdown only clears its flag, and
     * startCountdown always creates a fresh one.
     */
    private CountdownRunnable countdownTask;
    /**
     * Built with no Looper argument on the thread that creates the activity, so handleMessage runs
     * there and can touch views that the countdown thread may not.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    // Redraws the header rows so the remaining times changed by the countdown
                    // thread are shown.
                    myBargainAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private LinearLayout verticalBannerLayout;
    private VerticalRollingTextView rollingTextView;
    /**
     * Ticker messages; this class only ever appends to it, once per received broadcast.
     */
    private List<String> messageList;
    private DataSetAdapter<String> rollingAdapter;

    /**
     * One-based page index shared by all loadGoods calls: reset to 1 for a first-page load, raised
     * before a load-more, and lowered again when that load-more fails.
     */
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_bargain_goods_list;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("砍价帮", true);

        loadingRetryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);

        rollingTextView = (VerticalRollingTextView) findViewById(R.id.verticalRollingTextView);
        verticalBannerLayout = (LinearLayout) findViewById(R.id.lLayout_vertical_banner);
        // The ticker stays hidden until addRollingMessage receives its first message.
        verticalBannerLayout.setVisibility(View.GONE);

        recyclerView = (XRecyclerViewGif) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Inflated against recyclerView for layout params but not attached, because addHeaderView
        // inserts it into the list itself.
        View headView = getLayoutInflater().inflate(R.layout.view_head_mall_bargain_goods_list, recyclerView, false);
        topImage = (ImageView) headView.findViewById(R.id.img_top);
        myBargainLayout = (LinearLayout) headView.findViewById(R.id.lLayout_my_bargain);
        // Hidden until loadMyBargainGoods receives a non-empty list.
        myBargainLayout.setVisibility(View.GONE);
        myBargainRecyclerView = (RecyclerView) headView.findViewById(R.id.recyclerview_my_bargain);
        myBargainRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The inner list is turned off for nested scrolling, focus and enabling, so it moves with
        // the outer list as part of the header.
        myBargainRecyclerView.setNestedScrollingEnabled(false);
        myBargainRecyclerView.setFocusable(false);
        myBargainRecyclerView.setEnabled(false);
        recyclerView.addHeaderView(headView);

    }

    @Override
    protected void initData() {
        loadingRetryLayout.setOnClickListener(this);

        // On refresh, the three reloads run after a one-second delay; load-more fetches only the
        // next goods page.
        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadGoods(true, false); // 刷新商品
                        loadBanner(); // 刷新头部图片
                        loadMyBargainGoods(); // 刷新我的砍价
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
        initAdapters();

        // Only in-process broadcasts with this action reach the receiver; onDestroy unregisters
        // it.
        LocalBroadcastManager.getInstance(this).registerReceiver(buyInfoReceiver, new IntentFilter("bargainGoodsBuyInfoReceiver"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_loading_retry:
                initListener();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both flags false means a first-page load: pageNum goes back to 1 and the no-more state
        // is cleared, so returning to the screen always shows page 1 fresh.
        loadGoods(false, false);
        loadBanner();
        loadMyBargainGoods();
    }

    /**
     * 初始化适配器
     */
    private void initAdapters() {
        // The list must exist before the adapter is built, because the adapter keeps this same
        // instance.
        goodsList = new ArrayList<>();
        goodsAdapter = new MallBargainGoodsAdapter(this, goodsList);
        recyclerView.setAdapter(goodsAdapter);
        recyclerView.setVisibility(View.VISIBLE);

        // Adapter positions run two ahead of goodsList indices, one of those rows being the header
        // added in initView, so position 2 maps to goodsList index 0.
        goodsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 进入商品详情
                AgentSession.checkNoviceAndOpenGoods(MallBargainGoodsListActivity.this,
                        getLoadingDialog(),
                        goodsList.get(position - 2).getId(),
                        false,
                        false,
                        false);
            }
        });
        // Nothing happens unless requireWeixinBind returns true. After that there are three cases:
        // with bargainMoney 20, an item with no bargainId or with 0 already cut starts a new cut,
        // an item with 20 cut offers to buy, and an item with 5 cut offers to continue bargaining.
        goodsAdapter.setOnBargainClickListener(new MallBargainGoodsAdapter.OnBargainClickListener() {
            @Override
            public void onBargainClick(int position) {
                // 点击开始砍价或继续砍价
                if (AgentSession.requireWeixinBind(MallBargainGoodsListActivity.this)) {
                    // Same two-row offset as item clicks.
                    final MallGoods goods = goodsList.get(position - 2);

                    // 如果未砍价则去砍价
                    if (ValidateUtils.isBlank(goods.getBargainId()) || goods.getAlreadyBargainMoney() <= 0) {
                        // A missing bargainId, or an amount of zero or less, both count as not yet
                        // bargained.
                        AgentSession.cutBargainPrice(MallBargainGoodsListActivity.this, getLoadingDialog(), goods.getId(), false);
                    } else {
                        // 已获取砍价额度>=总砍价额度
                        if (goods.getAlreadyBargainMoney() >= goods.getBargainMoney()) {
                            new AlertDialogBuilder(MallBargainGoodsListActivity.this).setMessage("恭喜您已获得最大优惠额度，直接购买吧", true)
                                    .setPositiveButton("立即购买", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The last argument is true only on this buy-now path;
                                            // the plain item click passes false.
                                            AgentSession.checkNoviceAndOpenGoods(MallBargainGoodsListActivity.this,
                                                    getLoadingDialog(),
                                                    goods.getId(),
                                                    false,
                                                    false, true);
                                        }
                                    }).setCancelable(false).show();
                        } else {
                            new AlertDialogBuilder(MallBargainGoodsListActivity.this).setMessage("当前商品正在进行中，快去砍价吧", true)
                                    .setPositiveButton("继续砍价", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // 进入砍价详情
                                            AgentSession.openBargainDetail(MallBargainGoodsListActivity.this, goods.getBargainId(), false);
                                        }
                                    }).setCancelable(false).show();
                        }

                    }

                }
            }
        });
    }

    /**
     * 加载商品
     */
    private void loadGoods(final boolean refresh, final boolean loadMore) {
        // Without a network, both indicators are ended, whichever one started, and pageNum is left
        // unchanged.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "无网络连接");
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        } else {
            // 页码号
            if (loadMore) {
                // Example: after a resume, pageNum is 1; a load-more makes it 2; if that request
                // fails, it is set back to 1, so the next load-more asks for page 2 again.
                pageNum++;
            } else {
                pageNum = 1;
                // Clears any end-of-list state from an earlier load-more, so paging can resume
                // after a refresh.
                recyclerView.setNoMore(false);
            }

            Map<String, String> parameters = new HashMap<>();
            parameters.put("pageNum", String.valueOf(pageNum));
            parameters.put("pageSize", String.valueOf(50));
            HttpUtils.post(this, "砍价商品列表", ApiUrls.mallH5BargainGoodsListUrl, parameters,
                    new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {
                            // Both indicators are ended because the same callback serves refresh,
                            // load-more and resume loads.
                            recyclerView.refreshComplete();
                            recyclerView.loadMoreComplete();

                            String result = response.body();
                            LogUtils.info("砍价商品列表返回结果：" + result);
                            ResultInfo resultInfo = HttpUtils.parseResult(MallBargainGoodsListActivity.this, result, false);
                            if (resultInfo.isOK()) {
                                JSONObject data = JsonUtils.parseJsonObject(resultInfo.getData());
                                if (data != null) {
                                    String listJson = data.optString("list");
                                    List<MallGoods> list = JsonUtils.fromJsonArray(listJson, MallGoods[].class);
                                    // A first-page load that returns an empty list leaves the
                                    // current rows untouched instead of clearing them.
                                    if (!loadMore) {
                                        if (!ValidateUtils.isListEmpty(list)) {
                                            goodsList.clear();
                                            goodsList.addAll(list);
                                            goodsAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        if (!ValidateUtils.isListEmpty(list)) {
                                            goodsList.addAll(list);
                                            goodsAdapter.notifyDataSetChanged();
                                        } else {
                                            // An empty page during load-more marks the end of the
                                            // list; pageNum keeps the raised value.
                                            recyclerView.setNoMore(true);
                                        }
                                    }
                                }
                            } else if (loadMore) {
                                // A non-OK result undoes the load-more increment so that a retry
                                // requests the same page.
                                pageNum--;
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            recyclerView.refreshComplete();
                            recyclerView.loadMoreComplete();
                            if (loadMore) {
                                // A network error also rolls back the load-more increment.
                                pageNum--;
                            }
                        }
                    });
        }
    }

    /**
     * 加载头部Banner
     */
    private void loadBanner() {
        // Banner settings come from a config lookup by this key, with no network check; its "pic"
        // and "url" fields default to empty strings.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("key", "shop.bargain.new");
        HttpUtils.post(this, "头部图片", ApiUrls.h5ConfigUrl,
                parameters, new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        LogUtils.debug("头部图片返回结果：" + result);
                        ResultInfo resultInfo = HttpUtils.parseResult(MallBargainGoodsListActivity.this, result, false);
                        if (resultInfo.isOK()) {
                            JSONObject data = JsonUtils.parseJsonObject(resultInfo.getData());
                            if (data != null) {
                                final String picUrl = data.optString("pic", "");
                                final String url = data.optString("url", "");

                                // A blank picture URL leaves whatever image topImage already
                                // shows.
                                if (!ValidateUtils.isBlank(picUrl)) {
                                    com.bumptech.glide.Glide.with(MallBargainGoodsListActivity.this)
                                            .load(picUrl)
                                            .into(topImage);
                                }

                                // The click listener is set only when a URL is present; a blank
                                // URL leaves any earlier listener in place.
                                if (!ValidateUtils.isBlank(url)) {
                                    topImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // 打开详情网页
                                            Bundle bundle = new Bundle();
                                            bundle.putString("title", "详情");
                                            // The token is appended at click time, not when the
                                            // banner loads.
                                            bundle.putString("url",
                                                    AgentSession.appendToken(MallBargainGoodsListActivity.this, url));
                                            WebPageLauncher.open(MallBargainGoodsListActivity.this, bundle);
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 加载我的砍价商品列表
     */
    private void loadMyBargainGoods() {
        // Takes no request parameters; the response data is read directly as an array.
        HttpUtils.post(this, "我的砍价商品列表",
                ApiUrls.mallBargainCuttingListUrl,
                null, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        LogUtils.info("我的砍价商品列表返回结果：" + result);
                        ResultInfo resultInfo = HttpUtils.parseResult(MallBargainGoodsListActivity.this, result, false);
                        if (resultInfo.isOK()) {
                            List<MallMyBargainGoods> list = JsonUtils.fromJsonArray(resultInfo.getData(), MallMyBargainGoods[].class);
                            // An empty list only hides the section; the adapter and countdown are
                            // not rebuilt.
                            if (ValidateUtils.isListEmpty(list)) {
                                myBargainLayout.setVisibility(View.GONE);
                            } else {
                                // The old countdown is stopped before the list reference is
                                // swapped, and startCountdown below runs one for the new list.
                                stopCountdown();
                                myBargainList = list;

                                // Each load binds a new adapter to the new list instead of
                                // updating the old one.
                                myBargainAdapter = new MallMyBargainAdapter(MallBargainGoodsListActivity.this, myBargainList);
                                myBargainRecyclerView.setAdapter(myBargainAdapter);
                                myBargainLayout.setVisibility(View.VISIBLE);

                                // Positions here index myBargainList directly; this inner list has
                                // no header rows.
                                myBargainAdapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        AgentSession.checkNoviceAndOpenGoods(MallBargainGoodsListActivity.this, getLoadingDialog(),
                                                myBargainList.get(position).getGoodsId(),
                                                false,
                                                false,
                                                false
                                        );
                                    }
                                });
                                // Unlike the main list, there is no not-started case: reaching the
                                // full bargain amount offers to buy, and anything less opens the
                                // bargain detail directly.
                                myBargainAdapter.setOnBargainClickListener(new MallMyBargainAdapter.OnBargainClickListener() {
                                    @Override
                                    public void onBargainClick(int position) {
                                        if (AgentSession.requireWeixinBind(MallBargainGoodsListActivity.this)) {
                                            final MallMyBargainGoods goods = myBargainList.get(position);

                                            // 已获取砍价额度>=总砍价额度
                                            if (goods.getAlreadyBargainMoney() >= goods.getBargainMoney()) {
                                                new AlertDialogBuilder(MallBargainGoodsListActivity.this).setMessage("恭喜您已获得最大优惠额度，直接购买吧", true)
                                                        .setPositiveButton("立即购买", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                AgentSession.checkNoviceAndOpenGoods(MallBargainGoodsListActivity.this, getLoadingDialog(),
                                                                        goods.getGoodsId(),
                                                                        false,
                                                                        false, true);
                                                            }
                                                        }).setCancelable(false).show();
                                            } else {
                                                // 进入砍价详情
                                                AgentSession.openBargainDetail(MallBargainGoodsListActivity.this, goods.getBargainId(), false);
                                            }
                                        }
                                    }
                                });

                                // Starts a new counter over the list just bound.
                                startCountdown();
                            }
                        }
                    }
                });
    }

    // 砍价商品购买信息的广播接收
    private BroadcastReceiver buyInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String content = intent.getStringExtra("content");
            LogUtils.info("广播接收到砍价商品购买信息推送:" + content);
            addRollingMessage(content);
        }
    };

    /**
     * 添加滚动消息
     */
    private void addRollingMessage(String message) {
        // The first message makes the ticker visible, and it stays visible after that.
        verticalBannerLayout.setVisibility(View.VISIBLE);

        if (messageList == null) {
            messageList = new ArrayList<>();
        }
        messageList.add(message);
        // The adapter is created once, on the first message, and is then updated with setData
        // using the same growing list.
        if (rollingAdapter == null) {
            rollingAdapter = new DataSetAdapter<String>(messageList) {
                @Override
                protected CharSequence text(String data) {
                    return data;
                }
            };
            rollingTextView.setDataSetAdapter(rollingAdapter);
        } else {
            rollingAdapter.setData(messageList);
        }

        // The ticker only rolls with two or more messages; a single message is shown without
        // rolling.
        if (messageList.size() > 1) {
            rollingTextView.run();
        } else {
            rollingTextView.stop();
        }
    }

    /**
     * 开启倒计时
     */
    private void startCountdown() {
        // Each call starts a new thread running a new runnable.
        countdownTask = new CountdownRunnable();
        new Thread(countdownTask).start();
    }

    /**
     * 停止倒计时
     */
    private void stopCountdown() {
        if (countdownTask != null) {
            countdownTask.setRunning(false);
        }
    }

    private class CountdownRunnable implements Runnable {
        /**
         * Volatile so that a stop requested from the main thread is seen by the countdown loop.
         */
        private volatile boolean running = true;

        private void setRunning(boolean running) {
            this.running = running;
        }

        @Override
        public void run() {
            // Each tick lowers each item's time by 1 until it meets an item below 1, which
            // triggers a reload and ends that tick's pass. Example: times [3, 0, 5] become [2, 0,
            // 5]; the 5 is not lowered on that tick.
            while (running) {
                for (int i = 0; i < myBargainList.size(); i++) {
                    MallMyBargainGoods goods = myBargainList.get(i);
                    long remainingTime = goods.getRemainingTime();
                    if (remainingTime < 1) {
                        // 如果倒计时时间到则刷新
                        loadMyBargainGoods();
                        break;
                    } else {
                        goods.setRemainingTime(remainingTime - 1);
                    }
                }
                // Message 0 is the only case handled by uiHandler.
                uiHandler.sendEmptyMessage(0);
                // The one-second sleep makes each decrement one second of countdown; a stop takes
                // effect at the next loop check.
                SystemClock.sleep(1000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown loop and the ticker and unregisters the receiver before the screen
        // goes away.
        stopCountdown();
        rollingTextView.stop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(buyInfoReceiver);
    }



}
