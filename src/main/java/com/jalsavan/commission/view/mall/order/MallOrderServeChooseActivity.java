/*
 * Lets the user tick which goods of an order to refund, then passes the ticked ones on to the
 * refund form. Each MallOrderGoods row carries its own chosen flag: an item tap toggles one row
 * through the adapter, the choose-all row sets every flag, and both then call refreshSelection to
 * redraw the list, the count and the choose-all icon. goToApply collects the ticked rows, prorates
 * the order discount over them and starts MallOrderServeApplyActivity with request code 301. When
 * that screen returns RESULT_OK, this one returns RESULT_OK and closes as well.
 */
package com.jalsavan.commission.view.mall.order;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.MallOrderGoods;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.MallServeGoodsAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择售后商品
 */
public class MallOrderServeChooseActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private LinearLayout chooseAllLayout;
    private ImageView chooseAllIcon;
    private TextView chooseNumText, okText;
    private RecyclerView goodsRecycler;

    /**
     * The goods whose chosen flags are read and changed here; the adapter shows the same list, so
     * flag changes appear after notifyDataSetChanged.
     */
    private List<MallOrderGoods> goodsList;
    private MallServeGoodsAdapter adapter;
    /**
     * Flips only on taps of the choose-all row; item taps leave it unchanged.
     */
    private boolean allChoose = false;
    private String orderNo;
    /**
     * offerMoney is the order's whole discount and goodsMoney the goods total it applies to, both
     * 0 when the Intent lacks them.
     */
    private double offerMoney;
    private double goodsMoney;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_order_serve_choose;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("选择售后商品", true);

        chooseAllLayout = (LinearLayout) findViewById(R.id.lLayout_choose_all);
        chooseNumText = (TextView) findViewById(R.id.txt_choose_num_all);
        chooseAllIcon = (ImageView) findViewById(R.id.img_choose_ic_all);
        okText = (TextView) findViewById(R.id.txt_ok);
        goodsRecycler = (RecyclerView) findViewById(R.id.recyclerview_goods);
        goodsRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        chooseAllLayout.setOnClickListener(this);
        okText.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        goodsList = (List<MallOrderGoods>) getIntent().getSerializableExtra("goodsList");
        orderNo = getIntent().getStringExtra("orderNo");
        offerMoney = getIntent().getDoubleExtra("offerMoney", 0);
        goodsMoney = getIntent().getDoubleExtra("goodsMoney", 0);
        adapter = new MallServeGoodsAdapter(this, goodsList);
        goodsRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                adapter.toggleChoose(position);
                refreshSelection();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_ok: //确定
                goToApply();
                break;

            case R.id.lLayout_choose_all:
                // Every row gets the same new flag, so one tap ticks or clears all rows at once.
                allChoose = !allChoose;
                for (MallOrderGoods goods : goodsList)
                    goods.setChoose(allChoose);
                refreshSelection();
                break;
        }
    }

    /**
     * Redraws the rows and recomputes the count and icon from the flags, so it has to run after
     * any flag change.
     */
    private void refreshSelection() {
        adapter.notifyDataSetChanged();

        int tmpNum = 0;
        // Starts true and turns false at the first unticked row; an empty list leaves it true.
        boolean isAllChoose = true;
        for (MallOrderGoods goods : goodsList) {
            if (goods.isChoose())
                tmpNum++;
            else
                isAllChoose = false;
        }
        chooseNumText.setText(String.valueOf(tmpNum));

        if (isAllChoose)
            chooseAllIcon.setBackgroundResource(R.drawable.m_ch_yes_blue);
        else
            chooseAllIcon.setBackgroundResource(R.drawable.m_ch_no);
    }

    private void goToApply() {
        // Shadows the field: this local holds only the ticked rows, while this.goodsList is the
        // full list.
        List<MallOrderGoods> goodsList = new ArrayList<>();
        double chosenMoney = 0d;
        for (MallOrderGoods goods : this.goodsList) {
            if (goods.isChoose()) {
                goodsList.add(goods);
                chosenMoney += goods.getGoodsPrice() * goods.getGoodsNum();
            }
        }

        // Stops here when nothing is ticked, so the refund form never gets an empty list from this
        // screen.
        if (ValidateUtils.isListEmpty(goodsList)) {
            ToastUtils.show(this, "请选择商品");
            return;
        }

        Intent intent = new Intent(this, MallOrderServeApplyActivity.class);
        intent.putExtra("goodsList", (Serializable) goodsList);
        intent.putExtra("orderNo", orderNo);
        // The chosen goods carry their share of the order's discount, all of it when they are the
        // whole order's goods.
        intent.putExtra("offerMoney", chosenMoney >= goodsMoney ? offerMoney : offerMoney * chosenMoney / goodsMoney);
        // Request code 301 is the one matched in onActivityResult.
        startActivityForResult(intent, 301);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 301: //售后申请
                // Only a successful submission closes this screen; backing out of the form leaves
                // the selection in place.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }
}
