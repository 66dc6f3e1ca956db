package com.zalnetix.myframework;

public final class R$styleable {
    /**
     * Attribute ids for MyAdView; index order must match the attribute order used when reading
     * them. The ids are those of adSize and adUnitId, pinned in res/values/public.xml; Debian's aapt
     * gives attrs type 0x01, so they are 0x7f010028 and 0x7f01002a rather than 0x7f03....
     */
    public static final int[] MyAdView = {2130772008, 2130772010};
}
