/*
 * Builds the link table; construction indexes the links in results by each end object and moves
 * any link lacking either end object from results into allRemovals.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.consistency.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.consistency.LinkTable;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;

public class LinkTableFactory {

    public static LinkTable createLinkTable(PatternGraph pgraph, TqlModifiableResult results, TqlModifiableResult allRemovals){
         return new LinkTableImpl(pgraph, results, allRemovals);
    }

}
