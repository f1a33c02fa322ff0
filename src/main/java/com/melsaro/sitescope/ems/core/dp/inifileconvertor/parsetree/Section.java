/*
 * A titled section with a match condition, an action and variable bindings; the title and bindings
 * are held by AbstractSection. Its span starts at the title's line.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

public class Section extends AbstractSection {
    private MatchCondition matchCondition;
    private Action action;

    public Section(SectionTitle title, MatchCondition matchCondition, Action action, VariableBinding[] varBinds) {
        super(title, varBinds);
        this.matchCondition = matchCondition;
        this.action = action;
    }

    public Node[] getChildren() {
        Node[] varBinds = getVarBinds();
        // The order of children is fixed: title, match condition, action, then the bindings. For
        // example, two bindings give five slots.
        Node[] result = new Node[varBinds.length + 3];
        result[0] = getTitle();
        result[1] = matchCondition;
        result[2] = action;
        System.arraycopy(varBinds, 0, result, 3, varBinds.length);
        return result;
    }

    public int getEndLine() {
        Node[] varBinds = getVarBinds();
        // With no bindings the section ends where the action ends, so action must be non-null in
        // that case.
        return varBinds.length > 0 ? varBinds[varBinds.length - 1].getEndLine() : action.getEndLine();
    }

    public int getBeginLine() {
        return getTitle().getBeginLine();
    }

    public Object acceptVisitor(ParseTreeVisitor visitor, Object context) throws Throwable {
        return visitor.visit(this, context);
    }

}
