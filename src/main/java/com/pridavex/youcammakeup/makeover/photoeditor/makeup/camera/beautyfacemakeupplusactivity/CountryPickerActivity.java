/*
 * Lets the user pick a country in a CountryPickerFragment and applies it to the account, the app
 * locale and cached content. Choosing an item opens a confirm dialog. On OK, if account info
 * exists and its region differs, the region is first sent through AccountManager.setAccountInfo;
 * otherwise the locale is set locally and the account info is dispatched. Both paths end in
 * setCountry. The static setCountry surrounds storing the country and clearing caches on a pool
 * thread with a SkuManager3 update, runs the callback on success and closes the session on
 * completion. applyStoredCountry uses the same path to bring the app in line with the account
 * region.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.cyberlink.beautycircle.controller.fragment.CountryPickerFragment;
import com.cyberlink.beautycircle.model.Country;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.DebugTrace;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.LauncherBannerRequest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuRequester;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SessionFactory;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CleanHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ModelRefresher;
import com.perfectcorp.model.network.account.UserInfo;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.LocaleUtils2;
import com.pf.common.utility.PermissionChecker;

import java.util.Locale;
import java.util.concurrent.Callable;

import ui.dialogs.AlertDialog;

public class CountryPickerActivity extends BaseFragmentActivity {

    /**
     * Passed to setCountry as the success callback, so the models are refreshed and the page
     * closes only after the caches are cleared. It runs through the PermissionChecker wrapper
     * bound to this activity.
     */
    private final Runnable closeRunnable = PermissionChecker.wrap(PermissionChecker.of(this), new Runnable() {
        @Override
        public final void run() {
            CountryPickerActivity.this.onCloseRequested();
        }
    });

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_picker);
        setupCountryFragment();
        bindCloseButton();
    }

    private void setupCountryFragment() {
        final Bundle arguments = new Bundle();
        // The arguments pre-activate the stored country code and ask for a current-country entry
        // and a search bar.
        arguments.putString("BUNDLE_KEY_PRE_ACTIVATED_COUNTRY_CODE", CountryParamHelper.getCountryCode());
        arguments.putBoolean("BUNDLE_KEY_SHOW_CURRENT_COUNTRY", true);
        arguments.putBoolean("BUNDLE_KEY_SHOW_SEARCH_BAR", true);

        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        final CountryPickerFragment fragment = createCountryFragment();

        fragment.setArguments(arguments);

        // Any item click only opens the confirm dialog. The choice itself is read back from the
        // fragment's activated country when OK is pressed.
        fragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
                showConfirmDialog(fragment);
            }
        });

        fragmentTransaction.replace(R.id.country_picker_activity_view, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Subclasses can override this to return a different CountryPickerFragment, which
     * setupCountryFragment then configures and attaches.
     */
    protected CountryPickerFragment createCountryFragment() {
        return new CountryPickerFragment();
    }

    private void showConfirmDialog(final CountryPickerFragment fragment) {
        new AlertDialog
                .Builder(this)
                .withoutTitle()
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Cancel restores the fragment's earlier activated country, so the
                        // unconfirmed choice is undone.
                        fragment.restoreActivatedCountry();
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        final DebugTrace.TraceSection traceSection0 = DebugTrace.begin("CountryPickerActivity", "showConfirmDialog::onClick");
                        final DebugTrace.TraceSection traceSection1 = DebugTrace.begin("CountryPickerActivity", "countryPicker.getActivatedCountry");
                        final Country country = fragment.getActivatedCountry();
                        traceSection1.close();
                        final DebugTrace.TraceSection traceSection2 = DebugTrace.begin("CountryPickerActivity", "AccountManager.getAccountInfo");
                        final UserInfo userInfo = AccountManager.getAccountInfo();
                        traceSection2.close();
                        // The session is opened before branching, and every path has to close it.
                        // setCountry closes it on completion, while the error callback and the
                        // exception handler close it directly.
                        final Session session = CountryPickerActivity.this.openSession(0L, 0);
                        // The server is updated only when account info exists and the chosen code
                        // differs from the account region, ignoring case. For example, "us"
                        // against "US" counts as equal and takes the local branch.
                        if (userInfo != null && !country.getCode().equalsIgnoreCase(AccountManager.getAccountRegion())) {
                            final DebugTrace.TraceSection traceSection3 = DebugTrace.begin("CountryPickerActivity", "country.getCode");
                            // The new region is written into the account info object before it is
                            // sent.
                            userInfo.region = country.getCode();
                            traceSection3.close();
                            try {
                                final DebugTrace.TraceSection traceSection4 = DebugTrace.begin("CountryPickerActivity", "AccountManager.getAccountToken");
                                final String accountToken = AccountManager.getAccountToken();
                                traceSection4.close();
                                final DebugTrace.TraceSection traceSection5 = DebugTrace.begin("CountryPickerActivity", "AccountManager.setAccountInfo");
                                // setCountry runs only after the account update reports success.
                                // On error the session is closed, the selection is reverted and a
                                // restart dialog is shown.
                                AccountManager.setAccountInfo(accountToken, userInfo, new AccountManager.AccountInfoCallback() {
                                    @Override
                                    public void onSuccess() {
                                        CountryPickerActivity.setCountry(country, session, closeRunnable);
                                    }

                                    @Override
                                    public void onError(final int i) {
                                        session.close();
                                        fragment.restoreActivatedCountry();
                                        CountryPickerActivity.this.showRestartDialog();
                                    }
                                }, false).execute();
                                traceSection5.close();
                            }
                            catch (Throwable t) {
                                // If getting the token or starting the request throws, the error
                                // is logged, the session is closed and the selection is reverted,
                                // but no dialog is shown.
                                Log.e("CountryPickerActivity", "", t);
                                session.close();
                                fragment.restoreActivatedCountry();
                            }
                        }
                        else {
                            final DebugTrace.TraceSection traceSection6 = DebugTrace.begin("CountryPickerActivity", "AccountManager.setLocale");
                            // Without an account region change, the locale is set locally and the
                            // account info is dispatched before the country is applied.
                            AccountManager.setLocale(country.getCode());
                            traceSection6.close();
                            final DebugTrace.TraceSection traceSection7 = DebugTrace.begin("CountryPickerActivity", "AccountManager.dispatchAccountInfo");
                            AccountManager.dispatchAccountInfo();
                            traceSection7.close();
                            CountryPickerActivity.setCountry(country, session, closeRunnable);
                        }
                        traceSection0.close();
                    }
                })
                .setMessageText(String.format(Globals.getInstance().getResources().getString(R.string.country_picker_char_sequence), new Object[] { com.cyberlink.beautycircle.utility.AccountStatus.isSignedIn() ? Globals.getInstance().getResources().getString(R.string.country_picker_text) : "" }))
                .show();
    }

    /**
     * Refreshes models through ModelRefresher and then closes the page. This is what closeRunnable
     * runs after a confirmed change.
     */
    protected void onCloseRequested() {
        ModelRefresher.refresh();
        closePage();
    }

    /**
     * Returns early when the account has no region, when the region already matches the stored
     * code (ignoring case), or when toLocaleParts returns null. Otherwise parts [0] and [1] become
     * the locale's language and country. The country is applied on the main thread with a new
     * session from factory, and SKU data is fetched for the activity once the caches are cleared.
     */
    public static void applyStoredCountry(final Activity activity, final SessionFactory factory) {
        final String accountCountryCode = AccountManager.getAccountRegion();
        if (TextUtils.isEmpty(accountCountryCode) || CountryParamHelper.getCountryCode().equalsIgnoreCase(accountCountryCode)) {
            return;
        }
        final String[] countryLocaleParts = CountryParamHelper.toLocaleParts(accountCountryCode);
        if (countryLocaleParts == null) {
            return;
        }
        final Locale locale = new Locale(countryLocaleParts[0], countryLocaleParts[1]);
        Globals.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                setCountry(new Country(locale, LocaleUtils2.currentLocale()), factory.openSession(0L, 0), new Runnable() {
                    @Override
                    public void run() {
                        SkuRequester.fetchSkuData(activity);
                    }
                });
            }
        });
    }

    /**
     * The app locale, SkuManager3.beginUpdate and the stored country all happen synchronously
     * before cache cleaning starts. The callbacks run on the main thread. The callback may be null
     * and runs only on success. The caller hands the session over, and this method closes it.
     */
    public static void setCountry(final Country country, final Session session, final Runnable callback) {
        final DebugTrace.TraceSection traceSection0 = DebugTrace.begin("CountryPickerActivity", "setCountry");

        final DebugTrace.TraceSection traceSection1 = DebugTrace.begin("CountryPickerActivity", "AccountManager.setAppLocale");
        AccountManager.setAppLocale(country.getCode());
        traceSection1.close();

        final DebugTrace.TraceSection traceSection2 = DebugTrace.begin("CountryPickerActivity", "SettingHelper.setCountry");
        SkuManager3.getInstance().beginUpdate();
        CountryParamHelper.setCountry(country);
        traceSection2.close();
        FutureUtils.addCallback(cleanCaches(), new FutureCallback2() {
            @Override
            public void onSuccess(final Object result) {
                final DebugTrace.TraceSection traceSection = DebugTrace.begin("CountryPickerActivity", "setCountry::onSuccess");
                // The banner reset flag is set before the callback runs, so anything the callback
                // starts already sees it.
                LauncherBannerRequest.resetRequired = true;
                if (callback != null) {
                    callback.run();
                }
                traceSection.close();
            }

            @Override
            public void onFailure(final Throwable t) {
                // A failure is only logged, and the callback is skipped.
                Log.e("CountryPickerActivity", "", t);
            }

            @Override
            public void onComplete() {
                // Ends the SkuManager3 update begun before cleaning and closes the session the
                // caller handed over.
                SkuManager3.getInstance().endUpdate();
                session.close();
            }
        }, CallingThread.MAIN);
        traceSection0.close();
    }

    /**
     * Runs CleanHelper.cleanSkuAndAllCaches on AsyncTask's shared thread pool and returns the task
     * itself as the future. The future completes with null, or fails with whatever the cleaner
     * throws.
     */
    public static ListenableFuture<Void> cleanCaches() {
        final ListenableFutureTask<Void> cleanCachesTask = ListenableFutureTask.create(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                final DebugTrace.TraceSection traceSection = DebugTrace.begin("CountryPickerActivity", "CleanHelper.cleanSkuAndAllCaches");
                CleanHelper.cleanSkuAndAllCaches();
                traceSection.close();
                return null;
            }
        });
        AsyncTask.THREAD_POOL_EXECUTOR.execute(cleanCachesTask);
        return cleanCachesTask;
    }

    /**
     * Shown only when the account region update reports an error.
     */
    private void showRestartDialog() {
        new AlertDialog
                .Builder(this)
                .setTitle(R.string.country_picker_title)
                .setMessage(R.string.country_picker_message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    private void bindCloseButton() {
        // This close view calls closePage without refreshing models, unlike the path taken after a
        // confirmed change.
        findViewById(R.id.country_picker_activity_view_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                CountryPickerActivity.this.closePage();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The last page name is cleared while this page is visible and set to countryPicker on
        // pause, so Globals records this page only once the user leaves it.
        Globals.getInstance().setLastPageName((String) null);
    }

    @Override
    protected void onPause() {
        Globals.getInstance().setLastPageName("countryPicker");
        super.onPause();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Only the first Back press is tracked so that key repeats do nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // The page closes on Back release only when the fragment back stack is empty and the press
        // was tracked from onKeyDown and not cancelled. In every other case the default handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() == 0 && event.isTracking() && !event.isCanceled()) {
            closePage();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean shouldFinishOnExit() {
        // Starts SettingActivity and then returns true, so leaving this page lands on the settings
        // page.
        startActivity(new Intent(getApplicationContext(), SettingActivity.class));
        return true;
    }
}
