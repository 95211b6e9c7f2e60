/*
 * Shows a paged, searchable list of terminals from the give-list endpoint, lets the user pick up
 * to maxCount of them, and posts the picked terminal numbers to the transfer endpoint for the
 * agent passed in the intent. loadList fetches pages of 50. It replaces the list on first load,
 * search, clear, retry and refresh, and appends on load-more; markChosen re-applies the selection
 * to every fetched page by terminal number. Selection lives in two places that must stay in step:
 * the choose flag on items in terminals, and chosenList, shown in a two-column grid. toggleChoose
 * and removeChosen update both, then call updateConfirmButton. Confirming shows a dialog listing
 * the chosen numbers; accepting sends them comma-joined and, on success, opens
 * TransferTerminalResultActivity and finishes with RESULT_OK.
 */
package com.jalsavan.commission.view.business.payment.sdb;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.TransferTerminalAgent;
import com.jalsavan.commission.entity.TransferTerminalNumber;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.view.adapter.TerminalNumberChooseAdapter;
import com.jalsavan.commission.view.adapter.TerminalNumberAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * "划拨终端"的终端列表界面
 */
public class TransferTerminalNumberListActivity extends BaseAppCompatActivity implements View.OnClickListener{
    private LinearLayout clearLayout;
    private EditText searchEdit;
    private XRecyclerViewGif recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;
    private LinearLayout chooseLayout;
    private RecyclerView chooseRecycler;
    private TextView confirmButton;

    /**数据列表适配器*/
    private TerminalNumberAdapter terminalAdapter;
    /**选择列表适配器*/
    private TerminalNumberChooseAdapter chosenAdapter;
    /**当前页*/
    private int pageNum = 1;

    /**终端列表*/
    private List<TransferTerminalNumber> terminals;
    /**已选择的终端列表*/
    private List<TransferTerminalNumber> chosenList;
    /**最多可划拨数量*/
    private int maxCount;
    /**划拨代理商*/
    private TransferTerminalAgent agent;
    /**当前输入的关键字*/
    private String keyword = "";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_transfer_terminal_number_list;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("划拨终端", true);

        clearLayout = (LinearLayout) findViewById(R.id.lLayout_del);
        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        retryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);
        chooseLayout = (LinearLayout) findViewById(R.id.lLayout_choose);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        confirmButton = (TextView) findViewById(R.id.txt_ok);
        recyclerView = (XRecyclerViewGif) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        chooseRecycler = (RecyclerView) findViewById(R.id.recyclerview_choose);
        // Chosen terminals are laid out two per row.
        chooseRecycler.setLayoutManager(new GridLayoutManager(this, 2));
    }

    @Override
    protected void initListener() {
        clearLayout.setOnClickListener(this);
        //设置无网络时点击重试
        retryLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // 下拉刷新，上拉加载更多
        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-down refresh waits 1000 ms, then reloads page 1 with the current keyword;
                // loadList's onStart skips the full-screen loading layout for refreshes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadList(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Load-more advances pageNum inside loadList and keeps the current keyword filter.
                loadList(false, true);
            }
        });

        //搜索框监听
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // keyword changes only when the search key submits text or the box is cleared,
                // so a later refresh or load-more keeps the submitted query.
                // 当输入框内容清空时，查询所有终端
                if (s.length() > 0) {
                    // The clear button is visible only while the box has text.
                    clearLayout.setVisibility(View.VISIBLE);
                } else {
                    clearLayout.setVisibility(View.GONE);
                    // 输入框为空时，查询所有终端
                    NetworkUtils.hideSoftInput(TransferTerminalNumberListActivity.this, searchEdit);
                    // 输入框清空时
                    keyword = "";
                    // Clearing reloads page 1 of all terminals, whether the text was deleted by
                    // hand or by the clear button, which sets empty text.
                    loadList(false, false);
                    searchEdit.clearFocus();
                }
            }
        });

        //搜索框点击回车
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard search action and a hardware Enter key; event is null
                // for a plain IME action, hence the null checks.
                if(actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
                    // Enter sends a down and an up event; only the down one searches.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) return true;
                    String text = searchEdit.getText().toString().trim();
                    // Only trimmed text of 10 or more characters searches; for example "12345678"
                    // (8 characters) shows the toast and keeps the previous keyword and list.
                    if(!ValidateUtils.isBlank(text) && text.length() >= 10){
                        NetworkUtils.hideSoftInput(TransferTerminalNumberListActivity.this, searchEdit);
                        // 按终端号搜索
                        keyword = text;
                        loadList(false, false);
                        searchEdit.clearFocus();
                    }
                    else {
                        ToastUtils.show(TransferTerminalNumberListActivity.this, "请输入至少10位终端号");
                    }
                    // Returning true consumes the action; any other action returns false and gets
                    // default handling.
                    return true;
                }else{
                    return false;
                }
            }
        });
    }

    @Override
    protected void initOther() {
        // maxCount defaults to 0 when the extra is missing, in which case toggleChoose refuses
        // every selection.
        maxCount = getIntent().getIntExtra("maxCount", 0);
        // agent is dereferenced directly by showConfirmDialog and transferTerminals, so the
        // launching screen must supply this extra.
        agent = (TransferTerminalAgent) getIntent().getSerializableExtra("transferTerminalAgent");

        chosenList = new ArrayList<>();
        // chosenList is created once and never replaced, so selections survive refreshes, searches
        // and paging; the grid adapter is built on this same list, and notifyDataSetChanged relies
        // on it being changed in place.
        chosenAdapter = new TerminalNumberChooseAdapter(this, chosenList);
        chooseRecycler.setAdapter(chosenAdapter);
        // 点击取消选择
        chosenAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
               // Tapping an entry in the grid deselects it by its position in chosenList.
               removeChosen(position);
            }
        });
    }

    @Override
    protected void initData() {
        loadList(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_ok:
                // The dialog's text is built from chosenList and agent.
                showConfirmDialog();
                break;
            case R.id.lLayout_del:
                // Setting empty text fires afterTextChanged, which resets keyword and reloads the
                // full list.
                searchEdit.setText("");
                break;
            case R.id.lLayout_loading_retry:
                // 重新加载列表
                loadList(false, false);
                break;
        }
    }

    /**
     * 加载列表
     * @param isRefresh 是否刷新
     * @param isLoadMore 是否加载更多
     */
    private void loadList(final boolean isRefresh, final boolean isLoadMore){
        // 检测网络连接
        if(!NetworkUtils.isNetworkAvailable(this)){
            // Without network, all three indicators are stopped so none keeps spinning, and
            // pageNum is left unchanged.
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        if(isLoadMore){
            // 加载更多
            pageNum++;
        }else {
            // Any request other than load-more starts over at page 1 and re-enables load-more
            // after an earlier setNoMore(true).
            pageNum = 1;
            recyclerView.setNoMore(false);
        }

        // 参数
        int pageSize = 50; // 分页大小
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        //终端号，没有输入搜索关键字，则不传入
        if(!"".equals(keyword)) {
            // An empty keyword means no filter; terminalNo is sent only after a search of 10 or
            // more characters.
            params.put("terminalNo", keyword);
        }

        HttpUtils.get(this, "划拨终端号码列表", ApiUrls.terminalGiveListUrl,
                params, new StringCallback() {

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        // The full-screen loading layout appears only for initial load, search,
                        // clear and retry; refresh and load-more use the list's own indicators.
                        if(!(isLoadMore || isRefresh)) {
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        // Indicators are cleared before parsing, so they stop whether or not the
                        // result is OK.
                        loadingLayout.setVisibility(View.GONE);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();

                        String body = response.body();
                        LogUtils.debug("划拨终端号码列表返回结果：" + body);
                        ResultInfo resultInfo = HttpUtils.parseResult(TransferTerminalNumberListActivity.this, body, false);
                        if(resultInfo.isOK()){
                            JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
                            if(jsonObject != null){
                                // The data is expected to be a JSON object whose "list" field
                                // holds the terminal array; a null object skips all list updates.
                                String dataListStr = jsonObject.optString("list");
                                List<TransferTerminalNumber> terminalList = JsonUtils.fromJsonArray(dataListStr, TransferTerminalNumber[].class);

                                if(!isLoadMore){
                                    if(!ValidateUtils.isListEmpty(terminalList)) {
                                        // 设置选中状态
                                        terminals = markChosen(terminalList);

                                        terminalAdapter = new TerminalNumberAdapter(TransferTerminalNumberListActivity.this, terminals);
                                        recyclerView.setAdapter(terminalAdapter);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        terminalAdapter.setOnItemClickListener(new OnItemClickListener() {
                                            @Override
                                            public void onItemClick(View view, int position) {
                                                // The reported position is shifted down by one
                                                // before indexing terminals; a reported position 1
                                                // toggles terminals.get(0).
                                                toggleChoose(position - 1);
                                            }
                                        });
                                    }
                                    else {
                                        // 列表为空
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                }
                                else {
                                    if(!ValidateUtils.isListEmpty(terminalList)){
                                        // Each new page is marked against chosenList before
                                        // appending, so earlier selections show on later pages
                                        // too.
                                        terminals.addAll(markChosen(terminalList));
                                        terminalAdapter.notifyDataSetChanged();
                                    }
                                    else {
                                        // 没有更多数据了
                                        recyclerView.setNoMore(true);
                                    }
                                }
                            }
                        }
                        else if(isLoadMore){
                            // A rejected load-more steps pageNum back so the next attempt asks for
                            // the same page; if page 3 fails, pageNum returns to 2 and the next
                            // load-more requests 3 again.
                            pageNum--;
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        loadingLayout.setVisibility(View.GONE);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        // Transport errors get the same rollback; other requests need none because
                        // they always restart at page 1.
                        if(isLoadMore){
                            pageNum--;
                        }
                    }
                });
    }

    /**
     * 标注已选中项
     * @param list 终端列表
     * @return 更新后的终端列表
     */
    private List<TransferTerminalNumber> markChosen(List<TransferTerminalNumber> list){
        // Items match on terminalNo equality; flags are set on the passed list's own objects and
        // that same list is returned. Only true is ever set here, so unmatched items keep the flag
        // they were parsed with.
        if(!ValidateUtils.isListEmpty(chosenList)){
            for (TransferTerminalNumber number : list){
                for (TransferTerminalNumber chosenNumber : chosenList){
                    if(chosenNumber.getTerminalNo().equals(number.getTerminalNo())){
                        number.setChoose(true);
                        break;
                    }
                }
            }
        }

        return list;
    }

    /**
     * 切换选中,取消状态
     * @param position 选中位置
     */
    private void toggleChoose(int position) {
        // position must be a valid index into terminals; the list's click handler derives it.
        TransferTerminalNumber terminalNumber = terminals.get(position);
        // The deselect path matches on terminalNo because, after a fresh load replaces terminals,
        // chosenList can hold an object from an earlier load rather than this instance.
        if(terminalNumber.isChoose()){
            // 当前是选中，此时取消选中
            terminalNumber.setChoose(false);
            if(chosenList.size() > 0){
                int itemIndex;
                for (itemIndex = 0; itemIndex < chosenList.size(); itemIndex++){
                    TransferTerminalNumber terminal = chosenList.get(itemIndex);
                    if(terminal.getTerminalNo().equals(terminalNumber.getTerminalNo())){
                        break;
                    }
                }
                // 未找到时移除第一项
                if(itemIndex >= chosenList.size()){
                    itemIndex = 0;
                }
                chosenList.remove(itemIndex);
            }
        }
        else {
            // 选择是否达到可选上限
            if(chosenList.size() >= maxCount){
                ToastUtils.show(this, "最多划拨" + maxCount + "台");
                return;
            }
            // 当前是未选中，此时选中
            terminalNumber.setChoose(true);
            // chosenList stores the same object as terminals, so its flag is shared until a fresh
            // load replaces terminals.
            chosenList.add(terminalNumber);
        }

        // Both adapters are refreshed because each tap changes a flag in the main list and an
        // entry in the grid.
        terminalAdapter.notifyDataSetChanged();
        chosenAdapter.notifyDataSetChanged();
        // 更新选择布局的显示和隐藏
        updateConfirmButton();
    }

    private void removeChosen(int position) {
        // position comes from the grid adapter and must be within chosenList.
        TransferTerminalNumber terminalNumber = chosenList.get(position);
        // 更新终端列表
        for(TransferTerminalNumber item : terminals) {
            if(item.getTerminalNo().equals(terminalNumber.getTerminalNo())) {
                item.setChoose(false);
                break;
            }
        }
        // 列表中移除
        chosenList.remove(position);

        terminalAdapter.notifyDataSetChanged();
        chosenAdapter.notifyDataSetChanged();
        // 更新选择布局的显示和隐藏
        updateConfirmButton();
    }

    private void updateConfirmButton(){
        // The grid panel is shown, and the confirm button enabled, only while at least one
        // terminal is chosen.
        if(chosenList.size() > 0){
            chooseLayout.setVisibility(View.VISIBLE);
            confirmButton.setEnabled(true);
        }
        else {
            chooseLayout.setVisibility(View.GONE);
            confirmButton.setEnabled(false);
        }
    }

    private void showConfirmDialog(){
        View dialogView = LayoutInflater.from(this).inflate(R.layout.view_dialog_transfer_termianl_confirm, null);
        final TextView negButton = (TextView)dialogView.findViewById(R.id.txt_neg);
        final TextView posButton = (TextView)dialogView.findViewById(R.id.txt_pos);
        TextView nameText = (TextView)dialogView.findViewById(R.id.txt_name);
        TextView phoneText = (TextView)dialogView.findViewById(R.id.txt_phone);
        TextView numberText = (TextView)dialogView.findViewById(R.id.txt_number);
        LinearLayout contentLayout = (LinearLayout)dialogView.findViewById(R.id.lLayout_bg);

        ViewGroup.LayoutParams contentParams = contentLayout.getLayoutParams();
        // Dialog content is 68% of the screen width; a 1080 px wide screen gives (int) 734.4 = 734
        // px.
        contentParams.width = (int)(NetworkUtils.getDisplayMetrics(this).widthPixels * 0.68);
        contentLayout.setLayoutParams(contentParams);

        final Dialog dialog = DialogHelper.createDialog(this, dialogView, 0, 0);
        // Not cancelable, so back and outside taps do nothing; only the two buttons close it.
        dialog.setCancelable(false);

        negButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                transferTerminals();
            }
        });

        nameText.setText(agent.getNickName());
        phoneText.setText(agent.getPhone());

        // 拼接终端号，最后用换行分割
        String numbers = "";
        for (TransferTerminalNumber terminalNumber : chosenList){
            // Expects chosenList to be non-empty, since lastIndexOf would return -1 and substring
            // would throw; the confirm button is enabled only while it is non-empty. For "A" and
            // "B" the text is "A\nB\n", trimmed to "A\nB".
            numbers += terminalNumber.getTerminalNo() + "\n";
        }
        // 移除最后的换行符
        numbers = numbers.substring(0, numbers.lastIndexOf("\n"));
        numberText.setText(numbers);

        dialog.show();
    }

    /**
     * 划拨终端
     */
    private void transferTerminals() {
        // 拼接终端号，最后用逗号分割
        String numbers = "";
        for (TransferTerminalNumber terminalNumber : chosenList){
            // Same trailing-separator trim: "A,B," becomes "A,B".
            numbers += terminalNumber.getTerminalNo() + ",";
        }
        // 移除最后的逗号
        numbers = numbers.substring(0, numbers.lastIndexOf(","));

        Map<String, String> params = new HashMap<>();
        params.put("agentNo", agent.getAgentNo());
        params.put("terminalNos", numbers);

        // The callback needs an effectively final copy because numbers is reassigned; the result
        // screen receives this comma list.
        final String finalNumbers = numbers;
        HttpUtils.post(this, "划拨终端", ApiUrls.terminalTransferUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // A loading dialog covers the request; both onSuccess and onError dismiss it.
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String body = response.body();
                LogUtils.info("划拨终端返回结果：" + body);
                ResultInfo result = HttpUtils.parseResult(TransferTerminalNumberListActivity.this, body, false);
                if(result.isOK()) {
                    // 跳转到结果界面
                    Intent intent = new Intent(TransferTerminalNumberListActivity.this, TransferTerminalResultActivity.class);
                    intent.putExtra("transferTerminalAgent", agent);
                    intent.putExtra("terminalNo", finalNumbers);
                    // The agent and the transferred numbers go to the result screen, then
                    // RESULT_OK tells the caller the transfer succeeded before this screen closes.
                    startActivity(intent);

                    TransferTerminalNumberListActivity.this.setResult(RESULT_OK);
                    TransferTerminalNumberListActivity.this.finish();
                }
                else {
                    // 划拨失败
                    HttpUtils.showError(TransferTerminalNumberListActivity.this, result.getErrorMsg(), "划拨失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
                // A transport failure only shows a toast; the selection is kept for another
                // attempt.
                ToastUtils.show(TransferTerminalNumberListActivity.this, "划拨失败");
            }
        });
    }
}
