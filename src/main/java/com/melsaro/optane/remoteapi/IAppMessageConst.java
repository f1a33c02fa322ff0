/*
 * Groups four string constants, each equal to its own field name, inside a nested attribute
 * interface.
 */
package com.melsaro.optane.remoteapi;

public interface IAppMessageConst {
    public static interface IMessageAttributes {
        public static final String SenderApp = "SenderApp";
        public static final String SenderPID = "SenderPID";

        public static final String Issue = "Issue";
        public static final String Action = "Action";
    }
}
