/*
 * Holds one set of formatters per user, built once in the constructor from the user's locale, time
 * zone and resources. They are handed out through typed getters, or by name through getFormat.
 * Seconds, KB and MB values wrap a NumberFormat in a DividerFormat, and dates wrap a chart
 * DateFormat in a MultiplierFormat with 1000. The fields are private and have no setters, so the
 * formatters are not replaced after construction.
 */
package com.melsaro.topaz.site.prism;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.pcbd.BreakStringFormat;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.webinfra.tags.TimeBar.TimeBarPropBag;
import com.melsaro.topaz.webinfra.utils.LocalTopazDateFormat;

import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;

public class Formats {
  public Formats(PrismUserSettings us)
  {
    // Three fraction digits, so 0.99951 shows as 99.951% in an English locale.
    availabilityFormat = NumberFormat.getPercentInstance(us.getUserLocale());
    availabilityFormat.setMinimumFractionDigits(3);
    availabilityFormat.setMaximumFractionDigits(3);

    // One fraction digit, so 0.1234 shows as 12.3%.
    percentFormat = NumberFormat.getPercentInstance(us.getUserLocale());
    percentFormat.setMinimumFractionDigits(1);
    percentFormat.setMaximumFractionDigits(1);

    NumberFormat preSecondsFormat = NumberFormat.getNumberInstance(us.getUserLocale());
    preSecondsFormat.setMinimumFractionDigits(2);
    preSecondsFormat.setMaximumFractionDigits(2);
    // Each DividerFormat gets its number format and a constant: 1000 here, and 1024 and 1024 *
    // 1024 = 1048576 for KB and MB below.
    secondsFormat = new DividerFormat(preSecondsFormat, 1000);

    NumberFormat preKbFormat = NumberFormat.getNumberInstance(us.getUserLocale());
    preKbFormat.setMinimumFractionDigits(1);
    preKbFormat.setMaximumFractionDigits(1);
    kbFormat = new DividerFormat(preKbFormat, 1024);

    NumberFormat preMbFormat = NumberFormat.getNumberInstance(us.getUserLocale());
    preMbFormat.setMinimumFractionDigits(3);
    preMbFormat.setMaximumFractionDigits(3);
    mbFormat = new DividerFormat(preMbFormat, 1024 * 1024);

    intFormat = NumberFormat.getIntegerInstance(us.getUserLocale());

    DateFormat preDateFormat;
    // The last argument picks one of three chart date styles: 1, 2 and 3 feed dateFormat,
    // dateHourFormat and dateDayFormat.
    preDateFormat = LocalTopazDateFormat.getTopazDateFormatForChart(us.getUserLocale(), us.getUserTimeZone(), 1);
    dateFormat = new MultiplierFormat(preDateFormat, 1000);

    preDateFormat = LocalTopazDateFormat.getTopazDateFormatForChart(us.getUserLocale(), us.getUserTimeZone(), 2);
    dateHourFormat = new MultiplierFormat(preDateFormat, 1000);

    preDateFormat = LocalTopazDateFormat.getTopazDateFormatForChart(us.getUserLocale(), us.getUserTimeZone(), 3);
    dateDayFormat = new MultiplierFormat(preDateFormat, 1000);

    ipFormat = new IPFormat();
    vipFormat = new VIPFormat(us.getResource());

    // LOG is an instance field, so its initializer has already run when the constructor body
    // reaches this call. The setting name and 5 are passed in to get the maximum first-cell
    // length.
    int shortNameEntityTypeMaxLength = com.melsaro.topaz.site.utils.TopazSiteUtilLib.getTopazDiagnosticSettingInt("com.melsaro.topaz.site.reports.max.first.cell.length", 5, LOG);
    shortStrFormat = new ShortStringWithTip(shortNameEntityTypeMaxLength);

    int shortURLMaxLength = 80;
    shortURLFormat = new ShortStringWithTip(shortURLMaxLength);

    int pfMaxLength = com.melsaro.topaz.site.utils.TopazSiteUtilLib.getTopazDiagnosticSettingInt("com.melsaro.topaz.site.reports.max.entity.name.PrinterFriendly.length", 8, LOG);
    int extraSpaces = 8;
    // The second argument is pfMaxLength minus 8, so a length of 8 gives 0.
    breakStrFormat = new BreakStringFormat(pfMaxLength, pfMaxLength - extraSpaces, "-<br>");
  }

  public NumberFormat getAvailabilityFormat()
  {
    return availabilityFormat;
  }

  public NumberFormat getPercentFormat()
  {
    return percentFormat;
  }

  public Format getSecodnsFormat()
  {
    return secondsFormat;
  }

  public Format getKbFormat()
  {
    return kbFormat;
  }

  public Format getMbFormat()
  {
    return mbFormat;
  }

  public NumberFormat getIntFormat()
  {
    return intFormat;
  }

  public MultiplierFormat getDateFormat()
  {
    return dateFormat;
  }

  public MultiplierFormat getDateHourFormat()
  {
    return dateHourFormat;
  }

  public MultiplierFormat getDateFormat(TimeBarPropBag.StepUnit stepUnit)
  {
    // Fine steps (SECOND, MINUTE) get the style-2 format, and HOUR and DAY get style 1. Any other
    // unit, including null, falls through to style 3.
    if (stepUnit == TimeBarPropBag.StepUnit.SECOND || stepUnit == TimeBarPropBag.StepUnit.MINUTE)
      return dateHourFormat;
    else if (stepUnit == TimeBarPropBag.StepUnit.HOUR || stepUnit == TimeBarPropBag.StepUnit.DAY)
      return dateFormat;
    else
      return dateDayFormat;
  }

  public IPFormat getIpFormat()
  {
    return ipFormat;
  }

  public VIPFormat getVipFormat()
  {
    return vipFormat;
  }

  public Format getFormat(String formatName)
  {
    // Names match case-sensitively. An unknown name returns null, and a null name throws
    // NullPointerException. Only "date" can be reached by name, so the hour and day date formats
    // are available only through their getters.
    if (formatName.equals("availability"))
      return availabilityFormat;
    else if (formatName.equals("percent"))
      return percentFormat;
    else if (formatName.equals("seconds"))
      return secondsFormat;
    else if (formatName.equals("kb"))
      return kbFormat;
    else if (formatName.equals("mb"))
      return mbFormat;
    else if (formatName.equals("int"))
      return intFormat;
    else if (formatName.equals("date"))
      return dateFormat;
    else if (formatName.equals("ip"))
      return ipFormat;
    else if (formatName.equals("vip"))
      return vipFormat;
    else if (formatName.equals("shortStringWithTip"))
      return shortStrFormat;
    else if (formatName.equals("shortURLWithTip"))
      return shortURLFormat;
    else if (formatName.equals("breakString"))
      return breakStrFormat;
    else
      return null;
  }

  public static String formatUnit(String s, String unit)
  {
    // Joins the two with one space, so ("12.5", "sec") gives "12.5 sec".
    return s + " " + unit;
  }

  private NumberFormat availabilityFormat;
  private NumberFormat percentFormat;
  private Format secondsFormat;
  private Format kbFormat;
  private Format mbFormat;
  private NumberFormat intFormat;
  private MultiplierFormat dateFormat;
  private MultiplierFormat dateHourFormat;
  private MultiplierFormat dateDayFormat;
  private IPFormat ipFormat;
  private VIPFormat vipFormat;
  private Format shortStrFormat, shortURLFormat;
  private Format breakStrFormat;

  Log LOG = LogFactory.getEasyLog(Formats.class);
}
