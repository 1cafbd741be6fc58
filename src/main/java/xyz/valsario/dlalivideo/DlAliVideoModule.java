/*
 * Exposes a Weex module method that reads recording options from a fastjson object, launches the
 * recorder activity for a result, and later reports the recorded video back to JavaScript. The
 * record call stores the JavaScript callback and a thumbnail directory in fields that
 * onActivityResult and getVideoInfo read once the recorder returns, so record must run before a
 * result can be handled. On an OK result of type 4002, the output file is probed with
 * MediaMetadataRetriever and a JPEG of one frame is written. Code 200, the path, thumbnail,
 * duration, size and byte length then go to the callback. A cancelled recording only shows a
 * toast.
 */
package xyz.valsario.dlalivideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.svideo.common.utils.FastClickUtil;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.aliyun.svideo.snap.record.AliyunVideoRecorder;
import com.aliyun.svideo.snap.record.DlhcVideoParam;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * @Description 视频录制插件
 */
public class DlAliVideoModule extends WXSDKEngine.DestroyableModule {
    /**
     * Request code passed to the recorder; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_RECORD = 2001;
    /**
     * Set on each record call whose context is an Activity, and used later as the context of the
     * cancel toast.
     */
    private Activity curActivity;

    /**
     * Empty means the thumbnail is written beside the video. It is a field because record sets it
     * but getVideoInfo reads it after the activity result, and a later record call without the key
     * keeps the previous value.
     */
    private String thumbnailSavePath = ""; //视频缩略图保存路径

    /**
     * Replaced on every record call, so only the most recent caller's callback receives later
     * results; plugin_callback reads it without a null check.
     */
    private JSCallback mycallback; //视频录制回调

    /**
     * 初始化视频录制相关配置
     */
    @JSMethod(uiThread = true)
    public void record(JSONObject aliParams, JSCallback myCallback) {
        // Stored before the context check, so the callback is kept even when no recorder is
        // started.
        mycallback = myCallback;

        // When the Weex instance's context is not an Activity, the method returns without starting
        // anything and without invoking the callback.
        if (mWXSDKInstance.getContext() instanceof Activity) { // 此处Context即为Activity实例，将其转化即可
            curActivity = (Activity) mWXSDKInstance.getContext();

            Log.d("this", "====================传递参数配置===============");
            Log.d("this", JSONObject.toJSONString(aliParams));

            //设置宽高的模式
            int resolutionMode = 3;
            //设置视频清晰度
            VideoQuality videoQuality = VideoQuality.HD;
            //前后置
            CameraType cameraType = CameraType.BACK;
            //最小录制时间
            int minVideoDuration = 2 * 1000;
            //最大录制时间(毫秒)
            int maxDuration = 60 * 1000;
            //录制编码方式
            VideoCodecs codecs = VideoCodecs.H264_SOFT_OPENH264;


            // Each option below follows the same rule: an absent key keeps the default declared
            // above.
            if (aliParams.containsKey("resolutionMode")) {
                resolutionMode = aliParams.getIntValue("resolutionMode");
            }

            int ratioMode = 2;
            if (aliParams.containsKey("ratioMode")) {
                ratioMode = aliParams.getIntValue("ratioMode");
            }

            // Only 0 selects the back camera; any other present value, such as 1, selects the
            // front camera, and without the key the default is BACK.
            if (aliParams.containsKey("cameraType")) {
                boolean useBackCamera = aliParams.getIntValue("cameraType") == 0;
                cameraType = useBackCamera ? CameraType.BACK : CameraType.FRONT;
            }

            if (aliParams.containsKey("minDuration")) {
                minVideoDuration = aliParams.getIntValue("minDuration");
            }

            if (aliParams.containsKey("maxDuration")) {
                maxDuration = aliParams.getIntValue("maxDuration");
            }

            int recordMode = 0;
            if (aliParams.containsKey("recordMode")) {
                recordMode = aliParams.getIntValue("recordMode");
            }

            if (aliParams.containsKey("sortMode")) {
                aliParams.getIntValue("sortMode");
            }

            boolean needClip = false;
            // Unlike the other flags, a missing key turns clipping on, while a present key uses
            // its boolean value.
            if (aliParams.containsKey("needClip")) {
                needClip = aliParams.getBooleanValue("needClip");
            } else {
                needClip = true;
            }
            //录制编码方式
            int videoCodec = 1;
            // Values 0, 1 and 2 map to hardware, OpenH264 and FFmpeg encoding; any other number
            // keeps the default, so 5 still gives H264_SOFT_OPENH264.
            if (aliParams.containsKey("videoCodec")) {
                videoCodec = aliParams.getIntValue("videoCodec");
                if (videoCodec == 0) {
                    codecs = VideoCodecs.H264_HARDWARE;
                } else if (1 == videoCodec) {
                    codecs = VideoCodecs.H264_SOFT_OPENH264;
                } else if (2 == videoCodec) {
                    codecs = VideoCodecs.H264_SOFT_FFMPEG;
                }
            }

            // Matching is exact and case-sensitive, so "hd" or an unknown label keeps the default
            // HD.
            if (aliParams.containsKey("videoQuality")) {
                String quality = aliParams.getString("videoQuality");
                if ("SSD".equals(quality)) {
                    videoQuality = VideoQuality.SSD;
                } else if ("HD".equals(quality)) {
                    videoQuality = VideoQuality.HD;
                } else if ("SD".equals(quality)) {
                    videoQuality = VideoQuality.SD;
                } else if ("LD".equals(quality)) {
                    videoQuality = VideoQuality.LD;
                } else if ("PD".equals(quality)) {
                    videoQuality = VideoQuality.PD;
                } else if ("EPD".equals(quality)) {
                    videoQuality = VideoQuality.EPD;
                }
            }

            boolean useAudio = false;
            if (aliParams.containsKey("useAudio")) {
                useAudio = aliParams.getBooleanValue("useAudio");
            }

            String audioPath = "";
            if (aliParams.containsKey("audioPath")) {
                audioPath = aliParams.getString("audioPath");
            }

            String videoSavePath = "";
            if (aliParams.containsKey("videoSavePath")) {
                videoSavePath = aliParams.getString("videoSavePath");
            }

            if (aliParams.containsKey("thumbnailSavePath")) {
                thumbnailSavePath = aliParams.getString("thumbnailSavePath");
            }

            int rotationMode = 1;
            if (aliParams.containsKey("rotationMode")) {
                rotationMode = aliParams.getIntValue("rotationMode");
            }

             int timeTextMode = 1;
            if (aliParams.containsKey("timeTextMode")) {
                timeTextMode = aliParams.getIntValue("timeTextMode");
            }

            boolean useZdyTxt = false;
            if (aliParams.containsKey("useZdyTxt")) {
                useZdyTxt = aliParams.getBooleanValue("useZdyTxt");
            }

            String zdyTxt = "";
            if (aliParams.containsKey("zdyTxt")) {
                zdyTxt = aliParams.getString("zdyTxt");
            }

            // Default is white as a hex string; any given value is passed on as is to the recorder
            // parameters.
            String zdyTxtColor = "#ffffff";
            if (aliParams.containsKey("zdyTxtColor")) {
                zdyTxtColor = aliParams.getString("zdyTxtColor");
            }



            // Frame rate 25, GOP 5, beauty level 80 with beauty off, auto flash, fill crop mode
            // and no filter list are fixed here and cannot be set from the params.
            AliyunSnapVideoParam snapVideoParam = new AliyunSnapVideoParam.Builder()
                    .setVideoQuality(videoQuality) //视频质量
                    .setVideoCodec(codecs) //编码方式
                    .setNeedClip(needClip)
                    .setFrameRate(25)
                    .setGop(5)
                    .setRatioMode(ratioMode)
                    .setResolutionMode(resolutionMode)
                    .setRecordMode(recordMode)//录制模式
                    .setMaxDuration(maxDuration)//录制时长
                    .setMinDuration(minVideoDuration)
                    .setBeautyStatus(false)
                    .setBeautyLevel(80)
                    .setFlashType(FlashType.AUTO)
                    .setCameraType(cameraType)
                    .setCropMode(VideoDisplayMode.FILL) //裁剪模式
                    .setFilterList(null)
                    .build();

            // Second parameter object carrying the audio, save path, rotation, time text and
            // custom text options read above.
            DlhcVideoParam dlhcVideoParam = new DlhcVideoParam.Builder()
                    .setUseAudio(useAudio) //是否使用音乐，默认不是用
                    .setAudioPath(audioPath) //音乐资源路径
                    .setVideoSavePath(videoSavePath) //视频保存路径
                    .setRotationMode(rotationMode)//旋转模式
                    .setTimeTextMode(timeTextMode)
                    .setUseZdyTxt(useZdyTxt)
                    .setZdyTxt(zdyTxt)
                    .setZdyTxtColor(zdyTxtColor)
                    .build();

            // When FastClickUtil reports a fast click for the recorder's class name, the launch is
            // skipped and no result will reach the callback.
            if (!FastClickUtil.isFastClickActivity(AliyunVideoRecorder.class.getSimpleName())) {
                // The outcome comes back through this module's onActivityResult with
                // REQUEST_RECORD as the request code.
                AliyunVideoRecorder.startRecordForResult(curActivity,REQUEST_RECORD, snapVideoParam, dlhcVideoParam );
            }

        }
    }



    /**
     * Wraps obj under "data" with the status under "code", for example
     * {"code":200,"data":{"videoPath":...}}, then invokes the callback stored by record.
     */
    private void plugin_callback(int code, JSONObject obj) {
        JSONObject callbackJson = new JSONObject();
        callbackJson.put("code", code);
        callbackJson.put("data", obj);
        mycallback.invoke(callbackJson);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_RECORD) {
            if (resultCode == Activity.RESULT_OK) {
                if (null != data) {
                    // A missing result_type reads as 0, which does not match 4002, so no callback
                    // is sent.
                    int type = data.getIntExtra("result_type", 0);
                    if(type == 4002) {
                        String filePath = data.getStringExtra("output_path");
                        //获取缩略图及其他视频信息
                        HashMap<String, Object> videoInfo = getVideoInfo(filePath);
                        //构造回调对象
                        JSONObject params = new JSONObject();
                        params.put("videoPath", filePath);
                        // getVideoInfo returns an empty map when the path does not exist or is not
                        // a regular file, and then only videoPath is reported.
                        if (videoInfo != null && !videoInfo.isEmpty()) {
                            //参数设置回调对象
                            params.put("thumbnail", videoInfo.get("thumbnail"));
                            params.put("duration", videoInfo.get("duration"));
                            params.put("width", videoInfo.get("width"));
                            params.put("height", videoInfo.get("height"));
                            params.put("length", videoInfo.get("length"));
                        }
                        //回调
                        plugin_callback(200, params);
                    }

                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancelling sends nothing to the JavaScript callback; only a short toast appears,
                // using the Activity saved by record.
                Toast.makeText(curActivity,"取消视频录制",Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Returns thumbnail, duration, width, height and length for a local file path; the metadata
     * values are the retriever's strings and length is the file size in bytes.
     */
    private HashMap<String, Object> getVideoInfo(String videoPath) {
        HashMap<String, Object> videoMap = new HashMap<>();
        File videoFile = new File(videoPath);
        if (videoFile.exists()) {
            if (videoFile.isFile()) {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                if (videoPath.startsWith("http")) {
                    media.setDataSource(videoPath, new HashMap<String, String>());
                } else {
                    media.setDataSource(videoPath);
                }
                // Called without a time, so the retriever picks a representative frame; this frame
                // becomes the thumbnail image.
                Bitmap bitmap = media.getFrameAtTime();
                //保存缩略图在本地，未设置thumbnailSavePath时与视频同目录
                String thumImgSavePath = videoPath.substring(0, videoPath.lastIndexOf('.')) + "_img.jpg";
                // For /sdcard/a/clip.mp4 the default is /sdcard/a/clip_img.jpg; with
                // thumbnailSavePath /sdcard/thumbs it becomes /sdcard/thumbs/clip_img.jpg, and
                // mkdirs creates that directory first if needed.
                if (!TextUtils.isEmpty(thumbnailSavePath)) {
                    new File(thumbnailSavePath).mkdirs();
                    thumImgSavePath = new File(thumbnailSavePath, new File(thumImgSavePath).getName()).getPath();
                }
                //文件
                File imgFile = new File(thumImgSavePath);
                // An older thumbnail with the same name is removed first, so recording again to
                // the same video path replaces it.
                if (imgFile.exists()) {
                    imgFile.delete();
                }
                // Write failures are logged, and the thumbnail is then null.
                try {
                    FileOutputStream out = new FileOutputStream(imgFile);
                    // JPEG at quality 90 on the 0 to 100 scale.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    thumImgSavePath = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    thumImgSavePath = null;
                }
                //赋值要返回的缩略图
                videoMap.put("thumbnail", thumImgSavePath);
                // Duration is milliseconds as a string, and width and height are pixel strings;
                // each is null when the file lacks that metadata.
                videoMap.put("duration", media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                videoMap.put("width", media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                videoMap.put("height", media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                // Byte size read from the file after the thumbnail has been written, stored as a
                // boxed long.
                videoMap.put("length", videoFile.length());
                // Release must stay after the last extractMetadata call, because the retriever
                // cannot be queried once released. Since API 29 release() may throw IOException.
                try {
                    media.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // An empty map rather than null is returned when the file could not be read, which the
        // caller checks with isEmpty.
        return videoMap;
    }

    /**
     * The retriever is created and released within getVideoInfo, so no retriever remains open for
     * destroy to close.
     */
    @Override
    public void destroy() {

    }
}
