/*
 * Gates an action behind Beauty Circle sign-in. runWhenLoggedIn runs the runnable at once if the
 * given Condition passes or a user is signed in. Otherwise it opens the registration screen and
 * keeps the runnable as the pending action, which runPendingAction later runs on the UI thread and
 * then clears. Only one pending action is held, so a later blocked call replaces an earlier one.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.content.Context;
import android.content.Intent;

import com.cyberlink.beautycircle.controller.clflurry.BeautyCircleEvents;
import com.cyberlink.beautycircle.controller.fragment.HoroscopeState;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.BCRegisterActivity;
import com.pf.common.utility.DateUtils;
import com.pf.common.utility.References;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Date;

public class BCRegistrationUtils {
	/**
	 * Held weakly, so if nothing else references the runnable it can be collected before
	 * runPendingAction runs, and then nothing happens.
	 */
	private static Reference<Runnable> pendingAction = References.emptyReference();

	public enum Condition {
		DOWNLOAD_LOOK {
			@Override
			boolean isSatisfied() {
				// Each check counts one download; unless downloads are unlimited, every fifth
				// one fails, so a signed-out user is then asked to register.
				PreferenceHelper.putInt("DOWNLOAD_TEMPLATE_COUNT_5.5.0", PreferenceHelper.getInt("DOWNLOAD_TEMPLATE_COUNT_5.5.0", 0) + 1);
				return QuickLaunchPreferenceHelper.QuickLaunchFlags.isLookDownloadUnlimited()
						|| PreferenceHelper.getInt("DOWNLOAD_TEMPLATE_COUNT_5.5.0", 0) % 5 != 0;
			}
		},
		/**
		 * Passes when isHoroscopeTodayShown() is true, or when the last shown time falls on a day
		 * other than today.
		 */
		DAILY_HOROSCOPE {
			@Override
			boolean isSatisfied() {
				return HoroscopeState.isHoroscopeTodayShown() || !DateUtils.isToday(new Date(HoroscopeState.getLastShownTime()));
			}
		};

		abstract boolean isSatisfied();
	}

	public static void runWhenLoggedIn(Context context, Runnable runnable, Condition condition) {
		// The condition is checked before the sign-in state, so DOWNLOAD_LOOK increments its count
		// on every call, even for signed-in users.
		if (condition.isSatisfied()) {
			runnable.run();
		} else if (AccountManager.getCurrentUser() != null) {
			runnable.run();
		} else if (context != null) {
			// Set before the screen starts so the registration is attributed to this popup source.
			BeautyCircleEvents.registerSource = "look_store_popup";
			context.startActivity(new Intent(context, BCRegisterActivity.class));
			// With a null context, nothing runs and no pending action is stored.
			pendingAction = new WeakReference<>(runnable);
		}
	}

	public static void runPendingAction() {
		Globals.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Runnable action = pendingAction.get();
				if (action != null) {
					action.run();
					// Cleared only after running, so a second call finds an empty reference and
					// does nothing.
					pendingAction = References.emptyReference();
				}
			}
		});
	}
}
