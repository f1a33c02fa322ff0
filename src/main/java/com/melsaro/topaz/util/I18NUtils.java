package com.melsaro.topaz.util;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * This Class provides utility methods for the internationalization of Topaz
 */
public class I18NUtils
{
    public static final String DEFAULT_DB_FONT = "Dialog";
    public static final String DEFAULT_SERVER_ENCODING="UTF-8";
    public static final String DEFAULT_JAVA_ENCODING="Unicode";
    /**
     * Returns true if the dbase OS is CJK.
     * Currently checked where System locale is CJK
     */
    public static boolean isDBOS()
    {
        // Only the language is compared, so any Chinese, Japanese or Korean locale counts
        // regardless of country.
        String language=Locale.getDefault().getLanguage();
        if((language.compareTo(Locale.CHINA.getLanguage())==0) ||
           (language.compareTo(Locale.JAPAN.getLanguage())==0) ||
           (language.compareTo(Locale.KOREA.getLanguage())==0))
            return true;

        return false;
    }


    /**
     * Replace a font in a font property string
     *
     */
    public static String changeFont(String fontProperty,String sourceFont,String destinationFont)
    {
        int begin,end;
        begin=fontProperty.indexOf(sourceFont);
        // Only the first occurrence is replaced; when not found, end is unused.
        end=begin + sourceFont.length();
        if(begin>=0)    //found
        {
            //simply replace the string
            fontProperty = new StringBuffer().append(fontProperty.substring(0,begin)).append(destinationFont).append(fontProperty.substring(end)).toString();
        }
        return fontProperty;
    }

    public static String decreaseFontSize(String fontProperty,int dec)
    {
        int size,first,second;
        size = -1;
        // Expects "name,size,..." e.g. "Arial,12,0" with dec 2 gives "Arial,10,0". Without a
        // second comma the string is returned unchanged.
        first = fontProperty.indexOf(",");                  //the size is the field after the first comma
        second = fontProperty.indexOf(",",first + 1);       //find second comma to find end of size

        if((second > first) && (first >= 0))
        {
            try
            {
                size = Integer.parseInt(fontProperty.substring(first + 1,second));  //parse size
                size -= dec;                                                        //decrease size of font
                //rewrite string
                fontProperty = new StringBuffer().append(fontProperty.substring(0,first)).append(",").append(size).append(fontProperty.substring(second)).toString();
            }
            catch (Exception e)
            {}
        }
        return fontProperty;
    }

    public static String changeAndDecreaseFont(String fontProperty,String sourceFont,int dec)
    {
        // The size is decreased before the font is swapped, and the source font is always replaced
        // with DEFAULT_DB_FONT.
        return changeFont(decreaseFontSize(fontProperty,dec),sourceFont,DEFAULT_DB_FONT);
    }

    /**
     * Return true if encoding is supported as a valid Char encoding
     */
    public static boolean verifyEncoding(String encoding)
    {
        String test = "test";
        try
        {
            // Try getting bytes with given encoding to verify support.
            test.getBytes(encoding);
        }
        catch(UnsupportedEncodingException e)
        {
            return false;
        }
        return true;
    }

}
