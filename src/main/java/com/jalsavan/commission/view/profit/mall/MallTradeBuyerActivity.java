/*
 * Loads the buyer and shipping contact for one order, using the order number passed in the
 * launching Intent, and shows them on a read-only screen. initOther stores the order number, and
 * initListener sends one POST with it. On an OK result, the buyer's name, WeChat nickname and
 * phone are written, with the phone passed through StringUtils.maskPhone. The contact section is
 * filled only when the buyer carries an address object.
 */
package com.jalsavan.commission.view.profit.mall;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.MallTradeBuyer;
import com.jalsavan.commission.entity.MallTradeBuyerAddress;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.StringUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 买家信息
 */
public class MallTradeBuyerActivity extends BaseAppCompatActivity {

    /**
     * The first three views show the buyer; the last three show the shipping contact and are set
     * only when an address is present.
     */
    private TextView nameText, wxNicknameText, phoneText, contactNameText, contactPhoneText, contactAddressText;
    /**
     * Read from the Intent extra "orderNo" in initOther; it is the only key sent to the server.
     */
    private String orderNo;//订单号

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_trade_buyer;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("买家信息", true);

        nameText = (TextView) findViewById(R.id.txt_buyer_name);
        wxNicknameText = (TextView) findViewById(R.id.txt_buyer_wx_nickname);
        phoneText = (TextView) findViewById(R.id.txt_buyer_phone);

        contactNameText = (TextView) findViewById(R.id.txt_contact_name);
        contactPhoneText = (TextView) findViewById(R.id.txt_contact_phone);
        contactAddressText = (TextView) findViewById(R.id.txt_contact_addr);
    }

    @Override
    protected void initOther() {
        orderNo = getIntent().getStringExtra("orderNo");
    }

    @Override
    protected void initListener() {
        // The request starts here, after initOther has stored the order number it sends.
        loadBuyer();
    }

    //买家信息
    private void loadBuyer() {
        Map<String, String> param = new HashMap<>();
        param.put("orderNo", orderNo);

        HttpUtils.post(this, "买家信息", ApiUrls.profitTradeBuyerUrl, param, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.debug("买家信息返回结果：" + result);

                // A non-OK result, or data that does not parse into a MallTradeBuyer, leaves every
                // view with its layout text.
                ResultInfo resultInfo = HttpUtils.parseResult(MallTradeBuyerActivity.this, result, false);
                if (resultInfo.isOK()) {
                    MallTradeBuyer buyer = JsonUtils.fromJson2(resultInfo.getData(), MallTradeBuyer.class);
                    if (buyer != null) {
                        nameText.setText(buyer.getName());
                        wxNicknameText.setText(buyer.getNickName());
                        // The phone is shown through maskPhone rather than as received; the
                        // contact phone below is treated the same way.
                        phoneText.setText(StringUtils.maskPhone(buyer.getPhone()));

                        MallTradeBuyerAddress buyerAddress = buyer.getAddress();
                        // Without an address object, only the buyer section is filled and the
                        // three contact views keep their layout text.
                        if (buyerAddress != null) {
                            contactNameText.setText(buyerAddress.getName());
                            contactPhoneText.setText(StringUtils.maskPhone(buyerAddress.getPhone()));
                            // Address and detailed address are joined with no separator. A null
                            // part is shown as empty text.
                            contactAddressText.setText((buyerAddress.getAddress() == null ? "" : buyerAddress.getAddress())
                                    + (buyerAddress.getDetailedAddress() == null ? "" : buyerAddress.getDetailedAddress()));
                        }
                    }

                }
            }
        });
    }

}
