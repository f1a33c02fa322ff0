/*
 * Holds the settings of one transaction: id, name, description, a rank range, a timeout and five
 * breakdown flags. It is a plain mutable bean with no validation, so setters store whatever they
 * are given. Unset ints read as 0, unset strings as null and every flag as false.
 */
package com.melsaro.topaz.admincenter.api.monitors.activeagent;

public class TransactionBean {
   private  int id;
   private String name;
   private String transactionDescription;
   /**
    * Nothing here checks that transactionRankFrom is not greater than transactionRankTo; any pair
    * of ints is accepted.
    */
   private int transactionRankFrom;
   private int transactionRankTo;
   /**
    * Zero or negative values are stored as given.
    */
   private int transactionTimeout;
   /**
    * The explicit false matches the Java default, so a new bean reports every breakdown as off.
    */
   private boolean isTransactionBreakdown = false;
   private boolean isTransactionBreakdownError = false;
   private boolean isComponentBreakdown = false;
   private boolean isApplicationBreakdown = false;
   private boolean isSiebelBreakdown = false;

   public int getId() {
      return id;
   }

   /**
    * Any int is accepted, including 0, which is also the value of an id that was never set.
    */
   public void setId(int _id) {
      this.id = _id;
   }

   public String getName() {
      return name;
   }

   /**
    * Null is accepted, and getName then returns null.
    */
   public void setName(String name) {
      this.name = name;
   }

   public String getTransactionDescription() {
      return transactionDescription;
   }

   public void setTransactionDescription(String transactionDescription) {
      this.transactionDescription = transactionDescription;
   }



   public int getTransactionRankFrom() {
      return transactionRankFrom;
   }

   public void setTransactionRankFrom(int transactionRankFrom) {
      this.transactionRankFrom = transactionRankFrom;
   }

   public int getTransactionRankTo() {
      return transactionRankTo;
   }

   public void setTransactionRankTo(int transactionRankTo) {
      this.transactionRankTo = transactionRankTo;
   }

   public int getTransactionTimeout() {
      return transactionTimeout;
   }

   public void setTransactionTimeout(int transactionTimeout) {
      this.transactionTimeout = transactionTimeout;
   }

   public boolean isTransactionBreakdown() {
      return isTransactionBreakdown;
   }

   public void setTransactionBreakdown(boolean transactionBreakdown) {
      // Following the JavaBeans convention for booleans, the is/set pair exposes a property named
      // transactionBreakdown. Tools that use reflection see that name, not the field name.
      isTransactionBreakdown = transactionBreakdown;
   }

   public boolean isTransactionBreakdownError() {
      return isTransactionBreakdownError;
   }

   public void setTransactionBreakdownError(boolean transactionBreakdownError) {
      isTransactionBreakdownError = transactionBreakdownError;
   }

   public boolean isComponentBreakdown() {
      return isComponentBreakdown;
   }

   public void setComponentBreakdown(boolean componentBreakdown) {
      isComponentBreakdown = componentBreakdown;
   }

   public boolean isApplicationBreakdown() {
      return isApplicationBreakdown;
   }

   public void setApplicationBreakdown(boolean applicationBreakdown) {
      isApplicationBreakdown = applicationBreakdown;
   }

   public boolean isSiebelBreakdown() {
      return isSiebelBreakdown;
   }

   public void setSiebelBreakdown(boolean siebelBreakdown) {
      isSiebelBreakdown = siebelBreakdown;
   }

}
