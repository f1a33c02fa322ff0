package com.melsaro.topaz.chartgenerator;

import java.io.Serializable;

/**
 * Abstract base class for any chart generator. A chart generator is used for building a TopazChart Object.
 * 
 * ChartGenerators should implement the getChart() method which builds a TopazChart object.
 */
public abstract class ChartGenerator implements Serializable {
	/** 
	 * Initializes the chart generator.
	 * @param file - can be used to send in a template file to initialize any variables if needed. Can also be
	 * 	used to set properties.
	 * @throws ChartGeneratorException
	 */
	public abstract void init(String file) throws ChartGeneratorException;
	
	/**
	 * This method returns a TopazChart object built from the parameters sent in.
	 * @param type which report type to generate
	 * @param chartStyle use the template info for the specified style
	 * @param flags bit flags selecting the information to generate
	 * @return a TopazChart object built from the parameters sent in
	 * @throws ChartGeneratorException
	 */
	public abstract TopazChart getChart(String type, String chartStyle, int flags ) throws ChartGeneratorException ;
}
