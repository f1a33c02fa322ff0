package com.melsaro.topaz.tmc.bizprocess.expression.beans;

import com.melsaro.topaz.tmc.bizprocess.expression.ExpressionTBP;

import javax.ejb.EJBObject;

/**
 * This is the remote business process interface incorporating all the Expression business process interfaces.
 */
public interface ExpressionRemote extends ExpressionTBP,EJBObject {
}
