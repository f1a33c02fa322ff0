/*
 * Holds one profile's identity fields, fixed at construction, plus a settable offset and a map
 * from dimension id to a Vector of values. Both setProfileDimension and getDimension create the
 * map on first use, and getDimension also creates and stores an empty Vector for an unknown id.
 */
package com.melsaro.topaz.admincenter.adapters.profile;

import com.melsaro.topaz.tmc.bizobjects.profile.ProfileTBO;

import java.util.Hashtable;
import java.util.Vector;

public class Profile implements ProfileTBO {

	int    m_id          					= -1;
	int    m_type        					= -1;
	int    m_state       					= -1;
	String m_name        					= null;
	String m_description 					= null;

	/**
	 * Stays null until the first dimension call; each dimension method creates it if needed.
	 */
	private Hashtable m_dimensions			= null;    // Hashtable< String, Vector>
	private int       m_offset				= 0;

	public int getOffset() {

		return m_offset;
	}

	public void setOffset(int offset) {

		m_offset = offset;
	}

	public void setProfileDimension(Vector vecDim, String strDimId) {

		//TODO handle null input???

		if (m_dimensions == null)
		{
			m_dimensions = new Hashtable();
		}
		// Replaces any vector already stored under this id; Hashtable throws NullPointerException
		// for a null id or a null vector.
		m_dimensions.put(strDimId, vecDim);
	}

	public Profile(int id, int type, String name, int state, String description) {

		m_id          = id;
		m_type        = type;
		m_name        = name;
		m_state       = state;
		m_description = description;
	}

	public int getID() {

		return m_id;
	}

	public String getName() {

		return m_name;
	}

	public int getType() {

		return m_type;
	}

	public int getState() {

		return m_state;
	}

	public String getDescription() {

		return m_description;
	}

	public Vector getDimension(String strDimId) {

		if (m_dimensions == null)
		{
			m_dimensions = new Hashtable();
		}
		// a missing dimension is created empty and stored
		Object obj = m_dimensions.get(strDimId);
		if (obj == null)
		{
			obj = new Vector();
			m_dimensions.put(strDimId, obj);
		}
		// This is the stored instance, so elements a caller adds appear in later calls with the
		// same id.
		return (Vector) obj;
	}
}
