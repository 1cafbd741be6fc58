/*
 * Runs one recording screen from start to result. startRecordForResult packs the snap param whole,
 * plus each DlhcVideoParam value as its own extra, and onCreate hands them back to mRecorder. The
 * record button toggles on whether mStart is set, and mStopAtMax ends a take by itself after
 * maxDuration. stopRecord either drops a take shorter than minDuration and keeps the screen open,
 * or writes the video into the save directory under a name made from the start time and closes the
 * screen.
 */
package com.aliyun.svideo.snap.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.aliyun.svideo.sdk.external.recorder.CameraRecorder;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import xyz.valsario.dlalivideo.R;

/**
 * The recorder screen: its record button starts a take on the camera recorder and stops it again.
 * A kept take finishes the screen with its video's path under result type 4002.
 */
public class AliyunVideoRecorder extends Activity {

    private static final String SNAP_PARAM = "snap_param";

    private final CameraRecorder mRecorder = new CameraRecorder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted when a take starts and removed in stopRecord and onDestroy. With maxDuration 10000 a
     * take stops itself after 10 s. Removing it after a manual stop keeps a second stopRecord from
     * running on the same take.
     */
    private final Runnable mStopAtMax = this::stopRecord;

    private AliyunSnapVideoParam mSnapParam;
    private String mVideoSavePath;
    private int mTimeTextMode;
    private Date mStart; //null while no take runs

    public static void startRecordForResult(Activity activity, int requestCode,
                                            AliyunSnapVideoParam param, DlhcVideoParam dlhcParam) {
        // onCreate reads these extras back one by one under the same DlhcVideoParam keys, so a key
        // added here must also be read there.
        Intent intent = new Intent(activity, AliyunVideoRecorder.class)
                .putExtra(SNAP_PARAM, param)
                .putExtra(DlhcVideoParam.USE_AUDIO, dlhcParam.isUseAudio())
                .putExtra(DlhcVideoParam.AUDIO_PATH, dlhcParam.getAudioPath())
                .putExtra(DlhcVideoParam.ROTATION_MODE, dlhcParam.getRotationMode())
                .putExtra(DlhcVideoParam.VIDEO_SAVE_PATH, dlhcParam.getVideoSavePath())
                .putExtra(DlhcVideoParam.TIME_TEXT_MODE, dlhcParam.getTimeTextMode())
                .putExtra(DlhcVideoParam.USE_ZDY_TXT, dlhcParam.isUseZdyTxt())
                .putExtra(DlhcVideoParam.ZDY_TXT, dlhcParam.getZdyTxt())
                .putExtra(DlhcVideoParam.ZDY_TXT_COLOR, dlhcParam.getZdyTxtColor());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder);
        Intent intent = getIntent();
        // startRecord and stopRecord read both durations from mSnapParam, so this screen must be
        // opened with a snap param, as startRecordForResult does.
        mSnapParam = (AliyunSnapVideoParam) intent.getSerializableExtra(SNAP_PARAM);
        mRecorder.setParam(mSnapParam);
        if (intent.getBooleanExtra(DlhcVideoParam.USE_AUDIO, false)) {
            mRecorder.setMusic(intent.getStringExtra(DlhcVideoParam.AUDIO_PATH));
        }
        mRecorder.setRotation(intent.getIntExtra(DlhcVideoParam.ROTATION_MODE, 0));
        mVideoSavePath = intent.getStringExtra(DlhcVideoParam.VIDEO_SAVE_PATH);
        mTimeTextMode = intent.getIntExtra(DlhcVideoParam.TIME_TEXT_MODE, 0);
        if (intent.getBooleanExtra(DlhcVideoParam.USE_ZDY_TXT, false)) {
            // Color.parseColor turns "#ff0000" into 0xffff0000, adding full alpha. A string it
            // cannot parse makes it throw, so when USE_ZDY_TXT is true the color extra must hold a
            // valid color.
            mRecorder.addText(intent.getStringExtra(DlhcVideoParam.ZDY_TXT),
                    Color.parseColor(intent.getStringExtra(DlhcVideoParam.ZDY_TXT_COLOR)));
        }
        // mStart is the only take state: null means the next tap starts a take, and set means it
        // stops one.
        findViewById(R.id.record).setOnClickListener(v -> {
            if (mStart == null) {
                startRecord();
            } else {
                stopRecord();
            }
        });
    }

    private void startRecord() {
        mStart = new Date();
        // Any nonzero mode stamps the start time as year-month-day hours:minutes:seconds,
        // formatted in the US locale so the digits do not change with the device language.
        if (mTimeTextMode != 0) {
            mRecorder.setTimeText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(mStart));
        }
        mRecorder.start();
        // getMaxDuration is taken as milliseconds, the unit postDelayed expects.
        mHandler.postDelayed(mStopAtMax, mSnapParam.getMaxDuration());
    }

    private void stopRecord() {
        mHandler.removeCallbacks(mStopAtMax);
        // stop returns the take's length in ms. With minDuration 2000, a 1000 ms take is dropped
        // here: mStart goes back to null, so the next tap starts a new take, and the screen stays
        // open.
        if (mRecorder.stop() < mSnapParam.getMinDuration()) {
            mStart = null;
            Toast.makeText(this, R.string.record_too_short, Toast.LENGTH_SHORT).show();
            return;
        }
        // A null or empty save path falls back to the app's files directory. The result of mkdirs
        // is not checked; if the directory is missing, finish fails with an IOException, which is
        // handled below.
        File dir = TextUtils.isEmpty(mVideoSavePath) ? getFilesDir() : new File(mVideoSavePath);
        dir.mkdirs();
        // The name carries milliseconds, so two takes started in the same second get different
        // files.
        String name = new SimpleDateFormat("'VID_'yyyyMMdd_HHmmss_SSS'.mp4'", Locale.US).format(mStart);
        String videoPath = new File(dir, name).getPath();
        try {
            mRecorder.finish(videoPath);
            // result_type 4002 and output_path are the keys the module's result handling reads, as
            // the module test expects.
            setResult(RESULT_OK, new Intent().putExtra("result_type", 4002).putExtra("output_path", videoPath));
        } catch (IOException e) {
            // Without a video the screen closes as cancelled.
            Log.e("AliyunVideoRecorder", "the video could not be written", e);
        }
        // Runs on both paths. Without the setResult above, the caller gets the Activity default,
        // RESULT_CANCELED, with no data.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Keeps a pending max-duration stop from calling stopRecord and finish after the screen is
        // gone.
        mHandler.removeCallbacks(mStopAtMax);
        super.onDestroy();
    }
}
