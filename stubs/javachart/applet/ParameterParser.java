// Stand-in for the KavaChart applet library (not served): the delimiters its parameters use.
package javachart.applet;

public class ParameterParser
{
    public static final String xAxisLabelsDelimiter = "|";
    public static final String drillDownDelimiter = "|";
}
