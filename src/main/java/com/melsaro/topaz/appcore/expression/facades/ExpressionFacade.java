/*
 * Static facade over the expression business process: most methods get an ExpressionTBP from
 * ExpressionFactory, make one or two calls on it, and release it in a finally block whatever the
 * outcome. Saves, updates and removals are then forwarded to a shared CmdbExpressionFacade, each
 * time after the TBP call has returned. ExpressionBuilder parses stored expression text into
 * ExpressionTree objects. XDRTreeCreator can turn such a tree into an OAPICondition, with a
 * customer-name condition ANDed in. Sample types and their fields come from the RegistrationProxy
 * metadata.
 */
package com.melsaro.topaz.appcore.expression.facades;

import com.melsaro.infra.config.metadata.core.MDException;
import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.infra.config.metadata.dc.DCHelper;
import com.melsaro.infra.config.metadata.dc.DCPersistencyType;
import com.melsaro.infra.config.metadata.dc.DCSample;
import com.melsaro.infra.config.metadata.dc.DCSampleGroup;
import com.melsaro.infra.openapi.utils.OAPICondition;
import com.melsaro.infra.openapi.utils.OAPIConditionLeaf;
import com.melsaro.infra.openapi.utils.OAPIConditionNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.appcore.expression.ExpressionTree;
import com.melsaro.topaz.appcore.expression.beans.UIField;
import com.melsaro.topaz.appcore.expression.parser.ExpressionBuilder;
import com.melsaro.topaz.appcore.gdata.RegistrationProxy;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.bizprocess.expression.ExpressionFactory;
import com.melsaro.topaz.tmc.bizprocess.expression.ExpressionReferencesInfo;
import com.melsaro.topaz.tmc.bizprocess.expression.ExpressionTBO;
import com.melsaro.topaz.tmc.bizprocess.expression.ExpressionTBP;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Callers mostly use the static methods; the instance from getInstance is needed only for
 * getDataTypes, getSamples and getDbPersistentSamples.
 */
public class ExpressionFacade {

  protected static final Log LOG = LogFactory.getEasyLog(ExpressionFacade.class);

  /**
   * Created eagerly when the class loads and returned by getInstance.
   */
  private static ExpressionFacade m_singleton= new ExpressionFacade();
  public static final Long NONE_CATEGORY_ID = new Long(0);
  /**
   * Shared by all callers; it is given the id the TBP assigned, so the mirrored entry is keyed
   * like the stored expression.
   */
  private static CmdbExpressionFacade cmdbExpressionFacade = new CmdbExpressionFacade();


  protected ExpressionFacade(){}

  public static ExpressionFacade getInstance(){
    return m_singleton;
  }

  /**
   * Looks up one expression by type pair, name and customer. Whatever the TBP returns, null
   * included, is passed on unchecked; FilterValidator treats null as meaning the name is free.
   */
  public static ExpressionTBO retrieveExpressionByName(ExpressionType type, String name, int cusID) throws Exception{
    ExpressionTBP tbp  = null;
    ExpressionTBO tbo = null;

    try {
      tbp = ExpressionFactory.create();
      tbo = tbp.retreiveExpression(type.getExpressionType(),type.getExpressionValueType(), name, cusID);
    }
    catch(Exception e){
      throw e;
    }
    finally {
      // Runs on success and on failure, so the process object is released before the result or
      // exception leaves the method; the other TBP methods below follow the same pattern.
      BizProcessUtils.removeEJBObject(tbp);
    }
    return tbo;
  }
  
  /**
   * Same lookup as retrieveExpressionByName but returns every match as an array, again without a
   * null check.
   */
  public static ExpressionTBO[] retrieveExpressionsByName(ExpressionType type, String name, int cusID) throws Exception{
	    ExpressionTBP tbp  = null;
	    ExpressionTBO[] tbos = null;

	    try {
	      tbp = ExpressionFactory.create();
	      tbos = tbp.retreiveExpressions(type.getExpressionType(),type.getExpressionValueType(), name, cusID);
	    }
	    catch(Exception e){
	      throw e;
	    }
	    finally {
	      BizProcessUtils.removeEJBObject(tbp);
	    }
	    return tbos;
	  }

  /**
   * Drops every category assignment of the expression in one TBP call.
   */
  public static void removeAssignedCategories(int expId) throws Exception {
    ExpressionTBP expTBP = null;
    try{
      expTBP = ExpressionFactory.create();
      expTBP.unassignAllCategories(expId);
    }    
    catch(Exception e){
      throw e;
    }
    finally {
      BizProcessUtils.removeEJBObject(expTBP);
    }
  }


  /**
   * Copies the stored expression's type, value type, data type and customer, but takes name,
   * texts, failure flag and owner from the arguments, then gives the copy the source's categories.
   * For example, duplicating an expression in categories {4, 7} yields a new id also assigned to
   * {4, 7}.
   */
  public static long duplicateExpression(int expId, String expName, String expression, String availExpression, boolean isFailure, int ownerId) throws Exception {
    ExpressionTBP expTBP = null;
    ExpressionTBO tbo = null;
    // Starts empty so the length check below holds even before the try block fills it.
    long[] sourceCats = new long[]{};
    try{
      expTBP = ExpressionFactory.create();
      tbo = expTBP.retrieveExpression(expId);
      sourceCats = expTBP.getCategories(expId);
    }
    catch(Exception e){
      throw e;
    }
    finally {
      // The reading process is released before saving, because saveNewExpression and setCategories
      // each create and release their own.
      BizProcessUtils.removeEJBObject(expTBP);
    }
    ExpressionType type = new ExpressionType(tbo.getExpType(), tbo.getExpValueType());
    long newFilterId = ExpressionFacade.saveNewExpression(type , expression, expName, tbo.getDataType(), ownerId,
            tbo.getCustomerID(), availExpression, isFailure);
    // With no source categories, setCategories is skipped, saving a TBP round trip.
    if(sourceCats.length > 0) {
      setCategories(newFilterId, sourceCats);
    }
    return newFilterId;
  }

  /**
   * Shorthand for an expression without availability text and with the failure flag off.
   */
  public static long saveNewExpression(ExpressionType type, String expression, String expName, String dataType, int userId, int customerId) throws Exception {
    return saveNewExpression(type, expression, expName, dataType, userId, customerId, null, false);
  }

  public static long saveNewExpression(ExpressionType type, String expression, String expName, String dataType, int userId, int customerId,
                                       String availExpression, boolean isFailure) throws Exception {
    ExpressionTBP expTBP = null;
    try {
      expTBP = ExpressionFactory.create();
      // The id given here is -1 because the TBP assigns the real one; only the id returned below
      // is used afterwards.
      ExpressionTBO  tbo = new ExpressionTBO(-1L);
      tbo.setCustomerID(customerId);
      tbo.setExpName(expName);
      tbo.setExpression(expression);
      tbo.setExpType(type.getExpressionType());
      tbo.setExpValueType(type.getExpressionValueType());
      tbo.setOwnerId(userId);
      tbo.setDataType(dataType);
      tbo.setAvailExpression(availExpression);
      tbo.setFailure(isFailure);

      long id = expTBP.saveNewExpression(tbo);
      // Mirrored only after the TBP save returned, using that id; an exception here propagates to
      // the caller just as one from the save would.
      cmdbExpressionFacade.saveNewExpression(id, type.getExpressionType(),type.getExpressionValueType(),
              expression, expName, dataType, customerId, availExpression, isFailure);
      return id;
    }
    catch(Exception e){
      throw e;
    }
    finally {
      BizProcessUtils.removeEJBObject(expTBP);
    }
  }

  /**
   * Only the name, texts and failure flag are set. Type, value type and data type on this
   * ExpressionTBO are whatever its constructor left, so the CMDB update takes them from the
   * stored expression instead.
   */
  public static ExpressionReferencesInfo updateExpression(long expId, String expression,
                                                          String expName, String availExpression, boolean isFailure) throws Exception {
    ExpressionTBP expTBP = null;
    try {
      expTBP = ExpressionFactory.create();
      ExpressionTBO  tbo = new ExpressionTBO(expId);
      tbo.setExpName(expName);
      tbo.setExpression(expression);
      tbo.setAvailExpression(availExpression);
      tbo.setFailure(isFailure);
      // The TBP update runs first, and its reference info is what the method returns.
      ExpressionReferencesInfo info = expTBP.updateExpression(tbo);
      // Read back after the update to get the customer id, which the partial TBO did not carry,
      // along with the types and data type.
      ExpressionTBO stored = expTBP.retrieveExpression(expId);
      int customerId = stored.getCustomerID();
      cmdbExpressionFacade.updateExpression(expId, stored.getExpType(),stored.getExpValueType(), expression, expName, stored.getDataType(),
              customerId, availExpression, isFailure);
      return info;
    }
    catch (Exception e) {
      // Logs id, name and text before rethrowing, whereas the other methods here rethrow without
      // logging.
      LOG.error("failed to update expression : id = " + expId + " name=" + expName +
                        " expression=" + expression, e);
      throw e;
    }
    finally {
      BizProcessUtils.removeEJBObject(expTBP);
    }
  }

  /**
   * Passes the category ids straight to the TBP; duplicateExpression calls it only with a
   * non-empty array.
   */
  public static void setCategories(long expId, long[] catIds) throws Exception {
    ExpressionTBP expTBP = null;
    try {
      expTBP = ExpressionFactory.create();     
      expTBP.setCategories(expId, catIds);
    }
    catch(Exception e){
      throw e;
    }
    finally {
      BizProcessUtils.removeEJBObject(expTBP);
    }
  }

  public static long[] getCategories(long expId) throws Exception {
    ExpressionTBP expTBP = null;
    try {
      expTBP = ExpressionFactory.create();
      long[] catsIds = expTBP.getCategories(expId);
      return catsIds;
    }
    catch(Exception e){
      throw e;
    }
    finally {
      BizProcessUtils.removeEJBObject(expTBP);
    }
  }

  /**
   * Parses the main expression text; an unknown id fails in retrieveExpressionById before any
   * parsing.
   */
  public static ExpressionTree retrieveExpressionTree(long id) throws Exception {
    ExpressionTBO tbo = retrieveExpressionById(id);
    return buildExpressionTree(tbo, tbo.getExpression());
  }

  /**
   * Returns null instead of throwing when the stored expression has no availability text, so
   * callers must check the result.
   */
  public static ExpressionTree retrieveAvailabiltyExpressionTree(long id) throws Exception {
    ExpressionTBO tbo = retrieveExpressionById(id);
    String availExpr = tbo.getAvailExpression();
    if (availExpr == null) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("retrieveAvailabiltyExpressionTree called on Filter without availabilty");
      }
      return null;
    }
    return buildExpressionTree(tbo, availExpr);
  }

  /**
   * Parses the given text with the stored expression's type, value type, data type and name, then
   * copies its customer id and failure flag onto the tree, so main and availability trees carry
   * the same attributes.
   */
  private static ExpressionTree buildExpressionTree(ExpressionTBO tbo, String expression) throws Exception {

    ExpressionBuilder b = ExpressionBuilder.getInstance();
    ExpressionTree tree = b.buildExpression(expression, tbo.getExpType(),  tbo.getExpValueType(), tbo.getDataType(), tbo.getExpName());
    int customerId = tbo.getCustomerID();
    tree.setCustomerId(customerId);
    tree.setFailure(tbo.isFailure());
    return tree;
  }

  /**
   * The availability tree is ANDed in only when the failure flag is set and availability text
   * exists. For example, a non-failure expression with availability text still yields just its
   * main tree.
   */
  public static ExpressionTree retrieveExpressionTreeWithAvailable(long id) throws Exception {
    ExpressionTBO tbo = retrieveExpressionById(id);
    ExpressionTree base = buildExpressionTree(tbo, tbo.getExpression());
    ExpressionTree retTree = base;
    String availExpr = tbo.getAvailExpression();
    if (tbo.isFailure() && (availExpr != null)) {
      ExpressionTree avail = buildExpressionTree(tbo, availExpr);
      retTree = ExpressionBuilder.ANDCombine(base, avail);
    }
    return retTree;
  }
  /**
   * Turns a null TBP result into an Exception naming the id, so callers of this method get a
   * non-null TBO or an exception.
   */
  public static ExpressionTBO retrieveExpressionById(long id) throws Exception {
    ExpressionTBP expTBP = null;
    ExpressionTBO tbo = null;
    try{
      expTBP = ExpressionFactory.create();
      tbo = expTBP.retrieveExpression(id);
    }
    catch(Exception e){
      throw e;
    }
    finally {
      BizProcessUtils.removeEJBObject(expTBP);
    }
    if (tbo == null) {
      throw new Exception("failed to get expression:" + id);
    }
    return tbo;
  }

  /**
   * A catId of -1 means no category filter and passes null; any other value becomes a one-element
   * array, e.g. 5 becomes {5}. The customer argument is fixed at -1, and no name pattern is given.
   */
  public static List retrieveExpressionsByCategory(ExpressionType type, long catId, String dataType) throws Exception {
    long[] arrL = null;
    if(catId != -1){
      arrL = new long[1];
      arrL[0] = catId;
    }
    ExpressionTBP expTBP = null;
    try {      
      expTBP = ExpressionFactory.create();
      return expTBP.retrieveAll(type.getExpressionType(), type.getExpressionValueType() , -1, arrL, dataType, null);
      
    }
    catch (Exception e) {      
      throw e;
    }
    finally {
      BizProcessUtils.removeEJBObject(expTBP);
    }
  }

  public static List retrieveExpressionsByCategories(ExpressionType type, int customerId, long[] catIds, String dataType) throws Exception {
    ExpressionTBP expTBP = null;
    List tbo = null;
    // Rejects zero and negative customer ids before any TBP is created.
    if(customerId <= 0){
      throw new IllegalArgumentException("failed to retreive expressions received -1 in customer id.");
    }
    try{
     expTBP = ExpressionFactory.create();
     tbo = expTBP.retrieveAll(type.getExpressionType(), type.getExpressionValueType(), customerId,
                                                                       catIds, dataType, null);
    }
    catch(Exception e){
      throw e;
    }
    finally {
      BizProcessUtils.removeEJBObject(expTBP);
    }
    // A null list from the TBP is reported as an exception rather than returned.
    if(tbo == null){
      throw new Exception("failed to get expressions received null tbo object");
    }
    return tbo;
  }

    /**
     * Same query with no name pattern.
     */
    public static List retrieveExpressionsByDataType(ExpressionType type, int customerId, String dataType) throws Exception {
      return retrieveExpressionsByDataType(type,customerId,dataType, null);
    }

  /**
   * No category filter is applied, and the like argument goes through to retrieveAll unchanged. A
   * null result raises an exception naming the customer.
   */
  public static List retrieveExpressionsByDataType(ExpressionType type, int customerId, String dataType, String like) throws Exception {
    ExpressionTBP expTBP = null;
    List tbo = null;

    try{
      expTBP = ExpressionFactory.create();
      tbo = expTBP.retrieveAll(type.getExpressionType(), type.getExpressionValueType(), customerId,
                                                                       null, dataType, like);
    }
    catch(Exception e){
      throw e;
    }
    finally {
      BizProcessUtils.removeEJBObject(expTBP);
    }

    if(tbo == null){
      throw new Exception("failed to get expressions received null tbo object for customer:" + customerId);
    }
    return tbo;

  }

  /**
   * Returns the registry's non-legacy generic sample type names unchanged.
   */
  public String[] getDataTypes(){
    RegistrationProxy regProxy = RegistrationProxy.getInstance();
    return regProxy.getNotLegacyGenericSampleTypes();
  }


  public DCSampleGroup[]  getSamples(){
    RegistrationProxy regProxy = RegistrationProxy.getInstance();
    return regProxy.getNotLegacyGenericSamples();

  }
   /**
    * Keeps, in their original order, the groups whose main sample is persistent in the DATABASE
    * persistency type; returns an empty array when none are.
    */
   public DCSampleGroup[]  getDbPersistentSamples(){
    DCSampleGroup[] allSampleGroups = getSamples();

    ArrayList persistentSamples = new ArrayList();
    for (int i = 0; i < allSampleGroups.length; i++) {
        if (allSampleGroups[i].getMainSample().isPersistent(DCPersistencyType.DATABASE)) {
          persistentSamples.add(allSampleGroups[i]);
        }
    }

    return (DCSampleGroup[])persistentSamples.toArray(new DCSampleGroup[0]);

  }

  /**
   * Synchronized on the class, so concurrent calls build their lists one at a time. Fields without
   * a display name are skipped silently, and fields whose type has no UI mapping are logged as
   * errors and skipped. The list can therefore be shorter than the sample's field array.
   */
  public static synchronized List getListOfUIFields(String dataType) throws Exception {
    List listOfFields = new ArrayList();

    RegistrationProxy regProxy = RegistrationProxy.getInstance();
    DCSampleGroup group = regProxy.getSampleGroup(dataType);
    DCSample sample = group.getMainSample();
    DCField[] fields = sample.getFields();
    for (int i = 0; i < fields.length; i++) {
      DCField f = fields[i];
      String displayName = f.getDisplayName();

      if (displayName == null)
      {
          continue;
      }
     int type  = f.getFieldType();
          LOG.debug("found field:" + displayName + " f:" + f + " type:" + type);
      int uiFType = getUIFieldTypeByDCFieldType(type);
      if(uiFType == -1) {
        LOG.error("not supported DC Field Type:" + f.getName() + " for sample type:" + dataType);
      }
      else{
        UIField fi = new UIField(f.getName(), displayName, uiFType);
        listOfFields.add(fi);
      }
    }
    return listOfFields;
  }
  /**
   * Passes a null connection, which selects the committing TBP calls; assignEntityNoCommit passes
   * the caller's connection instead.
   */
  protected static void assignEntity(String entityType, long entityId, long expID, String desc)
          throws Exception {
    _assignEntity(entityType, entityId, expID, desc, null);
  }

  protected static void assignEntityNoCommit(String entityType, long entityId, long expID, String desc,Connection conn)
          throws Exception {
    _assignEntity(entityType, entityId, expID, desc, conn);
  }

  /**
   * A non-null connection selects the NoCommit TBP calls on that connection; null selects the
   * other pair. Either way, the entity's existing assignment to the expression is removed before
   * the new one, with its description, is added.
   */
  private static void _assignEntity(String entityType, long entityId, long expID, String desc,Connection conn) throws Exception {
    ExpressionTBP tbp = null;
    try {
      tbp = ExpressionFactory.create();
      if (conn != null) {
        tbp.unassignEntityNoCommit(entityType, entityId, expID, conn);
        tbp.assignEntityNoCommit(entityType, entityId, expID, desc, conn);
      }
      else {
        tbp.unassignEntity(entityType, entityId, expID);
        tbp.assignEntity(entityType, entityId, expID, desc);
      }
    }
    catch(Exception e){
      throw e;
    }
    finally {
      BizProcessUtils.removeEJBObject(tbp);
    }
  }

  protected static void unassignEntity(String entityType, long entityId, long expID) throws Exception {
    _unassignEntity(entityType, entityId, expID, null);
  }

  protected static void unassignEntityNoCommit(String entityType, long entityId, long expID,Connection conn) throws Exception {
    _unassignEntity(entityType, entityId, expID, conn);
  }

  /**
   * Same connection choice as _assignEntity, but it only removes the assignment.
   */
  private static void _unassignEntity(String entityType, long entityId, long expID,Connection conn) throws Exception  {
    ExpressionTBP tbp = null;
    try {
      tbp = ExpressionFactory.create();
      if (conn != null) {
        tbp.unassignEntityNoCommit(entityType, entityId, expID,conn);
      }
      else {
        tbp.unassignEntity(entityType, entityId, expID);
      }
    }
    catch(Exception e){
      throw e;
    }
    finally {
      BizProcessUtils.removeEJBObject(tbp);
    }
  }

  /**
   * Returns null, after logging, when the metadata root cannot be obtained because of either
   * caught exception type.
   */
  public static String getSampleCategory(String dataType){

    DCHelper dcHelper;
    try
    {
      dcHelper = RegistrationProxy.getInstance().getMetaRoot();
    }
    catch(MDException e)
    {
      LOG.error("MDEXception while getting Sample Category",e);
      return null;
    }
    catch(RemoteException e)
    {
      LOG.error("RemoteException while getting Sample Category",e);
      return null;
    }
    DCSampleGroup sampleGroup = dcHelper.getSampleGroup(dataType);
    return sampleGroup.getCategory();
  }


  /**
   * Converts the tree by visiting its root with an XDRTreeCreator. An empty tree gives null, a
   * customer id of -1 gives the bare condition, and any other id wraps it in an AND node. For
   * customer 12, the result is AND(customer_name EQUAL name of customer 12, expression condition).
   */
  public static OAPICondition expressionToXDR(ExpressionTree tree) throws Exception {
    int customerId = tree.getCustomerId();
    XDRTreeCreator creator = new XDRTreeCreator();
    if(tree.getRoot() != null){
      OAPICondition cond = (OAPICondition)tree.getRoot().visitNode(creator, null);
      if(customerId != -1) {
        // combine the customer condition with the expression condition
        OAPIConditionNode andCond = new OAPIConditionNode(OAPICondition.AND);
        OAPICondition customerCond = createCustomerCondition(customerId);
        andCond.addCondition(customerCond);
        andCond.addCondition(cond);
        return andCond;
      }
      else {
        return cond;
      }
    }
    else{
      return null;
    }
  }

  /**
   * Resolves the name through a CustomersTBP released in finally; an unknown id throws rather than
   * producing a condition with a null value.
   */
  private static OAPICondition createCustomerCondition(int customerId) throws Exception {
    CustomersTBP tbp = null;
    String customerName = null;
    try{
      tbp = CustomersFactory.create();
      customerName = tbp.getCustomerName(customerId);
    }
    finally {
      BizProcessUtils.removeEJBObject(tbp);
    }
    if(customerName == null){
      throw new Exception("can't find customer for id:" + customerId);
    }
    String[] customerNameArr = new String[1];
    customerNameArr[0] = customerName;
    // The leaf compares the customer_name field for equality against the one-element name array.
    OAPICondition customerCond = new OAPIConditionLeaf("customer_name", OAPICondition.EQUAL,customerNameArr);
    return customerCond;
  }

    /**
     * Loads both expressions by id, so either unknown id throws, and leaves the merge to
     * ExpressionBuilder.ANDMerge_DNF.
     */
    public static ExpressionTree ANDMerge_DNF(long oneId, long secId) throws Exception {
      ExpressionTree oneTree = retrieveExpressionTree(oneId);
      ExpressionTree secTree = retrieveExpressionTree(secId);
      ExpressionBuilder b = ExpressionBuilder.getInstance();
      return b.ANDMerge_DNF(oneTree, secTree);
    }

  // maps a DC field type to a UI field type, -1 when not supported
  private static int getUIFieldTypeByDCFieldType(int dcType) {
    int uiFType = -1;
    // DC types 3 and 12 both map to UI type 0, and 13 maps to 1; any other value falls through to
    // the -1 above.
    switch(dcType){
      case 3 : {
        return 0;
      }
      case 12 : {
        return 0;
      }
      case 13 : {
        return 1;
      }
    }
    return uiFType;
  }

  public static ExpressionReferencesInfo removeExpression(long id) throws Exception {
    ExpressionTBP tbp = null;
    try {
      tbp = ExpressionFactory.create();
      // The customer id is read while the record still exists, since the CMDB removal needs it.
      int customerId = tbp.retrieveExpression(id).getCustomerID();
      ExpressionReferencesInfo info  = tbp.removeExpression(id);
      cmdbExpressionFacade.removeExpression(id, customerId);
      return info;
    }
    catch (Exception e) {
      throw e;
    }
    finally {
      BizProcessUtils.removeEJBObject(tbp);
    }
  }

    /**
     * Works like removeExpression(long), but the TBP removal runs on the caller's connection; the
     * CMDB removal is not given that connection.
     */
    public static ExpressionReferencesInfo removeExpression(long id,Connection conn) throws Exception {
    ExpressionTBP tbp = null;
    try {
      tbp = ExpressionFactory.create();
      int customerId = tbp.retrieveExpression(id).getCustomerID();
      ExpressionReferencesInfo info  = tbp.removeExpression(id,conn);
      cmdbExpressionFacade.removeExpression(id, customerId);
      return info;
    }
    catch (Exception e) {
      throw e;
    }
    finally {
      BizProcessUtils.removeEJBObject(tbp);
    }
  }


  /**
   * Returns the TBP's reference map for the given ids as it comes.
   */
  public static Map getReferencesInfo(long[] ids) throws Exception {
    ExpressionTBP tbp = null;
    try {
      tbp = ExpressionFactory.create();
      return tbp.getEntityReferencesInfo(ids);
    }
    catch (Exception e) {
      throw e;
    }
    finally {
      BizProcessUtils.removeEJBObject(tbp);
    }

  }
}
