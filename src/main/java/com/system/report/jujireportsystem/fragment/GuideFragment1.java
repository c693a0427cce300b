/*
 * Shows one guide picture per page: newInstance stores the page index in the fragment's arguments,
 * and onCreateView looks the index up in a fixed table of four drawables and sets it on the
 * inflated image view.
 */
package com.system.report.jujireportsystem.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.system.report.jujireportsystem.R;

/**
 * One of the first four guide pages: a full-screen picture chosen by the page index.
 */
public class GuideFragment1 extends Fragment {

    private static final String ARG_INDEX = "index";
    private static final int[] PICTURES = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4};

    /**
     * The index goes into arguments rather than a field so it survives the system recreating the
     * fragment.
     */
    public static GuideFragment1 newInstance(int index) {
        GuideFragment1 fragment = new GuideFragment1();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView rootView = (ImageView) inflater.inflate(R.layout.fragment_guide1, container, false);
        // The index must be 0 to 3, or the table lookup throws; a fragment made without
        // newInstance has no arguments to read.
        rootView.setImageResource(PICTURES[getArguments().getInt(ARG_INDEX)]);
        return rootView;
    }
}
