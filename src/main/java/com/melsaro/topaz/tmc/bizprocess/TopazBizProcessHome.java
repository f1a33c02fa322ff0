/*
 * Home interface that adds nothing to the EJBHome methods it extends.
 */
package com.melsaro.topaz.tmc.bizprocess;

import javax.ejb.EJBHome;

public interface TopazBizProcessHome extends EJBHome
{
}
