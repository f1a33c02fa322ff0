/*
 * Dialog form that collects active-filter choices across several tabs: an optional category tab
 * (category selector, filter multi-selector and a None/And/Or radio group), any number of item
 * tabs, and an optional quality tab. Each item tab has a wildcard edit box and, when given a tree,
 * radio buttons that switch between the wildcard and group/item selectors. init must run before
 * the add methods, because it creates the label, hidden tab field and API handle they use.
 * Components are created once and later found again by names built from a prefix plus the tab
 * name, so those names must match across addItemsTab, the change handlers and the getters. The OK
 * button validates tree-mode tabs and leaves the outcome in state and selectedTab for the caller
 * to read.
 */
package com.melsaro.topaz.site.prism.activeFilters;

import com.melsaro.topaz.site.prism.MultiSelector;
import com.melsaro.topaz.site.prism.PrismApplication;
import com.melsaro.topaz.site.prism.PrismItem;
import com.melsaro.topaz.site.prism.SelectorFiller;
import com.melsaro.topaz.site.prism.SingleSelector;
import com.melsaro.topaz.site.prism.UDXFiltersAPI;
import com.melsaro.topaz.site.prism.enums.BooleanOperation;
import com.melsaro.topaz.site.prism.enums.MonitorType;
import com.melsaro.topaz.site.prism.tree.RUMGroup;
import com.melsaro.topaz.site.prism.tree.RUMItem;
import com.melsaro.topaz.site.prism.tree.RUMTree;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.uiframework.components.Button;
import com.melsaro.topaz.uiframework.components.CheckBox;
import com.melsaro.topaz.uiframework.components.EditBox;
import com.melsaro.topaz.uiframework.components.Hidden;
import com.melsaro.topaz.uiframework.components.Label;
import com.melsaro.topaz.uiframework.components.RadioButton;
import com.melsaro.topaz.uiframework.components.RadioButtonGroup;
import com.melsaro.topaz.uiframework.events.ActionEvent;
import com.melsaro.topaz.uiframework.events.ActionListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;

/**
 * Extends DialogForm, whose init loads the resource bundle that every label and message lookup
 * here depends on.
 */
public class ActiveFiltersForm extends DialogForm
{
	/**
	 * Fetched from the application in init; supplies the category list and the filters of the
	 * currently selected category.
	 */
	private UDXFiltersAPI udxFiltersApi;

	/**
	 * Prefixes are joined to a tab name to name its components; for a tab named "url" they give
	 * "eburl", "lblurl", "rbgurl", "btnurl", "slcturlGroups" and "slcturlItems".
	 */
	public static final String PREFIX_SELECTOR = "slct";
	public static final String PREFIX_EDIT_BOX = "eb";
	public static final String PREFIX_RADIO_BUTTON_GROUP = "rbg";
	public static final String PREFIX_LABEL = "lbl";
	public static final String PREFIX_BUTTON = "btn";
	/**
	 * The scroll field joins the tab's index rather than its name, so the first item tab gets
	 * "window0Scrl".
	 */
	public static final String PREFIX_SCROLL = "window";
	public static final String SUFFIX_SCROLL = "Scrl";

	private SingleSelector categorySelector;
	private SingleSelector qualitySelector;
	private MultiSelector filtersSelector;

	private RadioButton rbNone;
	private RadioButton rbAnd;
	private RadioButton rbOr;

	private RadioButtonGroup rbgBooleanOperation;

	/**
	 * Raw list of ItemsTab records in the order they were added, created by the first addItemsTab
	 * call; it stays null until then, and getItemTabs returns it as is.
	 */
	private ArrayList itemTabs;
	private Label lblSelectCategory;

	/**
	 * Holds "ItemsTab" plus an index, starting at "ItemsTab0"; validation points it at the first
	 * failing tab.
	 */
	private Hidden selectedTab;
	private Button btnOkValidate;

	/**
	 * Per-tab record kept alongside the components; validation writes errorMessage, which stays
	 * null when the tab passes, has no tree or is in wildcard mode.
	 */
	public class ItemsTab
	{
		public String name;
		public String displayName;
		public boolean editable;
		public RUMGroup tree;
		public String errorMessage;

		public ItemsTab(String name, boolean editable, RUMGroup tree, String displayName)
		{
			this.name = name;
			this.editable = editable;
			this.tree = tree;
			this.displayName = displayName;
		}
	}

	/**
	 * STATE_NORMAL is set by init, STATE_CLOSE when validation passes, and STATE_ERROR when any
	 * tree-mode tab fails its item count.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_CLOSE = 1;
	public final static int STATE_ERROR = 2;

	private int state;

	private boolean withQualityTab;
	/**
	 * Set when the API returns no categories; the category components are then never created.
	 */
	private boolean noCategoriesDefined;

	public void init()
	{
		// Must run first, since it sets resource and creates btnOk, whose text is reused just
		// below.
		super.init();
		udxFiltersApi = ((PrismApplication) getApplication()).getUdxFiltersApi();

		lblSelectCategory = new Label("lblSelectCategory", resource.getString("reports.prism.activeFilters.selectCategory"));
		addComponent(lblSelectCategory);

		withQualityTab = false;
		selectedTab = new Hidden("selectedTab", "ItemsTab0");
		addComponent(selectedTab);

		btnOkValidate = new Button("btnOkValidate", super.getOkText());
		btnOkValidate.setActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnOkValidate_click();
			}
		});
		addComponent(btnOkValidate);

		// Replaces the base btnOk as the default action, so the default action goes through
		// validation instead of straight to the base close path.
		setDefaultActionComponent(btnOkValidate);

		state = STATE_NORMAL;
	}

	private void btnOkValidate_click()
	{
		state = STATE_CLOSE;
		// Only tabs with a tree and the tree radio checked are checked, and they must have from 1
		// to 30 selected items; other tabs have their message cleared.
		for (int i = 0; i < itemTabs.size(); i++)
		{
			ItemsTab itemsTab = (ItemsTab) itemTabs.get(i);
			if ((itemsTab.tree == null) || (!isTreeSelected(itemsTab.name)))
				itemsTab.errorMessage = null;
			else
			{
				int num = getSelectedItems(itemsTab.name).size();
				if (num == 0)
				{
					itemsTab.errorMessage = StringUtils.replaceResourceSubString(resource.getString("reports.prism.activeFilters.error.zeroItems"), "ITEMS", itemsTab.displayName);
					// The state check keeps selectedTab on the first failing tab. For example, if
					// tab 1 has 0 items and tab 2 has 40, both get messages, but selectedTab stays
					// "ItemsTab1".
					if (state != STATE_ERROR)
					{
						selectedTab.setData("ItemsTab" + i);
						state = STATE_ERROR;
					}
				}
				else if (num > 30)
				{
					itemsTab.errorMessage = StringUtils.replaceResourceSubStrings(resource.getString("reports.prism.activeFilters.error.tooManyItems"), new String[]{"NUMBER", "ITEMS"}, new String[]{String.valueOf(30), itemsTab.displayName});
					if (state != STATE_ERROR)
					{
						selectedTab.setData("ItemsTab" + i);
						state = STATE_ERROR;
					}
				}
				else
					itemsTab.errorMessage = null;

			}
		}

		// Reached with STATE_CLOSE only when no tab failed.
		if (state == STATE_CLOSE)
			setShouldResetComponents(false);

	}

	public void addCategoryTab(final MonitorType monitorType, PrismItem selectedCategory, final PrismItem[] selectedFilters, BooleanOperation booleanOperation, boolean filtersEnabled) throws Exception
	{
		noCategoriesDefined = false;
		SelectorFiller categoriesFiller = null;

		// A null result sets the flag and returns early, so categorySelector, filtersSelector and
		// the radio buttons stay null.
		final PrismItem[] allCategories = udxFiltersApi.getCategories(monitorType, true);

		if (allCategories == null)
		{
			noCategoriesDefined = true;
			return;
		}

		categoriesFiller = new SelectorFiller()
		{
			public PrismItem[] getAllItems()
			{
				return allCategories;
			}
		};
		// When no category is given, -2 is passed as the selected id.
		int selectedCategoryId = -2;
		if (selectedCategory != null)
			selectedCategoryId = selectedCategory.getId();

		categorySelector = new SingleSelector("categorySelector", categoriesFiller, selectedCategoryId);
		addComponent(categorySelector);

		Button btnCategorySelector = new Button("btnCategorySelector");
		btnCategorySelector.setActionListener(new ActionListener()
		{
			// Any exception from the click handler is wrapped in a ServletException, the only
			// checked exception the listener declares.
			public void actionPerformed(ActionEvent e) throws ServletException
			{
				try
				{
					btnCategorySelector_click();
				}
				catch (Exception ex)
				{
					throw new ServletException(ex);
				}
			}
		});
		addComponent(btnCategorySelector);
		
		Button btnEnableCategoryFilters = new Button("btnEnableCategoryFilters");
		btnEnableCategoryFilters.setActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) throws ServletException
			{
				try
				{
					btnEnableCategoryFilters_click();
				}
				catch (Exception ex)
				{
					throw new ServletException(ex);
				}
			}
		});
		addComponent(btnEnableCategoryFilters);

		// Reads categorySelector's current selection on every load, so each loadItems call lists
		// the filters of whatever category is selected at that moment.
		SelectorFiller filtersFiller = new SelectorFiller()
		{
			public PrismItem[] getAllItems() throws Exception
			{
				return udxFiltersApi.getFilters(categorySelector.getSelectedItemId(), monitorType);
			}
		};

		int[] selectedFilterIds;
		// Converts the preselected filters to their ids; null gives an empty selection.
		if (selectedFilters != null)
		{
			selectedFilterIds = new int[selectedFilters.length];
			for (int i = 0; i < selectedFilters.length; i++)
			{
				selectedFilterIds[i] = selectedFilters[i].getId();
			}
		}
		else
			selectedFilterIds = new int[0];

		filtersSelector = new MultiSelector("filtersSelector", filtersFiller, selectedFilterIds, 
			resource.getString("buttons.dialogs.alt.all"), 
			resource.getString("buttons.dialogs.alt.invert"), 
			resource.getString("buttons.dialogs.alt.none"));
		// Loads items right away, so the list shows the filters of the initially selected
		// category.
		filtersSelector.loadItems();
		addComponent(filtersSelector);

		// rbNone is checked when filters are disabled. Because && short-circuits, booleanOperation
		// is only compared when filtersEnabled is true.
		rbNone = new RadioButton("rbNone", resource.getString("reports.prism.activeFilters.operation.none"), !filtersEnabled, null);
		rbAnd = new RadioButton("rbAnd", resource.getString("reports.prism.activeFilters.operation.and"), filtersEnabled && booleanOperation.equals(BooleanOperation.AND), null);
		rbOr = new RadioButton("rbOr", resource.getString("reports.prism.activeFilters.operation.or"), filtersEnabled && booleanOperation.equals(BooleanOperation.OR), null);
		rbgBooleanOperation = new RadioButtonGroup("rbgBooleanOperation");
		rbgBooleanOperation.add(rbNone);
		rbgBooleanOperation.add(rbAnd);
		rbgBooleanOperation.add(rbOr);
		addComponent(rbgBooleanOperation);
		
		// Applies the initial radio choice to the category controls.
		setCategoryFiltersEnabled();
	}
	
	private void btnEnableCategoryFilters_click() throws Exception
	{
		// Reloads the filter list before re-applying the enabled state, which follows the radio
		// group.
		filtersSelector.loadItems();
		setCategoryFiltersEnabled();
	}
	
	private void setCategoryFiltersEnabled()
	{
		// Any checked radio other than rbNone enables the category selector, the filter selector
		// and the label.
		boolean isEnabled = !rbNone.isChecked();
		categorySelector.setEnabled(isEnabled);
		filtersSelector.setEnabled(isEnabled);
		lblSelectCategory.setEnabled(isEnabled);		
	}

	public void addItemsTab(final String name, final String value, final String displayKey, final boolean editable, final boolean isTree, RUMTree tree, List selectedGroups, List selectedItems) throws Exception
	{
		if (itemTabs == null)
			itemTabs = new ArrayList();

		// Named by the current list size before this tab is appended, so the index equals the
		// tab's position in itemTabs.
		addComponent(new Hidden(PREFIX_SCROLL + itemTabs.size() + SUFFIX_SCROLL));

		// The display text names the tab, while the raw key is kept for inEndUserTab.
		final String displayName = resource.getString(displayKey);
		ItemsTab tab = new ItemsTab(name, editable, tree, displayName);
		itemTabs.add(tab);

		addComponent(new EditBox(PREFIX_EDIT_BOX + name, value));
		addComponent(new Label(PREFIX_LABEL + name, displayName));

		// Without a tree, the tab has only the edit box and label, and it has no radio group for
		// isTreeSelected to find.
		if (tree != null)
		{
			// The two radio names are the same in every tab; the per-tab group name keeps them
			// apart, and isTreeSelected looks up "rbTree" inside that group.
			RadioButton rbWildcard = new RadioButton("rbWildcard", resource.getString("reports.prism.activeFilters.wildcards"), !isTree, null);
			RadioButton rbTree = new RadioButton("rbTree", displayName + ":", isTree, null);
			RadioButtonGroup rbg = new RadioButtonGroup(PREFIX_RADIO_BUTTON_GROUP + name);
			rbg.add(rbWildcard);
			rbg.add(rbTree);
			addComponent(rbg);

			Button btnRadioButton = new Button(PREFIX_BUTTON + name);
			// The button text carries the tab name, so the listener recovers which tab fired from
			// the sender's text.
			btnRadioButton.setText(name);
			addComponent(btnRadioButton);
			btnRadioButton.setActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					Button btnGroupSelectorChange = (Button) e.getSender();
					String name = btnGroupSelectorChange.getText();
					radioButtonChanged(name);
				}
			});

			com.melsaro.topaz.uiframework.components.MultiSelector groupSelector = new com.melsaro.topaz.uiframework.components.MultiSelector(PREFIX_SELECTOR + name + "Groups");
			addComponent(groupSelector);

			com.melsaro.topaz.uiframework.components.MultiSelector itemSelector = new com.melsaro.topaz.uiframework.components.MultiSelector(PREFIX_SELECTOR + name + "Items");
			addComponent(itemSelector);

			// Groups with a null or empty path are skipped. Only preselected groups have their
			// child items added, each checked if it appears in selectedItems.
			List groups = tree.getChildGroupsRecursive();
			for (int i = 0; i < groups.size(); i++)
			{
				RUMGroup group = (RUMGroup) groups.get(i);
				if ( group.getFullPath() == null || group.getFullPath().equals("") )
				{
					continue;
				}
				if (inEndUserTab(displayKey) || group.getFullPath().indexOf("/") != -1)
				{
					// outside the end-user tabs only nested groups (path contains "/") are listed
					boolean selected = selectedGroups.contains(group);
					groupSelector.add(group.getFullPath(), selected, group);
					if (selected)
					{
						RUMItem[] items = group.getChildItems();
						for (int j = 0; items != null && j < items.length; j++)
						{
							RUMItem item = items[j];
							itemSelector.add(item.getFullPath(), selectedItems.contains(item), item);
						}
					}
				}
			}

			Button btnGroupSelectorChange = new Button(PREFIX_BUTTON + name + "Groups");
			btnGroupSelectorChange.setText(name);
			addComponent(btnGroupSelectorChange);
			btnGroupSelectorChange.setActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) throws ServletException
				{
					Button btnGroupSelectorChange = (Button) e.getSender();
					String name = btnGroupSelectorChange.getText();
					try
					{
						groupsChanged(name);
					}
					catch (Exception ex)
					{
						throw new ServletException(ex);
					}
				}
			});

			// Enables or disables the selectors and edit box to match the initial radio choice.
			radioButtonChanged(name);
		}
	}

	/**
	 * Receives the resource key, not the translated text, and matches it against the two end-user
	 * keys.
	 */
	private boolean inEndUserTab(String displayName)
	{
		return "reports.prism.endUser".equals(displayName) || "reports.prism.endUsers".equals(displayName);
	}
    
	public void radioButtonChanged(String name)
	{
		// Tree mode enables both selectors and disables the wildcard edit box; wildcard mode does
		// the reverse.
		boolean treeSelected = isTreeSelected(name);

		com.melsaro.topaz.uiframework.components.MultiSelector groupSelector = (com.melsaro.topaz.uiframework.components.MultiSelector) getComponent(PREFIX_SELECTOR + name + "Groups");
		groupSelector.setEnabled(treeSelected);

		com.melsaro.topaz.uiframework.components.MultiSelector itemSelector = (com.melsaro.topaz.uiframework.components.MultiSelector) getComponent(PREFIX_SELECTOR + name + "Items");
		itemSelector.setEnabled(treeSelected);

		EditBox eb = (EditBox) getComponent(PREFIX_EDIT_BOX + name);
		eb.setEnabled(!treeSelected);
	}

	public void groupsChanged(String name) throws Exception
	{
		com.melsaro.topaz.uiframework.components.MultiSelector groupSelector = (com.melsaro.topaz.uiframework.components.MultiSelector) getComponent(PREFIX_SELECTOR + name + "Groups");
		com.melsaro.topaz.uiframework.components.MultiSelector itemSelector = (com.melsaro.topaz.uiframework.components.MultiSelector) getComponent(PREFIX_SELECTOR + name + "Items");

		// Both selections must be read before removeAllItems, or the item check marks would be
		// lost. For example, with groups A and B checked and item A/x checked, the rebuilt list
		// shows the items of A and B with only A/x checked, and items of groups now unchecked
		// disappear.
		List selectedGroups = getSelectedGroupsOrItems(groupSelector);
		List selectedItems = getSelectedGroupsOrItems(itemSelector);

		itemSelector.removeAllItems();

		for (int i = 0; selectedGroups != null && i < selectedGroups.size(); i++)
		{
			RUMGroup rumGroup = (RUMGroup) selectedGroups.get(i);
			RUMItem[] items = rumGroup.getChildItems();
			for (int j = 0; items != null && j < items.length; j++)
			{
				RUMItem item = items[j];
				itemSelector.add(item.getFullPath(), selectedItems.contains(item), item);
			}
		}
	}

	public boolean isTreeSelected(String name)
	{
		RadioButtonGroup rbg = (RadioButtonGroup) getComponent(PREFIX_RADIO_BUTTON_GROUP + name);
		return rbg.getRadioButton("rbTree").isChecked();
	}

	public List getSelectedGroups(String name)
	{
		return getSelectedGroupsOrItems(name + "Groups");
	}

	public List getSelectedItems(String name)
	{
		return getSelectedGroupsOrItems(name + "Items");
	}

	private List getSelectedGroupsOrItems(String fullName)
	{
		com.melsaro.topaz.uiframework.components.MultiSelector selector = (com.melsaro.topaz.uiframework.components.MultiSelector) getComponent(PREFIX_SELECTOR + fullName);
		return getSelectedGroupsOrItems(selector);
	}

	/**
	 * Returns the objects attached when entries were added (RUMGroup or RUMItem) for every checked
	 * box, in selector order; the list is empty rather than null when nothing is checked.
	 */
	private List getSelectedGroupsOrItems(com.melsaro.topaz.uiframework.components.MultiSelector selector)
	{
		ArrayList list = new ArrayList();
		Iterator iter = selector.iterator();
		while (iter.hasNext())
		{
			CheckBox cb = (CheckBox) iter.next();
			if (cb.isChecked())
				list.add(cb.getValue());
		}

		return list;
	}

	public void addQualityTab(SelectorFiller filler, PrismItem selectedQuality) throws Exception
	{
		// Calls getId on selectedQuality directly, so it must not be null.
		qualitySelector = new SingleSelector("qualitySelector", filler, selectedQuality.getId());
		addComponent(qualitySelector);
		withQualityTab = true;
	}

	public List getItemTabs()
	{
		return itemTabs;
	}

	public String getWildcardFilterValue(String filterName)
	{
		// Returns the edit box text even while the box is disabled in tree mode.
		EditBox wildcardFilter = (EditBox) getComponent(PREFIX_EDIT_BOX + filterName);
		return wildcardFilter.getText();
	}

	public boolean isFiltersEnabled()
	{
		return !(rbNone.isChecked());
	}

	private void btnCategorySelector_click() throws Exception
	{
		// refresh the filters selector
		filtersSelector.loadItems();
	}

	public BooleanOperation getBooleanOperation()
	{
		// Returns OR whenever rbAnd is not checked, including when rbNone is checked, so callers
		// need isFiltersEnabled to tell the two apart.
		if (rbAnd.isChecked())
			return BooleanOperation.AND;
		else
			return BooleanOperation.OR;
	}

	public int getSelectedQuality()
	{
		// Only valid after addQualityTab has created qualitySelector.
		return qualitySelector.getSelectedItemId();
	}

	public int[] getSelectedFilterIds()
	{
		return filtersSelector.getSelectedItemIds();
	}

	public int getSelectedCategoryId()
	{
		return categorySelector.getSelectedItemId();
	}

	public boolean isWithQualityTab()
	{
		return withQualityTab;
	}

	public String getCategoryFiltersTabName()
	{
		return resource.getString("reports.prism.activeFilters.categoryFilters");
	}

	public String getQualityTabName()
	{
		return resource.getString("reports.prism.quality");
	}

	public boolean isNoCategoriesDefined()
	{
		return noCategoriesDefined;
	}

	public String getTabSelectorTitle()
	{
		return resource.getString("reports.active_filters.title");
	}

	public String getSelectedTab()
	{
		return selectedTab.getData();
	}

	/**
	 * windowNumber is the tab index as text, for example "0" for the first item tab.
	 */
	public String getWindowPositionValue(String windowNumber)
	{
		Hidden windowPosition = (Hidden) getComponent(PREFIX_SCROLL + windowNumber + SUFFIX_SCROLL);
		return windowPosition.getData();
	}

	public int getState()
	{
		return state;
	}
}
