/*
 * Shows the child categories of one category group as swipeable tabs, each page a goods-list
 * fragment for one child category. initView finds the views, initListener hooks up the back row,
 * and initData reads the group and a starting tab index from the launching Intent and builds the
 * pager. setupViewPager fills parallel title and fragment lists, binds the adapter, then attaches
 * the tab indicator and jumps to the requested tab.
 */
package com.jalsavan.commission.view.mall;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.MallClassifyGroup;
import com.jalsavan.commission.entity.MallClassifySub;
import com.jalsavan.commission.view.adapter.MallPagerAdapter;
import com.jalsavan.commission.view.base.BaseFragmentActivity;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城分类二级界面（分类商品列表）
 *
 */

public class MallClassifySubActivity extends BaseFragmentActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private TextView titleText;
    private TabPageIndicator tabPageIndicator;
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_classify_sub;
    }

    @Override
    protected void initView() {
        backLayout = (LinearLayout) findViewById(R.id.lLayout_back);
        titleText = (TextView) findViewById(R.id.txt_title);
        tabPageIndicator = (TabPageIndicator) findViewById(R.id.tabPageIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The group must be in the Intent as a Serializable under "mallClassifyGroup"; a missing
        // "index" extra defaults to 0, which opens the first tab.
        MallClassifyGroup group = (MallClassifyGroup) getIntent().getSerializableExtra("mallClassifyGroup");
        int selectIndex = getIntent().getIntExtra("index", 0);
        setupViewPager(group.getCategoryName(), group.getChildCategory(), selectIndex);

    }

    private void setupViewPager(String title, List<MallClassifySub> list, int selectIndex) {
        titleText.setText(title);

        List<ClassifyGoodsFragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        // Titles and fragments are appended in the same order, so tab i labels page i; every
        // fragment gets its child category id plus the fixed argument 1.
        for (int i = 0; i < list.size(); i++) {
            MallClassifySub classifySub = list.get(i);
            titles.add(classifySub.getCategoryName());
            fragments.add(ClassifyGoodsFragment.newInstance(classifySub.getId(), 1));
        }

        MallPagerAdapter adapter = new MallPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);

        tabPageIndicator.setVisibility(View.VISIBLE);
        // The indicator is attached only after setAdapter, because it needs the pager's adapter
        // already set to build its tab titles.
        tabPageIndicator.setViewPager(viewPager);

        // Done last so the already bound indicator follows the jump; for example, index 2 opens
        // the third child category.
        viewPager.setCurrentItem(selectIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lLayout_back:
                finish();
                break;
        }
    }
}
