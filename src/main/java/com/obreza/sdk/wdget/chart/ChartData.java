/*
 * Serializable abstract base for chart data, adding no fields or behavior.
 */
package com.obreza.sdk.wdget.chart;

import java.io.Serializable;

/**
 * 图表的数据
 */
public abstract class ChartData implements Serializable {

    private static final long serialVersionUID = -826314331624797644L;

    public ChartData() {

    }

}
