// Stand-in for the chart library's y axis and the side a data set is plotted against.
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {

    public enum AxisDependency {
        LEFT
    }
}
