package com.zalnetix.myframework;

public final class R$styleable {
    /**
     * Attribute ids for MyAdView; index order must match the attribute order used when reading
     * them.
     */
    public static final int[] MyAdView = {2130903080, 2130903082};
}
