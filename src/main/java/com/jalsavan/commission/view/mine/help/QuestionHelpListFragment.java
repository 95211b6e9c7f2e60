/*
 * Shows the help questions of one type as a tappable list. `newInstance` stores the type in the
 * fragment arguments, and `onCreate` reads it back. `initView` prepares the RecyclerView,
 * `initData` wires the retry layout, and `initOther` starts the first load. The load asks for
 * every question of the type in a single page and switches between the loading and retry layouts.
 * On a successful, non-empty answer it attaches an adapter whose item clicks open the question's
 * detail screen.
 */
package com.jalsavan.commission.view.mine.help;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.jalsavan.commission.view.base.BaseLazyFragment;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
    描 述: 问题帮助，问题列表
 */
public class QuestionHelpListFragment extends BaseLazyFragment implements View.OnClickListener {
    /**
     * `loadingLayout` is visible while a request runs; `retryLayout` appears only after a network
     * error and reissues the request when tapped.
     */
    private LinearLayout loadingLayout, retryLayout;
    private RecyclerView recyclerView;

    /**
     * Question type taken from the arguments in `onCreate` and sent as the `questionType`
     * parameter on every load.
     */
    private int type;

    /**
     * The type travels in the argument Bundle under "type", so it is still there when Android
     * recreates the fragment and `onCreate` reads it again.
     */
    public static QuestionHelpListFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        QuestionHelpListFragment questionHelpListFragment = new QuestionHelpListFragment();
        questionHelpListFragment.setArguments(bundle);
        return questionHelpListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment must be built through `newInstance`, otherwise
        // `getArguments()` returns null and this line throws.
        type = getArguments().getInt("type");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_list_nomore;
    }

    @Override
    protected void initView(View view) {
        loadingLayout = view.findViewById(R.id.lLayout_loading);
        retryLayout = view.findViewById(R.id.lLayout_loading_retry);
        recyclerView = view.findViewById(R.id.recyclerview);

        // Only the layout manager is set here; the adapter is attached later, after a load
        // succeeds.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void initData() {
        // Taps on the retry layout reach `onClick`, which repeats the load.
        retryLayout.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        // First load of the list when the fragment is set up.
        tryLazyLoad();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_loading_retry:
                // Retry sends exactly the same request as the first load, with the same type and
                // paging.
                tryLazyLoad();
                break;
        }
    }

    // 获取问题列表
    private void tryLazyLoad() {
        // `isHot` is "0", `pageNum` is 1 and `pageSize` is 10000, so the whole list comes back in
        // one page and there is no paging or load-more.
        Map<String, String> params = new HashMap<>();
        params.put("isHot", "0");
        params.put("questionType", String.valueOf(type));
        params.put("pageNum", "1");
        params.put("pageSize", "10000");

        String uri = ApiUrls.fqaQuestionListUrl;

        HttpUtils.get(getActivity(), "问题列表", uri, params, new StringCallback() {
            // Before the request goes out, the retry layout is hidden and the loading layout
            // shown, so a retry tap replaces the error state with the spinner.
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // 列表数据加载中
                retryLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Response<String> response) {
                // Loading is hidden before any parsing, so it disappears even when the answer
                // turns out unusable.
                loadingLayout.setVisibility(View.GONE);

                String respStr = response.body();

                LogUtils.info("问题列表返回结果：" + respStr);

                // 问题列表数据
                ResultInfo resultInfo = HttpUtils.parseResult(getActivity(), respStr, false);

                // A non-OK result, a missing data object or an empty list sets no adapter and
                // leaves the retry layout hidden, so nothing is offered to reload.
                if (resultInfo.isOK()) {
                    JSONObject dataObj = JsonUtils.parseJsonObject(resultInfo.getData());

                    if (dataObj != null) {
                        // The question array is read from the `list` field of the data object.
                        String listText = dataObj.optString("list");

                        // `issues` is final so the click listener below can index the same list
                        // the adapter displays.
                        final List<QuestionHelpIssue> issues = JsonUtils.fromJsonArray(listText, QuestionHelpIssue[].class);

                        if (!ValidateUtils.isListEmpty(issues)) {
                            IssueAdapter adapter = new IssueAdapter(getActivity(), issues);

                            // Each successful load installs a fresh adapter, replacing any earlier
                            // one.
                            recyclerView.setAdapter(adapter);
                            recyclerView.setVisibility(View.VISIBLE);

                            adapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // The clicked position indexes `issues`, the list handed to
                                    // the adapter.
                                    QuestionHelpIssue issue = issues.get(position);

                                    Intent intent = new Intent(getActivity(), QuestionHelpIssueDetailActivity.class);
                                    // The detail screen receives the question's id under "id" and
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

            @Override
            public void onError(Response<String> response) {
                // On a network error the loading layout is swapped for the retry layout, which
                // restarts the request through `onClick`.
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }
        });
    }
}
