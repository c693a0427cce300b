/*
 * Splash screen that shows its layout for one second, then opens MainActivity and finishes. If no
 * one is logged in, it reads the saved phone and password and, when both are longer than one
 * character, logs in on a background task. A successful login fills the static ApplicationParams
 * login fields. The login is not awaited, so MainActivity may start before those fields are set.
 * It also copies the first-run flag from preferences, which defaults to true until the guide
 * stores false.
 */
package com.system.report.jujireportsystem.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import com.baidu.navisdk.BNaviEngineManager;
import com.google.gson.Gson;
import com.system.report.jujireportsystem.R;
import com.system.report.jujireportsystem.domain.Login;
import com.system.report.jujireportsystem.domain.LoginData;
import com.system.report.jujireportsystem.util.ApplicationParams;
import com.system.report.jujireportsystem.util.HttpUtils;
import com.system.report.jujireportsystem.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LauncherActivity extends Activity {

    /**
     * Filled by doInBackground and returned from it; it stays null if the request or the parsing
     * throws.
     */
    List<LoginData> loginData = null;
    private Intent intent;
    private String username;
    private String password;
    /**
     * Set only by the navigation-engine listener below, and only on successful init.
     */
    private boolean mIsEngineInitSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        if (!ApplicationParams.isLogin) {
            init();
        }
        delayedHide(1000);
        SharedPreferences preferences = getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        ApplicationParams.isFirstIn = preferences.getBoolean("isFirstIn", true);
    }

    /**
     * Returns the external storage path only when storage is mounted, otherwise null.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * Removing first keeps a single pending launch, so repeated calls restart the delay instead of
     * queueing more launches.
     */
    private void delayedHide(int delayMillis) {
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving during the splash opens nothing.
        mHideHandler.removeCallbacks(mHideRunnable);
    }

    Handler mHideHandler = new Handler();
    Runnable mHideRunnable = new Runnable() {

        @Override
        public void run() {
            intent = new Intent(LauncherActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    };

    public void init(){

        username = PreferencesUtils.getString(this, "u");
        password = PreferencesUtils.getString(this, "p");
        // Requiring a length greater than 1 also skips empty stored values.
        if (username != null && password != null && username.length() > 1 && password.length() > 1) {

            GetLoginData loginTask = new GetLoginData();
            loginTask.execute();
        }
    }



    class GetLoginData extends AsyncTask<String, Void, List<LoginData>> {

        @Override
        protected List<LoginData> doInBackground(String... params) {
            try {
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("telephone", username));
                pairs.add(new BasicNameValuePair("password", password));
                String loginResultString = HttpUtils.doPostMethod(ApplicationParams.api_url_login, pairs);
                Gson gson = new Gson();
                Login result = gson.fromJson(loginResultString, Login.class);
                loginData = result.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return loginData;
        }

        @Override
        protected void onPostExecute(List<LoginData> Result) {
            super.onPostExecute(Result);
            // For any non-null list, the first entry is taken as the logged-in agent. A null
            // result leaves the login state unchanged.
            if (Result != null) {
                ApplicationParams.isLogin = true;
                ApplicationParams.agent_id = Result.get(0).getId();
                ApplicationParams.agent_tel = Result.get(0).getTelephone();
                ApplicationParams.shop_name = Result.get(0).getShop_name();
                ApplicationParams.agent_name = Result.get(0).getAgent_name();
            }
        }
    }


    /**
     * Records only success; the start and failure callbacks do nothing.
     */
    private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
        @Override
        public void engineInitSuccess() {
            mIsEngineInitSuccess = true;
        }

        @Override
        public void engineInitStart() {
        }

        @Override
        public void engineInitFail() {
        }
    };
}
