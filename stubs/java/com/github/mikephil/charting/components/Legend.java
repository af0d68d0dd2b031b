// Stand-in for MPAndroidChart's Legend: the key of the data sets (this stand-in draws none).
package com.github.mikephil.charting.components;

/**
 * MPAndroidChart draws an enabled legend beside the chart.
 */
public class Legend extends ComponentBase {
}
