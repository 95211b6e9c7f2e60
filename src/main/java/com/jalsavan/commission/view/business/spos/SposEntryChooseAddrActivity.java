/*
 * Walks the user through a cascading province, city and county picker backed by an area-list
 * request that returns the children of a given parent id. Provinces load first with parent "0".
 * Each tap stores the chosen id and name in the shared fields and requests the next level using
 * that id. When a county is chosen, or a level comes back empty, returnResult packs the six fields
 * into an AddrResult, sets RESULT_OK and closes the screen. The province and city header rows let
 * the user reload an earlier level.
 */
package com.jalsavan.commission.view.business.spos;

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
 * 进件模块：选择地址
 */
public class SposEntryChooseAddrActivity extends BaseAppCompatActivity implements View.OnClickListener {

	/** 空白处 */
	private LinearLayout blankLayout;

	/** 进度框 */
	private LinearLayout loadingLayout;

	/** 省地址 */
	private RelativeLayout provinceLayout;

	/** 市地址 */
	private RelativeLayout cityLayout;

	/** 县地址 */
	private RelativeLayout countyLayout;

	private TextView provinceText;
	private TextView cityText;

	private ImageView provinceTagImage;
	private ImageView cityTagImage;

	private RecyclerView recyclerView;

	private AddrAdapter addrAdapter;

	/** 地址集合 */
	private List<Addr> addrList;

	/** 选择的地址参数 */
	private String provinceId = "";
	/**
	 * Empty strings mean "not chosen yet" and are returned as-is, so a caller can receive an empty
	 * city or county when the area tree ends early.
	 */
	private String cityId = "";
	private String countyId = "";
	private String provinceName = "";
	private String cityName = "";
	private String countyName = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_choose_addr;
	}

	@Override
	protected void initView() {
		blankLayout = (LinearLayout)findViewById(R.id.lLayout_blank);
		loadingLayout = (LinearLayout)findViewById(R.id.lLayout_loading);

		provinceLayout = (RelativeLayout)findViewById(R.id.rLayout_province);
		cityLayout = (RelativeLayout)findViewById(R.id.rLayout_city);
		countyLayout = (RelativeLayout)findViewById(R.id.rLayout_county);

		provinceText = (TextView)findViewById(R.id.txt_province);
		cityText = (TextView)findViewById(R.id.txt_city);

		provinceTagImage = (ImageView)findViewById(R.id.img_tag_province);
		cityTagImage = (ImageView)findViewById(R.id.img_tag_city);

		recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
	}

	@Override
	protected void initData() {
		blankLayout.setOnClickListener(this);
		provinceLayout.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
	}

	/**
	 * Starts the cascade by loading top-level provinces.
	 */
	@Override
	protected void initListener() {
		// 加载省份
		loadAreas(1, "0", "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Tapping the blank area dismisses the picker without setting a result.
			case R.id.lLayout_blank:
				closeActivity();
				break;
			case R.id.rLayout_province:
				loadAreas(1, "0", "");
				break;
			case R.id.rLayout_city:
				// The city row only becomes visible after a province is picked, so provinceId is
				// set by the time this row can be tapped.
				loadAreas(2, provinceId, provinceName);
				break;
			default:
				break;
		}
	}

	/**
	 * 加载地址列表
	 *
	 * @param parentId
	 */
	private void loadAreas(final int level, String parentId, final String areaName) {
		// Only the parent id is sent; level and areaName are captured by the callback to decide
		// where a pick is stored and what the headers show.
		Map<String, String> map = new HashMap<>();
		map.put("id", parentId);
		HttpUtils.post(this, "地址列表", ApiUrls.areaListUrl, map, new StringCallback() {
			@Override
			public void onStart(Request<String, ? extends Request> request) {
				loadingLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(Response<String> response) {
				String result = response.body();
				LogUtils.debug("地址列表返回结果：" + result);
				ResultInfo resultInfo = HttpUtils.parseResult(SposEntryChooseAddrActivity.this, result, false);
				loadingLayout.setVisibility(View.GONE);
				if (resultInfo.isOK()) {

					addrList = JsonUtils.fromJsonArray(resultInfo.getData(), Addr[].class);
					// An empty list means the parent has no children, so the current selection is
					// final. For example, a province with no cities returns that province with
					// empty city and county fields.
					if (ValidateUtils.isListEmpty(addrList)) {
						returnResult();
					} else {
						// A new adapter is built for each load, replacing the previous level's
						// list in the same RecyclerView.
						addrAdapter = new AddrAdapter(SposEntryChooseAddrActivity.this, addrList);
						recyclerView.setAdapter(addrAdapter);

						addrAdapter.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(View v, int position) {
								// 保存所有父标识
								Addr addr = addrList.get(position);
								// Choosing a province clears city and county, so a value picked
								// under an earlier province cannot be returned alongside the new
								// one.
								if (level == 1) {
									provinceId = addr.getId();
									provinceName = addr.getName();
									cityId = "";
									cityName = "";
									countyId = "";
									countyName = "";
								} else if (level == 2) {
									cityId = addr.getId();
									cityName = addr.getName();
								} else if (level == 3) {
									countyId = addr.getId();
									countyName = addr.getName();
								}
								// Level 3 ends the cascade. Otherwise the chosen id becomes the
								// next parent; for example, a tap at level 1 calls loadAreas(2,
								// provinceId, provinceName).
								if (level >= 3) {
									returnResult();
								} else {
									loadAreas(level + 1, addr.getId(), addr.getName());
								}
							}
						});

						// The headers change only when the new level has items. areaName, the
						// parent just picked, fills the previous row, while "请选择" marks the row
						// now being chosen and its tag image is shown.
						switch (level) {
							case 1:
								provinceText.setText("请选择");
								cityLayout.setVisibility(View.GONE);
								countyLayout.setVisibility(View.GONE);
								provinceTagImage.setVisibility(View.VISIBLE);
								break;
							case 2:
								provinceText.setText(areaName);
								cityText.setText("请选择");
								cityLayout.setVisibility(View.VISIBLE);
								countyLayout.setVisibility(View.GONE);
								provinceTagImage.setVisibility(View.GONE);
								cityTagImage.setVisibility(View.VISIBLE);
								break;
							case 3:
								cityText.setText(areaName);
								countyLayout.setVisibility(View.VISIBLE);
								provinceTagImage.setVisibility(View.GONE);
								cityTagImage.setVisibility(View.GONE);
								break;
						}
					}
				}
			}
		});
	}

	/**
	 * 返回结果数据
	 */
	private void returnResult() {
		// All six fields are copied, so the result reflects whatever depth the cascade reached.
		AddrResult addrResult = new AddrResult();
		addrResult.setProvinceId(provinceId);
		addrResult.setProvinceName(provinceName);
		addrResult.setCityId(cityId);
		addrResult.setCityName(cityName);
		addrResult.setCountyId(countyId);
		addrResult.setCountyName(countyName);

		Intent intent = new Intent();
		// The caller reads the result under the "addrResult" key, so both sides must use the same
		// string.
		intent.putExtra("addrResult", addrResult);
		setResult(RESULT_OK, intent);

		closeActivity();
	}

	/**
	 * 关闭页面
	 */
	private void closeActivity() {
		finish();
		// Slides the screen out downward with no enter animation for the screen below.
		overridePendingTransition(0, R.anim.activity_out_to_bottom);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through closeActivity for the same exit animation; because setResult is not
		// called on this path, the caller gets RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
