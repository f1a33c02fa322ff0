/*
 * Marks each subclass as a condition, not an operator or nested expression, which the
 * logical-expression builder checks before accepting the next element.
 */
package com.melsaro.topaz.cmdb.shared.common.expression.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.common.expression.SimpleExpression;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;

public abstract class AbstractSimpleExpression extends CmdbBean implements SimpleExpression {

	abstract public boolean isValid();

	public boolean isVar(){
		return true;
	}

	public boolean isOperator(){
		return false;
	}

	public boolean isSubExpression(){
		return false;
	}

	/**
	 * Built from toString, so conditions with equal text get equal digests.
	 */
	public CmdbDigest getDigest()
	{
		return CmdbDigestFactory.generateDigest(toString());
	}


}
