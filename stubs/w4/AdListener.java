package w4;

/**
 * Stand-in for the ad SDK's listener. The stand-in AdView never loads an ad, so onAdLoaded is
 * never called.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
