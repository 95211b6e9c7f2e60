/*
 * Launch screen that decides where the app goes next: the guide, the main tabs or login. A
 * matching deep link skips everything else and goes straight on, wrapped as a notice-style request
 * to open a URL. Otherwise, an advert request may show an image and sets the countdown. A timer
 * posts a tick each second to a main-thread handler, which counts down and leaves through
 * goToMain. The skip text and an advert tap can leave early, and the back key is blocked.
 */
package com.jalsavan.commission.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.Advert;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.SpUtils;
import com.jalsavan.commission.utils.StatusBarUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.WebPageLauncher;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.login.LoginActivity;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseAppCompatActivity {

    /**
     * The original launch extras, forwarded to the main tab screen in goToMain so push or launch
     * data is not lost.
     */
    private Bundle extras;

    /**
     * Default duration for a normal start with an advert; loadAdvert may lower it to 2 or 0 before
     * or after ticks begin.
     */
    private int countdown = 6; // 启动页倒计时秒数
    /**
     * A single timer, cancelled on every exit path so no further ticks are scheduled after
     * leaving.
     */
    private Timer timer = new Timer();

    private RelativeLayout adLayout;
    private ImageView adImage;
    private TextView skipText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this);
        StatusBarUtils.setLauncherStatusBar(this);
        adLayout = findViewById(R.id.rLayout_advertising);
        adImage = findViewById(R.id.img_advertising);
        skipText = findViewById(R.id.txt_skip);
    }

    @Override
    protected void initData() {
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMain();
            }
        });
    }

    @Override
    protected void initOther() {
        // 华为推送
        initHms();

        // 设置标识为false
        SpUtils.put(this, "is_show_login_overdue_dialog", false);
        // 设置过手势密码时，进入主页后先手势解锁
        SpUtils.put(this, "is_need_gestrue_unlock", !ValidateUtils.isBlank(AgentSession.getGestureUnlockPsw(this)));

        // 保存启动参数
        if (getIntent() != null) {
            extras = getIntent().getExtras();
        }

        // 处理外网交互应用启动本应用传递过来的url参数
        if (getIntent() != null) {
            Uri schemeDataUri = getIntent().getData();
            if (schemeDataUri != null) {
                LogUtils.debug("接收外网链接跳转本应用，schemeDataUri:" + schemeDataUri.toString());
                String scheme = schemeDataUri.getScheme();
                String authority = schemeDataUri.getHost();
                // Only links whose scheme and host both match are handled here; any other URI
                // falls through to a normal start.
                if ("polystone".equals(scheme) && "polystoneapp".equals(authority)) {
                    if (AgentSession.hasAgentOrWeixin(this)) {
                        // 已登录，则进入主页
                        String url = schemeDataUri.getQueryParameter("url");
                        LogUtils.debug("传递的地址参数url: " + url);
                        Intent intent = new Intent(this, MainTabActivity.class);
                        // If the app has already started, CLEAR_TOP with SINGLE_TOP brings the
                        // existing main tab screen forward instead of stacking a new one.
                        boolean hasStarted = (boolean) SpUtils.get(this, "app_has_started", false);
                        if (hasStarted) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        }
                        // 仿照推送消息
                        Map<String, String> data = new HashMap<>();
                        // Packs the link into the same shape as a push notice: skipType "-1" and
                        // skipUrl, serialized to JSON as noticeExtra, with intentType 1, so the
                        // main screen handles it like a tapped notification.
                        data.put("skipType", "-1");
                        data.put("skipUrl", url);
                        String noticeExtra = JsonUtils.toJson2(data);
                        Bundle b = new Bundle();
                        b.putString("noticeContent", "详情");
                        b.putString("noticeExtra", noticeExtra);
                        b.putInt("intentType", 1);
                        intent.putExtras(b);
                        WelcomeActivity.this.startActivity(intent);
                    } else {
                        // 未登录，则去登录页
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                    }
                    // The early return skips the advert request and the countdown timer entirely
                    // for deep links.
                    timer.cancel();
                    this.finish();
                    return;
                }
            }
        }

        // 正常启动
        LogUtils.debug("正常启动...");

        // 加载广告
        loadAdvert();

        // 定时任务，控制倒计时
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread, so it only posts a message; countdown and views are
                // changed on the main thread. The first tick fires at once because the delay is 0.
                handler.sendEmptyMessage(0);
            }
        }, 0, 1000);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Decrements before checking, so the default of 6 shows 5, 4, 3, 2, 1 on the
                    // ticks at 0 to 4 seconds and leaves on the tick at 5 seconds. With countdown
                    // 0, the first tick goes to -1 and leaves at once.
                    countdown--;
                    if (countdown <= 0) {
                        goToMain();
                    } else {
                        skipText.setText("跳过 " + countdown);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private boolean hasShownGuide() {
        // The key includes the version name, so a flag stored under a different version name does
        // not count as shown.
        boolean hasShownGuide = (boolean) SpUtils.get(this, "has_show_guide_" + NetworkUtils.getVersionName(this), false);
        return hasShownGuide;
    }

    private void goToMain() {
        // Stopping the timer first prevents further ticks from calling this again after the screen
        // has been left.
        timer.cancel();
        // The guide takes precedence over the login state; only after the guide has been seen for
        // this version does login decide between main tabs and login.
        if (!hasShownGuide()) {
            Intent intent = new Intent(this, GuideActivity.class);
            startActivity(intent);
        } else {
            if (AgentSession.hasAgentOrWeixin(this)) {
                Intent intent = new Intent(this, MainTabActivity.class);
                if (extras != null) {
                    intent.putExtras(extras);
                }
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        }
        finish();
    }

    private void loadAdvert() {
        // With the guide still to come, a short 2-second countdown is used and no advert is
        // fetched; with no network, the countdown becomes 0 and the next tick leaves.
        if (!hasShownGuide()) {
            // 未展示新手引导
            countdown = 2;
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            // 无网，跳过
            countdown = 0;
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("type", "2");
            // The response arrives after ticks may already have run, so each branch below only
            // adjusts countdown and the next tick acts on it.
            HttpUtils.post(this, "启动页广告", ApiUrls.homeAdvertFetchUrl, params, new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String body = response.body();
                    LogUtils.info("启动页广告返回结果：" + body);
                    ResultInfo result = HttpUtils.parseResult(WelcomeActivity.this, body, false);
                    // A failed result, an empty list and a request error all set countdown to 0,
                    // so the next tick leaves without waiting.
                    if (!result.isOK()) {
                        countdown = 0;
                    } else {
                        List<Advert> advertList = JsonUtils.fromJsonArray(result.getData(), Advert[].class);
                        if (ValidateUtils.isListEmpty(advertList)) {
                            countdown = 0;
                        } else {
                            // Only the first advert with position 3 is shown; -1 marks that none
                            // was found.
                            int advertPosition = -1;
                            for (int a = 0; a < advertList.size(); a++) {
                                if (advertList.get(a).getAdvertPosition() == 3) {
                                    advertPosition = a;
                                    break;
                                }
                            }
                            // Without such an advert, the remaining time is capped at 2, but a
                            // countdown already below 2 is left as it is.
                            if (advertPosition == -1) {
                                // 无广告页广告
                                if (countdown > 2) {
                                    countdown = 2;
                                }
                            } else {
                                // 有广告页广告
                                adLayout.setVisibility(View.VISIBLE);
                                // With an advert, the current countdown keeps running, so the
                                // image shows for whatever time is left.
                                final Advert advert = advertList.get(advertPosition);
                                Glide.with(WelcomeActivity.this).load(advert.getPicUrl()).into(adImage);
                                adImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String redirectUrl = advert.getRedirectUrl();
                                        if (!ValidateUtils.isBlank(redirectUrl)) {
                                            // A tap with a non-blank redirect stops the countdown
                                            // and replaces this screen with a web page, with a
                                            // token appended to the URL. A blank redirect makes
                                            // the tap do nothing.
                                            timer.cancel(); // 取消定时器
                                            Bundle bundle = new Bundle();
                                            bundle.putString("title", advert.getTitle());
                                            bundle.putString("url", AgentSession.appendToken(WelcomeActivity.this, redirectUrl));
                                            bundle.putBoolean("isFromLauncher", true);
                                            WebPageLauncher.open(WelcomeActivity.this, bundle);
                                            WelcomeActivity.this.finish();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    countdown = 0;
                }
            });
        }
    }

    // 初始化HMS
    private void initHms() {
        // The HMS connect and push token requests run only when the manufacturer string matches,
        // ignoring case. Both results are only logged.
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            HMSAgent.connect(this, new ConnectHandler() {
                @Override
                public void onConnect(int rst) {
                    LogUtils.debug("HMS connect end:" + rst);
                }
            });
            HMSAgent.Push.getToken(new GetTokenHandler() {
                @Override
                public void onResult(int rtnCode) {
                    LogUtils.debug("HMS get token end:" + rtnCode);
                }
            });
        }
    }

    /**
     * Consumes the back key so the launch flow cannot be interrupted. Other keys get the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
