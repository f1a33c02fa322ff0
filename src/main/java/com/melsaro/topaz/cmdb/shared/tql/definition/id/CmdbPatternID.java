/*
 * Exposes the name that a pattern identifier carries.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.id;

public interface CmdbPatternID
{

	public String getPatternName();

}
