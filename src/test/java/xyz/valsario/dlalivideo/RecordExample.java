/*
 * Runs the plugin flow once and prints what comes back. The module opens the recorder from the
 * params property, and the recorder screen is built from the Intent the module started. The record
 * button is tapped, the looper runs for recordMs, and a second tap follows unless maxDuration has
 * already closed the screen. The text written by the stub recorder then supplies the duration for
 * ShadowMediaMetadataRetriever, before the result is passed back to the module.
 */
package xyz.valsario.dlalivideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.aliyun.svideo.snap.record.AliyunVideoRecorder;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start, not a test: it plays the part of a uni-app page and its Weex container, then the
 * user's on the recorder screen, and prints what comes back. It asserts nothing.
 * mvn -q test -Dtest=RecordExample -Dparams='{"videoSavePath":"/tmp/videos"}' -DrecordMs=3000
 */
@RunWith(RobolectricTestRunner.class)
public class RecordExample {

    @Test
    public void run() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        DlAliVideoModule module = new DlAliVideoModule();
        module.mWXSDKInstance = new WXSDKInstance(page);
        // params defaults to "{}", so the module's own defaults apply. The callback prints the
        // payload as JSON.
        module.record(JSON.parseObject(System.getProperty("params", "{}")),
                data -> System.out.println("callback: " + JSON.toJSONString(data)));

        Intent started = shadowOf(page).getNextStartedActivity();
        AliyunVideoRecorder recorder = Robolectric.buildActivity(AliyunVideoRecorder.class, started).setup().get();
        View recordButton = recorder.findViewById(R.id.record);
        recordButton.performClick();
        // recordMs defaults to 3000. Idling moves the clock the stub recorder times, so the file
        // says "duration: 3000 ms". If maxDuration is below recordMs, the posted stop ends the
        // take first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.getLong("recordMs", 3000)));
        if (!recorder.isFinishing()) { // else maxDuration has ended the take
            recordButton.performClick();
        }
        Intent result = shadowOf(recorder).getResultIntent();
        // No result Intent means the take was shorter than minDuration, so the screen stayed open,
        // or the video could not be written.
        if (result == null) {
            System.out.println("recorder: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        String videoPath = result.getStringExtra("output_path");
        String written = new String(Files.readAllBytes(Paths.get(videoPath)), "UTF-8");
        System.out.print("recorder wrote " + videoPath + ":\n" + written);

        // What the device's decoder would report for the recorded file.
        Matcher duration = Pattern.compile("duration: (\\d+) ms").matcher(written);
        // The stub recorder always writes a duration line, so find succeeds before group(1) is
        // read.
        duration.find();
        // The frame's 720x1280 size is also reported as the video's width and height.
        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(videoPath, 1L, frame);
        ShadowMediaMetadataRetriever.addMetadata(videoPath, MediaMetadataRetriever.METADATA_KEY_DURATION, duration.group(1));
        ShadowMediaMetadataRetriever.addMetadata(videoPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + frame.getWidth());
        ShadowMediaMetadataRetriever.addMetadata(videoPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + frame.getHeight());
        // 2001 is the request code the module's record call used, and the recorder's own result
        // code is passed along.
        module.onActivityResult(2001, shadowOf(recorder).getResultCode(), result);
    }
}
