/*
 * Collects a surname, a given name, a sex choice and a due date, then posts them to the name-test
 * endpoint and opens BabyTestNameResultAty with the result. initView wires the listeners and
 * restores the last surname and date from shared preferences; testName saves them again before
 * each request. The response is stored in resultData on a background thread and reported to
 * handler, which dismisses the progress dialog and either starts the result activity or shows a
 * toast. The date is kept twice: as display text on periodBtn and as the dashed post_period that
 * is posted.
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
import com.ci123.babycoming.model.BabyNameTestResultData;
import com.ci123.babycoming.model.BabyNameTestResultRet;
import com.ci123.babycoming.ui.activity.name.BabyTestNameResultAty;
import com.ci123.babycoming.util.TaskUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TestNameFragment extends BaseFragment implements
		DatePickerDialog.OnDateSetListener {

	@InjectView(R.id.surnameEdt)
	EditText surnameEdt;
	@InjectView(R.id.personalnameEdt)
	EditText personalnameEdt;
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
	@InjectView(R.id.periodBtn)
	Button periodBtn;
	@InjectView(R.id.testNameBtn)
	Button testNameBtn;

	private DatePickerDialog datePickerDialog;

	private final String TAG = "test_name_fragment";
	/**
	 * Filled from the edit texts by checkLegality just before a request.
	 */
	private String post_surname = "", post_personalname = "";
	/**
	 * 0 until a sex is tapped, then 1 for boy and 2 for girl; checkLegality does not check it, so
	 * 0 can be posted.
	 */
	private int post_sex = 0;
	/**
	 * Dashed year-month-day string sent as birthday; empty means no date and blocks the request.
	 */
	private String post_period = "";

	private ProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root element's layout params are not resolved against
		// container.
		View view = inflater.inflate(R.layout.fragment_test_name, null);
		ButterKnife.inject(this, view);

		initView();

		return view;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
		// The picker's month is zero-based, hence the +1 in both forms; month and day are not
		// zero-padded.
		periodBtn.setText(year + "年" + (month + 1) + "月" + day + "日");
		post_period = year + "-" + (month + 1) + "-" + day;
	}

	private void initView() {

		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("正在测名...");

		final Calendar calendar = Calendar.getInstance();
		// Starts at today's date; this fragment is the OnDateSetListener that receives the pick.
		datePickerDialog = DatePickerDialog.newInstance(TestNameFragment.this,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), false);

		// 选择男宝
		boyLayout.setOnClickListener(changeToBoyListener);

		// 选择女宝
		girlLayout.setOnClickListener(changeToGirlListener);

		// 选择时间
		periodBtn.setOnClickListener(choosePeriodListener);

		// 开始测名
		testNameBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is shown only after validation passes; handler dismisses it once a
				// response is handled.
				if (checkLegality() == true) {
					dialog.show();
					testName();
				}
			}

		});

		/*
		 * 读取本地文件记录
		 */
		try {
			// 读取最后一次测名的姓氏。
			post_surname = readSharedPreferences("BABY_TEST_SURNAME", 1);

			Log.i(TAG, "surname:" + post_surname);

			// This key is spelled "BABY_TSET_PERIOD" and must match testName. It holds the
			// button's display text, which is turned back into the dashed form for post_period.
			post_period = readSharedPreferences("BABY_TSET_PERIOD", 1);

			// Restores the fields only when a surname was saved; the period below is converted
			// either way.
			if (post_surname != null && !"".equals(post_surname)) {
				surnameEdt.setText(post_surname);
				periodBtn.setText(post_period);
			}
			// Reverses the display form: saved text Y年M月D日 becomes Y-M-D, matching what onDateSet
			// stores.
			post_period = post_period.replace("年", "-").replace("月", "-").replace("日", "");

		} catch (Exception e) {
			e.printStackTrace();
			post_surname = "";
			post_period = "";
		}
	}

	/**
	 * 选择男宝事件
	 */
	private View.OnClickListener changeToBoyListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			post_sex = 1;

			boyImgVi.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.baby_name_boy_on));
			girlImgVi.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.baby_name_girl));
			boyTxt.setTextColor(getResources().getColor(
					R.color.name_fragment_txt_checked));
			girlTxt.setTextColor(getResources().getColor(
					R.color.name_fragment_txt_unchecked));

		}
	};

	/**
	 * 选择女宝事件
	 */
	private View.OnClickListener changeToGirlListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			post_sex = 2;

			girlImgVi.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.baby_name_girl_on));
			boyImgVi.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.baby_name_boy));
			girlTxt.setTextColor(getResources().getColor(
					R.color.name_fragment_txt_checked));
			boyTxt.setTextColor(getResources().getColor(
					R.color.name_fragment_txt_unchecked));
		}
	};

	private View.OnClickListener choosePeriodListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			datePickerDialog.setVibrate(false);
			// Selectable years run from 1985 to next year, as a due date may lie ahead.
			datePickerDialog.setYearRange(1985, Calendar.getInstance().get(Calendar.YEAR) + 1);
			datePickerDialog.show(getFragmentManager(), "");

		}
	};

	private boolean checkLegality() {

		// Fields are checked in the order surname, given name, date; the first empty one shows its
		// toast and returns false.
		boolean legal = false;

		// Side effect: copies the edit texts into the post_ fields that testName sends.
		post_surname = surnameEdt.getText().toString();
		if (post_surname.length() > 0) {
		} else {
			ToastUtils.showShort("请输入姓氏");
			return legal;
		}

		post_personalname = personalnameEdt.getText().toString();
		if (post_personalname.length() > 0) {

		} else {
			ToastUtils.showShort("请输入名字");
			return legal;
		}

		// post_period may come from preferences, so a date restored in initView passes without a
		// new pick.
		if (post_period.length() > 0) {
		} else {
			ToastUtils.showShort("请选择预产期");
			return legal;
		}

		return true;
	}

	/**
	 * Relies on checkLegality having just run, since it sends the post_ fields that check filled.
	 */
	private void testName() {

		// 确认全部信息没有问题
		saveSharedPreferences("BABY_TEST_SURNAME", post_surname);
		// Stores the button text, not post_period; initView converts it back when the fragment is
		// next created.
		saveSharedPreferences("BABY_TSET_PERIOD", periodBtn.getText()
				.toString());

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
			// baby_id is read from a static field of BabyCoolFragment at request time.
			dataParam.put("baby_id", BabyCoolFragment.babyId);
			dataParam.put("surname", post_surname);
			dataParam.put("personalname", post_personalname);
			dataParam.put("sex", post_sex);
			dataParam.put("birthday", post_period);

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			param.put("head", headParam);
			param.put("data", dataParam);

		} catch (Exception e) {

		}

		String dataStr = param.toString();
		Map<String, String> dataMap = new HashMap<String, String>();

		dataMap.put("data", dataStr);

		executeRequest(new GsonRequest<BabyNameTestResultRet>(
				Request.Method.POST, MAPI.APIS.get("BABY_NAME_TEST"),
				BabyNameTestResultRet.class, GlobalApp.getInstance().getHeader(
						GlobalApp.getInstance().getContext()),
				testNameResponseListener(), errorListener(dialog), dataMap));

	}

	/**
	 * Message codes for handler.
	 */
	private final int ERROR = 100, DO_NAME_OK = 101;

	private BabyNameTestResultData resultData;

	private Response.Listener<BabyNameTestResultRet> testNameResponseListener() {
		return new Response.Listener<BabyNameTestResultRet>() {

			@Override
			public void onResponse(final BabyNameTestResultRet response) {

				TaskUtils
						.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

							@Override
							protected Object doInBackground(Object... arg0) {
								if (response != null) {
									// Assigned on the background thread and read by handler after
									// onPostExecute posts DO_NAME_OK.
									resultData = response.data;
								}
								return null;
							}

							@Override
							protected void onPostExecute(Object rus) {
								// A null response posts no message, so the progress dialog stays
								// open.
								if (response != null) {
									Message msg = Message.obtain();
									if ("1".equals(response.ret)) {
										msg.what = DO_NAME_OK;
										handler.sendMessage(msg);
									} else {
										msg.what = ERROR;
										msg.obj = response.err_msg;
										handler.sendMessage(msg);
									}
								}
								super.onPostExecute(rus);
							}

						});

			}
		};
	}

	/**
	 * Both result codes dismiss the progress dialog before anything else.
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

				// ret can be "1" with no data, in which case a retry toast is shown instead of
				// opening the result screen.
				if (resultData != null) {
					Intent intent = new Intent(getActivity(),
							BabyTestNameResultAty.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("name_result", resultData);
					bundle.putBoolean("hide", false);
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else {
					ToastUtils.showShort("数据有误，请重新测名");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
