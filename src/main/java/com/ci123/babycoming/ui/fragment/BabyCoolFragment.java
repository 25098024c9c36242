/*
 * Drives the home screen from startup to the list. onCreateView binds the views, takes an optional
 * babyId argument, builds the list and loader in initView, and asks for the baby list. dealBabies
 * picks the current baby, makes a RecordDataHelper for each listed baby, restarts the loader when
 * the baby changed, and calls initRecords, which replaces that baby's cached first page in the
 * background. The static babyId is shared state read by nearly every request. isLocked keeps a
 * refresh and a page load from overlapping. A second Handler runs the album import queue together
 * with the global MConstant upload flags.
 */
package com.ci123.babycoming.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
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
import com.ci123.babycoming.dao.RecordDataHelper;
import com.ci123.babycoming.data.FinalBitmapManager;
import com.ci123.babycoming.data.GsonRequest;
import com.ci123.babycoming.data.RequestManager;
import com.ci123.babycoming.model.AddBabyRet;
import com.ci123.babycoming.model.ApplaudRet;
import com.ci123.babycoming.model.Baby;
import com.ci123.babycoming.model.BabyDeleteRet;
import com.ci123.babycoming.model.BabyMsgNumRet;
import com.ci123.babycoming.model.BabyRecord;
import com.ci123.babycoming.model.BabyRecordData;
import com.ci123.babycoming.model.BabyRecordMore;
import com.ci123.babycoming.model.RecordCommentRet;
import com.ci123.babycoming.model.RelativesInfo;
import com.ci123.babycoming.model.RelativesRet;
import com.ci123.babycoming.model.SingleBaby;
import com.ci123.babycoming.model.SingleRecord;
import com.ci123.babycoming.model.SingleRecordComment;
import com.ci123.babycoming.model.UploadImageInfo;
import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.ui.activity.baby.BabyEveryDayAty;
import com.ci123.babycoming.ui.activity.baby.BabyFirstShowAty;
import com.ci123.babycoming.ui.activity.baby.BabyMsgAty;
import com.ci123.babycoming.ui.activity.baby.BabyRecordAty;
import com.ci123.babycoming.ui.activity.baby.BabyRecordDetailAty;
import com.ci123.babycoming.ui.activity.baby.ReceiveInvitationAty;
import com.ci123.babycoming.ui.activity.baby.SendInvitationAty;
import com.ci123.babycoming.ui.activity.belly.BigBellyAty;
import com.ci123.babycoming.ui.activity.name.BabyNameAty;
import com.ci123.babycoming.ui.activity.recorder.FFmpegRecorderActivity;
import com.ci123.babycoming.ui.activity.upload.NewUploadAlbumAty;
import com.ci123.babycoming.ui.activity.upload.TimeLineAlbumAty;
import com.ci123.babycoming.ui.activity.upload.UploadUtilsAsync;
import com.ci123.babycoming.ui.adapter.BabyAdapter;
import com.ci123.babycoming.ui.adapter.TimeLineCursorAdapter;
import com.ci123.babycoming.util.TaskUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.widget.custom.AddBabyPopupWindow;
import com.ci123.babycoming.widget.custom.BottomFloatNormalListView;
import com.ci123.babycoming.widget.custom.NoRecordUploadPopupWindow;
import com.ci123.babycoming.widget.custom.RefreshLayout;
import com.ci123.babycoming.widget.custom.ReplyPopupWindow;
import com.iqiyi.sdk.android.vcop.api.VCOPClass;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home tab: the current baby's timeline, kept in the local records table (one
 * RecordDataHelper per baby) and shown through a loader on that table. Other screens report their
 * changes to a record through operateHandler, so the list follows at once.
 */
public class BabyCoolFragment extends BaseFragment {

    /**
     * Bound by ButterKnife.inject in onCreateView, so none of these may be touched before it.
     */
    @InjectView(R.id.noRecordLayout)
    RelativeLayout noRecordLayout;
    @InjectView(R.id.noRecordBabyBtn)
    Button noRecordBabyBtn;
    @InjectView(R.id.noRecordBabyNameTxt)
    TextView noRecordBabyNameTxt;
    @InjectView(R.id.noRecordInviteLayout)
    RelativeLayout noRecordInviteLayout;
    @InjectView(R.id.homeHeadImgVi)
    ImageView homeHeadImgVi;
    @InjectView(R.id.userAvatarImgVi)
    ImageView userAvatarImgVi;
    @InjectView(R.id.borderImgVi)
    ImageView borderImgVi;
    @InjectView(R.id.userNickNameTxt)
    TextView userNickNameTxt;
    @InjectView(R.id.concernTxt)
    TextView concernTxt;
    @InjectView(R.id.userAgeTxt)
    TextView userAgeTxt;
    @InjectView(R.id.hasRecordLayout)
    FrameLayout hasRecordLayout;
    @InjectView(R.id.swipeLayout)
    RefreshLayout swipeLayout;
    @InjectView(R.id.timeLineListView)
    BottomFloatNormalListView timeLineListView;
    @InjectView(R.id.fingerImgVi)
    ImageView fingerImgVi;
    @InjectView(R.id.loading2Layout)
    RelativeLayout loadingLayout2;
    @InjectView(R.id.loading2ImgVi)
    ImageView loadingImgVi2;
    @InjectView(R.id.babyNameTxt)
    TextView babyNameTxt;
    @InjectView(R.id.timeLineLayout)
    RelativeLayout timeLineLayout;
    @InjectView(R.id.leftBtn)
    Button leftBtn;
    @InjectView(R.id.inviteLayout)
    RelativeLayout inviteLayout;
    @InjectView(R.id.noBabyLayout)
    RelativeLayout noBabyLayout;
    @InjectView(R.id.noBabyHeadLayout)
    RelativeLayout noBabyHeadLayout;
    @InjectView(R.id.noBodyAddBabyBtn)
    Button noBodyAddBabyBtn;
    @InjectView(R.id.noBodyCodeBtn)
    Button noBodyCodeBtn;
    /**
     * Inflated only on the first failed load, in showReload.
     */
    @InjectView(R.id.reloadLayout)
    ViewStub reloadLayout;
    @InjectView(R.id.tipLayout)
    RelativeLayout tipLayout;
    @InjectView(R.id.tipTxt)
    TextView tipTxt;
    @InjectView(R.id.closeBtn)
    Button closeBtn;

    /** The baby whose timeline is shown; "0" lets the server pick the current one. */
    public static String babyId = "0";
    /**
     * Set in onCreateView and cleared in onDestroy only while it still points at this fragment.
     */
    public static BabyCoolFragment babyCoolFragmentInstance;
    /** The video cloud client, shared by the screens that upload and play videos. */
    public static VCOPClass vcopClient;

    /** Local record cache of each baby in the list, by baby id. */
    public HashMap<String, RecordDataHelper> recordDataHelpers = new HashMap<String, RecordDataHelper>();

    /** Message codes of operateHandler, shared with the screens and popups that send them. */
    private final int ADD_BABY = 203;
    private final int ADD_BABY_BY_CODE = 204;
    private final int TAKE_PHOTO = 601;
    private final int IMPORT = 602;
    private final int DO_ZAN = 1111;
    private final int DO_REPLY = 1112;
    private final int DEAL_REPLY = 1114;
    private final int UPDATE_RECORD = 1115;
    private final int DELETE_RECORD = 1116;
    private final int DELETE_RECORD_BOTH = 1117;
    private final int NEW_RECORD = 1118;

    /** Request codes of the screens opened for a result. */
    private final int REQ_CODE = 701;
    private final int REQ_DETAIL = 702;
    private final int REQ_ALBUM = 703;
    private final int REQ_CAMERA = 704;

    /** Messages of the album import queue (UploadUtilsAsync, UploadAdapter, NewUploadAlbumAty). */
    private final int ADD_TO_TASK_LINE = 306;
    private final int END_TASK = 307;
    private final int RESTART_TASK = 308;
    private final int PAUSE_TASK = 309;
    private final int RESUME_TASK = 310;
    private final int DISCONNECT = 311;
    private final int CONTINUE_TASK = 321;
    private final int CANCEL_TASK = 700;

    private ArrayList<SingleBaby> babyMy = new ArrayList<SingleBaby>();
    private ArrayList<SingleBaby> babyOther = new ArrayList<SingleBaby>();
    private SingleBaby currentBaby;

    private TimeLineCursorAdapter adapter;
    private View headView;
    private ViewHolder header;
    private PopupWindow babyPopupWindow;
    private ReplyPopupWindow replyPopupWindow;
    private NoRecordUploadPopupWindow noRecordUploadPopupWindow;
    private AddBabyPopupWindow addBabyPopupWindow;

    /** The record a reply (1114) goes to, set by the reply request (1112) before it. */
    private SingleRecord replyRecord;
    /**
     * Next page for load-more. It starts at 2 because initRecords always fetches page 1, and each
     * successful answer replaces it with the server's page value.
     */
    private String nextPage = "2";
    /**
     * "1" when the server reports further pages; load-more requests are skipped otherwise.
     */
    private String more = "0";
    /**
     * True while a BABY_RECORD or BABY_RECORD_MORE request is in flight. The record callbacks and
     * errorListener clear it again.
     */
    private boolean isLocked = false;
    /**
     * Chooses between the timeline and the first-post layout in showRecords. It is set from the
     * loaded page and moved by NEW_RECORD and by deletions.
     */
    private int recordCount = 0;
    /**
     * The media store entry the current camera request writes into; it is deleted again when the
     * camera is cancelled.
     */
    private Uri cameraUri;
    /** The baby whose records the loader reads. */
    private String loaderBabyId;

    /** Album import queue: the photos picked, their media ids and the next one to send. */
    private ArrayList<UploadImageInfo> uploadPhotos;
    private ArrayList<Integer> uploadIds;
    /**
     * Index of the next photo uploadNext hands to a task.
     */
    private int uploadPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_baby_cool, container, false);
        ButterKnife.inject(this, view);
        // Published before any request starts, so other screens can reach the live fragment and
        // its operateHandler.
        babyCoolFragmentInstance = this;
        // Created once per process and kept across fragment instances.
        if (vcopClient == null) {
            vcopClient = new VCOPClass(GlobalApp.getInstance().getContext());
        }
        try {
            // getArguments() is null when the fragment was created without a bundle; the exception
            // is caught and babyId keeps its earlier static value.
            if (getArguments().getString("babyId") != null) {
                babyId = getArguments().getString("babyId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initView must run first, since it prepares the views, the adapter and the loader that
        // the BABY_LIST answer fills.
        initView();
        getBabyList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BabyCoolFragment");
        // A post answered with a show to join offers it once the home is back in front.
        if (MConstant.M_SHOW_ID != 0 && getActivity() instanceof RootAty) {
            ((RootAty) getActivity()).showFirstUpload();
        }
        // currentBaby stays null until BABY_LIST has answered, so the first resume sends no
        // message-count request.
        if (currentBaby != null) {
            getBabyMsgNum();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BabyCoolFragment");
    }

    @Override
    public void onDestroy() {
        // A newer instance may already have replaced the static reference, and clearing it then
        // would cut that one off.
        if (babyCoolFragmentInstance == this) {
            babyCoolFragmentInstance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        // The host activity must be RootAty; the cast throws otherwise.
        timeLineListView.setBottomBar(((RootAty) getActivity()).getTab());
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_timeline_head, null);
        header = new ViewHolder(headView);
        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        timeLineListView.addHeaderView(headView);
        adapter = new TimeLineCursorAdapter(getActivity(), timeLineListView, operateHandler);
        timeLineListView.setAdapter(adapter);
        timeLineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header rows. With one header, the first record is position 1
                // and becomes 0; a tap on the header gives -1, and a tap beyond the last record
                // gives pos at or past the count, and both are ignored.
                int pos = position - timeLineListView.getHeaderViewsCount();
                if (pos < 0 || pos >= adapter.getCount()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), BabyRecordDetailAty.class);
                Bundle bundle = new Bundle();
                bundle.putString("FEEDID", adapter.getItem(pos).feedid);
                intent.putExtras(bundle);
                // The detail screen's result, a deletion or a plain return, is handled under
                // REQ_DETAIL in onActivityResult.
                startActivityForResult(intent, REQ_DETAIL);
            }
        });

        swipeLayout.setColorSchemeResources(R.color.nv_head_bg);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh while a record request is running is dropped, and its spinner is
                // stopped at once.
                if (!isLocked) {
                    initRecords();
                } else {
                    swipeLayout.setRefreshing(false);
                }
            }
        });
        swipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // More pages are asked for only after the server said "1" and no request is
                // running.
                if ("1".equals(more) && !isLocked) {
                    loadMoreRecords();
                } else {
                    swipeLayout.setLoading(false);
                }
            }
        });

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no babies the button offers adding one instead of an empty list.
                if (babyMy.size() + babyOther.size() == 0) {
                    showAddBabyPopupWindow();
                } else {
                    showBabyList();
                }
            }
        });
        noBodyAddBabyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateHandler.sendEmptyMessage(ADD_BABY);
            }
        });
        noBodyCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateHandler.sendEmptyMessage(ADD_BABY_BY_CODE);
            }
        });
        noRecordBabyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noRecordUploadPopupWindow == null) {
                    noRecordUploadPopupWindow = new NoRecordUploadPopupWindow(getActivity(), operateHandler);
                }
                noRecordUploadPopupWindow.showAtLocation(noRecordLayout, Gravity.BOTTOM, 0, 0);
            }
        });
        // One listener serves both invite entries; a null relId lets getRelatives pick the first
        // relative still open to invitation.
        View.OnClickListener inviteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRelatives(null);
            }
        };
        inviteLayout.setOnClickListener(inviteListener);
        noRecordInviteLayout.setOnClickListener(inviteListener);
        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tip type 2 asks to invite the relative it names.
                if (currentBaby != null && currentBaby.tips != null && "2".equals(currentBaby.tips.typeid)) {
                    getRelatives(currentBaby.tips.rel_id);
                }
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipLayout.setVisibility(View.GONE);
            }
        });

        header.firstLayout.setOnClickListener(new OpenListener(BabyFirstShowAty.class));
        header.nameLayout.setOnClickListener(new OpenListener(BabyNameAty.class));
        header.bellyLayout.setOnClickListener(new OpenListener(BigBellyAty.class));
        header.actLayout.setOnClickListener(new OpenListener(BabyEveryDayAty.class));
        header.msgLayout.setOnClickListener(new OpenListener(BabyMsgAty.class));

        // onCreateLoader reads babyId at this moment, usually "0" or the argument's id; dealBabies
        // restarts the loader once the real current baby is known.
        getLoaderManager().initLoader(0, null, loaderCallbacks);

        // Until BABY_LIST answers, only the loading overlay shows.
        noBabyLayout.setVisibility(View.GONE);
        noRecordLayout.setVisibility(View.GONE);
        timeLineLayout.setVisibility(View.GONE);
        tipLayout.setVisibility(View.GONE);
        fingerImgVi.setVisibility(View.GONE);
        loadingLayout2.setVisibility(View.VISIBLE);
    }

    /** Opens a screen of the current baby. */
    private class OpenListener implements View.OnClickListener {
        private final Class<?> screen;

        OpenListener(Class<?> screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View v) {
            // No extras are passed; the screen opens with nothing but the intent.
            startActivity(new Intent(getActivity(), screen));
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /** The list header: the baby's entries above the records. */
    static class ViewHolder {
        /**
         * Looked up once with findViewById, since the header view is never recycled.
         */
        RelativeLayout firstLayout, nameLayout, bellyLayout, actLayout, msgLayout, noticeLayout;
        TextView firstTxt, nameTxt, bellyTxt, actTitleTxt, actNumTxt, msgNumTxt, noticeTxt;
        ImageView noticeImgVi;

        ViewHolder(View view) {
            firstLayout = (RelativeLayout) view.findViewById(R.id.firstLayout);
            firstTxt = (TextView) view.findViewById(R.id.firstTxt);
            nameLayout = (RelativeLayout) view.findViewById(R.id.nameLayout);
            nameTxt = (TextView) view.findViewById(R.id.nameTxt);
            bellyLayout = (RelativeLayout) view.findViewById(R.id.bellyLayout);
            bellyTxt = (TextView) view.findViewById(R.id.bellyTxt);
            actLayout = (RelativeLayout) view.findViewById(R.id.actLayout);
            actTitleTxt = (TextView) view.findViewById(R.id.actTitleTxt);
            actNumTxt = (TextView) view.findViewById(R.id.actNumTxt);
            msgLayout = (RelativeLayout) view.findViewById(R.id.msgLayout);
            msgNumTxt = (TextView) view.findViewById(R.id.msgNumTxt);
            noticeLayout = (RelativeLayout) view.findViewById(R.id.noticeLayout);
            noticeTxt = (TextView) view.findViewById(R.id.noticeTxt);
            noticeImgVi = (ImageView) view.findViewById(R.id.noticeImgVi);
        }
    }

    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Recorded so dealBabies restarts the loader only when the current baby really
            // changes.
            loaderBabyId = babyId;
            RecordDataHelper helper = recordDataHelpers.get(babyId);
            // A helper made here serves only this loader and is not put into the map; helper() and
            // dealBabies store their own.
            if (helper == null) {
                helper = new RecordDataHelper(GlobalApp.getInstance().getContext(), babyOf(babyId));
            }
            return helper.getCursorLoader();
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // The new cursor replaces the adapter's one, and recordCount follows its row count; a
            // null cursor counts as zero.
            adapter.swapCursor(data);
            recordCount = data == null ? 0 : data.getCount();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            adapter.swapCursor(null);
        }
    };

    /** The listed baby of that id, or a bare one holding just the id. */
    private SingleBaby babyOf(String id) {
        // My babies are searched first, then the others. An id in neither, such as "0", gets a
        // fresh SingleBaby with only baby_id set.
        for (SingleBaby b : babyMy) {
            if (b.baby_id.equals(id)) return b;
        }
        for (SingleBaby b : babyOther) {
            if (b.baby_id.equals(id)) return b;
        }
        SingleBaby b = new SingleBaby();
        b.baby_id = id;
        return b;
    }

    private RecordDataHelper helper() {
        // Made and stored on first use for the current babyId, so every handler case has a cache
        // to write to even before BABY_LIST has answered.
        RecordDataHelper helper = recordDataHelpers.get(babyId);
        if (helper == null) {
            helper = new RecordDataHelper(GlobalApp.getInstance().getContext(), babyOf(babyId));
            recordDataHelpers.put(babyId, helper);
        }
        return helper;
    }

    /**
     * Handles what the timeline's rows and popups and the other screens report. Runs on the main
     * thread; requests to the server go out from here.
     */
    @SuppressLint("HandlerLeak")
    public Handler operateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADD_BABY:
                    showAddBabyDialog();
                    break;
                case ADD_BABY_BY_CODE:
                    startActivityForResult(new Intent(getActivity(), ReceiveInvitationAty.class), REQ_CODE);
                    break;
                case TAKE_PHOTO:
                    postTakePhoto();
                    break;
                case IMPORT:
                    postFromAlbum();
                    break;
                case DO_ZAN:
                    doZan((SingleRecord) msg.obj);
                    break;
                case DO_REPLY:
                    // Kept for the DEAL_REPLY that carries the text.
                    replyRecord = (SingleRecord) msg.obj;
                    // arg1 1 comes from a screen that takes the text itself; otherwise the row's
                    // popup asks for it here.
                    if (msg.arg1 != 1) {
                        replyPopupWindow = new ReplyPopupWindow(getActivity(), operateHandler);
                        replyPopupWindow.showAtLocation(timeLineLayout, Gravity.BOTTOM, 0, 0);
                    }
                    break;
                case DEAL_REPLY:
                    doReply((String) msg.obj);
                    break;
                case UPDATE_RECORD:
                    helper().update((SingleRecord) msg.obj);
                    break;
                case DELETE_RECORD:
                    // The obj is a feed id; the record is removed only from the local table,
                    // whereas DELETE_RECORD_BOTH asks the server first.
                    helper().delete((String) msg.obj);
                    afterDelete();
                    break;
                case DELETE_RECORD_BOTH:
                    deleteRecord((SingleRecord) msg.obj);
                    break;
                case NEW_RECORD:
                    // The new record is cached, counted, and the list jumps to its top, where the
                    // newest record is expected.
                    helper().insert((SingleRecord) msg.obj);
                    recordCount++;
                    showRecords();
                    timeLineListView.setSelection(0);
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Builds a Volley POST through GsonRequest to the URL MAPI.APIS holds for the key, with the
     * app's headers and dataParam turned into form data by RequestManager.dataMap. Every transport
     * failure goes to errorListener.
     */
    private <T> void post(String key, Class<T> clazz, JSONObject dataParam, Response.Listener<T> listener) {
        executeRequest(new GsonRequest<T>(Request.Method.POST, MAPI.APIS.get(key), clazz,
                GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()),
                listener, errorListener(), RequestManager.dataMap(dataParam)));
    }

    /**
     * Reads the arguments as key, value pairs. A trailing key with no value is skipped:
     * data("baby_id", "12", "page") holds only baby_id. data() gives an empty object.
     */
    private JSONObject data(String... keyValues) {
        JSONObject data = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                data.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // Unlocks and stops both spinners. The reload image appears only while the
                // first-load overlay is still showing, so a failure after content is shown leaves
                // that content in place.
                isLocked = false;
                // A null swipeLayout means the views are no longer bound, so no view is touched.
                if (swipeLayout == null) {
                    return;
                }
                swipeLayout.setRefreshing(false);
                swipeLayout.setLoading(false);
                if (loadingLayout2.getVisibility() == View.VISIBLE) {
                    loadingLayout2.setVisibility(View.GONE);
                    showReload();
                }
            }
        };
    }

    private View reloadView;

    /** Offline or failed first load: a reload image that starts over. */
    private void showReload() {
        if (reloadView == null) {
            // A ViewStub can be inflated only once, so the inflated view is kept and shown again
            // on later failures.
            reloadView = reloadLayout.inflate();
            reloadView.findViewById(R.id.reloadImgVi).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadView.setVisibility(View.GONE);
                    loadingLayout2.setVisibility(View.VISIBLE);
                    // Reloading starts over from the baby list, since a first-load failure can
                    // leave no current baby.
                    getBabyList();
                }
            });
        }
        reloadView.setVisibility(View.VISIBLE);
    }

    // ------------------------------------------------------------------ babies

    /** BABY_LIST; a baby_id marks that baby as the current one. */
    private void getBabyList() {
        // With babyId "0" no baby_id is sent, and the server's checked flag decides the current
        // baby.
        JSONObject dataParam = "0".equals(babyId) ? data() : data("baby_id", babyId);
        post("BABY_LIST", Baby.class, dataParam, new Response.Listener<Baby>() {
            @Override
            public void onResponse(Baby response) {
                // An answer without success goes down the same path as a network error, so a
                // failed first load also offers the reload image.
                if (response == null || !"1".equals(response.ret) || response.data == null) {
                    if (response != null) ToastUtils.showShort(response.err_msg);
                    errorListener().onErrorResponse(null);
                    return;
                }
                dealBabies(response);
            }
        });
    }

    /**
     * The lists are replaced and each listed baby gets a new RecordDataHelper, replacing any
     * earlier one for that id. A checked baby among the others is seen after those in babyMy, so
     * with several checked, the last one found wins.
     */
    private void dealBabies(Baby response) {
        babyMy = response.data.baby_my == null ? new ArrayList<SingleBaby>() : response.data.baby_my;
        babyOther = response.data.baby_other == null ? new ArrayList<SingleBaby>() : response.data.baby_other;
        currentBaby = null;
        for (SingleBaby b : babyMy) {
            recordDataHelpers.put(b.baby_id, new RecordDataHelper(GlobalApp.getInstance().getContext(), b));
            if ("1".equals(b.checked)) currentBaby = b;
        }
        for (SingleBaby b : babyOther) {
            recordDataHelpers.put(b.baby_id, new RecordDataHelper(GlobalApp.getInstance().getContext(), b));
            if ("1".equals(b.checked)) currentBaby = b;
        }
        if (currentBaby == null) {
            // Without any checked baby the first of my babies is taken, else the first of the
            // others.
            currentBaby = babyMy.size() > 0 ? babyMy.get(0) : babyOther.size() > 0 ? babyOther.get(0) : null;
        }
        if (currentBaby == null) {
            // No baby yet: only adding one or following one by code is offered.
            babyId = "0";
            loadingLayout2.setVisibility(View.GONE);
            timeLineLayout.setVisibility(View.GONE);
            noRecordLayout.setVisibility(View.GONE);
            noBabyLayout.setVisibility(View.VISIBLE);
            return;
        }
        babyId = currentBaby.baby_id;
        noBabyLayout.setVisibility(View.GONE);
        babyNameTxt.setText(currentBaby.name);
        noRecordBabyNameTxt.setText(currentBaby.name);
        concernTxt.setText(currentBaby.rel_num + "位亲人关注");
        FinalBitmapManager.LoadImage(homeHeadImgVi, currentBaby.bg_url);
        // A tip shows only when its typeid is present and not empty.
        if (currentBaby.tips != null && !"".equals(currentBaby.tips.typeid)) {
            tipTxt.setText(currentBaby.tips.content);
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            tipLayout.setVisibility(View.GONE);
        }
        // The loader is restarted only for a new baby, while the first page is always fetched
        // afresh.
        if (!babyId.equals(loaderBabyId)) {
            getLoaderManager().restartLoader(0, null, loaderCallbacks);
        }
        initRecords();
    }

    private void showBabyList() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.widget_custom_baby_list_popupwindow, null);
        ListView babyListView = (ListView) view.findViewById(R.id.babyListView);
        babyListView.setAdapter(new BabyAdapter(babyMy, babyOther, operateHandler));
        babyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows: header, my babies (or one empty row), header, friends' babies.
                int myEnd = babyMy.size() == 0 ? 2 : babyMy.size() + 1;
                SingleBaby baby = null;
                if (position > 0 && position < myEnd && babyMy.size() > 0) {
                    baby = babyMy.get(position - 1);
                } else if (position > myEnd && babyOther.size() > 0) {
                    baby = babyOther.get(position - myEnd - 1);
                }
                if (baby != null) {
                    babyPopupWindow.dismiss();
                    changeBaby(baby.baby_id);
                }
            }
        });
        babyPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // A background is set so that touches outside dismiss the popup.
        babyPopupWindow.setBackgroundDrawable(new android.graphics.drawable.BitmapDrawable());
        babyPopupWindow.setOutsideTouchable(true);
        babyPopupWindow.showAsDropDown(leftBtn);
    }

    private void changeBaby(String id) {
        // Picking the baby already shown changes nothing.
        if (id.equals(babyId)) {
            return;
        }
        babyId = id;
        loadingLayout2.setVisibility(View.VISIBLE);
        // BABY_LIST with the new baby_id marks it current on the server. dealBabies then restarts
        // the loader and reloads the records.
        getBabyList();
    }

    private void showAddBabyPopupWindow() {
        if (addBabyPopupWindow == null) {
            addBabyPopupWindow = new AddBabyPopupWindow(getActivity(), operateHandler);
        }
        addBabyPopupWindow.showAtLocation(timeLineLayout, Gravity.CENTER, 0, 0);
    }

    /** Name, sex and birthday (or due date) of a new baby, then ADD_BABY. */
    private void showAddBabyDialog() {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_baby, null);
        final EditText nameEdt = (EditText) view.findViewById(R.id.babyNameEdt);
        final RadioButton girlRadioBtn = (RadioButton) view.findViewById(R.id.girlRadioBtn);
        final DatePicker birthdayPicker = (DatePicker) view.findViewById(R.id.birthdayPicker);
        new AlertDialog.Builder(getActivity())
                .setTitle("添加宝宝")
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // DatePicker months start at 0, hence the +1. Parts are not zero-padded,
                        // so month index 2 with day 5 gives "...-3-5".
                        String birthday = birthdayPicker.getYear() + "-" + (birthdayPicker.getMonth() + 1)
                                + "-" + birthdayPicker.getDayOfMonth();
                        // "2" is sent when girl is checked and "1" otherwise; the name is trimmed
                        // but may be empty.
                        addBaby(nameEdt.getText().toString().trim(), girlRadioBtn.isChecked() ? "2" : "1", birthday);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void addBaby(String name, String sex, String birthday) {
        post("ADD_BABY", AddBabyRet.class, data("name", name, "sex", sex, "birthday", birthday),
                new Response.Listener<AddBabyRet>() {
                    @Override
                    public void onResponse(AddBabyRet response) {
                        if (response != null && "1".equals(response.ret) && response.data != null) {
                            ToastUtils.showShort("添加成功");
                            // The new baby becomes the current one through changeBaby, which
                            // reloads the baby list.
                            changeBaby(response.data.baby_id);
                        } else if (response != null) {
                            ToastUtils.showShort(response.err_msg);
                        }
                    }
                });
    }

    /** BABY_RELATIVES, then the invitation for the given place, or else the first free one. */
    private void getRelatives(final String relId) {
        post("BABY_RELATIVES", RelativesRet.class, data("baby_id", babyId), new Response.Listener<RelativesRet>() {
            @Override
            public void onResponse(RelativesRet response) {
                if (response == null || !"1".equals(response.ret) || response.data == null || response.data.rels == null) {
                    if (response != null) ToastUtils.showShort(response.err_msg);
                    return;
                }
                RelativesInfo rel = null;
                for (RelativesInfo r : response.data.rels) {
                    // Only relatives with be_invited "1" qualify. With a null relId the first such
                    // one is kept, since rel is set only while still null. With a relId, a
                    // qualifying relative of that rel_id is taken, and the last one wins if it
                    // repeats.
                    if ("1".equals(r.be_invited) && (relId == null ? rel == null : relId.equals(r.rel_id))) {
                        rel = r;
                    }
                }
                if (rel == null) {
                    ToastUtils.showShort("没有可以邀请的亲人了");
                    return;
                }
                Intent intent = new Intent(getActivity(), SendInvitationAty.class);
                Bundle bundle = new Bundle();
                bundle.putString("RELID", rel.rel_id);
                bundle.putString("Avatar", rel.avatar);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    private void getBabyMsgNum() {
        post("BABY_MSG_NUM", BabyMsgNumRet.class, data("baby_id", babyId), new Response.Listener<BabyMsgNumRet>() {
            @Override
            public void onResponse(BabyMsgNumRet response) {
                if (response != null && "1".equals(response.ret) && response.data != null) {
                    showMsgNum(response.data.num);
                }
            }
        });
    }

    private void showMsgNum(String num) {
        if (header == null) return;
        header.msgNumTxt.setText(num + "条新消息");
        // Hidden when the count is "0" or null; the text is set first either way.
        header.msgLayout.setVisibility("0".equals(num) || num == null ? View.GONE : View.VISIBLE);
    }

    // ------------------------------------------------------------------ records

    /** Loads the current baby's first page afresh; the local cache of that baby is replaced. */
    public void initRecords() {
        isLocked = true;
        // Captured so that an answer arriving after a baby switch still fills that baby's cache
        // but leaves the screen alone.
        final String forBaby = babyId;
        post("BABY_RECORD", BabyRecord.class, data("baby_id", babyId, "page", "1"), new Response.Listener<BabyRecord>() {
            @Override
            public void onResponse(final BabyRecord response) {
                // The helper is null when BABY_LIST never listed this baby, and then the cache is
                // not written.
                final RecordDataHelper helper = recordDataHelpers.get(forBaby);
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        if (response != null && "1".equals(response.ret) && response.data != null
                                && response.data.record != null && helper != null) {
                            // The cache is cleared and refilled only for a successful answer with
                            // records, so a failed refresh keeps the old rows. Both steps run off
                            // the main thread.
                            helper.deleteAll();
                            helper.bulkInsert(response.data.record);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        // Unlocked on the main thread only after the database write has finished.
                        isLocked = false;
                        if (swipeLayout == null) return;
                        swipeLayout.setRefreshing(false);
                        loadingLayout2.setVisibility(View.GONE);
                        // A null answer only stops the spinners and shows no message.
                        if (response == null) return;
                        if (!"1".equals(response.ret) || response.data == null) {
                            ToastUtils.showShort(response.err_msg);
                            return;
                        }
                        if (forBaby.equals(babyId)) {
                            dealRecords(response.data);
                        }
                    }
                });
            }
        });
    }

    private void dealRecords(BabyRecordData data) {
        more = data.more;
        nextPage = data.page;
        // The size of the first page, not the baby's total, but enough to choose between the empty
        // and filled layouts.
        recordCount = data.record == null ? 0 : data.record.size();
        fillUserInfo();
        if (data.display != null) {
            // When display is present, its first, name and bigbelly parts must all be non-null.
            header.firstTxt.setText(data.display.first.desc);
            header.nameTxt.setText(data.display.name.desc);
            header.bellyTxt.setText(data.display.bigbelly.desc);
        }
        if (data.act != null) {
            header.actTitleTxt.setText(data.act.title);
            header.actNumTxt.setText(data.act.join_num + "人参与");
            header.actLayout.setVisibility(View.VISIBLE);
        } else {
            header.actLayout.setVisibility(View.GONE);
        }
        showMsgNum(data.mess_num);
        // A notice shows only with has equal to "1" and at least one picture; only the first
        // picture is used.
        if (data.notice != null && "1".equals(data.notice.has) && data.notice.pics != null && data.notice.pics.size() > 0) {
            final String pic = data.notice.pics.get(0);
            final String desc = data.notice.desc;
            header.noticeTxt.setText(data.notice.dated + " " + data.notice.bstate + " " + desc);
            FinalBitmapManager.LoadImage(header.noticeImgVi, pic);
            header.noticeLayout.setVisibility(View.VISIBLE);
            header.noticeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "That day in an earlier year": recorded again as today's box.
                    Intent intent = new Intent(getActivity(), BabyRecordAty.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("today", "1");
                    bundle.putString("today_pic", pic);
                    bundle.putString("today_desc", desc);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        } else {
            header.noticeLayout.setVisibility(View.GONE);
        }
        showRecords();
    }

    /** The user from INDEX_USER, as RootAty keeps it (RootAty fills it again when INDEX_USER answers). */
    public void fillUserInfo() {
        // Each value falls back to the saved preference while the static copy is still null.
        String nickname = MConstant.M_NICKNAME != null ? MConstant.M_NICKNAME : readSharedPreferences("M_NICKNAME", 0);
        String avatar = MConstant.M_AVATAR != null ? MConstant.M_AVATAR : readSharedPreferences("M_AVATAR", 0);
        String age = MConstant.M_BABYAGE != null ? MConstant.M_BABYAGE : readSharedPreferences("M_BABYAGE", 0);
        userNickNameTxt.setText(nickname);
        userAgeTxt.setText(age);
        FinalBitmapManager.LoadImage(userAvatarImgVi, avatar);
    }

    /** The timeline when the baby has records, the first-post layout when it has none. */
    private void showRecords() {
        ((RootAty) getActivity()).showTab();
        noBabyLayout.setVisibility(View.GONE);
        timeLineLayout.setVisibility(View.VISIBLE);
        // recordCount alone picks the layout and RootAty's matching mode, so every path that
        // changes it calls this or afterDelete.
        if (recordCount > 0) {
            noRecordLayout.setVisibility(View.GONE);
            hasRecordLayout.setVisibility(View.VISIBLE);
            fingerImgVi.setVisibility(View.GONE);
            ((RootAty) getActivity()).changeToNormal();
        } else {
            hasRecordLayout.setVisibility(View.GONE);
            noRecordLayout.setVisibility(View.VISIBLE);
            fingerImgVi.setVisibility(View.VISIBLE);
            ((RootAty) getActivity()).changeToFirst();
        }
    }

    private void loadMoreRecords() {
        // Shares isLocked with initRecords, so a refresh and a page load never run together.
        isLocked = true;
        final String forBaby = babyId;
        post("BABY_RECORD_MORE", BabyRecordMore.class, data("baby_id", babyId, "page", nextPage),
                new Response.Listener<BabyRecordMore>() {
                    @Override
                    public void onResponse(final BabyRecordMore response) {
                        final RecordDataHelper helper = recordDataHelpers.get(forBaby);
                        TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                            @Override
                            protected Object doInBackground(Object... params) {
                                if (response != null && "1".equals(response.ret) && response.data != null
                                        && response.data.record != null && helper != null) {
                                    // Pages are appended to the cache, never replacing it.
                                    helper.bulkInsert(response.data.record);
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                isLocked = false;
                                if (swipeLayout == null) return;
                                swipeLayout.setLoading(false);
                                // more and nextPage change only on success, so a failed page is
                                // asked for again on the next pull.
                                if (response != null && "1".equals(response.ret) && response.data != null) {
                                    more = response.data.more;
                                    nextPage = response.data.page;
                                } else if (response != null) {
                                    ToastUtils.showShort(response.err_msg);
                                }
                            }
                        });
                    }
                });
    }

    private void doZan(SingleRecord sent) {
        if (sent == null) return;
        final String feedid = sent.feedid;
        post("RECORD_DETAIL_APPLAUD", ApplaudRet.class, data("feedid", feedid), new Response.Listener<ApplaudRet>() {
            @Override
            public void onResponse(ApplaudRet response) {
                if (response == null || !"1".equals(response.ret) || response.data == null || !"1".equals(response.data.suc)) {
                    if (response != null) ToastUtils.showShort(response.err_msg);
                    return;
                }
                // The record is read from the cache of whichever baby is current when the answer
                // arrives. A record already marked as liked is left alone, so a repeated answer is
                // not counted twice.
                SingleRecord record = helper().query(Long.parseLong(feedid));
                if (record == null || "1".equals(record.zan_has)) return;
                // The relation name of the current baby stands for the user in the like list; a
                // fixed word is used when there is none.
                String me = currentBaby == null || currentBaby.rel_name == null ? "我" : currentBaby.rel_name;
                record.zan_has = "1";
                // zan_num must hold digits, or parseInt throws.
                record.zan_num = String.valueOf(Integer.parseInt(record.zan_num) + 1);
                // Names are joined with a full-width comma: an empty list becomes just the new
                // name, while "A" becomes "A，" plus the new name.
                record.zan = "".equals(record.zan) ? me : record.zan + "，" + me;
                helper().update(record);
            }
        });
    }

    private void doReply(final String content) {
        // Nothing is sent without a target record or with blank text. Text that is not blank is
        // sent untrimmed.
        if (replyRecord == null || content == null || "".equals(content.trim())) return;
        final String feedid = replyRecord.feedid;
        post("RECORD_DETAIL_COMMENT", RecordCommentRet.class, data("feedid", feedid, "content", content),
                new Response.Listener<RecordCommentRet>() {
                    @Override
                    public void onResponse(RecordCommentRet response) {
                        if (response == null || !"1".equals(response.ret) || response.data == null) {
                            if (response != null) ToastUtils.showShort(response.err_msg);
                            return;
                        }
                        SingleRecord record = helper().query(Long.parseLong(feedid));
                        if (record == null) return;
                        SingleRecordComment comment = new SingleRecordComment();
                        // The comment is built from the server's echo, not from the text typed.
                        comment.rel_name = response.data.rel_name;
                        comment.content = response.data.content;
                        comment.dated = response.data.dated;
                        comment.avatar = response.data.avatar;
                        record.comment.add(comment);
                        record.comment_num = String.valueOf(Integer.parseInt(record.comment_num) + 1);
                        helper().update(record);
                    }
                });
    }

    private void deleteRecord(SingleRecord record) {
        if (record == null) return;
        final String feedid = record.feedid;
        // The server deletes first, and the local row goes only when it answers suc "1", so a
        // failed delete leaves the list unchanged.
        post("RECORD_DETAIL_DELETE", BabyDeleteRet.class, data("feedid", feedid), new Response.Listener<BabyDeleteRet>() {
            @Override
            public void onResponse(BabyDeleteRet response) {
                if (response != null && "1".equals(response.ret) && response.data != null && "1".equals(response.data.suc)) {
                    helper().delete(feedid);
                    afterDelete();
                } else if (response != null) {
                    ToastUtils.showShort(response.err_msg);
                }
            }
        });
    }

    private void afterDelete() {
        // Never below zero, and the layout changes only when the last record goes. For example, 1
        // becomes 0 and shows the first-post layout, while 5 becomes 4 and changes nothing.
        recordCount = Math.max(0, recordCount - 1);
        if (recordCount == 0) {
            showRecords();
        }
    }

    // ------------------------------------------------------------------ posting

    public void postVideo() {
        startActivity(new Intent(getActivity(), FFmpegRecorderActivity.class));
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /** A record with photos: the record screen opens its photo picker at once (type 1). */
    public void postPhoto() {
        Intent intent = new Intent(getActivity(), BabyRecordAty.class);
        // Type 1 makes the record screen open its photo picker at once.
        intent.putExtra("type", 1);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /** Import from the phone's album; the chosen photos come back to onActivityResult. */
    public void postFromAlbum() {
        // Stored globally, so the import screens know which baby the photos are for.
        MConstant.M_UPLOAD_BABY_ID = babyId;
        Intent intent = new Intent(getActivity(), TimeLineAlbumAty.class);
        Bundle bundle = new Bundle();
        bundle.putString("babyId", babyId);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQ_ALBUM);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /** The camera writes into a new media store entry, which the record screen then takes. */
    public void postTakePhoto() {
        try {
            // Inserting empty values creates a new, empty image entry whose Uri the camera fills.
            // A failure, such as missing storage, is caught and shown as a toast.
            cameraUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, REQ_CAMERA);
        } catch (Exception e) {
            ToastUtils.showShort("请插入SD卡～");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera result is handled whatever the result code: success hands the Uri to the
        // record screen, and a cancel removes the empty entry.
        if (requestCode == REQ_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(getActivity(), BabyRecordAty.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("IMG_URI", cameraUri);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (cameraUri != null) {
                getActivity().getContentResolver().delete(cameraUri, null, null);
            }
            return;
        }
        // Every other request code acts only on RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_CODE:
                // ReceiveInvitationAty has set babyId to the baby just followed.
                loadingLayout2.setVisibility(View.VISIBLE);
                getBabyList();
                break;
            case REQ_DETAIL:
                // The detail screen returns DELETE "1" with the FEEDID when the record was deleted
                // there; only the local row is removed then. Any other successful return reloads
                // the first page.
                if (data != null && data.getExtras() != null && "1".equals(data.getExtras().getString("DELETE"))) {
                    helper().delete(data.getExtras().getString("FEEDID"));
                    afterDelete();
                } else {
                    initRecords();
                }
                break;
            case REQ_ALBUM:
                // The album screen's result must carry extras, since the bundle is read without a
                // check.
                startImport(data.getExtras());
                break;
        }
    }

    // ------------------------------------------------------------------ album import

    /**
     * Queues the picked photos (one UploadUtilsAsync at a time, each sending the next through
     * uploadHandler) and shows their progress in NewUploadAlbumAty.
     */
    private void startImport(Bundle bundle) {
        // The three lists run in parallel by index, so PHOTO_DATED must be at least as long as
        // PHOTO_PATH.
        ArrayList<String> paths = bundle.getStringArrayList("PHOTO_PATH");
        ArrayList<String> dateds = bundle.getStringArrayList("PHOTO_DATED");
        uploadIds = bundle.getIntegerArrayList("PHOTO_ID");
        if (paths == null || paths.size() == 0) return;
        uploadPhotos = new ArrayList<UploadImageInfo>();
        for (int i = 0; i < paths.size(); i++) {
            uploadPhotos.add(new UploadImageInfo(paths.get(i), 0, "等待上传", dateds.get(i)));
        }
        MConstant.M_UPLOAD_BABY_ID = babyId;
        // The global flags are reset for a fresh import, so a paused or cancelled earlier import
        // does not stop this one.
        MConstant.M_UPLOAD_COUNT = 0;
        MConstant.M_UPLOAD_STATE = true;
        MConstant.M_PAUSE = false;
        // The adapter is stored globally and holds the same uploadPhotos list, so
        // NewUploadAlbumAty sees progress as the tasks change it.
        MConstant.M_UPLOAD_ADAPTER = new com.ci123.babycoming.ui.adapter.UploadAdapter(uploadPhotos, uploadHandler);
        uploadPosition = 0;
        // The first upload starts before the progress screen opens.
        uploadNext();
        startActivity(new Intent(getActivity(), NewUploadAlbumAty.class));
    }

    private void uploadNext() {
        // Nothing happens without a queue, past its end, or while uploading is stopped.
        if (uploadPhotos == null || uploadPosition >= uploadPhotos.size() || !MConstant.M_UPLOAD_STATE) {
            return;
        }
        // The task gets the current index, and the post-increment points uploadPosition at the
        // next photo.
        new UploadUtilsAsync(uploadPhotos, uploadIds, uploadPosition++, uploadHandler).execute();
    }

    @SuppressLint("HandlerLeak")
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A photo that finished uploading starts the next one.
                case ADD_TO_TASK_LINE:
                    uploadNext();
                    break;
                case CONTINUE_TASK:
                    // A failed photo is left behind; the queue goes on with the next one.
                    uploadNext();
                    break;
                case END_TASK:
                    // The queue is marked stopped, so any further uploadNext call does nothing.
                    MConstant.M_UPLOAD_STATE = false;
                    MConstant.isImporting = false;
                    ToastUtils.showShort("导入完成");
                    break;
                case PAUSE_TASK:
                case DISCONNECT:
                    // With the flag off, the next uploadNext call returns without starting a task,
                    // which halts the queue after the current photo.
                    MConstant.M_UPLOAD_STATE = false;
                    break;
                case RESUME_TASK:
                case RESTART_TASK:
                    // Starts again from the first photo not sent yet.
                    MConstant.M_UPLOAD_STATE = true;
                    // For progress values 100, 100, 40, 0 the scan stops at index 2, so the
                    // half-sent photo goes again.
                    uploadPosition = 0;
                    while (uploadPhotos != null && uploadPosition < uploadPhotos.size()
                            && uploadPhotos.get(uploadPosition).progress == 100) {
                        uploadPosition++;
                    }
                    uploadNext();
                    break;
                case CANCEL_TASK:
                    // The queue is dropped, so later uploadNext calls return at once.
                    MConstant.M_UPLOAD_STATE = false;
                    uploadPhotos = null;
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
