/*
 * Reads a list of image strings and a start index from the launching intent, gives the list to a
 * pager adapter in its gallery mode, and turns to the index.
 */
package com.system.report.jujireportsystem.Activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

import com.system.report.jujireportsystem.R;
import com.system.report.jujireportsystem.adapter.DetailViewPagerAdapter;

import java.util.ArrayList;

/**
 * Full-screen pager of the "images" extra, opened at the "position" extra.
 */
public class GalleryViewActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_view);
        // Hiding the action bar leaves the whole screen to the pager.
        getSupportActionBar().hide();

        ArrayList<String> images = getIntent().getStringArrayListExtra("images");
        ViewPager viewPager = (ViewPager) findViewById(R.id.gallery_viewpager);
        viewPager.setAdapter(new DetailViewPagerAdapter(getSupportFragmentManager(), images, "gallery"));
        // Set after the adapter, since the pager has no pages to select before then; a missing
        // position extra starts at page 0.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
