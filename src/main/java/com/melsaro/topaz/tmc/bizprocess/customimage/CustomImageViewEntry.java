package com.melsaro.topaz.tmc.bizprocess.customimage;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the image values for a view.
 */
public class CustomImageViewEntry
{

	private Integer customerId = null;
	private String viewId = null;
	private String imageUrl = null;
	private Integer dimensionId = null;
	/**
	 * Starts as an empty list so a new view saves with no nodes.
	 */
	private List nodes = new ArrayList();

	/**
	 * Constructor
	 */
	public CustomImageViewEntry(Integer customerId, String viewId)
	{
		this.customerId = customerId;
		this.viewId = viewId;
	}

	/**
	 * The customerId property getter
	 */
	public Integer getCustomerId() {
		return customerId;
	}

	/**
	 * The customerId property setter
	 */
	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	/**
	 * The viewId property getter
	 */
	public String getViewId() {
		return viewId;
	}

	/**
	 * The viewId property setter
	 */
	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	/**
	 * The imageUrl property getter
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * The imageUrl property setter
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * The nodes property getter
	 */
	public List getNodes() {
		return nodes;
	}

	/**
	 * The nodes property setter
	 */
	public void setNodes(List nodes) {
		this.nodes = nodes;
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
}
