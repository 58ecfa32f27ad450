<?xml version="1.0" encoding="UTF-8"?>
<!-- SQL for SQL Server, which has no regular expressions for a pattern check; see SQL.xsl -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

	<xsl:import href="SQL.xsl"/>

	<xsl:variable name="open" select="'['"/>

	<xsl:variable name="close" select="']'"/>

	<xsl:template name="type">
		<xsl:choose>
			<xsl:when test="@type = 'BOOLEAN'">BIT</xsl:when>
			<xsl:when test="@type = 'TIMESTAMP'">DATETIME2</xsl:when>
			<xsl:otherwise><xsl:value-of select="@type"/></xsl:otherwise>
		</xsl:choose>
		<xsl:call-template name="parameters"/>
	</xsl:template>

	<xsl:template name="boolean">
		<xsl:param name="b"/>
		<xsl:value-of select="number($b)"/>
	</xsl:template>

</xsl:stylesheet>
