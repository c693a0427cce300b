/*
 * Shows a pull-to-refresh list of estates fetched from the server and opens a detail screen for
 * the tapped one. onCreateView wires the list and the refresh widget. onActivityCreated then
 * stores the activity as context and starts a GetBuildingData task, and every pull starts another.
 * Each task posts to the estate endpoint off the main thread and parses the reply with Gson. Back
 * on the main thread it swaps data_value and a new adapter together, so row positions match list
 * indexes, while a failed load keeps the previous list and shows a toast.
 */
package com.system.report.jujireportsystem.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.system.report.jujireportsystem.Activity.BuildingDetailActivity;
import com.system.report.jujireportsystem.Activity.LoginActivity;
import com.system.report.jujireportsystem.R;
import com.system.report.jujireportsystem.adapter.BuildingListAdapter;
import com.system.report.jujireportsystem.domain.Building;
import com.system.report.jujireportsystem.domain.BuildingData;
import com.system.report.jujireportsystem.util.ApplicationParams;
import com.system.report.jujireportsystem.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BuildingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BuildingFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance and onCreate; a value stored under one key is read back
     * only under that same key.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Rows of the latest successful load. It is null until the first one, and it is replaced
     * together with the adapter so click positions index it directly.
     */
    private List<BuildingData> data_value;
    private ListView listview;
    private ImageView iv_pic;
    private ImageView iv_state1;
    private ImageView iv_state2;
    private ImageView iv_state3;
    /**
     * Rebuilt on every successful load rather than updated in place.
     */
    private BuildingListAdapter adapter;
    private String mParam1;
    private String mParam2;

    private SwipeRefreshLayout swipeRefreshLayout;
    private Dialog dialog;
    /**
     * Set in onActivityCreated. The login dialog, the adapter and the failure toast all build with
     * it, so none of them may run before that point.
     */
    private Context context;

    /**
     * onButtonPressed forwards to this only when it is non-null, and onDetach clears it.
     */
    private OnFragmentInteractionListener mListener;

    public BuildingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BuildingFragment.
     */
    public static BuildingFragment newInstance(String param1, String param2) {
        // Values go into the arguments Bundle rather than constructor parameters, because the
        // framework recreates fragments through the empty constructor and restores only their
        // arguments.
        BuildingFragment fragment = new BuildingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // getArguments is null when the fragment was built with the plain constructor instead of
        // newInstance, and both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_building, container, false);
        View listItemView = inflater.inflate(R.layout.building_list_item, container, false);
        listview = (ListView) rootView.findViewById(R.id.building_listview);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.building_swipeRefreshLayout);

        iv_pic = (ImageView) listItemView.findViewById(R.id.building_list_item_iv_pic);

        // Position i indexes data_value directly, which holds because onPostExecute gives the
        // adapter the very list it stores there. For example, tapping the third row reads
        // data_value.get(2). Rows exist only after a successful load, so data_value is non-null
        // whenever this runs.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.putExtra("estate_name", data_value.get(i).getEstate_name());
                intent.putExtra("longitude", data_value.get(i).getLongitude());
                intent.putExtra("analysis", data_value.get(i).getAnalysis());
                intent.putExtra("latitude", data_value.get(i).getLatitude());
                intent.putExtra("sellingPoint", data_value.get(i).getSellingPoint());
                intent.putExtra("tel", data_value.get(i).getService_tel());
                intent.putExtra("valid_timespan", data_value.get(i).getValid_timespan());
                intent.putExtra("address", data_value.get(i).getAddress());
                intent.putExtra("desc", data_value.get(i).getDesc());
                // estate_id and id both carry getId, so the detail screen can read the id under
                // either key.
                intent.putExtra("estate_id", data_value.get(i).getId());
                intent.putExtra("cooperation_rule", data_value.get(i).getCooperation_rule());
                intent.putExtra("img_one", data_value.get(i).getImg_one());
                intent.putExtra("img_two", data_value.get(i).getImg_two());
                intent.putExtra("img_three", data_value.get(i).getImg_three());
                intent.putExtra("img_four", data_value.get(i).getImg_four());
                intent.putExtra("price_range", data_value.get(i).getPrice_range());
                intent.putExtra("price", data_value.get(i).getPrice());
                intent.putExtra("agent_reward", data_value.get(i).getAgent_reward());
                intent.putExtra("id", data_value.get(i).getId());
                intent.putExtra("promotion_gist", data_value.get(i).getPromotion_gist());
                intent.putExtra("see_reward", data_value.get(i).getSee_reward());
                intent.putExtra("chips_reward", data_value.get(i).getChips_reward());
                intent.putExtra("car_reward", data_value.get(i).getCar_reward());
                intent.putExtra("deal_reward", data_value.get(i).getDeal_reward());
                intent.putExtra("title", data_value.get(i).getTitle());
                intent.putExtra("commission", data_value.get(i).getCommission());
                intent.setClass(getActivity(), BuildingDetailActivity.class);
                startActivity(intent);
            }
        });

        // These four colours cycle in the refresh spinner while a load runs.
        swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context is set before the task starts, since its onPostExecute builds the adapter and
        // the toast with it.
        context = getActivity();
        GetBuildingData buildingdata = new GetBuildingData();
        buildingdata.execute();
        // Each pull creates a fresh task because an AsyncTask instance can execute only once.
        // Overlapping pulls each replace the list when they finish, so the last one to finish
        // wins.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GetBuildingData buildingdata = new GetBuildingData();
                buildingdata.execute();
            }
        });
    }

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
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Asks whether to log in now. Confirming opens LoginActivity through context and cancelling
     * only dismisses the dialog, so this works only after onActivityCreated has set context.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("马上去登录？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                context.startActivity(intent);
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
     * onPreExecute and onPostExecute run on the main thread and touch views, while doInBackground
     * does the network call and parsing on a worker thread.
     */
    class GetBuildingData extends AsyncTask<String, Void, List<BuildingData>> {

        @Override
        protected List<BuildingData> doInBackground(String... params) {
            // data_value stays the list the rows show until onPostExecute replaces it.
            List<BuildingData> loaded = null;
            try {
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                // An empty pair list posts no form fields. A network error, a malformed reply, or
                // a null from fromJson (which makes getData throw) all end in the catch below.
                String buildingResultString = HttpUtils.doPostMethod(ApplicationParams.api_url_estate, pairs);
                Gson gson = new Gson();
                Building result = gson.fromJson(buildingResultString, Building.class);
                loaded = result.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // null when the request or the parsing failed.
            return loaded;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner shows for the automatic first load as well as for pulls.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected void onPostExecute(List<BuildingData> Result) {
            super.onPostExecute(Result);
            // On null the old data_value and adapter stay in place, so the rows keep their
            // previous content and remain clickable.
            if (Result != null) {
                System.out.println("result" + Result.size());
                // A new adapter replaces the old one on every load, so a refresh fully redraws the
                // list from the latest Result, and rows index the same list.
                data_value = Result;
                adapter = new BuildingListAdapter(context, Result);
                listview.setAdapter(adapter);
            } else {
                Toast.makeText(context, "数据下载失败！", Toast.LENGTH_SHORT).show();
            }

            // This runs after both branches, so the spinner stops whether the load succeeded or
            // failed.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Builds a non-cancellable dialog with the given message. The caller must show it and dismiss
     * it.
     */
    private static ProgressDialog getProgressDialog(Context context, String msg) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        return progressDialog;
    }
}
