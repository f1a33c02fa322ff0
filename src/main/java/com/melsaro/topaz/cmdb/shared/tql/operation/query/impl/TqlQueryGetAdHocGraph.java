/*
 * Calculates an ad hoc pattern on the server and returns the result as a graph. tqlQuery casts the
 * manager to TqlResultUtilsManager, runs the calculation, and applies the layout to the raw
 * result. It then converts the laid-out map into a CmdbGraph, which it stores locally and adds to
 * the response under KEY_RESULT_GRAPH. On the client, updateQueryWithResponse reads that same key
 * back. The message methods describe the pattern and layout for the request, and the object, link
 * and root contents of the stored graph for the response.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternXmlBuilder;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Get the Graph calculation for the requested pattern.
 */
public class TqlQueryGetAdHocGraph extends AbstractAdHocQuery {

  /**
   * Set on the server by tqlQuery and on the client by updateQueryWithResponse; it is null until
   * one of them runs.
   */
  private CmdbGraph _resultGraph;

  // Response keys
  private static final String KEY_RESULT_GRAPH = "ResultGraph";

  public TqlQueryGetAdHocGraph(Pattern pattern, PatternLayout layout) {
    super(pattern, layout);
  }

  public void updateQueryWithResponse(CmdbResponse response) {
    CmdbGraph resultGraph = (CmdbGraph)response.getResult(KEY_RESULT_GRAPH);
    setResultGraph(resultGraph);
  }

  public String getOperationName() {
    return new StringBuffer().
        append("Tql Query: Get Ad Hoc Graph. Pattern [").
        append(getPattern().getID().getPatternName()).
        append("]").
        toString();
  }

  /**
   * Uses the same queue name as TqlQueryGetAdHocMap, so both ad hoc queries run on the
   * result-utils task queue.
   */
  public String getExecutionTaskQueueName() {
    return "Tql Results Utils Task";
  }

  protected void tqlQuery(SubsystemManager manager, CmdbResponse response) {
    // The cast assumes this query is executed by a TqlResultUtilsManager; any other manager raises
    // ClassCastException.
    TqlResultUtilsManager resultUtilsManager = (TqlResultUtilsManager)manager;

    TqlResult tqlResult = runCalculation(resultUtilsManager);
    // The layout must be applied before the conversion, because convertTqlMapToGraph takes the
    // laid-out map rather than the raw TqlResult.
    TqlResultMap resultMapWithLayout = resultUtilsManager.getLayoutForResult(tqlResult, getLayout(), getPattern(), true);
    CmdbGraph resultGraph = resultUtilsManager.convertTqlMapToGraph(resultMapWithLayout);
    setResultGraph(resultGraph);
    response.addResult(KEY_RESULT_GRAPH, resultGraph);
  }

  protected String getShortRequestMessage() {
    return new StringBuffer().
      append("Pattern = ").
      append(getPattern().getID().getPatternName()).
      append(". Layout = ").
      append(getLayout()).
      toString();
  }

  /**
   * Reads counts from the stored graph, so calling this before the graph is set fails with a
   * NullPointerException.
   */
  protected String getShortResponseMessage() {
    return new StringBuffer().
      append("Objects amount=").
      append(getResultGraph().getObjectsAmount()).
      append(". Links amount=").
      append(getResultGraph().getLinksAmount()).
      append(". Roots amount=").
      append(getResultGraph().getRootsAmount()).
      toString();
  }

  /**
   * Unlike the short form, this serializes the whole pattern to XML, so its length grows with the
   * size of the pattern.
   */
  protected String getDetailedRequestMessage() {
    return new StringBuffer().
        append("Pattern = ").
        append(PatternXmlBuilder.toXml(getPattern())).
        append(". Layout = ").
        append(getLayout()).
        toString();
  }

  protected String getDetailedResponseMessage() {
    return new StringBuffer().
        append("Objects:\n").
        append(getObjectsMessage(getResultGraph())).
        append("Links:\n").
        append(getLinksMessage(getResultGraph())).
        append("Roots:\n").
        append(getRootsMessage(getResultGraph())).
        toString();
  }

  private String getObjectsMessage(CmdbGraph graph) {
    ReadOnlyIterator objectsIterator = graph.getObjectsIterator();
    return getIteratorMessage(objectsIterator);
  }

  private String getLinksMessage(CmdbGraph graph) {
    ReadOnlyIterator linksIterator = graph.getLinksIterator();
    return getIteratorMessage(linksIterator);
  }

  private String getRootsMessage(CmdbGraph graph) {
    ReadOnlyIterator rootsIterator = graph.getRootsIterator();
    return getIteratorMessage(rootsIterator);
  }

  /**
   * Writes each element on its own line with a trailing newline, so an empty iterator yields an
   * empty string. Every helper passes in a freshly obtained iterator, because this loop consumes
   * it.
   */
  private String getIteratorMessage(ReadOnlyIterator rootsIterator) {
    StringBuffer sb = new StringBuffer();
    ReadOnlyIterator iter = rootsIterator;
    while (iter.hasNext()) {
      sb.append(iter.next()).append("\n");
    }

    return sb.toString();
  }

  public CmdbGraph getResultGraph() {
    return _resultGraph;
  }

  /**
   * No null check here, unlike the version setters in the sibling queries, so a missing response
   * entry simply leaves the graph null.
   */
  private void setResultGraph(CmdbGraph resultGraph) {
    _resultGraph = resultGraph;
  }

}
