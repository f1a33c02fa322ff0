package com.melsaro.topaz.cmdb.shared.base;

import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.CmdbPatternIDFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Constants shared by the CMDB server and its clients, grouped by the area that uses them.
 */
public interface CmdbConstants
{
	/**
	 * Markers that stand for "no value". Being enum constants they stay the same instance after
	 * deserialization, so both equals and == recognise them.
	 */
	enum EmptyMarker
	{
		EMPTY_VALUE, EMPTY_DEFAULT_VALUE
	}

	/**
	 * The subsystems that publish changes; listeners register to one of them.
	 */
	enum Subsystem
	{
		MODEL, CLASS_MODEL, PQL_ADMIN, PQL_RESULT, DAL
	}

	/**
	 * Fields of an interface are implicitly public static final, so these are shared constants.
	 */
	interface Property
	{
		/**
		 * Value of a property that has no value.
		 */
		Object EmptyValue = EmptyMarker.EMPTY_VALUE;

		/**
		 * Orders properties by key.
		 */
		Comparator PROPERTY_KEY_COMPARATOR = new PropertyKeyComparator();
	}

	interface ClassModel
	{
		interface Attribute
		{
			/**
			 * Default value of an attribute that is declared to have an empty default.
			 */
			Object EmptyDefaultValue = EmptyMarker.EMPTY_DEFAULT_VALUE;
		}
	}

	interface Enrichment
	{
		/**
		 * What an enrichment does to the element it acts on; the text form is what the
		 * enrichment mementos store.
		 */
		enum Action
		{
			/**
			 * toString returns the text, not the constant's name: UPDATE prints "UPDATE ACTION";
			 * name() still gives "UPDATE".
			 */
			CREATE("CREATE ACTION"), UPDATE("UPDATE ACTION"), REMOVE("REMOVE ACTION");

			private final String _text;

			Action(String text)
			{
				_text = text;
			}

			public String toString()
			{
				return _text;
			}
		}
	}

	interface Tql
	{
		/**
		 * The built-in pattern of every object and every link between objects.
		 */
		interface V0
		{
			CmdbPatternID ID = CmdbPatternIDFactory.createObjectID("V0");

			PatternElementNumber OBJECT_NODE_NUMBER = PatternElementNumberFactory.createElementNumber(1);

			PatternElementNumber LINK_NODE_NUMBER = PatternElementNumberFactory.createElementNumber(2);
		}
	}

	interface Customer
	{
		interface Default
		{
			/**
			 * Id 1, distinct from the global customer's id 0.
			 */
			CmdbCustomerID ID = CmdbCustomerID.Factory.createCMDBCustomerID(1);
		}

		/**
		 * The customer that the CMDB's own, customer independent subsystems run under.
		 */
		interface Global
		{
			CmdbCustomerID ID = CmdbCustomerID.Factory.createCMDBCustomerID(0);
		}
	}

	/**
	 * Serializable so that sorted collections holding this comparator can themselves be
	 * serialized.
	 */
	class PropertyKeyComparator implements Comparator, Serializable
	{
		public int compare(Object first, Object second)
		{
			// Both arguments must be CmdbProperty or ClassCastException is thrown; a null key on
			// the first throws NullPointerException.
			return ((CmdbProperty) first).getKey().compareTo(((CmdbProperty) second).getKey());
		}
	}
}
