/*
 * Shows the junk clean result: the formatted byte count when CleanerActivity passed one, otherwise
 * a plain "just cleaned" text.
 */
package com.xyz.clean.master;

import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.TextView;

import com.xyz.clean.master.base.BaseActivity;

/**
 * The junk clean's result: the size cleaned, or that the phone was just cleaned.
 */
public class ResultActivity extends BaseActivity {

    /**
     * Key shared with CleanerActivity.onClick. The extra's presence, not its value, picks the
     * text, so an extra of 0 still shows a cleaned size.
     */
    public static final String EXTRA_CLEANED_SIZE = "cleaned_size";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        TextView resultText = findViewById(R.id.resultTV);
        if (getIntent().hasExtra(EXTRA_CLEANED_SIZE)) {
            resultText.setText(getString(R.string.junk_cleaned,
                    Formatter.formatFileSize(this, getIntent().getLongExtra(EXTRA_CLEANED_SIZE, 0))));
        } else {
            resultText.setText(R.string.junk_just_cleaned);
        }
    }

    @Override
    protected String getBannerOid() {
        return "cleaner_oid";
    }

    @Override
    public void onBackPressed() {
        leaveResult(2, "cleaner_interstitial_oid");
    }
}
