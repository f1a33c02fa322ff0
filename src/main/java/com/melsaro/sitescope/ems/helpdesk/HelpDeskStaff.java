package com.melsaro.sitescope.ems.helpdesk;

/*  *************************************************************************************************************************
    *
    * HelpDeskStaff -  This class contains all the data associated with an HD Staff member
    *
    */

public  class  HelpDeskStaff extends HdObject {

}
