/*
 * Exports an ER entity to RTF by reusing the class exporter's section writers and overriding what
 * ER entities show differently. writeSections fixes the order: header, then dependencies,
 * namespace and documentation, then attributes, indexes, dependency sections, tagged values and
 * hyperlinks. The attribute list drops attributes that ERUtilities does not return for the entity,
 * and it ignores visibility. The same filtered list limits which attribute names appear in the
 * index table. Association ends are written with ER cardinality labels, and ER relationships are
 * described by the kind of their index.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.ObjectTypeNameFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import com.lowagie.text.Table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ERエンティティをエクスポートするクラス
 */
public class ErEntityExporter extends ClassRtfExporter {

    /**
     * The cardinality labels are resolved once, when the class loads, through localize, so a
     * missing bundle entry shows the raw key.
     */
    public static final String zeroOrMoreLabel =
            localize("ui.er_relationship_cardinality.zero_or_more.label");

    public static final String oneOrMoreLabel =
            localize("ui.er_relationship_cardinality.one_or_more.label");
    
    public static final String zeroOrOneLabel =
        localize("ui.er_relationship_cardinality.zero_or_one.label");

    private EREntity entity;

    public ErEntityExporter(EREntity entity) {
        super(entity);
        this.entity = entity;
    }

    @Override
    protected String getExportKey() {
        return "ui.export_rtf.group.model.er_entity";
    }

    /**
     * Every section after the header is one level deeper than the entity heading;
     * writeTemplateParameters writes the index table in the slot that template parameters take in
     * the class exporter.
     */
    @Override
    protected void writeSections(int depth) throws CancelException {
        writeHeader(depth);
        writeFeatureGroups(depth + 1);
        writeAttributes(depth + 1);
        writeTemplateParameters(depth + 1);
        writeDependencySections(depth + 1);
        writeTaggedValues(depth + 1);
        exportHyperlinks(depth + 1);
    }

    /**
     * Groups outgoing dependencies, namespace and documentation at a single depth, in this order.
     */
    @Override
    protected void writeFeatureGroups(int depth) {
        writeOutgoingDependencies(depth);
        writeNamespaceSection(depth);
        writeDocumentation(depth);
    }

    /**
     * 制約名リストの編集.
     */
    @Override
    protected String getConstraintsText(UModelElement element) {
        // Joins constraint names with newlines and adds no trailing separator, so constraints A
        // and B give "A\nB" and an element without constraints gives "".
        StringBuilder sb = new StringBuilder();
        List constraints = element.getConstraints();

        if (!constraints.isEmpty()) {
            for (int i = 0; i < constraints.size(); i++) {
                sb.append(((UConstraint) constraints.get(i)).getNameString());
                if (i < constraints.size() - 1) {
                    sb.append("\n");
                }
            }
        }

        return sb.toString();
    }

    @Override
    protected String associationDescription(UAssociation association) {
        StringBuilder buf = new StringBuilder();
        // Each property below describes the far end of the association, and each one after the end
        // name starts on its own line.
        UAssociationEnd otherEnd = otherAssociationEnd(association);

        buf.append(wrapInBrackets(RtfKeys.END_NAME));
        buf.append(" ");
        buf.append(otherEnd.getNameString());

        String constraint = getConstraintsText(otherEnd);
        if (!constraint.equals("")) {
            buf.append("\n");
            buf.append(constraint);
        }

        // The navigability line is written only when the type is exactly "navigable", and it then
        // repeats that value after the heading.
        if ("navigable".equals(otherEnd.getNavigableType())) {
            buf.append("\n");
            buf.append(wrapInBrackets(RtfKeys.NAVIGABILITY));
            buf.append(" ");
            buf.append(String.valueOf(otherEnd.getNavigableType()));
        }

        if (!otherEnd.getAggregation().equals(UAggregationKind.NONE)) {
            buf.append("\n");
            buf.append(wrapInBrackets(otherEnd.getAggregation().toString()));
        }

        if (!otherEnd.getInitialValue().getBody().getBody().equals("")) {
            buf.append("\n");
            buf.append(wrapInBrackets(RtfKeys.INITIAL_VALUE));
            buf.append(" ");
            buf.append(otherEnd.getInitialValue().getBody().getBody());
        }

        // Visibility is left out for ER relationships and ER subtype relationships, and written
        // for any other association.
        if (!(association instanceof ERRelationship) &&
            !(association instanceof ERSubtypeRelationship)) {
            buf.append("\n");
            buf.append(wrapInBrackets(RtfKeys.VISIBILITY));
            buf.append(" ");
            buf.append(otherEnd.getVisibility().toString());
        }

        if (otherEnd.getTargetScope().equals(UScopeKind.CLASSIFIER)) {
            buf.append("\n");
            buf.append(wrapInBrackets(RtfKeys.CLASSIFIER_SCOPE));
        }

        if (otherEnd.getChangeable().equals(UChangeableKind.FROZEN)) {
            buf.append("\n");
            buf.append(wrapInBrackets(RtfKeys.FROZEN));
        }

        // 多重度
        String multiplicity = UMultiplicityRange.toRangeString((UMultiplicityRange[]) otherEnd.getMultiplicity().getMultiplicityRanges().toArray(new UMultiplicityRange[0]));

        if (!multiplicity.equals("")) {
            buf.append("\n");
            buf.append(wrapInBrackets(RtfKeys.MULTIPLICITY));
            buf.append(" ");

            // Only 0..*, 1..* and 0..1 are mapped to labels; any other non-empty range writes the
            // heading with no value after it.
            if ("0..*".equals(multiplicity)) {
                buf.append(zeroOrMoreLabel);
            } else if ("1..*".equals(multiplicity)) {
                buf.append(oneOrMoreLabel);
            } else if ("0..1".equals(multiplicity)) {
                buf.append(zeroOrOneLabel);
            }
        }

        // The end counts as derived when it has any "derive" tagged value, whatever that value is.
        if (SimpleModelElement.getTaggedValue(otherEnd, "derive") != null){
            buf.append("\n");
            buf.append(wrapInBrackets(RtfKeys.DERIVED));
        }
        
        return buf.toString();
    }

    /**
     * エンティティでは属性の可視性を考慮しない.<br>
     *
     * @param visibilityKind 可視性
     * @return 結果
     */
    @Override
    protected boolean isAttributeVisible(UVisibilityKind visibilityKind) {
        // Returning true makes visibleAttributes depend only on the ERUtilities filter.
        return true;
    }

    /**
     * まず、外部キーや参照キーとしてERRelationshipによって作られた属性を除外します.
     * 次に、表示分の属性リストを作成します.<br>
     *
     * @return 結果
     */
    @Override
    protected List visibleAttributes() {
        // Keeps structural features in the classifier's own order, and keeps them only when they
        // are ERAttributes that also appear in the list ERUtilities returns for the entity.
        List erAttributes = ERUtilities.getEntityAttributesWithoutIdentifiedInv((EREntity) classifier);

        List result = new ArrayList();
        for (UFeature sf : (List<UFeature>) classifier.getStructuralFeatures()) {
            if (isAttributeVisible(sf.getVisibility())) {
                if (sf instanceof ERAttribute) {
                    if (erAttributes.contains(sf)) {
                        result.add(sf);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Writes the entity's indexes as a table with a name, kind and attribute-names row per index.
     */
    protected void writeTemplateParameters(int depth) {
        List indexes = ((EREntity) classifier).getERIndexes();

        // When empty content is omitted and there are no indexes, nothing is written, not even the
        // heading.
        if (isOmitEmptyContent() && indexes.isEmpty()) {
            return;
        }

        RtfExportParagraph paragraph = new RtfExportParagraph(RtfKeys.INDEXES, depth);
        // The heading is added even when no index exists, and its visibility flag follows that
        // emptiness; the table is added only when at least one index exists.
        paragraph.setVisible(indexes.isEmpty());
        addElement(paragraph);

        if (indexes.isEmpty()) {
            return;
        }

        // The widths 1:1:3 give the attribute-name column three fifths of the table.
        Table table = RtfHelper.createTable(new String[] { RtfKeys.NAME, RtfKeys.KIND, RtfKeys.ATTRIBUTES }, new float[] { 1, 1, 3 });
        for (ERIndex index : (List<ERIndex>) indexes) {
            table.addCell(createCell(index.getNameString()));
            table.addCell(createCell(((EREntity) classifier).getKind(index)));
            table.addCell(createCell(getIndexAttributeNames(index)));
        }

        addElement(table);
    }

    /**
     * Lists the index's attribute names one per line, skipping any attribute that
     * visibleAttributes leaves out.
     */
    private String getIndexAttributeNames(ERIndex index) {
        StringBuilder buf = new StringBuilder();

        // visibleAttributes is rebuilt for each index, so a table with n indexes filters the
        // entity's features n times.
        List attributes = visibleAttributes();

        for (Iterator i = index.getERAttributes().iterator(); i.hasNext();) {
            ERAttribute attribute = (ERAttribute) i.next();
            if (!attributes.contains(attribute)) {
                continue;
            }

            buf.append(attribute.getNameString());
            if (i.hasNext()) {
                buf.append("\n");
            }
        }

        return buf.toString();
    }

    @Override
    protected String describeElement(UModelElement element) {
        // For an ER relationship, the description is its type name, followed by a kind heading and
        // the kind of its index when the relationship has one.
        if (element instanceof ERRelationship) {
            ERRelationship er = (ERRelationship) element;
            StringBuilder buf = new StringBuilder();
            buf.append(ObjectTypeNameFactory.getTypeOfElement(element, false));

            if (er.getERIndex() != null) {
                buf.append("\n");
                buf.append(wrapInBrackets(RtfKeys.KIND));
                buf.append("\n");
                buf.append(((EREntity) classifier).getKind(er.getERIndex()));
            }

            return buf.toString();
        } else {
            return super.describeElement(element);
        }
    }

    /**
     * Looks the key up in the project view message bundle and falls back to the key itself when
     * the lookup yields null.
     */
    private static String localize(String key) {
        String value = MessageBundles.getProjectViewProps().getString(key);

        if (value == null) {
            return key;
        } else {
            return value;
        }
    }

}
