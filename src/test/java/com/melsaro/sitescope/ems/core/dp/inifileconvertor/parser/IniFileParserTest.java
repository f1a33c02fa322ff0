/*
 * Drives IniFileParser over in-memory text and checks the tree its iniFile() rule returns: how
 * operators nest, how a dotted name splits before a method call, the optional default section, and
 * the line reported for a syntax error. The parse helper wraps text in a StringReader. The matchOf
 * helper embeds one expression in a minimal rule section and returns its MATCH expression, so each
 * test states only the expression text.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.AdditiveExpression;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.ConditionalAndExpression;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.ConditionalOrExpression;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.DefaultSection;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.EqualityExpression;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.IniFile;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.IntLiteral;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.MatchCondition;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.MethodInvocation;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.MultiplicativeExpression;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.Name;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.Section;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.UnaryExpression;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.types.Operation;

import java.io.StringReader;

import org.junit.Test;

public class IniFileParserTest {

	/**
	 * A new parser is built for each call, so no test shares parser state with another; any
	 * ParseException goes straight to the test.
	 */
	private static IniFile parse(String text) throws ParseException {
		return new IniFileParser(new StringReader(text)).iniFile();
	}

	private static Object matchOf(String expression) throws ParseException {
		// Slot 0 of an IniFile's children holds the default section, or null when there is none,
		// so the single rule section of this text sits at index 1.
		IniFile file = parse("[Rule]\n$MATCH = " + expression + "\n$ACTION = DISCARD\n");
		Section section = (Section) file.getChildren()[1];
		// In this text the MATCH condition is child 1 of the section; the casts throw
		// ClassCastException if the tree shape differs.
		return ((MatchCondition) section.getChildren()[1]).getExpression();
	}

	@Test
	public void operatorsBindByJavaPrecedence() throws Exception {
		// 1 + 2 * 3 - 4 == 3 || !b && c  reads as  (((1 + (2 * 3)) - 4) == 3) || ((!b) && c)
		ConditionalOrExpression or = (ConditionalOrExpression) matchOf("1 + 2 * 3 - 4 == 3 || !b && c");
		// || binds loosest, so it is the root, and its left side is the == comparison.
		EqualityExpression equality = (EqualityExpression) or.getLeftSide();
		// + and - are left-associative, so the last operator, - 4, is the top of the sum and 1 + 2
		// * 3 is nested in its left side.
		AdditiveExpression minus = (AdditiveExpression) equality.getLeftSide();
		assertSame(Operation.MINUS, minus.getOperation());
		assertEquals(4, ((IntLiteral) minus.getRightSide()).getValue());
		AdditiveExpression plus = (AdditiveExpression) minus.getLeftSide();
		assertSame(Operation.PLUS, plus.getOperation());
		// * binds tighter than +, so 2 * 3 is one right operand of the plus, with 2 as its left
		// literal.
		MultiplicativeExpression times = (MultiplicativeExpression) plus.getRightSide();
		assertEquals(2, ((IntLiteral) times.getLeftSide()).getValue());
		// && binds tighter than || and ! binds tighter than &&, so the right side of the or is
		// (!b) && c.
		ConditionalAndExpression and = (ConditionalAndExpression) or.getRightSide();
		assertSame(Operation.NOT, ((UnaryExpression) and.getLeftSide()).getOperation());
	}

	@Test
	public void dottedNameStopsBeforeTheMethodCalledOnIt() throws Exception {
		// The final segment c becomes the method name and a.b the name it is invoked on, with both
		// arguments kept.
		MethodInvocation call = (MethodInvocation) matchOf("a.b.c(1, 2)");
		assertEquals("c", call.getName());
		assertEquals(2, call.getArgs().length);
		assertEquals("a.b", ((Name) call.getInvokedOn()).toString());
	}

	@Test
	public void firstSectionWithoutMatchIsTheDefaultSection() throws Exception {
		IniFile file = parse("# defaults\n[$DEFAULT_PARAMETERS$]\nn:INT = 1\n$COPY_ALL_FIELDS\n\n"
				+ "[Rule]\n$MATCH = true\n$ACTION = TOPAZ_BUS_POST(ss_t)\n");
		DefaultSection defaults = (DefaultSection) file.getChildren()[0];
		assertEquals("[$DEFAULT_PARAMETERS$]", defaults.getTitle().getText());
		assertEquals(2, defaults.getVarBinds().length);
		Section rule = (Section) file.getChildren()[1];
		assertEquals(6, rule.getBeginLine());
		assertEquals(8, rule.getEndLine());

		// A file that starts with a rule leaves slot 0 null; this text also has no final newline.
		assertNull(parse("[Rule]\n$MATCH = true\n$ACTION = DISCARD").getChildren()[0]);
	}

	@Test
	public void syntaxErrorIsReportedWithItsLine() throws Exception {
		try {
			parse("[Rule]\n$MATCH = (1 + 2\n$ACTION = DISCARD\n");
			fail("a missing parenthesis must be a parse error");
		} catch (ParseException e) {
			assertEquals(2, e.currentToken.beginLine);
			assertTrue(e.getMessage(), e.getMessage().contains("line 2"));
		}
	}
}
