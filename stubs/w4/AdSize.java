package w4;

/**
 * Stand-in for the ad SDK's banner size.
 */
public class AdSize {
    /**
     * Carries no dimensions here, unlike the SDK's banner size.
     */
    public static final AdSize BANNER = new AdSize();
}
