/*
 * Wraps the parent class's shortened text in a span whose attributes come from ToolTipUtil, built
 * from the full untruncated value, so the complete text stays available as a tip.
 */
package com.melsaro.topaz.site.prism;

import com.melsaro.topaz.webinfra.utils.ToolTipUtil;
import com.melsaro.topaz.webinfra.widgets.data.ShortStringFormat;

import java.text.FieldPosition;

class ShortStringWithTip extends ShortStringFormat
{

/**
	* Class constructor.
	*
	* @param maxLength max length of the nice name.
	*/
public ShortStringWithTip(int maxLength)
{
    super(maxLength);
}

//----------------------------------------------------------------------
public StringBuffer format(Object o, StringBuffer buf,
                           FieldPosition fieldPosition)
{
    // A null value yields an empty tip string instead of failing on toString.
    String origValue = "";
    if (o != null)
    {
        origValue = o.toString();
    }

    String tipText = ToolTipUtil.createWrapToolTipString(origValue, false, true);

    buf.append("<span ").append(tipText).append(">");
    buf = super.format(o, buf, fieldPosition);
    buf.append("</span>");

    return buf;
}
}
