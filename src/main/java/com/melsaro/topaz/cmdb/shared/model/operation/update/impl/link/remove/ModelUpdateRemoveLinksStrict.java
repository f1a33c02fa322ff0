/*
 * Strict removal of links. Any given link that doesn't exist fails the update with
 * InvalidModelUpdateException, from updateValidation or from the bulk hook. When the update is
 * invalid, both audit messages return the validation error text instead of the removal counts.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.remove;

import com.melsaro.topaz.cmdb.shared.model.exception.InvalidModelUpdateException;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.StrictModelUpdate;

public class ModelUpdateRemoveLinksStrict extends AbstractModelUpdateRemoveLinks implements StrictModelUpdate {

    public ModelUpdateRemoveLinksStrict(CmdbLinks links) {
        super(links);
    }

    public ModelUpdateRemoveLinksStrict(CmdbLink link) {
        super(link);
    }

    public String getOperationName() {
        return "Model Update: Remove Links (strict mode)";
    }

    /**
     * Throws when the analysis found any link that doesn't exist. Its message comes from
     * getValidationErrorMessage and lists those links.
     */
    public void updateValidation() {
        super.updateValidation();
        if (!isValidModelUpdate()) {
            throw new InvalidModelUpdateException(getValidationErrorMessage());
        }
    }

    /**
     * Throws on the first such link, so any later links in the same bulk pass are never checked.
     */
    protected void onRemoveNotExistingLinkError(CmdbLink link) {
        throw new InvalidModelUpdateException("Couldn't remove not existing link\n" +
                "The not existing link: " + link);
    }

    protected String getValidationErrorMessage() {
        StringBuffer sb = new StringBuffer();

        sb.append("\nCouldn't remove link/s (in strict mode) since one (or more) links don't exist in CMDB typology.")
                .append("\nThe links that don't exist are: \n").append(getNotExistingLinks());
        return sb.toString();
    }

    /**
     * When the update is invalid, the short and detailed messages are the same error text.
     */
    public String getShortAuditMessage() {
        if (isValidModelUpdate()) {
            return super.getShortAuditMessage();
        }
        //there is a problem
        return getValidationErrorMessage();
    }

    public String getDetailedAuditMessage() {
        if (isValidModelUpdate()) {
            return super.getDetailedAuditMessage();
        }
        //there is a problem
        return getValidationErrorMessage();
    }
}
