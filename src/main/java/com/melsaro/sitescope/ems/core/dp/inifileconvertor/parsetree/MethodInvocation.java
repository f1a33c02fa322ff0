/*
 * An expression node for a call, made of a target expression, a method name and the argument
 * expressions. Its begin line is taken from the target, while its end line is the one passed to
 * the constructor. getChildren lists the target first, then the arguments in order.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

public class MethodInvocation extends JavaExpr {
    private JavaExpr invokedOn;
    private String name;
    private JavaExpr[] args;
    private int endLine;

    public JavaExpr[] getArgs() {
        return args;
    }

    public JavaExpr getInvokedOn() {
        return invokedOn;
    }

    /**
     * @param invokedOn
     *            a {@link com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.JavaExpr
     *            JavaExpr}
     * @param name
     *            a {@link java.lang.String String}
     * @param args
     *            an array of {@link com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.JavaExpr
     *            JavaExpr}s
     */
    public MethodInvocation(JavaExpr invokedOn, String name, JavaExpr[] args, int endLine) {
        this.invokedOn = invokedOn;
        this.name = name;
        this.args = args;
        this.endLine = endLine;
    }

    public Node[] getChildren() {
        // For example, two arguments give a three-slot array {invokedOn, arg0, arg1}; the name is
        // a String, not a child node.
        Node[] result = new Node[args.length + 1];
        result[0] = invokedOn;
        System.arraycopy(args, 0, result, 1, args.length);
        return result;
    }

    public int getEndLine() {
        return endLine;
    }

    public int getBeginLine() {
        // A null invokedOn makes this throw NullPointerException, so the target must be set.
        return invokedOn.getBeginLine();
    }

    public Object acceptVisitor(ParseTreeVisitor visitor, Object context) throws Throwable {
        return visitor.visit(this, context);
    }

    public String getName() {
        return name;
    }

}
