/*
 * Pairs a customer ID and recipient ID with a ticket type code, plus a severity and four filter
 * strings. It is a plain mutable bean with no logic, so nothing here compares these values with a
 * ticket.
 */
package com.melsaro.topaz.tmc.bizprocess.systemnotifications;

public class TicketSubscription
{
    private int	_customerID = -1;
    private int _recipientID = -1;
    private int _ticketType = -1;

    /**
     * Not set by the constructor, so it stays -1 until setTicketSeverity is called.
     */
    private int ticketSeverity = -1;

    /**
     * Filters start as empty strings rather than null, so readers can call string methods on them
     * without a null check, unless a setter has stored null.
     */
    private String _filter_2 = "";
    private String _filter_3 = "";
    private String _filter_4 = "";
    private String _filter_5 = "";

    public TicketSubscription(int customerID,
        int recipientID,
        int ticketType){

        _customerID = customerID;
        _recipientID = recipientID;
        _ticketType = ticketType;

    }

    public int getCustomerID(){
        return _customerID;
    }
    public void setCustomerID(int customerID){
        _customerID = customerID;
    }

    public int getRecipientID(){
        return _recipientID;
    }
    public void setRecipientID(int recipientID){
        _recipientID = recipientID;
    }

    public int getTicketType(){
        return _ticketType;
    }
    public void setTicketType(int ticketType){
        _ticketType = ticketType;
    }

    public int getTicketSeverity() {
        return ticketSeverity;
    }
    public void setTicketSeverity(int ticketSeverity) {
        this.ticketSeverity = ticketSeverity;
    }

    public String getFilter_2(){
        return _filter_2;
    }
    public void setFilter_2(String filter_2){
        _filter_2 = filter_2;
    }

    public String getFilter_3(){
        return _filter_3;
    }
    public void setFilter_3(String filter_3){
        _filter_3 = filter_3;
    }

    public String getFilter_4(){
        return _filter_4;
    }
    public void setFilter_4(String filter_4){
        _filter_4 = filter_4;
    }

    public String getFilter_5(){
        return _filter_5;
    }
    public void setFilter_5(String filter_5){
        _filter_5 = filter_5;
    }
}
