/*
 * Callback contract for model configuration changes, made of a bracketing pair of calls around a
 * change, added, removed and changed callbacks for nodes, dimensions, connections, objective
 * templates, special nodes and associations, callbacks for linking and unlinking dimensions to
 * nodes and objectives to dimensions, and one call for a cleared model.
 */
package com.melsaro.am.platform.processing.ble.core;

import java.util.Map;

public interface ConfigurationChangeListener
{
    // Start/Stop notification

    public void changeStarted();

    public void changeCompleted();

    // Node notifications

    public void nodeAdded(CoreNode node);

    public void nodeRemoved(CoreNode node);

    /**
     * The changes argument is a raw Map whose key and value types the signature leaves open; the
     * same holds for every other changed callback here.
     */
    public void nodeChanged(CoreNode node, Map changes);

    // Dimension notifications

    public void dimensionAdded(CoreDimension dimension);

    public void dimensionRemoved(CoreDimension dimension);

    public void dimensionChanged(CoreDimension dimension, Map changes);

    // Connection notifications

    public void connectionAdded(CoreConnection connection);

    public void connectionRemoved(CoreConnection connection);

    public void connectionChanged(CoreConnection connection, Map changes);

    // ObjectiveTemplate notifications

    public void objectiveTemplateAdded(CoreObjectiveTemplate objectiveTemplate);

    public void objectiveTemplateRemoved(CoreObjectiveTemplate objectiveTemplate);

    public void objectiveTemplateChanged(CoreObjectiveTemplate objectiveTemplate, Map changes);

    /**
     * Takes both ends of the link, a CoreNode and a CoreDimension, rather than a single entity as
     * dimensionAdded does.
     */
    public void dimensionConnected(CoreNode coreNode, CoreDimension coreDimension);

    public void dimensionDisconnected(CoreNode coreNode, CoreDimension coreDimension);

    public void objectiveConnected(CoreDimension coreDimension, CoreObjective objective);

    public void objectiveDisconnected(CoreDimension coreDimension, CoreObjective objective);

    // Special nodes

    public void specialNodeAdded(CoreSpecialNode specialNode);

    public void specialNodeRemoved(CoreSpecialNode specialNode);

    public void specialNodeChanged(CoreSpecialNode specialNode, Map changes);

    // Association notifications

    void associationAdded(CoreAssociation coreAssociation);

    void associationRemoved(CoreAssociation coreAssociation);

    void associationChanged(CoreAssociation coreAssociation, Map changes);

    public void modelCleared();
}
