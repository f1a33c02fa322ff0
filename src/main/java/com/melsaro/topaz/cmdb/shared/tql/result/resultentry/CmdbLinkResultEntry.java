/*
 * Serializable result entry for one pattern element whose contents are a CmdbLinks set.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;

import java.io.Serializable;

public interface CmdbLinkResultEntry extends LinkResultEntry, Serializable {
    public CmdbLinks getLinks();
}
