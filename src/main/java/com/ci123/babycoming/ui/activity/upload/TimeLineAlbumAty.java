/*
 * Lets the user pick photos, shown grouped into date buckets, and returns their paths, ids and
 * dates to the activity that started it. onCreate zeroes the shared select count and starts a
 * background load through AlbumHelper; the thread posts INIT to timelinePhotoHandler, which builds
 * the grid on the main thread. The same handler is given to each TimeLineAlbumAdapter. Its cases
 * keep three parallel selection lists in step with MConstant's select and total counts. Choosing
 * an album rebuilds the shown buckets from the full load and clears the selection; the confirm
 * button hands the lists back as the result.
 */
package com.ci123.babycoming.ui.activity.upload;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.ci123.babycoming.ui.activity.baby.ShowBigPicAty;
import com.ci123.babycoming.ui.activity.base.BaseActivity;
import com.ci123.babycoming.ui.adapter.TimeLineAlbumAdapter;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.util.tool.album.AlbumHelper;
import com.ci123.babycoming.util.tool.album.ImageDateBucket;
import com.ci123.babycoming.util.tool.album.ImageItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**时间线相册浏览
 */
public class TimeLineAlbumAty extends BaseActivity {
	
	/**
	 * Message codes for timelinePhotoHandler; only their being distinct matters.
	 */
	private final int INIT = 100;	
	private final int ADD_PHOTO = 101;
	private final int DELETE_PHOTO = 102;
	private final int OVERFLOW = 103;
	private final int ROW_SELECT_ALL = 104;
	private final int CHANGE = 105;
	private final int VIEW_BIG = 106;
	/**
	 * timelinePhotoDataList is what the grid shows, while originPhotoDataList keeps the full load
	 * so every album filter starts from all photos; both hold the same list after loading and for
	 * album id "0".
	 */
	private List<ImageDateBucket> timelinePhotoDataList;
	private List<ImageDateBucket> originPhotoDataList;
	@InjectView(R.id.photoGriVi) GridView photoGriVi;
	private TimeLineAlbumAdapter timelinePhotoAdapter;
	@InjectView(R.id.confirmBtn) Button confirmBtn;
	@InjectView(R.id.backBtn) Button backBtn;
	@InjectView(R.id.selectAllTxt) TextView selectAllTxt;
	@InjectView(R.id.albumTxt) TextView albumTxt;
	@InjectView(R.id.headTitleTxt) TextView headTitleTxt;
	/**
	 * 1 means the next tap on selectAllTxt selects everything; 0 means it clears everything.
	 */
	private int selectState = 1;
	private AlbumHelper albumHelper;
	/**
	 * Indexes both albumHelper.nameList and albumHelper.idList, so those two must stay parallel.
	 */
	private int albumPosition = 0;
	private AlertDialogPro.Builder builder;
	private ProgressDialog dialog;
	/**
	 * Entry k of each of these three lists describes the same selected photo; every add and remove
	 * touches all three at one index so the result bundle stays aligned.
	 */
	private ArrayList<String> photoDateds = new ArrayList<String>();
	private ArrayList<Integer> photoIds = new ArrayList<Integer>();
	private ArrayList<String> photoPaths = new ArrayList<String>();
	
	/**
	 * Built by the activity on the main thread, so handleMessage runs there and can touch views
	 * even for messages sent from the loading thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler timelinePhotoHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        switch (msg.what) {
	        case INIT:
	            initView();
	            break;
	            
	        case ADD_PHOTO:
	        	// arg1 carries the image id and obj the UploadInfoData; M_SELECT_COUNT is shown as
	        	// it stands, and when it reaches the total the label switches to deselect-all.
	        	UploadInfoData uploadData = (UploadInfoData)msg.obj;
                photoPaths.add(uploadData.path);
                photoIds.add(msg.arg1);
                photoDateds.add(uploadData.dated);
                confirmBtn.setText("确定  " + MConstant.M_SELECT_COUNT + "/" + MConstant.M_ALL_COUNT);
                
                if (MConstant.M_SELECT_COUNT == MConstant.M_ALL_COUNT)
                	selectAllTxt.setText("全不选");
                
                timelinePhotoAdapter.notifyDataSetChanged();
	            break;
	            
	        case DELETE_PHOTO:
	        	// Finds the photo by path and removes the same index from all three lists; only
	        	// the first match is removed.
	        	for (int i = 0; i < photoPaths.size(); i++) {
	        		if (photoPaths.get(i).equals((String)msg.obj)) {
	        			photoIds.remove(i);
	        			photoPaths.remove(i);
	        			photoDateds.remove(i);
	        			break;
	        		}
	        	}
	        	
	        	confirmBtn.setText("确定  " + MConstant.M_SELECT_COUNT + "/" + MConstant.M_ALL_COUNT);
	        	timelinePhotoAdapter.notifyDataSetChanged();
	            break;
	        case OVERFLOW:
	        	ToastUtils.showShort("一次最多导入1000张~");
	            break;
	            
	        case ROW_SELECT_ALL:
	        	// arg1 is the bucket index and obj the row's current select-all flag: false
	        	// selects the row, true clears it.
	        	int index = msg.arg1;
	        	boolean _isSelectAll = (Boolean)msg.obj;
	        	for (int i = 0; i < timelinePhotoDataList.get(index).imageList.size(); i++) {
	        		if (_isSelectAll == false) {
	        			// A photo counts as already selected if it has uploadState 2 or its path
	        			// is already listed; only the rest are added and counted. Example: a row
	        			// of three with one uploaded and one already picked adds just the third,
	        			// raising the count by one.
	        			boolean isSelect = timelinePhotoDataList.get(index).imageList.get(i).uploadState == 2;
	        			for (int j = 0; j < photoPaths.size(); j++) {
	        				if (timelinePhotoDataList.get(index).imageList.get(i).uploadState == 2 || photoPaths.get(j).equals(timelinePhotoDataList.get(index).imageList.get(i).imagePath)) {
	        					isSelect = true;
	        					break;
	        				} 
	        			}
	        			
	        			System.out.println("Select:" + isSelect);
	        			
	        			if (isSelect == false) {
		        			MConstant.M_SELECT_COUNT++;
		        			timelinePhotoDataList.get(index).imageList.get(i).isSelected = true;
		        			photoDateds.add(timelinePhotoDataList.get(index).imageList.get(i).imageDated);
		                    photoPaths.add(timelinePhotoDataList.get(index).imageList.get(i).imagePath);
		                    // parseInt throws NumberFormatException if imageId is not a decimal
		                    // number.
		                    photoIds.add(Integer.parseInt(timelinePhotoDataList.get(index).imageList.get(i).imageId));
	        			}
	        		} else {
	        			for (int j = 0; j < photoPaths.size(); j++) {
		        			// Uploaded photos (state 2) are never removed; every removed entry
		        			// lowers the count by one.
		        			if (timelinePhotoDataList.get(index).imageList.get(i).uploadState != 2 && photoPaths.get(j).equals(timelinePhotoDataList.get(index).imageList.get(i).imagePath)) {
		        				photoIds.remove(j);
			        			photoPaths.remove(j);
			        			photoDateds.remove(j);
			        			timelinePhotoDataList.get(index).imageList.get(i).isSelected = false;
			        			MConstant.M_SELECT_COUNT--;
		        			}
		        		}
	        		}
	        	}
	        	confirmBtn.setText("确定  " + MConstant.M_SELECT_COUNT + "/" + MConstant.M_ALL_COUNT);
	        	timelinePhotoAdapter.notifyDataSetChanged();
	        	break;
	        	
	        case CHANGE:
	        	dialog.dismiss();
	            break;
	            
	        case VIEW_BIG:
	        	// Opens ShowBigPicAty with the tapped photo's path under the key "path".
	        	Intent intent = new Intent(TimeLineAlbumAty.this,ShowBigPicAty.class);
	        	Bundle bundle = new Bundle();
	        	bundle.putString("path", (String)msg.obj);
	        	intent.putExtras(bundle);
	        	startActivity(intent);
	        	break;
	        }
	    }
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_timeline);
        ButterKnife.inject(this);
        // MConstant's counter is static and outlives this activity, so it is zeroed before any
        // selection starts.
        MConstant.M_SELECT_COUNT = 0;
        
        this.backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
        
        // The helper must be initialised before initData, since the loading thread calls it.
        albumHelper = AlbumHelper.getHelper();
        albumHelper.init(getApplicationContext());
        initData();
        
        
    }

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng session tracking is paused and resumed in step with this lifecycle.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
    
    /**
     * 初始化按时间线分组的相册数据
     */
    private void initData() {
    	dialog = new ProgressDialog(this);
    	dialog.setMessage("加载中...");
    	dialog.show();
    	// Loading runs off the main thread; the lists are only used after INIT arrives, so
    	// initView sees both fields assigned.
    	new Thread() {
    		@Override
    		public void run() {
    			originPhotoDataList = timelinePhotoDataList = albumHelper.getImagesDateBucketList(true);
    			timelinePhotoHandler.sendEmptyMessage(INIT);
    		}
    	}.start();
    }
    
    /**
     * 初始化界面控件
     */
    private void initView() {
    	dialog.dismiss();
    	headTitleTxt.setText("导入照片");
    	confirmBtn.setText("确定  " + MConstant.M_SELECT_COUNT + "/" + MConstant.M_ALL_COUNT);
        photoGriVi = (GridView)findViewById(R.id.photoGriVi);
        // The adapter gets the handler so it can report selection changes back to this activity.
        timelinePhotoAdapter = new TimeLineAlbumAdapter(timelinePhotoDataList, timelinePhotoHandler);
        photoGriVi.setSelector(new ColorDrawable(Color.TRANSPARENT));
        photoGriVi.setAdapter(timelinePhotoAdapter);
        selectAllTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				selectAll();
			}
		});
        
        // The album names are copied into an array for the single-choice dialog; get(0) needs at
        // least one name, or it throws IndexOutOfBoundsException.
        final ArrayList<String> albumList = albumHelper.nameList;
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
				// A one-element array lets the anonymous listeners change the pending choice.
				final int[] chosenPosition = {albumPosition};
				new AlertDialogPro.Builder(TimeLineAlbumAty.this,R.style.Theme_AlertDialogPro_Material_Light)
					.setTitle("选择相册")
					.setSingleChoiceItems(list, albumPosition, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							// Taps only record the position; nothing changes until "确认". After
							// "取消" the shown album stays preselected next time.
							chosenPosition[0] = which;
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {

						}
					})
					.setPositiveButton("确认",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// albumPosition changes only on confirm, so the preselected item
							// always matches the album shown.
							albumPosition = chosenPosition[0];
							selectAlbum();
						}
			}).show();
			
			}
		});
        
        confirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the three lists back in the extras of the intent that started this
				// activity; this relies on that intent carrying extras, since getExtras returns
				// null otherwise.
				if (MConstant.M_SELECT_COUNT > 0) {
                    Intent intent = getIntent();
                    Bundle bundle = intent.getExtras();
                    bundle.putStringArrayList("PHOTO_PATH", photoPaths);
                    bundle.putIntegerArrayList("PHOTO_ID", photoIds);
                    bundle.putStringArrayList("PHOTO_DATED", photoDateds);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                } else {
                    ToastUtils.showShort("至少选择一张图片");
                }
			}
		});
    }
    
    private void selectAlbum() {
    	/* 加载图片列表 */
    	dialog.show();
		List<ImageDateBucket> tmpList = new ArrayList<>();
		// idList runs parallel to nameList; the id "0" selects every photo without filtering.
		String albumId = albumHelper.idList.get(albumPosition);
		// The total counts only photos with uploadState 0, the ones that can still be picked.
		MConstant.M_ALL_COUNT = 0;
		
		if ("0".equals(albumId)) {
			for (int i = 0; i < originPhotoDataList.size(); i++) {
				for (int j = 0; j < originPhotoDataList.get(i).imageList.size(); j++) {
					if (originPhotoDataList.get(i).imageList.get(j).uploadState == 0)
						MConstant.M_ALL_COUNT++;
				}
			}
			
			timelinePhotoDataList = originPhotoDataList;
		} else {
			// Builds new buckets with the same date names, keeping only images whose imageBuckedId
			// equals albumId, and drops empty ones. Example: a date bucket of five photos with two
			// in the album becomes a bucket with count 2. The ImageItem objects stay shared with
			// originPhotoDataList.
			for (int i = 0; i < originPhotoDataList.size(); i++) {
				ImageDateBucket tmpData = new ImageDateBucket();
				tmpData.bucketName = originPhotoDataList.get(i).bucketName;
				tmpData.imageList = new ArrayList<>();
				for (int j = 0; j < originPhotoDataList.get(i).imageList.size(); j++) {
					if (originPhotoDataList.get(i).imageList.get(j).imageBuckedId.equals(albumId)) {
						tmpData.imageList.add(originPhotoDataList.get(i).imageList.get(j));
						tmpData.count++;
						
						if (originPhotoDataList.get(i).imageList.get(j).uploadState == 0)
							MConstant.M_ALL_COUNT++;
					}
				}
				
				if (tmpData.count > 0)
					tmpList.add(tmpData);
			}
			
			timelinePhotoDataList = tmpList;
		}
		
		// Runs after timelinePhotoDataList is replaced, so it clears the flags of the buckets
		// about to be shown; a fresh adapter then replaces the old one.
		doSelectNone();
		albumTxt.setText(albumHelper.nameList.get(albumPosition));
		timelinePhotoAdapter = new TimeLineAlbumAdapter(timelinePhotoDataList, timelinePhotoHandler);
		photoGriVi.setAdapter(timelinePhotoAdapter);
		dialog.dismiss();
    }
    
    /**
     * Clears isSelected on each shown item and isSelectAll on each bucket, zeroes the count, and
     * swaps in new empty lists rather than clearing the old ones.
     */
    private void doSelectNone() {
    	for (int i = 0; i < timelinePhotoDataList.size(); i++) {
    		ImageDateBucket tmpData = timelinePhotoDataList.get(i);
    		for (int j = 0; j < tmpData.imageList.size(); j++) {
    			ImageItem tmpItem = tmpData.imageList.get(j);
    			tmpItem.isSelected = false;
    		}
    		
    		tmpData.isSelectAll = false;
    	}
    	
    	selectState = 1;
    	MConstant.M_SELECT_COUNT = 0;
    	photoDateds = new ArrayList<String>();
    	photoIds = new ArrayList<Integer>();
    	photoPaths = new ArrayList<String>();
    	confirmBtn.setText("确定  " + MConstant.M_SELECT_COUNT + "/" + MConstant.M_ALL_COUNT);
    	selectAllTxt.setText("全选");
    }
    
    /**
     * Adds each photo with uploadState 0 not yet listed, then sets the count straight to the
     * total. Example: with 10 such photos and 3 already picked, 7 are added and the button reads
     * 10/10.
     */
    private void doSelectAll() {
    	for (int i = 0; i < timelinePhotoDataList.size(); i++) {
    		ImageDateBucket tmpData = timelinePhotoDataList.get(i);
    		for (int j = 0; j < tmpData.imageList.size(); j++) {
    			ImageItem tmpItem = tmpData.imageList.get(j);
    			if (tmpItem.uploadState == 0 && !photoPaths.contains(tmpItem.imagePath)) {
    				tmpItem.isSelected = true;
        			photoIds.add(Integer.parseInt(tmpItem.imageId));
        			photoPaths.add(tmpItem.imagePath);
        			photoDateds.add(tmpItem.imageDated);
    			}
    			
    		}
    		
    		tmpData.isSelectAll = true;
    	}
    	
    	MConstant.M_SELECT_COUNT = MConstant.M_ALL_COUNT;
    	confirmBtn.setText("确定  " + MConstant.M_SELECT_COUNT + "/" + MConstant.M_ALL_COUNT);
    	selectAllTxt.setText("全不选");
    	selectState = 0;
    }
    
    /**
     * Toggles between clearing and selecting by selectState, then refreshes the grid once.
     */
    private void selectAll() {
    	if (selectState == 0) {
    		doSelectNone();
    	} else {
    		doSelectAll();
    	}
    	
    	timelinePhotoAdapter.notifyDataSetChanged();
    }
}
