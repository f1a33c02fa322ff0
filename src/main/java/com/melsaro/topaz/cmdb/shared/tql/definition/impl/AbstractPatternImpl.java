/*
 * Holds the state shared by pattern definitions: an identifier built from the name, a group id, a
 * markup graph, state, description, owner, data source, layout, user info and version. Setters
 * reject null for the id, graph, state, group id and version. Subclasses supply the readable graph
 * through getPatternGraph. The layout repair and the dependsOn queries walk that graph element by
 * element. The layout is created or completed lazily whenever getLayout runs.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternDataSource;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternDescription;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternState;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.MarkUpPatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.CmdbPatternIDFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbPatternVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.impl.CmdbVersionFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

abstract class AbstractPatternImpl
			extends CmdbBean
{

	protected CmdbPatternID _id;

	protected MarkUpPatternGraph _graph;
	protected PatternGroupId _groupId;
	protected PatternDescription _description;
	/**
	 * Every pattern starts with a data source built from the constant id; setDataSource may
	 * replace it and accepts null.
	 */
	protected PatternDataSource _dataSource = PatternDefinitionFactory.createDataSource(CmdbConstants.Tql.V0.ID);

	protected PatternState _state;
	/**
	 * Owner and version start with non-null defaults; setOwner can still store null, while
	 * setPatternVersion cannot.
	 */
	protected String _owner = "";
	protected PatternLayout _layout;
	protected CmdbProperties _userInfo;
	protected CmdbPatternVersion _version = CmdbVersionFactory.createPatternVersion(0L);

	/**
	 * Each setter validates its argument, so a null group id or graph aborts construction with
	 * IllegalArgumentException. The name becomes both the identifier and the description's name,
	 * and the state gets fixed defaults.
	 */
	protected AbstractPatternImpl(String name, PatternGroupId groupId, MarkUpPatternGraph graph)
	{
		setGroupId(groupId);
		setGraph(graph);
		setId(CmdbPatternIDFactory.createObjectID(name));
		setState(new PatternStateImpl(true, true, PatternPriorityType.LOW_PRIORITY, false));
		setDescription(PatternDefinitionFactory.createPatternDescription(name, ""));
	}

	protected void setId(CmdbPatternID id)
	{
		if (id == null)
			throw new IllegalArgumentException("cant set pattern Id to null");
		_id = id;
	}

	public CmdbPatternID getID()
	{
		return _id;
	}


	protected void setGraph(MarkUpPatternGraph graph)
	{
		if (graph == null)
			throw new IllegalArgumentException("Can't set pattern graph to null!");
		this._graph = graph;
	}

	public void setState(PatternState state)
	{
		if (state == null)
			throw new IllegalArgumentException("Can't set pattern state to null!");
		_state = state;
	}

	public void setDescription(PatternDescription description)
	{
		this._description = description;
	}

	public void setGroupId(PatternGroupId groupId)
	{
		if (groupId == null)
			throw new IllegalArgumentException("Can't set pattern graph to null!");
		this._groupId = groupId;
	}

	public void setOwner(String owner)
	{
		this._owner = owner;
	}

	public void setDataSource(PatternDataSource dataSource)
	{
		this._dataSource = dataSource;
	}

	public void setDefaultLayout(PatternLayout layout)
	{
		this._layout = layout;
	}

	public void setUserInfo(CmdbProperties userInfo)
	{
		this._userInfo = userInfo;
	}

	public boolean isValid() throws TqlException
	{
		return true;
	}



	public CmdbPatternVersion getPatternVersion()
	{
		return _version;
	}

	public void setPatternVersion(CmdbPatternVersion version)
	{
		if (version == null)
			throw new IllegalArgumentException("can't set version to null!");
		_version = version;
	}

	public PatternDescription getDescription()
	{
		return _description;
	}

	public String getOwner()
	{
		return _owner;
	}

	public PatternDataSource getDataSource()
	{
		return _dataSource;
	}

	public PatternGroupId getGroupId()
	{
		return _groupId;
	}

	/**
	 * The name is read from the identifier, so it changes only when setId replaces the id.
	 */
	public String getName()
	{
		return this.getID().getPatternName();
	}

	public PatternState getState()
	{
		return _state;
	}


	public abstract PatternGraph getPatternGraph();

	protected MarkUpPatternGraph getMPatternGraph()
	{
		return _graph;
	}


	/**
	 * Calling this getter may create or extend the layout as a side effect, since fixLayout runs
	 * first.
	 */
	public PatternLayout getLayout()
	{
		fixLayout();
		return _layout;

	}

	/**
	 * With no layout, a new one is made and every element of the current graph gets a simple
	 * layout. With an existing layout, only elements lacking an entry get one, so custom entries
	 * are kept and stale entries are not removed. For example, elements 1, 2 and 3 with a layout
	 * holding only 2 gain simple layouts for 1 and 3.
	 */
	protected void fixLayout()
	{
		if (_layout == null)
		{
			_layout = PatternLayoutFactory.createLayout();

			//Add default layout
			PatternGraph patternGraph = this.getPatternGraph();
			// With no graph, the new layout is left without element entries.
			if (patternGraph != null)
			{
				ReadOnlyIterator elementNumbers = patternGraph.getElementNumbersIterator();

				while (elementNumbers.hasNext())
				{
					PatternElementNumber patternElementNumber = (PatternElementNumber) elementNumbers.next();
					_layout.setElementLayout(patternElementNumber, PatternLayoutFactory.createElementSimpleLayout());
				}
			}
		}
		else
		{
			PatternGraph patternGraph = this.getPatternGraph();
			if (patternGraph != null)
			{
				ReadOnlyIterator elementNumbers = patternGraph.getElementNumbersIterator();

				while (elementNumbers.hasNext())
				{
					PatternElementNumber patternElementNumber = (PatternElementNumber) elementNumbers.next();
					if (_layout.getElementLayout(patternElementNumber) == null)
					{
						_layout.setElementLayout(patternElementNumber, PatternLayoutFactory.createElementSimpleLayout());
					}
				}
			}
		}
	}

	public CmdbProperties getUserInfo()
	{
		return _userInfo;
	}

	/**
	 * check if this pattern depends on specified property
	 *
	 * @param propertyName    property name
	 */
	public boolean dependsOnProperty(String propertyName)
	{
		// Only elements that carry a properties condition are checked; the first one containing
		// the property ends the walk with true.
		PatternGraph _patternGraph = this.getPatternGraph();

		ReadOnlyIterator iter = _patternGraph.getElementNumbersIterator();
		while (iter.hasNext())
		{
			PatternElementNumber elNum = (PatternElementNumber) iter.next();
			PatternElement e = _patternGraph.getDefinitionElement(elNum);
			if ((e.getCondition().getPropertiesCondition() != null) &&
				(e.getCondition().getPropertiesCondition().containsProperty(propertyName)))
				return true;
		}
		return false;
	}

	/**
	 * Each element decides for itself using the class model and the whole graph; the result is
	 * true as soon as one element reports a dependency.
	 */
	public boolean dependsOnProperty(String className, String propertyName, CmdbClassModel model)
	{
		PatternGraph _patternGraph = this.getPatternGraph();

		ReadOnlyIterator iter = _patternGraph.getElementNumbersIterator();
		while (iter.hasNext())
		{
			PatternElementNumber elNum = (PatternElementNumber) iter.next();
			PatternElement e = _patternGraph.getDefinitionElement(elNum);
			if (e.dependsOnProperty(className, propertyName, model,getPatternGraph()))
				return true;
		}
		return false;
	}


	/**
	 * The digest depends only on the name, so patterns with the same name share a digest whatever
	 * their graphs.
	 */
	public CmdbDigest getDigest()
	{
		return CmdbDigestFactory.generateDigest(getName());
	}


	/**
	 * check if this pattern contains specified class in one of it elements
	 *
	 * @param className    className
	 */
	public boolean dependsOnClass(String className)
	{
		// Returns true at the first element that depends on the class, and false when no element
		// does.
		PatternGraph _patternGraph = this.getPatternGraph();

		ReadOnlyIterator iter = _patternGraph.getElementNumbersIterator();
		while (iter.hasNext())
		{
			PatternElementNumber elNum = (PatternElementNumber) iter.next();
			PatternElement e = _patternGraph.getDefinitionElement(elNum);
			if (e.dependsOnClass(className))
				return true;
		}
		return false;
	}

	/**
	 * Compares name, group id, state, layout and graph only; owner, description, data source, user
	 * info and version do not affect equality.
	 */
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (!(o instanceof Pattern))
			return false;
		Pattern other = (Pattern) o;
		if (!other.getName().equals(this.getName()))
			return false;
		if (!other.getGroupId().equals(this.getGroupId()))
			return false;
		if (!other.getState().equals(this.getState()))
			return false;
		// Calling getLayout on both sides may create or fill layouts, so comparing can change
		// either pattern's layout.
		if (!other.getLayout().equals(this.getLayout()))
			return false;
		if (!other.getPatternGraph().equals(this.getPatternGraph()))
			return false;
		return true;
	}

}
