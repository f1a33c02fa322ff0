/*
 * Truncates text longer than length and appends "...": length 5 turns "abcdefgh" into "abcde...".
 */
package com.melsaro.topaz.j2ee.cockpit.model;

public class StringCutter
{

    public StringCutter(int length)
    {
        this.length = length;
    }

    public String cut(String s)
    {
        return s.length() <= length ? s : (new StringBuffer(String.valueOf(s.substring(0, length)))).append("...").toString();
    }

    private int length;
}
