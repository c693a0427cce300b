/*
 * Files a new client report, entering the client's name, phone, gender and an estate chosen from a
 * list fetched from the server. All clicks are routed through one onClick: the estate field runs
 * GetEstateList, the gender field opens a choice dialog, and the report button validates and runs
 * NewReport. GetEstateList shows a progress dialog, loads every estate and opens a list whose
 * chosen index estateListener maps back to an id and name. The phone length check relies on temp,
 * which the TextWatcher keeps current. The last chosen gender index is stored in the "gender"
 * preferences so the dialog preselects it next time.
 */
package com.system.report.jujireportsystem.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewReportActivity extends ActionBarActivity implements View.OnClickListener {

    private EditText et_report_username;
    private EditText et_report_tel;
    private TextView tv_report_estate;
    private TextView tv_gender_choose;
    private Button btn_report;
    /**
     * Progress dialog created by GetEstateList before loading and dismissed in its onPostExecute.
     */
    private Dialog dialog;

    private ReportResult result;

    /**
     * Last non-null estate list from the server; its order matches the names in the choice dialog,
     * so estateListener can index it directly.
     */
    private List<EstateData> estateList;

    /**
     * Stays empty until an estate is picked, and the report button refuses to submit while it is
     * empty.
     */
    private String estate_id = "";
    private String estate_name;
    /**
     * Stays null until the gender dialog is used, and is sent as-is in the report.
     */
    private String gender_value;

    /**
     * Latest phone text from the TextWatcher; null until the phone field first changes.
     */
    private CharSequence temp;


    public SharedPreferences sp;
    public SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_report);
        getSupportActionBar().hide();

        // The "gender" preferences file holds the index of the last gender chosen, and
        // NewReportEstateActivity reads and writes the same key.
        sp=this.getSharedPreferences("gender", Context.MODE_PRIVATE);
        editor=sp.edit();

        et_report_username = (EditText) findViewById(R.id.report_username_value);
        et_report_tel = (EditText) findViewById(R.id.report_tel_value);
        tv_report_estate = (TextView) findViewById(R.id.report_estate_value);
        tv_gender_choose = (TextView) findViewById(R.id.new_report_gender_chooose);

        btn_report = (Button) findViewById(R.id.new_report_btn_report);
        et_report_tel.addTextChangedListener(mTextWatcher);

        //设置控件点击监听
        tv_report_estate.setOnClickListener(this);
        tv_gender_choose.setOnClickListener( this);
        btn_report.setOnClickListener(this);
        // Phone input type brings up the numeric phone keyboard.
        et_report_tel.setInputType(InputType.TYPE_CLASS_PHONE);

    }
        //控件点击事件
        @Override
        public void onClick(View view) {
        switch (view.getId()) {
            case R.id.new_report_gender_chooose:
                final String[] gender = {"先生", "女士"};
                new AlertDialog.Builder(NewReportActivity.this).setTitle("性别")
                        .setSingleChoiceItems(gender,sp.getInt("gender_value", 0), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        tv_gender_choose.setText(gender[which]);
                                        gender_value = gender[which];
                                        // commit writes synchronously, so the index is saved
                                        // before the dialog closes.
                                        editor.putInt("gender_value", which);
                                        editor.commit();
                                        if (gender[which].equals("保密")) {
                                            gender_value = "未知";
                                        }
                                        dialog.dismiss();
                                    }
                                }
                        )
                        .setPositiveButton("", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show().getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                break;
            case R.id.report_estate_value:
                // A new task is created on each click because an AsyncTask instance can be
                // executed only once.
                GetEstateList estateTask = new GetEstateList();
                estateTask.execute();
                break;
            case R.id.new_report_btn_report:
                // Checks run in order: trimmed name, trimmed phone, then whether an estate was
                // picked; the first failure shows its toast and stops.
                if (et_report_username.getText().toString().trim().equals("")) {
                    Toast.makeText(NewReportActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                } else if (et_report_tel.getText().toString().trim().equals("")) {
                    Toast.makeText(NewReportActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (estate_id.equals("")) {
                    Toast.makeText(NewReportActivity.this, "楼盘名不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    //校验手机号长度
                    if (temp.length() == 0||temp.length() == 11) {
                        NewReport newReport = new NewReport();
                        newReport.execute();
                    } else {
                        Toast.makeText(NewReportActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dialog cannot be cancelled by the user, so it stays until the code dismisses it; callers
     * set the style.
     */
    public static ProgressDialog getProgressDialog(Context context,
                                                   String msg) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        return progressDialog;
    }
    /**
     * Builds a cancelable list dialog; tapping an item calls onclickListener with the item's index
     * and closes the dialog.
     */
    public static AlertDialog getAlertDialog(Context context, String msg,String[] items,DialogInterface.OnClickListener onclickListener) {
        AlertDialog alert = new AlertDialog.Builder(context).setItems(items, onclickListener).create();
        alert.setTitle(msg);
        alert.setCancelable(true);
        return alert;
    }

    /**
     * Matches exactly 11 digits whose first three are 13x, 15x except 154, 17x, 180 or 185 to 189,
     * followed by eight more digits. For example, 13812345678 matches and 15412345678 does not.
     */
    public static boolean isMobileNO(String mobiles) {
        Pattern p = Pattern
                .compile("^((17[0-9])|(13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    DialogInterface.OnClickListener estateListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the position in the names array built from the same list, so it indexes
            // estateList directly.
            estate_id = estateList.get(which).getId();
            estate_name = estateList.get(which).getEstate_name();
            tv_report_estate.setText(estate_name);
        }
    };

    class GetEstateList extends AsyncTask<String, String, List<EstateData>> {

        @Override
        protected void onPreExecute() {
            // The spinner is shown before the request starts and cannot be cancelled, which blocks
            // further taps while the list loads.
            dialog = getProgressDialog(NewReportActivity.this, "正在加载...");
            if (dialog != null) {
                ((ProgressDialog) dialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected List<EstateData> doInBackground(String... params) {

            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            // Posts with no parameters and parses the reply into Estate; no reply gives a null
            // Estate, and that becomes a null list.
            String estateResultString = HttpUtils.doPostMethod(ApplicationParams.api_url_all_estate, pairs);
            Gson gson = new Gson();
            Estate result = gson.fromJson(estateResultString, Estate.class);
            return result != null ? result.getData() : null;
        }

        @Override
        protected void onPostExecute(List<EstateData> EstateResult) {
            super.onPostExecute(EstateResult);

            // A null reply keeps the previously loaded list, so an earlier selection's index still
            // matches it.
            if (EstateResult != null) {
                estateList = EstateResult;
            }
            // The choice dialog opens only for a non-empty list, and the progress dialog is
            // dismissed in every case.
            if (EstateResult != null && EstateResult.size() > 0) {
                // This local array of names shadows the estateList field for the rest of the
                // block.
                String estateList[] = new String[EstateResult.size()];
                for (int i = 0; i < EstateResult.size(); i++) {
                    estateList[i] = EstateResult.get(i).getEstate_name();
                }
                getAlertDialog(NewReportActivity.this, "选择楼盘信息", estateList, estateListener).show();
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    class NewReport extends AsyncTask<String, Void, ReportResult> {

        @Override
        protected ReportResult doInBackground(String... params) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();

            // The untrimmed name and phone text are sent, read when the task runs.
            pairs.add(new BasicNameValuePair("client_name", et_report_username.getText().toString()));
            pairs.add(new BasicNameValuePair("telephone", et_report_tel.getText().toString()));
            pairs.add(new BasicNameValuePair("agent_id", String.valueOf(ApplicationParams.agent_id)));
            pairs.add(new BasicNameValuePair("gender", gender_value));
            pairs.add(new BasicNameValuePair("estate_id", estate_id));
            // Every new report is filed with the fixed status "已报备".
            pairs.add(new BasicNameValuePair("status", "已报备"));

            String NewReportResultString = HttpUtils.doPostMethod(ApplicationParams.api_url_new_report, pairs);
            Gson gson = new Gson();
            // Also kept in the field, which onPostExecute reads for the error message.
            result = gson.fromJson(NewReportResultString, ReportResult.class);

            return result;
        }

        @Override
        protected void onPostExecute(ReportResult NewReportResult) {
            super.onPostExecute(NewReportResult);
            // A processed result closes the form; otherwise the server's error message is shown,
            // or a fixed failure text when there was no reply.
            if (NewReportResult != null && NewReportResult.isProcessResult()) {
                NewReportActivity.this.finish();
            } else {
                Toast.makeText(NewReportActivity.this, NewReportResult != null ? result.getErrorMsg() : "报备失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only onTextChanged is used, to keep temp pointing at the phone field's current text.
     */
    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
