/*
 * Shows one past question from the help history, loaded by the id passed in the "historyId" extra,
 * and lets the user leave a phone number once the question has an answer. initOther reads the id
 * and the session phone, then calls loadDetail. loadDetail fills in the question text, shows
 * either the answered or the unanswered section, and binds a four-column grid of attachments that
 * open in a picture pager or a video player. Tapping the answered section opens a phone dialog
 * that is built once. Its buttons route back through onClick, and a valid number goes to
 * submitPhone. The phone field is shared: it seeds the dialog and is overwritten by the server's
 * saved number and by each accepted submit.
 */
package com.jalsavan.commission.view.mine.help;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.QuestionHelpAskHistoryDetail;
import com.jalsavan.commission.entity.QuestionHelpAskHistoryMedia;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.PicPageActivity;
import com.jalsavan.commission.view.adapter.QuestionHelpAskHistoryMediaAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.zf.mediaplay.VideoPlayActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionHelpAskHistoryDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Sent as "answerId" both when loading the detail and when submitting a phone.
     */
    private String historyId;
    /**
     * Prefill for the phone dialog. It starts empty, then takes the session phone, then a
     * non-blank number from the detail response, and finally the last number the server accepted.
     */
    private String phone = "";

    private RecyclerView resourceView;
    private TextView askTitleView, descView, timeView, statusView, replyTimeView, replyContentView, answerNoView;
    private LinearLayout answerYesLayout, replyLayout;
    private Dialog phoneDialog;
    private EditText phoneEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_help_ask_history_detail;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("问题详情", true);

        askTitleView = (TextView) findViewById(R.id.txt_ask_title);
        descView = (TextView) findViewById(R.id.txt_desc);
        timeView = (TextView) findViewById(R.id.txt_time);
        statusView = (TextView) findViewById(R.id.txt_status);
        replyTimeView = (TextView) findViewById(R.id.txt_reply_time);
        replyContentView = (TextView) findViewById(R.id.txt_reply_content);
        answerNoView = (TextView) findViewById(R.id.txt_answer_no);
        // The answer-related views start hidden and stay hidden unless a detail response arrives
        // and parses, which then shows one side or the other.
        answerNoView.setVisibility(View.GONE);
        answerYesLayout = (LinearLayout) findViewById(R.id.lLayout_answer_yes);
        answerYesLayout.setVisibility(View.GONE);
        replyLayout = (LinearLayout) findViewById(R.id.lLayout_reply);
        replyLayout.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txt_commit_phone)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        resourceView = (RecyclerView) findViewById(R.id.recyclerview);
        resourceView.setLayoutManager(new GridLayoutManager(this, 4));
        // With nested scrolling off, the grid does not scroll on its own and moves with the
        // enclosing page.
        resourceView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initOther() {
        historyId = getIntent().getStringExtra("historyId");
        phone = AgentSession.getAgentPhone(this);
        loadDetail();
    }

    @Override
    protected void initListener() {
        answerYesLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // One listener serves both the activity and the dialog. The cancel, submit and delete ids
        // exist only in the dialog layout, so those cases run only after showPhoneDialog has
        // created phoneDialog and phoneEdit.
        switch (v.getId()) {
            case R.id.lLayout_answer_yes:
                showPhoneDialog();
                break;

            case R.id.txt_cancel:   //取消
                phoneDialog.dismiss();
                break;

            case R.id.txt_submit:   //提交
                // This local shadows the phone field, which is left unchanged here; the field is
                // updated only after the server accepts the number.
                String phone = phoneEdit.getText().toString().trim();
                if (ValidateUtils.isBlank(phone)) {
                    ToastUtils.show(this, "请输入手机号");
                    return;
                }
                if (!ValidateUtils.isPhoneNumber(phone)) {
                    ToastUtils.show(this, "请输入正确的手机号");
                    return;
                }
                // The dialog stays open while either check fails, so the user can correct the
                // input; it closes only once the number passes both.
                phoneDialog.dismiss();
                submitPhone(phone);
                break;

            case R.id.rLayout_del_phone:    //删除电话号码
                phoneEdit.setText("");
                break;
        }
    }

    /**
     * 加载问题详情
     */
    private void loadDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("answerId", historyId);
        // Only onSuccess is handled. On a network error or a non-OK result, the page keeps the
        // hidden answer sections set up in initView.
        HttpUtils.get(this, "提问历史详情", ApiUrls.fqaAnswerUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtils.debug("提问历史详情返回结果：" + body);
                ResultInfo result = HttpUtils.parseResult(QuestionHelpAskHistoryDetailActivity.this, body, false);
                if (result.isOK()) {
                    QuestionHelpAskHistoryDetail detail = JsonUtils.fromJson2(result.getData(), QuestionHelpAskHistoryDetail.class);
                    if (detail != null) {
                        askTitleView.setText(detail.getAnswerTitle());
                        descView.setText(detail.getAnswerDesc());
                        timeView.setText(DateUtils.format(detail.getCreateTime()));
                        // Only 1 means answered; any other value, including 0 or an unexpected
                        // code, takes the unanswered branch.
                        if (detail.getIsAnswer() == 1) {    //已回答
                            statusView.setText("已回答");
                            statusView.setTextColor(ContextCompat.getColor(QuestionHelpAskHistoryDetailActivity.this, R.color.question_help_text_gray));
                            replyLayout.setVisibility(View.VISIBLE);
                            answerYesLayout.setVisibility(View.VISIBLE);
                            answerNoView.setVisibility(View.GONE);
                            replyContentView.setText(detail.getAnswerContent());
                            long answerTime = detail.getAnswerTime();
                            // A zero or negative time leaves the reply time view with whatever
                            // text the layout gives it.
                            if (answerTime > 0) {
                                replyTimeView.setText(DateUtils.format(answerTime));
                            }
                        } else {    //未回答
                            statusView.setText("未回答");
                            statusView.setTextColor(ContextCompat.getColor(QuestionHelpAskHistoryDetailActivity.this, R.color.common_theme_blue));
                            replyLayout.setVisibility(View.GONE);
                            answerYesLayout.setVisibility(View.GONE);
                            answerNoView.setVisibility(View.VISIBLE);
                        }
                        // A number already left for this question replaces the session phone as
                        // the dialog prefill.
                        if (!ValidateUtils.isBlank(detail.getAnswerPhone())) {
                            phone = detail.getAnswerPhone();
                        }
                        final List<QuestionHelpAskHistoryMedia> resources = detail.getResources();
                        // With no attachments no adapter is set, so the grid stays empty.
                        if (!ValidateUtils.isListEmpty(resources)) {
                            final QuestionHelpAskHistoryMediaAdapter adapter = new QuestionHelpAskHistoryMediaAdapter(QuestionHelpAskHistoryDetailActivity.this, resources);
                            resourceView.setAdapter(adapter);
                            adapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    QuestionHelpAskHistoryMedia resource = resources.get(position);
                                    // Type 0 is a picture; every other type is sent to the video
                                    // player by its URL.
                                    if (resource.getResourceType() == 0) {    //图片
                                        // The pager list holds only picture URLs, so the index
                                        // is the clicked picture's place among the pictures.
                                        ArrayList<String> mediaList = new ArrayList<>();
                                        // Example: for [video, picture A, picture B] and a tap on
                                        // B, the loop adds A at 0, records index 1 on reaching B,
                                        // then adds B, so the pager opens on B.
                                        int index = 0;
                                        for (QuestionHelpAskHistoryMedia item : resources) {
                                            if (item.getResourceType() == 0) {
                                                // Comparing by identity finds the tapped entry
                                                // itself, even if two entries share a URL.
                                                if (item == resource) {
                                                    index = mediaList.size();
                                                }
                                                mediaList.add(item.getResourceUrl());
                                            }
                                        }
                                        Intent intent = new Intent(QuestionHelpAskHistoryDetailActivity.this, PicPageActivity.class);
                                        intent.putExtra("index", index);
                                        intent.putExtra("isDownload", false);
                                        intent.putExtra("picList", (Serializable) mediaList);
                                        startActivity(intent);
                                    } else {    //视频
                                        Intent intent = new Intent(QuestionHelpAskHistoryDetailActivity.this, VideoPlayActivity.class);
                                        intent.putExtra("url", resource.getResourceUrl());
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * 显示输入手机号弹框
     */
    private void showPhoneDialog() {
        // The dialog and its views are built on the first tap and reused afterwards, so the text
        // watcher below is registered only once.
        if (phoneDialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.view_dialog_question_help_ask_history_detail_submit_phone, null);
            phoneEdit = (EditText) dialogView.findViewById(R.id.edit_phone);
            TextView cancelView = (TextView) dialogView.findViewById(R.id.txt_cancel);
            TextView submitView = (TextView) dialogView.findViewById(R.id.txt_submit);
            final RelativeLayout delPhoneView = (RelativeLayout) dialogView.findViewById(R.id.rLayout_del_phone);
            delPhoneView.setVisibility(View.GONE);

            cancelView.setOnClickListener(this);
            submitView.setOnClickListener(this);
            delPhoneView.setOnClickListener(this);

            // The dialog width is 80% of the screen width, e.g. 864 px on a 1080 px wide display.
            phoneDialog = DialogHelper.createDialog(this, dialogView, 0, (int) (NetworkUtils.getDisplayMetrics(this).widthPixels * 0.8));
            // Not cancelable, so back or an outside tap does not close it; only the cancel and
            // submit buttons do.
            phoneDialog.setCancelable(false);
            phoneEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The clear button is visible only while the field holds text.
                    if (s.length() > 0) {
                        delPhoneView.setVisibility(View.VISIBLE);
                    } else {
                        delPhoneView.setVisibility(View.GONE);
                    }
                }
            });
        }
        phoneDialog.show();
        // Setting the text after the watcher is attached fires afterTextChanged, so the clear
        // button shows whenever the prefill is non-empty. The caret is then moved to the end of
        // the prefill.
        phoneEdit.setText(phone);
        phoneEdit.setSelection(phone.length());
    }

    /**
     * 提交手机号
     */
    private void submitPhone(final String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("answerId", historyId);
        params.put("answerPhone", phone);
        // The loading dialog shown in onStart is dismissed in both onSuccess and onError.
        HttpUtils.post(this, "提交手机号", ApiUrls.fqaAnswerUpdateUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String body = response.body();
                LogUtils.debug("提交手机号返回结果：" + body);
                ResultInfo result = HttpUtils.parseResult(QuestionHelpAskHistoryDetailActivity.this, body, false);
                if (result.isOK()) {
                    // The parameter shadows the field, so the field is assigned through the outer
                    // instance; reopening the dialog later prefills the accepted number.
                    QuestionHelpAskHistoryDetailActivity.this.phone = phone;
                    startActivity(new Intent(QuestionHelpAskHistoryDetailActivity.this, QuestionHelpAskHistoryDetailSubmitPhoneSuccessActivity.class));
                } else {
                    // A network error only closes the loading dialog and shows no message; this
                    // toast covers a response the server rejects.
                    ToastUtils.show(QuestionHelpAskHistoryDetailActivity.this, "提交失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
            }
        });
    }

}
