// Stand-in for the chart library's easing options: names the curve a chart animation asks for.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInExpo
    }
}
