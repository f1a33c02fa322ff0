/*
 * Checks that a JAR's entries carry intact signatures and, depending on a level string, that their
 * signer certificates sit in the JVM trust store and that a signer's subject DN contains
 * DN_MERCURY; it can also copy one entry out of a JAR into a folder. jarVerify opens the JAR
 * through a jar: URL, confirms the manifest has digest attributes, then hands each manifest-listed
 * entry, or one named entry, to verifyEntry, which reads the entry fully before any certificate
 * check. The static VER_LEVELS map and KEY_STORE are shared state that jarVerify fills on each
 * call before the helpers read them. extractCodeFromJar works on its own and picks the entry by
 * the JAR's base file name.
 */
package com.melsaro.security.verifier;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

/**
 * CodeVerifier is static class - used to verify that code inside JAR comply 
 * with certain definitions
 */

public  class CodeVerifier {

	/**
	 * Known level names mapped to ranks; only the keys are read, by areParamsValid, and the map
	 * stays empty until the first jarVerify call fills it.
	 */
	private static  HashMap  VER_LEVELS = new HashMap();

    /**
     * Lower-case text that isSignedByMercury looks for inside a signer's lower-cased subject DN
     * when no other DN is passed in.
     */
    private static final String DN_MERCURY = "mercury";

	/**
	 * Trust store loaded by initKeyStore and read by verifyEntryCertTrust; it stays null until a
	 * CERT_VER or MERC_VER check runs, and each such call loads it again.
	 */
	private static KeyStore KEY_STORE = null;
	
	// system property naming the default extraction directory
	private static String EXTRACT_PATH = "verifier.upload";
	
	
	private static Log LOGGER = LogFactory.getEasyLog(CodeVerifier.class);


	/**
	 * Returns normally only when the requested check passed; otherwise throws VerifierException
	 * for an unknown level, a manifest without digest attributes, a failing entry, or a single
	 * entry requested at a level other than SIGNATURE_VER. A null entryName selects every
	 * manifest-listed entry.
	 */
	public static void jarVerify(URL jarURL, String verificationLevel, String entryName, String dn)
	        throws VerifierException
	{
		
		LOGGER.debug("jarVerify requested - JAR URL is <" + jarURL.getFile() + "> verification level is <" + verificationLevel + "> entryName is <"+ entryName +">");
		
		JarURLConnection juc = null; 
		JarFile jf = null;
		
		// Initialize the verification level allowed 
		VER_LEVELS.put("NON", new Integer(0 ));
		// Refilled on every call; repeated puts just overwrite, so the map keeps four keys, and
		// the validation below relies on these puts running first.
		VER_LEVELS.put("SIGNATURE_VER", new Integer(1 )); 
		VER_LEVELS.put("CERT_VER", new Integer(2 )); 
		VER_LEVELS.put("MERC_VER", new Integer(3 )); 

		// validat input params 
		if ( ! areParamsValid(verificationLevel, entryName, dn) ) {
			LOGGER.fatal("Ilegal parameter - verification level <" + verificationLevel + "> not supported");			
			throw new VerifierException("Ilegal parameter - verification level " + verificationLevel + " not supported" );
		}
	
		// check if no verification is necessary and quit 
		if ( "NON".equals(verificationLevel) ) {
			// NON returns before the JAR is opened, so even an unreachable URL passes at this
			// level.
			return;
		}

		try {
			// The jar: scheme with a trailing !/ addresses the archive root, so file:/apps/x.jar
			// becomes jar:file:/apps/x.jar!/ and the connection yields the whole JarFile.
			URL url = new URL("jar:" + jarURL + "!/");
	        juc = (JarURLConnection)url.openConnection();
	        jf = juc.getJarFile();

	        if ( LOGGER.isDebugEnabled() ) {
		        String strLog = "Recieved JAR file <" + jf.getName() + "> from JarURLConnection <" + juc.toString() + ">";
				LOGGER.debug(strLog);
	        }
	        
	        // Load the KeyStore (if we need certificate verification)
	        if ( !"SIGNATURE_VER".equals(verificationLevel) ) {
				// CERT_VER and MERC_VER need the trust store; NON has already returned, so
				// SIGNATURE_VER is the only level that skips loading it.
				initKeyStore( );
	        }
	        
	        // unsigned jars are rejected 
	        if ( !isJarSigned( jf ) ) 
	        {
	        	// isJarSigned only looks for digest attributes in the manifest; whether each
	        	// entry's bytes match is checked later, per entry, by verifyEntryDigest.
	        	throw new VerifierException("JAR <" + jf.getName() + "> is not signed or missing signature files ");
			}
	        // Start verification process on JAR entries 
	        if ( entryName == null) {	       	
				LOGGER.debug("Complete JAR verification is required to JAR <" + jarURL.getFile() + ">");
	        	//		check all files in JAR  	           	
				boolean isJarEntry = false;
	        	Enumeration jarEntries = jf.entries();
				while ( jarEntries.hasMoreElements() )
	        	{
	        		isJarEntry = false;
					JarEntry jarEntry = (JarEntry)jarEntries.nextElement();
					// check if file attributes in manifest 
					isJarEntry = isJarEntryInManifest(jf, jarEntry);
					// Entries without a manifest section, such as the manifest file itself, have
					// no digest to compare, so they are logged and passed over.
					if ( isJarEntry ) 
				    {
						// Verify entry depanding verification level needed 
				        verifyEntry( jf,verificationLevel, jarEntry );
					}
					else {
						LOGGER.debug("Entry <" + jarEntry.toString() + "> is in JAR but not in manifes we will not verify it's signature");				        				        	        
					}
	        	}
	        }
	        // Verify only spesific entry in JAR 
	        else {
	    		// Certificate checks are refused for a single entry, so in this branch only the
	    		// digest check runs.
	    		if ( !"SIGNATURE_VER".equals(verificationLevel) ) {
					LOGGER.fatal("Ilegal parameter - verification level " + verificationLevel + " not supported for Single Entry verification");
					throw new VerifierException("Ilegal parameter - verification level " + verificationLevel + " not supported for Single Entry verification" );					
	    		}
				LOGGER.debug("Single entry verification required to <" + entryName + "> verification level <" + verificationLevel + ">");	        	
		        // check if file in JAR 
				JarEntry jarEntry = findJarEntry(jf,entryName);
				// findJarEntry returns null both for a name that is absent and for a name that has
				// no manifest section.
				if (jarEntry == null) {
					LOGGER.debug("Either <" + entryName + "> not in JAR or not in manifest");				        				        	        
					throw new VerifierException("Either <" + entryName + "> not in JAR or not in manifest");
				}
				verifyEntry( jf,verificationLevel, jarEntry );	        	
	        }
			
	        // Reached only after every selected entry passed verifyEntry, since any failure has
	        // already thrown.
	        LOGGER.info("jarVerify ended successfully for JAR URL <" + jarURL.getFile() + "> verification level is <" + verificationLevel + "> entryName is <"+ entryName +">");	        	
		} 

		catch (IOException e1) {
			LOGGER.fatal("Exception parsing JAR <" + jarURL.toString() +">" + e1.getMessage());
			throw new VerifierException(e1.getCause());
		}

		return ;
			    		
	}

	/**
	 * Copies the first entry whose name starts with the JAR's base file name into dest, or into
	 * the folder named by the EXTRACT_PATH system property when dest is null. For src ending in
	 * main.jar the prefix is main, so an entry main.class matches. Throws VerifierException when
	 * dest is not a file URL, no entry matches, the entry resolves outside the folder, or I/O
	 * fails.
	 */
	public static void extractCodeFromJar (URL src, URL dest ) 
		throws VerifierException    
	{

		if ( dest != null ) {
			LOGGER.debug("Need to extract code from JAR <" + src.getFile() + "> to destination path <" + dest.getFile() + ">");
		}
		else {
			LOGGER.debug("Need to extract code from JAR <" + src.getFile() + "> to destination path <" + System.getProperty(EXTRACT_PATH) + ">");			
		}
		
		JarURLConnection juc = null; 
		JarFile jf = null;
		boolean isCodeExist = false;
		JarEntry jarEntry = null;

		// Only the last path segment of src's file part is used to build the prefix.
		File jarFileName = new File(src.getFile());
		String strName = jarFileName.getName();
		// Drops only the last extension: main.v2.jar gives the prefix main.v2.
		String fName = strName.substring(0, strName.lastIndexOf('.') );		
		String codeNameToExtract = fName;
		
		// Since we trhow exception at finally / contruction we will ensure in & outfiles  
		InputStream in = null;        
		OutputStream out = null;
		
		try {
			// ALLOW only file:// protocol for now  
			if ( ( dest != null ) && ( ! dest.getProtocol().startsWith("file"))) {
							throw new VerifierException(" Unsupported protocol type <" + dest.getProtocol() +"> for destination - only <file:/ ...> is supported");
		    }

			// Open URL connection to JAR  			
			URL url = new URL("jar:" + src + "!/");
	        juc = (JarURLConnection)url.openConnection();
	        jf = juc.getJarFile();
	        
			LOGGER.debug("Extracting code file from JAR <" + src.toString() + ">");
			Enumeration jarEntries = jf.entries();
	        
			
	        // search for Code name File in JAR - i.e main.jar 
			while ( jarEntries.hasMoreElements() && ! isCodeExist)
	        {
				// Because the loop stops on a match, jarEntry is left pointing at that match;
				// without a match it holds the last entry, and isCodeExist then routes to the
				// error branch.
				jarEntry = (JarEntry)jarEntries.nextElement();				
				//check if the file nemae exist with any extention
				if ( jarEntry.toString().startsWith( codeNameToExtract)) {
					LOGGER.debug("Found code file name <" + jarEntry.getName() + "> in JAR to extract ");				        				        	        					
					// The test is a plain startsWith, so main-old.txt would also match main, and
					// the first such entry in archive order wins.
					isCodeExist = true;
				}
	        }

			if ( isCodeExist && jarEntry != null) {
				// extract the file 
				File destinationFile=null;
				ZipEntry zippedFile = jf.getEntry(jarEntry.getName());				
				if ( dest != null) {
					// The entry name may contain folders or .. parts; isInsideFolder below rejects
					// any name that resolves outside the target folder.
					destinationFile = new File(dest.getPath(), jarEntry.getName());			
					LOGGER.debug("Create output file <" + destinationFile.getAbsolutePath() + ">");					
				}
				else {
					destinationFile = new File(System.getProperty(EXTRACT_PATH), jarEntry.getName());			
					LOGGER.debug("Create output file at <" + destinationFile.getAbsolutePath() + "> (default URL)");
				}
				// Uses the same choice as above, so the containment check runs against the folder
				// that destinationFile was built from.
				String destinationFolder = ( dest != null ) ? dest.getPath() : System.getProperty(EXTRACT_PATH);
				// Must run before the FileOutputStream is opened, because opening it already
				// creates or truncates the file on disk.
				if ( ! isInsideFolder(destinationFolder, destinationFile) ) {
					LOGGER.fatal("Entry <" + jarEntry.getName() + "> at JAR <" + src.toString() + "> points outside the destination path");
					throw new VerifierException("Entry <" + jarEntry.getName() + "> at JAR <" + src.toString() + "> points outside the destination path");
				}
											
	            in = new BufferedInputStream(jf.getInputStream(zippedFile));				
				out = new BufferedOutputStream(new FileOutputStream(destinationFile));				
				byte[] buffer = new byte[2048];
				for (;;) {
		               int nBytes = in.read(buffer);
		               // read returns -1 at end of stream and never 0 for a non-empty buffer, so
		               // this test ends the copy only once the entry is exhausted.
		               if (nBytes <= 0) break;
		               out.write(buffer, 0, nBytes);
	            }										
				LOGGER.info("Succeed extracting code file <" + jarEntry.getName() + "> from JAR <" + src.toString() + "> to <" + destinationFile.getAbsolutePath() + ">");
			}
			else {
				LOGGER.fatal("No code File <"+ codeNameToExtract +"???> at JAR <" + src.toString() + "> to extract");
				throw new VerifierException("File <"+ codeNameToExtract +"???> is not availble at JAR <" + src.toString() + "> to extract");
			}
				
		} 

		catch (IOException e1) {
			LOGGER.fatal("IOException openning JAR URL <" + src.toString() +e1.getMessage());
			throw new VerifierException(e1.getMessage());
		}				
		finally {
			// close and flush the streams 
			try { 
				// The output is flushed and closed before the input; an IOException here becomes a
				// VerifierException, which replaces any exception already leaving the try block.
				if (out != null) {  
					out.flush();					
					out.close();
				}
			}
			catch (IOException e1) {
				throw new VerifierException(e1.getCause());
			}

			try { 
				if (in != null) in.close();
			}
			catch (IOException e1) {
				throw new VerifierException(e1.getCause());
			}
		}
		
		

		return ;
   
	}


	
	
	
	/*
	 *  Support methods 
	 */
	private static boolean isInsideFolder(String baseFolder, File file) throws IOException {
		// Appending . and canonicalizing resolves .. and links in the base; the separator is added
		// so that a base of /data/up does not accept /data/upload/x, and a base that already ends
		// in one, such as /, is not given a second.
		String base = new File(baseFolder, ".").getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return file.getCanonicalPath().startsWith(prefix);
	}

	/**
	 * Only the level is checked, and entryName and dn are accepted as given; a null level gives
	 * false unless a null key was put.
	 */
	private static boolean areParamsValid(String verificationLevel, String entryName, String dn) {
        // Valid only if it is one of our known registered verification levels.
        if ( VER_LEVELS.containsKey(verificationLevel) )
        {
        	return true;
        }
        
        return false;
	}
	
	
	/*
	 * Init the key store 
	 */
	private static void initKeyStore () 
	    throws VerifierException {
		// Loads the JKS store named by the javax.net.ssl.trustStore system property into
		// KEY_STORE, passing a null password. Every load failure becomes a VerifierException, and
		// the stream is closed whenever it was opened.
		String keyStoreName = null;
		
		// Since we trhow exception at finally / contruction we will ensure in streams   
		FileInputStream keyStoreStream = null;
		
		try {		
			// Reads the same system property the JVM uses to locate its default TLS trust store.
			keyStoreName = System.getProperty( "javax.net.ssl.trustStore" );
			LOGGER.debug("Start Initializing Keystore <" + keyStoreName + ">");	        							
			if (keyStoreName == null ) {
				LOGGER.fatal("Key store parameters store/password is/are NULL");
		        throw new VerifierException("Key store parameters store/password is/are NULL");
			}

			keyStoreStream = new FileInputStream(keyStoreName);
		   
			KEY_STORE = KeyStore.getInstance("JKS");
			KEY_STORE.load(keyStoreStream, null);
			LOGGER.info("Succeed Initializing Keystore <" + keyStoreName + ">");	        											
		} catch (FileNotFoundException e) {			
	        LOGGER.fatal("FileNotFoundException try open keystore <" + keyStoreName + ">" + e.getMessage());            	                	
			throw new VerifierException(e.getCause());
		} catch (IOException e) {
	        LOGGER.fatal("IOException while try open keystore <" + keyStoreName + ">" + e.getMessage());            	            	                		
			throw new VerifierException(e.getCause());
		} catch (CertificateException e) {
	        LOGGER.fatal("CertificateException while try open keystore <" + keyStoreName + ">" + e.getMessage());            			
			throw new VerifierException(e.getCause());
		} catch (NoSuchAlgorithmException e) {
	        LOGGER.fatal("NoSuchAlgorithmException while try open keystore <" + keyStoreName + ">" + e.getMessage());            			
			throw new VerifierException(e.getCause());
		} catch (KeyStoreException e) {
			LOGGER.fatal("Can not get instance to store type JKS " + e.getMessage());								
			throw new VerifierException(e.getCause());
		}
		// Close the store if opened 
		finally {
 		try {
			 if (keyStoreStream != null) keyStoreStream.close();
		}
		catch (IOException e1) {
			throw new VerifierException(e1.getMessage());
		}
 
		}
		
		return ;
	}
	
	/**
	 * Returns true at the first per-entry manifest section holding a SHA1-Digest, MD5-Digest or
	 * SHA-Digest attribute; a missing manifest, no such attribute, or an IOException while reading
	 * the manifest all give false.
	 */
	private static boolean isJarSigned(JarFile jarfile) {    
		LOGGER.debug("Checking if JAR <" + jarfile.getName() + "> is signed");	        							
        
		try {
			Manifest manifest = jarfile.getManifest();
			if (manifest != null) {
					
			Map map = manifest.getEntries(); 
			Iterator it = map.keySet().iterator();						
			while (it.hasNext() ) {
				// for every entey check if ther are any signature file as MD5-digest,SHA1-digest or SHA-digest attribute 				
				String entryName = (String)it.next();
				LOGGER.debug("Checking Entry name <" + entryName + "> to see if signed ");	        											
				// find ther are any signature file as MD5-digest,SHA1-digest or SHA-digest attribute 				
				Attributes attrs = (Attributes)map.get(entryName); 
				Iterator attrIt = attrs.keySet().iterator();						
				while (attrIt.hasNext() ) {				
					Attributes.Name attrName = (Attributes.Name) attrIt.next();
					if ( "SHA1-Digest".equals(attrName.toString()) || "MD5-Digest".equals(attrName.toString()) || "SHA-Digest".equals(attrName.toString())) {
						LOGGER.info("JAR <" + jarfile.getName() + "> is signed");	        											
						return true;
					};
								
				}
			} 
			}
			
		} catch (IOException e) {            
	    }
		
		LOGGER.info("JAR <" + jarfile.getName() + "> is not signed");	        											
		return false;
		
	}
	
	/**
	 * Scans every entry for a case-insensitive name match, so Lib/A.class matches lib/a.class, and
	 * returns the first match that also has a manifest section; a match without one lets the scan
	 * go on.
	 */
	private static JarEntry findJarEntry(JarFile jarFile, String entryName ) 
		throws IOException
	{
		LOGGER.debug("Find JAR entry in JAR <" + jarFile.getName() + "> with name <" + entryName + ">"); 	        					
		String name = null;
		Enumeration en = jarFile.entries();
		while ( en.hasMoreElements() ) {
			name = null;
			JarEntry je = (JarEntry)en.nextElement();
			name=je.getName();
			if ( name != null && name.equalsIgnoreCase(entryName) ) { 
				LOGGER.debug("Found entry <"+ entryName + "> in JAR <" + jarFile.getName() + ">"); 	        					
				boolean inManifest = isJarEntryInManifest( jarFile, je);
				if ( inManifest) {
					return  je; 
				}
			}
				
		}
		LOGGER.debug("Can not find entry <"+ entryName + "> in JAR <" + jarFile.getName() + ">"); 	        		
		return null;
	}
	
	
	/**
	 * Looks up the entry's manifest section under its plain name and under ./ and / prefixed
	 * forms, so a section named ./com/x/A.class still counts for entry com/x/A.class. Expects a
	 * manifest to exist, which jarVerify has confirmed through isJarSigned before calling.
	 */
	private static boolean isJarEntryInManifest( JarFile jarFile, JarEntry jarEntry ) 
		throws IOException
	{
		LOGGER.debug("Search entry name <" + jarEntry.toString() + "> in manifest "); 	        				
		String entryName = null;
		Manifest manifest = jarFile.getManifest();					
		entryName=jarEntry.getName();
		if ( manifest.getAttributes(entryName) == null &&
		     manifest.getAttributes("./" + entryName) == null &&		 	
		     manifest.getAttributes("/" + entryName) == null      ) {
			LOGGER.debug("Can not find entry name <" + jarEntry.toString() + "> in manifest "); 	        				
			return false;
           
		}
		 LOGGER.debug("Found entry name <" + jarEntry.toString() + "> in manifest "); 	        				
		 return true;
	}

	/**
	 * The digest read must come first: JarEntry.getCertificates returns signer certificates only
	 * after the entry's data has been read to the end, so verifyEntryCertTrust depends on this
	 * order. SIGNATURE_VER stops after the digest.
	 */
	private static void verifyEntry(JarFile jarFile, String verificationLevel, JarEntry jarEntry )
		throws VerifierException
	{
		
		LOGGER.debug("Start verifing entry name <" + jarEntry.toString() + ">"); 
		
		//	    Verification of entry digest 			        		
		verifyEntryDigest(jarFile, jarEntry);

	
		//							Verification of certification  					        		
		if ("CERT_VER".equals(verificationLevel)) 
		{
			verifyEntryCertTrust(jarEntry, false);
		}                            
		
		//		                    Verification of the vendor's digital ID  					        		
		if ("MERC_VER".equals(verificationLevel)) 
		{
			verifyEntryCertTrust(jarEntry,true);
		}                            	
		
		LOGGER.debug("Finish verifing entry name <" + jarEntry.toString() + "> successfully"); 		
	}

	/**
	 * Reading through the JarFile's own stream makes the JDK compare the bytes with the signed
	 * manifest digest; a mismatch shows up as a SecurityException during the read and is turned
	 * into a VerifierException.
	 */
	private static void verifyEntryDigest( JarFile jarFile, JarEntry jarEntry )
	 throws VerifierException 
	{
		InputStream  istream = null ;
        LOGGER.debug("Verifing signature for entry name <" + jarEntry.toString() + ">"); 		
        try {
        	istream = jarFile.getInputStream(jarEntry);        	        	

        	// read till the end of the stream -- jdk will check the signature                                        	            	           
        	byte[] buffer = new byte[2048];                                          		        	
        	// The loop body is empty because only reaching -1 matters: the JDK finishes its check
        	// at end of stream.
        	while ( istream.read(buffer, 0, buffer.length) != -1)
        	{
        	}
        	
        } catch (SecurityException e1) {
        	// for now use jdk extra infor at message 	                		
        	LOGGER.fatal( "Security manager exception verifing entry <" + jarEntry.toString() + ">" + e1.getMessage());
            throw new VerifierException(e1.getMessage());
        } catch (IOException e) {
        	LOGGER.fatal( "IOException with jar file " + jarFile.toString() + ">" );
        	throw new VerifierException(e.getCause());            
		}
        // finally is to ensure that we close the input stream 
        finally {
        	try { if (istream != null) istream.close();} catch (IOException e3) {
        	throw new VerifierException(e3.getCause());
        	}
        }
	
		LOGGER.info("Verified signature for entry name <" + jarEntry.toString() + "> successfully"); 		
	}
    		
	/*
	 * Verify Certificate trust path for a jar entry - every signer certificate must be in the keystore 	
	 */
	
	private static void verifyEntryCertTrust( JarEntry jarEntry, boolean verifyMercury)
        throws VerifierException
	{
		// Needs KEY_STORE loaded by initKeyStore first. With verifyMercury set, one certificate's
		// DN must match DN_MERCURY before the keystore loop; then every certificate returned for
		// the entry, chain certificates included, must have an alias in the store, and the first
		// missing one throws.
		LOGGER.debug("Verifing certificate trust chain for entry name <" + jarEntry.toString()+ ">"); 		
		String alias = null;
		X509Certificate x509Cert = null;
		try {
            
			Certificate[] certs = jarEntry.getCertificates();
			// A null or empty array means no signature covered this entry, even inside a JAR whose
			// manifest holds digests.
			boolean isSigned =  (certs != null && certs.length > 0);        
	        if ( isSigned ) {
				// check first if auto verification to the vendor's Digital ID 
				if ( verifyMercury ) {
					LOGGER.debug("Verifing if entry was signed with Corvane's Digital ID "); 						
					// Passing null makes isSignedByMercury fall back to DN_MERCURY.
					if (!isSignedByMercury( jarEntry, certs, null) ) {
						LOGGER.fatal("JAR entry <" + jarEntry.toString() + "> was not signed  by Corvane "); 						
						throw new VerifierException("JAR entry <" + jarEntry.toString() + "> was not signed  by Corvane "); 
					}
				}
				// Loop thu certificates to check they sitting in Keystore allready 
				for (int i = 0; i < certs.length; i++)
				{
					Certificate cert = certs[i];
                    x509Cert = (X509Certificate)cert;  
                    LOGGER.debug("Looking for the certificate < " + x509Cert.getSubjectDN().toString() + "> in keystore "); 						                    
	        		// getCertificateAlias gives null when no entry in the store holds an equal
	        		// certificate.
	        		alias = KEY_STORE.getCertificateAlias(cert);
	                if (alias==null)
	                {
	                	X509Certificate x509 = (X509Certificate) cert;
	                	LOGGER.fatal("Entry is not Trusted : Certificate subject DN <" + x509.getSubjectDN() + "> is missing from keystore");
	                    throw new VerifierException("Entry is not Trusted : Certificate subject DN :  " +  x509.getSubjectDN() + " is missing from keystore " );                	
	                }
	                else {
	                	LOGGER.debug("Found a certificate corespond in keystore - alias <" + alias + ">"); 					                                    
	                }  					
				}
				LOGGER.info("Certificates chain for entry name <" + jarEntry.toString() + "> is trusted in keystore"); 								                    	
	        }
	        else {
	        	LOGGER.fatal("Entry in JAR is not signed ... quiting");
	            throw new VerifierException("Entry " + jarEntry.getName() + " is not signed ");                	
	        }
        } catch (KeyStoreException e) {
            LOGGER.fatal("KeyStoreException caught try openning store at <"+ KEY_STORE.toString() + ">" );
            throw new VerifierException(e.getMessage());
        }
	}    	
	
	/**
	 * Returns true once any certificate's subject DN, lower-cased, contains dn, or DN_MERCURY when
	 * dn is null; CN=Build MERCURY Team becomes cn=build mercury team and matches. The search text
	 * itself is not lower-cased, so a dn must be given in lower case to match.
	 */
	private static boolean isSignedByMercury( JarEntry jarEntry, Certificate[] certs, String dn ) 
	{
		LOGGER.debug("Verify if entry <" + jarEntry.toString() + "> was signed by Corvane's Digital ID ");
		X509Certificate mercX509;
		for (int i=0; i < certs.length ; i++ ) {
			mercX509 = (X509Certificate) certs[i];          
            // check that one of the signers' subject DN (lower cased) contains the expected string                                                       
			String dnString;
			if ( dn == null) {
				dnString = DN_MERCURY;
			}
			else {
				dnString = dn;
			}
			LOGGER.debug("Cheecking if certificate <" + mercX509.getSubjectDN().getName() + "> contain string <" + dnString + ">");            										
            if ( mercX509.getSubjectDN().getName().toLowerCase().indexOf(dnString) != -1 )
            {
            	LOGGER.info("Entry <" + jarEntry.toString() + "> was signed by Corvane's Digital ID ");            
            	return true;
            }
		}
		LOGGER.info("Entry <" + jarEntry.toString() + "> was not signed by Corvane's Digital ID ");            		
		return false;
	}


}
