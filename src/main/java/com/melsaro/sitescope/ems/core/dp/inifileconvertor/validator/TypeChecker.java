/*
 * Type-checks a parsed ini file by walking its tree as a visitor. Each expression visit returns
 * the Type that the expression yields, and each rule break throws TypeException carrying the
 * node's begin line. Structural nodes such as the file, sections, titles and actions only walk
 * their children and return null, so checking stops at the first error found anywhere below them.
 * Types are compared with == and !=, which relies on each type being a single shared instance, as
 * ArrayType's per-depth cache provides for arrays. Function and method calls are resolved by
 * argument types through the FunctionSet, and names through the VariableSet.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.validator;

import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.Action;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.ActionType;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.AdditiveExpression;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.ArrayAccess;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.BinaryExpression;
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
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.types.Operation;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.types.Function;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.types.FunctionSet;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.types.Type;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.types.VariableSet;

public class TypeChecker implements ParseTreeVisitor {

    public TypeChecker(FunctionSet knownFunctions, VariableSet knownVariables) {
        this.knownFunctions = knownFunctions;
        this.knownVariables = knownVariables;
    }

    /**
     * Uses an empty VariableSet, which resolves every name to STRING.
     */
    public TypeChecker(FunctionSet knownFunctions) {
        this(knownFunctions, new VariableSet());
    }

    public Object visit(Action action, Object o) throws Throwable {
        return checkKids(action);
    }

    /**
     * Visits each child in order with a null argument and discards the results; the first
     * TypeException from any child ends the walk, and the method returns null.
     */
    private Object checkKids(Node node) throws Throwable {
        Node[] kids = node.getChildren();
        int n = kids.length;
        for (int i = 0; i < n; i++) {
            kids[i].acceptVisitor(this, null);
        }
        return null;
    }

    public Object visit(ActionType type, Object o) throws Throwable {
        return checkKids(type);
    }

    /**
     * Both sides are visited before any check. A boolean left side is rejected, and an int or
     * double left side needs the same type on the right. Any other left side, such as a string,
     * accepts any right side, so string plus int yields STRING.
     */
    public Object visit(AdditiveExpression expression, Object o)
        throws Throwable {
        Type lhs = (Type) expression.getLeftSide().acceptVisitor(this, null);
        Type rhs = (Type) expression.getRightSide().acceptVisitor(this, null);
        if (lhs == Type.BOOLEAN) {
            throw new TypeException(
                "Cannot use a boolean in an additive expression",
                expression.getBeginLine());
        }
        if (lhs == Type.INTEGER || lhs == Type.DOUBLE) {
            if (rhs != lhs) {
                throw new TypeException(
                    "Cannot use two different types in an additive expression",
                    expression.getBeginLine());
            }
        }
        return lhs;
    }

    /**
     * The index is checked before the array. The result drops one level, so indexing a depth-2 int
     * array yields the depth-1 int array, and indexing that yields INTEGER.
     */
    public Object visit(ArrayAccess access, Object o) throws Throwable {
        if ((Type) access.getIndexExpr().acceptVisitor(this, null)
            != Type.INTEGER) {
            throw new TypeException(
                "Array index must be an integer",
                access.getBeginLine());
        }
        Type arr = (Type) access.getInvokedOn().acceptVisitor(this, null);
        if (!arr.isArrayType()) {
            throw new TypeException(
                "Cannot use array index on a non array type",
                access.getBeginLine());
        }
        return arr.getElementType();
    }

    /**
     * Literals give their fixed type without looking at the value.
     */
    public Object visit(BoolLiteral literal, Object o) throws Throwable {
        return Type.BOOLEAN;
    }

    public Object visit(ConditionalAndExpression expression, Object o)
        throws Throwable {
        // Because && short-circuits, the right side is visited only when the left side is boolean;
        // a failure on either side gives the same error.
        if (expression.getLeftSide().acceptVisitor(this, null) == Type.BOOLEAN
            && expression.getRightSide().acceptVisitor(this, null)
            == Type.BOOLEAN) {
            return Type.BOOLEAN;
        }
        throw new TypeException(
            "Cannot use '&&' on non boolean types",
            expression.getBeginLine());
    }

    public Object visit(ConditionalExpression expression, Object o)
        throws Throwable {
        // The two branches are compared before the condition is checked, and the result is the
        // shared branch type.
        Type t = (Type) expression.getOnTrue().acceptVisitor(this, null);
        if (expression.getOnFalse().acceptVisitor(this, null) != t) {
            throw new TypeException(
                "Cannot use different types in conditional expression",
                expression.getBeginLine());
        }
        if (expression.getCondition().acceptVisitor(this, null) != Type.BOOLEAN) {
            throw new TypeException(
                "Cannot use non boolean type as a condition in a conditional expression",
                expression.getBeginLine());
        }
        return t;
    }

    public Object visit(ConditionalOrExpression expression, Object o)
        throws Throwable {
        // The same short-circuit rule applies as for &&.
        if (expression.getLeftSide().acceptVisitor(this, null) == Type.BOOLEAN
            && expression.getRightSide().acceptVisitor(this, null)
            == Type.BOOLEAN) {
            return Type.BOOLEAN;
        }
        throw new TypeException(
            "Cannot use '||' on non boolean types",
            expression.getBeginLine());
    }

    public Object visit(DoubleLiteral literal, Object o) throws Throwable {
        return Type.DOUBLE;
    }

    public Object visit(EqualityExpression expression, Object o)
        throws Throwable {
        // Any type may be compared, strings and arrays included, as long as both sides are the
        // same instance; int against double fails.
        if (expression.getLeftSide().acceptVisitor(this, null)
            != expression.getRightSide().acceptVisitor(this, null)) {
            throw new TypeException(
                "Cannot check equality between different types",
                expression.getBeginLine());
        }
        return Type.BOOLEAN;
    }

    public Object visit(FunctionCall call, Object o) throws Throwable {
        JavaExpr[] args = call.getArgs();
        int n = args.length;
        Type[] types = new Type[n];
        // Argument types are gathered in call order to form the signature key.
        for (int i = 0; i < n; i++) {
            types[i] = (Type) args[i].acceptVisitor(this, null);
        }
        String name = call.getName();
        // The key takes the VOID return type, which Function.equals ignores, so the registered
        // function's own return type comes back.
        Type t = knownFunctions.getReturnType(new Function(name, types));
        if (t != null) {
            return t;
        }
        StringBuffer message =
            new StringBuffer("Unknown function " + name + "(");
        // Each type but the last is followed by a comma and a space, so two arguments give
        // "name(a, b)" and none give "name()".
        for (int i = 0; i < n - 1; i++) {
            message.append(types[i] + ", ");
        }
        if (n > 0) {
            message.append(types[n - 1]);
        }
        message.append(")");
        throw new TypeException(message.toString(), call.getBeginLine());
    }

    public Object visit(Identifier identifier, Object o) throws Throwable {
        // Names never added to the VariableSet resolve to STRING there, so unlisted fields are
        // typed as strings.
        Type t = knownVariables.getType(identifier.getName());
        if (t == null) {
            throw new TypeException(
                "Unknown variable " + identifier.getName(),
                identifier.getBeginLine());
        }
        return t;
    }

    public Object visit(IniFile file, Object o) throws Throwable {
        return checkKids(file);
    }

    public Object visit(IntLiteral literal, Object o) throws Throwable {
        return Type.INTEGER;
    }

    public Object visit(DefaultSection section, Object o) throws Throwable {
        return checkKids(section);
    }

    public Object visit(FieldAccess access, Object o) throws Throwable {
        // The name is tested first, so the receiver is visited only for "length"; only the length
        // of an array is typed, as INTEGER.
        if (access.getName().equals("length")
            && ((Type) access.getInvokedOn().acceptVisitor(this, null))
                .isArrayType()) {
            return Type.INTEGER;
        }
        // Every other field access ends checking with UnsupportedOperationException rather than
        // TypeException.
        throw new UnsupportedOperationException(
            "Cannot type check a field access (line "
                + access.getBeginLine()
                + ")");
    }

    /**
     * The condition must be boolean; as a non-expression node it yields null.
     */
    public Object visit(MatchCondition condition, Object o) throws Throwable {
        if (condition.getExpression().acceptVisitor(this, null)
            != Type.BOOLEAN) {
            throw new TypeException(
                "Cannot use a non boolean expression on a match condition",
                condition.getBeginLine());
        }
        return null;
    }

    public Object visit(MethodInvocation invocation, Object o)
        throws Throwable {
        JavaExpr[] args = invocation.getArgs();
        String name = invocation.getName();
        // The receiver's type goes first in the signature, so a call a.m(x) is looked up like a
        // function m with arguments (type of a, type of x).
        int n = args.length + 1;
        Type[] types = new Type[n];
        types[0] = (Type) invocation.getInvokedOn().acceptVisitor(this, null);
        for (int i = 1; i < n; i++) {
            types[i] = (Type) args[i - 1].acceptVisitor(this, null);
        }
        Type t = knownFunctions.getReturnType(new Function(name, types));
        if (t != null) {
            return t;
        }
        StringBuffer message =
            new StringBuffer(
                "Unknown method " + types[0] + "." + name + "(");
        // The message shows the receiver type as the qualifier and starts the argument list at
        // index 1, so a call with no arguments prints with empty parentheses.
        for (int i = 1; i < n - 1; i++) {
            message.append(types[i] + ", ");
        }
        if (n > 1) {
            message.append(types[n - 1]);
        }
        message.append(")");
        throw new TypeException(message.toString(), invocation.getBeginLine());
    }

    public Object visit(MultiplicativeExpression expression, Object o)
        throws Throwable {
        return checkNumericOperator(expression, "multiplicative");
    }

    /**
     * Both operands must be int or both double, and the result is the operand type, int or double.
     * Relational operators share this operand rule, but their result is boolean.
     */
    private Type checkNumericOperator(
        BinaryExpression expression,
        String name)
        throws Throwable,
            TypeException {
        // Both operands are visited before either type is tested. Int with int gives int, and int
        // with double gives the different-types error. A string or boolean left side gives the
        // non-numeric error, whatever the right side is.
        Type left = (Type) expression.getLeftSide().acceptVisitor(this, null);
        Type right = (Type) expression.getRightSide().acceptVisitor(this, null);
        if (left == Type.INTEGER) {
            if (right == Type.INTEGER) {
                return Type.INTEGER;
            } else {
                throw new TypeException(
                    "Cannot use different types in a " + name + " expression",
                    expression.getBeginLine());
            }
        } else if (left == Type.DOUBLE) {
            if (right == Type.DOUBLE) {
                return Type.DOUBLE;
            } else {
                throw new TypeException(
                    "Cannot use different types in a " + name + " expression",
                    expression.getBeginLine());
            }
        }
        throw new TypeException(
            "Cannot use non numeric types in a " + name + " expression",
            expression.getBeginLine());
    }

    public Object visit(Name name, Object o) throws Throwable {
        // The name is looked up by its toString() text, the same way as a simple identifier.
        Type t = knownVariables.getType(name.toString());
        if (t == null) {
            throw new TypeException(
                "Unknown variable " + name.toString(),
                name.getBeginLine());
        }
        return t;
    }

    public Object visit(RelationalExpression expression, Object o)
        throws Throwable {
        // The operands follow the numeric rule and the int or double result is discarded, so 1.0 <
        // 2.0 yields BOOLEAN.
        checkNumericOperator(expression, "relational");
        return Type.BOOLEAN;
    }

    public Object visit(Section section, Object o) throws Throwable {
        return checkKids(section);
    }

    public Object visit(SectionTitle title, Object o) throws Throwable {
        return checkKids(title);
    }

    public Object visit(StringLiteral literal, Object o) throws Throwable {
        return Type.STRING;
    }

    public Object visit(UnaryExpression expression, Object o)
        throws Throwable {
        // Strings are rejected for every unary operation. NOT needs a boolean, and any other
        // operation returns the operand type unchanged, so a minus sign on an int stays int.
        Type t = (Type) expression.getSubExpression().acceptVisitor(this, null);
        if (t == Type.STRING) {
            throw new TypeException(
                "Cannot use a unary expression on a string");
        }
        if (expression.getOperation() == Operation.NOT) {
            if (t == Type.BOOLEAN) {
                return Type.BOOLEAN;
            } else {
                throw new TypeException("Cannot use '!' on a non boolean expression", expression.getBeginLine());
            }
        }
        return t;
    }

    public Object visit(VariableBinding binding, Object o) throws Throwable {
        // The expression type must equal the declared type unless the declared type is STRING,
        // which accepts any expression. The result is the expression's type, not the declared one,
        // so an int expression bound as a string returns INTEGER.
        Type t1 = (Type) binding.getExpression().acceptVisitor(this, null);
        Type t2 = binding.getVarType().getType();
        if (t1 != t2) {
            if (t2 != Type.STRING) {
                throw new TypeException(
                    "Cannot bind variable and expression of different types",
                    binding.getBeginLine());
            }
        }
        return t1;
    }

    public Object visit(VarName name, Object o) throws Throwable {
        return checkKids(name);
    }

    /**
     * Returns the declared type directly; its children are not visited.
     */
    public Object visit(VarType type, Object o) throws Throwable {
        return type.getType();
    }

    /**
     * Signatures of the callable functions and methods, matched by name and argument types.
     */
    private FunctionSet knownFunctions;

    /**
     * Types of named variables, consulted by the Identifier and Name visits.
     */
    private VariableSet knownVariables;

}
