/*
 * Model graph node whose links to other nodes can be read, replaced, added and removed one at a
 * time, by a link collection, or all together; single removal can match either a CmdbLink or a
 * specific ModelLink.
 */
package com.melsaro.topaz.cmdb.server.model.graph.object;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;

public interface MutableModelObject extends ModelObject
{
    public ModelLink[] getLinks();

    public void setLinks(ModelLink[] links);

    public void addLink(ModelLink link);

    public void removeLink(CmdbLink link);

    public void removeLinks(CmdbLinks links);

    public void removeLink(ModelLink modelLink);

    public void removeLinks();

    public boolean hasLinks();
	
	public boolean containsLink(CmdbLink link);
}
