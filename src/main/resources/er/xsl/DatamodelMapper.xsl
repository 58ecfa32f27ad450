<?xml version="1.0" encoding="UTF-8"?>
<!--
  Maps an EER document (the saved-file format, without generalizations) to a relational model:
  database/table, each with its columns and foreign keys; the SQL stylesheets read this model.
    table      @name
    column     @name @type @length @precision @scale @default @notNull @primaryKey, @ref (the
               referenced column, in a foreign key); minimum|maximum|pattern|enumeration @value
    foreignKey @references (table) @unique, holding its columns
  Steps 1..lastStep run: 1 regular entities, 2 weak entities, 3 one-to-one, 4 one-to-many,
  5 many-to-many, 6 relationships of more than two entities, 7 multivalued attributes.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
		xmlns:e="http://www.informatik.uni-oldenburg.de/2006/EER-Designer/EER" exclude-result-prefixes="e">

	<xsl:output method="xml" indent="yes"/>

	<xsl:param name="lastStep" select="7"/>

	<xsl:param name="autoKeys" select="false()"/>

	<xsl:key name="attr" match="e:attribute" use="@id"/>
	<xsl:key name="ent" match="e:entity" use="@id"/>
	<xsl:key name="rel" match="e:relationship" use="e:participatingEntities/e:entityRef/@idref"/>
	<xsl:key name="owner" match="e:entity|e:relationship" use="e:attributes/e:attributeRef/@idref"/>

	<xsl:variable name="kleuker" select="/e:eer/e:view/@notation = 1"/>

	<xsl:template match="/">
		<database>
			<xsl:if test="$lastStep &gt;= 1">
				<xsl:apply-templates select="e:eer/e:model/e:entity[not(@weak='true')]"/>
			</xsl:if>
			<xsl:if test="$lastStep &gt;= 2">
				<xsl:apply-templates select="e:eer/e:model/e:entity[@weak='true']"/>
			</xsl:if>
			<xsl:for-each select="e:eer/e:model/e:relationship">
				<xsl:variable name="holder"><xsl:apply-templates select="." mode="holder"/></xsl:variable>
				<xsl:variable name="n" select="count(e:participatingEntities/e:entityRef)"/>
				<xsl:if test="$holder='' and ($n=2 and $lastStep &gt;= 5 or $n &gt; 2 and $lastStep &gt;= 6)">
					<table name="{e:name}">
						<xsl:for-each select="e:participatingEntities/e:entityRef">
							<xsl:variable name="p"><xsl:apply-templates select="." mode="prefix"/></xsl:variable>
							<foreignKey references="{key('ent', @idref)/e:name}">
								<xsl:apply-templates select="key('ent', @idref)" mode="pk">
									<xsl:with-param name="prefix" select="$p"/>
									<xsl:with-param name="pk" select="true()"/>
								</xsl:apply-templates>
							</foreignKey>
						</xsl:for-each>
						<xsl:apply-templates select="key('attr', e:attributes/e:attributeRef/@idref)" mode="col"/>
					</table>
				</xsl:if>
			</xsl:for-each>
			<xsl:if test="$lastStep &gt;= 7">
				<xsl:apply-templates mode="multivalued"
					select="key('attr', e:eer/e:model/*/e:attributes/e:attributeRef/@idref)[@multivalued='true' and not(@derived='true')]"/>
			</xsl:if>
		</database>
	</xsl:template>

	<!-- steps 1 and 2: the entity's table, with the foreign keys of steps 2 to 4 that it holds -->
	<xsl:template match="e:entity">
		<xsl:variable name="id" select="@id"/>
		<xsl:variable name="attributes" select="key('attr', e:attributes/e:attributeRef/@idref)"/>
		<table name="{e:name}">
			<xsl:apply-templates select="$attributes" mode="col"/>
			<xsl:for-each select="key('rel', $id)">
				<xsl:variable name="holder"><xsl:apply-templates select="." mode="holder"/></xsl:variable>
				<xsl:variable name="refs" select="e:participatingEntities/e:entityRef"/>
				<xsl:variable name="h" select="$refs[number(substring($holder, 1, 1))]"/>
				<xsl:variable name="step" select="number(substring($holder, 2))"/>
				<xsl:if test="$h/@idref = $id and $step &lt;= $lastStep">
					<xsl:variable name="o" select="key('ent', $refs[count(. | $h) = 2]/@idref)"/>
					<xsl:variable name="total"><xsl:apply-templates select="$h" mode="total"/></xsl:variable>
					<foreignKey references="{$o/e:name}">
						<xsl:if test="$step = 3"><xsl:attribute name="unique">true</xsl:attribute></xsl:if>
						<xsl:apply-templates select="$o" mode="pk">
							<xsl:with-param name="prefix" select="concat($o[$step = 2]/e:name, e:name[$step != 2], '_')"/>
							<xsl:with-param name="pk" select="$step = 2"/>
							<xsl:with-param name="nn" select="$total = 'T'"/>
						</xsl:apply-templates>
					</foreignKey>
					<xsl:apply-templates select="key('attr', e:attributes/e:attributeRef/@idref)" mode="col"/>
				</xsl:if>
			</xsl:for-each>
			<xsl:if test="$autoKeys and not($attributes[@key='primary' or @key='true']) and not(@weak='true' and key('rel', $id)[@identifying='true'])">
				<column name="id" type="INTEGER" notNull="true" primaryKey="true"/>
			</xsl:if>
		</table>
	</xsl:template>

	<!-- step 7: the owner's key and the value -->
	<xsl:template match="e:attribute" mode="multivalued">
		<xsl:variable name="owner" select="key('owner', @id)[1]"/>
		<xsl:variable name="holder"><xsl:apply-templates select="$owner[self::e:relationship]" mode="holder"/></xsl:variable>
		<xsl:variable name="table" select="$owner[self::e:entity] | $owner[$holder=''][count(e:participatingEntities/e:entityRef) &gt; 1]
			| key('ent', $owner/e:participatingEntities/e:entityRef[number(substring($holder, 1, 1))]/@idref)"/>
		<xsl:if test="$table">
			<table name="{concat($table/e:name, '_', e:name)}">
				<foreignKey references="{$table/e:name}">
					<xsl:apply-templates select="$table" mode="pk">
						<xsl:with-param name="prefix" select="concat($table/e:name, '_')"/>
						<xsl:with-param name="pk" select="true()"/>
					</xsl:apply-templates>
				</foreignKey>
				<xsl:apply-templates select="." mode="col">
					<xsl:with-param name="pk" select="true()"/>
					<xsl:with-param name="all" select="true()"/>
				</xsl:apply-templates>
			</table>
		</xsl:if>
	</xsl:template>

	<!--
	  The columns of an attribute: one for a simple attribute, the leaf components of a composite
	  one. A column in a foreign key (fk) is named prefix + path + name and refers to path + name; it
	  takes the type but not the default and the restrictions.
	-->
	<xsl:template match="e:attribute" mode="col">
		<xsl:param name="prefix"/>
		<xsl:param name="path"/>
		<xsl:param name="pk" select="@key='primary' or @key='true'"/>
		<xsl:param name="nn" select="false()"/>
		<xsl:param name="fk" select="false()"/>
		<xsl:param name="all" select="false()"/>
		<xsl:variable name="parts" select="key('attr', e:attributes/e:attributeRef/@idref)"/>
		<xsl:choose>
			<xsl:when test="@derived='true' or @multivalued='true' and not($all)"/>
			<xsl:when test="$parts">
				<xsl:apply-templates select="$parts" mode="col">
					<xsl:with-param name="prefix" select="$prefix"/>
					<xsl:with-param name="path" select="$path"/>
					<xsl:with-param name="pk" select="$pk"/>
					<xsl:with-param name="nn" select="$nn"/>
					<xsl:with-param name="fk" select="$fk"/>
				</xsl:apply-templates>
			</xsl:when>
			<xsl:otherwise>
				<column name="{concat($prefix, $path, e:name)}" type="{e:domain/e:datatype/@name}">
					<xsl:for-each select="e:domain/e:datatype/e:parameter">
						<xsl:attribute name="{@name}"><xsl:value-of select="@value"/></xsl:attribute>
					</xsl:for-each>
					<xsl:if test="$pk or $nn or not($fk) and e:domain/e:restrictions/e:notNull">
						<xsl:attribute name="notNull">true</xsl:attribute>
					</xsl:if>
					<xsl:if test="$pk"><xsl:attribute name="primaryKey">true</xsl:attribute></xsl:if>
					<xsl:choose>
						<xsl:when test="$fk"><xsl:attribute name="ref"><xsl:value-of select="concat($path, e:name)"/></xsl:attribute></xsl:when>
						<xsl:otherwise>
							<xsl:for-each select="(e:default | e:domain/e:default)/@value">
								<xsl:attribute name="default"><xsl:value-of select="."/></xsl:attribute>
							</xsl:for-each>
							<xsl:for-each select="e:domain/e:restrictions/*[not(self::e:notNull)]">
								<xsl:element name="{local-name()}"><xsl:attribute name="value"><xsl:value-of select="@value"/></xsl:attribute></xsl:element>
							</xsl:for-each>
						</xsl:otherwise>
					</xsl:choose>
				</column>
			</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<!--
	  The primary key columns of an entity's or a relationship's table, as foreign key columns:
	  the key attributes (a weak entity's partial key) and a weak entity's owner key, or the surrogate key.
	-->
	<xsl:template match="e:entity" mode="pk">
		<xsl:param name="prefix"/>
		<xsl:param name="path"/>
		<xsl:param name="pk" select="false()"/>
		<xsl:param name="nn" select="false()"/>
		<xsl:variable name="id" select="@id"/>
		<xsl:variable name="keys" select="key('attr', e:attributes/e:attributeRef/@idref)[@key='primary' or @key='true']"/>
		<xsl:apply-templates select="$keys" mode="col">
			<xsl:with-param name="prefix" select="$prefix"/>
			<xsl:with-param name="path" select="$path"/>
			<xsl:with-param name="pk" select="$pk"/>
			<xsl:with-param name="nn" select="$nn"/>
			<xsl:with-param name="fk" select="true()"/>
		</xsl:apply-templates>
		<xsl:for-each select="key('rel', $id)">
			<xsl:variable name="holder"><xsl:apply-templates select="." mode="holder"/></xsl:variable>
			<xsl:variable name="refs" select="e:participatingEntities/e:entityRef"/>
			<xsl:variable name="h" select="$refs[number(substring($holder, 1, 1))]"/>
			<xsl:if test="$h/@idref = $id and substring($holder, 2) = '2'">
				<xsl:variable name="o" select="key('ent', $refs[count(. | $h) = 2]/@idref)"/>
				<xsl:apply-templates select="$o" mode="pk">
					<xsl:with-param name="prefix" select="$prefix"/>
					<xsl:with-param name="path" select="concat($path, $o/e:name, '_')"/>
					<xsl:with-param name="pk" select="$pk"/>
					<xsl:with-param name="nn" select="$nn"/>
				</xsl:apply-templates>
			</xsl:if>
		</xsl:for-each>
		<xsl:if test="$autoKeys and not($keys) and not(@weak='true' and key('rel', $id)[@identifying='true'])">
			<column name="{concat($prefix, $path, 'id')}" ref="{concat($path, 'id')}" type="INTEGER">
				<xsl:if test="$pk or $nn"><xsl:attribute name="notNull">true</xsl:attribute></xsl:if>
				<xsl:if test="$pk"><xsl:attribute name="primaryKey">true</xsl:attribute></xsl:if>
			</column>
		</xsl:if>
	</xsl:template>

	<xsl:template match="e:relationship" mode="pk">
		<xsl:param name="prefix"/>
		<xsl:param name="path"/>
		<xsl:param name="pk" select="false()"/>
		<xsl:for-each select="e:participatingEntities/e:entityRef">
			<xsl:variable name="p"><xsl:apply-templates select="." mode="prefix"/></xsl:variable>
			<xsl:apply-templates select="key('ent', @idref)" mode="pk">
				<xsl:with-param name="prefix" select="$prefix"/>
				<xsl:with-param name="path" select="concat($path, $p)"/>
				<xsl:with-param name="pk" select="$pk"/>
			</xsl:apply-templates>
		</xsl:for-each>
	</xsl:template>

	<!-- the prefix of a relationship table's columns for one entity: its name, its position when it takes part more than once -->
	<xsl:template match="e:entityRef" mode="prefix">
		<xsl:value-of select="key('ent', @idref)/e:name"/>
		<xsl:if test="count(../e:entityRef[@idref = current()/@idref]) &gt; 1"><xsl:value-of select="count(preceding-sibling::e:entityRef) + 1"/></xsl:if>
		<xsl:text>_</xsl:text>
	</xsl:template>

	<!--
	  Where a binary relationship goes: the position of the entity whose table takes the foreign key,
	  then the step (2 identifying, 3 one-to-one, 4 one-to-many); nothing when it needs a table.
	-->
	<xsl:template match="e:relationship" mode="holder">
		<xsl:variable name="r" select="e:participatingEntities/e:entityRef"/>
		<xsl:variable name="t1"><xsl:apply-templates select="$r[1]" mode="total"/></xsl:variable>
		<xsl:variable name="t2"><xsl:apply-templates select="$r[2]" mode="total"/></xsl:variable>
		<xsl:variable name="m1" select="not($r[1]/@cardinality='1' or $r[1]/@cardinality='C')"/>
		<xsl:variable name="m2" select="not($r[2]/@cardinality='1' or $r[2]/@cardinality='C')"/>
		<xsl:choose>
			<xsl:when test="count($r) != 2"/>
			<xsl:when test="@identifying='true' and key('ent', $r[2]/@idref)/@weak='true'">22</xsl:when>
			<xsl:when test="@identifying='true'">12</xsl:when>
			<xsl:when test="$m1 and $m2"/>
			<xsl:when test="$m1">14</xsl:when>
			<xsl:when test="$m2">24</xsl:when>
			<xsl:when test="$t2 = 'T' and $t1 = ''">23</xsl:when>
			<xsl:otherwise>13</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<!-- T when every entity of this side takes part: Chen marks the edge total, Kleuker writes 1 or N on the other edge -->
	<xsl:template match="e:entityRef" mode="total">
		<xsl:variable name="other" select="../e:entityRef[count(. | current()) = 2]/@cardinality"/>
		<xsl:if test="not($kleuker) and @total='true' or $kleuker and ($other='1' or $other='N')">T</xsl:if>
	</xsl:template>

</xsl:stylesheet>
