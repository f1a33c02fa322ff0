/*
 * Builds enrichment definitions, their mutable counterparts and named definition collections
 * through static overloads. Overloads that take a namespace and a short name first reject a null
 * name, then join the two with CmdbQualifiedNameFactory and pass the qualified name to an
 * implementation constructor. Overloads that take a full name pass it through without checks.
 * Shorter overloads fill in a null description and forward to a longer one, so every create
 * overload ends in an EnrichmentDefinitionImpl or EnrichmentMutableDefinitionImpl constructor. The
 * single shared instance is used only by obtainDigest.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.common.qualifiedname.CmdbQualifiedNameFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentActions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinitions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableActions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableDefinition;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

public class EnrichmentDefinitionFactory extends CmdbImmutableBeanFactory {

	/**
	 * Singleton that lets the static obtainDigest reach the inherited instance method
	 * obtainObject; no other method here reads it.
	 */
	private static final EnrichmentDefinitionFactory _theInstance = new EnrichmentDefinitionFactory();

   /**
    * Forwards with a null description, so create(cust, "ns", "foo", pid, true, acts) ends in the
    * seven-argument overload and returns a definition named by the qualified form of ns and foo.
    */
   public static EnrichmentDefinition create(CmdbCustomerID cmdbCustomerID, String nameSpace, String enrichmentName, CmdbPatternID originalPatternId, boolean isActive, EnrichmentActions enrichmentActions)
   {
      return create(cmdbCustomerID, nameSpace, enrichmentName, originalPatternId, isActive, null, enrichmentActions);
   }

   public static EnrichmentDefinition create(String nameSpace, String enrichmentName, CmdbPatternID originalPatternId, boolean isActive, EnrichmentActions enrichmentActions)
   {
      return create(nameSpace, enrichmentName, originalPatternId, isActive, null, enrichmentActions);
   }

   public static EnrichmentDefinition create(String enrichmentFullName, CmdbPatternID originalPatternId, boolean isActive, EnrichmentActions enrichmentActions)
   {
      return create(enrichmentFullName, originalPatternId, isActive, null, enrichmentActions);
   }


   /**
    * The null-name check runs before qualifying, so a missing short name fails here with
    * IllegalArgumentException; the namespace is passed on unchecked, and each call returns a new
    * EnrichmentDefinitionImpl.
    */
   public static EnrichmentDefinition create(CmdbCustomerID cmdbCustomerID, String nameSpace, String enrichmentName, CmdbPatternID originalPatternId, boolean isActive, String description, EnrichmentActions enrichmentActions)
   {
      if(enrichmentName == null)
      {
         throw new IllegalArgumentException("Enrichment's name can't be null");
      }

      // For nameSpace "ns" and name "foo", the two become one qualified string here;
      // CmdbQualifiedNameFactory decides its exact format.
      String enrichmentFullName = CmdbQualifiedNameFactory.createCmdbQualifiedName(nameSpace,enrichmentName); 

      return new EnrichmentDefinitionImpl(enrichmentFullName, originalPatternId, isActive, description, enrichmentActions);
   }

   public static EnrichmentDefinition create(String nameSpace, String enrichmentName, CmdbPatternID originalPatternId, boolean isActive, String description, EnrichmentActions enrichmentActions)
   {
      if(enrichmentName == null)
      {
         throw new IllegalArgumentException("Enrichment's name can't be null");
      }

		String enrichmentFullName = CmdbQualifiedNameFactory.createCmdbQualifiedName(nameSpace,enrichmentName); 

      return new EnrichmentDefinitionImpl(enrichmentFullName, originalPatternId, isActive, description, enrichmentActions);
   }

   /**
    * Treats the name as already qualified: there is no null check and no CmdbQualifiedNameFactory
    * call, so the string reaches the constructor exactly as given.
    */
   public static EnrichmentDefinition create(String enrichmentFullName, CmdbPatternID originalPatternId, boolean isActive, String description, EnrichmentActions enrichmentActions)
   {
      return new EnrichmentDefinitionImpl(enrichmentFullName, originalPatternId, isActive, description, enrichmentActions);
   }

   /**
    * Same as the next overload with a null description; both the original and the new pattern ID
    * are handed to the constructor.
    */
   public static EnrichmentDefinition create(String enrichmentFullName, CmdbPatternID originalPatternId, boolean isActive, EnrichmentActions enrichmentActions, CmdbPatternID newPatternId)
   {
      return create(enrichmentFullName, originalPatternId, isActive, null, enrichmentActions, newPatternId);
   }

   public static EnrichmentDefinition create(String enrichmentFullName, CmdbPatternID originalPatternId, boolean isActive, String description, EnrichmentActions enrichmentActions, CmdbPatternID newPatternId)
   {
      return new EnrichmentDefinitionImpl(enrichmentFullName, originalPatternId, isActive, description, enrichmentActions, newPatternId);
   }


   /**
    * Qualifies the new name the same way create does, then builds a definition from the source one
    * under that name; the source argument goes straight to the constructor.
    */
   public static EnrichmentDefinition createFrom(CmdbCustomerID cmdbCustomerID, String nameSpace, String enrichmentName, EnrichmentDefinition enrichmentDefinition)
   {
      if(enrichmentName == null)
      {
         throw new IllegalArgumentException("Enrichment's name can't be null");
      }

      String enrichmentFullName = CmdbQualifiedNameFactory.createCmdbQualifiedName(nameSpace,enrichmentName); 

      return new EnrichmentDefinitionImpl(enrichmentFullName, enrichmentDefinition);
   }

   public static EnrichmentDefinition createFrom(String nameSpace, String enrichmentName, EnrichmentDefinition enrichmentDefinition)
   {
      if(enrichmentName == null)
      {
         throw new IllegalArgumentException("Enrichment's name can't be null");
      }

		String enrichmentFullName = CmdbQualifiedNameFactory.createCmdbQualifiedName(nameSpace,enrichmentName); 

      return new EnrichmentDefinitionImpl(enrichmentFullName, enrichmentDefinition);
   }

   /**
    * Unlike the other From methods, this uses the source's own getEnrichmentName() value as the
    * name without requalifying it, and a null enrichmentDefinition fails on that first call.
    */
   public static EnrichmentMutableDefinition createEnrichmentMutableDefinitionFrom(EnrichmentDefinition enrichmentDefinition)
   {
      return new EnrichmentMutableDefinitionImpl(enrichmentDefinition.getEnrichmentName(), enrichmentDefinition);
   }

   /**
    * Mutable counterpart of create, with the same null-description forwarding and name
    * qualification, but it takes EnrichmentMutableActions and builds an
    * EnrichmentMutableDefinitionImpl.
    */
   public static EnrichmentMutableDefinition createEnrichmentMutableDefinition(CmdbCustomerID cmdbCustomerID, String nameSpace, String enrichmentName, CmdbPatternID originalPatternId, boolean isActive, EnrichmentMutableActions enrichmentActions)
   {
      return createEnrichmentMutableDefinition(cmdbCustomerID, nameSpace, enrichmentName, originalPatternId, isActive, null, enrichmentActions);
   }

   public static EnrichmentMutableDefinition createEnrichmentMutableDefinition(String nameSpace, String enrichmentName, CmdbPatternID originalPatternId, boolean isActive, EnrichmentMutableActions enrichmentActions)
   {
      return createEnrichmentMutableDefinition(nameSpace, enrichmentName, originalPatternId, isActive, null, enrichmentActions);
   }

   public static EnrichmentMutableDefinition createEnrichmentMutableDefinition(CmdbCustomerID cmdbCustomerID, String nameSpace, String enrichmentName, CmdbPatternID originalPatternId, boolean isActive, String description, EnrichmentMutableActions enrichmentActions)
   {
      if(enrichmentName == null)
      {
         throw new IllegalArgumentException("Enrichment's name can't be null");
      }

      String enrichmentFullName = CmdbQualifiedNameFactory.createCmdbQualifiedName(nameSpace,enrichmentName); 

      return new EnrichmentMutableDefinitionImpl(enrichmentFullName, originalPatternId, isActive, description, enrichmentActions);
   }

   public static EnrichmentMutableDefinition createEnrichmentMutableDefinition(String nameSpace, String enrichmentName, CmdbPatternID originalPatternId, boolean isActive, String description, EnrichmentMutableActions enrichmentActions)
   {
      if(enrichmentName == null)
      {
         throw new IllegalArgumentException("Enrichment's name can't be null");
      }

		String enrichmentFullName = CmdbQualifiedNameFactory.createCmdbQualifiedName(nameSpace,enrichmentName); 

      return new EnrichmentMutableDefinitionImpl(enrichmentFullName, originalPatternId, isActive, description, enrichmentActions);
   }

   public static EnrichmentMutableDefinition createEnrichmentMutableDefinitionFrom(CmdbCustomerID cmdbCustomerID, String nameSpace, String enrichmentName, EnrichmentDefinition enrichmentDefinition)
   {
      if(enrichmentName == null)
      {
         throw new IllegalArgumentException("Enrichment's name can't be null");
      }

      String enrichmentFullName = CmdbQualifiedNameFactory.createCmdbQualifiedName(nameSpace,enrichmentName); 

      return new EnrichmentMutableDefinitionImpl(enrichmentFullName, enrichmentDefinition);
   }

   public static EnrichmentMutableDefinition createEnrichmentMutableDefinitionFrom(String nameSpace, String enrichmentName, EnrichmentDefinition enrichmentDefinition)
   {
      if(enrichmentName == null)
      {
         throw new IllegalArgumentException("Enrichment's name can't be null");
      }

		String enrichmentFullName = CmdbQualifiedNameFactory.createCmdbQualifiedName(nameSpace,enrichmentName); 

      return new EnrichmentMutableDefinitionImpl(enrichmentFullName, enrichmentDefinition);
   }


   public static EnrichmentDefinition obtainDigest(EnrichmentDefinition enrichmentDefinition) {
      // Casts to AbstractCmdbImmutableBean before delegating to the inherited obtainObject on the
      // shared instance, so a definition of any other class throws ClassCastException; the result
      // is cast back to EnrichmentDefinition.
      return (EnrichmentDefinition)_theInstance.obtainObject((AbstractCmdbImmutableBean)enrichmentDefinition);

   }

   /**
    * Returns an empty EnrichmentDefinitionsImpl; its constructor throws IllegalArgumentException
    * when enrichmentsName is null or has zero length.
    */
   public static EnrichmentDefinitions createEnrichmentDefinitions(String enrichmentsName) {
      return new EnrichmentDefinitionsImpl(enrichmentsName);
   }
}
