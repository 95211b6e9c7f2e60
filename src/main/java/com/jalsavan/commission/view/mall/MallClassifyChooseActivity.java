/*
 * Shows the mall category groups in a list that slides down when closed. initListener requests the
 * type-2 categories and, when the list is non-empty, hands it to MallClassifyGroupAdapter. The
 * close button and the back key both end the screen through closeActivity.
 */
package com.jalsavan.commission.view.mall;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.MallClassifyGroup;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.MallClassifyGroupAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商城-分类选择
 */

public class MallClassifyChooseActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private RelativeLayout closeLayout;
    private RecyclerView classifyRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_classify_choose;
    }

    @Override
    protected void initView() {
        closeLayout = (RelativeLayout) findViewById(R.id.rLayout_close);
        classifyRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_classify_group);
        classifyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        closeLayout.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        // The category request is started from initListener rather than initData.
        loadCategories();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rLayout_close:
                closeActivity();
                break;
        }
    }

    /**
     * There is no network check or retry; a failed or empty reply leaves the list blank.
     */
    private void loadCategories() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("type", "2");
        HttpUtils.post(this, "商城分类",
                ApiUrls.categoryListUrl,
                parameters,
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        LogUtils.info("商城分类返回结果：" + result);
                        ResultInfo resultInfo = HttpUtils.parseResult(MallClassifyChooseActivity.this, result, false);
                        if (resultInfo.isOK()) {
                            List<MallClassifyGroup> list = JsonUtils.fromJsonArray(resultInfo.getData(), MallClassifyGroup[].class);
                            if (!ValidateUtils.isListEmpty(list)) {
                                classifyRecyclerView.setAdapter(new MallClassifyGroupAdapter(MallClassifyChooseActivity.this, list));
                            }
                        }
                    }
                });
    }

    /**
     * The exit animation is set right after finish so the screen slides down, mirroring the
     * slide-up used when MallClassifyActivity opens it.
     */
    private void closeActivity() {
        finish();
        overridePendingTransition(0, R.anim.activity_out_to_bottom);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so that it uses the same slide-down close as the close button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        // Other keys keep their default behaviour.
        return super.onKeyDown(keyCode, event);
    }




}
