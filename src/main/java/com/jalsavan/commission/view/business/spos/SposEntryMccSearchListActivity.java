/*
 * Searches merchant categories by keyword against the same MCC endpoint and shows up to 50 matches
 * from the first page. Typing keeps a trimmed keyword and shows or hides the clear button.
 * Submitting from the keyboard or the search button sends a request, and each request takes a new
 * number from searchSeq so that replies from older requests are dropped. Emptying the box also
 * bumps searchSeq, which discards any pending reply and clears the shown results.
 */
package com.jalsavan.commission.view.business.spos;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.SposMccSearch;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.SposMccSearchAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @name SposEntryMccSearchListActivity
 * @package com.jalsavan.commission.view.business.spos
 * @describe [mcc搜索页面]
 */
public class SposEntryMccSearchListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    // 关键字
    private String keyword = "";

    // 当前搜索序号
    private int searchSeq = 0;

    // 布局
    private LinearLayout backLayout;
    private LinearLayout clearLayout;
    private EditText searchEdit;
    private TextView searchButton;
    /**
     * loadingLayout is shown when a request starts. Only the reply or error of the newest request
     * hides it, or emptying the box.
     */
    private LinearLayout loadingLayout;
    private RecyclerView recyclerView;

    // 数据集合
    private List<SposMccSearch> results;

    // 适配器
    private SposMccSearchAdapter adapter;

    // 初始化布局
    @Override
    protected int getLayoutId() {
        return R.layout.activity_spos_entry_mcc_search_list;
    }

    // 初始化view
    @Override
    protected void initView() {

        // 状态栏
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);

        backLayout = (LinearLayout) findViewById(R.id.lLayout_back);
        clearLayout = (LinearLayout) findViewById(R.id.lLayout_del);
        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        searchButton = (TextView) findViewById(R.id.txt_search);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(SposEntryMccSearchListActivity.this));
    }

    // 初始化数据
    @Override
    protected void initData() {

        // 点击事件
        backLayout.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // 编辑框变化
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is trimmed, so a box holding only spaces counts as empty and takes
                // the else branch.
                keyword = s.toString().trim();
                if (keyword.length() > 0) {
                    clearLayout.setVisibility(View.VISIBLE);
                } else {
                    clearLayout.setVisibility(View.GONE);
                    // Bumping searchSeq makes any pending reply fail the seq check in
                    // fetchSearchResults, so it cannot refill the list after the box was cleared.
                    // For example, a search takes seq 3, the user deletes the text, searchSeq
                    // becomes 4, and the reply for 3 is ignored.
                    searchSeq++;
                    loadingLayout.setVisibility(View.GONE);
                    // results and adapter are created in initOther, so this handler relies on that
                    // having happened before any text change.
                    results.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // 键盘搜索按钮切换为搜索
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean bRet = false;
                // The soft keyboard's search key arrives as IME_ACTION_SEARCH, possibly with a
                // null event. A hardware Enter arrives as an event with KEYCODE_ENTER. Both paths
                // submit.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Enter sends a down and an up event; only the down one searches.
                    if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) return true;

                    // 关键字搜索
                    submitSearch();
                    bRet = true;
                }
                // Returning false for any other action lets the EditText handle it in its usual
                // way.
                return bRet;
            }
        });
    }

    // 初始化其他
    @Override
    protected void initOther() {

        // 界面适配
        results = new ArrayList<>();
        adapter = new SposMccSearchAdapter(SposEntryMccSearchListActivity.this, results);
        recyclerView.setAdapter(adapter);

        // 编辑框获取焦点
        searchEdit.requestFocus();
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 返回
            case R.id.lLayout_back:
                finish();
                break;

            // 清除
            case R.id.lLayout_del:
                // Setting empty text fires afterTextChanged, which hides the clear button, bumps
                // searchSeq and clears the results. Focus and the keyboard are then restored for
                // new input.
                searchEdit.setText("");
                searchEdit.requestFocus();
                NetworkUtils.showKeyboard(SposEntryMccSearchListActivity.this, getCurrentFocus());
                break;

            // 搜索提交
            case R.id.txt_search:
                submitSearch();
                break;
        }
    }

    /**
     * [关键字提交]
     */
    private void submitSearch() {

        // 提交检索
        if (ValidateUtils.isBlank(keyword)) {
            // A blank keyword only shows a toast. No request is made and searchSeq is unchanged.
            ToastUtils.show(SposEntryMccSearchListActivity.this, "请输入关键字");
        } else {

            // 隐藏虚拟键盘
            NetworkUtils.hideSoftInput(SposEntryMccSearchListActivity.this, searchEdit);

            // 搜索结果
            fetchSearchResults();

            // 失去焦点
            searchEdit.clearFocus();
        }
    }

    /**
     * [获取个体搜索结果列表]
     */
    private void fetchSearchResults() {

        // 结果集合
        final int seq = ++searchSeq;
        // Old rows are removed before sending, so a failed or empty reply leaves the list empty.
        results.clear();
        adapter.notifyDataSetChanged();

        // 开始网络请求
        Map<String, String> params = new HashMap<>();
        // Only the first page of 50 rows is requested, and no further pages are fetched.
        params.put("pageNum", String.valueOf(1));
        params.put("pageSize", String.valueOf(50));
        // searchKey is sent only for a non-empty keyword. When called through submitSearch, the
        // keyword is never blank here.
        if (!"".equals(keyword)) {
            params.put("searchKey", keyword);
        }
        HttpUtils.post(SposEntryMccSearchListActivity.this, "mcc搜索列表", ApiUrls.merchantMccUrl, params, new StringCallback() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // The loading row is shown without a seq check. Only the newest request's reply or
                // error hides it again.
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Response<String> response) {
                // A superseded reply returns here, leaving the loading row and the list to the
                // newer request. For example, searches get seq 1 then 2; when the reply for 1
                // arrives, searchSeq is 2, so it is ignored.
                if (seq != searchSeq) {
                    return;
                }
                loadingLayout.setVisibility(View.GONE);

                // 返回值
                String responseStr = response.body();
                LogUtils.info("mcc搜索列表返回结果：" + responseStr);

                // 返回结果
                ResultInfo result = HttpUtils.parseResult(SposEntryMccSearchListActivity.this, responseStr, false);
                if (result.isOK()) {
                    // Here the data is an object whose "list" field holds the array of matches,
                    // not a bare array. A null object or an empty list leaves the results empty.
                    JSONObject jsonObject = JsonUtils.parseJsonObject(result.getData());
                    if (jsonObject != null) {
                        List<SposMccSearch> resultList = JsonUtils.fromJsonArray(jsonObject.optString("list"), SposMccSearch[].class);

                        // 空白判断
                        if (!ValidateUtils.isListEmpty(resultList)) {
                            results.addAll(resultList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Only the newest request's failure hides the loading row. No message is shown,
                // and the list stays empty.
                if (seq == searchSeq) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        });
    }
}
