// Stand-in for denivip's VideoView: the platform android.widget.VideoView plus
// setVideoURI(Uri, Handler), which sends the handler an empty message once the video is prepared
// to play. Written from the app's calls. Not the real library.
package ru.denivip.android.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;

public class VideoView extends android.widget.VideoView {
    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoURI(Uri uri, final Handler preparedHandler) {
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (preparedHandler != null) {
                    preparedHandler.sendEmptyMessage(0);
                }
            }
        });
        setVideoURI(uri);
    }
}
