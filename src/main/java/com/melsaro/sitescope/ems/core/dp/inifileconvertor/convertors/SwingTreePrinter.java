/*
 * Builds a Swing tree view of a parsed INI-style config file and shows it in a window. main parses
 * the file with IniFileParser, passes the root Node to acceptVisitor with a new SwingTreePrinter,
 * and wraps the returned TreeNode in a JTree. Each visit overload calls visitNode, which labels a
 * DefaultMutableTreeNode with the node's simple class name plus an optional detail. visitNode then
 * recurses into the node's children through acceptVisitor and inserts their results in order. The
 * context argument is passed as null throughout and is never read, and the printer keeps no
 * instance state.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.convertors;

import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parser.IniFileParser;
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

import java.awt.Toolkit;
import java.io.FileInputStream;
import java.text.DecimalFormat;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Prints nice-looking tree from a parse tree. Actually, creates a window with
 * tree view component.
 */
public class SwingTreePrinter implements ParseTreeVisitor {
	/**
	 * Separates the class name from the detail in each label, so a true literal reads "BoolLiteral
	 * true".
	 */
	private static final String TAB = "  ";

	/**
	 * Shared by all instances and used only for int literal labels; the "#.0" pattern prints one
	 * fraction digit, so 42 is shown as "42.0".
	 */
	private static DecimalFormat df = new DecimalFormat("#.0");
	static {
		df.setDecimalSeparatorAlwaysShown(true);
		// With grouping off, 12345 prints as "12345.0" and never with thousands separators.
		df.setGroupingUsed(false);
	}

	/**
	 * The input path is relative to the working directory and uses a backslash separator; any
	 * parse or I/O failure propagates out as a Throwable.
	 */
	public static void main(String[] args) throws Throwable {
		IniFileParser parser = new IniFileParser(new FileInputStream(
				"test\\testFile.config"));
		Node n = parser.iniFile();
		// The cast holds because every visit method returns the MutableTreeNode built by
		// visitNode.
		TreeNode ini = (TreeNode) n.acceptVisitor(new SwingTreePrinter(), null);
		
		JTree tree = new JTree(ini);
		JScrollPane treePane = new JScrollPane(tree);
		
		JFrame treeFrame = new JFrame("Parse Tree");
		treeFrame.getContentPane().add(treePane);
		treeFrame.pack();
		treeFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		Toolkit tk = Toolkit.getDefaultToolkit();
		// setSize overrides the size chosen by pack(). On a 1920x1080 screen the frame is 640x720
		// at (640, 180), which centres it in both directions.
		treeFrame.setSize(tk.getScreenSize().width/3, tk.getScreenSize().height*2/3);
		treeFrame.setLocation(tk.getScreenSize().width/3, tk.getScreenSize().height/6);
		treeFrame.setVisible(true);
	}
	
	/**
	 * The label is the last dot-separated part of the class name, so a Section node reads
	 * "Section". Children before index fromChild are left out, and each remaining child is
	 * inserted at i - fromChild so Swing indices start at 0. For example, four children with
	 * fromChild 1 give three Swing children at 0..2. If fromChild is greater than or equal to the
	 * child count, nothing is added.
	 */
	private MutableTreeNode visitNode(Node n, String desc, int fromChild) throws Throwable {
		String[] names = n.getClass().getName().split("\\.");
		StringBuffer text = new StringBuffer(names[names.length - 1]);
		// An empty desc leaves the bare class name; a null desc would throw a NullPointerException
		// here.
		if (desc.length() > 0) {
			text.append(TAB + desc);
		}
		MutableTreeNode result = new DefaultMutableTreeNode(text.toString());
		Node[] kids = n.getChildren();
		int k = kids.length;
		for (int i=fromChild; i<k; i++) {
			// Children are visited depth-first in order, and each insert index equals the number
			// of children already added, as insert requires.
			result.insert((MutableTreeNode)kids[i].acceptVisitor(this, null), i-fromChild);
		}
		return result;
	}
	
	private MutableTreeNode visitNode(Node n, String desc) throws Throwable {
		return visitNode(n, desc, 0);
	}

	private MutableTreeNode visitNode(Node n) throws Throwable {
		return visitNode(n, "");
	}

	/**
	 * The action type's kind and sample name go into this label, and fromChild 1 drops the only
	 * child, the ActionType, so that information is not shown twice.
	 */
	public Object visit(Action action, Object o) throws Throwable {
		return visitNode(action, action.getActionType().getType()
				.toString()
				+ " " + action.getActionType().getSampleName(), 1);
	}

	public Object visit(ActionType type, Object o) throws Throwable {
		return visitNode(type, type.getType().toString() + " "
				+ type.getSampleName());
	}

	public Object visit(AdditiveExpression expression, Object o)
			throws Throwable {
		return visitNode(expression, expression.getOperation().toString());
	}

	public Object visit(ArrayAccess access, Object o) throws Throwable {
		return visitNode(access);
	}

	public Object visit(BoolLiteral literal, Object o) throws Throwable {
		return visitNode(literal, Boolean.toString(literal.getValue()));
	}

	public Object visit(ConditionalAndExpression expression, Object o)
			throws Throwable {
		return visitNode(expression);
	}

	public Object visit(ConditionalExpression expression, Object o)
			throws Throwable {
		return visitNode(expression);
	}

	public Object visit(ConditionalOrExpression expression, Object o)
			throws Throwable {
		return visitNode(expression);
	}

	public Object visit(DoubleLiteral literal, Object o) throws Throwable {
		return visitNode(literal, Double.toString(literal.getValue()));
	}

	public Object visit(EqualityExpression expression, Object o)
			throws Throwable {
		return visitNode(expression, expression.getOperation().toString());
	}

	public Object visit(FunctionCall call, Object o) throws Throwable {
		return visitNode(call, call.getName());
	}

	public Object visit(Identifier identifier, Object o) throws Throwable {
		return visitNode(identifier, identifier.getName());
	}

	public Object visit(IniFile file, Object o) throws Throwable {
		return visitNode(file);
	}

	public Object visit(IntLiteral literal, Object o) throws Throwable {
		// Formatted with the shared df, so 7 is labelled "7.0".
		return visitNode(literal, df.format(literal.getValue()));
	}

	/**
	 * The title text goes into the label, and child 0 is skipped because
	 * DefaultSection.getChildren puts the title there; only the variable bindings appear beneath.
	 */
	public Object visit(DefaultSection section, Object o) throws Throwable {
		return visitNode(section, section.getTitle().getText(), 1);
	}

	public Object visit(FieldAccess access, Object o) throws Throwable {
		return visitNode(access, access.getName());
	}

	public Object visit(MatchCondition condition, Object o) throws Throwable {
		return visitNode(condition);
	}

	public Object visit(MethodInvocation invocation, Object o) throws Throwable {
		return visitNode(invocation, invocation.getName());
	}

	public Object visit(MultiplicativeExpression expression, Object o)
			throws Throwable {
		return visitNode(expression, expression.getOperation().toString());
	}

	public Object visit(Name name, Object o) throws Throwable {
		return visitNode(name, name.toString());
	}

	public Object visit(RelationalExpression expression, Object o)
			throws Throwable {
		return visitNode(expression, expression.getOperation().toString());
	}

	/**
	 * The title text is used as the label and the first child is skipped, so only the later
	 * children are listed.
	 */
	public Object visit(Section section, Object o) throws Throwable {
		return visitNode(section, section.getTitle().getText(), 1);
	}

	public Object visit(SectionTitle title, Object o) throws Throwable {
		return visitNode(title, title.getText());
	}

	public Object visit(StringLiteral literal, Object o) throws Throwable {
		return visitNode(literal, literal.getValue());
	}

	public Object visit(UnaryExpression expression, Object o) throws Throwable {
		return visitNode(expression, expression.getOperation().toString());
	}

	public Object visit(VariableBinding binding, Object o) throws Throwable {
		return visitNode(binding);
	}

	public Object visit(VarName name, Object o) throws Throwable {
		return visitNode(name, name.getName());
	}

	public Object visit(VarType type, Object o) throws Throwable {
		return visitNode(type, type.getType().toString());
	}

}
