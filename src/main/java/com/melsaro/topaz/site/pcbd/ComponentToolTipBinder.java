/*
 * Builds the tooltip for the "ComponentName" cell from its HTML-encoded name, adding an image
 * preview when the name looks like an image file.
 */
package com.melsaro.topaz.site.pcbd;

import com.melsaro.topaz.webinfra.utils.HTMLUtil;
import com.melsaro.topaz.webinfra.widgets.tooltip.TooltipCellBinder;

public class ComponentToolTipBinder implements TooltipCellBinder {
    public String getDataCellName() {
        return "ComponentName";
    }

    public String getTipValue(Object dataValue) {
        String Name = (String)dataValue;
        // The extension check runs case-insensitively anywhere in the name and needs a match after
        // index 1, so "ab.gif" (index 2) gets a preview but "a.gif" (index 1) does not.
        String newName = HTMLUtil.doHTMLEncoding(Name);
        // image components also get a preview
        if ((newName.toLowerCase().indexOf(".gif") > 1) || (newName.toLowerCase().indexOf(".jpg") > 1) ||
            (newName.toLowerCase().indexOf(".jpeg") > 1) || (newName.toLowerCase().indexOf(".png") > 1) ||
            (newName.toLowerCase().indexOf(".bmp") > 1)) {
            newName += "<br>" + "<img src='" + HTMLUtil.doHTMLEncoding(Name) + "'>";
        }
        return newName;
    }
}
