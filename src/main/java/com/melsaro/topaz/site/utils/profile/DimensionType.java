package com.melsaro.topaz.site.utils.profile;

/**
 * This class represents Dimension Type
 */

public class DimensionType
{
  /**
   * A type built only through these defaults has no name and uses the checkbox-list UI.
   */
  private int m_dimTypeId = 0;
  private String m_dimTypeName = null;
  private String m_dimUIType = UITypes.CHECKBOX_LIST;

  /**
   * The UI type values are plain strings and are not checked, so setDimUIType accepts any value.
   */
  public static class UITypes
  {
    public final static String CHECKBOX_LIST = "checkList";
    public final static String TEXTBOX       = "textbox";
  }

  /**
   * Constructor
   *
   * @param dimTypeId Id of the Dimension Type
   * @param dimTypeName Dimension Type Name
   * @param dimUIType type of UI element for this dimension type
   */
  public DimensionType( int dimTypeId, String dimTypeName, String dimUIType )
  {
    m_dimTypeName = dimTypeName;
    m_dimTypeId = dimTypeId;
    m_dimUIType = dimUIType;
  }

  /**
   * Constructor
   *
   * @param dimTypeId Id of the Dimension Type
   * @param dimTypeName Dimension Type Name
   * */
  public DimensionType( int dimTypeId, String dimTypeName )
  {
    // Defaults the UI type to a checkbox list.
    this(dimTypeId, dimTypeName, UITypes.CHECKBOX_LIST );
  }


  /**
   * Sets the id of the dim type
   */
  public void setdimTypeId( int dimTypeId )
  {
    m_dimTypeId = dimTypeId;
  }

  /**
   * Sets the name of the dim type
   */
  public void setdimTypeName( String dimTypeName )
  {
    m_dimTypeName = dimTypeName;
  }

  /**
   * Returns dim type id
   */
  public int getdimTypeId()
  {
    return( m_dimTypeId );
  }

  /**
   * Returns dim type name
   */
  public String getdimTypeName()
  {
    return( m_dimTypeName );
  }

  public String getDimUIType()
  {
    return m_dimUIType;
  }

  public void setDimUIType( String dimUIType )
  {
    m_dimUIType = dimUIType;
  }

  /**
   * Return the dim type information in the form of a string.
   *
   * @return dim type information in the form of a string
   */
  public String toString() {
    // The UI type is not included in this text.
    return( new StringBuffer()
      .append( "Dim type id=" )
      .append( m_dimTypeId )
      .append( " , Dim type name=\"" )
      .append( m_dimTypeName ).append( "\"" )
      .toString()
    );
  }
}
