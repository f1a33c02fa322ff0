/*
 * Helpers for JSP tag code: storing a value in a named page context scope, wrapping a label and
 * value in a Struts LabelValueBean, and reading a bean property through a dotted path, with each
 * reflection failure rethrown as a JspException.
 */
package com.melsaro.am.bac.core.ui.utils;

import java.lang.reflect.InvocationTargetException;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.util.LabelValueBean;

public class TagUtils {

    /**
     * Scope names are matched case-sensitively, so "Request" is rejected with a JspException
     * before anything is stored.
     */
    public static void setAttribute(PageContext pageContext, String name, String scopeName, Object value) throws JspException {
        int scope;

        if (scopeName.equals("page")) {
            scope = PageContext.PAGE_SCOPE;
        } else if (scopeName.equals("request")) {
            scope = PageContext.REQUEST_SCOPE;
        } else if (scopeName.equals("session")) {
            scope = PageContext.SESSION_SCOPE;
        } else if (scopeName.equals("application")) {
            scope = PageContext.APPLICATION_SCOPE;
        } else {
            throw new JspException("Error: 'scopeName' argument must be 'page', 'request', 'session' or 'application'!");
        }

        pageContext.setAttribute(name, value, scope);
    }

    public static LabelValueBean createLabelValueBean(String label, String value) {
        return new LabelValueBean(label, value);
    }

    public static Object getNestedBean(Object bean, String propertyName) throws JspException {
        // Each dot-separated token is read from the result of the previous one: for
        // "user.address.city", it reads the bean's user, then that value's address, then its city.
        // An empty path returns the bean unchanged.
        StringTokenizer tokenizer = new StringTokenizer(propertyName, ".");

        while (tokenizer.hasMoreTokens()) {
            try {
                bean = PropertyUtils.getProperty(bean, tokenizer.nextToken());
            } catch (IllegalAccessException e) {
                throw new JspException(e);
            } catch (InvocationTargetException e) {
                throw new JspException(e);
            } catch (NoSuchMethodException e) {
                throw new JspException(e);
            }
        }

        return bean;
    }
}
