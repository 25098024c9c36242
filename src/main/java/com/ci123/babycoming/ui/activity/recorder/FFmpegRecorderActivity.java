/*
 * The camera is opened in onResume and released in onPause. The preview starts only once both a
 * camera and a surface exist, from either onResume or surfaceCreated, whichever comes last. One
 * button toggles isRecording. Starting builds a MediaRecorder on the unlocked camera that writes a
 * new timestamped MP4 file. Stopping either hands that file on or deletes it when the take was too
 * short, and pausing mid-take also deletes it.
 */
package com.ci123.babycoming.ui.activity.recorder;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ci123.babycoming.R;
import com.ci123.babycoming.ui.activity.base.BaseActivity;
import com.ci123.babycoming.ui.activity.baby.BabyRecordVideoAty;
import com.ci123.babycoming.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

/**
 * 录制视频：相机预览，点一下开始录，再点一下结束，视频文件的路径交给 BabyRecordVideoAty（extra "path"）。
 */
public class FFmpegRecorderActivity extends BaseActivity implements SurfaceHolder.Callback {

    private SurfaceView cameraPreview;
    private Button recordBtn;
    private Button cancelBtn;
    private TextView recordTipTxt;

    private Camera camera;
    private MediaRecorder mediaRecorder;
    private SurfaceHolder surfaceHolder;
    /**
     * True only between a successful start and the next stop or pause; the record button's click
     * branches on it.
     */
    private boolean isRecording = false;
    /**
     * File of the current or last take; set before each recording starts and deleted whenever that
     * take is dropped.
     */
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder);
        cameraPreview = (SurfaceView) findViewById(R.id.cameraPreview);
        recordBtn = (Button) findViewById(R.id.recordBtn);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        recordTipTxt = (TextView) findViewById(R.id.recordTipTxt);

        surfaceHolder = cameraPreview.getHolder();
        surfaceHolder.addCallback(this);
        // BabyRecordVideoAty sets isFirstRecord to "0" once a video was recorded.
        recordTipTxt.setText("0".equals(readSharedPreferences("isFirstRecord")) ? "" : "点击按钮开始录制，再点一次结束");

        recordBtn.setText("录制");
        recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isRecording) {
                    stopRecording();
                } else {
                    startRecording();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // onPause always nulls the camera, so each resume opens a fresh one.
        if (camera == null) {
            try {
                camera = Camera.open();
                // Turns the preview upright for portrait; setOrientationHint does the same for the
                // saved file.
                camera.setDisplayOrientation(90);
                // When the surface outlived the pause, surfaceCreated does not fire again, so the
                // preview has to start here.
                if (surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
                    startPreview();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShort("无法打开相机");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // A take cut short by a pause is released and its partial file deleted.
        if (isRecording) {
            releaseRecorder();
            isRecording = false;
            new File(videoPath).delete();
        }
        releaseCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Without a camera yet, startPreview returns at once and onResume starts the preview
        // later.
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void startRecording() {
        if (camera == null) {
            ToastUtils.showShort("无法打开相机");
            return;
        }
        // App-specific external storage, or a folder under internal files when external storage is
        // unavailable and null comes back.
        File dir = getExternalFilesDir("video");
        if (dir == null) {
            dir = new File(getFilesDir(), "video");
        }
        dir.mkdirs();
        // The name is the current time in milliseconds, for example 1400000000000.mp4, so takes do
        // not overwrite each other.
        videoPath = new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath();

        mediaRecorder = new MediaRecorder();
        // MediaRecorder can use the camera only after unlock; releaseRecorder locks it again.
        camera.unlock();
        mediaRecorder.setCamera(camera);
        // The calls keep MediaRecorder's required order: sources, then output format, then
        // encoders and size, then the file, then prepare.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // If the camera cannot deliver this size, prepare or start throws and the catch below
        // handles it.
        mediaRecorder.setVideoSize(640, 480);
        mediaRecorder.setOrientationHint(90);
        mediaRecorder.setOutputFile(videoPath);
        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            isRecording = true;
            recordBtn.setText("完成");
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
            ToastUtils.showShort("录制失败，请重试");
        }
    }

    private void stopRecording() {
        boolean recorded = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet
            recorded = false;
        }
        // Releases on both paths, so the camera is locked before the screen records again or
        // closes.
        releaseRecorder();
        isRecording = false;
        recordBtn.setText("录制");
        // A take with nothing recorded leaves an unusable file, which is deleted while the screen
        // stays open.
        if (!recorded) {
            new File(videoPath).delete();
            ToastUtils.showShort("录制时间太短");
            return;
        }
        Intent intent = new Intent(this, BabyRecordVideoAty.class);
        Bundle bundle = new Bundle();
        bundle.putString("path", videoPath);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            // reset then release frees the recorder; lock gives the camera back to this activity
            // after the unlock in startRecording.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            if (camera != null) {
                camera.lock();
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
