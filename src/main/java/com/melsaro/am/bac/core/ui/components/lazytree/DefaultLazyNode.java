package com.melsaro.am.bac.core.ui.components.lazytree;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain lazy tree node holding its id, text and image url; used for the synthetic roots of the
 * tree models. Its attributes hold its text under "name".
 */
public class DefaultLazyNode implements LazyNode {

	private String id;

	private String text;

	private String imageUrl;

	private Map attributes;

	public DefaultLazyNode(String id, String text, String imageUrl) {
		this.id = id;
		this.text = text;
		this.imageUrl = imageUrl;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getTooltip() {
		// This node never has a tooltip.
		return null;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public Map getAttributes() {
		// Built on the first call and then kept, so every caller gets the same map. Any change a
		// caller makes shows in later calls.
		if (attributes == null) {
			attributes = new HashMap();
			attributes.put("name", getText());
		}
		return attributes;
	}

	public boolean isSelectable() {
		return true;
	}

	public boolean isDisabled() {
		// Always false here, since isSelectable always returns true.
		return !isSelectable();
	}
}
