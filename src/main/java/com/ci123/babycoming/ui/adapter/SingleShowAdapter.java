/*
 * Renders entries of a single show, each an image sized to half the screen and a text block, and
 * handles likes ("zan") on them. getView fills a recycled or new row through a tag-cached Holder,
 * sets the badges, text and like icon, and attaches click listeners. Like clicks update the
 * SingleShowInfo in place, play a short animation on animeTxt, and report to the Handler. zanLeft
 * counts down likes still allowed. canZan decides whether clicks act at all or only send a notice.
 * Image clicks send the position to the Handler.
 */
package com.ci123.babycoming.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.data.FinalBitmapManager;
import com.ci123.babycoming.model.SingleShowInfo;
import com.ci123.babycoming.util.DensityUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;

public class SingleShowAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<SingleShowInfo> infos;
	private Handler handler;
	private Bitmap bitmap;
	private int width;
	/**
	 * Message.what codes sent to the Handler: ZAN carries the position in arg1 and the new has_zan
	 * string in obj. BIG_PIC carries the position as obj. ZAN_OVERFLOW carries a message string in
	 * obj.
	 */
	private final int ZAN = 1323, BIG_PIC = 1324, ZAN_OVERFLOW = 1445;
	/**
	 * Remaining likes for this adapter instance. It is only decremented on a new like; removing a
	 * like does not raise it.
	 */
	private int zanLeft = 0;
	/**
	 * Fixed at construction; when false, every like click only sends the ZAN_OVERFLOW notice.
	 */
	private boolean canZan = false;
	
	public SingleShowAdapter(ArrayList<SingleShowInfo> infos, Handler handler, int zanLeft, boolean canZan) {
		super();
		this.infos = infos;
		this.handler = handler;
		this.zanLeft = zanLeft;
		this.canZan = canZan;
		this.bitmap = BitmapFactory.decodeResource(GlobalApp.getInstance().getContext().getResources(), R.drawable.baby_fragment_show);
		this.inflater = LayoutInflater.from(GlobalApp.getInstance().getContext());
		// Image width: the screen width minus DensityUtils.dip2px of 30, halved with integer
		// division, so an odd remainder is dropped.
		this.width = (GlobalApp.getScreenWidth() - DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 30)) / 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView != null) {
			view = convertView;
		} else {
			view = inflater.inflate(R.layout.item_single_show, null);
		}
		final SingleShowInfo info = infos.get(position);
		final Holder holder = getHolder(view);
		// Keeps the source aspect ratio, multiplying before dividing in integers. For example,
		// width 330 with info height 400 and width 300 gives 132000 / 300 = 440. info.width must
		// parse to a nonzero integer, and both fields must parse as integers.
		holder.babyImgVi.setLayoutParams(new FrameLayout.LayoutParams(width, width * Integer.parseInt(info.height) / Integer.parseInt(info.width)));
		FinalBitmapManager.mFinalBitmap.display(holder.babyImgVi, info.thumb, bitmap);
		if ("1".equals(info.rank)) {
			holder.topImgVi.setVisibility(View.VISIBLE);
		} else {
			holder.topImgVi.setVisibility(View.GONE);
		}
		// The "mine" marker shows only from the fourth position on, even when is_my is "1".
		if ("1".equals(info.is_my) && position > 2) {
			holder.mineImgVi.setVisibility(View.VISIBLE);
		} else {
			holder.mineImgVi.setVisibility(View.GONE);
		}
		// A desc equal to the empty string hides the whole description block.
		if (!"".equals(info.desc)) {
			holder.descLayout.setVisibility(View.VISIBLE);
			holder.descTxt.setText(info.desc);
		} else {
			holder.descLayout.setVisibility(View.GONE);
		}
		holder.nicknameTxt.setText(info.nickname);
		holder.rankTxt.setText("第" + info.rank + "名");
		holder.zanNumTxt.setText(info.zan_num);
		holder.flowerNumTxt.setText(info.send_zan);
		
		// Presets animeTxt to the label the next click will animate: "-1" when already liked, "+1"
		// otherwise.
		if ("1".equals(info.has_zan)) {
			holder.animeTxt.setText("-1");
			holder.zanImgVi.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.ic_single_show_zan_on));
		} else {
			holder.animeTxt.setText("+1");
			holder.zanImgVi.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.ic_single_show_zan));
		}
		
		// A new listener is attached on every getView call, replacing the one left on a recycled
		// row. The closures therefore capture this row's info, holder and position.
		if (canZan) {
			holder.zanLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clicks stay disabled until the animation's onAnimationEnd turns them back
					// on. In the no-quota branch nothing turns them back on.
					holder.zanLayout.setClickable(false);
					if ("1".equals(info.has_zan)) {
						holder.zanImgVi.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.ic_single_show_zan));
						YoYo.with(Techniques.SlideOutDown).withListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator arg0) {
								holder.animeTxt.setVisibility(View.VISIBLE);
							}
							@Override
							public void onAnimationRepeat(Animator arg0) {}
							@Override
							public void onAnimationEnd(Animator arg0) {
								holder.animeTxt.setVisibility(View.GONE);
								holder.animeTxt.setText("+1");
								holder.zanLayout.setClickable(true);
							}
							@Override
							public void onAnimationCancel(Animator arg0) {}
						}).duration(1000).playOn(holder.animeTxt);
						
						// Unlike: zan_num is re-read from the list entry at this position and
						// lowered by one. has_zan becomes "0" and the Handler gets ZAN with that
						// value. For example, "12" becomes "11".
						info.zan_num = String.valueOf(Integer.parseInt(infos.get(position).zan_num) - 1);
						holder.zanNumTxt.setText(info.zan_num);
						info.has_zan = "0";
						Message msg = Message.obtain();
						msg.what = ZAN;
						msg.arg1 = position;
						msg.obj = info.has_zan;
						handler.sendMessage(msg);
					} else {
						// Liking needs remaining quota. When zanLeft is 0, no state changes and
						// only ZAN_OVERFLOW with a notice string is sent.
						if (zanLeft > 0) {
							zanLeft--;
							
							holder.zanImgVi.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.ic_single_show_zan_on));
							YoYo.with(Techniques.BounceInUp).withListener(new Animator.AnimatorListener() {
								
								@Override
								public void onAnimationStart(Animator arg0) {
									holder.animeTxt.setVisibility(View.VISIBLE);
								}
								@Override
								public void onAnimationRepeat(Animator arg0) {}
								@Override
								public void onAnimationEnd(Animator arg0) {
									holder.animeTxt.setVisibility(View.GONE);
									holder.animeTxt.setText("-1");
									holder.zanLayout.setClickable(true);
								}
								@Override
								public void onAnimationCancel(Animator arg0) {}
							}).duration(1000).playOn(holder.animeTxt);
							
							// Like: has_zan is set to "1" and zan_num is raised by one, so "11"
							// becomes "12". The Handler then receives ZAN with arg1 = position and
							// obj = "1".
							info.has_zan = "1";
							info.zan_num = String.valueOf(Integer.parseInt(infos.get(position).zan_num) + 1);
							holder.zanNumTxt.setText(info.zan_num);
							Message msg = Message.obtain();
							msg.what = ZAN;
							msg.arg1 = position;
							msg.obj = info.has_zan;
							handler.sendMessage(msg);
						} else {
							Message msg = Message.obtain();
							msg.what = ZAN_OVERFLOW;
							msg.obj = "您今天的20个赞已经用光了呢～";
							handler.sendMessage(msg);
						}
					}
				}
			});
		} else {
			// When likes are not allowed, a click only posts ZAN_OVERFLOW with a notice string and
			// changes no state.
			holder.zanLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message msg = Message.obtain();
					msg.what = ZAN_OVERFLOW;
					msg.obj = "活动已经结束或还未开始～";
					handler.sendMessage(msg);
				}
			});
		}
		
		// Sends BIG_PIC with the position boxed as an Integer in obj, not in arg1.
		holder.babyImgVi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = Message.obtain();
				msg.what = BIG_PIC;
				msg.obj = position;
				handler.sendMessage(msg);
			}
		});
		
		return view;
	}
	
	private Holder getHolder(View view) {
		Holder holder = (Holder)view.getTag();
		if (holder == null) {
			holder = new Holder(view);
			view.setTag(holder);
		}
		return holder;
	}
	
	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the square adapter, this returns the actual SingleShowInfo at the position.
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	/**
	 * An inner, non-static class, so each Holder holds a reference to its adapter. Its fields are
	 * package-private so the injector can assign them.
	 */
	public class Holder {
		
		@InjectView(R.id.babyImgVi)ImageView babyImgVi;
		@InjectView(R.id.nicknameTxt)TextView nicknameTxt;
		@InjectView(R.id.rankTxt)TextView rankTxt;
		@InjectView(R.id.zanNumTxt)TextView zanNumTxt;
		@InjectView(R.id.flowerNumTxt)TextView flowerNumTxt;
		@InjectView(R.id.topImgVi)ImageView topImgVi;
		@InjectView(R.id.mineImgVi)ImageView mineImgVi;
		@InjectView(R.id.descLayout)RelativeLayout descLayout;
		@InjectView(R.id.descTxt)TextView descTxt;
		@InjectView(R.id.zanLayout)RelativeLayout zanLayout;
		@InjectView(R.id.zanImgVi)ImageView zanImgVi;
		@InjectView(R.id.animeTxt)TextView animeTxt;
		
		private boolean isZanning = false;

		public Holder(View view) {  
			ButterKnife.inject(this, view);  
		}  
	}
}
