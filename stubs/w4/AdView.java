package w4;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner view. There is no ad network here: loadAd finds no ad, so the
 * listener's onAdLoaded is never called and the screens never add the banner.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    /**
     * Size and unit ID are ignored here, though the SDK's view uses both to request ads.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void destroy() {
    }
}
