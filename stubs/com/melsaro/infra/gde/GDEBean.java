// Stand-in for the generic data engine (GDE) service (a separate server product, not in the
// tree): the bean behind GDEHome answers every data request as a data source holding no data.
package com.melsaro.infra.gde;

import com.melsaro.infra.openapi.oapi_data;
import com.melsaro.infra.openapi.oapi_field_list;
import com.melsaro.infra.openapi.oapi_header;
import com.melsaro.infra.openapi.oapi_header_list;
import com.melsaro.infra.openapi.oapi_request;
import com.melsaro.infra.openapi.oapi_variant_matrix;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Stateless session bean of the GDE (home GDEHome, remote GDERemote).
 */
public class GDEBean implements SessionBean {

    /** The error code of a successful answer. */
    private static final int NO_ERROR = -1;

    public void ejbCreate() {
    }

    /**
     * A successful answer with a column for each selected field (named by its alias) and no rows.
     */
    public oapi_data getData(oapi_request request, GDEQueryConfig queryConfig) {
        oapi_header_list headers = new oapi_header_list();
        if (request != null && request.get_query() != null && request.get_query().get_select_fields() != null) {
            oapi_field_list fields = request.get_query().get_select_fields();
            for (int i = 0; i < fields.size(); i++) {
                headers.add(new oapi_header(fields.get(i).get_alias()));
            }
        }
        return new oapi_data(0, NO_ERROR, "", headers, new oapi_variant_matrix());
    }

    public void setSessionContext(SessionContext context) {
    }

    public void ejbRemove() {
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }
}
