package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractMementoList;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinitions;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Named, typed list of EnrichmentDefinition elements; lookups by name scan the list linearly.
 */
class EnrichmentDefinitionsImpl extends AbstractMementoList implements EnrichmentDefinitions {
    /** The name of this EnrichmentDefinitions collection. */
	 private String _enrichmentsName;

    /**
     * Creates an empty EnrichmentDefinitions collection with the given name.
     *
     * @param enrichmentsName name of the collection; must be neither null nor empty
     */
	public EnrichmentDefinitionsImpl(String enrichmentsName) {
		setEnrichmentsName(enrichmentsName);
	}

   /**
     * Return the string representation of this object.
     * A useful tool for debugging purposes.
     * @return string representation of this EnrichmentDefinitionsImpl object.
   */
	@Override
	public String toString() {
      StringBuffer sf = new StringBuffer();

		sf.append("enrichmentsName: ");
		sf.append(getEnrichmentsName());
		sf.append(" enrichmentDefinition: ");

		// Each element is preceded by an extra space, as in the attributes list.
		for(ReadOnlyIterator iterEnrichmentDefinitions=getElementsIterator(); iterEnrichmentDefinitions.hasNext();) {
			sf.append(' ' +iterEnrichmentDefinitions.next().toString());
		}

		return sf.toString();
	}

	/**
    * Test that two EnrichmentDefinitions have the same name and contents
    * @param obj object to compare to
    * @return true <=> object represents the same EnrichmentDefinitions object
	 */
	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}

		if(!(obj instanceof EnrichmentDefinitions)) {
			return false;
		}

		EnrichmentDefinitions enrichmentDefinitions = (EnrichmentDefinitions)obj;

		// Null-safe name comparison; two collections are equal only if their names match exactly,
		// which also covers the case where both are null.
		if(getEnrichmentsName() != null) {
			if(!getEnrichmentsName().equals(enrichmentDefinitions.getEnrichmentsName())) {
				return false;
			} 
		} else if(enrichmentDefinitions.getEnrichmentsName() != null) {
			return false;
		} 

		if(enrichmentDefinitions.size() != size()) {
			return false;
		}

		// Both containment passes are needed so that lists with different duplicates but equal
		// sizes are not reported equal.
		for(ReadOnlyIterator iterEnrichmentDefinitions=getElementsIterator(); iterEnrichmentDefinitions.hasNext();) {
         EnrichmentDefinition enrichmentDefinition = (EnrichmentDefinition)iterEnrichmentDefinitions.next();

			if(!enrichmentDefinitions.contains(enrichmentDefinition)) {
				return false;
			}
		}
		
		for(ReadOnlyIterator iterEnrichmentDefinitions=enrichmentDefinitions.getElementsIterator(); iterEnrichmentDefinitions.hasNext();) {
         EnrichmentDefinition enrichmentDefinition = (EnrichmentDefinition)iterEnrichmentDefinitions.next();

			if(!contains(enrichmentDefinition)) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Returns true for the first definition whose name equals the argument; a null argument never
	 * matches, but a definition with a null name throws NullPointerException.
	 */
	public boolean containsByName(Object enrichmentName) {
		for(ReadOnlyIterator iterEnrichmentDefinitions=getElementsIterator(); iterEnrichmentDefinitions.hasNext();) {
         EnrichmentDefinition enrichmentDefinition = (EnrichmentDefinition)iterEnrichmentDefinitions.next();

			if(enrichmentDefinition.getEnrichmentName().equals(enrichmentName)) {
				return true;
			}
		}

		return false;
	}

   /**
     * Adds the provided enrichmentDefinition to enrichmentDefinitions.
     * @param enrichmentDefinition definition to add; must be a non-null <code>EnrichmentDefinition</code>
     * @throws IllegalArgumentException if <code>enrichmentDefinition</code> is null or not an <code>EnrichmentDefinition</code>
   */
   @Override
	public void add(CmdbBeanData enrichmentDefinition) {
      // Null is refused before the type test, so the message in the next branch can safely call
      // getClass().
      if (enrichmentDefinition == null)
      {
         throw new IllegalArgumentException("Attempt to append null to enrichmentDefinitions");
      }
      else if (!(enrichmentDefinition instanceof EnrichmentDefinition))
      {
         throw new IllegalArgumentException("Attempt to append " + enrichmentDefinition.getClass() + " to enrichmentDefinitions");
      }
      super.add(enrichmentDefinition);
	}

   /**
     * Removes the provided enrichmentDefinition from enrichmentDefinitions.
     * @param enrichmentDefinition element to remove
    * @return true<=> enrichmentDefinition was removed, false<=> otherwise
   */
   @Override
	public boolean remove(CmdbBeanData enrichmentDefinition) {
      if (enrichmentDefinition == null)
      {
         throw new IllegalArgumentException("Attempt to remove null from enrichmentDefinitions");
      }
      else if (!(enrichmentDefinition instanceof EnrichmentDefinition))
      {
         throw new IllegalArgumentException("Attempt to remove " + enrichmentDefinition.getClass() + " from enrichmentDefinitions");
      }
      return super.remove(enrichmentDefinition);
	}


   /**
    * Returns the first match by name, or null when none matches or the list is empty.
    */
   public EnrichmentDefinition get(Object enrichmentName) {
		for(ReadOnlyIterator iterEnrichmentDefinitions=getElementsIterator(); iterEnrichmentDefinitions.hasNext();) {
			EnrichmentDefinition enrichmentDefinition = (EnrichmentDefinition)iterEnrichmentDefinitions.next();

			if(enrichmentDefinition.getEnrichmentName().equals(enrichmentName)) {
				return enrichmentDefinition;
			}
		}

		return null;

	}

   /**
    * Overloads remove(CmdbBeanData); a call with a CmdbBeanData argument picks the other method,
    * so only other types are treated as names.
    */
   public boolean remove(Object enrichmentName) {
		for(ReadOnlyIterator iterEnrichmentDefinitions=getElementsIterator(); iterEnrichmentDefinitions.hasNext();) {
			EnrichmentDefinition enrichmentDefinition = (EnrichmentDefinition)iterEnrichmentDefinitions.next();

			if(enrichmentDefinition.getEnrichmentName().equals(enrichmentName)) {
				// Returning right after the removal ends the loop before the iterator is used
				// again on the changed list; only the first match is removed.
				super.remove(enrichmentDefinition);
				return true;
			}
		}

		return false;
   }


	/**
     * Returns the name field of this EnrichmentDefinitions collection.
     *
     * @return name field of this EnrichmentDefinitions collection
    */
   public String getEnrichmentsName() {
      return _enrichmentsName;
   }

   /**
     * Sets the name field of this EnrichmentDefinitions collection.
     *
     * @param enrichmentsName new name; must be neither null nor empty
    */
   private void setEnrichmentsName(String enrichmentsName) {
		// An empty name is refused as well as null, so getEnrichmentsName never returns null for a
		// constructed collection.
		if(enrichmentsName != null && enrichmentsName.length()!=0) {
			_enrichmentsName = enrichmentsName;
		} else {
			throw new IllegalArgumentException("Enrichments' name can't be null neither empty");
		}
	}
}
