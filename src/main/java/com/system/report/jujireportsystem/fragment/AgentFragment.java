/*
 * Shows the signed-in agent's name, phone and shop from static ApplicationParams values and wires
 * each row of the profile screen to an action: opening the password, feedback and about screens, a
 * call dialog, and a logout confirmation. Views are looked up in onCreateView and then given
 * listeners and text in onActivityCreated, which runs after it, and onResume refills the three
 * text rows each time the fragment returns. Logging out clears the static login flag and a stored
 * preference before starting MainActivity.
 */
package com.system.report.jujireportsystem.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.system.report.jujireportsystem.Activity.AboutUsActivity;
import com.system.report.jujireportsystem.Activity.FeedBackActivity;
import com.system.report.jujireportsystem.Activity.MainActivity;
import com.system.report.jujireportsystem.Activity.ModifyPasswordActivity;
import com.system.report.jujireportsystem.R;
import com.system.report.jujireportsystem.domain.LoginOut;
import com.system.report.jujireportsystem.util.ApplicationParams;
import com.system.report.jujireportsystem.util.PreferencesUtils;

public class AgentFragment extends Fragment {
    private TextView btn;
    private TextView tv_name;
    private TextView tv_tel;
    private TextView tv_estate;
    private TextView tv_modify_password;
    private TextView btn_modify_know_password;
    private TextView tv_version_update;
    private TextView tv_feed_back;
    private TextView tv_about_us;
    private TextView tv_contact;
    private Button btn_exit_login;
    private ImageView iv_head;
    private LoginOut result = null;
    private String ResultString;


    /**
     * Bundle keys for the two optional string arguments that newInstance stores and onCreate reads
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public AgentFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AgentFragment.
     */
    public static AgentFragment newInstance(String param1, String param2) {
        // Arguments go into a Bundle rather than constructor parameters so that they survive when
        // the system recreates the fragment through the empty constructor.
        AgentFragment fragment = new AgentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the plain constructor, which leaves
        // both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_agent, container, false);
        // Each lookup depends on the id existing in fragment_agent, and a missing id gives null,
        // so the listener setup in onActivityCreated would then throw.
        tv_name = (TextView) rootView.findViewById(R.id.agent_tv_name);
        tv_tel = (TextView) rootView.findViewById(R.id.agent_tv_tel);
        tv_estate = (TextView) rootView.findViewById(R.id.agent_tv_estate);
        tv_modify_password = (TextView) rootView.findViewById(R.id.agent_tv_modify_password);
        tv_version_update = (TextView) rootView.findViewById(R.id.agent_tv_version_update);
        tv_feed_back = (TextView) rootView.findViewById(R.id.agent_tv_feed_back);
        tv_about_us = (TextView) rootView.findViewById(R.id.agent_tv_about_us);
        tv_contact = (TextView) rootView.findViewById(R.id.agent_tv_contact);
        iv_head = (ImageView) rootView.findViewById(R.id.agent_iv_head);
        btn_exit_login = (Button) rootView.findViewById(R.id.agent_btn_exit_login);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here because onCreateView has already filled the view fields by
        // this point.
        tv_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callDialog();
            }
        });
        tv_modify_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ModifyPasswordActivity.class));
            }
        });
        // The values come from static fields, so the screen shows whatever was last stored there.
        tv_name.setText(ApplicationParams.agent_name);
        tv_tel.setText(ApplicationParams.agent_tel);
        tv_estate.setText(ApplicationParams.shop_name);
        // A click on the version row does nothing.
        tv_version_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tv_feed_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
            }
        });
        tv_about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
            }
        });
        // Logout goes through a confirmation dialog instead of acting at once.
        btn_exit_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog();
            }
        });
    }

    /**
     * Forwards the uri only when a listener is set, and onDetach resets it to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the same three rows as onActivityCreated, so values changed while another
        // screen was in front appear on return.
        tv_name.setText(ApplicationParams.agent_name);
        tv_estate.setText(ApplicationParams.shop_name);
        tv_tel.setText(ApplicationParams.agent_tel);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener keeps the fragment from holding on to the detached activity.
        mListener = null;
    }

    private void dialog(){
        // The builder needs the host activity, so this only works while the fragment is attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("确定退出登录吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the static login flag first, then overwrites the stored string under key
                // p with an empty one before MainActivity starts; the fragment's own activity is
                // not finished here.
                ApplicationParams.isLogin = false;
                PreferencesUtils.putString(getActivity(),"p","");
                startActivity(new Intent(getActivity(), MainActivity.class));
                Toast.makeText(getActivity(), "退出成功", Toast.LENGTH_SHORT).show();

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    private void callDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("0000-00000000");
        builder.setTitle("提示");
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                    // ACTION_CALL places the call directly, without the dialer's confirmation
                    // step, and Android requires the CALL_PHONE permission for it.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "000000000000"));

                    startActivity(intent);
                dialog.dismiss();
                // After the call starts, the host activity is closed as well as the dialog.
                getActivity().finish();

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Callback for passing a uri to the host, and onButtonPressed is its only caller here.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
