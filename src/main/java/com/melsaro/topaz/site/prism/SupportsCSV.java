/*
 * Contract for objects that can write themselves as CSV to a stream.
 */
package com.melsaro.topaz.site.prism;

import java.io.PrintStream;

public interface SupportsCSV
{

void toCSV(PrintStream output);

}
