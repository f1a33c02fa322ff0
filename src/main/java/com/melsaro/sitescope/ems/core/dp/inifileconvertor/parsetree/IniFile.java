/*
 * The root of the parse tree: a default section followed by zero or more further sections.
 * getChildren flattens them into one array with the default section first.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

public class IniFile extends Node {
    private DefaultSection defaultSection;
    private Section[] sections;

    public IniFile(DefaultSection defaultSection, Section[] sections) {
        this.defaultSection = defaultSection;
        this.sections = sections;
    }

    public Node[] getChildren() {
        Node[] result = new Node[sections.length + 1];
        result[0] = defaultSection;
        System.arraycopy(sections, 0, result, 1, sections.length);
        return result;
    }

    public int getBeginLine() {
        return defaultSection.getBeginLine();
    }

    public int getEndLine() {
        // The span runs from the default section to the last section. With an empty sections
        // array, the default section's end line is used instead.
        return sections.length > 0 ? sections[sections.length - 1].getEndLine() : defaultSection.getEndLine();
    }

    public Object acceptVisitor(ParseTreeVisitor visitor, Object context) throws Throwable {
        return visitor.visit(this, context);
    }
}
