package com.melsaro.am.admin.viewtraverse.data;

import com.melsaro.am.admin.viewtraverse.wrapper.VTClassWrapper;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;

// Minimal data structure that will represent a node in our view tree

 public class VSHNodeImpl implements VSHNode
{
	// Instance memebers
	protected VTIDWrapper			m_parentId	=	null;	// The id of the parent of this node
	protected VTIDWrapper			m_objectId	=	null;	// The id of the CMDB object that is represented by this node
	protected VTIDWrapper			m_symbolId	=	null;	// The id of symbol that is represented by this node
	protected VTIDWrapper			m_viewId	=	null;	// The id of the view	
	protected VTClassWrapper		m_vtclass	=	null;	// The class type of node 
    protected int					m_childCount=	0;		// The number of children this node has
    
    protected String				m_label		=	null;	// Typically the name of the CMDB object
    protected String				m_icon		=	null;	// Icon id to use when drawing this node in a view

    /**
     * Ctor
     */
	public VSHNodeImpl(VTIDWrapper			parentId,			
			   		   VTIDWrapper			objectId,
			   		   VTIDWrapper			symbolId,
			   		   VTIDWrapper			viewId,
			   		   VTClassWrapper		VTClass,
					   int childCount,
					   String label,					   
					   String icon)
	{
		m_parentId	 =	parentId;
		m_objectId	 =	objectId;
		m_symbolId	 =	symbolId; 
		m_viewId	 =	viewId;
		m_vtclass	 =	VTClass;
		m_childCount =	childCount;
		m_label		 =	label;
		m_icon		 =	icon;
	}

	/**.
	 *  @see VSHNode#getParentId()
	 */
	public VTIDWrapper getParentId()
	{
		return m_parentId;
	}

	/**.
	 *  @see VSHNode#getObjectId()
	 */
	public VTIDWrapper getObjectId()
	{
		return m_objectId;
	}
	
	/**.
	 *  @see VSHNode#getSymbolId()
	 */
	public VTIDWrapper getSymbolId()
	{
		return m_symbolId;
	}

	/**.
	 *  @see VSHNode#getViewId()
	 */
	public VTIDWrapper getViewId()
	{
		return m_viewId;
	}

	/**.
	 *  @see VSHNode#getClassType()
	 */
	public VTClassWrapper getClassType()
	{
		return m_vtclass;
	}

	/**.
	 *  @see VSHNode#getChildCount()
	 */
	public int getChildCount()
	{
		return m_childCount;
	}

	/**
	 *  @see VSHNode#hasChildren()
	 */
	public boolean hasChildren()
	{
		// True only for a positive count; zero and negative counts both mean no children.
		return m_childCount > 0;
	}

	/**.
	 *  @see VSHNode#getLabel()
	 */
	public String getLabel()
	{
		return m_label;
	}

	/**.
	 *  @see VSHNode#getIcon()
	 */
	public String getIcon()
	{
		return m_icon;
	}	
	
	public String toString()
	{
		// Initial capacity only; the buffer grows past 100 characters if needed.
		StringBuffer sb = new StringBuffer(100);
		// Null fields print as "null", so this is safe to log for partially filled nodes.
		sb.append("Label=").append(m_label);
		sb.append(",Symbol id=").append(m_symbolId);
		sb.append(",Cmdb id=").append(m_objectId);
		sb.append(",Parent symbol id=").append(m_parentId);
		sb.append(",view id=").append(m_viewId);
		sb.append(",class=").append(m_vtclass);
		sb.append(",child count=").append(m_childCount);
		sb.append(",icon=").append(m_icon);
		
		return sb.toString();
	}
}
