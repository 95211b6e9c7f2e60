/*
 * Shows the user's saved addresses fetched from the address list endpoint and lets them pick one
 * (intentType 1), add one (request 301), edit one in MallAddressAddActivity (request 302) or
 * delete one after a long-press confirmation. Each successful add, edit or delete reloads the
 * whole list, which builds a new adapter and attaches its listeners again. IDs of deleted or
 * edited addresses gather in deletedAddressIds; leaving through the back button or back key passes
 * through exitWithResult, which uses them to tell a picking caller whether its chosen address
 * changed.
 */
package com.jalsavan.commission.view.mall;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.cusview.recyclerview.OnItemLongClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.MallAddress;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.MallAddressAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallAddressListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private LinearLayout backLayout, mLoadingLayout;
    private TextView addButton;
    /**
     * 1 means pick mode, where tapping a row returns it; any other value, including the default 0,
     * only manages addresses.
     */
    private int intentType;
    /**
     * ID of the address the caller currently has selected, compared against deletedAddressIds on
     * exit.
     */
    private String chooseAddrId;

    private RecyclerView mRecyclerView;
    private MallAddressAdapter adapter;
    /**
     * Replaced on every successful load; the listeners index into it by adapter position.
     */
    private List<MallAddress> addresses;

    /**
     * IDs of addresses deleted or edited here, each added at most once, kept for the life of the
     * activity.
     */
    private List<String> deletedAddressIds = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_address_list;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);

        ((TextView) findViewById(R.id.txt_title)).setText("收货地址");

        backLayout = findViewById(R.id.lLayout_back);
        backLayout.setVisibility(View.VISIBLE);
        mLoadingLayout = findViewById(R.id.lLayout_loading);
        // Visible from the start so the screen shows loading until the first list response
        // arrives.
        mLoadingLayout.setVisibility(View.VISIBLE);
        addButton = findViewById(R.id.txt_add);

        mRecyclerView = findViewById(R.id.recyclerview_address);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        backLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        // Missing extras give intentType 0 and a null chooseAddrId.
        intentType = getIntent().getIntExtra("intentType", 0);
        chooseAddrId = getIntent().getStringExtra("chooseAddrId");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lLayout_back://返回
                exitWithResult();
                break;
            case R.id.txt_add://添加收货地址
                Intent intent = new Intent(this, MallAddressAddActivity.class);
                intent.putExtra("intentType", 0);
                // Request 301 reloads the list when MallAddressAddActivity returns RESULT_OK.
                startActivityForResult(intent, 301);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListener() {
        // The first load starts here; later loads follow add, edit or delete results.
        loadAddressList();
    }

    private void loadAddressList() {
        HttpUtils.get(this, "收货地址列表",
                ApiUrls.cartAddressListUrl,
                null, new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        mLoadingLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        mLoadingLayout.setVisibility(View.GONE);

                        String serverStr = response.body();
                        LogUtils.info("收货地址列表返回结果：" + serverStr);

                        ResultInfo resultInfo = HttpUtils.parseResult(MallAddressListActivity.this, serverStr, false);
                        if (resultInfo.isOK()) {
                            // A new adapter is created on each load rather than updating the old
                            // one, so every listener below is attached again.
                            addresses = JsonUtils.fromJsonArray(resultInfo.getData(), MallAddress[].class);
                            adapter = new MallAddressAdapter(MallAddressListActivity.this, addresses);
                            mRecyclerView.setAdapter(adapter);
                            adapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // Outside pick mode a row tap does nothing.
                                    if (intentType == 1) {
                                        MallAddress address = addresses.get(position);
                                        Intent intent = new Intent();
                                        intent.putExtra("mallAddress", address);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                }
                            });
                            adapter.setOnEditClickListener(new MallAddressAdapter.OnEditClickListener() {
                                @Override
                                public void onEditClick(View view, int position) {
                                    Intent intent = new Intent(MallAddressListActivity.this,
                                            MallAddressAddActivity.class);
                                    intent.putExtra("intentType", 1);
                                    // The cast picks the Serializable overload of putExtra,
                                    // matching getSerializableExtra in MallAddressAddActivity's
                                    // edit mode.
                                    intent.putExtra("mallAddress", (Serializable) addresses.get(position));
                                    // Request 302 reloads the list and records the edited ID when
                                    // the editor returns RESULT_OK.
                                    startActivityForResult(intent, 302);
                                }
                            });
                            adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
                                @Override
                                public void onItemLongClick(View view, final int position) {
                                    new AlertDialogBuilder(MallAddressListActivity.this)
                                            .setMessage("删除地址？", true)
                                            .setPositiveButton("删除", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The ID is read from the list when the delete
                                                    // button is pressed, using the position captured at
                                                    // the long press.
                                                    deleteAddress(addresses.get(position).getId());
                                                }
                                            }).setNegativeButton("取消", null).show();
                                }
                            });


                            // An empty result hides the list but the adapter is still set, so a
                            // later non-empty load shows it again.
                            if (!ValidateUtils.isListEmpty(addresses)) {
                                mRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                mRecyclerView.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On failure the old list, if any, stays on screen.
                        mLoadingLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * final so the success callback can record the ID after the request completes.
     */
    private void deleteAddress(final String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        HttpUtils.post(this, "删除收货地址",
                ApiUrls.cartAddressDeleteUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();

                String serverStr = response.body();
                LogUtils.info("删除收货地址返回结果：" + serverStr);

                ResultInfo resultInfo = HttpUtils.parseResult(MallAddressListActivity.this, serverStr, false);
                if (resultInfo.isOK()) {
                    ToastUtils.show(MallAddressListActivity.this, "删除成功");
                    // The reload and the recording of the ID only happen when the server reports
                    // success.
                    loadAddressList();
                    // contains keeps each ID in the list once, even if the same ID is deleted
                    // again.
                    if (!deletedAddressIds.contains(id)) {
                        deletedAddressIds.add(id);
                    }
                } else {
                    ToastUtils.show(MallAddressListActivity.this, "删除失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
                ToastUtils.show(MallAddressListActivity.this, "删除失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 301:
                if (resultCode == RESULT_OK) {
                    loadAddressList();
                }
                break;
            case 302:
                if (resultCode == RESULT_OK) {
                    loadAddressList();

                    // Set only by MallAddressAddActivity's edit mode; an edited address is treated
                    // like a deleted one so a caller holding it is asked to reload.
                    String editAddressId = data.getStringExtra("editAddressId");
                    if (!ValidateUtils.isBlank(editAddressId) && !deletedAddressIds.contains(editAddressId)) {
                        deletedAddressIds.add(editAddressId);
                    }
                }
                break;
            default:
                break;
        }
    }

    // Asks the caller to reload when the chosen address was edited or deleted here
    private void exitWithResult() {
        // Only pick mode reports changes; e.g. chooseAddrId "7" with "7" in deletedAddressIds
        // returns RESULT_CANCELED carrying reload=true, otherwise the activity just finishes.
        if (intentType == 1 && deletedAddressIds.contains(chooseAddrId)) {
            Intent intent = new Intent();
            intent.putExtra("reload", true);
            // The result code stays CANCELED because no address was picked; the reload extra is
            // what signals the change.
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithResult();
            // Returning true consumes the back key so only exitWithResult ends the activity and
            // its result is kept.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
