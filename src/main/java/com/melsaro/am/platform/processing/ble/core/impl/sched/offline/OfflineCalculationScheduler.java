package com.melsaro.am.platform.processing.ble.core.impl.sched.offline;

import com.melsaro.am.platform.processing.ble.bambino.SlaToCalculate;
import com.melsaro.am.platform.processing.ble.core.Engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Chooses the offline SLAs that are to be calculated - it is needed that the
 * SLAs nodes are kept in memory to calculate them quickly, but we have
 * memory constraints at the same time.
 */
public class OfflineCalculationScheduler {

    /**
     * Shared by the shuffle strategy and the random comparator, so the two draw from a single
     * sequence.
     */
    static Random randomGenerator = new Random();


    /**
     * Built but not referenced by any strategy in this class.
     */
    static SlaComparatorSizeAscend      slaComparatorSizeAscend = new SlaComparatorSizeAscend();//Smallest slices first
    static SlaComparatorSizeDescend     slaComparatorSizeDescend = new SlaComparatorSizeDescend(); //Largest slices first
    static SlaComparatorSizeRandom      slaComparatorSizeRandom = new SlaComparatorSizeRandom();//Slices selected randomly


    static SlaSelectionStrategy[] selectionMethods = {    //Array with selection methods
            new MaxToMinSelectionStrategy(), 
            new MinToMaxSelectionStrategy(), 
            new RandomSelectionStrategy()
    };



	//Choosing the offline slices to calculate
	public static List chooseSlasToCalculate(Engine engine, List slas) {
        // One of the three strategies is picked at random on each call, each with equal
        // probability.
        int methodIndex = (int) (selectionMethods.length*Math.random());
        long maximumMemoryMb = engine.getSettingsAdapter().getMaxMemoryLimitMBytes();//Max memory
        long nodeSize = engine.getSettingsAdapter().getNodeSizeBytes();//node size in memory
        // Node budget is 80 percent of the memory limit divided by node size; for example 100 MB
        // with 1024-byte nodes gives 0.8*100*1048576/1024 = 81920 nodes as the hard cap.
        long maximumCountOfSlaNodes = (long) (0.8 * maximumMemoryMb * 1024.0 * 1024.0/nodeSize);
        // Selection stops once the total reaches 70 percent, here 71680 nodes, so the picked total
        // ends between 70 and 80 percent whenever enough SLAs fit.
        long minmimumCountOfSlaNodes = (long) (0.7 * maximumMemoryMb * 1024.0 * 1024.0/nodeSize);
        List selectedSlas = new ArrayList();
        long totalSize = 0;
        long selectionDate= -1;
        long selectionCycle = -1;
       
       // The sort works in place, so the caller's list is reordered as well.
       slas = selectionMethods[methodIndex].sort(slas);
       	//Slas selection algorithm here
       	//Limited memory is available and we want to use it w/ max efficiency by choosing the ideal number of slices		
		for (int i=0; (i<slas.size() && totalSize<minmimumCountOfSlaNodes); i++){
                	SlaToCalculate sla = (SlaToCalculate) slas.get(i);
                    // The first accepted SLA fixes the start date and cycle, and later SLAs are
                    // taken only if they match both. Both checks use selectionDate being negative
                    // to mean that nothing has been chosen yet. An SLA too big for the remaining
                    // budget is skipped rather than ending the loop.
                    if ((totalSize+sla.getSlaSize()<=maximumCountOfSlaNodes) && (sla.getStartDate() == selectionDate || selectionDate<0) && (sla.getCycleSec() == selectionCycle||selectionDate<0) ){
                            selectionDate=sla.getStartDate();
                            selectionCycle=sla.getCycleSec();
                            totalSize += sla.getSlaSize();
                            selectedSlas.add(sla);
                    }

                }
                return selectedSlas;
	}

    /**
     * A simple strategy to select SLAs that should be calculated out of
     * all SLAs available.
     *
     * The strategy orders the SLAs in the order to be selected
     */
    private static abstract class SlaSelectionStrategy {
        public abstract List sort(List slas);
    }

    /**
     * Selects SLAs starting from the min to max wrt. their size
     *
     */
    private static class MinToMaxSelectionStrategy extends SlaSelectionStrategy {

        public List sort(List slas) {
            Collections.sort(slas, slaComparatorSizeAscend);
            return slas;
        }
    }

    /**
     * Selects SLAs starting from the max to min wrt. their size
     *
     */
    private static class MaxToMinSelectionStrategy extends SlaSelectionStrategy {

        public List sort(List slas) {
            Collections.sort(slas, slaComparatorSizeDescend);
            return slas;
        }
    }

    /**
     * Keeps SLAs in the given order
     *
     */
    private static class NoSelectionStrategy extends SlaSelectionStrategy {
        public List sort(List slas) {
            return slas;
        }
    }

    /**
     * Selects SLAs randomly
     *
     */
    private static class RandomSelectionStrategy extends SlaSelectionStrategy {

        public List sort(List slas) {
            Collections.shuffle(slas, randomGenerator);
            return slas;
        }
    }


    /**
     * Compares two SLAs pair by pair wrt. their size in Ascending order
     */
    private static class SlaComparatorSizeAscend implements Comparator {

        public int compare(Object o1, Object o2) {
            long retVal = 0;
            long size1 = ((SlaToCalculate)o1).getSlaSize();
            long size2 = ((SlaToCalculate)o2).getSlaSize();
            int customer1 = ((SlaToCalculate)o1).getCustomer();
            int customer2 = ((SlaToCalculate)o2).getCustomer();
            long nextRun1 = ((SlaToCalculate)o1).getRunDate();
            long nextRun2 = ((SlaToCalculate)o2).getRunDate();

            // The run date is always compared first, so the size order applies only among SLAs of
            // the same customer with the same run date.
            if (nextRun1 != nextRun2) {
                retVal = nextRun1 - nextRun2;
            } else {
                // if same customer has two SLA running at the same
                // time, selecting the smaller one first
                if (customer1 != customer2) {
                    retVal = customer1 - customer2;
                } else {
                    retVal = size1 - size2;
                }
            }
            // The long difference is reduced to -1, 0 or 1 instead of being cast to int, which
            // could overflow and flip its sign.
            if (retVal > 0) {
                return 1;
            } else if (retVal < 0) {
                return -1;
            } else {
                return 0;
            }

        }
    }

    /**
     * Compares two SLAs pair by pair wrt. their size in Descending order
     */
    private static class SlaComparatorSizeDescend implements Comparator {

        public int compare(Object o1, Object o2) {
            long retVal = 0;
            long size1 = ((SlaToCalculate)o1).getSlaSize();
            long size2 = ((SlaToCalculate)o2).getSlaSize();
            int customer1 = ((SlaToCalculate)o1).getCustomer();
            int customer2 = ((SlaToCalculate)o2).getCustomer();
            long nextRun1 = ((SlaToCalculate)o1).getRunDate();
            long nextRun2 = ((SlaToCalculate)o2).getRunDate();

            if (nextRun1 != nextRun2) {
                retVal = nextRun1 - nextRun2;
            } else {
                // if same customer has two SLA running at the same
                // time, selecting the larger one first
                if (customer1 != customer2) {
                    retVal = customer1 - customer2;
                } else {
                    // Operands are reversed here to give larger sizes first; run date and customer
                    // stay ascending.
                    retVal = size2 - size1;
                }
            }
            if (retVal > 0) {
                return 1;
            } else if (retVal < 0) {
                return -1;
            } else {
                return 0;
            }

        }
    }


    /**
     * Randomly compares two SLAs to have them in random order
     */
    private static class SlaComparatorSizeRandom implements Comparator {

        public int compare(Object o1, Object o2) {
        	// Returns -1, 0 or 1 at random, which breaks the Comparator contract; Collections.sort
        	// can then throw IllegalArgumentException. It is not used by any selection strategy.
        	return randomGenerator.nextInt(3) - 1;
        }
    }    

}
