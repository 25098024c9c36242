/*
 * Uploads one photo from a shared list as a multipart POST on a background thread, writing percent
 * progress into that photo's entry and refreshing the shared list adapter. The constructor fixes
 * the list index. onPreExecute stops the task early when the network is down or the global pause
 * flag is set. doInBackground builds the form and calls uploadFile, and onPostExecute passes the
 * returned status string to uploadSuccess or uploadFailed. Each outcome reaches the caller's
 * Handler as a message code, and the Handler starts the next task; global MConstant state (pause
 * flag, upload count, adapter, baby id) is read and reset along the way.
 */
package com.ci123.babycoming.ui.activity.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.api.MAPI;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.model.Share;
import com.ci123.babycoming.model.SingleRecord;
import com.ci123.babycoming.model.UploadImageInfo;
import com.ci123.babycoming.ui.fragment.BabyCoolFragment;
import com.ci123.babycoming.util.CacheUtils;
import com.ci123.babycoming.util.VersionUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步多图上传接口
 *
 * @see android.os.AsyncTask
 */
public class UploadUtilsAsync extends AsyncTask<String, Integer, String> {

	/**
	 * @Fields isCanceled : Task是否中断标志
	 */
	private boolean isCanceled = false;

	/**
	 * @Fields CONTINUE_TASK : 任务失败或中断时，通知继续下一个任务
	 */
	private final int CONTINUE_TASK = 321;
	/**
	 * @Fields ADD_TO_TASK_LINE : 添加到任务行
	 */
	private final int ADD_TO_TASK_LINE = 306;
	/**
	 * @Fields END_TASK : 任务执行结束
	 */
	private final int END_TASK = 307;
	/**
	 * @Fields RESTART_TASK : 重启任务行
	 */
	private final int RESTART_TASK = 308;
	/**
	 * @Fields position : 图片位置
	 */
	private int position;
	/**
	 * @Fields totalSize : 文件大小
	 */
	private long totalSize;
	/**
	 * @Fields ids : 已选中图片ID列表
	 */
	private ArrayList<Integer> ids;
	/**
	 * @Fields photos : 待上传图片列表
	 */
	private ArrayList<UploadImageInfo> photos;
	/**
	 * @Fields handler : Handler
	 */
	private Handler handler;

	/**
	 * Built from the photo's path in the constructor and sent as the photo1 part.
	 */
	private File file;

	/**
	 * @param photos
	 *            待上传图片列表
	 * @param ids
	 *            已选中图片ID列表
	 * @param position
	 *            图片位置
	 * @param handler
	 *            Handler
	 */
	public UploadUtilsAsync(ArrayList<UploadImageInfo> photos,
							ArrayList<Integer> ids, int position, Handler handler) {
		this.photos = photos;
		this.ids = ids;
		this.position = position;
		// Precondition: position must be a valid index into photos, or the constructor throws
		// IndexOutOfBoundsException.
		this.file = new File(this.photos.get(position).path);
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		System.out.println("Start Position:" + position);
		// When offline or paused, the task cancels itself before any upload starts and sends
		// CONTINUE_TASK with obj false, so the Handler can move on; the isCanceled check keeps
		// this from being sent twice.
		if (GlobalApp.getInstance().isNetOnworkConnected(
				GlobalApp.getInstance().getContext())
				&& !MConstant.M_PAUSE) {
			photos.get(position).state = "正在上传";
			super.onPreExecute();
		} else {
			if (!isCanceled) {
				cancel(true);
				Message msg = Message.obtain();
				msg.what = CONTINUE_TASK;
				msg.obj = false;
				handler.sendMessage(msg);
				isCanceled = true;
			}
			// The pause flag is consumed once it has stopped a task, so the next task the Handler
			// starts is not also stopped unless the flag is set again.
			if (MConstant.M_PAUSE) {
				MConstant.M_PAUSE = false;
			}
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InlinedApi")
	private Float readSharedPreferences(String key, int defValue_) {
		SharedPreferences sharedPreferences = GlobalApp.getInstance()
				.getContext().getSharedPreferences("yuerwang_user_info",
						Context.MODE_MULTI_PROCESS);
		return sharedPreferences.getFloat(key, defValue_);
	}

	/**
	 * Synchronized test-and-set: it returns true only to the first caller. This matters because
	 * the transfer callback runs on the upload thread while the other callers run on the main
	 * thread.
	 */
	private synchronized boolean markCanceled() {
		if (isCanceled)
			return false;
		isCanceled = true;
		return true;
	}

	@Override
	protected String doInBackground(String... params) {
		final MultipartEntity entity = new MultipartEntity();
		ContentBody cbFile = new FileBody(file, "images/*");
		entity.addPart("photo1", cbFile);
		try {
			// StringBody can throw UnsupportedEncodingException; it is caught below, so any parts
			// after the failing one are left out but the request is still sent.
			entity.addPart("pj_id", new StringBody("141"));
			entity.addPart("p_type", new StringBody("3"));
			entity.addPart("photo_num", new StringBody("1"));
			entity.addPart("action", new StringBody("upload"));
			entity.addPart("platform", new StringBody("2"));
			entity.addPart("version",
					new StringBody(VersionUtils.getVersionName()));
			entity.addPart("latitude",
					new StringBody(readSharedPreferences("latitude", 1)
							.toString()));
			entity.addPart("longitude",
					new StringBody(readSharedPreferences("longitude", 1)
							.toString()));
			entity.addPart("desc", new StringBody(""));
			entity.addPart("tag_id", new StringBody(""));
			entity.addPart("baby_id", new StringBody(MConstant.M_UPLOAD_BABY_ID));
			// dated holds epoch milliseconds as text and the server gets whole seconds, e.g.
			// "1500000000123" / 1000 = 1500000000 (integer division drops the remainder).
			long dated = Long.parseLong(photos.get(position).dated) / 1000;
			entity.addPart("post_dated", new StringBody(dated + ""));
			entity.addPart("privilege", new StringBody(""));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The full multipart length is the denominator for the percent. Multiplying by 100 before
		// dividing keeps integer division from flooring to 0, e.g. 250000 of 500000 bytes gives
		// 25000000 / 500000 = 50. Long arithmetic avoids overflow on large files.
		totalSize = entity.getContentLength();
		ProgressOutHttpEntity progressHttpEntity = new ProgressOutHttpEntity(entity,
				new ProgressOutHttpEntity.ProgressListener() {
					@Override
					public void transferred(long transferedBytes) {
						// Called from the upload thread as bytes are written, so connectivity and
						// pause are rechecked during the transfer, not only at start.
						if (GlobalApp.getInstance().isNetOnworkConnected(
								GlobalApp.getInstance().getContext())
								&& !MConstant.M_PAUSE) {
							publishProgress((int) ((100 * transferedBytes) / totalSize));
						} else {
							if (markCanceled()) {
								cancel(true);
								Message msg = Message.obtain();
								msg.what = CONTINUE_TASK;
								msg.obj = false;
								handler.sendMessage(msg);
								isCanceled = true;
							}
							// cancel(true) is repeated on every later callback, even after the
							// message was sent, so the upload thread keeps being asked to stop.
							cancel(true);
							if (MConstant.M_PAUSE) {
								MConstant.M_PAUSE = false;
							}
						}
					}
				});
		return uploadFile(progressHttpEntity);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (GlobalApp.getInstance().isNetOnworkConnected(
				GlobalApp.getInstance().getContext())
				&& !MConstant.M_PAUSE) {
			// 100 means every byte has been sent but the server has not answered yet, so the state
			// shows processing until onPostExecute.
			if (values[0] == 100)
				photos.get(position).state = "处理中";
			photos.get(position).progress = values[0];
			MConstant.M_UPLOAD_ADAPTER.notifyDataSetChanged();
			super.onProgressUpdate(values);
		} else {
			if (markCanceled()) {
				cancel(true);
				Message msg = Message.obtain();
				msg.what = CONTINUE_TASK;
				msg.obj = false;
				handler.sendMessage(msg);
				isCanceled = true;
			}
			if (MConstant.M_PAUSE) {
				MConstant.M_PAUSE = false;
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		System.out.println("Result:" + result);
		// Success needs all three conditions: still online, the exact success string from
		// uploadFile, and no pause. For example, a pause set just after the server accepted the
		// photo still routes to uploadFailed.
		if (GlobalApp.getInstance().isNetOnworkConnected(
				GlobalApp.getInstance().getContext())
				&& result.equals("上传成功") && !MConstant.M_PAUSE) {
			System.out.println("Upload Success");
			uploadSuccess(result);
			super.onPostExecute(result);
		} else {
			System.out.println("Upload Failed");
			uploadFailed(result);
		}
		if (MConstant.M_PAUSE) {
			MConstant.M_PAUSE = false;
		}
		if (position == photos.size()) {
			photos.get(position).state = result;
			Message msg0 = Message.obtain();
			msg0.what = RESTART_TASK;
			handler.sendMessage(msg0);
		}
		System.out.println("M_PAUSE:" + MConstant.M_PAUSE);
	}

	/**
	 * 上传成功
	 *
	 * @param result
	 *            上传结果
	 */
	private void uploadSuccess(String result) {
		System.out.println("Upload Result:" + result);
		// Records the photo's id as uploaded and removes it from the selected-id list, both stored
		// per user and baby under keys of the form "U" + user id + "B" + baby id + suffix.
		photos.get(position).progress = 100;
		photos.get(position).state = result;
		// A comma is prepended only when a list already exists, so the stored value reads "3,7"
		// rather than ",3,7".
		if (!fileIsExists()) {
			CacheUtils.saveDataAppend(
					GlobalApp.getInstance().getContext(),
					"U"+GlobalApp.getInstance().getUserId_2()+"B"+MConstant.M_UPLOAD_BABY_ID+"UPLOADEDIDS",
					""+String.valueOf(ids.get(position)));
		} else {
			CacheUtils.saveDataAppend(
					GlobalApp.getInstance().getContext(),
					"U"+GlobalApp.getInstance().getUserId_2()+"B"+MConstant.M_UPLOAD_BABY_ID+"UPLOADEDIDS",
					"," + String.valueOf(ids.get(position)));
		}
		String selectedIds = CacheUtils.readData(GlobalApp.getInstance()
				.getContext(), "U"+GlobalApp.getInstance().getUserId_2()+
				"B"+MConstant.M_UPLOAD_BABY_ID+"SELECTEDIDS");
		String middleStr = "," + String.valueOf(ids.get(position)) + ",";
		String headStr = String.valueOf(ids.get(position)) + ",";
		String footStr = "," + String.valueOf(ids.get(position));
		System.out.println("Head:" + headStr + " Middle:" + middleStr
				+ " Foot:" + footStr);
		// Removes the id wherever it sits in the comma list, e.g. with id 7: "3,7,9" matches ",7,"
		// and becomes "3,9"; "7,9" becomes "9"; "3,7" becomes "3"; "7" becomes "". Matching the
		// commas keeps 7 from hitting 17 or 77.
		if (selectedIds != null) {
			if (selectedIds.contains(middleStr)) {
				selectedIds = selectedIds.replace(middleStr, ",");
			} else if (selectedIds.startsWith(headStr)) {
				selectedIds = selectedIds.substring(headStr.length());
			} else if (selectedIds.endsWith(footStr)) {
				selectedIds = selectedIds.substring(0, selectedIds.length() - footStr.length());
			} else if (selectedIds.equals(String.valueOf(ids.get(position)))) {
				selectedIds = selectedIds.replace(String.valueOf(ids
						.get(position)), "");
			}
		}
		CacheUtils.saveData(GlobalApp.getInstance().getContext(),
				"U"+GlobalApp.getInstance().getUserId_2()+"B"+
						MConstant.M_UPLOAD_BABY_ID + "SELECTEDIDS",
				selectedIds);
		// Counts successes across all tasks in the shared global. When it equals the list size,
		// every photo is done and END_TASK is sent.
		++MConstant.M_UPLOAD_COUNT;
		System.out.println("Uploaded Count:" + MConstant.M_UPLOAD_COUNT);
		MConstant.M_UPLOAD_ADAPTER.notifyDataSetChanged();
		// Asks the Handler to queue the next upload, except while paused.
		if (photos.size() >= 1 && !MConstant.M_PAUSE) {
			Message msg0 = Message.obtain();
			msg0.what = ADD_TO_TASK_LINE;
			handler.sendMessage(msg0);
		}
		if (MConstant.M_UPLOAD_COUNT == photos.size()) {
			Message msg = Message.obtain();
			msg.what = END_TASK;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 上传失败
	 *
	 * @param result
	 *            上传结果
	 */
	private void uploadFailed(String result) {
		// obj true marks a failure reported by uploadFile's server path. obj false covers other
		// results, such as a success string that arrived while offline or paused. Nothing is sent
		// if this task already signalled.
		MConstant.M_UPLOAD_STATE = false;
		if (!isCanceled) {
			cancel(true);
			Message msg = Message.obtain();
			msg.what = CONTINUE_TASK;
			if (result.equals("上传失败")) {
				msg.obj = true;
			} else {
				msg.obj = false;
			}
			handler.sendMessage(msg);
			isCanceled = true;
		}
		System.out.println("Fail Position:" + position);
	}

	/**
	 * 从SharedPreferens中读取已上传照片ids
	 *
	 * @return 是否存在已上传图片ids
	 */
	@SuppressWarnings("deprecation")
	private boolean fileIsExists() {
		// Returns true only for a non-null, non-empty uploaded-id list; it only decides whether
		// uploadSuccess adds a leading comma.
		String str = CacheUtils.readData(
				GlobalApp.getInstance().getContext(),
				"U"+GlobalApp.getInstance().getUserId_2()+"B"+
						MConstant.M_UPLOAD_BABY_ID + "UPLOADEDIDS");
		if (str == null || "".equals(str)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 上传文件接口
	 */
	public String uploadFile(ProgressOutHttpEntity entity) {
		// Copies the WebView's cookies for the site onto the POST so the request carries the same
		// session. The sync manager is created and started before CookieManager is read.
		CookieSyncManager
				.createInstance(GlobalApp.getInstance().getContext());
		CookieSyncManager.getInstance().startSync();
		CookieManager cm = CookieManager.getInstance();
		String Cookiestr = cm.getCookie("http://m.uploadsite.example");
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.protocol.version",
				HttpVersion.HTTP_1_1);
		// The 10,000 ms limit applies to opening the connection; exceeding it surfaces as
		// ConnectTimeoutException below.
		httpClient.getParams().setParameter("http.connection.timeout", 10000);
		HttpPost httpPost = new HttpPost(MAPI.APIS.get("UPLOAD_MULTI_IMG"));
		httpPost.setHeader("Cookie", Cookiestr);
		httpPost.addHeader("User-Agent", GlobalApp.getUserAgent()
				+ " Ci123_baby/1.0(Android;Build " + 1 + ";Version "
				+ VersionUtils.getVersionName() + ";)");
		// The wrapping entity reports written bytes to the listener from doInBackground, which
		// drives progress.
		httpPost.setEntity(entity);
		try {
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// A 200 reply counts as success when its body is JSON with ret "1"; a missing feedid
			// then skips only the local record update.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				try {
					String result = EntityUtils.toString(httpResponse
							.getEntity());
					System.out.print("Result:" + result);
					JSONObject object = new JSONObject(result);
					if (object.getString("ret").equals("1")) {
						// A missing or non-string feedid is caught and logged, leaving feedid null
						// so the upload still counts as a success.
						String feedid = null;
						try {
							feedid = object.getJSONObject("data").getString(
									"feedid");
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (feedid != null) {
							// Looks up the record by feedid in the current baby's helper on the
							// static fragment instance. For an existing record, the image URL
							// always goes into pics_o but into pics only while pics has fewer than
							// 9. pic_num follows pics_o; e.g. a record with 9 of each gets a 10th
							// in pics_o only, and pic_num becomes "10".
							SingleRecord tempSingleRecord = BabyCoolFragment.babyCoolFragmentInstance.recordDataHelpers
									.get(BabyCoolFragment.babyId).query(
											Long.parseLong(feedid));
							if (tempSingleRecord != null) {
								System.out.println("Record != NULL");
								if (tempSingleRecord.pics == null)
									tempSingleRecord.pics = new ArrayList<String>();
								if (tempSingleRecord.pics.size() < 9)
									tempSingleRecord.pics.add(object.getJSONObject("data").getString("ios_pic"));
								if (tempSingleRecord.pics_o == null)
									tempSingleRecord.pics_o = new ArrayList<String>();
								tempSingleRecord.pics_o.add(object.getJSONObject("data").getString("ios_pic"));
								tempSingleRecord.pic_num = String.valueOf(tempSingleRecord.pics_o.size());
							} else {
								// With no local record, builds a new one from the response: the
								// date is the photo's millisecond timestamp formatted yyyy-MM-dd,
								// and it holds one picture, so pic_num is "1".
								tempSingleRecord = new SingleRecord();
								tempSingleRecord.feedid = feedid;
								tempSingleRecord.bstate = object.getJSONObject("data").getString("bstate");
								SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
								tempSingleRecord.dated = format.format(new Date(Long.parseLong(photos.get(position).dated)));
								tempSingleRecord.rel_name = "我";
								tempSingleRecord.desc = "";
								tempSingleRecord.type = "4";
								tempSingleRecord.zan = "";
								tempSingleRecord.newyear = "";
								tempSingleRecord.pics = new ArrayList<String>();
								tempSingleRecord.pics_o = new ArrayList<String>();
								tempSingleRecord.comment = new ArrayList<>();
								tempSingleRecord.share = new Share();
								tempSingleRecord.share.pic = object.getJSONObject("data").getJSONObject("share").getString("pic");
								tempSingleRecord.share.actid = object.getJSONObject("data").getJSONObject("share").getString("actid");
								tempSingleRecord.share.title = object.getJSONObject("data").getJSONObject("share").getString("title");
								tempSingleRecord.share.content = object.getJSONObject("data").getJSONObject("share").getString("content");
								tempSingleRecord.share.url = object.getJSONObject("data").getJSONObject("share").getString("url");
								tempSingleRecord.can_up = "1";
								tempSingleRecord.pics.add(object.getJSONObject("data").getString("ios_pic"));
								tempSingleRecord.pics_o.add(object.getJSONObject("data")
												.getString("ios_pic"));
								tempSingleRecord.pic_num = String
										.valueOf(tempSingleRecord.pics_o.size());
							}
							MConstant.isImporting = true;
							// Only the task at index 0 sets importFeedId, so it holds the first
							// photo's feed id.
							if (position == 0)
								MConstant.importFeedId = feedid;
							Message msg = Message.obtain();
							// Hands the built or updated record to the fragment's operateHandler,
							// so the fragment's handler, not this task, acts on it.
							msg.what = 1118;
							msg.obj = tempSingleRecord;
							BabyCoolFragment.babyCoolFragmentInstance.operateHandler
									.sendMessage(msg);
						}
					} else {
						return "上传失败";
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return "上传失败";
				}
				// Reached whenever ret is "1", whether or not a feedid came back.
				return "上传成功";
			} else {
				return "上传失败";
			}
		} catch (ClientProtocolException e) {
			// Each exception path signals CONTINUE_TASK with obj false once through markCanceled,
			// cancels the task, clears the pause flag and returns the failure string. Because the
			// task is cancelled, AsyncTask calls onCancelled instead of onPostExecute.
			if (markCanceled()) {
				cancel(true);
				Message msg = Message.obtain();
				msg.what = CONTINUE_TASK;
				msg.obj = false;
				handler.sendMessage(msg);
				isCanceled = true;
			}
			if (MConstant.M_PAUSE) {
				MConstant.M_PAUSE = false;
			}
			return "上传失败";
		} catch (ConnectTimeoutException e) {
			if (markCanceled()) {
				cancel(true);
				Message msg = Message.obtain();
				msg.what = CONTINUE_TASK;
				msg.obj = false;
				handler.sendMessage(msg);
				isCanceled = true;
			}
			if (MConstant.M_PAUSE) {
				MConstant.M_PAUSE = false;
			}
			return "上传失败";
		} catch (Exception e) {
			if (markCanceled()) {
				cancel(true);
				Message msg = Message.obtain();
				msg.what = CONTINUE_TASK;
				msg.obj = false;
				handler.sendMessage(msg);
				isCanceled = true;
			}
			if (MConstant.M_PAUSE) {
				MConstant.M_PAUSE = false;
			}
			return "上传失败";
		} finally {
			// Runs on every exit, including the returns inside the try, so the client's
			// connections are released after each upload.
			if (httpClient != null && httpClient.getConnectionManager() != null)
				httpClient.getConnectionManager().shutdown();
		}
	}
}
