/*
 * Implements every ConfigurationChangeListener callback with an empty body, so a subclass
 * overrides only the events it cares about and ignores the rest. The callbacks cover adding,
 * removing and changing nodes, special nodes, dimensions, connections, associations and objective
 * templates. They also cover connecting and disconnecting a dimension to a node or an objective to
 * a dimension, clearing the model, and the start and end of a change. A call to any method not
 * overridden has no effect.
 */
package com.melsaro.am.platform.processing.ble.core.impl.config;

import com.melsaro.am.platform.processing.ble.core.ConfigurationChangeListener;
import com.melsaro.am.platform.processing.ble.core.CoreAssociation;
import com.melsaro.am.platform.processing.ble.core.CoreConnection;
import com.melsaro.am.platform.processing.ble.core.CoreDimension;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.CoreObjective;
import com.melsaro.am.platform.processing.ble.core.CoreObjectiveTemplate;
import com.melsaro.am.platform.processing.ble.core.CoreSpecialNode;

import java.util.Map;

public class ConfigurationChangeAdapter implements ConfigurationChangeListener
{

	/**
	 * Empty body; together with changeCompleted it is the pair a subclass can override to act once
	 * per change instead of once per entity.
	 */
	public void changeStarted()
	{
	}

  public void changeCompleted()
	{
	}

  public void nodeAdded( CoreNode node )
	{
	}

  public void nodeRemoved( CoreNode node )
	{
	}

  /**
   * changedProperties carries the changed values; the adapter ignores it, and a subclass that
   * overrides this method gets it along with the node.
   */
  public void nodeChanged( CoreNode node, Map changedProperties )
	{
	}

  public void dimensionAdded( CoreDimension dimension )
	{
	}

  public void dimensionRemoved( CoreDimension dimension )
	{
	}

  public void dimensionChanged( CoreDimension dimension, Map changedProperties )
	{
	}

  public void connectionAdded( CoreConnection conn )
	{
	}

  public void connectionRemoved( CoreConnection conn )
	{
	}

  public void connectionChanged( CoreConnection conn, Map changedProperties )
	{
	}


  public void objectiveTemplateAdded( CoreObjectiveTemplate objTemplate )
	{
	}

  public void objectiveTemplateRemoved( CoreObjectiveTemplate objTemplate )
	{
	}

  public void objectiveTemplateChanged( CoreObjectiveTemplate objTemplate, Map changedProperties )
	{
	}

  /**
   * Empty; a subclass tracking the links between nodes and dimensions overrides this together with
   * dimensionDisconnected.
   */
  public void dimensionConnected( CoreNode node, CoreDimension dimension )
	{
	}

  public void dimensionDisconnected( CoreNode node, CoreDimension dimension )
	{
	}

  @Override
  public void objectiveConnected( CoreDimension dimension, CoreObjective objective)
    {
    }

  @Override
  public void objectiveDisconnected( CoreDimension dimension, CoreObjective objective)
    {
    }

  @Override
  public void specialNodeAdded( CoreSpecialNode node)
    {
    }

  @Override
  public void specialNodeRemoved( CoreSpecialNode node)
    {
    }

  @Override
  public void specialNodeChanged( CoreSpecialNode node, Map changedProperties)
    {
    }

  @Override
  public void associationAdded( CoreAssociation ass)
    {
    }

  @Override
  public void associationRemoved( CoreAssociation ass)
    {
    }

  @Override
  public void associationChanged( CoreAssociation ass, Map changedProperties)
    {
    }

  /**
   * Empty; a subclass keeping its own copy of the model would override this to drop it.
   */
  @Override
  public void modelCleared()
    {
    }

  }
