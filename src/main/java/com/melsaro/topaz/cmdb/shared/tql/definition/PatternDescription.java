package com.melsaro.topaz.cmdb.shared.tql.definition;

/**
 * Holds internationalized pattern description
 */
public interface PatternDescription
{
  /**
   * Get the pattern label for the current locale.
   *
   * @return
   */
  String getLabel();

  /**
   * Set the pattern label for the current locale.
   *
   * @param label
   */
  void setLabel(String label);

  /**
   * Get the pattern description for the current locale.
   *
   * @return
   */
  String getDescription();

  /**
   * Set the pattern description for the current locale.
   *
   * @param description
   */
  void setDescription(String description);
}
