/*
 * Logs an agent in by phone number and password. btn_login checks both fields and starts
 * GetLoginData, which posts them to the login API, while login_inProcess blocks a second request
 * until the reply is handled. On status 1, the credentials are saved to preferences for
 * LauncherActivity and the first data entry fills the static ApplicationParams fields. The
 * activity then returns RESULT_OK and finishes, opening MainActivity first when it was started
 * with tag "1". onClick routes to registration, password recovery and the password-visibility
 * toggle.
 */
package com.system.report.jujireportsystem.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.system.report.jujireportsystem.R;
import com.system.report.jujireportsystem.domain.Login;
import com.system.report.jujireportsystem.util.ApplicationParams;
import com.system.report.jujireportsystem.util.HttpUtils;
import com.system.report.jujireportsystem.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends ActionBarActivity implements View.OnClickListener{

    private EditText et_login_tel;
    private EditText et_login_password;
    private TextView login_register;
    private TextView forget_password;
    private LinearLayout eye_ly;
    private ImageView eye;


    /**
     * The launching intent, kept so its "tag" extra can be read after a successful login.
     */
    private Intent intent1;

    private Login result;
    private String message;
    /**
     * True from the start of a request until onPostExecute, so taps in between only show a wait
     * message.
     */
    private boolean login_inProcess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        intent1 = getIntent();

        getSupportActionBar().hide();
        et_login_tel = (EditText) findViewById(R.id.login_tel_value);
        et_login_password = (EditText) findViewById(R.id.login_password_value);
        login_register = (TextView) findViewById(R.id.login__register_bt);
        forget_password = (TextView) findViewById(R.id.login_forget_password_bt);
        eye_ly = (LinearLayout)findViewById(R.id.login_eye);
        eye = (ImageView)findViewById(R.id.login_password_hide_bt);

        login_register.setOnClickListener(this);
        forget_password.setOnClickListener(this);
        eye_ly.setOnClickListener(this);

        // Phone keypad for the number field, pre-filled with the last known agent phone and the
        // cursor placed at the end.
        et_login_tel.setInputType(InputType.TYPE_CLASS_PHONE);
        if (ApplicationParams.agent_tel != null) {
            et_login_tel.setText(ApplicationParams.agent_tel);
            et_login_tel.setSelection(et_login_tel.length());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.login, menu);
        return true;
    }


    public void btn_login(View v) {

        if (!login_inProcess) {
            // Only emptiness is checked and the text is not trimmed, so spaces count as input.
            if (et_login_tel.getText().toString().length() < 1) {
                Toast.makeText(LoginActivity.this, "用户名不能为空!", Toast.LENGTH_SHORT).show();
            } else if (et_login_password.getText().toString().length() < 1) {
                Toast.makeText(LoginActivity.this, "密码不能为空!", Toast.LENGTH_SHORT).show();
            } else {

                login_inProcess = true;
                GetLoginData loginTask = new GetLoginData();
                loginTask.execute();
            }
        } else {
            Toast.makeText(LoginActivity.this, "登陆中,请稍候", Toast.LENGTH_SHORT).show();
        }
    }

    public void ForgetPasswd(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login__register_bt:
                // Registration starts with the shop-code check, not with RegisterActivity
                // directly.
                Intent intent = new Intent(LoginActivity.this,GetShopCodeActivity.class);
                startActivity(intent);
                break;
            case  R.id.login_forget_password_bt:
                Intent intent_forget = new Intent(LoginActivity.this,ForgetPasswordActivity.class);
                startActivity(intent_forget);
                break;
            case R.id.login_eye:
                // Each tap switches between showing and hiding the password.
                et_login_password.setInputType(et_login_password.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                        ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
        }
    }


    /**
     * Returns the result field, which is null when no reply has been parsed yet.
     */
    class GetLoginData extends AsyncTask<String, Void, Login> {
        @Override
        protected Login doInBackground(String... params) {
            try {
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("telephone", et_login_tel.getText().toString()));
                pairs.add(new BasicNameValuePair("password", et_login_password.getText().toString()));
                String loginResultString = HttpUtils.doPostMethod(ApplicationParams.api_url_login, pairs);
                Gson gson = new Gson();
                result = gson.fromJson(loginResultString, Login.class);
                message = result.getMessage();
                // Kept for the launcher's automatic login only once the server has accepted them.
                if (result.getStatus() == 1) {
                    PreferencesUtils.putString(LoginActivity.this, "u", et_login_tel.getText().toString());
                    PreferencesUtils.putString(LoginActivity.this, "p", et_login_password.getText().toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Login Result) {
            super.onPostExecute(Result);
            // Cleared first so another attempt is possible whatever the outcome.
            login_inProcess = false;
            if (Result != null && Result.getStatus()==1) {
                Toast.makeText(LoginActivity.this, Result.getMessage(), Toast.LENGTH_SHORT).show();
                ApplicationParams.isLogin = true;
                ApplicationParams.agent_id = Result.getData().get(0).getId();
                ApplicationParams.agent_tel = Result.getData().get(0).getTelephone();
                ApplicationParams.agent_name = Result.getData().get(0).getAgent_name();
                ApplicationParams.shop_name= Result.getData().get(0).getShop_name();

                // Lets a caller that started this screen for a result learn that login succeeded.
                setResult(RESULT_OK);

                // Tag "1" opens MainActivity before finishing; without it, finishing returns to
                // whatever started this screen.
                if(intent1.getStringExtra("tag")!= null && intent1.getStringExtra("tag").equals("1")) {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }else {finish();}
            } else {
                // Shows the server's message when there was a reply, otherwise a generic failure
                // text.
                Toast.makeText(LoginActivity.this, Result != null ? Result.getMessage() : "登陆失败", Toast.LENGTH_SHORT).show();
            }
           }
    }



}
