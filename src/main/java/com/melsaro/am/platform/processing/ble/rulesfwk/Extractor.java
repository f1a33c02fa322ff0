package com.melsaro.am.platform.processing.ble.rulesfwk;

import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;

/**
 * The extractor extracts an <em>ExtractedSample</em> from a <em>SampleWrapper</em>. 
 */
public class Extractor {
	public static final String DEFAULT_TIMESTAMP_KEY = "time_stamp";

	private Object[] extractedKeys;
	private Object timeStampKey = DEFAULT_TIMESTAMP_KEY;
	private int multiplier = 1;

	/**
	 * Sets the keys that will be used for the <em>extract</em> operation.
	 * 
	 * @param theKeys
	 *            the keys to extract
	 * @see #extract(SampleWrapper)
	 */
	public void setExtractedKeys(Object[] theKeys) {
		// The array is copied so that later changes to the caller's array do not change which keys
		// are extracted.
		extractedKeys = theKeys.clone();
	}

	/**
	 * Extracts the keys specified in the Extractor from the sample. The timestamp is taken out too,
	 * according to the Extractor's timeStampKey, or if not set, via the default timestamp key.
	 * 
	 * @param rawSample
	 * @return the an ExtractedSample containing the values
	 * @throws IllegalArgumentException
	 *             when the timestamp key is not found
	 * @see ExtractedSample
	 * @see #setExtractedKeys(Object[])
	 * @see #setTimeStampKey(Object)
	 */
	public ExtractedSample extract(SampleWrapper rawSample) throws IllegalArgumentException {
		// The result array is index-aligned with the extracted keys, so values[i] belongs to
		// extractedKeys[i]; setExtractedKeys must be called first or this line throws a
		// NullPointerException.
		Object[] values = new Object[extractedKeys.length];
		
		for (int i = 0; i < extractedKeys.length; i++) {
			Object key = extractedKeys[i];
			values[i] = rawSample.getValue(key);
		}
		
		Object timeStampValueObj = rawSample.getValue(timeStampKey);
		
		long timeStamp = 0; 
		
		if (timeStampValueObj != null) {
			if (timeStampValueObj instanceof Long) {
				timeStamp = (Long) timeStampValueObj;
			} else {
				// any other type is parsed from its string form
				String timeStampString = timeStampValueObj.toString();
				// Non-Long values go through their string form and are truncated toward zero, so
				// "1200.9" becomes 1200; a string that is not numeric throws
				// NumberFormatException.
				timeStamp = (long) Double.parseDouble(timeStampString);
			}
		}
		
		// A timestamp of zero counts the same as a missing one, so a genuine zero timestamp is
		// rejected too.
		if (timeStamp == 0) {
			throw new IllegalArgumentException(
					"the sample contains no timestamp in the key "
							+ timeStampKey);
		}

		// The multiplication is in long arithmetic, e.g. 1200 seconds with multiplier 1000 gives
		// 1200000; a very large product wraps around without any error.
		return new ExtractedSample(values, timeStamp * multiplier);
	}

	/**
	 * Sets the time stamp key that will be used for timestamp extraction in the
	 * <em>extract()</em> method.
	 * 
	 * @param theTimeStampKey
	 */
	public void setTimeStampKey(Object theTimeStampKey) {
		timeStampKey = theTimeStampKey;
	}
	
	/**
	 * Sets a timestamp multiplier which will be used to multiply the timestamp value. 
	 * This is useful when you have a timestamp in seconds, but you need it 
	 * given in milliseconds.
	 * 
	 * @param theMultiplier
	 */
	public void setTimestampMultiplier(int theMultiplier) {
		multiplier = theMultiplier;
	}

}
