package com.melsaro.am.admin.viewmanagerui.actions;

import com.melsaro.am.admin.viewmanager.BacViewModel;
import com.melsaro.am.admin.viewmanagerui.CmdbHandler;
import com.melsaro.am.admin.viewmanagerui.InstanceViewState;
import com.melsaro.am.admin.viewmanagerui.WebSessionState;
import com.melsaro.am.admin.viewmanagerui.forms.InstanceViewForm;
import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.am.admin.viewtraverse.logic.VTTree;
import com.melsaro.am.admin.viewtraverse.logic.VTViewController;
import com.melsaro.am.admin.viewtraverse.logic.VTViewsController;
import com.melsaro.am.admin.viewtraverse.logic.attr.ViewFlavor;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapperFactory;
import com.melsaro.infra.utils.lang.StringUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Move elements to the instance view display list -
 * The list of elements come in two versions:
 * Added elemennts and removed elements.
 * To delete elements:
 *   - Remove them from the current display list and from the added list
 *   - If they were originaly ( before the edit session started) part of the
 *      view, add them to the removed list
 *
 * To add an element.
 *   - If it already appears in the display list (regular or recursive), ignore it
 *   - Add it to the current instance view display list
 *   - If the element was originaly part of the view, remove it from the removed list,
 *     otherwise add it in the added list.
 *
 * This logic applies to the regular and the recursive elements.
 *
 * The original element maps (regular and recursive) are used to see if the element
 * was originaly part of the view.
 *
 */
public class MoveElementsToIV extends Action
{
	private static final Log m_log =
		LogFactory.getEasyLog(MoveElementsToIV.class);

	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
	{
		if (m_log.isDebugEnabled())
			m_log.debug("Enter execute");

		InstanceViewForm ivForm = (InstanceViewForm) form;
		InstanceViewState instanceViewState =
			WebSessionState.getInstance(request).getInstanceViewState();

		if (instanceViewState.loadInstanceView())
		{
			if (m_log.isDebugEnabled())
				m_log.debug("Load the elements from the CMDB.");
			try
			{
				// Loading fills the original and displayed maps from the stored view; the
				// displayed maps are copies, so later edits never alter the originals used to tell
				// added from removed elements.
				loadInstanceViewElements(request, instanceViewState);
			}
			catch (Exception ex)
			{
				// A failed load is reported but does not stop the action; the edit below still
				// runs against whatever maps the state already holds.
				m_log.error(
					"Fail to load the instance view due to exception",
					ex);
				setError(
					request,
					"vm.load.instance.view.failed");
			}
		}
		// Retrieve the view traverse controller for the instance view
		VTViewController vtViewControl;
		try
		{
			if (m_log.isDebugEnabled())
				m_log.debug("Retrieve the view traverse controller for the instance view (id=vm_instance_view_tree)");

			// The tree id "vm_instance_view_tree" must match the id under which the instance view
			// tree was registered in the session, or no controller is found.
			vtViewControl =
				VTViewsController.getVTViewController(
					request.getSession(),
					"vm_instance_view_tree");

			if (m_log.isDebugEnabled())
				m_log.debug("Retrieved the view traverse controller successfully.");
		}
		catch (VTException ex)
		{
			m_log.error(
				"Failed to retrieve VTViewController using VTViewsController.getVTViewController in MoveElementToIV action",
				ex);
			setError(
				request,
				"vm.edit.instance.view.failed");

			// Without a controller, element ids cannot be resolved to CMDB ids, so the edit is
			// skipped and the page is shown with the error.
			return mapping.findForward("IV.success");
		}

		// Additions are applied before removals, so an id that appears in both lists of one
		// request ends up removed.
		updateInstanceViewState(ivForm, vtViewControl, instanceViewState);

		return mapping.findForward("IV.success");
	}

	/**
	 * Update the various maps of instanceViewState
	 * with the added/removed elements.
	 * Added elements go to the recursive or the regular maps, depending on
	 * whether the entire subtree was selected.
	 * @param ivForm
	 * @param vtViewControl
	 * @param instanceViewState
	 */
	private void updateInstanceViewState(
		InstanceViewForm ivForm,
		VTViewController vtViewControl,
		InstanceViewState instanceViewState)
	{
		if (m_log.isDebugEnabled())
			m_log.debug("Enter updateInstanceViewState.");

		// Add the relevant elements to the display list (respect the recursive logic)
		boolean isSubElements = "true".equals(ivForm.getSubElements());
		String[] elements = ivForm.getAddedElements();
		if (elements != null && elements.length > 0)
		{
			if (isSubElements)
			{
				if (m_log.isDebugEnabled())
					m_log.debug(
						"Found "
							+ elements.length
							+ " elements to add to the current display list- recursive");
				addElementsToIV(instanceViewState, elements, vtViewControl, true);
			}
			else
			{
				if (m_log.isDebugEnabled())
					m_log.debug(
						"Found "
							+ elements.length
							+ " elements to add to the current display list- regular");
				addElementsToIV(instanceViewState, elements, vtViewControl, false);
			}
		}

		// Remove the relevant elements from the display list
		elements = ivForm.getRemovedElements();
		if (elements != null && elements.length > 0)
		{
			if (m_log.isDebugEnabled())
				m_log.debug(
					"Found "
						+ elements.length
						+ " elements to remove from the current display list");

			removeElementsFromIV(instanceViewState, elements);
		}
	}

	/**
	 * Removes the given elements from both the recursive and regualar
	 * maps, following the logic described in this class.
	 * @param instanceViewState
	 * @param elements
	 */
	private void removeElementsFromIV(
		InstanceViewState instanceViewState,
		String[] elements)
	{
		Map addedRegularElements = instanceViewState.getAddedRegularElements();
		Map removedRegularElements =
			instanceViewState.getRemovedRegularElements();
		Map displayedRegularElements =
			instanceViewState.getDisplayedRegularElements();
		Map originalRegularObjects =
			instanceViewState.getOriginalRegularElements();
		Map addedRecursiveElements = instanceViewState.getAddedRecursiveElements();
		Map removedRecursiveElements = instanceViewState.getRemovedRecursiveElements();
		Map displayedRecursiveElements =
			instanceViewState.getDisplayedRecursiveElements();
		Map originalRecursiveObjects =
			instanceViewState.getOriginalRecursiveElements();

		for (int i = 0; i < elements.length; i++)
		{
			String cmdbObjectID = elements[i];
			// The added and removed maps change only when the id was actually displayed in that
			// mode, so removing an unknown or already removed id has no effect.
			if (displayedRegularElements.remove(cmdbObjectID) != null)
			{

				addedRegularElements.remove(cmdbObjectID);
				// An element added during this session was never stored, so dropping it from the
				// added map is enough; only originally stored elements are recorded as removed.
				if (originalRegularObjects.containsKey(cmdbObjectID))
				{
					removedRegularElements.put(cmdbObjectID, cmdbObjectID);
				}
			}
			// The regular and recursive maps are checked independently, so one id shown in both
			// modes is removed from both.
			if (displayedRecursiveElements.remove(cmdbObjectID) != null)
			{

				addedRecursiveElements.remove(cmdbObjectID);
				if (originalRecursiveObjects.containsKey(cmdbObjectID))
				{
					removedRecursiveElements.put(cmdbObjectID, cmdbObjectID);
				}
			}
		}

		// Add the local updated to the current state
		instanceViewState.setDisplayedRegularElements(displayedRegularElements);
		instanceViewState.setAddedRegularElements(addedRegularElements);
		instanceViewState.setRemovedRegularElements(removedRegularElements);

		instanceViewState.setDisplayedRecursiveElements(
			displayedRecursiveElements);
		instanceViewState.setAddedRecursiveElements(addedRecursiveElements);
		instanceViewState.setRemovedRecursiveElements(removedRecursiveElements);
	}

	/**
	 * Add the given elements to the instance view display list.
	 * @param instanceViewState
	 * @param elements
	 * @param vtViewControl
	 * @param isRecursive - whether we deal with recursive or regualar elements.
	 */
	private void addElementsToIV(
		InstanceViewState instanceViewState,
		String[] elements,
		VTViewController vtViewControl,
		boolean isRecursive)
	{
		// The maps are picked once by mode so the loop below applies the same rules to recursive
		// and regular elements; the other mode's display map is used only for the duplicate check.
		Map removedElements;
		Map addedElements;
		Map originalElements;
		Map displayElements;
		Map otherDisplayElements;
		if (isRecursive)
		{
			removedElements = instanceViewState.getRemovedRecursiveElements();
			addedElements = instanceViewState.getAddedRecursiveElements();
			originalElements = instanceViewState.getOriginalRecursiveElements();
			displayElements = instanceViewState.getDisplayedRecursiveElements();
			otherDisplayElements =
				instanceViewState.getDisplayedRegularElements();
		}
		else
		{
			removedElements = instanceViewState.getRemovedRegularElements();
			addedElements = instanceViewState.getAddedRegularElements();
			originalElements = instanceViewState.getOriginalRegularElements();
			displayElements = instanceViewState.getDisplayedRegularElements();
			otherDisplayElements =
				instanceViewState.getDisplayedRecursiveElements();
		}

		for (int i = 0; i < elements.length; i++)
		{
			String cmdbObjectID = null;
			try
			{
				cmdbObjectID = getCmdbObjectID(vtViewControl, elements[i]);
				// Ids that no longer resolve to a node, or resolve to an empty CMDB id, are
				// skipped one by one rather than failing the whole request.
				if (cmdbObjectID == null
					|| (cmdbObjectID != null && cmdbObjectID.length() == 0) )
				{
					m_log.debug(
						"Fail to get the cmdb ID of node id "
							+ elements[i]
							+ ". ignoring this object.");
					continue;
				}
			}
			catch (VTException ex)
			{
				m_log.debug(
					"Fail to get the cmdb ID of node id "
						+ elements[i]
						+ ". ignoring this object.");
				continue;
			}

			// Can add the element IF it doesnt appear in the cyrrent display list
			// (in whatever mode: regular or recursive)
			if (!displayElements.containsKey(cmdbObjectID)
				&& !otherDisplayElements.containsKey(cmdbObjectID))
			{
				String elementName = getNodeName(vtViewControl, elements[i]);
				displayElements.put(cmdbObjectID, elementName);
				// Re-adding an element that was stored originally only cancels its removal, so it
				// is not recorded as new when the view is saved.
				if (originalElements.containsKey(cmdbObjectID))
				{
					// originally part of the view: it is no longer removed
					removedElements.remove(cmdbObjectID);
				}
				else
				{
					// The value is a marker; only the key is compared against the other maps.
					addedElements.put(cmdbObjectID, "added");
				}
			}
		}

		if (isRecursive)
		{
			instanceViewState.setDisplayedRecursiveElements(displayElements);
			instanceViewState.setAddedRecursiveElements(addedElements);
			instanceViewState.setRemovedRecursiveElements(removedElements);
		}
		else
		{
			instanceViewState.setDisplayedRegularElements(displayElements);
			instanceViewState.setAddedRegularElements(addedElements);
			instanceViewState.setRemovedRegularElements(removedElements);
		}
	}

	/**
	 * Returns null when the element id matches no node in the tree view; the caller treats that as
	 * an element to skip.
	 */
	private String getCmdbObjectID(
		VTViewController vtViewControl,
		String elementId)
		throws VTException
	{
		String retVal = null;
		VTTree tree =
			vtViewControl.getTreeView(ViewFlavor.TREE);
		VTNode selectedNode =
			tree.getNode(VTIDWrapperFactory.restore(elementId));
		if (selectedNode != null)
		{
			retVal = selectedNode.getSystemID().getWrappedAsString();
		}

		return retVal;
	}

	/**
	 * Loads the regular and recursive elements of the current view from the
	 * CMDB into the state, as maps with Key=CmdbID, Value = name.
	 * @param request
	 * @param instanceViewState
	 */
	private void loadInstanceViewElements(
		HttpServletRequest request,
		InstanceViewState instanceViewState)
	{
		Map regularMap = new HashMap();
		Map recursiveMap = new HashMap();
		// retrieve from CMDB
		// Get the bac view element
		BacViewModel bacView =
			WebSessionState.getInstance(request).getBacViewModel();
		String viewId = bacView.getId();
		if (viewId != null)
		{
			CmdbHandler cmdbHandler =
				WebSessionState.getInstance(request).getCmdbHandler();
			Map objects = cmdbHandler.getInstanceViewObjects(viewId);
			// iterate on regular objects
			CmdbObjects regularObj =
				(CmdbObjects) objects.get("regular_objects");
			if (regularObj != null)
			{
				ReadOnlyIterator i = regularObj.getObjectsIterator();
				while (i.hasNext())
				{
					CmdbObject object = (CmdbObject) i.next();
					String name = getElementName(object);
					// Keys are the CMDB object id as a string, the same form the tree yields in
					// getCmdbObjectID, so the maps can be compared by key.
					regularMap.put(object.getID().toString(), name);
				}
			}
			// iterate on recursive objects
			CmdbObjects recursiveObj =
				(CmdbObjects) objects.get("recursive_objects");
			if (recursiveObj != null)
			{
				ReadOnlyIterator i = recursiveObj.getObjectsIterator();
				while (i.hasNext())
				{
					CmdbObject object = (CmdbObject) i.next();
					String name = getElementName(object);
					recursiveMap.put(object.getID().toString(), name);
				}
			}

			// Save the elements in the state
			instanceViewState.setOriginalRegularElements(regularMap);
			instanceViewState.setDisplayedRegularElements(cloneMap(regularMap));

			instanceViewState.setOriginalRecursiveElements(recursiveMap);
			instanceViewState.setDisplayedRecursiveElements(cloneMap(recursiveMap));
		}
	}

	/**
	 * Returns the display label of the object, or its type if it has none.
	 * @param object
	 * @return
	 */
	private String getElementName(CmdbObject object)
	{
		CmdbProperty prop =
			object.getProperty(
				"display_label");
		if (prop != null
			&& !prop.isValueEmpty()
			&& StringUtils.isNotEmpty((String) prop.getValue()))
		{
			return (String) prop.getValue();
		}
		return object.getType();
	}

	/**
	 * Falls back to "Node ID: " plus the raw id when there is no controller or the node lookup
	 * throws, so the display map always gets a label.
	 */
	private String getNodeName(
		VTViewController vtViewControl,
		String vtSymbolID)
	{
		if (vtViewControl == null)
		{
			return "Node ID: " + vtSymbolID;
		}

		try
		{
			VTIDWrapper vtID = VTIDWrapperFactory.restore(vtSymbolID);
			VTTree tree =
				vtViewControl.getTreeView(ViewFlavor.TREE);
			VTNode node = tree.getNode(vtID);

			return node.getName();
		}
		catch (VTException ex)
		{
			m_log.debug("Failed to retrieve node name from symbole Id.", ex);
			return "Node ID: " + vtSymbolID;
		}
	}

	/**
	 * Copies the given map of String keys and values.
	 * @param original
	 * @return
	 */
	private Map cloneMap(Map original)
	{
		Map clone = new HashMap();
		Iterator i = original.keySet().iterator();
		while (i.hasNext())
		{
			String key = (String) i.next();
			String value = (String) original.get(key);
			clone.put(key, value);
		}
		return clone;
	}

	/**
	 * Messages are stored under the "errors" property so the page shows them with the other Struts
	 * errors.
	 */
	protected void setError(HttpServletRequest request, String key)
	{
		ActionMessages am = new ActionMessages();
		am.add("errors", new ActionMessage(key));
		saveErrors(request, am);
	}

}
