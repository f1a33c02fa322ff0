/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.melsaro.topaz.agentactionsexecuter;

class TopazReporterClosure {}
