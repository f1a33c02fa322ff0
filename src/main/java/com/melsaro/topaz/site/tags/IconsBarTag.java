/*
 * Writes a one-row HTML table of icon buttons for the printer-friendly, email and excel actions,
 * each switched by its own tag attribute that defaults to true. doStartTag looks up tooltip text
 * only for the enabled buttons. It then writes a small ChangeImg script and one cell per enabled
 * button, always in that order. Each button's onclick calls a function whose name and call text
 * come from PrinterFriendlyLinkJSTag, EmailLinkJSTag and ExcelLinkJSTag. A typeof test guards that
 * call, so clicking does nothing on a page that lacks the function. Errors are logged through CAT
 * and the body is always skipped.
 */
package com.melsaro.topaz.site.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Generates the icons bar (printer friendly, email, excel) in the report page.
 */
public class IconsBarTag extends TagSupport
{
    // Print friendly
    private boolean m_bGeneratePrinterFriendlyLink = true;

    /**
     * The JSP container calls these setters from the tag attributes before doStartTag.
     */
    public void setGeneratePrinterFriendlyLink(boolean bGeneratePrinterFriendlyLink)
    {
        m_bGeneratePrinterFriendlyLink = bGeneratePrinterFriendlyLink;
    }

    public boolean getGeneratePrinterFriendlyLink()
    {
        return m_bGeneratePrinterFriendlyLink;
    }

    // Email
    private boolean m_bGenerateEmailLink = true;

    public void setGenerateEmailLink(boolean bGenerateEmailLink)
    {
        m_bGenerateEmailLink = bGenerateEmailLink;
    }

    public boolean getGenerateEmailLink()
    {
        return m_bGenerateEmailLink;
    }

    // Excel
    private boolean m_bGenerateExcelLink = true;

    public void setGenerateExcelLink(boolean bGenerateExcelLink)
    {
        m_bGenerateExcelLink = bGenerateExcelLink;
    }

    public boolean getGenerateExcelLink()
    {
        return m_bGenerateExcelLink;
    }

    /**
     * Method draws the table with the icon buttons (links)
     * that are enabled for this tag.
     * @throws javax.servlet.jsp.JspTagException
     */
    public int doStartTag( )
                throws JspTagException
    {
        try
        {
            // With all three buttons off, nothing is written, not even the ChangeImg script.
            if(!m_bGeneratePrinterFriendlyLink && !m_bGenerateEmailLink && !m_bGenerateExcelLink)
            {
                return TagSupport.SKIP_BODY;
            }
            ResourceManager resourceMgr = ResourceManager.getInstance();
            // Looked up without a user locale, unlike lookups that pass one.
            Resource rc = resourceMgr.getResource("Strings");
            // Tooltip texts stay null for disabled buttons; each text is passed only to the
            // generator of the same button, which runs under the same flag.
            String sPrinterFriendlyToolTipTxt = null;
            if(m_bGeneratePrinterFriendlyLink)
            {
                sPrinterFriendlyToolTipTxt = rc.getString("printer.friendly.link.text");
            }
            String sEmailLinkToolTipTxt  = null;
            if(m_bGenerateEmailLink)
            {
                sEmailLinkToolTipTxt  = rc.getString("mail.report.link.text");
            }
            String sExcelLinkToolTipTxt = null;
            if(m_bGenerateExcelLink)
            {
                sExcelLinkToolTipTxt = rc.getString("reports.excel.image.alt");
            }
            JspWriter out = pageContext.getOut();

            // The script is written before the table, so it precedes every button that follows it.
            printJSfuncChangeImg();
            // The generators below append cells to this open row; the closing tags are written
            // after them.
            out.write( "<TABLE cellSpacing=0 cellPadding=0 border=0>\n" +
                       "<TBODY>\n" +
                       "<TR>\n");

            if(m_bGeneratePrinterFriendlyLink)
            {
                generatePrinterFriendlyLink(sPrinterFriendlyToolTipTxt);
            }

            if(m_bGenerateEmailLink)
            {
                generateEmailLink(sEmailLinkToolTipTxt);
            }

            if(m_bGenerateExcelLink)
            {
                generateExcelLink(sExcelLinkToolTipTxt);
            }
            out.write( "</TR></TBODY></TABLE>\n" );
        }
        catch( Exception e )
        {
            // Write failures are logged here, not rethrown, and the tag still skips its body.
            CAT.error("Problem generating bar. ", e);
        }
        return TagSupport.SKIP_BODY;
    } // doStartTag()

    /**
     * Defines ChangeImg(imageName, imageSrc), which swaps the src of the named document image and
     * returns true, or returns false when document.images or that image is missing; any write
     * error is ignored here.
     */
    protected void printJSfuncChangeImg()
    {
        try
        {
            JspWriter out = pageContext.getOut();
            out.write("<script\tLANGUAGE='JavaScript'>");
            out.write("function ChangeImg"
                      +"(imageName,imageSrc)\t"
                      +"{");
            out.write("if (document.images) "
                      +	"{");
            out.write("\tvar\timg\t"
                      +	"= document.images[imageName];");
            out.write("if (img)"
                      +	"{");
            out.write("\timg.src\t"
                      +	"= imageSrc;\t"
                      +	"return true;"
                      +	"}");
            out.write("}\treturn false;\t"
                      +	"} "
                      +	"</script>");
        }
        catch(Exception e)
        {}
    }

    /**
     * Counts the enabled buttons, from 0 to 3; for example, only email and excel enabled gives 2.
     */
    protected int getLinksNum()
    {
        int nLinksNum = 0;
        if(m_bGeneratePrinterFriendlyLink)
        {
            nLinksNum++;
        }
        if(m_bGenerateEmailLink)
        {
            nLinksNum++;
        }
        if(m_bGenerateExcelLink)
        {
            nLinksNum++;
        }
        return nLinksNum;
    }

    /**
     * Writes a 24-pixel-wide cell holding one button and puts the tooltip in both title and alt.
     * The return false in onclick keeps a button inside a form from submitting it.
     */
    protected void generatePrinterFriendlyLink(String sPrinterFriendlyToolTipTxt)
                                                    throws Exception
    {
        JspWriter out = pageContext.getOut();
        out.write( "<TD width='24'><BUTTON class=bu_toprintfriend title=\""+sPrinterFriendlyToolTipTxt+"\"\n");
        out.write( "onclick='if(typeof(" );
        out.write(PrinterFriendlyLinkJSTag.PRINTER_FRIENDLY_JS_FUNCTION);
        out.write(")!= \"undefined\") {");
        out.write( PrinterFriendlyLinkJSTag.PRINTER_FRIENDLY_JS_FUNCTION_CALL );
        out.write("};return false;'\n");
        out.write( "alt=\""+sPrinterFriendlyToolTipTxt+"\">\n" +
                   "</BUTTON></TD>");
    }

    /**
     * Same markup as the printer-friendly cell, with style class bu_tomail and the email function
     * names.
     */
    protected void generateEmailLink(String sEmailLinkToolTipTxt) throws IOException
    {
        JspWriter out = pageContext.getOut();

        out.write( "<TD width='24'><BUTTON class=bu_tomail title=\"" + sEmailLinkToolTipTxt + "\"\n");
        out.write( "onclick='if(typeof(" );
        out.write(EmailLinkJSTag.EMAIL_JS_FUNCTION);
        out.write(")!= \"undefined\") {");
        out.write( EmailLinkJSTag.EMAIL_JS_FUNCTION_CALL );
        out.write("};return false;'\n");
        out.write( "alt=\""+sEmailLinkToolTipTxt+"\">\n" +
                   "</BUTTON></TD>");
    }

    /**
     * Same markup again, with style class bu_toexcel and the excel function names.
     */
    protected void generateExcelLink(String sExcelLinkToolTipTxt) throws IOException
    {
        JspWriter out = pageContext.getOut();
        out.write( "<TD width='24'><BUTTON class=bu_toexcel title=\""+sExcelLinkToolTipTxt+"\"\n");
        out.write( "onclick='if(typeof(" );
        out.write(ExcelLinkJSTag.EXCEL_JS_FUNCTION);
        out.write(")!= \"undefined\") {");
        out.write( ExcelLinkJSTag.EXCEL_JS_FUNCTION_CALL );
        out.write("};return false;'\n");
        out.write( "alt=\""+sExcelLinkToolTipTxt+"\">\n" +
                   "</BUTTON></TD>");
    }
    /**
     * Logger shared by all instances and named after this class.
     */
    protected static Log CAT = LogFactory.getEasyLog( IconsBarTag.class.getName() );

} // IconsBarTag
