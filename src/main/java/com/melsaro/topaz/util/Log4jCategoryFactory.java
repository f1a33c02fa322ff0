/*
 * Looks up log4j categories by a plain name, by a class, or by the runtime class name of a given
 * object, so an object and its class share one category.
 */
package com.melsaro.topaz.util;

import com.melsaro.infra.utils.logger.LogFactory;

import org.apache.log4j.Category;

/**
 * Creates log4j categories by object, name or class.
 */
public class Log4jCategoryFactory {
    private static LogFactory log = LogFactory.getInstance();
    public static Category getInstance(Object loggedObject) {
        return Category.getInstance(loggedObject.getClass().getName());
    }
    public static Category getInstance(String categoryName) {
        return Category.getInstance(categoryName);
    }
    public static Category getInstance(Class categoryClass) {
        return Category.getInstance(categoryClass);
    }
}
