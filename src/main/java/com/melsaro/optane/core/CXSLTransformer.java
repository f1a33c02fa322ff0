package com.melsaro.optane.core;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
* Performs XSLT transformations of XML documents.
*/
public final class CXSLTransformer {

    /**
	 * Private constructor. Cannot instantiate this class
	 *
	 */
	private CXSLTransformer() {
	}

    /**
	 * Transform the jdomDocument using the stylesheet
	 * @param jdomDocument xml document
	 * @param stylesheetFile xsl document
	 * @return String transformation output.
	 * @throws CTdException
	 */
    public static String transform(Document jdomDocument, File stylesheetFile) 
	throws CTdException {

        try {
            // The overloads differ only in how the stylesheet Source is built.
            Source stylesheet = new StreamSource(stylesheetFile);
            return doTransform(jdomDocument, stylesheet);
        }
        catch (Exception e) {
            // Any failure, including a CTdException from doTransform, is wrapped again with the
            // same message.
            throw new CTdException("Failed to perform the XSLT transformation.", e);
        }
    }

    /**
	 * Transform the jdomDocument using the stylesheet
	 * @param jdomDocument xml document
	 * @param stylesheetUrl url of the stylesheet file
	 * @return String transformation output.
	 * @throws CTdException
	 */
    public static String transform(Document jdomDocument, String stylesheetUrl) 
	throws CTdException {

        try {
            Source stylesheet = new StreamSource(stylesheetUrl);
            return doTransform(jdomDocument, stylesheet);

        }
        catch (Exception e) {

            throw new CTdException(
                "Failed to perform the XSLT transformation.", e);
        }
    }

    /**
	 * Transform the jdomDocument using the stylesheet
	 * @param xmlDocument String representation of xml document
	 * @param stylesheetUrl url of the stylesheet file
	 * @return String transformation output.
	 * @throws CTdException
	 */
    public static String transform(String xmlDocument, String stylesheetUrl) 
	throws CTdException {

        try {
            SAXBuilder builder = new SAXBuilder();
            // Do not resolve external entities of the given document
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // The features are set before build so that they apply to this parse.
            Document jdomDocument = builder.build(new StringReader(xmlDocument));

            Source stylesheet = new StreamSource(stylesheetUrl);
            return doTransform(jdomDocument, stylesheet);

        }
        catch (Exception e) {

            throw new CTdException(
                "Failed to perform the XSLT transformation.", e);
        }
    }

    /**
	 * Transform the jdomDocument using the stylesheet
	 * @param jdomDocument xml document
	 * @param stylesheet the stylesheet file
	 * @return String transformation output.
	 * @throws CTdException
	 */
	private static String doTransform(Document jdomDocument, Source stylesheet)
		throws CTdException {

		try {

			XMLOutputter xmlOutputter = new XMLOutputter();
			// The JDOM tree is written out as text and parsed again by the transformer.
			StreamSource source = new StreamSource(new StringReader(xmlOutputter.outputString(jdomDocument)));

			// Create Transformer
			TransformerFactory transformerFactory = TransformerFactory.newInstance();

			// Create transformation
			Transformer transformer = transformerFactory.newTransformer(stylesheet);

			// Transform document with the stylesheet.
			StreamResult resultStream = new StreamResult(new StringWriter());
			transformer.transform(source, resultStream);

			//get string representation of the transformation output.
			resultStream.getWriter().flush();

			// StringWriter.toString returns everything written to it. Flushing a StringWriter has
			// no effect.
			String resultStr = resultStream.getWriter().toString();

			return resultStr;
		}
		catch (Exception e) {
			throw new CTdException("Failed to perform the XSLT transformation.", e);
		}

	}
}
