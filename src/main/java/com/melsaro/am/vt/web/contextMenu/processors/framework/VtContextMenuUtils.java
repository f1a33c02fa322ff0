package com.melsaro.am.vt.web.contextMenu.processors.framework;

import com.melsaro.am.vt.web.SimpleVtNode;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Contains useful methods for the use of VtPreProcessor and VtPostProcessor.
 */
class VtContextMenuUtils { 

    /**
     * Converts two Strings representing lists of symbolId or cmdbId ids, seperated by ";" into a simpleVtNodes array.
     * @param symbolIdsString - a list of symbolIds, seperated by semicolons (;)
     * @param cmdbIdsString - a list of cmdbIds, seperated by semicolons (;)
     * @return an array of simpleVtNodes
     */
    static SimpleVtNode[] idsStringsToSimpleVtNodes(String symbolIdsString, String cmdbIdsString){
		
		//temp list of nodes
		ArrayList fetchedNodes = new ArrayList();
		
		// Ids are paired by position. Both strings must be non-null, or the tokenizer throws.
		StringTokenizer symbolIdsTokenizer = new StringTokenizer(symbolIdsString, ";");	
		StringTokenizer cmdbIdsTokenizer = new StringTokenizer(cmdbIdsString, ";");
		
		// The loop stops at the shorter list: "s1;s2;s3" with "c1;c2" gives two nodes. Empty
		// tokens are skipped, so "a;;b" counts as two ids.
		while(symbolIdsTokenizer.hasMoreElements() && cmdbIdsTokenizer.hasMoreElements()) {
			String symbolId = symbolIdsTokenizer.nextToken();
			String cmdbId = cmdbIdsTokenizer.nextToken();
			fetchedNodes.add(new SimpleVtNode(symbolId, cmdbId));
		}
		
		return (SimpleVtNode[])fetchedNodes.toArray(new SimpleVtNode[] {});
    }

}
