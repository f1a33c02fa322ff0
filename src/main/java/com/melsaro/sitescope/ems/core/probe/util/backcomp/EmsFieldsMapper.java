/*
 * Maps one event field to an unsigned integer stored under a target key of a PropertyBag. putId
 * looks up the event's source value in the table filled by addValueMap and falls back to the
 * default. EmsIdsMapper holds several of these mappers and calls putId on each.
 */
package com.melsaro.sitescope.ems.core.probe.util.backcomp;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;

import java.util.HashMap;

public class EmsFieldsMapper implements AbstractEmsFieldMapper
{
	public EmsFieldsMapper(Integer id,String name,String srcField,String tgtField,Integer dfltValue)
	{
		this(id,name,srcField,tgtField);
		
		setDefault(dfltValue);
	}
	
	public EmsFieldsMapper(Integer id,String name,String srcField,String tgtField)
	{
		// The id is the key in the owning EmsIdsMapper and tgtField is the bag key, so both are
		// required; name and srcField may be null.
		if ( (null==id) || (null==tgtField))
		{
			throw new IllegalArgumentException();
		}
		
		id_ = id;
		name_ = name;
		srcField_ = srcField;
		tgtField_ = tgtField;
	}
	
	public Integer id()
	{
		return id_;
	}

	public String name()
	{
		return name_;
	}
	
	public String srcField()
	{
		return srcField_;
	}
	
	public String tgtField()
	{
		return tgtField_;
	}
	
	public boolean putId(AbstractEvent event,PropertyBag pb)
	{
		// A null event or bag returns false without logging anything.
		boolean rc = ((null!=event) && (null!=pb));

		if (rc)
		{
			rc = false;
			
			/* get source value */
			String srcValue = (null!=srcField_)?event.getValue(srcField_):null;
			
			/* get target value */
			Integer tgtValue = (null!=srcValue)?(Integer)valueMaps_.get(srcValue):dfltValue_;
			
			/* related value not found ? */
			tgtValue = (null==tgtValue)?dfltValue_:tgtValue;
			
			// With neither a mapping nor a default, nothing is written and false is returned,
			// which stops EmsIdsMapper.putIds.
			if (null!=tgtValue)
			{
				s_Logger.debug(name_+":"+" set "+tgtField_+" to "+tgtValue);
				Variant v = new Variant();
				v.set_as_u_int(tgtValue);
				pb.set(tgtField_,v);				
				rc = true;
			}
			else
			{
				s_Logger.info(name_+": Unable to calculate target value");
			}
		}
		
		return rc;
	}
	
	public void addValueMap(String from,Integer to)
	{
		// Null keys or values are dropped without notice; a repeated key replaces the earlier
		// target.
		if ((null!=from) && (null!=to))
		{
			valueMaps_.put(from,to);
		}
	}

	public void setDefault(Integer id)
	{
		dfltValue_ = id;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(id_).append(":").append(name_)
			.append('\t').append(srcField_)
				.append("->").append(tgtField_)
					.append(':').append(dfltValue_)
					.append(":\t").append(valueMaps_);
		
		return sb.toString();
	}

	private Integer id_ = null;
	private String name_ = null;
	private String srcField_ = null;
	private String tgtField_ = null;
	private Integer dfltValue_ = null;
	private HashMap valueMaps_ = new HashMap();
	
	private static Log s_Logger = LogFactory.getEasyLog(EmsFieldsMapper.class);
}
