package com.jalsavan.commission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsavan.commission.view.GuideActivity;
import com.jalsavan.commission.view.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric against the server stand-in and prints what each screen
 * shows. Not a test of the suite; run it with {@code mvn -q test -Dtest=AppStart}, and give a data
 * folder with {@code -Ddata=DIR} (stubs/server/data by default). Where a screen waits for the user,
 * it does what a user does on the way in: pages through the guide and taps its button, and on the
 * login screen, when the data folder holds a login answer (platform/h5/login.json), signs in with
 * -Dphone and -Dpassword.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        File data = new File(System.getProperty("data", "stubs/server/data"));
        StubServer server = new StubServer(data);
        System.setProperty("api.base", server.start(0));
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
            Intent next = launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
            for (int screens = 0; next != null && screens < 10; screens++) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, next).setup().get();
                next = settle(activity);
                System.out.println("== " + type.getName());
                for (String text : visibleTexts(activity.getWindow().getDecorView())) {
                    System.out.println("   " + text);
                }
                if (next == null) {
                    next = actAsUser(activity, data);
                }
            }
        } finally {
            server.stop();
        }
    }

    /** What a user does on the screens that wait on the way in; null where the start stops. */
    private static Intent actAsUser(Activity activity, File data) throws InterruptedException {
        if (activity instanceof GuideActivity) {
            ViewPager pager = activity.findViewById(R.id.viewpager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (View open : findAll(activity.getWindow().getDecorView(), R.id.txt_open)) {
                if (open.isShown()) {
                    System.out.println("-> tap " + ((TextView) open).getText());
                    open.performClick();
                }
            }
            return settle(activity);
        }
        if (activity instanceof LoginActivity && new File(data, "platform/h5/login.json").isFile()) {
            ((TextView) activity.findViewById(R.id.edit_phone_login)).setText(System.getProperty("phone", "13800138000"));
            ((TextView) activity.findViewById(R.id.edit_psw_login)).setText(System.getProperty("password", "abc123"));
            System.out.println("-> tap " + ((TextView) activity.findViewById(R.id.txt_login)).getText());
            activity.findViewById(R.id.txt_login).performClick();
            return settle(activity);
        }
        return null;
    }

    private static List<View> findAll(View view, int id) {
        List<View> found = new ArrayList<>();
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }

    /** Lets the screen's timers and requests run until it starts another screen or waits for the user. */
    private static Intent settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                // A timer on its own thread may have asked twice while the looper was paused.
                while (shadowOf(activity).getNextStartedActivity() != null) {
                    continue;
                }
                return started;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
