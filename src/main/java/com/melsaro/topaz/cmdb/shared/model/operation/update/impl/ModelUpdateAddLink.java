/*
 * Single-link form of ModelUpdateAddLinks; the link is wrapped in a one-element collection, and
 * only the operation name differs.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;

public class ModelUpdateAddLink extends ModelUpdateAddLinks
{
    public ModelUpdateAddLink(CmdbLink cmdbLink)
    {
        super(cmdbLink);
    }

    public String getOperationName()
    {
        return  "Model Update: Add Link";
    }
}
