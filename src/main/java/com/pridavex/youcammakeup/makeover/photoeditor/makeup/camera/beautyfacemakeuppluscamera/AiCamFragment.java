/*
 * Runs an AI scan camera screen: it shows a live preview, and on snap it captures a photo, shrinks
 * and rotates it, exports it to a temporary file and uploads it in a transfer request. On the
 * response it redirects to another activity carrying either a look guid or SKU extras, or else
 * shows an error. onCreateView inflates rootView, onActivityCreated reads the intent extras and
 * binds views, and onResume starts the preview. uploadDisposable is the shared flag for an upload
 * in flight: onResume and exit both check it before touching the preview. retryCount bounds how
 * many times a failed preview is restarted before an alert is shown.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cyberlink.beautycircle.model.FileMetadata;
import com.cyberlink.beautycircle.model.network.NetworkFile;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ActivityHost;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.SenderIntentHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKAiCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLiveCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.RequestBuilderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.AiTransferResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.masteraccess.Exporter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ViewSession;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.ExceptionHandlerActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;
import com.pf.cameraview.BaseCamera;
import com.pf.cameraview.TextureViewCamera;
import com.pf.cameraview.utils.PictureCallback;
import com.pf.common.AppContext;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ViewUtils;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.io.File;
import java.io.IOException;

import ui.dialogs.AlertDialog;
import ui.dialogs.BackPressListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public class AiCamFragment extends Fragment
{
    private static final String TAG = "AiCamFragment";
    private BaseCamera camera;
    private BaseCamera.LiveViewEventsListener cameraListener;
    /**
     * Retry budget for retryPreview. It is reset to 3 in onResume and whenever the live view
     * reports it has started, and only retryPreview's listener decrements it.
     */
    private int retryCount = 3;
    private View rootView;
    private View snapButton;
    private View cancelButton;
    private View progressView;
    private View loadingView;
    private View doneView;
    private TextView hintText;
    /**
     * Request identifiers read from the extras "c_id", "rev" and "classRev". They are sent with
     * the upload and written back into the return intent in handleResult, so the screen can be
     * reopened with the same values.
     */
    private String contentId;
    private String revision;
    private String classRevision;
    /**
     * When true, the preview button is made visible in bindViews, and the flag is passed on again
     * in handleResult.
     */
    private boolean preview = false;
    /**
     * Assigned only by showProgress when the permission check passes, so it can stay null. Every
     * close site checks for null first.
     */
    private ViewSession progressDialog;
    /**
     * Set only when the hosting activity implements ActivityHost; otherwise it stays null.
     */
    private ActivityHost host;
    /**
     * Subscription of the capture and upload chain. isUploading reads it to decide whether resume
     * and exit should leave the preview alone.
     */
    private io.reactivex.disposables.Disposable uploadDisposable;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        Log.d(TAG, getClass().getName() + " Lifecycle: onCreateView");

        // Kept in rootView because bindViews looks up every child view from it. attachToRoot is
        // false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.camera_ai_cam_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() instanceof ActivityHost)
        {
            host = (ActivityHost)getActivity();
        }

        // Extras must be read before bindViews, because bindViews uses the preview flag to set the
        // preview button's visibility.
        readIntentExtras();
        bindViews();

        // Wraps stopCamera in a CrashGuard held in pendingTask. Any earlier guard is disarmed
        // first, and onDestroy disarms this one.
        deferAction(this::stopCamera);
    }

    private void stopCamera()
    {
        if (camera != null)
        {
            camera.stop();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // While an upload is running, the preview is not restarted, the dialog is not closed and
        // no SHOW event is sent. uploadFile has stopped the camera, and the chain's own completion
        // decides what comes next.
        if (!isUploading())
        {
            if (progressDialog != null)
            {
                progressDialog.close();
            }

            startPreview();

            new YMKAiCamEvent(YMKAiCamEvent.Operation.SHOW).send();
        }

        // The retry budget is refilled on every resume, even during an upload, so each return to
        // the screen allows a full series of preview retries.
        retryCount = 3;
    }


    @Override
    public void onPause()
    {
        super.onPause();

        if (camera != null)
        {
            camera.stop();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        if (camera != null)
        {
            camera.stop();
        }
    }

    @Override
    public void onDestroy()
    {
        cancelPendingTask();
        super.onDestroy();
    }

    private boolean isUploading()
    {
        // True only while a capture and upload subscription exists and has not been disposed.
        return uploadDisposable != null && !uploadDisposable.isDisposed();
    }

    /**
     * Handles back and cancel. During an upload, the first call only cancels the upload and
     * returns to the preview. A later call leaves the screen by the first route that applies: the
     * launcher flag, an origin activity class, RedirectHelper.redirectBack, the sender intent, or
     * else the launcher.
     */
    public void exit()
    {
        if (isUploading())
        {
            // Disposing the chain also runs its doFinally and the request's file cleanup. The
            // camera that uploadFile stopped is then started again here.
            uploadDisposable.dispose();
            startPreview();

            if (progressDialog != null)
            {
                progressDialog.close();
            }

            return;
        }

        if (ActivityUtils.isActivityAlive(getActivity()))
        {
            final Intent intent = getActivity().getIntent();

            if (intent != null)
            {
                // Set when the screen was opened from the launcher, in which case simply finishing
                // returns there.
                final boolean isFinish = intent.getBooleanExtra(getResources().getString(R.string.RedirectHelper_Destination_From_Launcher), false);

                if (isFinish)
                {
                    getActivity().finish();
                    return;
                }

                // The origin activity class travels as a serializable extra. When present, that
                // activity is started fresh before this one finishes.
                final Class srcActivityClass = (Class)intent.getSerializableExtra(getResources().getString(R.string.RedirectHelper_Origin_Key));

                if (srcActivityClass != null)
                {
                    startActivity(new Intent(Globals.getInstance().getApplicationContext(), srcActivityClass));
                    getActivity().finish();
                    return;
                }

                // When redirectBack reports true, it has handled navigation, so this method
                // returns without finishing the activity itself.
                if (RedirectHelper.redirectBack(getActivity()))
                {
                    return;
                }
            }

            // Reached when the intent is null or no route above applied.
            if (SenderIntentHelper.hasSenderIntent(getActivity()))
            {
                startActivity(SenderIntentHelper.getSenderIntent(getActivity()));
            }
            else
            {
                startActivity(new Intent(Globals.getInstance().getApplicationContext(), LauncherActivity.class));
            }

            getActivity().finish();
        }
    }

    /**
     * Shows busy state for a capture. The progress dialog is opened only when permissions pass,
     * but the in-layout progress view and animation always appear. The snap button is disabled and
     * dimmed to half alpha so a second capture cannot start while one is in progress.
     */
    private void showProgress()
    {
        if (PermissionChecker.check(getActivity()).pass())
        {
            progressDialog = (ViewSession)host.showProgressSession(0L, 0);
            progressDialog.setCancelable(true);
            progressDialog.setViews(ViewUtils.findViews(getActivity(), R.id.common_cancel));
            // Back in the progress dialog goes through exit, so it cancels a running upload
            // instead of leaving the screen.
            progressDialog.setBackPressListener(new BackPressListener()
            {
                @Override
                public boolean onBackPressed()
                {
                    exit();
                    return false;
                }
            });
        }

        progressView.setVisibility(View.VISIBLE);
        showLoadingAnimation();
        snapButton.setClickable(false);
        snapButton.setAlpha(0.5f);
    }

    /**
     * Reverses showProgress: it swaps to the done animation, shows the cancel button and
     * re-enables the snap button at full alpha. startPreview calls it each time permissions pass.
     */
    private void hideProgress()
    {
        progressView.setVisibility(View.GONE);
        showDoneAnimation();
        cancelButton.setVisibility(View.VISIBLE);
        snapButton.setClickable(true);
        snapButton.setAlpha(1f);
    }

    /**
     * Shows a single-button alert. Because startPreview runs when the dialog is dismissed, closing
     * the error always returns the user to a live preview with progress hidden.
     */
    private void showError(int errorMsgId)
    {
        if (ActivityUtils.isActivityAlive(getActivity()))
        {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setDefaults().setPositiveButton(R.string.dialog_ok,
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {

                                }
                            }).setMessage(errorMsgId)
                    .create();

            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    startPreview();
                }
            });

            alertDialog.show();
        }
    }

    private void readIntentExtras()
    {
        // If the activity is not alive, the ids stay null and preview stays false.
        if (ActivityUtils.isActivityAlive(getActivity()))
        {
            final Intent intent = getActivity().getIntent();

            contentId = intent.getStringExtra("c_id");
            revision = intent.getStringExtra("rev");
            classRevision = intent.getStringExtra("classRev");
            preview = intent.getBooleanExtra("preview", false);
        }
    }

    private void bindViews()
    {
        // The camera view is held as BaseCamera here, but startPreview and retryPreview cast it to
        // TextureViewCamera to attach their listener.
        camera = (BaseCamera)rootView.findViewById(R.id.camera_ai_cam_camera);

        snapButton = rootView.findViewById(R.id.camera_ai_cam_snap_btn);
        snapButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps do nothing until the camera has a controller.
                if (camera != null && camera.getController() != null)
                {
                    showProgress();

                    new YMKAiCamEvent(YMKAiCamEvent.Operation.SNAP_POSTER).send();

                    // A synchronous capture failure closes the dialog and shows the error. The
                    // error's dismissal then restarts the preview, which also hides the progress
                    // view that showProgress left visible.
                    try
                    {
                        camera.getController().takePicture(pictureCallback);
                    }
                    catch (Throwable e)
                    {
                        Log.d(TAG, "", e);

                        if (progressDialog != null)
                        {
                            progressDialog.close();
                        }

                        showError(R.string.camera_ai_cam_error_no_result);
                    }
                }
            }
        });

        cancelButton = rootView.findViewById(R.id.common_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exit();
            }
        });

        progressView = rootView.findViewById(R.id.camera_ai_cam_loading_layout);
        loadingView = rootView.findViewById(R.id.camera_ai_cam_loading);
        doneView = rootView.findViewById(R.id.camera_ai_cam_done);
        hintText = (TextView)rootView.findViewById(R.id.camera_ai_cam_hint);

        View previewButton = rootView.findViewById(R.id.camera_ai_cam_preview);
        previewButton.setVisibility(preview ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts the live view if permissions pass. Each call installs a fresh listener. A live-view
     * error stops the camera and, one second later, hands over to retryPreview without using any
     * of the retry budget. start is called only when the camera is not already running, and a
     * failing start is routed through the same error callback. hideProgress runs whenever
     * permissions pass, even if there is no camera.
     */
    private void startPreview()
    {
        if (PermissionChecker.check(getActivity()).pass())
        {
            if (camera != null)
            {
                cameraListener = new BaseCamera.LiveViewEventsListener()
                {
                    @Override
                    public void onLiveViewStarted(BaseCamera camera)
                    {
                        // A successful start refills the budget, so later failures again get the
                        // full number of retries.
                        retryCount = 3;
                    }

                    @Override
                    public void onLiveViewError(Throwable error)
                    {
                        Log.d(TAG, "", error);

                        if (camera != null)
                        {
                            camera.stop();
                        }

                        AppContext.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                retryPreview();
                            }
                        }, 1000);
                    }

                    @Override
                    public void onLiveViewStopped(BaseCamera camera)
                    {

                    }
                };

                TextureViewCamera c = (TextureViewCamera)this.camera;
                c.setCameraLiveViewEventsListener(cameraListener);

                try
                {
                    if (!camera.isStarted())
                    {
                        camera.start(com.pf.cameraview.utils.CameraUtils.getCameraConfig(getActivity()));
                    }
                }
                catch (Throwable e)
                {
                    Log.d(TAG, "", e);
                    BaseCamera.LiveViewEventsListener l = this.cameraListener;

                    if (l != null)
                    {
                        l.onLiveViewError(e);
                    }
                }
            }

            hideProgress();
        }
    }

    /**
     * Restarts the preview after an error. Unlike startPreview, it calls start unconditionally,
     * and its listener spends the retry budget. Starting from 3: each failure lowers it to 2, then
     * 1, rescheduling one second later each time; at 0 the alert is shown. That gives three
     * retries after the first failure.
     */
    private void retryPreview()
    {
        if (PermissionChecker.check(getActivity()).pass())
        {
            if (camera != null)
            {
                cameraListener = new BaseCamera.LiveViewEventsListener()
                {
                    @Override
                    public void onLiveViewStarted(BaseCamera camera)
                    {
                        retryCount = 3;
                    }

                    @Override
                    public void onLiveViewError(Throwable error)
                    {
                        Log.d(TAG, "", error);

                        if (camera != null)
                        {
                            camera.stop();
                        }

                        // The budget is not refilled by the alert path. If the restart triggered
                        // by dismissing the alert fails, the next failure drives it to -1 and the
                        // alert appears again after a single retry.
                        retryCount--;

                        if (retryCount > 0)
                        {
                            AppContext.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    retryPreview();
                                }
                            }, 1000);
                        }
                        else
                        {
                            if (ActivityUtils.isActivityAlive(getActivity()))
                            {
                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                        .setDefaults().setPositiveButton(R.string.dialog_ok,
                                                new DialogInterface.OnClickListener()
                                                {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which)
                                                    {

                                                    }
                                                }).setMessage(R.string.common_unknown_error)
                                        .create();

                                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                                {
                                    @Override
                                    public void onDismiss(DialogInterface dialog)
                                    {
                                        // Dismissing the alert starts a new preview cycle through
                                        // startPreview, which also hides the progress UI;
                                        // retryPreview itself never does.
                                        startPreview();
                                    }
                                });

                                alertDialog.show();
                            }
                        }
                    }

                    @Override
                    public void onLiveViewStopped(BaseCamera camera)
                    {

                    }
                };

                TextureViewCamera c = (TextureViewCamera)this.camera;
                c.setCameraLiveViewEventsListener(cameraListener);

                try
                {
                    camera.start(com.pf.cameraview.utils.CameraUtils.getCameraConfig(getActivity()));
                }
                catch (Throwable e)
                {
                    Log.d(TAG, "", e);
                    BaseCamera.LiveViewEventsListener l = this.cameraListener;

                    if (l != null)
                    {
                        l.onLiveViewError(e);
                    }
                }
            }
        }
    }

    /**
     * Only onPictureTaken does work; the shutter and raw callbacks are intentionally empty.
     */
    private PictureCallback pictureCallback = new PictureCallback()
    {
        @Override
        public void onShutter()
        {
        }

        @Override
        public void onRawPictureTaken(final byte[] data)
        {
        }

        @Override
        public void onPictureTaken(final byte[] data)
        {
            if (ActivityUtils.isActivityAlive(getActivity()))
            {
                // No subscribeOn is applied, so decoding, rotation and export run on the thread
                // that delivers onPictureTaken. The request is built with the io scheduler, and
                // results come back on the main thread. doFinally closes the progress dialog on
                // success, on error and on disposal.
                uploadDisposable = Single
                        .fromCallable(() -> {
                            final Bitmap bmp = decodeScaledBitmap(data);
                            final Matrix matrix = new Matrix();
                            // The captured frame is rotated by 90 degrees; createBitmap applies
                            // the matrix with filtering turned on.
                            matrix.postRotate(90);

                            return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                        })
                        .map(bitmap -> Pair.create(bitmap, Exporter.ExportMode.TEMP))
                        .map(Globals.getInstance().getExporter().exportFunction)
                        .flatMap(file -> uploadFile(file))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doFinally(() -> closeSession())
                        .subscribe(result -> handleResult(result), error -> handleError(error));

                // The subscription is also registered with the host activity's disposables.
                host.addDisposable(uploadDisposable);
            }
        }

        // Stops the camera before uploading so the live view is paused during the request. A null
        // upload handle turns into an IOException, which handleError reports. The temporary file
        // is deleted in doFinally once the request ends, fails or is disposed.
        private SingleSource<AiTransferResponse> uploadFile(File file) throws Exception
        {
            camera.stop();

            NetworkFile.FileUploadHandle fileUploadHandle = NetworkFile.prepareUpload(file.getAbsolutePath(), (FileMetadata)null);

            if (fileUploadHandle == null)
            {
                return Single.error(new IOException("Prepare file for uploading failed!"));
            }

            final io.reactivex.functions.Action deleteFile = () -> deleteFile(file);

            return RequestBuilderHelper.buildAiTransferRequest(contentId, revision, classRevision, fileUploadHandle)
                    .build(NetworkTaskManagerProvider.get(), io.reactivex.schedulers.Schedulers.io())
                    .doFinally(deleteFile);
        }

        // Notifies the exporter only when delete actually succeeded. Any throwable is swallowed so
        // cleanup cannot turn a finished request into an error.
        private void deleteFile(File file) throws Exception
        {
            try
            {
                final String path = file.getAbsolutePath();

                if (file.delete())
                {
                    Exporter.notifyDeleted(path);
                }
            }
            catch (Throwable e)
            {
            }
        }

        private void closeSession() throws Exception
        {
            if (progressDialog != null)
            {
                progressDialog.close();
            }
        }

        // Builds a back intent that reopens this same activity class with the same ids and preview
        // flag, so returning from the destination lands on this camera again. A non-empty guid
        // takes priority. Otherwise the SKU route needs both skuType and skuGuid; skuItemGuid and
        // patternGuid are passed along even if empty. A response with neither route shows the
        // no-result error.
        private void handleResult(final AiTransferResponse response) throws Exception
        {
            if (PermissionChecker.check(getActivity()).pass())
            {
                PreferenceHelper.setAiCamFirstUse(false);

                Intent unityActivityIntent = new Intent(AppContext.getContext(), getActivity().getClass());
                unityActivityIntent.putExtra("preview", preview);
                RedirectHelper.putExtra(unityActivityIntent, "c_id", contentId);
                RedirectHelper.putExtra(unityActivityIntent, "rev", revision);
                RedirectHelper.putExtra(unityActivityIntent, "classRev", classRevision);

                Intent intent = new Intent();
                intent.putExtra(getString(R.string.RedirectHelper_Back_Intent_Key), unityActivityIntent);

                if (!TextUtils.isEmpty(response.guid))
                {
                    YMKLiveCamEvent.setSource(YMKLiveCamEvent.Source.AI_CAM);
                    new YMKAiCamEvent(YMKAiCamEvent.Operation.SCAN_SUCCESS).send();

                    RedirectHelper.putExtra(intent, "Guid", response.guid);

                    RedirectHelper.redirect(getActivity(), intent);
                    // Passing 0, 0 suppresses the transition animation for the redirect.
                    getActivity().overridePendingTransition(0, 0);
                }
                else
                {
                    if (!TextUtils.isEmpty(response.skuType) && !TextUtils.isEmpty(response.skuGuid))
                    {
                        YMKLiveCamEvent.setSource(YMKLiveCamEvent.Source.AI_CAM);
                        new YMKAiCamEvent(YMKAiCamEvent.Operation.SCAN_SUCCESS).send();

                        RedirectHelper.putExtra(intent, "SkuType", response.skuType);
                        RedirectHelper.putExtra(intent, "SkuGuid", response.skuGuid);
                        RedirectHelper.putExtra(intent, "SkuItemGuid", response.skuItemGuid);
                        RedirectHelper.putExtra(intent, "PatternGuid", response.patternGuid);
                        // The scanned SKU guid is added to SkuUnit2's white list before
                        // redirecting.
                        SkuUnit2.addSkuWhiteListItem(response.skuGuid);

                        RedirectHelper.redirect(getActivity(), intent);
                        getActivity().overridePendingTransition(0, 0);
                    }
                    else
                    {
                        showError(R.string.camera_ai_cam_error_no_result);
                    }
                }
            }
        }

        private void handleError(Throwable error) throws Exception
        {
            Log.d(TAG, "", error);

            // A failure while the network is available is reported as no result; otherwise the
            // network-unavailable message is shown.
            final int messageId = YMKNetworkAPI.isNetworkAvailable() ? R.string.camera_ai_cam_error_no_result : R.string.network_not_available;

            showError(messageId);
        }

        // Decodes a JPEG so its shorter side ends up at 256 px. A bounds-only pass reads the size,
        // then the sample size is doubled while both halved sides stay at least 256. For
        // 3000x4000, halving gives 1500x2000, 750x1000, then 375x500, so the sample size is 8.
        // Exact resizing is then computed from the original size, not the sampled one.
        private Bitmap decodeScaledBitmap(byte[] data)
        {
            final BitmapFactory.Options boundsOption = new BitmapFactory.Options();
            boundsOption.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, boundsOption);

            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            int imageSize = 256;
            int imageWidth = boundsOption.outWidth;
            int imageHeight = boundsOption.outHeight;
            int inSampleSize = 1;

            while (true)
            {
                // Both sides must stay at or above 256 after halving. For example, 300x200 is
                // never halved, keeps a sample size of 1, and is later scaled up.
                if (imageWidth / 2 >= imageSize && imageHeight / 2 >= imageSize)
                {
                    imageWidth /= 2;
                    imageHeight /= 2;
                    inSampleSize *= 2;
                }
                else
                {
                    break;
                }
            }

            bitmapOptions.inMutable = true;
            bitmapOptions.inSampleSize = inSampleSize;
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, bitmapOptions);

            // resample the bitmap so that the shorter side of the bitmap is 256px
            int newWidth = 256;
            int newHeight = 256;

            // Integer math truncates. For 3000x4000, height is the longer side, so newHeight is
            // 4000*256/3000 = 341, giving 256x341. For 300x200, width is longer, so newWidth is
            // 300*256/200 = 384, giving 384x256.
            if (boundsOption.outWidth > boundsOption.outHeight)
            {
                newWidth = boundsOption.outWidth * newHeight / boundsOption.outHeight;
            }
            else
            {
                newHeight = boundsOption.outHeight * newWidth / boundsOption.outWidth;
            }

            return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        }
    };

    /**
     * The loading and done indicators are mutually exclusive. Each call loads a new copy of the
     * same fade animation and starts it on the view being shown.
     */
    private void showLoadingAnimation()
    {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.ai_cam_fade_in_fade_out);
        loadingView.startAnimation(fadeInAnimation);
        loadingView.setVisibility(View.VISIBLE);
        doneView.setVisibility(View.GONE);
    }

    private void showDoneAnimation()
    {
        loadingView.setVisibility(View.GONE);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.ai_cam_fade_in_fade_out);
        doneView.startAnimation(fadeInAnimation);
        doneView.setVisibility(View.VISIBLE);
    }

    /**
     * Disarms any existing guard before replacing it, so at most one guard in pendingTask is armed
     * at a time.
     */
    private final void deferAction(Runnable action)
    {
        cancelPendingTask();
        pendingTask = new ExceptionHandlerActivity.CrashGuard(action);
    }

    private final void cancelPendingTask()
    {
        if (pendingTask != null)
        {
            pendingTask.disarm();
        }
    }

    /**
     * Null until deferAction runs; cancelPendingTask checks it for null before disarming it.
     */
    private ExceptionHandlerActivity.CrashGuard pendingTask;
}
