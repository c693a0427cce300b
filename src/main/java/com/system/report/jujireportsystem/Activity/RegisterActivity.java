/*
 * Collects a name, phone number, SMS code and password, checks them on the UI thread, and then
 * posts them with the shop code to the register endpoint from a background task. A success message
 * from the server starts a second task that logs in with the same phone and password, while this
 * screen opens MainActivity and finishes. The verify-code button is enabled by a text watcher when
 * the phone field holds a valid mobile number. A click on it requests a code and starts a
 * 60-second countdown, which the handler drives by reposting one runnable each second. The
 * countdown value timeCount is shared between that runnable and the code-sending task.
 */
package com.system.report.jujireportsystem.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.system.report.jujireportsystem.R;
import com.system.report.jujireportsystem.domain.GetCode;
import com.system.report.jujireportsystem.domain.Login;
import com.system.report.jujireportsystem.domain.LoginData;
import com.system.report.jujireportsystem.domain.Register;
import com.system.report.jujireportsystem.util.ApplicationParams;
import com.system.report.jujireportsystem.util.HttpUtils;
import com.system.report.jujireportsystem.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterActivity extends ActionBarActivity implements View.OnClickListener {

	private EditText et_register_name;
	private EditText et_register_tel;
	private EditText et_register_password;
	private EditText et_register_confirm;
	private EditText et_register_code;
	private TextView get_verify_code;
	/**
	 * Written by GetLoginData on its background thread and read later in its onPostExecute.
	 */
	private Login login_result;
	private String message;
	/**
	 * Taken from the "shop_code" intent extra and sent with the registration, so it is null if the
	 * starting intent lacks that extra.
	 */
	private String shopCode;
	private String errorMsg;
	/**
	 * Last registration reply parsed by RegisterNew, returned from its background step.
	 */
	Register result;

	/**
	 * Created while the activity is constructed on the main thread, so the countdown runnable runs
	 * there and may update the button.
	 */
	Handler handler = new Handler();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		getSupportActionBar().hide();

		et_register_name = (EditText) findViewById(R.id.register_et_name);
		et_register_tel = (EditText) findViewById(R.id.register_tel_value);
		et_register_code = (EditText) findViewById(R.id.register_code_value);
		et_register_password = (EditText) findViewById(R.id.register_password_value);
		et_register_confirm = (EditText) findViewById(R.id.register_password_confirm_value);
		
		get_verify_code = (TextView) findViewById(R.id.register_get_code_bt);

		// Phone keypad for both the number and the numeric code.
		et_register_tel.setInputType(InputType.TYPE_CLASS_PHONE);
		et_register_code.setInputType(InputType.TYPE_CLASS_PHONE);

		shopCode = getIntent().getStringExtra("shop_code");

		et_register_tel.addTextChangedListener(mTextWatcher);
		get_verify_code.setOnClickListener(this);


		// Countdown length in seconds; each button click also resets it to 60.
		timeCount = 60;
	}

	/**
	 * Checks the fields in a fixed order and toasts only the first problem: name, phone, code,
	 * then both passwords non-empty and equal after trimming. Only when every check passes does it
	 * start RegisterNew.
	 */
	public void register(View v) {
		if (et_register_name.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
		} else if (et_register_tel.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
		} else if (et_register_code.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
		} else if (et_register_password.getText().toString().trim()
				.equals("")
				| et_register_confirm.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else if (!et_register_password.getText().toString().trim()
				.equals(et_register_confirm.getText().toString().trim())) {
			Toast.makeText(this, "两次密码输入不正确", Toast.LENGTH_SHORT).show();
		} else if (et_register_password.getText().toString().trim()
				.equals("")) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {

			RegisterNew registerNew = new RegisterNew();
			registerNew.execute();

		}
	}

	/**
	 * Posts the form and maps the JSON reply to Register. Success is judged only by comparing the
	 * reply's message text with exact server strings.
	 */
	class RegisterNew extends AsyncTask<String, Void, Register> {

		@Override
		protected Register doInBackground(String... params) {

			try {
				List<NameValuePair> pm = new ArrayList<NameValuePair>();
				pm.add(new BasicNameValuePair("name", et_register_name
						.getText().toString()));
				pm.add(new BasicNameValuePair("telephone", et_register_tel
						.getText().toString()));
				pm.add(new BasicNameValuePair("password",
						et_register_password.getText().toString()));
				pm.add(new BasicNameValuePair("code", et_register_code
						.getText().toString()));
				// shop_code comes from the launching intent, not from a field on this screen.
				pm.add(new BasicNameValuePair("shop_code", shopCode));
				String registerResultString = HttpUtils.doPostMethod(
						ApplicationParams.api_url_register, pm);
				Gson gson = new Gson();
				result = gson.fromJson(registerResultString, Register.class);
				errorMsg = result.getErrorMsg();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Register registerResult) {
			super.onPostExecute(registerResult);
			
			// 判断注册是否成功
			if (registerResult != null && "注册成功".equals(registerResult.getErrorMsg())) {
				
					// Any message other than the two exact strings, or a null reply, falls to the
					// generic failure toast.
					Toast.makeText(RegisterActivity.this,
							"注册成功",
							Toast.LENGTH_SHORT).show();
					// The login task runs on its own after this activity finishes below; the two
					// steps do not wait for each other.
					GetLoginData login_data = new GetLoginData();
					login_data.execute();

					// Gives RESULT_OK to a caller that started this screen for a result.
					setResult(RESULT_OK);
					startActivity(new Intent(RegisterActivity.this,
							MainActivity.class));
					finish();

			} else if (registerResult != null && "该号码已存在，请重新注册".equals(registerResult.getErrorMsg())) {
					Toast.makeText(RegisterActivity.this,
							"该号码已存在，请重新注册！",
							Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(RegisterActivity.this,
						"注册失败",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	// 注册之后自动登录
	private class GetLoginData extends
			AsyncTask<String, Void, List<LoginData>> {

		/**
		 * Posts phone and password to the login endpoint and returns the reply's data list, or
		 * null when no reply was parsed.
		 */
		protected List<LoginData> doInBackground(String... params) {
			try {
				List<NameValuePair> pm = new ArrayList<NameValuePair>();
				pm.add(new BasicNameValuePair("telephone",
						et_register_tel.getText().toString()));
				pm.add(new BasicNameValuePair("password",
						et_register_password.getText().toString()));

				// Phone and password are saved under keys "u" and "p" before the request, so they
				// stay stored even if the login then fails.
				PreferencesUtils.putString(RegisterActivity.this, "u",
						et_register_tel.getText().toString());
				PreferencesUtils.putString(RegisterActivity.this, "p",
						et_register_password.getText().toString());

				String loginResultString = HttpUtils.doPostMethod(
						ApplicationParams.api_url_login, pm);
				Gson gson = new Gson();
				login_result = gson.fromJson(loginResultString, Login.class);
				message = login_result.getMessage();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return login_result != null ? login_result.getData() : null;

		}

		@Override
		protected void onPostExecute(List<LoginData> Result) {
			super.onPostExecute(Result);

			// Success is decided by the message text; the data list must then hold at least one
			// entry, because the first entry fills the static login fields.
			if ("登陆成功".equals(message)) {

				ApplicationParams.isLogin = true;
				ApplicationParams.agent_id = Result.get(0).getId();
				ApplicationParams.agent_tel = Result.get(0)
						.getTelephone();
				ApplicationParams.agent_name = Result.get(0)
						.getAgent_name();
				ApplicationParams.shop_name = Result.get(0)
						.getShop_name();
			} else {
				Toast.makeText(RegisterActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Seconds left in the verify-code countdown, shared with SendVerifyCode.
	 */
	private int timeCount;

	/**
	 * Each run shows the current count and then decreases it. Starting from 60, the label reads
	 * 60, 59, … 1 on successive seconds. The run that finds 0 restores the label, enables the
	 * button and returns without reposting, which ends the loop.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// handler自带方法实现定时器
			if (timeCount != 0) {
				get_verify_code.setText("请等待(" + Integer.toString(timeCount--)
						+ ")秒");
			} else {
				get_verify_code.setText("再次发送");
				get_verify_code.setEnabled(true);
				stopTask();
				return;
			}
			handler.postDelayed(this, 1000);
		}
	};

	protected void stopTask() {
		// Drops any pending run of the countdown so it stops touching the button.
		handler.removeCallbacks(runnable);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no run fires after the views are gone.
		stopTask();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_get_code_bt:
			// An empty phone field falls through to default, which breaks.
			if (et_register_tel.getText().toString().trim().equals("")) {
				Toast.makeText(RegisterActivity.this, "请填写用户名",
						Toast.LENGTH_SHORT).show();
			} else {

				SendVerifyCode sendVerifyCode = new SendVerifyCode();
				sendVerifyCode.execute(et_register_tel.getText().toString());

				// Resetting to 60 here restarts a full countdown even if an earlier one ended
				// early.
				timeCount = 60;
				// No second code until the countdown ends.
				get_verify_code.setEnabled(false);
				// The first tick comes one second after the click, showing 60.
				handler.postDelayed(runnable, 1000);

				break;
			}

		default:
			break;
		}
	}
	
	/**
	 * onTextChanged stores the text in temp, and afterTextChanged reads it to decide whether the
	 * button is enabled.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Requires exactly 11 characters and a match in isMobileNO, for example "13800000000";
			// anything else disables the button.
			if (temp.length() != 11 || !isMobileNO(String.valueOf(temp))) {
				get_verify_code.setEnabled(false);
			} else {
				get_verify_code.setEnabled(true);
			}
		}
	};
	
	/**
	 * Reads the phone field directly instead of its argument, posts it to the get-code endpoint
	 * and returns the reply's message, or null.
	 */
	class SendVerifyCode extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... strings) {
			List<NameValuePair> pm = new ArrayList<NameValuePair>();
			pm.add(new BasicNameValuePair("telephone", et_register_tel
					.getText().toString()));
			String GetCodeResultString = HttpUtils.doPostMethod(
					ApplicationParams.api_url_get_code, pm);

			Gson gson = new Gson();
			GetCode result = gson.fromJson(GetCodeResultString, GetCode.class);
			return result != null ? result.getErrorMsg() : null;
		}

		@Override
		protected void onPostExecute(String b) {
			super.onPostExecute(b);

			if ("发送成功!".equals(b)) {
				Toast.makeText(RegisterActivity.this, "发送成功!", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(RegisterActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
				// The next tick ends the countdown, so the code can be asked for again.
				timeCount = 0;
			}
		}
	}
	
	/**
	 * Matches 11 digits starting with 1. The second digit is 3, 4 or 6–9 followed by any digit, or
	 * the number starts 15 followed by any digit but 4. For example "15012345678" passes, while
	 * "15412345678" and "12345678901" fail.
	 */
	public static boolean isMobileNO(String mobiles) {

		Pattern p = Pattern
				.compile("^((1[346-9][0-9])|(15[^4,\\D]))\\d{8}$");

		Matcher m = p.matcher(mobiles);

		return m.matches();

	}

}
