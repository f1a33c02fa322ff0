/*
 * Exposes this package's package-private result and graph classes through their interfaces as
 * static creators.
 */
package com.melsaro.topaz.cmdb.server.tql.result.impl;

import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.graph.TqlModifiableResultGraph;
import com.melsaro.topaz.cmdb.server.tql.result.graph.TqlResultGraph;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstances;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerModifiableInstance;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class TqlResultServerFactory {
    /**
     * The copy constructor may throw CloneNotSupportedException, which is passed to the caller.
     */
    public static TqlResult createReadOnlyResult(TqlResult baseResult) throws CloneNotSupportedException {
        return new TqlReadOnlyResultImpl(baseResult);
    }

    public static TqlModifiableResult createModifiableResult() {
        return new TqlModifiableResultImpl();
    }

    public static TqlModifiableResult createModifiableResult(TqlResult baseResult) throws CloneNotSupportedException {
        return new TqlModifiableResultImpl(baseResult);
    }

    /**
     * The graph indexes neighbors at creation, so links added to the result afterwards are missing
     * from neighbor lookups.
     */
    public static TqlResultGraph createGraph(TqlResult result) {
        return new TqlResultGraphImpl(result);
    }

    /**
     * This graph lets callers index extra links for neighbor lookups after creation.
     */
    public static TqlModifiableResultGraph createModifiableModelGraph(TqlResult result){
        return new TqlModifiableResultGraphImpl(result);
    }
    public static PatternServerModifiableInstance createInstance() {
        return new PatternServerModifiableInstanceImpl();
    }

    public static PatternServerInstances createInstances() {
        return new PatternServerInstancesImpl();
    }

    /**
     * Returns an empty modifiable result that refuses removals by element number alone.
     */
    public static PatternServerModifiableInstance createRelativesResult() {
        return new TqlRelativeResultImpl();
    }
}
