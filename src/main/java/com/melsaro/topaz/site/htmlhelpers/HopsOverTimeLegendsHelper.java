/*
 * Extends YLabelLegendHelper for hop legends with three settings: the label positions used to pick
 * a color, the positions joined into legend text, and a lookup that turns a label string into one
 * of a fixed list of hex colors. The lookup is deterministic, so equal strings always get equal
 * colors.
 */
package com.melsaro.topaz.site.htmlhelpers;

public class HopsOverTimeLegendsHelper extends YLabelLegendHelper {
    protected static final int HOP_IP_INDEX = 2;
    protected static final int HOP_NAME_INDEX = 1;
    /**
     * Hex RGB strings without '#', 71 in all, chosen by index modulo the length.
     */
    private static String[] LINE_COLORS = { "999999", "9933ff", "cc3366", "339966", "33cccc",
				"9999cc", "996633", "99cccc", "ff9966", "cccc66",
				"00cc00", "9966cc", "ffff66", "66cc99", "000099",
				"ffcccc", "000000", "999900", "339999", "3333ff",
				"ffcc33", "ff3366", "0099ff", "663300", "ff00cc",
				"cc99ff", "33cc99", "006600", "990000", "666666",
				"ffcc99", "990066", "999966", "336666", "996666",
				"996699", "009900", "6666cc", "ff6699", "99ff66",
				"ff9999", "660099", "ccccff", "ff0066", "cc9900",
				"cc6699", "33ff33", "66ccff", "cc9999", "ff6600",
				"ff6666", "0000cc", "cccc99", "ccff00", "336699",
				"cc0099", "333333", "ff9933", "6600cc", "cc0033",
				"cc66ff", "cc6633", "33ccff", "ffccff", "669999",
				"cc9966", "3366cc", "cc3366", "999999", "ff0000", "cccccc"};



    /**
     * Only the IP position is used to choose a color.
     */
    protected int[] getIndexArrForColorSearch() {
        int[] indexArrForColorSearch = new int[1];
        indexArrForColorSearch[0] = HOP_IP_INDEX;
        return indexArrForColorSearch;
    }

    /**
     * The name position comes first and the IP position second.
     */
    protected int[] getIndexArrForTextConcat() {
        int[] indexArrForTextConcat = new int[2];
        indexArrForTextConcat[0] = HOP_NAME_INDEX;
        indexArrForTextConcat[1] = HOP_IP_INDEX;
        return indexArrForTextConcat;
    }

    /**
     * A numeric string is used as it is, and any other string uses the absolute value of its
     * hashCode; the result modulo 71 picks the color. "75" gives 75 % 71 = 4, which is "33cccc".
     */
    protected String getDimValColor(String yLabelStingForColorSearch)
    {
        int len = LINE_COLORS.length;

        if (CAT.isDebugEnabled()) CAT.debug("starting getDimValColor: strDimValId=[" + yLabelStingForColorSearch + "],len=" + len);
        int dimValId;
        try {
            dimValId = Integer.parseInt(yLabelStingForColorSearch);
        } catch(NumberFormatException nfe) {
            dimValId = Math.abs(yLabelStingForColorSearch.hashCode());
            if (CAT.isDebugEnabled()) CAT.debug("getDimValColor: strDimValId=[" + yLabelStingForColorSearch + "],dimValId=" + dimValId + ",len=" + len);
        }

        int mod = dimValId % len;
        return LINE_COLORS[mod];
    }

}
