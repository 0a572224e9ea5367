/*
 * Shows consultation settings: a country row that opens ConsultationCountryActivity, and a
 * feedback row. In the background it compares the stored country with the list fetched by
 * CountryParamHelper. When they differ, ConsultationCountryActivity.setCountry applies the active
 * country under a new session and then fetches SKU data again. An empty list or a failed fetch
 * falls back to the US. The country label is bound in initViews and refreshed on every resume, so
 * a change made in the picker is visible when the user comes back.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

import com.cyberlink.beautycircle.model.Country;
import com.google.common.util.concurrent.FutureCallback;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuRequester;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.RowViewBinder;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.LocaleUtils2;

import java.util.List;
import java.util.Locale;

public class ConsultationSettingActivity extends EditFeedbackEntryActivity {
    /**
     * This is the text view returned when the country row is bound. It stays null until initViews
     * runs, which is why onResumeHook checks it.
     */
    private TextView countryLabel;

    @Override
    protected void initViews() {
        // The layout may not contain a close button, so it is bound only when found.
        if (findViewById(R.id.closeButton) != null) {
            findViewById(R.id.closeButton).setOnClickListener(closeClickListener);
        }

        FutureUtils.addCallback(CountryParamHelper.fetchCountries(), new FutureCallback<List<Country>>() {
            @Override
            public void onSuccess(List<Country> countryList) {
                // A null or empty list is sent to onFailure, which applies the US default.
                if (CollectionUtils.isEmpty(countryList)) {
                    this.onFailure(new YMKNetworkAPI.DownloadFailedException());
                    return;
                }

                Country activeCountry;
                // With a stored code, the active country is rebuilt from the stored language and
                // country parts, with display names in the current locale. Without one, the first
                // fetched country is used: for example, an empty stored code and the list [A, B]
                // pick A.
                if (!TextUtils.isEmpty(CountryParamHelper.getCountryCode())) {
                    activeCountry = new Country(new Locale(CountryParamHelper.getLocaleLanguage(), CountryParamHelper.getLocaleCountry()), LocaleUtils2.currentLocale());
                } else {
                    activeCountry = countryList.get(0);
                }

                // setCountry runs only when the codes differ, ignoring case. A matching stored
                // country therefore causes no cache clearing and no new SKU fetch.
                if (!CountryParamHelper.getCountryCode().equalsIgnoreCase(activeCountry.getCode())) {
                    ConsultationCountryActivity.setCountry(activeCountry, ConsultationSettingActivity.this.sessionFactory.openSession(0L, 0), new Runnable() {
                        @Override
                        public void run() {
                            SkuRequester.fetchSkuData(ConsultationSettingActivity.this);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // The fallback applies the US even if a country is already stored. It passes a
                // null callback, so no SKU fetch follows.
                ConsultationCountryActivity.setCountry(new Country(Locale.US, Locale.US), ConsultationSettingActivity.this.sessionFactory.openSession(0L, 0), null);
            }
        });

        // The row's click starts the country page through the application context, and
        // onResumeHook refreshes the returned label afterwards.
        this.countryLabel = RowViewBinder.bindActionRow(findViewById(R.id.consultation_setting_activity_view_2), R.string.consultation_setting_row_view_binder, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ConsultationSettingActivity.this.getApplicationContext(), ConsultationCountryActivity.class);
                ConsultationSettingActivity.this.startActivity(intent);
            }
        });
        RowViewBinder.bindActionRow(findViewById(R.id.consultation_setting_activity_view), R.string.consultation_setting_row_view_binder_2, editFeedbackClickListener);
        // The feedback row is made visible explicitly after it is bound.
        findViewById(R.id.consultation_setting_activity_view).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResumeHook() {
        super.onResumeHook();
        if (this.countryLabel != null) {
            this.countryLabel.setText(CountryParamHelper.getCountryDisplayName());
        }
    }

    @Override
    protected int getLayoutResId() {
        return com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R.layout.activity_consultation_setting;
    }

    @Override
    protected String getPageName() {
        return "CONSULTATION_SETTING_PAGE_ACTIVITY";
    }
}
