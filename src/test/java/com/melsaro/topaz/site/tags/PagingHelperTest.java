/*
 * Checks that a currentIndex of 0 counts as the first page when saved filters are paged. Proxies
 * stand in for the request and its session.
 */
package com.melsaro.topaz.site.tags;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

public class PagingHelperTest {

    /** currentIndex 0 counts as the first page (ifFirstPage), so paging starts at the first entry. */
    @Test
    public void currentIndexZeroGivesTheFirstPage() throws Exception {
        Map attributes = new HashMap();
        // The session proxy keeps attributes in a plain map, so what saveReportHit stores can be
        // read back by getPagedFilters; its other methods answer null.
        HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {HttpSession.class}, (p, m, a) -> m.getName().equals("setAttribute")
                ? attributes.put(a[0], a[1]) : m.getName().equals("getAttribute") ? attributes.get(a[0]) : null);
        // The request returns the same session for every getSession call, and "0" only for the
        // currentIndex parameter; its other methods answer null.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {HttpServletRequest.class}, (p, m, a) -> m.getName().equals("getSession") ? session
                : m.getName().equals("getParameter") && "currentIndex".equals(a[0]) ? "0" : null);

        new PagingHelper().saveReportHit(request, new Vector(Arrays.asList("a", "b", "c")), "1", "2");

        // Of the three saved entries only the first two come back, so paging began at entry 0.
        assertEquals(Arrays.asList("a", "b"), PagingHelper.getPagedFilters(request, "2"));
    }
}
