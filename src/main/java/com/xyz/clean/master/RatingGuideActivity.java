/*
 * A plain Activity, so it has no toolbar or banner; a tap on its text closes it and returns to
 * whatever opened it.
 */
package com.xyz.clean.master;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Tells the user to give five stars on the store page; a tap closes it.
 */
public class RatingGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_guide);
        findViewById(R.id.guideTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
