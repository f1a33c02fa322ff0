/*
 * Adds editing to a pattern: its graph is exposed as a ModifiablePatternGraph, and the layout can
 * be replaced. toReadOnly builds a read-only pattern from the current state through
 * PatternDefinitionFactory. The copy constructor turns an existing pattern's graph into a
 * modifiable graph and copies its other settings under a given name and group.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.CmdbPatternIDFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class ModifiablePatternImpl
			extends com.melsaro.topaz.cmdb.shared.tql.definition.impl.ReadOnlyPatternImpl
			implements ModifiablePattern

{

	ModifiablePatternImpl(String name, PatternGroupId groupId, PatternGraph graph)
	{
		super(name, groupId, graph);
	}

	public void setDefaultLayout(PatternLayout layout)
	{
		// A null layout clears it; the next getLayout then rebuilds a default layout from the
		// graph.
		if (layout == null)
		{
			_layout = null;
			return;
		}

		// Entries are copied one by one into a fresh layout, so adding or removing entries on the
		// argument later leaves this pattern's layout unchanged.
		_layout = PatternLayoutFactory.createLayout();
		ReadOnlyIterator iter = layout.getElementNumbers();
		while (iter.hasNext())
		{
			PatternElementNumber number = (PatternElementNumber) iter.next();
			_layout.setElementLayout(number, layout.getElementLayout(number));
		}
	}


	public Pattern toReadOnly()
	{
		return PatternDefinitionFactory.createFromPattern(this);
	}

	ModifiablePatternImpl(String name, PatternGroupId groupId, Pattern pattern)
	{
		super(name, groupId, pattern.getPatternGraph().toModifiableGraph());
		setId(CmdbPatternIDFactory.createObjectID(name));
		setState(pattern.getState());
		setDescription(pattern.getDescription());
		setOwner(pattern.getOwner());
		setPatternVersion(pattern.getPatternVersion());
		setDefaultLayout(pattern.getLayout());
		setDataSource(pattern.getDataSource());
		setUserInfo(pattern.getUserInfo());
	}

	public ModifiablePatternGraph getModifiableGraph()
	{
		return (ModifiablePatternGraph) super.getMPatternGraph();
	}

	public void setGraph(ModifiablePatternGraph graph)
	{
		super.setGraph(graph);
	}

	public PatternLayout getLayout()
	{
		// Running fixLayout on each read gives elements added to the graph after the layout was
		// set a simple default layout.
		fixLayout();
		return _layout;

	}
}
