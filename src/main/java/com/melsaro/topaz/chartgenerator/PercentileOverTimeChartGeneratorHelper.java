/*
 * Builds percentile-over-time charts exactly as DimOverTimeChartGeneratorHelper does: the
 * constructor and getChartBean only call the superclass, so any change there changes this chart
 * too.
 */
package com.melsaro.topaz.chartgenerator;

import com.melsaro.infra.utils.logger.Log;

import java.util.HashMap;

import javachart.servlet.Bean;

import org.w3c.dom.Document;

/** this class does the same as DimOverTime.
  *
 */

public class PercentileOverTimeChartGeneratorHelper extends DimOverTimeChartGeneratorHelper {


    public PercentileOverTimeChartGeneratorHelper() throws ChartGeneratorException{
        super();
    }

    Bean getChartBean(Log LOG, HashMap templates, Document chartDefinition, Document rawData)
    throws ChartGeneratorException{

        return super.getChartBean(LOG,templates,chartDefinition,rawData);
    }
}
