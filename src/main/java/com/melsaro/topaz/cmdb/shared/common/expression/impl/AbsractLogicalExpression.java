/*
 * Builds a nested logical expression one element at a time, rejecting each element that cannot
 * legally follow the one before it, and converts it to and from XML through JiBX. Each level's
 * elements live in _expression, and an opened sub-expression is a new AbsractLogicalExpression
 * stored in the current level. _expressionIndex holds the path of positions from the root to the
 * innermost open level, and every add goes to the level getCurrentExpression finds there. Reading
 * XML and addExpression replay elements through the same add methods, so the same rules apply to
 * them.
 */
package com.melsaro.topaz.cmdb.shared.common.expression.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.common.expression.ExpressionElement;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalExpression;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.common.expression.SimpleExpression;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.Iterator;
import java.util.Vector;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class AbsractLogicalExpression extends CmdbBean implements LogicalExpression,ExpressionElement ,IUnmarshallable,IMarshallable {

  private static Log _logger= LogFactory.getEasyLog(AbsractLogicalExpression.class);

	/**
	 * Every condition added through this object, at any nesting depth, in the order added; nested
	 * levels keep theirs empty.
	 */
	protected Vector _vars              = new Vector();
	protected Vector _expression        = new Vector();
	/**
	 * Stack of Integer positions, where each entry indexes the open sub-expression inside the
	 * level reached by the entries before it; empty means the top level is current.
	 */
	protected Vector _expressionIndex   = new Vector();

  protected static final String ERROR_HEADER = "Attempt to create illegal Tql expression: ";

	/**
	 * Walks this level's elements by position, returning each nested sub-expression as one element
	 * without descending into it.
	 */
	class ExpressionIterator implements Iterator {
		int _cursor=0;

		public boolean hasNext() {
			return getCursor()<getExpression().size();
		}

		public Object next() {
			Object res=getExpression().get(getCursor());
			setCursor(getCursor()+1);
			return res;
		}

		protected int getCursor() {
			return _cursor;
		}

		protected void setCursor(int cursor) {
			this._cursor = cursor;
		}

		public void remove() {

		}
	}

	protected AbsractLogicalExpression(){
	}

	private AbsractLogicalExpression(Vector expression){
		_expression=expression;
	}

	public void clear() {
		getVars().clear();
		getExpression().clear();
		getExpressionIndex().clear();
	}

	/**
	 * getLastElement looks only at the innermost open level, so a sub-expression may also open as
	 * the first element of another.
	 */
	public void startSubExpression() throws CmdbException {
		// A sub-expression may start only at the beginning or after an operator, never directly
		// after a condition or a sub-expression.
		ExpressionElement e = getLastElement();
		if(e!=null && (e.isVar() || e.isSubExpression()))
		{
			throw new CmdbException("Invalid start of expression");
		}

		createNewExpression();
	}

	/**
	 * The condition's own validity is checked first; then, for example, after A AND adding B
	 * succeeds, but adding C right after B throws.
	 */
	protected void addVariable(SimpleExpression exp) throws CmdbException {
		if(!exp.isValid()){
			throw new CmdbException(makeErrorMessage("added expression is not valid!",exp));
		}
		ExpressionElement e = getLastElement();
		if(e!=null && (e.isVar() || e.isSubExpression())){
			throw new CmdbException(makeErrorMessage("appending 2 conditions without logical operator (AND/OR) between them",exp));
		}
		_vars.add(exp);
		addToExpression(exp);
	}


	public void addLogicalOperator(LogicalOperator op) throws CmdbException{
		ExpressionElement e = getLastElement();
		// Only NOT may begin an expression or a freshly opened sub-expression, since
		// getLastElement returns null for an empty level.
		if(e==null && !op.equals(LogicalOperator.NOT) )
		{
			throw new CmdbException(makeErrorMessage("append operator to empty expression!",op));
		}
		// For NOT with e null the first test short-circuits; AND and OR must follow a condition or
		// a closed sub-expression.
		if(!op.equals(LogicalOperator.NOT) && !e.isVar() && !e.isSubExpression())
		{
			throw new CmdbException(makeErrorMessage("appending 2 operators! last element is:"+getLastElement(),op));
		}

		// NOT may open a level or follow AND, OR or a sub-expression, but not a condition or
		// another NOT; A AND NOT B passes while A NOT is rejected.
		if(op.equals(LogicalOperator.NOT)){
			if(e!=null && e.isVar()){
				throw new CmdbException(makeErrorMessage("appending NOT operator after:"+getLastElement(),op));
			}
			if(e != null && e.isOperator() && (((LogicalOperator)e).equals(LogicalOperator.NOT)) ){
				throw new CmdbException(makeErrorMessage("appending NOT operator after NOT",op));
			}
		}
		addToExpression(op);
	}

	public void endSubExpression() throws CmdbException{
		// The closed level keeps its elements and only the path shrinks, so later adds go to the
		// enclosing level.
		if(_expressionIndex.isEmpty()){
			throw new CmdbException(ERROR_HEADER + " invalid end of exprssion");
		}
		_expressionIndex.remove(_expressionIndex.size()-1);
	}

  public boolean isValid() {
    // Reports only whether every started sub-expression was ended.
    if(!_expressionIndex.isEmpty()) return false;

    return true;
  }


	public boolean equals(Object o) {
		if(this==o) return true;
		if(o==null) return false;
		if(!(o instanceof AbsractLogicalExpression)) return false;
		AbsractLogicalExpression other= ((AbsractLogicalExpression)o);
		// Vector equality compares elements with their own equals, so nested levels compare by
		// content; _vars and the open path are ignored.
		if(!getExpression().equals(other.getExpression())) return false;
		return true;
	}


	protected ExpressionElement getLastElement() {
		AbsractLogicalExpression exp=getCurrentExpression();
		if(exp != null && !exp.getExpression().isEmpty()){
			return (ExpressionElement)exp.getExpression().get(exp.getExpression().size()-1);
		}

		return null;
	}

	protected void createNewExpression(){
		AbsractLogicalExpression currentExpression=getCurrentExpression();
		currentExpression.getExpression().add(new AbsractLogicalExpression(new Vector()));
		// Pushing the new position makes it current; after A AND at the top level the
		// sub-expression sits at index 2 and the path becomes [2].
		_expressionIndex.add(new Integer(currentExpression.getExpression().size()-1));
	}

	// follows the open sub-expression indices down to the innermost open sub-expression
	protected AbsractLogicalExpression getCurrentExpression(){
		AbsractLogicalExpression currentExpression=this;
		// For example, the path [2, 2] selects element 2 of the root, then element 2 of that
		// sub-expression.
		for(int i=0;i<_expressionIndex.size();i++){
			int index=((Integer)_expressionIndex.get(i)).intValue();
			currentExpression=(AbsractLogicalExpression)(currentExpression.getExpression().get(index));
		}
		return currentExpression;
	}

	protected void addToExpression(ExpressionElement exp) throws CmdbException{
		AbsractLogicalExpression currentExpression=getCurrentExpression();
		currentExpression.getExpression().add(exp);
	}

	/**
	 * Replays another expression's elements in order, wrapping nested ones in startSubExpression
	 * and endSubExpression so nesting is rebuilt and each add is checked.
	 */
	protected void addExpression(ReadOnlyIterator itr)
	{
		while (itr.hasNext()) {
			ExpressionElement exprElem = (ExpressionElement) itr.next();
			if(exprElem.isVar()){
				addVariable((SimpleExpression)exprElem);
			}else if (exprElem.isOperator()){
				addLogicalOperator((LogicalOperator)exprElem);
			}else if (exprElem.isSubExpression()){
				this.startSubExpression();
				addExpression(((LogicalExpression)exprElem).getIterator());
				this.endSubExpression();
			}
		}
	}


	 /**
	  * Joins element texts with no separators and brackets each nested level; conditions printed
	  * as x, y and z in x AND (y OR z) give xAND(yORz).
	  */
	 StringBuffer toString(Vector vec)
	{
		StringBuffer res = new StringBuffer();
		for(int i=0 ; i < vec.size() ; i++)
		{
			ExpressionElement exprElem = (ExpressionElement)vec.get(i);
			if(!exprElem.isSubExpression())
				res.append(exprElem.toString());
			else
			{
				res.append("(");
				Vector v = ((AbsractLogicalExpression)exprElem).getExpression();
				res.append(toString(v));
				res.append(")");
			}
		}
		return res;
	}

	public String toString(){
		return toString(_expression).toString();
	}

  public ReadOnlyIterator getVariableIterator() {
    return new ReadOnlyIteratorImpl(getVars().iterator());
  }

  protected Vector getVars() {
    return _vars;
  }

	protected Vector getExpression() {
		return _expression;
	}

	protected Vector getExpressionIndex() {
		return _expressionIndex;
	}

  public boolean isVar(){ return false; }

	public boolean isOperator(){ return false; }

	public boolean isSubExpression(){ return true; }

	public ReadOnlyIterator getIterator() {
		return new ReadOnlyIteratorImpl(new ExpressionIterator());
	}

	public int getNumberOfElements()
	{
		return _expression.size();
	}


	/**
	 * Built from toString, so expressions with the same text get the same digest.
	 */
	public CmdbDigest getDigest()
	{
		return CmdbDigestFactory.generateDigest(toString());
	}

	protected Iterator getRWIterator()
	{
		return new ExpressionIterator();
	}


	public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory|";

	public static AbsractLogicalExpression JiBX_static_content_packages_binding_newinstance_2_0(UnmarshallingContext ctx) throws JiBXException {
		return new AbsractLogicalExpression();
	}

	public final void JiBX_static_content_packages_binding_unmarshal_2_0(UnmarshallingContext ctx) throws JiBXException
	{
		ctx.pushObject(this);

		// Reads child elements until the enclosing element ends.
		while(ctx.isEnd() == false)
		{
			Object newEle = ctx.unmarshalElement();
			addExpressionElement(newEle);
		}

		ctx.popObject();
	}



	/**
	 * Any other ExpressionElement is cast to AbsractLogicalExpression and its elements are
	 * replayed inside a new sub-expression; anything else throws a RuntimeException.
	 */
	protected void addExpressionElement(Object expression)
	{
		if(expression instanceof SimpleExpression)
				this.addVariable((SimpleExpression)expression);
		else if(expression instanceof LogicalOperator)
				this.addLogicalOperator((LogicalOperator)expression);
		else if(expression instanceof ExpressionElement)
		{
			AbsractLogicalExpression theExpressionElement = (AbsractLogicalExpression)expression;
			this.startSubExpression();
			ReadOnlyIterator expItr = theExpressionElement.getIterator();
			while(expItr.hasNext())
			{
				Object exp = expItr.next();
				addExpressionElement(exp);
			}
			this.endSubExpression();
		}
		else
			throw new RuntimeException("unknow type of expression loaded from xml !!!");
	}


	public final void JiBX_static_content_packages_binding_marshal_2_0(MarshallingContext ctx) throws JiBXException
	{
		ctx.pushObject(this);

		Iterator temp = getRWIterator();
		Object item;
		while(temp.hasNext())
		{
			// An element that is not IMarshallable stops writing with a JiBXException naming its
			// class, or NULL.
			if(!((item=temp.next()) instanceof IMarshallable)) {
				String message = "Collection item of type " + (item != null ? item.getClass().getName() : "NULL") +
								" has no binding defined";
				throw new JiBXException(message);
			}
			else
				((IMarshallable)item).marshal(ctx);
		}


		ctx.popObject();
	}

	/**
	 * Index 27 is the same value JiBX_getIndex returns.
	 */
	public void unmarshal(IUnmarshallingContext ctx) throws JiBXException
	{
		IUnmarshaller mun = ctx.getUnmarshaller(27);
		mun.unmarshal(this, ctx);
	}

	public void marshal(IMarshallingContext ctx) throws JiBXException
	{
		IMarshaller mar = ctx.getMarshaller(27,
																				"com.melsaro.topaz.cmdb.shared.common.expression.impl.AbsractLogicalExpression");
		mar.marshal(this, ctx);
	}
	public int JiBX_getIndex() { return 27; }

	/**
	 * The message is the header, the text, two spaces, element:, then the element's toString.
	 */
	protected String makeErrorMessage(String text,ExpressionElement exp){
		StringBuffer sb = new StringBuffer();
		sb.append(ERROR_HEADER);
		sb.append(text);
		sb.append("  element:");
		sb.append(exp.toString());
		return sb.toString();
	}

}
