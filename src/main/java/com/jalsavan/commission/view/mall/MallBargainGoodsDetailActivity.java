/*
 * Shows one bargain campaign, where friends help cut a product's price, and a paged list of other
 * bargain goods beneath it, all in a single XRecyclerViewGif whose header holds the goods name,
 * price, progress bar, countdown and help records. initOther sends three independent requests
 * keyed by bargainId: the detail, the goods list and the help records. Any path that moves to
 * another bargain, whether from the list, from a new self-bargain or from a returned result,
 * reassigns bargainId and calls initOther again. Sharing runs as a chain: the detail reloads with
 * a prompt, the share dialog opens, then loadShareUrl, loadShareContent, a Glide bitmap load and
 * finally shareToPlatform. Buying either hands goodsId back to the calling screen or opens the
 * goods page, depending on isFromGoodsDetail.
 */
package com.jalsavan.commission.view.mall;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.MallGoods;
import com.jalsavan.commission.entity.MallGoodsBargainDetail;
import com.jalsavan.commission.entity.MallGoodsBargainRecord;
import com.jalsavan.commission.entity.MallGoodsBargainShareInfo;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.TimeDiff;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.share.WeChatShare;
import com.jalsavan.commission.view.adapter.GoodsBargainRecordAdapter;
import com.jalsavan.commission.view.adapter.MallBargainGoodsAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Also serves as the click listener for the header views and for the two share choices inside the
 * lazily built share dialog, so onClick dispatches on view ids from both layouts.
 */
public class MallBargainGoodsDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private LinearLayout loadingLayout;
    private XRecyclerViewGif recyclerView;
    private LinearLayout bargainRecordLayout;
    private TextView nameText;
    private TextView priceText;
    private TextView maxBargainText;
    private TextView hourText;
    private TextView minText;
    private TextView secText;
    private TextView bargainNumText;
    private TextView bargainMoneyText;
    private TextView remainText;
    private ProgressBar progressBar;
    private ImageView picImage;
    private TextView shareText;
    private LinearLayout recordMoreLayout;
    private TextView recordMoreText;
    private ImageView recordMoreIcon;
    private RecyclerView bargainRecordRecycler;

    /**
     * Bargain whose detail, help records and share link are requested. It is replaced whenever the
     * user switches to or starts another bargain, and initOther must follow so every part of the
     * screen reloads for the new id.
     */
    private String bargainId;
    /**
     * When true, buying returns the chosen goods to the calling screen through setResult instead
     * of opening a goods page from here.
     */
    private boolean isFromGoodsDetail;

    private MallBargainGoodsAdapter goodsAdapter;
    private List<MallGoods> goodsList;
    private Dialog shareDialog;
    private TextView hasBargainText;

    /**
     * Last successfully parsed detail. It stays null until the first detail response parses, which
     * is why the click handlers check it before use.
     */
    MallGoodsBargainDetail bargainDetail;
    private WeChatShare weChatShare;

    /**
     * At most one countdown runs at a time, because startCountDown cancels the previous timer
     * before creating a new one.
     */
    private BargainCountDownTimer countDownTimer;
    /**
     * Mirrors the last rendered record state; the "more" toggle requests the opposite of this
     * value.
     */
    private boolean isRecordExpanded = false;
    /**
     * 1-based page of the goods list. It is bumped before a load-more request and reset to 1 for a
     * first load or refresh.
     */
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_bargain_goods_detail;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("砍价", true);
        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        recyclerView = (XRecyclerViewGif) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setFootViewTextColor(Color.parseColor("#e7e7e7"));

        // The header is inflated against recyclerView with attachToRoot false so it gets matching
        // layout params, then handed to addHeaderView below instead of being attached directly.
        View view = getLayoutInflater().inflate(R.layout.view_head_mall_bargain_goods_detail,recyclerView,false);
        nameText = (TextView) view.findViewById(R.id.txt_name);
        priceText = (TextView) view.findViewById(R.id.txt_price);
        maxBargainText = (TextView) view.findViewById(R.id.txt_max_bargain);
        hourText = (TextView) view.findViewById(R.id.txt_time_hour);
        minText = (TextView) view.findViewById(R.id.txt_time_min);
        secText = (TextView) view.findViewById(R.id.txt_time_sec);
        bargainNumText = (TextView) view.findViewById(R.id.txt_bargain_num);
        bargainMoneyText = (TextView) view.findViewById(R.id.txt_bargain_money);
        remainText = (TextView) view.findViewById(R.id.txt_bargain_remain);
        shareText = (TextView) view.findViewById(R.id.txt_share);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar_bargain);
        picImage = (ImageView) view.findViewById(R.id.img_pic);

        bargainRecordLayout = (LinearLayout) view.findViewById(R.id.lLayout_bargain_record);
        // Stays hidden until loadBargainRecords receives at least one record.
        bargainRecordLayout.setVisibility(View.GONE);
        recordMoreLayout = (LinearLayout) view.findViewById(R.id.lLayout_record_more);
        // The expand/collapse row appears only when more than one record came back.
        recordMoreLayout.setVisibility(View.GONE);
        recordMoreText = (TextView) view.findViewById(R.id.txt_record_more);
        recordMoreIcon = (ImageView) view.findViewById(R.id.img_record_more);
        bargainRecordRecycler = (RecyclerView) view.findViewById(R.id.recyclerview_bargain_record);
        bargainRecordRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The records list sits inside the outer list's header, so nested scrolling, focus and
        // enabling are turned off to let the outer list own scrolling and keep the header from
        // grabbing focus.
        bargainRecordRecycler.setNestedScrollingEnabled(false);
        bargainRecordRecycler.setFocusable(false);
        bargainRecordRecycler.setEnabled(false);

        recyclerView.addHeaderView(view);
    }

    @Override
    protected void initListener() {
        recordMoreLayout.setOnClickListener(this);
        shareText.setOnClickListener(this);
        maxBargainText.setOnClickListener(this);
        // Pull-to-refresh reloads all three parts, while load-more only appends the next goods
        // page.
        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                // The reload starts 1000 ms after the pull so the refresh animation is visible
                // before requests go out.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // silent is true so the full-screen loading layout stays hidden during a
                        // pull, and autoPrompt is false so no buy or share dialog pops up on
                        // refresh.
                        loadBargainDetail(true, false);
                        loadGoodsList(true, false);
                        // Refreshed records always come back collapsed.
                        loadBargainRecords(false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadGoodsList(false, true);
            }
        });
    }

    @Override
    protected void initData() {
        // May be replaced later by a returned, self-started or switched bargain.
        bargainId = getIntent().getStringExtra("bargainId");
        isFromGoodsDetail = getIntent().getBooleanExtra("isFromGoodsDetail", false);
        // Uses recyclerView, so initView must already have run.
        initGoodsList();
    }

    @Override
    protected void initOther() {
        // The first load shows the loading layout and sets autoPrompt, so a parsed detail
        // immediately offers either the buy dialog (limit reached) or the share dialog.
        loadBargainDetail(false, true);
        loadGoodsList(false, false);
        loadBargainRecords(false);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_share:
                // Sharing reloads the detail silently with autoPrompt, so the share dialog opens
                // only after a successful response and shows the fresh cut amount; the goods list
                // and collapsed records reload alongside it.
                loadBargainDetail(true, true);
                loadGoodsList(false, false);
                loadBargainRecords(false);

                // 设置按钮防连点
                shareText.setEnabled(false);
                shareText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareText.setEnabled(true);
                    }
                }, 1000);
                break;
            // Opens the goods of the current bargain without pre-selecting attributes; nothing
            // happens before the detail has loaded.
            case R.id.txt_max_bargain:
                if (bargainDetail != null) {
                    openGoodsDetail(bargainDetail.getGoodsId(), false);
                }
                break;
            // Click from the share dialog view. The dialog is dismissed first, and the share
            // proceeds only if requireWeixinBind returns true and a detail is loaded.
            case R.id.lLayout_share_friend:
                shareDialog.dismiss();
                if (AgentSession.requireWeixinBind(this)) {
                    if (bargainDetail != null) {
                        // 0：分享给微信好友
                        loadShareUrl(0);
                    }
                }
                break;
            case R.id.lLayout_share_circle:
                shareDialog.dismiss();
                if (AgentSession.requireWeixinBind(this)) {
                    if (bargainDetail != null) {
                        // 1：分享到朋友圈
                        loadShareUrl(1);
                    }
                }
                break;
            // Reloads the records from the server instead of only re-rendering them, asking for
            // the opposite of the current expansion.
            case R.id.lLayout_record_more:
                loadBargainRecords(!isRecordExpanded);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 301 with RESULT_OK, returned data means "continue bargaining" on the
        // returned bargainId and reloads everything; null data means the purchase completed and
        // this screen closes.
        switch (requestCode) {
            case 301: {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // 从商品详情页面返回，继续砍价
                        LogUtils.debug("从商品详情页面返回，继续砍价");
                        bargainId = data.getStringExtra("bargainId");
                        initOther();
                    } else {
                        // 购买成功
                        LogUtils.debug("从商品详情页面返回，购买成功");
                        finish();
                    }
                }
                break;
            }
        }
    }

    /** 初始化商品列表 */
    private void initGoodsList() {
        // The adapter holds this same list instance, so it is changed in place (clear/addAll) and
        // followed by notifyDataSetChanged, never reassigned.
        goodsList = new ArrayList<>();
        goodsAdapter = new MallBargainGoodsAdapter(this, goodsList);
        recyclerView.setAdapter(goodsAdapter);

        goodsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter position counts two rows ahead of the goods, so subtracting 2 maps
                // it to the list index; for example, position 2 maps to goodsList.get(0).
                String goodsId = goodsList.get(position - 2).getId();
                openGoodsDetail(goodsId, false);
            }
        });

        goodsAdapter.setOnBargainClickListener(new MallBargainGoodsAdapter.OnBargainClickListener() {
            @Override
            public void onBargainClick(int position) {
                // Same offset of 2 as in the item click. goods is final because the dialog
                // callbacks below read it later.
                final MallGoods goods = goodsList.get(position - 2);

                // A goods with no bargainId, or with nothing cut yet, is treated as not being
                // bargained, so a new self-bargain starts for it.
                if (ValidateUtils.isBlank(goods.getBargainId()) || goods.getAlreadyBargainMoney() <= 0) {
                    // 不在砍价状态，立即砍价
                    requestSelfBargain(goods.getId());
                } else {
                    // 在砍价状态
                    if (goods.getAlreadyBargainMoney() >= goods.getBargainMoney()) {
                        // 砍价金额已经到达最大限额
                        new AlertDialogBuilder(MallBargainGoodsDetailActivity.this)
                                .setMessage("恭喜您已获得最大优惠额度，直接购买吧", true)
                                .setPositiveButton("立即购买", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // 直接去购买
                                        openGoodsDetail(goods.getId(), true);
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    } else {
                        // Bargain in progress but still below its cap (alreadyBargainMoney less
                        // than bargainMoney), so the user is sent to keep gathering cuts.
                        new AlertDialogBuilder(MallBargainGoodsDetailActivity.this)
                                .setMessage("当前商品正在进行中，快去砍价吧", true)
                                .setPositiveButton("继续砍价", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // If the tapped goods belongs to the bargain already on
                                        // screen, the view scrolls to the header and opens the
                                        // share dialog with the amount currently shown. Otherwise
                                        // the screen switches to that bargain and reloads.
                                        if (bargainId.equals(goods.getBargainId())) {
                                            recyclerView.scrollToPosition(0);
                                            showShareDialog(bargainMoneyText.getText().toString());
                                        } else {
                                            bargainId = goods.getBargainId();
                                            initOther();
                                        }
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    }
                }
            }
        });
    }

    /** 打开商品详情 */
    private void openGoodsDetail(String goodsId, boolean isShowAttr) {
        // Puts goodsId and isShowAttr into the result with RESULT_OK and closes, leaving the
        // purchase to the caller.
        if (isFromGoodsDetail) {
            // 来自商品详情，返回再去购买
            Intent intent = new Intent();
            intent.putExtra("goodsId", goodsId);
            intent.putExtra("isShowAttr", isShowAttr);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Otherwise opens the goods from here through AgentSession, passing the activity's
            // loading dialog.
            AgentSession.checkNoviceAndOpenGoods(this, getLoadingDialog(),
                    goodsId, false, true, isShowAttr);
        }
    }

    /** 获取砍价详情 */
    private void loadBargainDetail(final boolean silent, final boolean autoPrompt) {
        Map<String,String> params = new HashMap<>();
        params.put("bargainId",bargainId);

        HttpUtils.get(this, "砍价详情", ApiUrls.mallH5BargainGoodDetailUrl, params, new StringCallback() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // Silent loads keep the loading layout hidden; it is hidden again once the
                // request completes.
                if (!silent) {
                    // The loading layout is shown only for non-silent loads, but it is hidden on
                    // every success and error below.
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                loadingLayout.setVisibility(View.GONE);
                String body = response.body();
                LogUtils.debug("砍价详情返回结果："+body);
                ResultInfo result = HttpUtils.parseResult(MallBargainGoodsDetailActivity.this, body, false);
                if (result.isOK()) {
                    // When the data does not parse into a detail, none of the header views change
                    // and bargainDetail becomes null.
                    bargainDetail = JsonUtils.fromJson2(result.getData(), MallGoodsBargainDetail.class);
                    if (bargainDetail != null) {
                        nameText.setText(bargainDetail.getGoodsName());
                        Glide.with(MallBargainGoodsDetailActivity.this).load(bargainDetail.getGoodsPic()).into(picImage);
                        priceText.setText("¥"+NumberUtils.format(bargainDetail.getSalePrice(), 2));
                        // The maximum cut is what has been cut plus what remains; for example,
                        // 12.5 cut with 7.5 remaining gives 20, shown with two decimals as 20.00.
                        double bargainMax = bargainDetail.getAlreadyBargainMoney() + bargainDetail.getSurplus();
                        maxBargainText.setText("最大可砍金额" + NumberUtils.format(bargainMax, 2) + "元");
                        bargainNumText.setText("已有"+bargainDetail.getAlreadyBargainNum()+"人帮助砍掉");
                        bargainMoneyText.setText(NumberUtils.format(bargainDetail.getAlreadyBargainMoney(), 2) + "元");
                        remainText.setText(NumberUtils.format(bargainDetail.getSurplus(), 2) + "元");
                        // The progress bar takes the maximum and the current cut after
                        // NumberUtils.toInt, so it tracks amounts as that whole-number conversion
                        // gives them.
                        progressBar.setMax(NumberUtils.toInt(bargainMax));
                        progressBar.setProgress(NumberUtils.toInt(bargainDetail.getAlreadyBargainMoney()));

                        // 启动定时器
                        startCountDown(bargainDetail.getRemainingTime()*1000L);

                        if (autoPrompt) {
                            // The cap is reached once the cut amount is at least bargainMoney. The
                            // dialog then cannot be cancelled and only offers buying, with
                            // attributes shown.
                            if (bargainDetail.getAlreadyBargainMoney() >= bargainDetail.getBargainMoney()) {
                                // 砍价金额已经到达最大限额
                                new AlertDialogBuilder(MallBargainGoodsDetailActivity.this)
                                        .setMessage("恭喜您已获得最大优惠额度，直接购买吧", true)
                                        .setPositiveButton("立即购买", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // 直接去购买
                                                openGoodsDetail(bargainDetail.getGoodsId(), true);
                                            }
                                        })
                                        .setCancelable(false)
                                        .show();
                            } else {
                                // 分享好友帮助砍价
                                showShareDialog(bargainMoneyText.getText().toString());
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                loadingLayout.setVisibility(View.GONE);
            }

        });
    }

    /** 加载砍价商品列表 */
    private void loadGoodsList(boolean refresh, final boolean loadMore) {
        // Without a network, both the refresh and load-more indicators are ended so neither
        // spinner hangs. pageNum is left unchanged because no request was sent.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "无网络连接");
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // Load-more moves to the next page, for example from 3 to 4, and a failed request below
        // steps it back to 3. A first load or refresh restarts at page 1 and clears the no-more
        // flag so load-more works again.
        if (loadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }

        Map<String,String> params = new HashMap<>();
        params.put("pageNum",String.valueOf(pageNum));
        // 50 goods per page.
        params.put("pageSize",String.valueOf(50));

        HttpUtils.get(this, "砍价商品列表", ApiUrls.mallH5BargainGoodsListUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Both indicators end on any response, because the same callback serves both
                // refresh and load-more.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                String body = response.body();
                LogUtils.debug("砍价商品列表返回结果："+body);
                ResultInfo result = HttpUtils.parseResult(MallBargainGoodsDetailActivity.this, body, false);
                if (result.isOK()) {
                    JSONObject jsonObject = JsonUtils.parseJsonObject(result.getData());
                    if (jsonObject != null) {
                        // The goods array is read from the "list" field of the data object.
                        List<MallGoods> orders = JsonUtils.fromJsonArray(jsonObject.optString("list"), MallGoods[].class);
                        // A first load or refresh replaces the list only when the page is
                        // non-empty, so an empty response keeps the goods already shown.
                        if (!loadMore) {
                            if (!ValidateUtils.isListEmpty(orders)) {
                                goodsList.clear();
                                goodsList.addAll(orders);
                                goodsAdapter.notifyDataSetChanged();
                                recyclerView.scrollToPosition(0);
                            }
                        } else {
                            if (!ValidateUtils.isListEmpty(orders)) {
                                goodsList.addAll(orders);
                                goodsAdapter.notifyDataSetChanged();
                            } else {
                                // An empty load-more page marks the end of the list so the footer
                                // stops asking for more.
                                recyclerView.setNoMore(true);
                            }
                        }
                    }
                } else if (loadMore) {
                    // A response that does not parse as OK rolls back the page bump so the same
                    // page is requested next time.
                    pageNum--;
                }
            }

            @Override
            public void onError(Response<String> response) {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (loadMore) {
                    pageNum--;
                }
            }
        });
    }

    /** 获取砍价记录 */
    private void loadBargainRecords(final boolean expanded) {
        Map<String,String> params = new HashMap<>();
        // Always requests the first 15 records. Expanding shows all of them, while collapsing
        // trims to one on the client.
        params.put("pageNum","1");
        params.put("pageSize","15");
        params.put("bargainId",bargainId);
        HttpUtils.get(this, "砍价记录列表", ApiUrls.mallH5BargainHelpCutListUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtils.debug("砍价记录列表返回结果："+body);
                ResultInfo result = HttpUtils.parseResult(MallBargainGoodsDetailActivity.this, body, false);
                if (result.isOK()) {
                    JSONObject jsonObject = JsonUtils.parseJsonObject(result.getData());
                    if (jsonObject != null) {
                        List<MallGoodsBargainRecord> bargainRecords = JsonUtils.fromJsonArray(jsonObject.optString("list"), MallGoodsBargainRecord[].class);
                        if (ValidateUtils.isListEmpty(bargainRecords)) {
                            bargainRecordLayout.setVisibility(View.GONE);
                        } else {
                            bargainRecordLayout.setVisibility(View.VISIBLE);
                            // A single record needs no toggle, so the "more" row is hidden and the
                            // record is shown as is.
                            if (bargainRecords.size() <= 1) {
                                recordMoreLayout.setVisibility(View.GONE);
                            } else {
                                recordMoreLayout.setVisibility(View.VISIBLE);
                                if (expanded) {
                                    isRecordExpanded = true;
                                    recordMoreText.setText("收起");
                                    recordMoreIcon.setBackgroundResource(R.drawable.arro_11);
                                } else {
                                    // The collapsed view keeps only the first record, and
                                    // isRecordExpanded is updated so the next tap asks for the
                                    // expanded list.
                                    bargainRecords = bargainRecords.subList(0, 1);
                                    isRecordExpanded = false;
                                    recordMoreText.setText("查看更多");
                                    recordMoreIcon.setBackgroundResource(R.drawable.arro_10);
                                }
                            }
                            // A new adapter is set on each load instead of updating an existing
                            // one.
                            bargainRecordRecycler.setAdapter(new GoodsBargainRecordAdapter(MallBargainGoodsDetailActivity.this, bargainRecords));
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts a bargain on the given goods for the current user with a blocking loading dialog. The
     * screen switches to the new bargain only when the reply carries a non-blank bargainId and a
     * positive cut amount, and initOther then auto-prompts the share or buy dialog for it.
     */
    private void requestSelfBargain(String goodsId) {
        Map<String,String> params = new HashMap<>();
        params.put("goodsId",goodsId);
        HttpUtils.post(this, "商品砍价", ApiUrls.mallH5BargainSelfCutUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String body = response.body();
                LogUtils.error("商品砍价返回结果："+body);
                ResultInfo result = HttpUtils.parseResult(MallBargainGoodsDetailActivity.this, body, false);
                if (!result.isOK()) {
                    // A failed result is shown to the user with "砍价失败" as the fallback message.
                    HttpUtils.showError(MallBargainGoodsDetailActivity.this, result.getErrorMsg(), "砍价失败");
                } else {
                    JSONObject jsonObject = JsonUtils.parseJsonObject(result.getData());
                    if (jsonObject != null) {
                        String newBargainId = jsonObject.optString("bargainId","");
                        double bargainMoney = jsonObject.optDouble("bargainMoney",0);

                        if (!ValidateUtils.isBlank(newBargainId) && bargainMoney > 0) {
                            bargainId = newBargainId;
                            initOther(); // 重新刷新界面
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * The dialog is built once and reused. hasBargainText is kept so each call only updates the
     * amount before showing it.
     */
    private void showShareDialog(String money) {
        if (shareDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_mall_goods_bargain_share, null);
            hasBargainText = (TextView) view.findViewById(R.id.txt_has_bargain);
            LinearLayout share1 = (LinearLayout) view.findViewById(R.id.lLayout_share_friend);
            LinearLayout share2 = (LinearLayout) view.findViewById(R.id.lLayout_share_circle);
            // Both share choices route back to this activity's onClick by their view ids.
            share1.setOnClickListener(this);
            share2.setOnClickListener(this);

            shareDialog = DialogHelper.createDialog(this, view, 0, 0);
        }

        hasBargainText.setText(money);
        shareDialog.show();
    }

    /**
     * First step of sharing: fetches the base share address from configuration and keeps the
     * loading dialog up until loadShareContent finishes. Every failure path here dismisses the
     * dialog itself, so it never stays open.
     */
    private void loadShareUrl(final int typeId) {
        // 首先获取分享基础地址
        Map<String,String> params = new HashMap<>();
        params.put("key", "polystone.share.url");
        HttpUtils.get(this, "二维码分享地址", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // 显示对话框
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtils.error("二维码分享地址返回结果："+body);
                ResultInfo result = HttpUtils.parseResult(MallBargainGoodsDetailActivity.this, body, false);
                if (!result.isOK()) {
                    dismissLoadingDialog();
                } else {
                    String shareContent = result.getData();
                    if (!ValidateUtils.isBlank(shareContent)) {
                        // The share link is the base value followed by the agent's phone and the
                        // fixed model and bargainId parameters for the current bargain.
                        shareContent += AgentSession.getAgentPhone(MallBargainGoodsDetailActivity.this) + "&model=4&bargainId="+bargainId;
                        LogUtils.debug("分享地址：" + shareContent);

                        // Loading continues into the second request, which dismisses the dialog.
                        loadShareContent(typeId, shareContent);
                    } else {
                        dismissLoadingDialog();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Second step of sharing: fetches the list of share texts from configuration and picks one at
     * random. The goods picture is then loaded as a Bitmap to use as the share thumbnail.
     */
    private void loadShareContent(final int typeId, final String shareUrl) {
        // 砍价分享信息（随机取一条）
        Map<String,String> params = new HashMap<>();
        params.put("key", "shop.bargain.share.desc");
        HttpUtils.get(this, "砍价分享信息", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The loading dialog closes as soon as this reply arrives, before the picture
                // load, which runs without a visible loading state.
                dismissLoadingDialog();

                String body = response.body();
                LogUtils.error("砍价分享信息返回结果："+body);
                ResultInfo result = HttpUtils.parseResult(MallBargainGoodsDetailActivity.this, body, false);
                if (result.isOK()) {
                    List<MallGoodsBargainShareInfo> infos = JsonUtils.fromJsonArray(result.getData(), MallGoodsBargainShareInfo[].class);
                    if (!ValidateUtils.isListEmpty(infos)) {
                        // 随机取一条分享记录
                        Collections.shuffle(infos);
                        final MallGoodsBargainShareInfo info = infos.get(0);

                        // 根据商品获取分享图片
                        Glide.with(MallBargainGoodsDetailActivity.this).load(bargainDetail.getGoodsPic())
                                .asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                shareToPlatform(typeId, shareUrl, info.getTitle(), info.getContent(), resource);
                            }
                        });
                    }

                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * WeChatShare is created once and reused, with callbacks that toast success, cancel or
     * failure. typeId is passed through unchanged: 0 shares to a friend and 1 to the timeline, as
     * set in onClick.
     */
    final void shareToPlatform(int typeId, String shareUrl, String shareTitle, String shareContent, Bitmap image) {
        if (weChatShare == null) {
            weChatShare = new WeChatShare(this);
            weChatShare.setCallback(new WeChatShare.ShareCallback() {
                @Override
                public void onSuccess(int typeId) {
                    ToastUtils.show(MallBargainGoodsDetailActivity.this, "分享成功");
                }

                @Override
                public void onCancel(int typeId) {
                    ToastUtils.show(MallBargainGoodsDetailActivity.this, "取消分享");
                }

                @Override
                public void onFailure(int typeId) {
                    ToastUtils.show(MallBargainGoodsDetailActivity.this, "分享失败");
                }
            });
        }
        weChatShare.shareWebpage(shareUrl, shareTitle, shareContent, image, typeId);
    }

    /**
     * Replaces any running countdown and ticks once per second. A non-positive duration shows
     * zeros right away instead of starting a timer.
     */
    private void startCountDown(long millis) {
        cancelCountDown();
        if (millis > 0) {
            countDownTimer = new BargainCountDownTimer(millis, 1000);
            countDownTimer.start();
        } else {
            hourText.setText("00");
            minText.setText("00");
            secText.setText("00");
        }
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Cancels the timer so its ticks stop writing to the views once the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelCountDown();
    }

    /**
     * An inner, non-static class so its callbacks can write to the activity's hour, minute and
     * second views.
     */
    private class BargainCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数
         *                          <p/>
         *                          例如 millisInFuture=1000 表示1秒
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick
         *                          <p/>
         *                          例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
         */
        private BargainCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // l is the milliseconds left; DateUtils.getTimeDiff turns it into the hour, minute
            // and second strings shown.
            TimeDiff td = DateUtils.getTimeDiff(l);

            // TimeDiff already supplies the strings for each field, so they are set directly.
            hourText.setText(td.getHour());
            minText.setText(td.getMin());
            secText.setText(td.getSec());
        }

        @Override
        public void onFinish() {
            // Shows zeros when time runs out, matching what startCountDown shows for an already
            // expired bargain.
            hourText.setText("00");
            minText.setText("00");
            secText.setText("00");
        }
    }
}
