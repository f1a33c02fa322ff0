/*
 * Command-line client that looks up the ChartEngine bean through JBoss naming on localhost port
 * 1099, creates an instance and requests one chart. The raw data and UI definition come from
 * rawdata.txt and uidef.txt in the directory named by the resourceDir system property. The
 * returned image bytes are written to output.png in that same directory. Each failure prints a
 * message and ends main.
 */
package com.melsaro.topaz.chartengine.tester;

import com.melsaro.topaz.chartengine.Chart;
import com.melsaro.topaz.chartengine.ChartEngine;
import com.melsaro.topaz.chartengine.ChartEngineHome;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

class ChartEngineTester{
  public static void main(String args[]){
    ChartEngineHome home = null;
    ChartEngine chartEngine = null;
    Properties env = new Properties();
    // JNDI settings for the JBoss naming client; the home found under the name ChartEngine is
    // narrowed with PortableRemoteObject before the cast.
    env.setProperty("java.naming.factory.initial","org.jnp.interfaces.NamingContextFactory");
    env.setProperty("java.naming.provider.url","localhost:1099");
    env.setProperty("java.naming.factory.url.pkgs","org.jboss.naming");
    try
    {
    	InitialContext jndiContext = new InitialContext(env);

        Object ref = jndiContext.lookup("ChartEngine");

        home = (ChartEngineHome) PortableRemoteObject.narrow(ref,ChartEngineHome.class);
	chartEngine = home.create();
    } catch (Exception e) {System.out.println(e.toString()); return;}

    String resourceDir = null;
    try{
      resourceDir = System.getProperty("resourceDir");
    }
    catch(Exception e){System.out.println("Failed to get resourceDir system property " + e.toString()); return;}
    // resourceDir is joined directly to file names, so it must end with a separator: a value D/
    // gives D/rawdata.txt.
    if(resourceDir == null){System.out.println("Failed to get resourceDir system property"); return;}
    System.out.println("RESOURCE DIRECTORY: " + resourceDir);

    FileReader reader = null;
    try{
       reader = new FileReader(resourceDir + "rawdata.txt");
    }
    catch(Exception e){ System.out.println("Failed to read " + resourceDir+ "rawdata.txt " + e.toString()); return;}

    String rawData = "";
    BufferedReader buf = new BufferedReader(reader);
    try{
      // Any non-null seed lets the loop start; readLine drops line ends, so the lines are joined
      // with nothing between them.
      String tmp = "let's go";
      while(tmp != null){
        tmp = buf.readLine();
        if(tmp != null)
          rawData = rawData + tmp;
      }
    }
    catch(Exception e){ System.out.println("Failed to read " + resourceDir+ "rawdata.txt " + e.toString()); return;}
    System.out.println("RAW DATA TO BE SENT:");
    System.out.println(rawData);

    reader = null;
    try{
       reader = new FileReader(resourceDir + "uidef.txt");
    }
    catch(Exception e){ System.out.println("Failed to read " + resourceDir+ "uidef.txt " + e.toString()); return;}

    String uiDefinition = "";
    buf = new BufferedReader(reader);
    try{
      String tmp = "let's go";
      tmp = "let's go";
      while(tmp != null){
        tmp = buf.readLine();
        if(tmp != null)
          uiDefinition = uiDefinition + tmp;
      }
    }
    catch(Exception e){ System.out.println("Failed to read " + resourceDir + "uidef.txt " + e.toString()); return;}
    System.out.println("UI DEFINITION TO BE SENT:");
    System.out.println(uiDefinition);
    Chart chart = null;
    try{
       // Uses the untimed overload, so the server calls the generator directly; the flags value is
       // passed through unchanged.
       chart = chartEngine.getChart("KavaChart",rawData,uiDefinition,2);
    }
    catch(Exception e){ System.out.println("Failed to execute getChart :" + e.toString());return; }
    // Nothing is written when the engine returned an empty Chart.
    if(chart.imageBytes != null)
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();

      try{
        out.write(chart.imageBytes);
        out.writeTo(new FileOutputStream(resourceDir + "output.png"));
      }
      catch(Exception e){ System.out.println("Failed to execute getChart :" + e.toString()); return; }
    }
  }   
}
