package com.melsaro.topaz.j2ee.aggregator;

import java.util.HashMap;
import java.util.Vector;

/**
 * A tree that servers to store calculators and distribute them to the appropriate points of calculating chain.
 * Tree has levels and the paths inside levels. Paths at the same level can have different size. To get the Calculator the two
 * parameters must be passed - the level and a path.
 * By Ex
 * tree
 * |___level1
 * |      |__ subNode11__ subNode12__
 * |      |__ subNode21__ subNode22__
 * |
 * |___level2
 * |      |__ subNode11__ subNode12__
 * |      |__ subNode21__ subNode22__
 * |
 *<br>
 * To get the calculators the following method has to be used: <br>
 * tree.getCalculators(2, new String[]{"subNode11", "subNode12"});
 *<br> In this example we get all calculators that has been registered as governing
 * for all chain in the level2 starting with subNode11 and till subNode12.
 *<br>
 * The representation of Nodes is similar to the one that Node.
 *
 */
public class CalcTree {

    /**
     * Defines tree levels
     */
    protected HashMap mDepthTree = new HashMap();


    /**
     * Get calculators from the tree.
     *
     * @param treeLevel - the initial point of searching. All Nodes that are lower than this point of hierarchy will be ignored.
     * @param calcPath - path from treeLevel to the point, where we want to search the for calculators. all Nodes, that are lower than this path
     * will be ignored.
     * @return array of calculators
     */
    public Calculator[] getCalculators(int treeLevel, String[] calcPath) {
        int ind = 0;
        int size = 0;
        Vector calcArrs = new Vector();
        // An unknown level gives an empty array, never null.
        CalcNode level = (CalcNode) mDepthTree.get(new Integer(treeLevel));
        Calculator[] cArr;

        if (level != null) {
            cArr = level.getCalcs();
            if (cArr.length > 0) {
                calcArrs.addElement(cArr);
                size += cArr.length;
            }

            // The search stops at the first missing segment, so only calculators from the level
            // root down to the deepest existing prefix of the path are returned, outermost first.
            for (int ii = 0; ii < calcPath.length; ii++) {
                level = level.getSubNode(calcPath[ii]);

                if (level == null) {
                    break;
                }

                cArr = level.getCalcs();
                if (cArr.length > 0) {
                    calcArrs.addElement(cArr);
                    size += cArr.length;
                }
            }
        }

        // The result is sized only after the walk, because each node may hold any number of
        // calculators.
        Calculator[] retArr = new Calculator[size];

        ind = 0;
        for (int ii = 0; ii < calcArrs.size(); ii++) {
            cArr = (Calculator[]) calcArrs.elementAt(ii);
            System.arraycopy(cArr, 0, retArr, ind, cArr.length);
            ind += cArr.length;
        }

        return retArr;
    }


    /**
     * Sets the calculators for the chain at calcPath for several levels of CalcTree.
     *
     * @param calcPath - path in the tree, where calculator have to be set
     * @param treeLevels - array of levels.
     * @param calcs - calculators to be added to the levels of chain on calcPath
     */
    public void setCalculators(String[] calcPath, int[] treeLevels, Calculator[] calcs) {

        // The same calculator instances go to every listed level, so one object can be run from
        // several levels.
        for (int lev = 0; lev < treeLevels.length; lev++) {
            Integer level = new Integer(treeLevels[lev]);
            CalcNode calcNode = null;
            if (!mDepthTree.containsKey(level)) {
                calcNode = new CalcNode();
                mDepthTree.put(level, calcNode);
            } else {
                calcNode = (CalcNode) mDepthTree.get(level);
            }

            // Missing intermediate nodes are created on the way, so setting a deep path needs no
            // earlier setup.
            for (int ii = 0; ii < calcPath.length; ii++) {
                calcNode = calcNode.addSubNode(calcPath[ii]);
            }

            calcNode.addCalcs(calcs);
        }
    }
}
