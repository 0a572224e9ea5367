/*
 * Shares a local image or an uploaded video to WeChat, into a chat or onto the timeline, using the
 * WeChat open SDK. shareImage sends the file path directly with a small thumbnail. shareVideo
 * uploads the video first and shows the activity's busy session until the upload finishes. It then
 * builds a 150x150 thumbnail on the main thread and hands it, with the returned URL, to
 * sendMessage. sendMessage sends a video object for the timeline or a webpage link for a chat.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;

import com.cyberlink.beautycircle.service.VideoUploader;
import com.cyberlink.beautycircle.utility.MailSendRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ViewSession;
import com.pf.common.utility.FileUtils2;
import com.pf.common.utility.Log;
import com.pf.common.utility.ToastUtils;
import com.pf.common.utility.PaintFactory;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Objects;

import ui.dialogs.BackPressListener;

public class WeChatShareHelper {
    static void shareImage(Activity activity, Uri uri, boolean toTimeline) {
        // Each send creates the API object and registers the app id before calling sendReq.
        com.tencent.mm.opensdk.openapi.IWXAPI api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(activity, ShareActionProvider.APP_ID, true);
        api.registerApp(ShareActionProvider.APP_ID);
        // The Uri's path is used as a file path, so the Uri must point at a local file.
        String path = uri.getPath();
        WXImageObject imageObject = new WXImageObject();
        WXMediaMessage message = new WXMediaMessage(imageObject);
        Bitmap thumbnail = PaintFactory.decodeBitmap(path, 150, 150, 2764800, false);
        imageObject.setImagePath(path);
        // If the thumbnail cannot be decoded, the message is still sent, just without thumbData.
        if (thumbnail != null) {
            message.thumbData = PaintFactory.toByteArray(thumbnail, true);
        }

        com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req request = new com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req();
        // Appending the current time gives each request its own transaction id.
        request.transaction = "img" + System.currentTimeMillis();
        request.message = message;
        // Scene 1 is used when toTimeline is set and scene 0 otherwise; sendMessage uses the same
        // mapping.
        if (toTimeline) {
            request.scene = 1;
        } else {
            request.scene = 0;
        }

        api.sendReq(request);
    }

    static void shareVideo(Activity activity, Uri uri, boolean toTimeline) {
        // requireNonNull throws if the Uri cannot be resolved to a file path; the File is used
        // only to log its size.
        File videoFile = new File(Objects.requireNonNull(FileUtils2.getPath(activity, uri)));
        Log.debug("WeChatShareHelper", "startShareVideoToWeChat(): fileSize = " + videoFile.length());
        ViewSession session = (ViewSession) ((BaseFragmentActivity)activity).getBusySession();
        // The upload's URL is mapped to a VideoShareResult: an empty URL becomes a failure, and
        // any other URL carries the URL and a thumbnail taken from the video. doFinally closes the
        // busy session after success, after an error, or after disposal by the back-press
        // listener.
        io.reactivex.disposables.Disposable disposable = VideoUploader.upload(uri, activity).map(url -> {
            Log.print("Result:", url);
            return (TextUtils.isEmpty(url) ? new VideoShareResult(false, null, null, null, null) : new VideoShareResult(true, null, null, url, MailSendRequests.getVideoThumbnail(Globals.getInstance(), uri)));
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doFinally(session::close).subscribe((result)-> {
            if (result.success) {
                Bitmap source = result.thumbnail;
                Bitmap thumbnail;
                // Square sources are scaled straight to 150x150.
                if (source.getWidth() == source.getHeight()) {
                    thumbnail = Bitmap.createScaledBitmap(source, 150, 150, true);
                } else {
                    // Scale to cover 150x150, then crop the center.
                    float scale = Math.max(150.0F / (float)source.getWidth(), 150.0F / (float)source.getHeight());
                    // Example: a 300x200 source gives a scale of max(0.5, 0.75) = 0.75, so it is
                    // scaled to 225x150 and cropped from x 37, y 0. The Math.max(150, ...) floors
                    // keep both sides at least 150 when float truncation lands just below, so the
                    // 150x150 crop stays in bounds.
                    Bitmap scaled = Bitmap.createScaledBitmap(source, Math.max(150, (int)((float)source.getWidth() * scale)), Math.max(150, (int)((float)source.getHeight() * scale)), true);
                    thumbnail = Bitmap.createBitmap(scaled, Math.max((scaled.getWidth() - 150) / 2, 0), Math.max((scaled.getHeight() - 150) / 2, 0), 150, 150);
                }

                // Only chat shares get the overlay image, drawn at the top-left corner of the
                // thumbnail.
                if (!toTimeline) {
                    Bitmap overlay = BitmapFactory.decodeResource(activity.getResources(), R.drawable.we_chat_share_helper_image);
                    Canvas canvas = new Canvas(thumbnail);
                    canvas.drawBitmap(overlay, 0.0F, 0.0F, null);
                }

                WeChatShareHelper.sendMessage(activity, result.url, thumbnail, toTimeline);
            } else {
                ToastUtils.show((CharSequence) Globals.getInstance().getString(R.string.share_failed));
            }

        }, error -> {
            Log.e("WeChatShareHelper", "Error", error);
            ToastUtils.show((CharSequence) Globals.getInstance().getString(R.string.share_failed));
        });
        // The back-press listener disposes the upload subscription, which stops further results
        // and triggers doFinally, and then passes the back press on to the activity.
        session.setCancelable(true);
        session.setBackPressListener((BackPressListener) () -> {
            Log.debug("WeChatShareHelper", "OnBackPressed when busySession is showing");
            disposable.dispose();
            activity.onBackPressed();
            return false;
        });
    }

    private static void sendMessage(Context context, String url, Bitmap thumbnail, boolean toTimeline) {
        com.tencent.mm.opensdk.openapi.IWXAPI api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, ShareActionProvider.APP_ID, true);
        api.registerApp(ShareActionProvider.APP_ID);

        WXMediaMessage.IMediaObject mediaObject;
        try {
            // Timeline shares carry the raw video URL in a video object, and chat shares carry a
            // webpage object that embeds it. An encoding failure is logged and nothing is sent.
            mediaObject = toTimeline ? createVideoObject(url) : createWebpageObject(url);
        } catch (UnsupportedEncodingException e) {
            Log.e("WeChatShareHelper", "", e);
            return;
        }

        // The thumbnail is rescaled to 150x150 here as well, so callers may pass one of any size.
        Bitmap scaledThumbnail = Bitmap.createScaledBitmap(thumbnail, 150, 150, true);
        WXMediaMessage message = new WXMediaMessage(mediaObject);
        message.thumbData = PaintFactory.toByteArray(scaledThumbnail, true);
        message.title = Globals.getInstance().getString(R.string.we_chat_share_text);
        message.description = Globals.getInstance().getString(R.string.we_chat_share_description);
        com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req request = new com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req();
        request.transaction = "video" + System.currentTimeMillis();
        request.message = message;
        if (toTimeline) {
            request.scene = 1;
        } else {
            request.scene = 0;
        }

        api.sendReq(request);
    }

    private static WXMediaMessage.IMediaObject createWebpageObject(String videoUrl) throws UnsupportedEncodingException {
        WXWebpageObject webpageObject = new WXWebpageObject();
        // URL-encoding puts the video URL into a single query parameter, so its own ?, & and =
        // characters cannot break the outer query string.
        webpageObject.webpageUrl = "https://www.video-share.example/wechat/video/?app=ymk&videoUrl=" + URLEncoder.encode(videoUrl, "UTF-8");
        return webpageObject;
    }

    private static WXMediaMessage.IMediaObject createVideoObject(String videoUrl) {
        WXVideoObject videoObject = new WXVideoObject();
        videoObject.videoUrl = videoUrl;
        return videoObject;
    }

    /**
     * shareVideo fills only success, url and thumbnail, and passes null for both Uri fields.
     */
    public static final class VideoShareResult {
        final boolean success;
        final Uri localUri;
        final Uri remoteUri;
        final String url;
        final Bitmap thumbnail;

        public VideoShareResult(boolean success, Uri localUri, Uri remoteUri, String url, Bitmap thumbnail) {
            this.localUri = localUri;
            this.remoteUri = remoteUri;
            this.url = url;
            this.thumbnail = thumbnail;
            this.success = success;
        }
    }
}
