package com.melsaro.topaz.appcore.expression.facades;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.appcore.expression.ExpressionTree;
import com.melsaro.topaz.util.XMLUtil;

import org.w3c.dom.Document;

/**
 * Populates CMDB with Expression data.
 */
public class CmdbExpressionFacade
{
    /**
     * The class object is cached in cmdbExpressionFacadeClass after the first lookup.
     */
    private static Log log = LogFactory.getEasyLog(CmdbExpressionFacade.cmdbExpressionFacadeClass == null ? (cmdbExpressionFacadeClass = classForName("com.melsaro.topaz.appcore.expression.facades.CmdbExpressionFacade")) : CmdbExpressionFacade.cmdbExpressionFacadeClass);

    /**
     * One handler per facade instance, reused by the save, update and remove calls.
     */
    private UdxMonitorCmdbHandler cmdbHandler = new UdxMonitorCmdbHandler();

    /**
     * Creates a new UDX field definition (within the expression entity)
     * @param expId The expression ID of the UDX.
     * @param expType The UDX expression type.
     * @param expValueType The UDX value type.
     * @param expression The expression of the UDX.
     * @param expName Name of the expression
     * @param dataType The associated source type
     * @param customerId  ID of the current customer
     * @param availExpression Full Expression string representation
     * @param isFailure Failure flag set on the expression tree and the UDX monitor
     * @throws Exception In any case of a problem with CMDB or underlying DB.
     */
    void saveNewExpression(long expId, int expType, int expValueType,
                                               String expression, String expName, String dataType,
                                               int customerId, String availExpression, boolean isFailure) throws Exception
    {
        //1. get tree-form expression
        ExpressionTree expTree = ExpressionFacade.retrieveExpressionTree(expId);
        //set customer id for paramsource id to dataobjcetid lookup
        expTree.setCustomerId(customerId);
        // The failure flag is set on the tree before toBleSelector so the generated selector
        // reflects it.
        expTree.setFailure(isFailure);
        //2. get selector
        Document doc  = expTree.toBleSelector();

        String selectorExpression = XMLUtil.getXMLString(doc.getDocumentElement());
        System.out.println(selectorExpression);

        // The same failure flag is carried on the monitor model as well as on the tree.
        UdxMonitorModel udxmon = new UdxMonitorModel(expId, expName, dataType, selectorExpression, isFailure, availExpression);

        //3. pass to cmdb
        cmdbHandler.addUdxMonitor(udxmon, customerId);
    }

    void updateExpression(long expId, int expType, int expValueType,
                                     String expression, String expName, String dataType,
                                     int customerId, String availExpression, boolean isFailure) throws Exception
    {
        ExpressionTree expTree = ExpressionFacade.retrieveExpressionTree(expId);
        //set customer id for paramsource id to dataobjcetid lookup
        expTree.setCustomerId(customerId);
        expTree.setFailure(isFailure);
        
        Document xml = expTree.toBleSelector();

        String selectorExpression = XMLUtil.getXMLString(xml.getDocumentElement());
        // The data type is passed as null on update; only saveNewExpression supplies it.
        UdxMonitorModel udxmon = new UdxMonitorModel(expId, expName, null, selectorExpression, isFailure, availExpression);

        cmdbHandler.updateUdxMonitor(udxmon, customerId);
    }

    /**
     * Removes the UDX monitor by expression id for the given customer; the expression tree is not
     * touched here.
     */
    void removeExpression(long expId, int customerId) throws Exception
    {
        cmdbHandler.deleteUdxMonitor(expId, customerId);
    }

    // Class.forName() throws a checked ClassNotFoundException, but since
    // that should never happen, wrap and re-throw as unchecked.
    static Class classForName(String className) {    try {      return Class.forName(className);    } catch (ClassNotFoundException e) {      throw new NoClassDefFoundError(e.getMessage());    }}
    static Class cmdbExpressionFacadeClass;}
