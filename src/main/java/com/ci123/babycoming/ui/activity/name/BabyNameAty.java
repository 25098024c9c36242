/*
 * Shows a two-page ViewPager, with a NameFragment first and a TestNameFragment second, under a
 * header with one tab for each page. onCreate inflates the layout, binds the views and then runs
 * initView, which installs the adapter and all click and page listeners. Tapping a tab moves the
 * pager, and every page selection recolours the two tab texts and shows the arrow views of the
 * selected tab only. A separate header text opens BabyNameAlternativeAty with a slide animation.
 * onResume and onPause report the screen to the Umeng analytics agent.
 */
package com.ci123.babycoming.ui.activity.name;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.babycoming.R;
import com.ci123.babycoming.ui.activity.base.BaseActivity;
import com.ci123.babycoming.ui.fragment.NameFragment;
import com.ci123.babycoming.ui.fragment.TestNameFragment;
import com.umeng.analytics.MobclickAgent;

public class BabyNameAty extends BaseActivity {
	@InjectView(R.id.backBtn) Button backBtn;
	@InjectView(R.id.alternativeTxt) TextView alternativeTxt;
	@InjectView(R.id.addNameLayout) RelativeLayout addNameLayout;
	@InjectView(R.id.testNameLayout) RelativeLayout testNameLayout;
	@InjectView(R.id.addNameTxt) TextView addNameTxt;
	@InjectView(R.id.testNameTxt) TextView testNameTxt;

	@InjectView(R.id.addNameArrowBottomVi) View addNameArrowBottomVi;
	@InjectView(R.id.testNameArrowBottomVi) View testNameArrowBottomVi;
	@InjectView(R.id.addNameArrowImgVi) ImageView addNameArrowImgVi;
	@InjectView(R.id.testNameArrowImgVi) ImageView testNameArrowImgVi;
	@InjectView(R.id.pager) ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_name);
		// Binding must follow setContentView because the views are looked up in the inflated
		// layout. initView must come after binding because it uses every bound field.
		ButterKnife.inject(this);
		initView();
	}

	private void initView() {
		// Page fragments are created by the adapter on demand and managed by the activity's
		// support fragment manager.
		FragmentStatePagerAdapter adapter = new BabyNameAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		alternativeTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(BabyNameAty.this, BabyNameAlternativeAty.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		// With only two pages, a limit of one keeps the page that is not shown alive next to the
		// visible one.
		pager.setOffscreenPageLimit(1);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int i) {
				// Index 0 highlights the add-name tab; any other index highlights the test-name
				// tab. Since getCount is 2, that other index can only be 1. Tab taps call
				// setCurrentItem, which also lands here when the page actually changes, so swipes
				// and taps share this highlight logic.
				if(i == 0){
					addNameTxt.setTextColor(getResources().getColor(R.color.nv_head_bg));
					testNameTxt.setTextColor(getResources().getColor(R.color.pager_unchecked));

					addNameArrowImgVi.setVisibility(View.VISIBLE);
					addNameArrowBottomVi.setVisibility(View.VISIBLE);

					testNameArrowImgVi.setVisibility(View.INVISIBLE);
					testNameArrowBottomVi.setVisibility(View.INVISIBLE);
				}else{
					addNameTxt.setTextColor(getResources().getColor(R.color.pager_unchecked));
					testNameTxt.setTextColor(getResources().getColor(R.color.nv_head_bg));

					addNameArrowImgVi.setVisibility(View.INVISIBLE);
					addNameArrowBottomVi.setVisibility(View.INVISIBLE);

					testNameArrowImgVi.setVisibility(View.VISIBLE);
					testNameArrowBottomVi.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

		addNameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selecting page 0 fires onPageSelected above, which updates the tab highlight.
				pager.setCurrentItem(0);
			}
		});

		testNameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(1);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call so analytics can measure the time this screen is in front.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Maps pager positions to the two name fragments. A new fragment instance is built whenever
	 * the pager asks for a page.
	 */
	private class BabyNameAdapter extends FragmentStatePagerAdapter{

		public BabyNameAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// Positions other than 0 and 1 would return null, but getCount limits the pager to
			// those two.
			Fragment fragment = null;
			switch (i) {
				case 0:
					fragment = new NameFragment();
					break;
				case 1:
					fragment = new TestNameFragment();
					break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Must match the two cases in getItem and the two header tabs.
			return 2;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only delegates, so fragments are released and their state saved as in the base
			// adapter.
			super.destroyItem(container, position, object);
		}
	}
}
