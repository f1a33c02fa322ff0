package com.melsaro.topaz.j2ee.configuration;

import com.melsaro.topaz.j2ee.aggregator.Calculator;

import java.util.ArrayList;

/**
 * container of calculators that are used by an aggregation tree entity 
 * (basically a wrapper class)
 * 
 */
public class CalculatorList {

    private ArrayList calcList;
    
    public CalculatorList() {
        calcList = new ArrayList();
    }

    public CalculatorList(CalculatorList other) {
        ArrayList otherList = other.calcList;
        // The clone is shallow, so both lists share the same Calculator objects. Only adding to
        // one list leaves the other unchanged.
        calcList = (ArrayList)otherList.clone();
    }
  
      public void addCalculator(Calculator calc) {
        calcList.add(calc);
      }
    
      public int size() {
        return calcList.size();
    }

    public Calculator getCalculator(int i) {
        return (Calculator)calcList.get(i);
    }

}
