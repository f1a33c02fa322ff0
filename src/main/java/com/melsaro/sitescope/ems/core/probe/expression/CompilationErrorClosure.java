/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.melsaro.sitescope.ems.core.probe.expression;

class CompilationErrorClosure
{
}
