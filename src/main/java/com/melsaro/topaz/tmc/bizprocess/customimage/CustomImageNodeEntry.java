package com.melsaro.topaz.tmc.bizprocess.customimage;

/**
 * Holds the edges information for an image (Node Ids) and the position of the edge on the image
 */
public class CustomImageNodeEntry
{
	private int xPos = 0;
	private int yPos = 0;
	private String nodeId = null;
	private String viewId = null;
	/**
	 * Null means no dimension; it is stored as SQL NULL.
	 */
	private Integer dimensionId = null;

	/**
	 * Constructor
	 * @param id
	 * @param xPos
	 * @param yPos
	 */
	public CustomImageNodeEntry(String id, int xPos, int yPos)
	{
		this.nodeId = id;
		this.xPos = xPos;
		this.yPos = yPos;
	}

	/**
	 * Constructor
	 * @param id
	 * @param dimensionId
	 * @param xPos
	 * @param yPos
	 */
	public CustomImageNodeEntry(String id, Integer dimensionId, int xPos, int yPos)
	{
		this.nodeId = id;
		this.dimensionId = dimensionId;
		this.xPos = xPos;
		this.yPos = yPos;
	}

	/**
	 * The nodeId property getter
	 */
	public java.lang.String getNodeId()
	{
		return nodeId;
	}

	/**
	 * The nodeId property setter
	 */
	public void setNodeId(java.lang.String id)
	{
		this.nodeId = id;
	}

	/**
	 * The xPos property getter
	 */
	public int getxPos()
	{
		return xPos;
	}

	/**
	 * The xPos property setter
	 */
	public void setxPos(int pos)
	{
		xPos = pos;
	}

	/**
	 * The yPos property getter
	 */
	public int getyPos()
	{
		return yPos;
	}

	/**
	 * The yPos property setter
	 */
	public void setyPos(int pos)
	{
		yPos = pos;
	}

	/**
	 * The dimensionId property getter
	 */
	public Integer getDimensionId()
	{
		return dimensionId;
	}

	/**
	 * The dimensionId property setter
	 */
	public void setDimensionId(Integer dimensionId)
	{
		this.dimensionId = dimensionId;
	}

	/**
	 * @return Returns the viewId property
	 */
	public String getViewId()
	{
		return viewId;
	}

	/**
	 * @param viewId The viewId  to set.
	 */
	public void setViewId(String viewId)
	{
		this.viewId = viewId;
	}

}
