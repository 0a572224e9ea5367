/*
 * Dialog that shows bundled open-source licenses. The layout is inflated first. After the activity
 * is created, the close button is wired up, and a WebView loading an asset HTML page is added to a
 * container in that layout.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseDialogFragment;
import com.pf.common.base.Preconditions2;

public class LicensesDialog extends BaseDialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.string.abc_menu_meta_shortcut_label, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fails at once if onCreateView produced no view, since every later step looks up children
        // of it.
        View view = Preconditions2.checkNotNull(getView());

        // set click listener of close button
        view.findViewById(R.id.licenses_dialog_view).setOnClickListener(this::onCloseClicked);

        // holding the content by a WebView, making the imported Open-Source licenses visible
        WebView licenseWebView = new WebView(view.getContext());
        // The page scrolls only vertically.
        licenseWebView.setHorizontalScrollBarEnabled(false);
        // The android_asset path reads the page from the app's packaged assets.
        licenseWebView.loadUrl("file:///android_asset/license/Licenses.html");
        ((ViewGroup)view.findViewById(R.id.licenses_dialog_view_2)).addView(licenseWebView);
    }

    /**
     * Closing only dismisses the dialog.
     */
    private void onCloseClicked(View view) {
        dismiss();
    }
}
