/*
 * Declares an empty class that carries no state or behaviour.
 */
package com.melsaro.topaz.tmc.bizprocess;

public class ProcessContext
{
}
