/*
 * Checks the business page's mall tab and the mall invite list under Robolectric with canned
 * server answers. Tests log in, set the shop level, answer the home and novice endpoints, then
 * compare row texts, adapter counts and the Intents the page starts. A logged-out run checks that
 * the entries ask for a login. page() locates the mall fragment's own view where an id also exists
 * in the tab bar.
 */
package com.jalsavan.commission.view.business.mall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalsavan.commission.AppTestSupport;
import com.jalsavan.commission.R;
import com.jalsavan.commission.view.business.BusinessActivity;
import com.jalsavan.commission.view.mall.MallGoodsDetailActivity;
import com.jalsavan.commission.view.mall.MallTabActivity;
import com.jalsavan.commission.view.mall.order.MallOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MallPageJobsTest extends AppTestSupport {

    // B36
    @Test
    public void mallPageShowsThreeHotGoodsAndOpensMallScreens() throws Exception {
        login();
        setProxyLevel("shop", 3);
        // Four hot goods are answered, but only three may be shown, so the fourth, 盐, must be
        // absent. g1 sets every price and a partner commission, g2 only activePrice and g3 none.
        answerOk("/platform/mall/public/home", "{\"hotSells\":[{\"id\":\"g1\",\"goodsName\":\"茶\",\"goodsType\":5,\"originalPrice\":30,"
                + "\"salePrice\":25,\"memberPrice\":20,\"partnerCommission\":3},{\"id\":\"g2\",\"goodsName\":\"米\",\"goodsType\":2,\"activePrice\":9.9},"
                + "{\"id\":\"g3\",\"goodsName\":\"油\"},{\"id\":\"g4\",\"goodsName\":\"盐\"}]}");
        // The novice endpoint answers the string true, which the detail Intent must pass on as
        // isNovice.
        answerOk("/platform/mall/home/user/novice", "\"true\"");
        BusinessActivity business = start(BusinessActivity.class);
        click(business, R.id.txt_mall);
        RecyclerView goods = business.findViewById(R.id.recyclerview_goods);
        assertEquals(3, goods.getAdapter().getItemCount());
        String shown = shownTexts(goods);
        // Prices print with two decimals after ¥ (activePrice 9.9 as ¥9.90), and partnerCommission
        // 3 reads 奖励3.00元 at shop level 3.
        assertTrue(shown, shown.contains("茶") && shown.contains("¥30.00") && shown.contains("¥25.00") && shown.contains("¥20.00")
                && shown.contains("奖励3.00元") && shown.contains("¥9.90") && !shown.contains("盐"));
        // Row 1 is the second good, g2.
        clickRow(goods, 1);
        Intent detail = nextStarted(business);
        assertEquals(MallGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("g2", detail.getStringExtra("mallGoodsId"));
        assertTrue(detail.getBooleanExtra("isNovice", false));

        click(business, R.id.txt_mall_invite_list);
        assertEquals(MallInviteListActivity.class.getName(), nextStarted(business).getComponent().getClassName());
        // click(business, R.id.txt_mall) would find the tab first, so the mall page's own button
        // is clicked through the fragment's view.
        page(business).findViewById(R.id.txt_mall).performClick();
        assertEquals(MallTabActivity.class.getName(), nextStarted(business).getComponent().getClassName());
        click(business, R.id.txt_mall_order);
        Intent orders = nextStarted(business);
        assertEquals(MallOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertTrue(orders.getBooleanExtra("canClickBack", false));
    }

    // B36: each entry needs a login.
    @Test
    public void mallEntriesAskLoggedOutUserToLogIn() {
        // Without any login the tab still opens, but the orders entry starts nothing and shows the
        // login dialog.
        BusinessActivity business = start(BusinessActivity.class);
        click(business, R.id.txt_mall);
        click(business, R.id.txt_mall_order);
        assertNull(nextStarted(business));
        assertTrue(latestDialog().isShowing());
    }

    // B37
    @Test
    public void mallInviteesShowLevels() throws Exception {
        login();
        answerOk("/platform/business/shop/invite/list", "{\"list\":[{\"nickName\":\"甲\",\"proxyLevel\":3,\"createTime\":1714521600000},"
                + "{\"nickName\":\"乙\",\"proxyLevel\":4}]}");
        MallInviteListActivity invites = start(MallInviteListActivity.class);
        assertEquals("0", lastRequest("/platform/business/shop/invite/list").params.get("type"));
        // The shop invite list asks for type 0 in pages of 50.
        assertEquals("50", lastRequest("/platform/business/shop/invite/list").params.get("pageSize"));
        String shown = shownTexts(invites.findViewById(R.id.recyclerview));
        assertTrue(shown, shown.contains("甲") && shown.contains("合伙人") && shown.contains("乙") && shown.contains("实习生")
                && shown.contains("注册时间：2024-05-01"));
    }

    /** The mall page, whose 商城 button shares its id with the business tab's 商城 tab. */
    private static View page(BusinessActivity business) {
        // Returns the first attached MallFragment's view and fails the test if there is none.
        for (android.support.v4.app.Fragment page : business.getSupportFragmentManager().getFragments()) {
            if (page instanceof MallFragment) {
                return page.getView();
            }
        }
        throw new AssertionError("no mall page");
    }
}
