/*
 * Shows the about screen and fills its version line with the build's version name after the fixed
 * label, which the profile tab's test compares word for word.
 */
package com.system.report.jujireportsystem.Activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import com.system.report.jujireportsystem.BuildConfig;
import com.system.report.jujireportsystem.R;

public class AboutUsActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, or the version view lookup on the next line finds
        // nothing to cast and fill.
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.about_us_tv_version)).setText("版本 " + BuildConfig.VERSION_NAME);
    }
}
