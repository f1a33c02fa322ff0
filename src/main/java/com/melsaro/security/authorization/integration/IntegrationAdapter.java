package com.melsaro.security.authorization.integration;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;

import java.io.Serializable;
import java.util.Locale;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * IntegrationAdapter abstract class implements TreeModel interface. Each implementor of
 * this class provides fully qualified tree of resources that can be used to
 * provide acess control to
 * 
 * <br>
 * IntegrationAdapter abstract class provides some primitive parts of the
 * TreeModel implementation. It is expected to
 * return only UIFullyQualifiedResourceId
 */

public abstract class IntegrationAdapter implements TreeModel, Serializable {
    private static final long serialVersionUID = -3746327385984287116L;
    protected Locale locale = Locale.ENGLISH;

    /**
     * Final so the root always comes from getRootResourceId, which may be null by default.
     */
    public final Object getRoot() {
        return getRootResourceId();

    }

    public IntegrationAdapter () {
        super ();
    }

    public IntegrationAdapter(Locale locale) {
        this.locale = locale;
    }

    /**
     * getChild method returns child resourceType or child resource instance of
     * the parent. If the parent is a type its instance children are
     * returned, otherwise its resourceType children.
     * 
     * @see javax.swing.tree.TreeModel#getChild(java.lang.Object, int)
     */
    public final Object getChild(Object parent, int index) {
        // Every node must be a UIFullyQualifiedResourceId; anything else throws
        // ClassCastException.
        UIFullyQualifiedResourceId uiParent = (UIFullyQualifiedResourceId) parent;
        // A type node lists its instances, while an instance node lists resource types beneath it.
        if (uiParent.isType())
            return getInstanceChild(uiParent, index);
        else
            return getResourceTypeChild(uiParent, index);

    }

    /**
     * If the parent is a type getInstanceChildCount is returned,
     * otherwise getResourceTypeChildCount.
     * 
     * @see javax.swing.tree.TreeModel#getChildCount(java.lang.Object)
     */
    public final int getChildCount(Object parent) {
        // Must branch the same way as getChild, or the counts and indexes will not match.
        UIFullyQualifiedResourceId uiParent = (UIFullyQualifiedResourceId) parent;
        if (uiParent.isType())
            return getInstanceChildCount(uiParent);
        else
            return getResourceTypeChildCount(uiParent);

    }

    public final boolean isLeaf(Object node) {
        UIFullyQualifiedResourceId uiNode = (UIFullyQualifiedResourceId) node;
        // Must mirror getChild and getChildCount: a type uses the type leaf test, an instance the
        // instance test.
        if (uiNode.isType())
            return isResourceTypeLeaf(uiNode);
        else
            return isInstanceLeaf(uiNode);

    }

    /**
     * Not implemented method
     */
    public int getIndexOfChild(Object parent, Object child) {
        // Throws, so tree components that look up a child's index cannot use this model unless a
        // subclass overrides it.
        throw new UnsupportedOperationException("This method is unsupported");
    }

    /**
     * Not implemented method
     */
    public void valueForPathChanged(TreePath path,
            Object newValue) {

        throw new UnsupportedOperationException("This method is unsupported");
    }

    /**
     * Not supported; the model produces no events.
     */
    public final void addTreeModelListener(TreeModelListener l) {
        // Final and throwing, so a JTree using this model gets an exception on setModel and no
        // change events.
        throw new UnsupportedOperationException("This method is unsupported");

    }

    /**
     * Not supported; the model produces no events.
     */
    public final void removeTreeModelListener(TreeModelListener l) {
        throw new UnsupportedOperationException("This method is unsupported");
    }

    /**
     * @return root resourceId for the provider it might be null.
     */
    protected UIFullyQualifiedResourceId getRootResourceId() {
        return null;
    }

    /**
     * Returns UIFullyQualifiedResourceId that represents child ResourceType of the 
     * passed element of the resourceIs hierarchy
     * 
     * 
     * @param parent
     * @param index
     * @return child ResourceType
     */
    protected abstract UIFullyQualifiedResourceId getResourceTypeChild(
            UIFullyQualifiedResourceId parent, int index);

    /**
     * Returns instance child of the parent resourceType
     * 
     * @param parent
     * @param index
     * @return instance child
     */

    protected abstract UIFullyQualifiedResourceId getInstanceChild(
            FullyQualifiedResourceId parent, int index);

    /**
     * @param parent
     * @return number of ResourceType children of the resourceType
     */
    protected abstract int getResourceTypeChildCount(
            UIFullyQualifiedResourceId parent);

    /**
     * @param parent
     * @return number of instance children of the resourceIdType
     */
    protected abstract int getInstanceChildCount(FullyQualifiedResourceId parent);

    /**
     * This method is used to determine is node leaf and not should be used to
     * test if it supports instances. It's expected that if resourceType
     * supports instances but have not children leaf should be returned.
     * 
     * @param node
     * @return true if the node is leaf otherwise tha opposite
     */
    protected abstract boolean isInstanceLeaf(UIFullyQualifiedResourceId node);

    /**
     * @param node
     * @return true if leaf and otherwise the opposite
     */
    protected abstract boolean isResourceTypeLeaf(
            FullyQualifiedResourceId node);

}
