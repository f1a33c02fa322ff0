package com.melsaro.sitescope.ems.core.dp.inifileconvertor.convertors;

import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.Action;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.ActionType;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.AdditiveExpression;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.ArrayAccess;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.BoolLiteral;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.ConditionalAndExpression;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.ConditionalExpression;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.ConditionalOrExpression;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.DefaultSection;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.DoubleLiteral;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.EqualityExpression;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.FieldAccess;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.FunctionCall;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.Identifier;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.IniFile;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.IntLiteral;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.JavaExpr;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.MatchCondition;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.MethodInvocation;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.MultiplicativeExpression;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.Name;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.Node;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.ParseTreeVisitor;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.RelationalExpression;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.Section;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.SectionTitle;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.StringLiteral;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.UnaryExpression;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.VarName;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.VarType;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.VariableBinding;
import com.melsaro.sitescope.ems.core.dp.runtime.ConditionalResolver;
import com.melsaro.sitescope.ems.core.probe.util.ini.IniEntry;
import com.melsaro.sitescope.ems.core.probe.util.ini.IniSection;

import org.apache.commons.jexl.Expression;
import org.apache.commons.jexl.ExpressionFactory;
import org.apache.commons.jexl.JexlContext;

/*
 * This ParseTreeVisitor converts the tree to a format compatible with JEXL. It
 * does that by traversing the parse tree, converting JavaExpr to Strings, which
 * are used for JEXL expression creation.
 * 
 * Literals and conditional expressions are stored in the JexlContext's
 * variable map under generated keys, and the keys are used in the resulting
 * expression strings.
 */
public class JexlFormatConvertor implements ParseTreeVisitor {

	/**
	 * Every generated context key begins with this prefix; a literal, a conditional resolver and
	 * the expression text that refers to it must all use the same key.
	 */
	private static final String KEY = "key_";
	/**
	 * The counter is static, so keys are unique across every convertor instance in the process,
	 * not just within one tree. It is not synchronized, and it is never reset, so keys keep
	 * growing for the life of the class.
	 */
	private static int keyCounter = 0;

	/**
	 * <code>visit(Action, Object)</code> needs to visit Action's nodes in order
	 * to retrieve its ActionType.
	 */
	public Object visit(Action action, Object context) throws Throwable {
		String type = (String) action.getActionType().acceptVisitor(this,
				context);
		IniEntry entry = new IniEntry(action.getBeginLine(), "$ACTION", type);
		return entry;
	}

	/**
	 * Returns the action type name; for TOPAZ_BUS_POST with a non-empty sample
	 * name, the sample name is appended in parentheses.
	 */
	public Object visit(ActionType type, Object context) throws Throwable {
		String typeStr = type.getType().toString();
		if (type.getType().equals(
				com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.types.ActionType.TOPAZ_BUS_POST)
				&& type.getSampleName().length() != 0) {
			typeStr += "(" + type.getSampleName() + ")";
		}
		return typeStr;
	}

	/*
	 * An additive expression is either a numeric addition/subtraction or a
	 * string concatenation. If the leftmost operand of the expression tree is a
	 * function call or a numeric literal, it is translated as arithmetic;
	 * otherwise it is translated as a concatenation.
	 */
	public Object visit(AdditiveExpression expression, Object context)
			throws Throwable {
		// Checking if the expression is a concatenation or summation
		boolean isNumericAdd = false;
		// Walk down the left spine of a left-nested chain such as a+b+c. Only the leftmost operand
		// decides whether the whole chain is arithmetic or concatenation.
		JavaExpr bottomExpr = expression.getLeftSide();
		while (bottomExpr instanceof AdditiveExpression) {
			bottomExpr = ((AdditiveExpression) bottomExpr).getLeftSide();
		}
		// String literals become context keys naming a String, and identifiers become method or
		// event lookups, so both fall through to concatenation. Only function calls, numeric
		// literals, products and negated numeric literals count as numeric.
		isNumericAdd = (bottomExpr instanceof FunctionCall)
				|| (bottomExpr instanceof IntLiteral)
				|| (bottomExpr instanceof DoubleLiteral)
				|| (bottomExpr instanceof MultiplicativeExpression)
				|| ((bottomExpr instanceof UnaryExpression)
						&& ((((UnaryExpression) bottomExpr).getSubExpression() instanceof IntLiteral)
						|| (((UnaryExpression) bottomExpr).getSubExpression() instanceof DoubleLiteral)));

		String exprStr;
		if (!isNumericAdd) {
			// Concatenation has no counterpart for "-", so any non-"+" operator on a string chain
			// is rejected here rather than producing a wrong expression.
			if (!expression.getOperation().toString().equals("+")) {
				throw new IllegalArgumentException("Operation "
						+ expression.getOperation().toString()
						+ " is not valid for operands of type String");
			}
			/*
			 * The result will look like this: leftExpr.concat(rightExpr)
			 */

			exprStr = expression.getLeftSide().acceptVisitor(this, context)
					+ ".concat("
					+ (String) expression.getRightSide().acceptVisitor(this,
							context) + ")";

		} else {
			/*
			 * The result looks just like a regular addition: (leftExpr +
			 * rightExpr), in parentheses since the tree keeps no grouping
			 */
			exprStr = "(" + ((String) expression.getLeftSide().acceptVisitor(this,
					context))
					+ expression.getOperation().toString()
					+ (String) expression.getRightSide().acceptVisitor(this,
							context) + ")";
		}
		return exprStr;
	}

	/*
	 * Array access is not supported; returns null.
	 */
	public Object visit(ArrayAccess access, Object context) throws Throwable {
		return null;
	}

	/*
	 * Passing up boolean literals as-is, translated to easily accessible and
	 * readable string.
	 */
	public Object visit(BoolLiteral literal, Object context) throws Throwable {
		return literal.getValue() ? "true" : "false";
	}

	public Object visit(ConditionalAndExpression expression, Object context)
			throws Throwable {
		String condStr = "( "
				+ (String) expression.getLeftSide().acceptVisitor(this,
						context);
		condStr += " && " + expression.getRightSide().acceptVisitor(this,
				context) + ")";
		return condStr;
	}

	/*
	 * Conditional expressions are resolved at runtime by a ConditionalResolver
	 * which is added to the JexlContext's variable map under a generated key.
	 */
	public Object visit(ConditionalExpression expression, Object context)
			throws Throwable {
		// Literal and conditional visits store values in the context's variable map, so they need
		// a JexlContext. A null context makes context.getClass() throw a NullPointerException
		// instead of this message.
		if (!(context instanceof JexlContext)) {
			throw new IllegalArgumentException(
					"Expected argument of type JexlContext. recieved: "
							+ context.getClass());
		}
		JexlContext jc = (JexlContext) context;
		// Getting strings for all three expressions
		String exprStr = (String) expression.getCondition().acceptVisitor(this,
				jc);
		String onTrueStr = (String) expression.getOnTrue().acceptVisitor(this,
				jc);
		String onFalseStr = (String) expression.getOnFalse().acceptVisitor(
				this, jc);
		// Creating expression objects out of the strings
		Expression condition = ExpressionFactory.createExpression(exprStr);
		Expression onTrue = ExpressionFactory.createExpression(onTrueStr);
		Expression onFalse = ExpressionFactory.createExpression(onFalseStr);

		// Adding a new variable to the map, for conditional evaluation.
		String name = KEY + (keyCounter++);
		ConditionalResolver resolver = new ConditionalResolver(jc, condition,
				onTrue, onFalse, name);
		// The resolver must be in the map before the outer expression runs, because the returned
		// text calls it by this key.
		jc.getVars().put(resolver.getName(), resolver);
		// The expression calls the resolver through its key
		return resolver.getName() + ".resolve()";
	}

	public Object visit(ConditionalOrExpression expression, Object context)
			throws Throwable {
		String condStr = "( "
				+ expression.getLeftSide().acceptVisitor(this, context);
		condStr += " || " + expression.getRightSide().acceptVisitor(this,
				context) + ")";
		return condStr;
	}

	/*
	 * Doubles are added to the variable map with an automatically generated
	 * name
	 */
	public Object visit(DoubleLiteral literal, Object context) throws Throwable {
		if (!(context instanceof JexlContext)) {
			throw new IllegalArgumentException(
					"Expected argument of type JexlContext. recieved: "
							+ context.getClass());
		}
		JexlContext jc = (JexlContext) context;
		// Adding a new Double to the context map
		Double doubleValue = new Double(literal.getValue());
		// Each literal gets its own key even when the value repeats, so equal literals produce
		// separate map entries.
		String key = KEY + (keyCounter++);
		jc.getVars().put(key, doubleValue);
		return key;
	}

	/*
	 * Rendered as left operand, operator, right operand, in parentheses.
	 */
	public Object visit(EqualityExpression expression, Object context)
			throws Throwable {

		String equalityStr = (String) expression.getLeftSide().acceptVisitor(
				this, context);
		equalityStr += expression.getOperation().toString();
		equalityStr += (String) expression.getRightSide().acceptVisitor(this,
				context);
		return "(" + equalityStr + ")";
	}

	/*
	 * Function calls are rendered as calls on ExpressionLibOperations with
	 * their comma-separated visited arguments.
	 */
	public Object visit(FunctionCall call, Object context) throws Throwable {
		// Retrieving string representation of the expression
		String callStr = "ExpressionLibOperations.";
		callStr += call.getName() + "(";
		JavaExpr[] args = call.getArgs();
		// Arguments are joined with commas and no trailing comma. For example, two arguments give
		// "f(a,b)", and zero arguments give "f()".
		for (int i = 0; i < args.length; i++) {
			callStr += (String) args[i].acceptVisitor(this, context);
			if (i != args.length - 1) {
				callStr += ",";
			}
		}
		callStr += ")";
		return callStr;
	}

	/*
	 * Identifiers which start with $ are replaced with a getValue call on the
	 * event, so their values are taken from the Event at runtime. Other
	 * identifiers are prefixed with ExpressionLibOperations.
	 */
	public Object visit(Identifier identifier, Object context) throws Throwable {
		String identifierStr;
		// A leading "$" marks an event field. For example, "$severity" becomes
		// event.getValue("severity"), with the "$" dropped.
		if (identifier.getName().startsWith("$")) {
			identifierStr = "event.getValue(\""
					+ (identifier.getName()).substring(1) + "\")";
		} else {
			identifierStr = "ExpressionLibOperations." + identifier.getName();
		}
		return identifierStr;
	}

	/*
	 * Returns a complete IniFile, with correctly placed Sections and various
	 * Entries under them
	 */
	public Object visit(IniFile file, Object context) throws Throwable {

		com.melsaro.sitescope.ems.core.probe.util.ini.IniFile iniFile = new com.melsaro.sitescope.ems.core.probe.util.ini.IniFile();
		// The first child is the DefaultSection
		IniSection defaultSection = null;
		Node[] sections = file.getChildren();
		// An empty tree or a null first child leaves defaultSection null, and that null is still
		// added as the first section, so the default slot is always present.
		if (sections.length != 0 && sections[0] != null) {
			defaultSection = (IniSection) sections[0].acceptVisitor(this,
					context);
		}
		iniFile.addLast(defaultSection);

		// After that they can only be regular Sections
		for (int i = 1; i < sections.length; i++) {
			IniSection rule = (IniSection) sections[i]
					.acceptVisitor(this, context);
			iniFile.addLast(rule);
		}

		return iniFile;
	}

	/*
	 * Adds the integer value to the Context and returns a unique key for its
	 * access.
	 */
	public Object visit(IntLiteral literal, Object context) throws Throwable {
		if (!(context instanceof JexlContext)) {
			throw new IllegalArgumentException(
					"Expected argument of type JexlContext. recieved: "
							+ context.getClass());
		}
		// The key is drawn before the range check, so both branches store under the same key.
		String key = KEY + (keyCounter++);

		JexlContext jc = (JexlContext) context;
		/*
		 * Values within the int range are stored as Integer, larger ones as
		 * Long.
		 */
		Long longValue = new Long(literal.getValue());
		// For example, 2147483647 is stored as an Integer, while 2147483648 is stored as a Long.
		if (literal.getValue() <= Integer.MAX_VALUE
				&& literal.getValue() >= Integer.MIN_VALUE) {
			Integer intValue = new Integer(longValue.intValue());
			jc.getVars().put(key, intValue);
		} else {
			jc.getVars().put(key, longValue);
		}

		return key;
	}

	/*
	 * Creates an IniSection with the given title. Visits its children in order
	 * to retrieve its contents
	 */
	public Object visit(DefaultSection section, Object context)
			throws Throwable {
		String title = (String) section.getTitle().acceptVisitor(this, context);
		IniSection iniSection = new IniSection(title, section.getBeginLine());
		Node[] children = section.getChildren();
		// The loop starts at 1 because child 0 is taken to be the title, which is read through
		// getTitle() above.
		for (int i = 1; i < children.length; i++) {
			IniEntry entry = (IniEntry) children[i].acceptVisitor(this, context);
			iniSection.addLast(entry);
		}
		return iniSection;
	}

	/*
	 * Field access is not supported; returns null.
	 */
	public Object visit(FieldAccess access, Object context) throws Throwable {
		return null;
	}

	public Object visit(MatchCondition condition, Object context)
			throws Throwable {
		String s = (String) condition.getExpression().acceptVisitor(this,
				context);
		IniEntry iniEntry = new IniEntry(condition.getBeginLine(), "$MATCH", s);
		return iniEntry;
	}

	/*
	 * Like FunctionCall, but invoked on the visited target expression
	 */
	public Object visit(MethodInvocation invocation, Object context)
			throws Throwable {
		// Retrieving string representation of the expression
		String invocationStr = (String) invocation.getInvokedOn()
				.acceptVisitor(this, context);
		invocationStr += "." + invocation.getName() + "(";
		JavaExpr[] args = invocation.getArgs();
		for (int i = 0; i < args.length; i++) {
			invocationStr += (String) args[i].acceptVisitor(this, context);
			if (i != args.length - 1) {
				invocationStr += ",";
			}
		}
		invocationStr += ")";
		return invocationStr;
	}

	/*
	 * Rendered as left operand, operator, right operand, in parentheses.
	 */
	public Object visit(MultiplicativeExpression expression, Object context)
			throws Throwable {

		String MultiplicationStr = (String) expression.getLeftSide().acceptVisitor(this,
				context);
		MultiplicationStr += expression.getOperation().toString();
		MultiplicationStr += (String) expression.getRightSide().acceptVisitor(
				this, context);

		return "(" + MultiplicationStr + ")";
	}

	public Object visit(Name name, Object context) throws Throwable {
		return name.toString();
	}

	/*
	 * Rendered as left operand, operator, right operand, in parentheses.
	 */
	public Object visit(RelationalExpression expression, Object context)
			throws Throwable {

		String relationalStr = (String) expression.getLeftSide().acceptVisitor(
				this, context);
		relationalStr += expression.getOperation().toString();
		relationalStr += (String) expression.getRightSide().acceptVisitor(this,
				context);

		return "(" + relationalStr + ")";
	}

	/*
	 * Creates an IniSection with the given title. Visits its children in order
	 * to retrieve its contents.
	 */
	public Object visit(Section section, Object context) throws Throwable {
		String title = (String) section.getTitle().acceptVisitor(this, context);
		IniSection iniSection = new IniSection(title, section.getBeginLine());
		Node[] children = section.getChildren();
		// The loop starts at 1 because child 0 is taken to be the title. Every later child must
		// yield an IniEntry, or the cast fails.
		for (int i = 1; i < children.length; i++) {
			IniEntry entry = (IniEntry) children[i].acceptVisitor(this, context);
			iniSection.addLast(entry);
		}
		return iniSection;
	}

	/*
	 * Returns the section title text without its enclosing first and last
	 * characters.
	 */
	public Object visit(SectionTitle title, Object context) throws Throwable {
		// This drops the first and last characters. For example, "[Rule]" becomes "Rule". A title
		// shorter than two characters throws StringIndexOutOfBoundsException.
		String retval = title.getText().substring(1,
				title.getText().length() - 1);
		return retval;
	}

	/*
	 * Adds new string value to the context with a unique key, and returns the
	 * key for further access.
	 */
	public Object visit(StringLiteral literal, Object context) throws Throwable {
		if (!(context instanceof JexlContext)) {
			throw new IllegalArgumentException(
					"Expected argument of type JexlContext. recieved: "
							+ context.getClass());
		}
		JexlContext jc = (JexlContext) context;
		String stringProxy = KEY + (keyCounter++);
		// Strip surrounding quotation marks before storing the value
		String value = literal.getValue();
		// Quotes are stripped only when the value both starts and ends with one. A lone '"' of
		// length 1 passes both checks, and substring(1, 0) then throws.
		if (value.startsWith("\"") && value.endsWith("\"")) {
			value = value.substring(1, value.length() - 1);
		}
		jc.getVars().put(stringProxy, value);

		return stringProxy;
	}

	/*
	 * Rendered as operator followed by the operand.
	 */
	public Object visit(UnaryExpression expression, Object context)
			throws Throwable {

		String unaryExpressionStr = expression.getOperation().toString();
		unaryExpressionStr += (String) expression.getSubExpression()
				.acceptVisitor(this, context);

		return unaryExpressionStr;
	}

	/*
	 * Pulls its name and type from the appropriate child nodes. Returns an
	 * IniEntry with the given information.
	 */
	public Object visit(VariableBinding binding, Object context)
			throws Throwable {
		// The expression is visited before the name and type, so any literal keys it creates are
		// numbered first.
		String expr = (String) binding.getExpression().acceptVisitor(this,
				context);
		String varName = (String) binding.getVarName().acceptVisitor(this,
				context);
		// The entry key has the form name:TYPE. For example, a variable x of type string gives
		// "x:STRING".
		varName += ":"
				+ (String) binding.getVarType()
						.acceptVisitor(this, context);
		IniEntry entry = new IniEntry(binding.getBeginLine(), varName, expr);
		return entry;
	}

	public Object visit(VarName name, Object context) throws Throwable {
		return name.getName();
	}

	/*
	 * Returns the variable type name in upper case.
	 */
	public Object visit(VarType type, Object context) throws Throwable {
		return type.getType().toString().toUpperCase();
	}
}
