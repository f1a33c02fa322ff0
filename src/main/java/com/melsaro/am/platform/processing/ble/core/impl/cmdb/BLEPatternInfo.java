/*
 * Mutable holder describing one CMDB pattern: its ID and version plus eight untyped maps split
 * into node, dimension, objective, special node and association groups. It has no behavior of its
 * own. Callers fill it through the setters and read it back through the getters, which hand out
 * the very map objects that were stored.
 */
package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

import java.util.Map;

/**
 *
 *This class represents the Pattern Information
 *
 */
public class BLEPatternInfo {
    /**
     * Defaults to 0, and every map field is null until its setter is called, so readers must allow
     * for null.
     */
    private long   _patternVersion;
    private CmdbPatternID  _patternID;
    private Map _nodeElementNum;
    private Map _dimensionElementNum;
    private Map _objectiveElementNum;
    private Map _specialNodeElementNum;
    private Map _nodeConnectionNum;
    private Map _dimensionConnectionNum;
    private Map _objectiveConnectionNum;
    /**
     * Written through setAssociationElementNum and read through getAssociationConnectionNum; both
     * names reach this one field.
     */
    private Map _associationList;

    public BLEPatternInfo() {
    }

    public Map getNodeElementNum() {
        return _nodeElementNum;
    }

    public Map getDimensionElementNum() {
        return _dimensionElementNum;
    }

    public Map getObjectiveElementNum() {
        return _objectiveElementNum;
    }

    public Map getNodeConnectionNum() {
        return _nodeConnectionNum;
    }

    public Map getDimensionConnectionNum() {
        return _dimensionConnectionNum;
    }

    public Map getObjectiveConnectionNum() {
        return _objectiveConnectionNum;
    }

    public Map getSpecialNodeElementNum() {
        return _specialNodeElementNum;
    }

    public Map getAssociationConnectionNum() {
        return _associationList;
    }

    /**
     * Stores the caller's reference without copying, so later changes the caller makes to the map
     * show through the getter.
     */
    public void setNodeElementNum(Map nodeMap) {
        _nodeElementNum = nodeMap;
    }

    public void setDimensionElementNum(Map dimMap) {
        _dimensionElementNum = dimMap;
    }

    public void setObjectiveElementNum(Map objectiveMap) {
        _objectiveElementNum = objectiveMap;
    }

    public void setNodeConnectionNum(Map nodeConnectionMap) {
        _nodeConnectionNum = nodeConnectionMap;
    }

    public void setDimensionConnectionNum(Map dimesnionOfMap) {
        _dimensionConnectionNum = dimesnionOfMap;
    }

    public void setObjectiveConnectionNum(Map objectiveOfMap) {
        _objectiveConnectionNum = objectiveOfMap;
    }

    public void setSpecialNodeElementNum(Map specialNodeMap) {
        _specialNodeElementNum = specialNodeMap;
    }

    public void setAssociationElementNum(Map associationMap) {
        _associationList = associationMap;
    }

    public long getPatternVersion() {
        return _patternVersion;
    }

    public void setPatternVersion(long patternVersion) {
        this._patternVersion = patternVersion;
    }

    public CmdbPatternID getPatternID() {
        return _patternID;
    }

    public void setPatternID(CmdbPatternID id) {
        this._patternID = id;
    }
}
