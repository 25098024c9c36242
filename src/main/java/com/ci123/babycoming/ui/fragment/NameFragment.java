/*
 * Collects a baby-naming request (surname, sex, due date, a word from wordEdt, and single or
 * double name), posts it to the naming API, and opens the result screen. initView wires the option
 * listeners, which store each choice in a post_* field and restyle the matching views, and it
 * restores the last surname and due date from shared preferences. The name button runs
 * checkLegality and then doName, which saves the inputs, builds a head-and-data JSON body and
 * sends it as one form field. The response listener copies the result in a background task, then
 * posts a Handler message that dismisses the progress dialog and either starts BabyNameResultAty
 * or shows the server's error text.
 */
package com.ci123.babycoming.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.api.MAPI;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.data.GsonRequest;
import com.ci123.babycoming.model.BabyNameResultData;
import com.ci123.babycoming.model.BabyNameResultRet;
import com.ci123.babycoming.ui.activity.name.BabyNameResultAty;
import com.ci123.babycoming.util.TaskUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 起名fragment
 */
public class NameFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {

    @InjectView(R.id.nameEdt)
    EditText nameEdt;
    @InjectView(R.id.boyLayout)
    RelativeLayout boyLayout;
    @InjectView(R.id.girlLayout)
    RelativeLayout girlLayout;
    @InjectView(R.id.boyImgVi)
    ImageView boyImgVi;
    @InjectView(R.id.girlImgVi)
    ImageView girlImgVi;
    @InjectView(R.id.boyTxt)
    TextView boyTxt;
    @InjectView(R.id.girlTxt)
    TextView girlTxt;
    @InjectView(R.id.periodChooseLayout)
    RelativeLayout periodChooseLayout;
    @InjectView(R.id.periodBtn)
    Button periodBtn;
    @InjectView(R.id.wordEdt)
    EditText wordEdt;
    @InjectView(R.id.singleBtn)
    Button singleBtn;
    @InjectView(R.id.doubleBtn)
    Button doubleBtn;
    @InjectView(R.id.nameBtn)
    Button nameBtn;

    /**
     * Created once in initView with today's date preselected; onDateSet receives the chosen date.
     */
    private DatePickerDialog datePickerDialog;

    private final String TAG = "name_fragment";
    private String post_name = "";
    /**
     * 1 for boy and 2 for girl, set by the two sex listeners; it starts at 1 to match the boy
     * option.
     */
    private int post_sex = 1;
    /**
     * Due date as year, month and day joined by hyphens without zero padding. It is empty when
     * none is chosen, and checkLegality rejects it then.
     */
    private String post_period = "";
    private String post_word = "";
    /**
     * 1 for a single name and 2 for a double name, set by the two type listeners.
     */
    private int post_type = 1;
    /**
     * Written in the response task's background step and read by the handler on the main thread
     * after onPostExecute sends its message.
     */
    private BabyNameResultData resultData;

    /**
     * Shown when the name button passes checkLegality; the handler dismisses it for both success
     * and error messages.
     */
    private ProgressDialog dialog;

    private final int ERROR = 100;
    private final int DO_NAME_OK = 101;

    /**
     * Handler tied to the thread that creates the fragment, so handleMessage runs there and can
     * update the UI and start activities.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    dialog.dismiss();
                    ToastUtils.showShort((String) msg.obj);
                    break;
                case DO_NAME_OK:
                    dialog.dismiss();
                    // A success response whose data is null asks the user to name again instead of
                    // opening the result screen.
                    if (resultData != null) {
                        Intent intent = new Intent(getActivity(), BabyNameResultAty.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("name_result", resultData);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    } else {
                        ToastUtils.showShort("数据有误，请重新起名");
                    }
                default:
                    break;
            }
        };
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_name, null);
        ButterKnife.inject(this, view);
        // initView uses the injected fields, so it must follow ButterKnife.inject.
        initView();
        return view;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {

        // The picker's month is zero-based, so a picked month of 2 shows as 3月 and is posted as
        // -3-.
        periodBtn.setText(year + "年" + (month + 1) + "月" + day + "日");
        post_period = year + "-" + (month + 1) + "-" + day;
    }

    private void initView() {

        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("正在起名...");

        Calendar calendar = Calendar.getInstance();
        datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);

        boyLayout.setOnClickListener(changeToBoyListener);
        girlLayout.setOnClickListener(changeToGirlListener);
        periodBtn.setOnClickListener(choosePeriodListener);

        singleBtn.setOnClickListener(changeToSingleListener);
        doubleBtn.setOnClickListener(changeToDoubleListener);
        nameBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // On failure checkLegality has already shown its reason as a toast, so nothing
                // more happens here.
                if (checkLegality()) {
                    dialog.show();
                    doName();
                }
            }
        });

        try {
            // Restores the values doName saved. The period was saved as the button's display text,
            // so it is shown as it is and converted only afterwards.
            post_name = readSharedPreferences("BABY_SURNAME", 1);
            Log.i(TAG, "surname:" + post_name);
            post_period = readSharedPreferences("BABY_PERIOD", 1);
            if (post_name != null && !"".equals(post_name)) {
                nameEdt.setText(post_name);
                periodBtn.setText(post_period);
            }
            // Turns the display form Y年M月D日 back into Y-M-D. A null saved period makes replace
            // throw, and the catch then clears both fields.
            post_period = post_period.replace("年", "-").replace("月", "-").replace("日", "");
        } catch (Exception e) {
            e.printStackTrace();
            post_name = "";
            post_period = "";
        }
    }

    private View.OnClickListener changeToBoyListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Records the boy choice and swaps the highlighted image and text colour to the boy
            // option.
            post_sex = 1;

            boyImgVi.setBackgroundDrawable(getResources().getDrawable(R.drawable.baby_name_boy_on));
            girlImgVi.setBackgroundDrawable(getResources().getDrawable(R.drawable.baby_name_girl));

            boyTxt.setTextColor(getResources().getColor(R.color.name_fragment_txt_checked));
            girlTxt.setTextColor(getResources().getColor(R.color.name_fragment_txt_unchecked));
        }
    };

    private View.OnClickListener changeToGirlListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            post_sex = 2;

            girlImgVi.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.baby_name_girl_on));
            boyImgVi.setBackgroundDrawable(getResources().getDrawable(R.drawable.baby_name_boy));

            girlTxt.setTextColor(getResources().getColor(R.color.name_fragment_txt_checked));
            boyTxt.setTextColor(getResources().getColor(R.color.name_fragment_txt_unchecked));
        }
    };

    private View.OnClickListener choosePeriodListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            datePickerDialog.setVibrate(false);
            // Allows years from 1985 through next year.
            datePickerDialog.setYearRange(1985, Calendar.getInstance().get(Calendar.YEAR) + 1);
            datePickerDialog.show(getFragmentManager(), "");
        }
    };

    private View.OnClickListener changeToSingleListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Records the single-name choice and swaps the highlighted background and text colour
            // to the single button.
            post_type = 1;

            singleBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.edt_square2_solid));
            singleBtn.setTextColor(getResources().getColor(R.color.baby_name_result_lable));
            doubleBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.edt_square4_solid));
            doubleBtn.setTextColor(getResources().getColor(R.color.name_fragment_txt_unchecked));

        }
    };

    private View.OnClickListener changeToDoubleListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            post_type = 2;

            doubleBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.edt_square2_solid));
            doubleBtn.setTextColor(getResources().getColor(R.color.baby_name_result_lable));
            singleBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.edt_square4_solid));
            singleBtn.setTextColor(getResources().getColor(R.color.name_fragment_txt_unchecked));
        }
    };

    /**
     * Rereads the surname from its box on every call, but takes the period from the picker or the
     * restored value. It checks surname first, so only one toast shows, and it reads the word only
     * once both checks pass.
     */
    private boolean checkLegality() {
        boolean result = false;
        post_name = nameEdt.getText().toString();

        if (post_name.length() <= 0) {
            ToastUtils.showShort("请输入姓氏");
        } else if (post_period.length() <= 0) {
            ToastUtils.showShort("请选择预产期");
        } else {
            post_word = wordEdt.getText().toString();
            result = true;
        }

        return result;
    }

    private void doName() {
        // Saves the button's display text, not post_period, which is why initView converts the
        // period on the way back.
        saveSharedPreferences("BABY_SURNAME", post_name);
        saveSharedPreferences("BABY_PERIOD", periodBtn.getText().toString());

        JSONObject param = new JSONObject();
        JSONObject headParam = new JSONObject();
        JSONObject dataParam = new JSONObject();

        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The baby id is read from BabyCoolFragment's static field at send time.
            dataParam.put("baby_id", BabyCoolFragment.babyId);
            dataParam.put("surname", post_name);
            dataParam.put("sex", post_sex);
            dataParam.put("birthday", post_period);
            dataParam.put("in_name", post_word);
            dataParam.put("nametype", post_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            param.put("head", headParam);
            param.put("data", dataParam);
        } catch (Exception e) {
        }

        // The whole object travels as one string under the "data" form key, shaped as
        // {"head":{token,debug},"data":{baby_id,surname,sex,birthday,in_name,nametype}}.
        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);
        Log.i(TAG, "Name Post Data:" + dataStr);

        // Success goes to doNameResponseListener; a failed request goes to errorListener, which is
        // given the progress dialog.
        executeRequest(new GsonRequest<BabyNameResultRet>(Request.Method.POST,
                MAPI.APIS.get("BABY_NAME_GET"), BabyNameResultRet.class,
                GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()),
                doNameResponseListener(), errorListener(dialog), dataMap));

    }

    private Response.Listener<BabyNameResultRet> doNameResponseListener() {

        return new Response.Listener<BabyNameResultRet>() {

            @Override
            public void onResponse(final BabyNameResultRet response) {
                // Volley delivers onResponse on the main thread. The background step only copies
                // response.data, and onPostExecute runs back on the main thread to send the
                // handler message.
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

                    @Override
                    protected Object doInBackground(Object... params) {

                        if (response != null) {
                            resultData = response.data;
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        // A null response sends no message, so the progress dialog stays open.
                        if (response != null) {
                            Message msg = Message.obtain();
                            String ret = response.ret;
                            // A ret of "1" means success; any other value, including null, sends
                            // ERROR with err_msg as the toast text.
                            if ("1".equals(ret)) {
                                msg.what = DO_NAME_OK;
                                handler.sendMessage(msg);
                            } else {
                                msg.what = ERROR;
                                msg.obj = response.err_msg;
                                handler.sendMessage(msg);
                            }
                        }
                        super.onPostExecute(result);
                    }

                });

            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
