// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Description: the chart's
// description label (this stand-in draws none; only the enabled flag is kept).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
