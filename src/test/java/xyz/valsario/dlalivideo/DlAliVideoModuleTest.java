/*
 * Robolectric tests of DlAliVideoModule, with a plain Activity standing in for the Weex page.
 * record must open AliyunVideoRecorder with request code 2001 and the parsed options, and must
 * refuse a fast repeat or a non-Activity context. The recorder tests drive the screen with clicks
 * and looper time, then read the text file that the stub recorder writes. onActivityResult must
 * turn a result Intent into a callback with a thumbnail and metadata, which are fed through
 * ShadowMediaMetadataRetriever.
 */
package xyz.valsario.dlalivideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.aliyun.svideo.snap.record.AliyunVideoRecorder;
import com.aliyun.svideo.snap.record.DlhcVideoParam;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DlAliVideoModuleTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Gathers every callback payload in order, so index n in the asserts is the n-th callback.
     */
    private final List<Object> callbacks = new ArrayList<>();
    private final DlAliVideoModule module = new DlAliVideoModule();
    private Activity page;

    @Before
    public void setUp() {
        // setup takes the Activity to resumed, so the module has a live Activity to start the
        // recorder from.
        page = Robolectric.buildActivity(Activity.class).setup().get();
        module.mWXSDKInstance = new WXSDKInstance(page);
    }

    /**
     * getNextStartedActivityForResult returns null when the module started nothing, which the
     * asserts below use for refused calls.
     */
    private ShadowActivity.IntentForResult record(String options) {
        module.record(JSON.parseObject(options), callbacks::add);
        return shadowOf(page).getNextStartedActivityForResult();
    }

    @Test
    public void recordOpensRecorderWithParsedOptionsOnce() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // past any earlier test's record call
        // cameraType 1 and videoCodec 0 are expected to come out as CameraType FRONT and
        // VideoCodecs H264_HARDWARE.
        ShadowActivity.IntentForResult started = record("{cameraType:1, videoCodec:0, videoQuality:'SD',"
                + " minDuration:1000, maxDuration:5000, useZdyTxt:true, zdyTxt:'Site A', zdyTxtColor:'#ff0000'}");
        assertEquals(AliyunVideoRecorder.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2001, started.requestCode);
        // The stub param's toString prints fields as name=value, so each option is checked by
        // substring.
        String snapParam = started.intent.getSerializableExtra("snap_param").toString();
        for (String value : new String[]{"cameraType=FRONT", "videoCodec=H264_HARDWARE", "videoQuality=SD",
                "minDuration=1000", "maxDuration=5000"}) {
            assertTrue(snapParam, snapParam.contains(value));
        }
        assertTrue(started.intent.getBooleanExtra(DlhcVideoParam.USE_ZDY_TXT, false));
        assertEquals("Site A", started.intent.getStringExtra(DlhcVideoParam.ZDY_TXT));
        assertEquals("#ff0000", started.intent.getStringExtra(DlhcVideoParam.ZDY_TXT_COLOR));
        // No timeTextMode option is given, so 1 is the module's expected default.
        assertEquals(1, started.intent.getIntExtra(DlhcVideoParam.TIME_TEXT_MODE, 0));

        // Same recorder within the fast-click interval and no clock advance, so nothing opens.
        assertNull("a fast repeat opens nothing", record("{}"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The module needs an Activity to start the recorder from; an Application context must
        // open nothing.
        module.mWXSDKInstance = new WXSDKInstance(page.getApplication());
        assertNull("no Activity, nothing opened", record("{}"));
    }

    /**
     * Opens the recorder as the module would, with min 2000 and max 10000 ms. setup runs onCreate
     * with the captured Intent.
     */
    private AliyunVideoRecorder openRecorder(DlhcVideoParam dlhcParam) {
        AliyunSnapVideoParam snapParam = new AliyunSnapVideoParam.Builder()
                .setMinDuration(2000).setMaxDuration(10000).build();
        AliyunVideoRecorder.startRecordForResult(page, 2001, snapParam, dlhcParam);
        Intent intent = shadowOf(page).getNextStartedActivity();
        return Robolectric.buildActivity(AliyunVideoRecorder.class, intent).setup().get();
    }

    /**
     * idleFor moves the main looper's clock, which the stub's uptimeMillis reading follows. A 3000
     * ms idle therefore records "duration: 3000 ms", and a pending max-duration stop runs if it
     * falls due inside the idle.
     */
    private static void tapRecordAndWait(Activity recorder, long millis) {
        recorder.findViewById(R.id.record).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Joins the parent directory and the file text with a newline, so one string checks both where
     * the video went and what was recorded.
     */
    private static String recordedText(Activity recorder) throws Exception {
        Intent result = shadowOf(recorder).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        assertEquals(4002, result.getIntExtra("result_type", 0));
        File video = new File(result.getStringExtra("output_path"));
        assertTrue(video.getName().endsWith(".mp4"));
        return video.getParent() + "\n" + new String(Files.readAllBytes(video.toPath()), "UTF-8");
    }

    @Test
    public void keptTakeReturnsVideoInSavePath() throws Exception {
        File dir = new File(tmp.getRoot(), "videos");
        AliyunVideoRecorder recorder = openRecorder(new DlhcVideoParam.Builder()
                .setUseAudio(true).setAudioPath("/music/a.mp3").setVideoSavePath(dir.getPath())
                .setTimeTextMode(1).setUseZdyTxt(true).setZdyTxt("Site A").setZdyTxtColor("#ff0000").build());
        // 3000 ms is at least the 2000 minimum, so the second tap keeps the take and finishes the
        // screen.
        tapRecordAndWait(recorder, 3000);
        tapRecordAndWait(recorder, 0);
        assertTrue(recorder.isFinishing());
        String text = recordedText(recorder);
        assertTrue(text, text.startsWith(dir.getPath() + "\n"));
        // "#ff0000" parses to 0xffff0000, which the stub prints with %08x as ffff0000.
        assertTrue(text, text.contains("music: /music/a.mp3\n") && text.contains("text: Site A in #ffff0000\n")
                && text.contains("duration: 3000 ms\n"));
        assertTrue(text, text.matches("(?s).*time text: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n.*"));
    }

    @Test
    public void tooShortTakeIsDroppedAndMaxDurationEndsTake() throws Exception {
        AliyunVideoRecorder recorder = openRecorder(new DlhcVideoParam());
        // 1000 ms is below the 2000 minimum: a toast appears and the screen stays open.
        tapRecordAndWait(recorder, 1000);
        tapRecordAndWait(recorder, 0);
        assertEquals(recorder.getString(R.string.record_too_short), ShadowToast.getTextOfLatestToast());
        assertFalse(recorder.isFinishing());

        // One tap only: after 10000 ms the posted max-duration stop ends the take. Default
        // DlhcVideoParam values give the files directory, no music and no time text.
        tapRecordAndWait(recorder, 10000);
        assertTrue(recorder.isFinishing());
        String text = recordedText(recorder);
        assertTrue(text, text.startsWith(recorder.getFilesDir() + "\n"));
        assertTrue(text, text.contains("duration: 10000 ms\n") && !text.contains("music") && !text.contains("time text"));
    }

    @Test
    public void resultCallsBackThumbnailAndMetadata() throws Exception {
        // Calls record first, so the module holds a callback for the results below.
        record("{}");
        File video = tmp.newFile("VID_1.mp4");
        Files.write(video.toPath(), new byte[10]);
        String path = video.getPath();
        // The shadow serves frames and metadata by path. The frame at time 1 is what the thumbnail
        // is expected to come from.
        ShadowMediaMetadataRetriever.addFrame(path, 1L, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "32");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "24");
        Intent result = new Intent().putExtra("result_type", 4002).putExtra("output_path", path);
        module.onActivityResult(2001, Activity.RESULT_OK, result);

        JSONObject callback = (JSONObject) callbacks.get(0);
        assertEquals(200, callback.getIntValue("code"));
        JSONObject data = callback.getJSONObject("data");
        assertEquals(path, data.get("videoPath"));
        // By default the thumbnail sits beside the video, with the extension replaced by
        // "_img.jpg".
        assertEquals(new File(tmp.getRoot(), "VID_1_img.jpg").getPath(), data.get("thumbnail"));
        byte[] jpeg = Files.readAllBytes(new File(data.getString("thumbnail")).toPath());
        // Every JPEG file starts with the bytes FF D8, the start-of-image marker.
        assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | (jpeg[1] & 0xFF));
        assertEquals("3000", data.get("duration"));
        assertEquals("32", data.get("width"));
        assertEquals("24", data.get("height"));
        // length is the file size: the 10 bytes written above, as a Long.
        assertEquals(10L, data.get("length"));

        String missing = new File(tmp.getRoot(), "VID_2.mp4").getPath();
        module.onActivityResult(2001, Activity.RESULT_OK, new Intent().putExtra("result_type", 4002).putExtra("output_path", missing));
        // For a file that does not exist, the data holds only videoPath.
        assertEquals(Collections.singletonMap("videoPath", missing), ((JSONObject) callbacks.get(1)).getJSONObject("data"));

        File thumbs = new File(tmp.getRoot(), "thumbs");
        // thumbnailSavePath redirects the thumbnail into that directory, which does not exist yet.
        record("{thumbnailSavePath:'" + thumbs + "'}");
        module.onActivityResult(2001, Activity.RESULT_OK, result);
        assertEquals(new File(thumbs, "VID_1_img.jpg").getPath(), ((JSONObject) callbacks.get(2)).getJSONObject("data").get("thumbnail"));
        record("{thumbnailSavePath:'" + path + "'}"); // a file, so no thumbnail can be written
        module.onActivityResult(2001, Activity.RESULT_OK, result);
        assertNull(((JSONObject) callbacks.get(3)).getJSONObject("data").get("thumbnail"));
    }

    @Test
    public void cancelShowsToastWithoutCallback() {
        record("{}");
        // result_type 4001 with RESULT_OK must neither show a toast nor call back.
        module.onActivityResult(2001, Activity.RESULT_OK, new Intent().putExtra("result_type", 4001));
        assertNull(ShadowToast.getTextOfLatestToast());
        // RESULT_CANCELED with null data shows the cancel toast.
        module.onActivityResult(2001, Activity.RESULT_CANCELED, null);
        assertEquals("取消视频录制", ShadowToast.getTextOfLatestToast());
        // Neither result may reach the page.
        assertTrue(callbacks.isEmpty());
    }
}
