/*
 * start() follows the launch through the intents that ShadowActivity records instead of launching
 * them. It then passes the last activity's decor view to printTexts() and to a Canvas, and the
 * native graphics mode makes that drawing real pixels at the fixed screen size.
 */
package com.xyz.clean.master;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher would: SplashActivity, then the screen it opens. Prints that
 * screen's texts and saves a picture of it to target/screen.png. With -Dstart.agree=true it taps
 * agree on the consent screen and shows the main screen instead. Run by name (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.xyz.clean.master", SplashActivity.class.getName());
        // setup() runs the lifecycle up to resumed, and the splash must call startActivity with an
        // explicit component during it, because next.getComponent() below is read without a check.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class to build comes from the recorded intent, which is also passed in so that the
        // new activity's getIntent() sees the same extras.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        if (Boolean.getBoolean("start.agree") && screen instanceof PrivacyPolicyActivity) {
            screen.findViewById(R.id.agree).performClick();
            // Feeds the consent screen's result code back to the splash's onActivityResult, as if
            // the consent screen had finished, so the splash itself decides to start MainActivity.
            shadowOf(splash).receiveResult(next, shadowOf(screen).getResultCode(), null);
            screen = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        }
        // Runs tasks posted to the main looper, such as ad load answers, so any view changes they
        // make show up in the dump and the picture.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        // At xhdpi, which is 2 px per dp, the 360x640 dp screen gives a 720x1280 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and opening it fails if target does not
        // exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }

    private static void printTexts(View view) {
        // Buttons and other TextView subclasses are printed too, while hidden or empty ones are
        // skipped; isShown also checks every ancestor's visibility.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
