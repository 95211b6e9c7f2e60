/*
 * Lets the user pick a merchant category through three linked lists, each filled from the same MCC
 * endpoint by posting the id of the row tapped one level up. Startup asks for level one with
 * parent id "0". Tapping a level-one row records its id and name, empties levels two and three,
 * and requests level two; a level-two tap does the same for level three. A level-three tap hands
 * the recorded ids and names back to the caller as an OK result and closes the screen, while the
 * search bar opens the separate search screen for a result.
 */
package com.jalsavan.commission.view.business.spos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.SposMcc;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.SposMccAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @name SposEntryMccListActivity
 * @package com.jalsavan.commission.view.business.spos
 * @describe [spos三级分类MCC页面]
 */
public class SposEntryMccListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    // 分类ID
    private String mccOneId = "";
    /**
     * Together with mccOneId, these hold the id of the row last tapped at each level. Only
     * returnSelection reads them, and it runs on a level-three tap, which is reachable only after
     * a level-one and then a level-two tap have filled the lower lists.
     */
    private String mccTwoId = "";
    private String mccThreeId = "";

    // 分类名称
    private String mccOneName = "";
    /**
     * Each name is copied from the same tapped row as the matching id, so every id and name pair
     * returned describes one item.
     */
    private String mccTwoName = "";
    private String mccThreeName = "";

    // 顶部
    private LinearLayout searchLayout;

    // 列表
    private RecyclerView recyclerOne;
    private RecyclerView recyclerTwo;
    private RecyclerView recyclerThree;

    // 适配器
    private SposMccAdapter adapterOne;
    private SposMccAdapter adapterTwo;
    private SposMccAdapter adapterThree;

    // 数据
    private List<SposMcc> listOne;
    /**
     * Each list is the backing data of the adapter built on it in initOther. loadMccList clears
     * and appends to these same instances and then notifies the adapter, so they must not be
     * replaced by new lists.
     */
    private List<SposMcc> listTwo;
    private List<SposMcc> listThree;

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_search:
                // Request code 301 tags the search screen's result when it comes back to
                // onActivityResult.
                startActivityForResult(new Intent(this, SposEntryMccSearchListActivity.class), 301);
                break;
        }
    }

    // 初始化布局
    @Override
    protected int getLayoutId() {
        return R.layout.activity_spos_entry_mcc_list;
    }

    // 初始化view
    @Override
    protected void initView() {

        // 状态栏
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);

        // 标题栏
        setTitleBar("选择商户类型", true);

        // 顶部tab
        searchLayout = (LinearLayout) findViewById(R.id.lLayout_search);

        // 第一级Mcc列表
        recyclerOne = (RecyclerView) findViewById(R.id.recyclerview_one);
        recyclerOne.setLayoutManager(new LinearLayoutManager(SposEntryMccListActivity.this));

        // 第二级Mcc列表
        recyclerTwo = (RecyclerView) findViewById(R.id.recyclerview_two);
        recyclerTwo.setLayoutManager(new LinearLayoutManager(SposEntryMccListActivity.this));

        // 第三级Mcc列表
        recyclerThree = (RecyclerView) findViewById(R.id.recyclerview_three);
        recyclerThree.setLayoutManager(new LinearLayoutManager(SposEntryMccListActivity.this));
    }

    // 初始化数据
    @Override
    protected void initData() {

        // 点击事件
        searchLayout.setOnClickListener(this);
    }

    // 初始化其他
    @Override
    protected void initOther() {

        // 第一级Mcc列表
        listOne = new ArrayList<>();
        // Row taps look up listOne by the tapped position, so the list and its adapter must stay
        // in step.
        adapterOne = new SposMccAdapter(SposEntryMccListActivity.this, listOne);
        recyclerOne.setAdapter(adapterOne);
        adapterOne.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // 一级Mcc分类
                SposMcc mcc = listOne.get(position);
                mccOneId = mcc.getId(); // 分类id
                mccOneName = mcc.getName(); // 分类名称

                // 刷新
                adapterOne.selectItem(position);

                // The tapped row's id becomes the parent id of the level-two request. loadMccList
                // empties levels two and three first, so no rows from the previously chosen branch
                // remain.
                loadMccList(2, mcc.getId());
            }
        });

        // 第二级Mcc列表
        listTwo = new ArrayList<>();
        adapterTwo = new SposMccAdapter(SposEntryMccListActivity.this, listTwo);
        recyclerTwo.setAdapter(adapterTwo);
        adapterTwo.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // 二级Mcc分类
                SposMcc mcc = listTwo.get(position);
                mccTwoId = mcc.getId(); // 分类id
                mccTwoName = mcc.getName(); // 分类名称

                // 刷新
                adapterTwo.selectItem(position);

                // Loading level three clears only level three. Level two keeps its rows, so the
                // user can tap another level-two row without reloading.
                loadMccList(3, mcc.getId());
            }
        });

        // 第三级Mcc列表
        listThree = new ArrayList<>();
        adapterThree = new SposMccAdapter(SposEntryMccListActivity.this, listThree);
        recyclerThree.setAdapter(adapterThree);
        adapterThree.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // 三级Mcc分类
                SposMcc mcc = listThree.get(position);
                // A level-three tap ends the picker, and no further level is requested.
                mccThreeId = mcc.getId(); // 分类id
                mccThreeName = mcc.getName(); // 分类名称

                // 结果返回
                returnSelection();
            }
        });
    }

    // 初始化监听
    @Override
    protected void initListener() {

        // 加载一级Mcc列表
        loadMccList(1, "0");
    }

    /**
     * [验证启动返回的事件]
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

        }
    }

    /**
     * [获取Mcc列表]
     */
    private void loadMccList(final int level, String pid) {
        // Lower levels are cleared before the request is sent, so stale rows vanish at once even
        // if the request later fails. Level 1 matches no case and is not cleared, so each level-1
        // load appends to listOne. This method uses the lists and adapters from initOther and
        // needs them to exist first.
        switch (level) {
            case 2:
                listTwo.clear();
                adapterTwo.notifyDataSetChanged();
                listThree.clear();
                adapterThree.notifyDataSetChanged();
                break;
            case 3:
                listThree.clear();
                adapterThree.notifyDataSetChanged();
                break;
        }

        // 开始网络请求
        Map<String, String> params = new HashMap<>();
        // The parent id goes to the server under the key "id". Level one passes "0" as its parent.
        params.put("id", pid);
        HttpUtils.post(SposEntryMccListActivity.this, "mcc类型列表", ApiUrls.merchantMccUrl, params, new StringCallback() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // The loading dialog opened here is closed in both onSuccess and onError.
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();

                // 返回值
                String responseStr = response.body();
                LogUtils.debug("mcc类型列表返回结果：" + responseStr);

                // 返回结果
                ResultInfo result = HttpUtils.parseResult(SposEntryMccListActivity.this, responseStr, false);
                // When the parsed result is not OK, or the data array is empty, no list changes,
                // and the lower levels cleared before the request stay empty.
                if (result.isOK()) {
                    List<SposMcc> resultList = JsonUtils.fromJsonArray(result.getData(), SposMcc[].class);

                    // 空白判断
                    if (!ValidateUtils.isListEmpty(resultList)) {
                        // The final level captured from the call picks which list receives the
                        // rows. The rows are appended, which depends on the clearing done before
                        // the request.
                        switch (level) {
                            case 1:
                                listOne.addAll(resultList);
                                adapterOne.notifyDataSetChanged();
                                break;
                            case 2:
                                listTwo.addAll(resultList);
                                adapterTwo.notifyDataSetChanged();
                                break;
                            case 3:
                                listThree.addAll(resultList);
                                adapterThree.notifyDataSetChanged();
                                break;
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // On failure only the dialog is closed. The cleared lists stay empty until the row
                // above is tapped again.
                dismissLoadingDialog();
            }
        });
    }


    /**
     * [结果返回]
     */
    private void returnSelection() {

        // 返回信息
        Bundle bundle = new Bundle();
        // All six values travel in one Bundle attached to the result. The level-two name is stored
        // under the key "mccTowName", so the caller must read that exact key.
        bundle.putString("mccOneId", mccOneId);
        bundle.putString("mccTwoId", mccTwoId);
        bundle.putString("mccThreeId", mccThreeId);
        bundle.putString("mccOneName", mccOneName);
        bundle.putString("mccTowName", mccTwoName);
        bundle.putString("mccThreeName", mccThreeName);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // RESULT_OK and the data are set before finish so the calling screen receives them.
        setResult(RESULT_OK, intent);

        // 界面关闭
        finish();
    }
}
