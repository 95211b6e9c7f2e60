/*
 * Collects the settlement details for a small-merchant entry and passes them on to the
 * merchant-info screen. The details are the in-account, the settlement account, the ID card
 * number, the ID card due date and an opening bank chosen from a list fetched from the server.
 * Each field's text watcher, the date picker, the "forever" option and the bank picker all call
 * updateNextButton. That method enables the next button only when all five trimmed fields are
 * non-empty. The date picker and bank picker are built on first use and cached in fields.
 * goToMerInfo bundles the trimmed values, the picked bank number and two fixed type values.
 */
package com.jalsavan.commission.view.business.spos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.OpenBank;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.Date;
import java.util.List;

public class SposEntryTinySettleActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * One of these rows opens the date picker; the other writes a fixed far-future date straight
     * into the due-date field.
     */
    private LinearLayout chooseDueDateLayout, foreverDueDateLayout;

    /**
     * Filled by the date picker or the "forever" row. No text watcher is attached to it here, so
     * both of those paths call updateNextButton themselves.
     */
    private EditText idcardDueDateEdit;

    private TextView nextText;

    /*** 入账账号 ***/
    private EditText inAccountEdit;
    /**
     * Each clear button is visible only while its field has text; the watchers in initData toggle
     * it.
     */
    private LinearLayout delInAccountLayout;

    /*** 结算账号 ***/
    private EditText settleAccountEdit;
    private LinearLayout delSettleAccountLayout;

    /*** 身份证号 ***/
    private EditText idcardEdit;
    private LinearLayout delIdcardLayout;

    /*** 开户行名称 ***/
    private EditText openBankNameEdit;
    private TextView openBankNameText;

    /*** 小微类型选择 ***/
    private TextView tinyEntryText, tinyQuickText;

    /**
     * Stays null until the first showDueDatePicker call builds it; later calls reuse the same
     * instance.
     */
    private TimePickerView timePicker;

    /**
     * Stays null until a bank list loads with at least one entry. After a failed or empty load,
     * the next tap requests the list again.
     */
    private OptionsPickerView<OpenBank> bankPicker;
    /**
     * Bank number of the picked bank, sent in the bundle. It starts empty and changes only when a
     * bank picker option is selected.
     */
    private String openBankNo = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spos_entry_tiny_settle;
    }

    @Override
    protected void initView() {
        /*** 标题 ***/
        setTitleBar("结算信息", true);

        /*** 身份证有效期 ***/
        chooseDueDateLayout = (LinearLayout) findViewById(R.id.lLayout_choose_idcard_due_date);
        foreverDueDateLayout = (LinearLayout) findViewById(R.id.lLayout_choose_idcard_due_date_forever);
        idcardDueDateEdit = (EditText) findViewById(R.id.edit_idcard_due_date);

        nextText = (TextView) findViewById(R.id.txt_next);

        /*** 入账账号 ***/
        inAccountEdit = (EditText) findViewById(R.id.edit_in_account);
        /*** 结算账号 ***/
        settleAccountEdit = (EditText) findViewById(R.id.edit_settle_account);
        /*** 身份证号 ***/
        idcardEdit = (EditText) findViewById(R.id.edit_idcard);
        /*** 开户行名称 ***/
        openBankNameEdit = (EditText) findViewById(R.id.edit_open_bank_name);

        /*** 清除数据 ***/
        delInAccountLayout = (LinearLayout) findViewById(R.id.lLayout_del_in_account);
        delSettleAccountLayout = (LinearLayout) findViewById(R.id.lLayout_del_settle_account);
        delIdcardLayout = (LinearLayout) findViewById(R.id.lLayout_del_idcard);
        openBankNameText = (TextView) findViewById(R.id.txt_open_bank_name);

        tinyEntryText = (TextView) findViewById(R.id.txt_tiny_entry);
        tinyQuickText = (TextView) findViewById(R.id.txt_tiny_quick);
    }

    @Override
    protected void initData() {
        // Registering listeners here relies on initView having already bound every view field; an
        // unbound one would be null.
        chooseDueDateLayout.setOnClickListener(this);
        foreverDueDateLayout.setOnClickListener(this);
        nextText.setOnClickListener(this);
        delInAccountLayout.setOnClickListener(this);
        delSettleAccountLayout.setOnClickListener(this);
        delIdcardLayout.setOnClickListener(this);

        openBankNameText.setOnClickListener(this);

        tinyEntryText.setOnClickListener(this);
        tinyQuickText.setOnClickListener(this);

        // All three watchers share one pattern: the raw, untrimmed length decides whether the
        // clear button shows, then the next button is re-evaluated. For example, typing two spaces
        // shows the clear button but keeps next disabled, because updateNextButton trims.
        inAccountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    delInAccountLayout.setVisibility(View.VISIBLE);
                } else {
                    delInAccountLayout.setVisibility(View.GONE);
                }
                updateNextButton();
            }
        });
        settleAccountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    delSettleAccountLayout.setVisibility(View.VISIBLE);
                } else {
                    delSettleAccountLayout.setVisibility(View.GONE);
                }
                updateNextButton();
            }
        });
        idcardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    delIdcardLayout.setVisibility(View.VISIBLE);
                } else {
                    delIdcardLayout.setVisibility(View.GONE);
                }
                updateNextButton();
            }
        });
    }

    @Override
    protected void initOther() {
        // The quick tab starts highlighted. The two tabs change only text colors and backgrounds.
        showQuickType();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_next:
                goToMerInfo();
                break;
            case R.id.lLayout_del_in_account:
                // Clearing through setText fires this field's watcher, which hides the clear
                // button and re-evaluates the next button.
                inAccountEdit.setText("");
                break;
            case R.id.lLayout_del_idcard:
                idcardEdit.setText("");
                break;
            case R.id.lLayout_choose_idcard_due_date:
                showDueDatePicker();
                break;
            case R.id.lLayout_choose_idcard_due_date_forever:
                // No watcher reacts to this field, so the next button has to be recomputed
                // explicitly here.
                idcardDueDateEdit.setText("9999-12-31");
                updateNextButton();
                break;
            case R.id.lLayout_del_settle_account:
                settleAccountEdit.setText("");
                break;
            case R.id.txt_open_bank_name:
                showBankPicker();
                break;
            case R.id.txt_tiny_entry:
                showEntryType();
                break;
            case R.id.txt_tiny_quick:
                showQuickType();
                break;
        }
    }

    /**
     * 展示入驻类型
     */
    private void showEntryType() {
        /*** 设置高亮选中样式 ***/
        tinyEntryText.setTextColor(ContextCompat.getColor(this, R.color.white));
        // The highlighted tab gets white text and its _bg_2 drawable, and the other tab gets theme
        // blue and _bg_1. showQuickType applies the mirror image.
        tinyQuickText.setTextColor(ContextCompat.getColor(this, R.color.common_theme_blue));
        tinyEntryText.setBackgroundResource(R.drawable.shape_rect_spos_tiny_type_entry_bg_2);
        tinyQuickText.setBackgroundResource(R.drawable.shape_rect_spos_tiny_type_quick_bg_1);
    }

    /**
     * 展示快速入驻
     */
    private void showQuickType() {
        /*** 设置高亮选中样式 ***/
        tinyEntryText.setTextColor(ContextCompat.getColor(this, R.color.common_theme_blue));
        tinyQuickText.setTextColor(ContextCompat.getColor(this, R.color.white));
        tinyEntryText.setBackgroundResource(R.drawable.shape_rect_spos_tiny_type_entry_bg_1);
        tinyQuickText.setBackgroundResource(R.drawable.shape_rect_spos_tiny_type_quick_bg_2);
    }

    /**
     * 显示时间选择器
     */
    private void showDueDatePicker() {
        // The builder runs once; every later tap only shows the cached picker.
        if (timePicker == null) {
            TimePickerView.Builder builder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // The picked date's millisecond timestamp is formatted by DateUtils into the
                    // due-date field. The next button is then recomputed, since this field has no
                    // watcher.
                    idcardDueDateEdit.setText(DateUtils.formatDate(date.getTime()));
                    updateNextButton();
                }
            });
            builder.setTitleSize(16);
            builder.setContentSize(16);
            /*** 到期日期 ***/
            builder.setTitleText("到期日期");
            builder.setSubmitColor(ContextCompat.getColor(this, R.color.common_theme_blue));
            builder.setTitleBgColor(ContextCompat.getColor(this, R.color.white));
            builder.setBgColor(ContextCompat.getColor(this, R.color.white));

            // The flags follow year, month, day, hour, minute, second order, so only the three
            // date columns appear; the six labels passed below match these six positions.
            boolean type[] = {true, true, true, false, false, false};
            builder.setType(type);
            builder.setLabel("年", "月", "日", "时", "分", "秒");
            builder.isCenterLabel(false);

            timePicker = builder.build();
        }
        NetworkUtils.hideSoftInput(this, getCurrentFocus());
        timePicker.show();
    }

    /**
     * 显示开户行列表
     */
    private void showBankPicker() {
        NetworkUtils.hideSoftInput(this, getCurrentFocus());
        // A cached picker is shown directly with no new request.
        if (bankPicker != null) {
            bankPicker.show();
        } else {
            // The request carries no parameters. The loading dialog opens in onStart and is
            // dismissed in both onSuccess and onError.
            HttpUtils.post(this, "开户行列表", ApiUrls.bankNameQueryUrl, null, new StringCallback() {
                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    showLoadingDialog();
                }

                @Override
                public void onSuccess(Response<String> response) {
                    dismissLoadingDialog();

                    String result = response.body();
                    LogUtils.info("开户行列表返回结果：" + result);

                    // If parsing is not OK or the list is empty, no picker is built and nothing is
                    // shown for this tap.
                    final ResultInfo info = HttpUtils.parseResult(SposEntryTinySettleActivity.this, result, false);
                    if (info.isOK()) {
                        final List<OpenBank> banks = JsonUtils.fromJsonArray(info.getData(), OpenBank[].class);
                        if (!ValidateUtils.isListEmpty(banks)) {
                            OptionsPickerView.Builder builder = new OptionsPickerView.Builder(SposEntryTinySettleActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                    // options1 is the selected row index into banks, the same list
                                    // handed to setPicker, so positions line up.
                                    OpenBank bank = banks.get(options1);
                                    // The bank's display name goes into the edit field and its
                                    // number into openBankNo. Together they keep the shown name
                                    // and the submitted number in step.
                                    openBankNameEdit.setText(bank.getLbnk_nm());
                                    openBankNo = bank.getWc_lbnk_no();

                                    updateNextButton();
                                }
                            });
                            builder.setTitleSize(16);
                            builder.setContentSize(16);
                            builder.setSubmitColor(ContextCompat.getColor(SposEntryTinySettleActivity.this, R.color.common_theme_blue));
                            builder.setTitleBgColor(ContextCompat.getColor(SposEntryTinySettleActivity.this, R.color.white));
                            builder.setBgColor(ContextCompat.getColor(SposEntryTinySettleActivity.this, R.color.white));

                            // The picker is cached only after a non-empty list arrives, then shown
                            // at once for this first tap.
                            bankPicker = builder.build();
                            bankPicker.setPicker(banks);
                            bankPicker.show();
                        }
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * 更新下一步按钮点击状态
     */
    private void updateNextButton() {
        // All five values are trimmed, so a whitespace-only field counts as empty. For example, a
        // settlement account of "   " keeps next disabled.
        String inAccount = inAccountEdit.getText().toString().trim();
        String settleAccount = settleAccountEdit.getText().toString().trim();
        String openBankName = openBankNameEdit.getText().toString().trim();
        String idcard = idcardEdit.getText().toString().trim();
        String idcardDueDate = idcardDueDateEdit.getText().toString().trim();
        // Only the bank's displayed name is checked here; openBankNo is not.
        if (inAccount.length() > 0 && settleAccount.length() > 0 && openBankName.length() > 0
                && idcard.length() > 0 && idcardDueDate.length() > 0) {
            nextText.setEnabled(true);
        } else {
            nextText.setEnabled(false);
        }
    }

    /**
     * 跳转到商户信息页面
     */
    private void goToMerInfo() {
        Bundle bundle = new Bundle();
        // Both type extras are fixed at 1 here; the highlighted tab is not read.
        bundle.putInt("sposMerType", 1);
        bundle.putInt("sposSettleType", 1);
        bundle.putString("inAccount", inAccountEdit.getText().toString().trim());
        bundle.putString("settleAccount", settleAccountEdit.getText().toString().trim());
        bundle.putString("idcard", idcardEdit.getText().toString().trim());
        bundle.putString("idcardDueDate", idcardDueDateEdit.getText().toString().trim());
        // Sent as it stands; it is empty until a bank is chosen in the picker.
        bundle.putString("openBankNo", openBankNo);

        // SposEntryMerInfoActivity receives these values under the keys above, so renaming a key
        // here means changing it there too.
        Intent intent = new Intent(this, SposEntryMerInfoActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
