/*
 * Collects the places that refer to an expression: a status flag that starts true and a list of
 * ExpressionReference entries, each holding a description, a type and an entity id. Entries are
 * appended one result set row at a time through addReference, and toString renders one line per
 * entry.
 */
package com.melsaro.topaz.tmc.bizprocess.expression;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ExpressionReferencesInfo implements Serializable
{
    private boolean m_status=true;
    private List m_references=new ArrayList();

    public boolean isStatus() {
        return m_status;
    }

    public void setStatus(boolean status) {
        m_status = status;
    }

    public List getReferences() {
        return m_references;
    }

    /**
     * Replaces the list outright; toString casts every element to ExpressionReference, so a list
     * holding anything else fails there with a ClassCastException.
     */
    public void setReferences(List references) {
        m_references = references;
    }


    /**
     * Reads REF_DESCRIPTION, REF_TYPE and REF_ENTITY_ID from the row the cursor is on now and
     * appends one entry, so the caller must advance the cursor itself.
     */
    protected void addReference(ResultSet rs) throws SQLException {
        String desc= rs.getString("REF_DESCRIPTION");
        String type= rs.getString("REF_TYPE");
        long entityId= rs.getLong("REF_ENTITY_ID");
        m_references.add(new ExpressionReference(desc, entityId, type));
    }


    public String toString(){
        StringBuffer buf= new StringBuffer(128);
        for (int i = 0; i < m_references.size(); i++) {
             ExpressionReference ref = (ExpressionReference)m_references.get(i);
            buf.append(" type:").append(ref.getType()).append(" id:").append(ref.getEntityId()).append(" Description:").append(ref.getDescription());
            buf.append("\n");
         }
        return buf.toString();
    }



    /**
     * As a non-static inner class, each instance keeps a reference to its enclosing
     * ExpressionReferencesInfo.
     */
    public class ExpressionReference implements Serializable{
        private String m_description;
        private String m_type;
        private long m_entityId;
        public ExpressionReference(String description, long entityId, String type) {
            m_description = description;
            m_entityId = entityId;
            m_type = type;
        }

        public String getDescription()  { return m_description; }
        public void   setDescription(String description) { m_description = description; }

        public String getType()   { return m_type;  }
        public void   setType(String type) { m_type = type;}

        public long getEntityId()   { return m_entityId; }
        public void setEntityId(long entityId)   { m_entityId = entityId; }
    }

}
