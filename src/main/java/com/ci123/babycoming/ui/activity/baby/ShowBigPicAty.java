/*
 * Shows a local picture at full screen width and closes on a tap or a swipe from the left edge.
 * initView downsamples the file at the path extra with a sample size computed for 480 by 800. It
 * then re-encodes the picture as JPEG until it fits about 500 KB, decodes that copy and rotates it
 * by the degree ImageProcessing reports for the file. The image view is sized to the screen width
 * at the picture's aspect ratio, and the bitmap stays in resizebitmap until onDestroy recycles it.
 */
package com.ci123.babycoming.ui.activity.baby;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.ui.activity.base.BaseSwipeBackActivity;
import com.ci123.babycoming.util.tool.image.process.ImageProcessing;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class ShowBigPicAty extends BaseSwipeBackActivity
{
    @InjectView(R.id.bigPicImgVi)
    ImageView  bigPicImgVi;

    private SwipeBackLayout mSwipeBackLayout;
    private Bitmap resizebitmap;

    private double width;
    private double height;

    private String path = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_pic);
        ButterKnife.inject(this);

        initData();
        initView();
    }

    private void initData()
    {
        try{
            // A missing extras bundle leaves path empty, so the decode in initView returns null
            // and the activity finishes early.
            path = getIntent().getExtras().getString("path");
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void initView()
    {
        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        ByteArrayOutputStream  baos = new ByteArrayOutputStream();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true; //这里设置为true,只解析图片尺寸，不占内存
        // This first decode only fills opts with the picture's size, so the sample size can be
        // chosen before any pixels are loaded.
        BitmapFactory.decodeFile(path, opts);
        /** 计算inSampleSize的值 */
        opts.inSampleSize = ImageProcessing.calculateInSampleSize(opts,480,800);
        //设置为false解析Bitmap对象加入到内存中
        opts.inJustDecodeBounds = false;

        Bitmap sourcebitmap = BitmapFactory.decodeFile(path, opts);
        // A missing or unreadable file, or one that is no picture, leaves nothing to show.
        if (sourcebitmap == null) {
            finish();
            return;
        }

        // Encodes at quality 100 first, then retries at 99, 89 and so on down to 9 while the
        // output is over 500 KB. Because of integer division the loop stops once the byte count
        // drops below 501 * 1024 = 513024. After quality 9, options becomes -1 and the loop ends
        // whatever the size.
        sourcebitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 99;
        while( ( baos.toByteArray().length / 1024) > 500 ) {    //循环判断如果压缩后图片是否大于500kb,大于继续压缩
            //重置baos即清空baos
            baos.reset();
            //这里压缩options%，把压缩后的数据存放到baos中
            sourcebitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
            if(options<=0)break;
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());


        // The source can be recycled here because the picture that is shown is decoded again from
        // the compressed bytes.
        sourcebitmap.recycle();


        int degree = ImageProcessing.readPictureDegree(path);

        resizebitmap=ImageProcessing.rotaingImageView(degree,BitmapFactory.decodeStream(isBm, null, null));

        width = resizebitmap.getWidth();
        height = resizebitmap.getHeight();

        // The view takes the full screen width and a height scaled by height/width, so a 600x800
        // bitmap on a 1080px screen gives 1080 by 1440. The cast assumes a RelativeLayout parent.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bigPicImgVi.getLayoutParams();
        params.width = GlobalApp.getScreenWidth();
        params.height = (int)((double)GlobalApp.getScreenWidth() * (height/width));
        bigPicImgVi.setLayoutParams(params);


        bigPicImgVi.setBackgroundDrawable(new BitmapDrawable(resizebitmap));

        bigPicImgVi.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                    onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

    }

    @Override
    protected void onDestroy()
    {
        // The bitmap built in initView, if any, is released when the activity goes away.
        if (resizebitmap != null) {
            resizebitmap.recycle();
            resizebitmap = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
