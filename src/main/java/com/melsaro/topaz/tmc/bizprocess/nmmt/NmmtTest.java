/*
 * Manual driver that runs NmmtImpl against a live management database: it reads a profile, saves
 * it back, and prints agent tasks.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt;

public class NmmtTest {

    /**
     * Sample profile XML with four NmmtProbe elements, the second holding four NmmtFilter
     * children; main does not use it.
     */
    static final String profileSoapStr = "<NmmtProfile SID=\"2\"><NmmtProbe AH_ID=\"21\" CONN_PWD=\"PASSWORD_PLACEHOLDER\" CONN_STR=\"host1.example\" CONN_UID=\"dbuser1\" NID=\"2\" " +
                                         "NmmtHostIP=\"\" NmmtHostName=\"host3.example\" PH_ID=\"21\" PID=\"22\"/><NmmtProbe AH_ID=\"22\" CONN_PWD=\"PASSWORD_PLACEHOLDER\" " +
                                         "CONN_STR=\"host2.example\" CONN_UID=\"dbuser1\" NID=\"2\" NmmtHostIP=\"\" NmmtHostName=\"host2.example\" PH_ID=\"22\" PID=\"21\">" +
                                         "<NmmtFilter ENTITY_TYPE_ID=\"3\" FID=\"1\"/><NmmtFilter ENTITY_TYPE_ID=\"3\" FID=\"2\"/><NmmtFilter " +
                                         "ENTITY_TYPE_ID=\"3\" FID=\"3\"/><NmmtFilter ENTITY_TYPE_ID=\"3\" FID=\"4\"/></NmmtProbe><NmmtProbe " +
                                         "AH_ID=\"41\" CONN_PWD=\"PASSWORD_PLACEHOLDER\" CONN_STR=\"host5.example\" CONN_UID=\"dbuser2\" NID=\"2\" NmmtHostIP=\"\" NmmtHostName=\"host4.example\" " +
                                         "PH_ID=\"41\" PID=\"41\"/><NmmtProbe AH_ID=\"61\" CONN_PWD=\"PASSWORD_PLACEHOLDER\" CONN_STR=\"host1.example\" CONN_UID=\"dbuser1\" NID=\"2\" " +
                                         "NmmtHostIP=\"\" NmmtHostName=\"host1.example\" PH_ID=\"61\" PID=\"61\"/></NmmtProfile>";

    /**
     * Each step prints the response's return value, so the printed profile string shows the data
     * that was read and written back.
     */
    public static void main( String[] args ) throws Exception
    {
         NmmtImpl impl = new NmmtImpl();
         com.melsaro.topaz.tmc.response.TMCResponse rc = impl.getProfile( 3 );
         String s = (String)rc.getRetVal();
         System.out.println( s );

         // Feeds the string just read back through setProfile, running the parse, persist and
         // commit path with data that round-trips.
         rc = impl.setProfile( s );
         s = (String)rc.getRetVal();
         System.out.println( s );

         // Agent id 61 is passed as the task entity id; a missing entry produces a failure
         // response, not an exception.
         rc = impl.getNmmtTasks( 61 );
         s = (String)rc.getRetVal();
         System.out.println( s );
    }

}
