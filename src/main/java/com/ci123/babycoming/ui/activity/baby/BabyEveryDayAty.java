/*
 * Shows one daily baby activity: its banner, title, description, participant count and a paged
 * grid of participant photos. getData posts the current page number, the Volley response is copied
 * into data, and handler messages run dealData on the UI thread. dealData builds the whole screen
 * on the first page and appends photos on later ones. The fields page, isLock and isInit
 * coordinate this paging. Joining runs a chain of steps: pick a gallery image, crop it into
 * tmpFile, then upload it as a multipart POST on a worker thread. A successful upload deletes the
 * file and reloads from page one.
 */
package com.ci123.babycoming.ui.activity.baby;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.api.MAPI;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.data.FinalBitmapManager;
import com.ci123.babycoming.data.GsonRequest;
import com.ci123.babycoming.model.RecordActData;
import com.ci123.babycoming.model.RecordActRet;
import com.ci123.babycoming.model.Share;
import com.ci123.babycoming.model.SingleRecord;
import com.ci123.babycoming.ui.activity.base.BaseSwipeBackActivity;
import com.ci123.babycoming.ui.adapter.ActPhotoAdapter;
import com.ci123.babycoming.ui.fragment.BabyCoolFragment;
import com.ci123.babycoming.util.TaskUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.util.VersionUtils;
import com.ci123.babycoming.util.tool.image.process.ImageProcessing;
import com.ci123.babycoming.util.tool.image.viewer.GalleryViewerAty;
import com.ci123.babycoming.widget.custom.CustomGridView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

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

/**
 * Calls inherited getSwipeBackLayout, executeRequest and errorListener, which are not defined
 * here.
 */
public class BabyEveryDayAty extends BaseSwipeBackActivity {
    /**
     * The view fields below stay null until ButterKnife.inject runs in onCreate.
     */
    @InjectView(R.id.backLayout)
    RelativeLayout backLayout;
    @InjectView(R.id.scrollView)
    ScrollView scrollView;
    @InjectView(R.id.actImgVi)
    ImageView actImgVi;
    @InjectView(R.id.actTitleTxt)
    TextView actTitleTxt;
    @InjectView(R.id.actContentTxt)
    TextView actContentTxt;
    @InjectView(R.id.actJoinTxt)
    TextView actJoinTxt;
    @InjectView(R.id.actCountTxt)
    TextView actCountTxt;
    @InjectView(R.id.photoGriVi)
    CustomGridView photoGriVi;
    @InjectView(R.id.moreTxt)
    TextView moreTxt;
    @InjectView(R.id.footShowImgVi)
    ImageView footShowImgVi;

    /**
     * Holds the most recent page from the server. It is written on the AsyncTask worker in
     * doInBackground and read on the UI thread in dealData after SERV_GET_DATA_OK arrives.
     */
    private RecordActData data;
    /**
     * Created once when the first page arrives; later pages only notify it.
     */
    private ActPhotoAdapter adapter;

    private SwipeBackLayout mSwipeBackLayout;

    private Bitmap bitmap;

    private File tmpFile; // 开辟临时空间存放从相册选择并裁剪后的照片

    /**
     * The page number the next getData sends. It starts at 1, loadFinish adds one after each page
     * is shown, and UPLOAD_SUC resets it to 1.
     */
    private int page = 1;
    /**
     * True while a page request is in flight. Callers check and set it before getData, and every
     * outcome clears it: loadFinish, the error listener, a ret other than "1", and a null
     * response. Taps on moreTxt during a request are ignored.
     */
    private boolean isLock = false;
    /**
     * When true, the next dealData rebuilds the header, grid and URL lists instead of appending to
     * them.
     */
    private boolean isInit = true;

    /**
     * Thumbnail URLs shown in the grid. Index i here matches index i in bigPics.
     */
    private ArrayList<String> joinPics;
    private ArrayList<String> bigPics = new ArrayList<String>();//用来保存大图的地址，浏览大图的时候使用

    /**
     * Message codes for handler. CHOOSE_PHOTO and PHOTO_CROP are instead used as
     * startActivityForResult request codes and come back through onActivityResult.
     */
    private final int ERROR = 100;
    private final int SERV_GET_DATA_OK = 101;
    private final int CHOOSE_PHOTO = 102;
    private final int PHOTO_CROP = 103;
    private final int UPLOAD_SUC = 104;
    private final int UPLOAD_TIMEOUT = 105;

    /**
     * Created as a field while the activity is constructed on the main thread, so it runs on the
     * main looper. Messages sent from the upload thread or from onPostExecute are handled here,
     * where views may be touched.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    ToastUtils.showShort((String) msg.obj);
                    break;
                case SERV_GET_DATA_OK:
                    dealData();
                    break;
                // The new photo is already on the server. This deletes the cropped copy and
                // reloads from page one with isInit set, so dealData rebuilds the grid and bigPics
                // and the new photo is included.
                case UPLOAD_SUC:
                    ToastUtils.showShort("参加成功~");
                    deleteFile(tmpFile);
                    isInit = true;
                    page = 1;
                    getData();
                    break;
                case UPLOAD_TIMEOUT:
                    ToastUtils.showShort("连接超时，请重试");
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_everyday);
        // Must come before initView, which dereferences the injected views.
        ButterKnife.inject(this);

        initView();

        // Takes the lock before the first request, using the same pattern as moreTxt.
        if(!isLock){
            isLock = true;
            getData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is acted on. A cancelled pick or crop does nothing, and tmpFile then
        // stays unwritten.
        if (resultCode == RESULT_OK) { // 选择图片
            switch (requestCode) {
                case CHOOSE_PHOTO:
                    if (data != null) {
                        // The picked image's Uri becomes the input of the crop step.
                        photoCrop(data.getData());
                    }
                    break;
                // The crop has written its output to tmpFile. The upload blocks on the network, so
                // it runs on a new thread and reports back only through handler.
                case PHOTO_CROP:
                    //执行上传操作
                    new Thread() {
                        @Override
                        public void run() {
                            uploadRecordWithPhoto();
                        }
                    }.start();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        // Swipe-back is triggered only from the left edge.
        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        moreTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests the page that page currently holds, which loadFinish advanced after the
                // previous page was shown.
                if(!isLock) {
                    isLock = true;
                    getData();
                }
            }
        });

        // Makes the banner full width with a height of 0.514 times the width; for example, 1080 px
        // gives 555.12, which the int cast truncates to 555. The cast assumes the banner's parent
        // is a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)actImgVi.getLayoutParams();
        params.width = GlobalApp.getScreenWidth();
        params.height = (int)((GlobalApp.getScreenWidth()) * 0.514);
        actImgVi.setLayoutParams(params);
    }

    /**
     * Builds {"head":{"token","debug"},"data":{"page":page}} and sends its text as the single form
     * field "data" in a POST to the RECORD_ACT API. The reply is parsed into RecordActRet. page is
     * read when the request is built, and the caller is expected to have set isLock.
     */
    private void getData(){
        JSONObject param=new JSONObject();
        JSONObject headParam=new JSONObject();
        JSONObject dataParam=new JSONObject();
        try{
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try{
            dataParam.put("page", page);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {

            param.put("head", headParam);
            param.put("data", dataParam);
        } catch (Exception e) {

        }
        String dataStr=param.toString();

        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);

        executeRequest(new GsonRequest<RecordActRet>(Request.Method.POST, MAPI.APIS.get("RECORD_ACT"),
                RecordActRet.class, GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()), getDataResponseListener(),
                getDataErrorListener(), dataMap));
    }

    /**
     * Wraps the inherited error listener so the lock is released before the base handling runs.
     * Without this, a failed request would leave isLock true and block every later "more" tap.
     */
    private Response.ErrorListener getDataErrorListener() {
        final Response.ErrorListener base = errorListener();
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLock = false;
                base.onErrorResponse(error);
            }
        };
    }

    private Response.Listener<RecordActRet> getDataResponseListener(){
        return new Response.Listener<RecordActRet>() {
            @Override
            public void onResponse(final RecordActRet response) {
                // The background step only copies response.data into the field. onPostExecute runs
                // on the UI thread: ret "1" posts SERV_GET_DATA_OK, which leads to dealData. Any
                // other ret releases the lock and shows err_msg. A null response just releases the
                // lock.
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        if(response != null){
                            data = response.data;
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        if(response != null){
                            if(response.ret.equals("1")){
                                Message msg = Message.obtain();
                                msg.what = SERV_GET_DATA_OK;
                                handler.sendMessage(msg);
                            }else{
                                isLock = false;
                                Message msg = Message.obtain();
                                msg.what = ERROR;
                                msg.obj = response.err_msg;
                                handler.sendMessage(msg);
                            }
                        }else{
                            isLock = false;
                        }
                        super.onPostExecute(o);
                    }
                });
            }
        };
    }

    private void dealData(){
        if(isInit){
            isInit = false;
            // The header is filled only on the first page or after a reset; later pages leave it
            // alone.
            FinalBitmapManager.LoadImage(actImgVi, data.pic);
            actTitleTxt.setText(data.title);
            actContentTxt.setText(data.desc);
            actJoinTxt.setText(data.join);
            actCountTxt.setText("共有" + data.join_num + "位用户参与");

            // A missing pics list becomes an empty list, so the loop below and the adapter still
            // get a list.
            joinPics = data.pics;

            if(joinPics == null){
                joinPics = new ArrayList<String>();
            }

            bigPics = null;
            bigPics = new ArrayList<String>();

            // Builds the large-image URL from the text before the first "_a_". For example,
            // "x/abc_a_360x360.jpg" becomes "x/abc_b_720x1280.jpg". A URL without "_a_" keeps its
            // whole text, so "x/abc.jpg" becomes "x/abc.jpg_b_720x1280.jpg".
            for(String p : joinPics){
                String tmp = p.split("_a_")[0] + "_b_720x1280.jpg";
                bigPics.add(tmp);
            }

            adapter = new ActPhotoAdapter(joinPics);
            photoGriVi.setAdapter(adapter);

            // Passes the whole bigPics list and the tapped position to the gallery viewer. This
            // relies on bigPics being index-aligned with the grid. The field is read at click
            // time, so photos appended from later pages are included.
            photoGriVi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(BabyEveryDayAty.this,
                            GalleryViewerAty.class);

                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("urls", bigPics);
                    bundle.putInt("pos", i);
                    intent.putExtras(bundle);

                    startActivity(intent);
                    overridePendingTransition(R.anim.umeng_socialize_fade_in,
                            R.anim.umeng_socialize_fade_out);
                }
            });

            // Scrolls back to the top 100 ms later on the main looper, after the updates made
            // above.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0,0);
                }
            },100);

            //加载参与界面
            bitmap= ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.bg_show);
            // The footer image is the entry point to joining: tapping it starts the pick, crop and
            // upload chain.
            footShowImgVi.setBackgroundDrawable(new BitmapDrawable(bitmap));

            footShowImgVi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    choosePhoto();
                }
            });

        }else if(data.pics != null){
            // Later pages append to joinPics and bigPics together, keeping their indexes aligned.
            // A page with null pics adds nothing but still advances page below.
            joinPics.addAll(data.pics);
            adapter.notifyDataSetChanged();

            for(String p : data.pics){
                String tmp = p.split("_a_")[0] + "_b_720x1280.jpg";
                bigPics.add(tmp);
            }
        }

        // Only the string "0" hides the link. Any other value, including null, shows it. INVISIBLE
        // keeps the link's space in the layout.
        if("0".equals(data.more)){
            moreTxt.setVisibility(View.INVISIBLE);
        }else{
            moreTxt.setVisibility(View.VISIBLE);
        }

        loadFinish();
    }

    /**
     * Runs only after a page has been shown. A failed request therefore releases isLock elsewhere
     * without advancing page, and the next try asks for the same page.
     */
    private void loadFinish(){
        page++;
        isLock = false;
    }

    /**
     * The cropped image is stored on external storage, so nothing starts unless it is mounted.
     * tmpFile is fixed before the picker opens so that the crop output and the upload use the same
     * path.
     */
    private void choosePhoto() {
        if(Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            tmpFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());

            // 照片的原始资源地址
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(intent, "Select Picture"),
                    CHOOSE_PHOTO);

        } else {
            ToastUtils.showShort("内存卡不存在");
        }
    }

    /**
     * Produces "IMG_" followed by eight date digits, an underscore, six time digits and ".jpg".
     * Two calls in the same second give the same name.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    // Android调用系统自带的剪切功能
    private void photoCrop(Uri uri) {
        // Asks for a square 640x640 JPEG written to tmpFile. Because return-data is false, the
        // result arrives as the file rather than in the Intent, which is why the PHOTO_CROP branch
        // ignores data and the upload reads tmpFile.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);
        intent.putExtra("output", Uri.fromFile(tmpFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);  // true:不返回uri，false：返回uri
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, PHOTO_CROP);
    }

    /**
     * Deletes recursively. A plain file is removed directly; for a directory, each child is
     * removed first.
     */
    private void deleteFile(File file){
        if(file.exists()){
            if(file.isFile()){
                file.delete();
            }
            else if(file.isDirectory()){
                File files[] = file.listFiles();//返回file目录下的所有文件

                for(int i = 0 ; i<files.length; i++){
                    deleteFile(files[i]);
                }
            }
            // A directory is deleted after its children because File.delete fails on a non-empty
            // directory.
            file.delete();
        }else{
            // A missing path only shows a toast; nothing is thrown.
            ToastUtils.showShort("文件不存在");
        }
    }

    /**
     * Runs on the worker thread started in onActivityResult. It never touches views directly and
     * reports every outcome through handler messages.
     */
    private void uploadRecordWithPhoto(){
        // 获取时间
        final Date date = new Date();
        SimpleDateFormat simpleformat = new SimpleDateFormat("yyyy-MM-dd");
        // The yyyy-MM-dd day string is used only for the local record's dated field.
        final String post_dated = simpleformat.format(date);

        long TimeStampse = date.getTime();
        String post_dated_time_stamps = TimeStampse + "";
        // The millisecond timestamp string keeps its first 10 digits. For current 13-digit values,
        // that is whole seconds.
        post_dated_time_stamps = post_dated_time_stamps.substring(0, 10);
        // 上传
        String apiUpimg = "http://upload.photos.example/ciphoto/api/upload_multi.php";
        // 定义请求参数
        List<Part> partList = new ArrayList<Part>();

        // The exif part is the JSON {"LensModel": <Build.MODEL>}, sent as photo_exif1.
        JSONObject exif_array = new JSONObject();
        String model = Build.MODEL;
        try {
            exif_array.put("LensModel", model);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject exif = new JSONObject();
        try {
            exif = new JSONObject(exif_array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        partList.add(new StringPart("photo_exif1", exif.toString()));
        JSONArray jsonArray = new JSONArray();
        partList.add(new StringPart("photo_num", "1"));
        partList.add(new StringPart("action", "upload"));
        partList.add(new StringPart("pj_id", "141"));
        partList.add(new StringPart("p_type", "2"));
        partList.add(new StringPart("platform", "2"));
        partList.add(new StringPart("version", VersionUtils.getVersionName()));
        partList.add(new StringPart("latitude", ""));
        partList.add(new StringPart("longitude", ""));
        partList.add(new StringPart("state", "1"));
        partList.add(new StringPart("sys", "-124"));
        partList.add(new StringPart("show_id", ""));
        StringPart desc = new StringPart("desc", "");
        // Only desc sets UTF-8 explicitly; the other text parts keep the library's default
        // charset.
        desc.setCharSet("utf-8");
        partList.add(desc);
        // An empty JSONArray, so tag_id is sent as "[]".
        partList.add(new StringPart("tag_id", "" + jsonArray.toString()));
        // baby_id is read from the static field on BabyCoolFragment.
        partList.add(new StringPart("baby_id", BabyCoolFragment.babyId));
        partList.add(new StringPart("post_dated", "" + post_dated_time_stamps));
        partList.add(new StringPart("privilege", "" + "0"));
        // 需要上传的文件
        try {
            // FilePart throws if tmpFile is missing. In that case the failure toast is posted and
            // no request is made.
            partList.add(new FilePart("photo1", tmpFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            sendUploadFail();
            return;
        }
        PostMethod filePost = new PostMethod(apiUpimg);
        // The timeouts set next allow 20 s to connect and up to 600 s of waiting on each socket
        // read.
        HttpClient client = new HttpClient();
        // 设置连接超时为20秒
        client.getHttpConnectionManager().getParams().setConnectionTimeout(20 * 1000);
        // 设置数据接收延迟值为600秒
        client.getHttpConnectionManager().getParams().setSoTimeout(600000);
        String USER_AGENT = GlobalApp.getUserAgent() + " " +
                "Example_baby" + "/" + "1.0" + "(" + "Android;" + "Build " + "1" + ";" + "Version " + VersionUtils.getVersionName() + ";" + ")";
        // 设置本机session到上传服务器
        CookieSyncManager.createInstance(this).startSync();
        // The cookie for the site is read from the WebView cookie store so the upload carries that
        // session. CookieSyncManager is created and started first.
        CookieManager cm = CookieManager.getInstance();
        String cookie = cm.getCookie("http://m.site.example");
        filePost.setRequestHeader("Cookie", cookie);
        filePost.setRequestHeader("User-Agent", USER_AGENT);
        Part[] parts = partList.toArray(new Part[0]);
        System.out.println("Parts:" + partList.toString());
        filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost.getParams()));
        try {
            // 返回服务端返回的状态
            int status = client.executeMethod(filePost);
            // 返回成功
            if (status == HttpStatus.SC_OK) {
                // The body is parsed as JSON. ret "1" means success; otherwise err_msg is shown. A
                // body that is not JSON falls into the JSONException catch, which only prints the
                // error.
                String result = filePost.getResponseBodyAsString();
                System.out.println("Result:" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    String ret = object.getString("ret");
                    if (ret.equals("1")) {
                        Message msg = Message.obtain();
                        try {
                            // The show title and id are saved into static MConstant fields. If
                            // "show" is missing, the error is ignored and the upload still counts
                            // as a success.
                            MConstant.M_SHOW_TITLE = object.getJSONObject("show").getString("title");
                            MConstant.M_SHOW_ID = object.getJSONObject("show").getInt("show_id");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String feedid = null;
                        // 添加本地文档
                        try {
                            // feedid is optional. If it is absent, no local record is built, but
                            // UPLOAD_SUC is still sent.
                            feedid = object.getJSONObject("data").getString("feedid");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (feedid != null) {
                            // Builds the local record for the new post. The share fields and
                            // bstate use getString, which throws JSONException when a key is
                            // absent. That reaches the outer catch, which only prints the error,
                            // so neither a success message nor an error message is posted.
                            SingleRecord record = new SingleRecord();
                            record.feedid = feedid;
                            record.dated = post_dated;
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
                            record.share.pic = object.getJSONObject("data").getJSONObject("share").getString("pic");
                            record.share.actid = object.getJSONObject("data").getJSONObject("share").getString("actid");
                            record.share.title = object.getJSONObject("data").getJSONObject("share").getString("title");
                            record.share.content = object.getJSONObject("data").getJSONObject("share").getString("content");
                            record.share.url = object.getJSONObject("data").getJSONObject("share").getString("url");

                            // Every original URL goes into pics_o, but only the first 9 get a
                            // thumbnail in pics. For example, "p/abc.jpg" becomes
                            // "p/abc_a_360x360.jpg", and a URL with neither ".png" nor ".jpg" is
                            // used unchanged.
                            for (int i = 0; i < object.getJSONObject("data").getJSONArray("pics_o").length(); i++) {
                                String pic_url = (String) object.getJSONObject("data").getJSONArray("pics_o").get(i);
                                if (record.pics.size() < 9) {
                                    if (pic_url.contains(".png")) {
                                        record.pics.add(pic_url.replace(".png", "_a_360x360.png"));
                                    } else {
                                        if (pic_url.contains(".jpg")) {
                                            record.pics.add(pic_url.replace(".jpg", "_a_360x360.jpg"));
                                        } else {
                                            record.pics.add(pic_url);
                                        }
                                    }
                                }
                                record.pics_o.add(pic_url);
                            }
                            // pic_num counts the originals, not the at most nine thumbnails.
                            record.pic_num = String.valueOf(record.pics_o.size());
                            record.bstate = object.getJSONObject("data").getString("bstate");

                            // add new value
                            Message message = Message.obtain();
                            // Sends the record to the fragment's static instance with message code
                            // 1118 for its operateHandler to handle.
                            message.what = 1118;
                            message.obj = record;
                            BabyCoolFragment.babyCoolFragmentInstance.operateHandler.sendMessage(message);
                        }

                        // Set even when feedid is null.
                        MConstant.postFeedId = feedid;

                        // Reuses the Message obtained before the optional fields were parsed.
                        msg.what = UPLOAD_SUC;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = ERROR;
                        msg.obj = object.getString("err_msg");
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                sendUploadFail();
            }
        } catch (ConnectTimeoutException  e) {  //超时异常
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = UPLOAD_TIMEOUT;
            handler.sendMessage(msg);
        } catch (HttpException e) {
            e.printStackTrace();
            sendUploadFail();
        } catch (IOException e) {
            e.printStackTrace();
            sendUploadFail();
        } finally {
            // Runs on every path, including the early returns from the catches, so the connection
            // is always released.
            filePost.releaseConnection();
        }
    }

    /**
     * Called from the worker thread, so the toast text reaches the UI only through handler.
     */
    private void sendUploadFail() {
        Message msg = Message.obtain();
        msg.what = ERROR;
        msg.obj = "上传失败，请重试";
        handler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics session tracking: pause here and resume in onResume must stay paired across
        // the lifecycle.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
