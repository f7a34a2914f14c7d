/*
 * Robolectric tests of the main screen's drawer rows, the privacy consent screen and its policy
 * link, and the rating dialog with its follow-up guide. Closing the drawer is animated, so after
 * each action the test advances the clock, drives the drawer's scroll by hand and drains the
 * looper before checking that it is shut. Started intents are read from either the application or
 * the activity, because the rows start them through different contexts.
 */
package com.xyz.clean.master;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.xyz.clean.master.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerConsentRatingTest extends AppTestSupport {

    private static final String STORE_PAGE = "market://details?id=com.xyz.clean.master";
    private static final String POLICY_URL = "https://www.example.com/privacy.html";

    @Test
    public void drawerItemsStartTheirIntentsAndClose() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Order matters: started[i] holds the intent of items[i], and the checks below rely on
        // these indices.
        int[] items = {R.id.updateContainer, R.id.rateContainer, R.id.feedbackContainer, R.id.policyContainer};
        Intent[] started = new Intent[items.length];
        for (int i = 0; i < items.length; i++) {
            // Passing false opens the drawer at once, without animating.
            drawer.openDrawer(GravityCompat.START, false);
            main.findViewById(items[i]).performClick();
            // Nothing draws here, so the closing slide is driven by hand once its time has passed.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            // computeScroll moves the drawer's drag helper to its end position, which would
            // otherwise happen during drawing.
            drawer.computeScroll();
            idle();
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            // Intents started through the application context land on the app shadow and the rest
            // on the activity; the update row's intent carries FLAG_ACTIVITY_NEW_TASK.
            started[i] = shadowOf(app).getNextStartedActivity();
            if (started[i] == null) {
                started[i] = shadowOf(main).getNextStartedActivity();
            }
        }
        assertEquals(STORE_PAGE, started[0].getDataString());
        assertTrue((started[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The rate row's intent has no type extra and gives the default rating text.
        RatingStarActivity rating = Robolectric.buildActivity(RatingStarActivity.class, started[1]).setup().get();
        assertEquals("Do you like Phone Cleaner? Tell us with five stars.", text(rating, R.id.rating_star_description));
        assertEquals(Intent.ACTION_SENDTO, started[2].getAction());
        assertArrayEquals(new String[] {"feedback@example.com"}, started[2].getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(Intent.ACTION_VIEW, started[3].getAction());
        assertEquals(POLICY_URL, started[3].getDataString());

        // The gift button hands the main activity to the WifiSecuritySdk gift screen.
        main.findViewById(R.id.ad_gift).performClick();
        assertTrue(logged("WifiSecuritySdk", "openGift activity=MainActivity"));

        // Back with the drawer open closes the drawer and keeps the main screen.
        drawer.openDrawer(GravityCompat.START, false);
        // Back is sent straight to onKeyDown, which closes the open drawer instead of leaving.
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
    }

    @Test
    public void consentScreenAnswersAndOpensThePolicyPage() {
        PrivacyPolicyActivity agree = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        agree.findViewById(R.id.agree).performClick();
        // Agree returns RESULT_OK; disagree returns 0, the RESULT_CANCELED value, and also
        // finishes.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(agree).getResultCode());

        PrivacyPolicyActivity disagree = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        disagree.findViewById(R.id.disagree).performClick();
        assertEquals(0, shadowOf(disagree).getResultCode());
        assertTrue(disagree.isFinishing());

        TextView link = disagree.findViewById(R.id.link);
        Spanned text = (Spanned) link.getText();
        // The link text carries a ClickableSpan that covers the words Privacy Policy.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("Privacy Policy", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        // Clicking the span opens the policy in the app's own WebView screen, titled after the
        // link, while the drawer row sends ACTION_VIEW to another app.
        spans[0].onClick(link);
        WebViewActivity page = openStarted(disagree, WebViewActivity.class);
        assertEquals("Privacy Policy", page.getSupportActionBar().getTitle().toString());
        WebView webView = page.findViewById(R.id.webView);
        assertEquals(POLICY_URL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void ratingDialogButtons() {
        // Type 2 selects the after-cleaning wording of the dialog.
        Intent cleanType = new Intent(app, RatingStarActivity.class).putExtra("ratting_star_type", 2);
        RatingStarActivity close = Robolectric.buildActivity(RatingStarActivity.class, cleanType).setup().get();
        assertEquals("Phone Cleaner cleaned your junk. Do you like it?", text(close, R.id.rating_star_description));
        close.findViewById(R.id.close_btn).performClick();
        assertTrue(close.isFinishing());
        // Closing does not count as a rating click.
        assertFalse(PrefsUtil.getBoolean(app, false, "rating_star_click_key"));

        RatingStarActivity feedback = Robolectric.buildActivity(RatingStarActivity.class, cleanType).setup().get();
        feedback.findViewById(R.id.feedback_action_btn).performClick();
        Intent email = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(Arrays.asList("feedback@example.com"), Arrays.asList(email.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        // Feedback sends an email through the application context and counts as a rating click.
        assertTrue(PrefsUtil.getBoolean(app, false, "rating_star_click_key"));

        // Reset so that the rate button can be seen setting the flag again.
        PrefsUtil.putBoolean(app, false, "rating_star_click_key");
        RatingStarActivity rate = Robolectric.buildActivity(RatingStarActivity.class, cleanType).setup().get();
        rate.findViewById(R.id.rating_action_btn).performClick();
        assertEquals(STORE_PAGE, shadowOf(rate).getNextStartedActivity().getDataString());
        assertTrue(PrefsUtil.getBoolean(app, false, "rating_star_click_key"));
        // The guide is not started at once but by a delayed task; 800 ms of clock time is enough
        // for it to run.
        assertNull(shadowOf(rate).getNextStartedActivity());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        Intent guide = shadowOf(rate).getNextStartedActivity();
        assertEquals(RatingGuideActivity.class.getName(), guide.getComponent().getClassName());
        RatingGuideActivity guideScreen = Robolectric.buildActivity(RatingGuideActivity.class, guide).setup().get();
        // Tapping the guide text dismisses it.
        guideScreen.findViewById(R.id.guideTV).performClick();
        assertTrue(guideScreen.isFinishing());
    }
}
