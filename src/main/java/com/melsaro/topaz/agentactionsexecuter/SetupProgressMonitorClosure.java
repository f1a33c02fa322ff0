/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.melsaro.topaz.agentactionsexecuter;

class SetupProgressMonitorClosure {  }
