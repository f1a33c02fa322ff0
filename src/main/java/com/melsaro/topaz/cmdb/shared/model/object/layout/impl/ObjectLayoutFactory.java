/*
 * Hands out ObjectLayout instances, and each create call returns a new ObjectLayoutImpl.
 */
package com.melsaro.topaz.cmdb.shared.model.object.layout.impl;

import com.melsaro.topaz.cmdb.shared.model.object.layout.ObjectLayout;

public final class ObjectLayoutFactory
{
	public static ObjectLayout create()
	{
		return new ObjectLayoutImpl();
	}
}
