/*
 * Runs the mall search screen and keeps the recent search history as one comma-joined string in
 * SpUtils under the key "mall_search_histrory", newest first and capped at 10 entries. The history
 * panel shows only while the input is empty, and refreshHistory rebuilds it from storage each time
 * the input is cleared or an entry changes. Submitting a query trims it, saves it to history
 * through saveHistory and opens MallSearchResultActivity with request code 301. When that screen
 * finishes with RESULT_OK, its "content" extra is written back into the input. The field
 * historyList is the one list the adapter and all item click handlers read.
 */
package com.jalsavan.commission.view.mall;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.cusview.recyclerview.OnItemLongClickListener;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.SpUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.MallSearchHistoryAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MallSearchActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText searchInput;
    private ImageView clearIcon;
    private TextView cancelText;

    private LinearLayout historyLayout;
    private LinearLayout clearHistoryLayout;
    private RecyclerView historyRecyclerView;

    /**
     * The adapter gets this exact list instance once, so refreshHistory clears and refills it
     * instead of assigning a new list. Item clicks index into it by adapter position.
     */
    private List<String> historyList;

    /**
     * Stays null until the first time stored history is non-empty. Its listeners are attached only
     * on that first creation.
     */
    private MallSearchHistoryAdapter historyAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_search;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);

        cancelText = (TextView) findViewById(R.id.txt_cancel);
        clearIcon = (ImageView) findViewById(R.id.img_clear_search);
        searchInput = (EditText) findViewById(R.id.edit_search);

        clearHistoryLayout = (LinearLayout) findViewById(R.id.lLayout_clear_history);
        historyLayout = (LinearLayout) findViewById(R.id.lLayout_history);
        historyRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_history);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        cancelText.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text hides the history panel. An empty input, including the one left by the
                // clear icon, reloads history from storage and scrolls it to the top.
                if (s.length() > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                    historyLayout.setVisibility(View.GONE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                    refreshHistory(true);
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean returnValue = false;
                // Handles both the keyboard's search action and a hardware Enter key. Returning
                // true marks either one as handled.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                        || ((event != null) && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    returnValue = true;
                    // A key sends a down and an up event; only the down one searches.
                    if ((event == null) || event.getAction() == KeyEvent.ACTION_DOWN) {
                        // The text is trimmed first, so input of only spaces reaches search as
                        // blank and gets the "enter content" toast.
                        search(searchInput.getText().toString().trim());
                    }
                }
                return returnValue;
            }
        });

        clearHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard hide is requested first, and the confirm dialog is posted 150 ms
                // later on a new Handler.
                NetworkUtils.hideSoftInput(MallSearchActivity.this, getWindow().getDecorView());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialogBuilder(MallSearchActivity.this)
                                .setMessage("确定删除全部历史记录吗？", true)
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Storing an empty string makes refreshHistory see blank
                                        // history and hide the whole panel.
                                        SpUtils.put(MallSearchActivity.this, "mall_search_histrory", "");
                                        refreshHistory(true);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    }
                }, 150);
            }
        });
    }

    @Override
    protected void initOther() {
        refreshHistory(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_cancel:
                finish();
                break;
            case R.id.img_clear_search:
                // Setting empty text fires afterTextChanged with length 0, which hides this icon
                // and brings the history back.
                searchInput.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetworkUtils.hideSoftInput(this, getWindow().getDecorView());
    }

    /**
     * Blank content only shows a toast, and nothing is saved or opened. Otherwise the query is
     * saved to history before the result screen starts, so it is already first in the list when
     * the user comes back.
     */
    private void search(String content) {
        if (ValidateUtils.isBlank(content)) {
            ToastUtils.show(this, "请输入搜索内容");
        } else {
            NetworkUtils.hideSoftInput(this, searchInput);
            saveHistory(content);

            Intent toSearchResult = new Intent(this, MallSearchResultActivity.class);
            toSearchResult.putExtra("content", content);
            // 301 is the request code that onActivityResult matches to read the returned keyword.
            startActivityForResult(toSearchResult, 301);
        }
    }

    /**
     * Moves content to the front and drops any exact duplicates. Example: stored "a,b,c" and a
     * search for "b" splits to [a,b,c], drops b to get [a,c], inserts at 0 to get [b,a,c], and
     * stores "b,a,c".
     */
    private void saveHistory(String content) {
        String historyString = (String) SpUtils.get(this, "mall_search_histrory", "");
        // The first entry is stored alone, with no comma, so later splits return it as a single
        // item.
        if (ValidateUtils.isBlank(historyString)) {
            LogUtils.info("history第一次...");
            SpUtils.put(this, "mall_search_histrory", content);
        } else {
            LogUtils.info("history更新...");

            //将历史搜索记录数组中重复的去掉
            String[] historyArray = historyString.split(",");
            List<String> historyList = new ArrayList<>();
            for (String history : historyArray) {
                if (!content.equals(history)) historyList.add(history);
            }

            historyList.add(0, content);

            //保存的列表记录不超过10条（保存最新的10条搜索历史）
            String newHistory = "";
            // The loop stops at 10 or the list size, whichever is smaller. With 10 stored entries
            // plus a new one, the oldest (index 10) is dropped.
            for (int i = 0; i < (historyList.size() <= 10 ? historyList.size() : 10); i++) {
                newHistory += historyList.get(i) + ",";
            }

            // Each appended item ends with a comma, so lastIndexOf finds the trailing one and the
            // substring removes only that comma.
            SpUtils.put(this, "mall_search_histrory", newHistory.substring(0,
                    newHistory.lastIndexOf(",")));
        }
    }

    /**
     * Removes every entry exactly equal to content. When nothing is left, it stores an empty
     * string instead of building a joined string.
     */
    private void removeHistory(String content) {
        String historyString = (String) SpUtils.get(this, "mall_search_histrory", "");
        if (!ValidateUtils.isBlank(historyString)) {
            //去掉要删除的记录
            String[] historyArray = historyString.split(",");
            List<String> historyList = new ArrayList<>();
            for (String history : historyArray) {
                if (!content.equals(history)) historyList.add(history);
            }

            if (historyList.size() <= 0) {
                SpUtils.put(this, "mall_search_histrory", "");
            } else {
                //整合
                String newHistory = "";
                for (int i = 0; i < historyList.size(); i++) {
                    newHistory += historyList.get(i) + ",";
                }

                SpUtils.put(this, "mall_search_histrory", newHistory.substring(0,
                        newHistory.lastIndexOf(",")));
            }
        }
    }

    /**
     * scrollToTop takes effect only when the adapter already exists. On first creation the list
     * starts at the top anyway.
     */
    private void refreshHistory(boolean scrollToTop) {
        final String historyString = (String) SpUtils.get(this, "mall_search_histrory", "");
        LogUtils.info("本地保存的历史记录：" + historyString);
        if (ValidateUtils.isBlank(historyString)) {
            historyLayout.setVisibility(View.GONE);
        } else {
            if (historyList == null) historyList = new ArrayList<>();

            historyList.clear();
            // addAll copies the fixed-size Arrays.asList view into historyList, so the shared list
            // stays mutable for later clear calls.
            historyList.addAll(Arrays.asList(historyString.split(",")));

            if (historyAdapter == null) {
                historyAdapter = new MallSearchHistoryAdapter(this, historyList);
                historyRecyclerView.setAdapter(historyAdapter);

                historyAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        NetworkUtils.hideSoftInput(MallSearchActivity.this, view);
                        // Searching a history entry re-saves it, which moves it to the front of
                        // the stored history.
                        search(historyList.get(position));
                    }
                });

                historyAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(View view, final int position) {
                        NetworkUtils.hideSoftInput(MallSearchActivity.this, view);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialogBuilder(MallSearchActivity.this)
                                        .setMessage("确定删除该历史记录？", true)
                                        .setPositiveButton("删除", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // position is the one captured at long-press time
                                                // and is read only when the delete button is
                                                // pressed.
                                                removeHistory(historyList.get(position));
                                                // false keeps the current scroll position after a
                                                // single entry is deleted.
                                                refreshHistory(false);
                                            }
                                        })
                                        .setNegativeButton("取消", null)
                                        .show();
                            }
                        }, 150);
                    }
                });
            } else {
                historyAdapter.notifyDataSetChanged();
                if (scrollToTop) historyRecyclerView.scrollToPosition(0);
            }

            historyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 301:
                // The result screen sends the keyword back. Putting non-empty text here fires the
                // watcher, which hides history, and the cursor is then placed at the end.
                if (resultCode == RESULT_OK) {
                    String contentStr = data.getStringExtra("content");
                    searchInput.setText(contentStr);
                    searchInput.setSelection(contentStr.length());
                }
                break;
            default:
                break;
        }
    }
}
