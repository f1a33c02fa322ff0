package com.melsaro.topaz.admincenter.adapters.common;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import org.apache.log4j.Category;

/**
 * Generic utility class.
 * 
 */
public class AdaptersUtil {
    /**
     * Removes an EJBObject used to speak with TMC.
     * 
     * @param tbpBizProc
     *            the EJBObject to remove.
     * @param category
     *            used for error messages.
     */
    public static void removeEJBObject(TopazBizProcess tbpBizProc, Category category) {
        // The null check skips remove for a missing object, and any exception from remove is
        // caught and logged as a warning, so callers can use this in cleanup paths without it
        // throwing.
        try {
            // remove the bizproc
            if (null != tbpBizProc) {
                tbpBizProc.remove();
            }
        } catch (Exception e) {
            // failing to remove the bizProcess is not critical, so only a warning is given
            category.warn("Failed to remove an EJBObject", e);
        }
    }

    /**
     * Removes an EJBObject used to speak with TMC.
     * 
     * @param tbpBizProc
     *            the EJBObject to remove.
     * @param cl
     *            according to which category is created
     */
    public static void removeEJBObject(TopazBizProcess tbpBizProc, Class cl) {
        // A Category is created from the given class so the warning is logged under that class's
        // logger.
        removeEJBObject(tbpBizProc, Log4jCategoryFactory.getInstance(cl));
    }

    /**
     * Checks if a text contains the filter syntax *
     * 
     * @param txt
     *            the text to check
     * @return true if the text holds filter syntax, otherwise return false
     */
    public static boolean isFilter(String txt) {
        // A null text is never a filter; any '*' anywhere in the text makes it one, e.g. "ab*" and
        // "*" are filters, "abc" is not.
        if (txt == null) {
            return false;
        } else if (txt.indexOf('*') > -1) {
            return true;
        }
        return false;
    }
}
