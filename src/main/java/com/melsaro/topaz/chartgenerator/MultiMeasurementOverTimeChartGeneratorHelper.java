/*
 * Rescales multi-measurement raw data so several measurements can share one over-time chart, then
 * hands chart building to the parent helper. getChartBean finds the measurement id and average
 * value columns from the header. If the rows hold more than one measurement id, it changes the raw
 * data document in place: it adds a header entry, finds each measurement's maximum in the first
 * FlatView, and appends to every row that row's value divided by a power-of-ten factor. The parent
 * then builds the bean, and the y axis title gets a prefix. Data with a single measurement reaches
 * the parent unchanged.
 */
package com.melsaro.topaz.chartgenerator;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.XMLUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;

import javachart.servlet.Bean;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class that helps generating 'multi measurement over time' charts.
 *
 */
public class MultiMeasurementOverTimeChartGeneratorHelper extends DimOverTimeChartGeneratorHelper 
{
    private static final String DE_MEAS_ID_NAME = "Measurement";
    private static final String DE_MEAS_VAL_NAME = "AvgMeasValue";
    private static Log LOG = LogFactory.getEasyLog( MultiMeasurementOverTimeChartGeneratorHelper.class );
 
    /**
     * Constructs an empty instance.
     */
    public MultiMeasurementOverTimeChartGeneratorHelper() throws ChartGeneratorException 
    {
        //nothing for now
    }
 
    Bean getChartBean( Log LOG, HashMap templates, Document chartDefinition, Document rawData ) throws ChartGeneratorException 
    {
        String StrNormalized = null;
        // Both lookups throw when the column is missing, so even single-measurement data needs
        // both header entries.
        int measIdIndex = searchForIndex( rawData, DE_MEAS_ID_NAME );
        int measValIndex = searchForIndex( rawData, DE_MEAS_VAL_NAME );
        Map measId2maxValMap = new HashMap();
    	
        if( isMultiMeasurements( rawData, measIdIndex) )
        {
            normelizeMeasData( rawData, measIdIndex, measValIndex, measId2maxValMap );
            // The parent is called only after normalization, so it receives the document with the
            // appended values and the row factor attributes.
            Bean bean = super.getChartBean( LOG, templates, chartDefinition, rawData );
            String yAxisTitle = bean.getProperty( "yAxisTitle" );
            
            /**
             * get the String constants from the resource bundle
             */
            try
            {
                StrNormalized = m_Resource.getString("y.axis.title.normalized");
            }
            catch (MissingResourceException e)
            {
                throw new ChartGeneratorException(LOG, "Failed to load resource string from bundle ChartStrings due to exception " + e.getMessage());            
            }

    	    // The localized prefix and a space go before the parent's title, so the axis shows
    	    // that the values were rescaled.
    	    yAxisTitle = StrNormalized + " " + yAxisTitle;
            bean.setProperty( "yAxisTitle", yAxisTitle );
            return bean;   	
        }
    	
        return super.getChartBean( LOG, templates, chartDefinition, rawData );
    }

    /**
     * Compares each row's id with the previous row's id and returns at the first change. For ids
     * A, A, B it returns true at the third row. It searches rows in the whole document, not just
     * the first FlatView, and returns false when there are no rows or one row.
     */
    private boolean isMultiMeasurements(Document deRawData, int measIdIndex) 
    {
        NodeList measSampleNodeList = deRawData.getElementsByTagName( "Row" );
    	
        int numOfMeasSamples = measSampleNodeList.getLength();

        String lastMeasId = null;
        for( int i=0; i < numOfMeasSamples; i++ )
        {
            Element measSampleNode = (Element) measSampleNodeList.item( i );
            NodeList sampleDataNodeList = measSampleNode.getElementsByTagName( "LValue" );
            Node measIdNode = sampleDataNodeList.item( measIdIndex ).getFirstChild();
            String measId = measIdNode.getNodeValue();

            if( ( lastMeasId != null) && ( ! measId.equals( lastMeasId ) ) )
            {
                return true;
            }
            else
            {
                lastMeasId = measId;
            }
        }

        return false;
    }
	
    /**
     * Returns the position of the name among the LValue children of the first Header. Rows are
     * indexed with that same position, so header and row columns must be in the same order.
     */
    private int searchForIndex( Document deRawData, String headerName ) throws ChartGeneratorException 
    {
        Element headerNode = (Element) ( deRawData.getElementsByTagName( "Header" )).item( 0 );
        NodeList headerNameNodeList = headerNode.getElementsByTagName( "LValue" );
        int numOfHeaders = headerNameNodeList.getLength();

        for(int i=0; i< numOfHeaders ; i++)
        {
            String nextHeaderName = XMLUtil.getText( headerNameNodeList.item( i ) );
            if( nextHeaderName.equals( headerName ) )	
            {
                return i;
            }
        }

        throw new ChartGeneratorException( LOG, "Failed to find " + headerName + " indexes in header returned from Data Engine" );
    }

    /**
	 * Adds a normalized value entry to the header
     * @param deRawData
     */
    private void addNormEntryToHeader (Document deRawData)
    {
    	Node headerNode = deRawData.getElementsByTagName( "Header" ).item( 0 );

    	// Goes after all existing header entries, matching the value that normelizeMeasData
    	// appends last in each row.
    	Element normHeaderElm = XMLUtil.create_text_element( deRawData ,"LValue" ,"NormAvgMeasValue" );
    	
    	headerNode.appendChild( normHeaderElm );
    }
    
    /**
     * Keeps the largest signed value for each measurement id, skipping n/a. For values -500 and 20
     * the recorded maximum is 20.
     */
    private void initMaxValues( Document deRawData, int measIdIndex, int measValIndex, Map measId2maxValMap ) 
    {
        Element flatView = (Element) deRawData.getElementsByTagName( "FlatView" ).item( 0 );
        NodeList measSampleNodeList = flatView.getElementsByTagName( "Row" );
        int numOfMeasSamples = measSampleNodeList.getLength();

        for( int i=0; i < numOfMeasSamples; i++ )
        {
            Element measSampleNode = (Element) measSampleNodeList.item( i );
            NodeList sampleDataNodeList = measSampleNode.getElementsByTagName( "LValue" );
            Node measIdNode = sampleDataNodeList.item( measIdIndex ).getFirstChild();
            Node measValNode = sampleDataNodeList.item( measValIndex ).getFirstChild();
            String measId = measIdNode.getNodeValue();
            String strMeasVal = measValNode.getNodeValue();

            if( strMeasVal.equals("n/a") )	
            {
                continue;
            }

            Float fMeasVal = Float.valueOf( strMeasVal );
            Float measMaxVal = (Float) measId2maxValMap.get( measId );

            // A missing entry means this is the first numeric value seen for this id.
            if( ( measMaxVal == null ) || ( measMaxVal < fMeasVal ) )
            {
                measId2maxValMap.put( measId, fMeasVal );
            }
        }
    }

    private void normelizeMeasData( Document deRawData, int measIdIndex, int measValIndex, Map measId2maxValMap ) throws ChartGeneratorException 
    {
        // The header entry and the maximums must exist before the loop, because each row's factor
        // comes from its measurement's maximum.
        addNormEntryToHeader( deRawData );
        initMaxValues( deRawData, measIdIndex, measValIndex, measId2maxValMap );

        Element flatView = (Element) deRawData.getElementsByTagName( "FlatView" ).item( 0 );
        NodeList measSampleNodeList = flatView.getElementsByTagName( "Row" );
        int numOfMeasSamples = measSampleNodeList.getLength();

        for( int i=0; i < numOfMeasSamples; i++ )
        {
            Element measSampleNode = (Element) measSampleNodeList.item( i );
            NodeList sampleDataNodeList = measSampleNode.getElementsByTagName( "LValue" );
            Node measIdNode = sampleDataNodeList.item( measIdIndex ).getFirstChild();
            Node measValNode = sampleDataNodeList.item( measValIndex ).getFirstChild();
            String measId = measIdNode.getNodeValue();
            String strMeasVal = measValNode.getNodeValue();
            String newValue = "";

            if( strMeasVal.equals("n/a") )	
            {
                // n/a rows still get an appended entry, so every row ends up with the same number
                // of columns.
                newValue = "n/a";
            }
            else
            {
                float measVal = Float.parseFloat( strMeasVal );

                /*
                 * In case of negative values, we will start normalization from absolute value		
                 */
                if( measVal < 0 )
                {
                    // Only the row value is made positive here. The factor comes from the signed
                    // maximum, and getNormFactor takes its absolute value.
                    measVal = - measVal;
                }
         		
                Float measMaxVal = (Float) measId2maxValMap.get( measId );
        		
                if( measMaxVal == null )
                {
                    throw new ChartGeneratorException( LOG, "Failed to find max value for measurement id = " + measId + " in measId2maxValMap = " + measId2maxValMap );
                }
                float normFactor = getNormFactor ( measMaxVal );
                
                /**
                 * Set the normalized factor as attribute in flat-view row element.
                 * It is used later while adding tool tip text.
                 */
                measSampleNode.setAttribute("factor", String.valueOf(normFactor));
                
                float normalizedMeasVal = measVal / normFactor;
                newValue = String.valueOf( normalizedMeasVal );
            }
            
            Element normDataElm = XMLUtil.create_text_element( deRawData ,"LValue" ,newValue );
            measSampleNode.appendChild( normDataElm );
        }
    }
    
    /**
     * get the normalization value
     * @param maxVal
     * @return 1 for zero, otherwise the power of ten two orders below the magnitude of maxVal
     */
    private float getNormFactor (float maxVal)
    {
	    // A zero maximum returns 1, which avoids taking the logarithm of zero.
	    if( maxVal == 0 )
	    {
	        return 1;
	    }
	    
        if( maxVal < 0 )
        {
    	    maxVal = - maxVal;
        }

        // ceil(log10(max)) - 2 scales the maximum to roughly 10–100. For a maximum of 4500, log10
        // is about 3.65, the ceiling is 4, and the exponent is 2, so the factor is 100 and 4500
        // becomes 45. For 0.5, log10 is about -0.30, the ceiling is 0, and the exponent is -2, so
        // the factor is 0.01 and 0.5 becomes 50.
        int exp = (int) Math.ceil ( Math.log( maxVal ) / Math.log( 10 ) ) - 2;
        float fac = (float)Math.pow( 10, exp );
        
        return fac;
    }
}
