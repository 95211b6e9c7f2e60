/*
 * Shows the mall as five bottom tabs: a TabHost whose tabs each launch their own activity from an
 * Intent, switched by a RadioGroup whose checked button picks the tab. onCreate must run
 * initViews, setListeners and initData in that order, because initData checks the first button and
 * that check only switches the tab once this activity is the group's listener. The VIP, cart and
 * order tabs open only when AgentSession.requireLogin returns true; otherwise the last accepted
 * button, held in checkedRadio, is checked again. The cart badge is reloaded from the server one
 * second after each resume and whenever the local "mallCartEditReceiver" broadcast arrives.
 */
package com.jalsavan.commission.view.mall;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.view.mall.order.MallOrderActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * 商城底部Tab页
 */

public class MallTabActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {
    // Tab页标签
    private static final String
            TAB_HOME_TAG = "tab_home",
            TAB_VIP_TAG = "tab_vip",
            TAB_CLASSIFY_TAG = "tab_classify",
            TAB_CART_TAG = "tab_cart",
            TAB_ORDER_TAG = "tab_order";

    // 底部Tab切换控件
    private RadioGroup radioGroup;
    /**
     * checkedRadio holds the last button whose tab was actually shown, so a refused login can
     * restore it.
     */
    private RadioButton homeRadio, vipRadio, classifyRadio, cartRadio, orderRadio, checkedRadio;
    /**
     * Badge over the cart tab; shown only for a positive count, capped at 99.
     */
    private TextView cartNumText;

    // Tab切换
    private TabHost tabHost;
    private Intent homeIntent, vipIntent, classifyIntent, cartIntent, orderIntent;

    // 是否默认是VIP商城
    private boolean isVip;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_mall_tab);
        this.initViews();
        this.setListeners();
        this.initData();
    }

    private void initViews() {
        this.radioGroup = (RadioGroup) findViewById(R.id.radio_group_main);
        this.homeRadio = (RadioButton) findViewById(R.id.radio_btn_home);
        this.vipRadio = (RadioButton) findViewById(R.id.radio_btn_vip);
        this.classifyRadio = (RadioButton) findViewById(R.id.radio_btn_classify);
        this.cartRadio = (RadioButton) findViewById(R.id.radio_btn_cart);
        this.orderRadio = (RadioButton) findViewById(R.id.radio_btn_order);
        this.cartNumText = findViewById(R.id.txt_cart_num);
    }

    private void setListeners() {
        this.radioGroup.setOnCheckedChangeListener(this);
    }

    private void initData() {
        // Read from the launching intent; when true the VIP tab is checked first instead of home.
        this.isVip = getIntent().getBooleanExtra("isVipTag", false);

        this.resizeTabIcons();

        this.homeIntent = new Intent(this, MallHomeActivity.class);
        this.vipIntent = new Intent(this, MallVipActivity.class);
        this.classifyIntent = new Intent(this, MallClassifyActivity.class);
        this.cartIntent = new Intent(this, MallCartActivity.class);
        this.orderIntent = new Intent(this, MallOrderActivity.class);

        // The tabs take the five intents built above, so those must exist before this call; the
        // cart broadcast receiver is registered only after the tabs are in place.
        this.setupTabs();

        // 购物车编辑广播
        LocalBroadcastManager.getInstance(this).registerReceiver(cartEditReceiver, new IntentFilter("mallCartEditReceiver"));
    }

    private void resizeTabIcons() {
        RadioButton[] radioButtons = new RadioButton[]{
                this.homeRadio,
                this.vipRadio,
                this.classifyRadio,
                this.cartRadio,
                this.orderRadio
        };

        // Each button must carry a top compound drawable (index 1 of the left, top, right, bottom
        // array); it gets fixed 23dp square bounds and is set back as the only drawable, because
        // setCompoundDrawables draws with the bounds as given rather than the intrinsic size.
        for (RadioButton radioButton : radioButtons) {
            Drawable[] drawables = radioButton.getCompoundDrawables();
            drawables[1].setBounds(0, 0, NetworkUtils.dp2px(this, 23.0F), NetworkUtils.dp2px(this, 23.0F));
            radioButton.setCompoundDrawables(null, drawables[1], null, null);
        }
    }

    private void setupTabs() {
        // getTabHost comes from TabActivity and needs the layout set in onCreate to hold a TabHost
        // with the platform's tabhost id.
        tabHost = this.getTabHost();

        // The tags added here are the keys onCheckedChanged passes to setCurrentTabByTag, so a tag
        // changed in one place must be changed in the other.
        this.tabHost.addTab(this.createTabSpec(TAB_HOME_TAG, R.string.mall_home, R.drawable.mall_home_normal, this.homeIntent));
        this.tabHost.addTab(this.createTabSpec(TAB_VIP_TAG, R.string.mall_vip, R.drawable.mall_vip_normal, this.vipIntent));
        this.tabHost.addTab(this.createTabSpec(TAB_CLASSIFY_TAG, R.string.mall_classify, R.drawable.mall_classify_normal, this.classifyIntent));
        this.tabHost.addTab(this.createTabSpec(TAB_CART_TAG, R.string.mall_cart, R.drawable.mall_cart_normal, this.cartIntent));
        this.tabHost.addTab(this.createTabSpec(TAB_ORDER_TAG, R.string.mall_order, R.drawable.mall_order_normal, this.orderIntent));

        // 底部Tab默认选中
        this.checkedRadio = this.homeRadio;
        // checkedRadio is set to home just before this, so a refused VIP check falls back to home;
        // for example, with isVip true and no login, vip is checked, requireLogin returns false,
        // home is checked again and the home tab shows.
        if (this.isVip) {
            this.vipRadio.setChecked(true);
        } else {
            this.checkedRadio.setChecked(true);
        }
    }

    /**
     * Builds one tab: the tag, the title string and icon as its indicator, and the intent whose
     * activity becomes the tab's content.
     */
    private TabHost.TabSpec createTabSpec(String tag, int titleStrId, int iconDrawableId, Intent intent) {
        return this.tabHost.newTabSpec(tag)
                .setIndicator(this.getString(titleStrId), this.getResources().getDrawable(iconDrawableId))
                .setContent(intent);
    }

    /**
     * Runs for every check change, including the programmatic ones from setupTabs and from the
     * fallback branches below.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.radio_btn_home: // 首页
                this.checkedRadio = this.homeRadio;
                this.tabHost.setCurrentTabByTag(TAB_HOME_TAG);
                break;
            case R.id.radio_btn_vip: // VIP商城
                // When login is refused the tab stays where it was and the previous button is
                // checked again; that re-check enters this method once more for that button.
                if (AgentSession.requireLogin((Context) this)) {
                    this.checkedRadio = this.vipRadio;
                    this.tabHost.setCurrentTabByTag(TAB_VIP_TAG);
                } else {
                    checkedRadio.setChecked(true);
                }
                break;
            case R.id.radio_btn_classify: // 分类
                this.checkedRadio = this.classifyRadio;
                this.tabHost.setCurrentTabByTag(TAB_CLASSIFY_TAG);
                break;
            case R.id.radio_btn_cart: // 购物车
                if (AgentSession.requireLogin((Context) this)) {
                    this.checkedRadio = this.cartRadio;
                    this.tabHost.setCurrentTabByTag(TAB_CART_TAG);
                } else {
                    checkedRadio.setChecked(true);
                }
                break;
            case R.id.radio_btn_order: // 订单
                if (AgentSession.requireLogin((Context) this)) {
                    this.checkedRadio = this.orderRadio;
                    this.tabHost.setCurrentTabByTag(TAB_ORDER_TAG);
                } else {
                    checkedRadio.setChecked(true);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // Runs on each resume, the first one included; the Handler is created on the main thread,
        // so refreshCartCount runs on the UI thread one second later.
        super.onResume();

        // 1s后更新购物车数量
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshCartCount();
            }
        }, 1000);
    }

    /**
     * 购物车数量
     */
    private void refreshCartCount() {
        // 判断身份
        if (AgentSession.isLoggedIn((Context) this)) {
            // 加载购物车数量
            String url = ApiUrls.cartNumberUrl;
            // Nothing is requested while logged out, so the badge keeps its last state. The post
            // carries no parameters and only onSuccess is handled, so a failed request also leaves
            // the badge unchanged.
            HttpUtils.post(this, "购物车数量", url, null, new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String result = response.body();
                    LogUtils.debug("购物车数量返回结果：" + result);

                    ResultInfo resultInfo = HttpUtils.parseResult(MallTabActivity.this, result, false);
                    if (resultInfo.isOK()) {
                        try {
                            // data must be a plain integer string; anything else throws, is caught
                            // below and leaves the badge as it was. Example: "150" shows 99, "3"
                            // shows 3, "0" or a negative value hides the badge.
                            int number = Integer.parseInt(resultInfo.getData());
                            if (number > 0) {
                                if (number > 99) number = 99;
                                cartNumText.setVisibility(View.VISIBLE);
                                cartNumText.setText(String.valueOf(number));
                            } else {
                                cartNumText.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * 监听购物车编辑广播
     */
    private BroadcastReceiver cartEditReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug("广播接收到购物车编辑事件...");
            // Each broadcast sends a fresh request at once, without the one-second delay used in
            // onResume.
            refreshCartCount();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering here pairs with the registration in initData, so the receiver keeps
        // refreshing the badge while the activity is paused.
        LogUtils.debug(this.getClass().getSimpleName() + ".onDestroy");

        // 取消广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cartEditReceiver);
    }
}
