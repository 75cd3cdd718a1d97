package com.milafen.plankton.ads.types;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.milafen.plankton.ads.data.AdPosition;
import com.milafen.plankton.ads.data.AdType;

/**
 * A banner shows itself once loaded, inside a full-screen layout laid over the activity's content;
 * destroy() takes it off the screen again.
 */
public interface BannerAd extends Ad {

    @Override
    default AdType getAdType() {
        return AdType.BANNER;
    }

    void setBannerLayout(RelativeLayout bannerLayout);
    RelativeLayout getBannerLayout();

    void setPosition(AdPosition position);
    AdPosition getPosition();

    void setVisible(boolean visible);
    boolean isVisible();

    /**
     * Replaces any earlier banner layout with a new one over the activity's content.
     */
    default void attachActivity(Activity activity) {
        // Detaching first keeps at most one banner layout per ad on the screen, even when the
        // activity changes.
        detach();
        // With a null activity the ad stays detached, and a later attachView does nothing.
        if (activity == null) return;
        RelativeLayout layout = new RelativeLayout(activity);
        setBannerLayout(layout);
        // addContentView adds the full-screen layout on top of the existing content instead of
        // replacing it.
        activity.addContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Puts the ad view into the banner layout, centred horizontally at the position's edge.
     */
    default void attachView(View view) {
        RelativeLayout layout = getBannerLayout();
        if (layout == null || view == null) return;
        // A view can have only one parent, and addView throws if it is still inside another
        // layout.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        layout.removeAllViews();
        layout.setGravity(getGravity() | Gravity.CENTER_HORIZONTAL);
        layout.addView(view, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Visibility is read only at attach time and is applied to the whole layout.
        layout.setVisibility(isVisible() ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes the banner layout off the screen; safe to call when nothing is attached.
     */
    default void detach() {
        RelativeLayout layout = getBannerLayout();
        if (layout != null && layout.getParent() instanceof ViewGroup) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        // This is cleared even when the layout had no parent, so attachView stays a no-op until
        // attachActivity runs again.
        setBannerLayout(null);
    }

    default int getGravity() {
        // Example: TOP gives TOP | CENTER_HORIZONTAL. BOTTOM, any other position or null gives the
        // bottom edge.
        return getPosition() == AdPosition.TOP ? Gravity.TOP : Gravity.BOTTOM;
    }
}
