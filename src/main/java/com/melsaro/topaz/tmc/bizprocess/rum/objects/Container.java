/*
 * Models one node in a tree of containers. Each node knows its own id, its parent's id, its
 * application and a type code, and it keeps child containers and arbitrary item objects in two
 * lists. A tree is built by calling addContainer on a parent, which only appends the child to the
 * parent's list. The child's parentId is whatever was passed to its constructor, so the two links
 * agree only if callers keep them in step. alike and getDifferingField compare two nodes without
 * looking at their children or items.
 */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Container implements ActiveConsts, Serializable
{

    /**
     * Type codes for the type field. ROOT_CONTAINER is -1 while the others run from 1 to 4, and
     * the constructors accept any int.
     */
    public static final int ROOT_CONTAINER = -1;
    public static final int PAGE_CONTAINER = 1;
    public static final int TRANSACTION_CONTAINER = 2;
    public static final int DOMAIN_CONTAINER = 3;
    public static final int APPLICATION_CONTAINER = 4;
    private int id;
    private int parentId;
    private int applicationId;
    private int type;
    private String name;
    private String description;
    private ArrayList subContainer;
    private ArrayList items;



    /**
     * Each constructor that takes an id first runs the matching constructor without one and then
     * sets id. The constructors without an id leave it at 0 until setId is called.
     */
    public Container(int id, int parentId, int applicationId, int type, String name, String description)
    {
        this(parentId,applicationId, type, name, description);
        this.id = id;
    }

    public Container(int id, int parentId, int applicationId, int type, String name)
    {
        this(parentId,applicationId, type, name);
        this.id = id;
    }

    public Container(int parentId, int applicationId, int type, String name, String description)
    {
        this.applicationId = applicationId;
        this.type = type;
        this.parentId = parentId;
        this.name = name;
        this.description = description;
        subContainer = new ArrayList();
        items = new ArrayList();
    }

    /**
     * Leaves description null; setDescription can fill it in later.
     */
    public Container(int parentId, int applicationId, int type, String name)
    {
        this.applicationId = applicationId;
        this.type = type;
        this.parentId = parentId;
        this.name = name;
        subContainer = new ArrayList();
        items = new ArrayList();
    }

    public int getApplicationId()
    {
        return applicationId;
    }

    public int getId()
    {
        return id;
    }

    public int getParentId()
    {
        return parentId;
    }

    public int getType()
    {
        return type;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Returns the backing list itself, so adding to it changes this container directly, just as
     * addContainer does; getItems works the same way.
     */
    public List getSubContainer()
    {
        return subContainer;
    }

    public List getItems()
    {
        return items;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Returns its own argument, so a caller can create a child, attach it and keep a reference to
     * it in one expression. Duplicates and null are accepted.
     */
    public Container addContainer(Container container)
    {
        subContainer.add(container);
        return container;
    }

    public void addItem(Object object)
    {
        items.add(object);
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String toString(){
        return name;
    }

    /**
     * True only when getDifferingField returns an empty string, so a null argument gives false.
     */
    public boolean alike(Container container)
    {
        return getDifferingField(container).length()==0;
    }

    /**
     * Checks id, applicationId, parentId, type and name in that order, and for each mismatch
     * appends a label that ends in a semicolon. Description, children and items are not compared.
     * Example: two containers that differ only in id and name give ID;Name; and two matching
     * containers give an empty string.
     */
    public String getDifferingField(Container container)
    {
        String differences = "";

        if (container==null) {
            return "container is null";
        }

        if (getId()!=container.getId()) {
            differences += "ID;";
        }
        if (getApplicationId()!=container.getApplicationId()) {
            differences += "ApplicationId;";
        }

        if (getParentId()!=container.getParentId()) {
            differences += "ParentId;";
        }

        if (getType()!=container.getType()) {
            differences += "Type;";
        }

        // The names are compared with equals, so names with the same text held in different String
        // objects count as a match.
        if (!getName().equals(container.getName())) {
            differences += "Name;";
        }

        return differences;
    }
}
