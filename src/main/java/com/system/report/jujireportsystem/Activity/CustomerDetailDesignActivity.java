/*
 * Lets the user report a customer again to a different estate: name and phone come from the detail
 * screen's extras, and the estate is picked from a list fetched from the server. Tapping the
 * estate field runs GetEstateList, which shows a blocking spinner, downloads all estates, stores
 * them in estateList and offers their names in a list dialog whose choice sets estate_id and the
 * field text. Tapping save validates the fields, disables the button and runs UpdateReport. A
 * successful reply returns RESULT_OK to the caller and closes the screen; otherwise the button is
 * enabled again and an error is toasted.
 */
package com.system.report.jujireportsystem.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.system.report.jujireportsystem.R;
import com.system.report.jujireportsystem.domain.Estate;
import com.system.report.jujireportsystem.domain.EstateData;
import com.system.report.jujireportsystem.domain.ReportResult;
import com.system.report.jujireportsystem.util.ApplicationParams;
import com.system.report.jujireportsystem.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CustomerDetailDesignActivity extends ActionBarActivity implements View.OnClickListener{

    private TextView tv_detail_agent_name_ds;
    private TextView tv_detail_agent_phone_ds;
    private TextView tv_detail_agent_estate_ds;
    private TextView tv_save;

    private String clientIdDs;
    private String idDs;
    private String statusDs;

    /**
     * Set by the last non-null estate download; its order matches the names shown in the picker,
     * which estateListener relies on.
     */
    private List<EstateData> estateList;
    private String estate_name;
    /**
     * Stays empty until an estate is picked from the list; the save checks refuse the placeholder
     * text that shows before any pick.
     */
    private String estate_id="";

    /**
     * Kept so UpdateReport and the save checks can read the original extras, gender and
     * estate_name, after onCreate has returned.
     */
    Intent intent;
    private Dialog dialog;
    /**
     * Written by UpdateReport on the worker thread and read back in its onPostExecute for the
     * error message.
     */
    ReportResult result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_detail_design);
        getSupportActionBar().hide();

        tv_detail_agent_name_ds = (TextView) this.findViewById(R.id.customer_detail_agent_name_ds);
        tv_detail_agent_phone_ds = (TextView) this.findViewById(R.id.customer_detail_agent_phone_ds);
        tv_detail_agent_estate_ds = (TextView) this.findViewById(R.id.customer_detail_agent_estate_ds);
        tv_save = (TextView) this.findViewById(R.id.customer_detail_design_tv_save);

        intent = getIntent();

        tv_detail_agent_name_ds.setText(intent.getStringExtra("agent_name_ds"));
        tv_detail_agent_phone_ds.setText(intent.getStringExtra("agent_phone_ds"));
        // Starts with placeholder text; the save check compares against this exact string to
        // detect that no estate was chosen yet.
        tv_detail_agent_estate_ds.setText("请选择其它楼盘");
        clientIdDs = intent.getStringExtra("client_id_ds");
        statusDs = intent.getStringExtra("status_ds");
        idDs = intent.getStringExtra("id_ds");

        tv_detail_agent_estate_ds.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    DialogInterface.OnClickListener estateListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            // which is the tapped item's index in the names array, built in the same order as
            // estateList, so both lookups hit the same estate.
            estate_id = estateList.get(which).getId();
            estate_name = estateList.get(which).getEstate_name();
            tv_detail_agent_estate_ds.setText(estate_name);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.customer_detail_agent_estate_ds:
                GetEstateList estateTask = new GetEstateList();
                estateTask.execute();
                break;
            case R.id.customer_detail_design_tv_save:

                // Checks run in order and stop at the first failure: empty name, empty phone, no
                // estate picked, then an estate equal to the one the detail screen passed as
                // estate_name.
                if(tv_detail_agent_name_ds.getText().toString().trim().equals("")){
                    Toast.makeText(this,"姓名不能为空",Toast.LENGTH_SHORT).show();
                }else if(tv_detail_agent_phone_ds.getText().toString().trim().equals("")){
                    Toast.makeText(this,"手机号不能为空",Toast.LENGTH_SHORT).show();
                }else if(tv_detail_agent_estate_ds.getText().toString().equals("请选择其它楼盘")){
                    Toast.makeText(this,"请填写完整信息",Toast.LENGTH_SHORT).show();
                }else if(tv_detail_agent_estate_ds.getText().toString().equals(intent.getStringExtra("estate_name"))){
                    Toast.makeText(this,"请勿重复报备",Toast.LENGTH_SHORT).show();
                }else{
                    // No second upload until the server has answered this one.
                    tv_save.setEnabled(false);
                    UpdateReport updateReport = new UpdateReport();
                    updateReport.execute();
                }
                break;
        }
    }

    /**
     * The dialog cannot be cancelled by the user, so it stays up until GetEstateList dismisses it
     * in onPostExecute.
     */
    public static ProgressDialog getProgressDialog(Context context,
                                                   String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(false);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Wraps the items in a list dialog whose listener receives the tapped index; cancelling it
     * leaves the current estate choice unchanged.
     */
    public static AlertDialog getAlertDialog(Context context, String title,
                                             String[] mItems,
                                             DialogInterface.OnClickListener listener) {
        AlertDialog alert = new AlertDialog.Builder(context).setItems(mItems,
                listener).create();
        alert.setTitle(title);
        alert.setCancelable(true);
        return alert;
    }

    class UpdateReport extends AsyncTask<String,Void,ReportResult>{

        @Override
        protected ReportResult doInBackground(String... params) {
            // Name and phone are read from the views as shown; status is a fixed text and agent_id
            // comes from ApplicationParams rather than from this screen's extras.
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("client_name",tv_detail_agent_name_ds.getText().toString()));
            pairs.add(new BasicNameValuePair("telephone",tv_detail_agent_phone_ds.getText().toString()));
            pairs.add(new BasicNameValuePair("status","已报备"));
            pairs.add(new BasicNameValuePair("estate_id",estate_id));
            pairs.add(new BasicNameValuePair("agent_id", String.valueOf(ApplicationParams.agent_id)));
            // The raw gender code forwarded by the detail screen.
            pairs.add(new BasicNameValuePair("gender",intent.getStringExtra("gender")));

            String ReportResultString = HttpUtils.doPostMethod(ApplicationParams.api_url_new_report, pairs);
            Gson gson = new Gson();
            result = gson.fromJson(ReportResultString, ReportResult.class);
            return result;
        }

        @Override
        protected void onPostExecute(ReportResult reportResult) {
            super.onPostExecute(reportResult);
            // Success closes this screen with RESULT_OK, and the detail screen closes itself on
            // that result. On failure the screen stays open and shows the server's error message.
            if(reportResult != null && reportResult.isProcessResult()){
                setResult(RESULT_OK);
                finish();
            }else{
                tv_save.setEnabled(true);
                // reportResult and result are the same object here, so the null check also covers
                // the getErrorMsg call.
                Toast.makeText(CustomerDetailDesignActivity.this,reportResult != null ? result.getErrorMsg() : "报备失败",Toast.LENGTH_SHORT).show();
            }
        }
    }


    class GetEstateList extends AsyncTask<String,String,List<EstateData>> {

        @Override
        protected void onPreExecute() {
            // Shown before the request starts and, being non-cancelable, keeps the user from
            // tapping the estate field again while the list loads.
            dialog = CustomerDetailDesignActivity.getProgressDialog(CustomerDetailDesignActivity.this, "正在加载...");
            if (dialog != null) {
                ((ProgressDialog) dialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected List<EstateData> doInBackground(String... params) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();

            String estateResultString = HttpUtils.doPostMethod(ApplicationParams.api_url_all_estate, pairs);
            Gson gson = new Gson();
            Estate result = gson.fromJson(estateResultString, Estate.class);
            return result != null ? result.getData() : null;
        }

        @Override
        protected void onPostExecute(List<EstateData> s) {
            super.onPostExecute(s);
            // A failed download keeps any previously loaded list rather than clearing it.
            if (s != null) {
                estateList = s;
            }

            // No picker appears for a null or empty list; the user only sees the spinner close.
            // Example: three estates give a three-item names array, indices 0 to 2, matching
            // estateList positions 0 to 2.
            if (s != null && s.size() > 0) {
                String[] estateList = new String[s.size()];
                for (int i = 0; i < s.size(); i++) {
                    estateList[i] = s.get(i).getEstate_name();
                }

                CustomerDetailDesignActivity.getAlertDialog(CustomerDetailDesignActivity.this, "选择楼盘信息", estateList, estateListener).show();
            }

            // Dismissed in every outcome, after the picker, if any, has been shown.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

}
