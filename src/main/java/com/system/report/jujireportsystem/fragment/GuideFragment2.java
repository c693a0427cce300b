package com.system.report.jujireportsystem.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.system.report.jujireportsystem.Activity.LoginActivity;
import com.system.report.jujireportsystem.Activity.MainActivity;
import com.system.report.jujireportsystem.R;

/**
 * Last guide page: one button goes into the app, the other to the login screen with tag "1", so a
 * good login then opens MainActivity. Both end the guide.
 */
public class GuideFragment2 extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_guide2, container, false);
        rootView.findViewById(R.id.guide_btn_experience).setOnClickListener(this);
        rootView.findViewById(R.id.guide_btn_login).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (v.getId() == R.id.guide_btn_login) {
            intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("tag", "1");
        } else {
            intent = new Intent(getActivity(), MainActivity.class);
        }
        startActivity(intent);
        getActivity().finish();
    }
}
