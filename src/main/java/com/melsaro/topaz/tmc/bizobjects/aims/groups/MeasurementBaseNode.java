/*
 * Models a measurement leaf in the group tree, holding only an ID, a name and an optional
 * description. It is built either from explicit values or from a result-set row whose columns are
 * exactly the ones addFields selects. GroupNode._readChilds pairs these two when a non-detailed
 * read is requested. toXMLElement renders the node as an "msmt" element.
 */
package com.melsaro.topaz.tmc.bizobjects.aims.groups;

import com.melsaro.topaz.tmc.bizobjects.tree.Node;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.util.XMLUtil;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.w3c.dom.Element;

public class MeasurementBaseNode extends AIMsNodeAbstract {
	public static final String ELEMENT_NAME = "msmt";
	
	MeasurementBaseNode(ResultSet rs) throws SQLException {
		this(rs, null);
	}
	
	/**
	 * Reads the columns that addFields adds, so both must change together; USER_REMARK becomes the
	 * node's description.
	 */
	MeasurementBaseNode(ResultSet rs, Node parent) throws SQLException {
		super(rs.getInt("MEASUREMENT_ID"), rs.getString("MSNAME"), rs.getString("USER_REMARK"), parent);
	}

    public MeasurementBaseNode(int id, String name, Node parent) {
        super(id, name, parent);
    }

    public MeasurementBaseNode(int id, String name) {
        super(id, name);
    }

    public MeasurementBaseNode(int id, String name, String description) {
        super(id, name, description);
    }

    public MeasurementBaseNode(int id, String name, String description, Node parent) {
        super(id, name, description, parent);
    }

    /* (non-Javadoc)
     * @see com.melsaro.topaz.tmc.bizobjects.aims.groups.AIMsNodeAbstract#getTypeName()
     */
    public String getTypeName() {
    	return "Measurement";
    }

    public static SelectQuery addFields(SelectQuery select) {
    	select.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID);
    	select.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MSNAME);
    	select.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.USER_REMARK);

		return select;
	}

	/* (non-Javadoc)
	 * @see com.melsaro.util.XMLSerializable#toXMLElement(org.w3c.dom.Element)
	 */
	public Element toXMLElement(Element parentElement) {
		// The parent element is used only to reach its owner document; the new element is returned
		// unattached, and the caller appends it, as GroupNode.toXMLElement does.
		Element rslt = XMLUtil.create_element(parentElement.getOwnerDocument(), ELEMENT_NAME);
		
		rslt.setAttribute("id", String.valueOf(_id));
		// String.valueOf turns a null name into the text "null".
		rslt.setAttribute("name", String.valueOf(_name));

		// The "desc" attribute is left out entirely when there is no description.
		if (null != _description) {
			rslt.setAttribute("desc", _description);
		}

		return rslt;
	}
	
	public String toString() {
		return new StringBuffer()
			.append("{measurement id=")
			.append(_id)
			.append(", name='")
			.append(_name)
			.append("'}")
			.toString();
	}
}
