/*
 * Robolectric tests that walk the help-centre screens: the hot-question page, the business FAQ
 * lists and answers, the question form with its media picker and preview, and the history of asked
 * questions with the contact-phone follow-up. Each test first stubs server paths with canned JSON,
 * then starts an activity and clicks or types into its views. It then checks toasts, the
 * parameters recorded for each request and the intents handed to the next screen. A started screen
 * is not launched by itself, so tests pass the captured intent to start when the following screen
 * matters.
 */
package com.jalsavan.commission.view.mine.help;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalsavan.commission.AppTestSupport;
import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.QuestionHelpMedia;
import com.jalsavan.commission.view.PicPageActivity;
import com.jalsavan.commission.view.home.CustomerServiceActivity;
import com.jalsavan.commission.view.BindWeixinActivity;
import com.jalsavan.commission.view.mine.MineActivity;
import com.zf.mediaplay.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The runner gives each test its own application, so responses, preferences and the registered
 * provider are arranged inside the test that needs them.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpJobsTest extends AppTestSupport {

    /**
     * One path serves the hot list, the payment tabs and single-business lists; the requests
     * differ only in isHot, questionType and pageSize.
     */
    private static final String QUESTIONS = "/platform/public/fqa/question/list";
    /**
     * Row order matters: index 0 is Q1, which the business-list test taps, and index 1 is Q2,
     * which the hot list shows as its second numbered row.
     */
    private static final String TWO_QUESTIONS = "{\"list\":[{\"questionId\":\"Q1\",\"questionName\":\"怎么提现\"},"
            + "{\"questionId\":\"Q2\",\"questionName\":\"怎么绑卡\"}]}";

    /** Stand-in for the device's media store: two pictures and a video with its thumbnail. */
    public static class Gallery extends ContentProvider {
        /**
         * Nothing to prepare, because query builds fresh cursors on every call.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The thumbnails check must come first: a video thumbnail URI path such as
            // /external/video/thumbnails also contains "video" and would otherwise get the video
            // cursor.
            String path = uri.getPath();
            if (path.contains("thumbnails")) {
                // A single thumbnail row, whatever id the caller asks for.
                MatrixCursor thumbs = new MatrixCursor(new String[]{"_data"});
                thumbs.addRow(new Object[]{"/sdcard/v.jpg"});
                return thumbs;
            }
            if (path.contains("video")) {
                // The video's date_modified of 3 is above the pictures' 2 and 1; the picker test
                // expects the order video, a.jpg, b.jpg.
                MatrixCursor videos = new MatrixCursor(new String[]{"_id", "_data", "date_modified"});
                videos.addRow(new Object[]{"7", "/sdcard/v.mp4", 3L});
                return videos;
            }
            // Every other path, including the images one, gets the same two pictures.
            MatrixCursor images = new MatrixCursor(new String[]{"_data", "date_modified"});
            images.addRow(new Object[]{"/sdcard/a.jpg", 2L});
            images.addRow(new Object[]{"/sdcard/b.jpg", 1L});
            return images;
        }

        /**
         * The remaining operations are inert: no type, no inserted URI, zero rows deleted or
         * updated.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // Q1
    @Test
    public void helpCentreGreetsAndOpensHotQuestionsAndEntries() throws Exception {
        // The help row only opens help after a login whose stored WeChat record is present; the
        // next test removes that record.
        login();
        answerOk(QUESTIONS, TWO_QUESTIONS);
        MineActivity mine = start(MineActivity.class);
        click(mine, R.id.rLayout_question_help);
        // The click only records an intent, so the help screen is started from the captured one.
        QuestionHelpActivity help = start(QuestionHelpActivity.class, nextScreen(mine));

        // Greeting buckets: hours 0–11 morning, 12–17 afternoon, 18–23 evening; for example hour
        // 17 yields the afternoon text.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertEquals("张三，" + (hour < 12 ? "上午好" : hour < 18 ? "下午好" : "晚上好"), text(help, R.id.txt_name));
        // The hot list asks for isHot 1, questionType -1 and pageSize 13.
        Map<String, String> sent = lastRequest(QUESTIONS).params;
        assertEquals("1", sent.get("isHot"));
        assertEquals("-1", sent.get("questionType"));
        assertEquals("13", sent.get("pageSize"));
        // Titles get a 1-based prefix, so response index 1 shows as "2、" plus its name.
        assertEquals("2、怎么绑卡", rowText(help, R.id.recyclerview_issue, 1, R.id.txt_name));
        click(row(help, R.id.recyclerview_issue, 1).findViewById(R.id.rLayout_item));
        Intent detail = nextScreen(help);
        assertEquals(QuestionHelpIssueDetailActivity.class.getName(), screen(detail));
        assertEquals("Q2", detail.getStringExtra("id"));

        // Each entry's intent is checked before the next click, so every assertion refers to the
        // screen that entry opened.
        click(help, R.id.rLayout_serve);
        assertEquals(CustomerServiceActivity.class.getName(), screen(nextScreen(help)));
        click(help, R.id.rLayout_ask);
        assertEquals(QuestionHelpAskActivity.class.getName(), screen(nextScreen(help)));
        click(help, R.id.lLayout_payment);
        assertEquals(QuestionHelpPaymentActivity.class.getName(), screen(nextScreen(help)));
        click(help, R.id.lLayout_mall);
        // The mall entry reuses the business list screen, passing title and type 5, the same pair
        // the empty-list test supplies directly.
        Intent mall = nextScreen(help);
        assertEquals("商城业务", mall.getStringExtra("title"));
        assertEquals(5, mall.getIntExtra("type", 0));
    }

    // Q1: without a WeChat record the help row opens WeChat binding first.
    @Test
    public void helpCentreNeedsWeixinBinding() {
        login();
        // Removing the stored WeChat JSON before MineActivity starts diverts the help row to the
        // binding screen.
        context().getSharedPreferences("commission_data", Context.MODE_PRIVATE).edit().remove("user_weixin_json").apply();
        MineActivity mine = start(MineActivity.class);
        click(mine, R.id.rLayout_question_help);
        assertEquals(BindWeixinActivity.class.getName(), screen(nextScreen(mine)));
    }

    // Q2
    @Test
    public void paymentFaqTabsLoadEachBusinessAndOpenAnswers() throws Exception {
        // No login here; the payment FAQ is fetched from a public path.
        answerOk(QUESTIONS, TWO_QUESTIONS);
        QuestionHelpPaymentActivity payment = start(QuestionHelpPaymentActivity.class);
        List<String> types = new ArrayList<>();
        // The payment screen sends one request per tab; every one must be non-hot with pageSize
        // 10000, and containsAll ignores request order.
        for (stubserver.StubServer.Request request : requests(QUESTIONS)) {
            assertEquals("0", request.params.get("isHot"));
            assertEquals("10000", request.params.get("pageSize"));
            types.add(request.params.get("questionType"));
        }
        assertTrue(types.containsAll(java.util.Arrays.asList("0", "1", "2", "3")));
        // Tapping the fpos tab moves the pager to page 3 and shows that tab's marker.
        click(payment, R.id.txt_fpos);
        assertEquals(3, ((ViewPager) payment.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, payment.findViewById(R.id.img_tag_fpos).getVisibility());

        QuestionHelpIssueListActivity loans = start(QuestionHelpIssueListActivity.class,
                new Intent().putExtra("title", "卡贷业务").putExtra("type", 4));
        // The type extra is sent as questionType, so 4 becomes "4".
        assertEquals("4", lastRequest(QUESTIONS).params.get("questionType"));
        assertEquals("卡贷业务", text(loans, R.id.txt_title));
        // Tapping row 0 passes both the id and the question text to the answer screen.
        click(row(loans, R.id.recyclerview_issue, 0).findViewById(R.id.rLayout_item));
        Intent detail = nextScreen(loans);
        assertEquals("Q1", detail.getStringExtra("id"));
        assertEquals("怎么提现", detail.getStringExtra("ques"));
    }

    // Q2: an empty business list shows the retry layout.
    @Test
    public void emptyFaqListShowsRetry() throws Exception {
        answerOk(QUESTIONS, "{\"list\":[]}");
        QuestionHelpIssueListActivity mall = start(QuestionHelpIssueListActivity.class,
                new Intent().putExtra("title", "商城业务").putExtra("type", 5));
        // An empty list swaps the rows for the retry layout.
        assertEquals(View.VISIBLE, mall.findViewById(R.id.lLayout_loading_retry).getVisibility());
    }

    // Q3
    @Test
    public void faqAnswerLoadsForTheTappedQuestion() throws Exception {
        answerOk("/platform/public/fqa/question", "{\"questionDesc\":\"<p>先绑卡</p>\"}");
        QuestionHelpIssueDetailActivity detail = start(QuestionHelpIssueDetailActivity.class,
                new Intent().putExtra("id", "Q2").putExtra("ques", "怎么绑卡"));
        assertEquals("Q2", lastRequest("/platform/public/fqa/question").params.get("questionId"));
        assertEquals("怎么绑卡", text(detail, R.id.txt_question_title));
        // The answer HTML is wrapped: a style block that caps image width comes first, and the
        // server's fragment is appended unchanged.
        String html = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.startsWith("<style>img{max-width:100%"));
        assertTrue(html.endsWith("<p>先绑卡</p>"));
    }

    // Q4
    @Test
    public void askChecksTheFormThenUploadsThroughQiniu() throws Exception {
        login();
        QuestionHelpAskActivity ask = start(QuestionHelpAskActivity.class);
        // Checks run in order: both fields present, no special symbols in the title, at least 15
        // description characters, then at least one attachment.
        click(ask, R.id.txt_submit);
        assertEquals("请填写标题和详情描述", latestToast());
        type(ask, R.id.edit_title, "无法☆提现");
        // The symbol is caught while typing; the toast appears and the title is emptied at once.
        assertEquals("不支持特殊符号", latestToast());
        assertEquals("", text(ask, R.id.edit_title));
        type(ask, R.id.edit_title, "无法提现");
        type(ask, R.id.edit_desc, "提现一直不到账");
        // The counter shows typed characters over a 500 limit: seven characters give 7/500.
        assertEquals("7/500", text(ask, R.id.txt_desc_num));
        click(ask, R.id.txt_submit);
        assertEquals("详情描述不少于15字", latestToast());
        // Twenty characters including punctuation clear the 15-character minimum, leaving only the
        // attachment check.
        type(ask, R.id.edit_desc, "提现一直不到账，已经过了三天，请帮忙看看");
        click(ask, R.id.txt_submit);
        assertEquals("请上传相关的图片或视频", latestToast());

        // Row 0 opens the picker, told that nothing is selected yet.
        click(row(ask, R.id.recyclerview_pic, 0));
        Intent picker = nextScreen(ask);
        assertEquals(QuestionHelpMediaListActivity.class.getName(), screen(picker));
        assertEquals(0, picker.getIntExtra("selectedNum", -1));
        File picture = folder.newFile("a.jpg");
        ArrayList<QuestionHelpMedia> chosen = new ArrayList<>();
        chosen.add(new QuestionHelpMedia(0, picture.getPath(), picture.getPath(), 2, true));
        chosen.add(new QuestionHelpMedia(0, picture.getPath(), picture.getPath(), 1, true));
        // The picker's result is fed back as if it had returned two items.
        shadowOf(ask).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("mediaList", (Serializable) chosen));
        settle();
        // Two picks bring the grid to three rows.
        assertEquals(3, ((RecyclerView) ask.findViewById(R.id.recyclerview_pic)).getAdapter().getItemCount());

        answerOk("/platform/public/h5/config", "\"https://cdn.example/\"");
        answerOk("/platform/v2/qiniu/gettoken", "\"not-a-qiniu-token\"");
        shadowOf(ask).setCurrentFocus(ask.findViewById(R.id.edit_desc));
        click(ask, R.id.txt_submit);
        // The upload host is read from the h5 config under this key before any upload starts.
        assertEquals("com.jalsavan.agent.qiniu.host", lastRequest("/platform/public/h5/config").params.get("key"));
        // One token request covers both attachments.
        assertEquals(1, requests("/platform/v2/qiniu/gettoken").size());
        // Uploading runs off the main thread, so the test waits for the toast; an unusable token
        // stops submission before the create path is called.
        waitFor(() -> "暂时无法提交".equals(latestToast()));
        assertEquals("暂时无法提交", latestToast());
        assertTrue(requests("/platform/fqa/answer/create").isEmpty());

        // The title-bar button opens the list of past questions.
        click(ask, R.id.txt_right);
        assertEquals(QuestionHelpAskHistoryListActivity.class.getName(), screen(nextScreen(ask)));
    }

    // Q4: the gallery picker caps the count, keeps videos apart from pictures and returns the choice.
    @Test
    public void galleryPickerCapsChoiceAndKeepsVideosApart() throws Exception {
        allowStorage();
        // Registered under the media authority, so the picker's MediaStore queries reach Gallery.
        Robolectric.buildContentProvider(Gallery.class).create("media");
        // With 3 already chosen the counter allows one more, shown as 0/1.
        QuestionHelpMediaListActivity picker = start(QuestionHelpMediaListActivity.class, new Intent().putExtra("selectedNum", 3));
        RecyclerView grid = picker.findViewById(R.id.recyclerview);
        waitFor(() -> grid.getAdapter() != null);
        // Three cells: the video plus the two pictures.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("完成(0/1)", text(picker, R.id.txt_right));

        click(row(grid, 1).findViewById(R.id.rLayout_choose)); // a.jpg (the video, newest, comes first)
        assertEquals("完成(1/1)", text(picker, R.id.txt_right));
        // The only free slot is taken, so a second picture is refused.
        click(row(grid, 2).findViewById(R.id.rLayout_choose));
        assertEquals("最多只能选择1张图片", latestToast());
        // Tapping the whole video row while a picture is chosen is refused as well.
        clickRow(grid, 0);
        assertEquals("选择图片时不能选择视频", latestToast());

        click(picker, R.id.txt_right);
        // Done returns the chosen list under mediaList, with a.jpg as its only pick.
        List<?> result = (List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("mediaList");
        assertEquals("/sdcard/a.jpg", ((QuestionHelpMedia) result.get(0)).getPath());
    }

    // Q4: a previewed video is confirmed from the preview screen.
    @Test
    public void videoPreviewConfirmsTheVideo() {
        // Type 1 here and type 0 for pictures in the form test; the preview titles a type-1 item
        // as a video.
        QuestionHelpMedia video = new QuestionHelpMedia(1, "/sdcard/v.mp4", "/sdcard/v.jpg", 3, false);
        QuestionHelpMediaShowActivity show = start(QuestionHelpMediaShowActivity.class, new Intent().putExtra("media", video));
        assertEquals("视频", text(show, R.id.txt_title));
        click(show, R.id.txt_right);
        // Confirming returns RESULT_OK and hands the same item back under media.
        assertEquals(Activity.RESULT_OK, shadowOf(show).getResultCode());
        assertEquals("/sdcard/v.mp4", ((QuestionHelpMedia) shadowOf(show).getResultIntent().getSerializableExtra("media")).getPath());
    }

    /**
     * Stubs one answered question with a picture and a video resource and opens its detail screen
     * for H1; two tests share it.
     */
    private QuestionHelpAskHistoryDetailActivity answeredQuestion() throws Exception {
        answerOk("/platform/fqa/answer", "{\"answerTitle\":\"无法提现\",\"answerDesc\":\"三天未到账\",\"createTime\":1700000000000,"
                + "\"isAnswer\":1,\"answerContent\":\"已处理\",\"answerTime\":1700000100000,\"resources\":["
                + "{\"resourceType\":0,\"resourceUrl\":\"https://cdn.example/a.jpg\"},{\"resourceType\":1,\"resourceUrl\":\"https://cdn.example/v.mp4\"}]}");
        return start(QuestionHelpAskHistoryDetailActivity.class, new Intent().putExtra("historyId", "H1"));
    }

    // Q5
    @Test
    public void questionHistoryListsAndShowsAnswerWithAttachments() throws Exception {
        login();
        answerOk("/platform/fqa/answer/list", "{\"list\":[{\"answerId\":\"H1\",\"answerTitle\":\"无法提现\",\"isAnswer\":1},"
                + "{\"answerId\":\"H2\",\"answerTitle\":\"改手机号\",\"isAnswer\":0}]}");
        QuestionHelpAskHistoryListActivity history = start(QuestionHelpAskHistoryListActivity.class);
        // The history starts at page 1.
        assertEquals("1", lastRequest("/platform/fqa/answer/list").params.get("pageNum"));
        // Rows 1 and 2 carry the two answers in response order; isAnswer 1 reads answered, 0
        // unanswered.
        assertEquals("已回答", rowText(history, R.id.recyclerview, 1, R.id.txt_status));
        assertEquals("未回答", rowText(history, R.id.recyclerview, 2, R.id.txt_status));
        click(row(history, R.id.recyclerview, 1));
        // The history row passes its answerId as historyId.
        assertEquals("H1", nextScreen(history).getStringExtra("historyId"));

        QuestionHelpAskHistoryDetailActivity detail = answeredQuestion();
        // The detail screen sends the historyId extra as answerId.
        assertEquals("H1", lastRequest("/platform/fqa/answer").params.get("answerId"));
        assertEquals("已回答", text(detail, R.id.txt_status));
        assertEquals("已处理", text(detail, R.id.txt_reply_content));
        // Resource type 0 opens the picture pager with download off; type 1 opens the player with
        // the resource URL.
        click(row(detail, R.id.recyclerview, 0));
        Intent pictures = nextScreen(detail);
        assertEquals(PicPageActivity.class.getName(), screen(pictures));
        assertFalse(pictures.getBooleanExtra("isDownload", true));
        click(row(detail, R.id.recyclerview, 1));
        Intent video = nextScreen(detail);
        assertEquals(VideoPlayActivity.class.getName(), screen(video));
        assertEquals("https://cdn.example/v.mp4", video.getStringExtra("url"));
    }

    // Q6
    @Test
    public void answeredQuestionTakesAContactPhone() throws Exception {
        login();
        QuestionHelpAskHistoryDetailActivity detail = answeredQuestion();
        // Confirming an answer opens a dialog prefilled with the logged-in user's phone.
        click(detail, R.id.lLayout_answer_yes);
        Dialog dialog = latestDialog();
        TextView phone = dialog.findViewById(R.id.edit_phone);
        assertEquals("13800138000", phone.getText().toString());
        phone.setText("");
        // An empty number and a seven-digit one are each rejected by toast before any request.
        click(dialog.findViewById(R.id.txt_submit));
        assertEquals("请输入手机号", latestToast());
        phone.setText("1390013");
        click(dialog.findViewById(R.id.txt_submit));
        assertEquals("请输入正确的手机号", latestToast());

        // A non-OK code makes the update report failure while the dialog stays usable.
        answer("/platform/fqa/answer/update", "{\"code\":\"1\",\"msg\":\"\"}");
        phone.setText("13900139000");
        click(dialog.findViewById(R.id.txt_submit));
        assertEquals("提交失败", latestToast());
        answerOk("/platform/fqa/answer/update", "null");
        // Reopening refills the field with the stored number, so the new one is typed again.
        click(detail, R.id.lLayout_answer_yes);
        assertEquals("13800138000", phone.getText().toString());
        phone.setText("13900139000");
        click(dialog.findViewById(R.id.txt_submit));
        // A successful update sends answerId and the typed phone, then opens the success screen.
        Map<String, String> sent = lastRequest("/platform/fqa/answer/update").params;
        assertEquals("H1", sent.get("answerId"));
        assertEquals("13900139000", sent.get("answerPhone"));
        assertEquals(QuestionHelpAskHistoryDetailSubmitPhoneSuccessActivity.class.getName(), screen(nextScreen(detail)));
    }
}
