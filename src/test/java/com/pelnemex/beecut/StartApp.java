/*
 * Launches the home screen through the launcher intent and waits for the project list to fill.
 * Then it prints the visible text of the window's view tree and renders the tree to a PNG under
 * target. The wait comes first because the dump and the screenshot show only what has been laid
 * out by then.
 */
package com.pelnemex.beecut;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the app as the launcher does, leaves it on the home screen,
 * prints what the screen shows and saves a screenshot to target/start-home.png. The default test
 * run leaves it out; `-Dtest=StartApp` selects it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = TestSupport.launchHome();
        final ViewGroup list = activity.findViewById(R.id.rv_project);
        // The list is filled by the app's worker threads; waitUntil idles the main looper until at
        // least one row is attached and fails after 60 seconds.
        TestSupport.waitUntil("the project list", () -> list.getChildCount() > 0);

        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + activity.getClass().getName() + "; the screen shows:");
        print(root);

        // The bitmap takes the decor view's laid-out size, and drawing gives real pixels because
        // of the class's native graphics mode; a zero width or height makes createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target", "start-home.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Depth-first walk: a view that is not VISIBLE ends the walk at that view, so none of its
     * descendants print, and text views with empty text print nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
