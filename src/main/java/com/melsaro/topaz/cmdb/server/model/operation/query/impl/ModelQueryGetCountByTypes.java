/*
 * Counts model instances for two lists of class names: one list counted strictly and one counted
 * including derived classes. The constructor requires at least one of the two lists to be
 * non-empty. queryModelTopology walks each list in order, asks getTypeCount for every name,
 * appends the counts to the matching count list and adds both count lists to the response.
 * updateQueryWithResponse replaces the count lists with the ones read from the response. The i-th
 * count lines up with the i-th class name of its input list.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.AbstractModelTopologyQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

import java.util.ArrayList;

public class ModelQueryGetCountByTypes extends AbstractModelTopologyQuery
{
   private ArrayList _strictTypes;
   private ArrayList _typesIncludingDerived;
   /**
    * Created empty so the query loop can append to them without a setup step.
    */
   private ArrayList _strictTypesCounts = new ArrayList();
   private ArrayList _derivedTypesCounts = new ArrayList();

   final static String STRICT_TYPES_COUNTS_KEY = "strict_counts";
   final static String DERIVED_TYPES_COUNTS_KEY = "derived_counts";

   public ModelQueryGetCountByTypes(ArrayList strictTypes, ArrayList typesIncludingDerived)
   {
      // For example, strictTypes empty and typesIncludingDerived null throws; strictTypes null
      // with one name in typesIncludingDerived passes, and only the derived loop then runs.
      if ((strictTypes == null || strictTypes.isEmpty()) && (typesIncludingDerived == null || typesIncludingDerived.isEmpty()))
         throw new IllegalArgumentException("Strict type list or typesIncludingDerived must include atleast one class name!");

      setStrictTypes(strictTypes);
      setTypesIncludingDerived(typesIncludingDerived);
   }

   public String getOperationName()
   {
      return "Model Query: Get Instances Count";
   }

   public void queryModelTopology(ModelTopologyManager modelTopologyManager, CmdbResponse response)
   {
      if (getStrictTypes() != null)
      {
         // Each name yields one Integer appended in order: with strict names A and B, the list
         // holds the count for A, then the count for B.
         for (int k = 0; k < getStrictTypes().size(); k++)
         {
            String className = (String)getStrictTypes().get(k);
            int count = getTypeCount(modelTopologyManager, className, false);
            getStrictTypesCounts().add(new Integer(count));
         }
      }

      if (getTypesIncludingDerived() != null)
      {
         for (int k = 0; k < getTypesIncludingDerived().size(); k++)
         {
            String className = (String)getTypesIncludingDerived().get(k);
            int count = getTypeCount(modelTopologyManager, className, true);
            getDerivedTypesCounts().add(new Integer(count));
         }
      }
      // Both keys are added even when an input list was null, in which case its count list stays
      // empty.
      response.addResult(STRICT_TYPES_COUNTS_KEY, getStrictTypesCounts());
      response.addResult(DERIVED_TYPES_COUNTS_KEY, getDerivedTypesCounts());
   }

   int getTypeCount(ModelTopologyManager modelTopologyManager, String className, boolean isDerived)
   {
      int count = 0;
      CmdbClassModel classModel = modelTopologyManager.getSynchronizedClassModel();

      // Unknown class names, and classes for which isTypeOf("object", className) is false, get
      // zero without the data source being queried; the class model is cast to CmdbClassModelQuery
      // for the lookup.
      if ((((CmdbClassModelQuery)classModel).getClass(className) == null) || (!classModel.isTypeOf("object", className)))
      {
         count = 0;
      }
      else
      {
         // isDerived is passed through unchanged: false for the strict list and true for the
         // derived list.
         count = modelTopologyManager.getModelDataSource().getDataSourceTraverser().getInstancesAmount(className,
            isDerived,
            classModel);
      }

      return count;
   }

   public void updateQueryWithResponse(CmdbResponse response)
   {
      // Overwrites both count lists with the lists from the response, discarding any counts
      // appended locally.
      setStrictTypesCounts((ArrayList)response.getResult(STRICT_TYPES_COUNTS_KEY));
      setDerivedTypesCounts((ArrayList)response.getResult(DERIVED_TYPES_COUNTS_KEY));
   }

   private ArrayList getStrictTypes()
   {
      return _strictTypes;
   }

   private void setStrictTypes(ArrayList strictTypes)
   {
      _strictTypes = strictTypes;
   }

   private ArrayList getTypesIncludingDerived()
   {
      return _typesIncludingDerived;
   }

   private void setTypesIncludingDerived(ArrayList typesIncludingDerived)
   {
      _typesIncludingDerived = typesIncludingDerived;
   }

   public ArrayList getStrictTypesCounts()
   {
      return _strictTypesCounts;
   }

   private void setStrictTypesCounts(ArrayList strictTypesCounts)
   {
      _strictTypesCounts = strictTypesCounts;
   }

   public ArrayList getDerivedTypesCounts()
   {
      return _derivedTypesCounts;
   }

   private void setDerivedTypesCounts(ArrayList derivedTypesCounts)
   {
      _derivedTypesCounts = derivedTypesCounts;
   }
}
