package com.system.report.jujireportsystem.Activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.system.report.jujireportsystem.R;

/**
 * The login prompt (PromptFragment) as a screen of its own.
 */
public class PromptActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prompt);
    }
}
