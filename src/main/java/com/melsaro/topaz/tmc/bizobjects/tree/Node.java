package com.melsaro.topaz.tmc.bizobjects.tree;

import java.util.List;

/**
 * This is the base interface suitable for objects whose <b>implementation</b>
 * is in the form of a tree.
 */
public interface Node
{
    /**
     * @return the unique identifier of this leaf.
     */
    public int getID();


    /**
     * Returns the parent of this leaf.
     *
     * @return the parent of this leaf.
     */
    public Node getParent();


    /**
     * @return an array of all the children of this leaf.
     */
    public Node[] getChilds();


    /**
     * @return a list of all the children of this leaf in a <CODE>java.util.List</CODE> form.
     */
    public List getChildsList();


    /**
     * Adds the specified child to the leaf.
     *
     * @param child the child to add.
     */
    public void addChild(final Node child);

    /**
     * Removes the given child from the children list of the node.
     *
     * @param child the child to remove.
     **/
    public void removeChild(final Node child);


    /**
     * Answers the question whether the leaf has children or not.
     *
     * @return boolean whether it has children or not.
     */
    public boolean hasChilds();
}
