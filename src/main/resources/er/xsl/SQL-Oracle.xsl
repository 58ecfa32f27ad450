<?xml version="1.0" encoding="UTF-8"?>
<!-- SQL for Oracle, which keeps booleans as 0 and 1 and times in a DATE; see SQL.xsl -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

	<xsl:import href="SQL.xsl"/>

	<xsl:template name="type">
		<xsl:choose>
			<xsl:when test="@type = 'INTEGER'">NUMBER(10)</xsl:when>
			<xsl:when test="@type = 'SMALLINT'">NUMBER(5)</xsl:when>
			<xsl:when test="@type = 'DECIMAL'">NUMBER</xsl:when>
			<xsl:when test="@type = 'FLOAT'">FLOAT</xsl:when>
			<xsl:when test="@type = 'VARCHAR'">VARCHAR2</xsl:when>
			<xsl:when test="@type = 'BOOLEAN'">NUMBER(1)</xsl:when>
			<xsl:when test="@type = 'TIME'">DATE</xsl:when>
			<xsl:otherwise><xsl:value-of select="@type"/></xsl:otherwise>
		</xsl:choose>
		<xsl:call-template name="parameters"/>
	</xsl:template>

	<xsl:template name="literal">
		<xsl:param name="v"/>
		<xsl:variable name="q"><xsl:call-template name="quote"><xsl:with-param name="v" select="$v"/></xsl:call-template></xsl:variable>
		<xsl:choose>
			<xsl:when test="@type = 'BOOLEAN'"><xsl:value-of select="number($v = 'true' or $v = '1')"/></xsl:when>
			<xsl:when test="@type = 'DATE' or @type = 'TIMESTAMP'"><xsl:value-of select="concat(@type, ' ', $q)"/></xsl:when>
			<xsl:when test="@type = 'TIME'"><xsl:value-of select="concat('TO_DATE(', $q, ', ', &quot;'HH24:MI:SS')&quot;)"/></xsl:when>
			<xsl:when test="@type = 'CHAR' or @type = 'VARCHAR'"><xsl:value-of select="$q"/></xsl:when>
			<xsl:otherwise><xsl:value-of select="$v"/></xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<xsl:template name="pattern">
		<xsl:param name="c"/>
		<xsl:param name="p"/>
		<xsl:value-of select="concat(',&#10;  CHECK (REGEXP_LIKE(', $c, ', ', $p, '))')"/>
	</xsl:template>

	<xsl:template name="typeCheck">
		<xsl:param name="c"/>
		<xsl:if test="@type = 'BOOLEAN'"><xsl:value-of select="concat(',&#10;  CHECK (', $c, ' IN (0, 1))')"/></xsl:if>
	</xsl:template>

</xsl:stylesheet>
