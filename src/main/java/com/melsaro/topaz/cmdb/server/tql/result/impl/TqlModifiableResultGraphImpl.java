/*
 * Graph view whose neighbor map can grow after construction: addLink indexes a link under both end
 * objects but leaves the wrapped result and its link counts unchanged.
 */
package com.melsaro.topaz.cmdb.server.tql.result.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.tql.result.graph.TqlModifiableResultGraph;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

class TqlModifiableResultGraphImpl extends TqlResultGraphImpl implements TqlModifiableResultGraph {
	TqlModifiableResultGraphImpl(TqlResult tqlResult) {
		super(tqlResult);
	}

	public void addLink(ModelLink link) {
		addLinkToMap(link);
	}
}
