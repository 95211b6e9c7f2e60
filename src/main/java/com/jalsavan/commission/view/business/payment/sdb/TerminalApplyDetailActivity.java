/*
 * Shows the status of one terminal application passed in the "terminalApply" intent extra. State 1
 * displays "已受理" with the yes icon; any other state displays "申请中" with the no icon.
 */
package com.jalsavan.commission.view.business.payment.sdb;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.TerminalApply;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;

/**
 * 申请详情
 */
public class TerminalApplyDetailActivity extends BaseAppCompatActivity {

    private ImageView statusYesImage, statusNoImage;    // 状态提示图标
    private TextView statusText; // 状态文本

    @Override
    protected int getLayoutId() {
        return R.layout.activity_terminal_apply_detail;
    }

    @Override
    protected void initView() {
        setTitleBar("申请详情", true);
        statusYesImage = (ImageView) findViewById(R.id.img_status_yes);
        statusNoImage = (ImageView) findViewById(R.id.img_status_no);
        statusText = (TextView) findViewById(R.id.txt_status);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initOther() {

        // Expects the extra set by the record list. The state is an int, so for example 0 and 2
        // both take the in-progress branch.
        TerminalApply terminalApply = (TerminalApply) getIntent().getSerializableExtra("terminalApply");
        int state = terminalApply.getState();
        if (state == 1) {        // 已受理
            statusText.setText("已受理");
            statusYesImage.setVisibility(View.VISIBLE);
            statusNoImage.setVisibility(View.GONE);
        } else {                // 申请中
            statusText.setText("申请中");
            statusYesImage.setVisibility(View.GONE);
            statusNoImage.setVisibility(View.VISIBLE);
        }
    }
}
