// Stand-in for the chart library's x axis: keeps where its labels go.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public enum XAxisPosition {
        TOP
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }
}
