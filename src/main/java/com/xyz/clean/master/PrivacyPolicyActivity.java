/*
 * Shows the consent text with the policy title made into a coloured, clickable span that opens
 * WebViewActivity. The two buttons only set a result and close, leaving any follow-up to the
 * caller.
 */
package com.xyz.clean.master;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.xyz.clean.master.base.BaseActivity;
import com.xyz.clean.master.util.PrefsUtil;

/**
 * Consent screen; it returns RESULT_OK on agree and RESULT_CANCELED on disagree to the activity
 * that started it.
 */
public class PrivacyPolicyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Text holding the privacy policy link
     */
    private TextView linkText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy_activity);
        PrefsUtil.applyTransparentStatusBar(this);
        findViewById(R.id.disagree).setOnClickListener(this);
        findViewById(R.id.agree).setOnClickListener(this);
        linkText = findViewById(R.id.link);
        setupPolicyLink();
    }

    /**
     * Handles the agree and disagree buttons
     *
     * @param v {@link View}
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.disagree: {
                setResult(RESULT_CANCELED);
                finish();
                break;
            }
            case R.id.agree: {
                setResult(RESULT_OK);
                finish();
                break;
            }
        }
    }

    /**
     * Set up hyperlink
     */
    private void setupPolicyLink() {
        // The content string's placeholder must receive the policy title. indexOf then finds the
        // title's first occurrence, and both spans cover exactly its length; if the title were
        // absent, start would be -1 and setSpan would throw.
        String content = getString(R.string.privacy_policy_content8);
        String policy = getString(R.string.splash_privacy_policy);
        String info = String.format(content, policy);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(info);
        PolicyLinkSpan span = new PolicyLinkSpan(this);
        int start = info.indexOf(policy);
        int end = start + policy.length();
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                ContextCompat.getColor(getApplicationContext(), R.color.main_recom_card_btn_color_danger));
        builder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkText.setText(builder);
        // Without LinkMovementMethod, the TextView would not pass taps on to the ClickableSpan.
        linkText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Opens the privacy policy page when the link is clicked.
     */
    class PolicyLinkSpan extends ClickableSpan {

        /**
         * Privacy policy activity
         */
        final PrivacyPolicyActivity activity;

        PolicyLinkSpan(PrivacyPolicyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View widget) {
            // Uses the outer activity both to start the web page and to read the title and URL
            // strings.
            WebViewActivity.start(activity, getString(R.string.splash_privacy_policy),
                              getString(R.string.terms_privacy));
        }
    }
}
