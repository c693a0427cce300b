/*
 * Resets a password by phone number. The phone field's watcher enables the code button only for an
 * 11-digit mobile number. A tap on that button posts the number to the code API and starts a
 * once-per-second countdown on the button's label. The submit handler checks the four fields, then
 * posts the number, new password and code to the reset API. Both requests run in AsyncTasks that
 * read the EditTexts directly and report through toasts; a successful reset opens MainActivity and
 * closes this screen. timeCount is shared by the click handler, the countdown runnable and the
 * code task.
 */
package com.system.report.jujireportsystem.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.system.report.jujireportsystem.R;
import com.system.report.jujireportsystem.domain.GetCode;
import com.system.report.jujireportsystem.domain.ShopCodeResult;
import com.system.report.jujireportsystem.util.ApplicationParams;
import com.system.report.jujireportsystem.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ForgetPasswordActivity extends ActionBarActivity implements View.OnClickListener {

    private EditText et_forget_tel;
    private EditText et_forget_code;
    private EditText et_forget_password;
    private EditText et_forget_confirm;
    private TextView get_forget_code;
    /**
     * Seconds left before the code button is enabled again; set to 60 on each send and lowered by
     * runnable.
     */
    private int timeCount;

    /**
     * Parsed reply of the code request, written on the background thread and read there for the
     * message it returns.
     */
    GetCode result;
    /**
     * Message of the last reset reply; ForgetPs sets it in doInBackground and tests it again in
     * onPostExecute.
     */
    private String errorMsg;

    Handler handler = new Handler();
    /**
     * Countdown tick: the post-decrement shows the value before lowering it, so after a send the
     * label reads 60, 59, … 1 at one-second steps. The 61st tick finds 0, restores the label and
     * re-enables the button, about 61 seconds after the tap. Each earlier tick reposts itself.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if (timeCount != 0) {
                get_forget_code.setText("请等待(" + Integer.toString(timeCount--) + ")秒");
                handler.postDelayed(this, 1000);
            } else {
                get_forget_code.setText("再次发送");
                get_forget_code.setEnabled(true);
                stopTask();
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        getSupportActionBar().hide();
        et_forget_tel = (EditText) findViewById(R.id.forget_ps_tel_value);
        et_forget_code = (EditText) findViewById(R.id.forget_ps_code_value);
        et_forget_password = (EditText) findViewById(R.id.forget_ps_value);
        et_forget_confirm = (EditText) findViewById(R.id.forget_ps_confirm_value);
        get_forget_code = (TextView) findViewById(R.id.forget_ps_get_code_bt);
        et_forget_tel.addTextChangedListener(mTextWatcher);
        get_forget_code.setOnClickListener(this);
        timeCount = 60;
    }

    /**
     * Checks run in order and stop at the first failure: phone blank, code blank, either password
     * blank, then the two trimmed passwords differing. Only when all pass is the reset sent, and
     * the posted values are the untrimmed field text.
     */
    public void ForgetPassword(View v) {

        if (et_forget_tel.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
        } else if (et_forget_code.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
        } else if ((et_forget_password.getText().toString().trim().equals("")) | (et_forget_confirm.getText().toString().trim().equals(""))) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else if (!(et_forget_password.getText().toString().trim().equals(et_forget_confirm.getText().toString().trim()))) {
            Toast.makeText(this, "两次密码输入不正确", Toast.LENGTH_SHORT).show();
        } else if (et_forget_password.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else {

            ForgetPs forgetPs = new ForgetPs();
            forgetPs.execute();

        }

    }


    protected void stopTask() {        //手动停止任务的方法
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending countdown tick so it no longer updates the button once the activity is
        // gone.
        stopTask();
    }


    //检测手机号是否输入正确
    public static boolean isMobileNO(String mobiles){
        // Accepts exactly 11 digits: 13, 14 or 16 to 19 followed by any digit, or 15 followed by
        // any digit but 4, then eight more digits. For example, "13812345678" matches, while
        // "15412345678" and "12812345678" do not.
        Pattern p = Pattern.compile("^((1[346-9][0-9])|(15[^4,\\D]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * Keeps the code button enabled only while the phone field holds a valid mobile number. temp
     * is the field's whole text after the edit, captured in onTextChanged, which runs before
     * afterTextChanged tests it.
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
            if (temp.length() == 11 && (isMobileNO(String.valueOf(temp)))) {
                get_forget_code.setEnabled(true);
            } else {
                get_forget_code.setEnabled(false);
            }

        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_ps_get_code_bt:

                // Only blankness is checked here, because the watcher keeps the button disabled
                // unless the number is valid.
                if (et_forget_tel.getText().toString().trim().equals("")) {

                    Toast.makeText(this, "请填写用户名", Toast.LENGTH_SHORT).show();
                } else {
                    SendVerifyCode sendVerifyCode = new SendVerifyCode();
                    sendVerifyCode.execute();
                    // The countdown starts without waiting for the server; SendVerifyCode ends it
                    // early if sending fails.
                    timeCount = 60;
                    // No second code until the countdown ends.
                    get_forget_code.setEnabled(false);
                    handler.postDelayed(runnable, 1000);

                }
                break;

            default:

                break;
        }

    }


    /**
     * Posts the phone number to the code API and returns the reply's error message, or null while
     * result is still unset.
     */
    class SendVerifyCode extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... strings) {

            try {

                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("telephone", et_forget_tel.getText().toString()));
                String GetCodeResultString = HttpUtils.doPostMethod(ApplicationParams.api_url_get_code, pairs);
                Gson gson = new Gson();
                result = gson.fromJson(GetCodeResultString, GetCode.class);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return result != null ? result.getErrorMsg() : null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Success is recognised only by this exact text; any other message, or null, counts as
            // failure.
            if ("发送成功!".equals(s)) {

                Toast.makeText(ForgetPasswordActivity.this, "发送成功!", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(ForgetPasswordActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                // The next tick ends the countdown, so the code can be asked for again.
                timeCount = 0;
            }

        }
    }

    /**
     * Posts phone, new password and code to the reset API and returns the reply's message, or null
     * when the reply parses to nothing.
     */
    class ForgetPs extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... params) {

            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("telephone", et_forget_tel.getText().toString()));
            pairs.add(new BasicNameValuePair("password", et_forget_password.getText().toString()));
            pairs.add(new BasicNameValuePair("code", et_forget_code.getText().toString()));

            String forgetPsResultString = HttpUtils.doPostMethod(ApplicationParams.api_url_forget_password, pairs);
            Gson gson = new Gson();
            ShopCodeResult result = gson.fromJson(forgetPsResultString, ShopCodeResult.class);
            errorMsg = result != null ? result.getMessage() : null;
            return errorMsg;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Success again depends on the exact message text. When it matches, MainActivity is
            // opened and this activity is finished, so Back does not return to the form.
            if ("修改成功".equals(errorMsg)) {

                Toast.makeText(ForgetPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(ForgetPasswordActivity.this, MainActivity.class));
                finish();

            } else {
                Toast.makeText(ForgetPasswordActivity.this, "修改失败", Toast.LENGTH_SHORT).show();

            }

        }
    }
}
