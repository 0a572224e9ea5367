/*
 * Camera activity that, when restored from saved state with an intent carrying neither a SKU GUID
 * nor a look GUID, replaces that intent with one rebuilt from the SKU and look values saved in
 * BcPreferences and flagged as live camera mode.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyberlink.beautycircle.BcPreferences;

public class LiveCameraActivity extends CameraActivity
{
    @Override
    protected void onRestoreInstanceState(final Bundle bundle) {
        // The base restore runs first, so the replacement intent is set after it finishes.
        super.onRestoreInstanceState(bundle);
        // Both GUID extras must be empty for the intent to be replaced; a current intent with
        // either one is kept as is.
        if (this.getIntent() != null && TextUtils.isEmpty(this.getIntent().getStringExtra("extra_sku_guid")) && TextUtils.isEmpty(this.getIntent().getStringExtra("extra_look_guid"))) {
            final Intent intent = new Intent();
            intent.putExtra("LiveCameraMode", true);
            // A value missing from the preferences is put as a null extra, so the rebuilt intent
            // may carry no SKU or look at all.
            intent.putExtra("extra_sku_guid", BcPreferences.get().getString("PREF_SKU_GUID", (String) null));
            intent.putExtra("extra_sku_pattern_guid", BcPreferences.get().getString("PREF_SKU_PATTERN_GUID", (String)null));
            intent.putExtra("extra_sku_type", BcPreferences.get().getString("PREF_SKU_TYPE", (String)null));
            intent.putExtra("extra_sku_item_guid", BcPreferences.get().getString("PREF_SKU_ITEM_GUID", (String)null));
            intent.putExtra("extra_history_sku_list", BcPreferences.get().getString("PREF_HISTORY_SKU_INFO", (String)null));
            intent.putExtra("extra_look_guid", BcPreferences.get().getString("PREF_LOOK_GUID", (String)null));
            intent.putExtra("extra_download_url", BcPreferences.get().getString("PREF_LOOK_DOWNLOAD_URL", (String)null));
            this.setIntent(intent);
        }
    }
}
