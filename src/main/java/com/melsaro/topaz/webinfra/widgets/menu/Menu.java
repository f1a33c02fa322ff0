package com.melsaro.topaz.webinfra.widgets.menu;

import com.melsaro.topaz.util.XMLUtil;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
* This class defines the container for a menu structure + filter.
* It isn't a singleton itself, so multiple Menu instances can be created.
*/
public class Menu implements Serializable {
    protected MenuFilter filter;

    protected MenuTreeModel model;

    protected MenuItem lastSelectedItem;


    public Menu(MenuFilter filter,MenuTreeModel model)
    {
        this.filter = filter;
        this.model =  model;
        lastSelectedItem = null;
    }

    public void setFilter(MenuFilter filter)
    {
        this.filter = filter;
    }

    public void setModel(MenuTreeModel model)
    {
        this.model = model;
    }

    public MenuFilter getFilter()
    {
        return filter;
    }

    public MenuTreeModel getMenuTreeModel()
    {
        return model;
    }

    public MenuItem getLastSelectedItem()
    {

        // The last selected item is returned only while an item with its ID is still in the
        // current model.
        if (model != null && lastSelectedItem != null)
            if (model.getMenuItemByID(lastSelectedItem.getID()) != null)
                return lastSelectedItem;

        return null;
    }

    public void setLastSelectedItem(MenuItem item)
    {
        lastSelectedItem = item;
    }

    /**
     * Builds the element for an item and, recursively, for every child the filter lets through; a
     * hidden child drops its whole subtree.
     */
    protected Element toXML(Document doc,MenuItem item)
    {
        // Create the root element
        Element elem = item.toXML(doc);

        // Generate tree from root
        int count = item.getChildsCount();
        for(int i=0;i<count;i++)
        {
            MenuItem child = item.getChildAt(i);

            // Apply the filter
            if (filter == null || filter.isMenuVisible(child))
            {
                // Recursive call
                Element child_elem = toXML(doc,child);
                elem.appendChild(child_elem);       // add the generated node to parent
            }
        }

        return elem;
    }


    public Element toXML()
    {
        // Without a model there is no XML.
        if (model == null)
            return null;

        // Generate default XML document
        Document doc = XMLUtil.newXMLDocument();
        MenuItem root = model.getRoot();

        return toXML(doc,root);
    }

    public void update(HttpServletRequest request)
    {
    }


}
