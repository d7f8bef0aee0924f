/*
 * Starts the app under Robolectric with a launcher intent and advances the main looper 3 s past
 * the splash. If the splash started another activity, HomeActivity is built from that same intent
 * and given a further second; otherwise the splash itself is reported. report prints the texts the
 * shown screen displays and renders its decor view into a PNG. Native graphics mode and the fixed
 * 360x640dp xhdpi qualifiers give the decor view a real size and real pixels to draw.
 */
package com.lanrono.radiotargovishteradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrono.radiotargovishteradio.activities.HomeActivity;
import com.lanrono.radiotargovishteradio.activities.SplashScreenActivity;
import com.lanrono.radiotargovishteradio.services.UpdateProgramNamesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Not a test: starts the app under Robolectric as a launcher would, lets the splash time pass,
 * prints the screen that shows and its visible texts, and saves a picture of it as
 * target/start-screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashScreenActivity.class);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Read from the application's shadow, so a start made through any context of the app is
        // found; null means the splash did not hand over within the 3 s.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("Splash finished: " + splash.isFinishing());
        if (next == null) {
            System.out.println("Screen shown: " + splash.getClass().getSimpleName());
            report(splash);
            return;
        }
        AppHost.bindable(UpdateProgramNamesService.class);
        // Building HomeActivity from the splash's own intent keeps every extra the splash put on
        // it.
        Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // One more second lets the home screen's posted work run before its views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Screen shown: " + home.getClass().getSimpleName());
        report(home);
    }

    private static void report(Activity activity) throws Exception {
        // The decor view is the root of the whole window, so both the texts and the picture
        // include everything drawn in it.
        View root = activity.getWindow().getDecorView();
        System.out.println("Visible texts:");
        printTexts(root);
        // Sized from the laid-out decor view; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    /**
     * Depth-first walk that prints each non-empty TextView (buttons included) in child order.
     * isShown also checks the ancestors, and returning early skips a hidden group's whole subtree.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
