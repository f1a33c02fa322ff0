package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update;

import com.melsaro.topaz.cmdb.shared.model.exception.InvalidModelUpdateException;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.StrictModelUpdate;

/**
 * Strict variant: any given link that is missing from the topology, and not added in the same
 * bulk, fails the whole update with InvalidModelUpdateException.
 */
public class ModelUpdateLinksStrict extends AbstractModelUpdateLinks implements StrictModelUpdate
{
    public ModelUpdateLinksStrict(CmdbLinks linksToUpdate)
    {
        super(linksToUpdate);
    }

    public ModelUpdateLinksStrict(CmdbLink link)
    {
        super(link);
    }

    /**
     * Returns the name of this operation
     */
    public String getOperationName()
    {
        return "Model Update: Update Links (strict mode)";
    }

    /**
     * Throw exception if at least one link is not existing: not valid update
     */
    @Override
	public void updateValidation()
    {
        super.updateValidation();

        // Runs after preparation has filled the not-existing links; any missing link fails the
        // update here.
        if (!isValidModelUpdate())
        {
            throw new InvalidModelUpdateException(getValidationErrorMessage());
        }
    }

    /**
     * Notify on Error
     */
    @Override
	protected void onUpdateRemovedLinkError(CmdbLink link)
    {
        // Called for a link removed in the bulk or missing from topology and not added; throwing
        // aborts the update.
        throw new InvalidModelUpdateException(new StringBuffer().append("Couldn't update not existing link: ").append(link).toString());
    }

    /**
     * Generates the error message for a failed validation
     * 
     * @return An Error message for a validation that failed due to an attempt to update a non existing link
     */
    protected String getValidationErrorMessage()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("\nCouldn't update link/s (in strict mode) since one (or more) links don't exist in CMDB typology.").append("\nThe links that don't exist are: \n").append(getNotExistingLinks());
        return sb.toString();
    }

    /**
     * Support a validation failed case: @see getValidationErrorMessage().
     */
    @Override
	public String getShortAuditMessage()
    {
        // When validation failed, both audit messages report the missing links instead of the
        // normal counts.
        if (isValidModelUpdate())
        {
            return super.getShortAuditMessage();
        }
        else
        {
            return getValidationErrorMessage();
        }
    }

    /**
     * Support a validation failed case: @see getValidationErrorMessage().
     */
    @Override
	public String getDetailedAuditMessage()
    {
        if (isValidModelUpdate())
        {
            return super.getDetailedAuditMessage();
        }
        else
        {
            return getValidationErrorMessage();
        }
    }
}
