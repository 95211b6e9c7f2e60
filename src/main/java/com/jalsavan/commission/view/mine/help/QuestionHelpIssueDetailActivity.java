/*
 * Shows one help question. Its title comes straight from the launching intent's "ques" extra, and
 * its body is fetched using the "id" extra and rendered as HTML in a WebView. initView configures
 * the WebView, initOther reads the extras, and initListener starts loadDetail, which needs
 * questionId to be set already. Only a successful, parsed response with a non-blank description
 * changes the page; otherwise the title sits above an empty WebView.
 */
package com.jalsavan.commission.view.mine.help;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.QuestionHelpIssueDetail;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class QuestionHelpIssueDetailActivity extends BaseAppCompatActivity {

    private TextView titleView;
    private WebView webView;

    private String questionId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_help_issue_detail;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("问题详情", true);

        titleView = (TextView) findViewById(R.id.txt_question_title);
        webView = (WebView) findViewById(R.id.webView);
        // The single-column layout fits the content to the view's width instead of laying it out
        // wider.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are turned on so that scripts and local storage in the loaded
        // HTML can run.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Mixed-content mode exists only from API 21; on older versions the WebView keeps its
        // default behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    @Override
    protected void initOther() {
        questionId = getIntent().getStringExtra("id");
        String title = getIntent().getStringExtra("ques");
        titleView.setText(title);
    }

    @Override
    protected void initListener() {
        loadDetail();
    }

    /**
     * 加载详情内容
     */
    private void loadDetail() {
        // If the "id" extra was absent, questionId is null and is still put into the params
        // unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("questionId", questionId);
        HttpUtils.get(this, "问题详情", ApiUrls.fqaQuestionUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtils.debug("问题详情返回结果：" + body);
                ResultInfo result = HttpUtils.parseResult(QuestionHelpIssueDetailActivity.this, body, false);
                if (result.isOK()) {
                    QuestionHelpIssueDetail detail = JsonUtils.fromJson2(result.getData(), QuestionHelpIssueDetail.class);
                    if (detail != null) {
                        String desc = detail.getQuestionDesc();
                        if (!ValidateUtils.isBlank(desc)) {
                            // Rendering is handed to AgentSession.loadHtmlContent, which receives
                            // the raw description string.
                            AgentSession.loadHtmlContent(webView, desc);
                        }
                    }
                }
            }
        });
    }
}
