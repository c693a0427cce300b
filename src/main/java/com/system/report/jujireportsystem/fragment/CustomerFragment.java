/*
 * Shows the agent's reported customers in a pull-to-refresh list and narrows that list by estate,
 * by order status or by a search on client name. GetReportList loads the rows over HTTP and parses
 * them with Gson. Its onPostExecute stores them in report and size, shows them, and rebuilds
 * estate_selector, the distinct estate names that label the estate popup's slots. Each filter
 * copies the matching rows of report into report_value and swaps in a new CustomerListAdapter,
 * while report stays whole so the "all" choices and an emptied search can restore it. A tapped row
 * is matched back to its full record by id and opened in CustomerDetailActivity. estate_selector
 * must exist before any report load finishes, because onPostExecute clears and refills it.
 */
package com.system.report.jujireportsystem.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.util.common.StringUtils;
import com.google.gson.Gson;
import com.system.report.jujireportsystem.Activity.CustomerDetailActivity;
import com.system.report.jujireportsystem.Activity.NewReportActivity;
import com.system.report.jujireportsystem.R;
import com.system.report.jujireportsystem.adapter.CustomerListAdapter;
import com.system.report.jujireportsystem.domain.Estate;
import com.system.report.jujireportsystem.domain.EstateData;
import com.system.report.jujireportsystem.domain.Report;
import com.system.report.jujireportsystem.domain.ReportData;
import com.system.report.jujireportsystem.util.ApplicationParams;
import com.system.report.jujireportsystem.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Lists the agent's reported customers, with filters by estate, by order state and by client name.
 * Use the {@link CustomerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CustomerFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Host callback used by onButtonPressed; onDetach sets it to null, and onButtonPressed skips
     * the call while it is null.
     */
    private OnFragmentInteractionListener mListener;
    private LinearLayout ll_intention_building, ll_order_state;
    /**
     * The activity saved by onAttach; every adapter and toast built in this fragment's callbacks
     * uses it as its context.
     */
    private Context context;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CustomerListAdapter customerListAdapter;
    /**
     * report is the full list from the last successful load, and no filter changes it in place;
     * report_value is a fresh list of copied matching rows, built anew by each estate, status or
     * search filter.
     */
    private List<ReportData> report, report_value;
    /**
     * popupWindow is the estate chooser and popupWindow2 the status chooser; each is built again,
     * with fresh views, every time its bar is tapped.
     */
    private PopupWindow popupWindow,popupWindow2;
    /**
     * Arrows on the two filter bars: a tap on a bar sets its arrow to the up icon, and that
     * popup's dismiss listener sets it back to the down icon.
     */
    private ImageView iv_triangle1,iv_triangle2;
    private ListView listview;
    private Button empty_button;
    private EditText et_search;
    /**
     * Scratch array of the loaded rows' estate names, in row order, which GetReportList reduces to
     * the distinct names.
     */
    private String[] estateNames;
    private TextView tv_new_report;       //新增报备
    /**
     * Estate data as last returned by GetEstateList; a failed estate load keeps the previous list.
     */
    private List<EstateData> estateList;
    /**
     * Estate names taken from the last non-empty GetEstateList result, in the same order as that
     * result.
     */
    String[] estate_value;
    /**
     * size is the row count of report and is set together with it, and it bounds each loop that
     * indexes report; until a load succeeds it stays 0, so those loops run zero times. size1 is
     * the count GetEstateList last received.
     */
    int size=0,size1=0,size2=0;
    private TextView view0,view1,view2,view3,view4,view5, view6,view7,view8;
    /**
     * Estate slot labels in slot order: index 0 is view1, so for each slot popInit fills, index k
     * shows estate_selector entry k.
     */
    List<TextView> view;
    /**
     * Distinct estate names of the loaded rows in order of first appearance; entry k labels and
     * filters slot k+1 of the estate popup.
     */
    private List<String> estate_selector = null;

    LinearLayout ll1,ll2,ll3,ll4,ll5,ll6,ll7,ll8;

    public CustomerFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CustomerFragment.
     */
    public static CustomerFragment newInstance(String param1, String param2) {
        // The strings travel in the argument bundle and not through a constructor, because the
        // framework recreates fragments through the empty constructor and hands the saved
        // arguments back.
        CustomerFragment fragment = new CustomerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built by newInstance; otherwise both fields
        // stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_customer, container, false);
        // Only looks up views here; the listeners are attached in onActivityCreated, once the host
        // activity exists.
        ll_intention_building = (LinearLayout)rootView.findViewById(R.id.customer_ll_intention_building);
        swipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.customer_swipeRefreshLayout);
        ll_order_state = (LinearLayout)rootView.findViewById(R.id.customer_ll_order_state);
        iv_triangle1 = (ImageView)rootView.findViewById(R.id.customer_iv_triangle1);
        iv_triangle2 = (ImageView)rootView.findViewById(R.id.customer_iv_triangle2);
        tv_new_report = (TextView)rootView.findViewById(R.id.customer_tv_new_report);
        listview = (ListView)rootView.findViewById(R.id.customer_listview);
        et_search = (EditText)rootView.findViewById(R.id.customer_et_search);
        empty_button = (Button)rootView.findViewById(R.id.empty_button);
        // The four colours cycle in the pull-to-refresh spinner while a load is in progress.
        swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before the first load starts, because GetReportList.onPostExecute clears and
        // refills this list and popInit reads it.
        estate_selector = new ArrayList<String>();
        // Starts the first load; onResume also starts one, so at first display two loads can run,
        // and the one that finishes last decides what the list shows.
        GetReportList report_list = new GetReportList();
        report_list.execute();
        // A pull reloads all rows from the server, which also clears any filter or search result,
        // because the new adapter holds the full list.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A new task is made for each pull, because an AsyncTask instance can be executed
                // only once.
                GetReportList report_list = new GetReportList();
                report_list.execute();
            }
        });
        InitSearch();
        // Estate catalogue loaded alongside the reports; it fills estateList, estate_value and
        // size1, while the estate popup takes its choices from the loaded reports instead.
        GetEstateList estate_list = new GetEstateList();
        estate_list.execute();
        // Opening the estate popup turns this bar's arrow up; the popup's dismiss listener turns
        // it back down.
        ll_intention_building.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popInit();
                iv_triangle1.setImageResource(R.drawable.icon_triangle_up);
            }
        });

        ll_order_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popInitOrder();
                iv_triangle2.setImageResource(R.drawable.icon_triangle_up);
            }
        });
        // A tap opens the detail screen and passes the record's fields as intent extras.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A filter or a search shows partial copies: open the full report of the tapped row.
                ReportData row = (ReportData) adapterView.getItemAtPosition(i);
                // Linear scan of the full list for the same id; when none matches, for example
                // after a reload dropped that row, the tapped row itself is used.
                for (ReportData full : report) {
                    if (full.getId() == row.getId()) {
                        row = full;
                    }
                }
                // The client's name and telephone go under the keys agent_name and agent_phone,
                // the estate name under both agent_estate and estate_name, and gender is put twice
                // with the same value.
                Intent intent = new Intent();
                intent.putExtra("gender", row.getGender());
                intent.putExtra("agent_name", row.getClient_name());
                intent.putExtra("agent_phone", row.getTelephone());
                intent.putExtra("agent_estate", row.getEstate_name());
                intent.putExtra("client_id",row.getClient_id());
                intent.putExtra("status",row.getStatus());
                // The id is sent as a string, so the receiving screen must read it with
                // getStringExtra.
                intent.putExtra("id",String.valueOf(row.getId()));
                intent.putExtra("date",row.getDate());
                intent.putExtra("estate_name",row.getEstate_name());
                intent.putExtra("gender", row.getGender());
                intent.setClass(getActivity(), CustomerDetailActivity.class);
                startActivity(intent);
            }
        });

        tv_new_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user comes back from this screen, onResume loads the list again.
                startActivity(new Intent(getActivity(), NewReportActivity.class));
            }
        });
    }

    public void onButtonPressed(Uri uri) {
        // Forwards the uri only while a host listener is set.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored so that adapters and toasts created later in callbacks have a context.
        context = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host callback so nothing is forwarded to an activity that is no longer
        // attached.
        mListener = null;
    }

    /**
     * Callback for passing interaction events from this fragment to its host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    protected void popInit() {
        // 获取楼盘筛选弹窗的视图
        View pop_view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_window, null);
        // Rebuilt on each opening so its entries point at this popup's views and not at the
        // previous popup's.
        view=new ArrayList<TextView>();
        LinearLayout layout = (LinearLayout) pop_view.findViewById(R.id.popup_window_ll_state5);
        view0 =  (TextView) pop_view.findViewById(R.id.customer_ll_intention_building_zero);
        view1 =  (TextView) pop_view.findViewById(R.id.customer_ll_intention_building_one);
        view2 =  (TextView) pop_view.findViewById(R.id.customer_ll_intention_building_two);
        view3 =  (TextView) pop_view.findViewById(R.id.customer_ll_intention_building_three);
        view4 =  (TextView) pop_view.findViewById(R.id.customer_ll_intention_building_four);
        view5 =  (TextView) pop_view.findViewById(R.id.customer_ll_intention_building_five);
        view6 =  (TextView) pop_view.findViewById(R.id.customer_ll_intention_building_six);
        ll1 = (LinearLayout) pop_view.findViewById(R.id.popup_window_ll_intent_building_zero);

        // Added in the order view1 to view8, so list index i belongs to slot i+1.
        view.add(view1);
        view.add(view2);
        view.add(view3);
        view.add(view4);
        view.add(view5);
        view.add(view6);
        view.add(view7);
        view.add(view8);

        // Slot 0 is the "all estates" choice; it needs no data, so it is labelled and shown on
        // every opening.
        view0.setText("全部楼盘");
        view0.setVisibility(View.VISIBLE);

        // Slot labels follow estate_selector order, so slot k's label and its filter name the same
        // estate. Slots past the selector's size are not touched here. Only view1 to view6 exist and
        // filter, so estates past the sixth are shown under "全部楼盘" alone.
        for(int i=0;i<estate_selector.size() && i<6;i++){
            System.out.println("楼盘daxiao = " + estate_selector.size());
            System.out.println("楼盘内容 = " + estate_selector.get(i));
            // Example: with estate_selector [A, B], view1 reads A and view2 reads B, and view3 to
            // view6 keep the text the layout gives them.
            view.get(i).setText(estate_selector.get(i));
            view.get(i).setVisibility(View.VISIBLE);
        }

        // Full screen width and content height; the x position computed below comes from the
        // content's measured width, not from this width.
        popupWindow = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // measure(0, 0) passes an unspecified size in both directions, so the measured width is
        // the content's natural width before the popup is shown.
        pop_view.measure(0, 0);
        int popupWidth = pop_view.getMeasuredWidth(); //获取测量后的宽度
        // The bar's own height is the vertical offset, so the popup's top lands one bar height
        // below the bar's top, which is the bar's bottom edge.
        int popupHeight = ll_intention_building.getMeasuredHeight(); //获取测量后的高度

        // Focus plus a background lets a tap outside the popup or the back key dismiss it, and
        // that dismissal fires the listener that resets the arrow.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new PaintDrawable());

        // 在筛选栏正下方居中显示
        int[] location = new int[2];
        ll_intention_building.getLocationOnScreen(location);
        // Centres the popup under the bar: x is the bar's left plus half its width minus half the
        // popup's width. Example: a bar at x 0 that is 1080 wide, with content measured 600 wide,
        // gives 0 + 540 - 300 = 240.
        popupWindow.showAtLocation(ll_intention_building, Gravity.NO_GRAVITY, location[0] + ll_intention_building.getWidth() / 2 - popupWidth / 2, location[1]+popupHeight);

        // 弹窗关闭时恢复箭头图标
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_triangle1.setImageResource(R.drawable.icon_triangle);
            }
        });
        // The "all estates" choice puts the full list back; its red highlight lasts only for this
        // popup, because the next opening inflates fresh views.
        view0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view0.setTextColor(Color.WHITE);
                view0.setBackgroundColor(getResources().getColor(R.color.choose_red));
                customerListAdapter = new CustomerListAdapter(context, report);
                listview.setAdapter(customerListAdapter);
                popupWindow.dismiss();
            }
        });
        // Slot 1 keeps the rows whose estate equals estate_selector entry 0; until a load
        // succeeds, the click does nothing and the popup stays open.
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report_value = new ArrayList<ReportData>();
                if(report!=null){
                    // Each match is copied field by field into a new ReportData, so report is left
                    // as it was; gender is not copied, which is why a row tap looks up the full
                    // record by id.
                    for(int i=0;i<size;i++){
                        // A row with a null estate never matches, and a null selector entry
                        // matches no row.
                        if(report.get(i).getEstate_name()!=null && estate_selector.get(0)!=null && report.get(i).getEstate_name().equals(estate_selector.get(0))){
                            ReportData reportData = new ReportData();
                            reportData.setAgent_name(report.get(i).getAgent_name());
                            reportData.setClient_id(report.get(i).getClient_id());
                            reportData.setClient_name(report.get(i).getClient_name());
                            reportData.setEstate_name(report.get(i).getEstate_name());
                            reportData.setId(report.get(i).getId());
                            reportData.setStatus(report.get(i).getStatus());
                            reportData.setTelephone(report.get(i).getTelephone());
                            reportData.setDate(report.get(i).getDate());
                            report_value.add(reportData);
                        }
                    }
                    customerListAdapter = new CustomerListAdapter(context, report_value);
                    listview.setAdapter(customerListAdapter);
                    popupWindow.dismiss();
                }

            }
        });
        // Slot 2 filters the same way, by estate_selector entry 1.
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report_value = new ArrayList<ReportData>();
                if(report!=null){
                    for(int i=0;i<size;i++){
                        if(report.get(i).getEstate_name()!=null && estate_selector.get(1)!=null && report.get(i).getEstate_name().equals(estate_selector.get(1))){
                            ReportData reportData = new ReportData();
                            reportData.setAgent_name(report.get(i).getAgent_name());
                            reportData.setClient_id(report.get(i).getClient_id());
                            reportData.setClient_name(report.get(i).getClient_name());
                            reportData.setEstate_name(report.get(i).getEstate_name());
                            reportData.setId(report.get(i).getId());
                            reportData.setStatus(report.get(i).getStatus());
                            reportData.setTelephone(report.get(i).getTelephone());
                            reportData.setDate(report.get(i).getDate());
                            report_value.add(reportData);
                        }
                    }
                    customerListAdapter = new CustomerListAdapter(context, report_value);
                    listview.setAdapter(customerListAdapter);
                    popupWindow.dismiss();
                }

            }
        });
        // Slot 3 uses entry 2 and also needs a non-empty label; when the label is empty, the click
        // does nothing and the popup stays open.
        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report_value = new ArrayList<ReportData>();
                if(report!=null && !(view.get(2).getText().toString().equals(""))){
                    for(int i=0;i<size;i++){
                        if(report.get(i).getEstate_name()!=null && estate_selector.get(2)!=null && report.get(i).getEstate_name().equals(estate_selector.get(2))){
                            ReportData reportData = new ReportData();
                            reportData.setAgent_name(report.get(i).getAgent_name());
                            reportData.setClient_id(report.get(i).getClient_id());
                            reportData.setClient_name(report.get(i).getClient_name());
                            reportData.setEstate_name(report.get(i).getEstate_name());
                            reportData.setId(report.get(i).getId());
                            reportData.setStatus(report.get(i).getStatus());
                            reportData.setTelephone(report.get(i).getTelephone());
                            reportData.setDate(report.get(i).getDate());
                            report_value.add(reportData);
                        }
                    }
                    customerListAdapter = new CustomerListAdapter(context, report_value);
                    listview.setAdapter(customerListAdapter);
                    popupWindow.dismiss();
                }
            }
        });
        // Slot 4 uses entry 3, with the same check for a non-empty label.
        view4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report_value = new ArrayList<ReportData>();
                if(report!=null && !(view.get(3).getText().toString().equals(""))){
                    for(int i=0;i<size;i++){
                        System.out.println("view.get(0).getText().toString() = " + view.get(3).getText().toString());
                        if(report.get(i).getEstate_name()!=null && estate_selector.get(3)!=null && report.get(i).getEstate_name().equals(estate_selector.get(3))){
                            ReportData reportData = new ReportData();
                            reportData.setAgent_name(report.get(i).getAgent_name());
                            reportData.setClient_id(report.get(i).getClient_id());
                            reportData.setClient_name(report.get(i).getClient_name());
                            reportData.setEstate_name(report.get(i).getEstate_name());
                            reportData.setId(report.get(i).getId());
                            reportData.setStatus(report.get(i).getStatus());
                            reportData.setTelephone(report.get(i).getTelephone());
                            reportData.setDate(report.get(i).getDate());
                            report_value.add(reportData);
                        }
                    }
                    customerListAdapter = new CustomerListAdapter(context, report_value);
                    listview.setAdapter(customerListAdapter);
                    popupWindow.dismiss();
                }
            }
        });
        // Slot 5 compares each row's estate with the slot's label text, not with the selector
        // entry; popInit copies entry 4 into that label, so both name the same estate.
        view5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report_value = new ArrayList<ReportData>();
                if(report!=null && !(view.get(4).getText().toString().equals(""))){
                    for(int i=0;i<size;i++){
                        System.out.println("view.get(0).getText().toString() = " + view.get(4).getText().toString());
                        if(report.get(i).getEstate_name()!=null && report.get(i).getEstate_name().equals(view.get(4).getText().toString())){
                            ReportData reportData = new ReportData();
                            reportData.setAgent_name(report.get(i).getAgent_name());
                            reportData.setClient_id(report.get(i).getClient_id());
                            reportData.setClient_name(report.get(i).getClient_name());
                            reportData.setEstate_name(report.get(i).getEstate_name());
                            reportData.setId(report.get(i).getId());
                            reportData.setStatus(report.get(i).getStatus());
                            reportData.setTelephone(report.get(i).getTelephone());
                            reportData.setDate(report.get(i).getDate());
                            report_value.add(reportData);
                        }
                    }
                    customerListAdapter = new CustomerListAdapter(context, report_value);
                    listview.setAdapter(customerListAdapter);
                    popupWindow.dismiss();
                }
            }
        });
        // Slot 6 compares with the label at index 5, the same way slot 5 does.
        view6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report_value = new ArrayList<ReportData>();
                if(report!=null && !(view.get(5).getText().toString().equals(""))){
                    for(int i=0;i<size;i++){
                        if(report.get(i).getEstate_name()!=null && report.get(i).getEstate_name().equals(view.get(5).getText().toString())){
                            ReportData reportData = new ReportData();
                            reportData.setAgent_name(report.get(i).getAgent_name());
                            reportData.setClient_id(report.get(i).getClient_id());
                            reportData.setClient_name(report.get(i).getClient_name());
                            reportData.setEstate_name(report.get(i).getEstate_name());
                            reportData.setId(report.get(i).getId());
                            reportData.setStatus(report.get(i).getStatus());
                            reportData.setTelephone(report.get(i).getTelephone());
                            reportData.setDate(report.get(i).getDate());
                            report_value.add(reportData);
                        }
                    }
                    customerListAdapter = new CustomerListAdapter(context, report_value);
                    listview.setAdapter(customerListAdapter);
                    popupWindow.dismiss();
                }
            }
        });
    }

    protected void popInitOrder() {
        // 获取订单状态筛选弹窗的视图
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        List<TextView> view_order=new ArrayList<TextView>();
        View pop_view = inflater.inflate(R.layout.popup_window_order, null);
        TextView view_order0 = (TextView)pop_view.findViewById(R.id.customer_ll_order_state_zero);
        TextView view_order1 = (TextView)pop_view.findViewById(R.id.customer_ll_order_state_one);
        TextView view_order2 = (TextView)pop_view.findViewById(R.id.customer_ll_order_state_two);
        TextView view_order3 = (TextView)pop_view.findViewById(R.id.customer_ll_order_state_three);
        TextView view_order4 = (TextView)pop_view.findViewById(R.id.customer_ll_order_state_four);
        TextView view_order5 = (TextView)pop_view.findViewById(R.id.customer_ll_order_state_five);

        // Apart from the "all" choice, each label is also the exact status text that the handlers
        // below match rows against.
        view_order0.setText("全部状态");
        view_order1.setText("已报备");
        view_order2.setText("已带看");
        view_order3.setText("已结佣");
        view_order4.setText("已成交");
        view_order5.setText("无效用户");

        // Sized, placed, focused and dismissed the same way as the estate popup, but anchored to
        // the status bar.
        popupWindow2 = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        pop_view.measure(0, 0);
        int popupWidth = pop_view.getMeasuredWidth(); //获取测量后的宽度
        int popupHeight = ll_order_state.getMeasuredHeight(); //获取测量后的高度

        popupWindow2.setFocusable(true);
        popupWindow2.setBackgroundDrawable(new PaintDrawable());

        // 在筛选栏正下方居中显示
        int[] location = new int[2];
        ll_order_state.getLocationOnScreen(location);
        popupWindow2.showAtLocation(ll_order_state, Gravity.NO_GRAVITY, location[0] + ll_order_state.getWidth() / 2 - popupWidth / 2, location[1]+popupHeight);

        // 弹窗关闭时恢复箭头图标
        popupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_triangle2.setImageResource(R.drawable.icon_triangle);
            }
        });

        view_order0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the full list again without copying it.
                customerListAdapter = new CustomerListAdapter(context, report);
                listview.setAdapter(customerListAdapter);
                popupWindow2.dismiss();
            }
        });

        // Keeps the rows whose status equals this label's text exactly; a row whose status matches
        // none of the five texts appears only under "all".
        view_order1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report_value = new ArrayList<ReportData>();
                // Until a load succeeds, the click does nothing and the popup stays open.
                if(report!=null){
                    for(int i=0;i<size;i++){
                        if(report.get(i).getStatus().equals("已报备")){
                            ReportData reportData = new ReportData();
                            reportData.setAgent_name(report.get(i).getAgent_name());
                            reportData.setClient_id(report.get(i).getClient_id());
                            reportData.setClient_name(report.get(i).getClient_name());
                            reportData.setEstate_name(report.get(i).getEstate_name());
                            reportData.setId(report.get(i).getId());
                            reportData.setStatus(report.get(i).getStatus());
                            reportData.setTelephone(report.get(i).getTelephone());
                            reportData.setDate(report.get(i).getDate());
                            report_value.add(reportData);
                        }
                    }
                    customerListAdapter = new CustomerListAdapter(context, report_value);
                    listview.setAdapter(customerListAdapter);
                    popupWindow2.dismiss();
                }

            }
        });

        // The same exact-match filter, for the second status text.
        view_order2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report_value = new ArrayList<ReportData>();
                if(report!=null){
                    for(int i=0;i<size;i++){
                        if(report.get(i).getStatus().equals("已带看")){
                            ReportData reportData = new ReportData();
                            reportData.setAgent_name(report.get(i).getAgent_name());
                            reportData.setClient_id(report.get(i).getClient_id());
                            reportData.setClient_name(report.get(i).getClient_name());
                            reportData.setEstate_name(report.get(i).getEstate_name());
                            reportData.setId(report.get(i).getId());
                            reportData.setStatus(report.get(i).getStatus());
                            reportData.setTelephone(report.get(i).getTelephone());
                            reportData.setDate(report.get(i).getDate());
                            report_value.add(reportData);
                        }
                    }
                    customerListAdapter = new CustomerListAdapter(context, report_value);
                    listview.setAdapter(customerListAdapter);
                    popupWindow2.dismiss();
                }
            }
        });

        // The same exact-match filter, for the third status text.
        view_order3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report_value = new ArrayList<ReportData>();
                if(report!=null){
                    for(int i=0;i<size;i++){
                        if(report.get(i).getStatus().equals("已结佣")){
                            ReportData reportData = new ReportData();
                            reportData.setAgent_name(report.get(i).getAgent_name());
                            reportData.setClient_id(report.get(i).getClient_id());
                            reportData.setClient_name(report.get(i).getClient_name());
                            reportData.setEstate_name(report.get(i).getEstate_name());
                            reportData.setId(report.get(i).getId());
                            reportData.setStatus(report.get(i).getStatus());
                            reportData.setTelephone(report.get(i).getTelephone());
                            reportData.setDate(report.get(i).getDate());
                            report_value.add(reportData);
                        }
                    }
                    customerListAdapter = new CustomerListAdapter(context, report_value);
                    listview.setAdapter(customerListAdapter);
                    popupWindow2.dismiss();
                }
            }
        });

        // The same exact-match filter, for the fourth status text.
        view_order4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report_value = new ArrayList<ReportData>();
                if(report!=null){
                    for(int i=0;i<size;i++){
                        if(report.get(i).getStatus().equals("已成交")){
                            ReportData reportData = new ReportData();
                            reportData.setAgent_name(report.get(i).getAgent_name());
                            reportData.setClient_id(report.get(i).getClient_id());
                            reportData.setClient_name(report.get(i).getClient_name());
                            reportData.setEstate_name(report.get(i).getEstate_name());
                            reportData.setId(report.get(i).getId());
                            reportData.setStatus(report.get(i).getStatus());
                            reportData.setTelephone(report.get(i).getTelephone());
                            reportData.setDate(report.get(i).getDate());
                            report_value.add(reportData);
                        }
                    }
                    customerListAdapter = new CustomerListAdapter(context, report_value);
                    listview.setAdapter(customerListAdapter);
                    popupWindow2.dismiss();
                }
            }
        });

        // The same exact-match filter, for the fifth status text.
        view_order5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report_value = new ArrayList<ReportData>();
                if(report!=null){
                    for(int i=0;i<size;i++){
                        if(report.get(i).getStatus().equals("无效用户")){
                            ReportData reportData = new ReportData();
                            reportData.setAgent_name(report.get(i).getAgent_name());
                            reportData.setClient_id(report.get(i).getClient_id());
                            reportData.setClient_name(report.get(i).getClient_name());
                            reportData.setEstate_name(report.get(i).getEstate_name());
                            reportData.setId(report.get(i).getId());
                            reportData.setStatus(report.get(i).getStatus());
                            reportData.setTelephone(report.get(i).getTelephone());
                            reportData.setDate(report.get(i).getDate());
                            report_value.add(reportData);
                        }
                    }
                    customerListAdapter = new CustomerListAdapter(context, report_value);
                    listview.setAdapter(customerListAdapter);
                    popupWindow2.dismiss();
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the foreground, so the server is queried again, and the new
        // adapter replaces any filter or search result with the full list.
        GetReportList report_list = new GetReportList();
        report_list.execute();

    }

    private void InitSearch(){
        // Clearing the field fires onTextChanged with empty text, which puts the full list back.
        empty_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
            }
        });
        // Shows a search action on the soft keyboard; the query itself runs from the Enter key
        // handler below.
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setInputType(InputType.TYPE_CLASS_TEXT);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While typing, only the empty case is handled, by restoring the full list; a
                // non-empty query is applied only when Enter is pressed.
                if(StringUtils.isEmpty(et_search.getText().toString())){
                    customerListAdapter = new CustomerListAdapter(context, report);
                    listview.setAdapter(customerListAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Installs the Enter handler on each text change; a view keeps only one key
                // listener, so each call replaces the previous one, and until the first change
                // there is no handler.
                et_search.setOnKeyListener(new View.OnKeyListener() {

                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // The key action is not checked, so both the press and the release of
                        // Enter run this branch, and both are consumed.
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            if (StringUtils.isEmpty(et_search.getText()
                                    .toString())) {
                                // With an empty field, Enter only hides the keyboard and shows a
                                // prompt; getCurrentFocus must return a view here, because its
                                // window token is used.
                                InputMethodManager inputManager = (InputMethodManager) et_search.getContext()
                                        .getSystemService(
                                                Context.INPUT_METHOD_SERVICE);
                                inputManager.hideSoftInputFromWindow(
                                        getActivity().getCurrentFocus()
                                                .getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                                Toast.makeText(getActivity(),
                                        "请输入内容", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                // Case-sensitive substring match of each client name against the
                                // trimmed text; for example "an " becomes "an" and matches a
                                // client named "Diana".
                                report_value = new ArrayList<ReportData>();
                                for(int i=0;i<size;i++){
                                    System.out.println("adhfsagf" + et_search.getText().toString().trim());
                                    if(report.get(i).getClient_name().contains(et_search.getText().toString().trim())){
                                        ReportData reportData = new ReportData();
                                        reportData.setAgent_name(report.get(i).getAgent_name());
                                        System.out.println("获取信息" + report.get(i).getAgent_name());
                                        reportData.setClient_id(report.get(i).getClient_id());
                                        reportData.setClient_name(report.get(i).getClient_name());
                                        reportData.setEstate_name(report.get(i).getEstate_name());
                                        reportData.setId(report.get(i).getId());
                                        reportData.setStatus(report.get(i).getStatus());
                                        reportData.setTelephone(report.get(i).getTelephone());
                                        reportData.setDate(report.get(i).getDate());
                                        report_value.add(reportData);
                                    }
                                }
                                // The result replaces the adapter and leaves report as it was, so
                                // emptying the field brings every row back.
                                customerListAdapter = new CustomerListAdapter(context, report_value);
                                listview.setAdapter(customerListAdapter);
                                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                // The keyboard is hidden only when the input method reports itself
                                // active.
                                if(imm.isActive()){
                                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                            }
                            // Returning true consumes Enter so the field does not handle it too;
                            // every other key passes through.
                            return true;
                        }

                        return false;
                    }
                });

            }
        });
    }

    // get data from internet
    class GetReportList extends AsyncTask<String, Void, List<ReportData>>{

        /**
         * Runs on the main thread before the request and starts the spinner; onPostExecute stops
         * it on both success and failure.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected List<ReportData> doInBackground(String... params) {
            // Runs on a worker thread: posts ApplicationParams.agent_id to the report-list
            // endpoint and maps the JSON reply onto Report.
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("agent_id", String.valueOf(ApplicationParams.agent_id)));
            String reportResultString = HttpUtils.doPostMethod(ApplicationParams.api_url_report_list, pairs);
            Gson gson = new Gson();
            Report result = gson.fromJson(reportResultString,Report.class);
            // When Gson yields no Report object, the task returns null, which onPostExecute
            // handles as a failed load.
            return result != null ? result.getData() : null;
        }

        @Override
        protected void onPostExecute(List<ReportData> reportResult) {
            super.onPostExecute(reportResult);
            // A failed load keeps the rows and choices shown before.
            if (reportResult == null) {
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(context, "数据下载失败！", Toast.LENGTH_SHORT).show();
                return;
            }
            // report and size are set together here, so each loop bounded by size stays inside
            // report.
            report = reportResult;
            size = reportResult.size();

            // Shows the full list, which also drops any filter or search result shown before.
            customerListAdapter = new CustomerListAdapter(context, reportResult);
            listview.setAdapter(customerListAdapter);
            swipeRefreshLayout.setRefreshing(false);

            // 收集去重后的楼盘名，重复项先标记为 "test" 再跳过
            estateNames = new String[reportResult.size()];
            // Emptied on each successful load, so estate names from earlier loads do not stay as
            // choices.
            estate_selector.clear();
            for(int i=0;i<estateNames.length;i++){
                estateNames[i] = reportResult.get(i).getEstate_name();
            }
            if(estateNames.length>=1){
                for(int i=0;i<estateNames.length;i++){
                    // For each name, every later equal name is overwritten with the marker, so
                    // only its first occurrence is kept; a null name marks nothing. Example: names
                    // [A, B, A, null]: pass 0 marks index 2, no other pass finds a match, and the
                    // selector becomes [A, B].
                    for(int j=i;j<estateNames.length-1;j++){
                        System.out.println("楼盘大小a[i] ======= " + estateNames[i]);
                        System.out.println("楼盘大小a[j + 1] ======= " + estateNames[j + 1]);
                        if(estateNames[i] != null && estateNames[i].equals(estateNames[j + 1])){
                            estateNames[j + 1] = "test";
                        }
                    }
                }
                // The selector keeps the order in which each estate first appears in the loaded
                // rows.
                for(int i=0;i<estateNames.length;i++){
                    // A row without an estate offers no estate choice.
                    if(estateNames[i] != null && !estateNames[i].equals("test")){
                        estate_selector.add(estateNames[i]);
                        System.out.println("楼盘estate_selector size ======= " + estate_selector.size());
                    }
                }
            }
        }
    }

    class GetEstateList extends AsyncTask<String, String, List<EstateData>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Starts the same spinner as the report load.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected List<EstateData> doInBackground(String... params) {

            List<NameValuePair> pairs = new ArrayList<NameValuePair>();

            // Sends an empty parameter list to the all-estate endpoint and parses the reply as
            // Estate.
            String estateResultString = HttpUtils.doPostMethod(ApplicationParams.api_url_all_estate, pairs);

            Gson gson = new Gson();
            Estate result = gson.fromJson(estateResultString,Estate.class);

            // Null when Gson yields no Estate object, so onPostExecute keeps the earlier values.
            return result != null ? result.getData() : null;
        }

        @Override
        protected void onPostExecute(List<EstateData> EstateResult) {
            super.onPostExecute(EstateResult);
            // A failed load keeps estateList, estate_value and size1 as they were.
            if(EstateResult !=null){
                estateList = EstateResult;
            }

            // An empty result keeps the previous estate_value, although size1 below still becomes
            // 0.
            if(EstateResult !=null && EstateResult.size()>0){
                estate_value = new String[EstateResult.size()];
                for(int i=0;i<EstateResult.size();i++){
                    // estate_value[i] holds the name of entry i of the result.
                    estate_value[i] = EstateResult.get(i).getEstate_name();
                }
            }

            if(EstateResult !=null){
                size1 = EstateResult.size();
            }

        }
    }
}
