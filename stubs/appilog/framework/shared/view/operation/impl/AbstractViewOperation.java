// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): base of the view operations: the name of the view it works on and the result the server sets.
package appilog.framework.shared.view.operation.impl;

import appilog.framework.shared.manage.operation.MamOperation;

public abstract class AbstractViewOperation implements MamOperation {

    private final String viewName;
    private Object result;

    protected AbstractViewOperation(String viewName) {
        this.viewName = viewName;
    }

    public String getViewName() {
        return viewName;
    }

    public String getOperationName() {
        String className = getClass().getName();
        return className.substring(className.lastIndexOf('.') + 1);
    }

    /** Set by the server side when the operation ran. */
    public void setResult(Object result) {
        this.result = result;
    }

    protected Object getResultObject() {
        return result;
    }
}
