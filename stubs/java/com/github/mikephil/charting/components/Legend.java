// Stand-in for the chart library's legend: a chart part that can be switched off.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
