/*
 * Exposes a map of string fields as a VSHNode. Each getter reads one fixed key: id keys are turned
 * into VTIDWrapper objects through VTIDWrapperFactory.restore, the class key through
 * VTClassWrapperFactory, and the child count is parsed as an int. The node keeps no other state,
 * so every call reads the current map contents.
 */
package com.melsaro.am.admin.viewtraverse.data.mock;

import com.melsaro.am.admin.viewtraverse.data.VSHNode;
import com.melsaro.am.admin.viewtraverse.wrapper.VTClassWrapper;
import com.melsaro.am.admin.viewtraverse.wrapper.VTClassWrapperFactory;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapperFactory;

import java.util.Map;

public class VSHNodeMockImpl implements VSHNode
{
    /**
     * Stored by reference, not copied, so later changes to the caller's map show through every
     * getter. Values are cast to String, so a non-String value makes a getter throw
     * ClassCastException.
     */
    Map data = null;

    /**
     * constructor
     *
     * @param data
     */
    public VSHNodeMockImpl(Map data)
    {
        this.data = data;
    }

    /**
     * getParentId
     *
     * @return
     */
    public VTIDWrapper getParentId()
    {
        String str = (String) data.get("root_container");
        return VTIDWrapperFactory.restore(str);
    }


    /**
     * getObjectId
     *
     * @return
     */
    public VTIDWrapper getObjectId()
    {
        String str = (String) data.get("mapnode_nodeId");
        return VTIDWrapperFactory.restore(str);
    }


    /**
     * getSymbolId
     *
     * @return
     */
    public VTIDWrapper getSymbolId()
    {
        String str = (String) data.get("id");
        return VTIDWrapperFactory.restore(str);
    }


    /**
     * getViewId
     *
     * @return
     */
    public VTIDWrapper getViewId()
    {
        String str = (String) data.get("mapnode_viewID");
        return VTIDWrapperFactory.restore(str);
    }


    /**
     * getClassType
     *
     * @return
     */
    public VTClassWrapper getClassType()
    {
        String str = (String) data.get("mapnode_realclass");
        return VTClassWrapperFactory.getInstance().create(str);
    }
    

    /**
     * getChildCount
     *
     * @return
     */
    public int getChildCount()
    {
        String str = (String) data.get("mapnode_sonsNumber");
        // Integer.parseInt throws NumberFormatException if the key is absent (null) or not
        // numeric; for example "3" gives 3.
        return Integer.parseInt(str);
    }

    /**
     * has Children ?
     *
     * @return
     */
    public boolean hasChildren()
    {
        // Relies on getChildCount, so it throws on the same bad input; for example "0" gives false
        // and "2" gives true.
        return getChildCount()>0;
    }

    /**
     * getIcon
     *
     * @return
     */
    public String getIcon()
    {
        String str = (String) data.get("mapnode_icon");
        return str;
    }

    /**
     * getLabel
     *
     * @return
     */
    public String getLabel()
    {
        String str = (String) data.get("mapnode_label");
        return str;
    }

    /**
     * getNote
     *
     * @return
     */
    public String getNote()
    {
        String str = (String) data.get("mapnode_note");
        return str;
    }

    /**
     * getShape
     *
     * @return
     */
    public String getShape()
    {
        String str = (String) data.get("mapnode_shape");
        return str;
    }


    /**
     * get Value
     *
     * @param strName
     */
    public String getValue(String strName)
    {
        // Looks up any key directly, returning null when it is absent; VSHMockComparator uses this
        // to read its sort field.
        return (String) data.get(strName);
    }

    /**
     * to String
     *
     * @return
     */
    public String toString()
    {
        // Calls every getter, including getChildCount, so a node whose child count value is absent
        // or non-numeric makes toString throw too.
        StringBuffer sb = new StringBuffer();

        sb.append("symbolId=").append(getSymbolId()).append("; ");

        sb.append("objectId=").append(getObjectId()).append("; ");

        sb.append("label=").append(getLabel()).append("; ");

        sb.append("parentId=").append(getParentId()).append("; ");

        sb.append("classType=").append(getClassType()).append("; ");

        sb.append("childCount=").append(getChildCount()).append("; ");

        sb.append("hasChildren=").append(hasChildren()).append("; ");

        sb.append("icon=").append(getIcon()).append("; ");

        sb.append("note=").append(getNote()).append("; ");

        sb.append("shape=").append(getShape()).append(";");

        return sb.toString();
    }
}
