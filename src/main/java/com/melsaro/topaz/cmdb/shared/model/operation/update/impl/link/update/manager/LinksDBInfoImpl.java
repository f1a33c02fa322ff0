package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.manager;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;

/**
 * Holds the links and their element layout.
 */
class LinksDBInfoImpl implements LinksDBInfo
{
    /**
     * Both fields are set only in the constructor; there are no public setters, so the pair is
     * fixed after creation.
     */
    private CmdbLinks _links;

    private ElementSimpleLayout _elementSimpleLayout;

    /**
     * Stores the references as given, without null checks or copying.
     */
    public LinksDBInfoImpl(CmdbLinks links, ElementSimpleLayout elementSimpleLayout)
    {
        setLinks(links);
        setElementSimpleLayout(elementSimpleLayout);
    }

    /**
     * @return the elementSimpleLayout
     * @uml.property name="_elementSimpleLayout"
     */
    public ElementSimpleLayout getLayout()
    {
        return _elementSimpleLayout;
    }

    /**
     * @return the links
     * @uml.property name="_links"
     */
    public CmdbLinks getLinks()
    {
        return _links;
    }

    /**
     * @param elementSimpleLayout
     *            the elementSimpleLayout to set
     * @uml.property name="_elementSimpleLayout"
     */
    private void setElementSimpleLayout(ElementSimpleLayout elementSimpleLayout)
    {
        _elementSimpleLayout = elementSimpleLayout;
    }

    /**
     * @param links
     *            the links to set
     * @uml.property name="_links"
     */
    private void setLinks(CmdbLinks links)
    {
        _links = links;

    }
}
