package com.melsaro.infra.xml.xmlwrapper;

import org.xml.sax.helpers.DefaultHandler;

/**
 * XMLWrapperErrorHandler - internal Error Handling class for XMLWrapper
 *
 */
class XMLWrapperErrorHandler extends DefaultHandler {
}
