// Stand-in for the Tapsell mediation SDK's BannerContainer: the view a banner is shown in.
package ir.tapsell.mediation.ad.views.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerContainer extends FrameLayout {
    public BannerContainer(Context context) { super(context); }
}
