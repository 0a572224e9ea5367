/*
 * Information screen listing photo output size values as title/value rows: one row per supported
 * photo quality with its size limit, then the default size limit, the device memory size, the
 * quick-launch output size and the current memory criteria name.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.cyberlink.beautycircle.BaseActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.setting.PhotoQuality;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.DeviceInfo;

public class PhotoOutputSizeInfoActivity extends BaseActivity {

    public void addInfoRows(){
        LinearLayout linearLayout = (LinearLayout)this.findViewById(R.id.linearLayout_3);
        for (PhotoQuality quality : PhotoQuality.getSupportedQualities()) {
            // Numbers become text through string concatenation; quality rows follow the order
            // getSupportedQualities returns.
            linearLayout.addView(new TestSettingActivity.VersionRowBuilder(this)
                    .setTitle(quality.getNameResId())
                    .setValue(PhotoQuality.getSizeLimit(quality) + "")
                    .build());
        }
        linearLayout.addView(new TestSettingActivity.VersionRowBuilder(this)
                .setTitle(R.string.photo_output_size_info_title)
                .setValue(PhotoQuality.getDefaultSizeLimit() + "")
                .build());
        linearLayout.addView(new TestSettingActivity.VersionRowBuilder(this)
                .setTitle(R.string.photo_output_size_info_title_2)
                .setValue(DeviceInfo.getMemorySize() + "")
                .build());
        linearLayout.addView(new TestSettingActivity.VersionRowBuilder(this)
                .setTitle(R.string.photo_output_size_info_title_3)
                .setValue(QuickLaunchPreferenceHelper.getOutputSize(0) + "")
                .build());
        // Shows the enum constant's name rather than a localized string.
        linearLayout.addView(new TestSettingActivity.VersionRowBuilder(this)
                .setTitle(R.string.photo_output_size_info_title_4)
                .setValue(PhotoQuality.MemoryCriteria.current().name())
                .build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before addInfoRows, which looks up its container in it; calling
        // it earlier would find no view.
        setContentView(R.layout.activity_photo_output_size_info);
        addInfoRows();
        setTopBarTitle(R.string.test_setting_add_title);
    }
}
