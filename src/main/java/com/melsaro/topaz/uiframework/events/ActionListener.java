/*
 * A callback for component actions, which may fail with ServletException.
 */
package com.melsaro.topaz.uiframework.events;

import javax.servlet.ServletException;

public interface ActionListener {
    void actionPerformed(ActionEvent event) throws ServletException;
}
