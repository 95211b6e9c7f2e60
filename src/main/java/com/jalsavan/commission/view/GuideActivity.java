/*
 * Onboarding screen that pages through three GuideFragment pages. Only the third page has an open
 * listener. That listener starts the main tabs if AgentSession.hasAgentOrWeixin is true and the
 * login screen otherwise, then finishes this activity. initData also saves a flag whose key
 * includes the app's version name, so a new version name gives a new key.
 */
package com.jalsavan.commission.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.jalsavan.commission.R;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.SpUtils;
import com.jalsavan.commission.view.adapter.TabPagerAdapter;
import com.jalsavan.commission.view.base.BaseFragmentActivity;
import com.jalsavan.commission.view.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends BaseFragmentActivity{

    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initView() {
        this.setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void initData() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(GuideFragment.newInstance(1));
        fragmentList.add(GuideFragment.newInstance(2));
        // Only this last page gets the listener, so only it can leave the guide.
        GuideFragment guideFragment = GuideFragment.newInstance(3);
        guideFragment.setOnOpenListener(new GuideFragment.OnOpenListener(){
            @Override
            public void onOpen(int position) {
                if(AgentSession.hasAgentOrWeixin((Context) GuideActivity.this))
                    startActivity(new Intent(GuideActivity.this, MainTabActivity.class));
                else
                    startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                // Finishing takes the guide off the back stack, so back from the next screen does
                // not return here.
                GuideActivity.this.finish();
            }
        });
        fragmentList.add(guideFragment);

        //适配器
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        
        //记录引导页已显示过
        SpUtils.put(this, "has_show_guide_" + NetworkUtils.getVersionName(this), true);
    }

    //屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the last page is the only way out.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }
}
