/*
 * Routes each app start: the first launch goes to GuideActivity and records that it happened,
 * later launches go to LauncherActivity, and this screen finishes itself in both cases.
 */
package com.system.report.jujireportsystem.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.system.report.jujireportsystem.R;

public class FirstActivity extends Activity {

    SharedPreferences sp;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);

        if(isFirstTime()){
            Intent intent = new Intent(this,GuideActivity.class);
            startActivity(intent);

            sp = getSharedPreferences("firstIn", MODE_PRIVATE);
            editor = sp.edit();
            // commit writes synchronously, so the flag is stored before this screen finishes.
            editor.putBoolean("first_in", false);
            editor.commit();
        }else{
            Intent intent = new Intent(this,LauncherActivity.class);
            startActivity(intent);
        }

        finish();
    }

    private boolean isFirstTime() {
        sp = getSharedPreferences("firstIn", MODE_PRIVATE);
        // A missing key reads as true, which is what marks the first launch.
        return sp.getBoolean("first_in", true);

    }
}
