/*
 * Starts a video consultation from the MEETING_INFO extra and then removes itself from view. A
 * missing extra sends the user home instead. After starting, the activity finishes on its second
 * resume, on any pause or after a 4000 ms timer, whichever comes first; a shared flag in
 * autoFinishTask lets finish run only once.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation;

import android.content.Context;
import android.os.Bundle;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.model.MeetingInfo;

/**
 * Proxy activity to start a VideoConsultation session
 */
public class OpenOneOnOneActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MeetingInfo meetingInfo = getIntent().getParcelableExtra("MEETING_INFO");

        // Without meeting info, nothing can start, so the user is sent home and this activity ends
        // at once.
        if (meetingInfo == null) {
            VideoConsultationUtility.ConsultationLog.logError("OpenOneOnOneActivity", "meetingInfo is null");
            RedirectHelper.openHome((Context) this);
            finish();
            return;
        }
        VideoConsultationUtility.startVideoConsultation(this, getIntent());

        // Fallback that finishes the activity after 4000 ms if no pause or second resume has done
        // so.
        Globals.postDelayed(autoFinishTask, 4000);
    }

    /**
     * The first resume after onCreate only sets this flag; any later resume means the user came
     * back here, so the activity finishes.
     */
    boolean resumedBefore;
    @Override
    protected void onResume() {
        super.onResume();
        if (resumedBefore) {
            finishNow();
        }
        resumedBefore = true;
    }

    private final Runnable autoFinishTask = new Runnable() {
        // Keeps finish and the no-animation transition to a single run when the timer, onResume
        // and onPause all fire.
        boolean finished;
        @Override
        public void run() {
            if (!finished) {
                finish();
                // Zero transition animations, so the proxy disappears without a visible animation.
                overridePendingTransition(0, 0);
                finished = true;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause ends this activity, so leaving it for another screen also removes it.
        finishNow();
    }

    private void finishNow() {
        // Cancels the pending timer first so it cannot fire later; the run call then finishes now,
        // or does nothing if finished is already set.
        Globals.removeCallbacks(autoFinishTask);
        autoFinishTask.run();
    }
}
