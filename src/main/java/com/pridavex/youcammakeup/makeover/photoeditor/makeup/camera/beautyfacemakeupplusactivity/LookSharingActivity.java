/*
 * Lets the user post the current makeup look from the editor, optionally as a contest entry.
 * onCreate and onStart send the user to LauncherActivity when EditorKernel is not ready, and
 * otherwise setupLook reads the intent extras, loads the thumbnail and the look categories, and
 * wires the title, category and tag controls. Pressing submit runs checks, asks AccountManager for
 * a token, exports the look image, uploads the look file when needed and opens the share-in
 * screen. beginSubmit and endSubmit share the busy indicator, the submit button's clickable state
 * and pendingTask, so every path that leaves the submit must call endSubmit. After posting, the
 * posted flag makes the activity finish on its next onStart.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyberlink.beautycircle.Intents;
import com.cyberlink.beautycircle.controller.activity.ShareInActivity;
import com.cyberlink.beautycircle.controller.adapter.TagListAdapters;
import com.cyberlink.beautycircle.controller.clflurry.BC_CreatePost_From_UsageEvent;
import com.cyberlink.beautycircle.controller.clflurry.BeautyCircleEvents;
import com.cyberlink.beautycircle.model.FileMetadata;
import com.cyberlink.beautycircle.model.LookType;
import com.cyberlink.beautycircle.model.network.LookCategoryApi;
import com.cyberlink.beautycircle.model.network.NetworkCommon;
import com.cyberlink.beautycircle.model.network.NetworkFile;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKShareLooksEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.editview.savemylook.DetailAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SampleImageExporter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ViewSession;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event.BcContestLookShare;
import com.pf.common.android.ActivityTask;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.LifecycleGuards;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.PromisedTask;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

import ui.dialogs.AlertDialog;
import ui.dialogs.BackPressListener;

public class LookSharingActivity extends BaseFragmentActivity {
    /**
     * Read from the "Guid" extra and passed to LookPostFlow along with lookType.
     */
    private String guid;
    /**
     * Stays NONE unless the intent carries a "LOOK_TYPE" extra.
     */
    private PanelDataCenter.LookType lookType = PanelDataCenter.LookType.NONE;

    private View categoryButton;
    private View categoryPanel;
    private TextView categoryText;
    private ListView categoryList;
    private LookTypeAdapter lookTypeAdapter;
    /**
     * Holds whichever network task started last, either the category list or the look upload;
     * endSubmit cancels it, so ending a submit also cancels any load still running.
     */
    private PromisedTask<?, ?, ?> pendingTask;

    private View submitButton;
    private EditText titleInput;
    private String contestTitle;
    private String contestDescription;
    /**
     * -1 (the default when the "ContestID" extra is absent) means the post is not a contest entry;
     * isContest tests exactly this.
     */
    private long contestId;

    private RecyclerView tagList;
    /**
     * Replaced as a whole by setTags, and given by reference both to the tag editor and to the
     * post as its keywords.
     */
    private ArrayList<String> tags = new ArrayList<>();

    /**
     * Set once the share-in screen has been started; onStart then closes this activity instead of
     * letting a second post begin.
     */
    private boolean posted;
    /**
     * Blocks publishLook from starting a second share-in screen; it is cleared only by a result
     * with request code 48166.
     */
    private boolean publishing;

    /**
     * The busy indicator from the latest beginSubmit; endSubmit closes it.
     */
    private ViewSession viewSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_sharing);
        // A true result means the activity has already redirected and finished, so the views are
        // not set up.
        if (!redirectIfSessionMissing()) {
            setupLook();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked again on each start, so returning to this screen after the editor state is lost
        // still redirects.
        redirectIfSessionMissing();
        if (posted) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK result with code 48169 may carry a "smartTags" list that replaces the tags;
        // any result with code 48166 clears publishing, whatever its result code, so a later
        // submit can publish again.
        if (requestCode == 48169 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> newTags = data.getStringArrayListExtra("smartTags");
            if (newTags != null) {
                setTags(newTags);
            }
        } else if (requestCode == 48166) {
            publishing = false;
        }
    }

    @Override
    public void handleBackPress() {
        // Back presses are ignored while paused. Otherwise, after the default handling, endSubmit
        // restores the button and cancels any pending task.
        if (isPaused()) {
            return;
        }
        super.handleBackPress();
        endSubmit();
    }

    private void setupLook() {
        // Resets the title-edited flag before the SHOW event, so the flag only turns true once the
        // title field changes focus on this screen.
        YMKShareLooksEvent.setTitleEdited(false);
        new YMKShareLooksEvent(YMKShareLooksEvent.Operation.SHOW.getValue()).send();

        guid = getIntent().getStringExtra("Guid");
        if (getIntent().hasExtra("LOOK_TYPE")) {
            lookType = PanelDataCenter.LookType.fromName(getIntent().getStringExtra("LOOK_TYPE"));
        }

        contestId = getIntent().getLongExtra("ContestID", -1L);
        contestTitle = getIntent().getStringExtra("ContestTitle");
        contestDescription = getIntent().getStringExtra("ContestDescription");

        // Contest entries get different texts, and view_4 is hidden as well when the contest share
        // feature is enabled.
        if (isContest()) {
            ((TextView)findViewById(R.id.look_sharing_activity_view_2)).setText(R.string.look_sharing_text);
            ((TextView)findViewById(R.id.look_sharing_activity_view_3)).setText(R.string.look_sharing_text_2);

            if(BcContestLookShare.isFeatureEnabled()) {
                findViewById(R.id.look_sharing_activity_view_4).setVisibility(View.GONE);
            }
        }

        loadThumbnail();
        findViewById(R.id.look_sharing_activity_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The applied effects are listed with their items disabled, so the list is only a summary
        // and cannot be edited here.
        DetailAdapter adapter = new DetailAdapter(this, EditorKernel.currentEditCenterData());
        adapter.setItemsEnabled(false);
        SampleImageExporter.addAllItems(adapter, (ViewGroup)findViewById(R.id.look_sharing_activity_view_5));

        submitButton = findViewById(R.id.submitButton_3);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // beginSubmit runs before the checks, so each failed check must call endSubmit;
                // otherwise the button stays unclickable and the busy indicator stays up.
                beginSubmit();
                // Only an empty title fails this check; a title of spaces passes.
                if (titleInput.getText().toString().isEmpty()) {
                    new AlertDialog.Builder(LookSharingActivity.this)
                            .setDefaultStyle()
                            .setMessage(R.string.look_sharing_message)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                    endSubmit();
                    return;
                }
                if (!YMKNetworkAPI.isNetworkAvailable()) {
                    new AlertDialog.Builder(LookSharingActivity.this)
                            .setDefaultStyle()
                            .setMessage(R.string.network_error_message)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                    endSubmit();
                    return;
                }
                if (EditorKernel.currentEditCenterData()
                        .getAppliedEffects().isEmpty()) {
                    new AlertDialog.Builder(LookSharingActivity.this)
                            .setDefaultStyle()
                            .setMessage(R.string.look_sharing_message_2)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                    endSubmit();
                    return;
                }

                // The event records the shown category text and the number of tags, for example 3
                // when three tags are set.
                new YMKShareLooksEvent(YMKShareLooksEvent.Operation.SHARE.getValue(), categoryText.getText().toString(), tags.size()).send();

                final Activity activity = LookSharingActivity.this;
                // Its run releases the task and then ends the submit state.
                new ActivityTask(activity) {
                    @Override
                    protected void run() {
                        release();
                        endSubmit();
                    }
                };
                BeautyCircleEvents.createPostSource = "create_post_ymk";

                // Exports the look image, uploads the look effect if needed and opens the post editor
                class LookPostFlow extends BcContestLookShare.LookPostCallback {
                    private SampleImageExporter.ExportResult exportResult;
                    /**
                     * Built from this activity; it wraps the export callback and is checked with
                     * pass() before the upload and before publishing, so later steps run only
                     * while it passes.
                     */
                    private final LifecycleGuards.Guard guard = PermissionChecker.forActivity(activity);

                    LookPostFlow(Activity hostActivity, String guid, PanelDataCenter.LookType lookType) {
                        super(hostActivity, guid, lookType);
                    }

                    @Override
                    public void onAccountTokenReceived(String token) {
                        // The token is kept for uploadLookFile, which runs after the export
                        // finishes.
                        this.accountToken = token;
                        FutureUtils.addCallback(SampleImageExporter.getMyLookImage(LookSharingActivity.this.categoryPanel,
                                LookSharingActivity.this.categoryButton, activity,
                                EditorKernel.currentEditCenterData()),
                                PermissionChecker.wrap(guard, new FutureCallback2<SampleImageExporter.ExportResult>() {
                                    @Override
                                    public void onSuccess(SampleImageExporter.ExportResult result) {
                                        LookPostFlow.this.exportResult = result;
                                        // A contest entry with the contest share feature enabled
                                        // skips the upload and publishes with no file URI.
                                        if (LookSharingActivity.this.isContest()
                                                && BcContestLookShare.isFeatureEnabled()) {
                                            LookPostFlow.this.publishLook((Uri) null);
                                        } else {
                                            LookPostFlow.this.uploadLookFile();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        Log.e("LookSharingActivity", "getMyLookImage", t);
                                        // A failed export ends the submit and nothing is posted.
                                        LookSharingActivity.this.endSubmit();
                                    }
                                }));
                    }

                    @Override
                    protected void uploadLookFile() {
                        // When the export says no upload is needed, publishing still goes on as a
                        // look post, because publishLook also tests skipUpload.
                        if (exportResult.skipUpload()) {
                            publishLook((Uri) null);
                            return;
                        }
                        FileMetadata metadata = new FileMetadata();
                        NetworkFile.UploadRequest request = NetworkFile.createUploadRequest(exportResult.lookFile, metadata);
                        // The upload runs only when a request could be built and the guard passes;
                        // it is stored in pendingTask so that endSubmit can cancel it.
                        if (request != null && guard.pass()) {
                            LookSharingActivity.this.pendingTask = NetworkFile.uploadFile(accountToken, NetworkFile.FileType.LookEffect, request)
                                    .then(new PromisedTask<NetworkFile.UploadFileResult, Void, NetworkFile.UploadFileResult>() {
                                        @Override
                                        public NetworkFile.UploadFileResult run(NetworkFile.UploadFileResult result) {
                                            // Publishing waits for a non-null upload result and a
                                            // passing guard, and the original URL of the uploaded
                                            // file becomes the look's download link.
                                            if (result != null && LookPostFlow.this.guard.pass()) {
                                                LookPostFlow.this.publishLook(result.originalUrl);
                                            }
                                            // The result is handed on unchanged to the rest of the
                                            // chain.
                                            return result;
                                        }

                                        @Override
                                        public void onError(int errorCode) {
                                            // An upload error ends the submit, and nothing is
                                            // published.
                                            super.onError(errorCode);
                                            LookSharingActivity.this.endSubmit();
                                        }
                                    });
                            return;
                        }
                    }

                    @Override
                    protected void publishLook(Uri uri) {
                        // The flag is set before the share-in screen opens, so a repeated call
                        // returns here until a 48166 result clears it.
                        if (LookSharingActivity.this.publishing) {
                            return;
                        }
                        LookSharingActivity.this.publishing = true;
                        ShareInActivity.ShareInParam param = new ShareInActivity.ShareInParam();
                        param.title = LookSharingActivity.this.titleInput.getText().toString();
                        param.description = LookSharingActivity.this.contestDescription;
                        param.imageUri = exportResult.imageUri;
                        // Starts empty; only a look post adds sub images below.
                        param.subImageUriList = new ArrayList<>();
                        param.postType = "NORMAL";
                        // The post's keywords are the activity's tags list itself.
                        param.keywords = LookSharingActivity.this.tags;
                        param.showCreatedPost = true;
                        // The case chosen: an uploaded file (uri set) or a skipped upload makes a
                        // YMK_LOOK post with up to two sub images, a look link and a look type.
                        // Otherwise it stays a NORMAL post with just the main image. For example,
                        // the contest path passes a null uri, so it becomes a look post only when
                        // skipUpload is true.
                        if (uri != null || exportResult.skipUpload()) {
                            addSubImage(param, exportResult.firstSubImage);
                            addSubImage(param, exportResult.secondSubImage);
                            param.extLookUrl = toLookUrl(uri);
                            param.postType = "YMK_LOOK";
                            // This reads the adapter's selected entry, which loadCategories sets
                            // to index 0. Picking a row in the category list updates this
                            // selection. With no categories loaded, no look type is set.
                            if (LookSharingActivity.this.lookTypeAdapter != null
                                    && !CollectionUtils.isEmpty(LookSharingActivity.this.lookTypeAdapter.items)) {
                                param.lookTypeId = LookSharingActivity.this.lookTypeAdapter.getSelected().id;
                            }
                        }
                        // The category type is SELFIE for every post, contest or not.
                        param.categoryType = "SELFIE";
                        // Contest posts carry the contest id, and the static usage source tells
                        // contest posts apart from result-page posts.
                        if (LookSharingActivity.this.isContest()) {
                            param.contestId = LookSharingActivity.this.contestId;
                            BC_CreatePost_From_UsageEvent.source = "contest";
                        } else {
                            BC_CreatePost_From_UsageEvent.source = "result_page";
                        }
                        param.noResizeSubPost = true;
                        param.premLook = exportResult.premLook;
                        Intents.startShareIn(LookSharingActivity.this, null, param);
                        // Set after the share-in screen starts, so coming back here finishes the
                        // activity.
                        LookSharingActivity.this.posted = true;
                    }

                    // The share-look link of the look, with the uploaded look file when there is one.
                    private String toLookUrl(Uri uri) {
                        // The link holds the template version and lookGuid. With an upload URI it
                        // also gets a "downloadurl" parameter whose value is the encoded URI; with
                        // null it ends after the guid.
                        String url = "ymk://action_getShareLook/?version=" + TemplateUtils.TEMPLATE_VERSION + "&guid=" + lookGuid;
                        return (uri != null) ? url + "&downloadurl=" + Uri.encode(uri.toString()) : url;
                    }

                    @Override
                    public void onAccountTokenFailed() {
                        // Failing to get a token ends the submit without posting.
                        Log.d("LookSharingActivity", "Get AccountToken Fail");
                        LookSharingActivity.this.endSubmit();
                    }

                    @Override
                    public void onAccountTokenCancelled() {
                        // Cancelling the account prompt also ends the submit.
                        Log.info("LookSharingActivity", "Get AccountToken Cancel");
                        LookSharingActivity.this.endSubmit();
                    }
                }

                // The flow starts only when the token arrives in onAccountTokenReceived; the
                // string resource is the message given to the account request.
                AccountManager.getAccountToken(
                        LookSharingActivity.this,
                        ResourceUtils.getString(R.string.look_sharing_text_3),
                        new LookPostFlow(activity, guid, lookType));
            }
        });

        titleInput = (EditText)findViewById(R.id.titleInput);
        titleInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Makes the first focus change clear the title once, which also removes a contest
            // title set below.
            private boolean cleared;

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Every focus change, gained or lost, marks the title as edited and sends a
                // POST_TITLE event.
                YMKShareLooksEvent.setTitleEdited(true);
                new YMKShareLooksEvent(YMKShareLooksEvent.Operation.POST_TITLE.getValue()).send();
                if (!cleared) {
                    titleInput.getText().clear();
                    cleared = true;
                }
                // The keyboard is hidden when the title loses focus.
                if (v == titleInput && !hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        });
        // Prefills the title with the contest title, which the first focus change on the field
        // then clears.
        if (!TextUtils.isEmpty(contestTitle)) {
            titleInput.setText(contestTitle);
        }

        categoryButton = findViewById(R.id.categoryButton);
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new YMKShareLooksEvent(YMKShareLooksEvent.Operation.CATEGORY.getValue()).send();
                showCategoryList();
            }
        });

        categoryPanel = findViewById(R.id.categoryPanel);
        categoryPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCategoryList();
            }
        });

        categoryList = (ListView)findViewById(R.id.categoryList);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = categoryList.getAdapter();
                LookType item = (LookType) adapter.getItem(position);
                // The chosen position is stored in the adapter, and publishLook later reads it
                // back as the look type.
                lookTypeAdapter.setSelectedIndex(position);
                categoryText.setText(item.name);
                hideCategoryList();
            }
        });

        tagList = (RecyclerView) findViewById(R.id.tagList);
        // A single tap anywhere on the tag list opens the tag editor; the listener still returns
        // the superclass result, so it does not take over the list's own touch handling.
        tagList.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            private final GestureDetector gestureDetector = new GestureDetector(tagList.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    openTagEditor();
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                gestureDetector.onTouchEvent(e);
                return super.onInterceptTouchEvent(rv, e);
            }
        });
        findViewById(R.id.look_sharing_activity_view_6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTagEditor();
            }
        });

        // The category list starts hidden while the categories load.
        hideCategoryList();
        loadCategories();
    }

    /**
     * Disables the submit button and shows a busy indicator over the root view; the indicator's
     * back-press callback forwards to the activity's onBackPressed and returns false.
     */
    void beginSubmit() {
        submitButton.setClickable(false);
        viewSession = (ViewSession)showBusyIndicator();
        viewSession.setView(ViewUtils.findView(this, R.id.look_sharing_activity_view));
        viewSession.setEnabled(true);
        viewSession.setCallback(new BackPressListener() {
            @Override
            public boolean onBackPressed() {
                LookSharingActivity.this.onBackPressed();
                return false;
            }
        });
    }

    /**
     * Undoes beginSubmit: the button becomes clickable again, the busy indicator closes if one
     * exists, and whatever task is in pendingTask is cancelled.
     */
    void endSubmit() {
        submitButton.setClickable(true);
        if (viewSession != null) {
            viewSession.close();
        }
        if (pendingTask != null) {
            pendingTask.cancel(false);
        }
    }

    private void refreshTagList() {
        // A new adapter is built on every refresh, so the list always shows the current tags
        // object.
        TagListAdapters.TagListAdapter adapter = new TagListAdapters.TagListAdapter(this, tags);
        tagList.setAdapter(adapter);
    }

    private boolean isContest() {
        return contestId != -1;
    }

    private void loadThumbnail() {
        // This busy indicator is separate from viewSession and is hidden when the thumbnail either
        // loads or fails.
        showBusyIndicator();
        FutureUtils.addCallback(Stylist.getInstance().getMyLookThumbnail(PermissionChecker.forActivity(this)),
                new FutureCallback2<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        ImageView thumbnail = ((ImageView)findViewById(R.id.image));
                        thumbnail.setImageBitmap(bitmap);
                        hideBusyIndicator();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.e("LookSharingActivity", "getMyLookThumbnail", t);
                        hideBusyIndicator();
                    }
                });
    }

    /**
     * Loading goes through beginSubmit, so submit cannot be pressed until onDone or onError calls
     * endSubmit.
     */
    private void loadCategories() {
        categoryText = (TextView) findViewById(R.id.categoryText);
        // The category text stays blank until a list arrives, and stays blank if the list is
        // empty.
        categoryText.setText(null);

        beginSubmit();
        pendingTask = LookCategoryApi.listLookTypes()
                .then(new PromisedTask<NetworkCommon.NetworkResult<LookType>, Void, NetworkCommon.NetworkResult<LookType>>() {
                    @Override
                    protected void onError(int errorCode) {
                        super.onError(errorCode);
                        Log.d("LookSharingActivity", "initializeCategory::errorCode=" + errorCode);
                        endSubmit();
                    }

                    @Override
                    protected synchronized void onDone(NetworkCommon.NetworkResult<LookType> result) {
                        endSubmit();
                        // The adapter is created even for an empty list, so publishLook finds it
                        // non-null but empty and sets no look type; an empty list is never
                        // attached to the ListView.
                        lookTypeAdapter = new LookTypeAdapter(result.results);
                        if (CollectionUtils.isEmpty(result.results)) {
                            return;
                        }
                        // The first category becomes the default selection and is shown in the
                        // category text.
                        lookTypeAdapter.setSelectedIndex(0);
                        categoryList.setAdapter(lookTypeAdapter);
                        categoryText.setText(lookTypeAdapter.getSelected().name);
                    }

                    @Override
                    public NetworkCommon.NetworkResult<LookType> run(NetworkCommon.NetworkResult<LookType> result) {
                        // Passes the response through unchanged so that onDone receives it.
                        return result;
                    }
                });
    }

    private void showCategoryList() {
        categoryPanel.setVisibility(View.VISIBLE);
        categoryList.setVisibility(View.VISIBLE);
        categoryButton.setActivated(true);
        // layout top
        View titleView = findViewById(R.id.titleView_7);
        // Places the list just under the title view: its top margin is the title's y position in
        // the window, so a title at y = 240 gives a 240 px top margin.
        int[] titleLoc = new int[2];
        titleView.getLocationInWindow(titleLoc);
        RelativeLayout.LayoutParams lpr = (RelativeLayout.LayoutParams)categoryList.getLayoutParams();
        lpr.setMargins(0, titleLoc[1], 0, 0);
        categoryList.setLayoutParams(lpr);
    }

    private void hideCategoryList() {
        categoryPanel.setVisibility(View.GONE);
        categoryList.setVisibility(View.GONE);
        categoryButton.setActivated(false);
    }

    private boolean redirectIfSessionMissing() {
        // When EditorKernel is not ready, the user is sent to LauncherActivity and this activity
        // finishes; the return value is true only in that case.
        boolean res = EditorKernel.isStatusReady();
        if (!res) {
            Log.e("LookSharingActivity", "Cake.isSessionInitialized() is false", new Throwable());
            startActivity(new Intent(getApplicationContext(), LauncherActivity.class));
            finish();
        }
        return !res;
    }

    /**
     * Replaces the tag list, rebuilds the tag adapter, and shows view_7 only when no tags remain.
     */
    private void setTags(ArrayList<String> newTags) {
        tags = newTags;
        refreshTagList();
        findViewById(R.id.look_sharing_activity_view_7).setVisibility(tags.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openTagEditor() {
        new YMKShareLooksEvent(YMKShareLooksEvent.Operation.ADD_TAGS.getValue()).send();

        // The current tags go to the tag editor; they come back through onActivityResult.
        Intents.startTagEditor(LookSharingActivity.this, tags);
    }

    /**
     * Lists look categories by name and keeps its own selected index, which starts at 0; the index
     * is set by the list's item click, not by the ListView's choice mode.
     */
    private static final class LookTypeAdapter extends BaseAdapter {
        private final List<LookType> items;
        private int selectedIndex;

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public LookTypeAdapter(List<LookType> items) {
            this.items = items;
        }

        public void setSelectedIndex(int index) {
            selectedIndex = index;
        }

        public LookType getSelected() {
            return getItemAt(selectedIndex);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public LookType getItemAt(int position) {
            // An index outside the list makes List.get throw IndexOutOfBoundsException;
            // getSelected on an empty list fails the same way.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are the positions themselves.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and only their category name is reset.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_look_sharing_activity, parent, false);
            }
            TextView title = (TextView)convertView.findViewById(R.id.categoryText);
            title.setText(getItemAt(position).name);
            return convertView;
        }
    }
}
