/*
 * Hands out the two holder implementations through static methods. The singleton returned by
 * getInstance is not needed to call them, and each call returns a new holder.
 */
package com.melsaro.am.vt.web.contextMenu;

public class ContextMenuIdsHolderFactory {
    private static ContextMenuIdsHolderFactory ourInstance = new ContextMenuIdsHolderFactory();

    public static ContextMenuIdsHolderFactory getInstance() {
        return ourInstance;
    }

    private ContextMenuIdsHolderFactory() {
    }

    public static StaticContextMenuIdsHolder createStaticContextMenuIdsHolder(){
        return new StaticContextMenuIdsHolderImpl();
    }

    public static DynamicContextMenuIdsHolder createDynamicContextMenuIdsHolder(){
        return new DynamicContextMenuIdsHolderImpl();
    }
}
