/*
 * Declares an activity that adds nothing to ActionBarActivity.
 */
package com.system.report.jujireportsystem.Activity;

import android.support.v7.app.ActionBarActivity;

public class BigPicActivity extends ActionBarActivity{
}
