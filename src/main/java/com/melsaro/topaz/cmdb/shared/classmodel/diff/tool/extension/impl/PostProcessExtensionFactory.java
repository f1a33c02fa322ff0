package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.extension.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.OperationExecutor;

/**
 * Entry point for building the post-processing subscriber, so callers never depend on the
 * package-private implementation class.
 */
public class PostProcessExtensionFactory
{
	/**
	 * Creates a new instance of <code>ClassModelDiffSubscriber</code> that fixes up the new class when properties like attribute qualifiers are
	 * added to an existing class.
	 * 
	 * @param operationExecutor
	 *            the <code>OperationExecutor</code> which is used to perform the fixups must be non-null.
	 * @return a new <code>ClassModelDiffSubscriber</code>.
	 */
	public static ClassModelDiffSubscriber create(OperationExecutor operationExecutor)
	{
		// A null executor is rejected here by the subscriber's setter with an
		// IllegalArgumentException, not later when a qualifier is processed.
		return new PostProcessExtensionSubscriberImpl(operationExecutor);
	}
}
