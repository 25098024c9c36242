/*
 * Lets a signed-in user enter an invitation code and a relation to a baby, then posts both to the
 * server for verification. The code's first letter drives the form: setButtonTxt shows an editable
 * relation row for codes starting with "a", or fills in a fixed relation for letters b to g. Text,
 * focus and click listeners set up in initView keep the code icon, the backgrounds and the rows in
 * step with the input. A code can also arrive as the "code" query parameter of a VIEW intent or as
 * a "code" extra, and either one sets fromOuter. The server reply becomes a message for
 * codeHandler, which shows an error, stores a chosen relation, or leaves the screen on success.
 */
package com.ci123.babycoming.ui.activity.baby;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ci123.babycoming.model.VerifyInviteRet;
import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.ui.activity.base.BaseActivity;
import com.ci123.babycoming.ui.fragment.BabyCoolFragment;
import com.ci123.babycoming.util.KeyboardUtils;
import com.ci123.babycoming.util.TaskUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.util.tool.image.process.ImageProcessing;
import com.ci123.babycoming.widget.custom.RelationPopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveInvitationAty extends BaseActivity {

	/**
	 * Starts empty and is reset to "" if reading the extra throws; when the intent has no extra or
	 * no query parameter it ends up null.
	 */
	private String code = "";
	private String relationStr = "";
	/**
	 * True only when a code came from the launching intent; on success it sends the user to
	 * RootAty instead of returning RESULT_OK to the caller.
	 */
	private boolean fromOuter = false;

	/**
	 * Message kinds handled by codeHandler; only CHOOSE_RELATION and ERROR read msg.obj, as a
	 * String.
	 */
	private final int CHOOSE_RELATION = 101;
	private final int VERIFY_SUCCESS = 103;
	private final int ERROR = 100;

	/**
	 * Shared scratch reference, reassigned every time an icon or background is loaded, so it holds
	 * only the latest bitmap.
	 */
	private Bitmap bitmap;

	@InjectView(R.id.backBtn)
	Button backBtn;
	@InjectView(R.id.inviteHeadLayout)
	RelativeLayout inviteHeadLayout;
	@InjectView(R.id.codeLayout)
	RelativeLayout codeLayout;
	@InjectView(R.id.invitationCodeTxt)
	EditText invitationTxt;
	@InjectView(R.id.codeIconImgVi)
	ImageView codeIconImgVi;
	@InjectView(R.id.welcomeTxt)
	TextView welcomeTxt;
	@InjectView(R.id.codeOkImgVi)
	ImageView codeOkImgVi;
	@InjectView(R.id.relationHeadLayout)
	RelativeLayout relationHeadLayout;
	@InjectView(R.id.relationLayout)
	RelativeLayout relationLayout;
	@InjectView(R.id.relationTxt)
	TextView relationTxt;
	@InjectView(R.id.finishBtn)
	Button finishBtn;
	@InjectView(R.id.guideImgVi)
	ImageView guideImgVi;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set and the views injected before initView, which reads those views
		// and the intent. The form is built even when the user is not logged in, and goLogin is
		// called only in that case.
		setContentView(R.layout.activity_family_receive_invitation);
		ButterKnife.inject(this);
		initView();

		if (!isLogined()) {
			goLogin(this);
		}

		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Fills the field only when the "code" extra is present; setText fires the text watcher before
	 * setButtonTxt runs here.
	 */
	private void initData() {
		try {
			code = getIntent().getStringExtra("code");
			if (code != null) {
				invitationTxt.setText(code);
				fromOuter = true;
				setButtonTxt();
			}
		} catch (Exception e) {
			code = "";
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	private void initView() {

		// The screen size is stored globally because the header heights below are derived from
		// GlobalApp.getScreenWidth.
		WindowManager wm = this.getWindowManager();
		Point size = new Point();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			wm.getDefaultDisplay().getSize(size);
			GlobalApp.setScreenWidth(size.x);
			GlobalApp.setScreenHeight(size.y);
		}else {
			Display d = wm.getDefaultDisplay();
			GlobalApp.setScreenWidth(d.getWidth());
			GlobalApp.setScreenHeight(d.getHeight());
		}

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		invitationTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
				// With six or more characters, an "a" code moves focus to the relation field so
				// the user can type a relation; any other code hides the keyboard, since its
				// relation is implied. Shorter input restores the hint text.
				if (ReceiveInvitationAty.this.invitationTxt.length() >= 6) {
					if (ReceiveInvitationAty.this.invitationTxt.getText().toString().startsWith("a") || ReceiveInvitationAty.this.invitationTxt.getText().toString().startsWith("A")) {
						relationTxt.setFocusable(true);
						relationTxt.setFocusableInTouchMode(true);
						relationTxt.requestFocus();
					} else {
						KeyboardUtils.hideKeyboard(invitationTxt);
					}
				} else {
					welcomeTxt.setText("邀请码在宝宝亲友发给您的\n邀请信息里哟~");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// At six or more characters the icon becomes the "on" code icon while unfocused,
				// or a delete icon that clears the field while focused; below six it returns to
				// the plain icon with no click action. The rows are then recomputed on every
				// change.
				if (ReceiveInvitationAty.this.invitationTxt.length() >= 6) {
					if (!ReceiveInvitationAty.this.invitationTxt.hasFocus()) {
						bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_code_on);
						codeIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
					} else {
						bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_delete);
						codeIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
						codeIconImgVi.setOnClickListener(codeDeleteListener);
					}
				} else {
					bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_code);
					codeIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
					codeIconImgVi.setOnClickListener(null);
				}
				setButtonTxt();
			}
		});

		invitationTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Unlike the watcher, this uses a threshold of one character: a focused, non-empty
				// field shows the delete icon, and losing focus always drops the click action.
				if (!invitationTxt.hasFocus()) {
					codeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.edt_login));
					if (invitationTxt.length() > 0) {
						bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_code_on);
						codeIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
					} else {
						bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_code);
						codeIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
					}
					codeIconImgVi.setOnClickListener(null);
				} else {
					codeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.edt_login_on));
					if (invitationTxt.length() > 0) {
						bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_delete);
						codeIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
						codeIconImgVi.setOnClickListener(codeDeleteListener);
					} else {
						bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_code);
						codeIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
					}
				}
			}
		});

		relationTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!relationTxt.hasFocus()) {
					relationLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.edt_relation));

				} else {
					relationLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.edt_relation_on));
				}
			}
		});

		// The relation row also offers the usual relations in RelationPopupWindow; its choice comes
		// back to codeHandler as CHOOSE_RELATION.
		relationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The popup receives codeHandler and the current relation, and the window behind
				// it is dimmed to half opacity.
				RelationPopupWindow popupWindow = new RelationPopupWindow(ReceiveInvitationAty.this, codeHandler, relationTxt.getText().toString());
				popupWindow.showAtLocation(relationLayout, Gravity.BOTTOM, 0, 0);
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.5f;
				getWindow().setAttributes(lp);
			}
		});


		// Integer height from the width, e.g. a width of 720 gives 720 / 1.9632 = 366.75,
		// truncated to 366.
		int pagerHeight = (int) (GlobalApp.getScreenWidth() / 1.9632);

		// This cast requires the header's parent to be a LinearLayout; otherwise it throws
		// ClassCastException.
		LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) inviteHeadLayout.getLayoutParams();
		p1.height = pagerHeight;
		p1.width = GlobalApp.getScreenWidth();
		inviteHeadLayout.setLayoutParams(p1);
		bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.bg_code_head);
		inviteHeadLayout.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));

		RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) relationHeadLayout.getLayoutParams();
		// Keeps a 640:202 ratio with integer math, e.g. 720 * 202 / 640 = 227.
		p2.height = GlobalApp.getScreenWidth() * 202 / 640;
		p2.width = GlobalApp.getScreenWidth();
		relationHeadLayout.setLayoutParams(p2);
		bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.bg_input_relation);
		relationHeadLayout.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));

		//通过页外点击URL启动
		String action = getIntent().getAction();
		// Only VIEW launches read the URI query; every other launch falls back to the intent extra
		// in initData.
		if(Intent.ACTION_VIEW.equals(action)){
			Uri uri = getIntent().getData();
			if(uri != null) {
				code = uri.getQueryParameter("code");
				invitationTxt.setText(code);
				fromOuter = true;
				setButtonTxt();
			}
		} else {
			initData();
		}

		finishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The request is sent only after the local checks pass.
				if (verifyInput()) {
					verifyInvitationInfo();
				}
			}
		});
	}

	private boolean verifyInput() {
		boolean result = false;
		// The relation is checked first, so an empty relation is reported even when the code is
		// also too short. Only the length of the code is checked here, not its first letter.
		if ("".equals(relationTxt.getText().toString())) {
			ToastUtils.showShort("关系不能为空");
		} else if (invitationTxt.getText().length() < 6) {
			ToastUtils.showShort("验证码位数不足");
		} else {
			result = true;
		}
		return result;
	}

	// The first letter of the code selects the relation; codes starting with "a" let the user enter it.
	private void setButtonTxt() {
		// Only the first character is compared, in either case. E.g. "c12345" skips the b branch,
		// sets the father relation and the welcome text, and, being exactly six long, shows
		// codeOkImgVi and hides the guide; a seven-character "c" code shows the guide instead.
		if (invitationTxt.getText().toString().startsWith("a") || invitationTxt.getText().toString().startsWith("A")) {
			relationHeadLayout.setVisibility(View.VISIBLE);
			relationLayout.setVisibility(View.VISIBLE);
			welcomeTxt.setVisibility(View.GONE);
		} else {
			welcomeTxt.setVisibility(View.VISIBLE);
			relationHeadLayout.setVisibility(View.INVISIBLE);
			relationLayout.setVisibility(View.GONE);
			if (invitationTxt.getText().toString().startsWith("b") || invitationTxt.getText().toString().startsWith("B")) {
				relationStr = "妈妈";
			} else if (invitationTxt.getText().toString().startsWith("c") || invitationTxt.getText().toString().startsWith("C")) {
				relationStr = "爸爸";
			} else if (invitationTxt.getText().toString().startsWith("d") || invitationTxt.getText().toString().startsWith("D")) {
				relationStr = "爷爷";
			} else if (invitationTxt.getText().toString().startsWith("e") || invitationTxt.getText().toString().startsWith("E")) {
				relationStr = "奶奶";
			} else if (invitationTxt.getText().toString().startsWith("f") || invitationTxt.getText().toString().startsWith("F")) {
				relationStr = "外公";
			} else if (invitationTxt.getText().toString().startsWith("g") || invitationTxt.getText().toString().startsWith("G")) {
				relationStr = "外婆";
			} else {
				// Empty text and any other first letter end here: relationStr and relationTxt keep
				// their previous values, and the toast appears only when relationTxt already has
				// text.
				if (relationTxt.length() > 0) {
					ToastUtils.showShort("不存在的验证码");
				}
				return;
			}
			welcomeTxt.setText(relationStr + "，欢迎前来围观~");
			relationTxt.setText(relationStr);
			if (invitationTxt.length() == 6) {
				codeOkImgVi.setVisibility(View.VISIBLE);
				guideImgVi.setVisibility(View.GONE);
			} else {
				guideImgVi.setVisibility(View.VISIBLE);
				codeOkImgVi.setVisibility(View.GONE);
			}
		}
	}

	private View.OnClickListener codeDeleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Clearing the text also runs the watcher, which resets the icon; setting the plain
			// icon and removing the listener here makes that state explicit.
			invitationTxt.setText("");
			bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_code);
			codeIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
			codeIconImgVi.setOnClickListener(null);
		}
	};

	/**
	 * Builds a body of the form {"head":{token,debug},"data":{code,rel_name}} and sends it
	 * serialized as the single form field "data". A failed put is swallowed, so that key is simply
	 * missing from the request.
	 */
	private void verifyInvitationInfo() {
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
			dataParam.put("code", invitationTxt.getText().toString());
			dataParam.put("rel_name", relationTxt.getText().toString());
		} catch (Exception e) {}

		try {
			param.put("head", headParam);
			param.put("data", dataParam);
		} catch (Exception e) {}
		String dataStr = param.toString();
		HashMap<String, String> dataMap = new HashMap<>();
		dataMap.put("data", dataStr);
		// Posts to the BABY_VERIFY_INVITATION endpoint with the app's headers; failures go to the
		// inherited errorListener rather than to codeHandler.
		executeRequest(new GsonRequest<VerifyInviteRet>(Request.Method.POST,
				MAPI.APIS.get("BABY_VERIFY_INVITATION"), VerifyInviteRet.class, GlobalApp.getInstance().getHeader(this),
				verifyCodeResponseListener(), errorListener(), dataMap));
	}

	private Response.Listener<VerifyInviteRet> verifyCodeResponseListener() {
		return new Response.Listener<VerifyInviteRet>() {
			@Override
			public void onResponse(final VerifyInviteRet response) {
				TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
						@Override
						protected Object doInBackground(Object... params) {
							// A baby_id of "0" is ignored. An exception here, such as one from
							// missing data, is swallowed, so babyId keeps its old value.
							if(response != null) {
								try {
									if(!"0".equals(response.data.baby_id)) {
										BabyCoolFragment.babyId = response.data.baby_id;
									}
								} catch (Exception e) {}
							}
							return null;
						}
						// This step runs back on the main thread: ret "1" posts VERIFY_SUCCESS,
						// and any other value posts ERROR with the server's err_msg. A null
						// response posts nothing.
						protected void onPostExecute(Object o) {
							if (response != null) {
								try {
									if("1".equals(response.ret)) {
										Message msg = Message.obtain();
										msg.what = VERIFY_SUCCESS;
										codeHandler.sendMessage(msg);
									} else {
										Message msg = Message.obtain();
										msg.what = ERROR;
										msg.obj = response.err_msg;
										codeHandler.sendMessage(msg);
									}
								} catch (Exception e) {}
								super.onPostExecute(o);
							}
						}
					});
			}
		};
	}

	@SuppressLint("HandlerLeak")
	private Handler codeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case CHOOSE_RELATION:
					relationStr = (String) msg.obj;
					relationTxt.setText(relationStr);
					break;
				case ERROR:
					ToastUtils.showShort((String) msg.obj);
					break;
				case VERIFY_SUCCESS:
					ToastUtils.showShort("关注成功");
					// A code taken from the intent opens RootAty with clear-top and closes this
					// screen; otherwise the caller receives RESULT_OK.
					if (fromOuter) {
						Intent intent = new Intent(ReceiveInvitationAty.this, RootAty.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						finish();
					} else {
						setResult(RESULT_OK);
						onBackPressed();
					}
					break;
			}
			super.handleMessage(msg);
		}
	};
	
}
