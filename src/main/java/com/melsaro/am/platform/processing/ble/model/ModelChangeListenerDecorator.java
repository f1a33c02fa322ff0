package com.melsaro.am.platform.processing.ble.model;

import java.util.Map;

/**
 * implementation of <code>ModelChangeListener</code> that do nothing on events.
 * use when need to override only some of the model events.
 */
public abstract class ModelChangeListenerDecorator implements ModelChangeListener {

  /**
   * notification, advising that the construction of the model
   * is about to  start.
   * several notifications will be sent
   * @param model - the modifiable interface of the model
   */
  public void changeStarted(ModelAccessEditor model) { }

  /**
   * notification, advising that the construction of the model has ended,
   * and that it can already been calculated.
   * several modification might commit before the calculation stage.
   * @param model - the modifiable interface of the model
   */
  public void changeCompleted(ModelAccessEditor model) { }

  /**
   * an event signaling that all objects stored for this model
   * are no longer relevant and will require new notifications
   * to be re-created
   * @param model - the modifiable interface of the model
   */
  public void modelCleared(ModelAccessEditor model) { }

  /**
   * an event signaling that a node was added to the model
   * @param model - the modifiable interface of the model
   * @param node - the affected node
   */
  public void nodeAdded(ModelAccessEditor model, ModelNode node) { }

  /**
   * an event signaling that a node was removed from the model
   * @param model - the modifiable interface of the model
   * @param node - the affected node
   */
  public void nodeRemoved(ModelAccessEditor model, ModelNode node) { }

  /**
   * an event signaling that a node's property was changed.
   * @param model        - the modifiable interface of the model
   * @param node         - the affected node
   * @param propertyMap  - a new map containing the new property value
   *                       for each property that was changed. if a
   *                       property is not in this map - its value
   *                       did not change.
   */
  public void nodeChanged(ModelAccessEditor model, ModelNode node, Map propertyMap) { }

  /**
   * an event signaling that a dimension was added
   * @param model        - the modifiable interface of the model
   * @param dimension    - the added dimension
   */
  public void dimensionAdded(ModelAccessEditor model, ModelDimension dimension) { }

  /**
   * an event signaling that a dimension was removed
   * @param model        - the modifiable interface of the model
   * @param dimension    - the removed dimension
   */
  public void dimensionRemoved(ModelAccessEditor model, ModelDimension dimension) { }

  /**
   * an event signaling that a dimension's property was changed.
   * @param model        - the modifiable interface of the model
   * @param dimension    - the dimension that was affected
   * @param propertyMap  - a new map containing the new property value
   *                       for each property that was changed. if a
   *                       property is not in this map - its value
   *                       did not change.
   */
  public void dimensionChanged(ModelAccessEditor model, ModelDimension dimension, Map propertyMap) { }

  /**
   * an event signaling that a connection (between nodes) was added
   * @param model        - the modifiable interface of the model
   * @param conn         - the added connection
   */
  public void connectionAdded(ModelAccessEditor model, ModelConnection conn) { }

  /**
   * an event signaling that a connection (between nodes) was removed
   * @param model        - the modifiable interface of the model
   * @param conn         - the removed connection
   */
  public void connectionRemoved(ModelAccessEditor model, ModelConnection conn) { }

  /**
   * an event signaling that a connection (between nodes) property 
   * was changed
   * @param model        - the modifiable interface of the model
   * @param conn         - the changed connection
   * @param propertyMap  - a new map containing the new property value
   *                       for each property that was changed. if a
   *                       property is not in this map - its value
   *                       did not change.
   */
  public void connectionChanged(ModelAccessEditor model, ModelConnection conn, Map propertyMap) { }

  /**
   * an event signaling that a dimension was connected to a node
   * @param model          - the modifiable interface of the model 
   * @param node           - the node
   * @param dim            - the dimension
   */
  public void dimensionConnected(ModelAccessEditor model, ModelNode node, ModelDimension dim) { }

  /**
   * an event signaling that a dimension was disconnected from a node
   * @param model          - the modifiable interface of the model 
   * @param node           - the node
   * @param dim            - the dimension
   */
  public void dimensionDisconnected(ModelAccessEditor model, ModelNode node, ModelDimension dim) { }

  /**
   * an event signaling that a objective was connected to a dimension
   * @param model          - the modifiable interface of the model
   * @param dim            - the dimension
   * @param obj            - the objective
   */
  public void objectiveConnected(ModelAccessEditor model, ModelDimension dim, ModelObjective obj) { }

  /**
   * an event signaling that a objective was disconnected from a dimension
   * @param model          - the modifiable interface of the model 
   * @param dim            - the dimension
   * @param obj            - the objective
   */
  public void objectiveDisconnected(ModelAccessEditor model, ModelDimension dim, ModelObjective obj) { }

  /**
   * notification, advising that a special node has been added to the model
   * @param model          - the modifiable interface of the model
   * @param node           - the special node
   */
  public void specialNodeAdded(ModelAccessEditor model, ModelSpecialNode node) { }

  /**
   * notification, advising that a special node has been removed from the model
   * @param model          - the modifiable interface of the model
   * @param node           - the special node
   */
  public void specialNodeRemoved(ModelAccessEditor model, ModelSpecialNode node) { }

  /**
   * notification, advising that a special node's property was changed.
   * @param model        - the modifiable interface of the model
   * @param node         - the affected node
   * @param propertyMap  - a new map containing the new property value
   *                       for each property that was changed. if a
   *                       property is not in this map - its value
   *                       did not change.
   */
  public void specialNodeChanged(ModelAccessEditor model, ModelSpecialNode node, Map propertyMap) { }

  /**
   * notification, advising that an association between two nodes has been added to the model
   * @param model          - the modifiable interface of the model
   * @param ass            - the association being added
   */
  public void associationAdded(ModelAccessEditor model, ModelAssociation ass) { }

  /**
   * notification, advising that an association between two nodes has been removed from the model
   * @param model          - the modifiable interface of the model
   * @param ass            - the association being removed
   */
  public void associationRemoved(ModelAccessEditor model, ModelAssociation ass) { }

  /**
   * notification, advising that an association between two nodes has been changed
   * @param model        - the modifiable interface of the model
   * @param ass          - the association being changed
   * @param propertyMap  - a new map containing the new property value
   *                       for each property that was changed. if a
   *                       property is not in this map - its value
   *                       did not change.
   */
  public void associationChanged(ModelAccessEditor model, ModelAssociation ass, Map propertyMap) { }
 
}
