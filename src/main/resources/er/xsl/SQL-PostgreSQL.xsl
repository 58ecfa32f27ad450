<?xml version="1.0" encoding="UTF-8"?>
<!-- SQL for PostgreSQL; see SQL.xsl -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

	<xsl:import href="SQL.xsl"/>

	<xsl:template name="type">
		<xsl:choose>
			<xsl:when test="@type = 'FLOAT'">DOUBLE PRECISION</xsl:when>
			<xsl:otherwise><xsl:value-of select="@type"/></xsl:otherwise>
		</xsl:choose>
		<xsl:call-template name="parameters"/>
	</xsl:template>

	<xsl:template name="pattern">
		<xsl:param name="c"/>
		<xsl:param name="p"/>
		<xsl:value-of select="concat(',&#10;  CHECK (', $c, ' ~ ', $p, ')')"/>
	</xsl:template>

</xsl:stylesheet>
