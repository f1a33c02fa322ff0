/*
 * Pairs a source and a destination DCSample and answers aggregation questions about them. At
 * construction it maps each destination field that has an aggregation function, as found by
 * MetaDataProxy, to the source field that function reads; getSourceField later reads that map. The
 * other methods forward to the two samples for names, tables, fields, customer lookup details and
 * granularity. Lookup failures are logged through MessageRepository and come back as null rather
 * than as exceptions.
 */
package com.melsaro.topaz.noa.utils;

import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.infra.config.metadata.dc.DCFunction;
import com.melsaro.infra.config.metadata.dc.DCGranularity;
import com.melsaro.infra.config.metadata.dc.DCJoin;
import com.melsaro.infra.config.metadata.dc.DCSample;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.mig.runtime.MessageRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MetaDataNOAView
{
	private DCSample m_source;
	private DCSample m_destination;
	private HashMap  m_destinationToSourceFields;
	/**
	 * Shared by all instances and registered under MetaDataProxy's class, so its messages appear
	 * under that name.
	 */
	public static Log m_Logger = LogFactory.getEasyLog(MetaDataProxy.class);

		
	public MetaDataNOAView(DCSample source, DCSample destination)
	{
		m_source = source;
		m_destination = destination;
		m_destinationToSourceFields = new HashMap(); 

		// create a map between each destination field which has an aggregation function,
		// and it's corresponding source field.
		DCField[] destinationFields = getAllDestinationSampleFields();
		// Fields without a function are skipped. If the source lacks the referenced field, the
		// error is logged and the field stays unmapped. The map is keyed by field name, so a
		// repeated name keeps the last mapping.
		for (int i = 0; i < destinationFields.length; i++)
		{
			DCFunction function = MetaDataProxy.findAction(destinationFields[i]);
			if(function != null)
			{
				String referencedFieldName = MetaDataProxy.findAggregationSourceField(destinationFields[i]);
				DCField referencedField = source.getField(referencedFieldName);
				if(referencedField != null)
				{
					m_destinationToSourceFields.put(destinationFields[i].getName(), referencedField);
				}
				else
				{
					m_Logger.error(MessageRepository.getMessage("120500", 
												new Object[]{"field", destinationFields[i].getName(), 
															 " sample type", destination.getName()}
									));
				}
			}
		}		
	}
	
	public String getSourceSampleType()
	{
		return m_source.getName();
	}
	
	public DCSample getSourceDCSample()
	{
		return m_source;
	}
	
	public String getDestinationSampleType()
	{
		return m_destination.getName();
	}
	
	public DCSample getDestinationDCSample()
	{
		return m_destination;
	}

	
	public DCField[] getAllDestinationSampleFields()
	{
		return m_destination.getFields();
	}
	
	/**
	 * Matches with equals against the destination fields in order and returns the first index
	 * found, or -1 when no field matches.
	 */
	public int findFieldArrayIdx(DCField fld){
		
		DCField[] flds = m_destination.getFields();
		for ( int i = 0 ; i < flds.length ; i++ ){
			if ( flds[i].equals(fld) ){
				return i;
			}
		}
		
		return (-1);
	}

	public DCField[] getAllLookups(){
		
		List fieldList = new ArrayList();
		
		DCField fields[] = this.getAllDestinationSampleFields();
		
		for ( int i = 0; i < fields.length; i++ ){

			DCField fld = fields[i];

			// Keeps destination fields that are both persistent and lookups, except one named
			// sampletype in any case. The result keeps the destination's field order.
			if (fld.isPersistent() && fld.isLookup() && !fld.getName().equalsIgnoreCase("sampletype")){
				
				fieldList.add(fld);
			}
		}
		
		//returns the retLookups to array
  		DCField retFields[] = new DCField[fieldList.size()];
 		for(int i=0;i<fieldList.size();i++){
 			
 			retFields[i] = (DCField)fieldList.get(i);
 		}
 	
 		return retFields;
	}	


	public DCField getSourceField(DCField destinationField)
	{
		// Looks up by name only. It returns null for fields that have no aggregation function or
		// whose source field was missing at construction.
		return (DCField)m_destinationToSourceFields.get(destinationField.getName());
	}
	
	public NOAGranularity getGranularity()
	{
		NOAGranularity retVal = null;
		DCGranularity gran = m_destination.getGranularityObj();
		try
		{
			// When the conversion throws NOAException, the error is logged and the method returns
			// null.
			retVal = NOAGranularity.getNoaGranularity(gran);
		}
		catch (NOAException ex)
		{
			m_Logger.error(MessageRepository.getMessage("120501"), ex);
		}
		return retVal;
	}
	
	public int getDuraton()
	{
		// Returns 1 for every view, whatever the samples are.
		return 1;
	}

	public DCField getColumnForChunking()
	{
		// Only a destination named rum_page_t_day, in any case, has a chunking column: its eu_name
		// field. Every other destination gives null.
		if(m_destination.getName().equalsIgnoreCase("rum_page_t_day"))
		{
			return m_destination.getField("eu_name");
		}
		return null;
	}
	
	public String getDestinationTable()
	{
		return m_destination.getTableName();
	}

	public String getSourceTable()
	{
		return m_source.getTableName();
	}
	
	public String getCustomerLookupTable()
	{
		return m_destination.getCustomerNameField().getTableName();
	}

	public String getCustomerLookupColumn()
	{
		String retVal = null;
		DCJoin[] joins = m_destination.getCustomerNameField().getJoins(); 
		// With no joins, it logs an error and returns null. Otherwise it uses the first join's
		// field name and ignores any others.
		if(joins.length <= 0)
		{
			m_Logger.error(MessageRepository.getMessage("120502", 
											new Object[]{"sample", m_destination.getName()}));
		}
		else
		{
			retVal = joins[0].getFieldName();
		}
		return retVal;
	}
	
	public DCField getDestinationCustomerField()
	{
		return m_destination.getCustomerNameField();
	}
	
	public String getSourceDBColumnNameByFieldName (String fieldName)
	{
		return getDBColumnNameByFieldName(m_source.getFields(), fieldName);
	}	
	
	public String getDestinationDBColumnNameByFieldName (String fieldName)
	{
		return getDBColumnNameByFieldName(m_destination.getFields(), fieldName);
	}	

	private String getDBColumnNameByFieldName (DCField[] fields, String fieldName)
	{
		String retVal = null;
		for (int i=0 ; i < fields.length ; i++ )
		{
			// Matches the logical name exactly, with case counting, and returns that field's
			// column name from getFieldName. It stops at the first match and returns null when no
			// field matches.
			if (fields[i].getName().equals(fieldName))
			{
				retVal = fields[i].getFieldName();
				break;
			}
		}
		return retVal;	
	}	
}
