/*
 * Declares no methods of its own, so implementing it only makes a class Cloneable.
 */
package com.melsaro.topaz.webcore.utils;

public interface Copyable extends Cloneable
{

	}
