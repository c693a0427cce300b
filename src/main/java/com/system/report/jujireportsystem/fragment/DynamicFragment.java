/*
 * Shows news items in a pull-to-refresh list with an image banner of the first four items above
 * it, plus a login text and a login menu entry. onActivityCreated starts a GetDynamicData task and
 * each pull starts another. The task posts to the dynamic endpoint off the main thread and keeps
 * the parsed reply in the field result. onPostExecute then builds the list adapter, the data list
 * the click handler indexes, and the banner's page adapter and indicator from that reply. The
 * login text and its click target follow ApplicationParams.isLogin, which is checked again on
 * every resume.
 */
package com.system.report.jujireportsystem.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.system.report.jujireportsystem.Activity.DynamicDetailActivity;
import com.system.report.jujireportsystem.Activity.LoginActivity;
import com.system.report.jujireportsystem.Activity.PromptActivity;
import com.system.report.jujireportsystem.R;
import com.system.report.jujireportsystem.View.CirclePageIndicator;
import com.system.report.jujireportsystem.adapter.DetailViewPagerAdapter;
import com.system.report.jujireportsystem.adapter.DynamicListAdapter;
import com.system.report.jujireportsystem.domain.DetailImage;
import com.system.report.jujireportsystem.domain.Dynamic;
import com.system.report.jujireportsystem.domain.DynamicData;
import com.system.report.jujireportsystem.util.ApplicationParams;
import com.system.report.jujireportsystem.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DynamicFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DynamicFragment extends Fragment {
    private ListView listview;
    private ImageView iv_pic;
    private TextView title;
    private DynamicListAdapter adapter;
    /**
     * Items of the last successful reply, indexed by click position. It is null before the first
     * load or when a reply has no data list.
     */
    private List<DynamicData> data;

    private SwipeRefreshLayout swipeRefreshLayout;
    private ViewPager banners_viewpager;
    private TextView tv_login;
    private CirclePageIndicator indicator;
    private List<DetailImage> image_list;
    /**
     * Written on the worker thread in doInBackground and read afterwards in onPostExecute. When a
     * request fails before parsing, it keeps the previous reply.
     */
    private Dynamic result;
    private DetailViewPagerAdapter dynamicViewPagerAdapter;
    private ImageView imageView;

    /**
     * Assigned just after the first task starts. That is early enough because onPostExecute is
     * posted to the main thread and runs only after onActivityCreated returns.
     */
    private Context context;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public DynamicFragment() {
        data = null;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DynamicFragment.
     */
    public static DynamicFragment newInstance(String param1, String param2) {
        DynamicFragment fragment = new DynamicFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, and the login menu entry does
        // not appear.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dynamic, container, false);
        View listItemView = inflater.inflate(R.layout.dynamic_list_item, container, false);
        listview = (ListView) rootView.findViewById(R.id.dynamic_listview);
        tv_login = (TextView) rootView.findViewById(R.id.dynamic_tv_login);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        title = (TextView)rootView.findViewById(R.id.dynamic_title);

        // Loads the bundled font from assets on each view creation and applies it only to the
        // title.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/fzltzh.ttf");
        title.setTypeface(typeFace);

        iv_pic = (ImageView) listItemView.findViewById(R.id.dynamic_list_item_iv_pic);

        swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The banner stays empty until the first successful load gives it a page adapter.
        banners_viewpager = (ViewPager) rootView.findViewById(R.id.dynamic_iv_pic);
        indicator = (CirclePageIndicator) rootView.findViewById(R.id.dynamic_indicator);
        // position indexes data, which onPostExecute sets to the same list the adapter shows. For
        // example, the second row reads data.get(1).
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("title", data.get(position).getTitle());
                intent.putExtra("content", data.get(position).getContent());
                intent.putExtra("imgUrl", data.get(position).getImgUrl());
                intent.putExtra("publicDate", data.get(position).getPublicDate());
                intent.putExtra("cityName", data.get(position).getCityName());
                intent.setClass(getActivity(), DynamicDetailActivity.class);
                startActivity(intent);
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts before context is assigned on the next line. This is fine because
        // onPostExecute, which needs context, runs later on the main thread.
        GetDynamicData dynamic_data = new GetDynamicData();
        dynamic_data.execute();
        context = getActivity();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GetDynamicData dynamic_data = new GetDynamicData();
                dynamic_data.execute();
            }
        });
        // Sets the initial login state. onResume runs after this and repeats the check, and when
        // the user is not logged in its listener replaces the one set here.
        if (ApplicationParams.isLogin) {
            tv_login.setText("已登录");
        } else {
            tv_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, PromptActivity.class));
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When logged in, the text changes and a listener set on an earlier resume is dropped.
        if (ApplicationParams.isLogin) {
            tv_login.setText("已登录");
            tv_login.setOnClickListener(null);
        } else {
            // Not logged in: tapping the text opens LoginActivity. Setting a new listener replaces
            // any earlier one, so repeated resumes leave exactly one.
            tv_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            });
        }
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the R.menu.login entries, and onOptionsItemSelected handles their R.id.login item.
        inflater.inflate(R.menu.login, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true to consume the login item, and any other item goes to the superclass.
        if (item.getItemId() == R.id.login) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Callback for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * onPreExecute and onPostExecute run on the main thread. doInBackground fetches and parses on
     * a worker thread and leaves the reply in the outer field result.
     */
    class GetDynamicData extends AsyncTask<String, Void, List<DynamicData>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected List<DynamicData> doInBackground(String... params) {
            // data stays the list the rows show until onPostExecute replaces it.
            List<DynamicData> loaded = null;
            try {
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                // No form fields are posted. A failed request, or a reply Gson cannot map, throws
                // into the catch and leaves loaded null.
                String ResultString = HttpUtils.doPostMethod(ApplicationParams.api_url_dynamic, pairs);
                Gson gson = new Gson();
                result = gson.fromJson(ResultString, Dynamic.class);
                loaded = new ArrayList<DynamicData>();
                swipeRefreshLayout.setRefreshing(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The returned list serves only as a success marker. Once parsing finishes it is an
            // empty list; after a caught exception it is null, and the failure toast appears.
            return loaded;
        }

        @Override
        protected void onPostExecute(List<DynamicData> Result) {
            super.onPostExecute(Result);
            // The banner's pages live in this fragment's child fragment manager, which is gone
            // once the tab has been switched away before the load ends.
            if (!isAdded()) {
                return;
            }
            // Both checks are needed: Result says this run finished parsing, and result holds the
            // reply. result is null when fromJson returned null, and that case also shows the
            // toast.
            if (Result != null && result != null) {
                // The adapter gets the same list object that is stored in data below, so row
                // positions and data indexes agree.
                adapter = new DynamicListAdapter(context, result.getData());
                listview.setAdapter(adapter);

                // A fresh image list on each load means a refresh rebuilds the banner instead of
                // appending to the previous pages.
                image_list = new ArrayList<DetailImage>();
                if (result.getData() == null) {
                    data = null;
                } else {
                    data = result.getData();
                    // The banner shows the images of the first four items
                    for (int i = 0; i < 4 && i < data.size(); i++) {
                        // With two items the loop stops at i = 2 and the banner has two pages.
                        // With ten items it stops at i = 4 and has four.
                        DetailImage detailImage = new DetailImage();
                        detailImage.setImage(data.get(i).getImgUrl());
                        image_list.add(detailImage);
                    }
                }
                // A new page adapter is built from image_list on each load, with the string
                // "dynamic" passed through as given.
                dynamicViewPagerAdapter = new DetailViewPagerAdapter(getChildFragmentManager(), image_list, "dynamic");
                banners_viewpager.setAdapter(dynamicViewPagerAdapter);

                // The indicator is relinked after each new adapter so it follows the current set
                // of pages.
                indicator.setViewPager(banners_viewpager);
            } else {
                // The isAdded check above guarantees that getActivity is non-null here.
                Toast.makeText(getActivity(), "数据下载失败！", Toast.LENGTH_SHORT).show();
            }

            // Reached after both branches, but not when the isAdded check returned early.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Public and static, so other classes can build the same non-cancellable dialog. The caller
     * shows it and dismisses it.
     */
    public static ProgressDialog getProgressDialog(Context context, String msg) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        return progressDialog;
    }
}
