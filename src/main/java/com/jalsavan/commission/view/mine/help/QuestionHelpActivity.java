/*
 * Builds the question-help screen: a personal greeting, shortcut entries to other help screens,
 * and a list of popular questions fetched from the server. initOther composes the greeting from
 * the stored UserWeixin profile's nickname and the current hour, and loads the profile photo as a
 * circle. initData points the five shortcut layouts at this activity's onClick. onClick either
 * starts a fixed activity or opens QuestionHelpIssueListActivity with a title and a type code.
 * initListener fetches up to 13 hot questions, and tapping one opens
 * QuestionHelpIssueDetailActivity with its id and name.
 */
package com.jalsavan.commission.view.mine.help;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.QuestionHelpIssue;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.UserWeixin;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.glide.CircleCrop;
import com.jalsavan.commission.view.adapter.IssueAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.home.CustomerServiceActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QuestionHelpActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private RecyclerView issueRecycler;

    private ImageView headImage;
    private TextView nameText;
    private RelativeLayout serviceLayout;
    private RelativeLayout askLayout;
    private LinearLayout paymentLayout;
    private LinearLayout cardLoanLayout;
    private LinearLayout mallLayout;

    /**
     * Holds the last fetched questions; item click positions index into this field at click time.
     */
    private List<QuestionHelpIssue> issues;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_help;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("问题帮助", true);

        headImage = (ImageView) findViewById(R.id.img_head);
        nameText = (TextView) findViewById(R.id.txt_name);
        serviceLayout = (RelativeLayout) findViewById(R.id.rLayout_serve);
        askLayout = (RelativeLayout) findViewById(R.id.rLayout_ask);
        paymentLayout = (LinearLayout) findViewById(R.id.lLayout_payment);
        cardLoanLayout = (LinearLayout) findViewById(R.id.lLayout_kadai);
        mallLayout = (LinearLayout) findViewById(R.id.lLayout_mall);

        issueRecycler = (RecyclerView) findViewById(R.id.recyclerview_issue);
        issueRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off, so this RecyclerView does not dispatch nested scroll
        // events to a scrolling parent.
        issueRecycler.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() {
        // All five layouts share this activity as their listener; onClick tells them apart by view
        // id.
        serviceLayout.setOnClickListener(this);
        askLayout.setOnClickListener(this);
        paymentLayout.setOnClickListener(this);
        cardLoanLayout.setOnClickListener(this);
        mallLayout.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        // Stays empty when no profile is stored, so the greeting is then just the time-of-day
        // phrase, with no name or comma.
        String nickName = "";

        UserWeixin weixin = AgentSession.getWeixin(this);
        if (weixin != null) {
            // The nickname is followed by a full-width comma; for a nickname X at 9:00 the text
            // becomes "X，上午好".
            nickName = weixin.getNickName() + "，";
            // Glide loads the photo with a CircleCrop transformation; without a profile, headImage
            // keeps whatever the layout gives it.
            Glide.with(this)
                    .load(weixin.getPhoto())
                    .transform(new BitmapTransformation[]{new CircleCrop(this)})
                    .into(headImage);
        }

        String greeting = nickName + getGreeting();
        nameText.setText(greeting);
    }

    @Override
    protected void initListener() {
        loadIssues();
    }

    @Override
    public void onClick(View v) {
        // Any id not listed below falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.rLayout_serve:
                startActivity(new Intent(this, CustomerServiceActivity.class));
                break;

            case R.id.rLayout_ask:
                startActivity(new Intent(this, QuestionHelpAskActivity.class));
                break;

            case R.id.lLayout_payment:
                startActivity(new Intent(this, QuestionHelpPaymentActivity.class));
                break;

            case R.id.lLayout_kadai:
                // The two issue-list entries differ only in their title and type code (4 or 5),
                // which openIssueList passes on as extras.
                openIssueList("卡贷业务", 4);
                break;

            case R.id.lLayout_mall:
                openIssueList("商城业务", 5);
                break;
        }
    }

    /**
     * The title goes in as a String extra under "title" and the type as an int extra under "type".
     */
    private void openIssueList(String title, int type) {
        Intent intent = new Intent(this, QuestionHelpIssueListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Uses HOUR_OF_DAY in the device's default time zone: hours 0–11 give 上午好, 12–17 give 下午好,
     * 18–23 give 晚上好. For example, 11:59 falls in the first range and 12:00 in the second.
     */
    private String getGreeting() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        if (hour < 12) {
            return "上午好";
        } else if (hour < 18) {
            return "下午好";
        } else {
            return "晚上好";
        }
    }

    /**
     * 加载问题列表
     */
    private void loadIssues() {
        // Asks for one page of 13 items with isHot "1" and questionType "-1"; later pages are
        // never requested.
        Map<String, String> params = new HashMap<>();
        params.put("isHot", "1");
        params.put("questionType", "-1");
        params.put("pageNum", "1");
        params.put("pageSize", "13");

        HttpUtils.post(this, "问题列表",
                ApiUrls.fqaQuestionListUrl, params, new StringCallback() {

                    // There is no onStart or onError override here, so no loading indicator is
                    // shown, and a failed request leaves the list empty with no message.
                    @Override
                    public void onSuccess(Response<String> response) {
                        String responseJsonStr = response.body();
                        LogUtils.info("问题列表返回结果：" + responseJsonStr);
                        ResultInfo resultInfo = HttpUtils.parseResult(QuestionHelpActivity.this, responseJsonStr, false);

                        if (resultInfo.isOK()) {
                            // A null object from parseJsonObject is skipped, which leaves the list
                            // empty without an exception handler here.
                            JSONObject obj = JsonUtils.parseJsonObject(resultInfo.getData());
                            if (obj != null) {
                                String listStr = obj.optString("list");
                                issues = JsonUtils.fromJsonArray(listStr, QuestionHelpIssue[].class);

                                // An empty or missing list leaves the RecyclerView without an
                                // adapter.
                                if (!ValidateUtils.isListEmpty(issues)) {
                                    IssueAdapter adapter = new IssueAdapter(QuestionHelpActivity.this, issues);
                                    issueRecycler.setAdapter(adapter);
                                    adapter.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            QuestionHelpIssue issue = issues.get(position);

                                            Intent intent = new Intent(QuestionHelpActivity.this, QuestionHelpIssueDetailActivity.class);
                                            // The detail screen receives the question's id under
                                            // "id" and its name under "ques".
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
