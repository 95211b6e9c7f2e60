/*
 * Declares string keys, distinct from the URLs in ApiUrls, that other code refers to by constant
 * name. Each field is an implicitly public static final compile-time String, so it can serve as a
 * switch case label or be compared with equals. Nothing here reads, groups or validates the keys,
 * so any match depends only on the exact text, and editing a value changes what every user of that
 * constant matches.
 */
package com.jalsavan.commission.endpoints;

public interface ShopKeys {
    /**
     * Values follow two styles: some start with com. like a reverse domain name, others are bare
     * dotted words; here the style carries no meaning beyond the text itself.
     */
    public static final String specialShopNew = "shop.special.new";
    public static final String bargainShopNew = "shop.bargain.new";
    public static final String memberShopNew = "shop.member.new";
    public static final String shopTradeKey = "com.polystone.shop.trade";
    public static final String shopEarningsText = "shop.earnings.text";
    public static final String shopNoticeKey = "com.polystone.shop.notice";
    public static final String bankProgressSearchKey = "polystone.bank.progress.search";
    public static final String activityIndexRegular = "activity.index.regular";
    public static final String shareBackgroundKey = "com.polystone.share.bg";
    public static final String shareCopywritingKey = "com.polystone.share.copywriting";
    public static final String strategyUrlKey = "com.polystone.strategy.url";
    public static final String agentDistributeKey = "com.agent.distribute";
    public static final String messageAdvertTypeKey = "com.polystone.message.advert.type";
    public static final String newIndexKey = "com.ploystone.new.index";
    public static final String sposDescBackgroundKey = "com.spos.desc.bg";
    public static final String nocardApplyBackgroundKey = "nocard.apply.bg";
    public static final String nocardShareBackgroundKey = "nocard.share.bg";
    public static final String sposDetailConfigKey = "spos.detail.config";
    public static final String sdbApplyDetailKey = "sdb.apply.detail";
    public static final String scodeApplyBackgroundKey = "scode.apply.bg";
    public static final String scodeRuleInstructionsKey = "scode.rule.instructions";
    public static final String nocardRuleInstructionsKey = "nocard.rule.instructions";
    public static final String loanApplyTextKey = "loan.apply.text";
    public static final String bargainShareDescKey = "shop.bargain.share.desc";
    public static final String validateSignSecretKey = "com.polystone.validate.sign.secret";
    /**
     * These three are the only keys ending in .inviolable, differing only in their middle
     * segments; they share their leading segments with dkSloganKey below.
     */
    public static final String sdbRegisterInviolableKey = "com.jalsavan.register.sdb.inviolable";
    public static final String dkPartnerInviolableKey = "com.jalsavan.register.dk.partner.inviolable";
    public static final String dkTraineeInviolableKey = "com.jalsavan.register.dk.trainee.inviolable";
    public static final String activityDescribeKey = "com.polystone.act.describe";
    public static final String dkSloganKey = "com.jalsavan.register.dk.slogan";
    public static final String userAgentAgreementKey = "com.jalsavan.userAgent.agreement";
    public static final String userAgentPrivateProtocolKey = "com.jalsavan.userAgent.private.protocol";
    public static final String sysVersionKey = "com.jalsavan.sys.version";
    public static final String syllabusKey = "com.hxlz.syllabus";
    public static final String loanUpLevelRuleKey = "com.loan.up.level.rule";
    public static final String blitzRuleTitleKey = "com.blitz.rule.title";
    /**
     * This key and the next are the only ones with no dot, joining words with an underscore and
     * camel case instead.
     */
    public static final String loanApplyMoneyKey = "daikuan_applyMoney";
    public static final String terminalApplyMoneyKey = "zhongduan_applyMoney";
    public static final String sdbApplyPgKey = "sdb.apply.pg";
    public static final String agentAboutKey = "com.jalsavan.agent.about";
    public static final String agentRulesKey = "com.jalsavan.agent.rules";
    public static final String withdrawNewFeeKey = "com.jalsavan.withdraw.new.fee";
    /**
     * From here through earningsHelpKey, all but agentQiniuHostKey use three or four dotted parts
     * with no com. prefix.
     */
    public static final String qiniuUrlKey = "polystone.qiniu.url";
    public static final String agentQiniuHostKey = "com.jalsavan.agent.qiniu.host";
    public static final String shareUrlKey = "polystone.share.url";
    public static final String loanShareUrlKey = "polystone.loan.share.url";
    public static final String profitRuleUrlKey = "polystone.profit.rule.url";
    public static final String loanProductUrlKey = "polystone.loan.product.url";
    public static final String earningsHelpKey = "polystone.earnings.help";
    /**
     * The last two keys reuse the shop. prefix of the first three, shopEarningsText and
     * bargainShareDescKey.
     */
    public static final String indexNewPicsKey = "shop.index.new.pics";
    public static final String noviceNewKey = "shop.novice.new";
}
