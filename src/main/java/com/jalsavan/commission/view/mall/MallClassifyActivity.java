/*
 * Shows the mall categories as tabs, one ClassifyGoodsFragment per category, plus buttons for
 * search, category choosing and switching between list and grid layouts. initOther requests the
 * type-2 categories, and a successful, non-empty reply builds the fragments and titles, binds the
 * pager and tab indicator, and hides the retry view. toggleSortMode flips gridMode and pushes it
 * to every fragment. onKeyDown returns false for every key.
 */
package com.jalsavan.commission.view.mall;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.MallClassifyGroup;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.MallPagerAdapter;
import com.jalsavan.commission.view.base.BaseFragmentActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商城-分类
 */

public class MallClassifyActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private LinearLayout sortLayout;
    private ImageView sortIcon;
    private LinearLayout loadingRetryLayout;
    private LinearLayout searchLayout;
    private RelativeLayout filterLayout;

    /**
     * Stays null until categories load, so toggling the layout does nothing before then.
     */
    private List<ClassifyGoodsFragment> fragmentList;

    /**
     * Starts false, so the first toggle switches to grid.
     */
    private boolean gridMode = false; // 是否表格样式，默认列表样式

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_classify;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(MallClassifyActivity.this, R.color.common_theme_black),
                ContextCompat.getColor(MallClassifyActivity.this, R.color.common_theme_red_mall), false);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabIndicator = (TabPageIndicator) findViewById(R.id.tabPageIndicator);
        sortLayout = (LinearLayout) findViewById(R.id.lLayout_sort);
        sortIcon = (ImageView) findViewById(R.id.img_sort);
        loadingRetryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);
        searchLayout = (LinearLayout) findViewById(R.id.lLayout_to_search);
        filterLayout = (RelativeLayout) findViewById(R.id.rLayout_filter);
    }

    @Override
    protected void initListener() {
        // All four views share onClick below.
        sortLayout.setOnClickListener(this);
        loadingRetryLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        loadCategories();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_sort:
                // 切换列表或表格
                toggleSortMode();
                break;
            case R.id.lLayout_to_search:
                startActivity(new Intent(this, MallSearchActivity.class));
                break;
            case R.id.rLayout_filter:
                startActivity(new Intent(this, MallClassifyChooseActivity.class));
                // The slide-up animation is applied through getParent(), the activity this one is
                // embedded in.
                getParent().overridePendingTransition(R.anim.activity_in_from_bottom, 0);
                break;
            case R.id.lLayout_loading_retry:
                // Retry reruns the same request as the first load.
                loadCategories();
                break;
        }
    }

    /**
     * 加载商品分类
     */
    private void loadCategories() {
        // With no network, only a toast is shown, and the retry view stays visible.
        if (!NetworkUtils.isNetworkAvailable((Context) this)) {
            ToastUtils.show(this, "无网络连接");
        } else {
            Map<String, String> parameters = new HashMap<>();
            // Type "2" is the same category type MallClassifyChooseActivity requests.
            parameters.put("type", "2");
            HttpUtils.post(MallClassifyActivity.this, "商城分类",
                    ApiUrls.categoryListUrl,
                    parameters,
                    new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            LogUtils.info("商城分类返回结果：" + result);
                            ResultInfo resultInfo = HttpUtils.parseResult(MallClassifyActivity.this, result, false);
                            if (resultInfo.isOK()) {
                                List<MallClassifyGroup> list = JsonUtils.fromJsonArray(resultInfo.getData(), MallClassifyGroup[].class);
                                if (!ValidateUtils.isListEmpty(list)) {
                                    // The fragments and titles are rebuilt from scratch on each
                                    // success, with titles kept in the same order as their
                                    // fragments; each fragment gets its group id and 0.
                                    fragmentList = new ArrayList<>();
                                    List<String> titles = new ArrayList<>();
                                    for (int i = 0; i < list.size(); i++) {
                                        MallClassifyGroup group = list.get(i);
                                        titles.add(group.getCategoryName());
                                        fragmentList.add(ClassifyGoodsFragment.newInstance(group.getId(), 0));
                                    }
                                    viewPager.setAdapter(new MallPagerAdapter(getSupportFragmentManager(), fragmentList, titles));
                                    loadingRetryLayout.setVisibility(View.GONE);
                                    viewPager.setVisibility(View.VISIBLE);
                                    tabIndicator.setVisibility(View.VISIBLE);
                                    tabIndicator.setViewPager(viewPager);
                                }

                            }

                        }
                    });

        }
    }

    /**
     * 切换列表或表格模式
     */
    private void toggleSortMode() {
        // Example: with three tabs, one tap sets gridMode to true and calls switchPage(0..2,
        // true); a second tap sends false to all three.
        if (!ValidateUtils.isListEmpty(fragmentList)) {
            gridMode = !gridMode;
            if (gridMode) {
                sortIcon.setBackgroundResource(R.drawable.st_v);
            } else {
                sortIcon.setBackgroundResource(R.drawable.st_h);
            }

            int size = fragmentList.size();
            LogUtils.info("当前共有" + size + "几个页面，切换为" + (gridMode ? "表格" : "列表"));
            for (int i = 0; i < size; i++) {
                fragmentList.get(i).switchPage(i, gridMode);
            }
        }
    }

    /**
     * Every key, back included, is reported as unhandled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return false;// 避免父类方法执行
    }
}
