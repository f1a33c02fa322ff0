/*
 * A tree node's display data; its id keys DefaultLazyTree's hierarchy and LazyTreeAction's
 * node-state map.
 */
package com.melsaro.am.bac.core.ui.components.lazytree;

import java.util.Map;

public interface LazyNode {



	public String getId();



	public String getText();



	public String getTooltip();



	public String getImageUrl();



	public Map getAttributes();



	public boolean isSelectable();



	public boolean isDisabled();



}
