/*
 * Checks a shop code before registration. The entered code is posted in an AsyncTask, and if the
 * server's message is "success", RegisterActivity is started for a result with that code attached.
 * When registration returns RESULT_OK under request code 1, this screen finishes too, so the user
 * does not come back to it. Tapping the phone label opens a dialog that can place a call to the
 * number it shows.
 */
package com.system.report.jujireportsystem.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.system.report.jujireportsystem.R;
import com.system.report.jujireportsystem.domain.ShopCodeResult;
import com.system.report.jujireportsystem.util.ApplicationParams;
import com.system.report.jujireportsystem.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetShopCodeActivity extends ActionBarActivity {

    private EditText get_shop_code;
    private TextView tv_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_shop_code);
        getSupportActionBar().hide();

        get_shop_code = (EditText) findViewById(R.id.get_shop_code);
        tv_phone = (TextView) findViewById(R.id.get_shop_code_tv_phone);
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog();
            }
        });


    }

    public void CheckShopCode(View v) {

        ShopVerifyCode shopVerifyCode = new ShopVerifyCode();
        shopVerifyCode.execute();
    }

    /**
     * Returns the reply's message, or null when the reply parses to nothing; only the exact text
     * "success" lets the user go on.
     */
    class ShopVerifyCode extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... strings) {
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("shop_code", get_shop_code.getText().toString()));
                String ShopCodeResultString = HttpUtils.doPostMethod(ApplicationParams.api_url_get_shop_code, pairs);
                Gson gson = new Gson();
                ShopCodeResult result = gson.fromJson(ShopCodeResultString, ShopCodeResult.class);

            return result != null ? result.getMessage() : null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if ("success".equals(s)) {
                Intent intent = new Intent(GetShopCodeActivity.this, RegisterActivity.class);
                // The code is read from the field again at completion and passed on under the key
                // "shop_code".
                intent.putExtra("shop_code", get_shop_code.getText().toString());
                // Request code 1 links the reply to the matching case in onActivityResult.
                startActivityForResult(intent, 1);
            } else {
                Toast.makeText(GetShopCodeActivity.this, "店铺不存在，请重新输入!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of registration, which gives RESULT_CANCELED,
        // leaves this screen open so another code can be tried.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    finish();
                    break;
            }


        }

    }

    /**
     * Positive button starts ACTION_CALL, which dials directly instead of opening the dialer, then
     * closes both the dialog and this activity. The negative button only dismisses the dialog.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(GetShopCodeActivity.this);
        builder.setMessage("010-55501234");
        builder.setTitle("提示");
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:01055501234"));
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
