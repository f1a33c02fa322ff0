package com.melsaro.topaz.chartgenerator;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.util.XMLUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.Properties;

import javachart.servlet.Bean;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Builds one line per FlatView of the raw data, all drawn on a shared time axis. Instance state is
 * the running maximum Y value, so an instance is not meant to serve two charts at once.
 */
public class MultiDataOverTimeChartGeneratorHelper extends DimOverTimeChartGeneratorHelper implements Serializable
{
    //The current max Y point in all the data sets
    //(Used for setting the chart yAxsis size).
    private float m_maxYValue = 0;
    
    public MultiDataOverTimeChartGeneratorHelper() throws ChartGeneratorException
    {
        // Fills a static map that every instance shares; each construction repeats the same puts,
        // so the map holds one entry per building-block name.
        initBBMap();
    }
    
    Bean getChartBean(Log log, HashMap chartStaticProps, Document rdlChartDefDoc, Document rawDataDoc) throws ChartGeneratorException
    {
        String chartName = getChartName( log, rdlChartDefDoc );
        Element chartDefElm = getChartElement( log, chartName, m_helperSection );

        HashMap datasets = new HashMap();
        boolean noDataFound = true;
        // Reset per call because buildDataSet only ever raises this field; a leftover value from
        // an earlier chart would hide an all-zero chart.
        m_maxYValue = 0;
        
        /**
         * The Variable first time is needed to shift all flat view time stamps to be relative to the first one.
         */
        NodeList flatViews = rawDataDoc.getElementsByTagName("FlatView");
        String startTime = rdlChartDefDoc.getDocumentElement().getAttribute( "startTime" );
        long firstFlatViewTime = 0;
        
        // The rdl startTime wins; only when the attribute is absent does the first flat view's
        // begin time become the reference. With no flat views at all, item(0) is null and
        // getBeginTime fails.
        if (!startTime.equalsIgnoreCase( "" )) 
        {
            firstFlatViewTime = Long.parseLong( startTime );
        }
        else
        {
            log.error("start time not found in rdl set all flat views relative to first one");
            firstFlatViewTime = getBeginTime(log, (Element)flatViews.item( 0 ));
            
        }
        
        Element flatView = null;
        for (int i=0; i<flatViews.getLength(); i++) 
        {
            flatView = (Element) flatViews.item( i );

            /**
             * Read the dataset color and line width attributes
             */
            String color  = flatView.getAttribute( "color" );
            String lineWidth = flatView.getAttribute( "lineWidth" );	
            // Colors cycle by flat view index, so index 0 and index LINE_COLORS.length get the
            // same color.
            if (color.equalsIgnoreCase( "" )) color = Consts.LINE_COLORS[ i % Consts.LINE_COLORS.length ];
            if (lineWidth.equalsIgnoreCase( "" )) lineWidth = "1";		
		    // Empty flat views are skipped before the limit check, but the index still counts
		    // them, so they use up color slots and dataset numbers.
		    if (isEmptyFlatView( flatView )) 
		    {
		        continue;
		    }
		    // The limit is on the flat view index, not on datasets added; once index 100 is
		    // reached the remaining flat views are dropped even when earlier ones were empty.
		    if (i >= 100) 
		    {
				log.warn("Number of datasets exceeds 100 the new dataset is not added");
				break;
		    } 
		    KavaChartDataset dataset = buildDataSet( log, chartName, chartDefElm, rdlChartDefDoc, flatView,color,lineWidth, i, firstFlatViewTime);
		    if (dataset != null) 
		    {
		        // Keys use the flat view index, so they can have gaps, e.g. dataset0, dataset2
		        // when flat view 1 was empty.
		        datasets.put( "dataset" + i, dataset );
		        noDataFound = false;
		    }
        }
        
        // Returning null, not an empty bean, is how the caller learns that no flat view produced a
        // point.
        if( noDataFound )   //no valid dataset
        {
            log.warn("No data was returned from DE in report : " + chartName);
            return null;
        }
        
        int numOfSamples = 0;
        // The sample count comes from the last flat view reached by the loop, which may be an
        // empty or skipped one, not from the longest dataset.
        if (flatView != null) 
        {
            NodeList sampleNodeList = flatView.getElementsByTagName( "Row" );
            numOfSamples = sampleNodeList.getLength();
        }
        
        Properties chartProperties = getChartProperties(log, chartStaticProps, chartName, 
                                                        chartDefElm, null, rdlChartDefDoc,
                                                        datasets, numOfSamples);
    
        // With every value zero or below, the Y axis end is forced to 1 so the axis still has a
        // range.
        if( m_maxYValue == 0 )
        {
            chartProperties.put( "yAxisEnd" , "1"  );
        }
        
        Bean bean = createBean(log, chartName, chartDefElm, chartProperties);
        
        return bean;
    }
    
    /**
     * This method builds a dataset. Its extracted from the getChartBean().
     * The time stamps of the dataset are shifted by the interval returned from
     * getShiftedTimeInterval(), which subclasses may override.
     * Regular reports do not need it, so their values are zero.
     * 
     * @param log
     * @param chartName
     * @param chartDefElm
     * @param rdlChartDefDoc
     * @param flatView
     * @param dataSetIndex
     * @throws ChartGeneratorException
	 * @parameter dataSetColor Color of this dataset, an argument of type string
	 * @parameter dataSetLineWidth The Line Width of this dataset, an argument of type string
     * @return the dataset, or null if it has no valid points
     */
    protected KavaChartDataset buildDataSet(Log log, String chartName, Element chartDefElm,
										    Document rdlChartDefDoc, Element flatView, String dataSetColor,
										    String dataSetLineWidth, int dataSetIndex, long referenceTime) throws ChartGeneratorException
    {
        KavaChartDataset dataset = new KavaChartDataset("dataset" + dataSetIndex, dataSetColor, dataSetLineWidth);
        Element deOutputHeaderElm = getHeaders( log, flatView, chartName );
        
        /**
         * Get the start time from flat view, and compare to base flat view start time (referenceTime)
         */
        long currentFlatViewTime =  getBeginTime( log, flatView );
        // Zero in this class; a subclass returning a non-zero interval moves every point of this
        // flat view by that many time units.
        long shiftTimeInterval = getShiftedTimeInterval( referenceTime, currentFlatViewTime );
        
        float maxYValue = 0;
        String sScale = flatView.getAttribute("factor");
        String sBBName = flatView.getAttribute("bbName");
        String sCounterName = getBBDisplayTitle(sBBName);
        String sDispName = flatView.getAttribute("dispName");
        // Only the first Y value column is plotted.
        int dimValIndex = getYValueIndexes( log, chartDefElm, deOutputHeaderElm)[0];
        
        String strScale = null;
        ToolTipInfo toolTipInfo = getToolTipInfo( log, chartDefElm, deOutputHeaderElm, rdlChartDefDoc.getDocumentElement(), dataSetIndex );
        
        /**
         * get the String constants from the resource bundle
         */
        try
        {
            strScale = m_Resource.getString("tool.tip.text.scale");
        }
        catch (MissingResourceException e)
        {
            throw new ChartGeneratorException(log, "Failed to load resource string from bundle ChartStrings due to exception " + e.getMessage());            
        }        
        
        NodeList sampleNodeList = flatView.getElementsByTagName( "Row" );  
        int numOfSamples = sampleNodeList.getLength();  
        Calendar calendar = Calendar.getInstance();
        boolean noDataFound = true;
        
        for (int j=0; j < numOfSamples; j++) 
        { 
            Element sample = (Element) sampleNodeList.item( j ); 
            NodeList lValNodeList = sample.getElementsByTagName( "LValue" ); 
            // Assumes each Row holds at least dimValIndex+1 LValue elements with a text child;
            // otherwise this throws.
            String strDimVal = lValNodeList.item( dimValIndex ).getFirstChild().getNodeValue();
            
            // n/a samples add no point and do not clear noDataFound.
            if( strDimVal.equalsIgnoreCase( "n/a" ) ) 
            {
                continue;
            }
    
            // Values that are not "n/a" must parse as floats, or NumberFormatException leaves this
            // method.
            float dimVal = Float.parseFloat( strDimVal );
            if( maxYValue < dimVal ) 
            {
                maxYValue = dimVal;
            }
            
            /**
             * get the time of the sample, shifted by the interval computed above
             */
            String strTimeMs = getTimeValue( log, sample, shiftTimeInterval );
            
            // getTimeValue returns null on error, and Long.parseLong then throws
            // NumberFormatException.
            Date date = new Date( Long.parseLong( strTimeMs ) );
            calendar.setTime( date );
            
            String drillDownJS = getDrillDown( sample, rdlChartDefDoc, calendar, log, deOutputHeaderElm );

            /**
             * set the tool tip to null before attempting to calculate it, if no need (there are no relevant sample) then don't set it
             */
            String toolTipText = null;
            if( toolTipInfo != null )
            {
                // When there is no tool tip info, the later lines concatenate onto null and yield
                // the text "null".
                toolTipText = getToolTipText( log, toolTipInfo, sample );
            }
            
            /**
             * if there is a counter friendly name then we should add it to the tool tip as the first line
             */
            if( sCounterName != null && sCounterName.length() > 0 )
            {
                toolTipText = sCounterName + "\n" + toolTipText;
            }
            
            /**
             * add scale if exists 
             */
             if( sScale != null && sScale.length() > 0 )
             {
                 toolTipText = toolTipText + "\n" + strScale + " " + sScale;
             }
             
             /**
              * add display name (measurement name) if exists
              */
             if( sDispName != null )
             {
                 // Added after the counter name, so it ends up as the first line: display name,
                 // counter name, tool tip, scale.
                 toolTipText = sDispName + "\n" + toolTipText;
             }
             
            KavaChartPoint kavaChartPoint = new KavaChartPoint( strTimeMs, strDimVal, drillDownJS, toolTipText );
            
            dataset.addPoint( kavaChartPoint );            
	        noDataFound = false;
        } 

        // if this dataset is empty then there is no reason to draw it
        if (noDataFound) 
        {
            log.debug("No valid data points was found for " + chartName + " dataset on index " + dataSetIndex);
            return null;
        }
        
        // The shared maximum rises only from datasets that return, so empty ones never affect it.
        if( m_maxYValue < maxYValue )
        {
            m_maxYValue = maxYValue;
        }
       
        return dataset;
    }
    
    /**
     * Returns the interval by which the time stamps of a flat view are shifted
     * with respect to the other flat views. No shift is applied here.
     * 
     * @param  firstTime - the reference begin time.
     * @param  secondTime - the begin time of the current flat view.
     * 
     * @return return the shifted interval of time
     */
    protected long getShiftedTimeInterval(long firstTime, long secondTime)
    {
        // Regular reports keep the original time stamps.
        return 0;
    }

    /**
     * Reads the begin time from the first Time label of the flat view's first XLabels section.
     * 
     * @param log
     * @param flatView
     * @return the begin time given from data engine
     * @throws ChartGeneratorException 
     */
    private long getBeginTime(Log log, Element flatView) throws ChartGeneratorException {
		// Expects an XLabels element holding at least one Time element with a numeric text;
		// otherwise this throws.
		Element xLabelEl = (Element) flatView.getElementsByTagName( "XLabels" ).item( 0 );	    	
		NodeList timeLabels = xLabelEl.getElementsByTagName( "Time" );
		String timeString = XMLUtil.getText(timeLabels.item( 0 ));
		return Long.parseLong(timeString);
    }
    
    /**
     * @param  LOG - used for logging .
     * @param  raw - The detailed element that holds all the time.
     * @param  timeShiftInterval - the interval added to the time.
     * 
     * @throws ChartGeneratorException.
     * @return timeValue (Unix format), or null on error
     * 
     */
    protected String getTimeValue( Log LOG, Element raw, long timeShiftInterval ) throws ChartGeneratorException
    {
        try
        {
            Element timeElement = (Element) (raw.getElementsByTagName( "Time" )).item( 0 );
            String timeValue = timeElement.getFirstChild().getNodeValue();
            long shiftedTime = 0;
            // A time of n/a becomes 0 with no shift applied, so that point lands at time zero.
            if( ! timeValue.equalsIgnoreCase( "n/a" ) ) 
            {
                shiftedTime = Long.parseLong(timeValue);
                shiftedTime += timeShiftInterval;

            }
    
            return String.valueOf(shiftedTime);
        }
        catch (Exception e)
        {
            LOG.error("Error in getTimeValue. Returning null", e);
            // Callers that parse the result must be ready for null.
            return null;
        }
    }

	/**
     * Map of building block name to display name.
     */
    private static HashMap m_bbMap = new HashMap();

    /**
     * Initializing building block name to  display name Map.
     */
    private static void initBBMap ()
    {
    	 m_bbMap.put( "Response Time over Time" , m_Resource.getString( "counter.name.tx_resp_time" ));
    	 m_bbMap.put( "Service Availability over Time", m_Resource.getString("counter.name.availability") );
    	 m_bbMap.put( "Transaction Weigh DNS Time1", m_Resource.getString("counter.name.dns_time") );
    	 m_bbMap.put( "Transaction Weigh Retry Time1", m_Resource.getString("counter.name.retry_time") );
    	 m_bbMap.put( "Transaction Weigh Network Time1", m_Resource.getString("counter.name.net_time_to_fb") );
    	 m_bbMap.put( "Network Route Time1", m_Resource.getString("counter.name.net_route_time") );
    	 m_bbMap.put( "Transaction Weigh Connection Time1", m_Resource.getString("counter.name.connection_time") );
    	 m_bbMap.put( "Transaction Weigh SSL Time1", m_Resource.getString("counter.name.ssl_time") );
    	 m_bbMap.put( "Transaction Weigh Network To FB Time1", m_Resource.getString("counter.name.time_to_fb") );
    	 m_bbMap.put( "Transaction Weigh Download Time1", m_Resource.getString("counter.name.download_time") );
    	 m_bbMap.put( "Transaction Weigh Client Time1", m_Resource.getString("counter.name.client_time") );
    	 m_bbMap.put( "Network DNS Time1", m_Resource.getString("counter.name.network_dns_time") );
    	 m_bbMap.put( "Network Total Routing Time1", m_Resource.getString("counter.name.network_dns_route"));
    	 m_bbMap.put( "Network Errors Over Time", m_Resource.getString("counter.name.network_errors"));
    	 m_bbMap.put( "Transaction Weigh Server To FB Time1", m_Resource.getString("counter.name.server_to_fb"));
    }

    /**
     * @param bbName
     * @return null or a displayTitle String
     */
    private static String getBBDisplayTitle (String bbName)
    {
    	if( bbName == null )
    		return null;
    	
    	String res = (String)m_bbMap.get( bbName );
    	
    	// Names that are not in the map are shown as they are.
    	if( res == null )
    		return bbName;
    	
    	return res;
    }
}
