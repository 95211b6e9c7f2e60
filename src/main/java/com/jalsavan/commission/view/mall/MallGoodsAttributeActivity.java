/*
 * Presents a picker for a goods item's spec options and purchase quantity, then hands the choice
 * back to the caller as an activity result. initOther reads the image, quantity limits, spec list,
 * store and goods positions and goods type from the Intent extras, decides which action buttons
 * show, and builds the spec tag list. Tapping a tag marks that spec as default in the shared
 * goodsAttrs list, refreshes price and stock, and resets the quantity to the minimum. The plus,
 * minus and dialog paths keep goodsNum between minNum and either maxNum or stock. Each button and
 * the back key end through finishWithResult, so the caller gets the positions, the quantity and
 * the updated spec list.
 */
package com.jalsavan.commission.view.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.MallGoodsAttr;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.StatusBarUtils;
import com.jalsavan.commission.utils.StringUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.codec.ByteCodec;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.NumberEditDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 商城独立商品属性界面
 *
 */

public class MallGoodsAttributeActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout closeLayout;
    private LinearLayout blankLayout;
    private TextView minusText;
    private TextView plusText;
    private ImageView picImage;
    private TextView numText;
    private TextView okText;
    private TextView buyText;
    private TextView buyBargainText;
    private TextView cartText;
    private TextView priceText;
    private TextView attrText;
    private TextView attrClassifyNameText;
    private TextView maxNumText;
    private LinearLayout cartBuyLayout;
    private TagFlowLayout flowLayout;
    /**
     * Built in setupFlowLayout; updateSelectedAttr uses it to highlight the chosen tag, so it must
     * exist before that method runs.
     */
    private TagAdapter<MallGoodsAttr> attrAdapter;

    /**
     * Spec options from the Intent. The tag click handler edits their isDefault flags in place,
     * and this same list is returned in the result, so the caller sees the new selection.
     */
    private List<MallGoodsAttr> goodsAttrs;

    /**
     * storePos and goodsPos pass from the Intent to the result unchanged, so the caller can tell
     * which row opened the picker.
     */
    private int storePos;
    private int goodsPos;
    /**
     * Defaults to 1. Type 4 hides the cart button and may turn on the cap, type 7 with intentType
     * 0 shows the bargain button, and types 2, 3 and 4 show the active price.
     */
    private int goodsType;

    /**
     * Stock of the selected spec, set by updateSelectedAttr; it stays 0 if no spec is flagged
     * default.
     */
    private int stock;
    private int minNum;
    /**
     * Purchase cap from the Intent; 0 means no cap, and the cap only applies while limited is
     * true.
     */
    private int maxNum;
    private int goodsNum;
    /**
     * True only for goodsType 4 with a non-zero maxNum.
     */
    private boolean limited = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_goods_attribute;
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this);
        closeLayout = (LinearLayout) findViewById(R.id.lLayout_close);
        blankLayout = (LinearLayout) findViewById(R.id.lLayout_blank);
        minusText = (TextView) findViewById(R.id.txt_minus);
        plusText = (TextView) findViewById(R.id.txt_plus);
        picImage = (ImageView) findViewById(R.id.img_pic);
        numText = (TextView) findViewById(R.id.txt_num);
        okText = (TextView) findViewById(R.id.txt_ok);
        buyText = (TextView) findViewById(R.id.txt_buy);
        buyBargainText = (TextView) findViewById(R.id.txt_buy_bargain);
        cartText = (TextView) findViewById(R.id.txt_cart);
        priceText = (TextView) findViewById(R.id.txt_price);
        attrText = (TextView) findViewById(R.id.txt_attr);
        attrClassifyNameText = (TextView) findViewById(R.id.txt_attr_classify_name);
        maxNumText = (TextView) findViewById(R.id.txt_max_num);
        cartBuyLayout = (LinearLayout) findViewById(R.id.lLayout_cart_buy);
        flowLayout = (TagFlowLayout) findViewById(R.id.flowLayout);
    }

    @Override
    protected void initData() {
        closeLayout.setOnClickListener(this);
        blankLayout.setOnClickListener(this);
        plusText.setOnClickListener(this);
        minusText.setOnClickListener(this);
        numText.setOnClickListener(this);
        okText.setOnClickListener(this);
        buyText.setOnClickListener(this);
        cartText.setOnClickListener(this);
        buyBargainText.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        Bundle extras = getIntent().getExtras();

        int intentType = extras.getInt("intentType", 0);
        String goodsPic = extras.getString("goodsPic", "");
        goodsNum = extras.getInt("goodsNum", 1);
        minNum = extras.getInt("minNum", 1);
        maxNum = extras.getInt("maxNum", 0);
        goodsAttrs = (List<MallGoodsAttr>) extras.getSerializable("goodsAttrList");
        storePos = extras.getInt("storePos", 0);
        goodsPos = extras.getInt("goodsPos", 0);
        goodsType = extras.getInt("goodsType", 1);

        // Clamping the minimum to at least 1 means decreaseNum and the dialog never allow a
        // quantity of 0.
        if (minNum < 1) {
            minNum =1;
        }

        // 限购商品处理
        if(goodsType == 4){
            cartText.setVisibility(View.GONE);
            if (maxNum != 0){
                limited = true;
                maxNumText.setText("限购：" + maxNum + "件");
            }else {
                limited = false;
                maxNumText.setText("");
            }
        }else {
            cartText.setVisibility(View.VISIBLE);
            limited = false;
            maxNumText.setText("");
        }

        // intentType 0 shows the buy and cart row, or only the bargain button for type 7; any
        // other value shows only the OK button.
        if (intentType == 0){
            okText.setVisibility(View.GONE);
            if (goodsType == 7){
                buyBargainText.setVisibility(View.VISIBLE);
                cartBuyLayout.setVisibility(View.GONE);
            }else {
                buyBargainText.setVisibility(View.GONE);
                cartBuyLayout.setVisibility(View.VISIBLE);
            }
        }else {
            okText.setVisibility(View.VISIBLE);
            buyBargainText.setVisibility(View.GONE);
            cartBuyLayout.setVisibility(View.GONE);
        }

        // 设置图片
        Glide.with(this).load(goodsPic).into(picImage);
        // A passed quantity of 1 is treated as unset and raised to the minimum. For example,
        // goodsNum 1 with minNum 3 shows 3, while a passed 2 is kept.
        if (goodsNum == 1 && minNum >= 1) {
            goodsNum = minNum;
        }
        numText.setText(String.valueOf(goodsNum));
        // 设置商品属性规格
        setupFlowLayout();
    }


    @Override
    public void onClick(View v) {
        // Close, the blank area and back return -1; buy returns 104, cart returns 105, and both
        // the bargain button and OK return 106.
        switch (v.getId()) {
            case R.id.lLayout_close:
            case R.id.lLayout_blank:
                finishWithResult(-1);
                break;
            case R.id.txt_buy:
                finishWithResult(104);
                break;
            case R.id.txt_buy_bargain:
                finishWithResult(106);
                break;
            case R.id.txt_cart:
                finishWithResult(105);
                break;
            case R.id.txt_plus:
                increaseNum();
                break;
            case R.id.txt_minus:
                decreaseNum();
                break;
            case R.id.txt_num:
                showNumDialog();
                break;
            case R.id.txt_ok:
                finishWithResult(106);
                break;
        }
    }

    private void increaseNum() {
        // The cap bounds the count only when limited is true and the cap is below the current
        // stock; otherwise stock bounds it. For example, with maxNum 5, stock 20 and limited true,
        // the count stops at 5 with a cap toast; with stock 3 instead, it stops at 3 with an
        // out-of-stock toast.
        if (maxNum < stock && limited) {
            if (goodsNum < maxNum) {
                goodsNum++;
                numText.setText(String.valueOf(goodsNum));
            } else {
                ToastUtils.show(this, "限购" + maxNum + "件");
            }
        } else {
            if (goodsNum < stock) {
                goodsNum++;
                numText.setText(String.valueOf(goodsNum));
            } else {
                ToastUtils.show(this, "库存不足");
            }
        }
    }

    private void decreaseNum() {
        // At the minimum, a tap does nothing and shows no message.
        if (goodsNum > minNum) {
            goodsNum--;
            numText.setText(String.valueOf(goodsNum));
        }
    }

    private void showNumDialog() {
        NumberEditDialog numberEditDialog = new NumberEditDialog(this, goodsNum, new NumberEditDialog.OnNumberConfirmListener() {
            @Override
            public void onConfirm(int number) {
                // The typed number is checked in the same order as increaseNum: below minNum
                // resets to minNum, then the cap applies if it is active, otherwise stock. A clamp
                // to a cap or stock below 1 is lifted to 1; for example, stock 0 with input 5
                // gives 1.
                if (number < minNum){
                    ToastUtils.show(MallGoodsAttributeActivity.this, "最少购买" + minNum + "件");
                    goodsNum = minNum;
                }else if (maxNum < stock && limited){
                    if(number > maxNum){
                        ToastUtils.show(MallGoodsAttributeActivity.this, "限购" + maxNum + "件");
                        goodsNum = maxNum;
                        if (goodsNum<1){
                            goodsNum =1;
                        }
                    }else {
                        goodsNum = number;
                    }
                }else {
                    if (number > stock) {
                        ToastUtils.show(MallGoodsAttributeActivity.this, "库存不足");
                        goodsNum = stock;
                        if (goodsNum<1){
                            goodsNum =1;
                        }
                    } else {
                        goodsNum = number;
                    }
                }
                numText.setText(String.valueOf(goodsNum));
            }
        });
        numberEditDialog.show();

        // 延迟显示软键盘
        numText.postDelayed(new Runnable() {
            @Override
            public void run() {
                NetworkUtils.showKeyboard(MallGoodsAttributeActivity.this);
            }
        }, 50);
    }

    private void setupFlowLayout() {
        // 标签
        attrAdapter = new TagAdapter<MallGoodsAttr>(goodsAttrs) {
            @Override
            public View getView(FlowLayout parent, int position, MallGoodsAttr mallGoodsAttr) {
                TextView tv = (TextView) LayoutInflater.from(MallGoodsAttributeActivity.this).inflate(R.layout.view_list_item_mall_goods_attr_tag,
                        flowLayout, false);
                tv.setText(mallGoodsAttr.getGoodsAttrs());
                return tv;
            }
        };
        flowLayout.setAdapter(attrAdapter);

        // 标签点击事件
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Clearing every flag first leaves exactly one spec marked default after the tap.
                for (MallGoodsAttr goodsAttr : goodsAttrs) {
                    goodsAttr.setIsDefault(0);
                }
                goodsAttrs.get(position).setIsDefault(1);
                updateSelectedAttr(goodsAttrs);

                // 切换后将数量置为最少购买数量
                goodsNum = minNum;
                numText.setText(String.valueOf(goodsNum));
                return true;
            }
        });

        // The first call highlights whichever spec arrived flagged default; if none is flagged,
        // nothing is highlighted and stock stays 0.
        updateSelectedAttr(goodsAttrs);
        // 获取属性规格
        showAttrClassify();
    }

    private void showAttrClassify() {
        // The spec heading comes only from the first spec's attr field, which is decoded to UTF-8
        // JSON and parsed as a list of objects that carry a "name" key.
        String attr = goodsAttrs.get(0).getAttr();
        if(!ValidateUtils.isBlank(attr)){
            byte[] decode = ByteCodec.decode(attr);
            String attrDecode = StringUtils.bytesToUtf8(decode);

            if(!ValidateUtils.isBlank(attrDecode)){
                LogUtils.debug("attrDecode:" + attrDecode);
                // gson解析成list
                Gson gson = new Gson();
                Type type = new TypeToken<List<Map<String,String>>>(){}.getType();
                List<Map<String,String>> attrList = gson.fromJson(attrDecode, type);

                if(!ValidateUtils.isListEmpty(attrList)){
                    String attrClassifyName = "";
                    // Names are joined with "/"; for example, names Color and Size build
                    // "Color/Size/", and the trailing slash is then cut to give "Color/Size".
                    for (Map<String, String> map : attrList) {
                        // String.valueOf turns a missing name into the text "null" instead of
                        // failing.
                        String attrClassify = String.valueOf(map.get("name"));
                        attrClassifyName = attrClassifyName + attrClassify + "/";
                    }

                    // The list is non-empty here, so at least one "/" exists and lastIndexOf never
                    // returns -1.
                    attrClassifyName = attrClassifyName.substring(0, attrClassifyName.lastIndexOf("/"));
                    LogUtils.debug("attrClassifyName:" + attrClassifyName);

                    if(!ValidateUtils.isBlank(attrClassifyName)){
                        attrClassifyNameText.setText(attrClassifyName);
                    }
                }
            }
        }
    }

    // 更新选中的属性及其价格
    private void updateSelectedAttr(List<MallGoodsAttr> goodsAttrs) {
        // Finds the first spec flagged default; -1 means none is flagged, which leaves the text,
        // price and stock unchanged.
        int selectPos = -1;
        for (int i = 0;i<goodsAttrs.size();i++){
            MallGoodsAttr goodsAttr = goodsAttrs.get(i);
            if (goodsAttr.getIsDefault() == 1){
                selectPos = i;
                break;
            }
        }

        if (selectPos != -1) {
            attrAdapter.setSelectedList(selectPos);
            MallGoodsAttr goodsAttr = goodsAttrs.get(selectPos);

            attrText.setText("已选：\"" + goodsAttr.getGoodsAttrs() + "\"");

            // Types 2, 3 and 4 show the active price. Type 5 shows the member price only when the
            // agent's proxy level is 3. Every other case shows the sale price, and each is
            // formatted to two decimals.
            if (goodsType == 3
                    || goodsType == 2
                    || goodsType == 4){
                priceText.setText("¥" + NumberUtils.format(Double.valueOf(goodsAttr.getActivePrice()), 2));
            }else {
                if (AgentSession.getProxyLevel2(this) == 3 && goodsType == 5){
                    priceText.setText("¥" + NumberUtils.format(Double.valueOf(goodsAttr.getMemberPrice()), 2));
                }else {
                    priceText.setText("¥" + NumberUtils.format(Double.valueOf(goodsAttr.getSalePrice()), 2));
                }
            }

            // 对应属性的库存
            stock = goodsAttr.getStock();
        }
    }

    /**
     * Returns the positions, the quantity and the spec list with its updated default flags. The
     * transition call after finish() plays only the slide-to-bottom exit animation.
     */
    private void finishWithResult(int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("storePos", storePos);
        intent.putExtra("goodsPos", goodsPos);
        intent.putExtra("goodsNum", goodsNum);
        intent.putExtra("goodsAttrList", (Serializable) goodsAttrs);

        setResult(resultCode, intent);
        finish();
        overridePendingTransition(0, R.anim.activity_out_to_bottom);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through finishWithResult(-1), so the caller still receives
        // the current data.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(-1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
