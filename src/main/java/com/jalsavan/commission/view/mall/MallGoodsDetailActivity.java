/*
 * Shows one mall goods item fetched by the id passed in the intent, and lets the user pick an
 * attribute (SKU), add it to the cart, buy it, share it or start a bargain. initOther reads the
 * intent extras and the user level, and loadGoodsDetail (called from initListener and on
 * pull-to-refresh) binds the parsed detail and then chains the HTML description into the WebView.
 * The chosen SKU is kept only as the isDefault mark inside attrList, which the attribute screen
 * (request 301) returns and both selectDefaultAttr and getDefaultAttr read the same way. Buying
 * passes through checkTradeAndSettle, a config lookup on whether trading is open, and then
 * goToSettle, which builds a single-store cart for the settle screen (request 302).
 */
package com.jalsavan.commission.view.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.GifRefreshLayout;
import com.jalsavan.commission.cusview.ObservableScrollView;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.AgentMall;
import com.jalsavan.commission.entity.MallCart;
import com.jalsavan.commission.entity.MallCartGoods;
import com.jalsavan.commission.entity.MallGoodsAttr;
import com.jalsavan.commission.entity.MallGoodsComment;
import com.jalsavan.commission.entity.MallGoodsDetail;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.glide.CircleCrop;
import com.jalsavan.commission.view.adapter.GoodsDetailPicPagerAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品详情页面
 */
public class MallGoodsDetailActivity extends BaseAppCompatActivity implements View.OnClickListener{

	/**
	 * Sent as the id parameter of both detail requests; a 303 result replaces it so this page can
	 * reload a different goods item.
	 */
	private String goodsId="";	//商品ID
	/**
	 * Quantity compared with stock in canBuy and sent to the cart and settle screen; only a 301
	 * result from the attribute screen changes it, falling back to 1 when the extra is absent.
	 */
	private int goodsNum=1;	//商品数量，默认1
	/**
	 * Stock of the currently selected SKU, set in selectDefaultAttr; stays 0 until attributes have
	 * been bound.
	 */
	private int stock=0;	//商品库存
	private boolean isNovice;	//是否是新手
	/**
	 * Level 3 and 4 show the commission texts, and level 3 together with goods type 5 shows the
	 * member price instead of the sale price.
	 */
	private int userLevel;	//用户等级
	private boolean isFromCart;	//是否是从购物车进入
	private boolean isFromBargainDetail;	//是否是从砍价详情进入
	/**
	 * When true, bindGoodsData opens the attribute chooser once after the detail loads; a 303
	 * result can set it again.
	 */
	private boolean isShowAttr;	//是否默认显示选择属性窗口
	/**
	 * Only selectDefaultAttr sets this, to true; buy, add-to-cart and settle all refuse while it
	 * is false, so goods with an empty attribute list can never be bought here.
	 */
	private boolean attrSelected=false;	//属性是否已选择

	private GifRefreshLayout refreshLayout;
	private ImageView statusBarImage;
	private RelativeLayout topLayout;
	private LinearLayout backLayout;
	private TextView titleText;
	private LinearLayout shareLayout;
	private TextView nameText;
	private TextView descText;
	private ObservableScrollView scrollView;
	private LinearLayout saleIntroLayout;
	private TextView saleText;
	private TextView priceText;
	private LinearLayout goodsParamLayout;
	private TextView freePostText;
	private LinearLayout goodsCommentLayout;
	private ImageView commentHeadImage;
	private TextView commentNameText;
	private TextView commentContentText;
	private TextView commentAllText;
	private TextView commentNumText;
	private WebView descWebView;
	private LinearLayout bottomControlLayout;
	private LinearLayout cartLayout;
	private ImageView topLineImage;
	private TextView cartNumText;
	private LinearLayout buyLayout;
	private TextView buyText;
	private LinearLayout bottomBargainLayout;
	private LinearLayout buyBargainLayout;
	private LinearLayout toBargainLayout;
	private TextView rewardBuyText;
	private TextView rewardShareText;
	private TextView bargainTipText;
	private TextView hasBargainText;
	private TextView maxBargainText;
	private LinearLayout arrowBackLayout;
	private ImageView arrowBackImage;

	private ViewPager picViewPager;
	private TextView pageText;

	private TextView storeAddrText;
	private TextView chooseAttrText;
	private TextView chooseTipText;

	/**
	 * Null until the first detail response parses; share, bargain, canBuy and openAttrChooser all
	 * check it before using it.
	 */
	private MallGoodsDetail goodsDetail;
	/**
	 * Replaced by the list the attribute screen returns, whose isDefault flags mark the user's
	 * choice.
	 */
	private List<MallGoodsAttr> attrList;
	/**
	 * Read by the page indicator; the pager only gets an adapter when this list is non-empty, so
	 * page callbacks see a filled list.
	 */
	private List<String> resourceList;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_mall_goods_detail;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		
		// Both status bar colours are transparent so the header and status bar strip can fade in
		// over the picture as the page scrolls.
		setStatusBarColor(ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.transparent), true);
        
		titleText=(TextView) findViewById(R.id.txt_title);
		backLayout=(LinearLayout) findViewById(R.id.lLayout_back);
		topLayout=(RelativeLayout) findViewById(R.id.rLayout_top);
		scrollView=(ObservableScrollView) findViewById(R.id.scrollView);
		pageText=(TextView) findViewById(R.id.txt_page);
		buyLayout=(LinearLayout) findViewById(R.id.lLayout_buy);
		nameText=(TextView) findViewById(R.id.txt_name);
		descText=(TextView) findViewById(R.id.txt_desc);
		saleText=(TextView) findViewById(R.id.txt_sale);
		priceText=(TextView) findViewById(R.id.txt_price);
		freePostText=(TextView) findViewById(R.id.txt_free_post);
		chooseAttrText=(TextView) findViewById(R.id.txt_choose_attr);
		chooseTipText=(TextView) findViewById(R.id.txt_choose_tip);
		topLineImage=(ImageView) findViewById(R.id.img_top_line);
		arrowBackLayout=(LinearLayout) findViewById(R.id.lLayout_arrow_back);
		arrowBackImage=(ImageView) findViewById(R.id.img_arrow_back);
		picViewPager=(ViewPager) findViewById(R.id.viewpager_pic);
		cartLayout=(LinearLayout) findViewById(R.id.lLayout_cart);
		shareLayout=(LinearLayout) findViewById(R.id.lLayout_share);
		cartNumText=(TextView) findViewById(R.id.txt_cart_num);
		refreshLayout=(GifRefreshLayout) findViewById(R.id.gRefresh);
		storeAddrText=(TextView) findViewById(R.id.txt_store_addr);
		commentHeadImage=(ImageView) findViewById(R.id.img_comment_head);
		statusBarImage=(ImageView) findViewById(R.id.img_statusbar);
		commentNameText=(TextView) findViewById(R.id.txt_commnet_name);
		commentContentText=(TextView) findViewById(R.id.txt_commnet_content);
		commentAllText=(TextView) findViewById(R.id.txt_comment_all);
		commentNumText=(TextView) findViewById(R.id.txt_comment_num);
		rewardBuyText=(TextView) findViewById(R.id.txt_reward_buy);
		rewardShareText=(TextView) findViewById(R.id.txt_reward_share);
		buyBargainLayout=(LinearLayout) findViewById(R.id.lLayout_buy_bargain);
		toBargainLayout=(LinearLayout) findViewById(R.id.lLayout_to_bargain);
		bargainTipText=(TextView) findViewById(R.id.txt_bargain_tip);
		saleIntroLayout=(LinearLayout) findViewById(R.id.lLayout_sale_intro);
		//默认隐藏
		saleIntroLayout.setVisibility(View.GONE);
		goodsParamLayout=(LinearLayout) findViewById(R.id.lLayout_goods_param);
		goodsParamLayout.setVisibility(View.GONE);
		goodsCommentLayout=(LinearLayout) findViewById(R.id.lLayout_goods_comment);
		goodsCommentLayout.setVisibility(View.GONE);
		buyText=(TextView) findViewById(R.id.txt_buy);
		buyText.setVisibility(View.GONE);
		bottomControlLayout=(LinearLayout) findViewById(R.id.lLayout_bottom_control);
		bottomControlLayout.setVisibility(View.GONE);
		bottomBargainLayout=(LinearLayout) findViewById(R.id.lLayout_bottom_control_bargain);
		bottomBargainLayout.setVisibility(View.GONE);
		hasBargainText=(TextView) findViewById(R.id.txt_has_bargain);
		hasBargainText.setVisibility(View.GONE);
		maxBargainText=(TextView) findViewById(R.id.txt_max_bargain);
		maxBargainText.setVisibility(View.GONE);
		descWebView=(WebView) findViewById(R.id.webView);
		//单列布局
		descWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		//支持JavaScript
		descWebView.getSettings().setJavaScriptEnabled(true);
		// The settings below serve the HTML description that loadGoodsDesc loads into this
		// WebView.
		WebSettings webSettings = descWebView.getSettings();
	    //让webview支持DomStorage
	    webSettings.setDomStorageEnabled(true);
	    //允许http和https混合内容
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
	    	descWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
	    }
		
	}

	@Override
	protected void initData() {
		backLayout.setOnClickListener(this);
		cartLayout.setOnClickListener(this);
		goodsParamLayout.setOnClickListener(this);
		buyLayout.setOnClickListener(this);
		commentAllText.setOnClickListener(this);
		buyText.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		buyBargainLayout.setOnClickListener(this);
		toBargainLayout.setOnClickListener(this);
		
		refreshLayout.setRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh(RefreshLayout layout) {
				// The refresh indicator stops after a fixed 1500 ms whether or not the reload
				// below has finished.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						refreshLayout.finishRefreshing();
					}
				}, 1500);
				// A pull to refresh reloads the whole detail. isShowAttr is cleared once the
				// chooser has opened, so the reload does not open it again.
				initListener();
			}
		});
		
		// The header height is only known after layout, so the scroll behaviour is set up on the
		// first global layout and the listener then removes itself so it is installed only once.
		topLayout.getViewTreeObserver()  
        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
            @Override  
            public void onGlobalLayout() {    
                final int topLine=topLayout.getHeight();  
                // Before Jelly Bean the removal method had the older name
                // removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                	topLayout.getViewTreeObserver()
					.removeGlobalOnLayoutListener(this);
                }else{
                	topLayout.getViewTreeObserver()
        			.removeOnGlobalLayoutListener(this);
                }
                
                // The header fades over three header heights; for example a 150 px header gives a
                // fade distance of 450 px.
                final int finalTopLine=3*topLine;
                
                // The round background of the back arrow is a GradientDrawable whose colour is
                // changed directly as the page scrolls.
                final GradientDrawable gradientDrawable=(GradientDrawable) arrowBackLayout.getBackground();
                
        		scrollView.setOnScrollListener(new ObservableScrollView.OnScrollListener() {
        			
        			@Override
        			public void onScroll(ObservableScrollView view, int l, int t, int oldl, int oldt) {

        				//当屏幕滚动时
        				if(t<=0){
        					// At or above the top the header, title, status strip and line are
        					// fully transparent, and the white arrow sits on a grey circle with
        					// alpha 120.
        					titleText.setTextColor(Color.argb(0, 50, 50, 50));
        					topLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
        					statusBarImage.setBackgroundColor(Color.argb(0, 255, 255, 255));
        					topLineImage.setBackgroundColor(Color.argb(0, 210, 210, 210));
        					gradientDrawable.setColor(Color.argb(120, 70, 70, 70));
        					arrowBackImage.setBackgroundResource(R.drawable.arraw_back_white);
        				}else if(t<=finalTopLine){
        					// Fraction of the fade distance scrolled; with a 450 px distance and
        					// t=225, per is 0.5, so the header alpha is 127 and the circle alpha
        					// is (1-0.5)*120=60.
        					float per=1F*t/finalTopLine;
        					
        					titleText.setTextColor(Color.argb((int)(per*255), 50, 50, 50));
        					topLayout.setBackgroundColor(Color.argb((int)(per*255), 255, 255, 255));
        					statusBarImage.setBackgroundColor(Color.argb((int)(per*255), 255, 255, 255));
        					topLineImage.setBackgroundColor(Color.argb((int)(per*255), 210, 210, 210));
        					gradientDrawable.setColor(Color.argb((int)((1F-per)*120), 70, 70, 70));
        					// The arrow switches from white to dark halfway through the fade; at
        					// t=225 of 450 it is still white, at 226 it turns dark.
        					if(t<=finalTopLine/2){
        						arrowBackImage.setBackgroundResource(R.drawable.arraw_back_white);
        					}else{
        						arrowBackImage.setBackgroundResource(R.drawable.arraw_back);
        					}
        				}else{
        					// Past the fade distance the header is fully opaque and the arrow
        					// circle fully transparent.
        					titleText.setTextColor(Color.argb(255, 50, 50, 50));
        					topLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
        					statusBarImage.setBackgroundColor(Color.argb(255, 255, 255, 255));
        					topLineImage.setBackgroundColor(Color.argb(255, 210, 210, 210));
        					gradientDrawable.setColor(Color.argb(0, 70, 70, 70));
        					arrowBackImage.setBackgroundResource(R.drawable.arraw_back);
        				}
        			}
        		});
            }    
        }); 
		
		picViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Position is zero-based, so the first page shows as 1/n, matching the text
				// bindGoodsData sets.
				pageText.setText((position+1)+"/"+resourceList.size());
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
	}

	@Override
	protected void initOther() {
		goodsId=getIntent().getStringExtra("mallGoodsId");
		isNovice=getIntent().getBooleanExtra("isNovice", false);
		isFromCart=getIntent().getBooleanExtra("isFromCart",false);
		isFromBargainDetail=getIntent().getBooleanExtra("isFromBargainDetail",false);
		isShowAttr=getIntent().getBooleanExtra("isShowAttr", false);
		
		// Stored once here and used in bindGoodsData and selectDefaultAttr to choose the
		// commission text and price.
		userLevel=AgentSession.getProxyLevel2(this);
	}

	@Override
	protected void initListener() {
		// Loading the detail is the only setup this step does; pull-to-refresh calls this method
		// again to reload.
		loadGoodsDetail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lLayout_back://返回
			finish();
			break;
		// The top buy text checks the novice rule and stock first, then makes the same
		// trade-status check as the bottom buy button before settlement.
		case R.id.txt_buy://购买
			if(canBuy() && attrSelected){
				checkTradeAndSettle();
			}
			break;
		case R.id.lLayout_share://分享
			// Sharing needs the loaded detail for the goods id and for the share screen.
			if(goodsDetail==null) return;
			
			// Share proceeds only when requireWeixinBind returns true.
			if(AgentSession.requireWeixinBind(this)){
				share();
			}
			break;
		case R.id.lLayout_cart://购物车
			
			// Opening the cart from a page reached from the cart would stack a second cart screen,
			// so this page just closes.
			if(isFromCart){//如果是从购物车进入该商品详情页，则直接返回
				finish();
			}else{
				Intent cartIntent=new Intent(this, MallCartActivity.class);
				cartIntent.putExtra("canClickBack", true);
				startActivity(cartIntent);
			}
			
			
			break;
		case R.id.lLayout_buy://下方购买
			// This path does no stock check before the network call; goToSettle runs canBuy and
			// the attribute check after the trade status answers.
			checkTradeAndSettle();
			break;
		case R.id.lLayout_buy_bargain://下方购买(砍价)
			// Buying a bargain goods item goes through the attribute chooser; its result code then
			// decides settle or cart in onActivityResult.
			openAttrChooser();
			break;
		case R.id.lLayout_to_bargain://我要砍价
			
			// Bargain decisions read the bargain id and amounts from the loaded detail.
			if(goodsDetail==null) return;
			
			if(AgentSession.requireWeixinBind(this)){
				//还没有砍价记录
				if(ValidateUtils.isBlank(goodsDetail.getBargainId()) || goodsDetail.getAlreadyBargainMoney()<=0){
					//从砍价详情进入则返回结果，否则打开砍价详情
					if(isFromBargainDetail){
						// Type 0 hands the new bargain id back to the bargain detail page that
						// opened this one; type 1 opens the bargain detail screen itself.
						bargain(0,goodsId);
					}else{
						bargain(1,goodsId);
					}
				}else if(goodsDetail.getAlreadyBargainMoney()>=goodsDetail.getBargainMoney()){
					// When the amount already cut has reached the maximum cut, only buying is
					// offered, and the dialog cannot be dismissed without its button.
					new AlertDialogBuilder(this).setMessage("恭喜您已获得最大优惠额度，直接购买吧",true).setPositiveButton("立即购买", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							openAttrChooser();
						}
					}).setCancelable(false).show();
				}else{
					//从砍价详情进来的，直接返回
					if(isFromBargainDetail){
						// An existing partial bargain is handed back to the bargain detail page
						// that opened this one, instead of opening another.
						Intent intent=new Intent();
						intent.putExtra("bargainId", goodsDetail.getBargainId());
						setResult(RESULT_OK, intent);
						finish();
					}else{//否则开砍价详情
						AgentSession.openBargainDetail(this, goodsDetail.getBargainId(), true);
					}
				}
			}
			break;
		case R.id.lLayout_goods_param://商品选择属性
			openAttrChooser();
			break;
		case R.id.txt_comment_all://查看所有评论
			Intent intent=new Intent(this,MallGoodsCommentListActivity.class);
			intent.putExtra("mallGoodsId", goodsId);
			startActivity(intent);
			break;
		}
	}


	//砍价接口
	private void bargain(final int bargainType,final String bargainGoodsId){
		// Asks the server to make the first cut for this goods; nothing happens on success unless
		// the reply holds a non-blank bargainId and a bargainMoney above 0.
		Map<String, String> params=new HashMap<String, String>();
		params.put("goodsId", bargainGoodsId);
		
		HttpUtils.post(this, "商品砍价", ApiUrls.mallH5BargainSelfCutUrl, params, new StringCallback() {
			
			@Override
			public void onStart(Request<String, ? extends Request> request) {
				showLoadingDialog();
			}
			
			@Override
			public void onSuccess(Response<String> response) {
				dismissLoadingDialog();
				String jsonStr=response.body();
				LogUtils.info("商品砍价返回结果："+jsonStr);
				
				ResultInfo info=HttpUtils.parseResult(MallGoodsDetailActivity.this, jsonStr, false);
				if(info.isOK()){
					JSONObject jsonObject=JsonUtils.parseJsonObject(info.getData());
					if(jsonObject!=null){
						String bargainId=jsonObject.optString("bargainId", "");
						double bargainMoney=jsonObject.optDouble("bargainMoney", 0);
						
						if(!ValidateUtils.isBlank(bargainId) && bargainMoney>0){
							// Type 0 returns the id to the caller and closes; any other type
							// reloads the detail so the bargain texts show the new cut, then opens
							// the bargain detail screen.
							if(bargainType==0){
								//返回砍价ID
								Intent intent=new Intent();
								intent.putExtra("bargainId", bargainId);
								setResult(RESULT_OK, intent);
								finish();
							}else{
								//刷新商品详情，并开启砍价详情
								loadGoodsDetail();
								AgentSession.openBargainDetail(MallGoodsDetailActivity.this, bargainId, true);
							}
						}
					}
				}else{
					HttpUtils.showError(MallGoodsDetailActivity.this, info.getErrorMsg(), "砍价失败");
				}
			}
			
			@Override
			public void onError(Response<String> response) {
				dismissLoadingDialog();
			}
		});
	}

	@Override
	protected void onResume() {
		// The cart count is fetched on every resume so it is current after returning from the
		// cart, settle or other screens, without the bump animation.
		super.onResume();
		
		//刷新购物车数量
		refreshCartCount(false);
	}
	
	//能否购买。如果是新手产品，只允许新手购买
	private boolean canBuy(){
		// Returns false with no message when the detail is not loaded; the novice rule is checked
		// before stock. For example goodsNum 3 against stock 2 shows the out-of-stock toast; type
		// 6 stock is fixed at 1, so any quantity above 1 fails.
		boolean canBuy=false;
		
		if(goodsDetail!=null){
			if(goodsDetail.getGoodsType()==4 && !isNovice){
				ToastUtils.show(this, "您不是新手，无法购买此商品");
			}else if(goodsNum>(int)stock){
				ToastUtils.show(this, "库存不足");
			}else{
				canBuy=true;
			}
		}
		return canBuy;
	}
	
	//分享
	private void share(){
		// Fetches a configured share-address prefix and appends the shop's phone, agent id, this
		// goods id and inviter as query text before opening the share screen.
		Map<String, String> params=new HashMap<String, String>();
		params.put("key", "polystone.share.url");
		
		HttpUtils.get(this, "二维码分享地址", ApiUrls.h5ConfigUrl, params, new StringCallback() {
			
			@Override
			public void onStart(Request<String, ? extends Request> request) {
				showLoadingDialog();
			}
			
			@Override
			public void onSuccess(Response<String> response) {
				dismissLoadingDialog();
				String jsonStr=response.body();
				LogUtils.info("二维码分享地址返回结果："+jsonStr);
				
				ResultInfo info=HttpUtils.parseResult(MallGoodsDetailActivity.this, jsonStr, false);
				if(info.isOK()){
					String shareUrl=info.getData();
					if(!ValidateUtils.isBlank(shareUrl)){
						AgentMall shop=AgentSession.getShop((Context) MallGoodsDetailActivity.this);
						
						// A null shop means the user is not a member, so sharing stops with a
						// toast.
						if(shop==null){
							ToastUtils.show(MallGoodsDetailActivity.this, "您还不是会员，无法分享");
						}else{
							String qrCodeUrl=shareUrl+shop.getPhone()+"&model=2&agentId="+shop.getId()+"&goodsId="+goodsDetail.getId()+"&inviter="+shop.getPhone();
							
							Intent intent=new Intent(MallGoodsDetailActivity.this, MallGoodsShareActivity.class);
							intent.putExtra("qrCodeUrl", qrCodeUrl);
							intent.putExtra("mallGoodsDetail", goodsDetail);
							startActivity(intent);
						}
					}
				}
			}
			
			@Override
			public void onError(Response<String> response) {
				dismissLoadingDialog();
			}
		});
	}
	
	//加载商品详情
	private void loadGoodsDetail(){
		// No loading dialog is shown and a failed or unparsable reply leaves the page as it was.
		Map<String, String> params=new HashMap<String, String>();
		params.put("id", goodsId);
		
		HttpUtils.get(this, "商品详情", ApiUrls.mallH5HomeGoodDetailUrl, params, new StringCallback() {

			@Override
			public void onSuccess(Response<String> response) {
				String jsonStr=response.body();
				LogUtils.debug("商品详情返回结果："+jsonStr);

				ResultInfo info=HttpUtils.parseResult(MallGoodsDetailActivity.this, jsonStr, false);
				if(info.isOK()){
					goodsDetail=JsonUtils.fromJson2(info.getData(), MallGoodsDetail.class);
					if(goodsDetail!=null){
						// The description is requested only after the detail parses, so the
						// WebView never fills without the rest of the page.
						bindGoodsData();
						loadGoodsDesc();
					}
				}
			}
		});
	}
	
	//加载商品描述
	private void loadGoodsDesc(){
		Map<String, String> params=new HashMap<String, String>();
		params.put("id", goodsId);
		
		HttpUtils.get(this, "商品详细说明", ApiUrls.mallH5HomeGoodDetailDescUrl, params, new StringCallback() {

			@Override
			public void onSuccess(Response<String> response) {
				String jsonStr=response.body();
				LogUtils.debug("商品详细说明返回结果："+jsonStr);

				ResultInfo info=HttpUtils.parseResult(MallGoodsDetailActivity.this, jsonStr, false);
				if(info.isOK()){
					JSONObject jsonObject=JsonUtils.parseJsonObject(info.getData());
					if(jsonObject!=null){
						String detailDesc=jsonObject.optString("detailDesc", "");
						// A blank description leaves the WebView as it was.
						if(!ValidateUtils.isBlank(detailDesc)){
							AgentSession.loadHtmlContent(descWebView, detailDesc);
						}
					}
				}
			}
		});
		
	}
	
	private void bindGoodsData(){
		
		int goodsType=goodsDetail.getGoodsType();
		// Goods type picks the controls: type 6 shows only the top buy text without an attribute
		// row, type 4 shows the attribute row and top buy text, type 7 shows the bargain bar, and
		// all other types show the normal bottom bar.
		if(goodsType==6){
			goodsParamLayout.setVisibility(View.GONE);
			bottomControlLayout.setVisibility(View.GONE);
			bottomBargainLayout.setVisibility(View.GONE);
			buyText.setVisibility(View.VISIBLE);
		}else if(goodsType==4){//新手商品
			goodsParamLayout.setVisibility(View.VISIBLE);
			bottomControlLayout.setVisibility(View.GONE);
			bottomBargainLayout.setVisibility(View.GONE);
			buyText.setVisibility(View.VISIBLE);
		}else if(goodsType==7){//砍价商品
			goodsParamLayout.setVisibility(View.VISIBLE);
			bottomControlLayout.setVisibility(View.GONE);
			bottomBargainLayout.setVisibility(View.VISIBLE);
			buyText.setVisibility(View.GONE);
		}else{
			goodsParamLayout.setVisibility(View.VISIBLE);
			bottomControlLayout.setVisibility(View.VISIBLE);
			bottomBargainLayout.setVisibility(View.GONE);
			buyText.setVisibility(View.GONE);
		}
		
		//砍价商品
		if(goodsType==7){
			// For bargain goods the maximum cut is always shown; the amount already cut is shown
			// only when a bargain id exists and that amount is above 0, matching the test onClick
			// uses.
			maxBargainText.setText("可砍: "+NumberUtils.format(goodsDetail.getBargainMoney(),2)+"元");
			maxBargainText.setVisibility(View.VISIBLE);
			if(ValidateUtils.isBlank(goodsDetail.getBargainId()) || goodsDetail.getAlreadyBargainMoney()<=0){
				bargainTipText.setText("我要砍价");
				hasBargainText.setVisibility(View.GONE);
			}else{
				bargainTipText.setText("继续砍价");
				hasBargainText.setText("已砍"+NumberUtils.format(goodsDetail.getAlreadyBargainMoney(),2)+"元");
				hasBargainText.setVisibility(View.VISIBLE);
			}
		}
		
		// Type 6 hides the sales count, postage and store address; every other type fills them.
		if(goodsType==6){
			saleIntroLayout.setVisibility(View.GONE);
		}else{
			saleIntroLayout.setVisibility(View.VISIBLE);
			
			saleText.setText("已售"+goodsDetail.getSalesVolume()+"件");

			// isBaoYou 1 means free postage on everything; otherwise the text names the order
			// total, formatted with no decimals, needed for free postage.
			if(goodsDetail.getIsBaoYou()==1){
				freePostText.setText("全场包邮");
			}else{
				freePostText.setText("满"+NumberUtils.format(goodsDetail.getBaoYou(),0)+"元包邮");
			}

			//商店地址
			storeAddrText.setText(goodsDetail.getAddress());
			
		}
		
		nameText.setText(goodsDetail.getGoodsName());
		descText.setText(goodsDetail.getGoodsDesc());

		// Only levels 3 and 4 see the save and earn amounts, each from its own commission field
		// with two decimals.
		if(userLevel==3 || userLevel==4){
			rewardBuyText.setVisibility(View.VISIBLE);
			rewardShareText.setVisibility(View.VISIBLE);
			if (userLevel==3) {
				rewardBuyText.setText("省"+NumberUtils.format(goodsDetail.getPartnerCommission(),2)+"元");
				rewardShareText.setText("赚"+NumberUtils.format(goodsDetail.getPartnerCommission(),2)+"元");
			}else{
				rewardBuyText.setText("省"+NumberUtils.format(goodsDetail.getInternCommission(), 2)+"元");
				rewardShareText.setText("赚"+NumberUtils.format(goodsDetail.getInternCommission(), 2)+"元");
			}
			
		}else{
			rewardBuyText.setVisibility(View.GONE);
			rewardShareText.setVisibility(View.GONE);
		}
		

		//商品主图
		resourceList=goodsDetail.getResource();
		// With no pictures the pager keeps no adapter and the page text keeps whatever it showed
		// before.
		if(!ValidateUtils.isListEmpty(resourceList)){
			picViewPager.setAdapter(new GoodsDetailPicPagerAdapter(this, resourceList));
			pageText.setText("1/"+resourceList.size());
		}

		//商品评论
		MallGoodsComment comment=goodsDetail.getEvaluation();
		// The comment block appears only when the total count is above 0; a blank content shows a
		// placeholder text.
		if(comment!=null && comment.getTotal()>0){
			goodsCommentLayout.setVisibility(View.VISIBLE);
			
			commentNumText.setText(String.valueOf(comment.getTotal()));
			commentNameText.setText(comment.getNickName());
			if(!ValidateUtils.isBlank(comment.getContent())){
				commentContentText.setText(comment.getContent());
			}else{
				commentContentText.setText("此用户未填写评价");
			}

			Glide.with(this)
			.load(comment.getPhoto())
			.transform(new CircleCrop(this))
			.into(commentHeadImage);
		}else{
			goodsCommentLayout.setVisibility(View.GONE);
		}

		//商品属性列表
		attrList=goodsDetail.getAttribute();
		// An empty attribute list skips selection, so attrSelected and the displayed price and
		// stock are not updated.
		if(!ValidateUtils.isListEmpty(attrList)){
			selectDefaultAttr(attrList);
			
			if(isShowAttr){
				isShowAttr=false;
				openAttrChooser();
			}
		}

	}

	//打开属性选择页面
	private void openAttrChooser(){
		// Needs both the detail and a non-empty attribute list; otherwise the chooser is not
		// opened and a toast is shown.
		if(goodsDetail==null || ValidateUtils.isListEmpty(attrList)){
			ToastUtils.show(this, "商品异常");
		}else{
			Intent intent=new Intent(MallGoodsDetailActivity.this, MallGoodsAttributeActivity.class);
			Bundle bundle=new Bundle();
			
			//相关参数传递
			bundle.putInt("intentType", 0);
			bundle.putString("goodsPic", goodsDetail.getGoodsPic());
			bundle.putInt("goodsNum", goodsNum);
			bundle.putInt("minNum", goodsDetail.getMinPurchased());
			bundle.putInt("maxNum", goodsDetail.getMaxPurchased());
			bundle.putInt("goodsType", goodsDetail.getGoodsType());
			bundle.putSerializable("goodsAttrList", (Serializable)attrList);
			
			intent.putExtras(bundle);
			
			// The chooser's reply comes back to onActivityResult under request code 301; the
			// bottom-up animation replaces the default enter transition.
			startActivityForResult(intent, 301);
			overridePendingTransition(R.anim.activity_in_from_bottom, 0);
		}
	}
	
	//选择默认属性
	private void selectDefaultAttr(List<MallGoodsAttr> attrList){
		
		// Picks the first attribute with isDefault 1, or index 0 when none is flagged; with three
		// attributes flagged 0,1,1 it picks index 1. Requires a non-empty list and a loaded
		// goodsDetail.
		int defaultPosition=0;
		for(int i=0;i<attrList.size();i++){
			if(attrList.get(i).getIsDefault()==1){
				defaultPosition=i;
				break;
			}
		}
		
		attrSelected=true;
		
		MallGoodsAttr attr=attrList.get(defaultPosition);
		chooseTipText.setText("已选择");
		chooseAttrText.setText("\""+attr.getGoodsAttrs()+"\"");
		
		int goodsType=goodsDetail.getGoodsType();
		// Types 2, 3 and 4 show the activity price; for example an activity price of 12.5 shows as
		// ¥12.50.
		if(goodsType==3 || goodsType==2 || goodsType==4){//取活动价
			priceText.setText("¥"+NumberUtils.format(attr.getActivePrice(), 2));
		}else{//等级3且类型5取会员价，否则取售价
			if(userLevel==3 && goodsDetail.getGoodsType()==5){
				priceText.setText("¥"+NumberUtils.format(attr.getMemberPrice(), 2));
			}else{
				priceText.setText("¥"+NumberUtils.format(attr.getSalePrice(), 2));
			}
		}
		
		// The stock read here is what canBuy compares the quantity against.
		if(goodsDetail.getGoodsType()==6){//类型6库存固定为1
			stock=1;
		}else{
			stock=attr.getStock();
		}
		
	}
	
	//获取默认属性
	private MallGoodsAttr getDefaultAttr(){
		// Same search as selectDefaultAttr, so the SKU added to the cart or settled is the one the
		// page displays; both searches must stay alike.
		int defaultPosition=0;
		for(int i=0;i<attrList.size();i++){
			if(attrList.get(i).getIsDefault()==1){
				defaultPosition=i;
				break;
			}
		}
		return attrList.get(defaultPosition);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		// 104 and 106 go to settlement, 105 adds to the cart, and RESULT_OK only updates quantity
		// and selection; data is read only for these codes.
		case 301:
			//105为加入购物车，104、106为去结算
			if(resultCode==RESULT_OK || resultCode==104 || resultCode==105 || resultCode==106){
							
				goodsNum=data.getIntExtra("goodsNum", 1);
				// The returned list replaces the stored one, and its isDefault flags now mark the
				// user's choice.
				attrList=(List<MallGoodsAttr>) data.getSerializableExtra("goodsAttrList");
				selectDefaultAttr(attrList);
				
				if(resultCode==104 || resultCode==106){
					checkTradeAndSettle();
				}else if(resultCode==105){
					MallGoodsAttr attr=getDefaultAttr();
					addToCart(attr.getSkuId());
				}
			}
			break;
		case 302:
			// The settle result is passed on to whoever opened this page, and this page closes;
			// other result codes keep it open.
			if(resultCode == RESULT_OK){
				LogUtils.debug("从结算页面返回RESULT_OK");
				setResult(RESULT_OK);
				finish();
			}else if(resultCode == 103){
				LogUtils.debug("从结算页面返回RESULT_CANCEL");
				setResult(103);
				finish();
			}
			break;
		case 303:
			//重新加载商品详情
			if(resultCode == RESULT_OK){
				// Loads a different goods item into this same page, optionally opening the chooser
				// once it has loaded.
				goodsId=data.getStringExtra("goodsId");
				isShowAttr=data.getBooleanExtra("isShowAttr", false);
				loadGoodsDetail();
			}
		default:
			break;
		}
	}
	
	//加入购物车
	private void addToCart(String skuId){
		// canBuy shows its own toast when it refuses; a missing selection returns silently.
		if(!canBuy() || !attrSelected) return;
		
		Map<String, String> params=new HashMap<String, String>();
		params.put("goodId", goodsId);
		params.put("num", String.valueOf(goodsNum));
		params.put("skuId", skuId);

		HttpUtils.post(this, "添加至购物车", ApiUrls.cartAddUrl, params, new StringCallback() {

			@Override
			public void onStart(Request<String, ? extends Request> request) {
				showLoadingDialog();
			}

			@Override
			public void onSuccess(Response<String> response) {
				dismissLoadingDialog();
				String jsonStr=response.body();
				LogUtils.debug("添加至购物车返回结果："+jsonStr);

				ResultInfo info=HttpUtils.parseResult(MallGoodsDetailActivity.this, jsonStr, false);
				if(info.isOK()){
					ToastUtils.show(MallGoodsDetailActivity.this, "成功加入购物车");
					// The count refresh with true plays the bump animation on the cart badge.
					refreshCartCount(true);
				}else{
					HttpUtils.showError(MallGoodsDetailActivity.this, info.getErrorMsg(), "添加失败");
				}
			}

			@Override
			public void onError(Response<String> response) {
				dismissLoadingDialog();
			}
		});
	}
	
	//刷新购物车数量
	private void refreshCartCount(final boolean inCard){
		// The reply data must be a plain integer; a non-numeric reply is caught and leaves the
		// badge unchanged.
		HttpUtils.get(this, "购物车数量", ApiUrls.cartNumberUrl, null, new StringCallback() {
			
			@Override
			public void onSuccess(Response<String> response) {
				String jsonStr=response.body();
				LogUtils.debug("购物车数量返回结果："+jsonStr);
				
				ResultInfo info=HttpUtils.parseResult(MallGoodsDetailActivity.this, jsonStr, false);
				if(info.isOK()){
					try{
						int num=Integer.parseInt(info.getData());
						if(num>0){
							//大于99个就显示99
							if(num > 99){
								num=99;
							}
							
							cartNumText.setVisibility(View.VISIBLE);
							cartNumText.setText(String.valueOf(num));
							
							if(inCard){//加入购物车动画
								// The badge grows to 1.3 times over 500 ms, then the two delayed
								// animators shrink it back to 1.0 over 100 ms, 600 ms in all.
								android.animation.ObjectAnimator scaleO1=android.animation.ObjectAnimator.ofFloat(cartNumText, "scaleX", new float[]{1.0f,1.3F}).setDuration(500);
								android.animation.ObjectAnimator scaleO2=android.animation.ObjectAnimator.ofFloat(cartNumText, "scaleY", new float[]{1.0f,1.3F}).setDuration(500);
								android.animation.ObjectAnimator scaleO4=android.animation.ObjectAnimator.ofFloat(cartNumText, "scaleX", new float[]{1.3f,1.0F}).setDuration(100);
								scaleO4.setStartDelay(500);
								android.animation.ObjectAnimator scaleO5=android.animation.ObjectAnimator.ofFloat(cartNumText, "scaleY", new float[]{1.3f,1.0F}).setDuration(100);
								scaleO5.setStartDelay(500);
								android.animation.AnimatorSet animSet=new android.animation.AnimatorSet();
								animSet.playTogether(scaleO1,scaleO2,scaleO4,scaleO5);
								animSet.start();
							}
						}else{
							cartNumText.setVisibility(View.GONE);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	//检查交易是否关闭，确定后调用购物流程
	private void checkTradeAndSettle(){
		
		// Settlement goes ahead only when the config value is exactly the string 0; any other
		// value, a failed parse or a network error shows the same cannot-trade toast.
		Map<String, String> params=new HashMap<String, String>();
		params.put("key", "com.polystone.shop.trade");
		
		HttpUtils.get(this, "商城交易是否关闭", ApiUrls.h5ConfigUrl, params, new StringCallback() {
			
			@Override
			public void onStart(Request<String, ? extends Request> request) {
				showLoadingDialog();
			}
			
			@Override
			public void onSuccess(Response<String> response) {
				dismissLoadingDialog();
				String jsonStr=response.body();
				LogUtils.info("商城交易是否关闭返回结果："+jsonStr);
				
				ResultInfo info=HttpUtils.parseResult(MallGoodsDetailActivity.this, jsonStr, false);
				if(info.isOK()){
					String status=info.getData();
					if("0".equals(status)){//0为正常
						goToSettle();
					}else{
						ToastUtils.showLong(MallGoodsDetailActivity.this, "此商品不能交易");
					}
				}else{
					ToastUtils.showLong(MallGoodsDetailActivity.this, "此商品不能交易");
				}
			}
			
			@Override
			public void onError(Response<String> response) {
				dismissLoadingDialog();
				ToastUtils.showLong(MallGoodsDetailActivity.this, "此商品不能交易");
			}
		});
	}
	
	//去结算
	private void goToSettle(){
		// Rechecks the quantity rule and selection, since the bottom buy button reaches here
		// without checking them first.
		if(!canBuy() || !attrSelected) return;
		
		MallGoodsAttr attr=getDefaultAttr();

		//封装一条商品
		MallCartGoods cartGoods=new MallCartGoods();
		cartGoods.setGoodsId(goodsId);
		cartGoods.setGoodsNum(goodsNum);
		cartGoods.setGoodsName(goodsDetail.getGoodsName());
		cartGoods.setGoodsPic(goodsDetail.getGoodsPic());
		cartGoods.setGoodsType(goodsDetail.getGoodsType());
		cartGoods.setGoodsDesc(goodsDetail.getGoodsDesc());
		cartGoods.setGoodsAttrs(attr.getGoodsAttrs());
		cartGoods.setSalePrice(attr.getSalePrice());
		cartGoods.setMemberPrice(attr.getMemberPrice());
		cartGoods.setActivePrice(attr.getActivePrice());
		
		cartGoods.setSkuId(attr.getSkuId());
		
		List<MallCartGoods> goodsList=new ArrayList<MallCartGoods>();
		goodsList.add(cartGoods);

		//封装一个店铺，店铺下包含商品
		MallCart cart=new MallCart();
		cart.setStoreName(goodsDetail.getStoreName());
		cart.setIsBaoYou(goodsDetail.getIsBaoYou());
		cart.setBaoYou(goodsDetail.getBaoYou());
		cart.setGoodsList(goodsList);
		
		//如果是砍价商品，加上砍价ID,砍价金额
		if(goodsDetail.getGoodsType()==7){
			// Bargain goods also carry the bargain id and the amount already cut into settlement.
			cart.setBargainId(goodsDetail.getBargainId());
			cart.setAlreadyBargainMoney(goodsDetail.getAlreadyBargainMoney());
		}
		
		List<MallCart> cartList=new ArrayList<MallCart>();
		cartList.add(cart);
		
		//跳转到结算页面
		Intent intent=new Intent(this, MallSettleActivity.class);
		intent.putExtra("mallCartList", (Serializable)cartList);
		intent.putExtra("goodsType", goodsDetail.getGoodsType());
		// Request code 302 makes the settle result pass back through onActivityResult, which
		// closes this page on success or cancel.
		startActivityForResult(intent, 302);
		
	}

}
