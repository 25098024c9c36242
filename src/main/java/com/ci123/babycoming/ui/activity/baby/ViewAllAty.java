/*
 * Shows every photo of one record in a grid and lets the user pick photos to delete or edit the
 * record's description. onCreate reads a SingleRecord from the intent extras, builds thumbnail
 * cells from its pics_o and asks the server for the record detail, whose pictures supply the item
 * ids that deletion needs. A Handler, which is also given to the operate popup, reacts to
 * OPERATE_MODIFY by entering modify mode, where grid taps toggle ids into deleteItems. Confirming
 * a delete posts those ids, trims the local lists and sends the changed record to
 * BabyCoolFragment. On back, needCallBack and needChangeDesc decide which result extras go back to
 * the caller.
 */
package com.ci123.babycoming.ui.activity.baby;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.api.MAPI;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.data.GsonRequest;
import com.ci123.babycoming.model.BabyDeleteRet;
import com.ci123.babycoming.model.RecordDetailData;
import com.ci123.babycoming.model.RecordDetailPic;
import com.ci123.babycoming.model.RecordDetailRet;
import com.ci123.babycoming.model.SingleRecord;
import com.ci123.babycoming.model.UniversalReturn;
import com.ci123.babycoming.ui.activity.base.BaseSwipeBackActivity;
import com.ci123.babycoming.ui.adapter.ImportPhotoAdapter;
import com.ci123.babycoming.ui.fragment.BabyCoolFragment;
import com.ci123.babycoming.util.DensityUtils;
import com.ci123.babycoming.util.TaskUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.widget.custom.ImportOperatePopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import me.drakeet.materialdialog.MaterialDialog;
import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewAllAty extends BaseSwipeBackActivity {
    @InjectView(R.id.backBtn)
    Button backBtn;
    @InjectView(R.id.ageTxt)
    TextView ageTxt;
    @InjectView(R.id.operateBtn)
    Button operateBtn;
    @InjectView(R.id.headLayout)
    RelativeLayout headLayout;
    @InjectView(R.id.photoGriVi)
    GridView photoGriVi;
    @InjectView(R.id.bodyLayout)
    RelativeLayout bodyLayout;
    @InjectView(R.id.operateLayout)
    RelativeLayout operateLayout;
    @InjectView(R.id.descLayout)
    RelativeLayout descLayout;
    @InjectView(R.id.modifyHeadLayout)
    RelativeLayout modifyHeadLayout;
    @InjectView(R.id.modifyBackBtn)
    Button modifyBackBtn;

    /**
     * Must arrive under the "record" extra. initData only prints a failure, and initView then
     * dereferences this field directly.
     */
    private SingleRecord record;

    /**
     * True from changeToModifyMode until changeToNormalMode. onBackPressed checks it so that back
     * leaves modify mode instead of finishing.
     */
    private boolean isModifyMode = false;

    private ImportOperatePopupWindow popupWindow;

    /**
     * Set after a local deletion. In onBackPressed it is checked before needChangeDesc, so when
     * both are set only the whole record (pos -1) is returned.
     */
    private boolean needCallBack = false;
    private boolean needChangeDesc = false;
    /**
     * Thumbnail cells in the same order as record.pics_o. The adapter starts with this list, but
     * doLocalDelete later gives the adapter a new, filtered list and leaves this one as it was.
     */
    private ArrayList<ImportPic> importPics = new ArrayList<ImportPic>();

    private SwipeBackLayout mSwipeBackLayout;

    @InjectView(R.id.deleteLayout)
    RelativeLayout deleteLayout;

    /**
     * One grid cell: the image URL and whether the cell is selected in modify mode.
     */
    public class ImportPic {
        public String url;
        public boolean selected = false;

        public ImportPic(String u, boolean s) {
            url = u;
            selected = s;
        }
    }

    /**
     * ERROR messages carry the text to show in msg.obj. The codes here must stay distinct from the
     * OPERATE_ codes, because the handler tells messages apart only by what.
     */
    private final int ERROR = 101;
    private final int GET_DATA_SERVER_BACK = 102;
    private final int DELETE_PHOTO_SUC = 322;

    /**
     * MODIFY_DESC is the request code checked in onActivityResult. UPDATE_RECORD is the code sent
     * to BabyCoolFragment's handler.
     */
    private final int MODIFY_DESC = 1010;
    private final int UPDATE_RECORD = 1115;
    private final int OPERATE_MODIFY = 2020;
    private final int OPERATE_CHANGEDESC = 2021;

    /**
     * Null until the RECORD_DETAIL response arrives. modifyListener maps a grid position to the
     * entry at the same index in detailData.record.pics to get its item id.
     */
    private RecordDetailData detailData;

    private ImportPhotoAdapter photoAdapter;

    /**
     * Item ids of the selected cells. An id is appended when its cell becomes selected and removed
     * when the cell is deselected, so each id appears once per selection.
     */
    private ArrayList<String> deleteItems = new ArrayList<String>();

    /**
     * Kept as a field so the dialog's own button listeners can dismiss it.
     */
    private MaterialDialog mMaterialDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must be injected before initView uses them, and initData must fill record
        // before initView reads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all);
        ButterKnife.inject(this);
        initData();
        initView();
    }

    @Override
    public void onBackPressed() {
        // In modify mode, back only drops the selection and returns to normal mode; the activity
        // stays open.
        if (isModifyMode) {
            changeToNormalMode();
        } else {
            if (needCallBack) {
                // Reuses the launching intent's extras, which exist because initData read record
                // from them. pos -1 marks a whole updated record, -2 a description change, and
                // values of 0 or more come from normalListener as tapped grid positions.
                Intent intent = getIntent();
                Bundle bundle = intent.getExtras();
                bundle.putSerializable("new_record", record);
                bundle.putInt("pos", -1);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
            } else if (needChangeDesc) {
                Intent intent = getIntent();
                Bundle bundle = intent.getExtras();
                bundle.putString("new_desc", record.desc);
                bundle.putInt("pos", -2);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    /**
     * Switches taps from returning a position to toggling selection. It also shows the modify
     * header, the operate bar and the delete bar, and hides the description area.
     */
    private void changeToModifyMode() {
        isModifyMode = true;
        photoGriVi.setOnItemClickListener(modifyListener);
        modifyHeadLayout.setVisibility(View.VISIBLE);
        modifyBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeToNormalMode();
            }
        });
        operateLayout.setVisibility(View.VISIBLE);
        deleteLayout.setVisibility(View.VISIBLE);
        descLayout.setVisibility(View.GONE);
    }

    /**
     * Discards the selection by swapping in an empty deleteItems and clearing every cell's flag,
     * then restores normal taps and layout. doLocalDelete calls this only after it has finished
     * reading deleteItems.
     */
    private void changeToNormalMode() {
        deleteItems = new ArrayList<String>();
        for (ImportPic p : photoAdapter.photos) {
            p.selected = false;
        }
        photoAdapter.notifyDataSetChanged();
        photoGriVi.setOnItemClickListener(normalListener);
        modifyHeadLayout.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.GONE);
        descLayout.setVisibility(View.VISIBLE);
        // operateLayout is hidden only when desc is not the empty string (a null desc also hides
        // it). Otherwise it stays visible, as changeToModifyMode left it.
        if (!"".equals(record.desc)) {
            operateLayout.setVisibility(View.GONE);
        }
        isModifyMode = false;
    }

    private void initData() {
        try {
            // Any failure, such as missing extras or a different type, is printed, and record
            // stays null.
            record = (SingleRecord) getIntent().getExtras().getSerializable("record");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ageTxt.setText(record.bstate);

        // Derives each thumbnail URL from the original by replacing every ".jpg". For example,
        // ".../p1.jpg" becomes ".../p1_a_120x120.jpg".
        for (String originalPath : record.pics_o) {
            String thumbPath = originalPath.replace(".jpg", "_a_120x120.jpg");
            ImportPic pic = new ImportPic(thumbPath, false);
            importPics.add(pic);
        }

        photoAdapter = new ImportPhotoAdapter(importPics);
        photoGriVi.setSelector(new ColorDrawable(Color.TRANSPARENT));
        photoGriVi.setAdapter(photoAdapter);
        photoGriVi.setOnItemClickListener(normalListener);

        // Returning true consumes the long press, so the AdapterView doesn't also deliver it as an
        // item click.
        photoGriVi.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                return true;
            }
        });

        // With a description, the operate bar is hidden and the popup gets false. With an empty
        // description, tapping the description area opens ModifyDescAty for a MODIFY_DESC result,
        // and the popup gets true.
        if (!"".equals(record.desc)) {
            operateLayout.setVisibility(View.GONE);
            popupWindow = new ImportOperatePopupWindow(this, handler, false);
        } else {
            descLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ViewAllAty.this, ModifyDescAty.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("desc", record.desc);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, MODIFY_DESC);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
            popupWindow = new ImportOperatePopupWindow(this, handler, true);
        }

        operateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops the popup below operateBtn, lifted by 8dp converted to pixels for the
                // current screen density.
                popupWindow.showAsDropDown(operateBtn, 0, -DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 8));
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm dialog appears only when at least one photo is selected; otherwise a
                // toast shows. The positive button sends the server request and then removes the
                // photos locally right away, without waiting for the response.
                if (deleteItems.size() > 0) {
                    mMaterialDialog = new MaterialDialog(ViewAllAty.this)
                            .setTitle("∑( ° △ °|||)")
                            .setMessage("是否删除选中图片")
                            .setPositiveButton("删除", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // This order matters: doImportPhotoDelete must read
                                    // deleteItems before doLocalDelete ends in changeToNormalMode,
                                    // which empties it.
                                    doImportPhotoDelete();
                                    doLocalDelete();
                                    mMaterialDialog.dismiss();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mMaterialDialog.dismiss();
                                }
                            });
                    mMaterialDialog.show();
                } else {
                    ToastUtils.showShort("您还没有选择照片");
                }
            }
        });

        // Any can_up value other than "1" hides the operate button and bar, so the popup can't be
        // opened to enter modify mode.
        if (!"1".equals(record.can_up)) {
            operateBtn.setVisibility(View.GONE);
            operateLayout.setVisibility(View.GONE);
        }
        getData();
    }

    /**
     * Keeps the unselected adapter cells, then rebuilds record.pics and pics_o from the detail
     * pictures whose itemid is not in deleteItems. detailData is non-null here, because
     * modifyListener adds ids only when it is set, and the dialog needs at least one id.
     */
    private void doLocalDelete() {
        ArrayList<ImportPic> tempPhotos = new ArrayList<ImportPic>();
        for (ImportPic p : photoAdapter.photos) {
            if (!p.selected) {
                tempPhotos.add(p);
            }
        }
        photoAdapter.photos = tempPhotos;
        record.pics = new ArrayList<String>();
        record.pics_o = new ArrayList<String>();

        // Rebuild the record's picture lists from the detail pictures that were not deleted
        ArrayList<RecordDetailPic> tempDetailPics = new ArrayList<RecordDetailPic>();
        for (RecordDetailPic p : detailData.record.pics) {
            boolean isDelete = false;
            for (String id : deleteItems) {
                if (p.itemid.equals(id)) {
                    isDelete = true;
                    break;
                }
            }
            if (!isDelete) {
                // record.pics keeps at most 9 preview URLs, while pics_o keeps every remaining
                // original. For example, "x_a_100x100.jpg" gives "x_a_360x360.jpg" in pics and
                // "x.jpg" in pics_o.
                if (record.pics.size() < 9) {
                    record.pics.add(p.url_nail.replace("_a_100x100.jpg", "_a_360x360.jpg"));
                }
                record.pics_o.add(p.url_nail.replace("_a_100x100.jpg", ".jpg"));
                tempDetailPics.add(p);
            }
        }
        detailData.record.pics = tempDetailPics;
        System.out.println("Record Pic Size:" + detailData.record.pics.size());
        // The count comes from pics_o because pics is capped at 9. For example, 12 photos with 2
        // deleted give "10".
        record.pic_num = String.valueOf(record.pics_o.size());
        changeToNormalMode();
        needCallBack = true;
        Message message = Message.obtain();
        message.what = UPDATE_RECORD;
        message.obj = record;
        // Sends the updated record through the fragment's static instance, so the fragment's list
        // can reflect the deletion.
        BabyCoolFragment.babyCoolFragmentInstance.operateHandler.sendMessage(message);
        // When no photos remain, isModifyMode is already false and needCallBack is true.
        // onBackPressed therefore returns the record with pos -1 and finishes.
        if (record.pics_o.size() <= 0) {
            onBackPressed();
        }
    }

    /**
     * Sends {"head":{token,debug},"data":{"item_ids":deleteItems}} as a single form field named
     * "data" to RECORD_DETAIL_IMPORT_PHOTO_DEL.
     */
    private void doImportPhotoDelete() {
        JSONObject param = new JSONObject();
        JSONObject param_head = new JSONObject();
        JSONObject param_data = new JSONObject();

        try {
            param_head.put("token", MConstant.DEFAULT_TOKEN);
            param_head.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            param_data.put("item_ids", deleteItems);
        } catch (Exception e) {
        }
        try {
            param.put("head", param_head);
            param.put("data", param_data);
        } catch (Exception e) {
        }

        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);

        GsonRequest<BabyDeleteRet> request = new GsonRequest<BabyDeleteRet>(Request.Method.POST,
                MAPI.APIS.get("RECORD_DETAIL_IMPORT_PHOTO_DEL"), BabyDeleteRet.class,
                GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()),
                doImportPhotoDeleteResponseListener(),
                errorListener(),
                dataMap);
        executeRequest(request);
    }
    /**
     * Flips the tapped cell's flag. When the cell becomes unselected, the first matching id is
     * removed; when it becomes selected, the id is appended. Without detail data nothing is
     * toggled and a toast is shown.
     */
    private AdapterView.OnItemClickListener modifyListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (detailData != null) {
                photoAdapter.photos.get(position).selected =
                        !photoAdapter.photos.get(position).selected;
                if (!photoAdapter.photos.get(position).selected) {
                    for (int index = 0; index < deleteItems.size(); index++) {
                        if (deleteItems.get(index).equals(detailData.record.pics.get(position).itemid)) {
                            deleteItems.remove(index);
                            break;
                        }
                    }
                } else {
                    deleteItems.add(detailData.record.pics.get(position).itemid);
                }
                photoAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShort("获取数据失败");
            }

        }
    };

    /**
     * Returns the tapped grid position as "pos" in the launching intent's extras and finishes.
     */
    private AdapterView.OnItemClickListener normalListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            bundle.putInt("pos", position);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            finish();
        }
    };


    /**
     * The response is examined in onPostExecute, on the main thread. It counts as success only
     * when both ret and data.suc are "1"; otherwise err_msg goes to the handler as ERROR and is
     * shown as a toast. Exceptions such as a null field are printed and swallowed.
     */
    private Response.Listener<BabyDeleteRet> doImportPhotoDeleteResponseListener(){
        return new Response.Listener<BabyDeleteRet>() {
            @Override
            public void onResponse(final BabyDeleteRet response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        if (response != null) {
                            try {
                                if (response.ret.equals("1") && response.data.suc.equals("1")) {
                                    try {
                                        Message msg = Message.obtain();
                                        msg.what = DELETE_PHOTO_SUC;
                                        handler.sendMessage(msg);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        Message msg = Message.obtain();
                                        msg.what = ERROR;
                                        msg.obj = response.err_msg;
                                        handler.sendMessage(msg);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        super.onPostExecute(o);
                    }
                });
            }
        };
    }

    /**
     * Created during construction on the main thread, so its messages are handled there. The popup
     * window receives this handler and can drive the OPERATE_ cases.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ERROR:
                    ToastUtils.showShort((String)msg.obj);
                    break;

                case OPERATE_MODIFY:
                    changeToModifyMode();
                    break;

                // Opens ModifyDescAty the same way the description tap does, so the result returns
                // through onActivityResult.
                case OPERATE_CHANGEDESC:
                    Intent intent = new Intent(ViewAllAty.this, ModifyDescAty.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("desc", record.desc);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, MODIFY_DESC);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On a new description, the screen is put into the same state as a non-empty description
        // at startup: the operate bar is hidden and the popup is rebuilt with false.
        // needChangeDesc is set, the fragment is told, and the description is saved to the server.
        if (resultCode == RESULT_OK && requestCode == MODIFY_DESC) {
            Bundle b = data.getExtras();
            record.desc = b.getString("new_desc");
            operateLayout.setVisibility(View.GONE);
            popupWindow = new ImportOperatePopupWindow(this, handler, false);
            needChangeDesc = true;
            Message message = Message.obtain();
            message.what = UPDATE_RECORD;
            message.obj = record;
            BabyCoolFragment.babyCoolFragmentInstance.operateHandler.sendMessage(message);
            updateRecord();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts feedid and the new desc, wrapped in the same head/data envelope, to the RECORD_ADD
     * endpoint.
     */
    private void updateRecord() {
        JSONObject param = new JSONObject();
        JSONObject param_head = new JSONObject();
        JSONObject param_data = new JSONObject();

        try {
            param_head.put("token", MConstant.DEFAULT_TOKEN);
            param_head.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            param_data.put("feedid", record.feedid);
            param_data.put("desc", record.desc);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            param.put("head", param_head);
            param.put("data", param_data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String data = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", data);

        System.out.println("dataMap:" + dataMap);

        GsonRequest<UniversalReturn> request = new GsonRequest<UniversalReturn>(Request.Method.POST,
                MAPI.APIS.get("RECORD_ADD"), UniversalReturn.class,
                GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()),
                modifyDescResponseListener(),
                errorListener(),
                dataMap);
        executeRequest(request);
    }

    /**
     * The reply is only null-checked and otherwise unused. Network failures go to errorListener.
     */
    private Response.Listener<UniversalReturn> modifyDescResponseListener() {
        return new Response.Listener<UniversalReturn>() {
            @Override
            public void onResponse(final UniversalReturn response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        if (response != null) {

                        }
                        super.onPostExecute(o);
                    }
                });
            }
        };
    }

    /**
     * Asks RECORD_DETAIL for the record's detail by feedid. The result provides the item ids that
     * deletion needs.
     */
    private void getData() {
        JSONObject param = new JSONObject();
        JSONObject param_head = new JSONObject();
        JSONObject param_data = new JSONObject();

        try {
            param_head.put("token", MConstant.DEFAULT_TOKEN);
            param_head.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            param_data.put("feedid", record.feedid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            param.put("head", param_head);
            param.put("data", param_data);
        } catch (Exception e) {
        }

        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);

        GsonRequest<RecordDetailRet> request = new GsonRequest<RecordDetailRet>(Request.Method.POST,
                MAPI.APIS.get("RECORD_DETAIL"), RecordDetailRet.class,
                GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()),
                getDataResponseListener(),
                errorListener(),
                dataMap);
        executeRequest(request);
    }

    private Response.Listener<RecordDetailRet> getDataResponseListener() {
        return new Response.Listener<RecordDetailRet>() {
            @Override
            public void onResponse(final RecordDetailRet response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        // detailData is assigned on the background thread whenever a response
                        // exists, even when ret is not "1". The main-thread listeners read it
                        // afterwards.
                        if (response != null) {
                            detailData = response.data;
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        if (response != null) {
                            // Only a ret other than "1" is reported, as an ERROR toast carrying
                            // err_msg.
                            if (!response.ret.equals("1")) {
                                try {
                                    Message msg = Message.obtain();
                                    msg.obj = response.err_msg;
                                    msg.what = ERROR;
                                    handler.sendMessage(msg);
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        super.onPostExecute(o);
                    }
                });
            }
        };
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // onPause and onResume each forward to MobclickAgent, which uses the pair to track this
        // screen's sessions.
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
