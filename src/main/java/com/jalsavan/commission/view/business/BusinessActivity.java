/*
 * Business screen with three swipeable tabs held in a ViewPager: payment, kadai and mall. Clicking
 * a tab label moves the pager, and the page-change listener restyles all labels and indicator
 * images so the selected tab is blue and bold with its tag shown. The base class runs initView,
 * initListener and initData in that order, so views are found before listeners are attached and
 * the adapter is set last. Each resume reloads the pinned notice bar and starts Umeng page
 * statistics, and onPause ends them.
 */
package com.jalsavan.commission.view.business;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.view.adapter.TabPagerAdapter;
import com.jalsavan.commission.view.base.BaseFragmentActivity;
import com.jalsavan.commission.view.business.kadai.KadaiFragment;
import com.jalsavan.commission.view.business.mall.MallFragment;
import com.jalsavan.commission.view.business.payment.PaymentFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务
 */
public class BusinessActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView tvPayment;
    private TextView tvKadai;
    private TextView tvMall;
    private ViewPager viewPager;
    private ImageView imgTagPayment;
    private ImageView imgTagKadai;
    private ImageView imgTagMall;
    private RelativeLayout layoutTopNotice;
    private TextView tvTopNotice;

    /*****************************************
     *               模板方法
     ****************************************/

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business;
    }

    @Override
    protected void initView() {
        // Pre-M devices get a black placeholder behind the status bar. API 23 and up get a white
        // one with the light status bar flag, since dark status-bar icons exist on the platform
        // only from API 23.
        setStatusBarColor(
                ContextCompat.getColor(BusinessActivity.this, R.color.common_theme_black),
                ContextCompat.getColor(BusinessActivity.this, R.color.white),
                true);
        tvPayment = (TextView) this.findViewById(R.id.txt_payment);
        tvKadai = (TextView) this.findViewById(R.id.txt_kadai);
        tvMall = (TextView) this.findViewById(R.id.txt_mall);
        tvTopNotice = (TextView) this.findViewById(R.id.txt_top_notice);
        viewPager = (ViewPager) this.findViewById(R.id.viewpager);
        imgTagPayment = (ImageView) this.findViewById(R.id.img_tag_payment);
        imgTagKadai = (ImageView) this.findViewById(R.id.img_tag_kadai);
        imgTagMall = (ImageView) this.findViewById(R.id.img_tag_mall);
        layoutTopNotice = (RelativeLayout) this.findViewById(R.id.rLayout_top_notice);
    }

    @Override
    protected void initListener() {
        tvPayment.setOnClickListener(BusinessActivity.this);
        tvKadai.setOnClickListener(BusinessActivity.this);
        tvMall.setOnClickListener(BusinessActivity.this);
        // Page indexes 0, 1 and 2 match the order in which fragments are added in initData and the
        // indexes used in onClick.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each case sets all three labels and tags, so the result depends only on the new
                // position and not on the previous one. For example, selecting 1 makes kadai blue
                // and bold with img_tag_kadai visible, while payment and mall turn black and
                // normal with their tags gone.
                switch (position){
                    case 0:
                        tvPayment.setTextColor(ContextCompat.getColor(BusinessActivity.this, R.color.common_theme_blue));
                        tvKadai.setTextColor(ContextCompat.getColor(BusinessActivity.this, R.color.common_text_black));
                        tvMall.setTextColor(ContextCompat.getColor(BusinessActivity.this, R.color.common_text_black));
                        tvPayment.setTypeface(null, Typeface.BOLD);
                        tvKadai.setTypeface(null, Typeface.NORMAL);
                        tvMall.setTypeface(null, Typeface.NORMAL);
                        imgTagPayment.setVisibility(View.VISIBLE);
                        imgTagKadai.setVisibility(View.GONE);
                        imgTagMall.setVisibility(View.GONE);
                        break;
                    case 1:
                        tvPayment.setTextColor(ContextCompat.getColor(BusinessActivity.this, R.color.common_text_black));
                        tvKadai.setTextColor(ContextCompat.getColor(BusinessActivity.this, R.color.common_theme_blue));
                        tvMall.setTextColor(ContextCompat.getColor(BusinessActivity.this, R.color.common_text_black));
                        tvPayment.setTypeface(null, Typeface.NORMAL);
                        tvKadai.setTypeface(null, Typeface.BOLD);
                        tvMall.setTypeface(null, Typeface.NORMAL);
                        imgTagPayment.setVisibility(View.GONE);
                        imgTagKadai.setVisibility(View.VISIBLE);
                        imgTagMall.setVisibility(View.GONE);
                        break;
                    case 2:
                        tvPayment.setTextColor(ContextCompat.getColor(BusinessActivity.this, R.color.common_text_black));
                        tvKadai.setTextColor(ContextCompat.getColor(BusinessActivity.this, R.color.common_text_black));
                        tvMall.setTextColor(ContextCompat.getColor(BusinessActivity.this, R.color.common_theme_blue));
                        tvPayment.setTypeface(null, Typeface.NORMAL);
                        tvKadai.setTypeface(null, Typeface.NORMAL);
                        tvMall.setTypeface(null, Typeface.BOLD);
                        imgTagPayment.setVisibility(View.GONE);
                        imgTagKadai.setVisibility(View.GONE);
                        imgTagMall.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        //viewpager
        List<Fragment> viewPagerList = new ArrayList<>();
        // The order of these adds fixes each tab's page index. The factory calls are kept as they
        // stand.
        viewPagerList.add(PaymentFragment.newInstance());
        viewPagerList.add(KadaiFragment.tryLazyLoad());
        viewPagerList.add(MallFragment.tryLazyLoad());
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), viewPagerList));
        // With three pages, a limit of 2 keeps the other two pages within range of any selection,
        // so all three fragments stay alive while swiping.
        viewPager.setOffscreenPageLimit(2);
    }

    /*****************************************
     *               事件处理
     ****************************************/

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_payment:
                // Changing the current item makes ViewPager call onPageSelected, which does the
                // restyling, so clicks need no styling of their own.
                viewPager.setCurrentItem(0);
                break;
            case R.id.txt_kadai:
                viewPager.setCurrentItem(1);
                break;
            case R.id.txt_mall:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super.onKeyDown, so the activity's default
        // key handling is skipped here.
        return false;
    }

    @Override
    protected void onResume() {
        // After super.onResume, the pinned notice is loaded into layoutTopNotice and tvTopNotice
        // on every resume, not just once. Umeng's onResume then starts page statistics.
        super.onResume();
        // 置顶公告
        AgentSession.loadTopNotice(this, layoutTopNotice, tvTopNotice, "2");
        //友盟统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so each visible period of this screen is closed in
        // the statistics.
        MobclickAgent.onPause(this);
    }

}
