/*
 * Holds the top-level resource items of one authorization context and delegates to each item's
 * recursive methods to render the whole forest as text or HTML and to look up a node by name. The
 * header of both renderings uses the context's name, so the context must be non-null for toString
 * and toHTML.
 */
package com.melsaro.topaz.security.authorization.engine.support.collections;

import com.melsaro.security.authorization.integration.AuthorizationContext;

import java.io.Serializable;

public class ResourceTree implements Serializable
{
    /**
     * Top-level items; getResourceItem accepts a null array, but both renderings need a non-null
     * one.
     */
    private final ResourceItem directChildren[];
    private AuthorizationContext authorizationContext;

    public ResourceTree(ResourceItem directChildren[], AuthorizationContext authorizationContext) {
        this.directChildren = directChildren;
        this.authorizationContext = authorizationContext ;
    }

    public String toString() 
    {
        StringBuffer buff = new StringBuffer();
        buff.append("Resource tree for " + authorizationContext.getAuthorizationContextName() + "\n");
        buff.append("=================================\n");
        for(int i = 0; i < directChildren.length; i++) {
            buff.append("\n").append(directChildren[i].subtreeToString());
        }
        return buff.toString();
    }

    public String toHTML() 
    {
        StringBuffer buff = new StringBuffer();
        buff.append("Resource tree for " + authorizationContext.getAuthorizationContextName() + "<br>");
        buff.append("=================================\n");
        for(int i = 0; i < directChildren.length; i++) {
            // Children of each top-level item start with one dash of indentation.
            buff.append("<br>").append(directChildren[i].subtreeToHTML(1));
        }
        return buff.toString();
    }

    /**
     * Searches each top-level item in array order and returns the first match, or null if none
     * matches.
     */
    public ResourceItem getResourceItem(String resourceName) {
        if(directChildren == null)
            return null;
        for(int i = 0; i < directChildren.length; i++) {
            ResourceItem item = directChildren[i].getResourceItem(resourceName);
            if(item != null)
                return item;
        }

        return null;
    }

	public ResourceItem[] getDirectChildren() {
		return directChildren;
	}
    
	public AuthorizationContext getAuthorizationContext()
	{
		return authorizationContext ;
	}

}
