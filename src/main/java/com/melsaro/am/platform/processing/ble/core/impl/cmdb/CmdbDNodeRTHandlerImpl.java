/*
 * Applies dynamic-node products (a node with its dimensions, objectives and the links between
 * them) to the customer model through the adapter's result handler, wrapping each batch between
 * startDnodeDeployment and finishDnodeDeployment. When the node is new, the whole product is added
 * and then also passed to the asynchronous handler. When the node already exists, only the pieces
 * the model lacks are collected and passed on. Removal by id list is delegated to the asynchronous
 * handler, while removal after an error is done here.
 */
package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import com.melsaro.am.platform.processing.ble.core.BLEContextModel;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.BLEModelException;
import com.melsaro.am.platform.processing.ble.core.CmdbContextAdapter;
import com.melsaro.am.platform.processing.ble.core.Engine;
import com.melsaro.am.platform.processing.ble.core.impl.config.dnode.DynamicNodeStruct;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CmdbDNodeRTHandlerImpl implements CmdbDNodeRTHandler {

    private static final Log _log = BLELogFactory.getLog(CmdbDNodeRTHandlerImpl.class);

    /**
     * Every method works through this constructor-supplied adapter for the result handler,
     * customer context and async handler; the cmdbContextAdapter parameters of the methods are not
     * read.
     */
    private CmdbContextAdapterImpl _cmdbContextAdapter;

    private Engine _engine;

    public CmdbDNodeRTHandlerImpl(CmdbContextAdapterImpl cmdbContextAdapter) {
        _cmdbContextAdapter = cmdbContextAdapter;
    }

    public void setEngine(Engine engine) {
        _engine = engine;
    }

    /**
     * Returns true only when the product's node was absent from the model and all five handle
     * calls finished without a BLEModelException. In either branch, a non-null missingProducts is
     * then forwarded to the asynchronous handler.
     */
    public boolean addDNodeProducts(BLECustomerContext customerContext, CmdbContextAdapter cmdbContextAdapter, DynamicNodeStruct product) {
        boolean bwasAdded = false;
        DynamicNodeStruct missingProducts = new DynamicNodeStruct();
        CmdbResultHandler resultHandler = _cmdbContextAdapter.getResultHandler();
        // This is paired with finishDnodeDeployment in the finally block, so the deployment
        // bracket is closed even when a handle call throws.
        resultHandler.startDnodeDeployment();
        try
        {
            // The order is node, then dimensions, then objectives, and only after that the links
            // connecting them, so both ends exist before any link is made.
            if (_cmdbContextAdapter.getCustomerContext().getModel().getNode(product.getNode().getID()) == null) {
                Collection nodes = new ArrayList(1);
                nodes.add(product.getNode());
                resultHandler.handleObjects(_cmdbContextAdapter.getCustomerContext(), nodes, resultHandler.ADD_NODE);
                resultHandler.handleObjects(_cmdbContextAdapter.getCustomerContext(), product.getDimensions(), resultHandler.ADD_DIMENSION);
                resultHandler.handleObjects(_cmdbContextAdapter.getCustomerContext(), product.getObjectives(), resultHandler.ADD_OBJECTIVE_IFNOT_EXISTS);
                resultHandler.handleLinks(_cmdbContextAdapter.getCustomerContext(), product.getDimensionLink(), resultHandler.CONN_DIMESNION);
                resultHandler.handleLinks(_cmdbContextAdapter.getCustomerContext(), product.getObjectiveLink(), resultHandler.CONN_OBJECTIVE);
                // The full product is forwarded to the async handler after the finally block,
                // besides being handled here.
                missingProducts = product;
                bwasAdded = true;
            } else {
                // The node is already known, so only model-absent parts are gathered: the node
                // link, unknown dimensions, links whose ends touch those dimensions, and
                // objectives reached from them.
                boolean missing = false;
                BLEContextModel model = _cmdbContextAdapter.getCustomerContext().getModel();
                CmdbLink nodeLink = product.getNodeLink();
                if (model.getConnection(nodeLink.getID()) == null) {
                    missingProducts.addNodeLink(nodeLink);
                    missing = true;
                }

                List dimList = product.getDimensions();
                List missingDimIds = new ArrayList(dimList.size());
                for (int i = 0; i < dimList.size(); i++) {
                    CmdbObject dimObject = (CmdbObject) dimList.get(i);
                    if (model.getDimension(dimObject.getID()) == null) {
                        missingProducts.addDimension(dimObject);
                        missing = true;
                        missingDimIds.add(dimObject.getID());
                    }
                }

                List dimOfList = product.getDimensionLink();
                for (int i = 0; i < dimOfList.size(); i++) {
                    CmdbLink dimOfLink = (CmdbLink) dimOfList.get(i);
                    // A dimension link is kept only when its end2 is a dimension found missing
                    // above, so links to dimensions the model already has are skipped.
                    if (missingDimIds.contains(dimOfLink.getEnd2())) {
                        missingProducts.addDimensionLink(dimOfLink);
                        missing = true;
                    }
                }

                List objOfList = product.getObjectiveLink();
                List missingObjIds = new ArrayList(objOfList.size());
                for (int i = 0; i < objOfList.size(); i++) {
                    CmdbLink objOfLink = (CmdbLink) objOfList.get(i);
                    // An objective link counts as missing when its end1 is a missing dimension,
                    // and its end2 is then recorded as an objective id to add. For example, with
                    // missing dimension D and link D→O, objective O is collected below.
                    if (missingDimIds.contains(objOfLink.getEnd1())) {
                        missingProducts.addObjectiveLink(objOfLink);
                        missing = true;
                        missingObjIds.add(objOfLink.getEnd2());
                    }
                }

                List objectiveList = product.getObjectives();
                for (int i = 0; i < objectiveList.size(); i++) {
                    CmdbObject objectiveObject = (CmdbObject) objectiveList.get(i);
                    // Objectives are added only when reached through a missing dimension's link;
                    // the model is not queried for them directly.
                    if (missingObjIds.contains(objectiveObject.getID())) {
                        missingProducts.addObjective(objectiveObject);
                        missing = true;
                    }
                }

                // A null value stops the async call below when everything was already present.
                if (!missing) {
                    missingProducts = null;
                }
            }
        }
        catch (BLEModelException e) {
            // After a failure, missingProducts keeps what was collected so far. If the first
            // handle call threw, that is still the empty struct from the start, so the async call
            // below still runs.
            _log.error(MessageRepository.getMessage("120949", new Object[]{
                    "product", product, "context", customerContext
            }), e);
        } finally {
            resultHandler.finishDnodeDeployment();
        }

        if (missingProducts != null) {
            _cmdbContextAdapter.getCmdbDNodeHandlerAsync().addDNodeProducts(customerContext, _cmdbContextAdapter, missingProducts);
        }

        return bwasAdded;
    }

    /**
     * Undoes a product in the reverse of the add order: objective links, then dimension links,
     * then dimensions, then the node. Objectives themselves are not passed for removal. The value
     * returned is false on every path.
     */
    public boolean removeDNodeProductsOnError(BLECustomerContext customerContext, CmdbContextAdapter cmdbContextAdapter, DynamicNodeStruct product) {
        boolean bwasRemoved = false;
        CmdbResultHandler resultHandler = _cmdbContextAdapter.getResultHandler();
        resultHandler.startDnodeDeployment();
        try {
            if (_cmdbContextAdapter.getCustomerContext().getModel().getNode(product.getNode().getID()) != null) {
                bwasRemoved = false;
            }

            resultHandler.handleLinks(_cmdbContextAdapter.getCustomerContext(), product.getObjectiveLink(), resultHandler.DISCONN_OBJECTIVE);
            resultHandler.handleLinks(_cmdbContextAdapter.getCustomerContext(), product.getDimensionLink(), resultHandler.DISCONN_DIMESNION);
            resultHandler.handleObjects(_cmdbContextAdapter.getCustomerContext(), product.getDimensions(), resultHandler.REMOVE_DIMENSION);
            Collection nodes = new ArrayList(1);
            nodes.add(product.getNode());
            resultHandler.handleObjects(_cmdbContextAdapter.getCustomerContext(), nodes, resultHandler.REMOVE_NODE);
        } catch (BLEModelException e) {
            _log.error(MessageRepository.getMessage("120950", new Object[]{
                    "context", customerContext
            }), e);
        } finally {
            resultHandler.finishDnodeDeployment();
        }
        return bwasRemoved;
    }

    /**
     * Delegates directly to the asynchronous handler and returns its result.
     */
    public boolean removeDNodeProducts(BLECustomerContext customerContext, CmdbContextAdapter cmdbContextAdapter, List nodeIdList) {
        return _cmdbContextAdapter.getCmdbDNodeHandlerAsync().removeDNodeProducts(customerContext, _cmdbContextAdapter, nodeIdList);
    }

    public boolean removeDNodeProductsByDNode(BLECustomerContext customerContext, CmdbContextAdapter cmdbContextAdapter, CmdbObjectIds dnodeIds) {
        // This throws for every call; callers must use the asynchronous handler's version.
        throw new UnsupportedOperationException("Don't use this function. Use the asynchronous implementation");
    }

    /**
     * start and shutdown have empty bodies, so this handler holds no resources to open or release.
     */
    public void start() {
    }

    public void shutdown() {
    }

}
