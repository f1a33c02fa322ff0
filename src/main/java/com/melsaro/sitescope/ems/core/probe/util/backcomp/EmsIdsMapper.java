/*
 * Groups the field mappers for one EMS id in a HashMap keyed by each mapper's id, and applies them
 * all to an event through putIds. Subclasses register their mappers from their constructors
 * through addFieldMapper.
 */
package com.melsaro.sitescope.ems.core.probe.util.backcomp;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;

import java.util.HashMap;
import java.util.Iterator;

public class EmsIdsMapper implements AbstractEmsIdsMapper
{
	public EmsIdsMapper(Integer emsId)
	{
		if (null==emsId)
		{
			throw new IllegalArgumentException();
		}
		id_ = emsId;
	}
	
	public Integer id()
	{
		return id_;
	}
	
	public AbstractEmsFieldMapper fieldMapper(Integer fieldID)
	{
		// Returns null for an unknown id.
		return (AbstractEmsFieldMapper)fieldMaps_.get(fieldID);
	}
	
	public boolean putIds(AbstractEvent event,PropertyBag pb)
	{
		s_Logger.debug("==>putIds");
		
		boolean	rc = true;
		AbstractEmsFieldMapper fieldMapper;
		
		// HashMap order is unspecified, so the mappers run in no fixed order. The loop stops at
		// the first false and leaves fields already written in the bag. An empty map returns true.
		Iterator it = fieldMaps_.values().iterator();
		while (it.hasNext() && rc)
		{
			fieldMapper = (AbstractEmsFieldMapper)it.next();
			rc = fieldMapper.putId(event,pb);
			s_Logger.debug(fieldMapper.name()+" return "+rc);
		}
		
		s_Logger.debug("<==putIds");
		
		return rc;
	}

	protected void addFieldMapper(AbstractEmsFieldMapper fieldMapper)
	{
		if (null!=fieldMapper)
		{
			// A second mapper with the same id replaces the first; a null mapper is ignored.
			fieldMaps_.put(fieldMapper.id(),fieldMapper);
		}
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(id_).append(":").append(fieldMaps_).append("\r\n");
		
		return sb.toString();
	}
	
	private Integer id_ = null;
	private HashMap fieldMaps_ = new HashMap();
	private static Log s_Logger = LogFactory.getEasyLog(EmsIdsMapper.class);	
}
