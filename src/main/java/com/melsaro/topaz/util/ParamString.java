package com.melsaro.topaz.util;

public class ParamString
{
  //  Use the constructor to get the base string
  //  Then call SetParameter( int param_number, int[] params)
  //  or                      int param_number, String[] params)
  //  one or more times to insert the parameters into the string
  //  Then call GetString() to get the formatted string

  protected String m_base_string;
  protected String m_updated_string;

  /**
   * Placeholders are written as "%N". Only single-digit numbers fit, because exactly two
   * characters are replaced.
   */
  public ParamString( String input_string )
  {
    m_base_string    = input_string;
    m_updated_string = m_base_string;
  }

  /**
   * Discards all substitutions and restores the template given to the constructor.
   */
  public void Clear()
  {
    m_updated_string = m_base_string;
  }

  public void SetParameter( int param_number, String[] params )
  {
    InsertParameter(param_number, TransformToStringFormat(params));
  }

  public void SetParameter( int param_number, int[] params )
  {
    InsertParameter(param_number, TransformToStringFormat(params));
  }

  public String GetString()
  {
    return m_updated_string;
  }

  /**
   * Builds a quoted list, e.g. {"a","b"} gives 'a','b'. Values are not escaped, and an empty array
   * gives "".
   */
  private String TransformToStringFormat( String[] params )
  {
    String res = "";
    if( params.length == 0 )
      return res;

    for( int i=0; i < params.length-1; i++ )
      res += "'" + params[i] + "',";
    res += "'" + params[params.length-1] + "'";

    return res;
  }

  /**
   * Builds an unquoted list, e.g. {1,22} gives 1,22.
   */
  private String TransformToStringFormat( int[] params )
  {
    String res = "";
    if( params.length == 0 )
      return res;

    for( int i=0; i < params.length-1; i++ )
      res += Integer.toString(params[i]) + ",";
    res += Integer.toString(params[params.length-1]);

    return res;
  }

  private void InsertParameter( int param_number, String insert_string )
  {
    // Only the first occurrence is replaced, and a missing placeholder is silently ignored. "%1"
    // also matches the start of "%12".
    int param_index = m_updated_string.indexOf( "%" + param_number );
    if( param_index == -1 )
      return;
    m_updated_string = m_updated_string.substring(0,param_index) + insert_string
                       + m_updated_string.substring(param_index+2);
  }

}
