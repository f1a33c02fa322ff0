/*
 * Mutable group record holding a name and five flags, all set through the setters by the
 * package-private constructor. Only code in this package, such as the factory, creates instances.
 * Equality compares the name and every flag against any PatternGroup. The hash uses the name
 * alone, so equal groups always hash alike.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.group.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroup;

class PatternGroupImpl implements PatternGroup
{
	protected String _name;

	protected boolean _allowCirceles;

	protected boolean _allowSeprateGraphs;

	protected boolean _allowNotRequiredLinks;

	protected boolean _isCalculated;

	protected boolean _isHidden;

	PatternGroupImpl(String name, boolean allowCircles, boolean allowSeperateGraphs, boolean allowNotRequiredLinks, boolean isCalculated, boolean isHidden)
	{
		setName(name);
		setAllowCirceles(allowCircles);
		setAllowNotRequiredLinks(allowNotRequiredLinks);
		setAllowSeprateGraphs(allowSeperateGraphs);
		setCalculated(isCalculated);
		setHidden(isHidden);


	}

	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}

		if(o == null)
		{
			return false;
		}

		if ((o instanceof PatternGroup) == false)
        {
            return false;
        }

		final PatternGroup other = (PatternGroup) o;

		// A null name throws NullPointerException here and in hashCode.
		if (!getName().equals(other.getName()))
		{
			return false;
		}
		if (isCalculated() != other.isCalculated())
		{
			return false;
		}
		if (isHidden() != other.isHidden())
		{
			return false;
		}
		if (allowCirceles() != other.allowCirceles())
		{
			return false;
		}
		if (allowNotRequiredLinks() != other.allowNotRequiredLinks())
		{
			return false;
		}
		if (allowSeprateGraphs() != other.allowSeprateGraphs())
		{
			return false;
		}
		return true;
	}


	/**
	 * Only the name feeds the hash, so changing a flag on a group used as a HashMap key keeps its
	 * bucket, while renaming it through setName does not.
	 */
	public int hashCode()
	{
		return getName().hashCode();
	}

	public String getName()
	{
		return _name;
	}

	public boolean allowCirceles()
	{
		return _allowCirceles;
	}

	public boolean allowSeprateGraphs()
	{
		return _allowSeprateGraphs;
	}

	public boolean allowNotRequiredLinks()
	{
		return _allowNotRequiredLinks;
	}

	public boolean isCalculated()
	{
		return _isCalculated;
	}

	public boolean isHidden()
	{
		return _isHidden;
	}

	public void setAllowCirceles(boolean allow)
	{
		_allowCirceles = allow;
	}

	public void setAllowSeprateGraphs(boolean allow)
	{
		_allowSeprateGraphs = allow;
	}

	public void setAllowNotRequiredLinks(boolean allow)
	{
		_allowNotRequiredLinks = allow;
	}

	/**
	 * setName exists only on this class, not on PatternGroup, so the name cannot be changed
	 * through the interface.
	 */
	public void setName(String name)
	{
		_name = name;
	}

	public void setCalculated(boolean calculated)
	{
		_isCalculated = calculated;
	}

	public void setHidden(boolean hidden)
	{
		_isHidden = hidden;
	}
}
