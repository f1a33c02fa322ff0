/*
 * Holds the attributes of one profile and its database connection. NOAUtils.buildSessionsAndDbs
 * builds one from each session row of a supported customer, then adds a copy to the DBElement
 * whose database name matches.
 */
package com.melsaro.topaz.noa.utils;

import com.melsaro.infra.utils.db.pools.DbContext;

/**
 * Element for caching information on profiles
 *
 */

public class ProfElement
{
	/**
	 * Filled in buildSessionsAndDbs from the SESSION_* row attributes; for example, m_offset comes
	 * from SESSION_PRIM_TIME_DIFF.
	 */
	int m_prof_id, m_prof_type, m_customer, m_offset, m_policy_id, m_action;
	String m_prof_name;
	DbContext m_db;


	public ProfElement()
	{
		m_prof_id = 0;
		m_prof_name = null;
		m_prof_type = 0;
		m_customer = 0;
		m_offset = 0;
		m_policy_id = 0;
		m_action = 0;
		m_db = null;
	} // ctor

	public ProfElement(int prof_id, String prof_name, int prof_type, int customer,
		int offset, int policy_id, int action, DbContext db)
	{
		m_prof_id = prof_id;
		m_prof_name = prof_name;
		m_prof_type = prof_type;
		m_customer = customer;
		m_offset = offset;
		m_policy_id = policy_id;
		m_action = action;
		m_db = db;
	} // ctor

	/**
	 * Field-by-field copy. m_db is the same DbContext object, not a clone, so the password set on
	 * it in buildSessionsAndDbs shows through both copies.
	 */
	public ProfElement(ProfElement el)
	{
		m_prof_id = el.m_prof_id;
		m_prof_name = el.m_prof_name;
		m_prof_type = el.m_prof_type;
		m_customer = el.m_customer;
		m_offset = el.m_offset;
		m_policy_id = el.m_policy_id;
		m_action = el.m_action;
		m_db = el.m_db;
	}

	public void SetDBElement(DbContext db) {
		m_db = db;
	}

	public int getProfId(){
		return m_prof_id;
	}

	public String getProfName(){
		return m_prof_name;
	}

	public int getProfType(){
		return m_prof_type;
	}

	public int getCustomer(){
		return m_customer;
	}

	public int getOffset(){
		return m_offset;
	}

	public int getPolicyId(){
		return m_policy_id;
	}

	public int getAction(){
		return m_action;
	}

	public DbContext getDb(){
		return m_db;
	}

} // ----- class ProfElement -----
