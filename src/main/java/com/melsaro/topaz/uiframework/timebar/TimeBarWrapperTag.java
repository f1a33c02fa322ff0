/*
 * Renders the client side of a time bar: a script function, named by the updateFunction attribute,
 * that reads the time bar registered under this component's name and writes its five values,
 * comma-joined, into a hidden input of the same name. TimeBarWrapper.updateData later splits that
 * string. Any failure while writing is rethrown as a JspException.
 */
package com.melsaro.topaz.uiframework.timebar;

import com.melsaro.topaz.uiframework.tags.ComponentTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

public class TimeBarWrapperTag extends ComponentTag
{
    /**
     * JavaScript expression for the page form; the generated function reaches the hidden input as
     * a property of it.
     */
    private static final String form = "document.__UIF_form";

    /**
     * If this attribute is never set, Java string concatenation emits "function null()".
     */
    private String updateFunction;


    /*-------------------------------------------------------------------------
     * ComponentTag overrides...
     *-------------------------------------------------------------------------*/

    public int paint() throws JspException
    {
        int retVal;

        try
        {
            JspWriter out = pageContext.getOut();

            out.println("<script>");

            out.println("function " + updateFunction + "()");
            out.println("{");
            out.println("    var fromDate = getFromTDate('" + getName() + "').getEncodedDate();");
            out.println("    var toDate = getToTDate('" + getName() + "').getEncodedDate();");
            out.println("    var timeFrame = getTimeFrame('" + getName() + "');");
            out.println("    var stepValue = getStepValue('" + getName() + "');");
            out.println("    var stepUnit = getStepUnit('" + getName() + "');");
            // The field order here must match the indexes that TimeBarWrapper.updateData reads.
            out.println("    " + form + "." + getName() + ".value = fromDate + ',' + toDate + ',' + timeFrame + ',' + stepValue + ',' + stepUnit;");
            out.println("}");

            out.println("</script>");

            // Starts empty and is filled only when the generated function runs.
            String hiddenTag = "<input type='hidden' name='" + getName() + "' value=''>";

            out.println(hiddenTag);

            // EVAL_BODY_INCLUDE makes the tag's body render after the script and input.
            retVal = Tag.EVAL_BODY_INCLUDE;
        }
        catch (Exception ioe)
        {
            throw new JspException(ioe);
        }

        return retVal;
    }

    public String getUpdateFunction()
    {
        return updateFunction;
    }

    public void setUpdateFunction(String updateFunction)
    {
        this.updateFunction = updateFunction;
    }
}
