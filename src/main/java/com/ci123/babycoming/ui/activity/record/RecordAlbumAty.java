/*
 * Loads the device's images grouped into date buckets on a background thread, shows them in a grid
 * and lets the user narrow the grid to one album and pick up to limit photos. The loader thread
 * posts INIT to handler, which builds the views on the main thread. The same handler is passed to
 * RecordAlbumAdapter and also handles the ADD_PHOTO, DELETE_PHOTO and OVERFLOW messages that track
 * the picked photos. The pick count lives in the static MConstant.M_RECORD_SELECT_COUNT, which
 * this class resets and reads. On confirm the picked ids are placed in MConstant.M_PHOTOS and the
 * screen finishes with RESULT_OK.
 */
package com.ci123.babycoming.ui.activity.record;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alertdialogpro.AlertDialogPro;
import com.ci123.babycoming.R;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.model.UploadInfoData;
import com.ci123.babycoming.ui.activity.base.BaseActivity;
import com.ci123.babycoming.ui.adapter.RecordAlbumAdapter;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.util.tool.album.AlbumHelper;
import com.ci123.babycoming.util.tool.album.ImageDateBucket;
import com.ci123.babycoming.util.tool.album.ImageItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RecordAlbumAty extends BaseActivity {

    @InjectView(R.id.backBtn) Button backBtn;
    @InjectView(R.id.photoGriVi) GridView photoGriVi;
    @InjectView(R.id.confirmBtn) Button confirmBtn;
    @InjectView(R.id.selectAllTxt) TextView selectAllTxt;
    @InjectView(R.id.albumTxt) TextView albumTxt;
    @InjectView(R.id.headTitleTxt) TextView headTitleTxt;

    // 数据
    private AlbumHelper albumHelper;
    /**
     * Holds the complete bucket list. timelinePhotoDataList is what the grid shows: either this
     * same list or a filtered copy built by selectAlbum.
     */
    private List<ImageDateBucket> originPhotoDataList;
    private List<ImageDateBucket> timelinePhotoDataList;
    private RecordAlbumAdapter timelinePhotoAdapter;
    private ProgressDialog dialog;

    // 消息类型
    private final int INIT = 100;
    /**
     * Values of msg.what that handler handles. This class only sends INIT itself.
     */
    private final int ADD_PHOTO = 101;
    private final int DELETE_PHOTO = 102;
    private final int OVERFLOW = 103;

    /**
     * Index into albumHelper.nameList and idList for the album now shown. It starts at 0 to match
     * the label set in initView.
     */
    private int albumPosition = 0;

    /**
     * photoIds and photoPaths are parallel lists: the same index refers to the same photo in both.
     * ADD_PHOTO appends to both, and DELETE_PHOTO removes from both at one index.
     */
    private ArrayList<Integer> photoIds = new ArrayList<Integer>();
    private ArrayList<String> photoPaths = new ArrayList<String>();

    /**
     * Stays 9 when the starting intent carries no extras.
     */
    private int limit = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_timeline);
        ButterKnife.inject(this);

        // Resets the shared count on each visit so picks from an earlier visit do not carry over.
        MConstant.M_RECORD_SELECT_COUNT = 0;

        try {
            // If getExtras returns null, the resulting exception is caught and limit keeps its
            // default.
            limit = getIntent().getExtras().getInt("limit");
        } catch (Exception e) {
            e.printStackTrace();
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        albumHelper = AlbumHelper.getHelper();
        albumHelper.init(getApplicationContext());
        initData();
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

    private void initData() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("加载中...");
        // Stays up until initView dismisses it once loading is done.
        dialog.show();

        new Thread() {
            @Override
            public void run() {
                // The image query runs off the main thread, and both list fields start as the same
                // list. The INIT message returns control to the main thread, where views may be
                // touched.
                originPhotoDataList = timelinePhotoDataList =  albumHelper.getImagesDateBucketList(true);
                handler.sendEmptyMessage(INIT);
            }
        } .start();
    }

    private void initView() {
        dialog.dismiss();

        headTitleTxt.setText("选择照片");
        selectAllTxt.setVisibility(View.GONE);

        confirmBtn.setText("确定  " + MConstant.M_RECORD_SELECT_COUNT + "/" + limit);

        // Overwrites the injected field with the same view looked up again by id.
        photoGriVi = (GridView) findViewById(R.id.photoGriVi);
        timelinePhotoAdapter = new RecordAlbumAdapter(timelinePhotoDataList, handler, limit);
        // A transparent selector keeps the grid from drawing its default press highlight.
        photoGriVi.setSelector(new ColorDrawable(0));
        photoGriVi.setAdapter(timelinePhotoAdapter);

        final ArrayList<String> albumList = albumHelper.nameList;
        // The dialog's single-choice list needs an array, so the album names are copied into one
        // in order, keeping each index aligned with albumHelper.idList.
        final String[] list = new String[albumList.size()];
        System.out.println("Size:" + albumList.size());
        for (int i = 0; i < albumList.size(); i++) {
            list[i] = albumList.get(i);
            System.out.println("Name:" + albumList.get(i));
        }

        albumTxt.setText(albumList.get(0));
        albumTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A one-element array lets the inner listener record the choice. The choice is
                // committed to albumPosition only on confirm, so cancelling keeps the current
                // album.
                final int[] chosenPosition = {albumPosition};
                new AlertDialogPro.Builder(RecordAlbumAty.this, R.style.Theme_AlertDialogPro_Material_Light)
                                .setTitle("选择相册")
                                .setSingleChoiceItems(list, albumPosition, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        chosenPosition[0] = which;
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                })
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        albumPosition = chosenPosition[0];
                                        selectAlbum();
                                    }
                                })
                                .show();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing needs at least one picked photo; otherwise the user only gets a toast.
                if(MConstant.M_RECORD_SELECT_COUNT > 0){
                    // The picked ids are passed back through the shared static field, not through
                    // the result intent.
                    MConstant.M_PHOTOS = photoIds;
                    setResult(RESULT_OK);
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }else{
                    ToastUtils.showShort("至少选择一张图片");
                }
            }
        });
    }

    /**
     * Rebuilds the grid for the album at albumPosition. The id "0" restores the full list. Any
     * other id builds new buckets that keep each date's name but only the images whose
     * imageBuckedId equals the id, and drops buckets left empty. For example, with two date
     * buckets, one holding only album A images and one holding images from A and B, choosing B
     * yields a single bucket holding only the B images.
     */
    private void selectAlbum() {
        dialog.show();
        List<ImageDateBucket> tmpList = new ArrayList<ImageDateBucket>();
        String albumId = albumHelper.idList.get(albumPosition);

        if ("0".equals(albumId)) {
            timelinePhotoDataList = originPhotoDataList;
        } else {
            for (int i = 0; i < originPhotoDataList.size(); ++i) {
                ImageDateBucket bucket = new ImageDateBucket();
                bucket.bucketName = originPhotoDataList.get(i).bucketName;
                bucket.imageList = new ArrayList<ImageItem>();

                for (int j = 0; j < originPhotoDataList.get(i).imageList.size(); ++j) {
                    if (originPhotoDataList.get(i).imageList.get(j).imageBuckedId.equals(albumId)) {
                        bucket.imageList.add(originPhotoDataList.get(i).imageList.get(j));
                        bucket.count++;
                    }
                }

                if (bucket.count > 0) {
                    tmpList.add(bucket);
                }
            }
            timelinePhotoDataList = tmpList;
        }

        // Picks are cleared on each album switch. The filtered buckets hold the same ImageItem
        // objects as the full list, so clearing flags here also changes them there.
        doSelectNone();
        albumTxt.setText(albumHelper.nameList.get(albumPosition));
        timelinePhotoAdapter = new RecordAlbumAdapter(timelinePhotoDataList, handler, limit);
        photoGriVi.setAdapter(timelinePhotoAdapter);
        dialog.dismiss();
    }

    private void doSelectNone() {
        for (int i = 0; i < timelinePhotoDataList.size(); ++i) {
            ImageDateBucket bucket = timelinePhotoDataList.get(i);
            for (int j = 0; j < bucket.imageList.size(); ++j) {
                ImageItem item = bucket.imageList.get(j);
                item.isSelected = false;
            }
            bucket.isSelectAll = false;
        }
        // Resets the shared count and starts fresh parallel lists, so the confirm label reads 0 of
        // limit.
        MConstant.M_RECORD_SELECT_COUNT = 0;
        photoIds = new ArrayList<Integer>();
        photoPaths = new ArrayList<String>();
        confirmBtn.setText("确定  " + MConstant.M_RECORD_SELECT_COUNT + "/" + limit);
        selectAllTxt.setText("全选");
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case INIT:
                initView();
                break;
            case ADD_PHOTO:
                // obj carries the photo's UploadInfoData and arg1 its id. The shared count is only
                // read here, so it must already include this photo when the message arrives.
                UploadInfoData data = (UploadInfoData)msg.obj;
                photoPaths.add(data.path);
                photoIds.add(msg.arg1);

                confirmBtn.setText("确定  " + MConstant.M_RECORD_SELECT_COUNT + "/" + limit);
                // When the count reaches limit, the select-all label switches to its deselect
                // form.
                if (MConstant.M_RECORD_SELECT_COUNT == limit) {
                    selectAllTxt.setText("全不选");
                }
                timelinePhotoAdapter.notifyDataSetChanged();
                break;
            case DELETE_PHOTO:
                // obj is the path to remove. Only the first match is removed, at the same index in
                // both lists. If no path matches, both lists stay unchanged and only the label and
                // grid refresh.
                for (int i = 0; i < photoPaths.size(); ++i) {
                    if (photoPaths.get(i).equals(msg.obj)) {
                        photoIds.remove(i);
                        photoPaths.remove(i);
                        break;
                    }
                }

                confirmBtn.setText("确定  " + MConstant.M_RECORD_SELECT_COUNT + "/" + limit);
                timelinePhotoAdapter.notifyDataSetChanged();
                break;
            // Only warns the user; no list or count is changed here.
            case OVERFLOW:
                ToastUtils.showShort("超过图片个数限制啦～");
                break;
            }
        }
    };
}
