/*
 * Drives a TopBarFragment found in the activity by id. It shows or hides the bar through fragment
 * transactions, sets titles, button modes and an edit-title field, and listens to the bar's
 * callbacks. Of those callbacks, only the back click does anything: it hands a caller-set Runnable
 * to AppContext.post. The constructor registers the listener and unregister removes it.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;

import com.cyberlink.beautycircle.controller.fragment.TopBarFragment;
import com.pf.common.AppContext;
import com.pf.common.utility.ResourceUtils;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public final class TopBarController implements TopBarFragment.TopBarListener {
    private final FragmentActivity activity;
    private final TopBarFragment topBar;
    private Runnable backClickAction;

    public TopBarController(FragmentActivity activity) {
        this.activity = activity;
        topBar = ((TopBarFragment) activity.getSupportFragmentManager().findFragmentById(R.id.top_bar_controller_view));
        // Passing true hides the bar, so a new controller starts with the bar hidden.
        setTopBarVisible(true);
        topBar.registerListener(this);
    }

    /**
     * True hides the fragment and false shows it. Both branches use commitAllowingStateLoss, so
     * the transaction is not refused after the activity state is saved.
     */
    public void setTopBarVisible(boolean hideTopBar) {
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager == null || topBar == null) return;

        if (hideTopBar)
            manager.beginTransaction().hide(topBar).commitAllowingStateLoss();
        else
            manager.beginTransaction().show(topBar).commitAllowingStateLoss();
    }

    public void resetTopBar() {
        topBar.setTitle(activity.getString(R.string.video_consultation_user_cart));
        topBar.setBackButtonMode(2);
        topBar.resetLayout();
        topBar.setEditTitleVisible(false);
        // False shows the bar again after the reset.
        setTopBarVisible(false);
    }

    public void showEditTitle(String title) {
        topBar.setTitle("");
        topBar.setButtons(Integer.MIN_VALUE, TopBarFragment.ButtonType.DEFAULT, 0, 0);
        EditText edit = ((EditText) topBar.setEditTitleVisible(true));
        topBar.setEditTitleText(title);
        // The field stays visible with the title text but is disabled, so it only displays the
        // title.
        disableEditText(edit);

    }

    public void showAppName(boolean useViewCube) {
        // With false, the current title is left unchanged.
        if (useViewCube) {
            topBar.setTitle(ResourceUtils.getString(R.string.app_name));
        }
    }

    @Override
    public void onEditableChanged(View itemView, boolean isEditable) {

    }

    @Override
    public void onTitleChanged(String text) {

    }

    @Override
    public String getActionLabel(String actionName) {
        return null;
    }

    @Override
    public void onLeftBtnClick() {

    }

    @Override
    public void onLeftSubBtnClick() {

    }

    @Override
    public void onRightBtnClick(View rightBtnView) {

    }

    @Override
    public void onRightSubBtnClick(View rightSubBtnView) {

    }

    @Override
    public void onBackClick() {
        // With no action set, a back click is ignored; otherwise the Runnable goes to
        // AppContext.post instead of running inside the callback.
        if (backClickAction != null) {
            AppContext.post(backClickAction);
        }
    }



    private void disableEditText(EditText backEdit) {
        backEdit.setEnabled(false);
    }

    public void setBackClickAction(Runnable runnable) {
        backClickAction = runnable;
    }

    public void unregister() {
        topBar.unregisterListener(this);
    }
}
