/*
 * Holds an alert message body under a CMDB object id and fills it in from event details through a
 * parser that the constructor creates.
 */
package com.melsaro.am.platform.processing.alerts.template;

import com.melsaro.am.platform.processing.alerts.parser.Parser;
import com.melsaro.am.platform.processing.alerts.parser.ParserImpl;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.io.Serializable;
import java.util.HashMap;

public class MessageTemplate  implements Template,Serializable{

    private CmdbObjectID id;
    private String body;
    protected Parser parser;

    public MessageTemplate(CmdbObjectID id,String body){
        setId(id);
        setBody(body);
        parser = new ParserImpl();
    }

    public CmdbObjectID getId() {
        return id;
    }

    protected void setId(CmdbObjectID id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Overwrites the body with the parser's output, so a second call parses already-substituted
     * text rather than the original body.
     */
    public void parse(HashMap eventDetails){
        setBody(parser.parse(getBody(),eventDetails));
    }
}
