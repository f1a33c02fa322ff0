package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultCount;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.instance.PatternInstances;
import com.melsaro.topaz.cmdb.shared.tql.result.path.Paths;
import com.melsaro.topaz.cmdb.shared.tql.result.relative.PatternRelatives;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbResultEntryCreator;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

/**
 * A factory for tql results related objects. (Copy Constructors
 * are created as static new methods)
 *
 */
public class TqlResultFactory {

	/**
	 * Creates a read only {@linkplain com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap tql
	 * result map} that holds the query entities match infomration of a tql query
	 * result. A tql map result is composed of {@linkplain com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry entries}
	 * of {@linkplain com.melsaro.topaz.cmdb.shared.tql.result.resultentry.MatchedPatternEntity matched
	 * entities } of a pattern entity (key entity).
	 * 
	 * @param resultMap the copy constructor parameter
	 * @return returned result map
	 * 
	 */
	public static TqlResultMap createReadOnlyResultMap(TqlResultMap resultMap) throws CloneNotSupportedException {
		// Despite its name, this returns the same modifiable implementation that
		// createModifiableResultMap returns; only the declared type is read-only.
		return new TqlResultMapImpl(resultMap);
	}
	
	/**
	 * Creates a modifeable {@linkplain com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap tql
	 * result map} that holds the query entities match infomration of a tql query
	 * result. A tql map result is composed of {@linkplain com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry entries}
	 * of {@linkplain com.melsaro.topaz.cmdb.shared.tql.result.resultentry.MatchedPatternEntity matched
	 * entities } of a pattern entity (key entity).
	 * 
	 * @param resultMap the copy constructor parameter
	 * @return returned result map
	 * 
	 */
	public static TqlModifiableResultMap createModifiableResultMap(TqlResultMap resultMap) {
		// The clone failure is wrapped in the unchecked CmdbException, so callers of this overload
		// need not handle CloneNotSupportedException.
		try {
			return new TqlResultMapImpl(resultMap);
		} catch (CloneNotSupportedException e) {
			throw new CmdbException(new StringBuffer()
				.append("Error casting tql result map: ")
				.append(resultMap)
				.toString(),
				e);
		}
	}
	
	/**
	 * Creates a modifeable {@linkplain com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap tql
	 * result map} that holds the query entities match infomration of a tql query
	 * result. A tql map result is composed of {@linkplain com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry entries}
	 * of {@linkplain com.melsaro.topaz.cmdb.shared.tql.result.resultentry.MatchedPatternEntity matched
	 * entities } of a pattern entity (key entity).
	 * 
	 * @param resultEntryCreator the creator that help to create a result entry
	 * @return returned result map
	 * 
	 */
	public static TqlModifiableResultMap createModifiableResultMap(CmdbResultEntryCreator resultEntryCreator) {
		return new TqlResultMapImpl(resultEntryCreator);
	}
	
	/**
	 * The no-argument form builds its entries with the array-list creator, through
	 * TqlResultMapImpl's no-argument constructor.
	 */
	public static TqlModifiableResultMap createModifiableResultMap() {
		return new TqlResultMapImpl();
	}
	
	/**
	 * Creates a modifeable {@linkplain com.melsaro.topaz.cmdb.shared.tql.result.path.Paths paths
	 * } that holds the query entities match infomration of a tql query
	 * association path result. A paths result is composed of {@linkplain com.melsaro.topaz.cmdb.shared.tql.result.relative.PatternRelatives 
	 * pattern relatives }.
	 * 
	 * @return returned created paths
	 * 
	 */
	public static Paths createPaths() {
		return new PathsImpl();
	}
	
	/**
	 * Creates a modifeable {@linkplain com.melsaro.topaz.cmdb.shared.tql.result.instance.PatternInstances pattern instances
	 * } that holds the query entities match infomration of a tql query
	 * result. A tql query result is composed of an array of {@linkplain com.melsaro.topaz.cmdb.shared.tql.result.instance.PatternModifiableInstance pattern instances }
	 * , each of which is composed of a collection of {@linkplain com.melsaro.topaz.cmdb.shared.tql.result.instance.PatternInstanceMember pattern instance members} 
	 * of this particular pattern instance.
	 * 
	 * @return returned created pattern instances
	 */
	public static PatternInstances createPatternInstances() {
		return new PatternInstancesImpl();
	}
	
	/**
	 * Creates a modifeable {@linkplain com.melsaro.topaz.cmdb.shared.tql.result.instance.PatternModifiableInstance pattern instance
	 * } that service as a builder to build up the (read only) {@linkplain com.melsaro.topaz.cmdb.shared.tql.result.instance.PatternInstance pattern instance}.
	 * 
	 * @return returned created pattern modifiable instance
	 * 
	 */
	public static PatternModifiableInstanceImpl createModifiableInstance() {
		// The concrete type is returned, not an interface, so callers reach builder methods
		// directly.
		return new PatternModifiableInstanceImpl();
	}

	/**
	 * Creates an empty list of related {@linkplain com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap
	 * tql result maps}.
	 * 
	 * @return returned relatives
	 * 
	 */
	public static PatternRelatives createPatternRelatives() {
		return new PatternRelativesImpl();
	}
	
	/**
	 * Creates a modifiable {@linkplain com.melsaro.topaz.cmdb.shared.tql.result.TqlResultCount
	 * result count} that holds the query entities size count infomration of a tql query
	 * result. A result count is composed of {@linkplain com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry entries}
	 * count of {@linkplain com.melsaro.topaz.cmdb.shared.tql.result.resultentry.MatchedPatternEntity matched
	 * entities } of a pattern entity (key entity).
	 * 
	 * @return returned result count
	 * 
	 */
	public static TqlModifiableResultCount createResultCount() {
		// The count starts at pattern version 0 and result version 0.
		return new TqlResultCountImpl();
	}
	
	/**
	 * Creates a modifiable {@linkplain com.melsaro.topaz.cmdb.shared.tql.result.TqlResultCount
	 * result count} that holds the query entities size count infomration of a tql query
	 * result. A result count is composed of {@linkplain com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry entries}
	 * count of {@linkplain com.melsaro.topaz.cmdb.shared.tql.result.resultentry.MatchedPatternEntity matched
	 * entities } of a pattern entity (key entity).
	 * 
	 * @param version the CMDB version of the result count
	 * 
	 * @return returned result count
	 * 
	 */
	public static TqlModifiableResultCount createResultCount(CmdbVersion version) {
		// A null version throws IllegalArgumentException from the constructor.
		return new TqlResultCountImpl(version);
	}
}
