/*
 * Sorts and pages in-memory grid rows according to a WebGridBean. Rows may be maps or JavaBeans;
 * the comparator reads the sort column by map key or by bean property through Commons BeanUtils.
 * getPage then slices the sorted list with the paginator's first row, page size and row count.
 */
package com.melsaro.am.bac.core.ui.components.webgrid;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

public class WebGridUtils {

    private static class JavaBeanComparator implements Comparator {

        private String fieldName;
        private boolean ascending;

        public JavaBeanComparator(String fieldName, boolean ascending) {
            this.fieldName = fieldName;
            this.ascending = ascending;
        }

        /**
         * Null values sort before non-null ones; non-null values must be mutually Comparable, otherwise compare throws;
         * reflection failures are rethrown unchecked.
         */
        public int compare(Object o1, Object o2) {

            try {

                Comparable field1;
                if (o1 instanceof Map)  field1 = (Comparable)((Map)o1).get(fieldName);
                    else field1 = (Comparable)PropertyUtils.getProperty(o1, fieldName);

                Comparable field2;
                if (o2 instanceof Map) field2 = (Comparable)((Map)o2).get(fieldName);
                    else field2 = (Comparable)PropertyUtils.getProperty(o2, fieldName);

                if (field1 == null || field2 == null) {
                    // Null counts as the smallest value: one null gives -1 or 1 and two nulls are
                    // equal, so in descending order nulls move to the end.
                    int result = (field1 == null) ? ((field2 == null) ? 0 : -1) : 1;
                    return ascending ? result : -result;
                }

                if (ascending) return field1.compareTo(field2);
                else return field2.compareTo(field1);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void sort(ArrayList data, WebGridBean webGridBean) {

        // True only for exactly "asc"; a null direction throws NullPointerException here.
        boolean sortDirection = webGridBean.getSortDirection().equals(WebGridBean.SORT_DIRECTION_ASCENDING);

        // Sorts the caller's list in place.
        Collections.sort(data, new JavaBeanComparator(webGridBean.getSortedColumnName(), sortDirection));

    }

    public static List getPage(ArrayList data, WebGridBean webGridBean) {
        int startIndex = webGridBean.getPaginatorBean().getFirstRow();
        // The end index is clipped to the row count, not the list size: firstRow 20, page size 10
        // and 25 rows give subList(20, 25).
        int endIndex = Math.min(startIndex + webGridBean.getPaginatorBean().getPageSize(), webGridBean.getPaginatorBean().getRowCount());

        // Returns a view backed by data, not a copy; indexes outside the list make subList throw.
        return data.subList(startIndex, endIndex);
    }
}
