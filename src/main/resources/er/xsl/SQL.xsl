<?xml version="1.0" encoding="UTF-8"?>
<!--
  Writes the relational model of DatamodelMapper.xsl as SQL: CREATE TABLE for every table with its
  columns, checks, primary key and unique keys, then ALTER TABLE ... ADD CONSTRAINT for the foreign
  keys. Each statement ends with ';' and nothing follows the last one. The dialect stylesheets
  import this one and give the delimiters (open, close), the types (type) and, where they differ,
  the literals (boolean, escape), the pattern check (pattern) and the checks a type needs (typeCheck).
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

	<xsl:output method="text"/>

	<xsl:param name="delimitedIdentifiers" select="false()"/>

	<xsl:variable name="open" select="'&quot;'"/>

	<xsl:variable name="close" select="'&quot;'"/>

	<xsl:template match="/">
		<xsl:for-each select="database/table[.//column]">
			<xsl:if test="position() &gt; 1"><xsl:text>&#10;&#10;</xsl:text></xsl:if>
			<xsl:text>CREATE TABLE </xsl:text>
			<xsl:call-template name="name"/>
			<xsl:text> (</xsl:text>
			<xsl:for-each select=".//column">
				<xsl:if test="position() &gt; 1">,</xsl:if>
				<xsl:text>&#10;  </xsl:text>
				<xsl:call-template name="name"/>
				<xsl:text> </xsl:text>
				<xsl:call-template name="type"/>
				<xsl:if test="string(@default) != ''">
					<xsl:text> DEFAULT </xsl:text>
					<xsl:call-template name="literal"><xsl:with-param name="v" select="@default"/></xsl:call-template>
				</xsl:if>
				<xsl:if test="@notNull"> NOT NULL</xsl:if>
			</xsl:for-each>
			<xsl:for-each select=".//column">
				<xsl:variable name="c"><xsl:call-template name="name"/></xsl:variable>
				<xsl:for-each select="minimum | maximum">
					<xsl:value-of select="concat(',&#10;  CHECK (', $c, substring(' &gt;= ', 1, 4 * (name() = 'minimum')), substring(' &lt;= ', 1, 4 * (name() = 'maximum')))"/>
					<xsl:variable name="v" select="@value"/>
						<xsl:for-each select=".."><xsl:call-template name="literal"><xsl:with-param name="v" select="$v"/></xsl:call-template></xsl:for-each>
					<xsl:text>)</xsl:text>
				</xsl:for-each>
				<xsl:if test="enumeration[@value != '']">
					<xsl:value-of select="concat(',&#10;  CHECK (', $c, ' IN (')"/>
					<xsl:for-each select="enumeration[@value != '']">
						<xsl:if test="position() &gt; 1">, </xsl:if>
						<xsl:variable name="v" select="@value"/>
						<xsl:for-each select=".."><xsl:call-template name="literal"><xsl:with-param name="v" select="$v"/></xsl:call-template></xsl:for-each>
					</xsl:for-each>
					<xsl:text>))</xsl:text>
				</xsl:if>
				<xsl:for-each select="pattern">
					<xsl:call-template name="pattern">
						<xsl:with-param name="c" select="$c"/>
						<xsl:with-param name="p">
							<xsl:text>'^(</xsl:text>
							<xsl:call-template name="escape"><xsl:with-param name="s" select="@value"/></xsl:call-template>
							<xsl:text>)$'</xsl:text>
						</xsl:with-param>
					</xsl:call-template>
				</xsl:for-each>
				<xsl:call-template name="typeCheck"><xsl:with-param name="c" select="$c"/></xsl:call-template>
			</xsl:for-each>
			<xsl:if test=".//column[@primaryKey]">
				<xsl:text>,&#10;  PRIMARY KEY (</xsl:text>
				<xsl:apply-templates select=".//column[@primaryKey]"/>
				<xsl:text>)</xsl:text>
			</xsl:if>
			<xsl:for-each select="foreignKey[@unique][column]">
				<xsl:text>,&#10;  UNIQUE (</xsl:text>
				<xsl:apply-templates select="column"/>
				<xsl:text>)</xsl:text>
			</xsl:for-each>
			<xsl:text>&#10;);</xsl:text>
		</xsl:for-each>
		<xsl:for-each select="database/table/foreignKey[column]">
			<xsl:text>&#10;&#10;ALTER TABLE </xsl:text>
			<xsl:call-template name="name"><xsl:with-param name="n" select="../@name"/></xsl:call-template>
			<xsl:text> ADD CONSTRAINT </xsl:text>
			<xsl:call-template name="name">
				<xsl:with-param name="n" select="concat('FK_', ../@name, '_', count(preceding-sibling::foreignKey[column]) + 1)"/>
			</xsl:call-template>
			<xsl:text> FOREIGN KEY (</xsl:text>
			<xsl:apply-templates select="column"/>
			<xsl:text>) REFERENCES </xsl:text>
			<xsl:call-template name="name"><xsl:with-param name="n" select="@references"/></xsl:call-template>
			<xsl:text> (</xsl:text>
			<xsl:apply-templates select="column/@ref"/>
			<xsl:text>);</xsl:text>
		</xsl:for-each>
	</xsl:template>

	<!-- a list of column names -->
	<xsl:template match="column | @ref">
		<xsl:call-template name="name"><xsl:with-param name="n" select="@name | self::node()[not(self::column)]"/></xsl:call-template>
		<xsl:if test="position() != last()">, </xsl:if>
	</xsl:template>

	<xsl:template name="name">
		<xsl:param name="n" select="@name"/>
		<xsl:choose>
			<xsl:when test="$delimitedIdentifiers"><xsl:value-of select="concat($open, $n, $close)"/></xsl:when>
			<xsl:otherwise><xsl:value-of select="$n"/></xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<!-- the parameters of the column's type: (length) or (precision, scale) -->
	<xsl:template name="parameters">
		<xsl:if test="@length | @precision">
			<xsl:value-of select="concat('(', @length, @precision)"/>
			<xsl:if test="@scale">, <xsl:value-of select="@scale"/></xsl:if>
			<xsl:text>)</xsl:text>
		</xsl:if>
	</xsl:template>

	<!-- a value of the column's type -->
	<xsl:template name="literal">
		<xsl:param name="v"/>
		<xsl:choose>
			<xsl:when test="contains(' INTEGER SMALLINT DECIMAL FLOAT ', concat(' ', @type, ' '))"><xsl:value-of select="$v"/></xsl:when>
			<xsl:when test="@type = 'BOOLEAN'">
				<xsl:call-template name="boolean"><xsl:with-param name="b" select="$v = 'true' or $v = '1'"/></xsl:call-template>
			</xsl:when>
			<xsl:otherwise>
				<xsl:call-template name="quote"><xsl:with-param name="v" select="$v"/></xsl:call-template>
			</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<xsl:template name="quote">
		<xsl:param name="v"/>
		<xsl:text>'</xsl:text>
		<xsl:call-template name="escape"><xsl:with-param name="s" select="$v"/></xsl:call-template>
		<xsl:text>'</xsl:text>
	</xsl:template>

	<xsl:template name="boolean">
		<xsl:param name="b"/>
		<xsl:choose>
			<xsl:when test="$b">TRUE</xsl:when>
			<xsl:otherwise>FALSE</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<!-- the text of a string literal -->
	<xsl:template name="escape">
		<xsl:param name="s"/>
		<xsl:call-template name="replace">
			<xsl:with-param name="s" select="$s"/>
			<xsl:with-param name="from">'</xsl:with-param>
			<xsl:with-param name="to">''</xsl:with-param>
		</xsl:call-template>
	</xsl:template>

	<xsl:template name="replace">
		<xsl:param name="s"/>
		<xsl:param name="from"/>
		<xsl:param name="to"/>
		<xsl:choose>
			<xsl:when test="contains($s, $from)">
				<xsl:value-of select="concat(substring-before($s, $from), $to)"/>
				<xsl:call-template name="replace">
					<xsl:with-param name="s" select="substring-after($s, $from)"/>
					<xsl:with-param name="from" select="$from"/>
					<xsl:with-param name="to" select="$to"/>
				</xsl:call-template>
			</xsl:when>
			<xsl:otherwise><xsl:value-of select="$s"/></xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<!-- the check of a pattern p (a string literal) on column c; none where the dialect has no regular expressions -->
	<xsl:template name="pattern">
		<xsl:param name="c"/>
		<xsl:param name="p"/>
	</xsl:template>

	<!-- further checks the column's type needs -->
	<xsl:template name="typeCheck">
		<xsl:param name="c"/>
	</xsl:template>

</xsl:stylesheet>
