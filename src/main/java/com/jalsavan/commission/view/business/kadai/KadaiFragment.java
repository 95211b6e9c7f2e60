/*
 * Drives the Kadai business tab, which has navigation entries, four order-status counts and a
 * short shareable product list. Taps reach a single onClick that switches on the view id, and
 * every entry except the data explanation first needs two AgentSession checks to pass. Order
 * counts are reloaded on each onResume, while the product list is fetched only through the
 * lazyLoad hook. Both fetches are skipped for users for whom isDaikuanAgent is false. Each request
 * goes through HttpUtils.post, and its callback parses the body with HttpUtils.parseResult before
 * it writes to any view field set up in initView.
 */
package com.jalsavan.commission.view.business.kadai;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.LoanProduct;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.WebPageLauncher;
import com.jalsavan.commission.view.adapter.LoanProductAdapter2;
import com.jalsavan.commission.view.base.BaseLazyFragment;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the click listener for its own entry views, so initListener can pass this fragment to
 * every entry.
 */
public class KadaiFragment extends BaseLazyFragment implements View.OnClickListener {

    private TextView tvInviteList;//邀请列表
    private TextView tvTeam;//客户团队
    private TextView tvQueryProduct;//查询进度入口
    private TextView tvOrder;//卡贷业务订单入口

    private LinearLayout llProduct;//产品专区
    /**
     * The four count views are filled only by refreshOrderCounts, either with server values or
     * with "0" when the user is not a daikuan agent.
     */
    private TextView tvOrderUncheck;//待审核数量
    private TextView tvOrderChecked;//已审核数量
    private TextView tvOrderSettle;//已结算数量
    private TextView tvOrderCheckFail;//审核失败数量
    private LinearLayout llOrderExplain;//数据说明

    /**
     * Hidden in initView and made visible only when loadProducts gets a non-empty list; no shown
     * code hides it again.
     */
    private LinearLayout llProductModel;//产品分享区（包含recyclerview）
    private RecyclerView recyclerProduct;//产品分享列表控件

    /**
     * The factory takes no arguments, because this fragment reads nothing from a Bundle.
     */
    public static KadaiFragment tryLazyLoad() {
        return new KadaiFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_business_kadai;
    }

    @Override
    protected void initView(View rootView) {
        // Every view field is looked up here; initListener and the network callbacks use these
        // fields, so this must run before them.
        tvInviteList = (TextView) rootView.findViewById(R.id.txt_kadai_invite_list);
        tvTeam = (TextView) rootView.findViewById(R.id.txt_kadai_team);
        tvQueryProduct = (TextView) rootView.findViewById(R.id.txt_kadai_query_pro);
        tvOrder = (TextView) rootView.findViewById(R.id.txt_kadai_order);
        llProduct = (LinearLayout) rootView.findViewById(R.id.lLayout_kadai_product);
        tvOrderUncheck = (TextView) rootView.findViewById(R.id.txt_kadai_order_uncheck);
        tvOrderChecked = (TextView) rootView.findViewById(R.id.txt_kadai_order_checked);
        tvOrderSettle = (TextView) rootView.findViewById(R.id.txt_kadai_order_settle);
        tvOrderCheckFail = (TextView) rootView.findViewById(R.id.txt_kadai_order_checkFail);
        llOrderExplain = (LinearLayout) rootView.findViewById(R.id.lLayout_kadai_order_explain);

        llProductModel = (LinearLayout) rootView.findViewById(R.id.lLayout_kadai_product_model);
        // Starts hidden, so a non-agent, a failed fetch or an empty product list leaves no empty
        // share block on screen.
        llProductModel.setVisibility(View.GONE);
        recyclerProduct = (RecyclerView) rootView.findViewById(R.id.recyclerview_product);
        recyclerProduct.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Nested scrolling is off, so the short list moves with its parent scroll container
        // instead of scrolling on its own.
        recyclerProduct.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initListener() {
        tvInviteList.setOnClickListener(KadaiFragment.this);
        tvTeam.setOnClickListener(KadaiFragment.this);
        tvQueryProduct.setOnClickListener(KadaiFragment.this);
        tvOrder.setOnClickListener(KadaiFragment.this);
        llProduct.setOnClickListener(KadaiFragment.this);
        llOrderExplain.setOnClickListener(KadaiFragment.this);
    }

    @Override
    public void onClick(View view) {
        // Gated cases check requireLogin first and only then requireDaikuanApply, so a logged-out
        // user never reaches the second check; the explanation case opens its dialog with no
        // checks.
        switch (view.getId()) {
            case R.id.txt_kadai_invite_list:
                //邀请列表
                if (AgentSession.requireLogin(getActivity())) {
                    if (AgentSession.requireDaikuanApply(getActivity())) {
                        Intent inviteListIntent = new Intent(getActivity(), LoanInviteListActivity.class);
                        startActivity(inviteListIntent);
                    }
                }
                break;
            case R.id.txt_kadai_team:
                //客户团队
                if (AgentSession.requireLogin(getActivity())) {
                    if (AgentSession.requireDaikuanApply(getActivity())) {
                        Intent teamIntent = new Intent(getActivity(), LoanTeamActivity.class);
                        startActivity(teamIntent);
                    }
                }
                break;
            case R.id.txt_kadai_query_pro:
                //查询进度
                if (AgentSession.requireLogin(getActivity())) {
                    if (AgentSession.requireDaikuanApply(getActivity())) {
                        queryLoanProgress();
                    }
                }
                break;
            case R.id.lLayout_kadai_product:
                //产品专区
                if (AgentSession.requireLogin(getActivity())) {
                    if (AgentSession.requireDaikuanApply(getActivity())) {
                        Intent productIntent = new Intent(getActivity(), LoanProductActivity.class);
                        // Sends the same salesModel value 1 that this fragment's own product
                        // request and adapter use.
                        productIntent.putExtra("salesModel", 1);
                        startActivity(productIntent);
                    }
                }
                break;
            case R.id.lLayout_kadai_order_explain:
                //数据说明
                showOrderExplainDialog();
                break;
            case R.id.txt_kadai_order:
                //卡贷业务订单
                if (AgentSession.requireLogin(getActivity())) {
                    if (AgentSession.requireDaikuanApply(getActivity())) {
                        Intent orderIntent = new Intent(getActivity(), LoanOrderListActivity.class);
                        startActivity(orderIntent);
                    }
                }
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        // Products load once per lazy load and not on every resume, unlike the order counts.
        loadProducts();
    }

    @Override
    public void onResume() {
        super.onResume();
        //刷新订单数量
        refreshOrderCounts();

        // The page name must match the one in onPause so MobclickAgent can pair the start and end
        // events.
        MobclickAgent.onPageStart("卡贷业务");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("卡贷业务");
    }

    /**
     * 获取贷款查询进度地址
     */
    private void queryLoanProgress() {
        // Asks the h5 config endpoint for the value stored under a fixed key, and uses the
        // returned data directly as the page URL.
        Map<String, String> postStringBody = new HashMap<>();
        postStringBody.put("key", "polystone.bank.progress.search");
        HttpUtils.post(getActivity(), "贷款查询进度地址", ApiUrls.h5ConfigUrl, postStringBody, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // The loading dialog is dismissed in both onSuccess and onError, so it closes
                // whatever the request outcome.
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String resultStr = response.body();
                LogUtils.info("贷款查询进度地址返回结果：" + resultStr);
                //解析数据
                ResultInfo resultInfo = HttpUtils.parseResult(getActivity(), resultStr, false);
                if (resultInfo.isOK()) {
                    //正确结果
                    String url = resultInfo.getData();
                    // A blank URL ends silently; by then the dialog is already dismissed and
                    // nothing opens.
                    if (!ValidateUtils.isBlank(url)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "查询进度");
                        // The session token is appended to the URL before the web page opens, and
                        // the page title is fixed.
                        bundle.putString("url", AgentSession.appendToken(getActivity(), url));
                        WebPageLauncher.open(getActivity(), bundle);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();

            }
        });
    }

    /**
     * 读取卡贷产品列表
     */
    private void loadProducts() {
        // Non-agents send no request, so the share section stays hidden.
        if (!AgentSession.isDaikuanAgent(getActivity())) {
            return;
        }

        Map<String, String> postStringBody = new HashMap<>();
        // Always asks for page 1 with 2 items, salesModel 1 and classifyId 0, on the same endpoint
        // ProductListFragment pages through.
        postStringBody.put("pageNum", String.valueOf(1));
        postStringBody.put("pageSize", String.valueOf(2));
        postStringBody.put("salesModel", String.valueOf(1));
        postStringBody.put("classifyId", String.valueOf(0));

        HttpUtils.post(getActivity(), "卡贷产品列表", ApiUrls.h5LoanProductListUrl, postStringBody, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String resultStr = response.body();
                LogUtils.info("卡贷产品列表返回结果：" + resultStr);
                //解析数据
                ResultInfo resultInfo = HttpUtils.parseResult(getActivity(), resultStr, false);
                if (resultInfo.isOK()) {
                    //正确结果
                    JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (jsonObject != null) {
                        String jsonList = jsonObject.optString("list");
                        final List<LoanProduct> products = JsonUtils.fromJsonArray(jsonList, LoanProduct[].class);
                        // A null or empty list leaves the section hidden and sets no adapter.
                        if (!ValidateUtils.isListEmpty(products)) {
                            //显示“卡贷业务分享”模块
                            llProductModel.setVisibility(View.VISIBLE);
                            //代理商级别
                            int proxyLevel = AgentSession.getAgent(getActivity()).getDaikuan().getProxyLevel();
                            //加载产品适配器
                            final LoanProductAdapter2 adapter = new LoanProductAdapter2(getActivity(), products, 1, proxyLevel);
                            recyclerProduct.setAdapter(adapter);
                            //产品点击事件
                            adapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // The position indexes products directly, with no header
                                    // offset; the list is final, so each click reads the list it
                                    // was built with.
                                    LoanProduct loanProduct = products.get(position);
                                    Intent detailIntent = new Intent(getActivity(), LoanProductDetailActivity.class);
                                    detailIntent.putExtra("loanProduct", loanProduct);
                                    detailIntent.putExtra("isShare", true);
                                    startActivity(detailIntent);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * 刷新订单数量
     */
    private void refreshOrderCounts() {
        if (!AgentSession.isDaikuanAgent(getActivity())) {
            //不是卡贷业务的代理商都显示0
            tvOrderUncheck.setText("0");
            tvOrderChecked.setText("0");
            tvOrderSettle.setText("0");
            tvOrderCheckFail.setText("0");
        } else {
            // Sends no body parameters, which suggests the endpoint identifies the agent from the
            // session rather than from request fields.
            HttpUtils.post(getActivity(), "卡贷订单信息", ApiUrls.loanOrderTotalUrl, null, new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String resultStr = response.body();
                    LogUtils.debug("卡贷订单信息返回结果：" + resultStr);
                    //解析数据
                    ResultInfo resultInfo = HttpUtils.parseResult(getActivity(), resultStr, false);
                    if (resultInfo.isOK()) {
                        //正确结果
                        JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
                        if (jsonObject != null) {
                            // Missing keys give 0, so a response without "settle" shows 0 for it
                            // instead of keeping the old text.
                            int uncheck = jsonObject.optInt("uncheck", 0);//待审核数量
                            int checked = jsonObject.optInt("checked", 0);//已审核数量
                            int settle = jsonObject.optInt("settle", 0);//已结算数量
                            int checkFail = jsonObject.optInt("checkFail", 0);//审核失败数量
                            tvOrderUncheck.setText(String.valueOf(uncheck));
                            tvOrderChecked.setText(String.valueOf(checked));
                            tvOrderSettle.setText(String.valueOf(settle));
                            tvOrderCheckFail.setText(String.valueOf(checkFail));
                        }
                    }
                }
            });
        }
    }

    /**
     * 订单数量说明
     */
    private void showOrderExplainDialog() {
        // Inflated without a parent, so the dialog alone decides the final layout of the view.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.view_dialog_business_kadai_order_explain, null);
        LinearLayout llBackground = (LinearLayout) dialogView.findViewById(R.id.lLayout_bg);
        final Dialog contactDialog = DialogHelper.createNoShadowDialog(getActivity(), dialogView, 0, 0);
        // Tapping the background view closes the dialog; the dialog is declared final so this
        // listener can capture it.
        llBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactDialog.dismiss();
            }
        });
        contactDialog.show();
    }
}
