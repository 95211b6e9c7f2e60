/*
 * Shows four help lists in a ViewPager, one QuestionHelpListFragment for each index from 0 to 3,
 * with a row of four text tabs above them. Tapping a tab moves the pager to that index. Every page
 * change, by tap or swipe, goes through onPageSelected, which colours the matching tab blue and
 * the other three black and shows only that tab's marker image. The fragment order, the onClick
 * indices and the onPageSelected cases must stay aligned, or a tab would highlight or open the
 * wrong list.
 */
package com.jalsavan.commission.view.mine.help;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.view.adapter.TabPagerAdapter;
import com.jalsavan.commission.view.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：支付业务Activity<br/>
 */

public class QuestionHelpPaymentActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Each Tab field pairs with the Tag field of the same prefix, and each pair belongs to one
     * pager index in the order sdb, scode, nocard, fpos.
     */
    private TextView sdbTab;
    private TextView scodeTab;
    private TextView nocardTab;
    private TextView fposTab;
    private ImageView sdbTag;
    private ImageView scodeTag;
    private ImageView nocardTag;
    private ImageView fposTag;
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_help_payment;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("支付业务", true);

        sdbTab = (TextView) findViewById(R.id.txt_sdb);
        scodeTab = (TextView) findViewById(R.id.txt_scode);
        nocardTab = (TextView) findViewById(R.id.txt_nocard);
        fposTab = (TextView) findViewById(R.id.txt_fpos);
        sdbTag = (ImageView) findViewById(R.id.img_tag_sdb);
        scodeTag = (ImageView) findViewById(R.id.img_tag_scode);
        nocardTag = (ImageView) findViewById(R.id.img_tag_nocard);
        fposTag = (ImageView) findViewById(R.id.img_tag_fpos);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void initListener() {
        sdbTab.setOnClickListener(this);
        scodeTab.setOnClickListener(this);
        nocardTab.setOnClickListener(this);
        fposTab.setOnClickListener(this);

        // 切换页面时更新tab的文字颜色和选中标记
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each case sets all four tabs and all four markers, so the result does not depend
                // on which page was selected before.
                switch (position) {
                    case 0:
                        sdbTab.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.common_theme_blue));
                        scodeTab.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.question_help_text_black));
                        nocardTab.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.question_help_text_black));
                        fposTab.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.question_help_text_black));
                        sdbTag.setVisibility(View.VISIBLE);
                        scodeTag.setVisibility(View.GONE);
                        nocardTag.setVisibility(View.GONE);
                        fposTag.setVisibility(View.GONE);
                        break;
                    case 1:
                        sdbTab.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.question_help_text_black));
                        scodeTab.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.common_theme_blue));
                        nocardTab.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.question_help_text_black));
                        fposTab.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.question_help_text_black));
                        sdbTag.setVisibility(View.GONE);
                        scodeTag.setVisibility(View.VISIBLE);
                        nocardTag.setVisibility(View.GONE);
                        fposTag.setVisibility(View.GONE);
                        break;
                    case 2:
                        sdbTab.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.question_help_text_black));
                        scodeTab.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.question_help_text_black));
                        nocardTab.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.common_theme_blue));
                        fposTab.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.question_help_text_black));
                        sdbTag.setVisibility(View.GONE);
                        scodeTag.setVisibility(View.GONE);
                        nocardTag.setVisibility(View.VISIBLE);
                        fposTag.setVisibility(View.GONE);
                        break;
                    case 3:
                        sdbTab.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.question_help_text_black));
                        scodeTab.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.question_help_text_black));
                        nocardTab.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.question_help_text_black));
                        fposTab.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.common_theme_blue));
                        sdbTag.setVisibility(View.GONE);
                        scodeTag.setVisibility(View.GONE);
                        nocardTag.setVisibility(View.GONE);
                        fposTag.setVisibility(View.VISIBLE);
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
        List<Fragment> fragments = new ArrayList<>();
        // Fragments are created with arguments 0 to 3 in pager order, so the argument matches the
        // page index and the tab that selects it.
        fragments.add(QuestionHelpListFragment.newInstance(0));
        fragments.add(QuestionHelpListFragment.newInstance(1));
        fragments.add(QuestionHelpListFragment.newInstance(2));
        fragments.add(QuestionHelpListFragment.newInstance(3));
        // TabPagerAdapter gets the fragments in this order, so list position equals pager index.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        // With four pages, an offscreen limit of 3 keeps every other page alive, so all four
        // fragments stay created and switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onClick(View v) {
        // Clicks only move the pager; tab colours and markers follow from onPageSelected and are
        // not set here.
        switch (v.getId()) {
            case R.id.txt_sdb:
                viewPager.setCurrentItem(0);
                break;
            case R.id.txt_scode:
                viewPager.setCurrentItem(1);
                break;
            case R.id.txt_nocard:
                viewPager.setCurrentItem(2);
                break;
            case R.id.txt_fpos:
                viewPager.setCurrentItem(3);
                break;
        }
    }
}
