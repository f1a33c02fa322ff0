package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;

/**
 * Encapsulates condition for the node in the graph.
 *
 * Combines class condition, ids condition and properties condition.
 */
public interface ElementCondition {

  /**
   * Results of isInPartial. NOT_RELEVANT forces the object's properties to be checked even when
   * another condition in the same OR clause returns IN.
   */
  public static final int NOT_RELEVANT = -1;
	public static final int NOT_IN = 0;
	public static final int IN = 1;
	public static final int UNKNOWEN = 2;

    ElementClassCondition getClassCondition();
	/**
	 *  Used to get elements specific ids condition.
	 *
	 * @return elements specific ids condition
	 */
	ElementIdsCondition getIdsCondition();

	/**
	 *  Used to get elements specific properties condition.
	 *
	 * @return elements specific properties condition
	 */
	ElementPropertiesCondition getPropertiesCondition();

	/**
	 * The class model is passed in so class conditions can be resolved while checking the object.
	 */
	boolean isIn(CmdbObject object, CmdbClassModel cModel);

	boolean isIn(CmdbLink link, CmdbClassModel cModel);

	/**
	 * result is one of the values NOT_RELEVANT, NOT_IN, IN, UNKNOWEN.
	 * @return isIn result that should be ORed with others to determine
	 * in the end if this tql query returns this object.
	 * NOT_RELEVANT means that it is not known yet how this condition
	 * impacts the rest of the query (simillar to UNKNOWEN), but signals
	 * to the calling method that the object's properties should always be
	 * checked, even if other conditions in the same OR clause return IN.
	 */
	int isInPartial(CmdbObject object, CmdbClassModel cModel);

	/**
	 * Same contract as the object version: returns one of NOT_RELEVANT, NOT_IN, IN or UNKNOWEN.
	 */
	int isInPartial(CmdbLink link, CmdbClassModel cModel);

  /**
   * check if a configuration elemnet contains valid definition
   * @param cModel class model to validate against
   * @throws TqlValidationException if the definition is not valid
   */
  void validate(CmdbClassModel cModel) throws TqlValidationException;
	boolean hasPropertiesCondition();
}
