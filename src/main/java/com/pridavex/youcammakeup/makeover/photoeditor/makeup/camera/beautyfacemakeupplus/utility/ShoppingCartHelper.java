/*
 * Static helpers that drive a shopping-cart UI. They place and show or hide a draggable live
 * panel, build a cart widget whose click listener goes through a click guard, and keep a count
 * badge and its container in step with the cart's item count. They also swap a cart dialog
 * fragment into a container and fade views in and out. The methods share no state: each acts only
 * on the objects passed in, and both fades load their animation from the context given by
 * ContextProvider.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;


import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cyberlink.beautycircle.utility.ShoppingCartWidget;
import com.cyberlink.beautycircle.view.widgetpool.common.draggablepanel.DraggableLivePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.ShoppingCartDialog;
import com.pf.common.ContextProvider;
import com.pf.common.utility.ClickGuard;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ResourceUtils;

import java.util.concurrent.TimeUnit;

public class ShoppingCartHelper {
    public static void showPanel(final DraggableLivePanel draggableLivePanel, boolean show) {
        if (show) {
            // The target point sits the unit dimension in from the right edge and the margin
            // dimension up from the bottom, measured against the panel's size scaled by its
            // ratios; e.g. width 1000, x ratio 0.3 and a unit of 20 give x = 1000 - 20 - 300 =
            // 680.
            int bottomMargin = ResourceUtils.getDimensionPixelSize(R.dimen.shopping_cart_helper_dimen);
            float scaledWidth = draggableLivePanel.getWidth() * draggableLivePanel.getXScaleRatio();
            float scaledHeight = draggableLivePanel.getHeight() * draggableLivePanel.getYScaleRatio();
            // Scaled sizes are truncated to int before subtracting, so a scaled width of 300.7
            // counts as 300.
            draggableLivePanel.moveTo(
                    draggableLivePanel.getWidth() - ResourceUtils.getDimensionPixelSize(R.dimen.panel_animation_unit_dimen) - (int) scaledWidth,
                    draggableLivePanel.getHeight() - bottomMargin - (int) scaledHeight);
            draggableLivePanel.setVisibility(View.VISIBLE);
        } else {
            draggableLivePanel.setVisibility(View.GONE);
        }
    }

    public static ShoppingCartWidget createCartWidget(Activity activity, View parentView, TextView textBadge, View.OnClickListener listener) {
        // Each widget gets its own ClickGuard, and the listener passes through it with a 600 ms
        // window before reaching the widget.
        ClickGuard clickGuard = new ClickGuard();
        return new ShoppingCartWidget.Builder(activity, parentView)
                .setCountView(textBadge)
                .setOnCartClickListener(clickGuard.wrap(600L, TimeUnit.MILLISECONDS, listener))
                .setSourceType(ShoppingCartWidget.SourceType.UNDEFINE)
                .build();
    }

    public static void updateCartBadge(boolean enable, ShoppingCartWidget shoppingCartWidget, TextView textView, View frameLayout) {
        try {
            // The count is read twice from the cart; any exception along the chain goes to the
            // catch and hides the badge.
            textView.setText(String.valueOf(shoppingCartWidget.getCart().getSummary().getItemCount()));
            // The badge shows only when enabled and the count is above zero; a count of 0 hides it
            // even when enabled.
            textView.setVisibility(enable && shoppingCartWidget.getCart().getSummary().getItemCount() > 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            textView.setVisibility(View.GONE);
        }
        // Set after the try, so the container follows enable whether or not the badge update
        // threw.
        frameLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public static ShoppingCartDialog showCartFragment(Activity activity, int id, ShoppingCartWidget shoppingCartWidget, Bundle bundle) {
        ShoppingCartDialog dialog = new ShoppingCartDialog();
        dialog.setShoppingCartWidget(shoppingCartWidget);
        dialog.setArguments(bundle);
        ((FragmentActivity) activity).getSupportFragmentManager()
                .beginTransaction()
                .replace(id, dialog)
                .commitAllowingStateLoss();
        return dialog;
    }

    public static void fadeIn(Activity activity, View view) {
        Animation animation = AnimationUtils.loadAnimation(ContextProvider.getContext(), R.anim.view_fade_in);
        // If the permission check fails, the view keeps its current visibility and the loaded
        // animation goes unused.
        if (PermissionChecker.check(activity).pass()) {
            view.setVisibility(View.VISIBLE);
            view.startAnimation(animation);
        }
    }

    public static boolean fadeOut(final View target) {
        // A visible or null target returns true; an INVISIBLE or GONE target returns false and
        // nothing runs.
        if (target == null || target.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(ContextProvider.getContext(), R.anim.view_fade_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view becomes GONE only when the animation ends, so it stays visible
                    // while it fades.
                    if (target != null) {
                        target.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            if (target != null) {
                target.startAnimation(animation);
            }
            return true;
        } else {
            return false;
        }
    }
}
