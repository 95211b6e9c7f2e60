/*
 * Shows the order-confirmation screen for the cart items passed in by intent, resolves a shipping
 * address, computes the payable total and submits the order. initOther reads the serialized cart
 * list and goods type and binds them to the adapter. initListener then asks for the default
 * address, falls back to the unfiltered address list, and finally shows a dialog asking the user
 * to add one. Every address that gets applied goes through refreshSettleView, which relies on
 * cartList and settleAdapter from initOther, pushes the address's postage fee into the adapter and
 * recomputes the total. Paying posts the cart lines and opens the payment screen, whose result is
 * handed on to this screen's caller.
 */
package com.jalsavan.commission.view.mall;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.AgentMall;
import com.jalsavan.commission.entity.MallAddress;
import com.jalsavan.commission.entity.MallCart;
import com.jalsavan.commission.entity.MallCartGoods;
import com.jalsavan.commission.entity.MallSettle;
import com.jalsavan.commission.entity.MallSettleGoods;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.UserAgent;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.MallSettleStoreAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 确认订单页面
 */
public class MallSettleActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView payText;
    private LinearLayout loadingLayout, chooseAddrLayout;
    private TextView addrNameText, addrPhoneText, addrDetailText, totalPriceText;
    private RecyclerView recyclerView;
    private MallSettleStoreAdapter settleAdapter;
    /**
     * One MallCart per store, each holding its own goods list; read once from the intent and used
     * both for the displayed total and for building the order request.
     */
    private List<MallCart> cartList;
    /**
     * Stays null until an address is loaded or chosen; submitOrder refuses to post while it is
     * null, and refreshSettleView dereferences it without a check.
     */
    private MallAddress address;
    /**
     * Taken from the intent with a default of 1; forwarded to the adapter and the payment screen,
     * and the value 7 makes the total subtract each store's bargain amount.
     */
    private int goodsType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_settle;
    }

    @Override
    protected void initView() {

        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);

        setTitleBar("确认订单", true);

        payText = (TextView) findViewById(R.id.txt_to_pay);
        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        chooseAddrLayout = (LinearLayout) findViewById(R.id.lLayout_choose_addr);
        addrNameText = (TextView) findViewById(R.id.txt_addr_name);
        addrPhoneText = (TextView) findViewById(R.id.txt_addr_phone);
        addrDetailText = (TextView) findViewById(R.id.txt_addr_detail);
        totalPriceText = (TextView) findViewById(R.id.txt_all_price);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_settle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //禁用嵌套滑动
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() {

        payText.setOnClickListener(this);
        chooseAddrLayout.setOnClickListener(this);
    }

    @Override
    protected void initOther() {

        // Unchecked cast: the "mallCartList" extra must be a serializable List of MallCart,
        // otherwise a ClassCastException is thrown here.
        cartList = (List<MallCart>) getIntent().getSerializableExtra("mallCartList");
        goodsType = getIntent().getIntExtra("goodsType", 1);
        settleAdapter = new MallSettleStoreAdapter(this, cartList, goodsType);
        recyclerView.setAdapter(settleAdapter);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.txt_to_pay:

                submitOrder();
                break;

            case R.id.lLayout_choose_addr:

                Intent addrListIntent = new Intent(this, MallAddressListActivity.class);
                // Passing the current address id lets the list screen know which entry is
                // selected; the reply arrives in onActivityResult under request code 301.
                addrListIntent.putExtra("intentType", 1);//从订单结算页面跳转到收货地址列表页面的动作
                if (address != null) {
                    addrListIntent.putExtra("chooseAddrId", address.getId());
                }
                startActivityForResult(addrListIntent, 301);
                break;
        }
    }

    @Override
    protected void initListener() {

        //加载收货地址列表，获取默认地址，若默认地址为空，则获取非默认地址列表
        loadAddresses(true);
    }

    //加载收货地址列表，是否是获取默认地址
    private void loadAddresses(final boolean isDefault) {

        Map<String, String> params = new HashMap<>();

        // With isDefault the request is filtered to default addresses; without it the whole list
        // comes back, and the result is routed to a different handler below.
        if (isDefault) {
            params.put("isDefault", "1");
        }
        HttpUtils.get(this, "收货地址列表", ApiUrls.cartAddressListUrl, params, new StringCallback() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {

                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Response<String> response) {

                String result = response.body();
                LogUtils.info("收货地址列表返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(MallSettleActivity.this, result, false);
                // A response that is not OK applies nothing, so address keeps its previous value.
                if (resultInfo.isOK()) {

                    List<MallAddress> addresses = JsonUtils.fromJsonArray(resultInfo.getData(), MallAddress[].class);

                    if (isDefault) {

                        applyAddresses(addresses);

                    } else {

                        applyAddressesOrPrompt(addresses);
                    }
                }
            }
        });
    }

    //即获取默认地址，若默认地址为空，即此时为重新加载list
    private void applyAddresses(List<MallAddress> addresses) {

        // The default query returned nothing, so a second, unfiltered query runs; its result goes
        // to applyAddressesOrPrompt, so a chain makes at most two requests.
        if (!ValidateUtils.isListEmpty(addresses)) {//如果地址不为空，说明有默认地址

            address = addresses.get(0);//取默认地址

            loadingLayout.setVisibility(View.GONE);
            //刷新界面各项
            refreshSettleView();

        } else {

            //地址为空，获取非默认地址列表
            loadAddresses(false);
        }
    }

    //第二次获取地址列表的动作
    private void applyAddressesOrPrompt(List<MallAddress> addresses) {

        // Reached only after the unfiltered query; with no address at all the user must either add
        // one or leave, because the dialog cannot be dismissed any other way.
        if (!ValidateUtils.isListEmpty(addresses)) {

            address = addresses.get(0);//取第一个地址

            loadingLayout.setVisibility(View.GONE);
            //刷新界面各项
            refreshSettleView();

        } else {

            //弹出提示增加地址对话框
            new AlertDialogBuilder(this)
                    .setMessage("请添加收货地址", true)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Request code 302: onActivityResult restarts the default-address
                            // chain on RESULT_OK and closes this screen on any other result.
                            Intent addAddrIntent = new Intent(MallSettleActivity.this, MallAddressAddActivity.class);
                            addAddrIntent.putExtra("intentType", 2);
                            startActivityForResult(addAddrIntent, 302);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //关闭该页面
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    //刷新界面控件的值
    private void refreshSettleView() {

        addrNameText.setText(address.getConsigneeName());
        addrPhoneText.setText(address.getConsigneePhone());
        // The province, city, area and detail fields are concatenated with no separators.
        addrDetailText.setText(address.getProvinceName() + address.getCityName()
                + address.getAreaName() + address.getDetailedAddress());

        // The postage fee comes from the chosen address, so every address change also changes the
        // total and the adapter's displayed fee.
        double postFee = address.getFee();
        settleAdapter.setPostFee(postFee);
        settleAdapter.notifyDataSetChanged();

        //计算合计价格
        double money = 0;//要返回的总价
        for (MallCart store : cartList) {

            double totalGoodsMoney = 0;//算商品价格时，每套循环的总价
            for (MallCartGoods goods : store.getGoodsList()) {

                //根据类型判断使用哪个价格
                int goodsType = goods.getGoodsType();
                // Types 2, 3 and 4 are priced at the active price. Other types use the member
                // price only for type 5 when the proxy level is 3, and the sale price in every
                // other case.
                if (goodsType == 3 || goodsType == 2 || goodsType == 4) {

                    //活动商品使用活动价
                    totalGoodsMoney = totalGoodsMoney + goods.getActivePrice() * goods.getGoodsNum();

                } else {
                    //判断是不是经销商等级，如果不是经销商，就使用原价
                    if (AgentSession.getProxyLevel2(this) == 3) {

                        if (goodsType == 5) {
                            totalGoodsMoney = totalGoodsMoney + goods.getMemberPrice() * goods.getGoodsNum();

                        } else {
                            totalGoodsMoney = totalGoodsMoney + goods.getSalePrice() * goods.getGoodsNum();
                        }

                    } else {

                        totalGoodsMoney = totalGoodsMoney + goods.getSalePrice() * goods.getGoodsNum();
                    }
                }
            }

            double bargainMoney = 0;//如果是砍价，要减去砍价金额
            // This goodsType is the field read from the intent, not the per-item local declared
            // inside the inner loop, whose scope has ended.
            if (goodsType == 7) {
                bargainMoney = store.getAlreadyBargainMoney();
            }

            // Postage is added per store unless the store ships free or its subtotal reaches its
            // free-shipping threshold. Example: subtotal 80, threshold 99, fee 10 adds 90;
            // subtotal 120 adds 120.
            money = (store.getIsBaoYou() == 1 || totalGoodsMoney >= store.getBaoYou() ? 0 : postFee) + totalGoodsMoney - bargainMoney + money;
        }

        // Shows the grand total with two decimals after a yuan sign.
        totalPriceText.setText("¥" + NumberUtils.format(money, 2));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // 301 is the address-list screen: RESULT_OK carries the picked address in
            // "mallAddress", and data is read without a null check on that path.
            case 301:

                if (resultCode == RESULT_OK) {
                    //从选择地址界面返回的相应
                    address = (MallAddress) data.getSerializableExtra("mallAddress");
                    refreshSettleView();

                } else if (resultCode == RESULT_CANCELED) {
                    //点击添加新地址的返回
                    if (data != null) {
                        // A cancelled return only reloads when the list screen sets "reload",
                        // restarting the default-then-any lookup.
                        boolean reload = data.getBooleanExtra("reload", false);

                        if (reload) {
                            loadAddresses(true);
                        }
                    }
                }
                break;

            case 302:

                // 302 is the add-address screen; the new entry may or may not be the default, so
                // the full lookup chain reruns.
                if (resultCode == RESULT_OK) {
                    //添加地址后，新的地址有可能是也有可能不是默认地址
                    loadAddresses(true);

                } else {

                    finish();
                }
                break;

            case 303:

                // 303 is the payment screen: RESULT_OK and 103 are passed to this screen's caller
                // before closing, and any other result leaves the screen open.
                if (resultCode == RESULT_OK) {

                    LogUtils.debug("从支付页面返回RESULT_OK");
                    //从订单支付界面返回，回传结果并关闭
                    setResult(RESULT_OK);
                    finish();

                } else if (resultCode == 103) {

                    LogUtils.debug("从支付页面返回RESULT_CANCEL");
                    //从订单支付界面返回，回传结果并关闭
                    setResult(103);
                    finish();

                }
                break;
        }
    }

    //请求下单接口
    private void submitOrder() {

        if (address == null) {
            ToastUtils.show(MallSettleActivity.this, "请选择收货地址");
            return;
        }

        // Flattens the goods of every store into one list, copying the cart record id, goods id,
        // quantity and spec id of each.
        List<MallSettleGoods> settleGoodsList = new ArrayList<>();
        for (MallCart store : cartList) {

            for (MallCartGoods cartGoods : store.getGoodsList()) {

                //转换商品信息
                MallSettleGoods settleGoods = new MallSettleGoods();
                settleGoods.setCartId(cartGoods.getId());//购物车记录ID
                settleGoods.setGoodsId(cartGoods.getGoodsId());//商品ID
                settleGoods.setGoodsNum(cartGoods.getGoodsNum());//商品数量
                settleGoods.setSkuId(cartGoods.getSkuId());//规格ID
                settleGoodsList.add(settleGoods);
            }
        }

        MallSettle settle = new MallSettle();
        // The source is always sent as "1".
        settle.setSource("1");//来源
        settle.setAddressId(address.getId());//收货地址ID
        settle.setGoodsList(settleGoodsList);

        //获取经销商主营商城ID
        UserAgent agent = AgentSession.getAgent((Context) this);
        if (agent != null) {

            AgentMall agentMall = agent.getShop();
            if (agentMall != null) {

                settle.setAgentId(agentMall.getId());//经销商主营商城id
            }
        }

        // The whole order is serialized to JSON and sent as the single form field "createData".
        String jsonStr = JsonUtils.toJson2(settle);

        Map<String, String> params = new HashMap<>();
        params.put("createData", jsonStr);
        HttpUtils.post(this, "商城下单", ApiUrls.cartOrderCreateUrl, params, new StringCallback() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {

                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {

                dismissLoadingDialog();
                String result = response.body();
                LogUtils.info("商城下单返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(MallSettleActivity.this, result, false);
                if (resultInfo.isOK()) {

                    //下单成功后，进入到支付流程
                    JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());

                    if (jsonObject != null) {

                        // A missing amount reads as 0 and a missing order number as "", which
                        // blocks the payment step below; a missing creation time falls back to the
                        // current device time.
                        double orderMoney = jsonObject.optDouble("orderAmount",0);
                        String orderNo = jsonObject.optString("refOrderNo", "");
                        long orderTime = jsonObject.optLong("createTime", System.currentTimeMillis());
                        // If the amount is not positive or the order number is blank, nothing
                        // further happens after the loading dialog closes.
                        if (orderMoney > 0 && !ValidateUtils.isBlank(orderNo)) {
                            //跳转到支付页面进行支付
                            Intent payIntent = new Intent(MallSettleActivity.this, MallPayModeListActivity.class);
                            payIntent.putExtra("orderMoney", orderMoney);
                            payIntent.putExtra("orderNo", orderNo);
                            payIntent.putExtra("orderTime", orderTime);
                            payIntent.putExtra("goodsType", goodsType);
                            payIntent.putExtra("isFromSettle", true);
                            // The reply is handled under request code 303 in onActivityResult.
                            startActivityForResult(payIntent, 303);

                        }
                    }
                } else {

                    //下单失败提示
                    HttpUtils.showError(MallSettleActivity.this, resultInfo.getErrorMsg(), "下单失败");
                }
            }

            @Override
            public void onError(Response<String> response) {

                dismissLoadingDialog();
                // Network or transport failures only show a toast; the screen stays in place and
                // the user can tap pay again.
                ToastUtils.show(MallSettleActivity.this, "下单失败");
            }

        });
    }
}
