<?xml version="1.0" encoding="UTF-8"?>
<!-- SQL for MySQL (and MariaDB); see SQL.xsl -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

	<xsl:import href="SQL.xsl"/>

	<xsl:variable name="open" select="'`'"/>

	<xsl:variable name="close" select="'`'"/>

	<xsl:template name="type">
		<xsl:choose>
			<xsl:when test="@type = 'FLOAT'">DOUBLE</xsl:when>
			<xsl:when test="@type = 'TIMESTAMP'">DATETIME</xsl:when>
			<xsl:otherwise><xsl:value-of select="@type"/></xsl:otherwise>
		</xsl:choose>
		<xsl:call-template name="parameters"/>
	</xsl:template>

	<!-- a backslash escapes in MySQL's string literals -->
	<xsl:template name="escape">
		<xsl:param name="s"/>
		<xsl:call-template name="replace">
			<xsl:with-param name="s">
				<xsl:call-template name="replace">
					<xsl:with-param name="s" select="$s"/>
					<xsl:with-param name="from">\</xsl:with-param>
					<xsl:with-param name="to">\\</xsl:with-param>
				</xsl:call-template>
			</xsl:with-param>
			<xsl:with-param name="from">'</xsl:with-param>
			<xsl:with-param name="to">''</xsl:with-param>
		</xsl:call-template>
	</xsl:template>

	<xsl:template name="pattern">
		<xsl:param name="c"/>
		<xsl:param name="p"/>
		<xsl:value-of select="concat(',&#10;  CHECK (', $c, ' REGEXP ', $p, ')')"/>
	</xsl:template>

</xsl:stylesheet>
