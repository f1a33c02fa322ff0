/*
 * Renders itself by calling back the output methods of the console it is given.
 */
package com.melsaro.optane.core.console;

import java.io.IOException;

public abstract class CAbsPrintableItem
{
	public abstract void print(CAbsConsole prn) throws IOException;
}
