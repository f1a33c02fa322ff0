/*
 * Describes one ticket type by its id and name, together with three query strings that are only
 * stored and returned here, never run.
 */
package com.melsaro.topaz.tmc.bizprocess.systemnotifications;

public class TicketType
{
    /**
     * Defaults to 0 rather than -1 as in the other classes, but both constructors overwrite it.
     */
    private int	id = 0;
    private String name = null;
    private String emailQuery = null;
    private String webQuery = null;
    private String valuesQuery = null;

    public TicketType(
        int id,
        String name,
        String emailQuery,
        String webQuery,
        String valuesQuery){

        this.id = id;
        this.name = name;

        this.emailQuery = emailQuery;
        this.webQuery = webQuery;
        this.valuesQuery = valuesQuery;
    }

    /**
     * Short form for types that need only an id and a name. It passes through the full
     * constructor, leaving all three query strings null.
     */
    public TicketType(
        int id,
        String name){

        this(id, name, null, null, null);
    }

    public int getId(){
        return id;
    }
    public void setId(int id){
        this.id = id;
    }

    public String getName(){
        return name;
    }
    public void setName(String name){
        this.name = name;
    }

    public String getEmailQuery(){
        return emailQuery;
    }
    public void setEmailQuery(String emailQuery){
        this.emailQuery = emailQuery;
    }

    public String getWebQuery(){
        return webQuery;
    }
    public void setWebQuery(String webQuery){
        this.webQuery = webQuery;
    }

    public String getValuesQuery(){
        return valuesQuery;
    }
    public void setValuesQuery(String valuesQuery){
        this.valuesQuery = valuesQuery;
    }
}
