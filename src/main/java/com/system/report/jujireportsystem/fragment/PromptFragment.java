package com.system.report.jujireportsystem.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.system.report.jujireportsystem.Activity.LoginActivity;
import com.system.report.jujireportsystem.R;

/**
 * Shown in place of a tab that needs a login. Its button opens LoginActivity from the hosting
 * activity with request code 1, which MainActivity.onActivityResult reads.
 */
public class PromptFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_prompt, container, false);
        rootView.findViewById(R.id.prompt_btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
            }
        });
        return rootView;
    }
}
