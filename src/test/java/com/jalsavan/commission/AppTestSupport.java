package com.jalsavan.commission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.jalsavan.commission.utils.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import stubserver.StubServer;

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
        try {
            Field field = HttpUtils.class.getDeclaredField("client");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(null);
            return client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount();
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
}
