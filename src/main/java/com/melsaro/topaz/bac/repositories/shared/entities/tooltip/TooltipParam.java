package com.melsaro.topaz.bac.repositories.shared.entities.tooltip;

import com.melsaro.topaz.bac.repositories.shared.utils.RepositoriesBundle;

import java.util.Locale;

/**
 * One parameter line of a tooltip sentence: a label, the source its value is taken from, the
 * formatting method and the text put before and after the value. Label, prefix and postfix are
 * stored as written (they may be resource keys) and translated on display.
 */
public class TooltipParam implements Cloneable {

    /**
     * Any field may be null. The display and persistence getters give "" instead.
     */
    private String _displayLabel;
    private String _formatingMethod;
    private String _valuePrefix;
    private String _valuePostfix;
    private String _valueSource;

    public String getDisplayLabel(Locale locale) {
        return translate(_displayLabel, locale);
    }

    /**
     * Gives the stored text untranslated, with null as "".
     */
    public String getDisplayLabelForPersistency() {
        return emptyIfNull(_displayLabel);
    }

    public void setDisplayLabel(String displayLabel) {
        _displayLabel = displayLabel;
    }

    /**
     * Unlike getValueSource, this gives "" for null.
     */
    public String getFormatingMethod() {
        return emptyIfNull(_formatingMethod);
    }

    public void setFormatingMethod(String formatingMethod) {
        _formatingMethod = formatingMethod;
    }

    public String getValuePrefix(Locale locale) {
        return translate(_valuePrefix, locale);
    }

    public String getValuePrefixForPersistency() {
        return emptyIfNull(_valuePrefix);
    }

    public void setValuePrefix(String valuePrefix) {
        _valuePrefix = valuePrefix;
    }

    public String getValuePostfix(Locale locale) {
        return translate(_valuePostfix, locale);
    }

    public String getValuePostfixForPersistency() {
        return emptyIfNull(_valuePostfix);
    }

    public void setValuePostfix(String valuePostfix) {
        _valuePostfix = valuePostfix;
    }

    /**
     * May be null; getValueSourceForPersistency gives "" instead.
     */
    public String getValueSource() {
        return _valueSource;
    }

    public String getValueSourceForPersistency() {
        return emptyIfNull(_valueSource);
    }

    public void setValueSource(String valueSource) {
        _valueSource = valueSource;
    }

    /**
     * A value source is dynamic when it is not a text of the repositories bundle, so it names the
     * data field the value is read from when the tooltip is shown.
     */
    public boolean isValueSourceDynamic() {
        // A missing or empty source is never dynamic.
        if (_valueSource == null || _valueSource.length() == 0) {
            return false;
        }
        // A source that is a key of the bundle counts as fixed text.
        return RepositoriesBundle.getMessageResource(_valueSource) == null;
    }

    public Object clone() {
        TooltipParam clone = new TooltipParam();
        clone.setDisplayLabel(_displayLabel);
        clone.setFormatingMethod(_formatingMethod);
        clone.setValuePrefix(_valuePrefix);
        clone.setValuePostfix(_valuePostfix);
        clone.setValueSource(_valueSource);
        return clone;
    }

    /**
     * Null fields are written as "" rather than "null", and values are not escaped. The value
     * postfix comes before the prefix.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("      <param DisplayLabel=\"").append(getDisplayLabelForPersistency());
        sb.append("\" foramttingMethod=\"").append(getFormatingMethod());
        sb.append("\" valuePostfix=\"").append(getValuePostfixForPersistency());
        sb.append("\" valuePrefix=\"").append(getValuePrefixForPersistency());
        sb.append("\" valueSource=\"").append(getValueSourceForPersistency());
        sb.append("\"/>\n");
        return sb.toString();
    }

    /**
     * The stored text is taken as a resource key; when the bundle has no text for it, the stored
     * text itself is shown.
     */
    private static String translate(String text, Locale locale) {
        // Null text gives "", not null.
        if (text == null) {
            return "";
        }
        String translated = RepositoriesBundle.getMessageResource(text, locale);
        return translated != null ? translated : text;
    }

    private static String emptyIfNull(String text) {
        return text == null ? "" : text;
    }
}
