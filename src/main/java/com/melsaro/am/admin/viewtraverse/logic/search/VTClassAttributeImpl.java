/*
 * Wraps one CMDB class attribute for the search UI. The constructor decides whether the attribute
 * is searchable and, if it is, which comparison relations it supports. The two validate methods
 * later check a chosen relation and a typed value. Relation lists are built once in a static
 * block, keyed by resolved CMDB type, with fallback keys for enum and list types. Relation checks
 * are plain list lookups, while value checks go to the ClassInputProcessor given at construction,
 * along with the class model and class name captured then.
 */
package com.melsaro.am.admin.viewtraverse.logic.search;

import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.am.platform.cmdbext.processing.ClassInputProcessor;
import com.melsaro.am.platform.cmdbext.processing.ClassProcessingException;
import com.melsaro.am.platform.cmdbext.validation.classes.ClassValidationException;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.session.BasicUserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;

/**
 * A UI-level view of a CMDB class attribute, including useful
 * methods for search.
 *
 */
class VTClassAttributeImpl implements VTClassAttribute
{
	/**
	 * Shared by every instance and used only by validate(String) to report rejected values.
	 */
	protected static Category _category = Log4jCategoryFactory.getInstance(VTClassAttributeImpl.class);

    // The info
	private String _className;
	private String _name;
    /**
     * Points at one of the static lists in _allTypesRelations, so every attribute of the same type
     * shares this list object. Its order is the order that getRelations yields.
     */
    private List _relations;
    private CmdbClassModel _classModel;
    /**
     * Used by validate(String); it receives the class name and class model stored next to it.
     */
    private ClassInputProcessor _processor;
    private BasicUserData _cmdbUser;

    // Maps input type <=> list of relations
    private static Map _allTypesRelations;
    // Attribute qualifiers to ignore
    private static Set _qualifiersToIgnore = new HashSet();

    /**
     * Builds each type's relation list by joining fixed groups, with the type-specific relations
     * first and the six common ones after. For example, an Integer attribute gets GREATER,
     * GREATER_EQUAL, SMALLER and SMALLER_EQUAL, followed by EQUAL through NOT_IN, ten relations in
     * all. Boolean gets only EQUAL, IS_NULL and IS_NOT_NULL.
     */
    static
    {
        // Initialize attribute qualifiers
        _qualifiersToIgnore.add(CmdbAttributeQualifierDefs.HIDDEN_ATTRIBUTE.getName());
        // An attribute with any qualifier whose name is in this set is rejected by the
        // constructor, so encrypted and static attributes are excluded just as hidden ones are.
        _qualifiersToIgnore.add(CmdbAttributeQualifierDefs.ENCRYPTED_ATTRIBUTE.getName());
        _qualifiersToIgnore.add(CmdbAttributeQualifierDefs.STATIC_ATTRIBUTE.getName());

        // Initialize all types

        List numericTypesList = new ArrayList(4);
        numericTypesList.add(VTClassAttributeRelation.GREATER);
        numericTypesList.add(VTClassAttributeRelation.GREATER_EQUAL);
        numericTypesList.add(VTClassAttributeRelation.SMALLER);
        numericTypesList.add(VTClassAttributeRelation.SMALLER_EQUAL);
        // These relations go into the list of every supported type except Boolean, which builds
        // its own shorter list below.
        List allTypesList = new ArrayList(6);
        allTypesList.add(VTClassAttributeRelation.EQUAL);
        allTypesList.add(VTClassAttributeRelation.NOT_EQUAL);
        allTypesList.add(VTClassAttributeRelation.IS_NULL);
        allTypesList.add(VTClassAttributeRelation.IS_NOT_NULL);
        allTypesList.add(VTClassAttributeRelation.IN);
        allTypesList.add(VTClassAttributeRelation.NOT_IN);
        List stringList = new ArrayList(4);
        stringList.add(VTClassAttributeRelation.LIKE);
        stringList.add(VTClassAttributeRelation.NOT_LIKE);
        stringList.add(VTClassAttributeRelation.EQUAL_IGNOORE_CASE);
        stringList.add(VTClassAttributeRelation.NOT_EQUAL_IGNOORE_CASE);
        List dateList = new ArrayList(2);
        dateList.add(VTClassAttributeRelation.CHANGED_DURING);
        dateList.add(VTClassAttributeRelation.UNCHANGED_DURING);
        List listList = new ArrayList(2);
        listList.add(VTClassAttributeRelation.IS_IN_LIST);
        listList.add(VTClassAttributeRelation.IS_NOT_IN_LIST);

        // Most keys are CmdbSimpleTypes constants, matched against an attribute's resolved type
        // through the map's equals and hashCode; the two string keys cover enum and list types.
        _allTypesRelations = new HashMap();
        List relationsList = new ArrayList();
        // Integer type
        relationsList = new ArrayList();
        // Each type gets a fresh list, so the per-type lists are separate objects even where their
        // contents are identical, as for the four numeric types.
        relationsList.addAll(numericTypesList);
        relationsList.addAll(allTypesList);
        _allTypesRelations.put(CmdbSimpleTypes.CmdbInteger, relationsList);
        // Long type
        relationsList = new ArrayList();
        relationsList.addAll(numericTypesList);
        relationsList.addAll(allTypesList);
        _allTypesRelations.put(CmdbSimpleTypes.CmdbLong, relationsList);
        // Float type
        relationsList = new ArrayList();
        relationsList.addAll(numericTypesList);
        relationsList.addAll(allTypesList);
        _allTypesRelations.put(CmdbSimpleTypes.CmdbFloat, relationsList);
        // Double type
        relationsList = new ArrayList();
        relationsList.addAll(numericTypesList);
        relationsList.addAll(allTypesList);
        _allTypesRelations.put(CmdbSimpleTypes.CmdbDouble, relationsList);
        // Boolean type
        relationsList = new ArrayList(3);
        relationsList.add(VTClassAttributeRelation.EQUAL);
        relationsList.add(VTClassAttributeRelation.IS_NULL);
        relationsList.add(VTClassAttributeRelation.IS_NOT_NULL);
        _allTypesRelations.put(CmdbSimpleTypes.CmdbBoolean, relationsList);
        // String type
        relationsList = new ArrayList();
        relationsList.addAll(stringList);
        relationsList.addAll(allTypesList);
        _allTypesRelations.put(CmdbSimpleTypes.CmdbString, relationsList);
        // Date type
        relationsList = new ArrayList();
        relationsList.addAll(dateList);
        relationsList.addAll(allTypesList);
        _allTypesRelations.put(CmdbSimpleTypes.CmdbDate, relationsList);
        // Xml type
        relationsList = new ArrayList();
        relationsList.addAll(stringList);
        relationsList.addAll(allTypesList);
        _allTypesRelations.put(CmdbSimpleTypes.CmdbXml, relationsList);
        // String List
        relationsList = new ArrayList();
        relationsList.addAll(listList);
        relationsList.addAll(allTypesList);
        _allTypesRelations.put(CmdbSimpleTypes.CmdbStringList, relationsList);
        // Integer list
        relationsList = new ArrayList();
        relationsList.addAll(listList);
        relationsList.addAll(allTypesList);
        _allTypesRelations.put(CmdbSimpleTypes.CmdbIntegerList, relationsList);
        // Enum types
        relationsList = new ArrayList();
        // Enums get the ordering relations as well as the common ones, so GREATER and SMALLER are
        // offered on enum attributes.
        relationsList.addAll(numericTypesList);
        relationsList.addAll(allTypesList);
        // This literal must equal CMDB_ENUM, and the one below must equal CMDB_LIST, because the
        // constructor looks up the fallbacks by those constants.
        _allTypesRelations.put("CmdbEnum", relationsList);
        // List types
        relationsList = new ArrayList();
        relationsList.addAll(listList);
        relationsList.addAll(allTypesList);
        _allTypesRelations.put("CmdbList", relationsList);
    }

    /**
     * Fallback keys, used only when an attribute's resolved type is not itself a key in
     * _allTypesRelations.
     */
    private static final String CMDB_ENUM = "CmdbEnum";
    private static final String CMDB_LIST = "CmdbList";

	/**
	 * Throws VTException instead of building a partial object when a qualifier excludes the
	 * attribute or its type has no relation list; the factory turns that exception into null.
	 */
	public VTClassAttributeImpl(CmdbClassModel classModel, CmdbClass cmdbClass, CmdbAttribute cmdbAttribute, ClassInputProcessor processor, BasicUserData cmdbUser) throws VTException
	{
		_className = cmdbClass.getName();
		_classModel = classModel;
        _processor = processor;
        _cmdbUser = cmdbUser;


        CmdbType cmdbType = cmdbAttribute.getResolvedType();
        List relationsList = null;
        boolean bIgnoreAttribute = false;
        CmdbAttributeQualifiers qualifiers = cmdbAttribute.getQualifiers();
        if (qualifiers != null)
        {
            ReadOnlyIterator qualifierIter = qualifiers.getIterator();
            // Stops scanning at the first excluding qualifier. A null qualifiers object counts as
            // no qualifiers, so the attribute stays eligible.
            while (qualifierIter.hasNext() && !bIgnoreAttribute)
            {
                CmdbAttributeQualifier qualifier = (CmdbAttributeQualifier)qualifierIter.next();
                if (_qualifiersToIgnore.contains(qualifier.getName()))
                {
                    bIgnoreAttribute = true;
                }
            }
        }

        if (!bIgnoreAttribute)  // Are we sure we didn't find a qualifier to ignore this attribute ?
        {
            // First - try the obvious
            relationsList = (List)_allTypesRelations.get(cmdbType);
            // An exact type key wins. Only if it misses are the enum fallback and then the list
            // fallback tried, in that order.
            if (relationsList == null)
            {
                // try another top-level types
                if (cmdbType instanceof CmdbEnum)
                {
                    relationsList = (List)_allTypesRelations.get(CMDB_ENUM);
                }
                // The null check keeps an enum match from being overwritten if a type is both
                // CmdbEnum and CmdbList.
                if (relationsList == null && cmdbType instanceof CmdbList)
                {
                    relationsList = (List)_allTypesRelations.get(CMDB_LIST);
                }
            }
            // If all attempts failed, we don't support this type...
            bIgnoreAttribute = (relationsList == null);
        }

        // A rejecting qualifier and an unmatched type both end here, with the same message.
        if (bIgnoreAttribute) // Is this an attribute we want to hide from the UI?
        {
            throw new VTException("Unsupported attribute type");
        }

        // Everything is OK - store the attribute data
        _name = cmdbAttribute.getName();
        // Name and relations are assigned only after every check passes, so a constructed instance
        // always has a non-null relation list.
        _relations = relationsList;
	}

	public String getName()
	{
		return _name;
	}

	public Iterator getRelations()
	{
		// Iterates the shared static list directly, so removing through this iterator would change
		// the relations of every attribute of the same type.
		return _relations.iterator();
	}

	public boolean validate(VTClassAttributeRelation relation)
	{
		// Null is rejected before the lookup. contains uses VTClassAttributeRelation.equals, which
		// compares integer codes.
		return (relation != null && _relations.contains(relation));
	}

	/**
	 * Checks the value by running it through the input processor as though creating a new instance
	 * of the class with only this attribute set. Returns true when no exception is thrown. Returns
	 * false, after logging, when the processor raises ClassProcessingException or
	 * ClassValidationException; any other exception propagates to the caller.
	 */
	public boolean validate(String value)
	{
        try
        {
            // Create new set with only the current attribute name
            Set namesOnly = new HashSet(1);
            namesOnly.add(_name);
            // Create map only the current attribute name & its value
            Map namesAndValues = new HashMap(1);
            // The value may be null here; the processor's handling of it decides the outcome.
            namesAndValues.put(_name, value);

            // Check validation using the validation processor
            _processor.processAndValidateNew(namesOnly, _className, _classModel, namesAndValues, null);

            // If we reached this point, no exception was thrown - we are all set!
            return true;
        }
        catch (ClassProcessingException e)
        {
            _category.error(MessageRepository.getMessage("120324", new Object[] {
                            "Exception type", e.getClass().getName(),
                            "Attribute name", _name,
                            "Attribute value", value
                    }),  e);
        }
        catch (ClassValidationException e)
        {
            _category.error(MessageRepository.getMessage("120324", new Object[] {
                            "Exception type", e.getClass().getName(),
                            "Attribute name", _name,
                            "Attribute value", value
                    }),   e);
        }
        // Reached only from the two catch blocks.
        return false;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}

		if (!(obj instanceof VTClassAttributeImpl))
		{
			return false;
		}

		// Equal when the names match and the relation lists are equal element by element. The
		// owning class name is not compared, so same-named attributes of the same type in
		// different classes compare equal.
		return ((VTClassAttributeImpl)obj).getName().equals(getName()) && ((VTClassAttributeImpl)obj)._relations.equals(_relations);
	}
}
