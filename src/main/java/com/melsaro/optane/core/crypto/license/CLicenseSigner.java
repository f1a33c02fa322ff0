/*
 * Builds, signs and checks XML license strings. An evaluation license gets a license root holding
 * a terms element with fixed values, the company name and a 30-day date range. It is signed with
 * the evaluation pair's private key, and the Base64 signature goes into a Signature element
 * inserted before the last closing tag. Checking pulls out the Signature text and the terms
 * substring and strips spaces, tabs and line breaks from the terms. It verifies against the common
 * public key first, and against the evaluation public key only when both evaluation tags appear.
 * Signing and checking strip the same whitespace set, so both sides work on identical text.
 */
package com.melsaro.optane.core.crypto.license;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.CTdString;
import com.melsaro.optane.core.utils.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * Elements:
 *  license_identifier
 *  edition
 *  issued_to
 *  evaluation
 *  start_date
 *  expiration
 *
 *  full_test_director
 *
 *  additional_defects
 *  tolerance
 *
 *  business_process_testing
 *  requirements
 *  advanced_reports
 *  version_control
 *
 */


public final class CLicenseSigner
{
    /**
     * These tags are found by plain indexOf, so a tag written with attributes, other spacing or
     * other case is not matched.
     */
    public final static String SIGNATURE_OPEN_TAG =
            "<Signature>";
    public final static String SIGNATURE_CLOSE_TAG =
            "</Signature>";
    public final static String TERMS_OPEN_TAG =
            "<terms>";
    public final static String TERMS_CLOSE_TAG =
            "</terms>";
    public final static String EVALUATION_OPEN_TAG =
            "<evaluation>";
    public final static String EVALUATION_CLOSE_TAG =
            "</evaluation>";

    private CLicenseSigner()
    {
        super();
    }


    /**
     * The result can pass checkLicense(String) through its evaluation branch, because the
     * generated terms include an evaluation element.
     */
    public static String getEvaluationLicense(String companyName)
            throws CTdException
    {
        // create license
        String license = createLicense(companyName);

        // sign the license
        IKeyPair cp = new EvalKeyPair();
        return signLicense( license, new CPrivateKey(cp.getPrivateKey()) );
    }

    /**
     * The whole file is read as text first, so read errors arrive as CTdException before any
     * signature work starts.
     */
    public static boolean checkLicense(File license)
            throws CTdException
    {
        // read license file and get a string
        String xmlFile = readLicenseFile(license);

        // check license
        return checkLicense(xmlFile);
    }

    /**
     * A missing signature or terms substring gives false, while decode or verification errors are
     * thrown as CTdException. The evaluation tag test looks at the whole string, not only the
     * terms.
     */
    public static boolean checkLicense(String license)
            throws CTdException
    {
        // check if common license
        boolean valid = checkCommonLicense(license);
        if (valid)
            return true;

        // if license is evaluation check it with the evaluation key
        if (license.indexOf(EVALUATION_OPEN_TAG) != -1 &&
                license.indexOf(EVALUATION_CLOSE_TAG) != -1)
        {
            return checkEvalLicense(license);
        }
        // license is not valid
        return false;
    }

    /**
     * The order of the addLicense calls sets the element order inside terms, and that order is
     * part of the signed text.
     */
    private static String createLicense(String companyName)
            throws CTdException
    {
        Document doc = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // create the XML doc
        try
        {
            doc = new Document();

            // Add root element
            doc.setRootElement(new Element("license"));

            // Create <terms> element
            Element terms = new Element("terms");
            doc.getRootElement().addContent(terms);

            // Add issued_to
            addLicense(terms, "issued_to", companyName);

            // Add license_identifier
            addLicense(terms, "license_identifier", "SN732563653");

            // Add edition
            addLicense(terms, "edition", "standard");

            // Add evaluation
            addLicense(terms, "evaluation", "Y");

            // Add start_date
            GregorianCalendar gc = new GregorianCalendar();
            // Calendar.MONTH counts from zero, hence the +1. No field is zero-padded, so January
            // prints its month as 1.
            addLicense(terms, "start_date",
                    new StringBuffer().append("").
                    append(gc.get(Calendar.MONTH)+1).append("/").
                    append(gc.get(Calendar.DAY_OF_MONTH)).append("/").
                    append(gc.get(Calendar.YEAR)).toString());
            // Add expiration
            //  expiration = start + 30 days
            gc.add(Calendar.DAY_OF_MONTH, 30);
            // gc now holds the start plus 30 days. add carries overflow into month and year, so
            // day 20 of a 31-day month gives day 19 of the next month.
            addLicense(terms, "expiration",
                    new StringBuffer().append("").
                    append(gc.get(Calendar.MONTH)+1).append("/").
                    append(gc.get(Calendar.DAY_OF_MONTH)).append("/").
                    append(gc.get(Calendar.YEAR)).toString());

            // Add full_test_director
            addLicense(terms, "full_test_director", "10");

            // Add additional_defects
            addLicense(terms, "additional_defects", "0");

            // Add tolerance
            addLicense(terms, "tolerance", "0%");

            // Add requirements
            addLicense(terms, "requirements", "Y");

            // Add advanced_reports
            addLicense(terms, "advanced_reports", "Y");

            // Add business_process_testing
            addLicense(terms, "business_process_testing", "10");

            // Add version_control
            addLicense(terms, "version_control", "Y");

            // convert from Document to string
            XMLOutputter outputter = new XMLOutputter();
            // baos is turned into a String at the end with the platform default charset.
            outputter.output(doc, baos);
        }
        catch (CTdException e)
        {
            // Rethrown unchanged so the generic catch below does not wrap it a second time.
            throw e;
        }
        catch (Exception e)
        {
            throw new CTdException("Failed to create evaluation license", e);
        }
        return baos.toString();
    }

    /**
     * Appends one child element with the given text to root, after any children already there.
     */
    private static void addLicense(Element root, String licenseName, String licenseVal)
    {
        Element el = new Element(licenseName);
        el.setText(licenseVal);
        root.addContent(el);
    }

    /**
     * A new key pair and public key object are built on every call; nothing is cached between
     * checks.
     */
    private static boolean checkEvalLicense(String license)
            throws CTdException
    {
        IKeyPair cp = new EvalKeyPair();
        return checkLicense(license, new CPublicKey(cp.getPublicKey()));
    }

    private static boolean checkCommonLicense(String license)
            throws CTdException
    {
        IKeyPair cp = new CommonKeyPair();
        return checkLicense(license, new CPublicKey(cp.getPublicKey()));
    }

    /**
     * Signs the license with the given private key
     * @param license - the license
     * @param privateKey - the signer private key
     * @return - the new signed license
     */
    private static String signLicense(String license,
                                      CPrivateKey privateKey)
            throws CTdException
    {
        // Only the terms substring, with whitespace removed, is signed. The root element, the
        // Signature element and anything outside terms are not covered.
        try
        {
            // build license message by getting the message
            String message = getMessage(license);
            // remove white-space
            String trimedXmlFile = CTdString.replaceAll(message, "[\t\r\n ]", "");

            String sign = privateKey.makeSignature(trimedXmlFile);

            // insert the signature to the source file
            String outXml = license.substring(0, license.lastIndexOf("</"));
            // The Signature goes just before the last "</", which is the root's closing tag, so it
            // becomes the root's last child. With no "</" in the text, substring fails on index -1
            // and the catch wraps that failure.
            outXml += (SIGNATURE_OPEN_TAG + sign + SIGNATURE_CLOSE_TAG);
            outXml += license.substring(license.lastIndexOf("</"));
            return outXml;
        }
        catch(Exception e)
        {
            throw new CTdException("Failed to signed license string", e);
        }
    }

    /**
     * License is as follows:
     * <license>
     *      <Signature>1234567890</Signature>
     *      <terms>
     *          <...></...>
     *      </terms>
     * </license>
     */
    private static boolean checkLicense(String lic, CPublicKey publicKey)
            throws CTdException {
        // Copied into a local variable that is reused, first for the terms substring and then for
        // the stripped text.
        String license = lic;
        try
        {
            // Get signature
            String signatureBase64 = getSignature(license);
            // An absent or unterminated Signature element means the license is rejected rather
            // than raising an error.
            if (signatureBase64 == null)
                return false;

            // Get the message from the <terms></terms> substring
            license = getMessage(license);
            // The same whitespace pattern used when signing must be applied here, or the bytes
            // passed to verification differ from those signed.
            if (license == null)
                return false;

            // remove white-space
            license = CTdString.replaceAll(license, "[\r\n\t ]", "");

            // Convert base64 signature to byte array
            byte[] signature = Base64.decode(signatureBase64);

            // Convert string to inputstream
            ByteArrayInputStream bais = new ByteArrayInputStream(license.getBytes());

            // Check the signature
            return publicKey.checkSignature(signature, bais);
        }
        catch(Exception e)
        {
            // Bad Base64, bad key text or a verification failure inside checkSignature all end up
            // here rather than returning false.
            throw new CTdException("Failed to check license", e);
        }
        // never reach here
    }

    /**
     * Reads the file in 1024-byte chunks while available() reports bytes left. The result is
     * decoded with the platform default charset.
     */
    public static String readLicenseFile(File lic)
            throws CTdException {
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(lic);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] fileBytes  = new byte[1024];
            int bytesRead = 0;

            while (fis.available() > 0) {
                bytesRead = fis.read(fileBytes);
                outStream.write(fileBytes, 0, bytesRead);
            }
            return outStream.toString();
        }
        catch (Exception e)
        {
            throw new CTdException(new StringBuffer().
                    append("Failed to read license file '").
                    append(lic.getAbsolutePath()).append("'").toString(), e);
        }
        finally
        {
           // Close errors are swallowed so they cannot replace the text already returned or the
           // read error already thrown.
           if (fis != null)
               try {fis.close();} catch (Exception e){}
        }
    }

    /**
     * Returns the text between the first open and first close Signature tags, or null if either is
     * missing or the open tag ends the string. For "<Signature>AbC=</Signature>", start is
     * 0+11=11, end is 15, and the result is "AbC=".
     */
    private static String getSignature(String signedFile)
    {
        // Get start index
        int startIndex = signedFile.indexOf(SIGNATURE_OPEN_TAG);
        if (startIndex == -1)
            return null;
        startIndex += SIGNATURE_OPEN_TAG.length();
        if (startIndex >= signedFile.length())
            return null;

        // Get end index
        int endIndex = signedFile.indexOf(SIGNATURE_CLOSE_TAG);
        if (endIndex == -1)
            return null;

        // Return string in between
        return signedFile.substring(startIndex, endIndex);
    }

    /**
     * Returns the substring from the first open terms tag through the end of the first close terms
     * tag, tags included. It gives null if either tag is missing or nothing follows the close tag.
     * For "<terms>x</terms>", endIndex is 8+8=16, which equals the length, so the result is null.
     * The root's closing tag after terms normally prevents that.
     */
    public static String getMessage(String signedFile)
    {
        // Get start index
        int startIndex = signedFile.indexOf(TERMS_OPEN_TAG);
        if (startIndex == -1)
            return null;

        // Get end index
        int endIndex = signedFile.indexOf(TERMS_CLOSE_TAG);
        if (endIndex == -1)
            return null;
        endIndex += TERMS_CLOSE_TAG.length();
        if (endIndex >= signedFile.length())
            return null;

        // Return string in between
        return signedFile.substring(startIndex, endIndex);
    }
}
