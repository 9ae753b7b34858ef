package com.google.android.gms.ads;

// Stand-in for AdMob's banner size: the one size the SDK uses, 320x50 dp.
public final class AdSize {
    /**
     * Only BANNER; the SDK also has other sizes and a public constructor.
     */
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
