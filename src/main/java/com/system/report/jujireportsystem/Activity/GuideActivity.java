/*
 * Shows the first-run guide. As soon as it is created, it clears the isFirstIn flag in the
 * "first_pref" preferences. It then pages the guide fragments in a ViewPager, with a circle
 * indicator bound to that pager.
 */
package com.system.report.jujireportsystem.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;

import com.system.report.jujireportsystem.R;
import com.system.report.jujireportsystem.View.CirclePageIndicator;
import com.system.report.jujireportsystem.adapter.GuideViewPagerAdapter;

public class GuideActivity extends ActionBarActivity {

    private ImageView iv_login_register;
    private ImageView iv_experience;
    private ImageView iv_experience_red;
    private ViewPager view_pager;
    private GuideViewPagerAdapter pager_adapter;
    private CirclePageIndicator indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        getSupportActionBar().hide();
        // Written on first display, so LauncherActivity reads false from then on even if the guide
        // is left early; commit writes synchronously before continuing.
        SharedPreferences preferences = getSharedPreferences("first_pref", Context.MODE_PRIVATE); //存入数据
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirstIn", false);
        editor.commit();
        iv_login_register = (ImageView) findViewById(R.id.guide_iv_login_register);
        iv_experience = (ImageView)findViewById(R.id.guide_iv_experience);
        iv_experience_red = (ImageView)findViewById(R.id.guide_iv_experience_red);
        view_pager = (ViewPager)findViewById(R.id.guide_viewpager);
        indicator = (CirclePageIndicator)findViewById(R.id.guide_indicator);
        pager_adapter = new GuideViewPagerAdapter(getSupportFragmentManager());
        view_pager.setAdapter(pager_adapter);
        indicator.setViewPager(view_pager);
    }

    int id = 0;


}
