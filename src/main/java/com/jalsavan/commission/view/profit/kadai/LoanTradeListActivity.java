/*
 * Lists loan orders in pages of 50, sending state "0" with every request. Tapping a row opens
 * LoanOrderDetailActivity with that order's id and proportion type. loadList drives the first
 * load, retry, delayed pull-to-refresh and load-more, and all of them share pageNum. Each request
 * records the page it asked for. A failed load-more lowers pageNum only if no later load has moved
 * it since.
 */
package com.jalsavan.commission.view.profit.kadai;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.LoanOrder;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.LoanTradeAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.business.kadai.LoanOrderDetailActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 贷款交易（明细）页面
 */
public class LoanTradeListActivity extends BaseAppCompatActivity implements View.OnClickListener
{
	/**
	 * loadingLayout covers the screen only during a first or retry load; tapping retryLayout
	 * reruns that plain load.
	 */
	private LinearLayout loadingLayout, retryLayout;

	/**
	 * 条目列表
	 */
	private XRecyclerViewGif recyclerView;
	private LoanTradeAdapter adapter;
	/**
	 * Null until a first or refreshed page comes back non-empty; load-more appends into it and the
	 * row click handler indexes it.
	 */
	private List<LoanOrder> items;

	/**
	 * 当前页码
	 */
	private int pageNum = 1;

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_common_list_trans_status_bar;
	}

	@Override
	protected void initView()
	{
		setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
		setTitleBar("交易明细", true);
		loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
		retryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);
		recyclerView = (XRecyclerViewGif) findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
	}

	@Override
	protected void initData()
	{
		retryLayout.setOnClickListener(this);
		recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener()
		{
			@Override
			public void onRefresh()
			{//刷新
				// The refresh request runs 1000 ms later through a Handler created inside this
				// callback.
				new Handler().postDelayed(new Runnable()
				{
					public void run()
					{
						loadList(true, false);
					}
				}, 1000);
			}

			@Override
			public void onLoadMore()
			{//加载更多
				loadList(false, true);
			}
		});
	}

	@Override
	protected void initListener()
	{
		loadList(false, false);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.lLayout_loading_retry:
			loadList(false, false);
			break;
		}
	}

	/**
	 * 请求列表
	 * @param isRefresh 是否刷新
	 * @param isLoadMore 是否加载更多
	 */
	private void loadList(final boolean isRefresh, final boolean isLoadMore)
	{
		// Without a network, both list indicators are ended so they stop showing; pageNum is
		// untouched because it only changes below.
		if (!NetworkUtils.isNetworkAvailable((Context) this))
		{//验证网络是否可用
			ToastUtils.show(LoanTradeListActivity.this, "无网络连接");
			loadingLayout.setVisibility(View.GONE);
			recyclerView.refreshComplete();
			recyclerView.loadMoreComplete();
			return;
		}
		if (isLoadMore)
		{
			pageNum += 1;
		}
		else
		{
			pageNum = 1;
			// Clears the end-of-list flag left by an earlier empty load-more, so paging works
			// again after a reset to page 1.
			recyclerView.setNoMore(false);
		}
		// Captures the page this request uses, because pageNum may be changed by another load
		// before the response arrives.
		final int requestedPage = pageNum;
		Map<String, String> params = new HashMap<>();
		params.put("pageNum", String.valueOf(pageNum));//第几页
		params.put("pageSize", String.valueOf(50));
		// The same fixed state value accompanies every page, including refresh and load-more.
		params.put("state", "0");

		HttpUtils.post(this, "订单列表", ApiUrls.loanOrderListUrl, params, new StringCallback()
		{
			@Override
			public void onStart(Request<String, ? extends Request> request)
			{
				// Refresh and load-more show their own indicators inside the list, so the
				// full-screen layout appears only for a plain load.
				if (!isLoadMore && !isRefresh)
				{//当前不是加载更多且不是刷新
					loadingLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onSuccess(Response<String> response)
			{
				// Indicators are ended before anything is parsed, so they stop whatever the
				// response contains.
				loadingLayout.setVisibility(View.GONE);
				recyclerView.refreshComplete();
				recyclerView.loadMoreComplete();
				String result = response.body();
				LogUtils.debug("订单列表返回结果：" + result);
				ResultInfo resultInfo = HttpUtils.parseResult(LoanTradeListActivity.this, result, false);
				if (resultInfo.isOK())
				{
					JSONObject jObject = JsonUtils.parseJsonObject(resultInfo.getData());
					if (jObject != null)
					{
						List<LoanOrder> list = JsonUtils.fromJsonArray(jObject.optString("list"), LoanOrder[].class);
						// A first or refreshed load replaces items and builds a new adapter; an
						// empty first page hides the list instead.
						if (!isLoadMore)
						{
							if (!ValidateUtils.isListEmpty(list))
							{
								items = list;
								adapter = new LoanTradeAdapter(LoanTradeListActivity.this, items);
								recyclerView.setAdapter(adapter);

								recyclerView.setVisibility(View.VISIBLE);
								adapter.setOnItemClickListener(new OnItemClickListener()
								{//条目的点击事件
									@Override
									public void onItemClick(View view, int position)
									{
										// position runs one ahead of the index into items, so a
										// click at position 1 opens items.get(0).
										LoanOrder item = items.get(position - 1);
										Intent intent = new Intent(LoanTradeListActivity.this, LoanOrderDetailActivity.class);
										intent.putExtra("orderId", item.getOrderId());
										// The detail screen receives the proportion type as well
										// as the order id.
										intent.putExtra("proportionsType", item.getProportionsType());
										startActivity(intent);
									}
								});
							}
							else
							{
								recyclerView.setVisibility(View.GONE);
							}
						}
						else
						{
							if (!ValidateUtils.isListEmpty(list))
							{
								// Appends the page to items, the list handed to the adapter, then
								// asks the adapter to redraw.
								items.addAll(list);
								adapter.notifyDataSetChanged();
							}
							else
							{
								// An empty page after the first marks the end, stopping further
								// load-more calls until the next reset.
								recyclerView.setNoMore(true);
							}
						}
					}
				}
				else if (isLoadMore && pageNum == requestedPage)
				{
					pageNum -= 1;
				}
			}

			@Override
			public void onError(Response<String> response)
			{
				loadingLayout.setVisibility(View.GONE);
				recyclerView.refreshComplete();
				recyclerView.loadMoreComplete();
				// Example: a load-more for page 2 fails after a refresh has reset pageNum to 1.
				// Because 1 is not 2, nothing is subtracted and pageNum stays 1 instead of
				// dropping to 0.
				if (isLoadMore && pageNum == requestedPage)
				{
					pageNum -= 1;
				}
			}
		});
	}
}
