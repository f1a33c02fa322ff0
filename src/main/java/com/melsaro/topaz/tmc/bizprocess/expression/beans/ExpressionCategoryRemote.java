package com.melsaro.topaz.tmc.bizprocess.expression.beans;

import com.melsaro.topaz.tmc.bizprocess.expression.ExpressionCategoryTBP;

import javax.ejb.EJBObject;

/**
 * This is the remote business process interface incorporating all the ExpressionCategory business process interfaces.
 */
public interface ExpressionCategoryRemote extends ExpressionCategoryTBP,EJBObject {
}
