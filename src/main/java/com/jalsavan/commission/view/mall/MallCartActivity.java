/*
 * Shows the shopping cart grouped by store, plus a separate list of invalid goods, and refetches
 * both from the server on each resume while needReload is true. Adapter callbacks report a store
 * index and a goods index, and the toggle methods change the choose flags on the in-memory
 * objects. refreshSummary then redraws the list, recomputes the count, the total and the
 * select-all icon, and rebuilds the chosen ID lists that loadCart uses to restore selection after
 * the server list replaces the objects. Quantity and attribute changes are posted through
 * updateCartGoods, which reloads the cart on success. The bottom button either deletes the chosen
 * goods in edit mode or, after a server check that trade is open, passes only the chosen goods to
 * the settle screen.
 */
package com.jalsavan.commission.view.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.MallCart;
import com.jalsavan.commission.entity.MallCartGoods;
import com.jalsavan.commission.entity.MallCartInvalidGoods;
import com.jalsavan.commission.entity.MallGoodsAttr;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.MallCartAdapter;
import com.jalsavan.commission.view.adapter.MallCartInvalidGoodsAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.jalsavan.commission.view.dialog.NumberEditDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商城：购物车
 */
public class MallCartActivity extends BaseAppCompatActivity implements View.OnClickListener{

    /**
     * When false, the screen is treated as hosted inside a parent activity: the back layout is
     * hidden, keys are swallowed in onKeyDown, and finish and the enter transition are applied to
     * getParent() instead.
     */
    private boolean canClickBack = false;//是否可以点击返回按钮上一页

    //购物车列表
    private RecyclerView cartRecyclerView;//列表
    private List<MallCart> cartList;
    private MallCartAdapter cartAdapter;
    /**
     * When true, the settle button deletes the chosen goods instead of settling and the total is
     * hidden; refreshSummary forces it back to false once the cart becomes empty.
     */
    private boolean editMode = false;//是否'编辑'状态
    private boolean allChosen = false;//当前是否为全选状态
    private LinearLayout backLayout;
    private TextView editText;
    private LinearLayout chooseAllLayout;
    /**
     * Its text is read back in onClick to test for an empty selection, so it must hold the plain
     * count string that refreshSummary writes, "0" when nothing is chosen.
     */
    private TextView chooseNumText;//选择的商品总数
    private TextView totalMoneyText;//总应付金额
    private TextView settleText;//结算或删除
    private ImageView chooseAllIcon;

    //购物车中失效商品列表
    private LinearLayout invalidGoodsLayout;
    private RecyclerView invalidRecyclerView;
    private List<MallCartInvalidGoods> invalidGoodsList;
    private MallCartInvalidGoodsAdapter invalidAdapter;
    private TextView clearInvalidText;

    /**
     * Both ID lists are cleared and rebuilt on every refreshSummary. They exist because loadCart
     * replaces every object with freshly parsed ones that carry no selection, and these IDs are
     * how the previous choices are carried over.
     */
    private List<String> chosenStoreIds = new ArrayList<>();//购物车中被选中的店铺ID
    private List<String> chosenGoodsIds = new ArrayList<>();//购物车中被选中的商品ID

    private RelativeLayout bottomLayout;//底部结算所在布局
    private LinearLayout loadingRetryLayout;//加载状态及重试布局
    /**
     * Set to false just before the attribute screen opens, so returning to this screen does not
     * refetch; onActivityResult sets it back to true shortly afterwards.
     */
    private boolean needReload = true;//onResume时是否重新加载列表
    /**
     * Refreshed on each onResume; refreshSummary uses value 3 together with goodsType 5 to choose
     * the member price.
     */
    private int memberLevel;//用户等级

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_cart;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);

        chooseAllLayout = (LinearLayout) findViewById(R.id.lLayout_choose_all);
        chooseNumText = (TextView) findViewById(R.id.txt_choose_num_all);
        totalMoneyText = (TextView) findViewById(R.id.txt_total_money);
        settleText = (TextView) findViewById(R.id.txt_settle);
        chooseAllIcon = (ImageView) findViewById(R.id.img_choose_ic_all);
        clearInvalidText = (TextView) findViewById(R.id.txt_clear_invalid_goods);
        backLayout = (LinearLayout) findViewById(R.id.lLayout_back);

        loadingRetryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);
        // Shown until data arrives; afterwards it is visible only when both the cart and the
        // invalid list are empty.
        loadingRetryLayout.setVisibility(View.VISIBLE);

        editText = (TextView) findViewById(R.id.txt_edit);
        // The edit text, the bottom bar and the invalid section start hidden; refreshSummary and
        // loadInvalidGoods reveal them once the server responds.
        editText.setVisibility(View.GONE);
        bottomLayout = (RelativeLayout) findViewById(R.id.rLayout_bottom);
        bottomLayout.setVisibility(View.GONE);
        invalidGoodsLayout = (LinearLayout) findViewById(R.id.lLayout_invalid_goods);
        invalidGoodsLayout.setVisibility(View.GONE);


        cartRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_cart);
        cartRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        cartRecyclerView.setNestedScrollingEnabled(false);

        invalidRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_cart_invalid);
        invalidRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        invalidRecyclerView.setNestedScrollingEnabled(false);
        invalidRecyclerView.setFocusableInTouchMode(false);
    }

    @Override
    protected void initData() {
        backLayout.setOnClickListener(this);
        editText.setOnClickListener(this);
        chooseAllLayout.setOnClickListener(this);
        settleText.setOnClickListener(this);
        clearInvalidText.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        canClickBack = getIntent().getBooleanExtra("canClickBack", false);
        if(canClickBack){
            backLayout.setVisibility(View.VISIBLE);
        }else{
            backLayout.setVisibility(View.GONE);
        }
        // Both lists and adapters must exist before onResume starts the loads, because the
        // response callbacks clear and refill these same list instances.
        initCartList();
        initInvalidList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lLayout_back:
                if(canClickBack){
                    finish();
                }else{
                    // When hosted, the back layout closes the parent activity rather than only
                    // this one.
                    getParent().finish();
                }
                break;
            case R.id.txt_edit:
                // Only the labels and the total's visibility change here; choose flags on stores
                // and goods are kept across the switch.
                editMode = !editMode;
                if(editMode){
                    editText.setText("完成");
                    settleText.setText("删除所选");
                    totalMoneyText.setVisibility(View.GONE);
                }else{
                    editText.setText("编辑");
                    settleText.setText("去结算");
                    totalMoneyText.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.lLayout_choose_all:
                toggleChooseAll();
                break;
            case R.id.txt_settle:
                // Compares with the count string set by refreshSummary, so with nothing chosen
                // neither deletion nor settling starts.
                if("0".equals(chooseNumText.getText().toString())){
                    ToastUtils.show(this, "您还没有选择商品哦");
                    return;
                }
                if(editMode){
                    new AlertDialogBuilder(this).setMessage("确定删除该商品？", true).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteSelectedGoods();
                        }
                    }).setNegativeButton("取消", null).show();
                }else{
                    // Settling is not direct: checkTradeAndSettle asks the server first and calls
                    // goToSettle only on a "0" answer.
                    checkTradeAndSettle();
                }
                break;
            case R.id.txt_clear_invalid_goods:
                deleteInvalidGoods();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read before the loads so the totals computed after the responses use the current level.
        memberLevel = AgentSession.getProxyLevel2(this);
        //购物车操作商品属性返回，不会reload。
        //购物车操作编辑完成后，会reload
        //其他页面操作购物车，也会reload
        if(needReload){
            // The two requests are independent and may finish in either order; each completion
            // checks the other list before deciding whether loadingRetryLayout is shown.
            loadCart();
            loadInvalidGoods();
        }
    }

    /**
     * 初始化购物车列表
     */
    private void initCartList() {
        // The adapter keeps this same list instance, so later loads clear and refill it in place
        // instead of assigning a new list.
        cartList = new ArrayList<MallCart>();
        cartAdapter = new MallCartAdapter(this, cartList);
        cartRecyclerView.setAdapter(cartAdapter);

        //点击店铺
        cartAdapter.setOnStoreClickListener(new MallCartAdapter.OnStoreClickListener() {
            @Override
            public void onStoreClick(int storePos) {
                toggleStoreChoose(storePos);
            }
        });

        //选择或取消商品
        cartAdapter.setOnGoodsChooseListener(new MallCartAdapter.OnGoodsChooseListener() {
            @Override
            public void onGoodsChoose(int storePos, int goodsPos) {
                toggleGoodsChoose(storePos, goodsPos);
            }
        });

        //点击商品
        cartAdapter.setOnGoodsClickListener(new MallCartAdapter.OnGoodsClickListener() {
            @Override
            public void onGoodsClick(int storePos, int goodsPos) {
                openGoodsDetail(storePos, goodsPos);
            }
        });

        //增加数量
        cartAdapter.setOnNumAddListener(new MallCartAdapter.OnNumAddListener() {
            @Override
            public void onNumAdd(int storePos, int goodsPos) {
                increaseGoodsNum(storePos, goodsPos);
            }
        });
        //减少数量
        cartAdapter.setOnNumMinusListener(new MallCartAdapter.OnNumMinusListener() {
            @Override
            public void onNumMinus(int storePos, int goodsPos) {
                decreaseGoodsNum(storePos, goodsPos);
            }
        });
        //修改数量的dialog
        cartAdapter.setOnNumEditListener(new MallCartAdapter.OnNumEditListener() {
            @Override
            public void onNumEdit(int storePos, int goodsPos) {
                editGoodsNum(storePos, goodsPos);
            }
        });
        //编辑商品属性
        cartAdapter.setOnAttrEditListener(new MallCartAdapter.OnAttrEditListener() {
            @Override
            public void onAttrEdit(int storePos, int goodsPos) {
                editGoodsAttr(storePos, goodsPos);
            }
        });
    }

    /**
     * 初始化失效商品列表
     */
    private void initInvalidList() {
        invalidGoodsList = new ArrayList<MallCartInvalidGoods>();
        invalidAdapter = new MallCartInvalidGoodsAdapter(this, invalidGoodsList);
        invalidRecyclerView.setAdapter(invalidAdapter);
    }

    /**
     * 购物车列表
     */
    private void loadCart() {
        // Only onSuccess is handled; a result that is not OK leaves the current list and selection
        // untouched.
        HttpUtils.get(this, "购物车列表", ApiUrls.cartListUrl, null, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.info("购物车列表返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(MallCartActivity.this, result, false);
                if(resultInfo.isOK()){
                    List<MallCart> tempList = JsonUtils.fromJsonArray(resultInfo.getData(), MallCart[].class);
                    // The list is cleared even when the server returns no stores, so an empty
                    // response empties the cart view.
                    cartList.clear();
                    if(!ValidateUtils.isListEmpty(tempList)) {
                        cartList.addAll(tempList);
                        LogUtils.debug("店铺选中记录列表：" + chosenStoreIds.toString());
                        LogUtils.debug("商品选中记录列表：" + chosenGoodsIds.toString());
                        //从之前已经选择的店铺或商品列表中寻找当前选中的店铺或商品
                        for (MallCart mallCart : cartList) {
                            //判断该店铺是否需要选中
                            if(!ValidateUtils.isListEmpty(chosenStoreIds) && chosenStoreIds.contains(mallCart.getStoreId())){
                                mallCart.setChoose(true);
                            }
                            for(MallCartGoods mallCartGoods : mallCart.getGoodsList()){
                                //判断该商品是否需要选中
                                if(!ValidateUtils.isListEmpty(chosenGoodsIds) && chosenGoodsIds.contains(mallCartGoods.getId())){
                                    mallCartGoods.setChoose(true);
                                }
                                //将默认选中的属性标记出来
                                if(!ValidateUtils.isListEmpty(mallCartGoods.getAttribute())){
                                    for(MallGoodsAttr mallGoodsAttr : mallCartGoods.getAttribute()){
                                        // Every attribute is reset to 0 and only the one whose
                                        // skuId equals the goods' current skuId gets 1;
                                        // updateCartGoods later sends the skuId of the first
                                        // attribute marked 1.
                                        mallGoodsAttr.setIsDefault(0);
                                        if(mallCartGoods.getSkuId().equals(mallGoodsAttr.getSkuId())){
                                            mallGoodsAttr.setIsDefault(1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Rebuilds the chosen ID lists from the restored flags and redraws the list
                    // and the summary.
                    refreshSummary();
                }
            }
        });
    }

    /**
     * 购物车中失效商品列表
     */
    private void loadInvalidGoods() {
        HttpUtils.get(this, "购物车失效商品列表", ApiUrls.cartInvalidListUrl, null, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.info("购物车失效商品列表返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(MallCartActivity.this, result, false);
                if(resultInfo.isOK()){
                    List<MallCartInvalidGoods> tempList = JsonUtils.fromJsonArray(resultInfo.getData(), MallCartInvalidGoods[].class);
                    invalidGoodsList.clear();
                    if(!ValidateUtils.isListEmpty(tempList)){
                        invalidGoodsList.addAll(tempList);
                    }
                    // The adapter is notified before the visibility checks so the section shows
                    // current rows when it becomes visible.
                    invalidAdapter.notifyDataSetChanged();

                    // The placeholder appears only when both lists are empty; a non-empty invalid
                    // list always hides it.
                    if(ValidateUtils.isListEmpty(invalidGoodsList)){
                        invalidGoodsLayout.setVisibility(View.GONE);
                        if(ValidateUtils.isListEmpty(cartList)){
                            loadingRetryLayout.setVisibility(View.VISIBLE);
                        }else{
                            loadingRetryLayout.setVisibility(View.GONE);
                        }
                    }else{
                        invalidGoodsLayout.setVisibility(View.VISIBLE);
                        loadingRetryLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 点击'店铺'，选择或取消店铺
     * 1.会选择或取消该店铺下的所有商品
     */
    private void toggleStoreChoose(int storePos){
        LogUtils.debug("选择或取消店铺:" + storePos);
        MallCart mallCart = cartList.get(storePos);
        // The new state is the inverse of the store flag, and it is forced onto every goods item.
        // Example: a store unchecked with 2 of 3 items chosen becomes checked with all 3 chosen.
        boolean isChoose = mallCart.isChoose();
        mallCart.setChoose(!isChoose);
        for(MallCartGoods mallCartGoods : mallCart.getGoodsList()){
            mallCartGoods.setChoose(!isChoose);
        }
        refreshSummary();
    }

    /**
     * 选择或取消商品
     * 如果取消店铺下的商品时，该店铺也同时取消选择
     */
    private void toggleGoodsChoose(int storePos, int goodsPos) {
        LogUtils.debug("选择或取消商品->storePos:" + storePos + " , goodsPos:" + goodsPos);

        MallCart mallCart = cartList.get(storePos);
        List<MallCartGoods> goodsList = mallCart.getGoodsList();
        MallCartGoods mallCartGoods = goodsList.get(goodsPos);
        boolean isChoose = mallCartGoods.isChoose();
        mallCartGoods.setChoose(!isChoose);
        // After the toggle the store is marked chosen only if every one of its goods is chosen.
        // Example: choosing the last unchosen item of 3 checks the store, and unchoosing any item
        // unchecks it.
        boolean allChoose = true;
        for(MallCartGoods mcg : goodsList){
            if(!mcg.isChoose()){
                allChoose = false;
                break;
            }
        }
        mallCart.setChoose(allChoose);//全部选中，则店铺选中。否则，不选中

        refreshSummary();
    }

    /**
     * 打开商品详情
     */
    private void openGoodsDetail(int storePos, int goodsPos) {
        LogUtils.debug("点击商品->storePos:" + storePos + " , goodsPos:" + goodsPos);
        MallCartGoods mallCartGoods = cartList.get(storePos).getGoodsList().get(goodsPos);
        // Opens the goods by goodsId, not by the cart row ID returned by getId.
        AgentSession.checkNoviceAndOpenGoods(this, getLoadingDialog(), mallCartGoods.getGoodsId(), true, false, false);
    }

    /**
     * 增加商品的数量
     * 如果库存不足，给出提示
     */
    private void increaseGoodsNum(int storePos, int goodsPos) {
        LogUtils.debug("增加商品数量->storePos:" + storePos + " , goodsPos:" + goodsPos);

        MallCart mallCart = cartList.get(storePos);
        MallCartGoods mallCartGoods = mallCart.getGoodsList().get(goodsPos);
        int goodsNum = mallCartGoods.getGoodsNum();
        // Only the stock bounds the increase. Example: with stock 5, quantity 4 sends a request
        // for 5, while quantity 5 shows the stock toast. The local quantity is not changed here;
        // the new value appears when the reload after a successful post finishes.
        int maxNum = mallCartGoods.getMaxPurchased();
        int stockNum = mallCartGoods.getStock();
        if(goodsNum < stockNum){
            //更新该商品数量及属性
            updateCartGoods(storePos, goodsPos, mallCartGoods.getId(), goodsNum + 1, mallCartGoods.getAttribute());
        }else{
            ToastUtils.show(this, "库存不足");
        }
    }

    /**
     * 减少商品的数量
     * 数量不能低于最小购买数（至少为1）
     */
    private void decreaseGoodsNum(int storePos, int goodsPos) {
        LogUtils.debug("减少商品数量->storePos:" + storePos + " , goodsPos:" + goodsPos);

        MallCart mallCart = cartList.get(storePos);
        MallCartGoods mallCartGoods = mallCart.getGoodsList().get(goodsPos);
        int goodsNum = mallCartGoods.getGoodsNum();
        int minNum = mallCartGoods.getMinPurchased();
        // The floor is minPurchased clamped up to 1. Example: minPurchased 0 with quantity 1 does
        // nothing and shows no message; minPurchased 3 with quantity 4 sends 3.
        if( goodsNum > (minNum < 1 ? 1 : minNum)){//最小为1
            //更新该商品数量及属性
            updateCartGoods(storePos, goodsPos, mallCartGoods.getId(), goodsNum - 1, mallCartGoods.getAttribute());
        }
    }

    /**
     * 编辑商品的数量
     * 如果输入的数量小于最小购买数或大于当前库存，则给出提示
     */
    private void editGoodsNum(final int storePos, final int goodsPos) {
        LogUtils.debug("编辑商品数量->storePos:" + storePos + " , goodsPos:" + goodsPos);
        MallCart mallCart = cartList.get(storePos);
        final MallCartGoods mallCartGoods = mallCart.getGoodsList().get(goodsPos);
        int goodsNum = mallCartGoods.getGoodsNum();
        final int minNum = mallCartGoods.getMinPurchased();
        int maxNum = mallCartGoods.getMaxPurchased();
        final int stockNum = mallCartGoods.getStock();

        // The dialog starts at the current quantity. On confirm, a value below minPurchased or
        // above stock only shows a toast. Example: with minimum 2 and stock 10, 1 and 11 are
        // refused and 6 is posted.
        NumberEditDialog dialog = new NumberEditDialog(this, goodsNum, new NumberEditDialog.OnNumberConfirmListener() {
            @Override
            public void onConfirm(int editNum) {
                if(editNum < minNum){
                    ToastUtils.show(MallCartActivity.this, "最少购买"+minNum+"件");
                }else if(editNum > stockNum){
                    ToastUtils.show(MallCartActivity.this, "库存不足");
                }else{
                    //更新该商品数量及属性
                    updateCartGoods(storePos, goodsPos, mallCartGoods.getId(), editNum, mallCartGoods.getAttribute());
                }
            }
        });
        dialog.show();
        // Posted 50 ms after show() so the keyboard request runs after the dialog is on screen;
        // editText only supplies the main-thread queue.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                //显示数字键盘
                NetworkUtils.showKeyboard(MallCartActivity.this);
            }
        }, 50);
    }

    /**
     * 编辑商品的属性
     * 这里的属性，是指该商品可以更换成其他的属性，而不是编辑某个属性的值。
     */
    private void editGoodsAttr(int storePos, int goodsPos) {
        LogUtils.debug("编辑商品属性->storePos:" + storePos + " , goodsPos:" + goodsPos);
        MallCartGoods goods = cartList.get(storePos).getGoodsList().get(goodsPos);
        // With no attributes there is nothing to switch to, so nothing opens and only a log line
        // is written.
        if(ValidateUtils.isListEmpty(goods.getAttribute())){
            LogUtils.debug("属性列表为空");
        }else{
            // Turned off before the screen opens so the onResume that follows the return does not
            // reload the list and shift the positions passed in the bundle.
            needReload = false;

            Intent intent = new Intent(this, MallGoodsAttributeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("intentType", 1);//从购物车部分来的
            bundle.putString("goodsPic", goods.getGoodsPic());
            bundle.putInt("goodsNum", goods.getGoodsNum());
            bundle.putInt("minNum", goods.getMinPurchased());
            bundle.putInt("maxNum", goods.getMaxPurchased());
            // The positions travel to the attribute screen and come back in its result, which is
            // how onActivityResult finds the item to update.
            bundle.putInt("storePos", storePos);
            bundle.putInt("goodsPos", goodsPos);
            bundle.putInt("goodsType", goods.getGoodsType());
            // The cast requires the attribute list object to implement Serializable at runtime.
            bundle.putSerializable("goodsAttrList", (Serializable) goods.getAttribute());
            intent.putExtras(bundle);
            startActivityForResult(intent, 301);//返回code=106

            // When hosted, the slide-up animation must be applied to the parent activity to take
            // effect.
            if(canClickBack){
                overridePendingTransition(R.anim.activity_in_from_bottom, 0);
            }else{
                getParent().overridePendingTransition(R.anim.activity_in_from_bottom, 0);
            }
        }
    }

    /**
     * 全选
     * 如果当前是完全选中，则再来一次是取消
     * 如果当前是没有完全选中，则再来一次是全选
     */
    private void toggleChooseAll(){
        // With an empty cart the tap does nothing, so allChosen is not flipped.
        if(!ValidateUtils.isListEmpty(cartList)){
            // allChosen flips on each tap, and every store and item is set to the new value.
            // refreshSummary keeps this field in step with the chosen state of the items.
            allChosen = !allChosen;
            for (MallCart mallCart : cartList){
                mallCart.setChoose(allChosen);
                for(MallCartGoods mallCartGoods : mallCart.getGoodsList()){
                    mallCartGoods.setChoose(allChosen);
                }
            }
            refreshSummary();
        }
    }

    /**
     * 刷新总数及金额
     * 1.重新记录选择的店铺和商品
     * 2.选择的商品，重新计算总数
     * 3.选择的商品，重新计算总额
     */
    private void refreshSummary(){
        // Redraws first because every caller has just changed flags or replaced the list.
        cartAdapter.notifyDataSetChanged();

        chosenStoreIds.clear();
        chosenGoodsIds.clear();
        // The empty branch also ends edit mode and hides the edit and bottom controls, so a cart
        // emptied by deletion returns to the settle labels.
        if(ValidateUtils.isListEmpty(cartList)){
            chooseNumText.setText("0");
            chooseAllIcon.setBackgroundResource(R.drawable.m_ch_no);
            totalMoneyText.setVisibility(View.VISIBLE);
            totalMoneyText.setText("\u00A50.00");

            editMode = false;
            editText.setText("编辑");
            settleText.setText("去结算");

            editText.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);

            if(ValidateUtils.isListEmpty(invalidGoodsList)){
                loadingRetryLayout.setVisibility(View.VISIBLE);
            }else{
                loadingRetryLayout.setVisibility(View.GONE);
            }

        }else{

            editText.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            loadingRetryLayout.setVisibility(View.GONE);


            // The count and total include only chosen goods; stores contribute their IDs
            // separately and do not add to the count.
            int chooseNum = 0;
            double totalAmount = 0.00;
            boolean isAllChoose = true;
            for(MallCart mallCart : cartList){
                if(mallCart.isChoose()){
                    chosenStoreIds.add(mallCart.getStoreId());
                }
                for(MallCartGoods mallCartGoods : mallCart.getGoodsList()){
                    if(mallCartGoods.isChoose()){
                        chosenGoodsIds.add(mallCartGoods.getId());

                        chooseNum++;
                        double price;
                        int goodsType = mallCartGoods.getGoodsType();
                        // goodsType 2, 3 or 4 uses the active price; type 5 uses the member price
                        // only when memberLevel is 3; every other case uses the sale price.
                        // Example: 2 units of type 3 at active price 9.9 add 19.8.
                        if(goodsType == 3 || goodsType == 2
                                || goodsType == 4){
                            price = mallCartGoods.getActivePrice();
                            totalAmount += mallCartGoods.getGoodsNum() * price;
                        }else{
                            if(memberLevel == 3 && goodsType == 5){
                                price = mallCartGoods.getMemberPrice();
                            }else{
                                price = mallCartGoods.getSalePrice();
                            }
                            totalAmount += mallCartGoods.getGoodsNum() * price;
                        }
                    }else{
                        // Any single unchosen item clears the select-all state; a store with an
                        // empty goods list leaves it unchanged.
                        isAllChoose = false;
                    }
                }
            }

            allChosen = isAllChoose;
            if(isAllChoose){
                chooseAllIcon.setBackgroundResource(R.drawable.m_ch_yes_red);
            }else{
                chooseAllIcon.setBackgroundResource(R.drawable.m_ch_no);
            }

            chooseNumText.setText(String.valueOf(chooseNum));
            // The double total is formatted to 2 decimals by NumberUtils, so 19.8 is shown with a
            // trailing zero as ¥19.80.
            totalMoneyText.setText("\u00A5" + NumberUtils.format(totalAmount, 2));
        }
    }

    /**
     * 更新购物车中商品的数量和属性
     * 属性列表为空时无法编辑
     */
    private void updateCartGoods(final int storePos, final int goodsPos, final String goodsId,
                                 final int goodsNum, List<MallGoodsAttr> attrList) {
        // The request needs a skuId, so without attributes no request is made and the user only
        // sees a toast.
        if (!ValidateUtils.isListEmpty(attrList)) {
            //选择当前默认的属性的id
            int defaultAttrPos = 0;
            for (int i = 0; i < attrList.size(); i++) {
                if (attrList.get(i).getIsDefault() == 1) {
                    defaultAttrPos = i;
                    break;
                }
            }
            MallGoodsAttr mallGoodsAttr = attrList.get(defaultAttrPos);

            Map<String, String> params = new HashMap<>();
            // id is the cart row ID from getId, the same ID used for selection and deletion, not
            // the goods ID.
            params.put("id", goodsId);
            params.put("skuId", mallGoodsAttr.getSkuId());
            params.put("goodsNum", String.valueOf(goodsNum));
            HttpUtils.post(this, "更改购物车中商品的数量和属性", ApiUrls.cartEditUrl, params, new StringCallback() {

                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    // The loading dialog opened here is dismissed in both onSuccess and onError, so it
                    // closes whichever one runs.
                    showLoadingDialog();
                }

                @Override
                public void onSuccess(Response<String> response) {
                    dismissLoadingDialog();
                    String result = response.body();
                    LogUtils.info("更改购物车中商品的数量和属性返回结果：" + result);
                    ResultInfo resultInfo = HttpUtils.parseResult(MallCartActivity.this, result, false);
                    if(!resultInfo.isOK()){
                        HttpUtils.showError(MallCartActivity.this, resultInfo.getErrorMsg(), "暂时无法编辑");
                    }else{
                        // The whole cart is refetched instead of patching the item; selection
                        // survives through the chosen ID lists that loadCart reads.
                        loadCart();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    dismissLoadingDialog();
                    ToastUtils.show(MallCartActivity.this, "暂时无法编辑");
                }
            });
        } else {
            LogUtils.debug("属性列表为空");
            ToastUtils.show(this, "暂时无法编辑");
        }
    }

    /**
     * 删除已选中的商品
     */
    private void deleteSelectedGoods() {
        if(!ValidateUtils.isListEmpty(cartList)){
            // IDs are joined with a trailing comma, and the last comma is then cut off. Example:
            // chosen rows "12" and "15" give "12,15," and then "12,15".
            String ids = "";
            for (MallCart mallCart : cartList){
                for(MallCartGoods mallCartGoods : mallCart.getGoodsList()){
                    if(mallCartGoods.isChoose()){
                        ids = ids + mallCartGoods.getId() + ",";
                    }
                }
            }
            ids = ids.substring(0, ids.lastIndexOf(","));

            //执行删除操作
            Map<String, String> params = new HashMap<>();
            params.put("ids", ids);
            HttpUtils.post(this, "删除购物车商品", ApiUrls.cartDeleteUrl, params, new StringCallback() {
                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    showLoadingDialog();
                }

                @Override
                public void onSuccess(Response<String> response) {
                    dismissLoadingDialog();
                    String result = response.body();
                    LogUtils.info("删除购物车商品返回结果：" + result);
                    ResultInfo resultInfo = HttpUtils.parseResult(MallCartActivity.this, result, false);
                    if(!resultInfo.isOK()){
                        HttpUtils.showError(MallCartActivity.this, resultInfo.getErrorMsg(), "暂时无法删除");
                    }else{
                        // Reloads the cart and sends the local broadcast action
                        // "mallCartEditReceiver" so receivers registered for it in this process
                        // can refresh.
                        loadCart();
                        //同时刷新商品详情页面
                        LocalBroadcastManager.getInstance(MallCartActivity.this).sendBroadcast(new Intent("mallCartEditReceiver"));
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    dismissLoadingDialog();
                    ToastUtils.show(MallCartActivity.this, "暂时无法删除");
                }
            });
        }
    }

    /**
     * 删除购物车中失效商品
     */
    private void deleteInvalidGoods() {
        if(!ValidateUtils.isListEmpty(invalidGoodsList)){
            String ids = "";
            // Every invalid item is sent, whether or not anything is chosen, since that list has
            // no selection.
            for(MallCartInvalidGoods mallCartInvalidGoods : invalidGoodsList){
                ids = ids + mallCartInvalidGoods.getId() +",";
            }
            ids = ids.substring(0, ids.lastIndexOf(","));

            Map<String, String> params = new HashMap<>();
            params.put("ids", ids);
            HttpUtils.post(this, "删除失效商品", ApiUrls.cartInvalidDeleteUrl, params, new StringCallback() {

                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    showLoadingDialog();
                }

                @Override
                public void onSuccess(Response<String> response) {
                    dismissLoadingDialog();
                    String result = response.body();
                    LogUtils.info("删除失效商品返回结果：" + result);
                    ResultInfo resultInfo = HttpUtils.parseResult(MallCartActivity.this, result, false);
                    if(!resultInfo.isOK()){
                        HttpUtils.showError(MallCartActivity.this, resultInfo.getErrorMsg(), "暂时无法删除");
                    }else{
                        // On success the list is emptied locally instead of refetched, and the
                        // section is hidden.
                        invalidGoodsList.clear();
                        invalidAdapter.notifyDataSetChanged();
                        invalidGoodsLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    dismissLoadingDialog();
                    ToastUtils.show(MallCartActivity.this, "暂时无法删除");
                }
            });
        }
    }

    private void checkTradeAndSettle(){
        //判断商城是否关闭交易
        Map<String, String> params = new HashMap<>();
        // The key goes as a query parameter to the config endpoint; the returned data string
        // decides whether settling may continue.
        params.put("key", "com.polystone.shop.trade");
        HttpUtils.get(this, "商城交易是否关闭", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.info("商城交易是否关闭返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(MallCartActivity.this, result, false);
                if(!resultInfo.isOK()){
                    ToastUtils.show(MallCartActivity.this, "购物车已关闭交易");
                }else{
                    // Only data equal to "0" allows settling. A non-OK result, any other value, or
                    // the onError callback all show the same closed message.
                    if("0".equals(resultInfo.getData())){
                        goToSettle();
                    }else{
                        ToastUtils.show(MallCartActivity.this, "购物车已关闭交易");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
                ToastUtils.show(MallCartActivity.this, "购物车已关闭交易");
            }
        });
    }

    /**
     * 去结算
     * 1.选中的商品不能为空
     */
    private void goToSettle(){
        // Builds a new list for the settle screen without changing cartList. A store flagged as
        // chosen is passed as the same object with its whole goods list. An unchosen store with
        // some chosen goods becomes a new MallCart copying the store ID, name and shipping fields
        // but holding only the chosen goods. Example: store A flagged chosen goes as is; store B
        // with 1 of 3 chosen goes as a new store with that 1 item; a store with none chosen is
        // skipped.
        if(!ValidateUtils.isListEmpty(cartList)){
            List<MallCart> chosenCartList = new ArrayList<>();
            MallCart tempMallCart;
            //遍历查找选中的商品
            for (MallCart mallCart : cartList){
                if(mallCart.isChoose()){
                    chosenCartList.add(mallCart);
                }else{
                    List<MallCartGoods> chosenGoodsList = new ArrayList<>();
                    //遍历查找选中的商品
                    for(MallCartGoods mallCartGoods : mallCart.getGoodsList()){
                        if(mallCartGoods.isChoose()){
                            chosenGoodsList.add(mallCartGoods);
                        }
                    }
                    if(!ValidateUtils.isListEmpty(chosenGoodsList)){
                        tempMallCart = new MallCart();
                        tempMallCart.setChoose(true);
                        tempMallCart.setStoreId(mallCart.getStoreId());
                        tempMallCart.setStoreName(mallCart.getStoreName());
                        tempMallCart.setIsBaoYou(mallCart.getIsBaoYou());
                        tempMallCart.setBaoYou(mallCart.getBaoYou());

                        tempMallCart.setGoodsList(chosenGoodsList);
                        chosenCartList.add(tempMallCart);
                    }
                }
            }
            if(!ValidateUtils.isListEmpty(chosenCartList)) {
                //打开去结算页面
                Intent intent = new Intent(this, MallSettleActivity.class);
                // ArrayList is serializable, so the chosen list can be passed as one extra.
                intent.putExtra("mallCartList", (Serializable) chosenCartList);
                startActivityForResult(intent, 302);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode){
            case 301: //编辑商品属性返回
                if(resultCode == 106){
                    // Missing extras fall back to quantity 1 and position 0.
                    int num = intent.getIntExtra("goodsNum", 1);
                    int storePos = intent.getIntExtra("storePos", 0);
                    int goodsPos = intent.getIntExtra("goodsPos", 0);
                    List<MallGoodsAttr> mallGoodsAttrList =
                            (List<MallGoodsAttr>) intent.getSerializableExtra("goodsAttrList");
                    // The positions still match cartList because needReload was false while the
                    // attribute screen was open, so the list was not refetched in between.
                    updateCartGoods(storePos, goodsPos,
                            cartList.get(storePos).getGoodsList().get(goodsPos).getId(), num, mallGoodsAttrList);
                }
                // Runs for every result code, including a cancel. The 100 ms delay keeps
                // needReload false through the onResume that Android calls after onActivityResult,
                // so that resume does not reload the list.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        needReload = true;
                    }
                }, 100);
                break;
        }
    }


    /**
     * 如果第一个页面，屏蔽掉返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When hosted, every key returns false without calling super, so this activity never
        // finishes itself on back.
        if(canClickBack){
            return super.onKeyDown(keyCode, event);
        }else{
            return false;
        }
    }
}
