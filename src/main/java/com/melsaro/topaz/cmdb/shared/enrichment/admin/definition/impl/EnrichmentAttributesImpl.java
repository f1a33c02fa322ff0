package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractMementoList;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableAttributes;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Typed list of EnrichmentAttribute elements; add and remove reject null and any other
 * CmdbBeanData type, so every element can be cast to EnrichmentAttribute.
 */
class EnrichmentAttributesImpl extends AbstractMementoList implements EnrichmentAttributes {
    /**
     * default constructor.
     */
	public EnrichmentAttributesImpl() {
	}

	
   /**
     * Return the string representation of this object.
     * A useful tool for debugging purposes.
     * @return string representation of this EnrichmentAttributesImpl object.
     */
	@Override
	public String toString() {
        StringBuffer sf = new StringBuffer();

		sf.append("attribute: ");

		// Each element is preceded by an extra space, so an empty list prints as "attribute: " and
		// two elements as "attribute:  a  b".
		for(ReadOnlyIterator iterEnrichmentAttributes=getElementsIterator(); iterEnrichmentAttributes.hasNext();) {
			sf.append(' ' +iterEnrichmentAttributes.next().toString());
		}

		return sf.toString();
	}

   /**
    * Test that two EnrichmentAttributes have the same contents
    * @param obj object to compare to
    * @return true <=> object represents the same EnrichmentAttributes object
	 */
	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}

		if(!(obj instanceof EnrichmentAttributes)) {
			return false;
		}

		EnrichmentAttributes enrichmentAttributes = (EnrichmentAttributes)obj;

		// Equal sizes plus containment in both directions is checked instead of element order, so
		// two lists with the same elements in different order compare equal.
		if(enrichmentAttributes.size() != size()) {
			return false;
		}

		for(ReadOnlyIterator iterEnrichmentAttributes=getElementsIterator(); iterEnrichmentAttributes.hasNext();) {
            EnrichmentAttribute enrichmentAttribute = (EnrichmentAttribute)iterEnrichmentAttributes.next();

			if(!enrichmentAttributes.contains(enrichmentAttribute)) {
				return false;
			}
		}
		
		// The reverse pass catches duplicates: [a, a, b] and [a, b, b] have equal sizes and pass
		// the first loop, but fail here.
		for(ReadOnlyIterator iterEnrichmentAttributes=enrichmentAttributes.getElementsIterator(); iterEnrichmentAttributes.hasNext();) {
            EnrichmentAttribute enrichmentAttribute = (EnrichmentAttribute)iterEnrichmentAttributes.next();

			if(!contains(enrichmentAttribute)) {
				return false;
			}
		}
		
		return true;
	}


   /**
     * Adds the provided enrichmentAttribute to enrichmentAttributes.
     * @param enrichmentAttribute attribute to add; must be a non-null <code>EnrichmentAttribute</code>
     * @throws IllegalArgumentException if <code>enrichmentAttribute</code> is null or not an <code>EnrichmentAttribute</code>
   */
   @Override
   public void add(CmdbBeanData enrichmentAttribute) {
      // Null is refused before the type test, so the message in the next branch can safely call
      // getClass().
      if (enrichmentAttribute == null)
      {
         throw new IllegalArgumentException("Attempt to append null to enrichmentAttributes");
      }
      else if (!(enrichmentAttribute instanceof EnrichmentAttribute))
      {
         throw new IllegalArgumentException("Attempt to append " + enrichmentAttribute.getClass() + " to enrichmentAttributes");
      }
      super.add(enrichmentAttribute);
   }


   /**
     * Removes the provided enrichmentAttribute from enrichmentAttributes.
     * @param enrichmentAttribute element to remove
    * @return true<=> enrichmentAttribute was removed, false<=> otherwise
   */
   @Override
   public boolean remove(CmdbBeanData enrichmentAttribute) {
      if (enrichmentAttribute == null)
      {
         throw new IllegalArgumentException("Attempt to remove null from enrichmentAttributes");
      }
      else if (!(enrichmentAttribute instanceof EnrichmentAttribute))
      {
         throw new IllegalArgumentException("Attempt to remove " + enrichmentAttribute.getClass() + " from enrichmentAttributes");
      }
      return super.remove(enrichmentAttribute);
   }


   /**
    * Returns a new mutable object built from this list by EnrichmentAttributeFactory.
    */
   public EnrichmentMutableAttributes toEnrichmentMutableAttributes() {
      return EnrichmentAttributeFactory.createEnrichmentMutableAttributesFrom(this);
   }
}
