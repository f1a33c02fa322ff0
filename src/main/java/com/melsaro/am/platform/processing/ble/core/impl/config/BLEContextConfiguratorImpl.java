/*
 * Applies incremental configuration edits (regular nodes, special nodes, connections,
 * associations, dimensions and objective templates) to the model held by a customer context, then
 * broadcasts each applied edit to registered change listeners. Each edit method looks the element
 * up in the model and validates it. It then updates the model and the back-references of any
 * linked elements, and finally calls a matching fire method that walks a snapshot of the listener
 * array. setContext has to run before any edit method, because every edit reads _context and
 * setContext also registers the model access listener. startUpdate and commitUpdate only signal
 * the start and end of a batch to listeners; the edits between them reach the model immediately.
 * Listener failures are logged and swallowed, so one listener cannot stop the others or fail the
 * caller.
 */
package com.melsaro.am.platform.processing.ble.core.impl.config;

import com.melsaro.am.platform.processing.ble.TrinityException;
import com.melsaro.am.platform.processing.ble.core.BLEContextConfigurator;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.BLEModelException;
import com.melsaro.am.platform.processing.ble.core.ConfigurationChangeListener;
import com.melsaro.am.platform.processing.ble.core.CoreAssociation;
import com.melsaro.am.platform.processing.ble.core.CoreConnection;
import com.melsaro.am.platform.processing.ble.core.CoreDimension;
import com.melsaro.am.platform.processing.ble.core.CoreGenericNode;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.CoreObjective;
import com.melsaro.am.platform.processing.ble.core.CoreObjectiveTemplate;
import com.melsaro.am.platform.processing.ble.core.CoreSpecialNode;
import com.melsaro.am.platform.processing.ble.core.impl.config.dnode.DNodeFactory;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The edit methods share the same rules. Adding an ID that already exists, or removing one that is
 * absent, is ignored with a debug log. Changing a missing element, or linking to or unlinking from
 * a missing end, throws BLEModelException. Removing an element that is still linked throws instead
 * of cascading.
 */
public class BLEContextConfiguratorImpl implements BLEContextConfigurator {


    /**
     * Static and protected, so one logger serves all instances and subclasses; every debug call
     * below is guarded by isDebugEnabled, so the message strings are built only when debug logging
     * is on.
     */
    protected static Log _log = BLELogFactory.getLog(BLEContextConfiguratorImpl.class);
    private BLECustomerContext _context;
    /**
     * Replaced by a new array on every add or remove rather than changed in place. A fire loop
     * that already copied the reference keeps iterating a stable array even if a listener
     * registers or unregisters during notification. Starts empty, so fire methods do nothing until
     * a listener is added.
     */
    private ConfigurationChangeListener[] _listeners = new ConfigurationChangeListener[0];
    /**
     * Listener built by createModelAccessLayer; events reach it only because setContext also
     * appends it to _listeners.
     */
    private ConfigurationChangeListener _modelAccess;


    /**
     * The model access listener is appended, so it runs after any listener registered before this
     * call and before any registered later. Calling this twice appends a second model access
     * listener without removing the first.
     */
    public void setContext(BLECustomerContext context) throws TrinityException {
        _context = context;
        _modelAccess = createModelAccessLayer(_context);
        addConfigurationChangeListener(_modelAccess);
    }


    /**
     * Overridable factory hook; whatever it returns is registered as a listener by setContext and
     * receives every event fired afterwards.
     */
    protected ConfigurationChangeListener createModelAccessLayer(BLECustomerContext context) throws TrinityException {
        return new ModelConfigurationChangeListenerImpl(context);
    }

    /**
     * Only notifies listeners through changeStarted; the model is not locked or staged, so edits
     * made before commitUpdate are already visible in the model.
     */
    public void startUpdate() {
        fireConfigStarted();
    }

    /**
     * Only notifies listeners through changeCompleted; nothing is applied or rolled back here.
     */
    public void commitUpdate() {
        fireConfigFinished();
    }

    /**
     * The node ID is the model key. An existing node with the same ID is left untouched even if
     * type or properties differ, and no event is fired.
     */
    public void addNode(CmdbObjectID nodeID, String type,
                        Map properties) throws BLEModelException {

        CoreNode node = _context.getModel().getNode(nodeID);
        if (node != null) {
            if (_log.isDebugEnabled())
                _log.debug("Attempt to add existing node " + nodeID + ". Ignoring. (" + _context.getID() + ")");
        } else {
            // Stored before the event fires, so listeners handling nodeAdded can already look the
            // node up by ID.
            node = new CoreNodeImpl(nodeID, type, properties);
            _context.getModel().storeNode(node);
            fireNodeAdded(node);
        }
    }


    /**
     * Same flow as addNode but stores a DNodeFactory, which also receives the context. It shares
     * the regular node lookup, so an existing regular node with this ID also makes this call a
     * no-op.
     */
    public void addDNodeFactory(CmdbObjectID nodeID, String type,
                                Map properties) throws BLEModelException {

        CoreNode dnode = _context.getModel().getNode(nodeID);
        if (dnode != null) {
            if (_log.isDebugEnabled())
                _log.debug("Attempt to add existing Dnode " + nodeID + ". Ignoring. (" + _context.getID() + ")");
        } else {
            dnode = new DNodeFactory(nodeID, type, properties, _context);
            _context.getModel().storeNode(dnode);
            fireNodeAdded(dnode);
        }
    }

    /**
     * Only a fully isolated node can be removed, and a null collection from any of the getters
     * counts as empty.
     */
    public void removeNode(CmdbObjectID nodeID) throws BLEModelException {

        CoreNode node = _context.getModel().getNode(nodeID);
        if (node == null) {
            if (_log.isDebugEnabled())
                _log.debug("Attempt to remove nonexisting node " + nodeID + ". Ignoring. (" + _context.getID() + ")");
        } else {
            // The five linked collections are checked in turn, and the first non-empty one decides
            // the exception message. The model is not touched until all checks pass, so a refused
            // removal leaves the node fully in place.
            Collection links = node.getParentConnections();
            if (links != null && !links.isEmpty()) {
                throw new BLEModelException("Attempt to remove node with non-empty parents list " + nodeID);
            }
            links = node.getChildrenConnections();
            if (links != null && !links.isEmpty()) {
                throw new BLEModelException("Attempt to remove node with non-empty children list " + nodeID);
            }

            links = node.getAscendantAssociations();
            if (links != null && !links.isEmpty()) {
                throw new BLEModelException("Attempt to remove node with non-empty ascendant associations list " + nodeID);
            }
            links = node.getDescendantAssociations();
            if (links != null && !links.isEmpty()) {
                throw new BLEModelException("Attempt to remove node with non-empty descendant associations list " + nodeID);
            }

            links = node.getDimensions();
            if (links != null && !links.isEmpty()) {
                throw new BLEModelException("Attempt to remove node with non-empty dimensions list " + nodeID);
            }


            // Listeners receive the node object after it has left the model, so they cannot look
            // it up by ID any more.
            _context.getModel().removeNode(nodeID);
            fireNodeRemoved(node);
        }
    }

    /**
     * Unlike addNode and removeNode, a missing node is an error here. The node's changeProperties
     * runs first, and then listeners receive the same map.
     */
    public void changeNodeProperties(CmdbObjectID nodeID, Map changedProperties) throws BLEModelException {
        CoreNode node = _context.getModel().getNode(nodeID);
        if (node == null) {
            throw new BLEModelException("Attempt to update properties of nonexisting node " + nodeID);
        } else {
            node.changeProperties(changedProperties);
            fireNodeChanged(node, changedProperties);
        }
    }

    public void addConnection(CmdbLinkID connID, String type,
                              CmdbObjectID parentNodeID, CmdbObjectID childNodeID,
                              Map properties) throws BLEModelException {

        // Both ends are resolved before the connection ID is checked, so a missing end throws even
        // when a connection with connID already exists.
        CoreNode parentNode = _context.getModel().getNode(parentNodeID);
        CoreNode childNode = _context.getModel().getNode(childNodeID);

        if (parentNode != null && childNode != null) {
            CoreConnection connection = _context.getModel().getConnection(connID);
            if (connection != null) {
                if (_log.isDebugEnabled())
                    _log.debug("Attempt to add existing connection: connId=" +
                            connID + " " + parentNodeID + " -> " + childNodeID + ". Ignoring. (" + _context.getID() + ")");
            } else {
                // The connection is linked into both ends before it is stored and announced, so
                // listeners find it in the parent's children and the child's parents.
                connection = new CoreConnectionImpl(connID, type, parentNode, childNode, properties);
                parentNode.addChild(connection);
                childNode.addParent(connection);
                _context.getModel().storeConnection(connection);
                fireConnectionAdded(connection);
            }
        } else {
            throw new BLEModelException("Attempt to connect nonexisting nodes: connId=" +
                    connID + " " + parentNodeID + " -> " + childNodeID);
        }
    }

    public void removeConnection(CmdbLinkID connID) throws BLEModelException {

        CoreConnection conn = _context.getModel()
                .getConnection(connID);
        if (conn == null) {
            if (_log.isDebugEnabled())
                _log.debug("Attempt to remove nonexisting connection " + connID + ". Ignoring. (" + _context.getID() + ")");
        } else {
            CoreNode parentNode = conn.getParent();
            CoreNode childNode = conn.getChild();
            // Both detach calls always run. A false result from either only adds a debug log, and
            // the connection is still removed from the model and announced. For example, if the
            // child no longer lists it, childRemoved is false, the log is written and removal
            // continues.
            boolean parentRemoved = parentNode.removeChild(conn);
            boolean childRemoved = childNode.removeParent(conn);

            if (!childRemoved || !parentRemoved) {
                if (_log.isDebugEnabled())
                    _log.debug("Attempt to remove connection " + connID + " while at least one of the " +
                            "ends is not connected by it. Continuing. (" + _context.getID() + ")");
            }

            _context.getModel().removeConnection(conn);
            fireConnectionRemoved(conn);
        }
    }

    /**
     * A missing connection throws; the properties are applied to the connection before listeners
     * receive the same map.
     */
    public void changeConnectionProperties(CmdbLinkID connID, Map changedProperties) throws BLEModelException {

        CoreConnection conn = _context.getModel().getConnection(connID);
        if (conn == null) {
            throw new BLEModelException("Attempt to update properies of nonexisting connection " + connID);
        } else {
            conn.changeProperties(changedProperties);
            fireConnectionChanged(conn, changedProperties);
        }
    }

    /**
     * The new dimension keeps a reference to the context. A duplicate ID leaves the existing
     * dimension, with its node and objective links, unchanged.
     */
    public void addDimension(CmdbObjectID dimensionID, String type,
                             Map properties) throws BLEModelException {

        CoreDimension dimension = _context.getModel().getDimension(dimensionID);
        if (dimension != null) {
            if (_log.isDebugEnabled())
                _log.debug("Attempt to add existing dimension " + dimensionID + ". Ignoring. (" + _context.getID() + ")");
        } else {
            dimension = new CoreDimensionImpl(_context, dimensionID, type, properties);
            _context.getModel().storeDimension(dimension);
            fireDimensionAdded(dimension);
        }
    }

    /**
     * A dimension can be removed only after it is detached from its node and has no objectives
     * left; a null objectives collection counts as none.
     */
    public void removeDimension(CmdbObjectID dimID) throws BLEModelException {
        CoreDimension dimension = _context.getModel().getDimension(dimID);
        if (dimension == null) {
            if (_log.isDebugEnabled())
                _log.debug("Attempt to remove nonexisting dimension " + dimID + ". Ignoring. (" + _context.getID() + ")");
        } else {

            if (dimension.isConnected()) {
                throw new BLEModelException("Attempt to remove dimension " + dimID +
                        " which is still connected to node.");
            }

            if (dimension.getObjectives() != null &&
                    !dimension.getObjectives().isEmpty()) {
                throw new BLEModelException("Attempt to remove dimension " + dimID +
                        " which is still connected to objective(s)");
            }

            // The model removal takes the dimension object, while removeNode and removeSpecialNode
            // pass an ID.
            _context.getModel().removeDimension(dimension);
            fireDimensionRemoved(dimension);
        }
    }


    public void changeDimensionProperties(CmdbObjectID dimensionID, Map changedProperties) throws BLEModelException {

        CoreDimension dimension = _context.getModel().getDimension(dimensionID);
        if (dimension == null) {
            throw new BLEModelException("Attempt to update properies of nonexisting dimension " + dimensionID);
        } else {
            dimension.changeProperties(changedProperties);
            fireDimensionChanged(dimension, changedProperties);
        }
    }


    /**
     * A dimension is attached to at most one node. The call is ignored if the dimension is already
     * connected anywhere, or if this node already holds a dimension with this ID.
     */
    public void setDimensionToNode(CmdbObjectID nodeID, CmdbObjectID dimID) throws BLEModelException {
        CoreNode node = _context.getModel().getNode(nodeID);
        CoreDimension dim = _context.getModel().getDimension(dimID);
        if (node == null) {
            throw new BLEModelException("Attempt to set dimension " + dimID + " to nonexisting node " + nodeID);
        } else if (dim == null) {
            throw new BLEModelException("Attempt to set nonexisting dimension " + dimID + " to node " + nodeID);
        } else if (dim.isConnected() ||
                node.getDimension(dimID) != null) {
            if (_log.isDebugEnabled())
                _log.debug("Attempt to connect already connected dimension " + dimID + " to node " +
                        nodeID + ". Ignoring. (" + _context.getID() + ")");
        } else {
            // Both sides are linked before the event fires, so listeners see the node on the
            // dimension and the dimension on the node.
            dim.setNode(node);
            node.setDimension(dim);
            fireDimensionConnected(node, dim);
        }
    }

    /**
     * Ignored unless the dimension is connected and this node holds it. Checking both stops a
     * dimension attached to some other node from being detached through the wrong node.
     */
    public void removeDimensionFromNode(CmdbObjectID nodeID, CmdbObjectID dimID) throws BLEModelException {
        CoreNode node = _context.getModel().getNode(nodeID);
        CoreDimension dim = _context.getModel().getDimension(dimID);
        if (node == null) {
            throw new BLEModelException("Attempt to disconnect dimension " + dimID +
                    " from a nonexisting node " + nodeID);
        } else if (dim == null) {
            throw new BLEModelException("Attempt to disconnect nonexisting dimension " + dimID +
                    " from node " + nodeID);
        } else if ((!dim.isConnected()) || (node.getDimension(dimID) == null)) {
            if (_log.isDebugEnabled())
                _log.debug("Attempt to disconnect not connected dimension " + dimID + " from node " +
                        nodeID + ". Ignoring. (" + _context.getID() + ")");
        } else {
            // Reverse of setDimensionToNode: the node drops the dimension first, and then the
            // dimension's node is cleared before listeners run.
            node.removeDimension(dim);
            dim.setNode(null);
            fireDimensionDisconnected(node, dim);
        }

    }


    /**
     * Templates are stored by ID with no dimension attached; each attachment is made separately by
     * setObjectiveToDimension.
     */
    public void addObjectiveTemplate(CmdbObjectID objectiveID, String type,
                                     Map properties) throws BLEModelException {
        CoreObjectiveTemplate obj = _context.getModel().getObjectiveTemplate(objectiveID);
        if (obj != null) {
            if (_log.isDebugEnabled())
                _log.debug("Attempt to add existing objective " + objectiveID + ". Ignoring. (" + _context.getID() + ")");
        } else  {
            obj = new CoreObjectiveTemplateImpl(objectiveID, type, properties);
            _context.getModel().storeObjectiveTemplate(obj);
            fireObjectiveTemplateAdded(obj);
        }

    }

    /**
     * Removal is refused while isConnected is true. The objective methods call connectionAdded and
     * connectionRemoved on the template whenever an objective built from it is attached to or
     * detached from a dimension.
     */
    public void removeObjectiveTemplate(CmdbObjectID objectiveID) throws BLEModelException {
        CoreObjectiveTemplate objectiveTemplate = _context.getModel().getObjectiveTemplate(objectiveID);
        if (objectiveTemplate == null) {
            if (_log.isDebugEnabled())
                _log.debug("Attempt to remove nonexisting objective " + objectiveID + ". Ignoring. (" + _context.getID() + ")");
        } else {

            if (objectiveTemplate.isConnected()) {
                throw new BLEModelException("Attempt to remove objective " + objectiveID +
                        " which is still connected");
            }

            _context.getModel().removeObjectiveTemplate(objectiveTemplate);
            fireObjectiveTemplateRemoved(objectiveTemplate);
        }
    }


    /**
     * Changes only the template's own properties; objectives already built from it are not touched
     * here.
     */
    public void changeObjectiveProperties(CmdbObjectID objectiveID, Map changedProperties) throws BLEModelException {
        CoreObjectiveTemplate objective = _context.getModel().getObjectiveTemplate(objectiveID);
        if (objective == null) {
            throw new BLEModelException("Attempt to update properties of nonexisting objective " + objectiveID);
        } else {
            objective.changeProperties(changedProperties);
            fireObjectiveTemplateChanged(objective, changedProperties);
        }
    }


    /**
     * Both lookups run first, but the dimension is validated first, so its error wins when both
     * are missing.
     */
    public void setObjectiveToDimension(CmdbObjectID dimID, CmdbObjectID objID) throws BLEModelException {
        CoreDimension dimension = _context.getModel().getDimension(dimID);

        CoreObjectiveTemplate template = _context.getModel().getObjectiveTemplate(objID);

        if (dimension == null) {
            throw new BLEModelException("Attempt to connect nonexisting dimension " + dimID +
                    " to objective " + objID);
        }
        if (template == null) {
            throw new BLEModelException("Attempt to connect dimension " + dimID +
                    " to nonexisting objective " + objID);
        } else if (dimension.getObjective(objID) != null) {
            if (_log.isDebugEnabled())
                _log.debug("Attempt to connect already connected objective " + objID +
                        " to dimension " + dimID + ". Ignoring. (" + _context.getID() + ")");
        } else {
            // Each dimension gets its own objective instance built from the template, so one
            // template can back several objectives. The template is notified only after the
            // dimension holds the new objective.
            CoreObjective objective = new CoreObjectiveImpl(_context, dimension, template);
            dimension.addObjective(objective);
            template.connectionAdded();
            fireObjectiveConnected(dimension, objective);
        }
    }


    /**
     * The dimension is validated before the template is even looked up, so a missing dimension
     * throws regardless of the template ID.
     */
    public void removeObjectiveFromDimension(CmdbObjectID dimID, CmdbObjectID objTemplateID) throws BLEModelException {
        CoreDimension dimension = _context.getModel().getDimension(dimID);
        if (dimension == null) {
            throw new BLEModelException("Attempt to disconnect objective " + objTemplateID +
                    " from nonexisting dimension " + dimID);
        }
        CoreObjectiveTemplate template = _context.getModel().getObjectiveTemplate(objTemplateID);
        if (template == null) {
            throw new BLEModelException("Attempt to disconnect nonexisting objective " + objTemplateID +
                    " from dimension " + dimID);
        } else {

            // removeObjective both detaches and returns the objective. Null means this dimension
            // held no objective for the template, and then the template is not notified and no
            // event fires.
            CoreObjective objective = dimension.removeObjective(objTemplateID);
            if (objective == null) {
                if (_log.isDebugEnabled())
                    _log.debug("Attempt to disconnect not connected objective " + objTemplateID +
                            " and dimension " + dimID + ". Ignoring. (" + _context.getID() + ")");
            } else {
                // Paired with connectionAdded in setObjectiveToDimension. It runs only when an
                // objective was actually detached, so a repeated disconnect does not call it a
                // second time.
                template.connectionRemoved();
                fireObjectiveDisconnected(dimension, objective);
            }
        }
    }

    /**
     * Special nodes have their own lookup and store in the model, separate from the ones addNode
     * uses.
     */
    public void addSpecialNode(CmdbObjectID nodeID, String type,
                               Map properties) throws BLEModelException {
        CoreSpecialNode node = _context.getModel().getSpecialNode(nodeID);
        if (node != null) {
            if (_log.isDebugEnabled())
                _log.debug("Attempt to add existing special node " + nodeID + ". Ignoring. (" + _context.getID() + ")");
        } else {
            node = new CoreSpecialNodeImpl(nodeID, type, properties);
            _context.getModel().storeSpecialNode(node);
            fireSpecialNodeAdded(node);
        }
    }

    /**
     * Only associations block removal here; connections and dimensions are not checked for special
     * nodes.
     */
    public void removeSpecialNode(CmdbObjectID nodeID) throws BLEModelException {
        CoreSpecialNode node = _context.getModel().getSpecialNode(nodeID);
        if (node == null) {
            if (_log.isDebugEnabled())
                _log.debug("Attempt to remove nonexisting special node " + nodeID + ". Ignoring. (" + _context.getID() + ")");
        } else {

            if ((node.getAscendantAssociations() != null &&
                    !node.getAscendantAssociations().isEmpty()) ||
                    (node.getDescendantAssociations() != null &&
                            !node.getDescendantAssociations().isEmpty())) {
                throw new BLEModelException("Attempt to remove special node " + nodeID +
                        " that is still connectd to other node(s)");
            }

            _context.getModel().removeSpecialNode(nodeID);
            fireSpecialNodeRemoved(node);
        }
    }

    /**
     * A missing special node throws; the node's properties change before listeners receive the
     * same map.
     */
    public void changeSpecialNodeProperties(CmdbObjectID nodeID, Map changedProperties)
            throws BLEModelException {
        CoreSpecialNode node = _context.getModel().getSpecialNode(nodeID);
        if (node == null) {
            throw new BLEModelException("Attempt to update properties of nonexisting Special Node "
                    + nodeID);
        } else {
            node.changeProperties(changedProperties);
            fireSpecialNodeChanged(node, changedProperties);
        }
    }

    public void addAssociation(CmdbLinkID assID, String type,
                               CmdbObjectID srcID, CmdbObjectID dstID, Map properties)
            throws BLEModelException {
        // Either end may be a special node or a regular node; special nodes are looked up first
        CoreGenericNode src = _context.getModel().getSpecialNode(srcID);
        // If an ID exists both as a special node and as a regular node, the special node is used
        // for that end.
        if (src == null) src = _context.getModel().getNode(srcID);

        CoreGenericNode dst = _context.getModel().getSpecialNode(dstID);
        if (dst == null) dst = _context.getModel().getNode(dstID);

        // The source is validated before the destination, so its error wins when both ends are
        // missing.
        if (src == null) {
            throw new BLEModelException("Attempt to add association between nonexisting node " + srcID +
                    " and node " + dstID);
        } else if (dst == null) {
            throw new BLEModelException("Attempt to add association between node " + srcID +
                    " and nonexisting node " + dstID);
        } else if (_context.getModel().getAssociation(assID) != null) {
            if (_log.isDebugEnabled())
                _log.debug("Attempt to add an already existing association with id " + assID +
                        " between nodes " + srcID + " and " + dstID +
                        ". Ignoring. (" + _context.getID() + ")");
        } else {
            // The source records the association as descendant and the destination as ascendant
            // before it is stored and announced; removeSpecialNode and removeNode test exactly
            // these two lists.
            CoreAssociation association = new CoreAssociationImpl(assID, type, src, dst, properties);
            src.addDescendantAssociation(association);
            dst.addAscendantAssociation(association);
            _context.getModel().storeAssociation(association);
            fireAssociationAdded(association);
        }
    }

    /**
     * A missing association throws; properties change on the association before listeners receive
     * the same map.
     */
    public void changeAssociationProperties(CmdbLinkID assID, Map changedProperties)
            throws BLEModelException {
        CoreAssociation ass = _context.getModel().getAssociation(assID);
        if (ass == null) {
            throw new BLEModelException("Attempt to update properties of nonexisting association " + assID);
        } else {
            ass.changeProperties(changedProperties);
            fireAssociationChanged(ass, changedProperties);
        }
    }

    public void removeAssociation(CmdbLinkID assID) throws BLEModelException {
        CoreAssociation association = _context.getModel()
                .getAssociation(assID);
        if (association == null) {
            if (_log.isDebugEnabled())
                _log.debug("Attempt to remove nonexisting association " + assID + ". Ignoring. (" + _context.getID() + ")");
        } else {
            // As in removeConnection, both detach calls always run and a false result only adds a
            // debug log; the association is removed from the model and announced regardless.
            boolean srcRemoved = association.getSource().removeDescendantAssociation(association);
            boolean dstRemoved = association.getDestination().removeAscendantAssociation(association);

            if (!srcRemoved || !dstRemoved) {
                if (_log.isDebugEnabled())
                    _log.debug("Attempt to remove association " + assID + " while at least one of the " +
                            "ends is not connected by it. Continuing. (" + _context.getID() + ")");
            }

            _context.getModel().removeAssociation(association);
            fireAssociationRemoved(association);
        }
    }

    /**
     * Clears the whole model at once and fires only modelCleared. Listeners get no per-element
     * removal events, and the listener list itself is kept.
     */
    public void clear() {
        _context.getModel().clearModel();
        fireModelCleared();
    }

    /**
     * There is no duplicate or null check, so a listener added twice gets each event twice.
     * Example: with 2 listeners a 3-slot array is made, indices 0 and 1 are copied, the new
     * listener goes into index 2, and then the field is swapped.
     */
    public void addConfigurationChangeListener(ConfigurationChangeListener listener) {
        ConfigurationChangeListener newListeners[] = new ConfigurationChangeListener[_listeners.length + 1];
        System.arraycopy(_listeners, 0, newListeners, 0, _listeners.length);
        newListeners[_listeners.length] = listener;
        _listeners = newListeners;
    }

    /**
     * Only the first entry equal to the argument is removed, so a listener added twice must be
     * removed twice. An unregistered listener leaves a new array with the same contents.
     */
    public void removeConfigurationChangeListener(ConfigurationChangeListener listener) {
        List list = new ArrayList(Arrays.asList(_listeners));
        list.remove(listener);
        _listeners = new ConfigurationChangeListener[list.size()];
        list.toArray(_listeners);
    }


    /**
     * Every fire method reads _listeners once into a local and catches Exception per listener, so
     * later listeners still run and the caller never sees a listener failure. Errors are not
     * subclasses of Exception, so they are not caught and do propagate.
     */
    private void fireConfigStarted() {
        ConfigurationChangeListener[] listeners = _listeners;
        for (int i = 0; i < listeners.length; i++) {
            try {
                listeners[i].changeStarted();
            } catch (Exception exc) {
                dumpFireFailure(listeners[i], "changeStarted", exc);
            }
        }
    }

    private void fireConfigFinished() {
        ConfigurationChangeListener[] listeners = _listeners;
        for (int i = 0; i < listeners.length; i++) {
            try {
                listeners[i].changeCompleted();
            } catch (Exception exc) {
                dumpFireFailure(listeners[i], "changeCompleted", exc);
            }
        }
    }

    /**
     * Fired only for a newly created node, never for the ignored duplicate case.
     */
    private void fireNodeAdded(CoreNode node) {
        ConfigurationChangeListener[] listeners = _listeners;
        for (int i = 0; i < listeners.length; i++) {
            try {
                listeners[i].nodeAdded(node);
            } catch (Exception exc) {
                dumpFireFailure(listeners[i], "NodeAdded", exc);
            }
        }
    }

    private void fireNodeRemoved(CoreNode node) {
        ConfigurationChangeListener[] listeners = _listeners;
        for (int i = 0; i < listeners.length; i++) {
            try {
                listeners[i].nodeRemoved(node);
            } catch (Exception exc) {
                dumpFireFailure(listeners[i], "NodeRemoved", exc);
            }
        }
    }

    /**
     * Listeners receive the same map object that was just applied to the node.
     */
    private void fireNodeChanged(CoreNode node, Map changedProperties) {
        ConfigurationChangeListener[] listeners = _listeners;
        for (int i = 0; i < listeners.length; i++) {
            try {
                listeners[i].nodeChanged(node, changedProperties);
            } catch (Exception exc) {
                dumpFireFailure(listeners[i], "NodeChanged", exc);
            }
        }
    }

    private void fireAssociationAdded(CoreAssociation ass) {
        ConfigurationChangeListener[] listeners = _listeners;
        for (int i = 0; i < listeners.length; i++) {
            try {
                listeners[i].associationAdded(ass);
            } catch (Exception exc) {
                dumpFireFailure(listeners[i], "AssociationAdded", exc);
            }
        }
    }

    private void fireAssociationRemoved(CoreAssociation ass) {
        ConfigurationChangeListener[] listeners = _listeners;
        for (int i = 0; i < listeners.length; i++) {
            try {
                listeners[i].associationRemoved(ass);
            } catch (Exception exc) {
                dumpFireFailure(listeners[i], "AssociationRemoved", exc);
            }
        }
    }

    private void fireAssociationChanged(CoreAssociation ass, Map changedProperties) {
        ConfigurationChangeListener[] listeners = _listeners;
        for (int i = 0; i < listeners.length; i++) {
            try {
                listeners[i].associationChanged(ass, changedProperties);
            } catch (Exception exc) {
                dumpFireFailure(listeners[i], "AssociationChanged", exc);
            }
        }
    }

    /**
     * At this point the connection is already linked into both ends; on removal, both detach calls
     * have already run.
     */
    private void fireConnectionAdded(CoreConnection conn) {
        ConfigurationChangeListener[] listeners = _listeners;
        for (int i = 0; i < listeners.length; i++) {
            try {
                listeners[i].connectionAdded(conn);
            } catch (Exception exc) {
                dumpFireFailure(listeners[i], "ConnectionAdded", exc);
            }
        }
    }

    private void fireConnectionRemoved(CoreConnection conn) {
        ConfigurationChangeListener[] listeners = _listeners;
        for (int i = 0; i < listeners.length; i++) {
            try {
                listeners[i].connectionRemoved(conn);
            } catch (Exception exc) {
                dumpFireFailure(listeners[i], "ConnectionRemoved", exc);
            }
        }
    }

    private void fireConnectionChanged(CoreConnection conn, Map changedProperties) {
        ConfigurationChangeListener[] listeners = _listeners;
        for (int i = 0; i < listeners.length; i++) {
            try {
                listeners[i].connectionChanged(conn, changedProperties);
            } catch (Exception exc) {
                dumpFireFailure(listeners[i], "ConnectionChanged", exc);
            }
        }
    }

    private void fireDimensionAdded(CoreDimension dim) {
        ConfigurationChangeListener[] listeners = _listeners;
        for (int i = 0; i < listeners.length; i++) {
            try {
                listeners[i].dimensionAdded(dim);
            } catch (Exception exc) {
                dumpFireFailure(listeners[i], "DimensionAdded", exc);
            }
        }
    }

    private void fireDimensionRemoved(CoreDimension dim) {
        ConfigurationChangeListener[] listeners = _listeners;
        for (int i = 0; i < listeners.length; i++) {
            try {
                listeners[i].dimensionRemoved(dim);
            } catch (Exception exc) {
                dumpFireFailure(listeners[i], "DimensionRemoved", exc);
            }
        }
    }

    private void fireDimensionChanged(CoreDimension dim, Map changedProperties) {
        ConfigurationChangeListener[] listeners = _listeners;
        for (int i = 0; i < listeners.length; i++) {
            try {
                listeners[i].dimensionChanged(dim, changedProperties);
            } catch (Exception exc) {
                dumpFireFailure(listeners[i], "DimensionChanged", exc);
            }
        }
    }

    /**
     * Carries both the node and the dimension because the link between them is not an object of
     * its own.
     */
    private void fireDimensionConnected(CoreNode node, CoreDimension dim) {
        ConfigurationChangeListener[] listeners = _listeners;
        for (int i = 0; i < listeners.length; i++) {
            try {
                listeners[i].dimensionConnected(node, dim);
            } catch (Exception exc) {
                dumpFireFailure(listeners[i], "DimensionConnected", exc);
            }
        }
    }

    /**
     * Fired after the dimension's node has been set to null, so listeners must use the node
     * argument to know which node it left.
     */
    private void fireDimensionDisconnected(CoreNode node, CoreDimension dim) {
        ConfigurationChangeListener[] listeners = _listeners;
        for (int i = 0; i < listeners.length; i++) {
            try {
                listeners[i].dimensionDisconnected(node, dim);
            } catch (Exception exc) {
                dumpFireFailure(listeners[i], "DimensionDisconnected", exc);
            }
        }
    }

    private void fireObjectiveTemplateAdded(CoreObjectiveTemplate template) {
        ConfigurationChangeListener[] listeners = _listeners;
        for (int i = 0; i < listeners.length; i++) {
            try {
                listeners[i].objectiveTemplateAdded(template);
            } catch (Exception exc) {
                dumpFireFailure(listeners[i], "ObjectiveTemplateAdded", exc);
            }
        }
    }

    private void fireObjectiveTemplateRemoved(CoreObjectiveTemplate template) {
        ConfigurationChangeListener[] listeners = _listeners;
        for (int i = 0; i < listeners.length; i++) {
            try {
                listeners[i].objectiveTemplateRemoved(template);
            } catch (Exception exc) {
                dumpFireFailure(listeners[i], "ObjectiveTemplateRemoved", exc);
            }
        }
    }

    private void fireObjectiveTemplateChanged(CoreObjectiveTemplate template, Map changedProperties) {
        ConfigurationChangeListener[] listeners = _listeners;
        for (int i = 0; i < listeners.length; i++) {
            try {
                listeners[i].objectiveTemplateChanged(template, changedProperties);
            } catch (Exception exc) {
                dumpFireFailure(listeners[i], "ObjectiveTemplateChanged", exc);
            }
        }
    }

    /**
     * Fired after the dimension has dropped the objective and the template has been told of the
     * disconnect.
     */
    private void fireObjectiveDisconnected(CoreDimension dimension, CoreObjective objective) {
        ConfigurationChangeListener[] listeners = _listeners;
        for (int i = 0; i < listeners.length; i++) {
            try {
                listeners[i].objectiveDisconnected(dimension, objective);
            } catch (Exception exc) {
                dumpFireFailure(listeners[i], "ObjectiveDisconnected", exc);
            }
        }
    }

    /**
     * Receives the newly built objective for this dimension, not the template it came from.
     */
    private void fireObjectiveConnected(CoreDimension dimension, CoreObjective objective) {
        ConfigurationChangeListener[] listeners = _listeners;
        for (int i = 0; i < listeners.length; i++) {
            try {
                listeners[i].objectiveConnected(dimension, objective);
            } catch (Exception exc) {
                dumpFireFailure(listeners[i], "ObjectiveConnected", exc);
            }
        }
    }

    private void fireSpecialNodeAdded(CoreSpecialNode node) {
        ConfigurationChangeListener[] listeners = _listeners;
        for (int i = 0; i < listeners.length; i++) {
            try {
                listeners[i].specialNodeAdded(node);
            } catch (Exception exc) {
                dumpFireFailure(listeners[i], "SpecialNodeAdded", exc);
            }
        }
    }

    private void fireSpecialNodeRemoved(CoreSpecialNode node) {
        ConfigurationChangeListener[] listeners = _listeners;
        for (int i = 0; i < listeners.length; i++) {
            try {
                listeners[i].specialNodeRemoved(node);
            } catch (Exception exc) {
                dumpFireFailure(listeners[i], "SpecialNodeRemoved", exc);
            }
        }
    }

    private void fireSpecialNodeChanged(CoreSpecialNode node, Map changedProperties) {
        ConfigurationChangeListener[] listeners = _listeners;
        for (int i = 0; i < listeners.length; i++) {
            try {
                listeners[i].specialNodeChanged(node, changedProperties);
            } catch (Exception exc) {
                dumpFireFailure(listeners[i], "SpecialNodeChanged", exc);
            }
        }
    }

    /**
     * Fired after clearModel has run, with no details of what was removed.
     */
    private void fireModelCleared() {
        ConfigurationChangeListener[] listeners = _listeners;
        for (int i = 0; i < listeners.length; i++) {
            try {
                listeners[i].modelCleared();
            } catch (Exception exc) {
                dumpFireFailure(listeners[i], "ModelCleared", exc);
            }
        }
    }

    /**
     * Logs at error level with the exception. The message text comes from MessageRepository for a
     * fixed key, with the context, the event name passed in by the caller and the failing listener
     * given as name and value pairs.
     */
    private void dumpFireFailure(ConfigurationChangeListener listener, String fireType, Throwable exc) {
        _log.error(MessageRepository.getMessage("120961",
                new Object[]{"context", _context, "eventType", fireType, "listener", listener}), exc);

    }


}
