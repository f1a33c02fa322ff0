/*
 * Holds one dimension definition: id, display label and order, priority, acknowledge level, group
 * rule id, units, trend, a Presenter, the ids of applicable rules, and a MultiHashMap of
 * applicable contexts. The string constants name XML tags and attributes, and toString writes a
 * Dimension element using them. That element nests the presenter's output and one rule element per
 * applicable rule id. Several getters substitute defaults for unset fields, and the contexts map
 * is created lazily, so getAppContexts never returns null. clone builds a copy by passing each
 * value back through the setters and cloning the presenter.
 */
package com.melsaro.topaz.bac.repositories.shared.entities.dimension;

import com.melsaro.topaz.bac.repositories.shared.utils.MultiHashMap;
import com.melsaro.topaz.bac.repositories.shared.utils.RepositoriesBundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

public class DimensionClass {
      
    public final static class VALUES_TYPE {
        public final static String STRING="String";
        public final static String NUMERIC="Numeric";
    }

    public static final String DIMENSIONS_REPOSITORY = "Dimensions";
    
    //TAGS
    public static final String DIMENSION_TAG = "Dimension";
    public static final String PRESENT_TAG = "Presenter";
    
    //DIMENSION ATTRIBUTES
    public static final String ID_ATTR = "id";
    public static final String PRIORITY_ATTR = "priority";
    public static final String DISPLAY_LABEL_ATTR = "DisplayLabel";
    public static final String DISPLAY_ORDER_ATTR = "DisplayOrder";
    public static final String ACK_LEVEL_ATTR = "ackLevel";
    
    //PRESENTER ATTRIBUTES
    public static final String RESOURCE_METHOD = "method";
    public static final String POSTFIX_ATTR = "valuePostfix";
    public static final String PREFIX_ATTR = "valuePrefix";
    public static final String VALUE_TYPE = "valueType";
    public static final String UNITS = "units";
    public static final String RANGE_HIGH = "rangeHigh";
    public static final String RANGE_LOW = "rangeLow";
    public static final String USE_RANGE = "useRange";
    public static final String TREND = "trend";
    public static final String APPLICABLE_CONTEXTS = "appContexts";
    public static final String GROUP_RULE_ID = "groupRuleId";
    public static final String TYPE_ATTR = "type";
    public static final String RANGE_VALUE_ATTR = "rangValue";
    public static final String DATA_ATTR = "data";
    public static final String TABS_ATTR = "tabs";
    
    
    //PRESENTER SUB ELELEMNTS
    public static final String PARAMS_TAG = "params";
    public static final String PARAM_TAG = "param";
    
    
    // PARAM ATTRIBUTES
    public static final String KEY_ATTR = "key";
    public static final String FROM_ATTR = "from";
    public static final String TO_ATTR = "to";
    public static final String ICON_ATTR = "icon";
    public static final String COLOR_ATTR = "color";
    public static final String SIZE_ATTR = "size";
    public static final String INDEX_ATTR = "index";
    
    //APPLICABLE RULE ELEMENT
    public static final String APPLICABLE_RULES_ELEMENT = "applicableRules";
    public static final String RULE_NODE = "rule";
    
	
	public static final String TABS_DELIMITER = ";";
    
    
    private Integer _id;
    private String _displayOrder;
    private String _displayLabel;
    
    public Integer getId() {
        return _id;
    }    
    
    public void setId(Integer id) {
        _id= id;
    }
    
    /**
     * Returns an empty string instead of null; getDisplayLabel, getDisplayLabelKey and getAckLevel
     * follow the same rule.
     */
    public String getDisplayOrder(){
        if(_displayOrder==null) return "";
        return _displayOrder;
    }
    
    public void setDisplayOrder(String displayOrder) {
        _displayOrder=displayOrder;     
    }
    
    public String getDisplayLabel() {
        if(_displayLabel==null) return "";
        return _displayLabel;
    }
    
    /**
     * Returns the raw stored label, which getDisplayLabel(Locale) treats as a resource key.
     */
    public String getDisplayLabelKey() {
        if(_displayLabel==null) return "";
        return _displayLabel;
    }
    
    /**
     * Looks the stored label up as a key in RepositoriesBundle for the given locale. When the
     * lookup yields null it falls back to the key itself, so an untranslated label still shows its
     * raw text.
     */
    public String getDisplayLabel(Locale locale) {
        if(_displayLabel==null) return "";
        String retVal=RepositoriesBundle.getMessageResource(_displayLabel,locale);
        if(retVal!=null)
            return retVal;
        
        return _displayLabel;
    }
    
    public void setDisplayLabel(String displayLabel){
        _displayLabel=displayLabel;
    }
    
    /**
     * An explicit setPriority(null) still reads back as "0", the same as the field's initial
     * value.
     */
    public String getPriority(){ 
        if(_priority==null) return "0";
        return _priority;
    }
    
    public void setPriority(String priority){ 
        _priority=priority;
    }
    
    public String getAckLevel(){ 
        if(_ackLevel==null) return "";
        return _ackLevel;
    }
    
    public void setAckLevel(String ackLevel){ 
        _ackLevel=ackLevel;
    }
    
    
    public String getGroupRuleId() {
        return _groupRuleId;
    }   
    
    public void setGroupRuleId(String groupRuleId) {
        _groupRuleId=groupRuleId;
    }
    
    /**
     * Starts at "0", so a dimension that is never given a priority reports and prints "0".
     */
    private String _priority="0";
    private String _ackLevel;
    private String _groupRuleId;
    private Presenter _presenter;
    
    
    public Presenter getPresenter() {
        return _presenter;
    }
    
    public void setPresenter(Presenter p) {
        _presenter=p;
    }
    
    /**
     * Skips a rule id that is already present, which keeps the list free of duplicates when it is
     * filled only through this method. The check is a linear contains on the collection.
     */
    public void addAppRule(String ruleId){
        if(!isAppRule(ruleId)) {
            _appRules.add(ruleId);
        }
    }
    
    public boolean isAppRule(String ruleId) {
        return _appRules.contains(ruleId);
    }
    
    /**
     * Replaces the rule list with the caller's own collection. Later addAppRule calls add into
     * that same collection, and any duplicates it already holds are kept.
     */
    public void setAppRules(Collection rulesIds) {
        _appRules=rulesIds;
    }
    
    public Collection getAppRules() {
        return _appRules;
    }
    
    /**
     * A null argument becomes a new empty map, so the field is non-null after this call.
     */
    public void setAppContexts(MultiHashMap contexts) {
        if(contexts == null)contexts = new MultiHashMap();
        _appContexts = contexts;
    }
    
    /**
     * Creates the map if needed, then hands the text to MultiHashMap.initialize. clone relies on
     * this form to rebuild contexts from their toString output.
     */
    public void setAppContexts(String contexts) {
        if(_appContexts == null) {
            _appContexts = new MultiHashMap();
        }
        
        _appContexts.initialize(contexts);
        
    }
    
    /**
     * Creates an empty map on the first call, so isApplicForTabContext and getAppContextsAsString
     * can use the result without a null check.
     */
    public MultiHashMap getAppContexts() {
        if(_appContexts == null) {
           _appContexts = new MultiHashMap();
        }
        return _appContexts;
    }
    
    public String getUnits() {
        return _units;
    }
    
    public void setUnits(String units) {
        _units=units;
    }
    
    public int getTrend() {
        return _trend;
    }
    
    public void setTrend(int trend) {
        _trend=trend;
    }
    
    private Collection _appRules;
    
    private MultiHashMap _appContexts;
    
    private String _valueType;
    
    private String _units;
    
    private double _rangeLow;
    private double _rangeHigh;
    private boolean _useRange;
    private int _trend;
    
    
    /**
     * Starts with an empty ArrayList so that addAppRule, clone and toString can iterate without a
     * null check.
     */
    public DimensionClass() {
        _appRules= new ArrayList();
    }
    
    /**
     * Requires a presenter to be set, because it calls _presenter.clone(). Contexts are copied by
     * rendering the map with toString and parsing that text into the clone's new map. Rule ids are
     * re-added one by one through addAppRule.
     */
    public Object clone(){
        DimensionClass clone=new DimensionClass();
        clone.setAckLevel(_ackLevel);
        clone.setDisplayLabel(_displayLabel);
        clone.setDisplayOrder(_displayOrder);
        clone.setGroupRuleId(_groupRuleId);
        clone.setId(_id);
        clone.setPresenter((Presenter)_presenter.clone());
        clone.setPriority(_priority);
        clone.setUnits(_units);
        clone.setTrend(_trend);
        clone.setAppContexts(getAppContexts().toString());
        Iterator iter=_appRules.iterator();
        while(iter.hasNext()) {
            clone.addAppRule((String)iter.next());
        }
        return clone;
    }
    
    /**
     * Delegates to MultiHashMap.compositeContain on the lazily created contexts map.
     */
    public boolean isApplicForTabContext(String context) {
        return getAppContexts().compositeContain(context);        
    }
    
    public String getAppContextsAsString(){
        return getAppContexts().toString();
    }
    
    /**
     * Writes a Dimension element whose attributes use the raw fields, except priority. An unset
     * id, label, order, ack level, group rule id or units therefore appears as the text null. A
     * presenter must be set, and each applicable rule id becomes a rule child inside
     * applicableRules.
     */
    public String toString() {
    	StringBuffer sb = new StringBuffer();
    	sb.append("  <").append(DIMENSION_TAG);
    	sb.append(" ").append(ID_ATTR).append("=\"").append(_id);
    	sb.append("\" ").append(PRIORITY_ATTR).append("=\"").append(getPriority());
    	// These two attribute names are written as lowercase literals, unlike DISPLAY_ORDER_ATTR
    	// and DISPLAY_LABEL_ATTR, which start with a capital letter.
    	sb.append("\" ").append("displayOrder").append("=\"").append(_displayOrder);
    	sb.append("\" ").append("displayLabel").append("=\"").append(_displayLabel);
    	sb.append("\" ").append(ACK_LEVEL_ATTR).append("=\"").append(_ackLevel);
    	sb.append("\" ").append(GROUP_RULE_ID).append("=\"").append(_groupRuleId);
    	sb.append("\" ").append(UNITS).append("=\"").append(_units);
    	sb.append("\" ").append(TREND).append("=\"").append(_trend);
    	String applicableContexts = getAppContextsAsString();
    	sb.append("\" ").append(APPLICABLE_CONTEXTS).append("=\"").append(applicableContexts);
    	sb.append("\">\n");
    	sb.append(_presenter.toString());
    	sb.append("    <").append(APPLICABLE_RULES_ELEMENT).append(">\n");
    	Iterator iter = _appRules.iterator();
    	while(iter.hasNext()) {
    		String appRule = (String)iter.next();
    		sb.append("      <").append(RULE_NODE).append(" ").append(ID_ATTR).append("=\"").append(appRule).append("\"/>\n");
    	}
    	sb.append("    </").append(APPLICABLE_RULES_ELEMENT).append(">\n");
    	sb.append("  </").append(DIMENSION_TAG).append(">");
    	return sb.toString();
    }
}
