// Stand-in for the chart library's colour sets: a few ARGB colours each, picked for this stand-in.
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {0xFFC2E6A3, 0xFFFFF2A6, 0xFFFFD4A3, 0xFFA6DAF2, 0xFFFFA8A8};
    public static final int[] JOYFUL_COLORS = {0xFFE2507F, 0xFFF29441, 0xFFF7D046, 0xFF62C462, 0xFF42A1E0};
    public static final int[] COLORFUL_COLORS = {0xFFB23232, 0xFFE08222, 0xFFEFC224, 0xFF32A052, 0xFF2262C0};
    public static final int[] LIBERTY_COLORS = {0xFFD2F2F0, 0xFFA4E2E0, 0xFF82C8D2, 0xFF62A8BA, 0xFF428A9A};
    public static final int[] PASTEL_COLORS = {0xFFB4A2D2, 0xFFD2B2CA, 0xFFAAD2C2, 0xFFEAD8AA, 0xFFCABAAA};

    /** Android's holo blue (#33b5e5). */
    public static int getHoloBlue() {
        return 0xFF33B5E5;
    }
}
