/*
 * A named calculation state of the pattern scheduler, paired with the strategy object that goes
 * with it; equality and hashing depend only on the name and ignore the strategy.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.PatternStateStrategy;

class PatternCalculationStateImpl implements PatternCalculationState
{
	private PatternStateStrategy _strategy;
	private String _stateName;

	PatternCalculationStateImpl(PatternStateStrategy strategy,String name)
	{
		setStrategy(strategy);
		setStateName(name);
	}

	public PatternStateStrategy getStrategy()
	{
            return _strategy;
	}

	public boolean equals(Object obj)
	{
	 if (obj == null)
	  {
	   return false;
	  }
	  if (obj == this)
	  {
	   return true;
	  }

	 if (! (obj instanceof PatternCalculationState))
          {
           return false;
          }

	 PatternCalculationState other = (PatternCalculationState)obj;
         // Compares the toString of both objects, so any PatternCalculationState whose toString
         // matches this state's name is equal, whatever its strategy; a null name makes this call
         // throw NullPointerException.
         return (toString().equals(other.toString()));
	}

	public int hashCode()
	{
	// Hashes the name alone, which keeps hashCode consistent with equals; a null name throws
	// NullPointerException here.
	return getStateName().hashCode() * 19;
	}

	public String toString()
	{
        return getStateName();
	}

         private void setStrategy(PatternStateStrategy strategy)
         {
            _strategy = strategy;
         }


        private String getStateName()
               {
                return _stateName;
               }

         private void setStateName(String stateName)
                {
                 _stateName = stateName;
                }
}
