/*
 * Answers, for object and link ids, whether a known id is in a result: contains tells whether the
 * id is known at all, isInResult gives its flag.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.isinresult;

import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.io.Serializable;

public interface IsInResult extends Serializable {
    int size();

    boolean isInResult(CmdbObjectID objectID);

    boolean isInResult(CmdbLinkID linkID);

    boolean contains(CmdbObjectID objectID);

    boolean contains(CmdbLinkID linkID);
}
