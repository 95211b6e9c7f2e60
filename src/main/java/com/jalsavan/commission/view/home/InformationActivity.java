/*
 * Shows the business-school screen as one tab per information category. On start it sends a GET to
 * the H5 config endpoint for the category key. It turns the returned JSON array into one list
 * fragment and one title per entry, in array order, and only then builds the pager and shows the
 * tab strip. If the request fails, the result is not OK or the data cannot be parsed, the pager is
 * left without an adapter.
 */
package com.jalsavan.commission.view.home;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.endpoints.ShopKeys;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.view.adapter.HomeTabsAdapter;
import com.jalsavan.commission.view.base.BaseFragmentActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商学院：每个资讯分类一个Tab。分类取自配置项 com.polystone.message.advert.type，
 * 其值为JSON数组，每项含 type 与 title。
 */
public class InformationActivity extends BaseFragmentActivity {

    private TabPageIndicator tabPageIndicator;
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_information;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("商学院", true);
        tabPageIndicator = (TabPageIndicator) findViewById(R.id.tabPageIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void initData() {
        loadTypes();
    }

    /**
     * 获取资讯分类
     */
    private void loadTypes() {
        Map<String, String> params = new HashMap<>();
        params.put("key", ShopKeys.messageAdvertTypeKey);
        // The loading dialog opened in onStart is dismissed in both onSuccess and onError, so
        // either outcome of the request closes it.
        HttpUtils.get(this, "资讯分类", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.debug("资讯分类返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(InformationActivity.this, result, false);
                if (resultInfo.isOK()) {
                    try {
                        // The data field is itself JSON array text; e.g.
                        // [{"type":"1","title":"A"},{"type":"2","title":"B"}] gives two tabs, A
                        // then B, whose fragments are built with those type and title values.
                        JSONArray array = new JSONArray(resultInfo.getData());
                        List<InformationListFragment> fragments = new ArrayList<>();
                        List<String> titles = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            // optString yields an empty string for a missing key, so an entry
                            // without a title still adds a tab, with an empty label; titles and
                            // fragments are appended together so index i matches in both lists.
                            titles.add(item.optString("title"));
                            fragments.add(InformationListFragment.newInstance(item.optString("type"), item.optString("title")));
                        }
                        setupViewPager(fragments, titles);
                    } catch (JSONException ex) {
                        LogUtils.debug("资讯分类解析失败：" + ex.getMessage());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
            }
        });
    }

    private void setupViewPager(List<InformationListFragment> fragments, List<String> titles) {
        // The adapter must be set before setViewPager, because the indicator takes its tab count
        // and titles from the pager's adapter.
        viewPager.setAdapter(new HomeTabsAdapter(getSupportFragmentManager(), fragments, titles));
        tabPageIndicator.setVisibility(View.VISIBLE);
        tabPageIndicator.setViewPager(viewPager);
    }
}
