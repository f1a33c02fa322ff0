/*
 * Selects patterns by group id: isIn accepts a pattern whose group id equals the id given at
 * construction, or accepts every pattern when that id is the all-groups constant. The id is
 * checked once, when it is set, and is read by isIn and toString.
 */
package com.melsaro.topaz.cmdb.shared.tql.util;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternSelector;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;

class PatternGroupSelector extends CmdbBean implements PatternSelector {

	protected PatternGroupId _groupId;

	/**
	 * Constructor. Requires group id.
	 * @param groupId
	 */
	PatternGroupSelector(PatternGroupId groupId) {
		setGroupId(groupId);
	}

	/**
	 * @return  Returns the groupId.
	 */
	public PatternGroupId getGroupId() {
		return _groupId;
	}

	/**
	 * Sets the group id.
	 * @param groupId
	 */
	protected void setGroupId(PatternGroupId groupId) {
		// A null id is rejected here, so isIn and toString can call methods on the id without
		// checking it again.
		if (groupId == null){
			throw new IllegalArgumentException("groupId can't be null!");
		}
		_groupId = groupId;
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.shared.tql.definition.PatternSelector#isIn(com.melsaro.topaz.cmdb.shared.tql.definition.Pattern)
	 */
	public boolean isIn(Pattern pattern) {
		// The all-groups case is tested first, so the pattern is not touched at all and even a
		// null pattern is accepted.
		if (PatternGroupId.PATTERN_GROUP_ALL.equals(getGroupId())){
			return true;
		}

		// Any other group matches only by equals on the two ids.
		return pattern.getGroupId().equals(getGroupId());
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.shared.tql.definition.PatternSelector#getDigest()
	 */
	public CmdbDigest getDigest() {
		throw new UnsupportedOperationException("not implemented");
	}

	/**
	 * @return String
	 */
	public String toString() {
		return new StringBuffer().append("Group Selector: ").append(getGroupId()).toString();
	}
}
