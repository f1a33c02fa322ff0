/*
 * Splits one annotated XML configuration into three variants and can copy some of them to deploy
 * locations. main loads the raw file with loadConfFile and passes the same text to parseSAFile,
 * parseBACFile and parseMMSFile. It then creates the output directory and writes each result with
 * print2File. Only when the withDeploy system property is true does it call deployFile. Lines are
 * routed by the "<!-- SA -->", "<!-- BAC -->" and "<!-- MMS -->" markers: the SA variant becomes
 * name=value properties text, and the other two stay XML.
 */
package com.melsaro.topaz.cmdb.server.util.conf;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

public class CmdbConfigurationConverter {
    /**
     * Set false by the first remark parseSAFile emits in the process and never reset, so later
     * calls also put a blank line before their first remark.
     */
    private static boolean firstTime = true;
    protected static final String WITH_DEPLOY = "withDeploy";

    /**
     * Appends the platform line separator after each line read; on a read error it prints the
     * stack trace and returns what was read so far, which is empty if the file could not be
     * opened.
     */
    public static String loadConfFile (String fullFileName) {
        StringBuffer contents = new StringBuffer();
        BufferedReader input =  null;
        
        try {
         input = new BufferedReader( new FileReader(fullFileName) );
         String line = null;
          while (( line = input.readLine()) != null){
           contents.append(line);
           contents.append(System.getProperty("line.separator"));
         }
         }
         catch (FileNotFoundException ex) {
           ex.printStackTrace();
         }
         catch (IOException ex){
           ex.printStackTrace();
         }
         finally {
           try {
             if (input!= null) {
              input.close();
            }
          }
           catch (IOException ex){
             ex.printStackTrace();
           }          
         }
        
        return contents.toString();
    }
    
    /**
     * mkdir creates only the last path element and its result is ignored, so an already existing
     * directory passes silently.
     */
    public static void createOutputDir(String outputDirName) {
        File directory = new File(outputDirName);
        directory.mkdir();
    }
    
    /**
     * Returns false when the source is not a readable regular file, leaving the output untouched,
     * and also when the copy throws; messages go to standard output.
     */
    public static boolean deployFile(String pathSource, String pathOutput) {
    	File sourceFile = new File(pathSource);
    	if (!sourceFile.isFile() || !sourceFile.canRead()) {
    		System.out.println("Cannot read " + pathSource);
    		return false;
    	}
    	// Moves any previous output aside to the same path with "1" appended, schedules that file
    	// for deletion at JVM exit, then opens the output path once so it exists empty.
    	File toRemove = new File(pathOutput); 
    	File renamed = new File(pathOutput + "1");
      	toRemove.renameTo(renamed);
      	//  try to get rid of the previously deployed file.
      	renamed.deleteOnExit();
      	try{
      		new FileOutputStream(pathOutput);
      	}catch(Exception e) { 
      		e.printStackTrace();
      	}
    	
    	boolean isSucceed = true;    	
        try
        {
            File inputFile = new File(pathSource);
            File outputFile = new File(pathOutput);
            FileInputStream in = new FileInputStream(inputFile);
            FileOutputStream out = new FileOutputStream(outputFile);
            
            int c;
            int bufferSize = 20 * 1024; 
            // byte array imitating a block of 20 kilobyte
            
            byte buffer[] = new byte[bufferSize];
            // Copies in blocks of up to 20 KB, writing only the c bytes each read returned.
            while ((c = in.read(buffer)) != -1){
              out.write(buffer, 0, c);
            }
            in.close();
            out.close();
        }
        catch(FileNotFoundException fnf)
        {
            isSucceed = false;
            System.out.println(fnf.getMessage());
        }
        catch(IOException ioe)
        {
            isSucceed = false;
            System.out.println(ioe.getMessage());
        }
        return isSucceed;
    }
    
    
    /**
     * Overwrites the destination with the string as given; errors are printed, not thrown.
     */
    public static void print2File(String destinationFileName, String sourcefFile){
         BufferedWriter output = null;
         try {
            output = new BufferedWriter ( new FileWriter(destinationFileName) );
            output.write( sourcefFile );
         }
         catch (FileNotFoundException ex){
           ex.printStackTrace();
         }
         catch(IOException ex){
           ex.printStackTrace();
         }
         finally {
           try {
             if (output != null) {
              output.close();
            }
          }
           catch (IOException ex){
             ex.printStackTrace();
           }          
         }      
         
    }
    
    
    /**
     * Drops lines carrying the SA or MMS marker; a BAC-marked line keeps only the text before its
     * marker plus "\n", and other lines are appended with no "\n" added. StringTokenizer skips
     * empty lines.
     */
    public static String parseBACFile (String confFile) {
        String outputConfFile = "";
        
        StringTokenizer st = new StringTokenizer(confFile, "\n");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (token.indexOf("<!-- SA -->") == -1 && token.indexOf("<!-- MMS -->") == -1) {
                if (token.indexOf("<!-- BAC -->") != -1) {
                    int endPos = token.indexOf("<!-- BAC -->");
                    outputConfFile = outputConfFile + token.substring(0,endPos) + "\n";
                } else {
                    outputConfFile = outputConfFile + token;
                }               
            }
        }
    
        return outputConfFile;
    }
    
    
    /**
     * Same scheme as parseBACFile with MMS as the kept marker: SA- or BAC-marked lines are
     * dropped, and an MMS-marked line is cut before its marker.
     */
    public static String parseMMSFile (String confFile) {
        String outputConfFile = "";
        
        StringTokenizer st = new StringTokenizer(confFile, "\n");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (token.indexOf("<!-- SA -->") == -1 && token.indexOf("<!-- BAC -->") == -1) {
                if (token.indexOf("<!-- MMS -->") != -1) {
                    int endPos = token.indexOf("<!-- MMS -->");
                    outputConfFile = outputConfFile + token.substring(0,endPos) + "\n";
                } else {
                    outputConfFile = outputConfFile + token;
                }               
            }
        }
    
        return outputConfFile;
    }
    
    /**
     * isPrevRemark records whether the last output was a remark, so that consecutive remarks are
     * not split by blank lines; lines matching none of the three branches are dropped.
     */
    public static String parseSAFile (String confFile) {
        String outputConfFile = "";
        boolean isPrevRemark = false;
        
        StringTokenizer st = new StringTokenizer(confFile, "\n");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            
            //remark
            if (((token.indexOf("<!--") != -1) && (token.indexOf("<!-- -->")  == -1) && 
                    ((token.indexOf("<!-- BAC -->") == -1) && ((token.indexOf("<!-- MMS -->") == -1)) && 
                    ((token.indexOf("<!-- SA -->") == -1))))) 
            {
                // A blank line separates each new remark group from the settings before it, except
                // before the first remark of the process.
                if (!firstTime) {
                    if (!isPrevRemark) {
                        outputConfFile = outputConfFile + "\n";
                    }            
                }
                firstTime = false;
                
                int startPos = token.indexOf("<!--");
                int endPos =  token.indexOf("-->", startPos);
                if (endPos == -1) {
                    endPos = token.length();
                }
                // Takes the text after "<!--" up to "-->" or the line end, minus trailing
                // whitespace; "  <!-- Cache size -->" emits "# Cache size\n".
                String remark = token.substring(startPos+"<!--".length(),endPos).replaceAll("\\s+$", "");
                outputConfFile = outputConfFile + "#" + remark + "\n";
                isPrevRemark = true;
            
            //Parameter's name    
            } else if (token.indexOf("<setting name=\"") != -1) {
                // Emits the text between the first and last double quote with no line end, so
                // "<setting name=\"timeout\">" yields "timeout" and waits for its value.
                int startPos = token.indexOf("\"");
                int endPos = token.lastIndexOf("\"");
                outputConfFile = outputConfFile + token.substring(startPos+1,endPos);

                isPrevRemark = false;
                
            //Parameter's value    
            } else if (token.indexOf("<value type=\"") != -1 && token.indexOf("<!-- SA -->") != -1) {
                // Only SA-marked values reach here; for "<value type=\"int\">30</value> <!-- SA
                // -->" the text between the first ">" and the first "</" gives "=30\n", completing
                // "timeout=30".
                int startPos = token.indexOf(">");
                int endPos =  token.indexOf("</");
                outputConfFile = outputConfFile + "=" + token.substring(startPos+1,endPos) + "\n";
            
                isPrevRemark = false;
            }
        }
        return outputConfFile;
    }
    
    
    

    public static void main(String[] args) {
        
        //Source properties
        String inDirectory  = "D:\\StarTeam\\BAC\\cmdb\\ws\\assets\\platform\\cmdb\\modules\\cmdb\\static_content\\conf\\";
        String outDirectory = inDirectory + "temp\\";
        String inputFileName = inDirectory + "rawCmdb.xml";
        String outputSAFileName= "cmdb.conf";
        String outputSAFileNameFullPath = outDirectory + outputSAFileName;
        String outputBACFileName =  outDirectory + "cmdbBAC.xml";
        String outputMMSFileName =  outDirectory + "cmdbMMS.xml";

        //load configuration file into String
        String confFile = loadConfFile(inputFileName);
        
        //parse properties
        String outputSAConfFile = parseSAFile(confFile);
        String outputBACConfFile = parseBACFile(confFile);
        String outputMMSConfFile = parseMMSFile(confFile);
        
        //create output directory
        createOutputDir(outDirectory);
        
        //save properties in separate files
        print2File(outputSAFileNameFullPath, outputSAConfFile);
        print2File(outputBACFileName, outputBACConfFile);
        print2File(outputMMSFileName, outputMMSConfFile);
        
        // Boolean.valueOf accepts "true" in any letter case; any other value, or a missing
        // property, skips deployment.
        String withDeploy = System.getProperty(WITH_DEPLOY);
        if (withDeploy != null && Boolean.valueOf(withDeploy).booleanValue()) { //do deploy
            String SAdeployedDirectory  = "D:\\StarTeam\\BAC\\AMDev\\ws\\assets\\platform\\cmdb\\modules\\cmdb\\static_content\\conf\\";
            String SAdeployedFileFullPath =  SAdeployedDirectory + outputSAFileName;
            String deployedDirectory  = "D:\\StarTeam\\BAC\\AMDev\\ws\\assets\\setup\\sharedconfig\\modules\\topaznanny\\static_content\\conf\\settings\\";
            String confFileName = "cmdb.xml";
            String deployedConfFileNameFullPath = deployedDirectory + confFileName;
            String propertiesFileName = "cmdb.properties"; 
            String propertiesFileNameFullPath = inDirectory + propertiesFileName;
            String deployedPropertiesFileNameFullPath = deployedDirectory + propertiesFileName;
            
            // Deploys the SA properties file, the BAC XML under the name cmdb.xml, and
            // cmdb.properties straight from the input directory; the MMS output is only written
            // locally, and the results are ignored.
            deployFile(outputSAFileNameFullPath, SAdeployedFileFullPath);
            deployFile(outputBACFileName, deployedConfFileNameFullPath);
            deployFile(propertiesFileNameFullPath, deployedPropertiesFileNameFullPath);
        }
    }
}
