/*
 * Settings screen for passwords, the gesture lock, image cache, version, support phone and logout.
 * initOther hides the password rows when logged out and fills in the version and cache size.
 * initListener asks the server whether a trade password exists and sets the row label accordingly;
 * that label is passed on to ModTradePswActivity as its title. The gesture switch listener and
 * refreshGestureSwitch share one preference key built from the agent's phone. Switching on opens
 * gesture creation, switching off deletes the key, and each onResume rereads the key to set the
 * switch.
 */
package com.jalsavan.commission.view.mine.setting;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.UISwitchButton;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.SpUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.WebPageLauncher;
import com.jalsavan.commission.utils.glide.GlideCacheManager;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class SettingActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private TextView tvLogout;
    private TextView tvVersion;
    private TextView tvCache;
    private RelativeLayout rlModLoginPsw;
    private RelativeLayout rlModTradePsw;
    private RelativeLayout rlVersion;
    private RelativeLayout rlContact;
    private RelativeLayout rlClearCache;
    private TextView tvContact;
    private TextView tvModTradePsw;
    private LinearLayout llSetPsw;
    private UISwitchButton switchBtn;

    @Override
    protected void preInit() {
        // Registers this screen in the shared AgentSession.activityStack list.
        AgentSession.activityStack.add(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this,R.color.common_theme_black), ContextCompat.getColor(this,R.color.white), true);
        setTitleBar("设置", true);
        tvLogout = (TextView) findViewById(R.id.txt_logout);
        tvCache = (TextView) findViewById(R.id.txt_cache);
        tvVersion = (TextView) findViewById(R.id.txt_version);
        rlClearCache = (RelativeLayout) findViewById(R.id.rLayout_clear_cache);
        rlModLoginPsw = (RelativeLayout) findViewById(R.id.rLayout_mod_login_psw);
        rlModTradePsw = (RelativeLayout) findViewById(R.id.rLayout_mod_trade_psw);
        rlVersion = (RelativeLayout) findViewById(R.id.rLayout_version);
        rlContact = (RelativeLayout) findViewById(R.id.rLayout_contact);
        tvContact = (TextView) findViewById(R.id.txt_contact);
        tvModTradePsw = (TextView) findViewById(R.id.txt_mod_trade_psw);
        llSetPsw = (LinearLayout) findViewById(R.id.lLayout_set_psw);
        switchBtn = (UISwitchButton) findViewById(R.id.switchBtn);
    }

    @Override
    protected void initData() {
        tvLogout.setOnClickListener(this);
        rlClearCache.setOnClickListener(this);
        rlModLoginPsw.setOnClickListener(this);
        rlModTradePsw.setOnClickListener(this);
        rlVersion.setOnClickListener(this);
        rlContact.setOnClickListener(this);

        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Switching on only opens the creation screen and stores nothing here. If the user
                // comes back without saving a gesture, onResume finds the key blank and turns the
                // switch off again.
                if(b) {
                    startActivity(new Intent(SettingActivity.this, GesturePswCreateActivity.class));
                } else {
                    // This key must match the one read in refreshGestureSwitch, character for
                    // character; otherwise the switch and the stored gesture fall out of step.
                    SpUtils.remove(SettingActivity.this, "gestrue_unlock_psw_"+AgentSession.getAgentPhone(SettingActivity.this));
                }
            }
        });
    }

    @Override
    protected void initOther() {
        // When logged out the password rows are hidden, and checkTradePsw and refreshGestureSwitch
        // also do nothing.
        if(!AgentSession.isLoggedIn(this)) {
            llSetPsw.setVisibility(View.GONE);
        }
        try {
            // If the package lookup throws NameNotFoundException, the version text keeps the
            // layout default.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tvVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        tvCache.setText(GlideCacheManager.getInstance().getCacheSize(this));
    }

    @Override
    protected void initListener() {
        checkTradePsw();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rLayout_mod_login_psw:
                startActivity(new Intent(this, ModLoginPswActivity.class));
                break;
            case R.id.rLayout_mod_trade_psw:
                Intent intent = new Intent(this,ModTradePswActivity.class);
                // Passes the current row label so the next screen's title matches it. The phone
                // comes from the session, and the next screen locks that field.
                intent.putExtra("title",tvModTradePsw.getText().toString());
                intent.putExtra("phone",AgentSession.getAgentPhone(this));
                startActivity(intent);
                break;
            case R.id.rLayout_clear_cache:
                // clearCache also writes "0M", so a second tap right after clearing reports that
                // there is nothing to clean instead of asking again.
                if("0M".equals(tvCache.getText().toString())) {
                    ToastUtils.show(this, "无需清理");
                } else {
                    new AlertDialogBuilder(SettingActivity.this).setMessage("确定要清除缓存\n\n(缓存" + tvCache.getText().toString() + ")", true).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearCache();
                        }
                    }).setNegativeButton("取消", null).show();
                }
                break;
            case R.id.rLayout_version:
                startActivity(new Intent(this, VersionActivity.class));
                break;
            case R.id.rLayout_contact:
                // The number dialled is whatever the contact text view currently shows.
                final String phone = tvContact.getText().toString();
                new AlertDialogBuilder(SettingActivity.this).setMessage("是否拨打电话\n\n"+phone, true).setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebPageLauncher.dial(SettingActivity.this,phone);
                    }
                }).setNegativeButton("否", null).show();
                break;
            case R.id.txt_logout:
                new AlertDialogBuilder(SettingActivity.this).setMessage("确定退出当前账号？", true).setPositiveButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loading dialog is cast to Dialog and handed to AgentSession.logout.
                        AgentSession.logout(SettingActivity.this,(Dialog) getLoadingDialog());
                    }
                }).setNegativeButton("取消", null).show();
                break;

        }
    }

    /**
     * Runs only when logged in and has no error callback. A failure, or any data other than
     * "true", leaves the layout's default label.
     */
    private void checkTradePsw() {
        if(AgentSession.isLoggedIn(this)) {
            HttpUtils.get(this, "检查是否设置交易密码", ApiUrls.tradePwdCheckUrl, null, new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String result = response.body();
                    LogUtils.debug("检查是否设置交易密码返回结果：" + result);
                    ResultInfo resultInfo = HttpUtils.parseResult(SettingActivity.this, result, false);
                    if (resultInfo.isOK()) {
                        String data = resultInfo.getData();
                        if("true".equals(data)) {
                            tvModTradePsw.setText("修改交易密码");
                        }
                    }
                }

            });
        }
    }

    private void clearCache() {
        GlideCacheManager.getInstance().clearCache(this);
        // The toast and the "0M" label are posted 300 ms later on a handler created on the UI
        // thread. The cache size is not measured again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(SettingActivity.this, "清除成功");
                tvCache.setText("0M");
            }
        }, 300);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshGestureSwitch();
    }

    /**
     * A blank or missing stored value turns the switch off, and any other value turns it on. When
     * logged out, the switch is left as it is.
     */
    private void refreshGestureSwitch(){
        if(AgentSession.isLoggedIn(this)) {
            String pswGesture = (String)SpUtils.get(this, "gestrue_unlock_psw_"+AgentSession.getAgentPhone(this), "");
            // 不在日志中输出手势密码本身
            LogUtils.info("设置的手势密码："+(ValidateUtils.isBlank(pswGesture) ? "" : "******"));
            if(ValidateUtils.isBlank(pswGesture)) {
                switchBtn.setChecked(false);
            } else {
                switchBtn.setChecked(true);
            }
        }
    }
}
