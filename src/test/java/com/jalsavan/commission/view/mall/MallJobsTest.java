/*
 * Drives the mall screens end to end under Robolectric. Each test logs in, registers canned JSON
 * answers for server paths, starts a screen, then checks views, recorded request parameters,
 * toasts, dialogs and started intents. Answers are registered before the start or click that
 * triggers the request, and settle is called before asserting. Shared fixtures (TWO_GOODS, CART,
 * ADDRESSES, the bargain strings) and helpers (openDetail, openCartTab, settleIntent, openPay) are
 * reused across tests. A hand-off between screens is imitated by feeding one activity's result
 * intent into the caller through receiveResult with the request code the caller expects.
 */
package com.jalsavan.commission.view.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalsavan.commission.AppTestSupport;
import com.jalsavan.commission.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric supplies the Android framework on the JVM, and AppTestSupport supplies the login,
 * answer, start, click and lookup helpers used below.
 */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest extends AppTestSupport {

    /**
     * The first goods carries both commission fields and the second carries none, so reward text
     * can be checked on one row and its absence on the other. The list tests read the goods at
     * adapter rows 2 and 3, so these screens are expected to put two rows ahead of the goods.
     */
    static final String TWO_GOODS = "{\"list\":[{\"id\":\"g1\",\"goodsName\":\"A\",\"salePrice\":10,\"activePrice\":8,"
            + "\"originalPrice\":12,\"memberPrice\":9,\"partnerCommission\":1.5,\"internCommission\":0.5},"
            + "{\"id\":\"g2\",\"goodsName\":\"B\",\"salePrice\":20,\"activePrice\":18,\"originalPrice\":22,\"memberPrice\":19}]}";

    /** Lets the screen's timers run `seconds` on, then its requests finish. */
    void later(int seconds) {
        // idleFor advances the paused main looper's clock by the given span and runs every message
        // that falls due within it, in time order, so delayed posts such as countdown ticks fire
        // without real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
        settle();
    }

    // M1
    @Test
    public void mallHomeShowsGoodsBadgeAndEntries() throws Exception {
        login();
        // A time of 3600 seconds is what makes the flash-sale block visible. The second banner has
        // an empty url, and the hot-sells list has two entries, which the item count below checks.
        answerOk("/platform/mall/public/home", "{\"time\":3600,\"bannerList\":[{\"name\":\"b1\",\"url\":\"http://x/1\"},{\"name\":\"b2\",\"url\":\"\"}],"
                + "\"rushBuyList\":[{\"id\":\"g1\",\"goodsName\":\"A\"},{\"id\":\"g2\",\"goodsName\":\"B\"}],"
                + "\"hotSells\":[{\"id\":\"g3\",\"goodsName\":\"C\"},{\"id\":\"g4\",\"goodsName\":\"D\"}]}");
        // The server reports 150 items, but the badge is expected to read "99", so the count is
        // capped for display.
        answerOk("/platform/mall/cart/number", "150");
        // The novice flag arrives as a JSON string, not a boolean; the detail intent later carries
        // it as isNovice true.
        answerOk("/platform/mall/home/user/novice", "\"true\"");
        Activity tab = start(MallTabActivity.class);
        // The tab host shows a page activity inside itself, so the home page is fetched from the
        // host rather than started directly.
        Activity home = tabPage(tab);
        settle();
        assertTrue(home instanceof MallHomeActivity);
        // The badge lives on the tab host, not on the home page, so the lookup goes through tab.
        assertEquals("99", text(tab, R.id.txt_cart_num));
        assertEquals(View.VISIBLE, home.findViewById(R.id.lLayout_time_limit).getVisibility());
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.recyclerview_hot)).getAdapter().getItemCount());

        // Row 1 of the hot list is the second hot good, g4, which is what the detail intent must
        // carry.
        tapRow(home, R.id.recyclerview_hot, 1);
        settle();
        Intent detail = nextStarted(home);
        assertEquals("g4", detail.getStringExtra("mallGoodsId"));
        assertTrue(detail.getBooleanExtra("isNovice", false));
        click(home, R.id.img_to_new_person);
        // The novice entry opens the special-price list with goodsType 4, the same value the
        // novice test below starts with.
        assertEquals(4, nextStarted(home).getIntExtra("goodsType", 0));
    }

    // M2
    @Test
    public void flashSaleListsActiveGoodsWithCountdown() throws Exception {
        login();
        // Shop level 3 is the level at which commission rewards are shown on list rows.
        setProxyLevel("shop", 3);
        // 7230 seconds is 2 h 0 min 30 s, so the hour field is expected as "02", zero-padded to
        // two digits.
        answerOk("/platform/mall/public/home", "{\"time\":7230}");
        answerOk("/platform/mall/public/home/active/goods/list", TWO_GOODS);
        Activity list = start(MallTimeLimitGoodsListActivity.class);

        // Type 3 selects the flash-sale goods and the page size is fixed at 50.
        assertEquals("3", lastRequest("/platform/mall/public/home/active/goods/list").params.get("type"));
        assertEquals("50", lastRequest("/platform/mall/public/home/active/goods/list").params.get("pageSize"));
        assertEquals("02", text(list, R.id.txt_time_hour));
        assertEquals("A", rowText(list, R.id.recyclerview, 2, R.id.txt_name));
        // Row 3 is goods B; the expected ¥18.00 is its activePrice, not its salePrice of 20 or
        // originalPrice of 22.
        assertEquals("¥18.00", rowText(list, R.id.recyclerview, 3, R.id.txt_price));
        // The 1.50 reward matches goods A's partnerCommission of 1.5 rather than its
        // internCommission of 0.5, formatted to two decimals.
        assertEquals("奖励1.50元", rowText(list, R.id.recyclerview, 2, R.id.txt_reward));
    }

    // M3
    @Test
    public void noviceGoodsLoadTheirHeaderAndActivePrices() throws Exception {
        login();
        // The header config has an empty picture and a url; tapping the header later opens that
        // url with the session token appended.
        answerOk("/platform/public/h5/config", "{\"pic\":\"\",\"url\":\"http://x/novice\"}");
        answerOk("/platform/mall/public/home/active/goods/list", TWO_GOODS);
        Activity list = start(MallSpecialPriceGoodsListActivity.class,
                new Intent().putExtra("goodsType", 4));

        assertEquals("新手商品", text(list, R.id.txt_title));
        // The novice header is loaded under its own config key, distinct from the member and
        // bargain keys used further down.
        assertEquals("shop.novice.new", lastRequest("/platform/public/h5/config").params.get("key"));
        assertEquals("4", lastRequest("/platform/mall/public/home/active/goods/list").params.get("type"));
        // Row 3 is goods B, so the novice list also keeps two leading rows.
        assertEquals("B", rowText(list, R.id.recyclerview, 3, R.id.txt_name));
        list.findViewById(R.id.img_top).performClick();
        // The expected url is the configured one plus "?token=" and the token the login helper
        // stored.
        assertEquals("http://x/novice?token=t0k3n", nextStarted(list).getStringExtra("url"));
    }

    // M4
    @Test
    public void memberGoodsShowMemberPriceAndFollowALevelChange() throws Exception {
        login();
        setProxyLevel("shop", 3);
        answerOk("/platform/mall/vip/goods/list", TWO_GOODS);
        answerOk("/platform/public/h5/config", "{\"pic\":\"\",\"url\":\"\"}");
        answerOk("/platform/mall/home/user/novice", "\"false\"");
        // isVipTag makes the tab host open on the member page instead of the home page.
        Activity tab = start(MallTabActivity.class, new Intent().putExtra("isVipTag", true));
        Activity vip = tabPage(tab);
        settle();

        assertTrue(vip instanceof MallVipActivity);
        // At level 3 the member header comes from the config key shop.member.new; the next test
        // shows no config request below level 3.
        assertEquals("shop.member.new", lastRequest("/platform/public/h5/config").params.get("key"));
        // ¥9.00 is goods A's memberPrice, shown in the member-price field only at level 3.
        assertEquals("¥9.00", rowText(vip, R.id.recyclerview, 2, R.id.txt_price_vip));
        tapRow(vip, R.id.recyclerview, 3);
        settle();
        Intent detail = nextStarted(vip);
        assertEquals("g2", detail.getStringExtra("mallGoodsId"));

        // The level answer is registered before the result arrives, because result code 103 from
        // the detail screen makes the member page re-read the level and reload its goods.
        answerOk("/platform/h5/lvInfo", "{\"shop\":4}");
        shadowOf(vip).receiveResult(detail, 103, null);
        settle();
        assertEquals(4, com.jalsavan.commission.utils.AgentSession.getProxyLevel2(vip));
        // The second goods-list request proves the reload happened after the level moved from 3 to
        // 4.
        assertEquals(2, requests("/platform/mall/vip/goods/list").size());
    }

    // M4: below level 3 the header is the fixed picture and no member price is shown.
    @Test
    public void memberGoodsBelowLevelThreeUseTheReducedRows() throws Exception {
        // Without setProxyLevel the login default is used, which the test treats as below level 3.
        login();
        answerOk("/platform/mall/vip/goods/list", TWO_GOODS);
        Activity vip = start(MallVipActivity.class);

        assertTrue(requests("/platform/public/h5/config").isEmpty());
        assertTrue(((RecyclerView) vip.findViewById(R.id.recyclerview)).getLayoutManager()
                instanceof android.support.v7.widget.GridLayoutManager);
        // Row 3 is goods B and ¥20.00 is its salePrice; memberPrice 19 is not used at this level.
        assertEquals("¥20.00", rowText(vip, R.id.recyclerview, 3, R.id.txt_price));
    }

    // M5
    @Test
    public void categoriesGetATabEachAndToggleGrid() throws Exception {
        login();
        // Two top-level categories are expected to yield exactly two pager pages, one per
        // category.
        answerOk("/platform/mall/public/category/list", "[{\"id\":\"c1\",\"categoryName\":\"食品\"},{\"id\":\"c2\",\"categoryName\":\"服饰\"}]");
        answerOk("/platform/mall/public/h5/home/search", TWO_GOODS);
        Activity classify = openTab(MallTabActivity.class, R.id.radio_btn_classify);

        // Type 2 is the category type requested by the classify tab.
        assertEquals("2", lastRequest("/platform/mall/public/category/list").params.get("type"));
        android.support.v4.view.ViewPager pager = classify.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // The first search request carries the first category's id, so page 0 loads before the
        // others.
        assertEquals("c1", requests("/platform/mall/public/h5/home/search").get(0).params.get("categoryParentId"));
        // The sort control toggles page 0's goods list to a grid layout manager.
        click(classify, R.id.lLayout_sort);
        // The check needs getItem(0) to hand back the fragment the pager already attached; a
        // freshly made fragment would have no view yet and getView would be null.
        ClassifyGoodsFragment page = (ClassifyGoodsFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        assertTrue(((RecyclerView) page.getView().findViewById(R.id.recyclerview)).getLayoutManager()
                instanceof android.support.v7.widget.GridLayoutManager);
        click(classify, R.id.rLayout_filter);
        // The filter control leads to the category chooser screen.
        assertEquals(".view.mall.MallClassifyChooseActivity", peekedScreen(classify));
    }

    // M6
    @Test
    public void subCategoryOpensAtTheTappedChild() throws Exception {
        login();
        // One parent category with a description and two children; the child at index 1 (s2) is
        // the one tapped.
        answerOk("/platform/mall/public/category/list", "[{\"id\":\"c1\",\"categoryName\":\"食品\",\"categoryDesc\":\"吃\","
                + "\"childCategory\":[{\"id\":\"s1\",\"categoryName\":\"水果\"},{\"id\":\"s2\",\"categoryName\":\"零食\"}]}]");
        answerOk("/platform/mall/public/h5/home/search", TWO_GOODS);
        Activity choose = start(MallClassifyChooseActivity.class);
        assertEquals("吃", rowText(choose, R.id.recyclerview_classify_group, 0, R.id.txt_desc));
        // The child list is nested inside group row 0, so the tap goes through that row's inner
        // recycler.
        tapRow(row(choose, R.id.recyclerview_classify_group, 0), R.id.recyclerview_classify_sub, 1);

        Intent sub = nextStarted(choose);
        // The sub screen receives the tapped child's position as index, and the chooser closes
        // itself after starting it.
        assertEquals(1, sub.getIntExtra("index", 0));
        assertTrue(choose.isFinishing());
        // The started intent is replayed into the sub screen so the hand-off data can be checked
        // there.
        Activity subPage = start(MallClassifySubActivity.class, sub);
        assertEquals("食品", text(subPage, R.id.txt_title));
        // The pager opens on the tapped child's page, and the search request carries that child's
        // id, s2.
        assertEquals(1, ((android.support.v4.view.ViewPager) subPage.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(requests("/platform/mall/public/h5/home/search").stream()
                .anyMatch(r -> "s2".equals(r.params.get("categoryChildId"))));
    }

    // M7
    @Test
    public void searchKeepsHistoryAndSortsResults() throws Exception {
        login();
        answerOk("/platform/mall/public/h5/home/search", TWO_GOODS);
        MallSearchActivity search = start(MallSearchActivity.class);
        TextView input = search.findViewById(R.id.edit_search);
        // Searching with an empty box is refused with a prompt to enter text and records nothing.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", latestToast());

        // Three searches with one repeat; the stored history must list each word once.
        for (String word : new String[]{"茶", "米", "茶"}) {
            input.setText(word);
            input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        }
        // The preference key is used as spelled; the two-word result holds no duplicate, though it
        // does not show whether the repeat moves to the front or stays put.
        assertEquals("茶,米", com.jalsavan.commission.utils.SpUtils.get(search, "mall_search_histrory", ""));
        Intent resultIntent = nextStarted(search);
        // The result screen is started from the intent the search screen queued, so its first
        // request carries the searched keyword.
        Activity result = start(MallSearchResultActivity.class, resultIntent);
        assertEquals("茶", lastRequest("/platform/mall/public/h5/home/search").params.get("keyword"));
        click(result, R.id.txt_sort_sale);
        // Sorting by sales sends salesVolume 1.
        assertEquals("1", lastRequest("/platform/mall/public/h5/home/search").params.get("salesVolume"));
        click(result, R.id.lLayout_sort_price);
        click(result, R.id.lLayout_sort_price);
        // A second tap on price flips its direction to 2, and price sorting drops the salesVolume
        // parameter.
        assertEquals("2", lastRequest("/platform/mall/public/h5/home/search").params.get("price"));
        assertEquals(null, lastRequest("/platform/mall/public/h5/home/search").params.get("salesVolume"));

        click(result, R.id.lLayout_back);
        // Leaving the result screen hands the current keyword back as content.
        assertEquals("茶", shadowOf(result).getResultIntent().getStringExtra("content"));
    }

    /**
     * Two pictures give the "1/2" page indicator. The second SKU is flagged isDefault, so it is
     * the preselected spec even though it is listed second. The empty evaluation content triggers
     * the placeholder text, and isBaoYou 0 with baoYou 99 gives the free-postage threshold line.
     * Both SKUs share one attr string.
     */
    static String detailJson(int goodsType) {
        return "{\"id\":\"g1\",\"goodsName\":\"茶叶\",\"goodsDesc\":\"好茶\",\"goodsType\":" + goodsType
                + ",\"resource\":[\"p1\",\"p2\"],\"salesVolume\":12,\"isBaoYou\":0,\"baoYou\":99,\"address\":\"杭州\","
                + "\"storeName\":\"店\",\"minPurchased\":1,\"maxPurchased\":2,\"partnerCommission\":1.5,\"internCommission\":0.5,"
                + "\"bargainId\":\"\",\"bargainMoney\":5,\"alreadyBargainMoney\":0,"
                + "\"evaluation\":{\"total\":3,\"nickName\":\"李四\",\"content\":\"\"},"
                + "\"attribute\":[{\"skuId\":\"k1\",\"goodsAttrs\":\"红/S\",\"stock\":9,\"salePrice\":10,\"activePrice\":8,\"memberPrice\":9,"
                + "\"originalPrice\":12,\"attr\":\"W3sibmFtZSI6ICLpopzoibIifSwgeyJuYW1lIjogIuWwuueggSJ9XQ==\"},"
                + "{\"skuId\":\"k2\",\"goodsAttrs\":\"蓝/M\",\"stock\":2,\"salePrice\":20,\"activePrice\":18,\"memberPrice\":19,"
                + "\"originalPrice\":22,\"isDefault\":1,\"attr\":\"W3sibmFtZSI6ICLpopzoibIifSwgeyJuYW1lIjogIuWwuueggSJ9XQ==\"}]}";
    }

    /**
     * Only the answers the detail screen needs on start are registered here, so callers register
     * any later answer, such as the config one, after this returns and before the click that uses
     * it.
     */
    MallGoodsDetailActivity openDetail(int goodsType) throws Exception {
        answerOk("/platform/mall/public/h5/home/good/detail", detailJson(goodsType));
        answerOk("/platform/mall/public/h5/home/good/detail/desc", "{\"detailDesc\":\"<p>好</p>\"}");
        answerOk("/platform/mall/cart/number", "5");
        return start(MallGoodsDetailActivity.class, new Intent().putExtra("mallGoodsId", "g1"));
    }

    // M8
    @Test
    public void goodsDetailShowsDefaultSpecPriceAndCommission() throws Exception {
        login();
        setProxyLevel("shop", 3);
        MallGoodsDetailActivity detail = openDetail(1);

        // The description is fetched by a separate request keyed by the same goods id.
        assertEquals("g1", lastRequest("/platform/mall/public/h5/home/good/detail/desc").params.get("id"));
        assertEquals("1/2", text(detail, R.id.txt_page));
        // ¥20.00 is the default SKU k2's salePrice, which shows that the default flag, not list
        // order, chooses the spec.
        assertEquals("¥20.00", text(detail, R.id.txt_price));
        assertEquals("\"蓝/M\"", text(detail, R.id.txt_choose_attr));
        assertEquals("已售12件", text(detail, R.id.txt_sale));
        assertEquals("满99元包邮", text(detail, R.id.txt_free_post));
        // At level 3 the buy reward reads "save 1.50", the partnerCommission.
        assertEquals("省1.50元", text(detail, R.id.txt_reward_buy));
        assertEquals("此用户未填写评价", text(detail, R.id.txt_commnet_content));
        // The detail screen shows the cart count from its own request, "5".
        assertEquals("5", text(detail, R.id.txt_cart_num));
        click(detail, R.id.lLayout_cart);
        // The cart opened from detail is allowed a back button, unlike the cart tab.
        assertTrue(nextStarted(detail).getBooleanExtra("canClickBack", false));
        click(detail, R.id.txt_comment_all);
        assertEquals("g1", nextStarted(detail).getStringExtra("mallGoodsId"));
    }

    // M8: bargain goods show how much can be and has been cut; membership goods show no sale line.
    @Test
    public void goodsDetailLayoutFollowsTheGoodsType() throws Exception {
        login();
        MallGoodsDetailActivity bargain = openDetail(7);
        // Type 7 is the bargain case: bargainMoney 5 is shown as the most that can be cut, with
        // two decimals.
        assertEquals("可砍: 5.00元", text(bargain, R.id.txt_max_bargain));
        assertEquals(View.VISIBLE, bargain.findViewById(R.id.lLayout_bottom_control_bargain).getVisibility());
        assertEquals(View.GONE, bargain.findViewById(R.id.txt_reward_buy).getVisibility());
        MallGoodsDetailActivity member = openDetail(6);
        // Type 6 hides the sale block and shows the plain buy button.
        assertEquals(View.GONE, member.findViewById(R.id.lLayout_sale_intro).getVisibility());
        assertEquals(View.VISIBLE, member.findViewById(R.id.txt_buy).getVisibility());
    }

    // M9
    @Test
    public void chosenSpecGoesIntoTheCart() throws Exception {
        login();
        MallGoodsDetailActivity detail = openDetail(1);
        // Tapping the spec row opens the attribute chooser with the goods' SKUs.
        click(detail, R.id.lLayout_goods_param);
        Intent chooser = nextStarted(detail);
        Activity attr = start(MallGoodsAttributeActivity.class, chooser);
        assertEquals("颜色/尺码", text(attr, R.id.txt_attr_classify_name));
        // The chooser preselects the default SKU, blue/M.
        assertEquals("已选：\"蓝/M\"", text(attr, R.id.txt_attr));
        click(attr, R.id.txt_plus);
        // k2 has stock 2 and maxPurchased 2, starting from minPurchased 1; the first tap reaches 2
        // and the second is refused with the stock message, leaving 2.
        click(attr, R.id.txt_plus);
        assertEquals("库存不足", latestToast());
        assertEquals("2", text(attr, R.id.txt_num));
        click(attr, R.id.txt_cart);

        // The cart answer is registered before the chooser's result is fed back, since the add
        // request is sent on receipt.
        answerOk("/platform/mall/cart/add", "{}");
        // Request code 105 is the add-to-cart path; the chooser's own result intent carries the
        // SKU and count.
        shadowOf(detail).receiveResult(chooser, 105, shadowOf(attr).getResultIntent());
        settle();
        assertEquals("k2", lastRequest("/platform/mall/cart/add").params.get("skuId"));
        assertEquals("2", lastRequest("/platform/mall/cart/add").params.get("num"));
        assertEquals("成功加入购物车", latestToast());
    }

    // M9: novice goods are limited per buyer, the typed quantity has a floor, and only novices buy them.
    @Test
    public void noviceGoodsLimitsAndChecks() throws Exception {
        login();
        // The chooser is started with hand-built extras rather than from a detail screen, so the
        // novice limits can be set directly.
        Bundle extras = new Bundle();
        extras.putInt("goodsType", 4);
        extras.putInt("minNum", 1);
        extras.putInt("maxNum", 1);
        extras.putSerializable("goodsAttrList", new java.util.ArrayList<>(com.jalsavan.commission.utils.JsonUtils.fromJsonArray(
                "[{\"skuId\":\"k1\",\"goodsAttrs\":\"红\",\"stock\":9,\"isDefault\":1}]",
                com.jalsavan.commission.entity.MallGoodsAttr[].class)));
        Activity attr = start(MallGoodsAttributeActivity.class, new Intent().putExtras(extras));
        // Novice goods cannot go into the cart, so the cart button is hidden.
        assertEquals(View.GONE, attr.findViewById(R.id.txt_cart).getVisibility());
        click(attr, R.id.txt_plus);
        // The limit toast comes from maxNum 1; stock 9 plays no part.
        assertEquals("限购1件", latestToast());

        MallGoodsDetailActivity detail = openDetail(4);
        click(detail, R.id.txt_buy);
        // With no novice answer registered, the user is treated as not a novice and the buy is
        // refused.
        assertEquals("您不是新手，无法购买此商品", latestToast());
    }

    // M10
    @Test
    public void buyNowChecksTheTradeSwitchThenSettles() throws Exception {
        login();
        MallGoodsDetailActivity detail = openDetail(2);
        // A trade switch of "1" blocks buying: a toast shows and no screen starts.
        answerOk("/platform/public/h5/config", "\"1\"");
        click(detail, R.id.lLayout_buy);
        assertEquals("此商品不能交易", latestToast());
        assertEquals(null, nextStarted(detail));

        answerOk("/platform/public/h5/config", "\"0\"");
        click(detail, R.id.lLayout_buy);
        // With the switch at "0", buying checks the trade-switch key and then starts settlement.
        assertEquals("com.polystone.shop.trade", lastRequest("/platform/public/h5/config").params.get("key"));
        Intent settle = nextStarted(detail);
        assertEquals(2, settle.getIntExtra("goodsType", 0));
        java.util.List<com.jalsavan.commission.entity.MallCart> carts =
                (java.util.List<com.jalsavan.commission.entity.MallCart>) settle.getSerializableExtra("mallCartList");
        // Buy-now wraps the single default SKU into a one-store cart list for the settlement
        // screen.
        assertEquals("k2", carts.get(0).getGoodsList().get(0).getSkuId());
        // Result code 103 from settlement is passed on: detail sets 103 as its own result and
        // finishes.
        shadowOf(detail).receiveResult(settle, 103, null);
        assertEquals(103, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
    }

    // M10: goods without specs cannot be chosen or bought.
    @Test
    public void goodsWithoutSpecsAreRefused() throws Exception {
        login();
        // The detail answer has no attribute list at all.
        answerOk("/platform/mall/public/h5/home/good/detail", "{\"id\":\"g1\",\"goodsType\":1}");
        MallGoodsDetailActivity detail = start(MallGoodsDetailActivity.class, new Intent().putExtra("mallGoodsId", "g1"));
        click(detail, R.id.lLayout_goods_param);
        // With no SKUs the spec row refuses with a goods-error toast instead of opening the
        // chooser.
        assertEquals("商品异常", latestToast());
    }

    // M11
    @Test
    public void reviewsListEveryComment() throws Exception {
        login();
        // The second comment's content is a single space.
        answerOk("/platform/mall/public/h5/home/good/evaluation", "{\"list\":[{\"nickName\":\"甲\",\"content\":\"好\"},"
                + "{\"nickName\":\"乙\",\"content\":\" \"}]}");
        Activity comments = start(MallGoodsCommentListActivity.class, new Intent().putExtra("mallGoodsId", "g1"));
        assertEquals("g1", lastRequest("/platform/mall/public/h5/home/good/evaluation").params.get("id"));
        assertEquals("甲", rowText(comments, R.id.recyclerview, 1, R.id.txt_commnet_name));
        // Whitespace-only content gets the same placeholder as empty content; row 2 is the second
        // comment, so the list has one leading row.
        assertEquals("此用户未填写评价", rowText(comments, R.id.recyclerview, 2, R.id.txt_commnet_content));
    }

    // M12
    @Test
    public void goodsPosterIsBuiltAndShared() throws Exception {
        login();
        setProxyLevel("shop", 3);
        // The poster path is run with storage permission granted.
        allowStorage();
        MallGoodsDetailActivity detail = openDetail(5);
        // The config answer is the share base; the poster url appends the session phone, model=2,
        // the agent id, the goods id and the phone again as inviter.
        answerOk("/platform/public/h5/config", "\"http://s/?p=\"");
        click(detail, R.id.lLayout_share);
        Intent poster = nextStarted(detail);
        assertEquals("http://s/?p=13800138000&model=2&agentId=S1&goodsId=g1&inviter=13800138000",
                poster.getStringExtra("qrCodeUrl"));

        Activity share = start(MallGoodsShareActivity.class, poster);
        // The original price ¥22.00 is k2's originalPrice and the sale price ¥19.00 is k2's
        // memberPrice at level 3.
        assertEquals("原价：¥22.00", text(share, R.id.txt_goods_origin_price));
        assertEquals("仅售：¥19.00", text(share, R.id.txt_goods_sale_price));
        click(share, R.id.img_qr_code);
        // Tapping the QR code opens the single-picture viewer.
        assertEquals(".view.PicSingleActivity", peekedScreen(share));
    }

    // M12: sharing needs a shop membership.
    @Test
    public void posterIsRefusedWithoutAShop() throws Exception {
        login();
        // The stored agent record is replaced by one holding only a token and zhongduanState, so
        // no shop level is present.
        context().getSharedPreferences("commission_data", 0).edit()
                .putString("user_agent_json", "{\"token\":\"t0k3n\",\"zhongduanState\":1}").apply();
        MallGoodsDetailActivity detail = openDetail(1);
        answerOk("/platform/public/h5/config", "\"http://s/?p=\"");
        click(detail, R.id.lLayout_share);
        assertEquals("您还不是会员，无法分享", latestToast());
    }

    /**
     * Two stores with three goods. At level 3 the chosen totals are c1 2 × memberPrice 8 = 16, c2
     * 1 × activePrice 5 = 5 and c3 1 × salePrice 7 = 7, together 28. c1 sits at its stock and its
     * floor (2), and it has two SKUs so its spec can be changed to k0.
     */
    static final String CART = "[{\"storeId\":\"S1\",\"storeName\":\"甲店\",\"goodsList\":["
            + "{\"id\":\"c1\",\"goodsId\":\"g1\",\"skuId\":\"k1\",\"goodsType\":5,\"salePrice\":10,\"memberPrice\":8,\"goodsNum\":2,"
            + "\"stock\":2,\"minPurchased\":2,\"attribute\":[{\"skuId\":\"k0\"},{\"skuId\":\"k1\"}]},"
            + "{\"id\":\"c2\",\"goodsId\":\"g2\",\"skuId\":\"k2\",\"goodsType\":2,\"activePrice\":5,\"goodsNum\":1,\"stock\":5,"
            + "\"attribute\":[{\"skuId\":\"k2\"}]}]},"
            + "{\"storeId\":\"S2\",\"storeName\":\"乙店\",\"goodsList\":[{\"id\":\"c3\",\"goodsId\":\"g3\",\"skuId\":\"k3\","
            + "\"goodsType\":1,\"salePrice\":7,\"goodsNum\":1,\"stock\":1,\"attribute\":[{\"skuId\":\"k3\"}]}]}]";

    /** The goods row `goods` of store row `store` in the cart. */
    static View cartGoods(Activity cart, int store, int goods) {
        // Goods rows are nested inside store rows, so a goods view is found by two row lookups.
        return row(row(cart, R.id.recyclerview_cart, store), R.id.recyclerview_goods, goods);
    }

    Activity openCartTab() throws Exception {
        answerOk("/platform/mall/cart/list", CART);
        // The two invalid entries are later cleared in a single delete request.
        answerOk("/platform/mall/cart/invalid/list", "[{\"id\":\"v1\"},{\"id\":\"v2\"}]");
        answerOk("/platform/mall/cart/number", "4");
        return openTab(MallTabActivity.class, R.id.radio_btn_cart);
    }

    // M13
    @Test
    public void cartSumsTheChosenGoodsAndSettlesPerStore() throws Exception {
        login();
        setProxyLevel("shop", 3);
        Activity cart = openCartTab();
        assertTrue(cart instanceof MallCartActivity);
        click(cart, R.id.txt_settle);
        // Settling with nothing chosen is refused before any request is made.
        assertEquals("您还没有选择商品哦", latestToast());

        // The lookup is scoped to the bottom bar because store rows reuse the same choose-all id.
        cart.findViewById(R.id.rLayout_bottom).findViewById(R.id.lLayout_choose_all).performClick();
        assertEquals("3", text(cart, R.id.txt_choose_num_all));
        assertEquals("¥28.00", text(cart, R.id.txt_total_money));
        // Unticking store row 1 drops c3 (7), and unticking c1 drops 16, leaving c2 alone: one
        // item, ¥5.00.
        row(cart, R.id.recyclerview_cart, 1).findViewById(R.id.lLayout_choose_all).performClick();
        cartGoods(cart, 0, 0).findViewById(R.id.lLayout_choose).performClick();
        assertEquals("1", text(cart, R.id.txt_choose_num_all));
        assertEquals("¥5.00", text(cart, R.id.txt_total_money));

        answerOk("/platform/public/h5/config", "\"1\"");
        click(cart, R.id.txt_settle);
        // A trade switch of "1" closes settling from the cart with its own message.
        assertEquals("购物车已关闭交易", latestToast());
        answerOk("/platform/public/h5/config", "\"0\"");
        click(cart, R.id.txt_settle);
        java.util.List<com.jalsavan.commission.entity.MallCart> stores =
                (java.util.List<com.jalsavan.commission.entity.MallCart>) nextStarted(cart).getSerializableExtra("mallCartList");
        // Stores with nothing chosen are dropped, and unchosen goods are removed from the store
        // that remains.
        assertEquals(1, stores.size());
        assertEquals("c2", stores.get(0).getGoodsList().get(0).getId());
    }

    // M13: quantities stay within the floor and the stock; edits and deletes go to the server.
    @Test
    public void cartQuantityEditsAndDeletes() throws Exception {
        login();
        Activity cart = openCartTab();
        // c1 already holds 2 with stock 2, so plus is refused.
        cartGoods(cart, 0, 0).findViewById(R.id.txt_plus).performClick();
        assertEquals("库存不足", latestToast());
        cartGoods(cart, 0, 0).findViewById(R.id.txt_num).performClick();
        Dialog typed = latestDialog();
        ((TextView) typed.findViewById(R.id.edit_num)).setText("1");
        typed.findViewById(R.id.btn_pos).performClick();
        // Typing 1 is below c1's minPurchased of 2 and is refused.
        assertEquals("最少购买2件", latestToast());
        answerOk("/platform/mall/cart/edit", "{}");
        // Raising c2 from 1 to 2 sends an edit with the cart id, the new count and the unchanged
        // SKU.
        cartGoods(cart, 0, 1).findViewById(R.id.txt_plus).performClick();
        settle();
        assertEquals("c2", lastRequest("/platform/mall/cart/edit").params.get("id"));
        assertEquals("2", lastRequest("/platform/mall/cart/edit").params.get("goodsNum"));
        assertEquals("k2", lastRequest("/platform/mall/cart/edit").params.get("skuId"));

        cartGoods(cart, 0, 0).findViewById(R.id.fLayout_goods_attr).performClick();
        Intent spec = nextStarted(cart);
        // intentType 1 marks the chooser as editing an existing cart line.
        assertEquals(1, spec.getExtras().getInt("intentType"));
        Activity attr = start(MallGoodsAttributeActivity.class, spec);
        ((android.view.ViewGroup) attr.findViewById(R.id.flowLayout)).getChildAt(0).performClick();
        click(attr, R.id.txt_ok);
        // Request code 106 is the spec-change path; the cart sends an edit moving c1 to k0.
        shadowOf(cart).receiveResult(spec, 106, shadowOf(attr).getResultIntent());
        settle();
        assertEquals("c1", lastRequest("/platform/mall/cart/edit").params.get("id"));
        assertEquals("k0", lastRequest("/platform/mall/cart/edit").params.get("skuId"));

        click(cart, R.id.txt_edit);
        // In edit mode the settle button turns into delete-selected.
        assertEquals("删除所选", text(cart, R.id.txt_settle));
        // Ticking store row 1 selects only c3 for deletion.
        row(cart, R.id.recyclerview_cart, 1).findViewById(R.id.lLayout_choose_all).performClick();
        click(cart, R.id.txt_settle);
        answerOk("/platform/mall/cart/delete", "{}");
        // The badge request count is taken before confirming, so the check after proves the delete
        // triggers one more badge read.
        int badgeReads = requests("/platform/mall/cart/number").size();
        clickInDialog(R.id.btn_pos);
        assertEquals("c3", lastRequest("/platform/mall/cart/delete").params.get("ids"));
        assertEquals(badgeReads + 1, requests("/platform/mall/cart/number").size());

        answerOk("/platform/mall/cart/invalid/delete", "{}");
        click(cart, R.id.txt_clear_invalid_goods);
        // Invalid ids are joined with commas, and the invalid block hides after clearing.
        assertEquals("v1,v2", lastRequest("/platform/mall/cart/invalid/delete").params.get("ids"));
        assertEquals(View.GONE, cart.findViewById(R.id.lLayout_invalid_goods).getVisibility());
    }

    // M13: eleven digits in the quantity crashed the dialog's text watcher (NumberFormatException).
    @Test
    public void cartQuantityTooLongIsRefused() throws Exception {
        login();
        Activity cart = openCartTab();
        cartGoods(cart, 0, 0).findViewById(R.id.txt_num).performClick();
        Dialog typed = latestDialog();
        ((TextView) typed.findViewById(R.id.edit_num)).setText("12345678901");
        typed.findViewById(R.id.btn_pos).performClick();
        assertEquals("请输入数量", latestToast());
        assertTrue(typed.isShowing());
    }

    /**
     * Store 甲 totals 10 × 2 + 5 × 1 = 25, under its baoYou of 30, so postage applies, and it
     * carries 3 already bargained. Store 乙 totals 40, at or above 30, so it ships free. The goods
     * type is copied into every line.
     */
    static String settleCart(int goodsType) {
        return "[{\"storeName\":\"甲店\",\"baoYou\":30,\"alreadyBargainMoney\":3,\"goodsList\":["
                + "{\"id\":\"c1\",\"goodsId\":\"g1\",\"skuId\":\"k1\",\"goodsType\":" + goodsType
                + ",\"salePrice\":10,\"goodsNum\":2},"
                + "{\"id\":\"c2\",\"goodsId\":\"g2\",\"skuId\":\"k2\",\"goodsType\":" + goodsType
                + ",\"salePrice\":5,\"goodsNum\":1}]},"
                + "{\"storeName\":\"乙店\",\"baoYou\":30,\"goodsList\":[{\"id\":\"c3\",\"goodsId\":\"g3\",\"skuId\":\"k3\","
                + "\"goodsType\":" + goodsType + ",\"salePrice\":40,\"goodsNum\":1}]}]";
    }

    /**
     * Builds the same intent a detail or cart screen hands to settlement, with the cart list as an
     * ArrayList so it can travel as a Serializable extra.
     */
    Intent settleIntent(int goodsType) {
        return new Intent().putExtra("goodsType", goodsType).putExtra("mallCartList", new java.util.ArrayList<>(
                com.jalsavan.commission.utils.JsonUtils.fromJsonArray(settleCart(goodsType),
                        com.jalsavan.commission.entity.MallCart[].class)));
    }

    // M14
    @Test
    public void checkoutTotalsPostageAndPlacesTheOrder() throws Exception {
        login();
        // The raw envelope with code "0" and an empty obj gives a successful but empty address
        // list.
        answer("/platform/mall/h5/cart/address/list", "{\"code\":\"0\",\"obj\":[]}");
        Activity settle = start(MallSettleActivity.class, settleIntent(7));
        assertEquals("请添加收货地址", dialogText(R.id.txt_msg));
        assertEquals(null, lastRequest("/platform/mall/h5/cart/address/list").params.get("isDefault"));
        // The first address request asks for the default address only, and the later one omits
        // isDefault, so an empty default leads to a full-list lookup before the add-address
        // prompt.
        assertEquals("1", requests("/platform/mall/h5/cart/address/list").get(0).params.get("isDefault"));
        latestDialog().findViewById(R.id.btn_pos).performClick();
        Intent add = nextStarted(settle);
        // intentType 2 opens the add-address screen for checkout.
        assertEquals(2, add.getIntExtra("intentType", 0));

        // The fee of 6 on the returned address is the postage added to store 甲.
        answerOk("/platform/mall/h5/cart/address/list", "[{\"id\":\"a1\",\"consigneeName\":\"王五\",\"fee\":6}]");
        shadowOf(settle).receiveResult(add, Activity.RESULT_OK, null);
        settle();
        assertEquals("王五", text(settle, R.id.txt_addr_name));
        // 甲店 25 + postage 6 - bargain 3, 乙店 40 free of postage
        assertEquals("¥68.00", text(settle, R.id.txt_all_price));

        click(settle, R.id.lLayout_choose_addr);
        Intent choose = nextStarted(settle);
        assertEquals("a1", choose.getStringExtra("chooseAddrId"));
        // A cancelled chooser that asks for a reload makes checkout fetch the default address
        // again.
        shadowOf(settle).receiveResult(choose, Activity.RESULT_CANCELED, new Intent().putExtra("reload", true));
        settle();
        assertEquals("1", lastRequest("/platform/mall/h5/cart/address/list").params.get("isDefault"));

        answerOk("/platform/mall/h5/cart/order/create", "{\"orderAmount\":68,\"refOrderNo\":\"R1\",\"createTime\":1000}");
        click(settle, R.id.txt_to_pay);
        // The order is sent as one JSON string in createData, holding the address id, the agent id
        // from the session, source "1" and one entry per goods line across both stores (3).
        org.json.JSONObject created = new org.json.JSONObject(lastRequest("/platform/mall/h5/cart/order/create").params.get("createData"));
        assertEquals("a1", created.getString("addressId"));
        assertEquals("S1", created.getString("agentId"));
        assertEquals("1", created.getString("source"));
        assertEquals(3, created.getJSONArray("goodsList").length());
        Intent pay = nextStarted(settle);
        assertEquals("R1", pay.getStringExtra("orderNo"));
        // The pay screen receives the order number and the 68.0 total as a double.
        assertEquals(68.0, pay.getDoubleExtra("orderMoney", 0), 0.001);
        assertTrue(pay.getBooleanExtra("isFromSettle", false));
    }

    // M14: no address at all and the user declines to add one: checkout closes.
    @Test
    public void checkoutClosesWithoutAnAddress() throws Exception {
        login();
        answer("/platform/mall/h5/cart/address/list", "{\"code\":\"0\",\"obj\":[]}");
        Activity settle = start(MallSettleActivity.class, settleIntent(1));
        // Declining the add-address dialog closes checkout.
        latestDialog().findViewById(R.id.btn_neg).performClick();
        assertTrue(settle.isFinishing());
    }

    // M14: with no address loaded, paying crashed with a NullPointerException.
    @Test
    public void checkoutWithoutALoadedAddressAsksForOne() throws Exception {
        login();
        Activity settle = start(MallSettleActivity.class, settleIntent(1));
        // With no address answer registered nothing is loaded, and paying asks for an address.
        click(settle, R.id.txt_to_pay);
        assertEquals("请选择收货地址", latestToast());
        click(settle, R.id.lLayout_choose_addr);
        // The chooser is then opened with no chosen address id.
        assertEquals(null, nextStarted(settle).getStringExtra("chooseAddrId"));
    }

    /**
     * The three pay methods become rows 0 to 2 in the order given (types 3, 5 and 2). The config
     * answer "sec" is the secret used in the signature, and the extras match what settlement
     * passes.
     */
    Activity openPay(int goodsType, String balance) throws Exception {
        answerOk("/platform/mall/h5/cart/pay/balance", balance);
        answerOk("/platform/mall/h5/cart/pay/method", "[{\"payType\":3},{\"payType\":5},{\"payType\":2}]");
        answerOk("/platform/public/h5/config", "\"sec\"");
        return start(MallPayModeListActivity.class, new Intent().putExtra("orderNo", "R1").putExtra("orderMoney", 68.0)
                .putExtra("orderTime", 1000L).putExtra("goodsType", goodsType).putExtra("isFromSettle", true));
    }

    // M15: Alipay answers unpaid through its stand-in; leaving goes to the unpaid orders.
    @Test
    public void payingByAlipayEndsUnpaid() throws Exception {
        login();
        Activity pay = openPay(1, "50");
        // Row 0 is the balance method and shows the balance with two decimals.
        assertEquals("可用余额50.00元", rowText(pay, R.id.recyclerview, 0, R.id.txt_desc));
        click(pay, R.id.txt_pay);
        // A balance of 50 is below the 68 total, so balance pay is refused.
        assertEquals("余额不足", latestToast());

        tapRow(pay, R.id.recyclerview, 1);
        answerOk("/platform/public/h5/order/pay/v2/new", "\"alipay-order\"");
        click(pay, R.id.txt_pay);
        java.util.Map<String, String> sent = lastRequest("/platform/public/h5/order/pay/v2/new").params;
        assertEquals("3", sent.get("tradeType"));
        assertEquals("5", sent.get("paymentType"));
        // The signature covers order number, trade type, payment type, amount as Java prints a
        // double (68.0) and the config secret, joined by "|".
        assertEquals(com.jalsavan.commission.utils.sign.SignUtils.sign("R1|3|5|68.0|sec", "utf-8"), sent.get("signature"));
        waitFor(() -> "支付失败".equals(latestToast()));
        // A failed payment starts no screen.
        assertEquals(null, nextStarted(pay));

        click(pay, R.id.lLayout_back);
        assertEquals("是否取消支付？", dialogText(R.id.txt_msg));
        latestDialog().findViewById(R.id.btn_pos).performClick();
        Intent orders = nextStarted(pay);
        // Confirming the cancel opens the orders list on status 0 and sets result 103 for the
        // caller.
        assertEquals(0, orders.getIntExtra("orderStatus", -1));
        assertEquals(103, shadowOf(pay).getResultCode());
    }

    // M15: balance pay needs a trade password, checked before anything is paid.
    @Test
    public void balancePayAsksForTheTradePassword() throws Exception {
        login();
        Activity pay = openPay(1, "100");
        // The password check answer is a JSON string, "false".
        answerOk("/platform/personal/trade/pwd/check", "\"false\"");
        click(pay, R.id.txt_pay);
        assertEquals("您还未设置交易密码", dialogText(R.id.txt_msg));
        latestDialog().findViewById(R.id.btn_pos).performClick();
        assertEquals(".view.mine.setting.ModTradePswActivity", peekedScreen(pay));
        // The password-setup intent is taken off the queue so the next nextStarted returns the
        // check screen.
        nextStarted(pay);

        answerOk("/platform/personal/trade/pwd/check", "\"true\"");
        click(pay, R.id.txt_pay);
        Intent check = nextStarted(pay);
        assertEquals(".view.mine.withdraw.CheckTradePswActivity", check.getComponent().getShortClassName());
        answerOk("/platform/public/h5/order/pay/v2/new", "\"\"");
        // The entered password comes back in psw and is sent as tradePwd with the pay request.
        shadowOf(pay).receiveResult(check, Activity.RESULT_OK, new Intent().putExtra("psw", "112233"));
        settle();
        assertEquals("112233", lastRequest("/platform/public/h5/order/pay/v2/new").params.get("tradePwd"));
        Intent result = nextStarted(pay);
        assertEquals("R1", result.getStringExtra("orderNo"));
        Activity done = start(MallPayResultActivity.class, result);
        assertEquals("R1", text(done, R.id.txt_order_no));
        click(done, R.id.txt_ok);
        // From the result screen, OK opens the orders list on status 10.
        assertEquals(10, nextStarted(done).getIntExtra("orderStatus", -1));
    }

    // M15: membership goods pay with trade type 4; once WeChat reports paid, the shop level is checked again.
    @Test
    public void membershipPaymentRechecksTheShopLevel() throws Exception {
        login();
        Activity pay = openPay(6, "0");
        // Row 2 is pay type 2, whose outcome arrives as a broadcast on wxPayResultReceiver.
        tapRow(pay, R.id.recyclerview, 2);
        answerOk("/platform/public/h5/order/pay/v2/new", "{\"appId\":\"wx\",\"prepayId\":\"p1\"}");
        click(pay, R.id.txt_pay);
        // Membership goods (type 6) pay with trade type 4 where ordinary goods use 3.
        assertEquals("4", lastRequest("/platform/public/h5/order/pay/v2/new").params.get("tradeType"));
        android.support.v4.content.LocalBroadcastManager.getInstance(pay)
                .sendBroadcast(new Intent("wxPayResultReceiver").putExtra("errCode", -2));
        settle();
        assertEquals("支付取消", latestToast());

        answerOk("/platform/h5/lvInfo", "{\"shop\":3}");
        android.support.v4.content.LocalBroadcastManager.getInstance(pay)
                .sendBroadcast(new Intent("wxPayResultReceiver").putExtra("errCode", 0));
        // The level is re-read after a delay, so two seconds of looper time are run before
        // checking.
        later(2);
        assertEquals(3, com.jalsavan.commission.utils.AgentSession.getProxyLevel2(pay));
        Intent result = nextStarted(pay);
        Activity done = start(MallPayResultActivity.class, result);
        // A level of 3 after paying leads to the result screen with the gift block shown.
        assertEquals(View.VISIBLE, done.findViewById(R.id.rLayout_gift_goods).getVisibility());
    }

    // M15: a level that did not change after a membership payment forces a new login.
    @Test
    public void membershipPaymentWithoutTheNewLevelLogsOut() throws Exception {
        login();
        Activity pay = openPay(6, "0");
        // The broadcast is sent without picking a row, so the receiver is already listening once
        // the pay screen is up.
        answerOk("/platform/h5/lvInfo", "{\"shop\":1}");
        android.support.v4.content.LocalBroadcastManager.getInstance(pay)
                .sendBroadcast(new Intent("wxPayResultReceiver").putExtra("errCode", 0));
        later(2);
        assertEquals("您已成为会员，请重新登录", latestToast());
        // A level still below 3 after paying shows the log-in-again toast and clears the session.
        assertTrue(!com.jalsavan.commission.utils.AgentSession.isLoggedIn(pay));
    }

    /**
     * The first address is the default and has only names. The second has province, city and area
     * ids, which the edit test sends back unchanged.
     */
    static final String ADDRESSES = "[{\"id\":\"a1\",\"consigneeName\":\"王五\",\"consigneePhone\":\"13900000000\",\"isDefault\":1,"
            + "\"provinceName\":\"浙江\",\"cityName\":\"杭州\",\"areaName\":\"西湖\",\"detailedAddress\":\"1号\"},"
            + "{\"id\":\"a2\",\"consigneeName\":\"赵六\",\"consigneePhone\":\"13700000000\",\"provinceId\":\"p1\",\"cityId\":\"c1\","
            + "\"areaId\":\"d1\",\"provinceName\":\"江苏\",\"cityName\":\"南京\",\"areaName\":\"鼓楼\",\"detailedAddress\":\"2号\"}]";

    // M16
    @Test
    public void addressListPicksAnAddressForTheOrder() throws Exception {
        login();
        answerOk("/platform/mall/h5/cart/address/list", ADDRESSES);
        Activity list = start(MallAddressListActivity.class, new Intent().putExtra("intentType", 1).putExtra("chooseAddrId", "a1"));
        // The address line joins province, city, area and detail with no separator.
        assertEquals("浙江杭州西湖1号", rowText(list, R.id.recyclerview_address, 0, R.id.txt_addr));
        row(list, R.id.recyclerview_address, 1).findViewById(R.id.lLayout_item).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // Picking an address returns RESULT_OK with the whole address as a Serializable extra.
        assertEquals("a2", ((com.jalsavan.commission.entity.MallAddress) shadowOf(list).getResultIntent()
                .getSerializableExtra("mallAddress")).getId());
    }

    // M16: deleting the chosen address asks first and tells checkout to reload on the way back.
    @Test
    public void deletingTheChosenAddressAsksCheckoutToReload() throws Exception {
        login();
        answerOk("/platform/mall/h5/cart/address/list", ADDRESSES);
        Activity list = start(MallAddressListActivity.class, new Intent().putExtra("intentType", 1).putExtra("chooseAddrId", "a1"));
        row(list, R.id.recyclerview_address, 0).findViewById(R.id.lLayout_item).performLongClick();
        // The delete dialog comes from a posted task after the long click, so the main looper is
        // drained first.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("删除地址？", dialogText(R.id.txt_msg));
        answerOk("/platform/mall/h5/cart/address/delete", "{}");
        clickInDialog(R.id.btn_pos);
        // The long-pressed row 0 is a1, the address checkout had chosen.
        assertEquals("a1", lastRequest("/platform/mall/h5/cart/address/delete").params.get("id"));
        assertEquals("删除成功", latestToast());
        row(list, R.id.recyclerview_address, 1).findViewById(R.id.lLayout_edit).performClick();
        // The edit control opens the add screen in edit mode, intentType 1.
        assertEquals(1, nextStarted(list).getIntExtra("intentType", 0));
        click(list, R.id.lLayout_back);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
        // Because the chosen address was deleted, leaving returns RESULT_CANCELED with reload set.
        assertTrue(shadowOf(list).getResultIntent().getBooleanExtra("reload", false));
    }

    // M17
    @Test
    public void newAddressIsCheckedAndSavedWithThePickedArea() throws Exception {
        login();
        answer("/platform/mall/h5/cart/address/list", "{\"code\":\"0\",\"obj\":[]}");
        Activity add = start(MallAddressAddActivity.class, new Intent().putExtra("intentType", 0));
        // With no saved addresses the default switch is disabled, since the first address is saved
        // as default anyway.
        assertTrue(!add.findViewById(R.id.lLayout_set_default).isEnabled());
        // Each step lists name, phone, detail and the expected toast, so checks run in order:
        // name, phone present, phone format, then city.
        String[][] steps = {{"", "", "", "请填写收货人姓名"}, {"钱七", "", "", "请填写联系人电话"},
                {"钱七", "123", "", "手机号错误"}, {"钱七", "13600000000", "", "请选择城市"}};
        for (String[] step : steps) {
            type(add, R.id.edit_name, step[0]);
            type(add, R.id.edit_phone, step[1]);
            type(add, R.id.edit_whole_addr, step[2]);
            click(add, R.id.txt_save);
            assertEquals(step[3], latestToast());
        }

        click(add, R.id.rLayout_choose_city);
        Intent pick = nextStarted(add);
        answerOk("/platform/mall/public/h5/cart/area/list", "[{\"id\":\"p1\",\"name\":\"江苏\"},{\"id\":\"p2\",\"name\":\"浙江\"}]");
        Activity pcc = start(MallPCCActivity.class, pick);
        // Provinces are fetched with parent id "0".
        assertEquals("0", lastRequest("/platform/mall/public/h5/cart/area/list").params.get("pid"));
        answerOk("/platform/mall/public/h5/cart/area/list", "[{\"id\":\"c9\",\"name\":\"杭州\"}]");
        // Row 1 is the second province, so cities are fetched with its id as pid.
        tapRow(pcc, R.id.recyclerview, 1);
        settle();
        assertEquals("p2", lastRequest("/platform/mall/public/h5/cart/area/list").params.get("pid"));
        assertEquals("浙江", text(pcc, R.id.txt_province));
        answerOk("/platform/mall/public/h5/cart/area/list", "[{\"id\":\"d5\",\"name\":\"西湖\"}]");
        tapRow(pcc, R.id.recyclerview, 0);
        settle();
        tapRow(pcc, R.id.recyclerview, 0);
        // Picking the area, the third level, closes the picker with its result.
        assertTrue(pcc.isFinishing());
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(pcc).getResultIntent());
        // The picked names are joined with single spaces.
        assertEquals("浙江 杭州 西湖", text(add, R.id.edit_city));

        click(add, R.id.txt_save);
        assertEquals("请填写详细地址", latestToast());
        type(add, R.id.edit_whole_addr, "3号");
        answerOk("/platform/mall/h5/cart/address/edit", "{}");
        click(add, R.id.txt_save);
        java.util.Map<String, String> sent = lastRequest("/platform/mall/h5/cart/address/edit").params;
        assertEquals("d5", sent.get("areaId"));
        assertEquals("1", sent.get("isDefault"));
        // A new address sends no id, and the default flag is forced to 1 for the first address.
        assertEquals(null, sent.get("id"));
        assertEquals("添加成功", latestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    // M17: editing sends the address id and hands it back.
    @Test
    public void editedAddressKeepsItsId() throws Exception {
        login();
        com.jalsavan.commission.entity.MallAddress address = com.jalsavan.commission.utils.JsonUtils.fromJsonArray(
                ADDRESSES, com.jalsavan.commission.entity.MallAddress[].class).get(1);
        Activity edit = start(MallAddressAddActivity.class, new Intent().putExtra("intentType", 1).putExtra("mallAddress", address));
        assertEquals("江苏 南京 鼓楼", text(edit, R.id.edit_city));
        // a2 has no isDefault, so this tap turns the flag on.
        click(edit, R.id.lLayout_set_default);
        answerOk("/platform/mall/h5/cart/address/edit", "{}");
        click(edit, R.id.txt_save);
        java.util.Map<String, String> sent = lastRequest("/platform/mall/h5/cart/address/edit").params;
        assertEquals("a2", sent.get("id"));
        // The stored area id d1 is sent back unchanged because no new area was picked.
        assertEquals("d1", sent.get("areaId"));
        assertEquals("1", sent.get("isDefault"));
        assertEquals("编辑成功", latestToast());
        // The edited id is handed back as editAddressId.
        assertEquals("a2", shadowOf(edit).getResultIntent().getStringExtra("editAddressId"));
    }

    /**
     * Three goods for three bargain states: g1 has no bargain yet, g2 has already been cut by the
     * full 5, and g3 is partly cut (2 of 5).
     */
    static final String BARGAIN_GOODS = "{\"list\":[{\"id\":\"g1\",\"goodsName\":\"壶\",\"salePrice\":30,\"bargainMoney\":5},"
            + "{\"id\":\"g2\",\"goodsName\":\"杯\",\"salePrice\":20,\"bargainId\":\"b2\",\"bargainMoney\":5,\"alreadyBargainMoney\":5},"
            + "{\"id\":\"g3\",\"goodsName\":\"盘\",\"salePrice\":10,\"bargainId\":\"b3\",\"bargainMoney\":5,\"alreadyBargainMoney\":2}]}";

    // M18
    @Test
    public void bargainHubStartsOrContinuesBargains() throws Exception {
        login();
        answerOk("/platform/mall/public/h5/bargain/goods/list", BARGAIN_GOODS);
        answerOk("/platform/public/h5/config", "{\"pic\":\"\",\"url\":\"http://x/bargain\"}");
        answerOk("/platform/mall/bargain/cutting/list", "[]");
        answerOk("/platform/mall/home/user/novice", "\"false\"");
        Activity home = start(MallHomeActivity.class);
        click(home, R.id.img_to_bargain_goods);
        // The hub is started from the intent the home entry queued.
        Activity hub = start(MallBargainGoodsListActivity.class, nextStarted(home));
        assertEquals("shop.bargain.new", lastRequest("/platform/public/h5/config").params.get("key"));
        // Row 2 is g1, so the hub list also has two leading rows.
        assertEquals("¥30.00", rowText(hub, R.id.recyclerview, 2, R.id.txt_price));

        answerOk("/platform/mall/h5/bargain/self/cut", "{\"bargainId\":\"b1\",\"bargainMoney\":1.2}");
        row(hub, R.id.recyclerview, 2).findViewById(R.id.txt_bargain).performClick();
        settle();
        assertEquals("g1", lastRequest("/platform/mall/h5/bargain/self/cut").params.get("goodsId"));
        // Starting a bargain on g1 creates one and opens its detail with the returned id.
        assertEquals("b1", nextStarted(hub).getStringExtra("bargainId"));

        row(hub, R.id.recyclerview, 3).findViewById(R.id.txt_bargain).performClick();
        // g2 is fully cut, so the hub offers to buy directly.
        assertEquals("恭喜您已获得最大优惠额度，直接购买吧", dialogText(R.id.txt_msg));
        clickInDialog(R.id.btn_pos);
        Intent buy = nextStarted(hub);
        assertEquals("g2", buy.getStringExtra("mallGoodsId"));
        // Buying opens goods detail with isShowAttr, asking it to open the spec chooser.
        assertTrue(buy.getBooleanExtra("isShowAttr", false));

        row(hub, R.id.recyclerview, 4).findViewById(R.id.txt_bargain).performClick();
        assertEquals("当前商品正在进行中，快去砍价吧", dialogText(R.id.txt_msg));
        latestDialog().findViewById(R.id.btn_pos).performClick();
        // g3's bargain is running, so confirming opens its detail with b3.
        assertEquals("b3", nextStarted(hub).getStringExtra("bargainId"));

        android.support.v4.content.LocalBroadcastManager.getInstance(hub)
                .sendBroadcast(new Intent("bargainGoodsBuyInfoReceiver").putExtra("content", "张三刚刚购买了壶"));
        settle();
        // A purchase notice broadcast makes the scrolling notice bar visible.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.lLayout_vertical_banner).getVisibility());
    }

    // M18: my running bargains show what was cut and the price to pay. Their countdown thread sleeps on the
    // (here instant) clock, so the screen is closed as soon as the list shows.
    @Test
    public void bargainHubListsMyRunningBargains() throws Exception {
        login();
        answerOk("/platform/mall/public/h5/bargain/goods/list", BARGAIN_GOODS);
        // The running bargain's remaining time is very large, so its countdown never ends during
        // the test.
        answerOk("/platform/mall/bargain/cutting/list", "[{\"bargainId\":\"b3\",\"goodsId\":\"g3\",\"goodsName\":\"盘\","
                + "\"buyPrice\":8,\"alreadyBargainMoney\":2,\"bargainMoney\":5,\"remainingTime\":999999999}]");
        ActivityController<MallBargainGoodsListActivity> hub = Robolectric.buildActivity(MallBargainGoodsListActivity.class).setup();
        android.os.Looper main = android.os.Looper.getMainLooper();
        // Waits up to 400 × 10 ms of real time for the running-bargains request to be recorded.
        for (int i = 0; i < 400 && requests("/platform/mall/bargain/cutting/list").isEmpty(); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        View mine = null;
        // Runs main looper tasks one at a time until the my-bargain block in row 1 is visible,
        // giving up after 400 rounds.
        for (int i = 0; i < 400 && (mine == null || mine.getVisibility() != View.VISIBLE); i++) {
            if (shadowOf(main).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(main).runOneTask();
            }
            mine = row(hub.get(), R.id.recyclerview, 1).findViewById(R.id.lLayout_my_bargain);
        }
        // onDestroy is called directly so the countdown stops before the assertions.
        hub.get().onDestroy();
        // "Cut 2.00" comes from alreadyBargainMoney and ¥8.00 from buyPrice.
        assertEquals("已砍2.00元", rowText(mine, R.id.recyclerview_my_bargain, 0, R.id.txt_price_bargain));
        assertEquals("¥8.00", rowText(mine, R.id.recyclerview_my_bargain, 0, R.id.txt_price_now));
    }

    /**
     * PIC is swapped for a served picture url so the share path can load a real image.
     */
    static final String BARGAIN_DETAIL = "{\"goodsId\":\"g1\",\"goodsName\":\"壶\",\"goodsPic\":\"PIC\",\"salePrice\":30,"
            + "\"bargainMoney\":5,\"alreadyBargainMoney\":2,\"alreadyBargainNum\":3,\"surplus\":3,\"remainingTime\":3600}";

    // M19
    @Test
    public void bargainProgressAndHelpersAndSharing() throws Exception {
        login();
        // servePng serves a 20 × 20 PNG at the given path and returns its url for the PIC slot.
        answerOk("/platform/mall/h5/bargain/good/detail", BARGAIN_DETAIL.replace("PIC", servePng("/img/g1.png", 20, 20)));
        answerOk("/platform/mall/public/h5/bargain/goods/list", BARGAIN_GOODS);
        answerOk("/platform/mall/h5/bargain/help/cut/list", "{\"list\":[{\"nickName\":\"甲\",\"bargainMoney\":1},"
                + "{\"nickName\":\"乙\",\"bargainMoney\":1}]}");
        Activity bargain = start(MallBargainGoodsDetailActivity.class, new Intent().putExtra("bargainId", "b1"));
        // The share dialog opens by itself once the bargain loads and shows the amount already
        // cut.
        Dialog share = latestDialog();
        assertEquals("2.00元", dialogText(R.id.txt_has_bargain));
        View head = row(bargain, R.id.recyclerview, 1);
        assertEquals("最大可砍金额5.00元", text(head, R.id.txt_max_bargain));
        assertEquals("已有3人帮助砍掉", text(head, R.id.txt_bargain_num));
        // The remaining 3.00 equals both surplus and 5 − 2, so this data does not tell which one
        // is shown.
        assertEquals("3.00元", text(head, R.id.txt_bargain_remain));
        // Progress equals the 2 already cut.
        assertEquals(2, ((android.widget.ProgressBar) head.findViewById(R.id.progressBar_bargain)).getProgress());
        // Two helpers come back, but the record list starts with one row until expanded.
        assertEquals(1, rowCount(head.findViewById(R.id.recyclerview_bargain_record)));
        head.findViewById(R.id.lLayout_record_more).performClick();
        settle();
        assertEquals(2, rowCount(head.findViewById(R.id.recyclerview_bargain_record)));
        // Expanded, the list shows both helpers and the toggle reads collapse.
        assertEquals("收起", text(head, R.id.txt_record_more));

        answerOk("/platform/public/h5/config", "\"http://s/?p=\"");
        share.findViewById(R.id.lLayout_share_friend).performClick();
        // The config request is made off the main thread, so real time is polled, up to 300 × 10
        // ms.
        for (int i = 0; i < 300 && requests("/platform/public/h5/config").isEmpty(); i++) {
            Thread.sleep(10);
        }
        // The second config answer is the share title and text, requested under
        // shop.bargain.share.desc.
        answerOk("/platform/public/h5/config", "[{\"title\":\"帮我砍一刀\",\"content\":\"就差你了\"}]");
        settle();
        assertEquals("shop.bargain.share.desc", lastRequest("/platform/public/h5/config").params.get("key"));
        // The share starts once the goods picture has loaded; WeChat's answer then comes as a broadcast.
        waitFor(() -> android.support.v4.content.LocalBroadcastManager.getInstance(bargain)
                .sendBroadcast(new Intent("wxShareResultReceiver").putExtra("errCode", 0)));
        settle();
        assertEquals("分享成功", latestToast());
    }
}
