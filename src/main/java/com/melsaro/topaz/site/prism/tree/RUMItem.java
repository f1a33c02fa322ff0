/*
 * Represents a leaf item of the tree that carries the numeric RID as its item id. It finds its
 * engine by walking up the parent chain. It compares equal to a PrismEntity with the same name and
 * engine id, or to a PrismItem with the same id; any other object falls back to the node-id
 * comparison of the base class.
 */
package com.melsaro.topaz.site.prism.tree;

import com.melsaro.monitoring.repository.MonitorsNode;
import com.melsaro.topaz.site.prism.PrismEntity;
import com.melsaro.topaz.site.prism.PrismItem;

public class RUMItem extends RUMNode
{
	
	private int itemId;
	
	protected RUMItem(MonitorsNode monitorsNode, RUMGroup parent)
	{
		super(monitorsNode, parent);
		itemId = Integer.parseInt(monitorsNode.getRID());
	}
	
	public boolean isGroup()
	{
		return false;
	}
	
	public int getItemId()
	{
		return itemId;
	}
	
	/**
	 * Climbs until reaching the group whose parent is the root. For item → app group → engine →
	 * tree, the walk starts at the app group, moves to the engine, and stops because the tree's
	 * parent is null.
	 */
	public RUMEngine getEngine()
	{
		RUMGroup engine = getParent();
		while(engine.getParent().getParent() != null)
			engine = engine.getParent();
		
		return (RUMEngine)engine;
	}
	
	public boolean equals(Object obj)
	{
		if(obj == null){
			return false;
		}else if(obj instanceof PrismEntity){
			PrismEntity entity = (PrismEntity)obj;
			return entity.getEntityName().equals(getName()) && entity.getEngineId() == getEngine().getEngineId();
		}else if(obj instanceof PrismItem){
			PrismItem item = (PrismItem)obj;
			return item.getId() == itemId;
		}
		
		return super.equals(obj);
	}
	
	public PrismEntity toPrismEntity()
	{
		return new PrismEntity(getEngine().getEngineId(), getName());
	}
	
	public PrismItem toPrismItem()
	{
		return new PrismItem(getItemId(), getName());
	}
}
