package com.melsaro.security.authorization.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.log4j.Category;

/**
 * This abstraction represents a path to a particular resource. Each path element is a
 * {@link ResourceId}, linked to its parent path. The element is scoped as an INSTANCE, a TYPE,
 * an ATTRIBUTE or ALL.
 * @see ResourceType
 */
public class FullyQualifiedResourceId implements ResourceAuthorizationItem, Serializable, Comparable
{
    private final FullyQualifiedResourceId parentPath;
    private final ResourceId resourceId;
    private ResourceType type = ResourceType.INSTANCE;
    private static final long serialVersionUID = 4025726839012596163L;
    private static final Category category = Category.getInstance(FullyQualifiedResourceId.class);

    /**
     * Shared by the type, attribute and all factories: the element id is the scope's name string
     * and the given string is stored as the resource type. For example resourceType(p, "Folder")
     * holds id "TYPE" with type "Folder".
     */
    private FullyQualifiedResourceId(FullyQualifiedResourceId parent,String resourceType,ResourceType type)
    {
         this.parentPath = parent;
         this.resourceId = new ResourceId(type.getType(),resourceType);
         this.type = type;
    }

    public static FullyQualifiedResourceId resourceType(FullyQualifiedResourceId parent,String resourceType)
    {
          return new FullyQualifiedResourceId(parent, resourceType, ResourceType.TYPE);
    }

    public static FullyQualifiedResourceId resourceAttribute(FullyQualifiedResourceId parent,String resourceType)
    {
          return new FullyQualifiedResourceId(parent, resourceType, ResourceType.ATTRIBUTE);
    }


    public static FullyQualifiedResourceId resourceAll(FullyQualifiedResourceId parent,String resourceType)
    {
          return new FullyQualifiedResourceId(parent, resourceType, ResourceType.ALL);
    }
    /**
     * Convenience method to create an instance of FullyQualifiedResourceId from a path given as
     * a string array. This code converts it into a series of nested 
     * {@link com.melsaro.security.authorization.vo.FullyQualifiedResourceId} objects.
     * @param path the ids of the path elements, root first. Elements are not prefixed by '.'.
     * For instance if the result should be '.foo.bar.socks.' you could send in {foo,bar,socks}.
     * @param resources the resource type of each element of 'path', in the same order.
     * @return a FullyQualifiedResourceId object representing the path.
     * @throws IllegalArgumentException if the sizes do not match.
     */
    public static final FullyQualifiedResourceId createFullyQualifiedResourceId(String[] path, String[] resources)
    {
        // Both arrays must pair up one to one; a mismatch throws before any element is built.
        if (path.length != resources.length) 
        {
            if (category.isDebugEnabled())
                category.debug("Path and resource must have the same size. path: " + Arrays.asList(path) + " resources: " + Arrays.asList(resources));
            throw new IllegalArgumentException("path and resource must have the same size. path: " + Arrays.asList(path) + "resources: " + Arrays.asList(resources));
        }
        // Recursion base: a one-element path becomes a root with no parent. An empty array is
        // never caught here and ends in an index error on path[0].
        if (path.length == 1)
            return new FullyQualifiedResourceId(new ResourceId(path[0], resources[0]));
        else
        {
            // Copies all but the last element, builds that shorter path recursively as the parent,
            // then links the last element onto it. For {foo,bar,socks} this gives .foo.bar. as the
            // parent of socks.
            String[] pathX = new String[path.length - 1];
            String[] resourcesX = new String[resources.length - 1];
            for (int i = 0; i < resourcesX.length; i++)
            {
                pathX[i] = path[i];
                resourcesX[i] = resources[i];
            }
            return new FullyQualifiedResourceId(createFullyQualifiedResourceId(pathX, resourcesX), 
                            new ResourceId(path[path.length - 1], resources[resources.length - 1]));
        }
    }

    /**
     * Convenience method to create an instance of FullyQualifiedResourceId with the path represented
     * by a single String representation with elements separated by the 'dot' character (.)<p/>
     * For instance ".foo.bar." Represent a single foo followed by a bar.    
     * 
     * @param path a String path in the format above specified through the dot separators.
     * @param resources the resource type of each element of 'path', in the same order.
     * @return a FullyQualifiedResourceId object representing the path.
     * @throws IllegalArgumentException if the path does not start and end with a dot, or if
     * the sizes do not match.
     */
    public static final FullyQualifiedResourceId createFullyQualifiedResourceId(String path, String[] resources)
    {
        if (!(path.startsWith(".")) || !(path.endsWith("."))) 
        {
            if (category.isDebugEnabled())
               category.debug("Path must start end end with a dot. path: " + path + " resources: " + Arrays.asList(resources));
            throw new IllegalArgumentException("Path must start end end with a dot. path: " + path);
        }
        StringTokenizer stringTokenizer = null;
        // Strips the outer dots before tokenizing, so ".foo.bar." yields the tokens foo and bar.
        // StringTokenizer skips empty tokens, so "..foo." also yields just foo, and "." or ".."
        // yield no tokens.
        path = path.substring(1, path.length() - 1);
        stringTokenizer = new StringTokenizer(path, ".");
        int tokenCount = stringTokenizer.countTokens();
        String[] pathX = new String[tokenCount];
        int i = 0;
        // Fills pathX in token order; its size came from countTokens, so the index stays in range.
        for (; stringTokenizer.hasMoreTokens(); pathX[i++] = stringTokenizer.nextToken());
        return createFullyQualifiedResourceId(pathX, resources);
    }

    /**
     * Constructs a new FullyQualifiedResourceId object based on an already constructed FullyQualifiedResourceId
     * and the sub element of the resource.
     * @param parentPath The FullyQualifiedResourceId pointing to the resource which the new FullyQualifiedResourceId points to as well.
     * @param resourceId A part of the new FullyQualifiedResourceId containing a Resource Type, and an instance descriptor.
     */
    public FullyQualifiedResourceId(FullyQualifiedResourceId parentPath,ResourceId resourceId)
    {
        this.parentPath = parentPath;
        this.resourceId = resourceId;
    }

    public FullyQualifiedResourceId(FullyQualifiedResourceId parentPath,ResourceId resourceId,ResourceType type)
    {
        this.parentPath = parentPath;
        this.resourceId = resourceId;
        this.type = type;
    }

    /**
     * The root resource.
     * @param resourceId The resourceId identifying the top of the hierarchy.
     */
    public FullyQualifiedResourceId(ResourceId resourceId)
    {
        this.parentPath = null;
        this.resourceId = resourceId;
    }

    /**
     * The root resource.
     * @param resourceId The resourceId identifying the top of the hierarchy.
     */
    public FullyQualifiedResourceId(ResourceId resourceId,ResourceType type)
    {
        this.parentPath = null;
        this.resourceId = resourceId;
        this.type = type;
    }

    /**
     * Convenience for the construction of a new Fully Qualified Resource Id and giving the root path 
     * separately. This will create a linked list like structure of the passed in parts.
     * @param parentId - root of the new FQRI.
     * @param resourceId - new part to be added to parentId.
     */
    public FullyQualifiedResourceId(ResourceId parentId,ResourceId resourceId)
    {
        // The parent is always a one-element root path built from parentId, so this yields a path
        // of exactly two elements.
        this.parentPath = parentId.getFullyQualifiedResourceId();
        this.resourceId = resourceId;
    }

    public FullyQualifiedResourceId(ResourceId parentId,ResourceId resourceId,ResourceType type)
    {
        this.parentPath = parentId.getFullyQualifiedResourceId();
        this.resourceId = resourceId;
        this.type = type;
    }

    /**
     * The resource through which this resourceId can be reached.
     * @return The path through which this resourceId can be reached.
     */
    public FullyQualifiedResourceId getParentPath()
    {
        return parentPath;
    }
    
    /**
     * Whether or not this is part of the root node.
     * For instance foo.bar.isRoot() returns false, whereas "foo".isRoot() returns true
     * since its a top level node.
     * @return whether or not this FullyQualifiedResourceId represents a single resource.
     */
    public boolean isRoot()
    {
        return parentPath == null;
    }

    
    /**
     * Gets the Resource Id representing the part.
     * @return the Resource Id representing the part.
     */
    public ResourceId getResourceId()
    {
        return this.resourceId;
    }
    
    public FullyQualifiedResourceId[] getFullyQualifiedResourceId()
    {
        FullyQualifiedResourceId[] temp = {this};
        return temp;
    }
    
    /**
     * Builds a string like ".foo.bar.", root first, by recursing up to the root. Unlike
     * getUniqueStringId it leaves out the resource types.
     */
    public String getPath()
    {
        StringBuffer buff = new StringBuffer();
        if (parentPath != null)
        {
            buff.append(parentPath.getPath());
        }
        else
        {
            buff.append(".");
        }
        buff.append(resourceId.getId().toString()).append(".");
        return buff.toString();
    }
    
    /**
     * Hashes the same fields that equals compares, resourceId and the parent chain. The scope type
     * is left out, so it neither changes equality nor the hash.
     */
    public int hashCode()
    {
        return new HashCodeBuilder(17, 37).
                append(resourceId).
                append(parentPath).toHashCode();
    }
    
    public boolean equals(Object obj)
    {
        // Any other type, and null, is never equal.
        if (!(obj instanceof FullyQualifiedResourceId))
            return false;
        FullyQualifiedResourceId f = (FullyQualifiedResourceId) obj;
        
        // Cases for root and non-roots.
        if (f.isRoot() && !isRoot())
            return false;
        if (isRoot() && !f.isRoot())
            return false;
        // Once the two checks above pass, both sides are roots or both are not, so testing only f
        // is enough.
        if (f.isRoot())
            return (resourceId).equals(f.getResourceId());
        
        // and case for everything between.
        return getParentPath().equals(f.getParentPath()) && resourceId.equals(f.getResourceId());
    }
    
    /**
     * Walks up the child's parent chain until it finds this or runs out of parents. A path counts
     * as its own parent, so x.isParentOf(x) is true.
     */
    public boolean isParentOf(FullyQualifiedResourceId child)
    {
        if (child == null)
            return false;
        if (this.equals(child))
            return true;
        return isParentOf(child.getParentPath());
    }
    
    public boolean isType()
    {
        return type.equals(ResourceType.TYPE);
    }
    
    public boolean isAll()
    {
        return type.equals(ResourceType.ALL);
    }
    
    public boolean isAttribute()
    {
        return type.equals(ResourceType.ATTRIBUTE);
    }
    
    public boolean isInstance()
    {
        return type.equals(ResourceType.INSTANCE);
    }

    /**
     *  Same as Type or attribute. Simply a convenience call.
     * @return true if Resource type is either an attribute or a Type.
     */
    public boolean isTypeOrAttribute()
    {
        return isType() || isAttribute();
    }
    
    /**
     * Each FQRId has a unique string identifier that can be used to point to it. More than a String 
     * representation it is the FQRId unique ID.<p>
     * 
     * The string format:<p> .<resourceType,id>.<resourceType,id>. <p>
     * with one <resourceType,id> element per path element, root first, where id is
     * getResourceId().getId().toString().
     * 
     * @return a unique string representation of the FQRId.
     */
    public final String getUniqueStringId()
    {
        // Produces a string like ".<Folder,foo>.<File,bar>.". Two paths that differ only in an
        // element's resource type therefore get different strings, which getPath would not tell
        // apart.
        StringBuffer buff = new StringBuffer();
        if (parentPath != null)
        {
            buff.append(parentPath.getUniqueStringId());
        }
        else
        {
            buff.append(".");
        }
        buff.append("<").
             append(resourceId.getResourceType()).
             append(",").
             append(resourceId.getId().toString()).
             append(">.");
        return buff.toString();
    }
    
    /**
     * Reduces the ids with respect to the constraint. If one of the ids equals or is a parent of
     * the constraint, only the constraint is returned. Otherwise the ids that are children of the
     * constraint are returned, leaving out those whose parent is already among them.
     * @return The Ids without extraneous children of Ids.
     */
    public static final FullyQualifiedResourceId[] consolidate(FullyQualifiedResourceId[] ids,FullyQualifiedResourceId constraint)
    {
        // The result holds either the constraint alone, the minimal set of its descendants, or
        // nothing when no id relates to the constraint.
        List list = Arrays.asList(ids);
        
        // first if the exact object exists then it will do.
        if (list.contains(constraint))
        {
            FullyQualifiedResourceId[] f = {constraint};
            return f;
        }
        
        // Get the children of constraints.
        ArrayList children = new ArrayList();
        // Returns at the first id that covers the constraint, even if descendants of the
        // constraint were collected before it.
        for (int i=0 ; i < ids.length ; i++)
        {
            // A parent of the constraint covers the constraint itself.
            if (ids[i].isParentOf(constraint))
            {
                FullyQualifiedResourceId[] c = {constraint};
                return c;
            }
            if (constraint.isParentOf(ids[i]))
            {
                children.add(ids[i]);
            }
        }
        
        if (children.size() == 0)
            return new FullyQualifiedResourceId[0];
        
        // Sort so that parents come before their children, then drop every id
        // that already has a parent in the filtered list.
        Collections.sort(children);
        ArrayList filtered = new ArrayList();
        for (Iterator i = children.iterator() ; i.hasNext() ; )
        {
            FullyQualifiedResourceId f = (FullyQualifiedResourceId) i.next();
            boolean b = false;
            for (Iterator j = filtered.iterator() ; j.hasNext() ; )
            {
                FullyQualifiedResourceId g = (FullyQualifiedResourceId) j.next();
                if (g.isParentOf(f))
                {
                    b = true;
                }
            }
            if (b)
                continue;
            filtered.add(f);
        }
        return (FullyQualifiedResourceId[]) filtered.toArray(new FullyQualifiedResourceId[filtered.size()]);        
    }
    
    /**
     * Sorts shallower paths before deeper ones, so parents come before their children. Paths of
     * equal depth compare as equal.
     */
    public int compareTo(Object o)
    {
        // Throws ClassCastException for any other type. Paths of equal depth compare as 0
        // even though equals may be false.
        FullyQualifiedResourceId f = (FullyQualifiedResourceId) o;
        return Integer.compare(depth(), f.depth());
    }

    private int depth()
    {
        int d = 0;
        for (FullyQualifiedResourceId p = this; p != null; p = p.parentPath)
            d++;
        return d;
    }

}
