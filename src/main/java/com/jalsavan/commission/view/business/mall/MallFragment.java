/*
 * Shows the business tab's mall section, where three text entries and a goods block open screens
 * that require login, and a network request fills a list with up to three hot-selling goods.
 * initView binds the views and hides the goods model block, and initData makes this fragment the
 * click listener of four views. lazyLoad starts the home-data request, whose success callback
 * builds the list adapter. onClick picks a route by view id and checks login before it starts each
 * activity. onResume and onPause mark the start and end of the analytics page.
 */
package com.jalsavan.commission.view.business.mall;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.MallGoods;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.MallGoodsAdapter2;
import com.jalsavan.commission.view.base.BaseLazyFragment;
import com.jalsavan.commission.view.mall.MallTabActivity;
import com.jalsavan.commission.view.mall.order.MallOrderActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

/**
 * 业务界面-商城Fragment
 */

public class MallFragment extends BaseLazyFragment implements View.OnClickListener {

    // UI相关
    private TextView inviteListView;
    private TextView mallView;
    private TextView orderView;

    private LinearLayout goodsLayout;
    private LinearLayout goodsModelLayout;
    private RecyclerView goodsRecyclerView;

    /**
     * Returns a plain new instance with no arguments set; its goods are fetched later, when
     * lazyLoad calls loadHomeData.
     */
    public static MallFragment tryLazyLoad() {
        MallFragment mallFragment = new MallFragment();

        return mallFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_business_mall;
    }

    @Override
    protected void initView(View fragmentRootView) {
        inviteListView = (TextView) fragmentRootView.findViewById(R.id.txt_mall_invite_list);
        mallView = (TextView) fragmentRootView.findViewById(R.id.txt_mall);
        orderView = (TextView) fragmentRootView.findViewById(R.id.txt_mall_order);

        goodsLayout = (LinearLayout) fragmentRootView.findViewById(R.id.lLayout_mall_goods);
        goodsModelLayout = (LinearLayout) fragmentRootView.findViewById(R.id.lLayout_mall_goods_model);
        // The goods model block starts hidden and becomes visible only after a successful reply
        // with a non-empty hot-sell list, so an empty, failed or unparseable reply leaves it
        // hidden.
        goodsModelLayout.setVisibility(View.GONE);

        goodsRecyclerView = (RecyclerView) fragmentRootView.findViewById(R.id.recyclerview_goods);
        // 初始化控件
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Nested scrolling is off, so this short list (at most three rows) does not scroll on its
        // own inside the enclosing layout.
        goodsRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() {
        // All four click sources share this fragment's onClick, which tells them apart by view id.
        inviteListView.setOnClickListener(this);
        mallView.setOnClickListener(this);
        orderView.setOnClickListener(this);
        goodsLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_mall_invite_list:
                // 邀请列表
                if (AgentSession.requireLogin((Context) getActivity())) {
                    startActivity(new Intent(getActivity(), MallInviteListActivity.class));
                }
                break;
            // The text entry and the goods block lead to the same tab screen.
            case R.id.txt_mall:
            case R.id.lLayout_mall_goods:
                // 商品
                if (AgentSession.requireLogin((Context) getActivity())) {
                    startActivity(new Intent(getActivity(), MallTabActivity.class));
                }
                break;
            case R.id.txt_mall_order:
                // 全部订单
                if (AgentSession.requireLogin((Context) getActivity())) {
                    Intent intent = new Intent(getActivity(), MallOrderActivity.class);
                    // The order screen receives canClickBack as true.
                    intent.putExtra("canClickBack", true);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        loadHomeData();
    }

    /**
     * 加载首页数据<br>
     */
    private void loadHomeData() {
        // Posts with no parameters, and only onSuccess is overridden, so a request error never
        // reaches the code that shows the goods block.
        HttpUtils.post(getActivity(), "商城首页数据",
                ApiUrls.mallHomeUrl, null, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String resultStr = response.body();
                        LogUtils.debug("商城首页数据返回结果：" + resultStr);
                        // The third argument to parseResult is false, and the list is filled only
                        // when the result reports OK and its data parses to a JSON object.
                        ResultInfo resultInfo = HttpUtils.parseResult(getActivity(), resultStr, false);
                        if (resultInfo.isOK()) { // 返回成功，继续
                            JSONObject jObj = JsonUtils.parseJsonObject(resultInfo.getData());
                            if (jObj != null) {
                                List<MallGoods> goods = JsonUtils.fromJsonArray(jObj.optString("hotSells"), MallGoods[].class);

                                if (!ValidateUtils.isListEmpty(goods)) {
                                    goodsModelLayout.setVisibility(View.VISIBLE);
                                    // Caps the display at three goods; for example, five hot sells
                                    // become indices 0 to 2, and subList gives a view of the
                                    // parsed list, not a copy.
                                    if (goods.size() > 3) {
                                        goods = goods.subList(0, 3);
                                    }
                                    MallGoodsAdapter2 mallGoodsAdapter2 = new MallGoodsAdapter2(getActivity(), goods);
                                    goodsRecyclerView.setAdapter(mallGoodsAdapter2);
                                    // A final reference to the trimmed list lets the anonymous
                                    // listener see exactly the adapter's data, so a clicked
                                    // position maps to the same goods entry.
                                    final List<MallGoods> shownGoods = goods;
                                    mallGoodsAdapter2.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            // Opens the clicked goods by its id, passing the
                                            // fragment's loading dialog and three false flags.
                                            AgentSession.checkNoviceAndOpenGoods(getActivity(), getLoadingDialog(),
                                                    shownGoods.get(position).getId(), false, false, false);
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The same page name in onPageStart and onPageEnd pairs resume with pause, so the
        // analytics page is counted only while this fragment is in the foreground.
        MobclickAgent.onPageStart("商城业务");
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("商城业务");
    }

}
