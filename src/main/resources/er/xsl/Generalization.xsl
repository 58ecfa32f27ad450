<?xml version="1.0" encoding="UTF-8"?>
<!--
  Eliminates one generalization of an EER document (the saved-file format): the generalization
  element with the id generalizationId, its spot node and its generalization and specialization
  edges go, and what replaces them follows the converting option (transform):
    1 super and sub entities stay; each sub entity becomes weak and is tied to the super entity by
      a new identifying one-to-one relationship
    2 the super entity goes; its attributes, relationships and other generalizations are copied
      to every sub entity
    3 the sub entities go; their attributes and relationships move to the super entity, which
      gets a type attribute whose values are the sub entities' names
    4 as 3, with one boolean attribute per sub entity instead of the type attribute
    auto 2 for a total disjoint generalization, 3 for a partial disjoint one, 4 otherwise
  New objects get the ids after the highest one. Every element passes the templates with the
  parameter i: 0 for the element itself, k for its copy for the k-th sub entity (option 2).
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
		xmlns="http://www.informatik.uni-oldenburg.de/2006/EER-Designer/EER"
		xmlns:e="http://www.informatik.uni-oldenburg.de/2006/EER-Designer/EER" exclude-result-prefixes="e">

	<xsl:output method="xml"/>

	<xsl:param name="generalizationId" select="0"/>

	<xsl:key name="obj" match="e:model/*" use="@id"/>
	<xsl:key name="node" match="e:node" use="@idref"/>

	<xsl:variable name="g" select="/e:eer/e:model/e:generalization[number(@id) = $generalizationId]"/>
	<xsl:variable name="sup" select="string($g/e:superEntity/e:entityRef/@idref)"/>
	<!-- without a super entity, only the generalization goes -->
	<xsl:variable name="subs" select="$g/e:subEntities/e:entityRef/@idref[$sup != '']"/>

	<xsl:variable name="option">
		<xsl:choose>
			<xsl:when test="$g/@transform &gt;= 1 and $g/@transform &lt;= 4"><xsl:value-of select="$g/@transform"/></xsl:when>
			<xsl:when test="$g/@type = 'overlapping'">4</xsl:when>
			<xsl:when test="$g/@total = 'true'">2</xsl:when>
			<xsl:otherwise>3</xsl:otherwise>
		</xsl:choose>
	</xsl:variable>
	<xsl:variable name="o" select="number($option)"/>

	<xsl:variable name="kleuker" select="/e:eer/e:view/@notation = 1"/>

	<!-- the entities that are replaced: the super entity (2) or the sub entities (3, 4) -->
	<xsl:variable name="rep" select="$g/e:superEntity/e:entityRef/@idref[$o = 2] | $subs[$o &gt; 2]"/>

	<!-- option 2: the ids of the objects copied to every sub entity, each followed by a space -->
	<xsl:variable name="copied">
		<xsl:if test="$o = 2">
			<xsl:call-template name="closure">
				<xsl:with-param name="x" select="key('obj', $sup)"/>
			</xsl:call-template>
			<xsl:for-each select="/e:eer/e:model/e:relationship[e:participatingEntities/e:entityRef/@idref = $sup]
					| /e:eer/e:model/e:generalization[@id != $g/@id][e:superEntity/e:entityRef/@idref = $sup
						or not(key('node', @id)) and e:subEntities/e:entityRef/@idref = $sup]">
				<xsl:value-of select="concat(@id, ' ')"/>
				<xsl:call-template name="closure">
					<xsl:with-param name="x" select="."/>
				</xsl:call-template>
			</xsl:for-each>
		</xsl:if>
	</xsl:variable>
	<xsl:variable name="C" select="concat(' ', $copied)"/>
	<xsl:variable name="nC" select="count(/e:eer/e:model/*[contains($C, concat(' ', @id, ' '))])"/>

	<!-- the replaced entities and, for option 2, the copied objects -->
	<xsl:variable name="R">
		<xsl:text> </xsl:text>
		<xsl:for-each select="$rep"><xsl:value-of select="concat(., ' ')"/></xsl:for-each>
		<xsl:value-of select="$copied"/>
	</xsl:variable>

	<!-- attributes moved from the sub entities to the super entity (3, 4) -->
	<xsl:variable name="moved" select="key('obj', $subs)/e:attributes/e:attributeRef/@idref[$o &gt; 2]"/>

	<xsl:variable name="highest">
		<xsl:for-each select="/e:eer/e:model/*/@id">
			<xsl:sort data-type="number" order="descending"/>
			<xsl:if test="position() = 1"><xsl:value-of select="number(.)"/></xsl:if>
		</xsl:for-each>
	</xsl:variable>
	<xsl:variable name="base" select="number($highest)"/>

	<xsl:template match="*">
		<xsl:param name="i" select="0"/>
		<xsl:copy>
			<xsl:apply-templates select="@*|node()">
				<xsl:with-param name="i" select="$i"/>
			</xsl:apply-templates>
		</xsl:copy>
	</xsl:template>

	<xsl:template match="@*|text()">
		<xsl:copy/>
	</xsl:template>

	<xsl:template match="@id|@idref|@about">
		<xsl:param name="i" select="0"/>
		<xsl:attribute name="{name()}">
			<xsl:call-template name="map">
				<xsl:with-param name="v" select="."/>
				<xsl:with-param name="i" select="$i"/>
			</xsl:call-template>
		</xsl:attribute>
	</xsl:template>

	<!-- a copy for a sub entity is moved by the way from the super entity to the sub entity -->
	<xsl:template match="e:pointAnchor/@x|e:pointAnchor/@y">
		<xsl:param name="i" select="0"/>
		<xsl:choose>
			<xsl:when test="$i &gt; 0">
				<xsl:attribute name="{name()}">
					<xsl:value-of select=". + key('node', $subs[$i])/e:pointAnchor/@*[name() = name(current())]
						- key('node', $sup)/e:pointAnchor/@*[name() = name(current())]"/>
				</xsl:attribute>
			</xsl:when>
			<xsl:otherwise><xsl:copy/></xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<xsl:template match="e:model|e:view">
		<xsl:copy>
			<xsl:apply-templates select="@*"/>
			<xsl:call-template name="groups">
				<xsl:with-param name="list">
					<xsl:choose>
						<xsl:when test="self::e:model">attribute entity relationship generalization businessRule </xsl:when>
						<xsl:otherwise>node attributeEdge relationshipEdge generalizationEdge specializationEdge </xsl:otherwise>
					</xsl:choose>
				</xsl:with-param>
			</xsl:call-template>
		</xsl:copy>
	</xsl:template>

	<xsl:template name="groups">
		<xsl:param name="list"/>
		<xsl:if test="$list">
			<xsl:call-template name="group">
				<xsl:with-param name="n" select="substring-before($list, ' ')"/>
			</xsl:call-template>
			<xsl:call-template name="groups">
				<xsl:with-param name="list" select="substring-after($list, ' ')"/>
			</xsl:call-template>
		</xsl:if>
	</xsl:template>

	<!-- the elements of one kind: the kept ones, the copies (2), then the new ones -->
	<xsl:template name="group">
		<xsl:param name="n"/>
		<xsl:variable name="p" select="*[local-name() = $n]"/>
		<xsl:apply-templates select="$p" mode="top"/>
		<xsl:for-each select="$subs[$o = 2]">
			<xsl:apply-templates select="$p" mode="top">
				<xsl:with-param name="i" select="position()"/>
			</xsl:apply-templates>
		</xsl:for-each>
		<xsl:for-each select="$subs[$o != 2 and ($o != 3 or position() = 1)]">
			<xsl:variable name="id" select="format-number($base + position(), '00000')"/>
			<xsl:variable name="x" select="key('node', .)/e:pointAnchor/@x - key('node', $sup)/e:pointAnchor/@x"/>
			<xsl:variable name="y" select="key('node', .)/e:pointAnchor/@y - key('node', $sup)/e:pointAnchor/@y"/>
			<xsl:variable name="name" select="key('obj', .)/e:name"/>
			<xsl:choose>
				<xsl:when test="$n = 'node'">
					<node idref="{$id}">
						<pointAnchor x="{key('node', $sup)/e:pointAnchor/@x + $x div 2}" y="{key('node', $sup)/e:pointAnchor/@y + $y div 2}"/>
					</node>
				</xsl:when>
				<xsl:when test="$o = 1 and $n = 'relationship'">
					<relationship id="{$id}" identifying="true">
						<name><xsl:value-of select="concat($name, '_is_a_', key('obj', $sup)/e:name)"/></name>
						<attributes/>
						<participatingEntities>
							<entityRef idref="{.}" cardinality="{substring('1C', 1 + $kleuker, 1)}" total="{not($kleuker)}"/>
							<entityRef idref="{$sup}" cardinality="1" total="false"/>
						</participatingEntities>
					</relationship>
				</xsl:when>
				<xsl:when test="$o = 1 and $n = 'relationshipEdge'">
					<xsl:call-template name="edge">
						<xsl:with-param name="n" select="$n"/>
						<xsl:with-param name="from" select="$id"/>
						<xsl:with-param name="to" select="."/>
						<xsl:with-param name="x" select="$x"/>
						<xsl:with-param name="y" select="$y"/>
						<xsl:with-param name="label" select="substring('1C', 1 + $kleuker, 1)"/>
						<xsl:with-param name="total" select="not($kleuker)"/>
					</xsl:call-template>
					<xsl:call-template name="edge">
						<xsl:with-param name="n" select="$n"/>
						<xsl:with-param name="from" select="$id"/>
						<xsl:with-param name="to" select="$sup"/>
						<xsl:with-param name="x" select="-$x"/>
						<xsl:with-param name="y" select="-$y"/>
						<xsl:with-param name="label" select="'1'"/>
					</xsl:call-template>
				</xsl:when>
				<xsl:when test="$o &gt; 2 and $n = 'attribute'">
					<attribute id="{$id}" key="false" multivalued="false" derived="false">
						<xsl:choose>
							<xsl:when test="$o = 3">
								<name><xsl:value-of select="concat(key('obj', $sup)/e:name, '_type')"/></name>
								<domain>
									<datatype name="VARCHAR"><parameter name="length" type="integer" value="255"/></datatype>
									<restrictions>
										<xsl:if test="$g/@total = 'true'"><notNull/></xsl:if>
										<xsl:for-each select="$subs">
											<enumeration value="{key('obj', .)/e:name}"/>
										</xsl:for-each>
									</restrictions>
								</domain>
							</xsl:when>
							<xsl:otherwise>
								<name><xsl:value-of select="concat('is_', $name)"/></name>
								<domain><datatype name="BOOLEAN"/><restrictions><notNull/></restrictions></domain>
								<default value="false"/>
							</xsl:otherwise>
						</xsl:choose>
					</attribute>
				</xsl:when>
				<xsl:when test="$o &gt; 2 and $n = 'attributeEdge'">
					<xsl:call-template name="edge">
						<xsl:with-param name="n" select="$n"/>
						<xsl:with-param name="from" select="$id"/>
						<xsl:with-param name="to" select="$sup"/>
						<xsl:with-param name="x" select="-$x"/>
						<xsl:with-param name="y" select="-$y"/>
					</xsl:call-template>
				</xsl:when>
			</xsl:choose>
		</xsl:for-each>
	</xsl:template>

	<!--
	  Drops what belongs to the generalization and what goes with the replaced entities; for i > 0
	  it copies what goes with the super entity (2), except the entity itself and its description.
	-->
	<xsl:template match="*" mode="top">
		<xsl:param name="i" select="0"/>
		<xsl:variable name="refs" select="@id|@idref|@about|*/e:nodeAnchor/@idref|e:generalizationRef/@idref"/>
		<xsl:variable name="own" select="@id|@idref|@about[../@type = 'description']"/>
		<xsl:if test="not($refs[number(.) = $generalizationId])
				and ($i &gt; 0) = boolean(($refs[$o = 2] | $own[$o &gt; 2])[contains($R, concat(' ', ., ' '))])
				and not($i &gt; 0 and $own = $sup)">
			<xsl:apply-templates select=".">
				<xsl:with-param name="i" select="$i"/>
			</xsl:apply-templates>
		</xsl:if>
	</xsl:template>

	<xsl:template match="e:entity">
		<xsl:variable name="i" select="count($subs[. = current()/@id]/../preceding-sibling::e:entityRef) + 1"/>
		<xsl:copy>
			<xsl:apply-templates select="@*"/>
			<xsl:if test="@id = $subs and ($o = 1 or $o = 2 and key('obj', $sup)/@weak = 'true')">
				<xsl:attribute name="weak">true</xsl:attribute>
			</xsl:if>
			<xsl:apply-templates select="e:name"/>
			<attributes>
				<xsl:apply-templates select="e:attributes/*"/>
				<xsl:if test="$o = 2 and @id = $subs">
					<xsl:apply-templates select="key('obj', $sup)/e:attributes/*">
						<xsl:with-param name="i" select="$i"/>
					</xsl:apply-templates>
				</xsl:if>
				<xsl:if test="$o &gt; 2 and @id = $sup">
					<xsl:apply-templates select="key('obj', $subs)/e:attributes/*"/>
					<xsl:for-each select="$subs[$o = 4 or position() = 1]">
						<attributeRef idref="{format-number($base + position(), '00000')}"/>
					</xsl:for-each>
				</xsl:if>
			</attributes>
		</xsl:copy>
	</xsl:template>

	<!-- an attribute moved to the super entity is no key and may be null -->
	<xsl:template match="e:attribute/@key">
		<xsl:choose>
			<xsl:when test="../@id = $moved"><xsl:attribute name="key">false</xsl:attribute></xsl:when>
			<xsl:otherwise><xsl:copy/></xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<xsl:template match="e:notNull">
		<xsl:if test="not(ancestor::e:attribute/@id = $moved)"><xsl:copy/></xsl:if>
	</xsl:template>

	<xsl:template match="e:relationship/e:name">
		<xsl:param name="i" select="0"/>
		<xsl:copy>
			<xsl:value-of select="."/>
			<xsl:if test="$i &gt; 0"><xsl:value-of select="concat('_', key('obj', $subs[$i])/e:name)"/></xsl:if>
		</xsl:copy>
	</xsl:template>

	<xsl:template match="e:subEntities/e:entityRef">
		<xsl:param name="i" select="0"/>
		<xsl:choose>
			<xsl:when test="$o = 2 and $i = 0 and @idref = $sup">
				<xsl:for-each select="$subs"><entityRef idref="{.}"/></xsl:for-each>
			</xsl:when>
			<xsl:otherwise>
				<xsl:copy>
					<xsl:apply-templates select="@*">
						<xsl:with-param name="i" select="$i"/>
					</xsl:apply-templates>
				</xsl:copy>
			</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<xsl:template match="e:participatingEntities/e:entityRef">
		<xsl:param name="i" select="0"/>
		<xsl:variable name="relax">
			<xsl:call-template name="relax">
				<xsl:with-param name="r" select="../.."/>
				<xsl:with-param name="x" select="@idref"/>
			</xsl:call-template>
		</xsl:variable>
		<xsl:copy>
			<xsl:apply-templates select="@*">
				<xsl:with-param name="i" select="$i"/>
			</xsl:apply-templates>
			<xsl:if test="string($relax)">
				<xsl:attribute name="total">false</xsl:attribute>
				<xsl:attribute name="cardinality">
					<xsl:call-template name="label">
						<xsl:with-param name="c" select="@cardinality"/>
					</xsl:call-template>
				</xsl:attribute>
			</xsl:if>
		</xsl:copy>
	</xsl:template>

	<xsl:template match="e:relationshipEdge">
		<xsl:param name="i" select="0"/>
		<xsl:variable name="a" select="*/e:nodeAnchor/@idref"/>
		<xsl:variable name="r" select="key('obj', $a)[self::e:relationship]"/>
		<xsl:variable name="relax">
			<xsl:call-template name="relax">
				<xsl:with-param name="r" select="$r"/>
				<xsl:with-param name="x" select="$a[. != $r/@id]"/>
			</xsl:call-template>
		</xsl:variable>
		<xsl:copy>
			<xsl:apply-templates select="@*"/>
			<xsl:if test="string($relax)"><xsl:attribute name="total">false</xsl:attribute></xsl:if>
			<xsl:apply-templates select="*[not(self::e:label)]">
				<xsl:with-param name="i" select="$i"/>
			</xsl:apply-templates>
			<label>
				<text>
					<xsl:choose>
						<xsl:when test="string($relax)">
							<xsl:call-template name="label">
								<xsl:with-param name="c" select="e:label/e:text"/>
							</xsl:call-template>
						</xsl:when>
						<xsl:otherwise><xsl:value-of select="e:label/e:text"/></xsl:otherwise>
					</xsl:choose>
				</text>
				<xsl:apply-templates select="e:label/e:pointAnchor">
					<xsl:with-param name="i" select="$i"/>
				</xsl:apply-templates>
			</label>
		</xsl:copy>
	</xsl:template>

	<!--
	  Whether the edge of entity x in relationship r loses its minimum: a replaced sub entity's
	  edge (3, 4) or the other edges of a relationship copied to a sub entity (2), both in Chen
	  notation, where the edge's total flag holds it; in Kleuker notation the label of the other
	  edge holds it.
	-->
	<xsl:template name="relax">
		<xsl:param name="r"/>
		<xsl:param name="x"/>
		<xsl:variable name="self" select="$x = $rep"/>
		<xsl:if test="$o &gt; 1 and ($kleuker != ($o = 2)
				and count($r/e:participatingEntities/e:entityRef[@idref = $rep]) &gt; number($self)
				or $kleuker = ($o = 2) and $self)">y</xsl:if>
	</xsl:template>

	<!-- a label without its minimum in Kleuker notation ("NC" is written as "X") -->
	<xsl:template name="label">
		<xsl:param name="c"/>
		<xsl:choose>
			<xsl:when test="$kleuker and $c = '1'">C</xsl:when>
			<xsl:when test="$kleuker and $c = 'N'">X</xsl:when>
			<xsl:otherwise><xsl:value-of select="$c"/></xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<!-- the id v in the copy for the i-th sub entity, or in place of a replaced sub entity -->
	<xsl:template name="map">
		<xsl:param name="v"/>
		<xsl:param name="i"/>
		<xsl:choose>
			<xsl:when test="$i &gt; 0 and $v = $sup"><xsl:value-of select="$subs[$i]"/></xsl:when>
			<xsl:when test="$i &gt; 0 and contains($C, concat(' ', $v, ' '))">
				<xsl:value-of select="format-number($base + ($i - 1) * $nC + 1
					+ count(key('obj', $v)/preceding-sibling::*[contains($C, concat(' ', @id, ' '))]), '00000')"/>
			</xsl:when>
			<xsl:when test="$o &gt; 2 and $v = $rep"><xsl:value-of select="$sup"/></xsl:when>
			<xsl:otherwise><xsl:value-of select="$v"/></xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<!-- the ids of the attributes of x and of their parts -->
	<xsl:template name="closure">
		<xsl:param name="x"/>
		<xsl:for-each select="$x/e:attributes/e:attributeRef">
			<xsl:value-of select="concat(@idref, ' ')"/>
			<xsl:call-template name="closure">
				<xsl:with-param name="x" select="key('obj', @idref)"/>
			</xsl:call-template>
		</xsl:for-each>
	</xsl:template>

	<!-- a new edge of kind n from the new node to the node "to", which lies in the direction x, y -->
	<xsl:template name="edge">
		<xsl:param name="n"/>
		<xsl:param name="from"/>
		<xsl:param name="to"/>
		<xsl:param name="x"/>
		<xsl:param name="y"/>
		<xsl:param name="label"/>
		<xsl:param name="total" select="false()"/>
		<xsl:element name="{$n}">
			<xsl:if test="$label"><xsl:attribute name="total"><xsl:value-of select="$total"/></xsl:attribute></xsl:if>
			<from>
				<xsl:call-template name="nodeAnchor">
					<xsl:with-param name="id" select="$from"/>
					<xsl:with-param name="x" select="$x"/>
					<xsl:with-param name="y" select="$y"/>
				</xsl:call-template>
			</from>
			<to>
				<xsl:call-template name="nodeAnchor">
					<xsl:with-param name="id" select="$to"/>
					<xsl:with-param name="x" select="-$x"/>
					<xsl:with-param name="y" select="-$y"/>
				</xsl:call-template>
			</to>
			<xsl:if test="$label">
				<over/>
				<label>
					<text><xsl:value-of select="$label"/></text>
					<pointAnchor x="{key('node', $to)/e:pointAnchor/@x - $x div 4}" y="{key('node', $to)/e:pointAnchor/@y - $y div 4}"/>
				</label>
			</xsl:if>
		</xsl:element>
	</xsl:template>

	<!-- docks at the side of node id that faces the direction x, y -->
	<xsl:template name="nodeAnchor">
		<xsl:param name="id"/>
		<xsl:param name="x"/>
		<xsl:param name="y"/>
		<nodeAnchor idref="{$id}" position="0.5">
			<xsl:attribute name="side">
				<xsl:choose>
					<xsl:when test="$x * $x &gt; $y * $y and $x &gt; 0">east</xsl:when>
					<xsl:when test="$x * $x &gt; $y * $y">west</xsl:when>
					<xsl:when test="$y &gt; 0">south</xsl:when>
					<xsl:otherwise>north</xsl:otherwise>
				</xsl:choose>
			</xsl:attribute>
		</nodeAnchor>
	</xsl:template>

</xsl:stylesheet>
