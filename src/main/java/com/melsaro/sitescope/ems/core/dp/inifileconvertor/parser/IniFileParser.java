/*
 * Turns the text of a probe configuration into a parse tree in three passes. read() drains the
 * reader into one string, tokenize() cuts it into a token list that always ends with EOF, and a
 * recursive-descent parser walks that list. The parser shares one cursor: iniFile() sets tokens
 * and position, and every grammar method then moves forward only through peek(), next() and
 * expect(). Read, lex and grammar errors all surface as ParseException with a line and column.
 * There is one expression method per precedence level, each building a left-nested tree, except
 * the conditional, which nests to the right.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parser;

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
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.RelationalExpression;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.Section;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.SectionTitle;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.StringLiteral;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.UnaryExpression;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.VarName;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.VarType;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.VariableBinding;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.types.Operation;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.types.Type;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a probe configuration file into a parse tree (see the parsetree package). The file is
 * line based; blank lines, and comments running from "//", "#" or ";" to the end of the line, are
 * skipped:
 * <pre>
 * [$DEFAULT_PARAMETERS$]                  the optional first section: bindings only
 * name[(index)][:INT|UINT|STRING|DOUBLE] = expression
 * $COPY_ALL_FIELDS
 *
 * [HandlerName]                           every other section: $MATCH, $ACTION, then bindings
 * $MATCH = expression
 * $ACTION = TOPAZ_POST | TOPAZ_BUS_POST | DISCARD [ (sampleName) ]
 * name[(index)][:TYPE] = expression
 * </pre>
 * Expressions are Java-like, from the loosest binding: a ? b : c, ||, &&, == !=, < > <= >=,
 * + -, * / %, unary + - !, then literals (true/false, "string", 12, 1.5), names (a, $field,
 * a.b.c), function calls f(x), method calls x.m(y), field access and array access x[i], and
 * parentheses. A binding without a type is a STRING binding. An indexed name such as Value(1)
 * names one of the numbered MeasurementName(n)/Value(n) pairs of a time series sample.
 */
public class IniFileParser implements IniFileParserConstants {

	/**
	 * The lexer looks up each scanned word here, case-sensitively, so "$MATCH" becomes MATCH while
	 * "$match" stays an IDENTIFIER. "true" and "false" share the kind BOOL_LITERAL, and the token
	 * image keeps which one it was.
	 */
	private static final Map KEYWORDS = new HashMap();
	static {
		KEYWORDS.put("$MATCH", Integer.valueOf(MATCH));
		KEYWORDS.put("$ACTION", Integer.valueOf(ACTION));
		KEYWORDS.put("$COPY_ALL_FIELDS", Integer.valueOf(COPY_ALL_FIELDS));
		KEYWORDS.put("INT", Integer.valueOf(INT));
		KEYWORDS.put("UINT", Integer.valueOf(UINT));
		KEYWORDS.put("STRING", Integer.valueOf(STRING));
		KEYWORDS.put("DOUBLE", Integer.valueOf(DOUBLE));
		KEYWORDS.put("TOPAZ_POST", Integer.valueOf(TOPAZ_POST));
		KEYWORDS.put("TOPAZ_BUS_POST", Integer.valueOf(TOPAZ_BUS_POST));
		KEYWORDS.put("DISCARD", Integer.valueOf(DISCARD));
		KEYWORDS.put("true", Integer.valueOf(BOOL_LITERAL));
		KEYWORDS.put("false", Integer.valueOf(BOOL_LITERAL));
	}

	/** Operators, longest first so that "<=" is not read as "<" and "=" */
	private static final String[] OPERATORS = { "||", "&&", "==", "!=", "<=", ">=", "<", ">", "+",
			"-", "*", "/", "%", "!", ".", ",", "(", ")", "[", "]", ":", "?", "=" };
	/**
	 * Runs parallel to OPERATORS: the kind at index i belongs to the string at index i, so the two
	 * arrays must be edited together and stay the same length.
	 */
	private static final int[] OPERATOR_KINDS = { LOG_OR, LOG_AND, EQ, NOT_EQ, LTE, GTE, LT, GT, ADD,
			SUBT, MULT, DIV, MOD, NOT, DOT, COMMA, O_PAREN, C_PAREN, O_BRACKET, C_BRACKET, COLON,
			QUESTION_MARK, ASSIGN };

	private final Reader reader;
	/**
	 * Null until iniFile() tokenizes the input; every grammar method reads it and position, so
	 * they can only run after iniFile() has set both.
	 */
	private List tokens = null;
	private int position = 0;

	public IniFileParser(Reader stream) {
		reader = stream;
	}

	/**
	 * InputStreamReader without a charset decodes with the platform default encoding.
	 */
	public IniFileParser(InputStream stream) {
		this(new InputStreamReader(stream));
	}

	// ///////////////
	// The grammar //
	// ///////////////

	/**
	 * Reads the whole file.
	 * 
	 * @return the parse tree; its default section is null when the file starts with a handler
	 *         section
	 * @throws ParseException if the file does not follow the grammar or cannot be read
	 */
	public IniFile iniFile() throws ParseException {
		// The reader is drained here, so a second call on the same parser sees only what is left
		// of it, and an empty rest yields an empty IniFile.
		tokens = tokenize(read());
		position = 0;
		DefaultSection defaultSection = null;
		List sections = new ArrayList();
		skipNewlines();
		// A file of only blank lines and comments gives no sections and a null default section.
		if (peek(0) != EOF) {
			SectionTitle title = sectionTitle();
			// Only the next token decides which kind of section this is; the title text is never
			// compared with anything. A section that opens with $ACTION still goes to section(),
			// where expect(MATCH) then reports the missing $MATCH.
			if (peek(0) == MATCH || peek(0) == ACTION) {
				sections.add(section(title));
			} else {
				defaultSection = defaultSection(title);
			}
			// Every later section must be a handler, so a second bindings-only section fails in
			// matchCondition().
			while (peek(0) != EOF) {
				sections.add(section(sectionTitle()));
			}
		}
		expect(EOF);
		return new IniFile(defaultSection, (Section[]) sections.toArray(new Section[sections.size()]));
	}

	private SectionTitle sectionTitle() throws ParseException {
		// The lexer emits O_BRACKET and SECT_TTL_TEXT only for a "[" that opens a line. An empty
		// title "[]" has no text token, so the second expect fails. The title is rebuilt from the
		// trimmed text, so "[  Foo ]" becomes "[Foo]".
		Token open = expect(O_BRACKET);
		Token text = expect(SECT_TTL_TEXT);
		expect(C_BRACKET);
		endOfEntry();
		return new SectionTitle("[" + text.image + "]", open.beginLine);
	}

	private DefaultSection defaultSection(SectionTitle title) throws ParseException {
		List bindings = new ArrayList();
		// A default section needs at least one binding; the error also lists $MATCH and $ACTION,
		// the tokens that would have made this a handler section.
		if (!startsBinding()) {
			throw unexpected(new int[] { MATCH, ACTION, IDENTIFIER, COPY_ALL_FIELDS });
		}
		while (startsBinding()) {
			bindings.add(variableBinding());
		}
		return new DefaultSection(title, toBindingArray(bindings));
	}

	private Section section(SectionTitle title) throws ParseException {
		MatchCondition matchCondition = matchCondition();
		Action action = action();
		List bindings = new ArrayList();
		// Bindings run until a token that is neither IDENTIFIER nor $COPY_ALL_FIELDS, which in a
		// valid file is the next "[" or EOF.
		while (startsBinding()) {
			bindings.add(variableBinding());
		}
		return new Section(title, matchCondition, action, toBindingArray(bindings));
	}

	private MatchCondition matchCondition() throws ParseException {
		Token match = expect(MATCH);
		expect(ASSIGN);
		JavaExpr expression = expression();
		endOfEntry();
		return new MatchCondition(expression, match.beginLine);
	}

	private Action action() throws ParseException {
		Token action = expect(ACTION);
		expect(ASSIGN);
		if (peek(0) != TOPAZ_POST && peek(0) != TOPAZ_BUS_POST && peek(0) != DISCARD) {
			throw unexpected(new int[] { TOPAZ_POST, TOPAZ_BUS_POST, DISCARD });
		}
		Token type = next();
		com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.types.ActionType actionType;
		if (type.kind == TOPAZ_POST) {
			actionType = com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.types.ActionType.TOPAZ_POST;
		} else if (type.kind == TOPAZ_BUS_POST) {
			actionType = com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.types.ActionType.TOPAZ_BUS_POST;
		} else {
			actionType = com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.types.ActionType.DISCARD;
		}
		// Without "(name)" the sample name stays empty, and the action ends on the line of its
		// type keyword rather than on the line of the closing parenthesis.
		String sampleName = "";
		int endLine = type.beginLine;
		if (peek(0) == O_PAREN) {
			next();
			sampleName = expect(IDENTIFIER).image;
			endLine = expect(C_PAREN).beginLine;
		}
		endOfEntry();
		return new Action(new ActionType(actionType, type.beginLine, sampleName, endLine), action.beginLine);
	}

	private boolean startsBinding() {
		return peek(0) == IDENTIFIER || peek(0) == COPY_ALL_FIELDS;
	}

	/**
	 * name[(index)][:TYPE] = expression, or $COPY_ALL_FIELDS (a STRING binding, with an optional
	 * expression; without one its value is true).
	 */
	private VariableBinding variableBinding() throws ParseException {
		VariableBinding binding;
		// Without "=" the binding's value is a BoolLiteral "true" placed on the keyword's line,
		// and its type is always STRING.
		if (peek(0) == COPY_ALL_FIELDS) {
			Token name = next();
			JavaExpr expression;
			if (peek(0) == ASSIGN) {
				next();
				expression = expression();
			} else {
				expression = new BoolLiteral("true", name.beginLine);
			}
			binding = new VariableBinding(new VarName(name.image, name.beginLine), new VarType(Type.STRING),
					expression);
		} else {
			Token name = expect(IDENTIFIER);
			String varName = name.image;
			// The index is kept as written, so "Value(1):DOUBLE = x" yields the name "Value(1)"
			// typed DOUBLE. "Value(01)" stays a different name, and only an INT_LITERAL is
			// accepted inside the parentheses.
			if (peek(0) == O_PAREN) {
				next();
				varName += "(" + expect(INT_LITERAL).image + ")";
				expect(C_PAREN);
			}
			// An untyped binding defaults to STRING and carries no line for its type.
			VarType varType = new VarType(Type.STRING);
			if (peek(0) == COLON) {
				next();
				if (peek(0) != INT && peek(0) != UINT && peek(0) != STRING && peek(0) != DOUBLE) {
					throw unexpected(new int[] { INT, UINT, STRING, DOUBLE });
				}
				Token type = next();
				if (type.kind == INT) {
					varType = new VarType(Type.INTEGER, type.beginLine);
				} else if (type.kind == UINT) {
					varType = new VarType(Type.UINT, type.beginLine);
				} else if (type.kind == STRING) {
					varType = new VarType(Type.STRING, type.beginLine);
				} else {
					varType = new VarType(Type.DOUBLE, type.beginLine);
				}
			}
			expect(ASSIGN);
			binding = new VariableBinding(new VarName(varName, name.beginLine), varType, expression());
		}
		endOfEntry();
		return binding;
	}

	/** An entry ends at the end of its line (or of the file); the blank lines after it are skipped. */
	private void endOfEntry() throws ParseException {
		// The last entry may end at the end of the file with no newline after it.
		if (peek(0) != EOF) {
			expect(NEWLINE);
		}
		skipNewlines();
	}

	private void skipNewlines() {
		// Stops at EOF too, since EOF is never NEWLINE, so position cannot run past the list.
		while (peek(0) == NEWLINE) {
			position++;
		}
	}

	// ////////////////
	// Expressions //
	// ////////////////

	private JavaExpr expression() throws ParseException {
		JavaExpr condition = conditionalOrExpression();
		if (peek(0) == QUESTION_MARK) {
			next();
			// Both branches recurse into expression(), so a ? b : c ? d : e groups as a ? b : (c ?
			// d : e).
			JavaExpr onTrue = expression();
			expect(COLON);
			JavaExpr onFalse = expression();
			return new ConditionalExpression(condition, onTrue, onFalse);
		}
		return condition;
	}

	private JavaExpr conditionalOrExpression() throws ParseException {
		JavaExpr result = conditionalAndExpression();
		// Left-nested: a || b || c becomes Or(Or(a, b), c), and the same holds for each binary
		// level below.
		while (peek(0) == LOG_OR) {
			next();
			result = new ConditionalOrExpression(result, conditionalAndExpression());
		}
		return result;
	}

	private JavaExpr conditionalAndExpression() throws ParseException {
		JavaExpr result = equalityExpression();
		while (peek(0) == LOG_AND) {
			next();
			result = new ConditionalAndExpression(result, equalityExpression());
		}
		return result;
	}

	private JavaExpr equalityExpression() throws ParseException {
		JavaExpr result = relationalExpression();
		while (peek(0) == EQ || peek(0) == NOT_EQ) {
			// next() consumes the operator token here, so the right operand is parsed from the
			// token after it.
			Operation operation = next().kind == EQ ? Operation.EQ : Operation.NOT_EQ;
			result = new EqualityExpression(result, relationalExpression(), operation);
		}
		return result;
	}

	private JavaExpr relationalExpression() throws ParseException {
		JavaExpr result = additiveExpression();
		while (peek(0) == LT || peek(0) == GT || peek(0) == LTE || peek(0) == GTE) {
			int kind = next().kind;
			Operation operation = kind == LT ? Operation.LT
					: kind == GT ? Operation.GT : kind == LTE ? Operation.LTE : Operation.GTE;
			result = new RelationalExpression(result, additiveExpression(), operation);
		}
		return result;
	}

	private JavaExpr additiveExpression() throws ParseException {
		JavaExpr result = multiplicativeExpression();
		while (peek(0) == ADD || peek(0) == SUBT) {
			Operation operation = next().kind == ADD ? Operation.PLUS : Operation.MINUS;
			result = new AdditiveExpression(result, multiplicativeExpression(), operation);
		}
		return result;
	}

	private JavaExpr multiplicativeExpression() throws ParseException {
		JavaExpr result = unaryExpression();
		while (peek(0) == MULT || peek(0) == DIV || peek(0) == MOD) {
			int kind = next().kind;
			Operation operation = kind == MULT ? Operation.MULT : kind == DIV ? Operation.DIV : Operation.MOD;
			result = new MultiplicativeExpression(result, unaryExpression(), operation);
		}
		return result;
	}

	private JavaExpr unaryExpression() throws ParseException {
		// Signs recurse, so "- -x" nests two UnaryExpressions. Number tokens never carry a sign,
		// so "-5" becomes a MINUS UnaryExpression over IntLiteral 5.
		if (peek(0) == ADD || peek(0) == SUBT || peek(0) == NOT) {
			Token sign = next();
			Operation operation = sign.kind == ADD ? Operation.PLUS
					: sign.kind == SUBT ? Operation.MINUS : Operation.NOT;
			return new UnaryExpression(unaryExpression(), operation, sign.beginLine);
		}
		return postfixExpression();
	}

	/** A primary expression followed by any number of .field, .method(args) and [index]. */
	private JavaExpr postfixExpression() throws ParseException {
		JavaExpr result = primaryExpression();
		while (true) {
			// primaryExpression() has already absorbed a plain dotted name, so a dot here follows
			// a call, an index or a parenthesis, or comes before a method name.
			if (peek(0) == DOT) {
				next();
				Token name = expect(IDENTIFIER);
				if (peek(0) == O_PAREN) {
					List args = new ArrayList();
					int endLine = arguments(args);
					result = new MethodInvocation(result, name.image, toExpressionArray(args), endLine);
				} else {
					result = new FieldAccess(result, name.image, name.beginLine);
				}
			} else if (peek(0) == O_BRACKET) {
				next();
				JavaExpr index = expression();
				// The ArrayAccess is placed on the line of its closing bracket.
				result = new ArrayAccess(result, index, expect(C_BRACKET).beginLine);
			} else {
				return result;
			}
		}
	}

	/**
	 * A literal, a parenthesized expression, a function call f(args), or a name: a single
	 * identifier, or a dotted name a.b.c. The dotted name stops before a part that is followed by
	 * "(", which is then a method called on the name.
	 */
	private JavaExpr primaryExpression() throws ParseException {
		// The check comes before next(), so the error points at the offending token. The expected
		// list also names ADD, SUBT and NOT because unaryExpression() would have accepted them.
		if (peek(0) != IDENTIFIER && peek(0) != O_PAREN && peek(0) != INT_LITERAL && peek(0) != DOUBLE_LITERAL
				&& peek(0) != STRING_LITERAL && peek(0) != BOOL_LITERAL) {
			throw unexpected(new int[] { IDENTIFIER, INT_LITERAL, DOUBLE_LITERAL, STRING_LITERAL, BOOL_LITERAL,
					O_PAREN, ADD, SUBT, NOT });
		}
		Token token = next();
		// A NumberFormatException from a literal's constructor is reported as an out-of-range
		// number at the token's line and column.
		try {
			switch (token.kind) {
			case INT_LITERAL:
				return new IntLiteral(token.image, token.beginLine);
			case DOUBLE_LITERAL:
				return new DoubleLiteral(token.image, token.beginLine);
			case STRING_LITERAL:
				return new StringLiteral(token.image, token.beginLine);
			case BOOL_LITERAL:
				return new BoolLiteral(token.image, token.beginLine);
			default:
				break;
			}
		} catch (NumberFormatException e) {
			throw new ParseException(token, "Line " + token.beginLine + ", column " + token.beginColumn
					+ ": number out of range: " + token.image);
		}
		// Parentheses only group and leave no node of their own, so (a + b) yields the
		// AdditiveExpression itself.
		if (token.kind == O_PAREN) {
			JavaExpr inner = expression();
			expect(C_PAREN);
			return inner;
		}
		// A function call needs "(" directly after a single identifier; "a.f(x)" goes down the
		// method path instead.
		if (peek(0) == O_PAREN) {
			List args = new ArrayList();
			int endLine = arguments(args);
			return new FunctionCall(token.image, toExpressionArray(args), token.beginLine, endLine);
		}
		List parts = new ArrayList();
		parts.add(token.image);
		int endLine = token.beginLine;
		// For a.b.m(x): b is added, because the token two ahead is a dot. The loop stops before m,
		// because m is followed by "(", which gives Name[a, b]. postfixExpression() then builds
		// MethodInvocation(Name[a, b], "m", [x]).
		while (peek(0) == DOT && peek(1) == IDENTIFIER && peek(2) != O_PAREN) {
			next();
			Token part = next();
			parts.add(part.image);
			endLine = part.beginLine;
		}
		if (parts.size() == 1) {
			return new Identifier(token.image, token.beginLine, endLine);
		}
		return new Name((String[]) parts.toArray(new String[parts.size()]), token.beginLine, endLine);
	}

	/**
	 * "(" [expression ("," expression)*] ")"
	 * 
	 * @return the line of the closing parenthesis
	 */
	private int arguments(List args) throws ParseException {
		expect(O_PAREN);
		// An empty "()" gives no arguments, while a trailing comma as in "f(a,)" fails because the
		// parser then expects another expression.
		if (peek(0) != C_PAREN) {
			args.add(expression());
			while (peek(0) == COMMA) {
				next();
				args.add(expression());
			}
		}
		return expect(C_PAREN).beginLine;
	}

	// ///////////
	// Helpers //
	// ///////////

	private static VariableBinding[] toBindingArray(List bindings) {
		return (VariableBinding[]) bindings.toArray(new VariableBinding[bindings.size()]);
	}

	private static JavaExpr[] toExpressionArray(List expressions) {
		return (JavaExpr[]) expressions.toArray(new JavaExpr[expressions.size()]);
	}

	/** Kind of the token ahead by the given count; EOF past the end. */
	private int peek(int ahead) {
		// Clamped to the last index, which always holds the EOF token from tokenize(), so looking
		// past the end reads EOF. For example, peek(2) with one token left still gives EOF.
		int index = Math.min(position + ahead, tokens.size() - 1);
		return ((Token) tokens.get(index)).kind;
	}

	private Token next() {
		Token token = (Token) tokens.get(position);
		// The cursor never moves past EOF, so repeated next() calls at the end keep returning EOF
		// instead of throwing.
		if (token.kind != EOF) {
			position++;
		}
		return token;
	}

	private Token expect(int kind) throws ParseException {
		if (peek(0) != kind) {
			throw unexpected(new int[] { kind });
		}
		return next();
	}

	/** Reports the token at the current position, and the kinds that could have stood there. */
	private ParseException unexpected(int[] expected) {
		Token token = (Token) tokens.get(position);
		StringBuffer message = new StringBuffer("Encountered ");
		message.append(token.kind == EOF || token.kind == NEWLINE ? tokenImage[token.kind] : "\"" + token.image + "\"");
		message.append(" at line " + token.beginLine + ", column " + token.beginColumn + ".");
		message.append(expected.length == 1 ? " Was expecting: " : " Was expecting one of: ");
		for (int i = 0; i < expected.length; i++) {
			message.append(i > 0 ? ", " : "").append(tokenImage[expected[i]]);
		}
		return new ParseException(token, message.toString());
	}

	private String read() throws ParseException {
		StringBuffer text = new StringBuffer();
		char[] buffer = new char[4096];
		try {
			int count;
			// Reads in chunks of up to 4096 characters until read() returns -1; the reader is left
			// open for the caller to close.
			while ((count = reader.read(buffer)) != -1) {
				text.append(buffer, 0, count);
			}
		} catch (IOException e) {
			// Keeps the IOException as the cause, so its stack trace still shows the original
			// failure.
			ParseException ex = new ParseException("Cannot read the configuration: " + e.getMessage());
			ex.initCause(e);
			throw ex;
		}
		return text.toString();
	}

	// ///////////
	// Lexer //
	// ///////////

	/**
	 * Splits the text into tokens, ending with EOF. Spaces, tabs and comments are dropped. A "["
	 * that opens a line starts a section title: the text up to the "]" is one SECT_TTL_TEXT token
	 * (trimmed); elsewhere "[" is an array index bracket.
	 */
	private static List tokenize(String text) throws ParseException {
		List result = new ArrayList();
		int length = text.length();
		int index = 0;
		// Lines and columns count from 1, and a column is the offset from the start of its line
		// plus one.
		int line = 1;
		int lineStart = 0;
		boolean atLineStart = true;
		while (index < length) {
			char c = text.charAt(index);
			int column = index - lineStart + 1;
			// A byte order mark is dropped only as the very first character; anywhere else it is
			// an unexpected character.
			if (c == ' ' || c == '\t' || (c == '\uFEFF' && index == 0)) {
				index++;
			} else if (c == '\n' || c == '\r') {
				result.add(new Token(NEWLINE, "\n", line, column));
				index += (c == '\r' && index + 1 < length && text.charAt(index + 1) == '\n') ? 2 : 1;
				line++;
				lineStart = index;
				atLineStart = true;
			} else if (c == '#' || c == ';' || text.startsWith("//", index)) {
				while (index < length && text.charAt(index) != '\n' && text.charAt(index) != '\r') {
					index++;
				}
			} else if (c == '[' && atLineStart) {
				result.add(new Token(O_BRACKET, "[", line, column));
				int end = index + 1;
				// The scan stops at "]" or at the end of the line. The "]" itself is lexed next as
				// C_BRACKET, and when it is missing, sectionTitle() meets NEWLINE or EOF instead.
				while (end < length && text.charAt(end) != ']' && text.charAt(end) != '\n' && text.charAt(end) != '\r') {
					end++;
				}
				String title = text.substring(index + 1, end).trim();
				if (title.length() > 0) {
					// The column is that of the first character after "[", counted before
					// trimming.
					result.add(new Token(SECT_TTL_TEXT, title, line, index + 2 - lineStart));
				}
				index = end;
				atLineStart = false;
			} else {
				Token token;
				if (c == '"') {
					int end = index + 1;
					// A backslash skips the character after it, so \" does not end the string, and
					// a string cannot span lines.
					while (end < length && text.charAt(end) != '"' && text.charAt(end) != '\n' && text.charAt(end) != '\r') {
						end += (text.charAt(end) == '\\' && end + 1 < length) ? 2 : 1;
					}
					if (end >= length || text.charAt(end) != '"') {
						throw new ParseException(new Token(STRING_LITERAL, text.substring(index, Math.min(end, length)),
								line, column), "Line " + line + ", column " + column + ": unterminated string");
					}
					// The image keeps both quotes and any escapes exactly as written.
					token = new Token(STRING_LITERAL, text.substring(index, end + 1), line, column);
				} else if (Character.isDigit(c) || (c == '.' && index + 1 < length && Character.isDigit(text.charAt(index + 1)))) {
					token = number(text, index, line, column);
				} else if (Character.isLetter(c) || c == '_' || c == '$') {
					int end = index + 1;
					while (end < length && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_'
							|| text.charAt(end) == '$')) {
						end++;
					}
					String word = text.substring(index, end);
					Integer keyword = (Integer) KEYWORDS.get(word);
					token = new Token(keyword != null ? keyword.intValue() : IDENTIFIER, word, line, column);
				} else {
					token = null;
					// The first match in OPERATORS order wins, which is why the longer operators
					// are listed first.
					for (int i = 0; i < OPERATORS.length && token == null; i++) {
						if (text.startsWith(OPERATORS[i], index)) {
							token = new Token(OPERATOR_KINDS[i], OPERATORS[i], line, column);
						}
					}
					if (token == null) {
						// Carries the offending character in a token of kind EOF so the exception
						// can still point at its line and column.
						throw new ParseException(new Token(EOF, String.valueOf(c), line, column), "Line " + line
								+ ", column " + column + ": unexpected character '" + c + "'");
					}
				}
				result.add(token);
				// Advances by the image length, which for a string includes both quotes and so
				// moves past the closing one.
				index += token.image.length();
				atLineStart = false;
			}
		}
		// The EOF column is one past the last character of the final line.
		result.add(new Token(EOF, "", line, length - lineStart + 1));
		return result;
	}

	/** digits [. digits] [exponent], or . digits [exponent]; with a point or exponent it is a double */
	private static Token number(String text, int start, int line, int column) {
		int length = text.length();
		int end = start;
		boolean isDouble = false;
		while (end < length && Character.isDigit(text.charAt(end))) {
			end++;
		}
		// A point alone makes a double, so "12." yields DOUBLE_LITERAL "12.".
		if (end < length && text.charAt(end) == '.') {
			isDouble = true;
			end++;
			while (end < length && Character.isDigit(text.charAt(end))) {
				end++;
			}
		}
		if (end < length && (text.charAt(end) == 'e' || text.charAt(end) == 'E')) {
			int exponent = end + 1;
			if (exponent < length && (text.charAt(exponent) == '+' || text.charAt(exponent) == '-')) {
				exponent++;
			}
			// An "e" without digits after it is not part of the number. For "3e", the lexer
			// returns INT_LITERAL "3" and then the identifier "e", while "1e+5" becomes
			// DOUBLE_LITERAL "1e+5".
			if (exponent < length && Character.isDigit(text.charAt(exponent))) {
				isDouble = true;
				end = exponent;
				while (end < length && Character.isDigit(text.charAt(end))) {
					end++;
				}
			}
		}
		return new Token(isDouble ? DOUBLE_LITERAL : INT_LITERAL, text.substring(start, end), line, column);
	}
}
