// Stand-in for MPAndroidChart's Description: the chart's caption (this stand-in draws none).
package com.github.mikephil.charting.components;

/**
 * MPAndroidChart draws an enabled caption's text in the chart's lower right corner.
 */
public class Description extends ComponentBase {
}
