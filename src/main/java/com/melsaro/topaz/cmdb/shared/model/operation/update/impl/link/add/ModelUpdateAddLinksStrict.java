/*
 * Strict link addition: any given link that already exists or has a missing end fails the update
 * with InvalidModelUpdateException. Outside a bulk the check happens in updateValidation; in a
 * bulk it happens in concreteValidation, where an existing link is tolerated if the same bulk
 * removes it. When the update is invalid, both audit texts become the validation error text.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add;

import com.melsaro.topaz.cmdb.shared.model.exception.InvalidModelUpdateException;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.StrictModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class ModelUpdateAddLinksStrict extends AbstractModelUpdateAddLinks implements StrictModelUpdate
{


	public ModelUpdateAddLinksStrict(CmdbLinks links)
	{
		super(links);
	}

	public ModelUpdateAddLinksStrict(CmdbLink link)
	{
		super(link);
	}



	public String getOperationName()
	{
		return "Model Update: Add Links (strict mode)";
	}

	public void updateValidation()
	{
		super.updateValidation();
		// Relies on updatePreparation having classified the links; any existing or invalid link
		// throws here.
		if (!isValidModelUpdate())
		{
			throw new InvalidModelUpdateException(getValidationErrorMessage());
		}

	}

	/**
	 * A link the bulk already adds or updates is an error in strict mode.
	 */
	protected void onAppendingExistingLink(CmdbLink link, ModelUpdateBulk bulk)
	{
		throw new InvalidModelUpdateException("Couldn't append existing link: \n" +
				"The existing link: " + link);
	}

	protected void concreteValidation(ModelUpdateBulk modelUpdateBulk)
	{
		// handle existing links
		if (hasExistingLink())
		{
			// Example: link L exists in the model; it passes only if this bulk removes L,
			// otherwise the loop throws on it.
			for (ReadOnlyIterator iterator = getExistingLinks().getLinksIterator(); iterator.hasNext();)
			{
				CmdbLink link = (CmdbLink) iterator.next();
				// an existing link is accepted only if it was removed in the current bulk action
				if (!modelUpdateBulk.isLinkRemoved(link))
				{
					// there is such an existing link, throw exception
					throw new InvalidModelUpdateException("Couldn't append existing link: \n" +
							"The existing link: " + link);
				}
			}
		}

		if (hasInvalidLinks()) // links that are still invalid after the bulk check
		{
			throw new InvalidModelUpdateException("Couldn't append link that one (or more) of its ends doesn't exist in model topology: \n" +
					"The missing end: " + getInvalidLinks());
		}
	}

	protected String getValidationErrorMessage()
	{
		StringBuffer sb = new StringBuffer();
		// Lists the given links, then one cause line for existing links and one for invalid links,
		// each only when present.
		sb.append("\nCouldn't append '").append(getGivenLinks())
				.
						append("' links to CMDB typology (in strict mode) due to the following cause/s:");
		if (hasExistingLink())
		{
			sb.append("\nOne (or more) of the given links already exist in model topology: " +
					"\nThe existing links are:\n").append(getExistingLinks());
		}
		if (hasInvalidLinks())
		{
			sb.append("\nOne (or more) of the given links is invalid: " +
					"\nThe invalid links are:\n").append(getInvalidLinks());

		}

		return sb.toString();
	}
	public String getShortAuditMessage()
	{
		// An invalid update reports its validation error instead of the add counts; the detailed
		// message follows the same rule.
		if (isValidModelUpdate())
		{
			return super.getShortAuditMessage();
		}
		else
		{
			return getValidationErrorMessage();
		}
	}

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
