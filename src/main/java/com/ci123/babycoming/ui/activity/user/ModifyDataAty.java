/*
 * getData runs once from onCreate and fills the screen through showUser, which also sets
 * babyBirth. The date picker reads and rewrites babyBirth, and saveData sends it along with the
 * trimmed nickname. A save counts only when both ret and data.suc are "1". Then the nickname goes
 * to MConstant and preferences and the screen closes. Otherwise err_msg is shown and the edits
 * stay.
 */
package com.ci123.babycoming.ui.activity.user;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.api.MAPI;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.data.FinalBitmapManager;
import com.ci123.babycoming.data.GsonRequest;
import com.ci123.babycoming.data.RequestManager;
import com.ci123.babycoming.model.UniversalRet;
import com.ci123.babycoming.model.UserDataReturn;
import com.ci123.babycoming.ui.activity.base.BaseSwipeBackActivity;
import com.ci123.babycoming.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料 (a web page's setting/info link): USER_DATA shows the avatar, user name, mobile,
 * nickname and the baby's due date or birthday; the nickname and the date can be changed and are
 * saved with USER_DATA_SAVE.
 */
public class ModifyDataAty extends BaseSwipeBackActivity {

	private Button backBtn;
	private Button saveBtn;
	private TextView headTitleTxt;
	private ImageView avatarImgVi;
	private TextView usernameTxt;
	private TextView mobileTxt;
	private EditText nicknameEdt;
	private TextView babyBirthTitleTxt;
	private TextView babyBirthTxt;

	/** YYYY-MM-DD, empty when no date is known. */
	private String babyBirth = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_data);
		backBtn = (Button) findViewById(R.id.backBtn);
		saveBtn = (Button) findViewById(R.id.saveBtn);
		headTitleTxt = (TextView) findViewById(R.id.headTitleTxt);
		avatarImgVi = (ImageView) findViewById(R.id.avatarImgVi);
		usernameTxt = (TextView) findViewById(R.id.usernameTxt);
		mobileTxt = (TextView) findViewById(R.id.mobileTxt);
		nicknameEdt = (EditText) findViewById(R.id.nicknameEdt);
		babyBirthTitleTxt = (TextView) findViewById(R.id.babyBirthTitleTxt);
		babyBirthTxt = (TextView) findViewById(R.id.babyBirthTxt);

		headTitleTxt.setText("个人资料");
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		babyBirthTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickDate();
			}
		});
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveData();
			}
		});

		// Swipe-to-close starts only from the left edge.
		getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		getData();
	}


	private void getData() {
		// The body is an empty JSON object; only the common header from GlobalApp goes with it.
		executeRequest(new GsonRequest<UserDataReturn.UserData>(
				Request.Method.POST, MAPI.APIS.get("USER_DATA"), UserDataReturn.UserData.class,
				GlobalApp.getInstance().getHeader(this),
				new Response.Listener<UserDataReturn.UserData>() {
					@Override
					public void onResponse(UserDataReturn.UserData response) {
						// A ret other than "1" shows the server's err_msg and fills in nothing.
						if (!"1".equals(response.ret)) {
							ToastUtils.showShort(response.err_msg);
							return;
						}
						// Only the first user of the list is shown; an empty or missing list
						// leaves the fields as the layout sets them.
						if (response.data.userinfos != null && response.data.userinfos.size() > 0) {
							showUser(response.data.userinfos.get(0));
						}
					}
				}, errorListener(), RequestManager.dataMap(new JSONObject())));
	}

	private void showUser(UserDataReturn.User user) {
		FinalBitmapManager.LoadImage(avatarImgVi, user.avatar);
		usernameTxt.setText(user.username);
		mobileTxt.setText(user.mobile);
		nicknameEdt.setText(user.nickname);
		// baby_st: "1" pregnant (a due date), "2" born (a birthday), "0" no baby yet.
		babyBirthTitleTxt.setText("2".equals(user.baby_st) ? "宝宝生日" : "预产期");
		// A null date becomes empty, so pickDate and saveData can call split and length on it.
		babyBirth = user.baby_birth == null ? "" : user.baby_birth;
		// Until a date is known, the field shows a prompt to choose one.
		babyBirthTxt.setText(babyBirth.length() > 0 ? babyBirth : "请选择");
	}

	private void pickDate() {
		Calendar calendar = Calendar.getInstance();
		// An empty date does not split into three parts, so the dialog opens on today; otherwise
		// month 05 and day 09 set month index 4 and day 9, since Calendar months count from 0.
		String[] ymd = babyBirth.split("-");
		if (ymd.length == 3) {
			calendar.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		}
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The dialog's month is 0-based, so one is added back and the parts are padded:
				// month index 4 and day 9 become "-05-09" after a four-digit year.
				babyBirth = String.format("%04d-%02d-%02d", year, month + 1, day);
				babyBirthTxt.setText(babyBirth);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void saveData() {
		// Trimmed, so spaces around the nickname are not sent.
		final String nickname = nicknameEdt.getText().toString().trim();
		JSONObject dataParam = new JSONObject();
		try {
			dataParam.put("nickname", nickname);
			// With no date known, the request carries no baby_birth key at all.
			if (babyBirth.length() > 0) {
				dataParam.put("baby_birth", babyBirth);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		executeRequest(new GsonRequest<UniversalRet>(Request.Method.POST,
				MAPI.APIS.get("USER_DATA_SAVE"), UniversalRet.class,
				GlobalApp.getInstance().getHeader(this), new Response.Listener<UniversalRet>() {
					@Override
					public void onResponse(UniversalRet response) {
						// A missing data object counts as failure instead of throwing, because the
						// null check comes before suc is read.
						if ("1".equals(response.ret) && response.data != null && "1".equals(response.data.suc)) {
							MConstant.M_NICKNAME = nickname;
							// The new nickname goes both to the in-memory constant and to
							// preferences.
							saveSharedPreferences("M_NICKNAME", nickname);
							ToastUtils.showShort("保存成功");
							finish();
							overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						} else {
							ToastUtils.showShort(response.err_msg);
						}
					}
				}, errorListener(), RequestManager.dataMap(dataParam)));
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume for the analytics session.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
