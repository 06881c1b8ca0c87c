/*
 * Runs the app end to end so its start screen can be looked at, not checked: it starts the backend
 * on the port given by backend.port, writes that server's address into the app's environment
 * setting, then launches the package's launch intent. Every activity that the current one starts
 * is built in turn, for up to ten hops, and settle gives timers and network replies time between
 * hops. The last screen's visible texts are printed and, when native graphics are on, drawn into a
 * PNG. The server is stopped in finally, even when a step throws.
 */
package com.bravavik.outsidelogistics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.bravavik.baselibrary.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.BackendServer;

/**
 * The start command (README): starts the backend stand-in, launches the manifest's launcher
 * activity under Robolectric, follows the screens it opens, then prints the screen that came up
 * with its visible texts and writes a PNG of it to target/start-screen.png.
 * Not a test: its name matches none of Surefire's patterns, so only -Dtest=AppStart runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(Integer.getInteger("backend.port", 0));
        try {
            android.app.Application app = RuntimeEnvironment.getApplication();
            SharedPreferencesUtil.saveStringData(app, "environment", server.baseUrl());
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = launch(intent);
            // Ten hops bound the walk, so screens that keep starting one another cannot loop
            // forever.
            for (int step = 0; step < 10; step++) {
                settle();
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null) {
                    break;
                }
                activity = launch(next);
            }
            settle();
            System.out.println("Screen: " + activity.getClass().getName());
            printTexts(activity.getWindow().getDecorView());
            writePng(activity.getWindow().getDecorView(), new File("target/start-screen.png"));
        } finally {
            server.stop();
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class named in the intent's component is loaded by name, so each screen is built
        // with the very intent, extras included, that its opener sent; a class that is not an
        // Activity throws ClassCastException.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Some seconds of the app's time, with real time for the network threads. */
    private static void settle() throws InterruptedException {
        // Eight rounds of 500 ms app time plus 100 ms of real sleep give four seconds on the app's
        // clock and about 0.8 s of real time for background threads to answer.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
    }

    private static void printTexts(View view) {
        // A hidden view is skipped along with all its children, so only texts the user could see
        // are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void writePng(View view, File file) throws Exception {
        // Drawing needs Robolectric's native graphics mode; without it the reason is printed and
        // no file is written.
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            System.out.println("No PNG: native graphics is not available on this machine ("
                    + System.getProperty("os.arch") + ")");
            return;
        }
        // Each side is at least 1, because Bitmap.createBitmap rejects a zero width or height,
        // which an unlaid-out view would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Creates target and any other missing parent folders before writing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + file.getAbsolutePath());
    }
}
