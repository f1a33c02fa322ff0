package com.melsaro.topaz.chartgenerator;

import com.melsaro.infra.utils.logger.Log;

public class ChartGeneratorException extends Exception{	
	
	public ChartGeneratorException() { }
	
	/**
	 * The message is only logged or printed here; it is not stored as the exception's message, so
	 * getMessage() returns null.
	 */
	public ChartGeneratorException(Log LOG, String errorString) {
		if (LOG != null){
			LOG.error(errorString);
		}else{
			System.out.println(errorString);			
		}
	}
	
	/**
	 * Used to display errors within the generators..
	 * @param errorString - The string to display as error message.
	 * @param e - Exception thrown.
	 */
	public ChartGeneratorException(Log LOG, String errorString, Exception e) {
		if (LOG != null){
			LOG.error(errorString, e);
		}else{
			// Without a logger, the message and stack trace go to standard output and standard
			// error.
			System.out.println(errorString);
			e.printStackTrace();
		}
	}
}
