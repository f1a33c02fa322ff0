/*
 * A callback that receives a bare parameter and the request, with no sender component.
 */
package com.melsaro.topaz.uiframework.events;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public interface EventListener {
    void onEvent(Object param, HttpServletRequest request) throws ServletException;
}
