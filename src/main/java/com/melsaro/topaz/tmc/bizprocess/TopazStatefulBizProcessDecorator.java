/*
 * Concrete stateful variant that inherits all behaviour from TopazBizProcessDecorator unchanged.
 */
package com.melsaro.topaz.tmc.bizprocess;

import javax.ejb.SessionBean;

public class TopazStatefulBizProcessDecorator extends TopazBizProcessDecorator implements TopazBizProcess, SessionBean
{
	public TopazStatefulBizProcessDecorator()
	{
	}
}
