package com.melsaro.topaz.j2ee.aggregator;

import com.melsaro.topaz.j2ee.util.JDebug;

import java.util.Date;

/**
 * Holds the tree of {@link Node} instances aggregated for one sampling interval.
 *
 */
public class Bucket {

    /**
     * Bucket status which indicates that the bucket is uninitialized
     */
    public static final int BUCKET_UNINITIALIZED = 0;
    /**
     * Bucket status which indicates that the bucket contains sample data
     */
    public static final int BUCKET_HASSAMPLES = 1;
    /**
     * bucket status which indicates that the bucket is closed for additional information and is waiting
     * to be calculated
     */
    public static final int BUCKET_CLOSED = 2;
    /**
     * bucket status which indicates that the bucket has samples and has been calculated
     */
    public static final int BUCKET_CALCULATED = 3;
    /**
     * time of the start of the bucket
     */
    protected long mTimeFrom;
    /**
     * time of the end of the bucket
     */
    protected long mTimeTo;
    /**
     * status of the bucket
     */
    protected int mStatus = BUCKET_UNINITIALIZED;
    /**
     * root node of the bucket which stores all hashed samples added to the
     * bucket
     */
    protected Node mRoot;


    /**
     * constructor for the bucket; sets up the interval for the bucket and its initial root node.
     *
     * @param timeFrom - start of the sampling interval for the bucket
     * @param timeTo - end of the sampling interval for the bucket
     */
    public Bucket(long timeFrom, long timeTo) {
        // Every bucket starts with a fresh root, so nodes added later hang under a tree that is
        // never shared with another bucket.
        mRoot = new Node("root");
        mTimeFrom = timeFrom;
        mTimeTo = timeTo;
        // The interval bounds are treated as seconds, so they are scaled by 1000 to build the
        // dates used only for the log banner.
        Date tf = new Date(timeFrom * 1000);
        Date tt = new Date(timeTo * 1000);
        JDebug.printInfo("***********************************************************");
        JDebug.printInfo("****** Created bucket from " + tf + " ---> " +
                        tt + "*****");
        JDebug.printInfo("***********************************************************");
    }


    /**
     * gets the root Node for the current bucket
     *
     * @return the root Node
     */
    public Node getRoot() {
        return mRoot;
    }


    /**
     * sets the sample interval for the bucket
     *
     * @param timeFrom - start of the interval
     * @param timeTo - end of the interval
     */
    public void setInterval(long timeFrom, long timeTo) {
        // The root and status are left as they are, so a bucket can be moved to a new interval
        // without losing the samples it already holds.
        mTimeFrom = timeFrom;
        mTimeTo = timeTo;
    }


    /**
     * gets the start of the sample interval for the bucket
     *
     * @return the start of the interval
     */
    public long getTimeFrom() {
        return mTimeFrom;
    }


    /**
     * gets the end of the sample interval for the bucket
     *
     * @return the end of the interval
     */
    public long getTimeTo() {
        return mTimeTo;
    }


    /**
     * gets the status of the bucket
     *
     * @return the status of the bucket
     */
    public int getStatus() {
        return mStatus;
    }


    /**
     * sets the status of the bucket
     *
     * @param status - the status of the bucket
     */
    public void setStatus(int status) {
        this.mStatus = status;
    }


    /**
     * gets a specific Node from the bucket tree located at the tree path specified by the parameter.
     *
     * @param path - string array indicating the tree path requested.
     * @return the node at the tree path specified
     * @exception Exception
     */
    public Node getNode(String[] path) throws Exception {
        Node tmpNode = mRoot;

        // An empty path returns the root itself; a missing segment makes the walk stop with null
        // instead of reaching further down.
        for (int ii = 0; ii < path.length; ii++) {
            if (tmpNode != null) {
                tmpNode = tmpNode.getSubNode(path[ii]);
            } else {
                break;
            }
        }
        // A missing node is reported with an exception rather than a null return, so callers of
        // getValue and getNodeCopy never receive null from here.
        if (tmpNode == null) {
            throw new Exception("Node not found exception");
        }
        return tmpNode;

    }


    /**
     * determines if a node exists at the specified tree path.
     *
     * @param path - path to search for nodes.
     * @return boolean which indicates if a node exists at the specified path.
     */
    public boolean hasNode(String[] path) {
        int pos = 0;
        Node tmpNode = mRoot;
        while (pos < path.length) {
            if (tmpNode == null) {
                break;
            }
            // A lookup on a missing name returns false at once, so the null check below only
            // matters for an empty path with no root.
            if (!tmpNode.hasSubNode(path[pos])) {
                return false;
            }
            tmpNode = tmpNode.getSubNode(path[pos]);
            pos++;
        }

        if (tmpNode == null) {
            return false;
        }

        return true;
    }

    public Object getValue(String[] varPath, String value) throws Exception {
        Node tmpNode = getNode(varPath);
        return tmpNode.getValue(value);
    }

    public Node getNodeCopy(String[] arrTrn, int depth) throws Exception {
        Node oldNode = getNode(arrTrn);
        // The copy is taken down to the given depth from the node found at the path; a path that
        // does not resolve throws before any copy is made.
        Node node = new Node(oldNode, depth);
        return node;
    }
}
