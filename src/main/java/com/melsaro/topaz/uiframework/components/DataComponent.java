/*
 * Components updated from the request: Form.process passes each one the values posted under its
 * name.
 */
package com.melsaro.topaz.uiframework.components;

import javax.servlet.ServletException;

public abstract class DataComponent extends Component {
    public DataComponent(String name) {
        super(name);
    }

    public abstract void updateData(String[] params) throws ServletException;
}
