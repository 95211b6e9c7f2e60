/*
 * Shows help questions of one type, fetched in a single POST request, and opens a detail screen
 * for the tapped question. initData reads the title and the question type from the launching
 * Intent before initOther sends the request, so the request carries the type already read. The
 * response's data object must hold a "list" array. If that object is missing, or the parsed list
 * is empty, the retry layout is shown instead of the list. A row tap passes that question's id and
 * name on to QuestionHelpIssueDetailActivity.
 */
package com.jalsavan.commission.view.mine.help;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.QuestionHelpIssue;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.IssueAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description：常见问题Activity<br/>
 */

public class QuestionHelpIssueListActivity extends BaseAppCompatActivity {

    private LinearLayout loadingRetryLayout;
    private RecyclerView recyclerView;
    /**
     * Read from the "type" extra; when the extra is absent it is -1, and the request is then sent
     * with questionType "-1".
     */
    private int type;// 问题类型
    /**
     * Kept as a field so that the click listener indexes the same list the adapter was built from,
     * position for position.
     */
    private List<QuestionHelpIssue> issues;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_help_issue_list;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);
        loadingRetryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_issue);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is switched off on the list.
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("title");
        type = getIntent().getIntExtra("type", -1);

        setTitleBar(title, true);
    }

    @Override
    protected void initOther() {
        requestQuestionList();
    }

    /**
     * 请求问题列表数据
     */
    private void requestQuestionList() {
        // Page 1 with a page size of 10000 asks for the whole list in one call, so no paging is
        // done here; isHot is always sent as "0".
        Map<String, String> params = new HashMap<>();
        params.put("isHot", "0");
        params.put("questionType", String.valueOf(type));
        params.put("pageNum", "1");
        params.put("pageSize", "10000");

        HttpUtils.post(this, "问题列表", ApiUrls.fqaQuestionListUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String bodyStr = response.body();
                LogUtils.debug("问题列表返回结果：" + bodyStr);
                ResultInfo resultInfo = HttpUtils.parseResult(QuestionHelpIssueListActivity.this, bodyStr, false);
                // When the result is not OK, nothing here touches the views, so neither the list
                // nor the retry layout changes.
                if (resultInfo.isOK()) {
                    JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (jsonObject == null) {
                        loadingRetryLayout.setVisibility(View.VISIBLE);
                    } else {
                        String listData = jsonObject.optString("list");
                        // The "list" string is parsed as an array of QuestionHelpIssue; an empty
                        // or missing array ends in the retry branch below.
                        issues = JsonUtils.fromJsonArray(listData, QuestionHelpIssue[].class);
                        if (ValidateUtils.isListEmpty(issues)) {
                            loadingRetryLayout.setVisibility(View.VISIBLE);
                        } else {
                            IssueAdapter adapter = new IssueAdapter(QuestionHelpIssueListActivity.this, issues);
                            recyclerView.setAdapter(adapter);

                            adapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(View v, int position) {
                                    QuestionHelpIssue issue = issues.get(position);
                                    Intent intent = new Intent(QuestionHelpIssueListActivity.this, QuestionHelpIssueDetailActivity.class);
                                    // The detail screen receives the question id under "id" and
                                    // its name under "ques".
                                    intent.putExtra("id", issue.getQuestionId());
                                    intent.putExtra("ques", issue.getQuestionName());
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                }
            }
        });
    }
}
