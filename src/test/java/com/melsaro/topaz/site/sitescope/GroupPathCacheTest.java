/*
 * Checks that GroupPathCache builds a group's path of names from whichever root is requested. A
 * ManagementProxy stub returns a different tree for each root.
 */
package com.melsaro.topaz.site.sitescope;

import static org.junit.Assert.assertArrayEquals;

import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.GroupNode;

import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class GroupPathCacheTest {

    /** The path of a group runs from the root asked for, also when another root was asked for first. */
    @Test
    public void pathStartsAtTheRootAskedFor() throws Exception {
        // A dynamic proxy that answers null to every call stands in for the request; the stub's
        // tree method never reads it.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {HttpServletRequest.class}, (p, m, a) -> null);
        GroupPathCache cache = new GroupPathCache(new ManagementProxy(request) {
            public GroupNode getSiteScopeGroupTree(int profileId, int groupId, boolean fullDetail) {
                GroupNode child = new GroupNode(3, "Child", "c", 0);
                child.addChild(new GroupNode(5, "Leaf", "l", 0));
                // Asked for root 3, the stub returns Child with Leaf under it; any other root gets
                // Top above that subtree.
                if (groupId == 3) {
                    return child;
                }
                GroupNode top = new GroupNode(1, "Top", "t", 0);
                top.addChild(child);
                return top;
            }
        });

        assertArrayEquals(new String[] {"Top", "Child", "Leaf"}, cache.getGroupPath(7, 1, 5));
        // Coming after the call for root 1, this must give the shorter path, so a path computed
        // from root 1 may not be reused for root 3.
        assertArrayEquals(new String[] {"Child", "Leaf"}, cache.getGroupPath(7, 3, 5));
    }
}
