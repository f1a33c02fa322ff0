/*
 * Base table data object for the sample list of a trend report. The factory picks a subclass by
 * agent type. The constructor keeps only the samples of that type and stamps each input sample
 * with its position. getObjectAt answers the six shared columns and leaves the rest to subclasses.
 * Scale and used-aggregation values come from the runtime data block once setRunTimeData has been
 * called.
 */
package com.melsaro.topaz.reportsExt.trendreport.data;

import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.reportsExt.Globals;
import com.melsaro.topaz.reportsExt.trendreport.AbstractSample;
import com.melsaro.topaz.reportsExt.trendreport.ListSampleGroup;
import com.melsaro.topaz.site.exceptions.LimitExceededException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.webinfra.utils.HTMLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public abstract class SampleListDataObject implements DataObject{
	public static final String TITLE_ID = "id";
	public static final String TITLE_NAME = "samplename";
	public static final String TITLE_COLOR = "color";
	public static final String TITLE_AGG = "aggFunc";
	public static final String TITLE_SCALE = "scale";
	public static final String TITLE_USED_AGG = "UsedAgg";
	
	/**
	 * Created per instance from the runtime class, so subclass log entries carry the subclass
	 * name.
	 */
	protected Log LOG = LogFactory.getEasyLog(getClass());
	
    protected ListSampleGroup m_list;
    protected ArrayList m_columnNames;
    protected ResourceBundle m_resource;
    protected TrendMultiDataBuildingBlock m_dataBB;
    protected ManagementProxy mp;
    /**
     * English defaults that init replaces with localized text. The static block must stay below
     * these initializers, otherwise they would overwrite the localized values.
     */
    private static String aggUsedHour = "Hour";
    private static String aggUsedDay = "Day";
    private static String aggUsedNo = "-"; 
    static{
    	// If reading the resources fails, the error is logged and the English defaults stay in
    	// use.
    	init();
    }
    
    private static void init(){
    	try{
    		aggUsedHour = Globals.REPORTS_RESOURCES.getString("reports.aggregation.type.hour");
    		aggUsedDay = Globals.REPORTS_RESOURCES.getString("reports.aggregation.type.day");
    	}catch(Exception e){
    		LogFactory.getEasyLog(SampleListDataObject.class).error("Failed init object",e);
    	}
    }

    /**
     * Returns null for an agent type not listed here. agentType must be non-null.
     */
    public static SampleListDataObject newInstance(ListSampleGroup list, String agentType, Locale loc,ManagementProxy mp){
    	if(agentType.equals("AATrans")){
    		return new AATransSamplesDataObject(list,agentType,loc,mp);
    	} else if(agentType.equals("webtrace")){
    		return new WebTraceSamplesDataObject(list,agentType,loc,mp);
		} else if(agentType.equals("aim")){
			return new SiSSamplesDataObject(list,agentType,loc,mp);
		} else if(agentType.equals("gdata")){
			return new GenericSamplesDataObject(list,agentType,loc,mp);
		} else if(agentType.equals("RUMTrans")){
		    return new RUMSamplesDataObject(list,agentType,loc,mp);	        
		}
    	return null;
    }

    /**
     * Until this is called, the scale column falls back to the sample's own value and the
     * used-aggregation column returns null.
     */
    public void setRunTimeData(TrendMultiDataBuildingBlock dataBB){
    	m_dataBB = dataBB;
    }
    
    protected SampleListDataObject(ListSampleGroup list, String agentType, Locale loc,ManagementProxy mp){
    	m_resource = Globals.getReportResource(loc);
        // The object keeps its own filtered group, not the caller's list.
        m_list = new ListSampleGroup();
        m_columnNames = new ArrayList();
        m_columnNames.add(TITLE_ID);
        m_columnNames.add(TITLE_NAME);
        m_columnNames.add(TITLE_COLOR);
        m_columnNames.add(TITLE_AGG);
        m_columnNames.add(TITLE_SCALE);
        m_columnNames.add(TITLE_USED_AGG);
        
        this.mp = mp;

        // add only the correct samples         
        int i;

        int size = list.size();
        AbstractSample s;

        try{
	        for(i = 0;i < size;i++){
	            s = list.getSample(i);
	            // Every input sample gets its index in the full input list, including samples that
	            // are filtered out, so the id indexes m_dataBB.getDatas(). For example, with the
	            // input [webtrace, AATrans, webtrace] filtered to webtrace, row 1 has id 2.
	            s.setId(i);
	            if(agentType.equals(s.getAgentType())){
	                m_list.addSample(s);
	            }
	        }
        }catch(LimitExceededException e){
        	LOG.error("Should never get here",e);
        }
    }
    
    /**
     * The parameter i is a row in the filtered list, while samp.getId() is the position in the
     * original list.
     */
    public Object getObjectAt(int i,String colName){
        AbstractSample samp = m_list.getSample(i);
        if(colName.equals(TITLE_ID)){
        	return new Integer(samp.getId());
        }else if(colName.equals(TITLE_NAME)){
        	return HTMLUtil.doHTMLEncoding(samp.getDisplayName());
        }else if(colName.equals(TITLE_COLOR)){
        	return samp.getColor();
        }else if(colName.equals(TITLE_AGG)){
        	// Throws MissingResourceException if the function has no resource entry.
        	return m_resource.getString("trend.title.agg.func." + samp.getCounterFunction());
        }else if(colName.equals(TITLE_SCALE)){
        	String scale = samp.getScaleFactor();
        	// A scale set on the sample takes priority. Otherwise the computed factor is used, for
        	// example 0.5 becomes "0.5". A NaN or infinite factor leaves the scale null.
        	if(scale == null && m_dataBB != null){
        		float factor = m_dataBB.getDatas()[samp.getId()].getScaleFactor();
        		//ignore NaN or infinite factors
        		if(!Float.isNaN(factor) && !Float.isInfinite(factor)){
        			scale = String.valueOf(factor);
        		}
        	}
        	return scale;
        }else if(colName.equals(TITLE_USED_AGG) && m_dataBB != null){
        	// "Day" and "Hour" map to their localized labels. Any other value, including null,
        	// shows as "-".
        	String aggUsedStr = m_dataBB.getDatas()[samp.getId()].getUseAggDataType();
        	if("Day".equals(aggUsedStr)){
        		aggUsedStr = aggUsedDay;
        	}else if("Hour".equals(aggUsedStr)){
        		aggUsedStr = aggUsedHour;
        	}else{
        		aggUsedStr = aggUsedNo;
        	}
        	return aggUsedStr;
        }
    	return null;
    }

    public long getNumOfRows(){
        // Counts only the samples that matched the agent type.
        return m_list.size();
    }

    public List getColumnNames(){
        // Returns the internal list itself, so changes made by the caller affect this object.
        return m_columnNames;
    }
}
