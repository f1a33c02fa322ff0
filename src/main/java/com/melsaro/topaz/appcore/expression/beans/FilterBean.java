package com.melsaro.topaz.appcore.expression.beans;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.appcore.expression.ExpressionTree;
import com.melsaro.topaz.appcore.expression.node.ConstantNode;
import com.melsaro.topaz.appcore.expression.node.DoubleConstantNode;
import com.melsaro.topaz.appcore.expression.node.ExpressionNode;
import com.melsaro.topaz.appcore.expression.node.FunctionalOperation;
import com.melsaro.topaz.webinfra.utils.HTMLUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Filter Bean class. support filter representation in UI
 */
public class FilterBean
{
	
	protected static final Log LOG = LogFactory.getEasyLog(FilterBean.class);
	/**
	 * The bundle is read once when the class loads. If "Filters" is missing, class initialisation
	 * fails and no FilterBean can be built.
	 */
	private static ResourceBundle rs = ResourceBundle.getBundle("Filters");
	
	
	//tree
	private ExpressionTree m_tree = null;
	
	//operations
	private Map m_operations = new LinkedHashMap(); //map of UIOperation
	
	//if current bar is editable
	private boolean m_isBarEditable = false;
	
	private List m_fieldsList = new ArrayList();
	
    //if Fields are not chosen from pull down menu but
    //written by user
    private boolean m_isFieldFreeText = false;
    
	//if values button is in use
	private boolean m_isValuesButtonInUse = true;
	
	//data type(e.g."events")
	private String m_dataType;
	
	//currently selected filter id 
	private int m_filterId = -1;
	
	//if the view mode is "read only"
	//default is edit
	private boolean m_readOnlyView = false; 
	
	//some info sting to be printed to screen.may be null.
	private String m_infoMessage;
	
	//if display filter name property on page or just keep
	//it for hidden value
	private boolean m_showFilterName = true;
	
	//if expression bar should be in use
	private boolean m_showExpressionBar = true;
	
	//if save/cancel buttons should be shown
	private boolean m_showButtons = true;
	
    //if we allow an empty filter to be entered
    private boolean m_allowEmptyFilter = false;
 
	//height of a tree table to be shown
	private int m_treeTableHeight = DEFAULT_TREE_HEIGHT;
	
	/**
	 * Each new instance reads its title from the bundle, so a missing "title.filter" key makes the
	 * constructor throw MissingResourceException.
	 */
	private String m_title = rs.getString("title.filter"); 
    
    private ExpressionTree m_availTree = null;
	
	//default value for tree table height
	public static final int DEFAULT_TREE_HEIGHT = 300;
	
	//name of a validator to use in UI
	private String m_expressionValidatorName = 
		"com.melsaro.topaz.appcore.expression.facades.FilterValidator";
	
	//overriden validator URL
	private String m_expressionValidatorURL = "";
    
    public boolean isAllowEmptyFilter()
    {
        return m_allowEmptyFilter;
    }
    
    public void setAllowEmptyFilter(boolean allowEmptyFilter)
    {
        m_allowEmptyFilter = allowEmptyFilter;
    }

    public String getExpressionValidatorURL() {
		return m_expressionValidatorURL;
	}
	public void setExpressionValidatorURL(String expressionValidatorURL) {
		this.m_expressionValidatorURL = expressionValidatorURL;
	}
	public boolean isShowButtons() {
		return m_showButtons;
	}
	public void setShowButtons(boolean showButtons) {
		this.m_showButtons = showButtons;
	}
	public boolean isShowExpressionBar() {
		return m_showExpressionBar;
	}
	public void setShowExpressionBar(boolean showExpressionBar) {
		this.m_showExpressionBar = showExpressionBar;
	}
	public String getTitle() {
		return m_title;
	}
	public void setTitle(String title) {
		this.m_title = title;
	}
	
	public int getTreeTableHeight() {
		return m_treeTableHeight;
	}
	public void setTreeTableHeight(int treeTableHeight) {
		this.m_treeTableHeight = treeTableHeight;
	}
	public boolean isShowFilterName() {
		return m_showFilterName;
	}
	public void setShowFilterName(boolean showFilterName) {
		this.m_showFilterName = showFilterName;
	}
	public String getInfoMessage() {
		return m_infoMessage;
	}
	public void setInfoMessage(String infoMessage) {
		this.m_infoMessage = infoMessage;
	}
	public boolean isReadOnlyView() {
		return m_readOnlyView;
	}
	public void setReadOnlyView(boolean readOnlyView) {
		this.m_readOnlyView = readOnlyView;
	}
	public String getExpressionValidatorName() {
		return m_expressionValidatorName;
	}
	public void setExpressionValidatorName(String expressionValidatorName) {
		this.m_expressionValidatorName = expressionValidatorName;
	}
	
	
	public int getFilterId() {
		return m_filterId;
	}
	public void setFilterId(int filterId) {
		this.m_filterId = filterId;
	}
	
	
	public String getDataType() {
		return m_dataType;
	}
	public void setDataType(String dataType) {
		this.m_dataType = dataType;
	}
	

	/**
	 * extracts FilterBean instance from session or from request scope 
	 * @param request JSP request 
	 * @return FilterBean instance or null if it doesn't exist in scope
	 */
	public static FilterBean getFilterBean(HttpServletRequest request)
	{
		// The "scope" and "useBean" request parameters say where the bean is stored and under
		// which attribute name. Both must be present, or the method returns null.
		final String beanScope = request.getParameter("scope");
		final String beanName = request.getParameter("useBean");
		FilterBean bean = null;
		
		if(beanScope == null || beanName == null)
		{
			LOG.error("received null bean scope.It must be \"session\" or \"request\" scope");
			return null;
		}
		
		// Scope names are compared exactly and case-sensitively. Only "request" and "session" are
		// accepted.
		if(beanScope.equals("request"))
		bean = (FilterBean)request.getAttribute(beanName);
		else
		if(beanScope.equals("session"))
		{
			// No session is created here. Without an existing session the bean stays null and an
			// error is logged.
			HttpSession session = request.getSession(false);
			if(session != null)
			bean = (FilterBean)session.getAttribute(beanName);
		}
		else
		{
			LOG.error("unknown bean scope:" + beanScope + 
			" .It must be \"session\" or \"request\" scope");
			return null;
		}
		
		if(bean == null)
		LOG.error("no bean found in scope:" + beanScope);
		
		return bean;
	}
	
	
	
	public boolean getIsValuesButtonInUse() {
		return m_isValuesButtonInUse;
	}
	public void setIsValuesButtonInUse(boolean valButton) {
		m_isValuesButtonInUse = valButton;
	}
	
	
	
	public ExpressionTree getTree() {
		return m_tree;
	}
	public void setTree(ExpressionTree tree) {
		m_tree = tree;
	}
	
	
	public boolean getIfFieldsFreeText() {
		return m_isFieldFreeText;
	}
	public void setIfFieldsFreeText(boolean freeText) {
		m_isFieldFreeText = freeText;
	}
	
	
	
	/**
	 * A null array leaves the current operations unchanged. A non-null array replaces them all,
	 * keyed by name. With duplicate names the last one wins but keeps the position of the first.
	 */
	public void setOperationsList(UIOperation[] list) {
		if (list != null)
		{
			m_operations = new LinkedHashMap();
			for (int i = 0; i < list.length; i++) {
				m_operations.put(list[i].getName(),list[i]);
			}
		}
	}
	
	
	
	
	/**
	 * returns the flag that shows if values button is enabled for specific operation
	 * @param opName operation name
	 * @return true if button is enabled for this operation or false otherwise
	 */
	public boolean isValuesButtonEnabled(String opName )
	{
		// Unknown or null operation names give false rather than an error.
		UIOperation op = (UIOperation) m_operations.get(opName);
		if (op == null)
		{
			return false;
		}
		
		return op.isValuesButtonEnabled();
	}
	

	public List getOperationsArray() {
        // This returns a new list in insertion order, so changes to it do not affect the bean.
        return new ArrayList(m_operations.values());
	}
	
	public boolean getIsBarEditable() {
		return m_isBarEditable;
	}
	public void setIsBarEditable(boolean ifBarEditable) {
		m_isBarEditable = ifBarEditable;
	}
	
	public void setFieldsList(List list)
	{
		m_fieldsList = list;
	}
	
	public List getFieldsList()
	{
		return m_fieldsList;
	}
	
	/**
	 * returns number of sheets in expression tree.
	 */
	public int getNumberOfOrSheets()
	{
		if(m_tree == null || m_tree.getRoot() == null)//empty tree
		return 0;
		
		ExpressionNode root = m_tree.getRoot();
		// An "||" root gives one sheet per child. For example, "a>2 && b<3 || a=1" gives 2 sheets.
		if(root.getNodeName().equals("||"))
		return root.getNumberOfChildren();
		
		if(root.getNodeName().equals("&&") || root.getNodeType() == ExpressionTree.NodeTypes.OPERATION_LEAF)//and node or functional operation node
		return 1;
		
		LOG.error("wrong root type:" + root.getNodeName());
		return 0;
	}
	
	/**
	 * returns iterator to all nodes representing operations inside and/or node of expresiion tree.
	 * @param node "and" node or operation node
	 * @return iterator to operation nodes or null in case of error
	 *		 it returns null only if "node" param is neither "and" nor operation node
	 */
	public Iterator getOperationNodes(ExpressionNode node)
	{
		// An "and" node yields its children, while a single operation yields itself, so callers
		// can loop the same way over both.
		if(node.getNodeType() == ExpressionTree.NodeTypes.OPERATION_NODE_AND)//and node
		{
			return node.getChildren();
		}
		else
		if(node.getNodeType() == ExpressionTree.NodeTypes.OPERATION_LEAF)//functional operation node
		{
			ArrayList list = new ArrayList(1);
			list.add(node);
			return list.iterator();
		}
		
		LOG.error("wrong node :" + node);
		return null;
	}
	
	
	/**
	 * creates values string for specified function and values list
	 * @param lOperations list of method's values nodes 
	 * @param opNode
	 * @return string in the format of JS for array creation
	 */
	public String getValuesList(List lOperations,FunctionalOperation opNode)
	{
		Iterator e = lOperations.iterator();
        UIOperation oper = (UIOperation)m_operations.get(opNode.getNodeName());
		
        // A failed lookup is only logged; the values string is still built.
        if(oper == null)
        LOG.error("failed to find operation:" + opNode.getNodeName());
        
		StringBuffer buf = new StringBuffer(32);
		
		while(e.hasNext())
		{
			ConstantNode n = (ConstantNode)e.next();
			final String encodedName = HTMLUtil.doJSEncoding(n.getNodeName());
			
			// A string constant not already starting with a quote is wrapped in quotes. Every
			// other constant is appended encoded as is. For example, values 5 and abc give
			// 5,"abc".
			if(n.getNodeType() == ExpressionTree.NodeTypes.STRING_CONSTANT_NODE && n.getNodeName().charAt(0) != '"')//we have string type
            buf.append("\"").append(encodedName).append("\"");
			else
			buf.append(encodedName);
			
			// The comma goes only between elements, so an empty list gives "".
			if(e.hasNext())//NOT last element?
			buf.append(",");
		}
		
		return buf.toString();
		
	}
	

	/** 
	 * returns the iterator to children of the root node.
	 * These children are used for proper displaying of expression tree.
	 *
	 * for empty tree it returns empty list
	 * 
	 * @return iterator to Collection<ExpressionNode> or null if wrong tree root
	 */
	public Iterator getRootNodes()
	{
		if(m_tree == null || m_tree.getRoot() == null)//empty tree
			return new ArrayList().iterator();
	
		ExpressionNode root = m_tree.getRoot();
		
		// Each child of an "or" root is one or-branch. An "and" or single-operation root is
		// wrapped as the only branch.
		if(root.getNodeType() == ExpressionTree.NodeTypes.OPERATION_NODE_OR)//valid or root node
		return root.getChildren();
	
		if(root.getNodeType() == ExpressionTree.NodeTypes.OPERATION_NODE_AND || root.getNodeType() == ExpressionTree.NodeTypes.OPERATION_LEAF)//and node or functional operation node
		{
			ArrayList list = new ArrayList();
			list.add(root);
			return list.iterator();
		}

		// Any other root type gives null, which validateTreeFormat reports as a wrong root.
		LOG.error("getAndNodes::wrong root type:" + root.getNodeType());
		return null;
	}
	
	
	/**
	 * validate current tree format  
	 * returns proper message in case of some format errors.
	 * (for instance: wrong number of parameters or wrong operation type)
	 *
	 * the expression in correct format for instance looks like this:
	 * a>2 && b<3   OR    b>2 && c=5   OR a=1
	 */
	public ValidationInfo validateTreeFormat()
	{
		// Validation stops at the first error found and returns only that message. An empty tree
		// is valid.
		Iterator rootChildren = getRootNodes();
		ResourceBundle rs = ResourceBundle.getBundle("Filters");
		
		if(rootChildren == null)
		return new ValidationInfo(false,rs.getString("messages.root.node.wrong.type"));

		while(rootChildren.hasNext())
		{
			ExpressionNode orNode = (ExpressionNode)rootChildren.next();  
			Iterator it = getOperationNodes(orNode);
			
			if(it == null)
			return new ValidationInfo(false,rs.getString("messages.some.node.wrong.type"));
			 
			while(it.hasNext())
			{
				ExpressionNode n = (ExpressionNode)it.next();
				
				if(n.getNodeType() != ExpressionTree.NodeTypes.OPERATION_LEAF)//not a functional operation node
				return new ValidationInfo(false,rs.getString("messages.some.node.wrong.type"));
				
				FunctionalOperation foper = (FunctionalOperation)n;
				// Operation names must match those set through setOperationsList.
				if(m_operations.get(foper.getNodeName()) == null)//unknown function
				{
					String wrongOperMes = replaceSubStr(rs.getString("messages.wrong.operation"),
					"$OPER_NAME",foper.getNodeName());
					return new ValidationInfo(false,wrongOperMes);
				}
				
				Iterator fIt = foper.getChildren();
				int numOfVariable = 0;
				
				while(fIt.hasNext())
				{
					ExpressionNode fChild = (ExpressionNode)fIt.next();
					if(fChild.getNodeType() == ExpressionTree.NodeTypes.VARIABLE_NODE)//variable node
					{
						// Each operation may have at most one variable child. All other children
						// must be constants.
						if(++numOfVariable > 1)//variable is allowed at most once
						{
							String wrongVarNumber = replaceSubStr(rs.getString("messages.wrong.variable.number"),
							"$OPER_NAME",foper.getNodeName());
							return new ValidationInfo(false,wrongVarNumber);
						}
					}
					else
					if(!(fChild instanceof ConstantNode))
					{
						String wrongChildType = replaceSubStr(rs.getString("messages.wrong.constant.type"),
						"$OPER_NAME",foper.getNodeName());
						return new ValidationInfo(false,wrongChildType);
					}
					
				}
				
				 
			}
			
		}
		
		// For a valid tree the info is an empty string, never null.
		return new ValidationInfo(true,"");
	}
	
	private static String replaceSubStr(String origStr,String repaceableSubStr,String newSubStr)
	{
		 // Only the first occurrence is replaced. For example, ("bad $OPER_NAME", "$OPER_NAME",
		 // "eq") gives "bad eq". Text without the substring comes back unchanged.
		 int iTmp = origStr.indexOf(repaceableSubStr);
		 if(iTmp == -1)//string doesn't have substring
		 return origStr;

		String strTmp = origStr.substring(0,iTmp);
		return strTmp + newSubStr + origStr.substring(iTmp + repaceableSubStr.length(),origStr.length());			
	}
	
	
	
	//class represent information for tree formatal validation
	public class ValidationInfo
	{
		/**
		 * This is an inner class, so creating one needs an enclosing FilterBean. A status of true
		 * means the tree is valid.
		 */
		public ValidationInfo(boolean status,String info)
		{
			this.status = status;
			this.info = info;
		}
		public boolean status;
		public String info; 
	}

    
	/**
	 * These are the type codes stored in UIOperation type arrays when operations are loaded from
	 * configuration.
	 */
	public static final int NUMBER_TYPE = 0;
    public static final int STRING_TYPE = 1;   
    
	public boolean isShowAvailability() {
		return m_showAvailability;
	}
	public void setShowAvailability(boolean m_showAvailability) {
		this.m_showAvailability = m_showAvailability;
	}
    
    private boolean m_showAvailability = false;

    public void setAvailTree(ExpressionTree tree){
        m_availTree = tree;
    }

    public ExpressionTree getAvailTree(){
        return m_availTree;
    }
    
    public String getAvailString(){
        String val = null;
        if (m_availTree != null){
            val = m_availTree.getExpressionString();
        }
        return val;
    }
    
    /**
     * This returns the name of the availability tree's root, which is expected to be the
     * operation.
     */
    public String getAvailSevOp(){
        if (m_availTree == null){
            return null;
        }
        return m_availTree.getRoot().getNodeName();
    }    
    
    /**
     * The root must be a FunctionalOperation whose first value is a double constant. Any fraction
     * is dropped, so 2.7 gives 2. A root of another type is logged and gives 0.
     */
    public int getAvailSevVal(){
        if (m_availTree == null){
            return 0;
        }
        try{
            FunctionalOperation opNode = (FunctionalOperation)m_availTree.getRoot();
            DoubleConstantNode valNode = (DoubleConstantNode)opNode.getValuesChildren().get(0);
            return valNode.getNodeValue().intValue();
        }
        catch(ClassCastException e){
            LOG.error("Availability Expression unexpected format", e);
            return 0;
        }
    }    
}
