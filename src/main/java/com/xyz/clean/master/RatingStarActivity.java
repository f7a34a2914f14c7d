/*
 * Shows a rating prompt whose text depends on the "ratting_star_type" extra and whose five star
 * animations replay every 5 seconds until the activity is destroyed. The feedback and rate buttons
 * log an event, store "rating_star_click_key" and close. Rate also opens the store page and, 800
 * ms later, RatingGuideActivity. Close and any other click just finish.
 */
package com.xyz.clean.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.xyz.clean.master.util.PrefsUtil;
import com.xyz.clean.master.util.StatLogger;

/**
 * 好评活动
 *
 */
public class RatingStarActivity extends Activity implements View.OnClickListener {

    private TextView descriptionText;

    private TextView feedbackButton;

    private TextView rateButton;

    private ImageView closeButton;

    private LottieAnimationView firstStar, secondStar, thirdStar, fourthStar, fifthStar;

    /**
     * Delay between star animation runs in milliseconds
     */
    private final int starAnimationInterval = 5000;

    /**
     * Main-looper handler that carries only the star animation cycle, so onDestroy can cancel it
     * in one call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Replays the star animations and reschedules itself
     */
    private Runnable starAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            firstStar.playAnimation();
            secondStar.playAnimation();
            thirdStar.playAnimation();
            fourthStar.playAnimation();
            fifthStar.playAnimation();
            // Rescheduling from inside keeps the cycle going; only removeCallbacks in onDestroy
            // ends it.
            handler.postDelayed(starAnimationRunnable, starAnimationInterval);
        }
    };

    /**
     * Override {@code onCreate} function to initialize data
     *
     * @param savedInstanceState {@code Bundle}
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_star);
        StatLogger.logEvent("CATEGORY_DIALOG:rating_star_guide", "rating_show", null);

        initViews();
        bindClickListeners();
    }

    /**
     * Initialize views
     */
    private void initViews() {
        descriptionText = findViewById(R.id.rating_star_description);

        feedbackButton = findViewById(R.id.feedback_action_btn);
        rateButton = findViewById(R.id.rating_action_btn);
        closeButton = findViewById(R.id.close_btn);

        firstStar = findViewById(R.id.first_star);
        secondStar = findViewById(R.id.second_star);
        thirdStar = findViewById(R.id.thired_star);
        fourthStar = findViewById(R.id.four_star);
        fifthStar = findViewById(R.id.five_star);

        // A missing extra defaults to 1, the boost text. 2 selects clean, 3 cooler, 4 security,
        // and any other value selects the settings text.
        int rattingStarType = getIntent().getIntExtra("ratting_star_type", 1);
        String appName = getResources().getString(R.string.app_name);
        if (rattingStarType == 1) {
            descriptionText.setText(getResources().getString(R.string.rating_star_des_boost, appName));
        } else if (rattingStarType == 2) {
            descriptionText.setText(getResources().getString(R.string.rating_star_des_clean, appName));
        } else if (rattingStarType == 3) {
            descriptionText.setText(getResources().getString(R.string.rating_star_des_cooler, appName));
        } else if (rattingStarType == 4) {
            descriptionText.setText(getResources().getString(R.string.rating_star_des_security, appName));
        } else {
            descriptionText.setText(getResources().getString(R.string.rating_star_des_setting, appName));
        }

        // The first star playback comes one interval (5000 ms) after creation, not immediately.
        handler.postDelayed(starAnimationRunnable, starAnimationInterval);
    }

    /**
     * Add click listener to buttons
     */
    private void bindClickListeners() {
        feedbackButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_action_btn: {
                sendFeedback();
                PrefsUtil.putBoolean(this, true, "rating_star_click_key");
                StatLogger.logEvent("CATEGORY_DIALOG:rating_star_guide", "rating_feedback", null);
                finish();
                break;
            }
            case R.id.rating_action_btn: {
                StatLogger.logEvent("CATEGORY_DIALOG:rating_star_guide", "rating_rate", null);
                rateApp();
                PrefsUtil.putBoolean(this, true, "rating_star_click_key");
                finish();
                break;
            }
            // Close logs its own event and then falls through to default, so it finishes like any
            // other click.
            case R.id.close_btn: {
                StatLogger.logEvent("CATEGORY_DIALOG:rating_star_guide", "rating_close", null);
            }
            default: {
                finish();
                break;
            }
        }
    }

    /**
     * Override {@code onDestroy} function to stop the star animation
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(starAnimationRunnable);
        super.onDestroy();
    }

    private void sendFeedback() {
        PrefsUtil.sendFeedbackEmail(getApplicationContext(),
                                    getResources().getStringArray(R.array.feedback_email), getString(R.string.menu_feedback));
    }

    private void rateApp() {
        PrefsUtil.openStorePage(this);
        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(RatingStarActivity.this, RatingGuideActivity.class);
                startActivity(intent);
            }
        }, 800);
    }
}
