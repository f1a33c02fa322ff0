/*
 * Form bean behind a tab that lists entities in two tables, one of factory entities and one of
 * custom entities. Each table is a two-dimensional string array with its own count, and both share
 * column labels and widths. The form also carries the entities selected in each table, the action
 * requested for them and the last user. Every accessor just stores or returns a reference, and
 * nothing here keeps a count equal to its table's row count, so whoever fills the form must set
 * both.
 */
package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.tabs;

import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseForm;

public class EntitiesTabForm extends BaseForm
{
	public EntitiesTabForm()
	{
	}
	
	
	public String getTitle() 
	{
		return _title;
	}
	
	public void setTitle(String title) 
	{
		_title = title;
	}
	
	
	/**
	 * Returns the fixed string "button.ok" whatever the form's state.
	 */
	public String getTestString()
	{
		return "button.ok";
	}
	
	
	
	public String[][] getFactoryEntities() 
	{
		return _factoryTableData;
	}
	
	public void setFactoryEntities(String[][] factoryTableData) 
	{
		_factoryTableData = factoryTableData;
	}
	
	public String[][] getCustomEntities() 
	{
		return _customTableData;
	}
	
	public void setCustomEntities(String[][] customTableData) 
	{
		_customTableData = customTableData;
	}
	
	public String[] getEntitiesLabels() 
	{
		return _entitiesLabels;
	}
	
	public void setEntitiesLabels(String[] entitiesLabels) 
	{
		_entitiesLabels = entitiesLabels;
	}
	
	public String[] getEntitiesColWidths() 
	{
		return _entitiesColWidths;
	}
	
	public void setEntitiesColWidths(String[] entitiesColWidths) 
	{
		_entitiesColWidths = entitiesColWidths;
	}
	
	
	public int getNumberOfFactoryEntities() 
	{
		return _iNumberOfFactoryEntities;
	}
	
	public void setNumberOfFactoryEntities(int iNumberOfFactoryEntities)
	{
		_iNumberOfFactoryEntities = iNumberOfFactoryEntities;
	}
	
	public int getNumberOfCustomEntities()
	{
		return _iNumberOfCustomEntities;
	}
	
	public void setNumberOfCustomEntities(int iNumberOfCustomEntities) 
	{
		_iNumberOfCustomEntities = iNumberOfCustomEntities;
	}
	
	public String[] getSelectedFactoryEntities() 
	{
		return _selectedFactoryEntities;
	}
	
	public void setSelectedFactoryEntities(String[] selectedFactoryEntities) 
	{
		_selectedFactoryEntities = selectedFactoryEntities;
	}
	
	
	public String[] getSelectedCustomEntities() 
	{
		return _selectedCustomEntities;
	}
	
	public void setSelectedCustomEntities(String[] selectedCustomEntities) 
	{
		_selectedCustomEntities = selectedCustomEntities;
	}
	
	
	public String getTargetEntityAction() 
	{
		return _targetEntityAction;
	}
	
	
	public void setTargetEntityAction(String targetEntityAction) 
	{
		_targetEntityAction = targetEntityAction;
	}
	
	public String getLastUser() 
	{
		return _lastUser;
	}
	
	public void setLastUser(String lastUser)
	{
		_lastUser = lastUser;
	}
	
	
	private String _title = "TestTitle1"; 
	private String[] _entitiesLabels = null;
	private String[] _entitiesColWidths = null;
	/**
	 * Tables default to null with counts of 0, so a page reading a form that no one filled sees no
	 * rows rather than empty arrays.
	 */
	private String[][] _factoryTableData = null;
	private int _iNumberOfFactoryEntities = 0;
	private String[][] _customTableData = null;
	private int _iNumberOfCustomEntities = 0;
	/**
	 * Selections have no initializer, so they stay null, not empty arrays, until set.
	 */
	private String[] _selectedFactoryEntities;
	private String[] _selectedCustomEntities;
	private String _targetEntityAction = null;
	private String _lastUser = null;

}
