package com.melsaro.topaz.site.tags;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.AIMsNodeAbstract;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.GroupNode;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.MeasurementBaseNode;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.util.XPathProcessor;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * helper class, convert filter from  old dimension view to a new one.
 * the conversion is done between the scopes of  SMGroup  and Measurement dimensions.
 */
public class FiltersConvertorHelper
{
    //get the filters from profile filter, and create new list representing the same filter for the new dimension.
    public static Vector getConvertedFilters(Element profileFilter, String currentDimensionType, String newDimensionType, HttpServletRequest request)
                                        throws TopazSiteException
    {
       // Stays -1 when no discrete filter matches the current dimension, which selects the
       // fallback branch below.
       int discreteFilterIndex = -1;    // the index of the relevant discrete filter to convert from it's old type (current).

       new TSSessionProxy(request);
       ManagementProxy manProxy = new ManagementProxy(request);
       XPathProcessor xp = new XPathProcessor();
       Vector newDimensionValues = new Vector();    //will contain the new values of the new dimension.

       //get profile id
       int iProfileId =Integer.parseInt(profileFilter.getAttribute("ProfileId"));

       try
       {
               //find relevant discrete filter, for the current dimension type (the dimension in previous view we convert from)
               NodeList discreteFilters = xp.selectNodeList(profileFilter, "DiscreteFilter");
               // Only the first filter whose dimension_name matches, ignoring case, is converted.
               int numOfFilters = discreteFilters.getLength();
               for (int i = 0 ; i < numOfFilters; i++)
               {
                   String dimensionName = ((Element)discreteFilters.item(i)).getAttribute("dimension_name");
                   if (dimensionName.equalsIgnoreCase(currentDimensionType))
                   {
                      discreteFilterIndex = i;
                      break;
                   }
               }
               Vector currentDimensionValues = new Vector();
               if (discreteFilterIndex != -1)
               {
                   Element dicFilter = (Element)discreteFilters.item(discreteFilterIndex);
                   NodeList discreteDataList = xp.selectNodeList(dicFilter, "DiscreteData");
                   int numOfData = discreteDataList.getLength();
                   for(int i = 0; i < numOfData; i++)
                   {
                       Element currentDiscreteData = (Element)discreteDataList.item(i);
                       String discreteDataValueId = XMLUtil.getText(currentDiscreteData);

                       // Each DiscreteData text must be a decimal int id, or NumberFormatException
                       // escapes this method.
                       int iDicDataValueId = Integer.parseInt(discreteDataValueId);
                       //if the current discrete filter is on SMGroup then  he selected values are groups.
                       //if the current discrete filter is on Measurements then  he selected values are measurements.


                       if(currentDimensionType.equalsIgnoreCase("SMGroupAll") &&
                          newDimensionType.equalsIgnoreCase("SMGroupAll") )
                       {
                           //new Dimension is SMGroup, so take the subgroups of the selected group.
                           GroupNode node = manProxy.getAIMSGroupBasic(iProfileId,iDicDataValueId);
                           // For SMGroupAll to SMGroupAll, only child groups of each selected
                           // group are kept; measurement children are dropped.
                           List childs = node.getChildsList();
                           Iterator it = childs.iterator();
                           while(it.hasNext())
                           {
                               AIMsNodeAbstract nextGroupNode = (AIMsNodeAbstract)it.next();
                               if(!(nextGroupNode instanceof MeasurementBaseNode))
                               {
                                   newDimensionValues.add(new PagedSessionDataEntry(nextGroupNode));
                               }
                           }
                       }
                       else if(currentDimensionType.equalsIgnoreCase("SMGroupAll") &&
                               newDimensionType.equalsIgnoreCase("Measurement"))
                       {
                          //the new Dimension is Measurement,
                          //so if the filter selection has concrete subgroups, we need to convert it to measurements.
                          GroupNode node = manProxy.getAIMSGroup(iProfileId, iDicDataValueId, true);
                          // For SMGroupAll to Measurement, only measurement children of each
                          // selected group are kept. Any other dimension pair adds nothing and
                          // ends with the -1 entry.
                          List childs = node.getChildsList();
                          Iterator it = childs.iterator();
                          while(it.hasNext())
                          {
                              AIMsNodeAbstract nextNodeMeasurement = (AIMsNodeAbstract)it.next();
                              if(nextNodeMeasurement instanceof MeasurementBaseNode)
                              {
                                  newDimensionValues.add(new PagedSessionDataEntry(nextNodeMeasurement));
                              }
                          }
                       }
                   }
           }
           else //the filter of current dimension was not selected at all in the filter panel.
           {
               // With no filter on the current dimension, only SMGroupAll to SMGroupAll falls back
               // to all top-level groups of the profile. A null array adds nothing.
               if(currentDimensionType.equalsIgnoreCase("SMGroupAll") &&
                       newDimensionType.equalsIgnoreCase("SMGroupAll"))
               {
               //new dimension is of type SMGroup, so take all top level groups of the profile.
                  GroupNode[] lstTopGroups = manProxy.getSiteScopeTopLevelGroups(iProfileId);
                  if (lstTopGroups != null)
                  {
                      for (int i = 0; i < lstTopGroups.length;i++)
                      {
                          newDimensionValues.add(new PagedSessionDataEntry(lstTopGroups[i]));
                      }
                  }
              }
           }
       }
       catch (TransformerException e)
       {
           // Only this message reaches the caller; the parse exception is not attached.
           throw new TopazSiteException("failed to parse data in filters convert helper");
       }
       //if the filters are totally empty, a single entry with id -1 is returned.
       if(newDimensionValues.size()==0)
       {
           // Callers always get at least one entry. An empty result becomes a single fake
           // measurement entry with id -1.
           newDimensionValues.add(new PagedSessionDataEntry(-1));
       }
       return newDimensionValues;
   }
   //wraps a node; an entry created from an id holds a fake measurement node with that id.
   public static class  PagedSessionDataEntry
   {
       AIMsNodeAbstract m_node;
       /**
        * The id form wraps a MeasurementBaseNode named "FAKE_NODE", so getNode() returns a
        * measurement even for id -1.
        */
       public PagedSessionDataEntry(int id)
       {
           m_node = new MeasurementBaseNode(id,"FAKE_NODE");
       }
       public PagedSessionDataEntry(AIMsNodeAbstract node)
       {
           m_node = node;
       }
       public int getID(){return m_node.getID();}
       public AIMsNodeAbstract getNode(){return m_node;}
   }
}
