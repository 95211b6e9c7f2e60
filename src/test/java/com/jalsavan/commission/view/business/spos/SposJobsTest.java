/*
 * Robolectric tests for the SPOS merchant screens. They cover settlement entry for micro and
 * corporate merchants, merchant info with the MCC and area pickers, picture upload through Qiniu
 * with the final commit, and the merchant, store and product pages. Each test registers canned
 * replies per path, drives a screen, and checks texts, enabled and visible state, request
 * parameters and started intents. Child screens hand their results back through receiveResult, and
 * image picks are simulated by pickPicture, which calls onActivityResult reflectively. Tests
 * without login depend only on their replies and intent extras.
 */
package com.jalsavan.commission.view.business.spos;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalsavan.commission.AppTestSupport;
import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.SposMer;
import com.lzy.imagepicker.bean.ImageItem;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SposJobsTest extends AppTestSupport {

    // B38
    @Test
    public void microSettlementWithPickedBankGoesToMerchantInfo() throws Exception {
        login();
        // The bank query returns a bare array of name and code pairs, and the picked code is what
        // moves on.
        answerOk("/merchant/bankname/query", "[{\"lbnk_nm\":\"工商银行\",\"wc_lbnk_no\":\"102\"},{\"lbnk_nm\":\"建设银行\",\"wc_lbnk_no\":\"105\"}]");
        SposEntryActivity entry = start(SposEntryActivity.class);
        click(entry, R.id.lLayout_tiny);
        SposEntryTinySettleActivity settle = start(SposEntryTinySettleActivity.class, nextStarted(entry));
        fill(settle, R.id.edit_in_account, "张三");
        fill(settle, R.id.edit_settle_account, "6222000011112222");
        fill(settle, R.id.edit_idcard, "110101199001011234");
        click(settle, R.id.lLayout_choose_idcard_due_date_forever);
        // With the due date set to forever, Next stays off until an opening bank is picked.
        assertFalse(settle.findViewById(R.id.txt_next).isEnabled());

        click(settle, R.id.txt_open_bank_name);
        // Picking index 1 takes the second bank, whose code 105 becomes openBankNo.
        pick(1);
        assertEquals("建设银行", text(settle, R.id.edit_open_bank_name));
        assertTrue(settle.findViewById(R.id.txt_next).isEnabled());
        click(settle, R.id.txt_next);
        Intent next = nextStarted(settle);
        assertEquals(SposEntryMerInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("sposMerType", 0));
        assertEquals("105", next.getStringExtra("openBankNo"));
        // The forever choice is sent as the fixed date 9999-12-31.
        assertEquals("9999-12-31", next.getStringExtra("idcardDueDate"));
    }

    // B38
    @Test
    public void corporateSettlementToCompanyAccountNeedsNoIdCardButTheCamera() throws Exception {
        // No login or replies are needed, because nothing here calls the server.
        SposEntryActivity entry = start(SposEntryActivity.class);
        click(entry, R.id.lLayout_company);
        SposEntryCorpSettleActivity corp = start(SposEntryCorpSettleActivity.class, nextStarted(entry));
        click(corp, R.id.txt_settle_type);
        // Choice 0 is the corporate account, which hides the personal ID card block.
        chooseInDialog(0);
        assertEquals("对公", text(corp, R.id.txt_settle_type));
        assertEquals(View.GONE, corp.findViewById(R.id.lLayout_idcard).getVisibility());
        fill(corp, R.id.edit_open_bank_name, "建设银行");
        fill(corp, R.id.edit_in_account, "某公司");
        fill(corp, R.id.edit_settle_account, "6222");
        fill(corp, R.id.edit_legal_name, "李四");
        fill(corp, R.id.edit_legal_idcard, "110101199001011234");
        fill(corp, R.id.edit_license_name, "某公司");
        fill(corp, R.id.edit_license_addr, "深圳");
        click(corp, R.id.lLayout_choose_legal_idcard_due_date_forever);
        // The licence number and its due date are still empty, so Next stays off.
        assertFalse(corp.findViewById(R.id.txt_next).isEnabled());
        fill(corp, R.id.edit_license_no, "9144");
        click(corp, R.id.lLayout_choose_license_due_date_forever);
        assertTrue(corp.findViewById(R.id.txt_next).isEnabled());

        // Camera refused: the app explains; granted: it goes on with the corporate bundle.
        click(corp, R.id.txt_next);
        // The permission library adds a request fragment under this tag, and the test feeds it a
        // denied camera result (-1 is PERMISSION_DENIED).
        android.app.Fragment asking = corp.getFragmentManager().findFragmentByTag("com.yanzhenjie.permission.Request");
        asking.onRequestPermissionsResult(201, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        settle();
        assertTrue(texts(latestDialog().getWindow().getDecorView(), false).contains("相机或存储"));
        // After the refusal, the only intent recorded carries the platform's permission-request
        // action, and nothing follows it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(corp).getAction());
        assertEquals(null, nextStarted(corp));
        // With camera and storage granted, Next goes straight on with the corporate settlement
        // extras.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(corp, R.id.txt_next);
        Intent next = nextStarted(corp);
        assertEquals(2, next.getIntExtra("sposMerType", 0));
        assertEquals(0, next.getIntExtra("sposSettleType", -1));
        assertEquals("9999-12-31", next.getStringExtra("licenseDueDate"));
    }

    // B39
    @Test
    public void merchantInfoWithPickedTypeAndAreaCreatesTheMerchant() throws Exception {
        login();
        // stlTyp 2 is shown as D+1. Rates gain a % sign, and maxFeeAmt gains 元.
        answerOk("/merchant/pay/config", "{\"stlTyp\":2,\"feeRat\":\"0.55\",\"maxFeeAmt\":\"20\",\"feeRat1\":\"0.6\",\"feeRat2Scan\":\"0.38\",\"feeRat1Scan\":\"0.3\"}");
        answerOk("/merchant/mcc", "[{\"id\":\"10\",\"name\":\"零售\"},{\"id\":\"11\",\"name\":\"超市\"}]");
        answerOk("/platform/public/area/list", "[{\"id\":\"44\",\"name\":\"广东\"},{\"id\":\"45\",\"name\":\"深圳\"}]");
        answerOk("/platform/public/h5/send/code", "null");
        // The purchase reply's merchantStoeId is what the upload screen later receives.
        answerOk("/merchant/purchase", "{\"merchantId\":\"M1\",\"merchantStoeId\":\"S1\"}");
        Intent intent = new Intent().putExtra("sposMerType", 1).putExtra("sposSettleType", 1)
                .putExtra("inAccount", "张三").putExtra("openBankNo", "105").putExtra("idcard", "110101199001011234");
        SposEntryMerInfoActivity info = start(SposEntryMerInfoActivity.class, intent);
        assertEquals("D+1", text(info, R.id.txt_settle_cycle));
        assertEquals("0.55%", text(info, R.id.txt_debit_card_rate));
        assertEquals("20元", text(info, R.id.txt_debit_card_limit));
        assertEquals("0.38%", text(info, R.id.txt_scan_normal_rate));

        click(info, R.id.txt_choose_mer_type);
        Intent mccIntent = nextStarted(info);
        SposEntryMccListActivity mcc = start(SposEntryMccListActivity.class, mccIntent);
        // The MCC picker first asks for the top level with id 0.
        assertEquals("0", lastRequest("/merchant/mcc").params.get("id"));
        clickRow(mcc.findViewById(R.id.recyclerview_one), 0);
        // Tapping the first top-level row (id 10) requests its children by that id.
        assertEquals("10", lastRequest("/merchant/mcc").params.get("id"));
        clickRow(mcc.findViewById(R.id.recyclerview_two), 1);
        // Each level gets the same reply, so both later picks take id 11. The last pick finishes
        // the picker with a result.
        clickRow(mcc.findViewById(R.id.recyclerview_three), 1);
        assertTrue(mcc.isFinishing());
        // The parent never sees the child finish in Robolectric, so the result is handed back by
        // hand.
        shadowOf(info).receiveResult(mccIntent, shadowOf(mcc).getResultCode(), shadowOf(mcc).getResultIntent());
        assertEquals("超市", text(info, R.id.edit_mer_type));

        click(info, R.id.txt_choose_mer_addr);
        Intent addrIntent = nextStarted(info);
        SposEntryChooseAddrActivity addr = start(SposEntryChooseAddrActivity.class, addrIntent);
        // Every area level gets the same two-entry reply. The picks are 广东 at level 0 and then 深圳
        // twice, giving "广东 深圳 深圳", province 44 and area 45.
        for (int level = 0; level < 3; level++) {
            clickRow(addr.findViewById(R.id.recyclerview), level == 0 ? 0 : 1);
        }
        shadowOf(info).receiveResult(addrIntent, shadowOf(addr).getResultCode(), shadowOf(addr).getResultIntent());
        assertEquals("广东 深圳 深圳", text(info, R.id.edit_mer_addr));

        fill(info, R.id.edit_sign, "小店");
        fill(info, R.id.edit_people, "王五");
        fill(info, R.id.edit_phone, "13900139000");
        fill(info, R.id.edit_email, "a@b.cn");
        fill(info, R.id.edit_mer_detail_addr, "科技园1号");
        click(info, R.id.txt_get_verify);
        // The verification code is requested with type 4, and a dialog echoes the target phone.
        assertEquals("4", lastRequest("/platform/public/h5/send/code").params.get("type"));
        assertTrue(texts(latestDialog().getWindow().getDecorView(), false).contains("13900139000"));
        fill(info, R.id.edit_verify, "123456");
        click(info, R.id.txt_plus);
        // The terminal count starts at 1, so two plus taps give trmRec 3.
        click(info, R.id.txt_plus);
        assertTrue(info.findViewById(R.id.txt_submit).isEnabled());
        click(info, R.id.txt_submit);
        // Submit first shows a confirm dialog; only 下一步 sends the purchase.
        clickText(latestDialog().getWindow().getDecorView(), "下一步");

        Map<String, String> sent = lastRequest("/merchant/purchase").params;
        // incomType mirrors the sposMerType extra, and supMccCd and mccCd are the first-level and
        // last-level MCC picks.
        assertEquals("1", sent.get("incomType"));
        assertEquals("105", sent.get("wcLbnkNo"));
        assertEquals("10", sent.get("supMccCd"));
        assertEquals("11", sent.get("mccCd"));
        assertEquals("44", sent.get("mercProv"));
        assertEquals("45", sent.get("stoeAreaCod"));
        assertEquals("3", sent.get("trmRec"));
        assertEquals("123456", sent.get("smsCode"));
        Intent upload = nextStarted(info);
        assertEquals(SposEntryUploadPictureActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("S1", upload.getStringExtra("merchantStoeId"));
    }

    // B39: a bad phone or e-mail is refused before anything is sent.
    @Test
    public void merchantInfoRefusesBadPhoneAndEmail() throws Exception {
        // No replies are registered because validation must fail before any request.
        SposEntryMerInfoActivity info = start(SposEntryMerInfoActivity.class, new Intent().putExtra("sposMerType", 1));
        fill(info, R.id.edit_phone, "12345");
        click(info, R.id.txt_get_verify);
        assertEquals("手机号错误", latestToast());
        fill(info, R.id.edit_email, "a@b.cn");
        // Submit checks the phone before the e-mail, so a valid e-mail still gets the phone error.
        click(info, R.id.txt_submit);
        assertEquals("手机号错误", latestToast());
        fill(info, R.id.edit_phone, "13900139000");
        fill(info, R.id.edit_email, "ab.cn");
        click(info, R.id.txt_submit);
        assertEquals("邮箱错误", latestToast());
        assertTrue(requests("/merchant/purchase").isEmpty());
        assertTrue(requests("/platform/public/h5/send/code").isEmpty());
    }

    // B39: the MCC search asks the MCC list for the keyword and shows the names found.
    @Test
    public void mccSearchNeedsKeywordAndShowsNames() throws Exception {
        // This reply wraps the items in a list object, and the search results read that shape.
        answerOk("/merchant/mcc", "{\"list\":[{\"id\":\"5411\",\"name\":\"超市\"},{\"id\":\"5412\",\"name\":\"便利店\"}]}");
        SposEntryMccListActivity mcc = start(SposEntryMccListActivity.class);
        click(mcc, R.id.lLayout_search);
        SposEntryMccSearchListActivity search = start(SposEntryMccSearchListActivity.class, nextStarted(mcc));
        click(search, R.id.txt_search);
        // An empty keyword is refused before any search request.
        assertEquals("请输入关键字", latestToast());
        fill(search, R.id.edit_search, "超");
        click(search, R.id.txt_search);
        assertEquals("超", lastRequest("/merchant/mcc").params.get("searchKey"));
        String shown = texts(search.findViewById(R.id.recyclerview), false);
        assertTrue(shown, shown.contains("超市") && shown.contains("便利店"));
    }

    // B40
    @Test
    public void pictureGoesThroughQiniuAndStoreIsCommitted() throws Exception {
        // This static Qiniu switch is turned off before any upload runs, and it stays off for the
        // rest of the JVM.
        com.qiniu.android.collect.Config.isUpload = false;
        // The SDK parses the policy part of the token, so it must be URL-safe Base64 JSON with a
        // scope and a deadline still in the future; the first two parts are not checked here.
        String token = "ak:sign:" + Base64.getUrlEncoder().encodeToString("{\"scope\":\"b\",\"deadline\":2000000000}".getBytes("UTF-8"));
        answerOk("/platform/v2/qiniu/gettoken", "\"" + token + "\"");
        // The upload posts to the server root, and its key becomes the imgPath sent to
        // /merchant/resource/upload.
        answer("/", "{\"key\":\"20240101120000.jpg\",\"hash\":\"h\"}");
        answerOk("/merchant/resource/upload", "\"P7\"");
        answerOk("/merchant/resource/delete", "null");
        answerOk("/merchant/commit", "null");
        Intent intent = new Intent().putExtra("sposMerType", 2).putExtra("sposSettleType", 0).putExtra("merchantStoeId", "S1");
        SposEntryUploadPictureActivity upload = start(SposEntryUploadPictureActivity.class, intent);
        // A corporate merchant with settlement type 0 hides the bank block and shows the
        // account-opening block.
        assertEquals(View.GONE, upload.findViewById(R.id.lLayout_bank).getVisibility());
        assertEquals(View.VISIBLE, upload.findViewById(R.id.lLayout_open_account).getVisibility());

        Field manager = SposEntryUploadPictureActivity.class.getDeclaredField("uploadManager");
        manager.setAccessible(true);
        manager.set(upload, new UploadManager(new Configuration.Builder().useHttps(false)
                .zone(new FixedZone(new String[]{System.getProperty("api.base").substring(7)})).build()));
        RecyclerView licences = upload.findViewById(R.id.recyclerview_license);
        for (int n = 1; n <= 3; n++) {
            pickPicture(upload, 1);
            // The upload finishes on a background thread. The loop polls up to 100 × 50 ms, about
            // 5 s, for the nth upload request, settling the main looper each round.
            for (int i = 0; i < 100 && requests("/merchant/resource/upload").size() < n; i++) {
                settle();
                Thread.sleep(50);
            }
            settle();
        }
        Map<String, String> sent = lastRequest("/merchant/resource/upload").params;
        assertEquals("1", sent.get("imgTyp"));
        assertEquals("20240101120000.jpg", sent.get("imgPath"));
        assertEquals("S1", sent.get("merchantStoeId"));
        // Three licence pictures fill the list to 3 items and remove the add slot.
        assertEquals(3, licences.getAdapter().getItemCount());
        assertTrue(texts(licences, false).indexOf("添加营业执照图") < 0);

        // Deleting the first of three licence pictures brings the add slot back.
        licences.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_del).performClick();
        settle();
        assertEquals("P7", lastRequest("/merchant/resource/delete").params.get("id"));
        assertTrue(texts(licences, false).contains("添加营业执照图"));
        assertEquals(3, licences.getAdapter().getItemCount());
        click(upload, R.id.txt_apply);
        assertEquals("S1", lastRequest("/merchant/commit").params.get("merchantStoeId"));
        assertTrue(texts(latestDialog().getWindow().getDecorView(), false).contains("已提交审核"));
    }

    // B40: no upload token means no upload.
    @Test
    public void blankUploadTokenStopsTheUpload() throws Exception {
        // The token reply is an empty string.
        answerOk("/platform/v2/qiniu/gettoken", "\"\"");
        SposEntryUploadPictureActivity upload = start(SposEntryUploadPictureActivity.class,
                new Intent().putExtra("sposMerType", 1).putExtra("sposSettleType", 1).putExtra("merchantStoeId", "S1"));
        // A micro merchant (type 1) hides the licence block.
        assertEquals(View.GONE, upload.findViewById(R.id.lLayout_license).getVisibility());
        pickPicture(upload, 11);
        assertEquals("暂时无法上传", latestToast());
        assertTrue(requests("/merchant/resource/upload").isEmpty());
    }

    // B41
    @Test
    public void merchantListOpensCorporateOrMicroMerchant() throws Exception {
        answerOk("/merchant/list", MERCHANTS);
        // The state parameter mirrors the sposAuditStatus extra.
        SposManageMerListActivity list = start(SposManageMerListActivity.class, new Intent().putExtra("sposAuditStatus", 3));
        assertEquals("商户管理", text(list, R.id.txt_title));
        assertEquals("3", lastRequest("/merchant/list").params.get("state"));
        String shown = texts(list.findViewById(R.id.recyclerview), false);
        assertTrue(shown, shown.contains("甲公司") && shown.contains("企业") && shown.contains("小微"));
        // Position 1 is the first merchant (incomType 2, corporate) and position 2 the second
        // (incomType 1, micro); each opens its own screen.
        clickRow(list.findViewById(R.id.recyclerview), 1);
        assertEquals(SposManageCropActivity.class.getName(), nextStarted(list).getComponent().getClassName());
        clickRow(list.findViewById(R.id.recyclerview), 2);
        assertEquals(SposManageTinyActivity.class.getName(), nextStarted(list).getComponent().getClassName());

        // Audit status 2 changes the title and shows each row's type in brackets. state 8 shows
        // 审核失败 and state 7 shows 待审核.
        SposManageMerListActivity audit = start(SposManageMerListActivity.class, new Intent().putExtra("sposAuditStatus", 2));
        assertEquals("进件管理", text(audit, R.id.txt_title));
        shown = texts(audit.findViewById(R.id.recyclerview), false);
        assertTrue(shown, shown.contains("[企业]") && shown.contains("审核失败") && shown.contains("待审核"));
    }

    // B42
    @Test
    public void corporateMerchantShowsAuditStoresDetailAndLoadsEditInfo() throws Exception {
        answerOk("/merchant/stoe/list", "[{\"merchantStoeId\":\"T1\",\"stoeNm\":\"一店\",\"stoeAdds\":\"南山\"},{\"merchantStoeId\":\"T2\",\"stoeNm\":\"二店\"}]");
        answerOk("/merchant/info", "{\"bseLiceNm\":\"甲公司\",\"crpNm\":\"李四\",\"crpIdNo\":\"1101\",\"crpExpDt\":\"2030-01-01\",\"mercAdds\":\"深圳\","
                + "\"images\":[{\"resourceType\":4,\"resourceUrl\":\"\"},{\"resourceType\":1,\"resourceUrl\":\"\"},{\"resourceType\":1,\"resourceUrl\":\"\"}]}");
        // merchantIntent(2, 8) shows the failed audit, with the merchant's remark as the note.
        SposManageCropActivity corp = start(SposManageCropActivity.class, merchantIntent(2, 8));
        assertEquals("审核失败", text(corp, R.id.txt_audit_status));
        assertEquals("资料不清", text(corp, R.id.txt_audit_note));
        assertEquals("M1", lastRequest("/merchant/stoe/list").params.get("merchantId"));
        clickRow(corp.findViewById(R.id.recyclerview), 1);
        assertEquals("T2", nextStarted(corp).getStringExtra("storeId"));
        // The title's right button asks for the edit info of the merchant's own store, S1.
        click(corp, R.id.txt_right);
        assertEquals("S1", lastRequest("/merchant/update/info").params.get("merchantStoeId"));

        click(corp, R.id.rLayout_corp);
        SposManageMerDetailActivity detail = start(SposManageMerDetailActivity.class, nextStarted(corp));
        assertEquals("M1", lastRequest("/merchant/info").params.get("merchantId"));
        assertEquals("李四", text(detail, R.id.txt_legal_name));
        assertEquals("2030-01-01", text(detail, R.id.txt_legal_idcard_due_date));
        // Of the three images, the two of resourceType 1 fill the licence list.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.recyclerview_license)).getAdapter().getItemCount());
    }

    // B43
    @Test
    public void microMerchantShowsAuditOpensItsStoreAndLoadsEditInfo() throws Exception {
        // state 12 shows 待审核 on the micro merchant screen.
        SposManageTinyActivity tiny = start(SposManageTinyActivity.class, merchantIntent(2, 12));
        assertEquals("待审核", text(tiny, R.id.txt_audit_status));
        click(tiny, R.id.rLayout_tiny);
        assertEquals("S1", nextStarted(tiny).getStringExtra("storeId"));
        click(tiny, R.id.txt_right);
        assertEquals("S1", lastRequest("/merchant/update/info").params.get("merchantStoeId"));
        SposManageTinyActivity done = start(SposManageTinyActivity.class, merchantIntent(3, 3));
        // Audit status 3 hides the audit block entirely.
        assertEquals(View.GONE, done.findViewById(R.id.lLayout_audit).getVisibility());
    }

    // B44
    @Test
    public void storeDetailShowsStoreAndOpensItsProducts() throws Exception {
        answerOk("/merchant/stoe/info", "{\"stoeNm\":\"一店\",\"stoeCntNm\":\"王五\",\"stoeCntTel\":\"13900139000\",\"mccNm\":\"超市\",\"adds\":\"广东 深圳\","
                + "\"stoeAdds\":\"科技园\",\"trmRec\":\"2\",\"scanTrmRec\":\"1\",\"images\":[{\"resourceType\":6},{\"resourceType\":7},{\"resourceType\":14}]}");
        SposManageStoreDetailActivity store = start(SposManageStoreDetailActivity.class, new Intent().putExtra("storeId", "T1"));
        assertEquals("T1", lastRequest("/merchant/stoe/info").params.get("merchantStoeId"));
        assertEquals("王五", text(store, R.id.txt_legal_name));
        assertEquals("超市", text(store, R.id.txt_mcc_name));
        assertEquals("2", text(store, R.id.txt_pos_num));
        assertEquals(2, ((RecyclerView) store.findViewById(R.id.recyclerview_store)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) store.findViewById(R.id.recyclerview_deal)).getAdapter().getItemCount());
        click(store, R.id.lLayout_product_card_detail);
        // The card product opens with productType 1 and the scan product with 0; both carry the
        // storeId.
        assertEquals(1, nextStarted(store).getIntExtra("productType", -1));
        click(store, R.id.lLayout_product_scan_detail);
        Intent scan = nextStarted(store);
        assertEquals(0, scan.getIntExtra("productType", -1));
        assertEquals("T1", scan.getStringExtra("storeId"));
    }

    // B45
    @Test
    public void productDetailShowsCardOrScanRates() throws Exception {
        answerOk("/merchant/stoetrm/info", "{\"stlSign\":0,\"bnkAcnm\":\"甲公司\",\"wcLbnkNm\":\"建设银行\",\"stlOac\":\"6222\",\"cardTyp\":\"01\","
                + "\"tranTyps\":\"C1,C2,C7\",\"feeRat\":\"0.55\",\"maxFeeAmt\":\"20\",\"feeRat1\":\"0.6\",\"feeRatScan\":\"0.38\",\"feeRat2Scan\":\"0.3\","
                + "\"feeRat1Scan\":\"0.25\",\"trmRec\":2,\"images\":[{\"resourceType\":11},{\"resourceType\":9},{\"resourceType\":10}]}");
        SposManageProductDetailActivity card = start(SposManageProductDetailActivity.class,
                new Intent().putExtra("storeId", "T1").putExtra("productType", 1));
        assertEquals("银行卡产品", text(card, R.id.txt_title));
        // stlSign 0 shows 对公 and cardTyp "01" shows 借记卡. The codes C1,C2,C7 map to three names
        // joined with 、.
        assertEquals("对公", text(card, R.id.txt_settle_type));
        assertEquals("借记卡", text(card, R.id.txt_card_kind));
        assertEquals("消费、消费撤销、余额查询", text(card, R.id.txt_trade_type));
        assertEquals("20元", text(card, R.id.txt_debit_card_limit));
        assertEquals("2", text(card, R.id.txt_terminal_num));
        // Images of types 9 and 10 fill this list (2); type 11 goes elsewhere.
        assertEquals(2, ((RecyclerView) card.findViewById(R.id.recyclerview_not_legal)).getAdapter().getItemCount());
        SposManageProductDetailActivity scan = start(SposManageProductDetailActivity.class,
                new Intent().putExtra("storeId", "T1").putExtra("productType", 0));
        // productType 0 hides the card block. Its rates come from feeRatScan and feeRat1Scan.
        assertEquals(View.GONE, scan.findViewById(R.id.lLayout_product_card).getVisibility());
        assertEquals("0.38%", text(scan, R.id.txt_scan_code_rate));
        assertEquals("0.25%", text(scan, R.id.txt_scan_reduce_rate));
    }

    /**
     * The first merchant is corporate (incomType 2, state 8) and the second micro (incomType 1,
     * state 7); the list test depends on this order.
     */
    private static final String MERCHANTS = "[{\"merchantId\":\"M1\",\"merchantStoeId\":\"S1\",\"bseLiceNm\":\"甲公司\",\"crpNm\":\"李四\",\"mercId\":\"8001\","
            + "\"incomType\":2,\"state\":8},{\"merchantId\":\"M2\",\"merchantStoeId\":\"S2\",\"bseLiceNm\":\"乙店\",\"incomType\":1,\"state\":7}]";

    /**
     * The fixed ids M1 and S1 are the values the manage tests expect in requests. auditStatus
     * picks the list context and state picks the audit label.
     */
    private Intent merchantIntent(int auditStatus, int state) {
        SposMer mer = new SposMer();
        mer.setMerchantId("M1");
        mer.setMerchantStoeId("S1");
        mer.setBseLiceNm("甲公司");
        mer.setCrpNm("李四");
        mer.setRemark("资料不清");
        mer.setState(state);
        return new Intent().putExtra("sposAuditStatus", auditStatus).putExtra("sposMer", mer);
    }

    /** Types into the field as a user does: the field takes the focus. */
    private void fill(Activity activity, int id, String text) {
        activity.findViewById(id).requestFocus();
        type(activity, id, text);
    }

    /** What the image picker hands back for the slot: one picture file. */
    private void pickPicture(Activity activity, int slot) throws Exception {
        // The file only needs to exist with some bytes; its content is never checked.
        File picture = File.createTempFile("picked", ".jpg", folder.getRoot());
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        ImageItem item = new ImageItem();
        item.b = picture.getAbsolutePath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // onActivityResult is protected on Activity, so it is reached by reflection. The slot
        // becomes the request code, which routes the picture to its section, and the picked items
        // travel under extra_result_items.
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(activity, slot, 1004, new Intent().putExtra("extra_result_items", items));
        settle();
    }
}
