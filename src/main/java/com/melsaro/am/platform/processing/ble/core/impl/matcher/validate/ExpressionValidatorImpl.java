/*
 * Checks a batch of expression containers and writes a status code into each. Each XML expression
 * is decoded, built into a CompositeSelector through SelectorFactory and converted to disjunctive
 * normal form. The result must be an OR of plain AND groups. Each AND group (DNFRule) must then
 * name one sample type by equality, reference only persistent fields of that sample, and constrain
 * its DB mapping field with EQ or IN. Status 1 means passed, -1 marks empty, undecodable or
 * non-DNF input, other negative codes come from the per-rule checks, and printOutError turns a
 * code into a message.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher.validate;

import com.melsaro.am.platform.processing.ble.bambino.ExpressionContainer;
import com.melsaro.am.platform.processing.ble.bambino.ExpressionValidator;
import com.melsaro.am.platform.processing.ble.bambino.ValidationException;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.log.LogContextType;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.CompositeSelector;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.CompositeSelectorUtil;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.Selector;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.DNFExpression;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.DNFRule;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.selector.SelectorFactory;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPMetaDataProxy;
import com.melsaro.am.platform.processing.ble.expression.ExpressionCodec;
import com.melsaro.am.platform.processing.ble.expression.ExpressionNode;
import com.melsaro.am.platform.processing.ble.expression.LogicalOp;
import com.melsaro.am.platform.processing.ble.expression.Operation;
import com.melsaro.infra.config.metadata.core.MDException;
import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.infra.config.metadata.dc.DCSample;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;

import java.util.List;

public class ExpressionValidatorImpl implements ExpressionValidator
{
    private static final Log _log = BLELogFactory.getLog(ExpressionValidatorImpl.class);

    public void validate(final ExpressionContainer[] exp) throws ValidationException {
      BLELogFactory.setThreadLogContext(LogContextType.BAMBINO);
      try {
        // Sample metadata must be loaded before the per-rule checks query it. If loading fails,
        // the error is logged, every status is set to 0, and processing still continues into the
        // loop below.
        BLEPMetaDataProxy.init();
      } catch (MDException e) {
        _log.error(MessageRepository.getMessage("120758"));        
        for (int i=0;i<exp.length; i++) {
          exp[i].setStatus(0); 
        }
      }

      for (int i=0;i<exp.length; i++) {
        ExpressionNode node = null;
        // Each container starts at 0. If a later check fails without writing its own code, as when
        // a sample has no DB_MAPPING_FIELD attribute, 0 remains as the result.
        exp[i].setStatus(0);
        if (exp[i].getXmlExpr() == null || exp[i].getXmlExpr().length() == 0 ){
          _log.error(MessageRepository.getMessage("120759"));
          exp[i].setStatus(-1);
          continue;
        } else {
          // decode expression to node
          try  {
            node = ExpressionCodec.decode(exp[i].getXmlExpr());
          } catch (Exception e) {
            _log.error(MessageRepository.getMessage("120760", new Object[] { "Expression", exp[i] }), e);
            exp[i].setStatus(-1);
          }

          // A decode exception leaves node null, so both the decode error and this null-node error
          // are logged for that container.
          if (node == null) {
            _log.error(MessageRepository.getMessage("120761", new Object[] { "Expression", exp[i] }));
            exp[i].setStatus(-1);
            continue;
          }

          // check expression is dnf;
          // convert node and selectors
          CompositeSelector selector = SelectorFactory.createCompositeSelector(node);
          // The normalized result replaces the raw selector, and both the form check and the rule
          // checks operate on it.
          selector = CompositeSelectorUtil.toDNF(selector);

          if (!verifyDNFForm(selector)) {
            exp[i].setStatus(-1);
            continue;
          }

          // check selector: postcondition sample type equal, etc.. use bpm
          // metadata and headbone metadata
          boolean validationResult = verifySelector(exp[i], selector);
          // On failure the code written by the rule checks is kept; only full success sets 1.
          if (!validationResult){
            _log.error(MessageRepository.getMessage("120929", new Object[] { "expression", exp[i], "DNF Form", selector }));
          } else {
            exp[i].setStatus(1);
          }
        }
      }
    }

    /**
     * Splits the DNF selector into its AND rules through DNFExpression and checks them in order.
     * It stops at the first failing rule, so status and info describe that rule. With no rules the
     * result is true.
     */
    private boolean verifySelector(final ExpressionContainer expression, final CompositeSelector selector) {
      boolean retStatus = true;
      DNFExpression expr = new DNFExpression(null, selector);
      DNFRule[] rules = expr.getRules();
      for (int i=0; i<rules.length; i++){
          // stop at the first rule that fails
          retStatus =verifyANDSelector(expression,rules[i]);
          if (!retStatus)
            break;
      }
      return retStatus;
    }
    
    /** check & verify expression, return false when the expression isn't valid*/
    public boolean verifyANDSelector(final ExpressionContainer expression, final DNFRule selector) {
        // Each check runs only if the earlier ones passed, so the status reflects the first
        // failure; the sample type found here feeds the other two.
        boolean retStatus=false;
        String sampleType = null; 
        sampleType = verifySampleType(selector, expression);
        retStatus = (sampleType != null);

        if (retStatus) {
          retStatus = verifyPersistentField(selector, sampleType, expression);
        }

        if (retStatus) {
          retStatus = verifyDbMappingField(sampleType, selector, expression);
        }
        return retStatus;
    }

    /**
     * The sample is non-null here because verifyPersistentField already rejected a missing one. A
     * null DB_MAPPING_FIELD fails without setting a status, and the value "customer_name" passes
     * with no further check.
     */
    private boolean verifyDbMappingField(final String sampleType, final DNFRule selector,
    		final ExpressionContainer expression) {
      boolean retStatus = true;

      DCSample sample = BLEPMetaDataProxy.getSample(sampleType);
      boolean bpmOrSS = BLEPMetaDataProxy.isBPMorSS(sampleType);
      String dbMappingField = (String) sample.getAttribute("DB_MAPPING_FIELD"); 

      if (dbMappingField == null) {
        retStatus = false;
      } else {

        if (dbMappingField.equals("customer_name")) {
          return retStatus;
        } else {
          Selector[]  simpleSelectors = selector.getSelectors();
          boolean dbmappingFieldWasFound = false;

          // The rule must contain a selector on the mapping field, or on profile_name,
          // u_iSessionId or szSessionName when isBPMorSS is true. Matched selectors must use EQ or
          // IN. E.g. for sample "cpu" mapped to "host", host PREFIX gives -7 with info "cpu,host",
          // and no host selector gives -2 with "cpu,host".
          for (int i=0;i<simpleSelectors.length;i++) {
        	    Selector currSelec = simpleSelectors[i];  
        	    String field = currSelec.getKey();

        	    if ((bpmOrSS && "profile_name".equals(field)) ||
        	        (bpmOrSS && "u_iSessionId".equals(field)) ||
        	        (bpmOrSS && "szSessionName".equals(field)) ||
        	        dbMappingField.equals(field)){

        	      dbmappingFieldWasFound = true;
        	      Operation op = currSelec.getOperation();
                  if (!(op.equals(Operation.EQ) || op.equals(Operation.IN))){
                    expression.setStatus(-7);
                    expression.setAddInfo(new StringBuffer().append(sampleType).append(",").append(field).toString());
                    retStatus = false;
                    break;
                  }

        	    }
          }

          // A -7 break leaves the flag true, so -2 is set only when no matching selector exists at
          // all.
          if (!dbmappingFieldWasFound){
            expression.setStatus(-2);
            expression.setAddInfo(new StringBuffer().append(sampleType).append(",").append(dbMappingField).toString());
            retStatus = false;
          }
        }
      }
        return retStatus;
    }

    /**
     * Requires the sample to exist (-8) and be persistent (-9), with the sample type as info. Each
     * selector key other than sampleType must then be a field of the sample (-5) and be persistent
     * (-4), with the field as info. szSessionName is exempt from the persistence test when
     * isBPMorSS is true.
     */
    private boolean verifyPersistentField(final DNFRule selector, final String sampleType,
    		final ExpressionContainer expression) {
      boolean retStatus = true;
      Selector[] simpleSelectors = selector.getSelectors();

      DCSample sample = BLEPMetaDataProxy.getSample(sampleType);
      if (sample == null) {
        expression.setStatus(-8);
        expression.setAddInfo(sampleType);
        retStatus = false;
      } else if (!sample.isPersistent()) {
    	  expression.setStatus(-9);
          expression.setAddInfo(sampleType);
          retStatus = false;
      }

      // retStatus in the loop condition stops the loop from running, and from dereferencing
      // sample, after a sample failure.
      for (int i=0;i<simpleSelectors.length && retStatus;i++) {
        Selector currSelec = simpleSelectors[i];
        String field = currSelec.getKey();
        
        if (!field.equals("sampleType")) {
          DCField dcField = sample.getField(field);

          if (dcField == null) {
        	expression.setStatus(-5);
            expression.setAddInfo(field);
            retStatus = false;
            break;
          }

          if (!dcField.isPersistent() &&
              !(BLEPMetaDataProxy.isBPMorSS(sampleType) && field.equals("szSessionName"))){
        	expression.setStatus(-4);
            expression.setAddInfo(field);
            retStatus = false;
            break;
          }
        }
      }
      return retStatus;
    }

    /**
     * Every sampleType selector must use EQ (-6 otherwise) and carry the same value (-3 on
     * conflict), and at least one must exist (-3 if none). E.g. sampleType EQ "cpu" AND sampleType
     * EQ "mem" yields -3 and null. The value is cast to String, so a non-String value throws
     * ClassCastException.
     */
    private String verifySampleType(final DNFRule selector, final ExpressionContainer expression) {
      String sampleType = null;
      Selector[] simpleSelectors = selector.getSelectors();
      
      for (int i=0;i<simpleSelectors.length;i++) {
    	Selector currSelec = simpleSelectors[i];  
    	String field = currSelec.getKey();
    	Operation op = currSelec.getOperation();
    	if (field.equals("sampleType")) {
    	   if (!op.equals(Operation.EQ)){
    		   expression.setStatus(-6);
    		   sampleType = null;
    		   break;
    	   } else {
    		   if (sampleType != null && !sampleType.equals((String)currSelec.getValue())) {
    			   expression.setStatus(-3);
    			   sampleType = null;
    		       break;
    		   } else {
    		       sampleType = (String)currSelec.getValue();
    		   }
    	   }
    	}
      }

      // Skips -6 so the more specific code already written is kept.
      if (sampleType == null && expression.getStatus()!= -6) {
         expression.setStatus(-3);
      }
      return sampleType;
    } 

    /**
     * Accepts only a top-level OR whose composite children are all AND groups with no composites
     * of their own. Leaf selectors directly under the OR are not inspected, and an OR with no
     * composite children passes.
     */
    private boolean verifyDNFForm(final CompositeSelector selector) {
      boolean retStatus = true;

      if (selector.getLogicalOperation() != LogicalOp.OR){
          _log.error(MessageRepository.getMessage("120762", new Object[] { "Selector", selector.toString() }));
          retStatus = false;
          return retStatus;
      } else {
        List compSelectors = selector.getCompositeSelectors();
        for (int i=0; i < compSelectors.size(); i++) {
          CompositeSelector compSelector = (CompositeSelector)compSelectors.get(i);

          if ((compSelector.getLogicalOperation() != LogicalOp.AND)){
            _log.error(MessageRepository.getMessage(
                         "120763",
                         new Object[] {
                           "Selector", selector, "Item", compSelector }));
            retStatus = false;
            break;
          } else {
            if (compSelector.getCompositeSelectorsCount() > 0) {
              _log.error(MessageRepository.getMessage("120764", new Object[] { "Selector", selector }));
              retStatus = false;
              break;
            }
          }
        }
      }

      return retStatus;
    }

    /**
     * Status 1 gives the literal "passed" and -2 through -9 each have their own message. Every
     * other value, including 0 and -1, falls to the default message.
     */
    public String printOutError(final int status){
      String error = null;

      switch(status) {
    
      case 1:
        error = "passed";
    	break;

      case -2:
        error = MessageRepository.getMessage("120991");
        break;
          
      case -3:
        error = MessageRepository.getMessage("120992");
        break;

      case -4:
        error = MessageRepository.getMessage("120993");
        break;

      case -5:
        error = MessageRepository.getMessage("120994");
        break;

      case -6:
        error = MessageRepository.getMessage("120995");
        break;

      case -7:
        error = MessageRepository.getMessage("120996");
        break;

      case -8:
        error = MessageRepository.getMessage("120997");
        break;
        
      case -9:
          error = MessageRepository.getMessage("121019");
          break;

      default:
        error = MessageRepository.getMessage("120998");
      }
      return error;
    }      
}
