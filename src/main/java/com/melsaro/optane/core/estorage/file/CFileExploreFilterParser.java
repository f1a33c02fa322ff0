package com.melsaro.optane.core.estorage.file;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.estorage.CGlobal;
import com.melsaro.optane.core.estorage.Interfaces.IFileExploreFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Responsible for parsing normal filter strings into CFileExploreFilter objects and for
 * turning filter objects back into strings.
 */

public final class CFileExploreFilterParser {
    /**
     * Not instantiable; all members are static.
     */
     private CFileExploreFilterParser() {
    }

    /**
     * Parses flags in the filter starting at the specified position, and returns the position
     * right after them. Flags include '-R', '-r', '-n' and '-s'. Syntax of every flag is '-'
     * followed by an alphabetic letter. Any minus sign between the starting position and the
     * returned position is interpreted as a flag.
     * 
     * @param strFilter The filters string to parse
     * @param iPos Position in the filter string to start parsing from
     * @param filter The filter object to fill
     * @return The position in strFilter where the flags end
     * @throws CTdException if an unknown flag is encountered
     */
     public static int parseFlags(String strFilter, int iPos, CFileExploreFilter filter) 
     throws CTdException {
        int iFlagBeg = iPos; 
        int iFilterLen = strFilter.length();
        
        // Flags may be spaced or written back to back: "-r-s" and "-r -s" both set bits 1 and 4. A
        // path that starts with '-' and a letter is read as a flag. A leading '-x' is rejected as
        // unknown, because only parseFilter recognizes the exclude list, after the path.
        while (true) {
            iFlagBeg = skipSpaces(strFilter, iFlagBeg);
            
            // Stops at the first character that is not '-', or when fewer than two characters
            // remain, so a lone trailing '-' is left for the filter itself.
            if ((iFilterLen < iFlagBeg+2) || (strFilter.charAt(iFlagBeg) != '-')) {
                break;
            } else switch (strFilter.charAt(iFlagBeg+1)) {
                case 'r':
                    filter.m_flags |= IFileExploreFilter.F_RECURSIVE;
                    break;
                case 'R':
                    // '-R' sets 0x10 together with the '-r' bit 0x01, so a filter with '-R' always
                    // also reports '-r'.
                    filter.m_flags |= IFileExploreFilter.F_STRONG_RECURSIVE;
                    break;
                case 's':
                    filter.m_flags |= IFileExploreFilter.F_SYNCH;
                    break;
                case 'n':
                    filter.m_flags |= IFileExploreFilter.F_NO_OVERRIDE;
                    break;
                default:
                    throw new CTdException(CGlobal.concatObjectsAsString(new String[]{
                            "CFilterParser::ParseFilter: Unknown filter flag '",
                            strFilter.substring(iFlagBeg+1, iFlagBeg+2), "' at position ",
                            Integer.toString(iFlagBeg)}));
            }

            iFlagBeg += 2;
        }

        return iFlagBeg;
     }
     
    /**
     * Parses one normal filter together with its leading flags. Fills the given filter object,
     * and returns the position in strFilter right after the filter and an optional comma that
     * follows it. Throws exception if any other character follows the filter.
     * 
     * @param strFilter The filters string to parse
     * @param iPos Position in the filter string to start parsing
     * @param filter The filter object to fill
     * @return The position in strFilter after the filter and its trailing comma, or the end of
     * the filter string
     * @throws CTdException
     */
     public static int parseNormalFilter(String strFilter, int iPos, CFileExploreFilter filter) 
     throws CTdException {
        int iFilterBeg = iPos;
        
        // Flags are consumed first. The rest is parsed in either style, with the exclude list
        // allowed.
        iFilterBeg = parseFlags(strFilter, iFilterBeg, filter);
        iFilterBeg = parseFilter(strFilter, iFilterBeg, filter, false, true);
        
        // Optional '>' character after the path
        if ((iFilterBeg < strFilter.length()) && (strFilter.charAt(iFilterBeg) == '>')) {
            // parseFilter stops on the closing '>' of a bracketed filter and leaves it unconsumed.
            ++iFilterBeg;
        }
        
        iFilterBeg = skipSpaces(strFilter, iFilterBeg);

        // A normal filter is a single filter, so the stop position has to be either end of string
        // or a comma. It is illegal to have another character.
        
        if (iFilterBeg < strFilter.length()) {
            // The comma is consumed, so the returned index is just past it. A filter with no comma
            // after it returns the string length.
            if (strFilter.charAt(iFilterBeg) == ',') {
                ++iFilterBeg;
            } else {
                throw new CTdException(CGlobal.concatObjectsAsString(new String[]{
                        "CFilterParser::ParseFilter: The filter '", strFilter,
                        "' is not valid - unexpected '",
                        String.valueOf(strFilter.charAt(iFilterBeg)),
                        "' (stopped at ", Integer.toString(iFilterBeg), ")"}));
            }
        }
        
        return iFilterBeg;
    }
     
    /**
     * Parses one filter with the optional exclude list at its end, without other filter flags.
     * Fills the given filter object, and returns the position in strFilter after it. The position
     * returned may be at the next filter's comma if the filter is not in brackets, at end of
     * string, or at the closing bracket if the filter is in brackets. If this fails throws
     * an exception, and the given filter object is probably not in a valid state.
     * 
     * @param strFilter The whole filters string
     * @param iPos The position of the filter in strFilter
     * @param filter The object to fill with the filter
     * @param forceNewStyle Whether the filter must be in the brackets format
     * @param allowExlist Whether to allow the exclude list in this filter (it's illegal to have
     * an exclude list inside an exclude list)  
     * @return Position in strFilter where to continue parsing, could be end of string or a ','
     * character if the filter is "old style", or strFilter.charAt(result) should be '>'. The
     * spaces after the filter have been skipped
     * @throws CTdException if the filter is illegal
     */
     public static int parseFilter(String strFilter, int iPos, CFileExploreFilter filter, 
     boolean forceNewStyle, boolean allowExlist) throws CTdException {
        int iFilterLen = strFilter.length();
        int iFilterBeg = iPos;
        
        iFilterBeg = skipSpaces(strFilter, iFilterBeg);
        
        // strFilter.charAt(iFilterBeg) may be a '<', then the filter was put in brackets, else
        // it could be any character
        boolean bNewStyle = iFilterBeg < iFilterLen && strFilter.charAt(iFilterBeg) == '<';
        
        if (!bNewStyle && forceNewStyle) {
            throw new CTdException(CGlobal.concatObjectsAsString(new String[]{
                    "CFilterParser::ParseFilter: The filter '", strFilter,
                    "' is not valid - no opening '<' at position ",
                    Integer.toString(iFilterBeg)}));
        }
        
        if (bNewStyle) {
            ++iFilterBeg;
        }
        
        int iFilterEndBeforeSpaces = iFilterBeg;
        int iFilterEnd = iFilterBeg;
        int iPathEnd = iFilterBeg;
        int iExcludedBeg = -1;   // Stays -1 if not found
        
        // F_WILDCARD marks a wildcard. It is cleared first because the filter object may have been
        // filled before, and the scan below only ever sets it.
        filter.m_flags &= ~IFileExploreFilter.F_WILDCARD;
        
        // Bracketed filters run to '>' and may contain commas. Unbracketed ones stop at ',' until
        // an exclude list starts, then run to the end of the string. An unbracketed filter with
        // '-x' must therefore be the last one.
        while ((iFilterEndBeforeSpaces < iFilterLen) && ((bNewStyle && (strFilter.charAt(iFilterEndBeforeSpaces) != '>')) || 
               (!bNewStyle && ((iExcludedBeg > -1) || (strFilter.charAt(iFilterEndBeforeSpaces) != ',')))))
        {
            if (iExcludedBeg == -1) {
                // Any '-x' pair counts, even inside a name such as "a-x.txt". It is only
                // recognized before an exclude list has started; later occurrences are left to
                // parseExcluded.
                if (((iFilterEndBeforeSpaces+1) < iFilterLen) && (strFilter.charAt(iFilterEndBeforeSpaces) == '-') &&
                     (strFilter.charAt(iFilterEndBeforeSpaces+1) == 'x'))
                {
                    if (!allowExlist) {
                        throw new CTdException(
                                CGlobal.concatObjectsAsString(new String[]{"CFilterParser::ParseFilter: The "+
                                "filter '", strFilter, "' is not valid - illegal use of the "+
                                "exclude list at position ", Integer.toString(iFilterEndBeforeSpaces)}));
                    }
                    
                    iExcludedBeg = iFilterEndBeforeSpaces;
                    // Steps back so the increment below revisits this index in exclude mode.
                    // iFilterEnd is not advanced, so '-x' and everything after it never become
                    // part of the wildcard.
                    --iFilterEndBeforeSpaces;
                } else {
                    if (strFilter.charAt(iFilterEndBeforeSpaces) == '\\') {
                        // iPathEnd is one past the last backslash before the exclude list:
                        // "dir\\sub\\*.txt" splits into path "dir\\sub\\" and wildcard "*.txt".
                        iPathEnd = iFilterEndBeforeSpaces + 1;
                    }
                    
                    if ((strFilter.charAt(iFilterEndBeforeSpaces) == '*') ||
                        (strFilter.charAt(iFilterEndBeforeSpaces) == '?'))
                    {
                        // The filter contains a wildcard
                        filter.m_flags |= IFileExploreFilter.F_WILDCARD;
                    }
                    
                    // iFilterEnd starts at iFilterBeg and counts every character before the
                    // exclude list. It ends at the index of '-x' or of the stop character, with
                    // trailing spaces included.
                    iFilterEnd++;
                }
            }
            
            iFilterEndBeforeSpaces++;
        }
        
        // A bracketed filter must stop on its '>'. Reaching the end of the string instead is an
        // error.
        if (bNewStyle != (iFilterEndBeforeSpaces < iFilterLen && strFilter.charAt(iFilterEndBeforeSpaces) == '>')) {
            throw new CTdException(CGlobal.concatObjectsAsString(new String[]{"CFilterParser::ParseFilter: The filter '",
                    strFilter, "' is not valid - ", bNewStyle?"no closing":"mismatching",
                    " '>' at position ", Integer.toString(iFilterEndBeforeSpaces)}));
        }

        if (!bNewStyle) {
            if ((iFilterEndBeforeSpaces < iFilterLen) && (strFilter.charAt(iFilterEndBeforeSpaces) == '<')) {
                throw new CTdException(CGlobal.concatObjectsAsString(new String[]{"CFilterParser::ParseFilter: The "+
                    "filter '", strFilter, "' is not valid - unexpected '<' at position ",
                    Integer.toString(iFilterEndBeforeSpaces)}));
            }
        }
        
        // Parts from the beginning of the filter to the path separator are directory list, part
        // after last path separator is file filter:
        
        if (iPathEnd == iFilterBeg) {
            // No backslash means the current directory. appendWildCardToPath maps this value back
            // to an empty prefix.
            filter.m_strPath = ".\\";
        } else {
            filter.m_strPath = strFilter.substring(iFilterBeg, iPathEnd);
        }

        int iWildCardEnd = iFilterEnd;
        
        // Trims the spaces before '-x' or the stop character. It never trims into the path.
        while ((iWildCardEnd > iPathEnd) && 
		   Character.isWhitespace(strFilter.charAt(iWildCardEnd-1)))
        {
            --iWildCardEnd;
        }
        
        // A trailing "*.*" collapses to "*", repeatedly, so "*.*" and "*.*.*" both become "*". The
        // bound keeps the three-character window inside the wildcard part.
        while (((iWildCardEnd-2) > iPathEnd) &&
                strFilter.substring(iWildCardEnd-3, iWildCardEnd).equals("*.*"))
        {
            iWildCardEnd -= 2;
        }
        
        filter.m_strWildCard = strFilter.substring(iPathEnd, iWildCardEnd);
        
        // Cleared even without '-x', so a reused filter object does not keep an earlier list.
        filter.m_vecExcluded.clear();
        
        if (iExcludedBeg > -1) { // The filter has an exclude list
            parseExcluded(
                filter.m_vecExcluded,     // the filter's excluded filenames list
                strFilter,                // the string being parsed
                iExcludedBeg,             // index in strFilter where the excluded list begins
                iFilterEndBeforeSpaces    // index in strFilter where the excluded list ends
            );
        }
        
        // Trailing spaces are skipped, so a bracketed filter returns the index of its '>'.
        return skipSpaces(strFilter, iFilterEndBeforeSpaces);
    }
    
    /**
     * Fills the vecExcluded list with the file(s) to be excluded from the current filter. Used
     * internally by this class when following the -x flag. The list is a comma separated
     * string specifying the files to ignore. Each file name in the list is added to the excluded
     * list vector, without the comma character.
     * 
     * @param vecExcluded The vector to fill with the exclude list
     * @param strFilter The whole filter string to parse
     * @param iExcludedBeg The position in the filter of the exclude list flag ('-x' string)
     * @param iExcludedEnd The position in the filter string where the exclude list ends
     */
     private static void parseExcluded(ArrayList vecExcluded, String strFilter, 
     int iExcludedBeg, int iExcludedEnd) {
        int iExcludedEntryBeg = iExcludedBeg;

        // Skip the "-x":
        
        for (int i = iExcludedBeg; i < iExcludedEnd; ++i) {
            if (((i+1) < strFilter.length()) && (strFilter.charAt(i) == '-') &&
                 (strFilter.charAt(i+1) == 'x'))
            {
                i = skipSpaces(strFilter, i+2);
                iExcludedEntryBeg = i;
            }
    
            if ((i < iExcludedEnd) && (strFilter.charAt(i) == ',')) {
                if (iExcludedEntryBeg < i) { // The file name may be empty
                    vecExcluded.add(strFilter.substring(iExcludedEntryBeg, i).trim());
                }
    
                iExcludedEntryBeg = skipSpaces(strFilter, i+1);
            }
        }
    
        // The last entry has no comma after it and ends at iExcludedEnd.
        if (iExcludedEntryBeg < iExcludedEnd) { // The file name may be empty
            vecExcluded.add(strFilter.substring(iExcludedEntryBeg, iExcludedEnd).trim());
        }
    }

    /**
     * Unparses the given filter object into a filter string representation (without the output
     * filters-list).
     * 
     * @param filter The filter to unparse
     * @param bForceNewStyle Whether to surround the filter with the '&lt;&gt;' characters
     * @return A filter string
     */
    public static String unparseNormalFilter(IFileExploreFilter filter,
            boolean bForceNewStyle) {
        StringBuffer sb = new StringBuffer(100);
        
        int iFilterFlags = filter.getFlags();
        
        // Both bits of F_STRONG_RECURSIVE are written as '-R', matching parseFlags, where '-R' sets
        // both.
        if ((iFilterFlags & IFileExploreFilter.F_STRONG_RECURSIVE) == IFileExploreFilter.F_STRONG_RECURSIVE)
        {
            sb.append("-R ");
            iFilterFlags &= ~IFileExploreFilter.F_STRONG_RECURSIVE;
        }
        
        if ((filter.getFlags() & IFileExploreFilter.F_RECURSIVE) == IFileExploreFilter.F_RECURSIVE)
        {
            sb.append("-r ");
            iFilterFlags &= ~IFileExploreFilter.F_RECURSIVE;
        }
        if ((filter.getFlags() & IFileExploreFilter.F_SYNCH) == IFileExploreFilter.F_SYNCH)
        {
            sb.append("-s ");
            iFilterFlags &= ~IFileExploreFilter.F_SYNCH;
        }
        if ((filter.getFlags() & IFileExploreFilter.F_NO_OVERRIDE) == IFileExploreFilter.F_NO_OVERRIDE)
        {
            sb.append("-n ");
            iFilterFlags &= ~IFileExploreFilter.F_NO_OVERRIDE;
        }
        
        // Without brackets, an exclude list is read back correctly only when this filter is last
        // in the string, because parseFilter then runs to the end.
        if (bForceNewStyle) {
            sb.append('<');
        }
        
        String strPath = filter.getPath();
        String strWildCard = filter.getWildCard();
        List vecExcluded = filter.getExcluded();
        
        sb.append(strPath);
        sb.append(strWildCard);
        
        // Excluded names follow "-x ", joined by commas, e.g. "dir\\*.txt -x a,b". The space
        // before "-x" is left out when path and wildcard are both empty.
        if (!vecExcluded.isEmpty()) {
            if ((strPath.length() > 0) || (strWildCard.length() > 0)) {
                sb.append(' ');
            }
            
            sb.append("-x ");
            
            int i = 0;
            
            // The list is non-empty here, so the last element is always written without a trailing
            // comma.
            for (; i < (vecExcluded.size() - 1); i++) {
                sb.append(vecExcluded.get(i));
                sb.append(',');
            }
            
            sb.append(vecExcluded.get(i));
        }
    
        if (bForceNewStyle) {
            sb.append('>');
        }
        
        return sb.toString();
    }

    /**
     * Skip spaces, return the first char index which isn't a whitespace.
     * @param strFilter The filter string
     * @param iBegin The position in strFilter of the first character to test
     * @return The position in strFilter of the first non-whitespace character from iBegin
     * (or one past the end of strFilter)
     */
     public static int skipSpaces(String strFilter, int iBegin) {
        int filterLength = strFilter.length();
        // Uses Character.isWhitespace, so tabs and line breaks are skipped too. Returns the length
        // when only whitespace remains.
        while ((iBegin < filterLength) &&
		Character.isWhitespace(strFilter.charAt(iBegin)))
            ++iBegin;

        return iBegin;
    }
     
    /**
     * Appends the given wildcard string and a path separator to the given path string and
     * returns the result.
     * 
     * @param path The path string to append the wildcard string to, ".\\" is the same as the
     * empty string
     * @param wildCard The wildcard string to append to the given path
     * @return The given path, then the given wildCard, then a '\\'
     */
     public static String appendWildCardToPath(String path, String wildCard) {
        String strTempStringReference = path;
    
        // ".\\" is the default path from parseFilter and adds no prefix: (".\\", "*.txt") gives
        // "*.txt\\", and ("a\\", "b") gives "a\\b\\".
        if (".\\".equals(strTempStringReference)) {
            strTempStringReference = "";
        }

        StringBuffer sb = new StringBuffer(strTempStringReference.length() + wildCard.length() + 1);
        
        sb.append(strTempStringReference);
        sb.append(wildCard);
        sb.append('\\');
        return sb.toString();
    }
}
