package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.ElementPropertiesConditionMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionMementoFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.AbstractTqlMemento;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * This class is reposnsible to convert ,
 * <code>PatternElemnet</code> to ,<code>CmdbGraph</code>, and from ,
 * <code>CmdbGraph</code> to ,<code>PatternElemnet</code>
 *
 */
public abstract class PatternElementMemento extends AbstractTqlMemento
{
   /**
    * property names : element number
    */
   static final String ELEMENT_NUMBER = "element_number";

   /**
    * property names :element name
    */
   static final String ELEMENT_NAME = "element_name";

   /**
    * property names : element visibility
    */
   static final String ELEMENT_ISVISIBLE = "element_isvisible";

   /**
    * element class
    */
   static final String ELEMENT_CLASS = "element_class";

   /**
    * kind of elemen ( derived / not derived )
    */
   static final String ELEMENT_ISDERIVED = "element_isderived";

   /**
    * object id condition
    */
   static final String ELEMENT_IDSCONDITION = "element_idscondition";

   /**
    * qualifier condition
    */
   static final String ELEMENT_QULIFIER = "element_qulifier";

   /**
    * public constructor
    */
   public PatternElementMemento()
   {
      super();
   }

   /**
    * public constructor
    * @param factory model factory
    */
   public PatternElementMemento(DataFactory factory)
   {
      super(factory);

   }

   /* (non-Javadoc)
    * @see com.melsaro.topaz.cmdb.shared.bean.memento.CmdbDirectionalBeanMemento#toCmdbGraph(com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData, int)
    */
   public CmdbGraph toCmdbGraph(CmdbBeanData bean, int index)
   {
      return toCmdbGraph(bean, index, getType());
   }

   /**
    * converts the element to a graph, creating its object with the given type
    */
   public CmdbGraph toCmdbGraph(CmdbBeanData bean, int index, String type)
   {
      // The bean must be a PatternElement; any other type fails here with a ClassCastException.
      PatternElement element = (PatternElement) bean;

      //create the properties object
      CmdbProperties properties = createProperties(element);

      //Add the index property
      CmdbProperty cmdbProperty = CmdbPropertyFactory.createProperty("index", new Integer(index));
      // The "index" property records the position passed by the caller and is added after the
      // shared element properties, so every element graph carries it.
      properties.add(cmdbProperty);

      //Get the element object
      CmdbObject elementObject = createObject(type, properties);

      //get the condition
      ElementPropertiesCondition elementPropertiesCondition = element.getCondition().getPropertiesCondition();

      //if there is condition
      if (elementPropertiesCondition != null)
      {
         //get the read only version
         if (elementPropertiesCondition instanceof ModifiableElementPropertiesCondition)
            elementPropertiesCondition = PatternConditionFactory.createReadOnlyElementPropertiesCondition((ModifiableElementPropertiesCondition) elementPropertiesCondition);
         // With a properties condition the graph is built by toCmdbGraphList from the element
         // object plus the read-only condition, instead of holding just the single object.
         ModifiableCMDBGraph cmdbGraph = toCmdbGraphList(elementObject, elementPropertiesCondition);
         return cmdbGraph;
      }
      else
      {
         // Without a properties condition the graph holds only the element object, so readers see
         // no condition entries.
         ModifiableCMDBGraph cmdbGraph = CmdbGraphFactory.createModifiableCMDBGraph();

         //add the element object
         cmdbGraph.addObject(elementObject);
         return cmdbGraph;
      }
   }

   /**
    * return the name of the element
    * @param object element object
    * @return element name
    */
   protected String getName(CmdbObject object)
   {
      // A null name is turned into an empty string, so callers never receive null from getName.
      String res = getElementName(object);
      if (res == null)
         return "";
      return res;
   }

   /**
    * return the name of the element
    * @param object element link
    * @return element name
    */
   protected String getName(CmdbLink object)
   {
      String res = getElementName(object);
      if (res == null)
         return "";
      return res;
   }

   /**
    * create the properties , used by all  <code>PatternElement</code>'s
    * @return
    */
   public CmdbProperties createProperties(PatternElement element)
   {
      CmdbProperties properties = CmdbPropertyFactory.createProperties();

      //create number property
      CmdbProperty number = CmdbPropertyFactory.createProperty(ELEMENT_NUMBER, new Integer(element.getElementNumber().getNumber()));

      //create name property
      CmdbProperty name = CmdbPropertyFactory.createProperty(ELEMENT_NAME, element.getName());

      //the is visible property
      CmdbProperty isVisible = CmdbPropertyFactory.createProperty(ELEMENT_ISVISIBLE, new Boolean(element.isVisible()));

      //create class name property
      CmdbProperty class_name = CmdbPropertyFactory.createProperty(ELEMENT_CLASS, element.getCondition().getClassCondition().getClassName());

      //Is it derivied property
      CmdbProperty isDerived = CmdbPropertyFactory.createProperty(ELEMENT_ISDERIVED, new Boolean(element.getCondition().getClassCondition().isDerived()));

      //get the qulifier name
      CmdbProperty qulifierName =
         CmdbPropertyFactory.createProperty(ELEMENT_QULIFIER, element.getCondition().getClassCondition().getQulifierName());

      //and add all the properties
      properties.add(number);
      // Number, name, visibility, class and derived flag are always written;
      // getElementClassCondition and getIsVisible read ELEMENT_CLASS, ELEMENT_ISDERIVED and
      // ELEMENT_ISVISIBLE without a null check and rely on them being present.
      properties.add(name);
      properties.add(isVisible);
      properties.add(class_name);
      properties.add(isDerived);

      //if the qulifier name is not empty
      if (element.getCondition().getClassCondition().hasQulifier())
         properties.add(qulifierName);

      //if we hold ids condition
      if (element.getCondition().getIdsCondition() != null)
      {
         // An ids condition whose id set is null writes no ELEMENT_IDSCONDITION property, which
         // getElementIdsCondition reads back as a null ids condition.
         CmdbObjectIds ids = element.getCondition().getIdsCondition().getIds();
         if (ids != null)
         {
            ReadOnlyIterator itr = ids.getIdsIterator();
            // Each object id is stored by its toString form; getElementIdsCondition restores it
            // with restoreObjectID, so both sides must keep the same string form.
            CmdbStringPropertyValues stringValues = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
            while (itr.hasNext())
            {
               stringValues.add(((CmdbObjectID) itr.next()).toString());
            }

            //change en id object to a string and add it to the properties
            CmdbProperty idsProperty = CmdbPropertyFactory.createProperty(ELEMENT_IDSCONDITION, stringValues);
            properties.add(idsProperty);
         }
      }

      //if we hold query condition
      if (element.getCondition().getPropertiesCondition() != null)
      {
         //use memento to convert it to xml
         ElementPropertiesConditionMemento conditionMemento = PatternConditionMementoFactory.createPropertiesConditionMemento();

         // The condition is turned into its read-only form before being written as XML, the same
         // way toCmdbGraph does.
         ElementPropertiesCondition elementPropertiesCondition = element.getCondition().getPropertiesCondition();

         //get the read only version
         if (elementPropertiesCondition instanceof ModifiableElementPropertiesCondition)
            elementPropertiesCondition = PatternConditionFactory.createReadOnlyElementPropertiesCondition((ModifiableElementPropertiesCondition) elementPropertiesCondition);

         //add it to the properties
         properties.add(
            CmdbPropertyFactory.createXmlProperty(
               conditionMemento.getExpressionPropertyName(),
               conditionMemento.getExpressionAsXml(elementPropertiesCondition)));
      }
      // The ids and XML condition properties are optional; the qualifier is added only when the
      // class condition reports one.
      return properties;
   }

   /**
    * Returns the type of the bean.
    * @return
    */
   public abstract String getType();

   /**
    * return if the element is visible
    * @param object
    * @return if the element is visible
    */
   protected boolean getIsVisible(CmdbObject object)
   {
      // Throws if the visibility property is missing or not a Boolean.
      return ((Boolean) object.getProperty(ELEMENT_ISVISIBLE).getValue()).booleanValue();
   }

   /**
    * return the class condition of the element
    * @param object
    * @return the class condition of the element
    */
   protected ElementClassCondition getElementClassCondition(CmdbObject object)
   {
      String className = (String) object.getProperty(ELEMENT_CLASS).getValue();
      boolean isDerived = ((Boolean) object.getProperty(ELEMENT_ISDERIVED).getValue()).booleanValue();
      // A non-empty qualifier takes precedence: the condition is built from the qualifier alone,
      // and the stored class name and derived flag are not used.
      if ((object.getProperty(ELEMENT_QULIFIER) != null) && (!object.getProperty(ELEMENT_QULIFIER).isValueEmpty()))
      {
         String qulifier = (String) object.getProperty(ELEMENT_QULIFIER).getValue();

         return PatternConditionFactory.createElementClassQulifierCondition(qulifier);
      }
      else
         return PatternConditionFactory.createElementClassCondition(className, isDerived);
   }

   /**
    * return the element condition of the elemnot , including the class condition, properties condition and the ids condition
    * @param object
    * @return the element condition of the elemnot , including the class condition, properties condition and the ids condition
    */
   protected ElementCondition getElementCondition(CmdbObject object, CmdbGraphIterator itr)
   {
      ElementClassCondition classCondition = getElementClassCondition(object);
      CmdbObjectIds idsCondition = getElementIdsCondition(object);
      // The properties condition is read from the graph iterator rather than from the object's own
      // properties.
      ElementPropertiesCondition propertiesCondition = getElementPropertiesCondition(object, itr);

      return PatternConditionFactory.createElementCondition(classCondition, propertiesCondition, idsCondition);
   }

   /**
    * get the element number of the element
    * @param object
    * @return the element number of the element
    */
   protected PatternElementNumber getElementNumber(CmdbObject object)
   {
      // Assumes ELEMENT_NUMBER holds an Integer, as written by createProperties.
      return PatternElementNumberFactory.createElementNumber(
         ((Integer) object.getProperty(ELEMENT_NUMBER).getValue()).intValue());
   }

   /**
    * get the element name
    * @param object
    * @return the element name
    */
   protected String getElementName(CmdbObject object)
   {
      // Assumes the name property exists; an empty value gives "" instead of null.
      if (object.getProperty(ELEMENT_NAME).isValueEmpty())
         return "";
      return (String) object.getProperty(ELEMENT_NAME).getValue();
   }

   /**
    * get the element name
    * @param object
    * @return the element name
    */
   protected String getElementName(CmdbLink object)
   {
      if (object.getProperty(ELEMENT_NAME).isValueEmpty())
         return "";
      return (String) object.getProperty(ELEMENT_NAME).getValue();
   }

   /**
    * return the object ids
    * @param object
    * @return the object ids
    */
   protected CmdbObjectIds getElementIdsCondition(CmdbObject object)
   {
      CmdbProperty idsP = object.getProperty(ELEMENT_IDSCONDITION);
      // A missing or empty property, or an empty value list, all give null instead of an empty id
      // set.
      if ((idsP == null) || (idsP.isValueEmpty()))
      {
         return null;
      }
      else
      {
         CmdbPropertyValues ids = (CmdbPropertyValues) idsP.getValue();
         if ((ids != null) && (!ids.isEmpty()))
         {
            ReadOnlyIterator itr = ids.valuesIterator();
            CmdbObjectIds objectIds = CmdbObjectIdsFactory.create();
            while (itr.hasNext())
            {
               String idStr = (String) itr.next();
               // Each stored string must be in the form produced by CmdbObjectID.toString in
               // createProperties.
               CmdbObjectID id = CmdbObjectID.Factory.restoreObjectID(idStr);
               objectIds.add(id);
            }
            return objectIds;
         }
      }
      return null;
   }

   /**
    * return the object query condition
    * @param object
    * @return the object query condition
    */
   protected ElementPropertiesCondition getElementPropertiesCondition(
      CmdbObject object,
      CmdbGraphIterator itr)
   {
      ElementPropertiesConditionMemento conditionMemento = PatternConditionMementoFactory.createPropertiesConditionMemento();
      // The condition is rebuilt from the iterator by a new condition memento; the result is cast,
      // so it must be an ElementPropertiesCondition.
      return (ElementPropertiesCondition) conditionMemento.fromCmdbGraph(itr);
   }
}
