package com.melsaro.sitescope.ems.core.probe.expression;

import com.melsaro.sitescope.ems.core.probe.eventop.OperationException;

/**
 * Compiled expression wrapper interface. All expressions implementation must implement this interface.
 * 
 */
public interface AbstractCompiledExpression
{
	
	/**
	 * Names for expression types
	 */
	public static class ExpressionTypeName
	{
		public static final String BOOLEAN = "BOOLEAN";
		public static final String BYTE = "BYTE";
		public static final String CHAR = "CHAR";
		public static final String SHORT = "SHORT";
		public static final String INTEGER = "INT";
		public static final String UINT = "UINT";
		public static final String INTEGER_LONG = "INTEGER";
		public static final String LONG = "LONG";
		public static final String FLOAT = "FLOAT";
		public static final String DOUBLE = "DOUBLE";
		public static final String OBJECT = "OBJECT";
	}
	
	/**
	 * Type of expression result
	 */
	public static class ExpressionType
	{
		public final String name()
		{
			return name_;
		}
		
		public final int id()
		{
			return id_;
		}
		
		private ExpressionType(String name, int id)
		{
			// A null name is rejected, so name() on any ExpressionType never returns null.
			if (null != name)
			{
				name_ = name;
				id_ = id;
			}
			else
			{
				throw new IllegalArgumentException();
			}
		}
		private String name_ = null;
		private int id_ = -1;
	}

	// Valid types
	public static final ExpressionType BOOLEAN = new ExpressionType (ExpressionTypeName.BOOLEAN, 0);
	/**
	 * Ids 0 to 9 are unique, but their order does not follow the name table, so UINT has id 9 and
	 * sits last.
	 */
	public static final ExpressionType BYTE = new ExpressionType (ExpressionTypeName.BYTE, 1);
	public static final ExpressionType CHAR = new ExpressionType (ExpressionTypeName.CHAR, 2);
	public static final ExpressionType SHORT = new ExpressionType (ExpressionTypeName.SHORT, 3);
	/**
	 * INTEGER uses the name "INT"; the name "INTEGER" belongs to INTEGER_LONG, which has no
	 * ExpressionType constant.
	 */
	public static final ExpressionType INTEGER = new ExpressionType (ExpressionTypeName.INTEGER, 4);
	public static final ExpressionType LONG = new ExpressionType (ExpressionTypeName.LONG, 5);
	public static final ExpressionType FLOAT = new ExpressionType (ExpressionTypeName.FLOAT, 6);
	public static final ExpressionType DOUBLE = new ExpressionType (ExpressionTypeName.DOUBLE, 7);
	public static final ExpressionType OBJECT = new ExpressionType (ExpressionTypeName.OBJECT, 8);
	public static final ExpressionType UINT = new ExpressionType (ExpressionTypeName.UINT, 9);

	/**
	 * @return raw text of the expression
	 */
	public String rawText();

	/**
	 * @return number of the line in the script which corresponds to the expression defined
	 */
	public int line();

	/**
	 * @return recognized expression type. Can be one of types above
	 */
	public ExpressionType type();

	/**
	 * Evaluate expression without explicit specifying type 
	 * @param context context to evaluate expression in
	 * @return result of expression execution
	 * @throws OperationException if expression cannot be evaluated
	 */
	public Object evaluate (Object[] context) throws OperationException;
	
	/**
	 * Evaluate expression without explicit specifying type and cast result to boolean
	 * @param context context to evaluate expression in
	 * @return result of expression execution
	 * @throws OperationException if expression cannot be evaluated
	 */
	public boolean evaluate_boolean (Object[] context) throws OperationException;

	/**
	 * Evaluate expression without explicit specifying type and cast result to byte
	 * @param context context to evaluate expression in
	 * @return result of expression execution
	 * @throws OperationException if expression cannot be evaluated
	 */
	public byte evaluate_byte (Object[] context) throws OperationException;

	/**
	 * Evaluate expression without explicit specifying type and cast result to short
	 * @param context context to evaluate expression in
	 * @return result of expression execution
	 * @throws OperationException if expression cannot be evaluated
	 */
	public short evaluate_short (Object[] context) throws OperationException;

	/**
	 * Evaluate expression without explicit specifying type and cast result to char
	 * @param context context to evaluate expression in
	 * @return result of expression execution
	 * @throws OperationException if expression cannot be evaluated
	 */
	public char evaluate_char (Object[] context) throws OperationException;

	/**
	 * Evaluate expression without explicit specifying type and cast result to int
	 * @param context context to evaluate expression in
	 * @return result of expression execution
	 * @throws OperationException if expression cannot be evaluated
	 */
	public int evaluate_int (Object[] context) throws OperationException;

	/**
	 * Evaluate expression without explicit specifying type and cast result to unsigned int (stored in int)
	 * @param context context to evaluate expression in
	 * @return result of expression execution
	 * @throws OperationException if expression cannot be evaluated
	 */
	public int evaluate_uint (Object[] context) throws OperationException;

	/**
	 * Evaluate expression without explicit specifying type and cast result to long
	 * @param context context to evaluate expression in
	 * @return result of expression execution
	 * @throws OperationException if expression cannot be evaluated
	 */
	public long evaluate_long (Object[] context) throws OperationException;

	/**
	 * Evaluate expression without explicit specifying type and cast result to float
	 * @param context context to evaluate expression in
	 * @return result of expression execution
	 * @throws OperationException if expression cannot be evaluated
	 */
	public float evaluate_float (Object[] context) throws OperationException;

	/**
	 * Evaluate expression without explicit specifying type and cast result to double
	 * @param context context to evaluate expression in
	 * @return result of expression execution
	 * @throws OperationException if expression cannot be evaluated
	 */
	public double evaluate_double (Object[] context) throws OperationException;

}
