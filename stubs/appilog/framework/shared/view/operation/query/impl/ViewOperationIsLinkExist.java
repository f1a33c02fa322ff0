// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): a view operation.
package appilog.framework.shared.view.operation.query.impl;

import appilog.framework.shared.view.operation.impl.AbstractViewOperation;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;

public class ViewOperationIsLinkExist extends AbstractViewOperation {

    private final CmdbLinkID linkId;

    public ViewOperationIsLinkExist(String viewName, CmdbLinkID linkId) {
        super(viewName);
        this.linkId = linkId;
    }

    public CmdbLinkID getLinkId() {
        return linkId;
    }

    public Boolean getResult() {
        return (Boolean) getResultObject();
    }
}
