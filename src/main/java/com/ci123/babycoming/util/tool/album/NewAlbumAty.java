/*
 * Shows every device image in a grid and lets the user pick some of them. A background thread
 * flattens AlbumHelper's day buckets into one list in newest-day order and posts it to handler,
 * which swaps the list into the adapter on the main thread. Each tap toggles an item's isSelected
 * flag together with its id in photoIds. The confirm button stores photoIds in the static
 * MConstant.M_PHOTOS and finishes with RESULT_OK.
 */
package com.ci123.babycoming.util.tool.album;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ci123.babycoming.R;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.ui.activity.base.BaseActivity;
import com.ci123.babycoming.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to limit pictures of the phone's albums for a web page (pubMultiImage). A tap marks or
 * unmarks a picture; 确定 hands the picked MediaStore ids back through MConstant.M_PHOTOS, in
 * the order they were picked.
 */
public class NewAlbumAty extends BaseActivity {

	private Button backBtn;
	private Button confirmBtn;
	private TextView headTitleTxt;
	private GridView photoGriVi;

	private AlbumHelper albumHelper;
	private List<ImageItem> photoList = new ArrayList<ImageItem>();
	/**
	 * Holds the picked MediaStore ids in the order they were tapped. Its size alone drives the
	 * counter and the limit check.
	 */
	private ArrayList<Integer> photoIds = new ArrayList<Integer>();
	private PhotoAdapter adapter;
	private int limit = 9;
	private final int INIT = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_new);
		backBtn = (Button) findViewById(R.id.backBtn);
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		headTitleTxt = (TextView) findViewById(R.id.headTitleTxt);
		photoGriVi = (GridView) findViewById(R.id.photoGriVi);

		// The default of 9 is kept only when reading the extra throws, for example when there is
		// no extras bundle.
		try {
			limit = getIntent().getExtras().getInt("limit");
		} catch (Exception e) {
			e.printStackTrace();
		}
		headTitleTxt.setText("选择照片");
		// Must run after limit has been read, so the button starts at "确定  0/9" for the default
		// limit.
		showCount();

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty pick is refused with a toast. M_PHOTOS receives this list object
				// itself.
				if (photoIds.size() > 0) {
					MConstant.M_PHOTOS = photoIds;
					setResult(RESULT_OK);
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				} else {
					ToastUtils.showShort("至少选择一张图片");
				}
			}
		});

		adapter = new PhotoAdapter();
		photoGriVi.setAdapter(adapter);
		photoGriVi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select(photoList.get(position));
			}
		});

		albumHelper = AlbumHelper.getHelper();
		albumHelper.init(getApplicationContext());
		// The MediaStore query runs off the main thread. refresh=true forces a rebuild, so upload
		// states are read fresh. Each item starts unmarked to match the empty photoIds.
		new Thread() {
			@Override
			public void run() {
				List<ImageItem> items = new ArrayList<ImageItem>();
				for (ImageDateBucket bucket : albumHelper.getImagesDateBucketList(true)) {
					for (ImageItem item : bucket.imageList) {
						item.isSelected = false;
						items.add(item);
					}
				}
				// handler was created on the main thread while the activity was being built, so
				// its handleMessage runs there.
				handler.sendMessage(handler.obtainMessage(INIT, items));
			}
		}.start();
	}

	/**
	 * Handles three cases. A marked item is unmarked. At the limit, a new pick is refused with no
	 * change. Otherwise the item is marked. With limit 9 and nine picked, a tenth tap is refused,
	 * but tapping a picked item still unmarks it.
	 */
	private void select(ImageItem item) {
		Integer id = Integer.valueOf(item.imageId);
		if (item.isSelected) {
			item.isSelected = false;
			// Passing an Integer selects remove(Object), so id 5 removes the value 5, not the
			// element at index 5.
			photoIds.remove(id);
		} else if (photoIds.size() >= limit) {
			ToastUtils.showShort("超过图片个数限制啦～");
			return;
		} else {
			item.isSelected = true;
			photoIds.add(id);
		}
		showCount();
		adapter.notifyDataSetChanged();
	}

	private void showCount() {
		confirmBtn.setText("确定  " + photoIds.size() + "/" + limit);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == INIT) {
				// Replaces the list that both the adapter and the click listener read. Until this
				// runs the grid is empty, so no tap can reach select.
				photoList = (List<ImageItem>) msg.obj;
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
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

	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public Object getItem(int position) {
			return photoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				// Each new cell is a square one third of the screen width wide. Recycled cells
				// keep their size.
				int size = getResources().getDisplayMetrics().widthPixels / 3;
				imageView = new ImageView(NewAlbumAty.this);
				imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			ImageItem item = photoList.get(position);
			Bitmap thumb = null;
			try {
				// Thumbnails are fetched synchronously while the cell is bound. On failure thumb
				// stays null, which clears any picture a recycled cell still showed.
				thumb = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(),
						Long.parseLong(item.imageId), MediaStore.Images.Thumbnails.MINI_KIND, null);
			} catch (Exception e) {
			}
			imageView.setImageBitmap(thumb);
			// A picked picture is dimmed.
			imageView.setAlpha(item.isSelected ? 0.5f : 1.0f);
			return imageView;
		}
	}
}
