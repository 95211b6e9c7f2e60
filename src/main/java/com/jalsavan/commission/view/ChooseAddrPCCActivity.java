/*
 * Three-level picker that returns a province, a city and a county to the caller. Each level is
 * fetched with a GET carrying the parent id, starting from "0" for provinces, and the isHF extra
 * picks which area endpoint is used. Each tap stores the chosen entry and loads the next level.
 * Picking a county, or getting back an empty list, ends the pick by returning an AddrResult under
 * "addrResult" with RESULT_OK. The province and city tabs can reload their level. The list shown
 * and the six chosen ids and names are fields shared by the load callback and the item click
 * handler.
 */
package com.jalsavan.commission.view;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.Addr;
import com.jalsavan.commission.entity.AddrResult;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.StatusBarUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.AddrAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择地址页
 */
public class ChooseAddrPCCActivity extends BaseAppCompatActivity implements View.OnClickListener{

    private LinearLayout blankLayout, loadingLayout;
    private RelativeLayout provinceLayout,cityLayout,countyLayout;
    private TextView provinceText,cityText;
    private ImageView provinceTag,cityTag;
    private RecyclerView recyclerView;

    private AddrAdapter addrAdapter;
    /**
     * Replaced on every load. The click handler reads this field, so a tap is resolved against the
     * list from the latest load.
     */
    private List<Addr> addrList;
    /**
     * Read by every loadAddrs call to choose between the two area endpoints.
     */
    private boolean fromHf = false;
    /**
     * Values default to "", so any level never picked comes back as "" in the result.
     */
    private String provinceId = "", cityId = "", countyId = "", provinceName = "", cityName = "", countyName = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_addr;
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this);

        blankLayout = (LinearLayout) findViewById(R.id.lLayout_blank);
        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        provinceLayout = (RelativeLayout) findViewById(R.id.rLayout_province);
        cityLayout = (RelativeLayout) findViewById(R.id.rLayout_city);
        countyLayout = (RelativeLayout) findViewById(R.id.rLayout_county);

        provinceText = (TextView) findViewById(R.id.txt_province);
        cityText = (TextView) findViewById(R.id.txt_city);
        provinceTag = (ImageView) findViewById(R.id.img_tag_province);
        cityTag = (ImageView) findViewById(R.id.img_tag_city);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        blankLayout.setOnClickListener(this);
        provinceLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        fromHf = getIntent().getBooleanExtra("isHF", false);
    }

    @Override
    protected void initListener() {
        //处理加载地址列表，从省开始加载
        loadAddrs(1, "0", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lLayout_blank:
                exitWithAnim();
                break;
            case R.id.rLayout_province:
                // Reloading provinces does not clear the earlier city or county. They are
                // cleared when a new province is picked.
                loadAddrs(1, "0", "");
                break;
            case R.id.rLayout_city:
                // This reloads the cities of the stored province. The city tab is hidden while
                // provinces are listed and shown once cities are listed, so it can be tapped only
                // after a province has been picked.
                loadAddrs(2, provinceId, provinceName);
                break;
        }
    }

    /**
     * 加载地址，省市区都用这个方法加载
     * @param level 1省，2市，3区
     * @param id 父id，从父id往下扩展，市的传id是省的id
     */
    private void loadAddrs(final int level, String id, final String name) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        HttpUtils.get(this, "地址列表", fromHf ? ApiUrls.areaHfListUrl : ApiUrls.areaListUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Response<String> response) {
                String jsonResult = response.body();
                LogUtils.debug("地址列表返回结果：" + jsonResult);
                // The loading layout is hidden once a response arrives. If the result is not OK,
                // the list and tabs stay as they were.
                ResultInfo info = HttpUtils.parseResult(ChooseAddrPCCActivity.this, jsonResult, false);
                loadingLayout.setVisibility(View.GONE);
                if(info.isOK()) {
                    addrList = JsonUtils.fromJsonArray(info.getData(), Addr[].class);   //解析json
                    // An empty list ends the pick with what has been chosen so far. For example, a
                    // city with no counties returns its province and city with countyId and
                    // countyName as "".
                    if(ValidateUtils.isListEmpty(addrList)) {
                        returnResult();    // 没有下级地址，直接返回
                    }else {
                        addrAdapter = new AddrAdapter(ChooseAddrPCCActivity.this, addrList);
                        recyclerView.setAdapter(addrAdapter);
                        addrAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View v, int pos) {
                                // Picking a province clears the city and county, so a result can
                                // never join a new province to a city from an earlier one. Picking
                                // a city does not clear the county, because any county pick that
                                // follows returns at once.
                                Addr addr = addrList.get(pos);
                                if(level == 1) {
                                    provinceId = addr.getId();
                                    provinceName = addr.getName();
                                    cityId = "";
                                    cityName = "";
                                    countyId = "";
                                    countyName = "";
                                }else if(level == 2){
                                    cityId = addr.getId();
                                    cityName = addr.getName();
                                }else if(level == 3) {
                                    countyId = addr.getId();
                                    countyName = addr.getName();
                                }
                                // For example, a province tap calls loadAddrs(2, its id, its
                                // name), a city tap calls loadAddrs(3, its id, its name), and a
                                // county tap returns.
                                if(level >= 3) {
                                    returnResult();     // 选择完成，返回结果
                                }else {
                                    loadAddrs(level + 1, addr.getId(), addr.getName());     // 加载下一级
                                }
                            }
                        });
                        // The name passed in labels the tab of the level just chosen: the province
                        // tab at level 2 and the city tab at level 3. The next tab is shown and
                        // its prompt is set, and only the current level's tag is visible.
                        switch (level) {
                            case 1:
                                provinceText.setText("请选择");
                                cityLayout.setVisibility(View.GONE);
                                countyLayout.setVisibility(View.GONE);
                                provinceTag.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                provinceText.setText(name);
                                cityText.setText("请选择");
                                cityLayout.setVisibility(View.VISIBLE);
                                countyLayout.setVisibility(View.GONE);
                                provinceTag.setVisibility(View.GONE);
                                cityTag.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                // The province tab keeps the name it was given at level 2.
                                cityText.setText(name);
                                countyLayout.setVisibility(View.VISIBLE);
                                provinceTag.setVisibility(View.GONE);
                                cityTag.setVisibility(View.GONE);
                                break;
                        }
                    }
                }
            }
        });
    }

    /**选择完成后返回结果*/
    private void returnResult() {
        // The result has to be set before finish so that the caller receives it.
        AddrResult result = new AddrResult();
        result.setProvinceId(provinceId);
        result.setProvinceName(provinceName);
        result.setCityId(cityId);
        result.setCityName(cityName);
        result.setCountyId(countyId);
        result.setCountyName(countyName);
        Intent intent = new Intent();
        intent.putExtra("addrResult", result);
        setResult(RESULT_OK, intent);
        
        exitWithAnim();
    }

    /**
     * The screen closes with no enter animation and slides out toward the bottom. Every exit path
     * uses this method.
     */
    private void exitWithAnim() {
        this.finish();
        this.overridePendingTransition(0, R.anim.activity_out_to_bottom);
    }

    /** 点击返回键  */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and menu are consumed. Back leaves without setResult, so the caller gets
        // RESULT_CANCELED.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitWithAnim();
                return true;
            case KeyEvent.KEYCODE_MENU:
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
