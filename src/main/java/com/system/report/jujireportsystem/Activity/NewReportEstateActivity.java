/*
 * Files a client report for one estate, passed in the launching Intent: "estate_name" is displayed
 * and the int "estate_id" is sent. The report button only checks that the name and phone fields
 * are not empty, then runs NewReportEstate. That task posts the same fields as the general report
 * form to the same endpoint. Gender is picked from a two-item dialog that shares the "gender"
 * preferences index with NewReportActivity. A processed reply closes the screen, and any other
 * reply shows a toast.
 */
package com.system.report.jujireportsystem.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.system.report.jujireportsystem.R;
import com.system.report.jujireportsystem.domain.ReportResult;
import com.system.report.jujireportsystem.util.ApplicationParams;
import com.system.report.jujireportsystem.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

	public class NewReportEstateActivity extends ActionBarActivity {
		/**
		 * Kept so the background task can read the "estate_id" extra when the report is sent.
		 */
		private Intent intent;
		private EditText know_et_report_username;
		private EditText know_et_report_tel;
		private TextView know_tv_report_estate;
		private TextView tv_gender_choose;

		/**
		 * Null until a gender is chosen, and sent as-is in the report.
		 */
		private String gender_value;
		private Button btn_report;
		/**
		 * Holds the parsed reply; onPostExecute reads the error message from it.
		 */
		ReportResult result;

		public SharedPreferences sp;
		public SharedPreferences.Editor editor;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_new_report_estate);
			getSupportActionBar().hide();

			sp=this.getSharedPreferences("gender", Context.MODE_PRIVATE);
			editor=sp.edit();

			know_et_report_username = (EditText) findViewById(R.id.know_report_username_value);
			know_et_report_tel = (EditText) findViewById(R.id.know_report_tel_value);
			know_tv_report_estate = (TextView) findViewById(R.id.know_report_estate_value);
			tv_gender_choose = (TextView) findViewById(R.id.new_report_estate_gender_chooose);
			btn_report = (Button) findViewById(R.id.know_report_bt);

			intent=this.getIntent();
			// A missing "estate_name" extra leaves the estate label empty.
			know_tv_report_estate.setText(intent.getStringExtra("estate_name"));

			btn_report.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only empty fields are rejected here; text of spaces passes, because no trim
					// is applied.
					if(know_et_report_username.getText().toString().length()<1){
						Toast.makeText(NewReportEstateActivity.this, "客户名不能为空!", Toast.LENGTH_SHORT).show();
					}else if(know_et_report_tel.getText().toString().length()<1){
						Toast.makeText(NewReportEstateActivity.this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
					}else{
						NewReportEstate report_estate=new NewReportEstate();
						report_estate.execute();
					}
				}
			});

			tv_gender_choose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String[] gender = {"先生", "女士"};
					new AlertDialog.Builder(NewReportEstateActivity.this).setTitle("性别")
					  .setSingleChoiceItems(gender,sp.getInt("gender_value", 0), new DialogInterface.OnClickListener() {
					      @Override
					      public void onClick(DialogInterface dialog, int which) {
					          tv_gender_choose.setText(gender[which]);
					          gender_value=gender[which];
							  editor.putInt("gender_value",which);
							  editor.commit();
							  if(gender[which].equals("保密")){gender_value="未知";}
					          dialog.dismiss();
					      }
					  })
						.setPositiveButton("", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show().getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
				}
			});
		}

		class NewReportEstate extends AsyncTask<String, Void, ReportResult> {

			@Override
			protected ReportResult doInBackground(String... params) {
				try {
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();

					pairs.add(new BasicNameValuePair("client_name", know_et_report_username.getText().toString()));
					pairs.add(new BasicNameValuePair("telephone", know_et_report_tel.getText().toString()));
					pairs.add(new BasicNameValuePair("agent_id", String.valueOf(ApplicationParams.agent_id)));
					// getIntExtra falls back to 0 when the extra is absent, so "0" is sent in that
					// case.
					pairs.add(new BasicNameValuePair("estate_id", String.valueOf(intent.getIntExtra("estate_id", 0))));
					pairs.add(new BasicNameValuePair("gender", gender_value));
					// Every report is filed with the fixed status "已报备".
					pairs.add(new BasicNameValuePair("status", "已报备"));

					String NewReportResultString = HttpUtils.doPostMethod(ApplicationParams.api_url_new_report, pairs);
					Gson gson  = new Gson();
					// No reply gives null.
					result=gson.fromJson(NewReportResultString, ReportResult.class);
				} catch (Exception e) {
					e.printStackTrace();
					// An earlier attempt's reply is not this one's.
					result = null;
				}
				return result;
			}

			@Override
			protected void onPostExecute(ReportResult NewReportResult) {
				super.onPostExecute(NewReportResult);
				// A null result shows the failure, and the form stays open.
				if(NewReportResult == null){
					Toast.makeText(NewReportEstateActivity.this, "报备失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// A processed reply closes the form; otherwise the server's error message is shown
				// and the user can retry.
				if(NewReportResult.isProcessResult()){
					finish();
				}else{
					Toast.makeText(NewReportEstateActivity.this,result.getErrorMsg(),Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
