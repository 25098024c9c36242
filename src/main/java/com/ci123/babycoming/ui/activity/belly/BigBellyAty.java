/*
 * Shows a baby's belly-photo timeline in a grid, lets the user add a new photo, and uploads it.
 * getBelly and loadMoreBelly post JSON requests, their listeners store the reply in fields on a
 * background task, and the handler then runs dealData or dealMoreData on the main thread to fill
 * the grid. A new photo goes camera or gallery, then crop, then a worker thread runs
 * uploadRecordWithPhoto, whose outcome also comes back through the handler. Every step of that
 * chain reads or writes tmpFile, so it must be set before the crop starts. After a successful
 * upload the file is deleted and the list is reloaded from page one.
 */
package com.ci123.babycoming.ui.activity.belly;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.api.MAPI;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.data.GsonRequest;
import com.ci123.babycoming.model.BigBellyData;
import com.ci123.babycoming.model.BigBellyRecord;
import com.ci123.babycoming.model.BigBellyRet;
import com.ci123.babycoming.model.BigBellySingle;
import com.ci123.babycoming.model.BigBellyView;
import com.ci123.babycoming.model.Share;
import com.ci123.babycoming.model.SingleRecord;
import com.ci123.babycoming.ui.activity.base.BaseActivity;
import com.ci123.babycoming.ui.adapter.BigBellyAdapter;
import com.ci123.babycoming.ui.fragment.BabyCoolFragment;
import com.ci123.babycoming.util.DensityUtils;
import com.ci123.babycoming.util.TaskUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.util.VersionUtils;
import com.ci123.babycoming.widget.custom.NotifyDownPopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BigBellyAty extends BaseActivity{
    private final String TAG = "big_belly";

    /**
     * The capture time of the chosen photo as a string of seconds since the epoch, or empty when
     * it is unknown; uploadRecordWithPhoto fills it with the current time when it is empty.
     */
    String postDatedTimeStamps = "";

    /**
     * Request codes for startActivityForResult and message codes for the handler share this one
     * block, and their values are all distinct.
     */
    private final int ERROR = 99,
                        VIEW_BIG = 101,
                        GET_BELLY_OK = 102,
                        MORE_BELLY_OK = 103,
                        CHOOSE_PHOTO = 201,
                        TAKE_PHOTO = 202,
                        PHOTO_CROP = 203,
                        UPLOAD_SUC = 204,
                        UPLOAD_TIMEOUT = 205,
                        BELLY_DISPLAY = 206;

    /**
     * Created and shown in initView; dealData and the ERROR message both dismiss it, so it must
     * exist before any reply arrives.
     */
    private ProgressDialog dialog;

    private BigBellyAdapter adapter;

    /**
     * A flat copy of every photo in the same order as the grouped records, so that a grid position
     * indexes it directly; the whole list goes to the display screen.
     */
    private ArrayList<BigBellyView> bellys;

    /**
     * The page value sent to the server. getBelly resets it to 1, each reply overwrites it with
     * the server's page, and loadMoreBelly sends that value unchanged.
     */
    private int page = 1;

    /**
     * The server's paging flag; only the string "1" shows the load-more row.
     */
    private String more = "0";

    private BigBellyData bellyData;

    private BigBellyData moreBellyData;

    /**
     * Shared by capture, crop, upload and delete: takeAPhoto or choosePhoto assigns a new file,
     * the crop writes into it, the upload sends it, and UPLOAD_SUC deletes it.
     */
    private File tmpFile;

    private NotifyDownPopupWindow popupWindow;

    @InjectView(R.id.backBtn)
    Button backBtn;

    @InjectView(R.id.photoGriVi)
    GridView photoGriVi;

    @InjectView(R.id.loadMoreLayout)
    RelativeLayout loadMoreLayout;

    @InjectView(R.id.takeBellyLayout)
    RelativeLayout takeBellyLayout;

    @InjectView(R.id.emptyLayout)
    RelativeLayout emptyLayout;

    /**
     * Built on the main thread when the activity is constructed, so replies from the AsyncTasks
     * and the upload thread all reach the views through this handler.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case ERROR:
                    // Error messages come both from load replies and from the upload thread; the
                    // dialog is dismissed in either case before the server or local text is shown.
                    dialog.dismiss();
                    ToastUtils.showShort((String)msg.obj);
                    break;
                case VIEW_BIG:
                    viewBig(msg.arg1);
                    break;
                case GET_BELLY_OK:
                    dealData();
                    break;
                case MORE_BELLY_OK:
                    dealMoreData();
                    break;
                case UPLOAD_SUC:
                    // Drops the uploaded local copy, then reloads from page 1 so that the new
                    // photo appears.
                    deleteFile(tmpFile);
                    getBelly();
                    break;
                case UPLOAD_TIMEOUT:
                    // Only a toast is shown here; unlike ERROR, the progress dialog is not
                    // touched.
                    ToastUtils.showShort("连接超时，请重试");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_belly);
        ButterKnife.inject(this);
        initView();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so nothing is uploaded and tmpFile is left as
        // it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_PHOTO:
                    if (data != null) {
                        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_TAKEN};

                        // DATE_TAKEN comes back in milliseconds.
                        Cursor cursor = managedQuery(data.getData(), projection, null, null, null);
                        // Cleared before the query so that a time left over from an earlier photo
                        // is never reused.
                        postDatedTimeStamps = "";

                        if (cursor != null && cursor.moveToFirst()) {

                            String tmp = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
                            Log.i(TAG, "Dated:" + tmp);
                            // Converts milliseconds to seconds by integer division, e.g.
                            // "1400000000123" becomes "1400000000"; a null column leaves it empty.
                            postDatedTimeStamps = tmp != null ? "" + (Long.parseLong(tmp) / 1000) : "";
                        }
                        if (Build.VERSION.SDK_INT < 14 && cursor != null) {
                            cursor.close();
                        }

                        // Crops the picked image; the result is written into the tmpFile that
                        // choosePhoto created.
                        photoCrop(data.getData());
                    }
                    break;

                case TAKE_PHOTO:
                    // A camera shot has no stored date, so the empty value makes the upload use
                    // the current time.
                    postDatedTimeStamps = "";
                    photoCrop(Uri.fromFile(tmpFile));
                    break;

                case PHOTO_CROP:
                    // The upload blocks on network I/O, so it runs on its own thread and reports
                    // back only through handler messages.
                    new Thread(){
                        @Override
                        public void run() {
                            uploadRecordWithPhoto();
                        }
                    }.start();
                    break;
                case BELLY_DISPLAY:
                    // Any RESULT_OK from the display screen triggers a full reload from page 1.
                    getBelly();
                    break;
            }
        }
    }

    private void initView(){
        dialog = new ProgressDialog(this);
        dialog.setMessage("加载中...");
        // The dialog stays visible until the first belly reply is handled.
        dialog.show();

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        takeBellyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(GlobalApp.getInstance().getContext(), "big_belly_take");
                addPhoto();
            }
        });

        // A transparent selector hides the grid's default press highlight.
        photoGriVi.setSelector(new ColorDrawable(Color.TRANSPARENT));

        getBelly();
    }


    /**
     * Merges a further page into the grouped records and the flat list, keeping both in the same
     * order. For example, if the current last record's month equals the new page's first month,
     * that record's items are appended to the existing group and the remaining records are added
     * whole. Otherwise every new record is appended. Expects bellyData to hold at least one
     * record.
     */
    private void dealMoreData(){
        if (moreBellyData!=null){
            // The visibility is updated before the size check, so a page with no records can still
            // hide the load-more row.
            loadMoreLayout.setVisibility("1".equals(more) ? View.VISIBLE : View.GONE);
            if (moreBellyData.records.size()>0){//加载更多有数据
                BigBellyRecord record = moreBellyData.records.get(0);
                if (record.month.equals(bellyData.records.get(bellyData.records.size()-1).month)){//更多月第一条与当前月最后一条一致,循环添加
                    ArrayList<BigBellySingle> lists = bellyData.records.get(bellyData.records.size()-1).lists;
                    for (BigBellySingle s:moreBellyData.records.get(0).lists){
                        lists.add(s);
                        BigBellyView b = new BigBellyView();
                        b.feedid = s.feedid;
                        b.pic = s.pic;
                        b.share = s.share;
                        b.bstate = s.bstate;
                        bellys.add(b);
                    }
                    // Starts at 1 because record 0 was already merged into the existing group.
                    for (int i=1;i<moreBellyData.records.size();i++){
                        bellyData.records.add(moreBellyData.records.get(i));
                        for (BigBellySingle s:moreBellyData.records.get(i).lists){
                            BigBellyView b = new BigBellyView();
                            b.feedid = s.feedid;
                            b.pic = s.pic;
                            b.share = s.share;
                            b.bstate = s.bstate;
                            bellys.add(b);
                        }
                    }
                }else{//直接添加
                    for (BigBellyRecord r:moreBellyData.records){
                        bellyData.records.add(r);
                        for (BigBellySingle s:r.lists){
                            BigBellyView b = new BigBellyView();
                            b.feedid = s.feedid;
                            b.pic = s.pic;
                            b.share = s.share;
                            b.bstate = s.bstate;
                            bellys.add(b);
                        }
                    }
                }
                // The adapter already holds bellyData.records, so notifying it is enough to show
                // the merged items.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles the first page: it fills the flat list, attaches a new adapter, or shows the empty
     * state with a hint popup.
     */
    private void dealData(){
        dialog.dismiss();
        if ("1".equals(more)){
            loadMoreLayout.setVisibility(View.VISIBLE);
        }else {
            loadMoreLayout.setVisibility(View.GONE);
        }
        if (bellyData.records.size()>0){
            for (BigBellyRecord record:bellyData.records){
                for (BigBellySingle s:record.lists){
                    BigBellyView b = new BigBellyView();
                    b.feedid = s.feedid;
                    b.pic = s.pic;
                    b.share = s.share;
                    b.bstate = s.bstate;
                    bellys.add(b);
                }
            }
            // The adapter receives the grouped records and the handler; VIEW_BIG reads the tapped
            // position from arg1.
            adapter = new BigBellyAdapter(bellyData.records,handler);
            photoGriVi.setAdapter(adapter);

            photoGriVi.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }else{
            emptyLayout.setVisibility(View.VISIBLE);
            photoGriVi.setVisibility(View.GONE);
            loadMoreLayout.setVisibility(View.GONE);

            // Shown only when there are no records, anchored below the add-photo layout.
            popupWindow = new NotifyDownPopupWindow(this,"记录宝宝肚子里的变化，就从今天开始哦～");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After a 300 ms delay the popup is offset 12 dp right and 140 dp up from its
                    // anchor, with dp converted to pixels for the current screen.
                    popupWindow.showAsDropDown(takeBellyLayout, DensityUtils.dip2px(GlobalApp.getInstance().getContext(),12), - DensityUtils.dip2px(GlobalApp.getInstance().getContext(),140));
                }
            },300);

        }


        // Set again on every dealData call, which replaces the previous listener rather than
        // adding another.
        loadMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMoreBelly();
            }
        });
    }

    private void viewBig(int pos){
        Intent intent = new Intent(this,BigBellyDisplayAty.class);
        Bundle bundle = new Bundle();
        // Passes the whole flat list plus the start index, so the display screen can page through
        // every loaded photo.
        bundle.putSerializable("bellys", bellys);
        bundle.putInt("pos",pos);
        intent.putExtras(bundle);
        // Started for a result so that returning with RESULT_OK reloads the list through
        // BELLY_DISPLAY.
        startActivityForResult(intent,BELLY_DISPLAY);
        overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
    }

    /* 获取肚子 */
    private void getBelly(){
        // Resets paging and the flat list so a reload never appends to old items.
        page = 1;
        bellys = new ArrayList<BigBellyView>();

        JSONObject param = new JSONObject();
        JSONObject headParam = new JSONObject();
        JSONObject dataParam = new JSONObject();

        try {
            // The body is {"head":{token,debug},"data":{page,baby_id}}, serialized and sent as the
            // single form field "data".
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try{
            dataParam.put("page",page);
            dataParam.put("baby_id", BabyCoolFragment.babyId);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            param.put("head",headParam);
            param.put("data",dataParam);
        }catch (Exception e){
            e.printStackTrace();
        }



        String dataStr = param.toString();

        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data",dataStr);

        // Posts to the BIG_BELLY endpoint with the app's headers; the reply is parsed into
        // BigBellyRet and given to getBellyResponseListener.
        executeRequest(new GsonRequest<BigBellyRet>(Request.Method.POST, MAPI.APIS.get("BIG_BELLY"), BigBellyRet.class, GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()), getBellyResponseListener(), errorListener(), dataMap));

    }

    private Response.Listener<BigBellyRet> getBellyResponseListener(){
        return new Response.Listener<BigBellyRet>() {
            @Override
            public void onResponse(final BigBellyRet bigBellyRet) {
                // The fields are written on a background thread, then onPostExecute runs on the
                // main thread and forwards the outcome to the handler.
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... objects) {
                        if (bigBellyRet!=null){
                            // Stored even when ret is not "1"; page must be a numeric string or
                            // parseInt throws.
                            bellyData = bigBellyRet.data;

                            page = Integer.parseInt(bigBellyRet.data.page);
                            more = bigBellyRet.data.more;
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        // A null reply sends no message, so the loading dialog stays open.
                        if (bigBellyRet!=null){
                            Message msg = Message.obtain();
                            if ("1".equals(bigBellyRet.ret)){
                                msg.what = GET_BELLY_OK;
                                handler.sendMessage(msg);
                            }else {
                                msg.what = ERROR;
                                // Any ret other than "1" goes out as ERROR carrying the server's
                                // err_msg.
                                msg.obj = bigBellyRet.err_msg;
                                handler.sendMessage(msg);
                            }
                        }
                        super.onPostExecute(o);
                    }
                });
            }
        };
    }

    /* 加载更多肚子*/
    private void loadMoreBelly(){
        JSONObject param = new JSONObject();
        JSONObject headParam = new JSONObject();
        JSONObject dataParam = new JSONObject();

        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try{
            dataParam.put("baby_id", BabyCoolFragment.babyId);
            // Sends the page number from the last reply as-is; this method never increments it.
            dataParam.put("page", page);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            param.put("head",headParam);
            param.put("data",dataParam);
        }catch (Exception e){
            e.printStackTrace();
        }

        String dataStr = param.toString();

        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data",dataStr);
        Log.i(TAG,"Load More Data:"+dataStr);
        executeRequest(new GsonRequest<BigBellyRet>(Request.Method.POST, MAPI.APIS.get("BIG_BELLY"), BigBellyRet.class, GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()), loadMoreResponseListener(), errorListener(), dataMap));
    }

    private Response.Listener<BigBellyRet> loadMoreResponseListener(){
        return new Response.Listener<BigBellyRet>() {
            @Override
            public void onResponse(final BigBellyRet bigBellyRet) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... objects) {
                        if (bigBellyRet!=null){
                            // Only moreBellyData is replaced; bellyData is left alone until
                            // dealMoreData merges the two.
                            moreBellyData = bigBellyRet.data;
                            page = Integer.parseInt(moreBellyData.page);
                            more = moreBellyData.more;
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        if (bigBellyRet!=null){
                            Message msg = Message.obtain();
                            if ("1".equals(bigBellyRet.ret)){
                                msg.what = MORE_BELLY_OK;
                                handler.sendMessage(msg);
                            }else {
                                msg.what = ERROR;
                                msg.obj = bigBellyRet.err_msg;
                                handler.sendMessage(msg);
                            }
                        }
                        super.onPostExecute(o);
                    }
                });
            }
        };
    }


    /* 添加照片 */
    private void addPhoto(){
        // The item index picks the source: 0 opens the camera, 1 opens the gallery.
        String addPhoto[] = {"拍照", "相册"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("选择照片");
        dialog.setItems(addPhoto, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (id == 0) {
                    takeAPhoto();
                } else if (id == 1) {
                    choosePhoto();
                }
            }
        });

        dialog.show();
    }

    /* 拍照 */
    private void takeAPhoto(){
        // External storage must be mounted, because both the capture and the crop write there.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            tmpFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its full image straight into tmpFile.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile));
            startActivityForResult(intent, TAKE_PHOTO);
        }else{
            ToastUtils.showShort("内存卡不存在");
        }
    }

    /* 选择照片 */
    private void choosePhoto(){
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            // Creates tmpFile even though the picker ignores it, because the crop that follows
            // writes its output there.
            tmpFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, CHOOSE_PHOTO);
        }else{
            ToastUtils.showShort("内存卡不存在");
        }
    }

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal, giving names such as IMG_ followed by an eight-digit date, an
        // underscore and a six-digit time, then ".jpg".
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /* 照片裁剪 */
    private void photoCrop(Uri uri){
        // Requests a square crop scaled to 640 by 640, saved as JPEG into tmpFile; return-data is
        // false, so no bitmap comes back in the result intent.
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tmpFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, PHOTO_CROP);
    }

    /* 删除文件夹和文件夹里面的文件 */
    private void deleteFile(File file) {
        if (file.exists()) { // 判断文件是否存在
            if (file.isFile()) { // 判断是否是文件
                file.delete(); // 删除文件
            } else if (file.isDirectory()) { // 否则如果它是一个目录
                File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
                    deleteFile(files[i]); // 把每个文件用这个方法进行迭代
                }
            }
            // Runs in both branches; a directory is removed only after its contents, since
            // File.delete fails on a non-empty directory.
            file.delete(); // 删除文件夹
        } else {
            ToastUtils.showShort("文件不存在");
        }
    }

    /* 上传图片 */
    private void uploadRecordWithPhoto(){
        String postDated = "";
        // Without a capture time the current time is used, and its 13-digit millisecond string is
        // cut to 10 digits, giving seconds: "1400000000123" becomes "1400000000".
        if ("".equals(postDatedTimeStamps)) {
            //年月日
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            postDated = sdf.format(date);

            //时间戳
            long time = date.getTime();
            postDatedTimeStamps = time + "";
            //处理时间戳
            postDatedTimeStamps = postDatedTimeStamps.substring(0,10);

        } else {
            //年月日
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Appends "000" to turn the seconds back into milliseconds, so the post date is
            // formatted as year-month-day.
            postDated = sdf.format(new Date(Long.parseLong(postDatedTimeStamps + "000")));
        }

        Log.i(TAG, "Post Dated:" + postDated);

        String apiUpimg = "http://comment.upload-site.example/photo/api/upload_multi.php";
        List<Part> partList = new ArrayList<Part>();

        //----exif信息----//
        JSONObject exifArray = new JSONObject();
        // The device model is the only field sent in the EXIF JSON.
        String model = Build.MODEL;

        try {
            exifArray.put("LensModel", model);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject exifInfo = new JSONObject();
        try {
            exifInfo = new JSONObject(exifArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The suffix 1 matches photo_num = 1 and the file part named photo1.
        partList.add(new StringPart("photo_exif" + 1,exifInfo.toString()));
        //-----------------//
        JSONArray jsonArray = new JSONArray();

        partList.add(new StringPart("photo_num",String.valueOf(1)));
        partList.add(new StringPart("action","upload"));
        partList.add(new StringPart("pj_id","141"));
        partList.add(new StringPart("p_type","2"));
        partList.add(new StringPart("platform","2"));
        partList.add(new StringPart("version", VersionUtils.getVersionName()));
        partList.add(new StringPart("latitude",""));
        partList.add(new StringPart("longitude",""));
        partList.add(new StringPart("state","1"));
        partList.add(new StringPart("sys","-119"));
        partList.add(new StringPart("show_id",""));

        StringPart part = new StringPart("desc","");
        // Only the description part gets an explicit UTF-8 charset.
        part.setCharSet("utf-8");
        partList.add(part);
        partList.add(new StringPart("tag_id",jsonArray.toString()));
        partList.add(new StringPart("baby_id",BabyCoolFragment.babyId));
        partList.add(new StringPart("post_dated",postDatedTimeStamps));
        partList.add(new StringPart("privilege","0"));

        try {
            // A missing crop output aborts the upload and reports ERROR.
            partList.add(new FilePart("photo1",tmpFile));
        } catch(FileNotFoundException e1) {
            e1.printStackTrace();
            handler.obtainMessage(ERROR, "文件不存在").sendToTarget();
            return;
        }

        PostMethod filePost = new PostMethod(apiUpimg);

        HttpClient client = new HttpClient();
        // Allows 20 seconds to connect and 600 seconds of socket inactivity while the file is
        // sent.
        client.getHttpConnectionManager().getParams().setConnectionTimeout(20000);// 单位毫秒
        client.getHttpConnectionManager().getParams().setSoTimeout(600000);

        // The cookie held in the WebView cookie store goes on the upload request, along with a
        // custom User-Agent.
        CookieSyncManager.createInstance(this).startSync();
        CookieManager cm = CookieManager.getInstance();
        String cookie = cm.getCookie("http://m.upload-site.example");
        filePost.setRequestHeader("Cookie", cookie);

        filePost.setRequestHeader("User-Agent", GlobalApp.getUserAgent() + " Sample_baby/1.0(Android;Build 1;Version " + VersionUtils.getVersionName() + ";)");

        Part[] parts = partList.toArray(new Part[0]);

        // Builds the multipart body from every part in the order they were added.
        filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost.getParams()));

        try {
            int status = client.executeMethod(filePost);
            // Any status other than 200 is reported as a generic upload failure.
            if (status == HttpStatus.SC_OK) {

                String result = filePost.getResponseBodyAsString();
                System.out.println("Result:" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Success needs ret equal to "1"; otherwise the server's err_msg is sent as
                    // ERROR.
                    if (object.getString("ret").equals("1")){
                        Message msg = Message.obtain();

                        try {
                            // A missing show block is caught and leaves the shared MConstant
                            // values unchanged.
                            MConstant.M_SHOW_TITLE = object.getJSONObject("show").getString("title");
                            MConstant.M_SHOW_ID = object.getJSONObject("show").getInt("show_id");
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }


                        String feedid = null;

                        try {
                            feedid = object.getJSONObject("data").getString("feedid");
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        // Without a feedid no record is built, but UPLOAD_SUC is still sent.
                        if (feedid != null ) {
                            SingleRecord record = new SingleRecord();
                            record.feedid = feedid;
                            record.dated = postDated;
                            record.rel_name = "";
                            record.desc = "";
                            record.type = "1";
                            record.pics = new ArrayList<String>();
                            record.pics_o = new ArrayList<String>();
                            record.zan = "";
                            record.newyear = "";
                            record.comment = new ArrayList<>();
                            record.can_up = "1";

                            record.share = new Share();
                            // These getters throw JSONException if the share fields are missing,
                            // which skips the rest of the success path.
                            record.share.pic = object.getJSONObject("data").getJSONObject("share").getString("pic");
                            record.share.actid = object.getJSONObject("data").getJSONObject("share").getString("actid");
                            record.share.title = object.getJSONObject("data").getJSONObject("share").getString("title");
                            record.share.content = object.getJSONObject("data").getJSONObject("share").getString("content");
                            record.share.url = object.getJSONObject("data").getJSONObject("share").getString("url");

                            // Every original URL goes into pics_o, but only the first nine get a
                            // thumbnail entry in pics.
                            for (int j = 0; j < object.getJSONObject("data").getJSONArray("pics_o").length(); j++) {
                                String pic_url = (String) object.getJSONObject("data").getJSONArray("pics_o").get(j);

                                if (record.pics.size() < 9) {
                                    if (pic_url.contains(".png")) {
                                        // Thumbnail names insert a size suffix, e.g. "x/a.jpg"
                                        // becomes "x/a_a_360x360.jpg"; other extensions are kept
                                        // unchanged.
                                        record.pics.add(pic_url.replace(".png", "_a_360x360.png"));
                                    } else if (pic_url.contains(".jpg")) {
                                        record.pics.add(pic_url.replace(".jpg", "_a_360x360.jpg"));
                                    } else {
                                        record.pics.add(pic_url);
                                    }
                                }

                                record.pics_o.add(pic_url);
                            }

                            // The picture count comes from pics_o, so it includes pictures beyond
                            // the nine thumbnails.
                            record.pic_num = String.valueOf(record.pics_o.size());
                            record.bstate = object.getJSONObject("data").getString("bstate");

                            msg = Message.obtain();
                            msg.what = 1118;
                            msg.obj = record;
                            // Hands the new record to the fragment's handler with code 1118.
                            BabyCoolFragment.babyCoolFragmentInstance.operateHandler.sendMessage(msg);

                        }
                        // Stored even when it is null.
                        MConstant.postFeedId = feedid;
                        msg = Message.obtain();
                        msg.what = UPLOAD_SUC;
                        handler.sendMessage(msg);

                    }else{

                        Message msg = Message.obtain();
                        msg.what = ERROR;
                        msg.obj = object.getString("err_msg");
                        handler.sendMessage(msg);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                handler.obtainMessage(ERROR, "上传失败，请重试").sendToTarget();
            }
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = UPLOAD_TIMEOUT;
            handler.sendMessage(msg);
            return;
        } catch (HttpException e) {
            e.printStackTrace();
            handler.obtainMessage(ERROR, "上传失败，请重试").sendToTarget();
        } catch (IOException e) {
            e.printStackTrace();
            handler.obtainMessage(ERROR, "上传失败，请重试").sendToTarget();
        } finally {
            // Releases the connection whether the upload succeeded, failed or threw.
            filePost.releaseConnection();
        }

    }
}
