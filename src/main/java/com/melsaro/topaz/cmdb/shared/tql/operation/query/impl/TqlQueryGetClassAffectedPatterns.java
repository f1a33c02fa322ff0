/*
 * Finds the names of the patterns that involve a given class. On the server, tqlQuery casts the
 * manager to TqlPatternManager, asks it for the patterns affected by the class name, stores the
 * list, and adds it to the response under KEY_PATTERNS. On the client, updateQueryWithResponse
 * reads the same key back into the same field. The request messages show the class name, and the
 * response messages print the list.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

import java.util.ArrayList;

/**
 * Get a list of the names of the patterns which the given class is involved with.
 */
public class TqlQueryGetClassAffectedPatterns extends AbstractTqlQuery {

  // Response keys
  static final String KEY_PATTERNS = "key_patterns";

  /**
   * Set once by the constructor and sent as the only input to the pattern manager.
   */
  protected String _className;
  /**
   * A raw list, filled on the server by tqlQuery and on the client from the response.
   */
  protected ArrayList _patternNames;

  public TqlQueryGetClassAffectedPatterns(String className) {
    setClassName(className);
  }

  @Override
  public String getOperationName() {
    return "Pattern Query: Get patterns affected by property:";
  }

  @Override
  public String getExecutionTaskQueueName() {
    return "Tql Pattern Manager Task";
  }

  protected void tqlQuery(SubsystemManager manager, CmdbResponse response) {
    // The cast assumes the pattern manager runs this query, matching the queue name above; any
    // other manager raises ClassCastException.
    TqlPatternManager tqlPatternManager = (TqlPatternManager) manager;
    setPatternNames(tqlPatternManager.getClassyAffectedPatterns(getClassName()));
    response.addResult(KEY_PATTERNS, getPatternNames());
  }

  public void updateQueryWithResponse(CmdbResponse response) {
    setPatternNames((ArrayList)response.getResult(KEY_PATTERNS));
  }

  // Access

  public ArrayList getPatternNames() {
    return _patternNames;
  }

  protected void setPatternNames(ArrayList patternNames) {
    _patternNames = patternNames;
  }

  public String getClassName() {
    return _className;
  }

  protected void setClassName(String className) {
    _className = className;
  }

  protected String getShortRequestMessage() {
    return new StringBuffer().append("Class Name = ").append(getClassName()).toString();
  }

  protected String getDetailedRequestMessage() {
    return getShortRequestMessage();
  }

  protected String getShortResponseMessage() {
    // Prints the list's toString, so calling this before the names are set throws a
    // NullPointerException.
    return getPatternNames().toString();
  }

  protected String getDetailedResponseMessage() {
    return getShortResponseMessage();
  }
}
