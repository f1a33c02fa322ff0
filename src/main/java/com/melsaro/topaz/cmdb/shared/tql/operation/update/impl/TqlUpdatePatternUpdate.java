/*
 * Sends a pattern definition to TqlPatternManager.updatePattern as a TQL update and keeps the
 * pattern the manager returns. On the executing side, tqlExecute stores that result and adds it to
 * the response under UPDATE_PATTERN. On the receiving side, updateWithResponse reads the same key
 * back into the result. So getResult is null until one of the two has run. The audit messages
 * report the requested pattern's name, or the result's name followed by its XML.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternXmlBuilder;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

public class TqlUpdatePatternUpdate extends AbstractTqlUpdate
{
   /**
    * Key shared by tqlExecute and updateWithResponse; both must use the same string for the result
    * to travel through the response.
    */
   protected static final String UPDATE_PATTERN = "UPDATE_PATTERN";
	private Pattern _pattern;
   private Pattern _result;

   public TqlUpdatePatternUpdate(Pattern pattern)
   {
      super();
      setPattern(pattern);
   }

	public String getOperationName() {
		return "Update  Pattern Definition";
	}

   public void tqlExecute(SubsystemManager manager, CmdbResponse response) throws CmdbResponseException
   {
      TqlPatternManager patternManager = (TqlPatternManager)manager;
      try
      {
         // The manager's returned pattern is kept as the result, and the response carries that
         // return value.
         setResult(patternManager.updatePattern(getPattern()));
         response.addResult(UPDATE_PATTERN, getResult());
      }
      catch(TqlException t)
      {
         // TqlException is rewrapped so callers see only CmdbResponseException, keeping the
         // original message and the exception as its cause.
         throw new CmdbResponseException(t.getMessage(), t, "");
      }
   }

   public void updateWithResponse(CmdbResponse response)
   {

      setResult((Pattern)response.getResult(UPDATE_PATTERN));
   }

   public String getExecutionTaskQueueName()
   {
      return "Tql Pattern Manager Task";
   }

   private void setPattern(Pattern pattern)
   {
      // Rejecting null here lets the failure branch of getDetailedAuditMessage call getName on the
      // pattern.
      if (pattern == null)
      {
         throw new IllegalArgumentException("Pattern was null");
      }      
      _pattern = pattern;
   }
   private Pattern getPattern()
   {
      return _pattern;
   }

   public Pattern getResult()
   {
      return _result;
   }

   private void setResult(Pattern result)
   {
      _result = result;
   }
   public String getShortAuditMessage(){
      return new StringBuffer().append("Update pattern: ").append(getPattern() == null ? "null" : getPattern().getName()).toString();
   }
   public String getDetailedAuditMessage(){
      new PatternXmlBuilder();
      StringBuffer msg = new StringBuffer();
      msg.append("update pattern: ");
      // A non-null result means the update ran or a response was applied; otherwise the message
      // names the requested pattern as failed.
      if (getResult() != null)
      {
         msg.append(new StringBuffer().append(getResult().getName()).append(" : ").toString());
         msg.append(PatternXmlBuilder.toXml(getResult()));
      }
      else
      {
         msg.append(new StringBuffer().append(getPattern().getName()).append("failed!").toString());
      }
      return msg.toString();
   }
}
