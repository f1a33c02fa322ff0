/*
 * Static factory methods that create the TQL calculation objects: definition calculators, full
 * calculators, consistency checkers, immediate calculators, pattern splitters and function
 * calculators. Each method forwards its arguments unchanged to a constructor and returns a new
 * instance, so two callers never share a calculator through this class.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.server.tql.calculator.PatternSplitter;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlConsistencyChecker;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlDefinitionCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlFunctionCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlImmidiateCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.TopologyCalculator;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlConditionStatisticsManager;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class TqlCalculationFactory
{

    public static TqlDefinitionCalculator getTqlDefinitionCalculator()
    {
        return new TqlDefinitionCalculatorImpl();
    }

    /**
     * The class model and condition statistics manager are bound into the calculator at creation,
     * and every calculation it runs later uses the same pair.
     */
    public static TqlCalculator getTqlCalculator(CmdbClassModel classModel, TqlConditionStatisticsManager modelStatistics)
    {
        return new TqlCalculatorImpl(classModel, modelStatistics);
    }

    /**
     * The checker is bound to one result and one pattern graph, so a new checker is needed for
     * each result that is checked.
     */
    public static TqlConsistencyChecker getConsistencyChecker(TqlModifiableResult results, PatternGraph patternGraph)
    {
        return new TqlConsistencyCheckerImpl(results, patternGraph);
    }

    /**
     * All eight arguments reach the constructor in the order given, including the previous result
     * and the filtered events, so callers must pass them in this exact order.
     */
    public static TqlImmidiateCalculator getImmidiateCalculator(Pattern pattern, Pattern srcPattern, TqlResult previousResult,
                                                                TqlDataSourceNotificationDataList eventsList,
                                                                TqlDataSourceNotificationData previouslyFilteredEvents,
                                                                TqlResult modelEntities,
                                                                TopologyCalculator topoCalculator,
                                                                CmdbClassModel classModel)
    {
        return new TqlImmidiateCalculatorImpl(pattern, srcPattern, previousResult,eventsList,
                                              previouslyFilteredEvents, modelEntities, topoCalculator, classModel);
    }

    /**
     * A fresh splitter is returned each time, because PatternSplitterImpl keeps per-call state in
     * fields that split overwrites.
     */
    public static PatternSplitter getPatternSplitter()
    {
        return new PatternSplitterImpl();
    }

    /**
     * The function calculator keeps the unified result it is given, so functions it computes write
     * into that same result object.
     */
    public static TqlFunctionCalculator getFunctionCalculator(PatternGraph patterngraph,
                                                       TqlModifiableResult unifiedResults,
                                                       ModelDataSourceQuery modelQuery,
                                                       CmdbClassModel classModel)
    {
        return new TqlFunctionCalculatorImpl(patterngraph, unifiedResults, modelQuery, classModel);
    }
}
