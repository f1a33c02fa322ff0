/*
 * Rescales one numeric column of each FlatView in a report document by a power-of-ten factor and
 * records that factor on the FlatView. doProcessData wraps each FlatView element in the inner
 * FlatView class, whose constructor finds the value column from the header, takes the largest
 * value and fixes the factor. normalizeMeasData then appends a NormAvgMeasValue header cell and,
 * to every row, a new LValue holding the scaled value. The factor goes back into the element's
 * factor attribute, and a FlatView that already has one reuses it instead of recomputing.
 */
package com.melsaro.topaz.site.ReportBuildingBlock;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 * This class is supposed to normalize the numeric data in the report
 * by a power of ten factor.
 * the class assumes there is one column that hold the data we need to normalize.
 * it looks for a name it recognises.
 * in additions in assumes that the header doesn't include the  word "NormAvgMeasValue"
 * 
 */
public class NormalizeDataBuildingBlockHelper extends ProcessDataReportBuldingBlockHelper {
	private static final String[] m_possibleHeaderNames = 
	{
		"avgResponseTime",
		"AvgMeasValue",
		"avgValue",
		"ServiceAvailability",
		"maxResponseTime",
		"maxValue",
		"minResponseTime",
		"minValue",
		"stddevValue",
		"countValue"
	};
	private static final String NORM_HEADER_NAME = "NormAvgMeasValue";
	/* (non-Javadoc)
	 * @see com.melsaro.topaz.site.ReportBuildingBlock.ProcessDataReportBuldingBlockHelper#doProcessData(org.w3c.dom.Document, com.melsaro.topaz.site.proxies.TSSessionProxy)
	 */
	public Document doProcessData(Document data,
			TSSessionProxy session) throws TopazSiteException {
		try {
			NodeList flatViews = data.getElementsByTagName("FlatView");
			// A lone FlatView with no factor attribute is only stamped with 1.0 and returned
			// unscaled, so the loop below runs for a single FlatView only when it already carries
			// a factor.
			if(flatViews.getLength()==1) {
				Element fl = (Element)flatViews.item(0);
				String sOldFactor = fl.getAttribute("factor");
				if(sOldFactor==null||sOldFactor.length()==0) {
					fl.setAttribute("factor", "1.0");
					return data;
				}
			}
			int numOfFlatViews=flatViews.getLength();
			for(int i=0; i<numOfFlatViews;i++) {
				Element fl = (Element)flatViews.item(i);
				FlatView flatView=new FlatView(i,fl);
				flatView.normalizeMeasData();
				fl.setAttribute("factor", String.valueOf(flatView.getFactor()));
			}
			return data;
			
		} catch (TopazSiteException e) {
			throw new TopazSiteException("failed to normalize data");
		}
			


	}
	/**
	 * Returns 10^(ceil(log10|maxVal|) - 2), so the largest magnitude scales to roughly 10 to 100:
	 * 4500 gives log10 3.65, ceil 4, factor 100, scaling to 45; 0.5 gives ceil 0, factor 0.01,
	 * scaling to 50. Zero returns 1 because its log is undefined.
	 */
	private float getNormFactor(float maxVal) {
		if(maxVal==0) return 1f;
		if(maxVal<0.0) 
			maxVal=-maxVal;
		int exp =((int)Math.ceil(Math.log(maxVal)/Math.log(10)))-2;
		float fac=(float)Math.pow(10, exp);
		return fac;

		
	}


	/**
	 * nested class that wraps one "FlatView" element and its normalization data
	 *
	 */
	private class FlatView{
		private int m_flatViewIndex;
		private Element m_flatViewElement;
		private float m_maxValue;
		/**
		 * Position of the value column among the header's LValue cells, reused to pick the same
		 * cell in each row.
		 */
		private int m_valueIndex;
		private float m_factor;
		
		public FlatView (int flatViewOrderindex,Element flatViewEl) throws TopazSiteException {
			m_flatViewIndex=flatViewOrderindex;
			m_flatViewElement=flatViewEl;
			m_valueIndex=findValueIndex();
			m_maxValue=getMax();
			// An existing factor attribute wins over the computed one.
			String factor=flatViewEl.getAttribute("factor");
			if(factor==null||factor.length()==0)
			{	
			
				m_factor=getNormFactor(m_maxValue);
			}
			else {
				m_factor=Float.parseFloat(factor);
			}
		}



		/**
		 * @return Returns the factor.
		 */
		public float getFactor() {
			return m_factor;
		}



		/**
		 * The header and each row get their new LValue appended at the end, so the scaled column
		 * lines up by position; values are made absolute before dividing.
		 */
		public void normalizeMeasData() throws TopazSiteException {
			addNormEntryToHeader();
			NodeList rows=m_flatViewElement.getElementsByTagName("Row");
			int numOfMeasSamples=rows.getLength();
			for(int i=0;i<numOfMeasSamples;i++) {
				Element row=(Element)rows.item(i);
				NodeList lValues=row.getElementsByTagName("LValue");
				String dataValueStr=(XMLUtil.getText(lValues.item(m_valueIndex)));
				String newValue = "";
				// The check here ignores case, as in getMax, so "N/A" is kept as "n/a".
				if(dataValueStr.equalsIgnoreCase("n/a")){
					newValue="n/a";
				}
				else{
					float dataValueInt=Float.parseFloat(dataValueStr);
					if(dataValueInt<0)
						dataValueInt=-dataValueInt;
					float normalizedMeasVal=dataValueInt/m_factor;
					newValue=String.valueOf(normalizedMeasVal);
				}
				Element normDataElm=XMLUtil.create_text_element(m_flatViewElement.getOwnerDocument(), "LValue", newValue);
				row.appendChild(normDataElm);
			}
			
			
		}

        /**
         * The first row's value seeds the maximum even when negative; if that row is n/a, later
         * values replace the initial 0 only when larger. Values in the semicolon-separated
         * thresholds attribute can then raise the maximum, so the factor covers them too.
         */
        private float getMax() throws TopazSiteException {
            float max=0;
            NodeList rows=m_flatViewElement.getElementsByTagName("Row");
            int rowNum=rows.getLength();
            for(int i=0;i<rowNum;i++) {
                NodeList lValues=((Element)rows.item(i)).getElementsByTagName("LValue");
                String value=XMLUtil.getText(lValues.item(m_valueIndex));
                if(!value.equalsIgnoreCase("n/a")){
                    float valueFl=Float.parseFloat(value);
                    if(valueFl>max||i==0) {
                        max=valueFl;
                    }
                }
            }
            String threshs=m_flatViewElement.getAttribute("thresholds");
            double[] threshVals=StringUtils.splitDouble(threshs, ";");
            for(int i=0;i<threshVals.length; i++) {
                max=Math.max((float)threshVals[i], max);
            }
            return max;

        }

		/**
		 * Header cells are scanned left to right against every known name ignoring case, so column
		 * order, not list order, decides between two candidates; no match throws.
		 */
		private int findValueIndex() throws TopazSiteException {
			int index=-1;
			
			Element header=(Element) m_flatViewElement.getElementsByTagName("Header").item(0);
			NodeList lValues=header.getElementsByTagName("LValue");
			int numOfLValues=lValues.getLength();
			String headerName;
			for(int i=0; i<numOfLValues; i++) {
				headerName=XMLUtil.getText(lValues.item(i));
				for(int j=0; j< m_possibleHeaderNames.length; j++) {
					if(headerName.equalsIgnoreCase(m_possibleHeaderNames[j]))
						return i;
				}
			}
			if(index==-1)
				throw new TopazSiteException("can't find value index can't normalize data");
			return index;
			
		}

		private void addNormEntryToHeader() throws TopazSiteException
		{
			Node headerNode=m_flatViewElement.getElementsByTagName("Header").item(0);
			Element normHeaderElm=XMLUtil.create_text_element(m_flatViewElement.getOwnerDocument(), "LValue", NORM_HEADER_NAME);
			headerNode.appendChild(normHeaderElm);
		}
		
	}

}
