/*
 * Holds the transactions of one profile with their colors as a three-column table for the admin
 * coloring form. The constructor loads the transaction list through ManagementProxy and each color
 * through TransactionColors. getObjectAt, getColor and setColor then address rows by their
 * position in that array, and setColor also writes the new color back through TransactionColors.
 */
package com.melsaro.topaz.site.admin;

import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.tmc.bizprocess.customization.commonAPI.TransactionColors;
import com.melsaro.topaz.tmc.bizprocess.profile.TopazTransaction;
import com.melsaro.topaz.webinfra.widgets.tooltip.DefaultTipCell;
import com.melsaro.topaz.webinfra.widgets.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.List;

/**
 * Table data object for the colors of a profile
 */
public class ColorsDataObject implements DataObject
{
    public static final String COLUMN_INDEX_NAME = "Index";
    public static final String COLUMN_TRANSACTION_NAME = "Transaction";
    public static final String COLUMN_COLOR_NAME = "Color";

    public static final Tooltip COLUMN_TRANSACTION_TOOLTIP;

    /**
     * Filled once at class load and shared by all instances; getColumnNames returns this same list
     * object.
     */
    private static final List COLUMN_NAMES;

    static Class colorsDataObjectClass;

    /**
     * colorsDataObjectClass is declared above and has no initializer, so it is still null here and
     * loadClass fills it before the logger is created.
     */
    private static Log LOG = LogFactory.getEasyLog(colorsDataObjectClass == null ? (colorsDataObjectClass = loadClass("com.melsaro.topaz.site.admin.ColorsDataObject")) : colorsDataObjectClass);

    static
    {
        COLUMN_NAMES = new ArrayList(3);
        COLUMN_NAMES.add(COLUMN_INDEX_NAME);
        COLUMN_NAMES.add(COLUMN_TRANSACTION_NAME);
        COLUMN_NAMES.add(COLUMN_COLOR_NAME);

        COLUMN_TRANSACTION_TOOLTIP = new Tooltip();
        // The tooltip binds to the transaction column through its name constant, so renaming
        // COLUMN_TRANSACTION_NAME changes both.
        COLUMN_TRANSACTION_TOOLTIP.addTipCellBinder(new DefaultTipCell(COLUMN_TRANSACTION_NAME, ""));
    }

    private int customerId;
    private int profileId;
    private Transaction[] transactions;

    public ColorsDataObject(ManagementProxy managementProxy, int customerId, int profileId) throws TopazSiteException
    {
        this.customerId = customerId;
        this.profileId = profileId;

        // Row order follows the order of the array returned for this profile, whose id is passed
        // as a string.
        TopazTransaction[] topazTransactions = managementProxy.getTransactions(String.valueOf(profileId));

        TransactionColors transactionColors = new TransactionColors(customerId, profileId);

        transactions = new Transaction[topazTransactions.length];

        for (int i = 0; i < topazTransactions.length; i++)
        {
            int id = topazTransactions[i].getTransactionID();
            String name = topazTransactions[i].getTransactionName();
			String color = transactionColors.getTransactionColor(id);

            transactions[i] = new Transaction(id, name, color);

            LOG.debug("Inserting transaction: Id=" + id + ", Name=" + name + ", Color=" + color);
        }
    }

    public Object getObjectAt(int rowIndex, String columnName)
    {
        if (columnName.equals(COLUMN_INDEX_NAME))
        {
            // The index column is the row position itself, not a stored value; an unknown column
            // name falls through to null.
            return new Integer(rowIndex);
        }

        if (columnName.equals(COLUMN_TRANSACTION_NAME))
        {
            return transactions[rowIndex].name;
        }

        if (columnName.equals(COLUMN_COLOR_NAME))
        {
            return transactions[rowIndex].color;
        }

        return null;
    }

    public long getNumOfRows()
    {
        return transactions.length;
    }

    public List getColumnNames()
    {
        return COLUMN_NAMES;
    }

    public String getColor(int rowIndex)
    {
        return transactions[rowIndex].color;
    }

    /**
     * Updates the cached row first and then persists by customer, profile and transaction id, so
     * getColor returns the new value at once.
     */
    public void setColor(int rowIndex, String color)
    {
		int transId = transactions[rowIndex].id;

		transactions[rowIndex].color = color;

		TransactionColors.setTransactionColor(customerId, profileId, transId, color);

        LOG.info("Saving Transaction: Id=" + transId + ", Color=" + color);
    }

	private static class Transaction
	{
		public int id;
		public String name;
		public String color;

		public Transaction(int id, String name, String color)
		{
			this.id = id;
			this.name = name;
			this.color = color;
		}
	}

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
