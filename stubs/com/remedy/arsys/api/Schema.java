// Stand-in for the Remedy AR System Java API (not served): a form definition
package com.remedy.arsys.api;

public class Schema implements Cloneable
{
    public Object clone() throws CloneNotSupportedException { return super.clone(); }
}
