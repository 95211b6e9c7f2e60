/*
 * Member goods screen: a paged goods list under a header image, whose layout and header both
 * depend on the agent level read through AgentSession. initView adds the header view to the list,
 * initOther picks layout and background, and initListener loads the first page and the header
 * image together. The retry button and a request-code-301 result both rerun initListener. A 301
 * result with code 103 first asks the server for the agent level, saves it into the stored agent
 * JSON and rebuilds only when it changed. Paging follows the same pageNum rules as the category
 * list: reset on load and refresh, increment on load-more, roll back on failure.
 */
package com.jalsavan.commission.view.mall;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ActualAgentLevel;
import com.jalsavan.commission.entity.AgentMall;
import com.jalsavan.commission.entity.MallGoods;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.UserAgent;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.SpUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.WebPageLauncher;
import com.jalsavan.commission.view.adapter.MallGoodsAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 会员商城
 */
public class MallVipActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private XRecyclerViewGif recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;
    /**
     * Lives in the header view; loadHeadImage sets its picture and click behaviour.
     */
    private ImageView topImage;

    /**
     * Its click finishes the activity returned by getParent(), so this screen is expected to run
     * inside a host activity.
     */
    private LinearLayout backLayout;

    private List<MallGoods> goodsList;
    private MallGoodsAdapter goodsAdapter;
    /**
     * 1-based number of the page last requested.
     */
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list_trans_status_bar;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("会员商品", true);

        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        retryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);

        backLayout = (LinearLayout) findViewById(R.id.lLayout_back);

        recyclerView = (XRecyclerViewGif) findViewById(R.id.recyclerview);
        // Starting manager only; initOther replaces it according to the agent level.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        View headerView = getLayoutInflater().inflate(R.layout.view_head_mall_vip_goods_list, recyclerView, false);
        topImage = (ImageView) headerView.findViewById(R.id.img_top_partner);
        // The header takes a row ahead of the goods, which the item click offset below accounts
        // for.
        recyclerView.addHeaderView(headerView);
    }

    @Override
    protected void initData() {
        retryLayout.setOnClickListener(this);

        backLayout.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                // Waits 1000 ms, then reloads page 1 as a refresh, which keeps the full-screen
                // loading layout hidden.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadGoods(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadGoods(false, true);
            }
        });
    }

    @Override
    protected void initOther() {
        //根据代理等级切换列表布局和背景
        updateLayoutManager();
    }

    @Override
    protected void initListener() {
        // The goods list and header image are requested independently; either can fail without
        // affecting the other.
        loadGoods(false, false);
        loadHeadImage();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lLayout_back:
                getParent().finish();
                break;

            case R.id.lLayout_loading_retry:
                // Retry reruns both the goods load and the header image load.
                initListener();
                break;

            default:
                break;
        }
    }

    private void loadHeadImage() {
        // Any level other than 3 gets the built-in picture with no click action and no request.
        if (AgentSession.getProxyLevel2(this) != 3) {
            topImage.setImageResource(R.drawable.m_v_tp);
            topImage.setClickable(false);
            return;
        }

        Map<String, String> params = new HashMap<>();
        // The server config entry whose pic and url fields fill the header.
        params.put("key", "shop.member.new");
        final String uriString = ApiUrls.h5ConfigUrl;

        HttpUtils.post(this, "头部图片", uriString, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String resultStr = response.body();
                LogUtils.debug("头部图片返回结果：" + resultStr);

                ResultInfo result = HttpUtils.parseResult(MallVipActivity.this, resultStr, false);
                if (!result.isOK()) {
                    return;
                }

                JSONObject resultJson = JsonUtils.parseJsonObject(result.getData());
                if (null == resultJson) {
                    return;
                }
                final String topPic = resultJson.optString("pic", "");
                final String linkUrl = resultJson.optString("url", "");
                // A blank picture leaves the header image as it was; a blank link adds no click
                // action.
                if (!ValidateUtils.isBlank(topPic)) {
                    Glide.with(MallVipActivity.this).load(topPic).into(topImage);
                }
                if (!ValidateUtils.isBlank(linkUrl)) {
                    topImage.setClickable(true);
                    topImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", "详情");
                            // The session token is appended to the link before it opens in the web
                            // page screen.
                            bundle.putString("url", AgentSession.appendToken(MallVipActivity.this, linkUrl));
                            WebPageLauncher.open(MallVipActivity.this, bundle);
                        }
                    });
                }
            }
        });
    }

    private void updateLayoutManager() {
        // Level 3 gets a single column on the light background; every other level gets a
        // two-column grid on a fixed colour.
        if (AgentSession.getProxyLevel2(this) == 3) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.common_bg_deep_white));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.setBackgroundColor(Color.parseColor("#e7322c"));
        }
    }

    /**
     * Same paging rules as the category list, except that MallGoodsAdapter takes no layout flag,
     * so the adapter is not rebuilt when the layout changes.
     */
    private void loadGoods(final boolean isRefresh, final boolean isLoadMore) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        if (isLoadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        // Fixed page size of 50 goods.
        params.put("pageSize", String.valueOf(50));
        final String uriString = ApiUrls.vipGoodsListUrl;
        HttpUtils.post(this, "会员商品列表", uriString, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String resultStr = response.body();
                LogUtils.info("会员商品列表返回结果：" + resultStr);

                ResultInfo result = HttpUtils.parseResult(MallVipActivity.this, resultStr, false);
                // A rejected result on load-more undoes the increment so the same page is asked
                // for again.
                if (!result.isOK()) {
                    if (isLoadMore) {
                        pageNum--;
                    }
                    return;
                }

                JSONObject resultJson = JsonUtils.parseJsonObject(result.getData());
                if (null == resultJson) {
                    return;
                }
                List<MallGoods> loadGoodsList = JsonUtils.fromJsonArray(resultJson.optString("list"), MallGoods[].class);
                // A first page or refresh builds a new adapter over the loaded list; an empty
                // first page hides the list.
                if (!isLoadMore) {
                    if (!ValidateUtils.isListEmpty(loadGoodsList)) {
                        goodsList = loadGoodsList;
                        goodsAdapter = new MallGoodsAdapter(MallVipActivity.this, goodsList);
                        recyclerView.setAdapter(goodsAdapter);
                        recyclerView.setVisibility(View.VISIBLE);

                        goodsAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // The offset here is two, so position 2 opens goodsList[0]; the
                                // header view added in initView sits before the goods rows.
                                AgentSession.checkNoviceAndOpenGoods(MallVipActivity.this, getLoadingDialog(), goodsList.get(position - 2).getId(), false, false, false);
                            }
                        });
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    if (!ValidateUtils.isListEmpty(loadGoodsList)) {
                        goodsList.addAll(loadGoodsList);
                        goodsAdapter.notifyDataSetChanged();
                    } else {
                        // An empty later page stops further load-more until a reset.
                        recyclerView.setNoMore(true);
                    }
                }
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // Only plain loads show the full-screen loading layout.
                if (!isLoadMore && !isRefresh) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A network error rolls back a load-more the same way as a rejected result.
                if (isLoadMore) {
                    pageNum--;
                }
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so this activity skips the default
        // key handling, including back, and reports each key as not handled.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 301 :
                // RESULT_OK reapplies the level already held locally and reloads, with no server
                // request.
                if (resultCode == RESULT_OK) {
                    LogUtils.info("从详情页面返回RESULT_OK");
                    //更新显示、查询数据
                    updateLayoutManager();
                    initListener();
                } else if (resultCode == 103) {
                    LogUtils.info("从详情页面返回RESULT_CANCEL");
                    loadAgentLevel();
                }
                break;

            default:
        }
    }

    private void loadAgentLevel() {
        // No query parameters are sent.
        HttpUtils.get(this, "用户代理商等级", ApiUrls.h5LvInfoUrl, null, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String resultStr = response.body();
                LogUtils.debug("用户代理商等级返回结果：" + resultStr);

                ResultInfo result = HttpUtils.parseResult(MallVipActivity.this, resultStr, false);
                if (result.isOK()) {
                    ActualAgentLevel agentLevel = JsonUtils.fromJson2(result.getData(), ActualAgentLevel.class);
                    if (null != agentLevel) {
                        UserAgent localUserAgent = AgentSession.getAgent(MallVipActivity.this);
                        AgentMall localAgentMall = localUserAgent.getShop();
                        // Nothing is saved or reloaded when there is no stored shop or the level
                        // is unchanged.
                        if (null != localAgentMall && localAgentMall.getProxyLevel() != agentLevel.getShop()) {
                            //同步最新的会员等级
                            localAgentMall.setProxyLevel(agentLevel.getShop());
                            // Writes the updated agent back under the user_agent_json key before
                            // the layout and data are refreshed.
                            SpUtils.put(MallVipActivity.this, "user_agent_json", JsonUtils.toJson2(localUserAgent));

                            //更新显示、查询数据
                            updateLayoutManager();
                            initListener();
                        }
                    }
                }
            }
        });
    }
}
