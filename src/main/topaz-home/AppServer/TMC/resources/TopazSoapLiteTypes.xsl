<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns a SOAP-LITE request of API_InvokeServlet into the SOAP call of the TMC dispatcher:
     <PersistentVariantMap><API_NAME>name</API_NAME><param>value</param>...</PersistentVariantMap>
     becomes processSoapLiteRequest(apiName, params) of the service urn:Dispatcher (WEB-INF/soap.xml),
     the parameters typed as strings in an Apache SOAP map. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:SOAP-ENV="http://schemas.xmlsoap.org/soap/envelope/"
    xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
    xmlns:xsd="http://www.w3.org/2001/XMLSchema"
    xmlns:apachesoap="http://xml.apache.org/xml-soap"
    xmlns:tmc="urn:Dispatcher">

  <xsl:template match="/">
    <SOAP-ENV:Envelope>
      <SOAP-ENV:Body>
        <xsl:apply-templates select="//PersistentVariantMap"/>
      </SOAP-ENV:Body>
    </SOAP-ENV:Envelope>
  </xsl:template>

  <xsl:template match="PersistentVariantMap">
    <tmc:processSoapLiteRequest SOAP-ENV:encodingStyle="http://schemas.xmlsoap.org/soap/encoding/">
      <apiName xsi:type="xsd:string"><xsl:value-of select="API_NAME"/></apiName>
      <params xsi:type="apachesoap:Map">
        <xsl:for-each select="*[local-name() != 'API_NAME']">
          <item>
            <key xsi:type="xsd:string"><xsl:value-of select="local-name()"/></key>
            <value xsi:type="xsd:string"><xsl:value-of select="."/></value>
          </item>
        </xsl:for-each>
      </params>
    </tmc:processSoapLiteRequest>
  </xsl:template>
</xsl:stylesheet>
