package com.melsaro.topaz.site.pcbd;

import com.melsaro.topaz.bpm.api.invocation.ComponentBreakdownInv;

import java.util.ResourceBundle;

/**
 * Holds breakdown objects and used when drawing a chart or a bar.
 */
public class CBDObject {
	/**
	 * Each bar is scaled against maxTime; every row in one chart should share the same value so
	 * bars are comparable.
	 */
	private ComponentBreakdownInv CBD; // the cbd object
	/**
	 * Must be above zero; BarCell divides the cell width by it.
	 */
	private int maxTime; // the maximum time of this breakdown
	private ResourceBundle resource; // resource bundle

	/**
	 * Construct the object.
	 * @param CBD the breakdown object
	 * @param maxTime the maximum time of this breakdown
	 * @param resource the resource bundle
	 */
	public CBDObject (ComponentBreakdownInv CBD, int maxTime, ResourceBundle resource) {
		this.CBD = CBD;
		this.maxTime = maxTime;
		this.resource = resource;
	}

	/**
	 * Get the component breakdown object.
	 * @return the breakdown object
	 */
	public ComponentBreakdownInv getCBD() {
		return CBD;
	}

	/**
	 * Gets the maximum time of a breakdown.
	 * @return the maximum time
	 */
	public int getMaxTime() {
		return maxTime;
	}

	/**
	 * Get the resource bundle.
	 * @return the resource bundle
	 */
	public ResourceBundle getResource() {
		return resource;
	}
}
