/*
 * Table tag that picks, from the report's data DOM, the FlatView element for one error category.
 * It hands that element, with the FlatView that has no category, to ErrorSummaryTblHelper for
 * rendering. The category comes from the errorCategory attribute. The helper also gets the
 * request, the printer-friendly and hide-actions flags, and the TransactionError bundle for the
 * user's locale.
 */
package com.melsaro.topaz.site.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.htmlhelpers.ErrorSummaryTblHelper;
import com.melsaro.topaz.site.htmlhelpers.ReportTableHelper;
import com.melsaro.topaz.site.proxies.ManagementProxy;

import java.util.ResourceBundle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TableErrorSummary extends TopazTableTag
{
    public static final String ERROR_CATEGORY_ATTR = "errorCategory";
    public static final String ERROR_CATEGORY_ATTRVAL_HTTP = "HTTP";
    public static final String ERROR_CATEGORY_ATTRVAL_CONTEXT = "Context";
    public static final String ERROR_CATEGORY_ATTRVAL_OTHER = "Other";
    public static final String INTERNAL_ERROR = "An internal error occured";

    private static final Log CAT = LogFactory.getEasyLog(TableErrorSummary.class);
    private static final String strMisuseErrMsg = new StringBuffer("<topaz:TableErrorSummary> is misused. Type can be either ").append(ERROR_CATEGORY_ATTRVAL_HTTP).append(" or ").append(ERROR_CATEGORY_ATTRVAL_CONTEXT).append(" or ").append(ERROR_CATEGORY_ATTRVAL_OTHER).toString();

    // The error category to show
    private String m_errorCategory;

    protected ReportTableHelper createReportTableHelper(Element tableRDLEl, Document dataDoc) throws Exception
    {
        Element errorFlatView = null;
        Element totalFlatView = null;

        // An unset or empty category is a usage error: it is logged and thrown before the DOM is
        // searched.
        if(m_errorCategory == null || m_errorCategory.length() == 0)
        {
            CAT.error(strMisuseErrMsg);
            throw new Exception(strMisuseErrMsg);
        }
        CAT.debug(new StringBuffer().append("<topaz:TableErrorSummary> tag handler: search for <FlatView> with ").append(ERROR_CATEGORY_ATTR).append(" attribute set to ").append(m_errorCategory).toString());

        // Iterate the FlatView list from end to start so that, if an element appears
        // in the DOM more than once, the first occurrence wins
        NodeList flatViewList = dataDoc.getElementsByTagName("FlatView");

        for(int i = flatViewList.getLength() - 1; i >= 0; --i)
        {
            Element curFlatView = (Element)flatViewList.item(i);
            String errorType = curFlatView.getAttribute(ERROR_CATEGORY_ATTR);

            // getAttribute returns an empty string for a missing attribute, so a FlatView without
            // errorCategory is taken as the totals view. Example: views A(HTTP), B(none), C(HTTP)
            // are visited C, B, A, leaving A as the error view and B as the totals view.
            if(errorType == null || errorType.length() == 0)
            {
                // error type was not defined
                totalFlatView = curFlatView;
            }
            else if(errorType.equals(m_errorCategory))
                errorFlatView = curFlatView;
        }

        // A missing totals view is allowed and passed on as null; only a missing category view
        // fails, with EmptyDOMDataException.
        if(errorFlatView == null)
            throw new TopazReportTag.EmptyDOMDataException("Could not find a proper FlatView element in data DOM");

        // The message bundle is resolved on each call with the locale from the user's settings, so
        // a failure there also ends the method with an exception.
        ResourceBundle errMsgResource = ResourceBundle.getBundle("TransactionError", new ManagementProxy(getRequest()).getUserSettings().getUserLocale());

        return new ErrorSummaryTblHelper(errorFlatView, totalFlatView, getReportId(), tableRDLEl, getRequest(), getPrinterFriendly(), hideActions(), errMsgResource);
    }

    public String getErrorCategory()
    {
        return m_errorCategory;
    }

    public void setErrorCategory(String errorCategory)
    {
        m_errorCategory = errorCategory;
    }
}
