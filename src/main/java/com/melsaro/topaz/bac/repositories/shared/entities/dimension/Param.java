/*
 * Holds one presenter parameter: a key, an integer from-to pair, an icon, a color, and the whole
 * attribute map it was built from. The map constructor pulls the named values out of that map.
 * clone and getParamMap pass the map through ObjectUtils.clone.
 */
package com.melsaro.topaz.bac.repositories.shared.entities.dimension;

import com.melsaro.topaz.bac.repositories.shared.utils.ObjectUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Param implements Serializable {
    
    
    public String getKey() {
        return _key;
    }
    
    public void setKey(String key) {
        _key=key;
    }
    
    public int getFrom() {
        return _from;
    }
    
    
    public void setFrom(int from) {
        _from=from;
    }
    
    public int getTo() {
        return _to;
    }
    
    public void setTo(int to) {
        _to=to;
    }
    
    public String getIcon() {
        return _icon;
    }
    
    public void setIcon(String icon) {
        _icon=icon;
    }
    
    public String getColor() {
        return _color;
    }
    
    public void setColor(String color) {
        _color=color;
    }
    
    /**
     * Hands back ObjectUtils.clone of the attribute map rather than the field itself.
     */
    public Map getParamMap() {
        return (Map)ObjectUtils.clone(_allAttr);
    }
    
    
    private void setParamsMap(Map map) {
        _allAttr=map;
    }
    
    private String _key;
    private int _from;
    private int _to;
    private String _icon;
    private String _color;
    
    
    
    private Map _allAttr;
    
    public Param() {
        _allAttr = new HashMap();
    }
    
    /**
     * Expects string values under the DimensionClass attribute names. from and to go through
     * Integer.parseInt, so from="5" gives 5, and a missing or non-numeric value throws
     * NumberFormatException. The map itself is kept by reference as the full attribute set.
     */
    public Param(Map map) {
        _color = (String)map.get(DimensionClass.COLOR_ATTR);
        _from = Integer.parseInt((String)map.get(DimensionClass.FROM_ATTR));
        _icon = (String)map.get(DimensionClass.ICON_ATTR);
        _key = (String)map.get(DimensionClass.KEY_ATTR);
        _to = Integer.parseInt((String)map.get(DimensionClass.TO_ATTR));
        _allAttr = map;
    }
    
    public Object clone() {
        Param p = new Param();
        p.setColor(this._color);
        p.setFrom(this._from);
        p.setIcon(this._icon);
        p.setKey(this._key);
        p.setTo(this._to);
        p.setParamsMap((Map)ObjectUtils.clone(this._allAttr));
        return p;
    }
    
    
    /**
     * Returns only the tag name param, without any attribute values.
     */
    public String toString(){
        StringBuffer sb = new StringBuffer(DimensionClass.PARAM_TAG);
        return sb.toString();
    }
}
