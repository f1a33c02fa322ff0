package com.melsaro.topaz.bac.repositories.shared.entities.tooltip;

import com.melsaro.topaz.bac.repositories.shared.utils.RepositoriesBundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

/**
 * A tooltip: its description (stored as written, may be a resource key), the widths of the label
 * and value columns and its ordered parameter lines.
 */
public class TooltipSentence implements Cloneable {

    private String _id;
    private String _description;
    private int _maxLabelWidth;
    private int _maxValueWidth;
    private ArrayList _params = new ArrayList();

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        _id = id;
    }

    /**
     * The description translated for the locale (null: the default bundle), or the stored text
     * when the bundle has none for it.
     */
    public String getDescription(Locale locale) {
        // A null description reads as an empty string and is never looked up in the bundle.
        if (_description == null) {
            return "";
        }
        String translated = RepositoriesBundle.getMessageResource(_description, locale);
        // Text that is not a resource key in the bundle is shown as written.
        return translated != null ? translated : _description;
    }

    /**
     * Gives the untranslated text, so saving writes back the resource key and not its translation;
     * null saves as an empty string.
     */
    public String getDescriptionForPersistency() {
        return _description == null ? "" : _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public int getMaxLabelWidth() {
        return _maxLabelWidth;
    }

    /**
     * Widths come as text from the XML and the forms; text that is not a number gives 0.
     */
    public void setMaxLabelWidth(String maxLabelWidth) {
        _maxLabelWidth = parseWidth(maxLabelWidth);
    }

    public int getMaxValueWidth() {
        return _maxValueWidth;
    }

    public void setMaxValueWidth(String maxValueWidth) {
        _maxValueWidth = parseWidth(maxValueWidth);
    }

    public Collection getParams() {
        return _params;
    }

    public void addTooltipParam(TooltipParam param) {
        _params.add(param);
    }

    /**
     * Deep copy: every parameter is cloned into a new list, so editing the clone's parameters
     * leaves this tooltip unchanged.
     */
    public Object clone() {
        TooltipSentence clone = new TooltipSentence();
        clone._id = _id;
        clone._description = _description;
        clone._maxLabelWidth = _maxLabelWidth;
        clone._maxValueWidth = _maxValueWidth;
        for (Iterator iter = _params.iterator(); iter.hasNext();) {
            clone.addTooltipParam((TooltipParam) ((TooltipParam) iter.next()).clone());
        }
        return clone;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Writes the tooltip as an XML element, with the stored description and each parameter's
        // own text nested inside params.
        sb.append("  <TooltipSentence id=\"").append(_id);
        sb.append("\" description=\"").append(getDescriptionForPersistency());
        sb.append("\" maxLabelWidth=\"").append(_maxLabelWidth);
        sb.append("\" maxValueWidth=\"").append(_maxValueWidth);
        sb.append("\">\n    <params>\n");
        for (Iterator iter = _params.iterator(); iter.hasNext();) {
            sb.append(iter.next().toString());
        }
        sb.append("    </params>\n  </TooltipSentence>\n");
        return sb.toString();
    }

    /**
     * Surrounding spaces are trimmed, so " 120 " gives 120; null, blank or non-numeric text such
     * as "12px" gives 0.
     */
    private static int parseWidth(String width) {
        if (width == null) {
            return 0;
        }
        try {
            return Integer.parseInt(width.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
