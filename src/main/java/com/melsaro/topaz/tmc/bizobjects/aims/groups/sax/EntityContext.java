/*
 * Abstract base holding one integer ID, read as a primitive or as a boxed Integer; subclasses
 * supply the values map and the dump output.
 */
package com.melsaro.topaz.tmc.bizobjects.aims.groups.sax;

import java.util.Map;

abstract public class EntityContext {
	protected int _id;
	public final int getIDInt() {
		return _id;
	}
	public final Integer getID() {
		return new Integer(_id);
	}
	public final void setID(int NewID) {
		_id = NewID;
	}
	public abstract Map getValues();

	public abstract void dump(StringBuffer sb, String indent);
}
