/*
 * Collects a score and some text for each goods in one order and posts them together as a single
 * evaluation. The goods list comes from the launching intent and is shared with the adapter, whose
 * rating and text callbacks write straight into its items, so commitComment later reads the user's
 * input from those same objects. Leaving the screen, by the back view or the back key, goes
 * through a confirmation dialog.
 */
package com.jalsavan.commission.view.mall.order;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.MallOrderGoods;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.MallOrderCommentAdapter;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商城订单评论界面类
 *
 */
public class MallOrderCommentActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout backLayout;                //返回键
    private TextView commitButton;                //评论按钮
    private RecyclerView recyclerView;            //订单评论
    private MallOrderCommentAdapter adapter;    //评论适配器
    private String orderNo;                        //订单号
    /**
     * Shared with the adapter: the rating and text callbacks write score and content into these
     * items, and commitComment reads them back.
     */
    private List<MallOrderGoods> goodsList;        //订单所含商品集合

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_order_comment;
    }

    @Override
    protected void initView() {
        setTitleBar("订单评价", true);
        commitButton = (TextView) findViewById(R.id.txt_commit);
        backLayout = (LinearLayout) findViewById(R.id.lLayout_back);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initListener() {
        commitButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        orderNo = getIntent().getStringExtra("orderNo");
        // The unchecked cast relies on the launcher passing a list of MallOrderGoods under
        // goodsList.
        goodsList = (List<MallOrderGoods>) getIntent().getSerializableExtra("goodsList");
        adapter = new MallOrderCommentAdapter(this, goodsList);
        recyclerView.setAdapter(adapter);

        initAdapterListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_back:
                // The back view asks for confirmation, just as the back key does.
                showCancelDialog();
                break;
            case R.id.txt_commit:
                commitComment();
                break;
            default:
                break;
        }
    }

    /**
     * 适配器回调处理
     */
    private void initAdapterListeners() {
        adapter.setOnGoodClickListener(new MallOrderCommentAdapter.OnGoodClickListener() {
            @Override
            public void onItemClick(int position) {
                // The good, medium and bad buttons store scores 1, 2 and 3.
                updateScore(position, 1);
            }
        });

        adapter.setOnMidClickListener(new MallOrderCommentAdapter.OnMidClickListener() {
            @Override
            public void onItemClick(int position) {
                updateScore(position, 2);
            }
        });

        adapter.setOnBadClickListener(new MallOrderCommentAdapter.OnBadClickListener() {
            @Override
            public void onItemClick(int position) {
                updateScore(position, 3);
            }
        });

        adapter.setOnEditTextChangeListener(new MallOrderCommentAdapter.OnEditTextChangeListener() {
            @Override
            public void onTextChanged2(int position, String content) {
                // Text edits are stored without refreshing the list, unlike score changes.
                goodsList.get(position).setCommentContent(content);
            }
        });
    }

    /**
     * 评论打分更新
     *
     * @param position
     * @param score
     */
    private void updateScore(int position, int score) {
        goodsList.get(position).setScore(score);
        // Redraws every row so the adapter can show the new score.
        adapter.notifyDataSetChanged();
    }

    /**
     * 评论订单
     */
    private void commitComment() {
        List<Map<String, String>> evaList = new ArrayList<>();
        // Builds one entry per goods with goodsId, score as text, and content; e.g. a goods scored
        // 1 with blank text sends score "1" and the placeholder content.
        for (MallOrderGoods goods : goodsList) {
            Map<String, String> eva = new HashMap<>();
            eva.put("goodsId", goods.getGoodsId());
            eva.put("score", String.valueOf(goods.getScore()));
            String content = goods.getCommentContent();
            if (ValidateUtils.isBlank(content))
                content = "此用户未填写评价";
            eva.put("content", content);
            evaList.add(eva);
        }

        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        // All entries go in one request as a JSON string in jsonData, so the whole order is rated
        // at once.
        params.put("jsonData", JsonUtils.toJson2(evaList));

        HttpUtils.post(this, "订单评价", ApiUrls.mallOrderEvaluateUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();

                String json = response.body();
                LogUtils.debug("订单评价返回结果：" + json);
                ResultInfo resultInfo = HttpUtils.parseResult(MallOrderCommentActivity.this, json, false);
                if (!resultInfo.isOK())
                    HttpUtils.showError(MallOrderCommentActivity.this, resultInfo.getErrorMsg(), "评价失败");
                else {
                    ToastUtils.show(MallOrderCommentActivity.this, "评价成功");
                    // Success closes the screen; when it was opened from the order list, that
                    // screen then switches to the status-30 tab for request 302.
                    finish();
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
                // On failure the screen stays open and the scores and text are kept in goodsList,
                // so the user can submit again.
                ToastUtils.show(MallOrderCommentActivity.this, "评价失败");
            }
        });
    }

    /**
     * 取消评价
     */
    private void showCancelDialog() {
        // Only the yes button finishes the screen; the no button is given no listener.
        new AlertDialogBuilder(this).setMessage("确认取消评价？", true)
                .setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setNegativeButton("否", null)
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the cancel confirmation instead of closing the screen, and all other keys are
        // passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
