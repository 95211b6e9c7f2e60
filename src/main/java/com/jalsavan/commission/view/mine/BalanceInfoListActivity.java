/*
 * Shows the user's balance transactions as a paged list, with income and payout totals in the
 * header, and lets the user narrow both by business type, by income or payout, and by a time
 * range. The filter state lives in five string fields, and a blank field is left out of the
 * request. The type popup and the time picker both write those fields and then call loadList for
 * page 1 and loadTotal, so the list and the totals are always requested with the same filters.
 * loadList keeps pageNum in step across first load, pull-to-refresh and load-more, and rolls the
 * page back when a load-more does not succeed.
 */
package com.jalsavan.commission.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.BalanceDetail;
import com.jalsavan.commission.entity.BalanceInfoTypeFliter;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.view.adapter.BalanceDetailAdapter;
import com.jalsavan.commission.view.adapter.BalanceInfoTypeFilterAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 余额明细列表
 * */
public class BalanceInfoListActivity extends BaseAppCompatActivity implements View.OnClickListener{

    private LinearLayout backLayout;
    private LinearLayout filterTypeLayout;
    private LinearLayout filterTimeLayout;
    private ImageView coverImage;
    private ImageView filterTypeImage;
    /**
     * timeText shows the chosen period, while outText and inText are filled only by loadTotal with
     * the payout and income sums.
     */
    private TextView timeText,outText,inText;
    private LinearLayout loadingLayout,retryLayout;
    private XRecyclerViewGif recyclerView;

    /**
     * Holds the rows currently shown; a first-page load replaces it and load-more appends to it,
     * so the adapter and this list must stay the same object between those calls.
     */
    private List<BalanceDetail> balanceDetails;
    private BalanceDetailAdapter adapter;

    /**
     * This is a 1-based page index sent as pageNum; it goes back to 1 on any non-load-more request
     * and rises by one per load-more.
     */
    private int pageNum = 1;

    /**
     * For each of these filter strings, an empty value means the parameter is not sent at all;
     * fromType and tradeType come from the business-type popup, and billType comes from the
     * income/payout popup.
     */
    private String fromType = "";
    private String billType = "";
    private String tradeType = "";
    /**
     * These hold the start and end of the time range as strings built by DateUtils.format; they
     * are only sent when both are non-blank.
     */
    private String startTime = "";
    private String endTime = "";

    /**
     * Created lazily on first use of the type filter and then reused; its dismiss listener
     * restores the cover and arrow for every later showing.
     */
    private PopupWindow popupWindow;

    /**
     * These store the last filter choices confirmed with OK; they stay null until the first
     * confirm, and until then the popup builds its default options.
     */
    private List<BalanceInfoTypeFliter> busiFilters,inoutFilters;
    private BalanceInfoTypeFilterAdapter busiAdapter,inoutAdapter;
    private RecyclerView busiRecycler,inoutRecycler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance_info_list;
    }

    @Override
    protected void initView() {

        setStatusBarColor(ContextCompat.getColor(this,R.color.common_theme_black),ContextCompat.getColor(this,R.color.white),true);

        backLayout = (LinearLayout)findViewById(R.id.lLayout_back);
        filterTypeLayout = (LinearLayout)findViewById(R.id.lLayout_filter_type);
        filterTimeLayout = (LinearLayout)findViewById(R.id.lLayout_filter_time);
        coverImage = (ImageView)findViewById(R.id.img_cover);
        filterTypeImage = (ImageView)findViewById(R.id.img_filter_type);
        timeText = (TextView)findViewById(R.id.txt_col_time);//头部时间文本
        outText = (TextView)findViewById(R.id.txt_col_out);
        inText = (TextView)findViewById(R.id.txt_col_in);
        loadingLayout = (LinearLayout)findViewById(R.id.lLayout_loading);
        retryLayout = (LinearLayout)findViewById(R.id.lLayout_loading_retry);
        recyclerView = (XRecyclerViewGif)findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        backLayout.setOnClickListener(this);
        retryLayout.setOnClickListener(this);
        filterTypeLayout.setOnClickListener(this);
        filterTimeLayout.setOnClickListener(this);

        // Pull-to-refresh passes silent=true so the full-screen loading layout stays hidden and
        // only the list header indicates progress; load-more keeps the current filters and asks
        // for the next page.
        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            //下拉刷新
            @Override
            public void onRefresh() {
                // The refresh request is posted one second later on the main thread, so the pull
                // animation shows for at least that long before loadList even starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadList(true,false);
                        loadTotal();
                    }
                },1000);
            }

            //加载更多
            @Override
            public void onLoadMore() {
                loadList(false,true);
                loadTotal();
            }
        });
    }

    @Override
    protected void initOther() {
        //初始化默认时间为本月
        Date date = new Date();
        // Only sets the default current-month range; it does not load anything itself, and the
        // first request comes from initListener.
        setMonthRange(date);
    }

    @Override
    protected void initListener() {
        // First load, non-silent, so onStart shows the loading layout; it uses whatever range and
        // type filters the fields hold at this point.
        loadList(false,false);
        loadTotal();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.lLayout_back:
                finish();
                break;
            case R.id.lLayout_filter_type:
                showTypeFilter();
                break;
            case R.id.lLayout_filter_time:
                // Request code 301 is the only code handled in onActivityResult, which reads the
                // chosen range back from the picker.
                startActivityForResult(new Intent(this,BalanceInfoTimeActivity.class),301);
                break;
            case R.id.lLayout_loading_retry:
                loadList(false,false);
                loadTotal();
                break;
            // The OK button lives inside the popup view, and showTypeFilter routes it to this
            // activity; dismissing first lets the dismiss listener hide the cover before the new
            // filters trigger a reload.
            case R.id.txt_type_filter_ok:
                popupWindow.dismiss();
                applyTypeFilter();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case 301:
                // A cancelled picker leaves the range and labels untouched and triggers no reload.
                if(resultCode == RESULT_OK){
                    Bundle bundle = data.getExtras();

                    String tempStartTime = bundle.getString("startTime","");
                    String tempEndTime = bundle.getString("endTime","");

                    LogUtils.debug("选择返回的startTime:"+tempStartTime);
                    LogUtils.debug("选择返回的endTime:"+tempEndTime);

                    // If either bound is empty, the selection was cleared, so the header falls
                    // back to "本月" and the range is reset to the current month.
                    if("".equals(tempStartTime) || "".equals(tempEndTime)){
                        LogUtils.debug("清空按月选择或者清空按日选择");
                        timeText.setText("本月");
                        //如果为空，则请求本月的数据
                        Date date = new Date();
                        setMonthRange(date);
                    }else{
                        // Whole-month picks arrive as the same 7-character "yyyy-MM" string for
                        // both bounds, so equal bounds of length 7 or less are parsed as a month
                        // and expanded to its first and last day.
                        if(tempStartTime.equals(tempEndTime) && tempStartTime.length() <= 7){
                            //按月选择
                            LogUtils.debug("按月选择");
                            timeText.setText(tempStartTime);
                            setMonthRange(DateUtils.parse(new SimpleDateFormat("yyyy-MM", Locale.CHINA),tempStartTime));
                        }else{
                            // Day picks use "yyyy-MM-dd"; a single day shows one date, and a span
                            // shows both dates joined by " 至 ".
                            if(tempStartTime.equals(tempEndTime)){
                                //按天选择
                                LogUtils.debug("按日选择，开始日期和结束日期一样");
                                timeText.setText(tempStartTime);
                            }else{
                                LogUtils.debug("按日选择，开始日期和结束日期不同");
                                timeText.setText(tempStartTime+" 至 "+tempEndTime);
                            }
                            // Both bounds are parsed as whole days and widened by setDateRange to
                            // 00:00:00 on the first day and 23:59:59 on the last day.
                            setDateRange(DateUtils.parse(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA),tempStartTime),DateUtils.parse(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA),tempEndTime));
                        }
                    }

                    // A new range always restarts from page 1, with the full loading layout, and
                    // refreshes the totals.
                    loadList(false,false);
                    loadTotal();
                }
                break;
        }
    }

    /**
     * silent hides the loading layout during the request, and loadMore selects paging and append
     * behaviour instead of replacing the list; both flags are captured by the callback.
     */
    private void loadList(final boolean silent, final boolean loadMore){
        // If there is no session, the method returns before touching pageNum or any refresh
        // indicator.
        if (!AgentSession.isLoggedIn(this)) return;
        // With no network, no request is made, but the refresh and load-more indicators are still
        // completed so the list is not left spinning.
        if(!NetworkUtils.isNetworkAvailable(this)){
            ToastUtils.show(this,"无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }else{
            // The page is changed before the request is sent, so onError and a non-OK result have
            // to undo it; for example, a failed load-more from page 3 sends page 4 and then drops
            // back to 3.
            if(loadMore){
                pageNum += 1;
            }else{
                // A fresh load clears any earlier "no more" state so load-more works again after
                // the filters change.
                pageNum = 1;
                recyclerView.setNoMore(false);
            }

            Map<String,String> params = new HashMap<>();
            params.put("pageNum",String.valueOf(pageNum));
            // Each page asks for 50 rows.
            params.put("pageSize",String.valueOf(50));

            if(!ValidateUtils.isBlank(fromType)){
                params.put("fromType",fromType);
            }
            if(!ValidateUtils.isBlank(billType)){
                params.put("billType",billType);
            }
            if(!ValidateUtils.isBlank(tradeType)){
                params.put("tradeType",tradeType);
            }
            // The time range is sent only as a pair; one blank bound drops both.
            if(!ValidateUtils.isBlank(startTime) && !ValidateUtils.isBlank(endTime)){
                params.put("startTime",startTime);
                params.put("endTime",endTime);
            }
            HttpUtils.post(this,"余额明细列表", ApiUrls.balanceListNewUrl,params,new StringCallback() {
                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    // The full-screen loading layout is shown only for a first or retried load;
                    // refresh and load-more rely on the list's own indicators.
                    if(!loadMore && !silent){
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSuccess(Response<String> response) {
                    loadingLayout.setVisibility(View.GONE);
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    String resultStr = response.body();
                    LogUtils.info("余额明细列表返回结果："+resultStr);
                    ResultInfo resultInfo = HttpUtils.parseResult(BalanceInfoListActivity.this,resultStr,false);
                    // Only a load-more rolls the page back on a non-OK result; a failed first load
                    // keeps pageNum at 1.
                    if(loadMore && !resultInfo.isOK()){
                        pageNum -= 1;
                    }
                    if(resultInfo.isOK()){
                        JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
                        if(jsonObject != null){
                            List<BalanceDetail> list = JsonUtils.fromJsonArray(jsonObject.optString("list"),BalanceDetail[].class);

                            // A first page replaces the data and sets a new adapter; an empty
                            // first page hides the list but leaves balanceDetails as it was.
                            if(!loadMore){
                                if(!ValidateUtils.isListEmpty(list)){
                                    balanceDetails = list;
                                    adapter = new BalanceDetailAdapter(BalanceInfoListActivity.this,balanceDetails);
                                    recyclerView.setAdapter(adapter);

                                    recyclerView.setVisibility(View.VISIBLE);
                                }else{
                                    recyclerView.setVisibility(View.GONE);
                                }
                            }else{
                                // Load-more appends to the existing list and notifies the same
                                // adapter; an empty page marks the end, so no further load-more is
                                // offered until the next fresh load.
                                if(!ValidateUtils.isListEmpty(list)){
                                    balanceDetails.addAll(list);
                                    adapter.notifyDataSetChanged();
                                }else{
                                    recyclerView.setNoMore(true);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // A transport error undoes the load-more increment and clears every progress
                    // indicator, but the rows already shown stay in place.
                    if(loadMore){
                        pageNum -= 1;
                    }
                    loadingLayout.setVisibility(View.GONE);
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            });
        }
    }

    private void showTypeFilter(){
        // The popup view, the two three-column grids and the dismiss listener are built only once;
        // the adapters are rebuilt on every showing.
        if(popupWindow == null){
            View view = getLayoutInflater().inflate(R.layout.view_pop_balance_info_list_type_filter,null);
            TextView okText = (TextView)view.findViewById(R.id.txt_type_filter_ok);
            okText.setOnClickListener(this);
            busiRecycler = (RecyclerView)view.findViewById(R.id.recyclerview_type_filter_busi);
            busiRecycler.setLayoutManager(new GridLayoutManager(this,3));
            inoutRecycler = (RecyclerView)view.findViewById(R.id.recyclerview_type_filter_inout);
            inoutRecycler.setLayoutManager(new GridLayoutManager(this,3));
            // The popup width is set to the screen width in pixels from
            // NetworkUtils.getDisplayMetrics.
            popupWindow = DialogHelper.createPopupWindow(this,view,0,NetworkUtils.getDisplayMetrics(this).widthPixels,0);
            // Any way of closing the popup, whether OK or outside touch, hides the dim cover and
            // turns the arrow back down.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    coverImage.setVisibility(View.GONE);
                    filterTypeImage.setBackgroundResource(R.drawable.fl_arro_down_1);
                }
            });
        }
        coverImage.setVisibility(View.VISIBLE);
        //遮罩渐显动画
        android.animation.ObjectAnimator.ofFloat(coverImage,"alpha",new float[]{0f,1f}).setDuration(150L).start();
        filterTypeImage.setBackgroundResource(R.drawable.fl_arro_up_1);

        popupWindow.showAsDropDown(filterTypeLayout);

        //显示业务类型筛选器
        final List<BalanceInfoTypeFliter> busiList = new ArrayList<>();
        // The popup works on fresh copies of the last confirmed choices, so taps that are not
        // confirmed with OK do not change busiFilters and are lost when the popup closes.
        if(!ValidateUtils.isListEmpty(busiFilters)){
            for(BalanceInfoTypeFliter item : busiFilters){
                busiList.add(new BalanceInfoTypeFliter(item.isChoose(),item.getName(),item.getType()));
            }
        }else{
            // Default business options: the three positive types are sent as fromType, while the
            // negative ones are mapped to tradeType in applyTypeFilter.
            busiList.add(new BalanceInfoTypeFliter(false,"支付业务",1));
            busiList.add(new BalanceInfoTypeFliter(false,"卡贷超市",2));
            busiList.add(new BalanceInfoTypeFliter(false,"优选商城",3));
            busiList.add(new BalanceInfoTypeFliter(false,"提现",-2));
            busiList.add(new BalanceInfoTypeFliter(false,"活动奖励",-1));
            busiList.add(new BalanceInfoTypeFliter(false,"奖励金",-3));
        }
        busiAdapter = new BalanceInfoTypeFilterAdapter(this,busiList);
        busiRecycler.setAdapter(busiAdapter);
        //业务类型筛选器点击事件
        busiAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Selection is single-choice with tap-to-clear: tapping the selected item clears
                // it, and tapping another item clears the rest and selects only that one, so at
                // most one item is ever chosen.
                BalanceInfoTypeFliter data = busiList.get(position);
                if(data.isChoose()){
                    //反选，清除所有
                    data.setChoose(false);
                }else{
                    for(BalanceInfoTypeFliter item : busiList){
                        item.setChoose(false);
                    }
                    data.setChoose(true);
                }
                busiAdapter.notifyDataSetChanged();
            }
        });

        //收入支出筛选
        final List<BalanceInfoTypeFliter> inoutList = new ArrayList<>();
        // These are the income/payout options, built the same way as the business options; their
        // type, 1 or 2, is sent as billType.
        if(!ValidateUtils.isListEmpty(inoutFilters)){
            for(BalanceInfoTypeFliter item : inoutFilters){
                inoutList.add(new BalanceInfoTypeFliter(item.isChoose(),item.getName(),item.getType()));
            }
        }else{
            inoutList.add(new BalanceInfoTypeFliter(false,"收入",1));
            inoutList.add(new BalanceInfoTypeFliter(false,"支出",2));
        }

        inoutAdapter = new BalanceInfoTypeFilterAdapter(this,inoutList);
        inoutRecycler.setAdapter(inoutAdapter);
        //收入支出筛选器点击事件
        inoutAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                BalanceInfoTypeFliter data = inoutList.get(position);
                if(data.isChoose()){
                    //反选，清除所有
                    data.setChoose(false);
                }else{
                    for(BalanceInfoTypeFliter item : inoutList){
                        item.setChoose(false);
                    }
                    data.setChoose(true);
                }
                inoutAdapter.notifyDataSetChanged();
            }
        });
    }

    private void applyTypeFilter(){
        // Stores the adapter's current items as the confirmed business filter; showTypeFilter
        // copies them again next time.
        busiFilters = busiAdapter.getFilters();

        // Both business fields are reset first, so clearing the selection removes the filter; the
        // single chosen item then sets exactly one of them.
        fromType = "";
        tradeType = "";

        for(BalanceInfoTypeFliter item : busiFilters){
            if(item.isChoose()){
                //busiType ：1支付业务 2卡贷超市 3商城
                int type = item.getType();

                // Negative types become a tradeType and leave fromType empty; for example,
                // choosing "提现" (type -2) gives tradeType "4" and fromType "".
                if(type == -1){
                    tradeType = "8";
                    continue;
                }
                if(type == -2){
                    tradeType = "4";
                    continue;
                }
                if(type == -3){
                    tradeType = "5";
                    continue;
                }

                // Positive types are sent as fromType; for example, "卡贷超市" (type 2) gives fromType
                // "2" with tradeType left empty.
                fromType = String.valueOf(type);
            }
        }

        inoutFilters = inoutAdapter.getFilters();

        billType = "";

        // The first chosen entry sets billType; if nothing is chosen, billType stays empty and the
        // parameter is omitted.
        for(BalanceInfoTypeFliter item : inoutFilters){
            if(item.isChoose()){
                //收入支出类型--1收入 2支出
                billType = String.valueOf(item.getType());
                break;
            }
        }

        // Confirmed filters always restart the list from page 1 and refresh the totals.
        loadList(false,false);
        loadTotal();
    }

    /**
     * Uses the same filter and range rules as loadList, without paging; unlike loadList, it makes
     * no login or network check and ignores errors.
     */
    private void loadTotal(){
        Map<String,String> params = new HashMap<>();
        if(!ValidateUtils.isBlank(fromType)){
            params.put("fromType",fromType);
        }
        if(!ValidateUtils.isBlank(billType)){
            params.put("billType",billType);
        }
        if(!ValidateUtils.isBlank(tradeType)){
            params.put("tradeType",tradeType);
        }
        if(!ValidateUtils.isBlank(startTime) && !ValidateUtils.isBlank(endTime)){
            params.put("startTime",startTime);
            params.put("endTime",endTime);
        }

        HttpUtils.post(this,"余额收入支出汇总",ApiUrls.balanceTotalNewUrl,params,new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String resultStr = response.body();
                LogUtils.info("余额收入支出汇总返回结果："+resultStr);
                ResultInfo resultInfo = HttpUtils.parseResult(BalanceInfoListActivity.this,resultStr,false);
                if(resultInfo.isOK()){
                    JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
                    if(jsonObject != null){
                        // A missing key counts as 0.0.
                        double income = jsonObject.optDouble("income",0.0);
                        double pay = jsonObject.optDouble("pay",0.0);
                        // The payout total is shown through Math.abs, so a negative sum such as
                        // -12.5 is formatted from 12.5, while income is shown as returned.
                        outText.setText("¥"+ NumberUtils.format(Math.abs(pay),2));
                        inText.setText("¥"+NumberUtils.format(income,2));
                    }
                }
            }
        });
    }

    /**
     * 根据传进来的月份日期设置月份的第一天和最后一天
     *
     * */
    private void setMonthRange(Date date){
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        calendar.setTime(date);
        // The range starts on day 1 of the given month at 00:00:00; milliseconds are not reset.
        calendar.set(Calendar.DATE,1);
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        String tempStartTime = DateUtils.format(calendar.getTime());
        LogUtils.debug("startTime:"+ tempStartTime);

        calendar.setTime(date);
        // The end day comes from DateUtils.getDaysOfMonth with a 1-based month (Calendar.MONTH +
        // 1); for a 30-day month, the range ends on day 30 at 23:59:59.
        calendar.set(Calendar.DATE,DateUtils.getDaysOfMonth(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1));
        calendar.set(Calendar.HOUR_OF_DAY,23);
        calendar.set(Calendar.MINUTE,59);
        calendar.set(Calendar.SECOND,59);
        String tempEndTime = DateUtils.format(calendar.getTime());
        LogUtils.debug("endTime:"+ tempEndTime);
        calendar.setTime(new Date());

        //以下为给成员变量赋值(请求余额收入支出汇总和获取余额明细列表需用)
        startTime = tempStartTime;
        // Only the fields change here; the caller must still call loadList and loadTotal for the
        // new range to take effect.
        endTime = tempEndTime;
    }

    /**
     * 根据传进来的开始日期和结束日期设置开始日期的零点和结束日期的最后一秒
     *
     * */
    private void setDateRange(Date startDate,Date endDate){
        // The hours of each given date are widened to cover its whole day; if both dates are the
        // same, the range is that single day from 00:00:00 to 23:59:59.
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        calendar.setTime(startDate);
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        String tempStartTime = DateUtils.format(calendar.getTime());
        LogUtils.debug("startTime:"+ tempStartTime);

        calendar.setTime(endDate);
        calendar.set(Calendar.HOUR_OF_DAY,23);
        calendar.set(Calendar.MINUTE,59);
        calendar.set(Calendar.SECOND,59);
        String tempEndTime = DateUtils.format(calendar.getTime());
        LogUtils.debug("endTime:"+ tempEndTime);
        calendar.setTime(new Date());

        //以下为给成员变量赋值(请求余额收入支出汇总和获取余额明细列表需用)
        startTime = tempStartTime;
        endTime = tempEndTime;
    }
}
