package com.melsaro.topaz.site.utils;

import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.webinfra.utils.HTMLUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * The class contains string util in addition to those contained in util.EnhString.
 * <br>Purpose:utility methods for string
 */
public class StringUtils extends EnhString {

    public static final String WORD_PIECE_DELIM = "-\n";
    public static final String WORD_PIECE_HTML_DELIM = "-<br>";
    public static final int BREAK_STEP = 21;
    public static final int WORD_MAX_LENGTH = 25;

    /**
     * cuts a string to array of strings splitting by given delimiter
     * @param str given String
     * @param delim delimiter unit
     * @return array of strings splited from given string
     */
    public static String[] split(String str, String delim) {
        int ind = 0;
        String val = null;

        // Empty tokens are skipped, so "a,,b" splits into two elements, not three.
        StringTokenizer st = new StringTokenizer(str, delim);
        String[] arrStrings = new String[st.countTokens()];

        while (st.hasMoreTokens()) {
            val = st.nextToken();
            arrStrings[ind] = val;
            ind++;
        }

        return arrStrings;

    }

    /**
     * return substring of given string containing only to given number of chars
     * add "..." at the end of returned string
     * <br>This function will limit a string at specified no. of chars/digits adding it a ...
     * <br>Parameter: number of digits/chars, string to work on ...
     **/
    public static String cutAndAdd3Point(int charNum, String str) {
        // Keeps charNum-1 characters plus "...", so the result is charNum+2 long. For example,
        // charNum 10 on a 12-character string gives 9 characters plus "...", 12 in total. charNum
        // must be at least 1 when the string is longer.
        if (str.length() > charNum) {str = new StringBuffer(str.substring(0, charNum - 1)).append("...").toString();}
        return str;
    }

    /**
    <br>Gets exception and returns a formated stacktrace with new lines separating the lines
    <br>Parameter: Throwable
    <br>Returns: String.
    **/
    public static String getStackTrace(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pr = new PrintWriter(sw);
        e.printStackTrace(pr);
        return sw.toString();
    }

    /**
     * Every char above 127 becomes a decimal numeric character reference. For example, 'é' (233)
     * becomes "&#233;". ASCII is copied unchanged.
     */
    public static String unicodeFormat(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            int value = ch;
            if (value > 127) {
                sb.append("&#");
                sb.append(Integer.toString(value));
                sb.append(";");
            } else {
                sb.append(ch);
            }
        }

        return sb.toString();
    }

    public static String getErrorOfflineHTML(Throwable e) {
        if (e != null) {
            // A null throwable still yields a page with a stack trace, taken from a fresh
            // exception created here.
            return getErrorOfflineHTML(new StringBuffer().append(e.getMessage()).append("\n").append(getStackTrace(e)).toString());
        } else {
            Exception newe = new Exception();
            return getErrorOfflineHTML(getStackTrace(newe));
        }
    }

    public static String getErrorOfflineHTML(String str) {
        StringBuffer buf = new StringBuffer();
        // The error marker and details sit inside an HTML comment, so the page body renders empty
        // while the text stays in the source.
        buf.append("<html><body><!--");
        buf.append(getErrorOffline(str));
        if (str != null) {buf.append(str);}
        buf.append("--></body></html>");
        return buf.toString();
    }

    public static String getErrorOffline(String str) {
        StringBuffer buf = new StringBuffer();
        buf.append("<topaz_error>FAILED TO CREATE OFFLINE REPORT</topaz_error>");
        if (str != null) {buf.append(str);}
        return buf.toString();
    }

    public static int[] splitInt(String str, String delim) {
        int ind = 0;
        String val = null;

        StringTokenizer st = new StringTokenizer(str, delim);
        int[] arrInts = new int[st.countTokens()];
        while (st.hasMoreTokens()) {
            val = st.nextToken();
            // A token that is not an integer throws NumberFormatException. splitInt and splitLong
            // do not accept a null string, unlike splitDouble.
            arrInts[ind] = Integer.parseInt(val);
            ind++;
        }
        return arrInts;
    }

    public static long[] splitLong(String str, String delim) {
        int ind = 0;
        String val = null;

        StringTokenizer st = new StringTokenizer(str, delim);
        long[] arrLongs = new long[st.countTokens()];
        while (st.hasMoreTokens()) {
            val = st.nextToken();
            arrLongs[ind] = Long.parseLong(val);
            ind++;
        }
        return arrLongs;
    }

    public static double[] splitDouble(String str, String delim) {
        int ind = 0;
        String val = null;

        // A null input gives an empty array, not an exception.
        if (str == null) {return new double[0];}

        StringTokenizer st = new StringTokenizer(str, delim);
        double[] arrDouble = new double[st.countTokens()];
        while (st.hasMoreTokens()) {
            val = st.nextToken();
            arrDouble[ind] = Double.parseDouble(val);
            ind++;
        }
        return arrDouble;
    }

    public static String concatLongs(long[] longArr, String DELIMITER) {
        StringBuffer sConcatRes = new StringBuffer("");
        if (longArr != null) {
            for (int i = 0; i < longArr.length; i++) {
                sConcatRes.append(Long.toString(longArr[i]));
                // if not last element in array, needs to add Delimiter
                if (i < longArr.length - 1) {
                    sConcatRes.append(DELIMITER);
                }
            }
        }
        return sConcatRes.toString();
    }

    public static String concatDoubles(double[] doubleArr, String DELIMITER) {
        // Initial capacity is a size guess of about 10 characters per value. A null array gives an
        // empty string.
        StringBuffer sConcatRes = new StringBuffer(doubleArr != null ? doubleArr.length * 10 : 0);
        if (doubleArr != null) {
            for (int i = 0; i < doubleArr.length; i++) {
                sConcatRes.append(doubleArr[i]);
                // if not last element in array, needs to add Delimiter
                if (i < doubleArr.length - 1) {
                    sConcatRes.append(DELIMITER);
                }
            }
        }
        return sConcatRes.toString();
    }

    public static String fixStringLength(String sBase, int iLength) {
        // Strings already within the limit, and limits below 8, are returned unchanged.
        if (iLength < 8 || iLength >= sBase.length()) {return sBase;}
        // Keeps (iLength-3)/2 characters from each end around "...". For example, iLength 11 gives
        // 4+3+4 = 11, but iLength 10 gives 3+3+3 = 9, because the division truncates.
        iLength -= 3;
        iLength /= 2;
        String part1 = sBase.substring(0, iLength);
        String part2 = sBase.substring(sBase.length() - iLength, sBase.length());
        return new StringBuffer(part1).append("...").append(part2).toString();
    }

    public static String fixStringLength(String sBase, String sCutFrom, int iLength) {
        if (iLength < 8 || iLength >= sBase.length()) {return sBase;}
        // Any value other than "begin" or "end", ignoring case, cuts from the middle.
        if (sCutFrom == null || sCutFrom.length() == 0) {sCutFrom = "middle";}
        if (sCutFrom.compareToIgnoreCase("begin") == 0) {
            // "begin" and "end" keep iLength characters plus "...", so the result is iLength+3
            // long.
            String part1 = sBase.substring(sBase.length() - iLength, sBase.length());
            return new StringBuffer("...").append(part1).toString();
        }
        if (sCutFrom.compareToIgnoreCase("end") == 0) {
            String part1 = sBase.substring(0, iLength);
            return new StringBuffer(part1).append("...").toString();
        }
        return fixStringLength(sBase, iLength);
    }

    public static String replaceCharWithString(char chReplacable, String strToReplace, String strReplaceWith) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < strToReplace.length(); i++) {
            char ch = strToReplace.charAt(i);
            if (ch == chReplacable) {
                sb.append(strReplaceWith);
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * merge new selected filters into the active filters string
     * new filters with
     * same dimensions as contained in the active filters override the active filters.
     * Remaining active filters will be appended to the new filters
     * @param newDimValues contains dimensions od selected filters
     * @param activeFilters contains dimension values of filters which are ella active and which we want to
     *                        append them the new selected filters
     * @return string contains all dmensions selected and from active filters
     */
    public static String mergeDimensionsWithActiveFilters(String newDimValues, String activeFilters) {
        // If either side is empty, the other side is returned unchanged.
        if (activeFilters == null || activeFilters.length() == 0) {return newDimValues;}
        if (newDimValues == null || newDimValues.length() == 0) {return activeFilters;}
        String[] newFilters = split(newDimValues, ","); // create string tokens list from newFilterValues
        String[] oldFilters = split(activeFilters, ",");// create string tokens list from activeFilterValues
        // go remove all active filter valu that override new filter value
        for (int i = 0; i < newFilters.length; i++) {
            // Each filter must contain at least two '_'-separated parts. Filters are matched on
            // their first two parts only, and later parts are ignored.
            String[] newFilterDimensions = split(newFilters[i], "_");
            for (int j = 0; j < oldFilters.length; j++) {
                if (oldFilters[j] != null) {
                    String[] oldFilterDimensions = split(oldFilters[j], "_");
                    if (oldFilterDimensions[0].equals(newFilterDimensions[0])) {
                        if (oldFilterDimensions[1].equals(newFilterDimensions[1])) {
                            // Nulling out marks an active filter as overridden, so the append loop
                            // skips it.
                            oldFilters[j] = null;
                        }
                    }
                }
            }
        }
        //go append to final filter values string all remaining active filter values from filtered active filters list
        StringBuffer filterValues = new StringBuffer(newDimValues);
        for (int j = 0; j < oldFilters.length; j++) {
            if (oldFilters[j] != null) {filterValues.append(new StringBuffer(",").append(oldFilters[j]).toString());}
        }
        return filterValues.toString();
    }

    /**
     * merge prior request parameters fetched from inputted request object,
     * with paramsToOverride parameters given as a map.
     * @param request httpservletRequest object contaning prior request parameters
     * @param paramsToOverride map of name/value pairs which override the prior request parameters
     * @return Map contaning all overrided parameters
     */
    public static Map mergeRequestParamsWithPriorParams(HttpServletRequest request, Map paramsToOverride) {

        Enumeration e = request.getParameterNames();

        HashMap requestParams = new HashMap();
        while (e.hasMoreElements()) {
            String name = (String) (e.nextElement());
            // Only the first value of each multi-valued parameter is kept.
            requestParams.put(name, request.getParameter(name));
        }

        Set newParamsSet = requestParams.keySet();
        Iterator requestParamsIter = newParamsSet.iterator();

        HashMap newParams = new HashMap();
        newParams.putAll(requestParams);
        // Overrides are applied last, so they win on equal names.
        newParams.putAll(paramsToOverride);

        return newParams;
    }

    /**
     * Merge new request parameters with old request parameters. Old request parameters that has the same name as new ones will be
     * overrided
     * @param lowPriorityRequestParams low priority params meaning may be overrited by high priory params StringBuffer
     * @param sHighPriorityRequestParams high priorityparams string name value pair
     * @return merging paramaeters and value pairs as Stringbuffer.
     */
    public static StringBuffer mergeRequestParamsWithPriorParams(StringBuffer lowPriorityRequestParams, String sHighPriorityRequestParams) {

        StringBuffer mergedRequestParams = new StringBuffer();

        HashMap hm = null;

        // When lowPriorityRequestParams is null, an empty buffer is returned and the high-priority
        // params are ignored.
        if (lowPriorityRequestParams != null) {
            hm = buildHashMapFromRequestParams(lowPriorityRequestParams.toString());

            if (sHighPriorityRequestParams != null) {
                StringTokenizer tokParams = new StringTokenizer(sHighPriorityRequestParams, "&", false);
                while (tokParams.hasMoreTokens()) {
                    String strFullToken = tokParams.nextToken();
                    StringTokenizer tok2 = new StringTokenizer(strFullToken, "=", false);
                    // Pairs without exactly one name and one value are dropped, for example "a="
                    // or "a=b=c". Values are not URL-decoded.
                    if (tok2.countTokens() == 2) {
                        String tokName = tok2.nextToken();
                        String tokVal = tok2.nextToken();
                        hm.put(tokName, tokVal);
                    }
                }
            }
        }

        if (hm != null) {
            mergedRequestParams = hashMapToUrlRequestString(hm);
        }

        return mergedRequestParams;
    }

    /**
     * Changes from hash map containing request parameters to string,
     * to be used as url
     */
    public static StringBuffer hashMapToUrlRequestString(HashMap hm) {

        StringBuffer sbUrlRequest = new StringBuffer();

        if (hm != null) {

            String paramName = null;
            String paramVal = null;
            Set keysSet = hm.keySet();
            Iterator hmIterator = keysSet.iterator();
            while (hmIterator.hasNext()) {
                // Order follows HashMap iteration, which is unspecified. Names and values are
                // written without URL encoding.
                paramName = (String) hmIterator.next();
                paramVal = (String) hm.get(paramName);
                // "&" is written only between pairs, never trailing.
                if (hmIterator.hasNext()) {
                    sbUrlRequest.append(new StringBuffer(paramName).append("=").append(paramVal).append("&").toString());
                } else {
                    sbUrlRequest.append(new StringBuffer(paramName).append("=").append(paramVal).toString());
                }
            }// while

        }// if

        return sbUrlRequest;
    }

    /**
     * Builds an hashmap from one java string containing request at url format
     * (cpnized by with &,and = signs Uses StringTokenizer to parse the string.
     */

    public static HashMap buildHashMapFromRequestParams(String sRequestParams) {

        HashMap hm = new HashMap();

        if (sRequestParams != null) {
            StringTokenizer st1 = new StringTokenizer(sRequestParams, "&", false);

            StringTokenizer st2 = null;
            String strFullToken = null;
            String tokName = null;
            String tokVal = null;
            while (st1.hasMoreTokens()) {
                strFullToken = st1.nextToken();
                st2 = new StringTokenizer(strFullToken, "=", false);
                // Same pair rule as the merge above: "a=" and "a=b=c" are skipped. A repeated name
                // keeps its last value.
                if (st2.countTokens() == 2) {
                    tokName = st2.nextToken();
                    tokVal = st2.nextToken();
                    hm.put(tokName, tokVal);
                }
            }
        }

        return hm;
    }

    public static String doJSEncoding(String strToEncode) {
        return HTMLUtil.doJSEncoding(strToEncode);
    }

    public static String replaceSubStr(String origStr, String replaceableStr, String newStr) {
        String strTmp = null;

        // Only the first occurrence is replaced.
        int iTmp = origStr.indexOf(replaceableStr);

        if (iTmp == -1) {return origStr;}

        strTmp = origStr.substring(0, iTmp);

        strTmp = new StringBuffer(strTmp).append(newStr).append(origStr.substring(iTmp + replaceableStr.length(), origStr.length())).toString();

        return strTmp;

    }
    
    public static String doHTMLEncoding(String strToEncode) {
        return HTMLUtil.doHTMLEncoding(strToEncode);

    }


    public static String doXMLEncoding(String strToEncode) {   
       return HTMLUtil.doXMLEncoding(strToEncode);    

    }

    /**
     * This method will break entity name in the case the name is too long  
     * 
     * @param entityName - the string to break to a breakable string.
     * @param wordMaxLen - maximum legal word length.
     * @param breakStep - break steps. 
     * @param wordPieceDelim - delimiter string to be inserted. 
     * @return breakable string.
     */
    public static String breakEntityName(String entityName, final int wordMaxLen, final int breakStep, final String wordPieceDelim) {
        StringBuffer accumulator = new StringBuffer(entityName.length() + 10);
        // Whitespace is returned as tokens too, so spacing is preserved and only over-long words
        // are split.
        StringTokenizer tokenizer = new StringTokenizer(entityName, " \t\n\f\r", true);
        while (tokenizer.hasMoreTokens()) {
            String word = tokenizer.nextToken();
            int length = word.length();
            // Words of exactly wordMaxLen are not split. breakStep must be positive, or the loop
            // never advances.
            if (length > wordMaxLen) {
                int i;
                // Emits full breakStep-sized pieces, each followed by the delimiter, then the
                // remainder. For example, a 30-character word with step 21 becomes 21 characters,
                // the delimiter, then 9 characters.
                for (i = breakStep; i < length; i += breakStep) {
                    accumulator.append(word.substring(i - breakStep, i)).append(wordPieceDelim);
                }
                accumulator.append(word.substring(i - breakStep));
            } else {
                accumulator.append(word);
            }
        }
        return (accumulator.toString());
    }

    public static String breakEntityNameHTML(String entityName) {
        return (breakEntityName(entityName, WORD_MAX_LENGTH, BREAK_STEP, WORD_PIECE_HTML_DELIM));
    }

    public static String breakEntityName(String entityName) {
        return (breakEntityName(entityName, WORD_MAX_LENGTH, BREAK_STEP, WORD_PIECE_DELIM));
    }
    
    /**
     * Bulk replace functionality for the resource strings. 
     *  
     * @param mainString - main string
     * @param keys - placeholder keys
     * @param values - values to replace the matching placeholders with
     * @return string with all placeholders replaced
     */
    public static String replaceResourceSubStrings(String mainString, String keys[], String values[])
    {
       // values must be at least as long as keys. Replacements run in key order, so later keys
       // also see text inserted by earlier ones.
       for (int i = 0 ; i < keys.length ; i++)
       {
          mainString = replaceResourceSubString(mainString, keys[i], values[i]);
       }
       return mainString;
    }
    
    
    
    /**
     * Replace placholders in passed main string
     *  
     * @param mainString - main string
     * @param key - place holder has to look like %key%
     * @param value - value to replace placeholder with
     * @return string with the placeholder replaced
     */
    
    public static String replaceResourceSubString(String mainString, String key, String value)
    {
       // replaceAll treats the key as a regular expression and the value as a replacement pattern,
       // so '$' and '\' in the value have special meaning.
       return mainString.replaceAll("%" + key + "%", value);
    }
}
