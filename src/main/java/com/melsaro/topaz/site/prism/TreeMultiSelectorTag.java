/*
 * Multi selector tag that groups its items under their parent category names: while painting items
 * it emits a header row each time the parent changes from the previous item, and it paints no
 * buttons. paint writes the validation script before the component itself and skips the tag body.
 */
package com.melsaro.topaz.site.prism;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * Multi selector tag which displayes a two level hierarchy for the categories
 */
public class TreeMultiSelectorTag extends MultiSelectorTag
{
    public TreeMultiSelectorTag()
    {
    }


    /**
     * Main paint method
     *
     * @return BodyTagSupport.SKIP_BODY
     * @throws JspException
     */
    public int paint() throws JspException
    {
        try {
            writeValidateScript();
            paintComponent(null);
        } catch (IOException e) {
            throw new JspException(e);
        }

        return SKIP_BODY;
    }

    /**
     * Headers follow item order: entries with the same parent share one header only when adjacent,
     * and since previousParent starts empty, a first group whose parent is the empty string gets
     * no header.
     */
    protected void paintItems(JspWriter out, MultiSelector multiSelector) throws IOException {
        String previousParent = "";

        // Every entry's item must be a PrismCategory, since each is cast to read its parent.
        MultiSelector.MultiSelectorEntry[] entries = multiSelector.getItems();

        for (int i = 0; i < entries.length; i++)
        {
            MultiSelector.MultiSelectorEntry entry = entries[i];

            // insert a parent header if new
            String parent = ((PrismCategory)entry.item).getParent();
            if (!parent.equals(previousParent))
            {
                out.println("        <tr>");
                out.println("          <td>");
                out.println("            <span class='text_em'>" + escapeHtml(parent) + "</span>");
                out.println("          </td>");
                out.println("        </tr>");

                previousParent = parent;
            }

            paintItem(out, entry);
        }
    }

    /**
     * Paints no buttons.
     * @param out
     * @param multiSelector
     * @param alterCheckBoxesFuncName
     */
    protected void paintButtons(JspWriter out, MultiSelector multiSelector, String alterCheckBoxesFuncName) throws IOException
    {
    }

    /**
     * Same entity replacement as the list tag: & < > " and ' become entities, e.g. Web & Mail
     * becomes Web &amp; Mail; null passes through.
     */
    private static String escapeHtml(String text)
    {
        if (text == null)
        {
            return null;
        }
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
