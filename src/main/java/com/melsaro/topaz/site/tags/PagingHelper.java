/*
 * Pages through a list of report data entries kept in the user session. saveReportHit stores the
 * current report's data, with its profile and dimension type ids, in the session through
 * TSSessionProxy. getPagedFilters later reads that data back and returns the slice for the page
 * named by the currentIndex request parameter, so saveReportHit must have run earlier in the
 * session. ifFirstPage tells whether that parameter names the first page.
 */
package com.melsaro.topaz.site.tags;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.proxies.TSSessionProxy;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class PagingHelper {
	
	public static final int TOP_DEFAULT = 20;
	
	class ReportHit {

		ReportHit(String reportIdStr, Vector reportDataVec,
				String profileId, String dimTypeId) {
			reportId = reportIdStr;
			reportData = reportDataVec;
			this.profileId = profileId;
			this.dimTypeId = dimTypeId;
		}

		public String getReportId() {
			return reportId;
		}

		public Vector getReportData() {
			return reportData;
		}

		public String getProfileId() {
			return profileId;
		}

		public String getDimTypeId() {
			return dimTypeId;
		}

		private String reportId;

		private Vector reportData;

		private String profileId;

		private String dimTypeId;
	}

	public static boolean ifFirstPage(HttpServletRequest request) {

		String index = request.getParameter("currentIndex");

		// Absent, empty, "1" and "0" all count as the first page, since getPagedFilters clamps
		// index 0 to the same start as 1.
		if ((index == null) || index.equalsIgnoreCase("") || index.equalsIgnoreCase("1") || index.equalsIgnoreCase("0")) {
			return true;
		} else {
			return false;
		}
	}
	
	public void saveReportHit(HttpServletRequest request, Vector reportData,
			String profId, String dimTypeId) {
		TSSessionProxy tsSessionProxy = new TSSessionProxy(request);
		String reportId = request.getParameter("reportName");
		ReportHit hit = new ReportHit(reportId, reportData, profId, dimTypeId);
		tsSessionProxy.setReportHit(hit);
	}
	
	public static Vector getPagedFilters(HttpServletRequest request, String top) throws TopazSiteException {
		TSSessionProxy tsSessionProxy = new TSSessionProxy(request);

		String reportId = request.getParameter("reportName");

		ReportHit hit = (ReportHit) tsSessionProxy.getReportHit();
		if (hit == null) {
			throw new TopazSiteException("can't apply paging for report:"
					+ reportId + " report hit can't be found");
		}

		int topInt = 0;
		int indexInt = 0;
		String index = request.getParameter("currentIndex");

		if (top.equalsIgnoreCase("")) {
			TopazSiteSystemOut
					.debug("Cound not find \"top\" attribute in inputDate element in RDL. Setting default value of 20.");

			topInt = TOP_DEFAULT;
		} else {
			topInt = Integer.parseInt(top);
		}

		if ((index != null) && !index.equalsIgnoreCase("")) {
			// currentIndex is 1-based: "21" gives start 20, and with top "20" and 30 stored
			// entries the loop copies entries 20 to 29. "0" clamps to 0, and a non-numeric value
			// throws NumberFormatException.
			indexInt = Math.max(Integer.parseInt(index) - 1, 0);
		}

		Vector filteredDimensions = new Vector();
		Vector reportDataIds = hit.getReportData();

		for (int i = 0; (i < topInt) && ((i + indexInt) < reportDataIds.size()); i++) {

			filteredDimensions.add(reportDataIds.get(indexInt + i));
		}

		// An empty page still returns one placeholder entry built with -1, so callers never
		// receive an empty vector.
		if (filteredDimensions.size() == 0) {
            filteredDimensions.add(new FiltersConvertorHelper.PagedSessionDataEntry(-1));
            
		}

		return filteredDimensions;

	}
}
