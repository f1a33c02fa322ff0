/*
 * Prints a parse tree to standard output as an indented outline, one line per node. Each visit
 * method passes its node and an optional description to printNode, which prints the indentation,
 * the node's simple class name, the description and the node's line span. printNode then hands
 * every child back to this same printer, so the children's visit methods recurse through the tree.
 * The depth field is the only mutable state. It is raised before a node's children and lowered
 * after them, so it ends where it started when a visit completes normally. Every visit ignores its
 * context argument and returns null.
 */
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

import java.text.DecimalFormat;

/**
 * An implementation of {@link ParseTreeVisitor} to dump out parse trees. This
 * class prints out the parse tree to stdout. It is intended to be used for
 * debugging.
 */
public class SimpleTreePrinter implements ParseTreeVisitor {

	/**
	 * Current nesting level; each level adds one TAB before a node's line, so a grandchild of the
	 * root is indented by four spaces.
	 */
	private int depth = 0;

	private static final String TAB = "  ";

	/**
	 * Static formatter for IntLiteral values, shared by all instances; with "#.0", the separator
	 * forced on and grouping off, 1234567 prints as "1234567.0" rather than "1,234,567.0".
	 */
	private static DecimalFormat df = new DecimalFormat("#.0");
	static {
		df.setDecimalSeparatorAlwaysShown(true);
		df.setGroupingUsed(false);
	}

	// ///////////
	// Helpers //
	// ///////////

	private void printNode(Node n, String desc) throws Throwable {
		// Convenience overload that prints no blank lines before the node.
		printNode(n, desc, 0);
	}

	/**
	 * The newlines count adds blank lines before the indentation; the section visits pass 2 so
	 * that each section stands apart in the dump.
	 */
	private void printNode(Node n, String desc, int newlines) throws Throwable {
		// extra newlines
		for (int i = 0; i < newlines; i++) {
			System.out.println();
		}

		for (int i = 0; i < depth; i++) {
			System.out.print(TAB);
		}

		// Splitting the fully qualified class name on dots and keeping the last piece yields the
		// simple name, e.g. "...parsetree.IniFile" becomes "IniFile".
		String[] names = n.getClass().getName().split("\\.");

		StringBuffer result = new StringBuffer(names[names.length - 1]);

		// show description, if given
		if (desc.length() > 0) {
			result.append(TAB + desc);
		}

		// extra pretty: show line numbers
		int begin = n.getBeginLine();
		int end = n.getEndLine();

		if (begin == end) {
			result.append(TAB + "(line " + begin + ")");
		} else {
			result.append(TAB + "(lines " + begin + "-" + end + ")");
		}

		System.out.println(result);

		Node[] kids = n.getChildren();

		// Children are printed one TAB deeper, and the decrement afterwards returns siblings to
		// this node's level.
		depth++;
		int k = kids.length;
		for (int i = 0; i < k; i++) {
			// The children get a null context, which is acceptable because every visit here
			// ignores that argument.
			kids[i].acceptVisitor(this, null);
		}
		depth--;
	}

	/**
	 * Convenience overload with an empty description and no leading blank lines.
	 */
	private void printNode(Node n) throws Throwable {
		printNode(n, "");
	}

	// ///////////////////////////
	// ParseTreeVisitor methods //
	// ///////////////////////////

	// Action
	public Object visit(Action action, Object foo) throws Throwable {
		printNode(action); // calls desc with empty string for default behavior
		return null;
	}

	// ActionType
	public Object visit(ActionType type, Object foo) throws Throwable {
		// The sample name is always appended after a space, so an empty sample name leaves a
		// trailing space after the type.
		printNode(type, type.getType().toString() + " " + type.getSampleName());
		return null;
	}

	// AdditiveExpression
	public Object visit(AdditiveExpression expression, Object foo)
			throws Throwable {
		// Each operator node shows its operation, for example "+", and its two operands appear
		// beneath it as children.
		printNode(expression, expression.getOperation().toString());
		return null;
	}

	// ArrayAccess
	public Object visit(ArrayAccess access, Object foo) throws Throwable {
		printNode(access);
		return null;
	}

	// BoolLiteral
	public Object visit(BoolLiteral literal, Object foo) throws Throwable {
		printNode(literal, Boolean.toString(literal.getValue()));
		return null;
	}

	// ConditionalAndExpression
	public Object visit(ConditionalAndExpression expression, Object foo)
			throws Throwable {
		printNode(expression);
		return null;
	}

	// ConditionalExpression
	public Object visit(ConditionalExpression expression, Object foo)
			throws Throwable {
		printNode(expression);
		return null;
	}

	// ConditionalOrExpression
	public Object visit(ConditionalOrExpression expression, Object foo)
			throws Throwable {
		printNode(expression);
		return null;
	}

	// DoubleLiteral
	public Object visit(DoubleLiteral literal, Object foo) throws Throwable {
		// Double.toString switches to exponent form for large or small magnitudes, so 10000000.0
		// prints as "1.0E7".
		printNode(literal, Double.toString(literal.getValue()));
		return null;
	}

	// EqualityExpression
	public Object visit(EqualityExpression expression, Object foo)
			throws Throwable {
		printNode(expression, expression.getOperation().toString());
		return null;
	}

	// FunctionCall
	public Object visit(FunctionCall call, Object foo) throws Throwable {
		printNode(call, call.getName());
		return null;
	}

	// Identifier
	public Object visit(Identifier identifier, Object foo) throws Throwable {
		printNode(identifier, identifier.getName());
		return null;
	}

	// IniFile
	public Object visit(IniFile file, Object foo) throws Throwable {
		printNode(file);
		return null;
	}

	// IntLiteral
	public Object visit(IntLiteral literal, Object foo) throws Throwable {
		// Formatting through df makes integers look like decimals, so the literal 42 prints as
		// "42.0".
		printNode(literal, df.format(literal.getValue()));
		return null;
	}

	// DefaultSection
	public Object visit(DefaultSection section, Object foo) throws Throwable {
		// Two blank lines precede each default section, matching the separation used for regular
		// sections.
		printNode(section, "", 2); // string, newlines placed before
		return null;
	}

	// FieldAccess
	public Object visit(FieldAccess access, Object foo) throws Throwable {
		printNode(access, access.getName());
		return null;
	}

	// MatchCondition
	public Object visit(MatchCondition condition, Object foo) throws Throwable {
		printNode(condition);
		return null;
	}

	// MethodInvocation
	public Object visit(MethodInvocation invocation, Object foo)
			throws Throwable {
		printNode(invocation, invocation.getName());
		return null;
	}

	// MultiplicativeExpression
	public Object visit(MultiplicativeExpression expression, Object foo)
			throws Throwable {
		printNode(expression, expression.getOperation().toString());
		return null;
	}

	// Name
	public Object visit(Name name, Object foo) throws Throwable {
		printNode(name, name.toString());
		return null;
	}

	// RelationalExpression
	public Object visit(RelationalExpression expression, Object foo)
			throws Throwable {
		printNode(expression, expression.getOperation().toString());
		return null;
	}

	// Section
	public Object visit(Section section, Object foo) throws Throwable {
		printNode(section, "", 2); // string, newlines placed before
		return null;
	}

	// SectionTitle
	public Object visit(SectionTitle title, Object foo) throws Throwable {
		// The title text is printed as stored, including its enclosing characters, unlike the JEXL
		// conversion, which strips them.
		printNode(title, title.getText());
		return null;
	}

	// StringLiteral
	public Object visit(StringLiteral literal, Object foo) throws Throwable {
		// The value is printed raw, with any surrounding quotation marks it holds.
		printNode(literal, literal.getValue());
		return null;
	}

	// UnaryExpression
	public Object visit(UnaryExpression expression, Object foo)
			throws Throwable {
		printNode(expression, expression.getOperation().toString());
		return null;
	}

	// VariableBinding
	public Object visit(VariableBinding binding, Object foo) throws Throwable {
		printNode(binding);
		return null;
	}

	// VarName
	public Object visit(VarName name, Object foo) throws Throwable {
		printNode(name, name.getName());
		return null;
	}

	// VarType
	public Object visit(VarType type, Object foo) throws Throwable {
		// The type is printed in its toString form without the upper-casing that the JEXL
		// conversion applies.
		printNode(type, type.getType().toString());
		return null;
	}
}
