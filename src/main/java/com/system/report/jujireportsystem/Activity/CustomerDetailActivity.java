/*
 * Shows one reported customer passed in through Intent extras and offers three actions on it:
 * calling the phone number, deleting the report, and opening CustomerDetailDesignActivity to
 * report the customer again. All data arrives as string extras in onCreate and is kept in fields
 * so the click handlers and the background task can read it later. Deletion runs on an AsyncTask
 * that posts the report id and toasts the server's message. The edit screen is started for a
 * result with request code 1, and a RESULT_OK reply closes this screen too.
 */
package com.system.report.jujireportsystem.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.system.report.jujireportsystem.R;
import com.system.report.jujireportsystem.domain.Customer;
import com.system.report.jujireportsystem.domain.CustomerData;
import com.system.report.jujireportsystem.domain.ReportDesign;
import com.system.report.jujireportsystem.util.ApplicationParams;
import com.system.report.jujireportsystem.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CustomerDetailActivity extends ActionBarActivity{

    private TextView tv_detail_agent_name;
    private TextView tv_detail_agent_phone;
    private TextView tv_detail_agent_estate;
    private TextView tv_gender;
    private TextView tv_agent_phone;
    private TextView tv_date;
    private TextView tv_edit;

    private Button btn_delete;

    private String name;
    private String phone;
    private String estate;
    private String clientId;
    private String status;
    private String gender;
    /**
     * Holds the report id; DeleteReport sends it as "id" and the edit screen receives it as id_ds.
     */
    private String idDetail;

    /**
     * Not shown on this screen, only forwarded to the edit screen, which uses it to refuse a
     * report to the same estate again.
     */
    private String estate_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_detail);
        getSupportActionBar().hide();

        tv_detail_agent_name = (TextView) this.findViewById(R.id.customer_detail_agent_name);
        tv_detail_agent_phone = (TextView) this.findViewById(R.id.customer_detail_agent_phone);
        tv_detail_agent_estate = (TextView) this.findViewById(R.id.customer_detail_agent_estate);
        tv_gender = (TextView) this.findViewById(R.id.customer_detail_tv_gender);
        // Looks up the same view id as tv_detail_agent_phone, so tapping the displayed phone
        // number is what opens the call dialog.
        tv_agent_phone = (TextView) this.findViewById(R.id.customer_detail_agent_phone);
        tv_date = (TextView) this.findViewById(R.id.customer_detail_agent_date);
        tv_edit = (TextView) this.findViewById(R.id.customer_detail_tv_edit);

        btn_delete = (Button) this.findViewById(R.id.customer_detail_btn_delete);

        Intent intent = getIntent();

        estate_name = intent.getStringExtra("estate_name");

        name = intent.getStringExtra("agent_name");
        phone = intent.getStringExtra("agent_phone");
        estate = intent.getStringExtra("agent_estate");
        clientId = intent.getStringExtra("client_id");
        status = intent.getStringExtra("status");
        gender = intent.getStringExtra("gender");
        idDetail = intent.getStringExtra("id");

        tv_detail_agent_name.setText(name);
        tv_detail_agent_phone.setText(phone);
        tv_detail_agent_estate.setText(estate);
        tv_date.setText(intent.getStringExtra("date"));

        // Gender codes "1" and "2" pick two fixed labels and any other value gets a third; the raw
        // code stays in the gender field for forwarding.
        if(intent.getStringExtra("gender").equals("1")){
            tv_gender.setText("男士");
        }else if(intent.getStringExtra("gender").equals("2")){
            tv_gender.setText("女士");
        }else{
            tv_gender.setText("未知");
        }

        tv_agent_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog();
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The screen finishes right after starting the task without waiting for it; the
                // task keeps running and its toast appears after this screen has closed.
                DeleteReport deleteReport = new DeleteReport();
                deleteReport.execute();
                finish();
            }
        });

        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras are renamed with a _ds suffix for the edit screen, except estate_name and
                // gender, which keep their original keys.
                Intent intent = new Intent();
                intent.putExtra("agent_name_ds",name);
                intent.putExtra("agent_phone_ds",phone);
                intent.putExtra("agent_estate_ds",estate);
                intent.putExtra("client_id_ds",clientId);
                intent.putExtra("status_ds",status);
                intent.putExtra("id_ds",idDetail);
                intent.putExtra("estate_name",estate_name);
                intent.putExtra("gender",gender);
                intent.setClass(CustomerDetailActivity.this,CustomerDetailDesignActivity.class);
                // Request code 1 is the only one onActivityResult acts on.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a confirm dialog showing the phone number; the positive button dials it with
     * ACTION_CALL and then closes this screen as well, while the negative button only dismisses
     * the dialog.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(phone);
        builder.setTitle("提示");
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                startActivity(intent);
                dialog.dismiss();
                finish();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edit screen sends RESULT_OK only after a successful report, and this screen then
        // closes so the outdated details are not shown again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    this.finish();
            }
        }
    }

    /**
     * Runs the delete request off the main thread and hands the text to display to onPostExecute
     * on the main thread.
     */
    class DeleteReport extends AsyncTask<String,Void,String>{
        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("id",idDetail));

            String DeleteResultString = HttpUtils.doPostMethod(ApplicationParams.api_url_report_delete, pairs);
            Gson gson = new Gson();
            ReportDesign result = gson.fromJson(DeleteResultString,ReportDesign.class);
            // A response that Gson parses to null, such as a null or empty body, falls back to a
            // fixed failure text instead of a server message.
            return result != null ? result.getMessage() : "删除失败";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Toast.makeText(CustomerDetailActivity.this,s,Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Posts an empty parameter list to the customer-detail endpoint and returns the agent_data
     * list from the parsed response; its onPostExecute does nothing with the list.
     */
    class GetCustomerDetail extends AsyncTask<String,Void,List<CustomerData>>{

        @Override
        protected List<CustomerData> doInBackground(String... params) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();

            String CustomerResultString = HttpUtils.doPostMethod(ApplicationParams.api_url_get_customer_detail,pairs);
            Gson gson = new Gson();
            Customer result = gson.fromJson(CustomerResultString,Customer.class);
            return result.getAgent_data();
        }

        @Override
        protected void onPostExecute(List<CustomerData> customerDatas) {
            super.onPostExecute(customerDatas);

        }
    }

}
