/*
 * Builds alert conditions from stored condition beans. A static initializer resolves each
 * supported type name to its condition class once, and createCondition looks up the bean's
 * getCmdbClassName in that table. It then calls the class's public constructor that takes a
 * ConditionBean, passing the bean. Unknown names and any failure while creating the instance
 * surface as AlertEngineException.
 */
package com.melsaro.am.platform.processing.alerts.condition;

import com.melsaro.am.platform.act.alertsDal.ConditionBean;
import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class ConditionFactory {


    /**
     * Raw map from exact, case-sensitive type name to Class; it is filled only in the static
     * block, so adding a condition type means adding an entry there.
     */
    private static HashMap conditionTypes = new HashMap();


    static Class statusChangeConditionClass;
    static Class statusWorseConditionClass;
    static Class statusBetterConditionClass;
    static Class conditionBeanClass;


    static {
        conditionTypes.put("status_change_alert_condition", statusChangeConditionClass == null ? statusChangeConditionClass = classForName("com.melsaro.am.platform.processing.alerts.condition.StatusChangeCondition") : statusChangeConditionClass);
        conditionTypes.put("status_worse_alert_condition", statusWorseConditionClass == null ? statusWorseConditionClass = classForName("com.melsaro.am.platform.processing.alerts.condition.StatusWorseCondition") : statusWorseConditionClass);
        conditionTypes.put("status_better_alert_condition", statusBetterConditionClass == null ? statusBetterConditionClass = classForName("com.melsaro.am.platform.processing.alerts.condition.StatusBetterCondition") : statusBetterConditionClass);
    }


    /**
     * For example, a bean named "status_worse_alert_condition" yields new
     * StatusWorseCondition(bean). getConstructor matches the ConditionBean parameter type exactly,
     * so a registered class without such a public constructor fails here and is rethrown as
     * AlertEngineException, as is any exception the constructor throws.
     */
    public static Condition createCondition(ConditionBean conditionBean) throws AlertEngineException {
        Class conditionClass = (Class) conditionTypes.get(conditionBean.getCmdbClassName());
        if (conditionClass == null) {
            throw new AlertEngineException("Condition type " + conditionBean.getCmdbClassName() + " is not supported");
        }

        try {
            Constructor con = conditionClass.getConstructor(new Class[] {conditionBeanClass == null ? conditionBeanClass = classForName("com.melsaro.am.platform.act.alertsDal.ConditionBean") :   conditionBeanClass   });
            Condition condition = (Condition) con.newInstance(
                    new Object[] {conditionBean}
            );
            return condition;
        } catch (Exception ex) {
            throw new AlertEngineException("Failed to create condition. Reason: " + ex.getMessage(), ex);
        }
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError; thrown from the static block, that
     * error makes loading ConditionFactory itself fail.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        
    }


}
