package com.melsaro.am.platform.processing.ble.model;

import com.melsaro.am.platform.processing.ble.calculation.RuleAssociation;
import com.melsaro.am.platform.processing.ble.calculation.RuleConnection;
import com.melsaro.am.platform.processing.ble.calculation.RuleDimension;
import com.melsaro.am.platform.processing.ble.calculation.RuleNode;
import com.melsaro.am.platform.processing.ble.calculation.RuleObjective;
import com.melsaro.am.platform.processing.ble.calculation.RuleSpecialNode;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

/**
 * access to the model for editing
 */
public interface ModelAccessEditor {
  /**
   * get writable interface of specified rule association
   * @param ruleAssociation - the rule association
   * @return the writable interface of the rule association
   */
  public ModelAssociation getWritable(RuleAssociation ruleAssociation);

  /**
   * get writable interface of specified rule connection
   * @param ruleConnection - the rule connection
   * @return the writable interface of the rule connection
   */
  public ModelConnection getWritable(RuleConnection ruleConnection);

  /**
   * get writable interface of specified rule dimension
   * @param ruleDimension - the rule dimension
   * @return the writable interface of the rule dimension
   */
  public ModelDimension getWritable(RuleDimension ruleDimension);

  /**
   * get writable interface of specified rule objective
   * @param ruleObjective - the rule objective
   * @return the writable interface of the rule objective
   */
  public ModelObjective getWritable(RuleObjective ruleObjective);

  /**
   * get writable interface of specified rule node
   * @param ruleNode - the rule node
   * @return the writable interface of the rule node
   */
  public ModelNode getWritable(RuleNode ruleNode);

  /**
   * get writable interface of specified rule special node
   * @param ruleSpecialNode - the rule special node
   * @return the writable interface of the rule special node
   */
  public ModelSpecialNode getWritable(RuleSpecialNode ruleSpecialNode);

  /**
   * get modifiable interface to the model for specific association
   * @param linkId - The CmdbLinkID of the association
   * @return The modifiable interface
   */
  public ModelAssociation getAssociation(CmdbLinkID linkId);

  /**
   * get modifiable interface to the model for specific connection
   * @param linkId - The CmdbLinkID of the connection
   * @return The modifiable interface
   */
  public ModelConnection getConnection(CmdbLinkID linkId);

  /**
   * get modifiable interface to the model for specific dimension
   * @param objId - The CmdbObjectID of the dimension
   * @return The modifiable interface
   */
  public ModelDimension getDimension(CmdbObjectID objId);

  /**
   * get modifiable interface to the model for specific node
   * @param objId - The CmdbObjectID of the node
   * @return The modifiable interface
   */
  public ModelNode getNode(CmdbObjectID objId);

  /**
   * get modifiable interface to the model for specific special node
   * @param objId - The CmdbObjectID of the special node
   * @return The modifiable interface
   */
  public ModelSpecialNode getSpecialNode(CmdbObjectID objId);

  /**
   * get all special nodes
   * @return iterator over all special nodes
   */
  public ModelSpecialNodesIterator getAllSpecialNodes();
}
