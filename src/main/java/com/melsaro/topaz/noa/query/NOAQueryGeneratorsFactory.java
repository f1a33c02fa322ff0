package com.melsaro.topaz.noa.query;

/**
  * Determines what kind of sample types should be generated and returns a proper Query Generator implementor
  */
public class NOAQueryGeneratorsFactory
{

	/**
	 * Both generators are single shared instances, so they are used by every caller and must hold
	 * no per-task state.
	 */
	private static NOA4UDXQueryGenerator UDXQueryImpl = new NOA4UDXQueryGenerator();

	private static NOA4LegacyQueryGenerator LegacyQueryImpl = new NOA4LegacyQueryGenerator();

	/**
	 * Returns the query generator for the given sample type.
	 * 
	 * @param sampleType the name of the sample type to generate 
	 * @return Query generator object that's capable of generating STM aggregation queries
	 */
	public static NOAQueryGenerator getNOAQueryGenerator( String sampleType )
	{

		// Only these nine table names, in any letter case, use the legacy generator; every other
		// name, including unknown ones, goes to the UDX generator. A null sampleType throws
		// NullPointerException.
		if (sampleType.equalsIgnoreCase( "trans_t" ) || sampleType.equalsIgnoreCase( "trans_hr_t" ) || sampleType.equalsIgnoreCase( "trans_dy_t" ) ||
				sampleType.equalsIgnoreCase( "ss_t" ) || sampleType.equalsIgnoreCase( "ss_hr_t" ) || sampleType.equalsIgnoreCase( "ss_dy_t" ) ||
				sampleType.equalsIgnoreCase( "trans_err_t" ) || sampleType.equalsIgnoreCase( "trans_err_hr_t" ) || sampleType.equalsIgnoreCase( "trans_err_dy_t" ))
		{
			return LegacyQueryImpl;
		}

		return UDXQueryImpl;
	}
}
