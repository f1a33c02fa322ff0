/*
 * Holds one user's event filter choices, namely the selected severities, data source and target
 * name pattern, and turns them into GDE conditions. The constructor builds localized severity
 * items from the resource bundle; init then selects every severity, the all label as data source
 * and the * target. updateAvailabelDataSources must run before any data-source lookup by id or
 * name, since those read the array it builds. addGDECondition appends the selection to a caller's
 * condition node, and getLabelString renders the same selection as text.
 */
package com.melsaro.topaz.site.events.filters;

import com.melsaro.infra.openapi.utils.OAPICondition;
import com.melsaro.infra.openapi.utils.OAPIConditionLeaf;
import com.melsaro.infra.openapi.utils.OAPIConditionNode;
import com.melsaro.topaz.appcore.gdata.GDataUtils;
import com.melsaro.topaz.site.events.EventsGDEAdapter;
import com.melsaro.topaz.site.prism.PrismItem;
import com.melsaro.topaz.site.proxies.ManagementProxy;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public class ActiveFiltersContainer {
	/**
	 * English names in the same order as SEVERITIES_ID; only getSeverityID reads them, while
	 * labels shown and sent in conditions come from the resource bundle.
	 */
	public final static String[] SEVERITIES = {"Unknown", "Informational", "Warning", "Minor", "Major", "Critical"};

	public final static int[] SEVERITIES_ID = {0, 10, 20, 30, 40, 50};

	private int[] _selectedSeverities;
	private String _selectedDataSource;
	private String _targetFilter;
	private PrismItem[] _availableDataSources;
	private final static String DEFAULT_TARGET_FILTER = "*";
	/**
	 * Per container, so each container builds its own severity list with its own bundle's
	 * labels.
	 */
	private PrismItem[] _allSeverities = null;
	private ArrayList _siteScopeProfiles;
	/**
	 * Localized all label; as the selected data source it means no data-source filter, and it is
	 * also the text shown when every severity is selected.
	 */
	private String _allDataSourceString;


	public ActiveFiltersContainer(ResourceBundle resource) {
		_allDataSourceString = resource.getString("reports.events.all_label");
		createSeverities(resource);
	}

	private void createSeverities(ResourceBundle resource) {
		_allSeverities = new PrismItem[SEVERITIES_ID.length];
		for (int i = 0; i < SEVERITIES_ID.length; i++) {
			// The bundle key adds 10 to the id, e.g. id 20 reads legends.severity30.
			_allSeverities[i] = new PrismItem(SEVERITIES_ID[i], resource.getString("legends.severity" + (SEVERITIES_ID[i] + 10)));
		}
	}

	/**
	 * Resets the selection; _selectedSeverities, _targetFilter and _selectedDataSource stay null
	 * until this runs.
	 */
	public void init() {
		PrismItem[] severities = getAllSeverities();
		_selectedSeverities = new int[severities.length];
		for (int i = 0; i < severities.length; i++) {
			_selectedSeverities[i] = severities[i].getId();
		}

		_targetFilter = DEFAULT_TARGET_FILTER;

		_selectedDataSource = _allDataSourceString;
	}

	public PrismItem[] getAllSeverities() {
		return _allSeverities;
	}

	public void updateAvailabelDataSources(String customerName, HttpServletRequest request, ResourceBundle resource) throws Exception {
		// Looks up the data_source values of the event monitor type for this customer.
		String[] allDataSourcesNames = GDataUtils.getLookupValues(customerName, EventsGDEAdapter.EVENT_MONITOR_TYPE, EventsGDEAdapter.DATA_SOURCE_FIELD, false);
		// Cleared first so profiles from an earlier call do not survive when no current name needs
		// them.
		_siteScopeProfiles = null;

		ArrayList availableDataSources = new ArrayList(allDataSourcesNames.length + 1);
		// Item 0 is always the all entry; ids of kept names run on from 1 with no gaps, so each
		// item's id equals its array index.
		availableDataSources.add(new PrismItem(0, resource.getString("reports.events.all_label")));

		for (int i = 0, sourceIdx = 1; i < allDataSourcesNames.length; i++) {

			// A SiteScope-type name is kept only when profiles exist; the proxy is queried again
			// for every such name, and _siteScopeProfiles keeps the latest list.
			if (EventsFilterContainer.isSiteScopeDataSource(allDataSourcesNames[i])) {
				ManagementProxy mp = new ManagementProxy(request);
				_siteScopeProfiles = mp.getProfileBasics(2);
				if (_siteScopeProfiles == null || _siteScopeProfiles.isEmpty()) {
					continue;
				}
			}

			// The literal SiteScope name is never offered as a choice, even when profiles exist.
			if (!allDataSourcesNames[i].equals("SiteScope")) {
				availableDataSources.add(new PrismItem(sourceIdx, allDataSourcesNames[i]));
				sourceIdx++;
			}
		}

		_availableDataSources = new PrismItem[availableDataSources.size()];
		availableDataSources.toArray(_availableDataSources);
	}

	public ArrayList getSiteScopeProfiles() {
		return _siteScopeProfiles;
	}

	public PrismItem[] getAvailableDataSources() {
		return _availableDataSources;
	}

	public int[] getSelectedSeverities() {
		return _selectedSeverities;
	}

	public void setSelectedSeverities(int[] selectedSeverities) {
		_selectedSeverities = selectedSeverities;
	}

	public String getSelectedDataSource() {
		return _selectedDataSource;
	}


	public void setSelectedDataSource(String selectedDataSource) {
		_selectedDataSource = selectedDataSource;
	}

	public void setSelectedDataSource(int selectedDataSourceID) {
		_selectedDataSource = getDataSourceName(selectedDataSourceID);
	}

	public String getTargetFilter() {
		return _targetFilter;
	}

	/**
	 * An empty pattern falls back to *, which addGDECondition treats as no target filter.
	 */
	public void setTargetFilter(String targetFilter) {
		_targetFilter = targetFilter;
		if (_targetFilter.equals("")) {
			_targetFilter = DEFAULT_TARGET_FILTER;
		}
	}

	public String getLabelString(ResourceBundle resource) {
		StringBuffer label = new StringBuffer();

		label.append(resource.getString("reports.events.source")).append(": ");
		label.append(getSelectedDataSource());
		label.append(", ").append(resource.getString("reports.events.severity")).append(": ");
		label.append(getSelectedSeveritiesString());
		label.append(", ").append(resource.getString("reports.events.target")).append(": ");
		label.append(_targetFilter);

		return label.toString();
	}

	/**
	 * Compares counts only: selecting as many ids as there are severities shows the all label;
	 * otherwise names are joined in selection order, e.g. ids {30, 50} give the Minor and Critical
	 * labels separated by a comma.
	 */
	public String getSelectedSeveritiesString() {
		PrismItem[] allSeverity = getAllSeverities();
		if (allSeverity.length == _selectedSeverities.length) {
			return _allDataSourceString;
		}
		StringBuffer selectedSeverityString = new StringBuffer();
		for (int i = 0; i < _selectedSeverities.length; i++) {
			if (i > 0) {
				selectedSeverityString.append(", ");
			}
			selectedSeverityString.append(getSeverityName(_selectedSeverities[i]));
		}
		return selectedSeverityString.toString();
	}

	public String getSeverityName(int severityID) {
		PrismItem[] allSeverity = getAllSeverities();

		// An id with no match falls back to the first severity's name, the label for id 0.
		String name = allSeverity[0].getName();

		boolean found = false;
		for (int i = 0; !found && i < allSeverity.length; i++) {
			if (allSeverity[i].getId() == severityID) {
				name = allSeverity[i].getName();
				found = true;
			}
		}

		return name;
	}

	/**
	 * Matches the English SEVERITIES names, not bundle labels; an unknown name gives id 0.
	 */
	public static int getSeverityID(String severityName) {
		int id = SEVERITIES_ID[0];
		boolean found = false;
		for (int i = 0; !found && i < SEVERITIES.length; i++) {
			if (SEVERITIES[i].equals(severityName)) {
				id = SEVERITIES_ID[i];
				found = true;
			}
		}

		return id;
	}

	public int getSelectedDataSourceID() {
		return getDataSourceID(_selectedDataSource);
	}

	/**
	 * Returns the array index of the first item with that name, or -1; this equals the item id
	 * because updateAvailabelDataSources numbers items by position.
	 */
	public int getDataSourceID(String dataSourceName) {
		PrismItem[] dataSources = getAvailableDataSources();
		int dataSourceID = -1;
		for (int i = 0; dataSourceID == -1 && i < dataSources.length; i++) {
			if (dataSources[i].getName().equals(dataSourceName)) {
				dataSourceID = i;
			}
		}
		return dataSourceID;
	}

	/**
	 * Returns null when no item has the id, so setSelectedDataSource(int) with an unknown id
	 * leaves the selection null.
	 */
	public String getDataSourceName(int dataSourceId) {
		PrismItem[] dataSources = getAvailableDataSources();
		String dataSourceName = null;
		for (int i = 0; dataSourceName == null && i < dataSources.length; i++) {
			if (dataSources[i].getId() == dataSourceId) {
				dataSourceName = dataSources[i].getName();
			}
		}
		return dataSourceName;
	}


	public void addGDECondition(OAPIConditionNode cond) {

		// A specific data source filters by equality; the all choice instead excludes rows whose
		// data source is SiteScope.
		if (!_selectedDataSource.equals(_allDataSourceString)) {
			cond.addCondition(new OAPIConditionLeaf(EventsGDEAdapter.DATA_SOURCE_FIELD, OAPICondition.EQUAL, new String[]{_selectedDataSource}));
		} else {
			cond.addCondition(new OAPIConditionLeaf(EventsGDEAdapter.DATA_SOURCE_FIELD, OAPICondition.NOT_EQUAL, new String[]{"SiteScope"}));
			// With profiles, rows pass when their data source is outside
			// EventsFilterContainer.siteScopeDataSourceSet or when they meet the profile
			// conditions SisFilterContainer adds to the same OR node.
			if (_siteScopeProfiles != null && !_siteScopeProfiles.isEmpty()) {
				OAPIConditionNode siteScopeCond = new OAPIConditionNode(OAPICondition.OR);
				String[] siteScopeDataSources = new String[EventsFilterContainer.siteScopeDataSourceSet.size()];
				EventsFilterContainer.siteScopeDataSourceSet.toArray(siteScopeDataSources);
				siteScopeCond.addCondition(new OAPIConditionLeaf(EventsGDEAdapter.DATA_SOURCE_FIELD, OAPICondition.NOT_IN, siteScopeDataSources));
				SisFilterContainer.addSiteScopeProfilesToCond(_siteScopeProfiles, siteScopeCond);
				cond.addCondition(siteScopeCond);
			}
		}

		// The pattern goes to a LIKE leaf unchanged; * alone adds no leaf.
		if (!_targetFilter.equals(DEFAULT_TARGET_FILTER)) {
			cond.addCondition(new OAPIConditionLeaf(EventsGDEAdapter.TARGET_NAME_FIELD, OAPICondition.LIKE, new String[]{_targetFilter}));
		}

		PrismItem[] allSeverities = getAllSeverities();
		// No severity leaf when the count matches all severities.
		if (_selectedSeverities.length != allSeverities.length) {
			// Only Unknown selected: rows are excluded by the other five labels with NOT_IN, so a
			// severity name outside all six labels also passes. Example: {0} gives NOT_IN of the
			// Informational through Critical labels.
			if (_selectedSeverities.length == 1 && _selectedSeverities[0] == SEVERITIES_ID[0]) {
				String[] notSelectedSeverities = new String[allSeverities.length - 1];
				for (int i = 0, j = 0; i < allSeverities.length; i++) {
					int curID = allSeverities[i].getId();
					if (curID != _selectedSeverities[0]) {
						notSelectedSeverities[j] = getSeverityName(curID);
						j++;
					}
				}
				cond.addCondition(new OAPIConditionLeaf(EventsGDEAdapter.SEVERITY_NAME_FIELD, OAPICondition.NOT_IN, notSelectedSeverities));
			} else {
				// Otherwise an IN on the bundle labels of the selected ids, e.g. {40, 50} gives
				// the Major and Critical labels.
				String[] selectedSeverities = new String[_selectedSeverities.length];
				for (int i = 0; i < selectedSeverities.length; i++) {
					selectedSeverities[i] = getSeverityName(_selectedSeverities[i]);
				}
				cond.addCondition(new OAPIConditionLeaf(EventsGDEAdapter.SEVERITY_NAME_FIELD, OAPICondition.IN, selectedSeverities));
			}
		}

	}

	/**
	 * Compares against the localized all label, so the answer depends on the bundle given to the
	 * constructor.
	 */
	public boolean isAllDataSourceSelected() {
		return _selectedDataSource.equals(_allDataSourceString);	}
}
