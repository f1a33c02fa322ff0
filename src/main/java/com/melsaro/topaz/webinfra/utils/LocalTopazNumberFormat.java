package com.melsaro.topaz.webinfra.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Helper class which contains Web module's specific extensions to Topaz
 * Number Format
 */
public class LocalTopazNumberFormat {

	
	/**
	 * groupingSize is used only to validate source. The output uses the locale's own grouping
	 * size, with grouping on or off according to useGrouping. maxFractionDigits bounds both
	 * validation and output.
	 */
	public static String parseAndFormat (String source, Locale locale,
							int maxFractionDigits,
							int groupingSize, boolean useGrouping)
	throws ParseException
	{
		NumberFormat formatter = NumberFormat.getInstance(locale);
		formatter.setMaximumFractionDigits(maxFractionDigits);
		formatter.setGroupingUsed(useGrouping);
		
		Number num =  parse(source, locale, maxFractionDigits, groupingSize);

		// Passing the primitive selects the long or double overload of format. A parsed Number
		// that is neither Long nor Double gives a single space.
		if (num instanceof Long)
			return formatter.format(num.longValue());
		else if (num instanceof Double)
			return formatter.format(num.doubleValue());

		return " "; 
	}
	
	public static String parseAndFormat (String source, Locale locale,
							NumberFormat formatter)
	throws ParseException
	{
		
		// decFormatter must be a DecimalFormat, because its grouping size is read through a cast.
		// Its settings drive both validation and output.
		Number num =  parse(source, locale, formatter);

		// NumberFormat.format is overloaded - need to force the correct signature here
		if (num instanceof Long)
			return formatter.format(num.longValue());
		else if (num instanceof Double)
			return formatter.format(num.doubleValue());
		
		return " "; 
	}

	public static Number parse(String source, Locale locale, int maxFractionDigits, int groupingSize)
	throws ParseException
	{
		
		// The bundle is loaded before validation, so a missing "WebInfra" bundle throws
		// MissingResourceException even for valid input.
		ResourceBundle rb = ResourceBundle.getBundle("WebInfra", locale); 
		NumberFormat decFormatter = NumberFormat.getInstance(locale);
		
		if (! validateFormattedAsNumber(source, locale, groupingSize))
		{
			// The error offset is the input length, not the position of the bad character.
			throw new ParseException(rb.getString("parse.invalid.number"), source.length());
		}
		
		if (! validateFractionDigits(source, locale, maxFractionDigits))
		{
			throw new ParseException(rb.getString("parse.too.many.fraction.digits"), source.length());
		}

		// Validation has to come first: NumberFormat.parse accepts a leading number and ignores
		// what follows, so "12abc" would otherwise parse as 12.
		return decFormatter.parse(source);
	}
	

	public static Number parse(String source, Locale locale, NumberFormat decFormatter)
	throws ParseException
	{
		ResourceBundle rb = ResourceBundle.getBundle("WebInfra", locale); 

		if (! validateFormattedAsNumber(source, locale, ((DecimalFormat)decFormatter).getGroupingSize()))
		{
			throw new ParseException(rb.getString("parse.invalid.number"), source.length());
		}
		
		if (! validateFractionDigits(source, locale, decFormatter.getMaximumFractionDigits()))
		{
			throw new ParseException(rb.getString("parse.too.many.fraction.digits"), source.length());
		}

		return decFormatter.parse(source);
		
	}
    
    
	/**
	 * Ensures the source number is formatted with no more digits after the decimal separator
	 * than maxFractionDigits.  The source number is assumed to be in the specified 
	 * Locale.  Delegate (your) code should handle any null, empty, non-numeric, etc.
	 * source.
	 *
	 * @param source source number to validate
	 * @param locale Locale for the source number
	 * @param maxFractionDigits maximum number of digits to display after the decimal separator
	 *
	 * @return <code>true</code>, if the decimal or Scientific Notation portion of the 
	 *  source number 
	 * 			has no more than maxFractionDigits digits (or no fraction digits if 
	 * 			maxFractionDigits is <code>0</code>);
	 *         <code>false</code> otherwise.
	 *
	 * @throws ParseException, if problems are encountered when looking for exponents
	 *	in source number.  Not thrown for any other problems in the source number. 
	 *	See detalMessage for details on exception
	 */
	public static boolean validateFractionDigits(String source, Locale locale, int maxFractionDigits)
	throws ParseException {
		
		ResourceBundle rb = ResourceBundle.getBundle("WebInfra", locale); 
		
		if (maxFractionDigits < 0)
		{
			// The error offset carries the rejected value, not a position in source.
			throw new ParseException(rb.getString("parse.negative.fraction.digits"), maxFractionDigits);
		}

		char decimalSeperator = getDecimalSeparator(locale);

		// Only an uppercase 'E' is read as an exponent.
		int actualFractionDigits = 0;

        // Handle scientific notation
        if (source.indexOf('E') == -1)
        {
            // Locate and count fraction digits
            if (source.indexOf(decimalSeperator) == -1)  //No fraction digits
                return true; 
            // Counts every character after the first decimal separator: "12.345" gives 6 - 1 - 2 =
            // 3.
            actualFractionDigits = source.length() - 1 - source.indexOf(decimalSeperator);	
        }
        else // Source number is in scientific notation
        {
			// Adjust for exponent
	    	try 
	    	{
		    	// Find the exponent
				int exponent = Integer.parseInt(source.substring(source.indexOf('E') + 1));
	    		
				// Handle 'decimal exponent' 
				// Counting: count return up to the point that the decimal separator
	    		// would have been placed (right of the leftmost digit) and then possibly
	    		// adjustment for negative exponent (decimal exponents only apply to negative exps)
	    		if (source.indexOf(decimalSeperator) == -1) // no decimal separator?
	    		{
	    			// Any positive exponent > 0 effectively removes all fraction digits if there 
	    			// was no decimal separator to begin with
	    			actualFractionDigits = exponent < 0 ? Math.abs(exponent) : 0;
	    		}
	    		else
	    		{
	        		// Digits after the separator minus the exponent: "1.23E-2" gives 4 - 1 - (-2)
	        		// - 1 = 4, matching 0.0123. "1.5E3" gives -2, which never exceeds the limit.
	        		actualFractionDigits = source.indexOf('E') - 1 - exponent - source.indexOf(decimalSeperator);
		    	}

			}
			catch (Exception e) 
			{
		       // A malformed exponent such as "1.2E" becomes a ParseException. It carries the
		       // cause's text, with maxFractionDigits as the offset.
		       throw new ParseException(e.toString(), maxFractionDigits);
			}
        }


		if (actualFractionDigits > maxFractionDigits)
			return false;

		return true;

	}


	/**
	 * Ensures the source number is formatted with no more digits after the decimal separator
	 * as indicated by the specified Locale. 
	 * The source number is assumed to be in the specified Locale.  
	 * Delegate (your) code should handle any null, empty, non-numeric, etc.
	 * source.
	 *
	 * @param source source number to validate
	 * @param locale Locale for the source number
	 *
	 * @return <code>true</code>, if the source 
	 * 			has no more fraction digits than defined for the Locale
	 *         <code>false</code> otherwise.
	 *
	 * @throws ParseException  See detalMessage for details on exception
	 */
	public static boolean validateFractionDigits(String source, Locale locale)
	throws ParseException {

	    NumberFormat nf = NumberFormat.getInstance(locale);
		// Uses the locale's default maximum number of fraction digits.
		int maxFractionDigits = nf.getMaximumFractionDigits();
	
		return validateFractionDigits(source, locale, maxFractionDigits);
	}

	/**
	 * Validate that the source number is formatted correctly with regards to grouping
	 * seperators and decimal seperators. For example: valid form is "1,234,567,890.12" whereas 
	 * "1,34567890.12" is invalid.
	 *
	 * @param source source number to validate
	 * @param locale Locale for the source number
	 * @param groupingSize defines how many digits there are between the grouping separators
	 *
	 * @return <code>true</code>, if the source number is formatted correctly;
	 *         <code>false</code> otherwise.
	 *
	 * @throws ParseException Thrown if groupingSize <= 0, but not if source is invalid, 
	 * 	exceptions, etc. thrown due to problems with source number.
	 */	

	public static boolean validateFormattedAsNumber(String source, Locale locale, int groupingSize)
	throws ParseException{
		
		ResourceBundle rb = ResourceBundle.getBundle("WebInfra", locale); 
	
		// Zero is rejected as well as negative sizes.
		if(groupingSize <= 0)
		{
			throw new ParseException(rb.getString("parse.negative.grouping.size"), groupingSize);
		}	

		// get a regular expression string based on locale & grouping size
		String formatRegExp = createFormatRegularExpression(locale, groupingSize);

		try{
			// matches requires the whole string to fit the pattern. Any exception, including one
			// from a null source, is reported as false.
			return source.matches(formatRegExp);
		}catch(Exception e){
			// rather than throwing back an error, treat the source as not formatted
			return false;
		}
	}

	/**
		* Variation for when the correct grouping size not needed,
		* but the source number needs to be checked for formatting for the Locales
		* grouping size.
		*
		* @param source number to check
		* @param locale Locale for the source number
		*
		* @return <code>true</code>, if the source number is formatted correctly;
		*         <code>false</code> otherwise.
		*
		* @throws ParseException 
		*/	

	public static boolean validateFormattedAsNumber(String source, Locale locale)
	throws ParseException
	{
		// determine the grouping size for the locale
		int groupingSize = getGroupingSize(locale);
		// Uses the locale's grouping size, so a source grouped differently is rejected.
		return validateFormattedAsNumber(source, locale, groupingSize);		
	}

	/**
		* Gets Decimal Separator for a given locale. Uses DecimalFormat.getDecimalFormatSymbols().
		* @return locale specific separator  
		*/
	private static char getDecimalSeparator(Locale locale){

		NumberFormat decFormatter = NumberFormat.getInstance(locale);
		// The cast assumes the locale's NumberFormat is a DecimalFormat; otherwise it throws
		// ClassCastException.
		DecimalFormatSymbols dfs = ((DecimalFormat)decFormatter).getDecimalFormatSymbols();
		return dfs.getDecimalSeparator();

	}

	/**
		* Gets Grouping Separator for a given locale. Uses DecimalFormat.getDecimalFormatSymbols().
		* @return locale specific separator  
		*/
	private static char getGroupingSeperator(Locale locale){
		
		NumberFormat decFormatter = NumberFormat.getInstance(locale);
		DecimalFormatSymbols dfs = ((DecimalFormat)decFormatter).getDecimalFormatSymbols();
		return dfs.getGroupingSeparator();
	}

	/**
		* Gets Grouping Size for a given locale. Uses DecimalFormat.getGroupingSize().
		* @return locale specific grouping size
		*/
	private static int getGroupingSize(Locale locale){

		NumberFormat decFormatter = NumberFormat.getInstance(locale);
		return ((DecimalFormat)decFormatter).getGroupingSize();
	}

	/** A small helper method for constructing the regular expression for 
	  * validating number format. Based on info gleened from Java.text.NumberFormat
	  * class.
	  */
	private static String createFormatRegularExpression(Locale locale, int groupingSize){

		char decimalSeperator = getDecimalSeparator(locale);
		char groupingSeperator = getGroupingSeperator(locale);

/*
		This produces the regular expression using the following format as a guideline:
		
		numberformat = 		pattern[';'subpattern]
			pattern = 		[negative]subpattern
			subpattern = 	[prefix]intfrac[exponent][suffix]
			prefix =		'any characters except \uFFFE, \u2212, and special'
			nagative = 		subpattern{'-'}
			integerPart = 	'##,##'
			exponent =		'E'[negative]'0 ... 0'
			suffix =		'any characters except \uFFFE, \u2212, and special'
			special = 		{grouping separator}|{decimal separator}|{percent}|{per mille}|{currency sign}
                
*/
        StringBuffer sb = new StringBuffer();
        // The \d* branch accepts ungrouped digits, or none at all, so "", "-" and "1234567" all
        // pass.
        sb.append("-?((\\d*)|(");
        
        // creates regular expression escape fragment for unicode group separator character
        // look at: java.util.regex.Pattern for details on regex formatting
        
        // the first group has 1 to groupingSize digits
        for(int i = 0; i < groupingSize - 1; i++)
            sb.append("\\d?");  
        sb.append("\\d(\\u");
        // put the group separator character here (pad it to 4 digits)
        String groupSepStr = Integer.toHexString(groupingSeperator);
        for(int i = groupSepStr.length(); i < 4; i++)
        	sb.append("0");
        sb.append(groupSepStr);
        
        // include the required digits after the grouping separator
        for(int i = 0; i < groupingSize; i++)
		    // number-base 10
            sb.append("\\d");
        // aligns '*' with the above '('
        sb.append(")*))");

        // add the decimal separator text stuff here
        sb.append("[\\u");
        String decSepStr = Integer.toHexString(decimalSeperator);
        for(int i = decSepStr.length(); i < 4; i ++)
            sb.append("0");
        sb.append(decSepStr);
        // One optional decimal separator and any number of digits, then an optional uppercase
        // exponent with an optional minus sign.
        sb.append("]?[\\d]*(E-?[\\d]+)?");

		return sb.toString();
	}
	
}
