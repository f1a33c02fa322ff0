/*
 * Link variant of the links-layout query: it is built from a layout and a single link, and reads
 * back one link from the result.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class ModelQueryGetLinkLayout extends ModelQueryGetLinksLayout
{
   public ModelQueryGetLinkLayout(ElementSimpleLayout objectLayout, ModelLink link)
   {
      super(objectLayout, link);
   }

   public CmdbLink getOutgoingLink()
   {
      // Takes only the first link from the result's iterator and returns null when the result
      // holds no links.
      ReadOnlyIterator linksIterator = getResultLinks().getLinksIterator();
      CmdbLink link = linksIterator.hasNext() ? (CmdbLink)linksIterator.next() : null;
      return link;
   }
}
