/*
 * Supplies a fixed, ordered list of six-digit hex color strings without a leading #. Each palette
 * built with the no-argument constructor is a new, modifiable ArrayList copied from the shared
 * static array, so changing one palette leaves other palettes and the array untouched.
 */
package com.melsaro.topaz.webinfra.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class TopazColorPalette extends ArrayList {
    /**
     * Entries keep this order and spelling, repeats included, so a given index in a new palette
     * always gives the same color.
     */
    private static final String[] colors = {"9933ff", "cc3366", "339966", "ff9933", "9999cc", "996633",
                                            "99cccc", "ff9966", "cccc66", "ffcccc", "9966cc", "ffff66",
                                            "66cc99", "ffcc99", "999999", "669999", "cc9966", "999900",
                                            "339999", "3333ff", "33cccc", "ff3366", "0099ff", "ff00cc",
                                            "cc99ff", "ff6600", "006600", "990000", "000099", "666666",
                                            "66ccff", "990066", "999966", "336666", "ff9999", "996699",
                                            "009900", "6666cc", "ff6699", "996666", "99ff66", "660099",
                                            "ccccff", "ff0066", "cc9900", "cc6699", "33ff33", "cc9999",
                                            "33cc99", "ff6666", "0000cc", "cccc99", "ccff00", "336699",
                                            "cc0099", "6600cc", "ffcc33", "cc0033", "cc66ff", "cc6633",
                                            "33ccff", "ffccff", "00cc00", "000000", "3366cc", "999999",
                                            "ff0000"};
    public TopazColorPalette(){
        this(Arrays.asList(colors));
    }

    private TopazColorPalette(Collection c) {
        super(c);
    }

    private TopazColorPalette(int initialCapaciry) {
    }

}
