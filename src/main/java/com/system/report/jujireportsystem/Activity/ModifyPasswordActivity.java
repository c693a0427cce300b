/*
 * Lets the agent set a new password, which is typed twice. The button checks that both fields are
 * filled and equal, then starts the ModifyPassword task. That task posts the agent id and new
 * password, parses the JSON reply with Gson and reports the outcome on the UI thread. On success
 * it opens MainActivity and closes this screen; any other outcome shows a failure toast and leaves
 * the form open.
 */
package com.system.report.jujireportsystem.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.system.report.jujireportsystem.R;
import com.system.report.jujireportsystem.domain.ModifyPasswordResult;
import com.system.report.jujireportsystem.util.ApplicationParams;
import com.system.report.jujireportsystem.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ModifyPasswordActivity extends ActionBarActivity {
	private EditText et_password;
	private EditText et_confirm;
	private Button btn_modify;
	
	/**
	 * Written by the background task and returned from it; if the request throws, the task returns
	 * whatever this held before, which is null until a reply has been parsed.
	 */
	ModifyPasswordResult result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		getSupportActionBar().hide();
		
		et_password = (EditText) findViewById(R.id.modify_password_et_password);
		et_confirm = (EditText) findViewById(R.id.modify_password_et_comfirm);
		btn_modify = (Button) findViewById(R.id.modify_password_btn_modify);
		btn_modify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Empty fields are reported first, so two blank fields give the "enter password"
				// toast rather than a mismatch.
				if (et_password.getText().toString().equals("")||et_confirm.getText().toString().equals("")) {
					Toast.makeText(ModifyPasswordActivity.this,"请输入密码",Toast.LENGTH_SHORT).show();
				} else if (et_password.getText().toString().equals(et_confirm.getText().toString())) {
					//异步提交新密码
					ModifyPassword modify_password = new ModifyPassword();
					modify_password.execute();
				}else{
					Toast.makeText(ModifyPasswordActivity.this,"两次输入密码不一致",Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	
	public void btn_modify(View v){
	}

	class ModifyPassword extends AsyncTask<String, Void, ModifyPasswordResult> {
		@Override
		protected void onPreExecute(){
			super.onPreExecute();}

		@Override
		protected ModifyPasswordResult doInBackground(String... params) {
			try {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();

				pairs.add(new BasicNameValuePair("id", String.valueOf(ApplicationParams.agent_id)));
				// The password is read from the field when the background task runs, not when the
				// button was pressed.
				pairs.add(new BasicNameValuePair("password", et_password.getText().toString()));

				// The reply string is parsed with Gson into ModifyPasswordResult; an exception
				// from either step is printed and skipped.
				String ResultString = HttpUtils.doPostMethod(ApplicationParams.api_url_modify_know_password, pairs);
				Gson gson  = new Gson();
				result=gson.fromJson(ResultString, ModifyPasswordResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ModifyPasswordResult Result) {
			super.onPostExecute(Result);
			// Success requires a non-null result whose message is exactly "success"; every other
			// reply, including none at all, shows the failure toast.
			if (Result != null && Result.getMessage().equals("success")) {
				Toast.makeText(ModifyPasswordActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
				// Starts a fresh MainActivity and then finishes this screen so back does not
				// return to the form.
				startActivity(new Intent(ModifyPasswordActivity.this, MainActivity.class));
				finish();
			}else{
				Toast.makeText(ModifyPasswordActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
			}
		}

	}
	
}
