/*
 * Loads an INI-style script file and turns some of its section names into transaction names,
 * returned in the parser's section order. For each section, the transactions prefix is tried first
 * and the BP prefix second. A section counts only if a prefix occurs after its first character and
 * no further backslash follows the prefix.
 */
package com.melsaro.topaz.admincenter.adapters.scripts;

import com.melsaro.topaz.tms.utils.files.INIFileParser;

import java.io.IOException;
import java.util.ArrayList;

public class ObserverScriptParser {

    /**
     * At runtime these hold single backslashes, for example Observer Light\Transactions\.
     */
    public static String TRANSACTIONS_SUBSTRING        = "Observer Light\\Transactions\\";
    public static String BP_TRANSACTIONS_SUBSTRING     = "Observer Light\\BPs\\";

    public static String[] getTransactionNamesFromScript (String filePath) throws IOException {
        INIFileParser parser = new INIFileParser();
        // An IOException from loading is passed straight to the caller.
        parser.load(filePath);

        String[] sections = parser.getINISections();
        ArrayList alTransactions = new ArrayList();

        for( int i=0; i<sections.length; i++ ) {
            String section = sections[i];
            String txName = getTransactionName(section, TRANSACTIONS_SUBSTRING);
            if ( txName == null ) {
                txName = getTransactionName(section, BP_TRANSACTIONS_SUBSTRING);
            }
            if ( txName != null ) {
                alTransactions.add(txName);
            }
        }

        return (String[]) alTransactions.toArray( new String[0] );

    }

    /**
     * For "X\Observer Light\Transactions\Login" this returns "Login", while "X\Observer
     * Light\Transactions\Login\Step2" yields null.
     */
    private static String getTransactionName (String regSection, String txPreffix) {

        // check transaction regSection
        int txIndex = regSection.indexOf( txPreffix );
        // An index of 0 also fails this test, so a section that starts with the prefix is ignored.
        if ( txIndex > 0 ) {
            String suffix = regSection.substring(txIndex + txPreffix.length()); // Verification\Login\Step2=1
            // nested sections below the transaction are skipped
                boolean isContainSlash = suffix.indexOf("\\") > 0;
                if ( isContainSlash ) {
                    return null;
                }
            // A section ending exactly at the prefix gives an empty name, and that name is still
            // added. A suffix starting with a backslash is also kept, because only a backslash
            // after the first character counts.
            return suffix;
        }
        else {
            return null;
        }

    }

}
