/*
 * Shows the feedback screen's layout; nothing beyond inflating it happens here.
 */
package com.system.report.jujireportsystem.Activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.system.report.jujireportsystem.R;

public class FeedBackActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
    }
}
