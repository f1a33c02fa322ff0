package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.actionvalidator.actiondata;

/**
 * This interface represents all things that underline an action that is supposed be executed
 * Any action that doesn't have underling data needed in order to be executed, shouldn't have an ActionData instance associated
 * with it.
 */
public interface ActionData {
}
