/*
 * Drives a verification-code button through a countdown. Each tick disables the button and shows
 * the remaining seconds. When the countdown finishes, the button's background, text colour and
 * label are restored and it becomes clickable again.
 */
package com.ci123.babycoming.util.tool;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;

public class CountDownTool extends CountDownTimer{

	private Button btn;
	private Context context;
	
	/**
	 * 
	 * @param millisInFuture 倒计时的总时间
	 * @param countDownInterval 间隔时间
	 */
	public CountDownTool(long millisInFuture, long countDownInterval,Button btn,Context context) {
		super(millisInFuture, countDownInterval);
		this.btn = btn;
		this.context = context;
	}

	public CountDownTool(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onFinish() {
		btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_get_vcode));
		btn.setTextColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.nv_border2));
		btn.setText("获取验证码");
		btn.setClickable(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setClickable(false);
		// Integer division floors the value, so 59999 ms shows as 59.
		btn.setText(millisUntilFinished / 1000L + "秒后重新获取");
	}

}
