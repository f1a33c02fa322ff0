/*
 * Empty package-private class declaring no fields, methods or constructors.
 */
package com.melsaro.topaz.agentactionsexecuter;

class ArgumentsContainerClosure {
}
