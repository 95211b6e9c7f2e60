/*
 * Runs the app's home screen: it builds the views, wires click and touch handlers, then fills each
 * panel from its own HTTP post, and each callback updates only its own views. initData loads the
 * menu grid from preferences. initOther fetches headlines and banners, then starts a startup
 * chain: update check, then popup advert, then notification-permission prompt, where each step
 * runs only when the one before it did not take over. onResume reloads the login-gated panels and
 * restarts banner auto-scroll, and onPause stops it. A draggable customer-service button and a
 * local broadcast that shows a toast only while resumed share this activity's state.
 */
package com.jalsavan.commission.view.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.GifRefreshLayout;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.cusview.viewpager.ShufflingViewPager;
import com.jalsavan.commission.cusview.viewpager.transformer.ScalePageTransformer;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.Acti;
import com.jalsavan.commission.entity.Advert;
import com.jalsavan.commission.entity.ApkUpdate;
import com.jalsavan.commission.entity.Headline;
import com.jalsavan.commission.entity.HomeBanner;
import com.jalsavan.commission.entity.HomeMenu;
import com.jalsavan.commission.entity.MessagUnread;
import com.jalsavan.commission.entity.ProfitToday;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.BitmapUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.SpUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.WebPageLauncher;
import com.jalsavan.commission.view.UpdateActivity;
import com.jalsavan.commission.view.adapter.ActiBannerPagerAdapter;
import com.jalsavan.commission.view.adapter.HeadlineBannerAdapter;
import com.jalsavan.commission.view.adapter.HomeBannerPagerAdapter;
import com.jalsavan.commission.view.adapter.HomeMenuAdapter;
import com.jalsavan.commission.view.acti.ActiRewardListActivity;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.business.kadai.LoanProductActivity;
import com.jalsavan.commission.view.business.payment.fpos.FposDescActivity;
import com.jalsavan.commission.view.business.payment.nocard.NocardDescActivity;
import com.jalsavan.commission.view.business.payment.scode.ScodeActivity;
import com.jalsavan.commission.view.business.payment.sdb.TerminalApplyActivity;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.jalsavan.commission.view.home.invite.InviteFriendActivity;
import com.jalsavan.commission.view.mall.MallTabActivity;
import com.jalsavan.commission.view.profit.ProfitTodayActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.taobao.library.VerticalBannerView;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.LinePageIndicator;
import com.viewpagerindicator.LinePageIndicatorLoop;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * description: 首页
 */
public class HomeActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Pager used only when loadHomeData receives more than two banners; showLoopBanner gives it an
     * adapter built with the looping flag.
     */
    private ShufflingViewPager loopBannerPager;
    /**
     * Single indicator shared by both banner pagers; showBanner or showLoopBanner attaches it to
     * whichever pager was chosen for the current banner list.
     */
    private LinePageIndicatorLoop bannerIndicatorLoop;
    private GifRefreshLayout refreshLayout;//刷新布局
    /**
     * Pager used for one or two banners; its adapter is built with the looping flag set to false.
     */
    private ShufflingViewPager bannerPager;//Banner滚动viewPager
    private RecyclerView menuRecycler;
    /**
     * Replaced on every loadHomeData; both single-touch listeners read it at tap time, so a tap
     * always indexes the latest list.
     */
    private List<HomeBanner> bannerList;//Banner集合
    /**
     * Last adapter created, for whichever pager is active; updateBannerAutoScroll uses its
     * getCount() to decide which pager to start or stop.
     */
    private HomeBannerPagerAdapter bannerAdapter;//Banner滚动适配器
    /**
     * Floating button that FloatingButtonTouchListener moves by calling layout() directly, rather
     * than through layout params.
     */
    private FrameLayout customerServiceLayout;
    /**
     * Set once a move inside the button has repositioned it; ACTION_UP snaps the button to an edge
     * only when this is true.
     */
    private boolean touchDragging = false;
    /**
     * True while the current gesture began inside the button's bounds; only then do moves drag it.
     * A second finger or ACTION_UP clears it.
     */
    private boolean touchInside = false;
    /**
     * Down point of the current gesture; ACTION_UP compares against it to treat a movement under 5
     * px as a tap.
     */
    private PointF touchStart = new PointF();
    private RelativeLayout rootLayout;
    /**
     * Always ends with the fixed entry whose id is -1, both after initMenu and after a
     * menu-settings result.
     */
    private List<HomeMenu> menuList;//首页菜单
    private HomeMenuAdapter menuAdapter;
    private RelativeLayout messageLayout;
    private TextView unreceiveProfitText;
    private LinearLayout unreceiveProfitLayout;
    private RelativeLayout actiBannerLayout;
    private TextView actiRewardMoneyText;
    private TextView actiRewardNumText;
    private LinearLayout actiRewardLayout;
    private ViewPager actiBannerPager;
    private LinePageIndicator actiBannerIndicator;
    private TextView intentionPartnerCountText;
    private ImageView messageDotImage;
    private ImageView mallVipImage;
    private ImageView creditLoanImage;
    private ImageView nocardImage;
    private ImageView terminalApplyImage;
    private ImageView fposApplyImage;
    private ImageView scodeImage;
    private TextView profitTodayText;
    private RelativeLayout topNoticeLayout;
    private TextView topNoticeText;
    private RelativeLayout headlineLayout;
    private List<Headline> headlineList;
    private VerticalBannerView headlineBanner;
    private HeadlineBannerAdapter headlineAdapter;
    private LinearLayout profitTodayLayout;
    private LinearLayout intentionPartnerLayout;
    private LinearLayout informationLayout;
    /**
     * Mirrors onResume/onPause; the notice receiver reads it to decide whether to show its toast.
     */
    private boolean isResumed = false;
    private ImageView inviteFriendImage;
    private LinearLayout inviteFriendLayout;

    /**
     * Last page the activity-banner pager selected; it survives reloads and is clamped to the new
     * list size in loadActiBanners.
     */
    private int actiPageIndex = 0;
    /**
     * Kept so loadActiBanners can remove the previous listener before adding a new one, which
     * keeps exactly one attached across repeated resumes.
     */
    private ViewPager.OnPageChangeListener actiPageChangeListener;
    /**
     * Registered in initData under the action "homeNoticeReceiver" and unregistered in onDestroy;
     * it reads the "content" string extra from each broadcast.
     */
    private BroadcastReceiver homeNoticeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String content = intent.getStringExtra("content");
            LogUtils.info("广播接收到首页推送:" + content);
            // Notices that arrive while paused are only logged and then dropped; they are not
            // queued for a later resume.
            if (isResumed) {
                LogUtils.info("首页在激活状态，显示推送Toast");
                showHomeNoticeToast(content);
            } else {
                LogUtils.info("首页不在激活状态，不显示推送Toast");
            }
        }
    };

    /**
     * Adds this activity to the shared activityStack held by AgentSession before any views are
     * built.
     */
    @Override
    protected void preInit() {
        AgentSession.activityStack.add(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    /**
     * Looks up every view into fields that initListener, initMenu and the loaders use later, and
     * hides the login-dependent badges and panels until their loaders report positive values.
     */
    @Override
    protected void initView() {
        // Sets the status-bar colours from the theme-black and white resources; the meaning of the
        // final true flag is defined in the base class.
        setStatusBarColor(ContextCompat.getColor(HomeActivity.this, R.color.common_theme_black), ContextCompat.getColor(HomeActivity.this, R.color.white), true);
        //轮播指示器
        bannerIndicatorLoop = (LinePageIndicatorLoop) findViewById(R.id.linePageIndicator_banner);
        //头条
        headlineBanner = (VerticalBannerView) findViewById(R.id.verticalBannerView);
        //可移动客服
        customerServiceLayout = (FrameLayout) findViewById(R.id.fLayout_cus);
        //头条布局
        headlineLayout = (RelativeLayout) findViewById(R.id.rLayout_headline);
        //top通知
        topNoticeLayout = (RelativeLayout) findViewById(R.id.rLayout_top_notice);
        topNoticeText = (TextView) findViewById(R.id.txt_top_notice);
        //刷新
        refreshLayout = (GifRefreshLayout) findViewById(R.id.gRefresh);
        rootLayout = (RelativeLayout) findViewById(R.id.rLayout_root);
        creditLoanImage = (ImageView) findViewById(R.id.img_to_credit_loan);
        terminalApplyImage = (ImageView) findViewById(R.id.img_to_terminal_apply);
        fposApplyImage = (ImageView) findViewById(R.id.img_to_fpos_apply);
        inviteFriendImage = (ImageView) findViewById(R.id.img_invite_friend);
        inviteFriendLayout = (LinearLayout) findViewById(R.id.lLayout_to_invite_friend);
        intentionPartnerLayout = (LinearLayout) findViewById(R.id.lLayout_to_intention_partner);
        profitTodayLayout = (LinearLayout) findViewById(R.id.lLayout_to_profit_today);
        informationLayout = (LinearLayout) findViewById(R.id.lLayout_to_information);
        mallVipImage = (ImageView) findViewById(R.id.img_to_mall_vip);
        nocardImage = (ImageView) findViewById(R.id.img_to_nocard);
        scodeImage = (ImageView) findViewById(R.id.img_to_scode);
        messageLayout = (RelativeLayout) findViewById(R.id.rLayout_message);
        unreceiveProfitText = (TextView) findViewById(R.id.txt_unreceive_profit);
        actiRewardMoneyText = (TextView) findViewById(R.id.txt_acti_reward_money);
        actiRewardNumText = (TextView) findViewById(R.id.txt_acti_reward_num);
        actiBannerPager = (ViewPager) findViewById(R.id.viewpager_acti_banner);
        actiBannerIndicator = (LinePageIndicator) findViewById(R.id.linePageIndicator_acti_banner);
        intentionPartnerCountText = (TextView) findViewById(R.id.txt_intention_partner_new_count);
        // Hidden here; loadIntentionPartnerCount shows it only when the server returns "1".
        intentionPartnerCountText.setVisibility(View.GONE);
        messageDotImage = (ImageView) findViewById(R.id.img_message_dot);
        // Hidden here; loadUnreadMessages shows it when an unread message of a type other than 4
        // exists.
        messageDotImage.setVisibility(View.GONE);
        unreceiveProfitLayout = (LinearLayout) findViewById(R.id.lLayout_unreceive_profit);
        // Hidden here; loadProfitToReceive shows it only for a positive pending total.
        unreceiveProfitLayout.setVisibility(View.GONE);
        actiBannerLayout = (RelativeLayout) findViewById(R.id.rLayout_acti_banner);
        // Hidden here; loadActiBanners shows it when the activity list is not empty.
        actiBannerLayout.setVisibility(View.GONE);
        profitTodayText = (TextView) findViewById(R.id.txt_profit_today);
        // Hidden here; loadTodayProfit shows it only when today's total is above zero.
        profitTodayText.setVisibility(View.GONE);
        actiRewardLayout = (LinearLayout) findViewById(R.id.lLayout_acti_reward);
        // Hidden here; loadActiReward shows it only when the unclaimed amount is above zero.
        actiRewardLayout.setVisibility(View.GONE);

        //邀请好友热点动画
        ImageView inviteFriendHotImage = (ImageView) findViewById(R.id.img_invite_friend_hot);
        // The view's background must be an animation-list drawable, or this cast throws and
        // initView stops.
        AnimationDrawable inviteFriendDrawable = (AnimationDrawable) inviteFriendHotImage.getBackground();
        inviteFriendDrawable.start();

        //适用不超过两张的Banner
        bannerPager = (ShufflingViewPager) findViewById(R.id.viewpager_banner);
        // A 13 dp page margin together with a 0.9 scale transformer leaves neighbouring banners
        // partly visible and slightly shrunk on either side of the current one.
        bannerPager.setPageMargin(NetworkUtils.dp2px(HomeActivity.this, 13));
        bannerPager.setPageTransformer(true, new ScalePageTransformer(0.9f));
        // Keeps two pages on each side alive, so a two-banner list never has to recreate a page
        // while swiping.
        bannerPager.setOffscreenPageLimit(2);

        //适用多张轮播Banner
        loopBannerPager = (ShufflingViewPager) findViewById(R.id.viewpager_banner_loop);
        // Uses the same margin, scale and offscreen limit as bannerPager, so the page looks the
        // same whichever pager is showing.
        loopBannerPager.setPageMargin(NetworkUtils.dp2px(HomeActivity.this, 13));
        loopBannerPager.setPageTransformer(true, new ScalePageTransformer(0.9f));
        loopBannerPager.setOffscreenPageLimit(2);

        //menu
        menuRecycler = (RecyclerView) findViewById(R.id.recyclerview_menu);
        // Four columns per row; the three default entries plus the fixed management entry fill
        // exactly one row.
        GridLayoutManager manager = new GridLayoutManager(HomeActivity.this, 4);
        menuRecycler.setLayoutManager(manager);
        // Turns off the grid's own nested scrolling so it moves with the surrounding scroll
        // container instead of scrolling separately.
        menuRecycler.setNestedScrollingEnabled(false);
    }

    /**
     * Routes the image and layout clicks through onClick. The root layout and the floating button
     * share one drag listener, and the refresh layout reloads the home data.
     */
    @Override
    protected void initListener() {
        headlineLayout.setOnClickListener(this);
        creditLoanImage.setOnClickListener(this);
        terminalApplyImage.setOnClickListener(this);
        inviteFriendImage.setOnClickListener(this);
        inviteFriendLayout.setOnClickListener(this);
        intentionPartnerLayout.setOnClickListener(this);
        profitTodayLayout.setOnClickListener(this);
        informationLayout.setOnClickListener(this);
        mallVipImage.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        unreceiveProfitLayout.setOnClickListener(this);
        nocardImage.setOnClickListener(this);
        fposApplyImage.setOnClickListener(this);
        scodeImage.setOnClickListener(this);

        //手指移动
        final FloatingButtonTouchListener floatingListener = new FloatingButtonTouchListener();
        // The root gets the drag listener directly, so gestures that start on bare root area reach
        // it in root coordinates.
        rootLayout.setOnTouchListener(floatingListener);
        // The scrolling page under the button would take its touches before the root sees them,
        // so the button hands them to the same listener in root coordinates.
        customerServiceLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Works on a copy so that the button's own event stays unchanged. Adding the
                // button's left and top turns button-local coordinates into root ones: a touch at
                // (10,20) on a button at left 300, top 500 becomes (310,520). The copy is recycled
                // once the listener returns.
                MotionEvent rootEvent = MotionEvent.obtain(event);
                rootEvent.offsetLocation(v.getLeft(), v.getTop());
                boolean handled = floatingListener.onTouch(rootLayout, rootEvent);
                rootEvent.recycle();
                return handled;
            }
        });
        //刷新监听
        refreshLayout.setRefreshListener(new OnRefreshListener() {
            // Ends the refresh spinner after a fixed 1500 ms whether or not the request has
            // finished; loadHomeData runs alongside and updates the views whenever its response
            // arrives.
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //延时结束刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //刷新结束
                        HomeActivity.this.refreshLayout.finishRefreshing();
                    }
                }, 1500);

                // Refreshes only headlines and banners; the panels reloaded in onResume are not
                // fetched again on pull-to-refresh.
                loadHomeData();
            }
        });
    }

    /**
     * Registers the notice receiver for the "homeNoticeReceiver" action, which senders must match
     * exactly, then builds the menu grid from preferences.
     */
    @Override
    protected void initData() {
        //通知推送广播
        LocalBroadcastManager.getInstance(this).registerReceiver(homeNoticeReceiver, new IntentFilter("homeNoticeReceiver"));
        //菜单
        initMenu();
    }

    /**
     * Loads the home data and starts the update-check chain; checkAppUpdate leads on to the advert
     * popup and then the notification prompt.
     */
    @Override
    protected void initOther() {
        //展示数据
        loadHomeData();

        //检查软件更新
        checkAppUpdate();
    }

    @Override
    public void onClick(View v) {
        // Each case tracks its analytics event whether or not the login or other requirement check
        // lets navigation happen. The information and headline entries need no login.
        switch (v.getId()) {
            case R.id.lLayout_unreceive_profit://待领收益
                if (AgentSession.requireLogin(HomeActivity.this)) {
                    startActivity(new Intent(HomeActivity.this, UnreceiveProfitListActivity.class));
                }
                break;
            case R.id.rLayout_message://消息中心
                if (AgentSession.requireLogin(HomeActivity.this)) {
                    startActivity(new Intent(HomeActivity.this, MessageActivity.class));
                }
                break;
            case R.id.lLayout_to_profit_today://今日分润
                if (AgentSession.requireLogin(HomeActivity.this)) {
                    startActivity(new Intent(HomeActivity.this, ProfitTodayActivity.class));
                }
                // The event is tracked even when requireLogin blocked navigation.
                MobclickAgent.onEvent(HomeActivity.this, "count4", "今日分润按钮");
                break;
            case R.id.lLayout_to_intention_partner://意向伙伴
                if (AgentSession.requireLogin(HomeActivity.this)) {
                    startActivity(new Intent(HomeActivity.this, IntentionPartnerActivity.class));
                }
                MobclickAgent.onEvent(HomeActivity.this, "count3", "意向伙伴按钮");
                break;
            case R.id.lLayout_to_invite_friend://邀请好友
                // The Weixin-binding check runs only after requireLogin passes, because && stops
                // evaluating at the first false.
                if (AgentSession.requireLogin(HomeActivity.this) && AgentSession.requireWeixinBind(HomeActivity.this)) {
                    startActivity(new Intent(HomeActivity.this, InviteFriendActivity.class));
                }
                MobclickAgent.onEvent(HomeActivity.this, "count2", "邀请好友按钮");
                break;
            case R.id.lLayout_to_information://商学院
                startActivity(new Intent(HomeActivity.this, InformationActivity.class));
                MobclickAgent.onEvent(HomeActivity.this, "count5", "商学院按钮");
                break;
            case R.id.rLayout_headline://头条
                startActivity(new Intent(HomeActivity.this, HeadlineListActivity.class));
                break;
            case R.id.img_to_mall_vip://商城
                if (AgentSession.requireLogin(HomeActivity.this)) {
                    Intent intent = new Intent(HomeActivity.this, MallTabActivity.class);
                    // The isVipTag extra is read by MallTabActivity to decide which tab or mode to
                    // open.
                    intent.putExtra("isVipTag", true);
                    startActivity(intent);
                }
                MobclickAgent.onEvent(HomeActivity.this, "count6", "示例商城小Banner");
                break;
            case R.id.img_to_nocard://无卡
                if (AgentSession.requireLogin(HomeActivity.this)) {
                    // For an agent that passes isZhongduanAgent, the nocard entry hands off to
                    // checkNocardAgent with the loading dialog; every other logged-in user gets
                    // the description page instead.
                    if (AgentSession.isZhongduanAgent(HomeActivity.this)) {
                        AgentSession.checkNocardAgent(HomeActivity.this, getLoadingDialog());
                    } else {
                        startActivity(new Intent(HomeActivity.this, NocardDescActivity.class));
                    }
                }
                MobclickAgent.onEvent(HomeActivity.this, "count7", "小微通推广码小Banner");
                break;
            case R.id.img_to_terminal_apply://闪电宝申领
                // Both checks must pass before TerminalApplyActivity opens; requireZhongduanApply
                // is skipped when the user is not logged in.
                if (AgentSession.requireLogin(HomeActivity.this) && AgentSession.requireZhongduanApply(HomeActivity.this)) {
                    startActivity(new Intent(HomeActivity.this, TerminalApplyActivity.class));
                }
                MobclickAgent.onEvent(HomeActivity.this, "count8", "闪电宝申领小Banner");
                break;
            case R.id.img_to_credit_loan://卡贷首推
                if (AgentSession.requireLogin(HomeActivity.this) && AgentSession.requireDaikuanApply(HomeActivity.this)) {
                    Intent intent = new Intent(HomeActivity.this, LoanProductActivity.class);
                    // Passes salesModel 1 to the loan product screen, which reads this extra.
                    intent.putExtra("salesModel", 1);
                    startActivity(intent);
                }
                MobclickAgent.onEvent(HomeActivity.this, "count9", "卡贷首推小Banner");
                break;
            case R.id.img_to_fpos_apply://闪POS申领
                if (AgentSession.requireLogin(HomeActivity.this)) {
                    // Only agents for whom isZhongduanAgent is true reach the FPOS description;
                    // other agents see the apply-for-payment dialog.
                    if (AgentSession.isZhongduanAgent(HomeActivity.this)) {
                        startActivity(new Intent(HomeActivity.this, FposDescActivity.class));
                    } else {
                        AgentSession.showApplyPaymentDialog(HomeActivity.this);
                    }
                }
                MobclickAgent.onEvent(HomeActivity.this, "count10", "闪POS申领小Banner");
                break;
            case R.id.img_to_scode://超级码
                if (AgentSession.requireLogin(HomeActivity.this)) {
                    // Uses the same split as the FPOS entry: agents for whom isZhongduanAgent is
                    // true open ScodeActivity, and the rest get the apply dialog.
                    if (AgentSession.isZhongduanAgent(HomeActivity.this)) {
                        startActivity(new Intent(HomeActivity.this, ScodeActivity.class));
                    } else {
                        AgentSession.showApplyPaymentDialog(HomeActivity.this);
                    }
                }
                MobclickAgent.onEvent(HomeActivity.this, "count11", "超级码小Banner");
                break;
            // Opens the same screen under the same checks as the invite layout, but records the
            // separate count12 event.
            case R.id.img_invite_friend://邀请好友banner
                if (AgentSession.requireLogin(HomeActivity.this) && AgentSession.requireWeixinBind(HomeActivity.this)) {
                    startActivity(new Intent(HomeActivity.this, InviteFriendActivity.class));
                }
                MobclickAgent.onEvent(HomeActivity.this, "count12", "邀请好友注册大Banner");
                break;
            default:
                break;
        }
    }

    /**
     * 初始化菜单列表
     */
    private void initMenu() {
        // The "home_menu_json" preference has three states. "" means nothing has been saved yet,
        // so three default entries are shown and written back. "empty" means the user kept no
        // entries. Any other value is parsed as a HomeMenu JSON array.
        String homeMenuJson = (String) SpUtils.get(HomeActivity.this, "home_menu_json", "");
        LogUtils.info("homeMenuJson:" + homeMenuJson);
        menuList = new ArrayList<>();

        //首次展示默认菜单
        if ("".equals(homeMenuJson)) {
            // Defaults use ids 7, 5 and 8 with matching icon names; handleMenuAction receives
            // these ids when they are tapped.
            menuList.add(new HomeMenu("今日分润", 7, "model_ic_7"));
            menuList.add(new HomeMenu("邀请好友", 5, "model_ic_5"));
            menuList.add(new HomeMenu("总佣金", 8, "model_ic_8"));
            // The defaults are serialized before the management entry is appended, so the stored
            // JSON never contains the id -1 entry.
            String saveJson = JsonUtils.toJson2(menuList);
            LogUtils.info("saveJson:" + saveJson);
            SpUtils.put(this, "home_menu_json", saveJson);
        } else if (!"empty".equals(homeMenuJson)) {
            menuList = JsonUtils.fromJsonArray(homeMenuJson, HomeMenu[].class);
        }

        //管理固定展示
        menuList.add(new HomeMenu("管理", -1, "model_ic_0"));
        // The adapter is given menuList as built here, including the trailing management entry.
        menuAdapter = new HomeMenuAdapter(HomeActivity.this, menuList, false);
        menuRecycler.setAdapter(menuAdapter);
        menuAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LogUtils.info("homeMenulListAdapter.onItemClick:" + menuList.get(position).getName());
                // Reads menuList at click time, so the position matches the list as refilled by
                // onActivityResult.
                int menuId = menuList.get(position).getId();

                //跳转到“菜单设置”页面
                if (menuId == -1) {
                    if (AgentSession.requireLogin(HomeActivity.this)) {
                        // Request code 301 brings the result back to onActivityResult, which
                        // rebuilds the grid when the result is RESULT_OK.
                        startActivityForResult(new Intent(HomeActivity.this, HomeMenuListActivity.class), 301);
                    }
                } else {
                    // Every id other than -1 is dispatched by AgentSession.handleMenuAction, which
                    // receives the loading dialog to use while it works.
                    AgentSession.handleMenuAction(HomeActivity.this, getLoadingDialog(), menuId);
                }
            }
        });
    }

    /**
     * Code 301 rebuilds the menu grid from preferences after the settings screen. Code 302 is the
     * update screen's result: 103 continues the startup chain, 102 closes every activity, and any
     * other result does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            //菜单设置
            case 301:
                // Refills the existing list in place rather than assigning a new one, then
                // re-appends the management entry. "empty" leaves only that entry; a parse that
                // yields nothing adds no user entries.
                if (resultCode == RESULT_OK) {
                    String homeMenuJson = (String) SpUtils.get(HomeActivity.this, "home_menu_json", "");
                    LogUtils.info("homeMenuJson:" + homeMenuJson);
                    menuList.clear();
                    if (!"empty".equals(homeMenuJson)) {
                        List<HomeMenu> tempList = JsonUtils.fromJsonArray(homeMenuJson, HomeMenu[].class);
                        if (!ValidateUtils.isListEmpty(tempList)) {
                            menuList.addAll(tempList);
                        }
                    }
                    menuList.add(new HomeMenu("管理", -1, "model_ic_0"));
                    menuAdapter.notifyDataSetChanged();
                }
                break;
            //版本更新
            case 302:
                // Result 103 moves on to the advert step of the startup chain, the same step taken
                // when no update is needed.
                if (resultCode == 103) {
                    checkLoginOverdueAdvert();
                } else if (resultCode == 102) {
                    AgentSession.finishAllActivities();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载首页数据
     */
    private void loadHomeData() {
        // Posts with no parameters. The data object carries a "msg" string with the headline array
        // and an "advertList" string with the banner array. The banner count picks the layout:
        // none hides both pagers and the indicator, one or two use bannerPager, and three or more
        // use loopBannerPager.
        Map<String, String> params = null;
        HttpUtils.post(HomeActivity.this, "首页数据", ApiUrls.homeIndexUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                LogUtils.debug("首页数据返回结果：" + data);
                // The false argument is passed to parseResult, which defines its effect; the code
                // here acts only when isOK() is true, and otherwise leaves the views unchanged.
                ResultInfo resultInfo = HttpUtils.parseResult(HomeActivity.this, data, false);
                if (resultInfo.isOK()) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultInfo.getData());
                        String msg = jsonObject.optString("msg");
                        String advertListStr = jsonObject.optString("advertList");

                        //加载头条
                        headlineList = JsonUtils.fromJsonArray(msg, Headline[].class);
                        // Headlines are applied before banners are parsed, so a banner parse
                        // failure still leaves fresh headlines on screen.
                        showHeadlines();

                        //banner加载
                        if (!ValidateUtils.isListEmpty(bannerList) && bannerAdapter != null) {
                            // Empties the previous list and tells its adapter before the field is
                            // replaced, so the old pager does not keep pages built from the old
                            // data.
                            bannerList.clear();
                            bannerAdapter.notifyDataSetChanged();
                        }
                        //Banner
                        bannerList = JsonUtils.fromJsonArray(advertListStr, HomeBanner[].class);
                        // Example: zero banners hides everything, two banners take the plain pager
                        // with an indicator, and five banners take the looping pager.
                        if (ValidateUtils.isListEmpty(bannerList)) {//无数据
                            bannerPager.disableLoop();
                            bannerPager.setVisibility(View.GONE);
                            loopBannerPager.disableLoop();
                            loopBannerPager.setVisibility(View.GONE);
                            bannerIndicatorLoop.setVisibility(View.GONE);
                        } else if (bannerList.size() <= 2) {//轮播图
                            // The looping pager is stopped and hidden first, so only one pager is
                            // visible at a time.
                            LogUtils.info("设置轮播图，不循环");
                            loopBannerPager.disableLoop();
                            loopBannerPager.setVisibility(View.GONE);
                            showBanner();
                        } else {//无限轮播图
                            // The plain pager is stopped and hidden first, mirroring the
                            // one-or-two-banner branch.
                            LogUtils.info("设置轮播图，无限循环");
                            bannerPager.disableLoop();
                            bannerPager.setVisibility(View.GONE);
                            showLoopBanner();
                        }
                    } catch (Exception e) {
                        // Any parse or view error ends the banner step silently, leaving whatever
                        // banner views were set before.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 处理Banner业务
     */
    private void showBanner() {
        // Builds an adapter without looping, shows bannerPager, and sets a tap handler. For two
        // banners it attaches the indicator and starts auto-scroll; for one, it hides the
        // indicator and keeps the pager still.
        bannerAdapter = new HomeBannerPagerAdapter(HomeActivity.this, bannerList, false);//适配器
        bannerPager.setVisibility(View.VISIBLE);
        bannerPager.setAdapter(bannerAdapter);//适配器
        //设置点击事件监听
        bannerPager.setOnSingleTouchListener(new ShufflingViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch(int position) {
                MobclickAgent.onEvent(HomeActivity.this, "count1", "首页Banner");
                // The position is used directly because this adapter's pages correspond to list
                // entries.
                HomeBanner HomeBanner = bannerList.get(position);
                // A banner with a blank redirect URL still records the event, but the tap opens
                // nothing.
                if (!ValidateUtils.isBlank(HomeBanner.getRedirectUrl())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", HomeBanner.getTitle());
                    // The login token is appended to the URL by AgentSession before the web page
                    // opens.
                    bundle.putString("url", AgentSession.appendToken(HomeActivity.this, HomeBanner.getRedirectUrl()));
                    WebPageLauncher.open(HomeActivity.this, bundle);
                }
            }
        });

        //开启轮播
        if (bannerList.size() > 1) {
            // The page count given to the indicator is the real banner count, not the adapter
            // count.
            bannerIndicatorLoop.setVisibility(View.VISIBLE);
            bannerIndicatorLoop.setPageCount(bannerList.size());
            bannerIndicatorLoop.setViewPager(bannerPager);
            bannerPager.enableLoop(bannerAdapter.getCount());
        } else {
            // A single banner leaves nothing to cycle through, so the indicator is hidden and
            // looping is turned off.
            bannerIndicatorLoop.setVisibility(View.GONE);
            bannerPager.disableLoop();
        }
    }

    /**
     * 循环Banner
     */
    private void showLoopBanner() {
        // Creates the looping adapter and shows loopBannerPager. It starts at a page near the
        // middle of the adapter's range that corresponds to the first banner, so the user can
        // swipe in both directions. It also attaches the tap handler and the indicator.
        bannerAdapter = new HomeBannerPagerAdapter(HomeActivity.this, bannerList, true);//无限轮播适配器
        loopBannerPager.setVisibility(View.VISIBLE);
        // The start index below reads getCount(), so the adapter must be set on the pager first.
        loopBannerPager.setAdapter(bannerAdapter);//无限轮播适配器

        //设置适配Item总数为原Banner列表的N倍之后，获取适配Item中间值
        int index = bannerAdapter.getCount() / 2 - bannerAdapter.getCount() / 2 % bannerList.size();
        //循环Banner的显示从中间值开始
        loopBannerPager.setCurrentItem(index);

        //设置点击事件监听
        loopBannerPager.setOnSingleTouchListener(new ShufflingViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch(int position) {
                // Adapter positions run far past the list size; the modulo below maps them back.
                // With 3 banners, adapter position 499 maps to 499 % 3 = 1, the second banner.
                MobclickAgent.onEvent(HomeActivity.this, "count1", "首页Banner");
                //将无限适配的Item总数转换为原Banner列表的Item总数对应的position
                position = position % bannerList.size();

                // Uses the same blank-URL rule and token appending as the plain pager's tap
                // handler.
                HomeBanner item = bannerList.get(position);
                if (!ValidateUtils.isBlank(item.getRedirectUrl())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", item.getTitle());
                    bundle.putString("url", AgentSession.appendToken(HomeActivity.this, item.getRedirectUrl()));
                    WebPageLauncher.open(HomeActivity.this, bundle);
                }
            }
        });

        // The indicator counts real banners while the pager loops over the larger adapter range,
        // and enableLoop receives the adapter count.
        if (bannerList.size() > 1) {
            bannerIndicatorLoop.setVisibility(View.VISIBLE);
            bannerIndicatorLoop.setPageCount(bannerList.size());
            bannerIndicatorLoop.setViewPager(loopBannerPager);
            //设置可以循环滚动
            loopBannerPager.enableLoop(bannerAdapter.getCount());
        } else {
            bannerIndicatorLoop.setVisibility(View.GONE);
            loopBannerPager.disableLoop();
        }
    }

    /**
     * 手动设置Banner是否自动滚动
     */
    private void updateBannerAutoScroll(boolean autoScroll) {
        // Does nothing before the first banner load, after an empty result, or if the adapter
        // reports no pages; this covers onResume running before loadHomeData has answered.
        if (ValidateUtils.isListEmpty(bannerList) || bannerAdapter == null) {
            return;
        }

        int count = bannerAdapter.getCount();
        if (count <= 0) {
            return;
        }

        // Chooses the pager by the adapter's getCount(), whereas loadHomeData chooses by the
        // banner list size.
        if (count <= 2) {
            if (autoScroll) {
                bannerPager.enableLoop(count);
            } else {
                bannerPager.disableLoop();
            }
        } else {
            if (autoScroll) {
                loopBannerPager.enableLoop(count);
            } else {
                loopBannerPager.disableLoop();
            }
        }
    }

    /**
     * 展示头条
     */
    private void showHeadlines() {
        // An empty or missing list hides the headline row but keeps any existing adapter. The
        // adapter and the scrolling start are set up once; later loads only pass the new list to
        // setData.
        if (ValidateUtils.isListEmpty(headlineList)) {
            headlineLayout.setVisibility(View.GONE);
        } else {
            headlineLayout.setVisibility(View.VISIBLE);

            if (headlineAdapter == null) {
                headlineAdapter = new HeadlineBannerAdapter(headlineList);
                headlineBanner.setAdapter(headlineAdapter);
                // start() runs only on the first non-empty load, because later loads take the else
                // branch.
                headlineBanner.start();
                headlineAdapter.setData(headlineList);
            } else {
                headlineAdapter.setData(headlineList);
            }
        }
    }

    /**
     * Sets isResumed first, then fires eight independent requests whose callbacks may finish in
     * any order, each touching only its own views. It then restarts banner auto-scroll and opens
     * the analytics page session that onPause closes.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Set before the loaders, so a notice broadcast arriving during these calls already shows
        // its toast.
        isResumed = true;

        //商城入口
        loadShopBanners();
        //我的今日收益
        loadTodayProfit();
        //待领收益
        loadProfitToReceive();
        //首页顶部通知
        AgentSession.loadTopNotice(HomeActivity.this, topNoticeLayout, topNoticeText, "1");
        //消息中心
        loadUnreadMessages();
        //活动奖励
        loadActiReward();
        //活动列表
        loadActiBanners();
        //自动刷新意向伙伴数量
        loadIntentionPartnerCount();

        //根据activity状态设置是否开启Banner自动滚动
        updateBannerAutoScroll(true);

        //友盟统计
        MobclickAgent.onPageStart("首页");
        // Paired with onPause's MobclickAgent.onPause; the page name "首页" must match onPageEnd in
        // onPause.
        MobclickAgent.onResume(this);
    }

    /**
     * Clears isResumed so notice broadcasts are dropped, stops banner auto-scroll while the screen
     * is hidden, and closes the analytics page session.
     */
    @Override
    protected void onPause() {
        super.onPause();

        isResumed = false;

        //根据activity状态设置是否开启Banner自动滚动
        updateBannerAutoScroll(false);

        //友盟统计
        MobclickAgent.onPageEnd("首页");
        MobclickAgent.onPause(this);
    }

    /**
     * 加载商城入口Banner
     */
    private void loadShopBanners() {
        // Requests an H5 configuration by key and loads each returned image URL into its entry
        // image with Glide. A missing key becomes "", which is still passed to Glide.
        Map<String, String> params = new HashMap<>();
        params.put("key", "com.ploystone.new.index");
        HttpUtils.post(HomeActivity.this, "首页菜单图片", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                LogUtils.debug("首页菜单图片返回结果：" + data);
                ResultInfo resultInfo = HttpUtils.parseResult(HomeActivity.this, data, false);
                if (resultInfo.isOK()) {
                    // parseJsonObject returns null on bad data, and then no image is changed.
                    JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (jsonObject != null) {
                        String shop = jsonObject.optString("shop", "");//商城
                        String nocard = jsonObject.optString("nocard", "");//无卡
                        String terminal = jsonObject.optString("terminal", "");//终端
                        String apply = jsonObject.optString("apply", "");//闪电宝申领
                        String loan = jsonObject.optString("loan", "");//卡贷首推
                        String spos = jsonObject.optString("spos", "");//闪POS申领
                        String scode = jsonObject.optString("scode", "");//超级码

                        //商城
                        Glide.with(HomeActivity.this).load(shop).into(mallVipImage);
                        //无卡
                        Glide.with(HomeActivity.this).load(nocard).into(nocardImage);
                        //卡贷首推
                        Glide.with(HomeActivity.this).load(loan).into(creditLoanImage);

                        //终端代理
                        if (AgentSession.isZhongduanAgent(HomeActivity.this)) {
                            // The terminal-apply image shows the "terminal" picture for agents
                            // where isZhongduanAgent is true and the "apply" picture for everyone
                            // else; its click handler is the same either way.
                            Glide.with(HomeActivity.this).load(terminal).into(terminalApplyImage);
                        } else {//非终端代理
                            //闪电宝申领
                            Glide.with(HomeActivity.this).load(apply).into(terminalApplyImage);
                        }
                        //闪POS申领
                        Glide.with(HomeActivity.this).load(spos).into(fposApplyImage);
                        //超级码
                        Glide.with(HomeActivity.this).load(scode).into(scodeImage);
                    }
                }
            }
        });
    }

    /**
     * 加载待领收益
     */
    private void loadProfitToReceive() {
        // When not logged in, the badge is hidden and no request is sent.
        if (!AgentSession.isLoggedIn(HomeActivity.this)) {
            unreceiveProfitLayout.setVisibility(View.GONE);
            return;
        }

        // Agents whose zhongduan state is 0 also have the badge hidden without a request.
        if (AgentSession.getAgent(HomeActivity.this).getZhongduanState() == 0) {
            unreceiveProfitLayout.setVisibility(View.GONE);
            return;
        }

        Map<String, String> params = null;
        HttpUtils.post(HomeActivity.this, "待领收益金额", ApiUrls.waitReceiveTotalUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                LogUtils.debug("待领收益金额返回结果：" + data);
                ResultInfo resultInfo = HttpUtils.parseResult(HomeActivity.this, data, false);
                if (resultInfo.isOK()) {
                    JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (jsonObject != null) {
                        double total = jsonObject.optDouble("total", 0);
                        // A total of 0 or below, or a missing total (which defaults to 0), hides
                        // the badge; any positive amount shows it with the formatted total and the
                        // pending suffix.
                        if (total > 0) {
                            unreceiveProfitLayout.setVisibility(View.VISIBLE);
                            // NumberUtils.format receives 0 as its second argument here, whereas
                            // loadTodayProfit and loadActiReward pass 2.
                            unreceiveProfitText.setText(NumberUtils.format(total, 0) + "待领");
                        } else {
                            unreceiveProfitLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * 加载未读消息
     */
    private void loadUnreadMessages() {
        // Hides the dot for logged-out users without a request; otherwise it sends the agent's
        // phone number and decides from the returned unread list.
        if (!AgentSession.isLoggedIn(HomeActivity.this)) {
            messageDotImage.setVisibility(View.GONE);
            return;
        }

        Map<String, String> params = new HashMap<>();
        // The agent phone comes from AgentSession, which holds the logged-in agent's data.
        params.put("agentPhone", AgentSession.getAgentPhone(HomeActivity.this));
        HttpUtils.post(HomeActivity.this, "未读消息数", ApiUrls.messageNotReadListUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                LogUtils.debug("未读消息数返回结果：" + data);
                ResultInfo resultInfo = HttpUtils.parseResult(HomeActivity.this, data, false);
                if (resultInfo.isOK()) {
                    List<MessagUnread> messagUnreads = JsonUtils.fromJsonArray(resultInfo.getData(), MessagUnread[].class);
                    if (!ValidateUtils.isListEmpty(messagUnreads)) {//消息列表不为空
                        //是否有类型不为4的未读消息
                        boolean hasUnreadMessage = false;
                        // Type 4 messages never light the dot. Example: types [4, 4] keep it
                        // hidden, while [4, 1] show it because the loop stops at the type 1
                        // message.
                        for (MessagUnread item : messagUnreads) {
                            if (item.getMessageType() != 4) {
                                hasUnreadMessage = true;
                                break;
                            }
                        }

                        if (hasUnreadMessage) {
                            messageDotImage.setVisibility(View.VISIBLE);
                        } else {
                            messageDotImage.setVisibility(View.GONE);
                        }
                    } else {
                        // An empty or unparsable list hides the dot; a response that is not OK
                        // leaves the dot as it was.
                        messageDotImage.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 加载意向伙伴数量
     */
    private void loadIntentionPartnerCount() {
        // Shows the new-partner badge only when the server's data is exactly the string "1"; any
        // other value hides it.
        if (!AgentSession.isLoggedIn(HomeActivity.this)) {
            intentionPartnerCountText.setVisibility(View.GONE);
            return;
        }

        Map<String, String> params = null;
        HttpUtils.post(HomeActivity.this, "意向伙伴新增数量", ApiUrls.weixinCheckInviteRegisterUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                LogUtils.debug("意向伙伴新增数量返回结果：" + data);
                ResultInfo resultInfo = HttpUtils.parseResult(HomeActivity.this, data, false);
                if (resultInfo.isOK()) {
                    if ("1".equals(resultInfo.getData())) {
                        intentionPartnerCountText.setVisibility(View.VISIBLE);
                    } else {
                        intentionPartnerCountText.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 加载活动奖励
     */
    private void loadActiReward() {
        // Hides the reward panel for logged-out users. Otherwise it reads "total" as the reward
        // count and "unApply" as the unclaimed amount, and shows the panel only when the amount is
        // positive.
        if (!AgentSession.isLoggedIn(HomeActivity.this)) {
            actiRewardLayout.setVisibility(View.GONE);
            return;
        }

        Map<String, String> params = null;
        HttpUtils.post(HomeActivity.this, "活动奖励", ApiUrls.pendingRewardUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                LogUtils.debug("活动奖励返回结果：" + data);
                ResultInfo resultInfo = HttpUtils.parseResult(HomeActivity.this, data, false);
                if (resultInfo.isOK()) {
                    JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (jsonObject != null) {
                        int total = jsonObject.optInt("total", 0);
                        double unApply = jsonObject.optDouble("unApply", 0);

                        if (unApply > 0) {
                            actiRewardLayout.setVisibility(View.VISIBLE);
                            actiRewardMoneyText.setText(NumberUtils.format(unApply, 2));
                            actiRewardNumText.setText(String.valueOf(total));
                            // The click handler is set again on every load; setOnClickListener
                            // keeps only the latest one.
                            actiRewardLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(HomeActivity.this, ActiRewardListActivity.class));
                                }
                            });
                        } else {
                            actiRewardLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * 加载活动Banner
     */
    private void loadActiBanners() {
        // Runs for every user, logged in or not. Each load rebuilds the adapter, swaps the
        // page-change listener, clamps the remembered page, and attaches the indicator only when
        // there are two or more activities.
        Map<String, String> params = null;
        HttpUtils.post(HomeActivity.this, "活动列表", ApiUrls.homeActivityBannerUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                LogUtils.debug("活动列表返回结果：" + data);
                ResultInfo resultInfo = HttpUtils.parseResult(HomeActivity.this, data, false);
                if (resultInfo.isOK()) {
                    List<Acti> actis = JsonUtils.fromJsonArray(resultInfo.getData(), Acti[].class);
                    if (ValidateUtils.isListEmpty(actis)) {
                        actiBannerLayout.setVisibility(View.GONE);
                        actiBannerPager.setVisibility(View.GONE);
                        actiBannerIndicator.setVisibility(View.GONE);
                    } else {
                        actiBannerLayout.setVisibility(View.VISIBLE);
                        actiBannerPager.setVisibility(View.VISIBLE);
                        actiBannerPager.setAdapter(new ActiBannerPagerAdapter(HomeActivity.this, actis));
                        // Removes the listener from the previous load, or null on the first call,
                        // before creating the new one.
                        actiBannerPager.removeOnPageChangeListener(actiPageChangeListener);
                        actiPageChangeListener = new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int i, float v, int i1) {

                            }

                            @Override
                            public void onPageSelected(int i) {
                                // Records the selected page so the next reload can restore it.
                                actiPageIndex = i;
                            }

                            @Override
                            public void onPageScrollStateChanged(int i) {

                            }
                        };
                        actiBannerPager.addOnPageChangeListener(actiPageChangeListener);

                        // Keeps the remembered page inside the new list. Example: index 3 with a
                        // new list of 2 becomes 1.
                        if (actiPageIndex > actis.size() - 1) {
                            actiPageIndex = actis.size() - 1;
                        }

                        if (actis.size() > 1) {
                            actiBannerIndicator.setVisibility(View.VISIBLE);
                            actiBannerIndicator.setViewPager(actiBannerPager);
                            // The remembered page is restored through the indicator, and only when
                            // there are two or more activities.
                            actiBannerIndicator.setCurrentItem(actiPageIndex);
                        } else {
                            actiBannerIndicator.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * 加载我的今日收益
     */
    private void loadTodayProfit() {
        // Hides today's profit for logged-out users. Otherwise it parses a ProfitToday object and
        // shows its total with a currency sign when the total is positive; a null parse leaves the
        // view unchanged.
        if (!AgentSession.isLoggedIn(HomeActivity.this)) {
            profitTodayText.setVisibility(View.GONE);
            return;
        }

        Map<String, String> params = null;
        HttpUtils.post(HomeActivity.this, "今日收益", ApiUrls.dayRewardUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                LogUtils.debug("今日收益返回结果：" + data);
                ResultInfo resultInfo = HttpUtils.parseResult(HomeActivity.this, data, false);
                if (resultInfo.isOK()) {
                    ProfitToday profitToday = JsonUtils.fromJson2(resultInfo.getData(), ProfitToday.class);
                    if (profitToday != null) {
                        double total = profitToday.getTotal();
                        if (total > 0) {
                            profitTodayText.setVisibility(View.VISIBLE);
                            profitTodayText.setText("¥" + NumberUtils.format(total, 2));
                        } else {
                            profitTodayText.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * 加载弹窗广告
     */
    private void checkLoginOverdueAdvert() {
        // 是否弹框
        boolean isLoginOverdueDialogShow = (boolean) SpUtils.get(HomeActivity.this, "is_show_login_overdue_dialog", false);
        // When the "is_show_login_overdue_dialog" preference is true, this whole step is skipped,
        // and the notification prompt that would follow it is skipped too.
        LogUtils.info("isLoginOverdueDialogShow:" + isLoginOverdueDialogShow);
        if (!isLoginOverdueDialogShow) {
            Map<String, String> params = new HashMap<>();
            // Requests adverts with type "2"; the advert chosen is then matched on advert position
            // 2.
            params.put("type", "2");
            HttpUtils.post(HomeActivity.this, "弹窗广告", ApiUrls.homeAdvertFetchUrl, params, new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String data = response.body();
                    LogUtils.debug("弹窗广告返回结果：" + data);

                    ResultInfo resultInfo = HttpUtils.parseResult(HomeActivity.this, data, false);
                    // A response that is not OK skips the advert and goes straight to the
                    // notification check.
                    if (!resultInfo.isOK()) {
                        checkNotificationEnabled();
                    } else {
                        List<Advert> advertList = JsonUtils.fromJsonArray(resultInfo.getData(), Advert[].class);
                        if (!ValidateUtils.isListEmpty(advertList)) {
                            int index = -1;
                            // Picks the first advert whose position is 2. Example: positions [1,
                            // 2, 2] give index 1.
                            for (int i = 0; i < advertList.size(); i++) {
                                if (advertList.get(i).getAdvertPosition() == 2) {
                                    index = i;
                                    break;
                                }
                            }

                            // No matching advert leads straight to the notification prompt; a
                            // match shows the advert, and the prompt then waits until its close
                            // button is pressed.
                            if (index == -1) {
                                checkNotificationEnabled();
                            } else {
                                //显示广告
                                showAdvertDialog(advertList.get(index));
                            }
                        } else {
                            checkNotificationEnabled();
                        }
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // A network error also moves the chain on to the notification check.
                    checkNotificationEnabled();
                }
            });
        }
    }

    /**
     * 检查是否启用了通知权限，协助用户开启
     */
    private void checkNotificationEnabled() {
        // Shows the prompt only when notifications are off for this app. The dialog cannot be
        // cancelled, so the user must press one of its two buttons, and only the yes button opens
        // the system notification settings.
        boolean isNotificationEnabled = NotificationManagerCompat.from(HomeActivity.this).areNotificationsEnabled();
        LogUtils.info("isNotificationEnabled:" + isNotificationEnabled);
        if (!isNotificationEnabled) {
            View view = LayoutInflater.from(HomeActivity.this).inflate(R.layout.view_dialog_check_notification, null);
            TextView noText = (TextView) view.findViewById(R.id.txt_no);
            TextView yesText = (TextView) view.findViewById(R.id.txt_yes);
            final Dialog dialog = DialogHelper.createDialog(HomeActivity.this, view, 0, 0);
            dialog.setCancelable(false);
            noText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            yesText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    WebPageLauncher.openNotificationSettings(HomeActivity.this);
                }
            });
            dialog.show();
        }
    }

    /**
     * 显示广告
     */
    private void showAdvertDialog(final Advert advert) {
        // Builds a non-cancellable advert dialog whose image is 80 percent of the screen width. It
        // is shown only once Glide delivers the bitmap. Closing it continues to the notification
        // check; tapping the image opens the advert URL when one is set.
        View view = LayoutInflater.from(HomeActivity.this).inflate(R.layout.view_dialog_home_advert, null);
        final ImageView closeImage = (ImageView) view.findViewById(R.id.img_out);
        LinearLayout closeLayout = (LinearLayout) view.findViewById(R.id.lLayout_close);

        //设置图片宽度
        final int adWidth = (int) (NetworkUtils.getDisplayMetrics(HomeActivity.this).widthPixels * 0.8);
        // Fixes the ImageView's width to adWidth so the scaled bitmap fills it. Example: a 1080 px
        // wide screen gives (int)(1080 * 0.8) = 864.
        ViewGroup.LayoutParams layoutParams = closeImage.getLayoutParams();
        layoutParams.width = adWidth;
        closeImage.setLayoutParams(layoutParams);

        //展示Dialog
        final Dialog dialog = DialogHelper.createDialog(HomeActivity.this, view, 0, 0);
        // Not cancellable, so the dialog can only be left through the close area or a tap on an
        // advert that has a URL.
        dialog.setCancelable(false);

        //取消
        closeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Closing the advert is the route that still reaches the notification prompt;
                // opening the advert's page does not.
                checkNotificationEnabled();
            }
        });
        //点击广告图
        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the redirect URL is blank, a tap on the image does nothing and the dialog
                // stays open.
                if (!ValidateUtils.isBlank(advert.getRedirectUrl())) {
                    dialog.dismiss();

                    Bundle bundle = new Bundle();
                    bundle.putString("title", advert.getTitle());
                    bundle.putString("url", AgentSession.appendToken(HomeActivity.this, advert.getRedirectUrl()));
                    WebPageLauncher.open(HomeActivity.this, bundle);
                }
            }
        });

        //加载广告图
        Glide.with(HomeActivity.this)
                .load(advert.getPicUrl())
                .asBitmap()
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        int w = resource.getWidth();
                        // The scale is the target width over the bitmap width. Example: 864 / 432
                        // gives 2.0, so BitmapUtils.scale doubles the image before it is set.
                        float scale = adWidth / (float) w;
                        Bitmap bitmap = BitmapUtils.scale(resource, scale);
                        closeImage.setImageBitmap(bitmap);
                        // The dialog appears only here, after the image is ready, so it never
                        // opens with an empty image area.
                        dialog.show();
                    }
                });
    }

    /**
     * 检查App更新
     */
    private void checkAppUpdate() {
        // Sends systemType "10201" and compares the server's upgradeNum with this package's
        // versionCode. A higher server value opens UpdateActivity for result 302; every other
        // outcome, including errors, goes on to checkLoginOverdueAdvert.
        Map<String, String> params = new HashMap<>();
        params.put("systemType", "10201");
        HttpUtils.post(HomeActivity.this, "软件更新", ApiUrls.newEditionUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                LogUtils.debug("软件更新返回结果：" + data);
                ResultInfo ri = HttpUtils.parseResult(HomeActivity.this, data, false);
                if (!ri.isOK()) {
                    checkLoginOverdueAdvert();
                } else {
                    ApkUpdate apkUpdate = JsonUtils.fromJson2(ri.getData(), ApkUpdate.class);
                    if (apkUpdate == null) {
                        // A null parse is treated like "no update", so the chain still reaches the
                        // advert step.
                        checkLoginOverdueAdvert();
                        return;
                    }

                    int localVersionCode = 0;
                    try {
                        localVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                        LogUtils.info("当前版本号：" + localVersionCode);
                        LogUtils.info("后台版本号：" + apkUpdate.getUpgradeNum());
                        // Example: local versionCode 25 and upgradeNum 26 opens the update screen,
                        // while 26 and 26 go on to the advert check.
                        if (apkUpdate.getUpgradeNum() > localVersionCode) {//有新版本
                            Intent intent = new Intent(HomeActivity.this, UpdateActivity.class);
                            // Opens the update screen without a transition animation; its result
                            // arrives in onActivityResult under request code 302.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.putExtra("apkUpdate", apkUpdate);
                            HomeActivity.this.startActivityForResult(intent, 302);
                        } else {
                            checkLoginOverdueAdvert();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If reading the package version throws, the update is skipped and the
                        // chain continues.
                        checkLoginOverdueAdvert();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                checkLoginOverdueAdvert();
            }
        });
    }

    /**
     * 显示推送的Toast
     */
    private void showHomeNoticeToast(String content) {
        // Inflates a custom toast with the notice text, places it at the top-left 100 dp down, and
        // shows it for the long duration.
        View view = LayoutInflater.from(HomeActivity.this).inflate(R.layout.view_toast_home_notice, null);
        TextView messageText = (TextView) view.findViewById(R.id.txt_msg);
        messageText.setText(content);

        Toast toast = new Toast(HomeActivity.this);
        toast.setView(view);
        toast.setGravity(Gravity.TOP | Gravity.LEFT, 0, NetworkUtils.dp2px(HomeActivity.this, 100));
        toast.setDuration(Toast.LENGTH_LONG);
        // Reaches into the Toast's internal mTN object and its mParams window parameters to set a
        // custom window animation. If these platform-internal fields are missing or inaccessible,
        // the exception is caught and the toast shows with the default animation.
        try {
            Field field = toast.getClass().getDeclaredField("mTN");
            field.setAccessible(true);
            Object obj = field.get(toast);

            field = obj.getClass().getDeclaredField("mParams");
            field.setAccessible(true);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) field.get(obj);
            params.windowAnimations = R.style.HomeNoticeToastAnimation;
        } catch (Exception e) {
            e.printStackTrace();
        }
        toast.show();
    }

    /**
     * Returns false for every key and does not call super, so no Activity key handling that begins
     * in onKeyDown runs here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Because this returns false, the event is reported as not handled by this activity.
        return false;
    }

    /**
     * Unregisters the notice receiver that initData registered, so the local broadcast manager
     * stops delivering to this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //注销广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(homeNoticeReceiver);
    }

    /**
     * Handles every gesture for both the root and the floating button, with coordinates in root
     * space. DOWN records the start point and whether it hit the button; MOVE centres the button
     * on the finger inside the root's bounds. UP snaps a dragged button to the nearer side edge
     * and treats a movement under 5 px as a tap that opens customer service.
     */
    private class FloatingButtonTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The root size and button bounds are read fresh on each event, so they reflect the
            // last layout() call made by a previous move.
            int right_screen = rootLayout.getWidth();
            int down_screen = rootLayout.getHeight();
            int height = customerServiceLayout.getHeight();
            int width = customerServiceLayout.getWidth();
            int top = customerServiceLayout.getTop();
            int bottom = customerServiceLayout.getBottom();
            int left = customerServiceLayout.getLeft();
            int right = customerServiceLayout.getRight();
            // Masking the action separates pointer actions such as ACTION_POINTER_DOWN from the
            // pointer index bits.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    float x_down = event.getX();
                    float y_down = event.getY();
                    touchStart.x = x_down;
                    touchStart.y = y_down;

                    touchDragging = false;
                    // Only a down inside the button's current bounds starts a drag; a down
                    // elsewhere leaves touchInside unchanged.
                    if (x_down >= left && x_down <= right && y_down >= top && y_down <= bottom) {
                        touchInside = true;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger ends dragging for the rest of the gesture, so later moves no
                    // longer reposition the button.
                    touchInside = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x_move = event.getX();
                    float y_move = event.getY();

                    if (touchInside) {
                        // Centres the button on the finger, with +0.5f rounding. Example: width
                        // 120 and x 400 give l = 340 and r = 460.
                        int l = (int) (x_move - width / 2 + 0.5f);
                        int r = l + width;
                        int t = (int) (y_move - height / 2 + 0.5f);
                        int b = t + height;

                        // Pins the button to the nearest root edge when the finger is within half
                        // a button of it, so the button never leaves the root.
                        if (x_move <= width / 2) {
                            l = 0;
                            r = width;
                        }
                        if (x_move >= right_screen - width / 2) {
                            l = right_screen - width;
                            r = right_screen;
                        }
                        if (y_move <= height / 2) {
                            t = 0;
                            b = height;
                        }
                        if (y_move >= down_screen - height / 2) {
                            t = down_screen - height;
                            b = down_screen;
                        }
                        // Sets the button's position directly for this frame; touchDragging then
                        // marks that the gesture moved it.
                        customerServiceLayout.layout(l, t, r, b);
                        touchDragging = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // touchInside is cleared first, so the value returned for ACTION_UP is always
                    // false.
                    touchInside = false;
                    if (touchDragging) {
                        float x_up = event.getX();
                        y_move = event.getY();
                        // l here holds the vertical top for the finger's height, centring the
                        // button on y. Example: height 120 and y 700 give top 640 and bottom 760.
                        int l = (int) (y_move - height / 2 + 0.5f);
                        int b = l + height;

                        // Snaps to the side holding the finger. Example: root width 1080, button
                        // width 120 and x 600 give left 960 and right 1080; x 500 gives left 0.
                        if (x_up >= right_screen / 2) {
                            left = right_screen - width;
                            right = right_screen;
                        } else {
                            left = 0;
                            right = width;
                        }
                        // Near the top or bottom the button is pinned to that edge; otherwise it
                        // keeps the vertical position computed from the finger.
                        if (y_move <= height / 2) {
                            top = 0;
                            bottom = height;
                        } else {
                            top = l;
                            bottom = b;
                        }
                        if (y_move >= down_screen - height / 2) {
                            top = down_screen - height;
                            bottom = down_screen;
                        }
                        customerServiceLayout.animate().x(left).y(top);
                        customerServiceLayout.clearAnimation();
                        // The final position is applied with layout(), after the animation is
                        // started and then cleared.
                        customerServiceLayout.layout(left, top, right, bottom);
                    }

                    float x = event.getX() - touchStart.x;
                    float y = event.getY() - touchStart.y;
                    // Distance moved from the down point. Example: a move of (3, 4) gives 5, which
                    // is not below 5f, so no tap is recognised.
                    float length = PointF.length(x, y);
                    if (length < 5f) {
                        //客服中心
                        startActivity(new Intent(HomeActivity.this, CustomerServiceActivity.class));
                    }
                    break;
                default:
                    break;
            }
            // Returning touchInside claims the gesture only when it began on the button and no
            // second finger has joined it.
            return touchInside;
        }
    }
}
