package com.melsaro.am.admin.watchdog.logic;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WatchdogUtils {
    public static final String ALPHABETIC = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String NUMERIC = "0123456789";
    public static final String ALPHANUMERIC = ALPHABETIC + NUMERIC;

    public static String arrayToString( List list, String separator ) {
        StringBuffer str = new StringBuffer();
        for( int j = 0; j < list.size(); j++) {
            if( str.length() > 0 ) {
                str.append( separator );
            }
            str.append( list.get( j ) );
        }
        return str.toString();
    }

    /**
     * Returns "" for a null map, a missing key or a non-String value, so callers never receive
     * null.
     */
    public static String getValue( Map map, String key ) {
        if (map==null) return "";
        String value = null;
        Object o = map.get( key );
        if( o != null && o instanceof String ) {
            value = (String) o;
        }
        else {
            value = "";
        }
        return value;
    }

    /**
     * Input that does not parse, including "" and null, gives 0.
     */
    public static int toInt (String s) {
        int n = 0;
        try {
            n = Integer.parseInt(s);
        } catch (NumberFormatException nfe) { }
        return n;
    }

    public static String keepChars(String s, String allowed) {
        StringBuffer buf = new StringBuffer(s.length());
        char c;

        for (int i = 0; i < s.length(); i++) {
            c = s.charAt(i);
            if (allowed.indexOf(c) != -1) {
                buf.append(c);
            }
        }

        return buf.toString();
    }

    /**
     * finds item in hashMapArray by comparing in hash table with toMatch
     * @param hashMapArray
     * @param firstItem index of first item to consider
     * @param lastItem index of last item for consideration (if -1 then the last item of hashMapArray is taken)
     * @param toMatch Map of key-value pairs which indicates what items should be found
     * @param valueIgnoreCase true for values like strings perform case insensitive comparison otherwize not (default implementation)
     * @return item from hashMapArray
     */
    public static Map findItemInHashMapArray( List hashMapArray, int firstItem, int lastItem, Map toMatch, boolean valueIgnoreCase ) {

        Map item = null;
        if ( hashMapArray == null ) {
            return null;
        }

        if ( firstItem >= hashMapArray.size() ) {
            return null;
        }

        if( lastItem == -1 ) {
            lastItem = hashMapArray.size()-1;
        }
        firstItem = Math.max( firstItem, 0 );
        if (toMatch == null) toMatch = new HashMap();

        for (int iItem = firstItem; iItem <= lastItem; iItem++) {

            boolean found = true;
            item = (Map) hashMapArray.get( iItem );
            if( item == null ) continue;

            Iterator iter = toMatch.keySet().iterator();
            Iterator iter2 = toMatch.values().iterator();
            Object value;
            Object itemValue;
            while( iter.hasNext() ) {
                Object key = iter.next();
                value = iter2.next();
                itemValue = item.get( key );
                // Case-insensitive comparison applies only when the expected value is a String; a
                // null expected value under plain equals would throw.
                if( value instanceof String && valueIgnoreCase ) {
                    if( !(itemValue instanceof String) || !((String)value).equalsIgnoreCase((String)itemValue )) {
                        found = false;
                        break;
                    }
                }
                else if( !value.equals( itemValue )) {
                    found = false;
                    break;
                }
            }
            if (found) {
                return item;
            }
        }
        return null;
    }

    
    public static String replaceInHashMapList( List list, String[] replaces, Map excludeMap) {
        StringBuffer result = new StringBuffer();
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            Map hashMap = (Map) iterator.next();
            result.append( replaceInHashMap( hashMap, replaces, excludeMap ));
        }
        return result.toString();
    }
    /**
     * Replaces in string value ale occurrences of matches in values of replaces. 
     * Example: replaces = { "a", "b", "c", "d" }; then all occurrences of "a" in hashMap value will be replaced with "b" and 
     * all occurrences of "c" will be replaced with "d"
     * @param hashMap Map of strings
     * @param replaces array with pairs of string (first string - match then after that string has to be replaced)
     * @param excludeMap optional param, specifies what not to replace.
     * @return replacements result
     */
    public static String replaceInHashMap( Map hashMap, String[] replaces, Map excludeMap ) {
        String result = "";
        for( Iterator iter = hashMap.keySet().iterator(); iter.hasNext(); ) {
            Object key = iter.next();

            if ( excludeMap != null ) {
                String excludeKey = key.toString();
                if ( null != excludeMap.get (excludeKey) ) continue;
            }

            Object rawValue = hashMap.get (key);
            if (rawValue==null) continue;

            if (rawValue instanceof String) {
                String value = replaceString ((String)rawValue, replaces);
                if( !value.equals( rawValue )) {
                    result += "&nbsp;&nbsp;replaced " + key + ", " + rawValue + " ==> " + value + "<br>";
                    hashMap.put( key, value );
                }
            }
            else if (rawValue instanceof List) {
                List list = (List)rawValue;
                for (int i=0; i<list.size(); i++) {
                    Object rawItem = list.get( i );
                    if( !(rawItem instanceof String) ) continue;
                    String item = replaceString ((String)rawItem, replaces);
                    if( !item.equals( rawItem ) ) {
                        list.set( i, item );
                        result += "&nbsp;&nbsp;replaced " + i + ", " + rawItem + " ==> " + item + "<br>";
                    }
                }
            }
            else if (rawValue instanceof Map) {
                replaceInHashMap( (Map)rawValue, replaces, null );
                //todo excludeMap
            }
        }
        return result;
    }


    /**
     * replaces holds all targets in its first half and their replacements in its second half, not
     * as alternating pairs. For example, {"a","c","b","d"} maps a to b and c to d. With an odd
     * length, the last element is ignored.
     */
    public static String replaceString( String source, String[] replaces ) {
        int replaceCount = replaces.length / 2;
        for (int i=0; i<replaceCount; i++) {
            source = replaceString(source, replaces[i], replaces[i + replaceCount]);
        }
        return source;
    }

    /**
     * Replaces substring in string
     * @param s string in which occurrences of target string should be replaced
     * @param target pattern string to be replaced
     * @param newValue new value for pattern
     * @return string which is result of replacement in s
     */
    public static String replaceString (String s, String target, String newValue ) {
        if (target.equals( newValue )) return s;
        int i=0;
        while ((i = s.indexOf( target, i )) != -1) {
            s = s.substring(0, i) + newValue + s.substring(i + target.length());
            // The index moves past the inserted text only when it is longer than one character;
            // otherwise the scan resumes at the same position.
            if (newValue.length() > 1) {
                i += newValue.length();
            }
        }
        return s;
    }

    /**
     * Each removal shifts later elements down, so the index steps back to recheck that slot. A
     * null element in range would throw on equals.
     */
    public static void removeAllInstances( List list, int fromIndex, Object toRemove) {
        for (int i=fromIndex; i<list.size(); i++) {
            Object curr = list.get( i );
            if( curr.equals( toRemove )) {
                list.remove( i );
                // recheck this index, the next element moved into it
                i--;
            }
        }
    }


    /**
     * An unresolvable address comes back unchanged. If the name does not resolve further, it is
     * returned as is; otherwise only the first DNS label is returned, for example "db1.corp.local"
     * becomes "db1".
     */
    public static String convertIpToDNS(String IpAddress)  {
        InetAddress[] addresses = null;

        try
        {
        	addresses = java.net.InetAddress.getAllByName(IpAddress);
        }
        catch (UnknownHostException e)
        {
        	return IpAddress;
        }
        
        String fqdnHostName = addresses[0].getHostName();
        if (fqdnHostName.equals(IpAddress)) return IpAddress;
        try {
            // A name with no dot makes indexOf return -1, and substring then throws, so the full
            // name is returned below.
            return fqdnHostName.substring(0, fqdnHostName.indexOf("."));
        } catch (StringIndexOutOfBoundsException sioobe) { }

        return fqdnHostName;
    }

    
}
