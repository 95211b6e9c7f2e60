/*
 * Shows a paged list of activity rewards and lets the user act on a row according to its status.
 * loadRewards drives all loading. A first load or retry shows the full-screen loading view, and
 * pull-to-refresh reloads page 1 after a one-second delay. Load-more asks for the next page of 50
 * and appends it. pageNum is the state shared between these calls and is rolled back when a
 * load-more fails. A successful claim, or a RESULT_OK return from the description screen, reloads
 * the list from page 1 through initListener.
 */
package com.jalsavan.commission.view.acti;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ActiReward;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.ActiRewardAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActiRewardListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private XRecyclerViewGif rewardList;
    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;

    private ActiRewardAdapter adapter;
    /**
     * Backing list shared with the adapter. Load-more appends to it in place, while a first load
     * or refresh replaces it and builds a new adapter.
     */
    private List<ActiReward> rewards;
    /**
     * The last requested page, 1-based. It advances only on load-more and is reset to 1 by every
     * other load.
     */
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list_trans_status_bar;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("活动奖励", true);
        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        retryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);
        rewardList = (XRecyclerViewGif) findViewById(R.id.recyclerview);
        rewardList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        retryLayout.setOnClickListener(this);
        rewardList.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                // The refresh request runs one second later on a new Handler. The header stays in
                // its refreshing state until loadRewards completes it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadRewards(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadRewards(false, true);
            }
        });
    }

    @Override
    protected void initListener() {
        // The initial load runs with both flags false, which shows the loading layout. Other code
        // calls initListener again to reload from page 1.
        loadRewards(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_loading_retry:
                loadRewards(false, false);
                break;

            default:
                break;
        }
    }

    private void loadRewards(final boolean refresh, final boolean loadMore) {
        // With no network, the loading view is hidden and both pull states are closed so the list
        // does not keep spinning. pageNum is left untouched.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            rewardList.refreshComplete();
            rewardList.loadMoreComplete();
        } else {
            // Load-more moves to the next page, so after pages 1 and 2 it asks for page 3. Any
            // other load starts over at page 1 and clears the no-more flag so load-more works
            // again.
            if (loadMore) {
                pageNum++;
            } else {
                pageNum = 1;
                rewardList.setNoMore(false);
            }
            Map<String, String> map = new HashMap<>();
            map.put("pageNum", String.valueOf(pageNum));
            map.put("pageSize", String.valueOf(50));
            HttpUtils.get(this, "活动奖励列表", ApiUrls.cashRewardListUrl, map, new StringCallback() {
                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    // Only the first load or a retry shows the full loading layout. Refresh and
                    // load-more use the list's own indicators.
                    if (!loadMore && !refresh) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSuccess(Response<String> response) {
                    loadingLayout.setVisibility(View.GONE);
                    rewardList.refreshComplete();
                    rewardList.loadMoreComplete();
                    String result = response.body();
                    LogUtils.error("活动奖励列表返回结果：" + result);
                    ResultInfo resultInfo = HttpUtils.parseResult(ActiRewardListActivity.this, result, false);
                    // A rejected load-more rolls pageNum back, so a failed page 3 returns it to 2
                    // and the next load-more asks for page 3 again. A rejected first load or
                    // refresh leaves the current list as it was.
                    if (!resultInfo.isOK() && loadMore) {
                        pageNum--;
                    }
                    if (resultInfo.isOK()) {
                        JSONObject dataJSONObject = JsonUtils.parseJsonObject(resultInfo.getData());
                        if (dataJSONObject != null) {
                            // The page's rows are read from the "list" field of the data object. A
                            // null data object skips all list updates.
                            List<ActiReward> tmpList = JsonUtils.fromJsonArray(dataJSONObject.optString("list"), ActiReward[].class);
                            if (!loadMore) {
                                // An empty first page hides the list view instead of showing an
                                // empty adapter.
                                if (!ValidateUtils.isListEmpty(tmpList)) {
                                    rewards = tmpList;
                                    adapter = new ActiRewardAdapter(ActiRewardListActivity.this, rewards);
                                    rewardList.setAdapter(adapter);
                                    rewardList.setVisibility(View.VISIBLE);
                                    adapter.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            // 位置包含列表头部，需减一
                                            ActiReward reward = rewards.get(position - 1);
                                            // Status checks run in this order: userStatus 2 opens
                                            // the registration description for result 301, and
                                            // userStatus 3 shows the activation dialog. Only after
                                            // those is applyStatus 0 checked to post a claim. Any
                                            // other combination does nothing.
                                            if(reward.getUserStatus() == 2){
                                                Intent intent = new Intent(ActiRewardListActivity.this, ActiRegisterDescActivity.class);
                                                startActivityForResult(intent, 301);

                                            }else if(reward.getUserStatus() == 3){
                                                showActivationDialog();

                                            }else if(reward.getApplyStatus() == 0){
                                                applyReward(reward.getId());
                                            }
                                        }
                                    });
                                } else {
                                    rewardList.setVisibility(View.GONE);
                                }
                            } else {
                                // An empty later page sets no-more, so load-more stops. pageNum
                                // keeps the empty page's number until the next refresh resets it.
                                if (!ValidateUtils.isListEmpty(tmpList)) {
                                    rewards.addAll(tmpList);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    rewardList.setNoMore(true);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // A failed load-more request is undone here in the same way as a rejected
                    // response, keeping pageNum equal to the last page actually shown.
                    if (loadMore) {
                        pageNum--;
                    }
                    loadingLayout.setVisibility(View.GONE);
                    rewardList.refreshComplete();
                    rewardList.loadMoreComplete();
                }
            });
        }
    }

    private void showActivationDialog(){
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_dialog_acti_reward_activation, null);
        final ImageView outImg = (ImageView) contentView.findViewById(R.id.img_out);
        // The image takes 64% of the screen width and keeps a 720:849 width-to-height ratio. On a
        // 1080-pixel-wide screen, 1080 × 0.64 = 691.2 truncates to 691 wide, and 691 × 849 / 720
        // truncates to 814 high.
        int width = (int) (NetworkUtils.getDisplayMetrics(this).widthPixels * 0.64);
        int height = width * 849 / 720;
        ViewGroup.LayoutParams layoutParams = outImg.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        outImg.setLayoutParams(layoutParams);
        final Dialog dialog = DialogHelper.createDialog(this, contentView, 0, 0);
        // The dialog is held in a final local so the image's click listener can dismiss it.
        outImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void applyReward(String idStr){
        Map<String, String> map = new HashMap<>();
        map.put("id", idStr);
        HttpUtils.post(this, "活动奖励领取", ApiUrls.cashRewardApplyUrl, map, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.error("活动奖励领取返回结果：" + result);
                // A refusal from the server shows its error message, with "领取失败" as the fallback
                // text.
                ResultInfo resultInfo = HttpUtils.parseResult(ActiRewardListActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    HttpUtils.showError(ActiRewardListActivity.this, resultInfo.getErrorMsg(), "领取失败");
                } else {
                    ToastUtils.show(ActiRewardListActivity.this, "领取成功");
                    // A successful claim reloads the list from page 1 with the loading layout, so
                    // the row's updated status is fetched.
                    initListener();
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
                // Network or HTTP errors only show a toast, and the list is not reloaded.
                ToastUtils.show(ActiRewardListActivity.this, "领取失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 301:
                if (resultCode == Activity.RESULT_OK) {
                    // Only a RESULT_OK return from the registration description screen (request
                    // 301) reloads the list. Any other result leaves it as it is.
                    initListener();
                }
                break;

            default:
                break;
        }
    }
}
