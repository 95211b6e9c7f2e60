/*
 * Shows the banks the service supports as a read-only list. initData fetches them once with no
 * parameters; the loading layout is shown while the request runs and hidden on both success and
 * error. Unlike the card list screen, the data field here is parsed directly as a JSON array of
 * BankSupport rather than read from a list field.
 */
package com.jalsavan.commission.view.mine.bankcard;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.BankSupport;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.BankSupportAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.List;

/**
 * @describe 支持银行卡列表界面
 */
public class SupportBankCardListActivity extends BaseAppCompatActivity {

    private RecyclerView recyclerView;
    private LinearLayout loadingLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list_trans_status_bar_nomore;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("支持银行", true);
        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        loadSupportBanks();
    }

    /**
     * Only initData calls this, so the list loads once per screen opening, with no refresh or
     * retry.
     */
    private void loadSupportBanks() {
        HttpUtils.get(this, "支持银行列表", ApiUrls.bankSupportListUrl, null,
                new StringCallback() {

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        loadingLayout.setVisibility(View.GONE);
                        String issue = response.body();
                        LogUtils.info("支持银行列表返回结果：" + issue);
                        ResultInfo resultInfo = HttpUtils.parseResult(SupportBankCardListActivity.this, issue, false);
                        if (resultInfo.isOK()) {
                            List<BankSupport> list = JsonUtils.fromJsonArray(resultInfo.getData(),
                                    BankSupport[].class);
                            // An empty list leaves the RecyclerView without an adapter, so the
                            // screen stays blank and shows no message.
                            if (!ValidateUtils.isListEmpty(list)) {
                                BankSupportAdapter adapter = new BankSupportAdapter(SupportBankCardListActivity.this, list);
                                recyclerView.setAdapter(adapter);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Errors only hide the loading layout; this screen shows no message of its
                        // own.
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
    }
}
