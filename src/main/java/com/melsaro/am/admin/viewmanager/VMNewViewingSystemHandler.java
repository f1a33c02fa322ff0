/*
 * Carries out view-definition work by building a view operation object and running it through the
 * API from MamApiFactory, under a context built from the customer id and user id. Each public
 * method goes through executeOperation, and queries read their answer back from the operation
 * object after it has run. The owner string is read once when the handler is constructed and is
 * given to each definition that the two create methods build. Cloning is a fetch followed by a
 * create: the existing definition is loaded, renamed and pointed at a new tql, then submitted as a
 * new view.
 */
package com.melsaro.am.admin.viewmanager;

import appilog.common.system.types.mapsymbols.viewDefinitionData.ViewDefinitionData;
import appilog.common.system.types.mapsymbols.viewDefinitionData.ViewGenericRule;
import appilog.framework.client.manage.api.impl.MamApiFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import appilog.framework.shared.view.operation.impl.AbstractViewOperation;
import appilog.framework.shared.view.operation.query.impl.ViewOperationCreateView;
import appilog.framework.shared.view.operation.query.impl.ViewOperationGetViewDefinitionData;
import appilog.framework.shared.view.operation.update.impl.ViewOperationDeleteViewByName;

import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerException;

class VMNewViewingSystemHandler implements VMViewingHandler
{
    private static final String OWNER_KEY = "viewmanager.data.view.owner";
    /**
     * Set only in the constructor, so a change to the property is seen only by handlers created
     * after it.
     */
    private String owner;

    public VMNewViewingSystemHandler()
    {
        // null is passed as the second argument to getProperty.
        this.owner = VMUtils.getProperty(OWNER_KEY, null);
    }

    public String createTreeViewDefinition(String viewDefName,
                                           String tqlName,
                                           int customerId,
                                           int userId) throws ViewManagerException
    {
        // Tree and graph definitions are built the same way; only the tree adds the generic rule
        // below.
        ViewDefinitionData view = new ViewDefinitionData(viewDefName, tqlName, owner);
        // Both create methods mark the new view non-persistent, but cloneViewDefinition does not,
        // so a clone keeps the persistence flag of the definition it was copied from.
        view.setPersistent(false);
        ViewGenericRule rule = new ViewGenericRule("object", "object", "link", "father");
        view.addGenericRule(rule);
        ViewOperationCreateView createViewDef = new ViewOperationCreateView(view);
        executeOperation(createViewDef, customerId, userId);
        // The given name is returned unchanged; no name comes back from the API.
        return viewDefName;
    }

    public String createGraphViewDefinition(String viewDefName, String tqlName, int customerId, int userId)
            throws ViewManagerException
    {
        ViewDefinitionData view = new ViewDefinitionData(viewDefName, tqlName, owner);
        view.setPersistent(false);
        ViewOperationCreateView createViewDef = new ViewOperationCreateView(view);
        executeOperation(createViewDef, customerId, userId);
        return viewDefName;
    }

    public void deleteViewDefinition(String viewName, int customerId, int userId) throws ViewManagerException
    {
        ViewOperationDeleteViewByName deleteView = new ViewOperationDeleteViewByName(viewName);
        executeOperation(deleteView, customerId, userId);
    }

    public String cloneViewDefinition(String viewDefName,
                                      String newViewDefName,
                                      String newTqlName,
                                      int customerId,
                                      int userId) throws ViewManagerException
    {
        ViewOperationGetViewDefinitionData getViewDef = new ViewOperationGetViewDefinitionData(viewDefName);
        executeOperation(getViewDef, customerId, userId);
        // getResult is read only after executeOperation, because the operation object itself
        // carries the fetched definition.
        ViewDefinitionData viewDefinition = getViewDef.getResult();
        // The fetched object is changed in place and sent as a new view, so its owner, rules and
        // persistence flag come from the source definition rather than from this handler.
        viewDefinition.setViewName(newViewDefName);
        viewDefinition.setTqlName(newTqlName);
        ViewOperationCreateView createViewDef = new ViewOperationCreateView(viewDefinition);
        executeOperation(createViewDef, customerId, userId);

        return newViewDefName;
    }

    public boolean isViewDefinitionExist(String viewDefName, int customerId, int userId) throws ViewManagerException
    {
        ViewOperationGetViewDefinitionData getViewDef = new ViewOperationGetViewDefinitionData(viewDefName);
        executeOperation(getViewDef, customerId, userId);
        // Existence is decided only by whether the fetch operation holds a non-null result.
        return getViewDef.getResult() != null;
    }

    /**
     * Each call builds a new customer id and context labelled "VM core" and calls
     * MamApiFactory.createAPI() again, so no connection or context is shared between operations.
     */
    private void executeOperation(AbstractViewOperation operationCreate, int customerId, int userId)
    {
        CmdbCustomerID mamCustomerID = CmdbCustomerID.Factory.createCMDBCustomerID(customerId);
        CmdbContext mamContext = CmdbContextFactory.createCmdbContext(mamCustomerID, userId, "VM core");
        MamApiFactory.createAPI().executeOperation(operationCreate, mamContext);
    }
}
