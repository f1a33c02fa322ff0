/*
 * Hands every getLoadBalancer caller the same NOALoadBalancer instance, created when this class is
 * loaded.
 */
package com.melsaro.topaz.noa.loadBalance;

public class NOALoadBalanceFactory
{
	private static NOALoadBalancer NOALoadBalancer = new NOALoadBalancer();

	public static NOALoadBalancer getLoadBalancer()
	{
		// Here the name resolves to the static field, because a variable takes precedence over a
		// type name in an expression.
		return NOALoadBalancer;
	}
}
