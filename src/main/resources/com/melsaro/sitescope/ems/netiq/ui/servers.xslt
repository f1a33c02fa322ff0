<?xml version="1.0" encoding="UTF-8"?>
<!-- NetIQView: the servers of a NetIQ configuration file (each Group that is its own machine), as the
     serverList that NetIQDetails reads and writes; NetIQView sets the output method to text. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:template match="/">
    <xsl:text>&lt;serverList&gt;</xsl:text>
    <xsl:for-each select="//Group[@id = @machine]">
      <xsl:text>&lt;server name="</xsl:text>
      <xsl:value-of select="@name"/>
      <xsl:text>"/&gt;</xsl:text>
    </xsl:for-each>
    <xsl:text>&lt;/serverList&gt;</xsl:text>
  </xsl:template>
</xsl:stylesheet>
