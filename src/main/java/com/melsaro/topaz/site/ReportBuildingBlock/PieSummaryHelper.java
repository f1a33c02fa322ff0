/*
 * Turns the status counts in each row of a report data document into percentages and adds a total
 * column to every row. The header gains a Total label, and the Good (or else Passed), Failed,
 * Warning, Poor and TimedOutTotal columns are found by their position in the header. The same
 * positions are then read in each row, converted, and rewritten in place before the row's total is
 * appended.
 */
package com.melsaro.topaz.site.ReportBuildingBlock;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.util.XMLUtil;

import java.text.NumberFormat;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class PieSummaryHelper extends ProcessDataReportBuldingBlockHelper {
	/**
	 * The NumberFormat is static and shared, and NumberFormat is not thread safe, so every use
	 * holds its lock; every constructor call sets it to 3 fraction digits.
	 */
	private static NumberFormat m_numberFormat = NumberFormat.getInstance();

	public PieSummaryHelper()
	{
		super();
		synchronized (m_numberFormat) {
			m_numberFormat.setMaximumFractionDigits(3);
		}
	}

	/**
	 * Changes the document it is given and returns that same document. It expects a Header
	 * element, and any status column missing from the header is skipped.
	 */
	public Document doProcessData(Document data,TSSessionProxy session)
			throws TopazSiteException
		{
			NodeList rows = data.getElementsByTagName("Row");
			Element header = (Element)data.getElementsByTagName("Header").item(0);
			Element totalLValue = data.createElement("LValue");
			Text totalText = data.createTextNode("Total");
			totalLValue.appendChild(totalText);

			// Total is appended before the header labels are collected. It therefore sits after
			// all existing columns and lines up with the CDATA value appended to each row below.
			header.appendChild(totalLValue);
			NodeList headerLvalues = header.getElementsByTagName("LValue");

            // An index of -1 means the label was not found; Passed is tried only when Good is
            // absent.
            int iGoodIndex = WorstChooseHelper.getHeaderIndex(headerLvalues,"Good");
            if( iGoodIndex == -1 )
                iGoodIndex = WorstChooseHelper.getHeaderIndex(headerLvalues,"Passed");

			int iFailIndex = WorstChooseHelper.getHeaderIndex(headerLvalues,"Failed");
			int iWarningIndex = WorstChooseHelper.getHeaderIndex(headerLvalues,"Warning");
            int iPoorIndex = WorstChooseHelper.getHeaderIndex(headerLvalues,"Poor");
            int iTimedOutIndex = WorstChooseHelper.getHeaderIndex(headerLvalues,"TimedOutTotal");

			for (int i = 0, numOfRows = rows.getLength(); i < numOfRows; i++) {
				Element row = (Element) rows.item(i);
				// Row values are taken at the header's positions, so each row must list its
				// LValues in the same order as the header.
				NodeList rowLvalues = row.getElementsByTagName("LValue");
                String sGood = "0.0";
                String sPoor = "0.0";
                String sWarning = "0.0";
                String sFail = "0.0";
                String sTimedOut = "0.0";

                int iGood = 0;
                int iPoor = 0;
                int iWarning = 0;
                int iFail = 0;
                int iTimedOut = 0;


                // An n/a value or an absent column counts as 0. Other values are parsed as floats
                // and truncated, so 2.9 counts as 2.
                if( iGoodIndex != -1 )
                {
                    sGood = XMLUtil.getText(rowLvalues.item(iGoodIndex));
                    if( !sGood.equals("n/a"))
                    {
                        iGood = (int)Float.parseFloat( sGood );
                    }

                }

                if( iPoorIndex != -1 )
                {
                    sPoor = XMLUtil.getText(rowLvalues.item(iPoorIndex));
                    if( !sPoor.equals("n/a"))
                    {
                        iPoor = (int)Float.parseFloat( sPoor );
                    }
                }

                if( iWarningIndex != -1 )
                {
                    sWarning = XMLUtil.getText(rowLvalues.item(iWarningIndex));
                    if( !sWarning.equals("n/a"))
                    {
                        iWarning = (int)Float.parseFloat( sWarning );
                    }
                }

                if( iFailIndex != -1 )
                {
                    sFail = XMLUtil.getText(rowLvalues.item(iFailIndex));
                    if( !sFail.equals("n/a"))
                    {
                        iFail = (int)Float.parseFloat( sFail );
                    }
                }

               if( iTimedOutIndex != -1 )
               {
                   sTimedOut = XMLUtil.getText(rowLvalues.item(iTimedOutIndex));
                   if( !sTimedOut.equals("n/a"))
                   {
                       iTimedOut = (int)Float.parseFloat( sTimedOut );
                   }

               }


                // Timed-out counts are left out of the total but are still shown as a percentage
                // of it. For example, Good 3 and Failed 1 give a total of 4, and those cells are
                // rewritten as 75 and 25.
                int iTotal = iGood + iFail + iWarning + iPoor;
                if( iGoodIndex != -1 )
                {

                    Element lValue = (Element)rowLvalues.item( iGoodIndex );
                    changeLvalue(iGood, iTotal, lValue);
                }


                if(iPoorIndex != -1)
                {
                    Element lValue = (Element)rowLvalues.item( iPoorIndex );
                    changeLvalue(iPoor, iTotal, lValue);
                }

                if(iWarningIndex != -1)
                {
                    Element lValue = (Element)rowLvalues.item( iWarningIndex );
                    changeLvalue(iWarning, iTotal, lValue);
                }

                if( iFailIndex != -1 )
                {
                    Element lValue = (Element)rowLvalues.item(iFailIndex);
                    changeLvalue(iFail, iTotal, lValue);
                }

                if(iTimedOutIndex != -1)
                {
                    Element lValue = (Element)rowLvalues.item( iTimedOutIndex );
                    changeLvalue(iTimedOut, iTotal, lValue);

                }

				// The appended total is the raw count, not a percentage.
				Element newLValue = data.createElement("LValue");
				CDATASection cdata = data.createCDATASection((String.valueOf(iTotal)));
				newLValue.appendChild(cdata);
				row.appendChild(newLValue);
			}
			return data;
		}

    /**
     * Replaces the text of lValue with curValue as a percentage of totalVal, with at most 3
     * fraction digits; a total of 0 gives 0. The LValue's first child must be a text node.
     */
    private void changeLvalue(int curValue, int totalVal, Element lValue)
    {
        Text textChild = (Text)lValue.getFirstChild();
        double c = totalVal == 0 ? 0.0 : ((double)curValue/totalVal)*100;
        String formated;
        synchronized (m_numberFormat) {
            formated = m_numberFormat.format(c);
        }
        textChild.setData(formated);
    }


}
