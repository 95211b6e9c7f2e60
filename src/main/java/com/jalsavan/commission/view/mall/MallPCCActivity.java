/*
 * Runs a three-level province, city and county picker. Each level's options come from a POST to
 * the area-list endpoint keyed by a parent id and are shown in a RecyclerView. Tapping an item
 * stores its id and name and loads the next level with that id as the parent. The six pick fields
 * are shared between the tap handlers and returnResult, which packs them into an AddrResult extra
 * with RESULT_OK and closes the page. The header rows let the user go back to the province or city
 * level, while the blank area or the back key closes the page without a result.
 */
package com.jalsavan.commission.view.mall;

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
 * 商城省市区选择
 */
public class MallPCCActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout blankLayout;       //空白部分
    private LinearLayout loadingLayout;     //加载中布局
    private RelativeLayout provinceLayout;  //省级选择
    private RelativeLayout cityLayout;      //城市选择
    private RelativeLayout countyLayout;    //区县选择
    private TextView provinceText;  //省级
    private TextView cityText;      //城市
    private ImageView provinceArrow;    //省级箭头标识
    private ImageView cityArrow;        //城市箭头标识

    private RecyclerView recyclerView;
    private AddrAdapter addrAdapter;
    private List<Addr> addrList;

    /**
     * All ids and names start as "", so an empty province list returns a result made only of empty
     * strings.
     */
    private String provinceId = "";     //省级ID
    private String cityId = "";         //城市ID
    private String countyId = "";       //区县ID

    private String provinceName = "";   //省级名称
    private String cityName = "";       //城市名称
    private String countyName = "";     //区县名称

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_addr;
    }

    @Override
    protected void initView() {
        blankLayout = (LinearLayout) findViewById(R.id.lLayout_blank);
        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        provinceLayout = (RelativeLayout) findViewById(R.id.rLayout_province);
        cityLayout = (RelativeLayout) findViewById(R.id.rLayout_city);
        countyLayout = (RelativeLayout) findViewById(R.id.rLayout_county);
        provinceText = (TextView) findViewById(R.id.txt_province);
        cityText = (TextView) findViewById(R.id.txt_city);
        provinceArrow = (ImageView) findViewById(R.id.img_tag_province);
        cityArrow = (ImageView) findViewById(R.id.img_tag_city);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // The list is vertical, and each load replaces its adapter rather than updating the old
        // one.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        // Only the blank area and the province and city rows get listeners; the county row has
        // none, so tapping it does nothing.
        blankLayout.setOnClickListener(this);

        provinceLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);

    }

    @Override
    protected void initListener() {
        // The first load fetches provinces with parent "0". The empty name is harmless because
        // type 1 never writes the name into a header.
        loadAddrList(1, "0", "");
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lLayout_blank:        //关闭页面
                closePage();
                break;

            case R.id.rLayout_province:     //省级选择
                // Reloads provinces but keeps the stored picks until a new province is tapped,
                // which then clears the lower levels.
                loadAddrList(1, "0", "");
                break;

            case R.id.rLayout_city:         //城市级选择
                // Reloads the cities of the stored province. provinceName goes back into the
                // province header, as case 2 below writes it there.
                loadAddrList(2, provinceId, provinceName);
                break;
        }
    }

    /**
     * 地址列表
     */
    private void loadAddrList(final int type, String parentId, final String name) {
        // The parent id, sent as "pid", is the only request parameter.
        Map<String, String> map = new HashMap<>();
        map.put("pid", parentId);
        HttpUtils.post(this, "地址列表", ApiUrls.cartAreaListUrl, map, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Response<String> response) {
                String responseString = response.body();
                LogUtils.debug("地址列表返回结果：" + responseString);

                ResultInfo resultInfo = HttpUtils.parseResult(MallPCCActivity.this, responseString, false);
                // The spinner is hidden before isOK is checked, so it goes away whether or not the
                // server reports success.
                loadingLayout.setVisibility(View.GONE);
                if (resultInfo.isOK()) {
                    // addrList is replaced on each successful load, so the tap handler below
                    // always indexes the same list this adapter shows.
                    addrList = JsonUtils.fromJsonArray(resultInfo.getData(), Addr[].class);
                    // An empty list means the level above has no children, so the page returns the
                    // picks made so far. Lower levels are "", as they are cleared when a level above
                    // is picked (a city with no counties returns countyId "").
                    if (ValidateUtils.isListEmpty(addrList)) {
                        returnResult();
                    } else {
                        addrAdapter = new AddrAdapter(MallPCCActivity.this, addrList);
                        recyclerView.setAdapter(addrAdapter);
                        addrAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Addr addr = addrList.get(position);
                                // The branches keep the rule that picking a level clears every
                                // level below it. For example, a tap at type 2 sets the city,
                                // blanks the county, and then loads type 3 with the city's id.
                                if (type == 1) {
                                    provinceId = addr.getId();
                                    provinceName = addr.getName();
                                    cityId = "";
                                    cityName = "";
                                    countyId = "";
                                    countyName = "";
                                } else if (type == 2) {
                                    cityId = addr.getId();
                                    cityName = addr.getName();
                                    countyId = "";
                                    countyName = "";
                                } else if (type == 3) {
                                    countyId = addr.getId();
                                    countyName = addr.getName();
                                }
                                // A county tap ends the picker; province and city taps go down one
                                // level.
                                if (type >= 3) {
                                    returnResult();
                                } else {
                                    // The tapped name travels with the next load and becomes that
                                    // level's header. Tapping province "A" loads type 2, and case
                                    // 2 puts "A" in provinceText.
                                    loadAddrList(type + 1, addr.getId(), addr.getName());
                                }
                            }
                        });

                        //调整顶部标题与箭头
                        switch (type) {
                            // The headers change only when a level has items; a level with no
                            // children returns before this switch runs. Level 1 shows "请选择"
                            // (please choose) and hides the city and county rows.
                            case 1:
                                provinceText.setText("请选择");
                                cityLayout.setVisibility(View.GONE);
                                countyLayout.setVisibility(View.GONE);

                                provinceArrow.setVisibility(View.VISIBLE);
                                break;

                            case 2:
                                // The province row now shows the chosen name, and the city row
                                // appears with the "请选择" prompt.
                                provinceText.setText(name);
                                cityText.setText("请选择");
                                cityLayout.setVisibility(View.VISIBLE);
                                countyLayout.setVisibility(View.GONE);

                                provinceArrow.setVisibility(View.GONE);
                                cityArrow.setVisibility(View.VISIBLE);
                                break;

                            case 3:
                                // Only the city text changes here; provinceText keeps the name set
                                // at level 2. Both arrows are hidden.
                                cityText.setText(name);
                                countyLayout.setVisibility(View.VISIBLE);

                                provinceArrow.setVisibility(View.GONE);
                                cityArrow.setVisibility(View.GONE);
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * 返回页面响应事件，并关闭页面
     */
    private void returnResult() {
        // Copies the six shared fields. Whatever is still "" at this point is the level that was
        // never reached or had no children.
        AddrResult addrResult = new AddrResult();
        addrResult.setProvinceId(provinceId);
        addrResult.setProvinceName(provinceName);
        addrResult.setCityId(cityId);
        addrResult.setCityName(cityName);
        addrResult.setCountyId(countyId);
        addrResult.setCountyName(countyName);

        Intent intent = new Intent();
        // The caller reads the result under the key "addrResult".
        intent.putExtra("addrResult", addrResult);
        // The result is set before finish so that it reaches the calling activity.
        setResult(RESULT_OK, intent);

        closePage();
    }

    /**
     * 关闭页面
     */
    private void closePage() {
        // Every way out of the page goes through here: the blank area, the back key and
        // returnResult.
        finish();
        // Called right after finish: 0 means no enter animation for the screen underneath, and the
        // picker leaves with the slide-to-bottom animation.
        overridePendingTransition(0, R.anim.activity_out_to_bottom);
    }

    /**
     * 返回键关闭页面，其余按键不处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is consumed here, and it closes without setting a result. Other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
