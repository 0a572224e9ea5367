/*
 * Shows content version numbers as rows. onCreate inflates the layout, appends the rows and then
 * sets the header title, and each row is built by TestSettingActivity.VersionRowBuilder from a
 * title resource and a text value.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.cyberlink.beautycircle.BaseActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;

public class ContentVersionInfoActivity extends BaseActivity {

    /**
     * Rows appear in rowContainer in the order they are added. Only the first value comes from
     * TemplateUtils.templateVersion, turned into text by string concatenation. The other three are
     * fixed strings.
     */
    public void addVersionRows() {
        final LinearLayout rowContainer = (LinearLayout) findViewById(R.id.rowContainer);
        rowContainer.addView(
                new TestSettingActivity.VersionRowBuilder(this)
                        .setTitle(R.string.content_version_info_title)
                        .setValue("" + TemplateUtils.templateVersion)
                        .build()
        );
        rowContainer.addView(
                new TestSettingActivity.VersionRowBuilder(this)
                        .setTitle(R.string.content_version_info_title_2)
                        .setValue("4.0")
                        .build()
        );
        rowContainer.addView(
                new TestSettingActivity.VersionRowBuilder(this)
                        .setTitle(R.string.content_version_info_title_3)
                        .setValue("4.0")
                        .build()
        );
        rowContainer.addView(
                new TestSettingActivity.VersionRowBuilder(this)
                        .setTitle(R.string.content_version_info_title_4)
                        .setValue("2.0")
                        .build()
        );
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before addVersionRows runs, because that method finds
        // rowContainer by id.
        setContentView(R.layout.activity_content_version_info);
        addVersionRows();
        setHeaderTitle(R.string.content_version_info_set_header_title);
    }
}
