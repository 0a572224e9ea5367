package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.cyberlink.beautycircle.BaseActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;

/**
 * Read-only page listing content format versions; only the template version is read at run time,
 * the others are fixed strings.
 */
public class ContentVersionInfoActivity extends BaseActivity {

    public void addVersionRows() {
        final LinearLayout rowContainer = (LinearLayout) findViewById(2131298666);
        rowContainer.addView(
                new TestSettingActivity.VersionRowBuilder(this)
                        .setTitle(2131692217)
                        .setValue("" + TemplateUtils.templateVersion)
                        .build()
        );
        rowContainer.addView(
                new TestSettingActivity.VersionRowBuilder(this)
                        .setTitle(2131692239)
                        .setValue("4.0")
                        .build()
        );
        rowContainer.addView(
                new TestSettingActivity.VersionRowBuilder(this)
                        .setTitle(2131692216)
                        .setValue("4.0")
                        .build()
        );
        rowContainer.addView(
                new TestSettingActivity.VersionRowBuilder(this)
                        .setTitle(2131692240)
                        .setValue("2.0")
                        .build()
        );
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before addVersionRows, which looks up the row container in it.
        setContentView(2131427380);
        addVersionRows();
        setHeaderTitle(2131692170);
    }
}
