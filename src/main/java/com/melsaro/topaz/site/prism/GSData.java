/*
 * Pairs an OAPIData result with the ReportField array that describes its columns, and exposes both
 * through OAPIDataWrapper; the array reference is stored as given.
 */
package com.melsaro.topaz.site.prism;

import com.melsaro.infra.openapi.utils.OAPIData;

public class GSData implements OAPIDataWrapper {

  public GSData(OAPIData oapiData, ReportField[] reportFields) {
    this.oapiData = oapiData;
    this.reportFields = reportFields;
  }

  /* (non-Javadoc)
   * @see com.melsaro.topaz.site.prism.OAPIDataWrapper#getData()
   */
  public OAPIData getData() {
    return oapiData;
  }

  /* (non-Javadoc)
   * @see com.melsaro.topaz.site.prism.OAPIDataWrapper#getFieldsCount()
   */
  public int getFieldsCount() {
    return reportFields.length;
  }

  /* (non-Javadoc)
   * @see com.melsaro.topaz.site.prism.OAPIDataWrapper#getReportField(int)
   */
  public ReportField getReportField(int fieldIndex) {
    // Indexes the array directly, so an index outside 0 to getFieldsCount()-1 throws
    // ArrayIndexOutOfBoundsException.
    return reportFields[fieldIndex];
  }

  private ReportField[] reportFields;
  private OAPIData oapiData;
}
