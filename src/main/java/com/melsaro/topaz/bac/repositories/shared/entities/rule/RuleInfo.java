/*
 * A mutable rule bean holding scalar fields and two ordered lists of Parameter, plus the tag names
 * the rulemap convertor uses for XML. The getters that take a Locale look text up in
 * RepositoriesBundle and fall back to the stored text. clone copies both lists entry by entry, so
 * a clone shares no Parameter with its source. toString renders an indented text form with the
 * same tags, where null fields print as "null".
 */
package com.melsaro.topaz.bac.repositories.shared.entities.rule;

import com.melsaro.topaz.bac.repositories.shared.utils.RepositoriesBundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

/**
 * A calculation rule of the rules repository: the class that calculates it, its display name and
 * description (stored as written, may be resource keys), units, type ("leaf" or a group rule
 * type), the kinds of result it gives, and its parameters and objective parameters.
 */
public class RuleInfo implements Cloneable {

    /**
     * These tag names are used by the convertor both to write and to read rules.
     */
    public static final String RULE_TAG = "rule";
    public static final String PARAMETERS_TAG = "parameters";
    public static final String OBJECTIVES_TAG = "objectives";
    public static final String PARAMETER_TAG = "parameter";

    private Integer _id;
    private String _className;
    private String _displayName;
    private String _description;
    private String _units;
    private String _ruleType;
    private boolean _resultTypeStatus;
    private boolean _resultTypeValue;
    /**
     * Insertion order is kept and duplicates are allowed. Both lists start empty, never null.
     */
    private ArrayList _parameters = new ArrayList();
    private ArrayList _objectives = new ArrayList();

    public Integer getId() {
        return _id;
    }

    public void setId(Integer id) {
        _id = id;
    }

    public String getClassName() {
        return _className;
    }

    public void setClassName(String className) {
        _className = className;
    }

    public String getDisplayName() {
        return _displayName;
    }

    /**
     * A null display name gives "" rather than a lookup.
     */
    public String getDisplayName(Locale locale) {
        return translate(_displayName, locale);
    }

    public void setDisplayName(String displayName) {
        _displayName = displayName;
    }

    public String getDescription() {
        return _description;
    }

    /**
     * The description translated for the locale (null: the default bundle), or the stored text
     * when the bundle has none for it.
     */
    public String getDescription(Locale locale) {
        return translate(_description, locale);
    }

    public void setDescription(String description) {
        _description = description;
    }

    public String getUnits() {
        return _units;
    }

    public void setUnits(String units) {
        _units = units;
    }

    public String getRuleType() {
        return _ruleType;
    }

    public void setRuleType(String ruleType) {
        _ruleType = ruleType;
    }

    public boolean isResultTypeStatus() {
        return _resultTypeStatus;
    }

    public void setResultTypeStatus(boolean resultTypeStatus) {
        _resultTypeStatus = resultTypeStatus;
    }

    public boolean isResultTypeValue() {
        return _resultTypeValue;
    }

    public void setResultTypeValue(boolean resultTypeValue) {
        _resultTypeValue = resultTypeValue;
    }

    /**
     * This is the list itself, not a copy, so changes made through it change this rule.
     */
    public Collection getParameters() {
        return _parameters;
    }

    public void addParameter(Parameter parameter) {
        _parameters.add(parameter);
    }

    public Collection getObjectives() {
        return _objectives;
    }

    public void addObjective(Parameter objective) {
        _objectives.add(objective);
    }

    /**
     * The parameters are copied too, so edits to the clone do not reach this rule.
     */
    public Object clone() {
        // The clone is built by hand so its two lists are new ArrayLists, not shared with this
        // rule.
        RuleInfo clone = new RuleInfo();
        // Integer and String are immutable, so sharing these references is harmless.
        clone._id = _id;
        clone._className = _className;
        clone._displayName = _displayName;
        clone._description = _description;
        clone._units = _units;
        clone._ruleType = _ruleType;
        clone._resultTypeStatus = _resultTypeStatus;
        clone._resultTypeValue = _resultTypeValue;
        for (Iterator iter = _parameters.iterator(); iter.hasNext();) {
            // Parameter.clone copies the six string fields into a new Parameter.
            clone.addParameter((Parameter) ((Parameter) iter.next()).clone());
        }
        for (Iterator iter = _objectives.iterator(); iter.hasNext();) {
            clone.addObjective((Parameter) ((Parameter) iter.next()).clone());
        }
        return clone;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        // For example, id 5 with no units gives a line with id="5" and units="null".
        sb.append("  <").append(RULE_TAG);
        sb.append(" id=\"").append(_id);
        sb.append("\" className=\"").append(_className);
        sb.append("\" displayName=\"").append(_displayName);
        sb.append("\" description=\"").append(_description);
        sb.append("\" units=\"").append(_units);
        sb.append("\" ruleType=\"").append(_ruleType);
        sb.append("\" resultTypeStatus=\"").append(_resultTypeStatus);
        sb.append("\" resultTypeValue=\"").append(_resultTypeValue);
        sb.append("\">\n");
        appendParameters(sb, PARAMETERS_TAG, _parameters);
        appendParameters(sb, OBJECTIVES_TAG, _objectives);
        sb.append("  </").append(RULE_TAG).append(">\n");
        return sb.toString();
    }

    private static void appendParameters(StringBuffer sb, String tag, Collection parameters) {
        sb.append("    <").append(tag).append(">\n");
        for (Iterator iter = parameters.iterator(); iter.hasNext();) {
            // Each entry is written with Parameter.toString, one per line, indented under its tag.
            sb.append("      ").append(iter.next()).append("\n");
        }
        sb.append("    </").append(tag).append(">\n");
    }

    private static String translate(String text, Locale locale) {
        // A null text gives "" before any bundle lookup.
        if (text == null) {
            return "";
        }
        String translated = RepositoriesBundle.getMessageResource(text, locale);
        // For a key the bundle knows, its text is returned. Otherwise the stored text is returned
        // as it is, so plain text works as well as a key.
        return translated != null ? translated : text;
    }
}
