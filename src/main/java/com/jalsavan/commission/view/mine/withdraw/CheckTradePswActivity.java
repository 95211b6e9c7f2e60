/*
 * Collects a six-character trade password and hands it back to the caller as the trimmed "psw"
 * extra with RESULT_OK. The text watcher keeps the clear button and the confirm button in step
 * with the input length, and the show/hide toggle switches the masking. The close button, Back and
 * confirm all leave through closeActivity, so each exit uses the same slide-out animation. The
 * soft keyboard is raised from initOther after a short delay.
 */
package com.jalsavan.commission.view.mine.withdraw;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.StatusBarUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;

/**
 * 验证交易密码
 */

public class CheckTradePswActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText editPsw;

    private LinearLayout clearPswLayout;
    private LinearLayout pswShowLayout;

    private ImageView pswShowImage;

    private TextView okText;
    private LinearLayout closeLayout;

    /**
     * Starts false to match the masked input; each tap on the show/hide layout flips it, and the
     * new value picks both the icon and the transformation method.
     */
    private boolean pswVisible = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_trade_psw;
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this);

        editPsw = (EditText) findViewById(R.id.edit_psw);
        clearPswLayout = (LinearLayout) findViewById(R.id.lLayout_clear_psw);
        pswShowLayout = (LinearLayout) findViewById(R.id.lLayout_psw_show);
        pswShowImage = (ImageView) findViewById(R.id.img_psw_show);
        okText = (TextView) findViewById(R.id.txt_ok);
        closeLayout = (LinearLayout) findViewById(R.id.lLayout_close);
    }

    @Override
    protected void initData() {
        closeLayout.setOnClickListener(this);
        clearPswLayout.setOnClickListener(this);
        pswShowLayout.setOnClickListener(this);
        okText.setOnClickListener(this);

        editPsw.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearPswLayout.setVisibility(View.VISIBLE);

                    // Confirm is enabled only at exactly six characters, and reaching six also
                    // hides the keyboard; any other length, such as 5 or 7, disables it again.
                    if (s.length() == 6) {
                        NetworkUtils.hideSoftInput(CheckTradePswActivity.this, getCurrentFocus());
                        okText.setEnabled(true);
                    } else {
                        okText.setEnabled(false);
                    }
                } else {
                    // Empty input hides the clear button and disables confirm, which is also what
                    // happens after the clear button's setText("").
                    clearPswLayout.setVisibility(View.GONE);

                    okText.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initOther() {
        // 弹出软键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NetworkUtils.showKeyboard(CheckTradePswActivity.this, getCurrentFocus());
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_ok:
                Intent intent = new Intent();

                // Only this branch sets a result; the close button and Back finish without calling
                // setResult.
                intent.putExtra("psw", editPsw.getText().toString().trim());

                setResult(RESULT_OK, intent);
                closeActivity();
                break;
            case R.id.lLayout_close:
                NetworkUtils.hideSoftInput(CheckTradePswActivity.this, getCurrentFocus());
                closeActivity();
                break;
            case R.id.lLayout_clear_psw:
                editPsw.setText("");
                break;
            case R.id.lLayout_psw_show:
                pswVisible = !pswVisible;

                if (pswVisible) {
                    pswShowImage.setBackgroundResource(R.drawable.l_e_s);
                    editPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pswShowImage.setBackgroundResource(R.drawable.l_e_h);
                    editPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                // Moves the cursor to the end of the trimmed text after the masking changes.
                editPsw.setSelection(editPsw.getText().toString().trim().length());
                break;
        }
    }

    /**
     * Finishes with no enter animation and activity_out_to_bottom as the exit animation.
     */
    private void closeActivity() {
        finish();
        overridePendingTransition(0, R.anim.activity_out_to_bottom);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with the same slide-out as the close button; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
