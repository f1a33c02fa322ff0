/*
 * Holds ActionValue objects in insertion order and offers lookup, filtering and bulk updates over
 * them. The array constructors build one ActionValue per host_remote_action and pair it with the
 * host whose id matches the action's host id, found through an AgentList or by scanning
 * TypedHostDetails. updateActionsDetails later refreshes matching entries in place by action id.
 * Lookups scan the whole list, so with duplicate ids only the first match is found or deleted.
 * Sub-collections hold the same ActionValue objects, so a change made through one is seen in the
 * other.
 */
package com.melsaro.topaz.admincenter.adapters.hosts.valueobj;

import com.melsaro.topaz.tmc.bizobjects.host.TypedHostDetails;
import com.melsaro.topaz.tmc.bizobjects.host.host_remote_action;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ActionCollection
{
    /**
     * An ArrayList, so order is insertion order and duplicate entries are allowed.
     */
    Collection actions = null;


    public ActionCollection()
    {
        actions = new ArrayList();
    }


    public ActionCollection(host_remote_action[] actionsDetails, AgentList agentList)
    {
        this();
        for (int i = 0; i < actionsDetails.length; i++)
        {
            host_remote_action action = actionsDetails[i];
            // The agent found here is handed to ActionValue as its host details; if the lookup
            // yields null, the action keeps empty host fields and host id 0.
            AgentValue agent = agentList.getAgentValueByID(action.get_hostId());
            ActionValue actionValue = new ActionValue(action, agent);
            add(actionValue);
        }

    }


    /**
     * Each action scans the whole host array, so the cost grows with actions times hosts.
     */
    public ActionCollection(host_remote_action[] actionsDetails, TypedHostDetails[] hostsDetails)
    {
        this();
        for (int i = 0; i < actionsDetails.length; i++)
        {
            host_remote_action action = actionsDetails[i];
            TypedHostDetails host = null;
            for (int j = 0; j < hostsDetails.length; j++)
            {
                if (hostsDetails[j].getHostId() == action.get_hostId())
                {
                    // The first host with a matching id wins; if none matches, host stays null and
                    // the action gets no host properties.
                    host = hostsDetails[j];
                    break;
                }
            }
            ActionValue actionValue = new ActionValue(action, host);
            add(actionValue);
        }
    }


    /**
     * Retrieves the number of action values in the collection
     * 
     * @return The number of action values in the collection
     */
    public int size()
    {
        return actions.size();
    }


    /**
     * Adds an action value to the collection
     * 
     * @param action
     *            The input action value
     */
    public void add(ActionValue action)
    {
        actions.add(action);
    }


    /**
     * Returns an integer array of action id's in the collection
     * 
     * @return An integer array of action id's in the collection
     */
    public int[] getActionIds()
    {
        // The array is sized from the current count and filled in list order, so index i holds the
        // id of the i-th added action.
        int[] arr = new int[actions.size()];
        int i = 0;
        for (Iterator it = actions.iterator(); it.hasNext();)
        {
            final ActionValue value = (ActionValue) it.next();
            arr[i] = value.getActionId();
            i++;
        }

        return (arr);
    }


    /**
     * Retrieves an action from the collection by its id
     * 
     * @param id
     *            The id of the action to retrieve
     * @return Returns the action value by the id, or null if not found.
     */
    public ActionValue getActionById(int id)
    {
        for (Iterator iterator = actions.iterator(); iterator.hasNext();)
        {
            ActionValue actionValue = (ActionValue) iterator.next();
            if (actionValue.getActionId() == id)
            {
                return actionValue;
            }
        }

        return null;
    }


    public void updateActionsDetails(host_remote_action[] actionsDetails)
    {
        for (int i = 0; i < actionsDetails.length; i++)
        {
            // Actions whose id is not in the collection are skipped; this method never adds new
            // entries.
            ActionValue actionValue = getActionById(actionsDetails[i].get_actionId());
            if (actionValue != null)
            {
                // Only fields flagged as set in the update are overwritten, so partial updates
                // merge with the earlier values.
                actionValue.setActionProperties(actionsDetails[i]);
            }
        }
    }


    public Collection getCollection()
    {
        // Returns the live list itself, so adding or removing through it changes this collection.
        return actions;
    }


    public void deleteAction(int actionId)
    {
        for (Iterator it = actions.iterator(); it.hasNext();)
        {
            if (((ActionValue) it.next()).getActionId() == actionId)
            {
                // Removing through the iterator avoids a concurrent modification error, and
                // returning at once limits deletion to the first match.
                it.remove();
                return;
            }
        }
    }


    public ActionValue[] getActionsByAgentId(long id)
    {
        ArrayList arrayList = new ArrayList();
        for (Iterator it = actions.iterator(); it.hasNext();)
        {
            ActionValue actionValue = (ActionValue) it.next();
            // Actions created without host details have host id 0 and only match a request for id
            // 0.
            if (actionValue.getHostId() == id)
            {
                arrayList.add(actionValue);
            }
        }
        return (ActionValue[]) arrayList.toArray(new ActionValue[arrayList.size()]);
    }


    /**
     * Results are grouped in the order of hostIds, not the original order; a repeated id such as
     * {5, 5} adds host 5's actions twice.
     */
    public ActionCollection getSubCollectionByAgentIds(long[] hostIds)
    {
        ActionCollection subCollection = new ActionCollection();
        for (int i = 0; i < hostIds.length; i++)
        {
            ActionValue[] actionValues = getActionsByAgentId(hostIds[i]);
            for (int j = 0; j < actionValues.length; j++)
            {
                subCollection.add(actionValues[j]);
            }
        }

        return subCollection;
    }


    /**
     * Applies the same flag to every action in the collection.
     */
    public void setAllowedToDelete(boolean allowedToDelete)
    {
        for (Iterator it = actions.iterator(); it.hasNext();)
        {
            ActionValue actionValue = (ActionValue) it.next();
            actionValue.setAllowedToDelete(allowedToDelete);
        }
    }
}
