/*
 * Renders one UML model element as a section of an RTF document and queues the elements it refers
 * to for export. writeSections lays down, in a fixed order, an icon and a heading, then one level
 * deeper the namespace, stereotypes and definition, the outgoing and incoming dependency tables,
 * the tagged values and whatever a subclass adds in writeExtraSections. Several sections are gated
 * by export options read through isKeyEnabled, and when isOmitEmptyContent holds, an empty section
 * is left out instead of written as a bare heading. reset queues the owning namespace, the far
 * ends of listed dependencies and model hyperlink targets through exportElement. Subclasses reuse
 * the protected helpers for names, qualified paths, name cells and details text.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.CustomPropertyDefinitions;
import JP.co.obnevio.caddies.jomt.jview.ObjectTypeNameFactory;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.judebiz.model.FlowChartChecker;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Font;
import com.lowagie.text.Table;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RtfElementWriter extends RtfWriterBase {

    /**
     * Shared comparator ordering model objects by their entity-store key.
     */
    protected static final Comparator ORDER = new EntityKeyComparator();

    /**
     * The element this writer documents; every section reads from it, and getOppositeElement tests
     * related elements against it by identity.
     */
    private UModelElement modelElement;

    public RtfElementWriter(UModelElement modelElement) {
        super(modelElement);
        // Keeps a reference typed as UModelElement, so the section methods can call model
        // accessors directly.
        this.modelElement = modelElement;
    }

    @Override
    public void write(int level) throws CancelException {
        // All output comes from writeSections; subclasses change content by overriding its steps.
        writeSections(level);
    }

    protected void writeSections(int level) throws CancelException{
        // The heading goes at the given level and every following section one level below it, so
        // they nest under this element's heading.
        writeHeader(level);
        writeDetailSections(level+1);
        writeDependencySections(level+1);
        writeTaggedValues(level+1);
        // Subclass hook, run last so its sections follow the tagged values.
        writeExtraSections(level+1);
    }

    /** Sections a subclass adds after the tagged values; none here. */
    protected void writeExtraSections(int level) throws CancelException {
    }

    protected void writeTaggedValues(int level) {
        List taggedValue = modelElement.getTaggedValue();
        // With empty content omitted, the whole section, heading included, is dropped when no tag
        // passes the validity filter; a tag whose value is empty still counts as present here even
        // though its row may be skipped below.
        if ( isOmitEmptyContent() && !hasVisibleTaggedValues() ) {
            return;
        }
        RtfExportParagraph paragraph = new RtfExportParagraph(RtfKeys.TAGGED_VALUES, level);
        // The heading is added with its visible flag off, unlike the dependency headings, whose
        // flag follows whether their list is empty.
        paragraph.setVisible(false);
        addElement(paragraph);

        // Two equally wide columns: tag name and tag value.
        Table table = RtfHelper.createTable(new String[] {RtfKeys.NAME,
                RtfKeys.VALUE}, new float[] {1f, 1f});
        Iterator iterator = taggedValue.iterator();
        while (iterator.hasNext()) {
            UTaggedValue tagValue = (UTaggedValue) iterator.next();
            // Operator precedence makes this "invalid, or (empty value and empty properties
            // hidden)": invalid tags are always skipped, empty-valued ones only when the
            // show_empty_property option is off. A tag with value "" therefore appears as a row
            // only with that option on.
            if ( SimpleTaggedValue.isInvalidateTaggedValue( tagValue )
                    || tagValue.getValue().toString().equals("") && ! shouldShowEmptyProperty() ) {
                continue;
            }
            // Each kept tag contributes two cells, filling one row of the two-column table.
            table.addCell(RtfHelper.createHeaderCell(tagValue.getTag()
                    .toString()));
            table.addCell(RtfHelper.createHeaderCell(tagValue.getValue()
                    .toString()));
        }
        // The table is added even if every tag was filtered out above.
        addElement(table);
    }

    private boolean hasVisibleTaggedValues() {
        List taggedValue = modelElement.getTaggedValue();
        Iterator iterator = taggedValue.iterator();
        while (iterator.hasNext()) {
            UTaggedValue tagValue = (UTaggedValue) iterator.next();
            // Stops at the first tag SimpleTaggedValue does not mark invalid; an empty tag list
            // yields false.
            if ( ! SimpleTaggedValue.isInvalidateTaggedValue( tagValue ) ) {
                return true;
            }
        }
        return false;
    }

    private boolean shouldShowEmptyProperty() {
        // Option that keeps rows for tagged values whose value is the empty string.
        return isKeyEnabled("ui.export_rtf.group.basic.show_empty_property");
    }

    private String getElementTypeName() {
        return ObjectTypeNameFactory.getTypeOfElement(modelElement, false);
    }

    protected void writeHeader(int level) {
        // The icon path comes from ImageRegistry for this element and is added before the heading.
        addElement(loadImage(getElementCategory(), false));
        // The heading carries the reference key from RtfHelper.getHyperlinkName, the same key
        // createNameCell uses for links to an element.
        addElement(new RtfExportParagraph(getHeaderText(), level, getReferenceKey()));
    }

    protected String getReferenceKey() {
        return RtfHelper.getHyperlinkName(modelElement);
    }

    protected String getHeaderText() {
        // Builds "name [type]": a class named Order whose type label is Class yields "Order
        // [Class]".
        StringBuilder str = new StringBuilder();
        str.append(getElementDisplayName(modelElement));
        str.append(" ");
        str.append(wrapInBrackets(getElementTypeName()));
        return str.toString();
    }

    protected String getElementDisplayName(UModelElement element) {
        // An unnamed classifier gets the description from JomtUtilities.getAnonymousBoundClassInfo
        // instead of an empty name.
        if ((element instanceof UClassifier) && element.getNameString().equals("")) {
            return JomtUtilities.getAnonymousBoundClassInfo((UClassifier) element);
        }
        return element.getNameString();
    }

    private String getElementCategory() {
        return ImageRegistry.getElementIconPath(modelElement);
    }

    protected void writeDetailSections(int level) {
        // Namespace, stereotypes, then definition; the constraint, DFD and requirement sections
        // are not called from here and stay protected for other callers to place.
        writeNamespaceSection(level);
        writeStereotypes(level);
        writeDocumentation(level);
    }

    protected void writeDependencySections(int level) {
        // Outgoing before incoming, each producing its own titled table.
        writeOutgoingDependencies(level);
        writeIncomingDependencies(level);
    }

    protected void writeOutgoingDependencies(int level) {

        String title = RtfKeys.OUTGOING_DEPENDENCIES;
        String[] header = new String[] {RtfKeys.NAME, RtfKeys.TYPE, RtfKeys.TARGET, RtfKeys.DETAILS};
        List list = getOutgoingDependencies();
        // The target column is twice as wide as name and type, the details column three times.
        float[] width = {1f, 1f, 2f, 3f};
        // true makes association rows take the modifier from the second association end.
        writeDependencyTable(level, title, header, width, list, true);

    }

    // First related element that is not this element itself, or this element if there is none.
    private UModelElement getOppositeElement(UModelElement model) {
        // Identity comparison is against the writer's own element, not the relation passed in: for
        // a dependency from A to B written for A, the list is [B, A] and B is returned; a
        // self-dependency or a relation with no related elements gives back this element.
        List errors = getRelatedElements(model);
        for (Iterator iter = errors.iterator(); iter.hasNext();) {
            UModelElement element = (UModelElement) iter.next();
            if (element != modelElement) {
                return element;
            }
        }
        return modelElement;
    }

    private List getRelatedElements(UModelElement model) {
        // Collects the elements a relation joins, in a fixed order per kind; any other kind of
        // element yields an empty list.
        List list = new ArrayList();
        if (model instanceof UDependency) {
            UDependency dependency = (UDependency) model;
            // Suppliers first, then clients.
            list.addAll(dependency.getSupplier());
            list.addAll(dependency.getClient());
        } else if (model instanceof UGeneralization) {
            UGeneralization generalization = (UGeneralization) model;
            list.add(generalization.getSupertype());
            list.add(generalization.getSubtype());
        } else if (model instanceof UAssociation) {
            UAssociation association = (UAssociation) model;
            // One entry per association end, in connection order, holding the end's type.
            for (int i = 0; i < association.getConnections().size(); i++) {
                UAssociationEnd end = association.getConnection(i);
                list.add(end.getType());
            }
        } else if (model instanceof UInclude) {
            UInclude include = (UInclude) model;
            list.add(include.getBase());
            list.add(include.getAddition());
        } else if (model instanceof UExtend) {
            UExtend extend = (UExtend) model;
            list.add(extend.getBase());
            list.add(extend.getExtension());
        } else if (model instanceof ULink) {
            ULink link = (ULink) model;
            for (int i = 0; i < link.getConnections().size(); i++) {
                // The instance at each link end, in connection order.
                list.add(link.getConnection(i).getInstance());
            }
        } else if (model instanceof UTemplateBinding) {
            UTemplateBinding binding = (UTemplateBinding) model;
            list.add(binding.getBoundElement());
            // Bound element first, then the template owning the binding's signature.
            list.add(binding.getSignature().getTemplate());
        }
        return list;
    }

    protected String getTypeLabel(UModelElement element) {
        // Overridable type column text; the same factory call as the header's type name.
        return ObjectTypeNameFactory.getTypeOfElement(element, false);
    }

    protected List getOutgoingDependencies() {
        List list = new ArrayList();
        // Client dependencies are listed only with the source-to-target dependency option on;
        // otherwise the list is empty and the section may be omitted.
        if ( isKeyEnabled("ui.export_rtf.group.source_to_target_relation.dependency") ) {
            list.addAll(getClientDependencies());
        }
        return list;
    }

    private List getClientDependencies() {
        List list = new ArrayList();
        List clients = modelElement.getClientDependencys();
        UDependency rel;
        for (int i = 0; i < clients.size(); i++) {
            rel = (UDependency) clients.get(i);
            // Usage dependencies and ones SimpleDependency marks hidden are left out, both for the
            // table and when dependency ends are queued for export.
            if ((rel instanceof UUsage)
                    || SimpleDependency.isHideDependency(rel)
                    ) {
                continue;
            }
            list.add(rel);
        }
        return list;
    }

    private List getSupplierDependencies() {
        List list = new ArrayList();
        List suppliers = modelElement.getSupplierDependencys();
        UDependency rel;
        for (int i = 0; i < suppliers.size(); i++) {
            // Same filter as getClientDependencies, over the dependencies where this element is
            // the supplier.
            rel = (UDependency) suppliers.get(i);
            if ((rel instanceof UUsage)
                    || SimpleDependency.isHideDependency(rel)
                    ) {
                continue;
            }
            list.add(rel);
        }
        return list;
    }

    protected List getIncomingDependencies() {
        List list = new ArrayList();
        // Gated by the target-to-source dependency option.
        if (  isKeyEnabled("ui.export_rtf.group.target_to_source_relation.dependency")) {
            list.addAll(getSupplierDependencies());
        }
        return list;
    }

    private void writeIncomingDependencies(int level) {

        String title = RtfKeys.INCOMING_DEPENDENCIES;
        String[] header = new String[] {RtfKeys.NAME, RtfKeys.TYPE, RtfKeys.SOURCE, RtfKeys.DETAILS};
        List list = getIncomingDependencies();
        // The source column is as wide as name and type, unlike the wider target column of the
        // outgoing table.
        float[] width = {1f, 1f, 1f, 3f};
        // false makes association rows take the modifier from the first association end.
        writeDependencyTable(level, title, header, width, list, false);

    }

    private void writeDependencyTable(int level, String title, String[] header,
            float[] width, List list, boolean outgoing) {
        // With empty content omitted, an empty list drops the whole section; otherwise the title
        // is always written.
        if ( isOmitEmptyContent() && list.isEmpty() ){
            return;
        }
        RtfExportParagraph paragraph = new RtfExportParagraph(title, level);
        // The visible flag is set only when there are no rows, that is when the title stands
        // alone.
        paragraph.setVisible(list.isEmpty());
        addElement(paragraph);
        // No table for an empty list, so the title is the section's only output.
        if (list.isEmpty()) {
            return;

        }
        Table table = RtfHelper.createTable(header, width);
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            UModelElement element = (UModelElement) iter.next();
            table.addCell(createCell(element.getNameString()));
            table.addCell(createCell(getTypeLabel(element)));
            // Associations show the opposite element plus an end modifier; every other relation
            // shows only the opposite element's display name.
            if (element instanceof UAssociation) {
                table.addCell(createCell(getAssociationEndLabel(
                                        (UAssociation) element, outgoing)));
            } else {
                table.addCell(
                        createCell(getOppositeElementName(element)));
            }
            // Details column text from describeElement, which subclasses may override.
            table.addCell(createCell(describeElement(element)));
        }
        addElement(table);
    }

    /**
     * The text of the details column for a relation: its definition, its constraints and, for a
     * template binding, the binding; subclasses add what their relations carry.
     */
    protected String describeElement(UModelElement model) {
        StringBuilder builder = new StringBuilder();
        // A relation with a definition and one constraint gives the bracketed definition label, a
        // newline, the text, a newline, then the constraints block.
        builder.append(getNotesBlock(model));
        String constraints = getConstraintsText(model);
        if ( ! constraints.equals("")) {
            // Separates constraints from a preceding definition; nothing is inserted when there
            // was no definition.
            appendNewlineIfNotEmpty(builder);
            builder.append(constraints);
        }
        if ( model instanceof UTemplateBinding ) {
            // Binding info is appended directly, with no separating newline.
            builder.append( JomtUtilities.getTemplateBindingInfo((UTemplateBinding)model, true) );
        }
        return builder.toString();
    }

    private String getAssociationEndLabel(UAssociation asso,boolean outgoing) {
        // The role shown is the element across the association from this one.
        String role = getElementDisplayName(getOppositeElement(asso));
        List connections = asso.getConnections();
        // Incoming rows take the modifier from connection 0, outgoing rows from connection 1, so
        // an outgoing association needs at least two ends.
        UAssociationEnd asoEnd = (UAssociationEnd) connections.get(0);
        if ( outgoing ) {
            asoEnd = (UAssociationEnd) connections.get(1);
        }
        // The modifier follows the name with no separator.
        role += asoEnd.getTypeModifier();
        return role;
    }

    protected String getOppositeElementName(UModelElement model) {
        return getElementDisplayName(getOppositeElement(model));
    }

    protected void writeNamespaceSection(int level) {
        // With content omitted, an element without a namespace gets no section; otherwise a
        // missing namespace leaves only the heading.
        if ( isOmitEmptyContent()
                && modelElement.getNamespace() == null ) { 
            return;
        }
        addElement(new RtfExportParagraph(RtfKeys.NAMESPACE, level));
        if (modelElement.getNamespace() != null) {
            // Shows the namespace's qualified path, with the root segment stripped by
            // getQualifiedPath.
            addElement(new RtfExportParagraph(level, getQualifiedPath(modelElement
                    .getNamespace())));
        }
    }

    protected void writeDfdIdSection(int level) {
        // Only the tag's absence counts as empty, so a present tag with a null body still produces
        // the heading with nothing under it.
        UTaggedValue idTag = modelElement.getTaggedValue("jude.dfd.id");
        if ( isOmitEmptyContent()
                && idTag == null) {
            return;
        }
        addElement(new RtfExportParagraph(RtfKeys.DFD_ID, level));
        if (idTag != null) {
            String id = idTag.getValue().getBody();
            if (id != null) {
                addElement(new RtfExportParagraph(level, id));
            }
        }
    }

    protected void writeDfdOperationSection(int level) {
        // Same pattern as writeDfdIdSection, for the DFD operation tag.
        UTaggedValue operationTag = modelElement
                .getTaggedValue("jude.dfd.operation");
        if ( isOmitEmptyContent()
                && operationTag == null) {
            return;
        }
        addElement(new RtfExportParagraph(RtfKeys.DFD_OPERATION, level));
        if (operationTag != null) {
            String id = operationTag.getValue().getBody();
            if (id != null) {
                addElement(new RtfExportParagraph(level, id));
            }
        }
    }

    protected void writeRequireIdSection(int level) {
        // Same pattern, for the requirement id tag.
        UTaggedValue requireTag = modelElement.getTaggedValue("jude.require.id");
        if ( isOmitEmptyContent()
                && requireTag == null ) {
            return;
        }
        addElement(new RtfExportParagraph(RtfKeys.REQUIREMENT_ID, level));
        if (requireTag != null) {
            String id = requireTag.getValue().getBody();
            if (id != null) {
                addElement(new RtfExportParagraph(level, id));
            }
        }
    }

    protected void writeRequireTextSection(int level) {
        // Same pattern, for the requirement text tag.
        UTaggedValue requireTag = modelElement
                .getTaggedValue("jude.require.text");
        if ( isOmitEmptyContent()
                && requireTag == null ) {
            return;
        }
        addElement(new RtfExportParagraph(RtfKeys.REQUIREMENT_TEXT, level));
        if (requireTag != null) {
            String text = requireTag.getValue().getBody();
            if (text != null) {
                addElement(new RtfExportParagraph(level, text));
            }
        }
    }

    protected void writeStereotypes(int level) {
        // The empty check counts all stereotypes, built-in ones included, so when every stereotype
        // is built-in the heading is written with no entries under it.
        if ( isOmitEmptyContent()
                && modelElement.getStereotypes().isEmpty()) {
            return;
        }
        // Action states that FlowChartChecker identifies as flowchart elements get no stereotype
        // section at all, whatever the omit option.
        if (modelElement instanceof  UActionState
                && FlowChartChecker
                .isFlowChart(modelElement)) {
            return;
        }
        addElement(new RtfExportParagraph(RtfKeys.STEREOTYPES, level));
        // Names CustomPropertyDefinitions returns for visibility false are treated as built-in and
        // skipped; each other stereotype prints as, e.g., <<entity>>.
        List builtInNameList = CustomPropertyDefinitions.getInstance().getStereotypeNamesByVisibility(modelElement,false);
        Iterator iterator = modelElement.getStereotypes().iterator();
        while (iterator.hasNext()) {
            UStereotype stereotype = (UStereotype) iterator.next();
            if (builtInNameList.contains(stereotype.getNameString())) {
                continue;
            }
            addElement(new RtfExportParagraph(level, "<<"
                    + stereotype.getNameString() + ">>"));
        }
    }

    protected void writeConstraints(int level) {
        if ( isOmitEmptyContent()
                && modelElement.getConstraints().size() == 0) {
            return;
        }
        // Unlike writeStereotypes, this flowchart check applies to any element, not only action
        // states.
        if (FlowChartChecker
                .isFlowChart(modelElement)) {
            return;
        }
        addElement(new RtfExportParagraph(RtfKeys.CONSTRAINTS, level));
        Iterator iterator = modelElement.getConstraints().iterator();
        while (iterator.hasNext()) {
            UConstraint constraint = (UConstraint) iterator.next();
            // Each constraint's name string is its only text, one paragraph per constraint.
            addElement(new RtfExportParagraph(level, constraint.getNameString()));
        }
    }

    protected void writeDocumentation(int level) {
        String documentation = RtfHelper.getDefinitionText(modelElement);
        // With content omitted, a null or empty definition drops the section; otherwise heading
        // and text are both added, even when the text is empty.
        if ( isOmitEmptyContent()
                && (documentation == null || documentation.equals(""))      ) {
            return;
        }
        addElement(new RtfExportParagraph(RtfKeys.DEFINITION, level));
        addElement(new RtfExportParagraph(level, documentation));
    }

    protected String getNotesBlock(UModelElement model) {
        StringBuilder builder = new StringBuilder();
        String documentation = getDocumentation(model);
        // An empty definition yields an empty string, so describeElement adds no separator after
        // it.
        if ( ! documentation.equals("") ) {
            builder.append(wrapInBrackets(RtfKeys.DEFINITION));
            builder.append("\n");
            builder.append(documentation);
        }
        return builder.toString();
    }

    protected String getDocumentation(UModelElement model) {
        // Overridable source for the definition text used in details cells.
        return RtfHelper.getDefinitionText(model);
    }

    protected String getConstraintsText(UModelElement model) {
        StringBuilder builder =
            new StringBuilder();
        List constraints = model.getConstraints();
        // No constraints gives an empty string, so describeElement adds nothing.
        if ( ! constraints.isEmpty() ) {
            builder.append(wrapInBrackets(RtfKeys.CONSTRAINTS));
            builder.append("\n");
            for ( int i = 0; i < constraints.size(); i++ ) {
                UConstraint constraint = (UConstraint) constraints.get(i);
                // Constraints are numbered from 1 by position, not by their own names: constraints
                // a>0 and b<5 give constraint1, a>0, constraint2, b<5 on separate lines, with no
                // newline after the last.
                String name = "constraint" + String.valueOf(i + 1);
                String expression = constraint.getNameString();
                builder.append(name);
                builder.append("\n");
                builder.append(expression);
                if ( i < constraints.size() - 1 ) {
                    builder.append("\n");
                }
            }
        }
        return builder.toString();
    }

    protected String wrapInBrackets(String str) {
        StringBuilder builder =
            new StringBuilder();
        // "Class" becomes "[Class]".
        builder.append("[");
        builder.append(str);
        builder.append("]");
        return builder.toString();
    }

    @Override
    public void reset() {
        // The base reset runs first; then the owner, the dependency ends and the hyperlink targets
        // are queued, in that order.
        super.reset();
        writeOwnerLinks();
        writeDependencyTargets();
        writeHyperlinks();
    }

    private void writeHyperlinks() {
        // Hyperlink targets are followed only with the hyperlink option on.
        if ( ! isKeyEnabled("ui.export_rtf.group.basic.hyperlink") ) {
            return;
        }
        Iterator iterator = HyperlinkHelper.collectHyperlinks( modelElement ).iterator();
        while (iterator.hasNext()) {
            // This returns when isBlank() is false, so hyperlink targets are queued only while
            // it reports true.
            if ( ! isBlank() ) {
                return;
            }
            Hyperlink hyperlink = (Hyperlink) iterator.next();
            // Only hyperlinks of type "model" are followed; others are skipped.
            if ( ! hyperlink.getType().equals("model") ) { 
                continue;
            }
            // Targets that are not a UElement cannot be passed to exportElement.
            if ( ! (hyperlink.getExObservable() instanceof UElement)) { 
                continue;
            }
            UElement exObservable = (UElement) hyperlink.getExObservable();
            exportElement( exObservable );  
        }
    }

    @Override
    public boolean isBlank() {
    	// For a diagram the answer comes from RtfHelper.shouldExport instead of the base rule,
    	// which also governs the hyperlink loop above.
    	if ( modelElement instanceof UDiagram ) {
    		return RtfHelper.shouldExport( (UDiagram) modelElement );
    	}
        return super.isBlank();
    }

    protected boolean isSkippedElement(UModelElement element) {
        // パラメータ
        if ( element instanceof UParameterableElement
                && ((UParameterableElement)element).getOwningParameter() != null ) {
            // An element owned by a template parameter is never skipped, and this check comes
            // first so none of the rules below can override it.
            return false;
        }

        // ERモデル
        if (element instanceof UModel && SimpleModel.isERModel((UModel) element)) {
            // ER models are skipped once past the parameter check.
            return true;
        }

        // リンクモデル
        if (isKeyEnabled("ui.export_rtf.group.basic.linked_model")) {
            // With the linked-model option on, elements RtfHelper reports as skipped or hidden are
            // dropped.
            if (RtfHelper.containsSkippedOrHidden(element)) {
                return true;
            }
        }

        // The remaining rules apply only when an exporter exists for the element and reports
        // blank.
        DiagramExporter diagramExporter = createExporter(element);
        if (diagramExporter != null && diagramExporter.isBlank() ) {
            UNamespace ns = element.getNamespace();
            // Precedence groups the last two terms: skipped if the element or its namespace is
            // selected, or if the namespace is a default-schema package.
            if (RtfHelper.containsSelected(element)
                    || RtfHelper.containsSelected(ns)
                    || ns instanceof UPackage
                    && JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils.isDefaultSchema((UPackage)ns)) {
                return true;
            }

            if (ns instanceof UClassifier) {
                // For a nested classifier, a blank exporter for its owning classifier also causes
                // the skip.
                DiagramExporter dex = createExporter(ns);
                if (dex != null && dex.isBlank()) {
                    return true;
                }
            }
        }

        // Everything the rules above did not catch is kept.
        return false;
    }

    private void writeDependencyTargets() {
        writeDependencyLinks();
    }

    private void writeDependencyLinks() {
        // Uses the same option keys and filters as the dependency tables, so the queued ends
        // belong to the rows those tables show.
        if ( isKeyEnabled("ui.export_rtf.group.source_to_target_relation.dependency") ) {
            List clientDependencies = getClientDependencies();
            for ( int i = 0; i < clientDependencies.size(); i++ ) {
                UDependency dependency = (UDependency) clientDependencies.get(i);
                // Only the first supplier of each outgoing dependency is queued, so its supplier
                // list must not be empty.
                UElement supplier = (UElement) dependency.getSupplier().get(0);
                exportElement( supplier );
            }
        }

        if ( isKeyEnabled("ui.export_rtf.group.target_to_source_relation.dependency") ) {
            List supplierDependencies = getSupplierDependencies();
            for ( int i = 0; i < supplierDependencies.size(); i++ ) {
                UDependency dependency = (UDependency) supplierDependencies.get(i);
                // Likewise only the first client of each incoming dependency.
                UElement client = (UElement) dependency.getClient().get(0);
                exportElement( client );
            }
        }
    }

    private void writeOwnerLinks() {
        UNamespace owner = modelElement.getNamespace();
        // The owner is queued unless RtfHelper reports it as selected; an element with no
        // namespace queues nothing.
        if ( owner != null
                && ! RtfHelper.containsSelected(owner) ) {
            exportElement( owner );
        }
    }

    // Full name without the leading root segment; the root package itself is "[Root]".
    protected String getQualifiedPath(UModelElement model) {
        StringBuilder path = new StringBuilder();
        // A package without a namespace is the root.
        if (model.getNamespace() == null
                && model instanceof UPackage) {
            path.append("[Root]");
        } else {
            if (model instanceof UPackage) {
                // A default-schema package is shown by its namespace's full name, so its own
                // segment does not appear.
                SimplePackage umlPackage = (SimplePackage) SimpleUmlUtil
                        .getSimpleUml(model);
                if (umlPackage.isDefaultSchema()) {
                    path.append(model.getNamespace().getFullName());
                } else {
                    path.append(model.getFullName());
                }
            } else {
                path.append(model.getFullName());
            }
            // Drops everything up to and including the first "::": in "Root::pkg::Order" it sits
            // at index 4, so characters 0 to 5 go and "pkg::Order" remains.
            path.delete(0, path.indexOf("::") + 2);
        }
        return path.toString();
    }

    protected void appendNewlineIfNotEmpty(StringBuilder builder ) {
        // Adds a separator only after existing content, so a block appended to an empty builder
        // starts without a blank line.
        if ( ! builder.toString().equals("") ) {
            builder.append( "\n" );
        }
    }

    protected void writeListSection(String label, List elements, int level) throws CancelException {
        // With content omitted, an empty list writes nothing; otherwise the label is written even
        // for an empty list.
        if ( isOmitEmptyContent() && elements.isEmpty() ) {
            return;
        }
        RtfExportParagraph paragraph = new RtfExportParagraph(label, level);
        // This heading is always flagged visible, unlike the dependency and tagged-value headings.
        paragraph.setVisible(true);
        addElement(paragraph);
        // Children are exported one level below the label.
        exportAll( elements, level + 1 );
    }

    protected Cell createNameCell(UModelElement model) {
        Font font = RtfHelper.createDocumentFont();
        font.setSize(10);
        font.setColor(Color.BLACK);

        Cell cell = new Cell();
        // The link end shows the display name and references the element's hyperlink name, the key
        // that element's own heading carries.
        LinkAnchor anchor = LinkAnchor.createEnd(new Chunk(
                getDisplayName(model)));
        anchor.setReference(RtfHelper
                .getHyperlinkName(model));
        cell.add(anchor);

        // With the name_with_stereotype option, non-built-in stereotypes follow the name, each on
        // its own line.
        if (isKeyEnabled("ui.export_rtf.group.basic.name_with_stereotype")) {
            Chunk chunk = new Chunk(getStereotypeText(model));
            cell.add(chunk);
        }
        return cell;
    }

    protected String getDisplayName(UModelElement model) {
        // Packages show their qualified path rather than a bare name.
        if (model instanceof UPackage) {
            return getQualifiedPath(model);
        } else if (model instanceof UClassifier) {
            StringBuilder name = new StringBuilder();
            UNamespace parent = model.getNamespace();
            // Prefixes each enclosing non-package owner, outermost first: class Inner inside class
            // Outer inside a package becomes "Outer::Inner"; the walk stops at the first package.
            while (parent != null && !(parent instanceof UPackage)) {
                name.insert(0, "::");
                name.insert(0, parent.getNameString());
                parent = parent.getNamespace();
            }
            // Anonymous bound classifiers use the name from JomtUtilities instead of their own
            // name and template parameters.
            if (JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker.isUnnamedTemplateBinding((UClassifier) model)) {
                name.append(JomtUtilities
                        .getAnonymousBoundClassName((UClassifier) model));
            } else {
                name.append(model.getNameString());
                UTemplateSignature signature = ((UClassifier) model)
                        .getOwnedTemplateSignature();
                // Template parameters follow in angle brackets, comma separated: Map with
                // parameters whose full names are T and U gives "Map<T,U>"; an empty signature
                // adds no brackets.
                if (signature != null) {
                    List parameters = signature.getOwnedParameters();
                    if (!parameters.isEmpty()) {
                        name.append("<");
                    }
                    Iterator iterator = parameters.iterator();
                    while (iterator.hasNext()) {
                        UClassifierTemplateParameter parameter = (UClassifierTemplateParameter) iterator
                                .next();
                        name.append(ClassifierPresentation
                                .getTemplateParameterFullName(parameter));
                        if (iterator.hasNext()) {
                            name.append(",");
                        }
                    }
                    if (!parameters.isEmpty()) {
                        name.append(">");
                    }
                }
            }
            return name.toString();
        } else if ( model instanceof UObjectFlowState && ( JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils
                .isExternalEntityObjectFlowState(model) || JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils.isDataStoreObjectFlowState(model)) ) {
            // External entity and data store object flows show only their classifier type name, or
            // an empty string without one; this branch has to stay ahead of the general object
            // flow branch below.
            UObjectFlowState objectFlow = (UObjectFlowState) model;
            String objType = "";
            UClassifier classifierType;
            // The type is cast to UClassifierInState; a null type or null classifier leaves
            // objType empty.
            UClassifierInState typeInState = (UClassifierInState) objectFlow.getType();
            if (typeInState != null) {
                classifierType = typeInState.getType();
                if (classifierType != null) {
                    objType = classifierType.getNameString();
                }
            }
            return objType;
        } else if (model instanceof UObjectFlowState) {
            UObjectFlowState objectFlow = (UObjectFlowState) model;
            String objType = "";
            UClassifier classifierType;
            UClassifierInState typeInState = (UClassifierInState) objectFlow.getType();
            if (typeInState != null) {
                classifierType = typeInState.getType();
                if (classifierType != null) {
                    objType = classifierType.getNameString();
                }
            }
            UModelElement element = model;
            String name = element.getNameString();
            // Other object flows show "name:type", e.g. "order:Order", or just the name when no
            // type resolves.
            return objType.equals("") ? name : name + ':' + objType;
        } else if ( model instanceof UTransition
                && ( JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils.isDataFlow(model) ) ) {
            // Data flows are labelled by their guard's name, or empty without a guard.
            UTransition transition = (UTransition) model;
            UGuard guard = transition.getGuard();
            if (guard != null) {
                return guard.getNameString();
            } else {
                return "";
            }
        } else if (model instanceof UActionState) {
            // Newlines in action and subactivity state names become spaces.
            return model.getNameString().replaceAll("\n", " ");
        } else if (model instanceof USubactivityState) {
            return model.getNameString().replaceAll("\n", " ");
        } else {
            return model.getNameString();
        }
    }

    private String getStereotypeText(UModelElement model) {
        StringBuilder stereotype =
            new StringBuilder();
        // Skips built-in names as writeStereotypes does; each remaining stereotype adds
        // "\n<<name>>", so a single stereotype entity gives "\n<<entity>>", which createNameCell
        // places on the line after the name.
        List builtInNameList = CustomPropertyDefinitions.getInstance().getStereotypeNamesByVisibility(model,false);
        Iterator iterator = model.getStereotypes().iterator();
        while (iterator.hasNext()) {
            UStereotype element = (UStereotype) iterator.next();
            if (builtInNameList.contains(element.getNameString())) {
                continue;
            }
            stereotype.append("\n");
            stereotype.append("<<");
            stereotype.append(element.getNameString());
            stereotype.append(">>");
        }
        return stereotype.toString();
    }

    protected boolean shouldSkipReadOnly() {
        // Option telling whether read-only elements are left out of the export.
        return isKeyEnabled("ui.export_rtf.group.basic.not_export_read_only_elements");
    }

}
