/*
 * Represents a configured dynamic-node factory that turns incoming samples into generated
 * products, gated by an enable flag and two capacity quotas. processSample first checks isEnabled
 * and then isBelowQuota, then hands the sample to each root Generator stored under the
 * "dnode_definition_key" property, passing itself as the creating factory. addDynamicStruct
 * registers a generated structure through the CMDB runtime DNode handler, and setSample makes the
 * matcher reprocess a sample against that structure's objects. The per-customer context supplies
 * the model, matcher, settings, DNode handler and CMDB adapter used by every method.
 * refreshProductsMap walks the same root generators to rebuild their product maps.
 */
package com.melsaro.am.platform.processing.ble.core.impl.config.dnode;

import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CmdbContextAdapter;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.SampleProcessor;
import com.melsaro.am.platform.processing.ble.core.impl.cmdb.ClassModelConstants;
import com.melsaro.am.platform.processing.ble.core.impl.cmdb.CmdbDNodeRTHandler;
import com.melsaro.am.platform.processing.ble.core.impl.config.CoreNodeImpl;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.expression.ExpressionNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DNodeFactory extends CoreNodeImpl implements SampleProcessor {
    /**
     * Fixed at construction; every quota check, model lookup, CMDB call and log message goes
     * through this context.
     */
    private BLECustomerContext _customerContext;

    protected static Log _log = BLELogFactory.getLog(DNodeFactory.class);

    public DNodeFactory(CmdbObjectID nodeID, String type, Map properties, BLECustomerContext customerContext) {
        super(nodeID, type, properties);
        _customerContext = customerContext;
    }

    public boolean isImmediate() {
        return true;
    }

    public void processSample(SampleWrapper sample) {
        // Check enable state, no error in logs..
        if (!isEnabled()) {
            if (_log.isDebugEnabled()) {
                _log.debug("DNode is disabled. don't process the sample. dnode is: " + this.getID() +
                        " in context " + _customerContext);
            }
            return;
        }

        // Check capacity
        if (!isBelowQuota()) {
            return;
        }

        if (_log.isDebugEnabled()) {
            _log.debug("Start processing sample for dnode: " + this.getID() +
                    " in context " + _customerContext);
        }
        // Each root generator gets an empty string argument and this factory's ID as parent. A
        // DNodeGeneratingException from one generator is logged with message 120655 and the loop
        // moves on, so one failing definition does not stop the rest.
        List rootGenerators = getRootGeneratros();
        for (Iterator iterator = rootGenerators.iterator(); iterator.hasNext();) {
            Generator generator = (Generator) iterator.next();
            try {
                generator.processSample(sample, "", this, this.getID());
            }
            catch (DNodeGeneratingException e) {
                _log.error(MessageRepository.getMessage("120655",
                        new Object[]{"DNode", this.getID(), "context", _customerContext}), e);
            }
        }
    }

    /**
     * Checks two limits in order: this factory's product count against its own quota, then the
     * whole model size against the context's model capacity quota. A negative quota turns that
     * check off, and reaching the quota already blocks; for example, quota 1000 with 1000 products
     * returns false and logs error 120963.
     */
    protected boolean isBelowQuota() {
        //Check DNode-quota
        int quota = getDnodeQuota();
        int productsNum = getProductsNum();
        if (quota >= 0 && productsNum >= quota) {
            _log.error(MessageRepository.getMessage("120963",
                    new Object[]{"DNode", this.getID(), "context", _customerContext,
                    "limitation type", "DNode quota", "quota", String.valueOf(quota)}));
            return false;
        }

        // Check Model-quota
        int modelQuota = _customerContext.getContextSettings().getModelCapacityQuota();
        if (modelQuota >= 0) {
            int modelSize = _customerContext.getModel().getModelSize();
            if (modelSize >= modelQuota) {
                _log.error(MessageRepository.getMessage("120963",
                        new Object[]{"DNode", this.getID(), "context", _customerContext,
                        "limitation type", "Model quota", "quota", String.valueOf(modelQuota)}));
                return false;
            }
        }
        return true;
    }

    protected int getProductsNum() {
        DNodeContextHandler dnodeHandler = _customerContext.getDNodeHandler();
        // The count is kept by the context's DNode handler and looked up by this factory's ID.
        return dnodeHandler.getProductsNum(getID());
    }

    /**
     * Extract limit from property.
     */
    private int getDnodeQuota() {
        // The quota is resolved in order: the node's own "quota" property, then the resolved
        // default of the "quota" attribute on the DNode factory class in the class model, then
        // 1000 if that default is null.
        Integer quotaProp = (Integer) getProperty("quota");
        if (quotaProp != null) {
            return quotaProp;
        }
        CmdbClassModel classModel = getClassModel();
        CmdbClass dnodeClass = ((CmdbClassModelQuery) classModel).getClass(ClassModelConstants.QUALIFIED_TYPE_DNODE_FACTORY);
        CmdbAttribute attr = dnodeClass.getAttributeByName("quota");
        Integer defaultValue = (Integer) attr.getResolvedDefaultValue();
        if (defaultValue == null) {
            return 1000;
        }
        return defaultValue;
    }

    public CmdbClassModel getClassModel() {
        // The class model is fetched again on every call, through the engine's CMDB adapter for
        // this customer context.
        CmdbClassModel classModel = _customerContext.getEngine().getCmdbAdapter().getContextAdapter(_customerContext).getCmdbAccess().getCmdbClassModel();
        return classModel;
    }

    /**
     * Mapping cmdb objects to CmdbObjectId and add them to the Engine.
     */
    public boolean addDynamicStruct(DynamicNodeStruct struct) {
        CmdbContextAdapter contextAdapter = _customerContext.getEngine().getCmdbAdapter().getContextAdapter(_customerContext);
        CmdbDNodeRTHandler cmdbDNodeRTHandler = contextAdapter.getCmdbDNodeRTHandler();
        // The returned boolean is whatever the runtime handler reports for adding the struct's
        // products.
        return cmdbDNodeRTHandler.addDNodeProducts(_customerContext, contextAdapter, struct);
    }

    /**
     * Reprocess samples via matcher
     */
    public void setSample(DynamicNodeStruct nodeStructure, SampleWrapper sample) {
        // Holds the generated node's ID plus each dimension object's ID, so the matcher
        // reprocesses the sample only for those objects; objectives are not added.
        Set ids = new HashSet();
        ids.add(nodeStructure.getNode().getID());
        List dimensions = nodeStructure.getDimensions();
        if (dimensions != null) {
            for (int i = 0; i < dimensions.size(); i++) {
                CmdbObject dimObject = (CmdbObject) dimensions.get(i);
                ids.add(dimObject.getID());
            }
        }
        _customerContext.getMatcher().reprocessSample(sample, ids);
    }

    public ExpressionNode getSelectorExpression() {
        return (ExpressionNode) getProperty("selector_expression");
    }


    /**
     * Passes this factory to every root generator. Unlike processSample, it ignores the enable
     * flag and the quotas.
     */
    public void refreshProductsMap() {
        List rootGenerators = getRootGeneratros();
        for (Iterator iterator = rootGenerators.iterator(); iterator.hasNext();) {
            Generator generator = (Generator) iterator.next();
            generator.refreshProductsMap(this);
        }
    }

    private List getRootGeneratros() {
        // A missing property yields the shared immutable empty list, so callers loop zero times
        // instead of failing.
        List gen = (List) getProperty("dnode_definition_key");
        if (gen == null) {
            gen = Collections.EMPTY_LIST;
        }
        return gen;
    }

    /**
     * Check if exists object with ID objectId.
     */
    boolean isObjectExists(CmdbObjectID objectId) {
        // Existence is checked against the in-memory model of this context only.
        CoreNode node = _customerContext.getModel().getNode(objectId);
        return node != null;
    }

    public boolean isEnabled() {
        // A missing "enable" property counts as enabled; only an explicit false disables the
        // factory.
        Boolean enable = (Boolean) getProperty("enable");
        if (enable != null) {
            return enable.booleanValue();
        }
        return true;
    }

    public BLECustomerContext getCustomerContext() {
        return _customerContext;
    }
}
