/*
 * A visitor over the parse tree, with one visit overload per node type. Each node's acceptVisitor
 * calls the overload for its own class, so an implementation picks its behavior by node type
 * without instanceof checks. acceptVisitor passes the context argument through unchanged and
 * returns whatever the visitor returns. This lets an implementation carry state down the tree and
 * build results back up. Every method may throw Throwable, so any caller of acceptVisitor must
 * handle whatever a visitor raises.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

public interface ParseTreeVisitor {
    /**
     * Nodes do not descend into their children on their own; acceptVisitor only calls visit, so
     * any walk from the root has to be driven by the implementation, for example through
     * getChildren.
     */
    Object visit(IniFile node, Object context) throws Throwable;

    Object visit(DefaultSection node, Object context) throws Throwable;

    Object visit(Section node, Object context) throws Throwable;

    Object visit(SectionTitle node, Object context) throws Throwable;

    Object visit(VariableBinding node, Object context) throws Throwable;

    Object visit(VarName node, Object context) throws Throwable;

    Object visit(VarType node, Object context) throws Throwable;

    Object visit(MatchCondition node, Object context) throws Throwable;

    Object visit(ConditionalExpression node, Object context) throws Throwable;

    Object visit(ConditionalOrExpression node, Object context) throws Throwable;

    Object visit(ConditionalAndExpression node, Object context) throws Throwable;

    Object visit(EqualityExpression node, Object context) throws Throwable;

    Object visit(RelationalExpression node, Object context) throws Throwable;

    Object visit(AdditiveExpression node, Object context) throws Throwable;

    Object visit(MultiplicativeExpression node, Object context) throws Throwable;

    Object visit(UnaryExpression node, Object context) throws Throwable;

    Object visit(FieldAccess node, Object context) throws Throwable;

    Object visit(MethodInvocation node, Object context) throws Throwable;

    Object visit(Name node, Object context) throws Throwable;

    Object visit(StringLiteral node, Object context) throws Throwable;

    Object visit(IntLiteral node, Object context) throws Throwable;

    Object visit(DoubleLiteral node, Object context) throws Throwable;

    Object visit(BoolLiteral node, Object context) throws Throwable;

    Object visit(Action node, Object context) throws Throwable;

    Object visit(FunctionCall node, Object context) throws Throwable;

    Object visit(ArrayAccess node, Object context) throws Throwable;

    Object visit(Identifier node, Object context) throws Throwable;

    Object visit(ActionType node, Object context) throws Throwable;
}
