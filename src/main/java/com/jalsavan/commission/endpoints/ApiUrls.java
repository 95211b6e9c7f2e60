package com.jalsavan.commission.endpoints;

/**
 * Every URL repeats the host in full instead of being built from apiBase. Changing apiBase alone
 * moves no other endpoint; each string has to be edited.
 */
public interface ApiUrls {
    // Bank Unbind URL
    public static final String bankUnbindUrl = "https://api.commission.example/platform/personal/bank/unbind";
    // Bank Bind Ret URL
    public static final String bankBindRetUrl = "https://api.commission.example/platform/personal/bank/bind/ret";
    // Agent Withdraw Cash URL
    public static final String agentWithdrawCashUrl = "https://api.commission.example/platform/personal/agent/withdraw/cash";
    // Pay Method URL
    public static final String payMethodUrl = "https://api.commission.example/platform/public/pay/method";
    // Bank Check URL
    public static final String bankCheckUrl = "https://api.commission.example/platform/personal/bank/check";
    // Agent Team URL
    public static final String agentTeamUrl = "https://api.commission.example/platform/business/v2/agent/team";
    // Agent Team Member Trade URL
    public static final String agentTeamMemberTradeUrl = "https://api.commission.example/platform/business/agent/v2/team/member/trade";
    // Agent Invite Lv2 List URL
    public static final String agentInviteLv2ListUrl = "https://api.commission.example/platform/business/agent/invite/lv2/list";
    // Loan Team URL
    public static final String loanTeamUrl = "https://api.commission.example/platform/business/loan/team";
    // Loan Team Member Trade URL
    public static final String loanTeamMemberTradeUrl = "https://api.commission.example/platform/business/loan/team/member/trade";
    // Day Reward URL
    public static final String dayRewardUrl = "https://api.commission.example/platform/profit/day/reward";
    // All Reward URL
    public static final String allRewardUrl = "https://api.commission.example/platform/profit/all/reward";
    // Agent Trade Detail List URL
    public static final String agentTradeDetailListUrl = "https://api.commission.example/platform/profit/agent/trade/detail/list";
    // Agent Sub Trade Detail List URL
    public static final String agentSubTradeDetailListUrl = "https://api.commission.example/platform/profit/agent/sub/trade/detail/list";
    // Agent Sub Active Detail List URL
    public static final String agentSubActiveDetailListUrl = "https://api.commission.example/platform/profit/agent/sub/active/detail/list";
    // Loan Order List URL
    public static final String loanOrderListUrl = "https://api.commission.example/platform/business/loan/order/list";
    // Agent Train Detail List URL
    public static final String agentTrainDetailListUrl = "https://api.commission.example/platform/profit/agent/train/detail/list";
    // Loan Train Detail List URL
    public static final String loanTrainDetailListUrl = "https://api.commission.example/platform/profit/loan/train/detail/list";
    // Agent Manager Detail List URL
    public static final String agentManagerDetailListUrl = "https://api.commission.example/platform/profit/agent/manager/detail/list";
    // Loan Manager Detail List URL
    public static final String loanManagerDetailListUrl = "https://api.commission.example/platform/profit/loan/manager/detail/list";
    // Noncard Manager Detail List URL
    public static final String noncardManagerDetailListUrl = "https://api.commission.example/platform/profit/noncard/manager/detail/list";
    // Agent Activities Detail List URL
    public static final String agentActivitiesDetailListUrl = "https://api.commission.example/platform/profit/agent/activities/detail/list";
    // Noncard Trade Detail List URL
    public static final String noncardTradeDetailListUrl = "https://api.commission.example/platform/profit/noncard/trade/detail/list";
    // Noncard Trade Detail Get URL
    public static final String noncardTradeDetailGetUrl = "https://api.commission.example/platform/profit/noncard/trade/detail/get";
    // Noncard Merchant Trade List URL
    public static final String noncardMerchantTradeListUrl = "https://api.commission.example/platform/profit/noncard/merchant/trade/list";
    // Noncard Sub Trade Detail List URL
    public static final String noncardSubTradeDetailListUrl = "https://api.commission.example/platform/profit/noncard/sub/trade/detail/list";
    // Api Base URL
    public static final String apiBase = "https://api.commission.example";
    // H5 Login URL
    public static final String h5LoginUrl = "https://api.commission.example/platform/h5/login";
    // Logout URL
    public static final String logoutUrl = "https://api.commission.example/platform/logout";
    // H5 Config URL
    public static final String h5ConfigUrl = "https://api.commission.example/platform/public/h5/config";
    // New Edition URL
    public static final String newEditionUrl = "https://api.commission.example/platform/public/home/new/edition";
    // H5 Send Code URL
    public static final String h5SendCodeUrl = "https://api.commission.example/platform/public/h5/send/code";
    // Check Code URL
    public static final String checkCodeUrl = "https://api.commission.example/platform/public/check/code";
    // H5 Check Account URL
    public static final String h5CheckAccountUrl = "https://api.commission.example/platform/public/h5/check/account";
    // Reset Pwd URL
    public static final String resetPwdUrl = "https://api.commission.example/platform/public/resetpwd";
    // Trade Pwd Reset URL
    public static final String tradePwdResetUrl = "https://api.commission.example/platform/personal/trade/pwd/reset";
    // Trade Pwd Check URL
    public static final String tradePwdCheckUrl = "https://api.commission.example/platform/personal/trade/pwd/check";
    // Agent Active Detail List URL
    public static final String agentActiveDetailListUrl = "https://api.commission.example/platform/profit/agent/active/detail/list";
    // Agent Invite List URL
    public static final String agentInviteListUrl = "https://api.commission.example/platform/business/agent/invite/list";
    // Agent Withdraw Cash List URL
    public static final String agentWithdrawCashListUrl = "https://api.commission.example/platform/personal/agent/withdraw/cash/list";
    // Agent Withdraw Cash Apply URL
    public static final String agentWithdrawCashApplyUrl = "https://api.commission.example/platform/personal/agent/withdraw/cash/apply";
    // Area List URL
    public static final String areaListUrl = "https://api.commission.example/platform/public/area/list";
    // Area Hf List URL
    public static final String areaHfListUrl = "https://api.commission.example/platform/public/area/hf/list";
    // Loan Invite List URL
    public static final String loanInviteListUrl = "https://api.commission.example/platform/business/loan/invite/list";
    // Account Amount URL
    public static final String accountAmountUrl = "https://api.commission.example/platform/personal/account/amount";
    // Loan Order URL
    public static final String loanOrderUrl = "https://api.commission.example/platform/business/loan/order";
    // Withdraw Retry URL
    public static final String withdrawRetryUrl = "https://api.commission.example/platform/personal/withdraw/retry";
    // Home Advert Fetch URL
    public static final String homeAdvertFetchUrl = "https://api.commission.example/platform/public/home/advert/fetch";
    // H5 Check Agent Type URL
    public static final String h5CheckAgentTypeUrl = "https://api.commission.example/platform/public/h5/check/agent/type";
    // Bank Card List URL
    public static final String bankCardListUrl = "https://api.commission.example/platform/personal/bank/card/list";
    // Bank Support List URL
    public static final String bankSupportListUrl = "https://api.commission.example/platform/personal/bank/support/list";
    // Bank Bind URL
    public static final String bankBindUrl = "https://api.commission.example/platform/personal/bank/bind";
    // Weixin Bind URL
    public static final String weixinBindUrl = "https://api.commission.example/platform/public/weixin/bind";
    // Weixin Bind Wechat URL
    public static final String weixinBindWechatUrl = "https://api.commission.example/platform/weixin/bind/wechat";
    // Weixin Not Register List URL
    public static final String weixinNotRegisterListUrl = "https://api.commission.example/platform/weixin/invate/not/register/list";
    // Weixin Check Invite Register URL
    public static final String weixinCheckInviteRegisterUrl = "https://api.commission.example/platform/weixin/check/invate/register";
    // Log Image URL
    public static final String logImageUrl = "https://api.commission.example/log-img/log.png";
    // Qiniu Token URL
    public static final String qiniuTokenUrl = "https://api.commission.example/platform/v2/qiniu/gettoken";
    // Merchant Resource Upload URL
    public static final String merchantResourceUploadUrl = "https://api.commission.example/merchant/resource/upload";
    // Merchant Resource Delete URL
    public static final String merchantResourceDeleteUrl = "https://api.commission.example/merchant/resource/delete";
    // Merchant Resource Delete Alt URL
    public static final String merchantResourceDeleteAltUrl = "https://api.commission.example/merchant/resource/delete";
    // Bank Name Query URL
    public static final String bankNameQueryUrl = "https://api.commission.example/merchant/bankname/query";
    // Region Query URL
    public static final String regionQueryUrl = "https://api.commission.example/merchant/region/query";
    // Merchant Purchase URL
    public static final String merchantPurchaseUrl = "https://api.commission.example/merchant/purchase";
    // Merchant Commit URL
    public static final String merchantCommitUrl = "https://api.commission.example/merchant/commit";
    // Merchant Pay Config URL
    public static final String merchantPayConfigUrl = "https://api.commission.example/merchant/pay/config";
    // Merchant Mcc URL
    public static final String merchantMccUrl = "https://api.commission.example/merchant/mcc";
    // Merchant List URL
    public static final String merchantListUrl = "https://api.commission.example/merchant/list";
    // Merchant Stoe List URL
    public static final String merchantStoeListUrl = "https://api.commission.example/merchant/stoe/list";
    // Merchant Info URL
    public static final String merchantInfoUrl = "https://api.commission.example/merchant/info";
    // Merchant Stoe Info URL
    public static final String merchantStoeInfoUrl = "https://api.commission.example/merchant/stoe/info";
    // Merchant Stoetrm Info URL
    public static final String merchantStoetrmInfoUrl = "https://api.commission.example/merchant/stoetrm/info";
    // Merchant Stoetrm Info Alt URL
    public static final String merchantStoetrmInfoAltUrl = "https://api.commission.example/merchant/stoetrm/info";
    // Mall Home URL
    public static final String mallHomeUrl = "https://api.commission.example/platform/mall/public/home";
    // Mall Home Active Goods List URL
    public static final String mallHomeActiveGoodsListUrl = "https://api.commission.example/platform/mall/public/home/active/goods/list";
    // Mall H5 Bargain Goods List URL
    public static final String mallH5BargainGoodsListUrl = "https://api.commission.example/platform/mall/public/h5/bargain/goods/list";
    // Mall H5 Bargain Help Cut List URL
    public static final String mallH5BargainHelpCutListUrl = "https://api.commission.example/platform/mall/h5/bargain/help/cut/list";
    // Mall H5 Bargain Good Detail URL
    public static final String mallH5BargainGoodDetailUrl = "https://api.commission.example/platform/mall/h5/bargain/good/detail";
    // Mall H5 Bargain Self Cut URL
    public static final String mallH5BargainSelfCutUrl = "https://api.commission.example/platform/mall/h5/bargain/self/cut";
    // Noncard Up Lv List URL
    public static final String noncardUpLvListUrl = "https://api.commission.example/platform/profit/noncard/up/lv/list";
    // Noncard Trade Detail Total URL
    public static final String noncardTradeDetailTotalUrl = "https://api.commission.example/platform/profit/noncard/trade/detail/total";
    // Noncard Merchant Trade Total URL
    public static final String noncardMerchantTradeTotalUrl = "https://api.commission.example/platform/profit/noncard/merchant/trade/total";
    // Loan Activities Detail List URL
    public static final String loanActivitiesDetailListUrl = "https://api.commission.example/platform/profit/loan/activities/detail/list";
    // H5 Loan Product List URL
    public static final String h5LoanProductListUrl = "https://api.commission.example/platform/public/h5/business/loan/product/list";
    // Loan Product Classify URL
    public static final String loanProductClassifyUrl = "https://api.commission.example/platform/business/loan/product/classify";
    // H5 Loan Product URL
    public static final String h5LoanProductUrl = "https://api.commission.example/platform/public/h5/business/loan/product";
    // Home Index URL
    public static final String homeIndexUrl = "https://api.commission.example/platform/public/home/index";
    // H5 Loan Product Apply URL
    public static final String h5LoanProductApplyUrl = "https://api.commission.example/platform/public/h5/business/loan/product/apply";
    // Promote Activity Num URL
    public static final String promoteActivityNumUrl = "https://api.commission.example/platform/business/promote/activite/num";
    // Promote Terminal Apply URL
    public static final String promoteTerminalApplyUrl = "https://api.commission.example/platform/business/promote/terminal/apply";
    // Promote Apply List URL
    public static final String promoteApplyListUrl = "https://api.commission.example/platform/business/promote/apply/list";
    // Advert List URL
    public static final String advertListUrl = "https://api.commission.example/platform/public/advert/list";
    // Message Not Read List URL
    public static final String messageNotReadListUrl = "https://api.commission.example/platform/public/personal/message/not/read/list";
    // Message List URL
    public static final String messageListUrl = "https://api.commission.example/platform/public/personal/message/list";
    // Message Read URL
    public static final String messageReadUrl = "https://api.commission.example/platform/public/personal/message/read";
    // Personal Profile URL
    public static final String personalProfileUrl = "https://api.commission.example/platform/personal/profile";
    // Profile Update URL
    public static final String profileUpdateUrl = "https://api.commission.example/platform/h5/personal/profile/update";
    // Agent Upgrade Desc URL
    public static final String agentUpgradeDescUrl = "https://api.commission.example/platform/business/agent/upgrade/desc";
    // Home Message List URL
    public static final String homeMessageListUrl = "https://api.commission.example/platform/public/home/message/list";
    // Home Notice List URL
    public static final String homeNoticeListUrl = "https://api.commission.example/platform/public/home/notice/list";
    // Loan Today Order URL
    public static final String loanTodayOrderUrl = "https://api.commission.example/platform/business/loan/today/order";
    // Weixin Login URL
    public static final String weixinLoginUrl = "https://api.commission.example/platform/public/weixin/login";
    // H5 Register URL
    public static final String h5RegisterUrl = "https://api.commission.example/platform/public/h5/register";
    // H5 Apply URL
    public static final String h5ApplyUrl = "https://api.commission.example/platform/h5/apply";
    // H5 Pay URL
    public static final String h5PayUrl = "https://api.commission.example/platform/public/h5/pay";
    // Mall Profit Order Detail URL
    public static final String mallProfitOrderDetailUrl = "https://api.commission.example/platform/mall/profit/order/detail";
    // Mall Profit Train List URL
    public static final String mallProfitTrainListUrl = "https://api.commission.example/platform/mall/profit/train/list";
    // Mall Profit Manager List URL
    public static final String mallProfitManagerListUrl = "https://api.commission.example/platform/mall/profit/manager/list";
    // Mall Profit Manager List Detail URL
    public static final String mallProfitManagerListDetailUrl = "https://api.commission.example/platform/mall/profit/manager/list/detail";
    // Agent Shop Activities Detail List URL
    public static final String agentShopActivitiesDetailListUrl = "https://api.commission.example/platform/profit/agent/shop/activities/detail/list";
    // Mall Profit Activities Apply URL
    public static final String mallProfitActivitiesApplyUrl = "https://api.commission.example/platform/mall/profit/activities/apply";
    // Loan Activities Apply URL
    public static final String loanActivitiesApplyUrl = "https://api.commission.example/platform/profit/loan/activities/apply";
    // Agent Activities Apply URL
    public static final String agentActivitiesApplyUrl = "https://api.commission.example/platform/profit/agent/activities/apply";
    // Mall H5 Pay Resp URL
    public static final String mallH5PayRespUrl = "https://api.commission.example/platform/mall/h5/payResp";
    // Mall Order List URL
    public static final String mallOrderListUrl = "https://api.commission.example/platform/mall/order/list";
    // Mall Order Get URL
    public static final String mallOrderGetUrl = "https://api.commission.example/platform/mall/order/get";
    // Mall Order Cancel URL
    public static final String mallOrderCancelUrl = "https://api.commission.example/platform/mall/order/cancel";
    // Mall Order Delete URL
    public static final String mallOrderDeleteUrl = "https://api.commission.example/platform/mall/order/delete";
    // Mall Order Confirm Got Goods URL
    public static final String mallOrderConfirmGotGoodsUrl = "https://api.commission.example/platform/mall/order/confirmGotGoods";
    // Mall Order Evaluate URL
    public static final String mallOrderEvaluateUrl = "https://api.commission.example/platform/mall/order/evaluate";
    // Mall Order Logistics URL
    public static final String mallOrderLogisticsUrl = "https://api.commission.example/platform/mall/order/logistics";
    // Mall Aftersale Apply URL
    public static final String mallAftersaleApplyUrl = "https://api.commission.example/platform/mall/aftersale/apply";
    // Mall Aftersale List URL
    public static final String mallAftersaleListUrl = "https://api.commission.example/platform/mall/aftersale/list";
    // Mall Aftersale Cancel URL
    public static final String mallAftersaleCancelUrl = "https://api.commission.example/platform/mall/aftersale/cancel";
    // Mall Aftersale Get URL
    public static final String mallAftersaleGetUrl = "https://api.commission.example/platform/mall/aftersale/get";
    // Mall Order Pend Pay Num URL
    public static final String mallOrderPendPayNumUrl = "https://api.commission.example/platform/mall/order/pend/pay/num";
    // Shop Invite List URL
    public static final String shopInviteListUrl = "https://api.commission.example/platform/business/shop/invite/list";
    // Balance List New URL
    public static final String balanceListNewUrl = "https://api.commission.example/platform/personal/balance/list/new";
    // Balance Total New URL
    public static final String balanceTotalNewUrl = "https://api.commission.example/platform/personal/balance/total/new";
    // H5 Lv Info URL
    public static final String h5LvInfoUrl = "https://api.commission.example/platform/h5/lvInfo";
    // Wait Receive List URL
    public static final String waitReceiveListUrl = "https://api.commission.example/platform/profit/waitReceive/list";
    // Mall Bargain Cutting List URL
    public static final String mallBargainCuttingListUrl = "https://api.commission.example/platform/mall/bargain/cutting/list";
    // Mall H5 Home Search URL
    public static final String mallH5HomeSearchUrl = "https://api.commission.example/platform/mall/public/h5/home/search";
    // Mall H5 Home Good Detail URL
    public static final String mallH5HomeGoodDetailUrl = "https://api.commission.example/platform/mall/public/h5/home/good/detail";
    // Mall H5 Home Good Detail Desc URL
    public static final String mallH5HomeGoodDetailDescUrl = "https://api.commission.example/platform/mall/public/h5/home/good/detail/desc";
    // Mall H5 Home Good Evaluation URL
    public static final String mallH5HomeGoodEvaluationUrl = "https://api.commission.example/platform/mall/public/h5/home/good/evaluation";
    // Cart Add URL
    public static final String cartAddUrl = "https://api.commission.example/platform/mall/cart/add";
    // Cart Number URL
    public static final String cartNumberUrl = "https://api.commission.example/platform/mall/cart/number";
    // Cart List URL
    public static final String cartListUrl = "https://api.commission.example/platform/mall/cart/list";
    // Cart Edit URL
    public static final String cartEditUrl = "https://api.commission.example/platform/mall/cart/edit";
    // Cart Invalid List URL
    public static final String cartInvalidListUrl = "https://api.commission.example/platform/mall/cart/invalid/list";
    // Cart Invalid Delete URL
    public static final String cartInvalidDeleteUrl = "https://api.commission.example/platform/mall/cart/invalid/delete";
    // Cart Delete URL
    public static final String cartDeleteUrl = "https://api.commission.example/platform/mall/cart/delete";
    // Cart Address List URL
    public static final String cartAddressListUrl = "https://api.commission.example/platform/mall/h5/cart/address/list";
    // Cart Address Delete URL
    public static final String cartAddressDeleteUrl = "https://api.commission.example/platform/mall/h5/cart/address/delete";
    // Cart Address Edit URL
    public static final String cartAddressEditUrl = "https://api.commission.example/platform/mall/h5/cart/address/edit";
    // Cart Area List URL
    public static final String cartAreaListUrl = "https://api.commission.example/platform/mall/public/h5/cart/area/list";
    // Cart Order Create URL
    public static final String cartOrderCreateUrl = "https://api.commission.example/platform/mall/h5/cart/order/create";
    // Cart Pay Method URL
    public static final String cartPayMethodUrl = "https://api.commission.example/platform/mall/h5/cart/pay/method";
    // Cart Pay Balance URL
    public static final String cartPayBalanceUrl = "https://api.commission.example/platform/mall/h5/cart/pay/balance";
    // Mall H5 Pay URL
    public static final String mallH5PayUrl = "https://api.commission.example/platform/mall/h5/pay";
    // Mall H5 Alipay URL
    public static final String mallH5AlipayUrl = "https://api.commission.example/platform/mall/public/h5/alipay";
    // Category List URL
    public static final String categoryListUrl = "https://api.commission.example/platform/mall/public/category/list";
    // Home User Novice URL
    public static final String homeUserNoviceUrl = "https://api.commission.example/platform/mall/home/user/novice";
    // Vip Goods List URL
    public static final String vipGoodsListUrl = "https://api.commission.example/platform/mall/vip/goods/list";
    // Profit Trade Commission List URL
    public static final String profitTradeCommissionListUrl = "https://api.commission.example/platform/mall/profit/trade/commision/list";
    // Profit Trade Buyer URL
    public static final String profitTradeBuyerUrl = "https://api.commission.example/platform/mall/profit/trade/buyer";
    // Spos Sub Active Detail List URL
    public static final String sposSubActiveDetailListUrl = "https://api.commission.example/platform/spos/sub/active/detail/list";
    // Spos Manager Detail List URL
    public static final String sposManagerDetailListUrl = "https://api.commission.example/platform/spos/manager/detail/list";
    // Spos Create Order URL
    public static final String sposCreateOrderUrl = "https://api.commission.example/platform/spos/create/order";
    // Spos User State URL
    public static final String sposUserStateUrl = "https://api.commission.example/platform/spos/user/state";
    // Spos Create Account URL
    public static final String sposCreateAccountUrl = "https://api.commission.example/platform/spos/create/account";
    // H5 Order Pay New URL
    public static final String h5OrderPayNewUrl = "https://api.commission.example/platform/public/h5/order/pay/new";
    // H5 Order Pay V2 New URL
    public static final String h5OrderPayV2NewUrl = "https://api.commission.example/platform/public/h5/order/pay/v2/new";
    // Mall H5 Alipay New URL
    public static final String mallH5AlipayNewUrl = "https://api.commission.example/platform/mall/public/h5/alipay/new";
    // Mall H5 Pay Resp New URL
    public static final String mallH5PayRespNewUrl = "https://api.commission.example/platform/mall/h5/payResp/new";
    // Agent Create Order URL
    public static final String agentCreateOrderUrl = "https://api.commission.example/platform/business/agent/create/order";
    // Agent Order List URL
    public static final String agentOrderListUrl = "https://api.commission.example/platform/business/agent/order/list";
    // Scode Terminal List URL
    public static final String scodeTerminalListUrl = "https://api.commission.example/platform/scode/terminal/list";
    // Scode Code Get URL
    public static final String scodeCodeGetUrl = "https://api.commission.example/platform/scode/code/get";
    // Scode Code URL
    public static final String scodeCodeUrl = "https://api.commission.example/platform/scode/code";
    // Scode User State URL
    public static final String scodeUserStateUrl = "https://api.commission.example/platform/scode/user/state";
    // Scode Trade Detail List URL
    public static final String scodeTradeDetailListUrl = "https://api.commission.example/platform/scode/trade/detail/list";
    // Scode Sub Trade Detail List URL
    public static final String scodeSubTradeDetailListUrl = "https://api.commission.example/platform/scode/sub/trade/detail/list";
    // Scode Manager Detail List URL
    public static final String scodeManagerDetailListUrl = "https://api.commission.example/platform/scode/manager/detail/list";
    // Huawei Push Bind URL
    public static final String huaweiPushBindUrl = "https://api.commission.example/platform/public/push/huawei/bind";
    // Agent Sdb Terminal Total URL
    public static final String agentSdbTerminalTotalUrl = "https://api.commission.example/platform/business/agent/sdb/terminal/total";
    // Agent Noncard Merchant Total URL
    public static final String agentNoncardMerchantTotalUrl = "https://api.commission.example/platform/business/agent/noncard/merchant/total";
    // Agent Spos Terminal Total URL
    public static final String agentSposTerminalTotalUrl = "https://api.commission.example/platform/business/agent/spos/terminal/total";
    // Agent Scode Merchant Total URL
    public static final String agentScodeMerchantTotalUrl = "https://api.commission.example/platform/business/agent/scode/merchant/total";
    // Loan Order Total URL
    public static final String loanOrderTotalUrl = "https://api.commission.example/platform/business/loan/order/total";
    // Advert Share Visit Count URL
    public static final String advertShareVisitCountUrl = "https://api.commission.example/platform/public/h5/advert/share/visit/count";
    // Fqa Question List URL
    public static final String fqaQuestionListUrl = "https://api.commission.example/platform/public/fqa/question/list";
    // Wait Receive Total URL
    public static final String waitReceiveTotalUrl = "https://api.commission.example/platform/profit/waitReceive/total";
    // Check Token URL
    public static final String checkTokenUrl = "https://api.commission.example/platform/common/check/token";
    // User Use Agreement URL
    public static final String userUseAgreementUrl = "https://api.commission.example/rule/userUseAgreement.html";
    // User Register URL
    public static final String userRegisterUrl = "https://api.commission.example/rule/userRegister.html";
    // Pending Reward URL
    public static final String pendingRewardUrl = "https://api.commission.example/platform/activity/pending/reward";
    // Home Activity Banner URL
    public static final String homeActivityBannerUrl = "https://api.commission.example/platform/public/home/activity/banner";
    // Cash Reward List URL
    public static final String cashRewardListUrl = "https://api.commission.example/platform/activity/cash/reward/list";
    // Cash Reward Apply URL
    public static final String cashRewardApplyUrl = "https://api.commission.example/platform/activity/cash/reward/apply";
    // Terminal Give Member URL
    public static final String terminalGiveMemberUrl = "https://api.commission.example/platform/business/agent/terminal/give/member";
    // Terminal Give List URL
    public static final String terminalGiveListUrl = "https://api.commission.example/platform/business/agent/terminal/give/list";
    // Terminal Transfer URL
    public static final String terminalTransferUrl = "https://api.commission.example/platform/business/agent/terminal/transfer";
    // Noncard Product Code Get URL
    public static final String noncardProductCodeGetUrl = "https://api.commission.example/platform/noncard/product/code/get";
    // Noncard Add User URL
    public static final String noncardAddUserUrl = "https://api.commission.example/platform/noncard/add/user";
    // Noncard Email Use URL
    public static final String noncardEmailUseUrl = "https://api.commission.example/platform/noncard/email/use";
    // Noncard Merchant List URL
    public static final String noncardMerchantListUrl = "https://api.commission.example/platform/noncard/merchant/list";
    // Noncard Merchant Get URL
    public static final String noncardMerchantGetUrl = "https://api.commission.example/platform/noncard/merchant/get";
    // Invite Share Classify URL
    public static final String inviteShareClassifyUrl = "https://api.commission.example/platform/public/h5/invite/share/classify";
    // Invite Share Classify Picture URL
    public static final String inviteShareClassifyPictureUrl = "https://api.commission.example/platform/public/h5/invite/share/classify/picture";
    // Invite Share Picture List URL
    public static final String inviteSharePictureListUrl = "https://api.commission.example/platform/public/h5/invite/share/picture/list";
    // Invite Share Video List URL
    public static final String inviteShareVideoListUrl = "https://api.commission.example/platform/public/h5/invite/share/vedio/list";
    // Invite Share Text URL
    public static final String inviteShareTextUrl = "https://api.commission.example/platform/public/h5/invite/share/text";
    // Invite Share Visit Count URL
    public static final String inviteShareVisitCountUrl = "https://api.commission.example/platform/public/h5/invite/share/visit/count";
    // Spos Trade Detail List URL
    public static final String sposTradeDetailListUrl = "https://api.commission.example/platform/spos/trade/detail/list";
    // Spos Order List URL
    public static final String sposOrderListUrl = "https://api.commission.example/platform/spos/order/list";
    // Spos Sub Trade Detail List URL
    public static final String sposSubTradeDetailListUrl = "https://api.commission.example/platform/spos/sub/trade/detail/list";
    // Spos Terminal List URL
    public static final String sposTerminalListUrl = "https://api.commission.example/platform/spos/terminal/list";
    // Fqa Question URL
    public static final String fqaQuestionUrl = "https://api.commission.example/platform/public/fqa/question";
    // Fqa Answer Create URL
    public static final String fqaAnswerCreateUrl = "https://api.commission.example/platform/fqa/answer/create";
    // Fqa Answer List URL
    public static final String fqaAnswerListUrl = "https://api.commission.example/platform/fqa/answer/list";
    // Fqa Answer URL
    public static final String fqaAnswerUrl = "https://api.commission.example/platform/fqa/answer";
    // Fqa Answer Update URL
    public static final String fqaAnswerUpdateUrl = "https://api.commission.example/platform/fqa/answer/update";
}
