/*
 * Shows a record's pictures full screen in a swipeable pager. It starts at the index passed as
 * "pos" among the URLs passed as "urls". A label shows the current page as a one-based index over
 * the total. The delete label removes the URL at the current index from BabyRecordAty's static
 * picUrlsArrayList, sets RESULT_OK and closes the screen.
 */
package com.ci123.babycoming.ui.activity.baby;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.babycoming.R;
import com.ci123.babycoming.ui.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

/**
 * Image viewer for the pictures of a baby record
 * 宝宝记录图片浏览
 */
public class BabyRecordViewAty extends BaseActivity {


    @InjectView(R.id.backLayout)
    RelativeLayout backLayout;

    @InjectView(R.id.viewer)
    GalleryViewPager viewer;

    @InjectView(R.id.positionTxt)
    TextView posTxt;

    @InjectView(R.id.deleteTxt)
    TextView deleteTxt;

    /**
     * Zero-based index of the shown page. onPageSelected keeps it in step with the pager, so
     * delete acts on the picture on screen.
     */
    private int position = 0;
    private ArrayList<String> urls;
    private UrlPagerAdapter pagerAdapter;
    private final String TAG = "baby_record_view";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_record_viewer);
        ButterKnife.inject(BabyRecordViewAty.this);
        // initData must run first because initView reads position and urls.
        initData();
        initView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initData() {

        try {
            position = getIntent().getExtras().getInt("pos");
            urls = getIntent().getExtras().getStringArrayList("urls");
        } catch (Exception e) {
            // missing extras are ignored
        }
    }

    private void initView() {

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        deleteTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pager position is applied as an index into BabyRecordAty.picUrlsArrayList.
                // The pager itself is not updated because the screen closes right after.
                BabyRecordAty.picUrlsArrayList.remove(position);
                setResult(RESULT_OK);
                onBackPressed();
            }
        });

        // The label is one-based: pos 0 with five URLs shows "1/5".
        posTxt.setText((1 + position) + "/" + urls.size());

        pagerAdapter = new UrlPagerAdapter(this, urls);
        // Keeps up to three pages loaded on each side of the current one.
        viewer.setOffscreenPageLimit(3);
        viewer.setAdapter(pagerAdapter);
        // Set after the adapter so the pager can move to the given index.
        viewer.setCurrentItem(position);
        viewer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                position = i;
                posTxt.setText((1 + i) + "/" + urls.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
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
}
