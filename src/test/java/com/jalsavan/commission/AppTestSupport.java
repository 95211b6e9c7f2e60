package com.jalsavan.commission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalsavan.commission.entity.AddrResult;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.view.ChooseAddrPCCActivity;
import com.jalsavan.commission.view.X5WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the server stand-in on a temporary data folder (the app reaches it
 * through the api.base setting), a stored login as a successful login leaves it, and running a
 * screen's requests and timers until it waits for the user.
 */
public abstract class AppTestSupport {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected StubServer server;

    /**
     * LocalBroadcastManager is one per process: without a fresh one, screens of earlier tests (never
     * destroyed) would still hear this test's broadcasts.
     */
    @Before
    public void freshBroadcastManager() throws ReflectiveOperationException {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void startServer() throws IOException {
        server = new StubServer(folder.newFolder("data"));
        System.setProperty("api.base", server.start(0));
        // One request at a time, so that they reach the stand-in in the order the app sent them.
        appClient().dispatcher().setMaxRequests(1);
    }

    @After
    public void stopServer() {
        System.clearProperty("api.base");
        server.stop();
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The server answers the path (e.g. /platform/public/home/advert/fetch) with this JSON. */
    protected void answer(String path, String json) throws IOException {
        File file = new File(new File(folder.getRoot(), "data"), path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** The server answers the path with a successful envelope around obj (JSON text). */
    protected void answerOk(String path, String obj) throws IOException {
        answer(path, "{\"code\":\"0\",\"msg\":\"成功\",\"obj\":" + obj + "}");
    }

    /** The requests the server got for the path, oldest first. */
    protected List<StubServer.Request> requests(String path) {
        List<StubServer.Request> found = new ArrayList<>();
        for (StubServer.Request request : server.getRequests()) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    /** The last request for the path; fails when there was none. */
    protected StubServer.Request lastRequest(String path) {
        List<StubServer.Request> found = requests(path);
        if (found.isEmpty()) {
            throw new AssertionError("no request for " + path + "; got " + server.getRequests());
        }
        return found.get(found.size() - 1);
    }

    /** Stores a login as a successful password login leaves it: token, partner and WeChat records. */
    protected void login(int zhongduanState, int daikuanState, int shopState) {
        context().getSharedPreferences("commission_data", Context.MODE_PRIVATE).edit()
                .putString("token", "t0k3n")
                .putString("user_name", "13800138000")
                .putString("user_agent_json", "{\"token\":\"t0k3n\",\"zhongduanState\":" + zhongduanState
                        + ",\"daikuanState\":" + daikuanState + ",\"shopState\":" + shopState
                        + ",\"zhongduan\":{\"nickName\":\"张三\",\"phone\":\"13800138000\",\"proxyLevel\":1,\"canGiiveTerminal\":1}"
                        + ",\"daikuan\":{\"agentNo\":\"A1\",\"nickName\":\"张三\",\"phone\":\"13800138000\",\"proxyLevel\":1}"
                        + ",\"shop\":{\"id\":\"S1\",\"nickName\":\"张三\",\"phone\":\"13800138000\",\"proxyLevel\":1}}")
                .putString("user_weixin_json", "{\"unionId\":\"u1\",\"nickName\":\"张三\"}")
                .apply();
    }

    /** A partner with every role active. */
    protected void login() {
        login(0, 0, 0);
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context(), type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent.setClass(context(), type)).setup().get();
        settle();
        return activity;
    }

    /**
     * Runs the main looper and the app's requests until they are done, then 2 s more of the
     * screen's timers (its delayed hand-overs take 1 s).
     */
    protected void settle() {
        int quiet = 0;
        for (int i = 0; i < 600 && quiet < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (busyCalls() == 0) {
                quiet++;
            } else {
                quiet = 0;
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    private static int busyCalls() {
        OkHttpClient client = appClient();
        return client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount();
    }

    /** HttpUtils' one OkHttpClient. */
    private static OkHttpClient appClient() {
        try {
            Field field = HttpUtils.class.getDeclaredField("client");
            field.setAccessible(true);
            return (OkHttpClient) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the view and lets what follows run. */
    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        settle();
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The screen the activity started last, or null. */
    protected Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    // What several job tests share: lists, texts, dialogs, started screens, served pictures.

    /** The list laid out 1080 px wide and as tall as its rows need (up to 20000 px), so each row is bound. */
    private static RecyclerView laidOut(View list) {
        RecyclerView recycler = (RecyclerView) list;
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1080, recycler.getMeasuredHeight());
        return recycler;
    }

    /** The list's row at the adapter position (an XRecyclerViewGif counts its refresh header as 0). */
    protected static View row(View list, int position) {
        RecyclerView.ViewHolder holder = laidOut(list).findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position + " of " + ((RecyclerView) list).getAdapter().getItemCount());
        }
        return holder.itemView;
    }

    protected static View row(Activity activity, int listId, int position) {
        return row(activity.findViewById(listId), position);
    }

    protected static View row(View root, int listId, int position) {
        return row(root.findViewById(listId), position);
    }

    /** Taps the list's row (no waiting). */
    protected static void tapRow(View list, int position) {
        row(list, position).performClick();
    }

    protected static void tapRow(Activity activity, int listId, int position) {
        row(activity, listId, position).performClick();
    }

    protected static void tapRow(View root, int listId, int position) {
        row(root, listId, position).performClick();
    }

    /** Taps the list's row and lets what follows run. */
    protected void clickRow(View list, int position) {
        tapRow(list, position);
        settle();
    }

    /** The text of the text view under the row (or any view). */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String rowText(View list, int position, int id) {
        return text(row(list, position), id);
    }

    protected static String rowText(Activity activity, int listId, int position, int id) {
        return text(row(activity, listId, position), id);
    }

    protected static String rowText(View root, int listId, int position, int id) {
        return text(row(root, listId, position), id);
    }

    /** How many rows the list's adapter holds (headers and footers included). */
    protected static int rowCount(View list) {
        return ((RecyclerView) list).getAdapter().getItemCount();
    }

    /** Scrolls to the list's end and lets it come to rest there, as a user's fling does. */
    protected static void restOnLastRow(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** The views of the type under root in tree order; shownOnly leaves out hidden views and what they hold. */
    private static <T> List<T> find(View root, Class<T> type, boolean shownOnly) {
        List<T> found = new ArrayList<>();
        collect(root, type, shownOnly, found);
        return found;
    }

    private static <T> void collect(View view, Class<T> type, boolean shownOnly, List<T> into) {
        if (shownOnly && view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            into.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, shownOnly, into);
            }
        }
    }

    /** The texts of the text views under root (a list is laid out first), each followed by "|". */
    protected static String texts(View root, boolean shownOnly) {
        if (root instanceof RecyclerView) {
            laidOut(root);
        }
        StringBuilder texts = new StringBuilder();
        for (TextView view : find(root, TextView.class, shownOnly)) {
            texts.append(view.getText()).append('|');
        }
        return texts.toString();
    }

    /** The texts a user sees under root: shown text views under shown parents. */
    protected static String shownTexts(View root) {
        return texts(root, true);
    }

    /** Taps the view and lets what follows run. */
    protected void click(View view) {
        view.performClick();
        settle();
    }

    /** Taps the view with the id under root (a dialog's window, a page) and lets what follows run. */
    protected void click(View root, int id) {
        click(root.findViewById(id));
    }

    /** Taps the first shown text view under root that reads text, and lets what follows run. */
    protected void clickText(View root, String text) {
        for (TextView view : find(root, TextView.class, true)) {
            if (text.contentEquals(view.getText())) {
                click(view);
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** A text view of the latest dialog. */
    protected static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Taps a view of the latest dialog and lets what follows run. */
    protected void clickInDialog(int id) {
        click(latestDialog().findViewById(id));
    }

    /** Picks the item of the latest (list) alert dialog and lets what follows run. */
    protected void chooseInDialog(int which) {
        ((AlertDialog) latestDialog()).getListView().performItemClick(null, which, which);
        settle();
    }

    /** The message of the app's alert dialog showing last. */
    protected static String alertText() {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            TextView msg = dialog.findViewById(R.id.txt_msg);
            if (dialog.isShowing() && msg != null) {
                return msg.getText().toString();
            }
        }
        return null;
    }

    /** Sets the wheels of the open picker dialog to the values, in order, and confirms with 确定. */
    protected void pick(int... values) {
        View root = latestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = find(root, NumberPicker.class, false);
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        clickText(root, "确定");
    }

    /** A view of the latest popup window. */
    protected static View popupView(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** Taps a view of the latest popup window (no waiting). */
    protected static void clickPopup(int id) {
        popupView(id).performClick();
    }

    /** Types into the screen's search box, presses the keyboard's search key and lets what follows run. */
    protected void search(Activity screen, String text) {
        TextView edit = screen.findViewById(R.id.edit_search);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    /** The class name of the started screen of the intent, or null. */
    protected static String screen(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * The screen the activity started next, past permission requests; a tab's screen starts through
     * its parent.
     */
    protected static Intent nextScreen(Activity activity) {
        Activity starter = activity.getParent() != null ? activity.getParent() : activity;
        Intent next = shadowOf(starter).getNextStartedActivity();
        while (next != null && next.getComponent() == null && next.getAction() != null
                && next.getAction().contains("REQUEST_PERMISSIONS")) {
            next = shadowOf(starter).getNextStartedActivity();
        }
        return next;
    }

    /** The short class name (".view.X") of the screen the activity started last, left in the queue. */
    protected static String peekedScreen(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    /** Opens the activity of the tab a TabActivity shows, hosted by it as its TabHost would. */
    protected static Activity tabPage(Activity tab) {
        Intent intent = shadowOf(shadowOf(((TabActivity) tab).getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        ActivityController<? extends Activity> page;
        try {
            page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        shadowOf(page.get()).setParent(tab);
        return page.setup().get();
    }

    /** Starts the tab screen, taps the tab's button and opens the activity the tab then shows. */
    protected Activity openTab(Class<? extends TabActivity> tabs, int buttonId) {
        Activity tab = start(tabs);
        click(tab, buttonId);
        Activity page = tabPage(tab);
        settle();
        return page;
    }

    /** Runs the main looper until the condition holds (work on other threads: images, payment), at most 6 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not met", condition.getAsBoolean());
    }

    /** The server stand-in serves the bytes at path; returns its address. */
    protected String serve(String path, byte[] bytes) throws IOException {
        File file = new File(new File(folder.getRoot(), "data"), path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return System.getProperty("api.base") + path;
    }

    /** The server stand-in serves a PNG picture of the size at path; returns its address. */
    protected String servePng(String path, int width, int height) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        return serve(path, png.toByteArray());
    }

    /** Lets the app read and write the device's storage. */
    protected void allowStorage() {
        shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Stand-in for the system album (use with @Config(shadows = Album.class)): the platform's insert
     * decodes the picture again with ImageDecoder, which Robolectric's legacy graphics lack; this
     * remembers the files the app adds instead.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class Album {
        public static final List<String> inserted = new ArrayList<>();

        @Implementation
        protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
            inserted.add(path);
            return "content://media/external/images/media/" + inserted.size();
        }
    }

    /** Changes the stored login's level in one role ("zhongduan", "daikuan" or "shop"). */
    protected void setProxyLevel(String role, int level) {
        SharedPreferences prefs = context().getSharedPreferences("commission_data", Context.MODE_PRIVATE);
        String agent = prefs.getString("user_agent_json", "");
        String old = "\"proxyLevel\":1";
        int roleAt = agent.indexOf("\"" + role + "\":{");
        int at = roleAt < 0 ? -1 : agent.indexOf(old, roleAt);
        if (at < 0) {
            throw new AssertionError("no " + role + " level in " + agent);
        }
        prefs.edit().putString("user_agent_json", agent.substring(0, at) + "\"proxyLevel\":" + level
                + agent.substring(at + old.length())).commit();
    }

    /** The area picker answers 广东 深圳 南山 to the screen that opened it. */
    protected static void chooseArea(Activity screen) {
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ChooseAddrPCCActivity.class.getName(), picker.getComponent().getClassName());
        AddrResult area = new AddrResult();
        area.setProvinceId("44");
        area.setProvinceName("广东");
        area.setCityId("4403");
        area.setCityName("深圳");
        area.setCountyId("440305");
        area.setCountyName("南山");
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("addrResult", area));
    }

    /** The web view of an X5WebActivity page. */
    protected static WebView page(X5WebActivity web) {
        return (WebView) ((ViewGroup) web.findViewById(R.id.webView)).getChildAt(0);
    }

    /** Calls the page's JavaScript bridge ("AndroidFun") as the page's script would, and lets what follows run. */
    protected void callPageScript(X5WebActivity web, String name, String... args) throws Exception {
        Object bridge = shadowOf(page(web)).getJavascriptInterface("AndroidFun");
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method method = bridge.getClass().getMethod(name, types);
        method.setAccessible(true);
        method.invoke(bridge, (Object[]) args);
        settle();
    }

    /** Draws a gesture through the dots (1-9, row by row) of the screen's gesture view as a finger would. */
    protected static void gesture(Activity screen, int... dots) {
        View view = screen.findViewById(R.id.gesture_psw_view);
        int colWidth = view.getWidth() / 6, rowHeight = view.getHeight() / 6;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = ((dots[i] - 1) % 3 * 2 + 1) * colWidth, y = ((dots[i] - 1) / 3 * 2 + 1) * rowHeight;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** Draws the gesture and lets what follows run. */
    protected void draw(Activity screen, int... dots) {
        gesture(screen, dots);
        settle();
    }
}
