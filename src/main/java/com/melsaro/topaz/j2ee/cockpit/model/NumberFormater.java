package com.melsaro.topaz.j2ee.cockpit.model;

/**
 *  Number formater truncating a value to one decimal place
 */
public class NumberFormater
{

    public NumberFormater()
    {
    }

    /**
     *  String representation of value truncated to one decimal place
     *
     * @param value value to convert
     * @return string representation of number
     */
    public static String formatDouble(double value)
    {
        // Truncates toward zero, not rounding: 3.79 gives "3.7", -3.79 gives "-3.7"; values beyond
        // the int range after multiplying by ten are clamped.
        return String.valueOf((int)(value * 10D) / 10D);
    }
}
