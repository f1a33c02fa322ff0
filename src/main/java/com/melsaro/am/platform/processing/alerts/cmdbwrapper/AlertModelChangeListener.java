/*
 * Rebuilds the alert triggers stored on the model's alert nodes after a model change, but only
 * when that change touched special nodes or associations. changeStarted clears a dirty flag, and
 * each add, change or remove callback for nodes or associations sets it. changeCompleted then
 * reads the flag: if it is set, it scans the special nodes of type alert, dashboard_alert and
 * slm_alert. For each one it builds a Condition from the first alert_condition_of association and
 * stores an AlertTriggerImpl under the alert_trigger property. The flag is instance state shared
 * by these callbacks, so changeStarted must come before the callbacks of a change for the flag to
 * reflect only that change.
 */
package com.melsaro.am.platform.processing.alerts.cmdbwrapper;

import com.melsaro.am.platform.act.common.ResultStatus;
import com.melsaro.am.platform.processing.alerts.alert.AlertTrigger;
import com.melsaro.am.platform.processing.alerts.alert.AlertTriggerImpl;
import com.melsaro.am.platform.processing.alerts.condition.Condition;
import com.melsaro.am.platform.processing.alerts.condition.StatusBetterCondition;
import com.melsaro.am.platform.processing.alerts.condition.StatusChangeCondition;
import com.melsaro.am.platform.processing.alerts.condition.StatusWorseCondition;
import com.melsaro.am.platform.processing.ble.calculation.RuleAssociation;
import com.melsaro.am.platform.processing.ble.calculation.RuleAssociationsIterator;
import com.melsaro.am.platform.processing.ble.calculation.RuleGenericNode;
import com.melsaro.am.platform.processing.ble.model.ModelAccessEditor;
import com.melsaro.am.platform.processing.ble.model.ModelAssociation;
import com.melsaro.am.platform.processing.ble.model.ModelChangeListenerDecorator;
import com.melsaro.am.platform.processing.ble.model.ModelSpecialNode;
import com.melsaro.am.platform.processing.ble.model.ModelSpecialNodesIterator;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.Map;

public class AlertModelChangeListener extends ModelChangeListenerDecorator {
  private static final Log LOG = LogFactory.getEasyLog(AlertModelChangeListener.class);

  /**
   * Dirty flag for the current change; stays false until a node or association callback fires.
   */
  private boolean cacheUpdateNeeded = false;

  /**
   * @see com.melsaro.am.platform.processing.ble.model.ModelChangeListenerDecorator#associationAdded
   */
  public void associationAdded(ModelAccessEditor model, ModelAssociation ass) {
    // Any added association counts as a reason to rebuild, whatever its type.
    cacheUpdateNeeded = true;
  }


  /**
   * @see com.melsaro.am.platform.processing.ble.model.ModelChangeListenerDecorator#associationChanged
   */
  public void associationChanged(ModelAccessEditor model, ModelAssociation ass, Map changedProperties) {
    cacheUpdateNeeded = true;
  }

  /**
   * @see com.melsaro.am.platform.processing.ble.model.ModelChangeListenerDecorator#associationRemoved
   */
  public void associationRemoved(ModelAccessEditor model, ModelAssociation ass) {
    cacheUpdateNeeded = true;
  }


  /**
   * @see com.melsaro.am.platform.processing.ble.model.ModelChangeListenerDecorator#changeCompleted
   */
  public void changeCompleted(ModelAccessEditor modelAccessEditor) {
    // When false, no node or association callback fired since changeStarted, so no alert_trigger
    // property is touched.
    if (cacheUpdateNeeded) {
      // Counts only alerts whose trigger was stored; alerts without a condition are logged and not
      // counted.
      int alertsRead = 0;
      for (ModelSpecialNodesIterator iter = modelAccessEditor.getAllSpecialNodes(); iter.hasNext();) {
        ModelSpecialNode specialNode = iter.next();

        // Special nodes of any other type are skipped.
        if (specialNode.getType().equals("alert") || specialNode.getType().equals(
                                                                                  "dashboard_alert") || specialNode
                .getType().equals("slm_alert")) {
          // Read alert data from the model.
          CmdbObjectID alertId = specialNode.getID();

          Condition condition = null;
          // Only the first alert_condition_of association is used; the break below stops the
          // search there.
          for (RuleAssociationsIterator iterator = specialNode.getDescendantAssociations(); iterator.hasNext();) {
            RuleAssociation association = iterator.next();
            if (association.getType().equals("alert_condition_of")) {
              RuleGenericNode conditionNode = association.getDestination();
              if (conditionNode.getType().equals("status_change_alert_condition")) {
                // The casts require both properties to hold Integer values; any other type throws
                // ClassCastException.
                Integer previousStatus = (Integer) conditionNode.getProperty("previous_status");
                Integer nextStatus = (Integer) conditionNode.getProperty("next_status");
                condition = new StatusChangeCondition(ResultStatus.getByValue(previousStatus), ResultStatus
                        .getByValue(nextStatus));
              } else if (conditionNode.getType().equals("status_better_alert_condition")) {
                condition = new StatusBetterCondition();
              } else {
                condition = new StatusWorseCondition();
              }

              break;
            }
          }

          // A null condition means the alert has no alert_condition_of association, so no trigger
          // is set on it.
          if (condition == null) {
            LOG.error(MessageRepository.getMessage("120654", new Object[]{
              "Id", alertId
                      .toString()
            }));
          } else {
            AlertTrigger alertTrigger = new AlertTriggerImpl(alertId, condition);
            specialNode.setProperty("alert_trigger", alertTrigger);
            alertsRead++;
          }
        }
      }

      if (LOG.isInfoEnabled()) {
        // For example, three alert nodes with one lacking a condition log 2.
        LOG.info(alertsRead + " active alerts were read successfully");
      }
    } else {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Trinity cache was updated but there was no need to update the alert cache");
      }
    }
  }

  /**
   * @see com.melsaro.am.platform.processing.ble.model.ModelChangeListenerDecorator#changeStarted(ModelAccessEditor)
   */
  public void changeStarted(ModelAccessEditor model) {
    // Resetting here keeps callbacks from an earlier change from causing a rebuild in this one.
    cacheUpdateNeeded = false;
  }

  /**
   * @see com.melsaro.am.platform.processing.ble.model.ModelChangeListenerDecorator#specialNodeAdded(ModelAccessEditor, ModelSpecialNode)
   */
  public void specialNodeAdded(ModelAccessEditor model, ModelSpecialNode node) {
    // Node callbacks fire for every special node type, so a change to a non-alert node also causes
    // a full rescan.
    cacheUpdateNeeded = true;
  }


  /**
   * @see com.melsaro.am.platform.processing.ble.model.ModelChangeListenerDecorator#specialNodeChanged(ModelAccessEditor, ModelSpecialNode, Map)
   */
  public void specialNodeChanged(ModelAccessEditor model, ModelSpecialNode node,
                                 Map changedProperties) {
    cacheUpdateNeeded = true;
  }

  /**
   * @see com.melsaro.am.platform.processing.ble.model.ModelChangeListenerDecorator#specialNodeRemoved(ModelAccessEditor, ModelSpecialNode)
   */
  public void specialNodeRemoved(ModelAccessEditor model, ModelSpecialNode node) {
    cacheUpdateNeeded = true;
  }
}
