/*
 * Describes how a dimension value is shown: a type, range value, method, data, value prefix and
 * postfix, and an ordered list of Param objects. getParamsMap indexes the params by key. clone
 * copies the scalar fields and clones each Param, so the copy's list holds its own Param objects.
 */
package com.melsaro.topaz.bac.repositories.shared.entities.dimension;

import com.melsaro.topaz.bac.repositories.shared.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Presenter {
    
    public String getType() {
        return _type;
    }
    
    public void setType(String type) {
        _type=type;
    }
    
    public String getRangeValue() {
        return _rangeValue;
    }
    
    public void setRangeValue(String randeValue) {
        _rangeValue=randeValue;
    }
    
    public void addParam(Param p) {
        _params.add(p);
    }
    
    /**
     * Builds a fresh HashMap from each param's key to a clone of its attribute map. When two
     * params share a key, the later one in the list wins: keys a, b, a give two entries, with a
     * taken from the third param.
     */
    public Map getParamsMap() {
        Map paramsMap = new HashMap();
        Iterator iter = _params.iterator();
        while(iter.hasNext()) {
            Param param = (Param)iter.next();
            paramsMap.put(param.getKey(),ObjectUtils.clone(param.getParamMap()));
        }
        
        return paramsMap;
    }
    
    /**
     * Returns ObjectUtils.clone of the list rather than the field itself; new params go in through
     * addParam.
     */
    public Collection getParams() {
        return ObjectUtils.clone(_params);
    }
    
    public String getData() {
        return _data;
    }
    
    public void setData(String data) {
        _data=data;
    }
    
    public String getMethod() {
        return _method;
    }

    public void setMethod(String method) {
        _method=method;
    }
    
    
    private Collection _params;
    private String _type;
    private String _rangeValue;
    private String _method;
    private String _data;
    private String _valuePrefix;
    private String _valuePostfix;
    
    
    public String getValuePrefix(){
    	return _valuePrefix;
    }
    
    public void setValuePrefix(String valuePrefix) {
    	_valuePrefix = valuePrefix;
    }
    
    public String getValuePostfix() {
    	return _valuePostfix;
    }
    
    public void setValuePostfix(String valuePostfix) {
    	_valuePostfix = valuePostfix;
    }
    
    public Presenter() {
        _params=new ArrayList();
    }
    
    
    public Object clone() {
        Presenter newClone = new Presenter();
        newClone.setRangeValue(_rangeValue);
        newClone.setType(_type);
        newClone.setData(_data);
        newClone.setMethod(_method);
        newClone.setValuePostfix(_valuePostfix);
        newClone.setValuePrefix(_valuePrefix);
        
        Iterator iter = _params.iterator();
        while(iter.hasNext()) {
            Param param = (Param)iter.next();
            newClone.addParam((Param)param.clone());
        }
        return newClone;
    }
    
    /**
     * Writes an empty Presenter element with no attributes or params, which
     * DimensionClass.toString nests inside its Dimension element.
     */
    public String toString() {
    	StringBuffer sb = new StringBuffer("<"+ DimensionClass.PRESENT_TAG);
    	sb.append("/>\n");
    	return sb.toString();
    }
}
