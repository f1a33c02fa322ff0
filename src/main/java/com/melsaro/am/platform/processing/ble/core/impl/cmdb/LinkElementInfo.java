package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * A pattern element that also carries a link edge type. The edge type stays null until
 * setActionType is called.
 */
public class LinkElementInfo extends ElementInfo
{
    private LinkEdgeType _edgeType;

    /**
     * hold information regarding link directrion
     */
    public static class LinkEdgeType{
        /**
         * The Edge Type is opposite
         */
        public static final LinkEdgeType OPOSITE_DIRECTION = new LinkEdgeType(1);
        /**
         * The Edge Type is associate between node and special node
         */
        public static final LinkEdgeType SPECIAL_NODE_ASSOCIATION = new LinkEdgeType(2);
        /**
         * The Edge Type is associate between special node and node
         */
        public static final LinkEdgeType NODE_SPECIAL_ASSOCIATION = new LinkEdgeType(3);
        /**
         * The Edge Type is associate between between special and special node
         */
        public static final LinkEdgeType SPECIAL_SPECIAL_ASSOCIATION = new LinkEdgeType(4);

        private int _edgeType;

        /**
         * Equality compares only the integer code, so it agrees with identity for the four
         * constants.
         */
        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (!(o instanceof LinkEdgeType)) return false;

            final LinkEdgeType linkEdgeType = (LinkEdgeType) o;

            if (_edgeType != linkEdgeType._edgeType) return false;

            return true;
        }

        public int hashCode()
        {
            // The integer code (1 to 4) serves directly as the hash.
            return _edgeType;
        }

        private LinkEdgeType(int edgeType)
        {
            _edgeType = edgeType;
        }

        public int getEdgeType(){
            return _edgeType;
        }
    }

    public LinkElementInfo(PatternElementNumber patternElementNumber)
    {
        super(patternElementNumber);
    }

    public LinkEdgeType getActionType()
    {
        return _edgeType;
    }

    public void setActionType(LinkEdgeType edgeType)
    {
        _edgeType = edgeType;
    }
}
