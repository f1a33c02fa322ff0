/*
 * Holds no state or behaviour; its constructor only calls Object's constructor.
 */
package com.melsaro.topaz.noa.late;

public class LARule
{

	public LARule()
	{
		super();
	}

}
