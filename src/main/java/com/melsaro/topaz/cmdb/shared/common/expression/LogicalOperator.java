package com.melsaro.topaz.cmdb.shared.common.expression;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * This object represents logical operation inside property-complex expression. 
 * Only AND,OR and NOT operations are allowed.<br>
 * Use this class static objects to perform action.<br>
 * @see #AND
 * @see #OR
 * @see #NOT
 * @see Clause
 * @see SubTopologyExpression
 * @see LogicalExpression
 */
public class LogicalOperator extends CmdbBean implements ExpressionElement ,CmdbBeanData,IUnmarshallable,IMarshallable{
	/**
	 * Not Operation Integer representation.<br>
	 */
	public static final int NOT_INT = 0;
	/**
	 * And Operation Integer representation.<br>
	 */
	public static final int AND_INT = 1;

	/**
	 * Or Operation Integer representation.<br>
	 */
	public static final int OR_INT = 2;

	/**
	 * Not Operation.
	 */	
	public static final LogicalOperator NOT = new LogicalOperator(NOT_INT);
	/**
	 * And Operation.
	 */	
	public static final LogicalOperator AND = new LogicalOperator(AND_INT);
	/**
	 * Or Operation.
	 */	
	public static final LogicalOperator OR = new LogicalOperator(OR_INT);
	
	protected static final String NOT_STR = "NOT";
	protected static final String AND_STR = "AND";
	protected static final String OR_STR  = "OR";
	
	/**
	 * Holds -1 until a value is set. Only the no-argument constructor used for unmarshalling
	 * leaves it at -1, and toString then returns null.
	 */
	private int myName= -1;

	private LogicalOperator(int name){
		myName=name;
	}
	/** Creates a new instance of LogicalOperator */
	private LogicalOperator() {
	}

	/**
	 * Copies only the int code from the shared constant, so an unmarshalled object equals that
	 * constant but is a different instance.
	 */
	private void setLogicalOperator(String logicalOperator)
	{
		myName = (LogicalOperator.fromString(logicalOperator)).myName;
	}

	/**
	 * Returns null for any code outside 0..2, for example an operator that was never unmarshalled.
	 */
	public String toString(){
		String output = null;
		switch (myName){
			case NOT_INT: output = NOT_STR; break;
			case AND_INT: output = AND_STR; break;
			case OR_INT : output = OR_STR;  break;
		}
		return output;
	}


	/**
	 * Matching is exact and case-sensitive, so "and" throws. A null name throws
	 * NullPointerException, not IllegalArgumentException.
	 */
	public static LogicalOperator fromString(String name) throws IllegalArgumentException {

		if(name.equals(NOT_STR))
			return NOT;
		if(name.equals(AND_STR))
			return AND;
		if(name.equals(OR_STR))
			return OR;

		throw new IllegalArgumentException("not allowed operation name:"+name);
		
	}

	public int toInt(){
		return myName;
	}

	/**
	 * Determine whatever current ExpressionElement is a property-complex condition (ExpressionVariable or SubTopologyExpression)
	 * @return true if current ExpressionElement is a property-complex condition
	 */	
	public boolean isVar(){return false;};
	
	/**
	 * Determine whatever current ExpressionElement is a property-complex operator
	 */	
	public boolean isOperator(){return true;};
	
	/**
	 * Determine whatever current ExpressionElement is a nested property-complex expression
	 */	
	public boolean isSubExpression(){return false;};
	
	/**
	 * Digest for LogicalOperator
	 */
	public CmdbDigest getDigest(){
		// The digest depends only on the int code, so AND digests the string "1".
		return CmdbDigestFactory.generateDigest(myName+"");
	}
	/**
	 * Equality compares only the int code, so unmarshalled copies equal the shared AND, OR and NOT
	 * constants.
	 */
	public boolean equals(Object obj)
	{
		if(obj==null)
			return false;
		if(!(obj instanceof LogicalOperator))
			return false;
		return this.toInt()==(((LogicalOperator)obj).toInt());
	}
	/**
	 * The hash is the int code, which keeps it consistent with equals.
	 */
	public int hashCode()
	{
		return this.toInt();
	}

	public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory|";



	public static LogicalOperator JiBX_static_content_packages_binding_newinstance_2_0(UnmarshallingContext ctx) throws JiBXException {
		return new LogicalOperator();
	}

	// Unmarshalling helper method
	public final void JiBX_static_content_packages_binding_unmarshal_2_0(UnmarshallingContext ctx) throws JiBXException
	{
		ctx.pushObject(this);

		// An unknown token in the content text raises IllegalArgumentException from fromString.
		setLogicalOperator(ctx.parseContentText());
		ctx.popObject();
	}


	// Marshalling helper method
	public final void JiBX_static_content_packages_binding_marshal_2_0(MarshallingContext ctx) throws JiBXException
	{
		ctx.pushObject(this);

		ctx.content(LogicalOperator.this.toString());
		ctx.popObject();
	}

	public void unmarshal(IUnmarshallingContext ctx) throws JiBXException
	{
		// Index 28 must match JiBX_getIndex and the index used in marshal.
		IUnmarshaller mun = ctx.getUnmarshaller(28);
		mun.unmarshal(this, ctx);
	}

	public void marshal(IMarshallingContext ctx) throws JiBXException
	{
		IMarshaller mar = ctx.getMarshaller(28,"com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator");
		mar.marshal(this, ctx);
	}	
	public int JiBX_getIndex() { return 28; }
}
