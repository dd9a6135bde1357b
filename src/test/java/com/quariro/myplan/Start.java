/*
 * Launches the app in Robolectric the way the launcher would and records the first screen. The
 * test server from StandIn.server() is started first so that the app's settings point at it. The
 * launcher Activity class is read from the package's launch intent. After about three seconds of
 * looper idling, the decor view is drawn to home.png, and its visible texts are written to
 * home.txt and printed.
 */
package com.quariro.myplan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start command (see README): starts the stand-in server, opens the app from its launcher
 * activity as a user would, and writes what shows to target/start/ (home.png and home.txt).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + StandIn.server().baseUrl());
        // The launch intent names the launcher Activity, so the test follows the manifest instead
        // of naming a screen class itself.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        View root = activity.getWindow().getDecorView();
        // Keeps running the main looper for a fixed three seconds rather than waiting on a
        // condition, so that work posted with a delay inside that window gets to run. idleUntil
        // with an always-true condition idles exactly once per pass.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            StandIn.idleUntil(() -> true);
            Thread.sleep(50);
        }
        File dir = new File("target/start");
        dir.mkdirs();
        // Uses the decor view's laid-out size; GraphicsMode NATIVE makes the draw produce real
        // pixels in the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "home.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        Files.write(new File(dir, "home.txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println("--- " + launch.getComponent().getShortClassName() + " shows:");
        System.out.print(texts);
        System.out.println("--- picture: " + new File(dir, "home.png").getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder into) {
        // A hidden view is skipped together with its whole subtree, so the list matches what is on
        // screen.
        if (!view.isShown()) {
            return;
        }
        // Texts are collected depth-first in child order, one per line, with empty ones left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
