/*
 * initData reads the extras before initView uses them. The pager shows the urls list through
 * UrlPagerAdapter, the page listener keeps position and the counter text in step, and a tap on any
 * picture closes the screen with a fade.
 */
package com.ci123.babycoming.util.tool.image.viewer;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ci123.babycoming.R;
import com.ci123.babycoming.ui.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

/**
 * Big-picture viewer: pages through the "urls" extra starting at "pos", shows "n/total", and
 * closes on a tap.
 */
public class GalleryViewerAty extends BaseActivity {
    private GalleryViewPager viewer;
    private TextView posTxt;

    /**
     * Zero-based index of the page shown; the counter text displays it one-based.
     */
    private int position = 0;
    private ArrayList<String> urls = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_viewer);
        viewer = (GalleryViewPager) findViewById(R.id.viewer);
        posTxt = (TextView) findViewById(R.id.positionTxt);
        initData();
        initView();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras the screen opens on an empty pager showing "1/0". A missing "urls" extra
        // leaves the empty list in place, so urls.size() cannot fail.
        if (bundle != null) {
            position = bundle.getInt("pos", 0);
            if (bundle.getStringArrayList("urls") != null) {
                urls = bundle.getStringArrayList("urls");
            }
        }
    }

    private void initView() {
        // Sets the text for the start page, for example pos 2 with five urls shows "3/5"; later
        // changes come from onPageSelected.
        posTxt.setText((1 + position) + "/" + urls.size());

        // Keeps three pages on each side of the visible one alive, so up to seven page views exist
        // at once.
        viewer.setOffscreenPageLimit(3);
        viewer.setAdapter(new UrlPagerAdapter(this, urls));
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
        viewer.setOnItemClickListener(new GalleryViewPager.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int i) {
                finish();
                overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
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
