/*
 * Validates a filter before saving. The text must parse with the custom filter operators, and the
 * name must not already belong to a general filter of the same customer. Failure messages come
 * from the Filters resource bundle.
 */
package com.melsaro.topaz.appcore.expression.facades;

import com.melsaro.topaz.appcore.expression.beans.FiltersMainBean;
import com.melsaro.topaz.appcore.expression.parser.ExpressionBuilder;
import com.melsaro.topaz.appcore.expression.parser.ExpressionValidator;
import com.melsaro.topaz.appcore.expression.parser.ValidationResult;
import com.melsaro.topaz.tmc.bizprocess.expression.ExpressionTBO;

import java.util.ResourceBundle;

public class FilterValidator implements ExpressionValidator {

  public ValidationResult validate(String expName, String expString, int customerID) throws Exception {
    boolean validated = true;
    // Null expression text skips parsing and counts as valid.
    if(expString != null)
      validated = ExpressionBuilder.getInstance().validateExpression(expString, FiltersMainBean.getListOfCustomFiltersOps());
    ResourceBundle rs = ResourceBundle.getBundle("Filters");
    String validationFailed = null;
    // The name check runs only when parsing passed and a name was given; a free name returns
    // success with an empty message.
    if(validated && (expName != null)){
      validated = checkDuplicatedName(expName, customerID);
      if(validated)
        return new ValidationResult(true, "");
      validationFailed = rs.getString("messages.filter.name.already.exist");
    }
    else{
      // Reached when parsing failed or no name was given; the returned flag is the parse outcome.
      validationFailed = rs.getString("messages.wrong.parsing.failed");
    }

    return new ValidationResult(validated, validationFailed);
  }

  public String getValidateCallbackName() {
    return "validateFiltersCallBack";
  }

  /**
   * True when no general filter with this name exists for the customer.
   */
  private boolean checkDuplicatedName(String name, int customerID) throws Exception {
    ExpressionFacade.getInstance();
    ExpressionTBO tbo = ExpressionFacade.retrieveExpressionByName(ExpressionType.GENERAL_FILTER, name, customerID);
    if(tbo != null)
      return false;
    return true;
  }    
}
