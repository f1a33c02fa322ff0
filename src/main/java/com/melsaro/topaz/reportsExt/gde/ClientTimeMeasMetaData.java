/*
 * Builds one expression for client time from dResponseTime and eight u_iW timing fields. Each
 * timing field is passed through its own node 1400 together with a zero leaf, and all nine terms
 * become children of node 1102. That node is wrapped in an aggregation node built from
 * getFunction(), so the function applies to the combined value rather than to a single field.
 * Unlike MeasurementMetaData.getOAPILeaf there is no NO_FUNCTION branch, and the stored function
 * code always becomes the root node.
 */
package com.melsaro.topaz.reportsExt.gde;

import com.melsaro.infra.openapi.utils.OAPIExpression;
import com.melsaro.infra.openapi.utils.OAPIExpressionLeaf;
import com.melsaro.infra.openapi.utils.OAPIExpressionNode;

/**
 * meta data describing how client time measurement should be taken from GDE. For example, in order to get "client time" measurement
 * you may use the response time (named dResponseTime) measurement and
 * substract any client network timing measurement.
 *
 */
public class ClientTimeMeasMetaData extends MeasurementMetaData {

    /**
     * constuctor
     * @param name    measurement name
     * @param alias   measurement alias
     * @param function measurement aggregation function
     */
    public ClientTimeMeasMetaData(String name, String alias, int function) {
        // The parent stores the function, and getOAPILeaf reads it through getFunction on each
        // call, so a later setFunction changes the root of the tree built afterwards.
        super(name, alias, function);
    }

    /**
     * return the OAPIExpression for client time measurement.
    */
    public OAPIExpression getOAPILeaf() {

        // dResponseTime must stay the first child of node 1102, ahead of the eight timing terms,
        // because the order of the addExpression calls fixes operand order.
        OAPIExpressionLeaf resultValExpr = new OAPIExpressionLeaf("dResponseTime");
        OAPIExpressionLeaf wtdConnectionTime = new OAPIExpressionLeaf("u_iWConnectionTime");
        OAPIExpressionLeaf wtdDNSTime = new OAPIExpressionLeaf("u_iWDnsTime");
        OAPIExpressionLeaf wtdSSLTime = new OAPIExpressionLeaf("u_iWSSLTime");
        OAPIExpressionLeaf wtdNetworkTime = new OAPIExpressionLeaf("u_iWNetTime");
        OAPIExpressionLeaf wtdNetworkFBTime = new OAPIExpressionLeaf("u_iWFirstBufTime");
        OAPIExpressionLeaf wtdServerFBTime = new OAPIExpressionLeaf("u_iWServerTime");
        OAPIExpressionLeaf wtdDownloadTime = new OAPIExpressionLeaf("u_iWDownloadTime");
        OAPIExpressionLeaf wtdRetryTime = new OAPIExpressionLeaf("u_iWRetryTime");

        // The same zero leaf object is passed as the second child to all eight 1400 nodes, instead
        // of one leaf per node.
        OAPIExpressionLeaf zeroExpr = new OAPIExpressionLeaf(0);

        // Each block pairs one timing field, added first, with the zero leaf; the eight blocks
        // differ only in that field.
        OAPIExpressionNode replaceConnectionExpr = new OAPIExpressionNode(1400);
        replaceConnectionExpr.addExpression(wtdConnectionTime);
        replaceConnectionExpr.addExpression(zeroExpr);

        OAPIExpressionNode replaceDNSExpr = new OAPIExpressionNode(1400);
        replaceDNSExpr.addExpression(wtdDNSTime);
        replaceDNSExpr.addExpression(zeroExpr);

        OAPIExpressionNode replaceSSLExpr = new OAPIExpressionNode(1400);
        replaceSSLExpr.addExpression(wtdSSLTime);
        replaceSSLExpr.addExpression(zeroExpr);

        OAPIExpressionNode replaceNetworkExpr = new OAPIExpressionNode(1400);
        replaceNetworkExpr.addExpression(wtdNetworkTime);
        replaceNetworkExpr.addExpression(zeroExpr);

        OAPIExpressionNode replaceNetworkFBExpr = new OAPIExpressionNode(1400);
        replaceNetworkFBExpr.addExpression(wtdNetworkFBTime);
        replaceNetworkFBExpr.addExpression(zeroExpr);

        OAPIExpressionNode replaceServerFBExpr = new OAPIExpressionNode(1400);
        replaceServerFBExpr.addExpression(wtdServerFBTime);
        replaceServerFBExpr.addExpression(zeroExpr);

        OAPIExpressionNode replaceDownloadExpr = new OAPIExpressionNode(1400);
        replaceDownloadExpr.addExpression(wtdDownloadTime);
        replaceDownloadExpr.addExpression(zeroExpr);

        OAPIExpressionNode replaceRetryExpr = new OAPIExpressionNode(1400);
        replaceRetryExpr.addExpression(wtdRetryTime);
        replaceRetryExpr.addExpression(zeroExpr);

        // Node 1102 receives nine children in a fixed order: the response time first, then the
        // eight 1400 blocks in the order they were built.
        OAPIExpressionNode wtdClientTime = new OAPIExpressionNode(1102);
        wtdClientTime.addExpression(resultValExpr);
        wtdClientTime.addExpression(replaceConnectionExpr);
        wtdClientTime.addExpression(replaceDNSExpr);
        wtdClientTime.addExpression(replaceSSLExpr);
        wtdClientTime.addExpression(replaceNetworkExpr);
        wtdClientTime.addExpression(replaceNetworkFBExpr);
        wtdClientTime.addExpression(replaceServerFBExpr);
        wtdClientTime.addExpression(replaceDownloadExpr);
        wtdClientTime.addExpression(replaceRetryExpr);

        // For example, a function of 0, which convertTrendAggFunc2OAPIFunc returns for avg, yields
        // node 0 over node 1102.
        OAPIExpressionNode agg = new OAPIExpressionNode(getFunction());
        agg.addExpression(wtdClientTime);
        return agg;
    }
}
