/*
 * Fills the RTF export for one namespace with summary tables, a diagram list, diagram hierarchies
 * and per-element sections, adding each piece through addElement in a fixed order.
 * writeExtraSections drives the run: it gathers use cases, classifiers, external entities, data
 * stores, requirements and test cases through paired collect methods. It then writes the key-gated
 * tables, the diagram list and the hierarchies, and finally the sections. Each collect method
 * walks owned elements twice, writable ones first and then read-only ones unless
 * shouldSkipReadOnly holds, recursing into nested classifiers other than subsystems. Diagrams are
 * gathered the same way, deduplicated, grouped in a fixed type order and moved so read-only ones
 * come last.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jview.ObjectTypeNameFactory;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.judebiz.model.FlowChartChecker;
import com.lowagie.text.Chunk;
import com.lowagie.text.Table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class RtfNamespaceWriter extends RtfElementWriter {

    /**
     * The same object given to super, kept as a UNamespace for the owned-element and diagram walks
     * below.
     */
    private UNamespace namespace;

    public RtfNamespaceWriter(UNamespace namespace) {
        super(namespace);
        this.namespace = namespace;
    }

    @Override
    public void reset() {
        super.reset();

        // 所有要素すべてのエクスポーターに対し、
        // reset()を呼ぶ。
        resetExporters();
    }

    /**
     * Does nothing unless RtfHelper.containsSelected holds for the namespace. Elements for which
     * createExporter returns null have no exporter to reset. It reads getAllOwnedElements
     * directly, so for an ER model it does not switch to the ER schema as collectOwnedElementsIn
     * does.
     */
    private void resetExporters() {
        if (RtfHelper.containsSelected(namespace)) {
            List elements = namespace.getAllOwnedElements();

            for (int i = 0; i < elements.size(); i++) {
                DiagramExporter exporter = createExporter(
                        (UModelElement) elements.get(i));

                if (exporter != null) {
                    exporter.reset();
                }
            }
        }
    }

    /**
     * Every list is collected up front, even for tables whose keys are off, because the sections
     * at the end reuse the same lists. Subsystems stay in the tables but are removed from the
     * classifier-based sections.
     */
    protected void writeExtraSections(int indent) throws CancelException {
        List useCases = collectUseCases(namespace);
        writeUseCaseTable(useCases, indent);

        List classifiers = collectClassifiers(namespace);
        if (isKeyEnabled("ui.export_rtf.group.basic.classifier_list")) {
            writeClassifierTable(RtfKeys.CLASSIFIER_LIST, classifiers, indent);
        }

        // External entities go before data stores. Each half is sorted separately, so the combined
        // DFD table is not sorted as a whole.
        List dfdElements = new ArrayList();
        List externalEntityList = collectExternalEntities(namespace);
        List storeList = collectDataStores(namespace);
        dfdElements.addAll(externalEntityList);
        dfdElements.addAll(storeList);
        if (isKeyEnabled("ui.export_rtf.group.basic.dfd_list")) {
            writeClassifierTable(RtfKeys.DFD_LIST, dfdElements, indent);
        }

        List requirements = collectRequirements(namespace);
        if (isKeyEnabled("ui.export_rtf.group.basic.requirement_list")) {
            writeClassifierTable(RtfKeys.REQUIREMENT_LIST, requirements, indent);
        }

        List testCases = collectTestCases(namespace);
        if (isKeyEnabled("ui.export_rtf.group.basic.test_case_list")) {
            writeClassifierTable(RtfKeys.TEST_CASE_LIST, testCases, indent);
        }

        List diagrams = getOrderedDiagrams(namespace);
        // The diagram list has no key check here, and the same ordered list feeds both hierarchy
        // filters.
        writeListSection(RtfKeys.DIAGRAM_LIST, diagrams, indent);

        if (isKeyEnabled("ui.export_rtf.group.diagram.show_hierarchy_of_activity_diagram")) {
            // Diagrams for which FlowChartChecker.isBizDiagram holds are left out of this
            // hierarchy, and the next filter takes only DFDs, so they appear in neither.
            writeActivityHierarchy(filterPlainActivityDiagrams(diagrams), indent);
        }

        if (isKeyEnabled("ui.export_rtf.group.diagram.show_hierarchy_of_data_flow_diagram")) {
            writeDataFlowHierarchy(filterSpecialActivityDiagrams(diagrams), indent);
        }

        writeListSection(RtfKeys.USECASE_SECTION, useCases, indent);
        writeListSection(RtfKeys.CLASSIFIER_SECTION, excludeSubsystems(classifiers), indent); // 「分類子」セクション
        writeListSection(RtfKeys.EXTERNAL_ENTITY_SECTION, excludeSubsystems(externalEntityList), indent); // 「外部エンティティ」セクション
        writeListSection(RtfKeys.DATA_STORE_SECTION, excludeSubsystems(storeList), indent); // 「データストア」セクション
        writeListSection(RtfKeys.REQUIREMENT_SECTION, excludeSubsystems(requirements), indent);
        writeListSection(RtfKeys.TEST_CASE_SECTION, excludeSubsystems(testCases), indent); // 「テストケース」セクション
    }

    /**
     * Keeps, in input order, activity diagrams that are neither isBizDiagram nor DFD diagrams.
     * Every element must be a UDiagramImp, or the cast fails.
     */
    private List filterPlainActivityDiagrams(List list) {
        List filtered = new ArrayList();
        Iterator i = list.iterator();
        while (i.hasNext()) {
            UDiagramImp diagram = (UDiagramImp) i.next();
            if (diagram.getDiagramType().equals("Activity Diagram") &&
                    !FlowChartChecker.isBizDiagram(diagram) &&
                    !DataFlowDiagramChecker.isDfdDiagram(diagram)) {
                filtered.add(diagram);
            }
        }
        return filtered;
    }

    /**
     * Keeps, in input order, activity-type diagrams that DataFlowDiagramChecker reports as DFDs.
     */
    private List filterSpecialActivityDiagrams(List list) {
        List filtered = new ArrayList();
        Iterator i = list.iterator();
        while (i.hasNext()) {
            UDiagramImp diagram = (UDiagramImp) i.next();
            if (diagram.getDiagramType().equals("Activity Diagram") &&
                    DataFlowDiagramChecker.isDfdDiagram(diagram)) {
                filtered.add(diagram);
            }
        }
        return filtered;
    }

    /**
     * Each top-level diagram starts with a fresh visited set, so a diagram reachable from two
     * roots is printed under both. Trees start one indent deeper than the heading.
     */
    private void writeActivityHierarchy(List list, int indent) {
        // 要素がない場合は、出力しない。
        if (isOmitEmptyContent() && list.isEmpty()) {
            return;
        }

        addElement(new RtfExportParagraph(RtfKeys.ACTIVITY_DIAGRAM_HIERARCHY, indent));

        for (Iterator i = list.iterator(); i.hasNext();) {
            UActivityDiagram diagram = (UActivityDiagram) i.next();
            writeDiagramTree(new HashSet(), diagram, indent + 1);
        }
    }

    /**
     * Same layout as writeActivityHierarchy, under the data flow heading.
     */
    private void writeDataFlowHierarchy(List list, int indent) {
        // 要素がない場合は、出力しない。
        if (isOmitEmptyContent() && list.isEmpty()) {
            return;
        }

        addElement(new RtfExportParagraph(RtfKeys.DATA_FLOW_DIAGRAM_HIERARCHY, indent));

        for (Iterator i = list.iterator(); i.hasNext();) {
            UActivityDiagram diagram = (UActivityDiagram) i.next();
            writeDiagramTree(new HashSet(), diagram, indent + 1);
        }
    }

    /**
     * Prints depth-first: the diagram's name, as plain text or a link, then each submachine
     * diagram one indent deeper. visited holds only the current ancestor chain, because the
     * diagram is removed again after its children. Example: if A links to B and C and both link to
     * D, D is printed under B and again under C. For A → B → A the output is A, B, A, and the
     * second A stops there.
     */
    private void writeDiagramTree(HashSet visited, UActivityDiagram diagram, int indent) {
        if (isOmitEmptyContent() && diagram == null) {
            return;
        }

        if (diagram.isReadOnly() && shouldSkipReadOnly()) {
            // 読み込み専用になっているものの場合は、
            // リンクは出力しない。
            addElement(new Chunk(getDisplayName(diagram)));
        } else {
            LinkAnchor link = LinkAnchor.createEnd(
                    new Chunk(getDisplayName(diagram)));
            // The link's target is the name RtfHelper.getHyperlinkName gives this diagram.
            link.setReference(
                    RtfHelper.getHyperlinkName(diagram));
            addElement(link);
        }
        addElement(new RtfExportParagraph("", indent));

        // 循環参照の場合は、子をたどらない。
        if (visited.contains(diagram)) {
            return;
        }

        visited.add(diagram);

        List subactivities = getSubactivityStates(diagram);
        for (Iterator i = subactivities.iterator(); i.hasNext();) {
            USubactivityState subactivity =
                    (USubactivityState) i.next();

            // A subactivity state without a submachine has no diagram to descend into.
            if (subactivity.getSubmachine() == null) {
                continue;
            }

            // The submachine's diagram is cast to UActivityDiagram, so it must be one.
            UActivityDiagram subactivityDiagram =
                    (UActivityDiagram) subactivity.getSubmachine().getDiagram();
            // Skips a direct self-reference. Without this check, a diagram A holding a subactivity
            // of A would print A a second time before the visited check stopped it.
            if (subactivityDiagram == null || subactivityDiagram == diagram) {
                continue;
            }
            writeDiagramTree(visited, subactivityDiagram, indent + 1);
        }

        // Removing the diagram after its children keeps the set to ancestors only, so sibling
        // branches may each print a shared diagram.
        visited.remove(diagram);
    }

    /**
     * Keeps input order, and each element must be a UClassifier. Subsystems are dropped here even
     * though the tables still list them.
     */
    protected List excludeSubsystems(List list) {
        List result = new ArrayList();
        for (Iterator i = list.iterator(); i.hasNext();) {
            UClassifier classifier = (UClassifier) i.next();
            if (!(classifier instanceof USubsystem)) {
                result.add(classifier);
            }
        }
        return result;
    }

    //*******************************************************
    // 分類子・DFD・要求・テストケースの共通
    //*******************************************************

    protected void writeClassifierTable(
            String heading, List list, int indent) {
        // 要素がない場合は、出力しない。
        if (isOmitEmptyContent() && list.isEmpty()) {
            return;
        }

        RtfExportParagraph headingParagraph = new RtfExportParagraph(heading, indent);
        // setVisible gets true only when the list is empty, that is, when no table follows the
        // heading.
        headingParagraph.setVisible(list.isEmpty());
        addElement(headingParagraph);

        // With omit-empty off, an empty list still gets its heading but no table.
        if (list.isEmpty()) {
            return;
        }

        String[] columns = new String[] {
            RtfKeys.COLUMN_NAME,
            RtfKeys.COLUMN_TYPE,
            RtfKeys.COLUMN_DESCRIPTION
        };
        float[] widths = new float[] { 1, 1, 3 };

        Table table = RtfHelper.createTable(columns, widths);

        Iterator i = list.iterator();
        while (i.hasNext()) {
            UClassifier classifier = (UClassifier) i.next();

            // Each row adds exactly three cells in column order. The description cell is added
            // even when empty, which keeps later rows aligned.
            table.addCell(createNameCell(classifier));

            table.addCell(RtfHelper.createHeaderCell(
                    typeNameOf(classifier)));

            // Requirement rows show the body of the "jude.require.text" tagged value instead of
            // the documentation. No tagged value, a null body or an empty body all give an empty
            // cell.
            if (ERModelUtils.isRequirement(classifier)) {
                UTaggedValue taggedValue = classifier.getTaggedValue(
                        "jude.require.text");
                String requirementsText = "";
                if (taggedValue != null) {
                    requirementsText = taggedValue.getValue().getBody();
                }

                if (requirementsText == null ||
                        requirementsText.equals("")) {
                    // 空のセルを追加
                    table.addCell(RtfHelper.createHeaderCell(""));
                } else {
                    table.addCell(RtfHelper.createHeaderCell(requirementsText));
                }
            } else {
                table.addCell(RtfHelper.createHeaderCell(
                        getDocumentation(classifier)));
            }
        }

        addElement(table);
    }

    private String typeNameOf(Object o) {
        return ObjectTypeNameFactory.getTypeOfElement(o, false);
    }

    //*******************************************************
    // ユースケースのセクション
    //*******************************************************

    private void writeUseCaseTable(List useCases, int indent) {
        // ユースケースに関する項目がfalseならば一覧出力しない。
        if (!isKeyEnabled("ui.export_rtf.group.basic.usecase_list")) {
            // Unlike the other tables, the key is checked here rather than by the caller.
            // writeExtraSections still uses the collected use cases for the section.
            return;
        }

        if (isOmitEmptyContent() && useCases.isEmpty()) {
            return;
        }

        RtfExportParagraph heading = new RtfExportParagraph(RtfKeys.USECASE_LIST, indent);
        // Same visibility rule as in writeClassifierTable: true only when no table follows.
        heading.setVisible(useCases.isEmpty());
        addElement(heading);

        if (useCases.isEmpty()) {
            return;
        }
        // Two columns only; use cases get no type column.
        String[] columns = { RtfKeys.COLUMN_NAME, RtfKeys.COLUMN_DESCRIPTION };
        float[] widths = { 1, 3 };

        Table table = RtfHelper.createTable(columns, widths);

        Iterator i = useCases.iterator();
        while (i.hasNext()) {
            UUseCase useCase = (UUseCase) i.next();

            table.addCell(createNameCell(useCase));

            table.addCell(RtfHelper.createHeaderCell(getDocumentation(useCase)));
        }

        addElement(table);
    }

    //*******************************************************
    // [ある図に含まれるサブアクティビティ]
    //*******************************************************

    private List getSubactivityStates(UActivityDiagram diagram) {
        // Returns, in presentation order, the model of every SubactivityStatePresentation on the
        // diagram. Other presentations are ignored, and each model must be a USubactivityState.
        List list = new ArrayList();
        List presentations = diagram.getPresentations();
        for (Iterator i = presentations.iterator(); i.hasNext();) {
            Object p = i.next();
            if (p instanceof SubactivityStatePresentation) {
                USubactivityState state = (USubactivityState)
                        ((SubactivityStatePresentation) p).getModel();
                list.add(state);
            }
        }
        return list;
    }

    //*******************************************************
    // 要素の収集
    //*******************************************************

    protected List collectClassifiers(UNamespace namespace) {
        // Writable classifiers come first, then read-only ones unless shouldSkipReadOnly holds.
        // Each half is sorted on its own, so read-only ones stay at the end. The other collect
        // methods repeat this two-pass pattern.
        List result = new ArrayList();
        result.addAll(collectClassifiersIn(namespace, false));
        if (!shouldSkipReadOnly()) {
            result.addAll(collectClassifiersIn(namespace, true));
        }
        return result;
    }

    protected List collectExternalEntities(UNamespace namespace) {
        List result = new ArrayList();
        result.addAll(collectExternalEntitiesIn(namespace, false));
        if (!shouldSkipReadOnly()) {
            result.addAll(collectExternalEntitiesIn(namespace, true));
        }
        return result;
    }

    protected List collectDataStores(UNamespace namespace) {
        List result = new ArrayList();
        result.addAll(collectDataStoresIn(namespace, false));
        if (!shouldSkipReadOnly()) {
            result.addAll(collectDataStoresIn(namespace, true));
        }
        return result;
    }

    protected List collectRequirements(UNamespace namespace) {
        List result = new ArrayList();
        result.addAll(collectRequirementsIn(namespace, false));
        if (!shouldSkipReadOnly()) {
            result.addAll(collectRequirementsIn(namespace, true));
        }
        return result;
    }

    protected List collectTestCases(UNamespace namespace) {
        List result = new ArrayList();
        result.addAll(collectTestCasesIn(namespace, false));
        if (!shouldSkipReadOnly()) {
            result.addAll(collectTestCasesIn(namespace, true));
        }
        return result;
    }

    /**
     * Takes classifiers with the given read-only flag that are not use cases, external entities,
     * data stores, requirements or test cases. A classifier is added when isSkippedElement returns
     * true. Every non-subsystem match is then searched through collectClassifiers, which starts
     * its own two passes. The final sort orders nested and top-level results together by ORDER.
     */
    private List collectClassifiersIn(UNamespace namespace, boolean readOnly) {
        List list = new ArrayList();
        Iterator i = collectOwnedElementsIn(namespace, readOnly).iterator();

        while (i.hasNext()) {
            Object o = i.next();

            // ユースケースは除外
            // 外部エンティティ・データストア・要求・テストケースも除外
            if (o instanceof UClassifier &&
                    !(o instanceof UUseCase) && !ERModelUtils.isExternalEntity((UClassifier) o)
                    && !ERModelUtils.isDataStore(((UClassifier) o))
                    && !ERModelUtils.isRequirement(((UClassifier) o))
                    && !ERModelUtils.isTestCase(((UClassifier) o))
                    ) {
                UClassifier classifier = (UClassifier) o;
                if (isSkippedElement(classifier)) {
                    list.add(classifier);
                }

                // A subsystem is listed itself but is not searched for nested classifiers.
                if (!(classifier instanceof USubsystem)) {
                    list.addAll(collectClassifiers(classifier));
                }
            }
        }
        Collections.sort(list, ORDER);
        return list;
    }

    /**
     * Descends only into classifiers that are themselves external entities, so an entity nested in
     * an ordinary class is not reached by this walk.
     */
    private List collectExternalEntitiesIn(UNamespace namespace, boolean readOnly) {
        List list = new ArrayList();
        Iterator i = collectOwnedElementsIn(namespace, readOnly).iterator();

        while (i.hasNext()) {
            Object o = i.next();

            // 外部エンティティだけリスト追加する
            if (o instanceof UClassifier &&
                    ERModelUtils.isExternalEntity((UClassifier) o)) {
                UClassifier classifier = (UClassifier) o;
                if (isSkippedElement(classifier)) {
                    list.add(classifier);
                }

                if (!(classifier instanceof USubsystem)) {
                    list.addAll(collectExternalEntities(classifier));
                }
            }
        }
        Collections.sort(list, ORDER);
        return list;
    }

    /**
     * Same walk as collectExternalEntitiesIn, for data stores; it descends only into data stores.
     */
    private List collectDataStoresIn(UNamespace namespace, boolean readOnly) {
        List list = new ArrayList();
        Iterator i = collectOwnedElementsIn(namespace, readOnly).iterator();

        while (i.hasNext()) {
            Object o = i.next();

            if (o instanceof UClassifier &&
                    ERModelUtils.isDataStore((UClassifier) o)) {
                UClassifier classifier = (UClassifier) o;
                if (isSkippedElement(classifier)) {
                    list.add(classifier);
                }

                if (!(classifier instanceof USubsystem)) {
                    list.addAll(collectDataStores(classifier));
                }
            }
        }
        Collections.sort(list, ORDER);
        return list;
    }

    /**
     * Same walk as collectExternalEntitiesIn, for requirements; it descends only into
     * requirements.
     */
    private List collectRequirementsIn(UNamespace namespace, boolean readOnly) {
        List list = new ArrayList();
        Iterator i = collectOwnedElementsIn(namespace, readOnly).iterator();

        while (i.hasNext()) {
            Object o = i.next();

            if (o instanceof UClassifier &&
                    ERModelUtils.isRequirement((UClassifier) o)) {
                UClassifier classifier = (UClassifier) o;
                if (isSkippedElement(classifier)) {
                    list.add(classifier);
                }

                if (!(classifier instanceof USubsystem)) {
                    list.addAll(collectRequirements(classifier));
                }
            }
        }
        Collections.sort(list, ORDER);
        return list;
    }

    /**
     * Same walk as collectExternalEntitiesIn, for test cases; it descends only into test cases.
     */
    private List collectTestCasesIn(UNamespace namespace, boolean readOnly) {
        List list = new ArrayList();
        Iterator i = collectOwnedElementsIn(namespace, readOnly).iterator();

        while (i.hasNext()) {
            Object o = i.next();

            if (o instanceof UClassifier &&
                    ERModelUtils.isTestCase((UClassifier) o)) {
                UClassifier classifier = (UClassifier) o;
                if (isSkippedElement(classifier)) {
                    list.add(classifier);
                }
                if (!(classifier instanceof USubsystem)) {
                    list.addAll(collectTestCases(classifier));
                }
            }
        }
        Collections.sort(list, ORDER);
        return list;
    }

    protected List collectUseCases(UNamespace namespace) {
        List result = new ArrayList();
        result.addAll(collectUseCasesIn(namespace, false));
        if (!shouldSkipReadOnly()) {
            result.addAll(collectUseCasesIn(namespace, true));
        }
        return result;
    }

    /**
     * Unlike the other walks, this one descends into every non-subsystem classifier, not just use
     * cases, so use cases nested in a class are found. Only use cases reach the isSkippedElement
     * check.
     */
    private List collectUseCasesIn(UNamespace namespace, boolean readOnly) {
        List list = new ArrayList();
        Iterator i = collectOwnedElementsIn(namespace, readOnly).iterator();

        while (i.hasNext()) {
            Object o = i.next();

            if (o instanceof UClassifier) {
                UClassifier classifier = (UClassifier) o;

                if (classifier instanceof UUseCase) {
                    if (isSkippedElement(classifier)) {
                        list.add(classifier);
                    }
                }

                if (!(classifier instanceof USubsystem)) {
                    list.addAll(collectUseCases(classifier));
                }
            }
        }
        Collections.sort(list, ORDER);
        return list;
    }

    /**
     * Same two-pass order as collectClassifiers, but unsorted; getOrderedDiagrams sets the final
     * order.
     */
    private Collection collectDiagrams(UNamespace namespace) {
        List result = new ArrayList();
        result.addAll(collectDiagramsIn(namespace, false));
        if (!shouldSkipReadOnly()) {
            result.addAll(collectDiagramsIn(namespace, true));
        }
        return result;
    }

    /**
     * For an ER model the SimpleUml wrapper's getDiagrams(true) is used, otherwise getDiagrams().
     * Only diagrams whose read-only flag matches are kept. Then every owned non-package element
     * with the same flag adds all of its getDiagrams(true) diagrams without a read-only check, so
     * the result can hold duplicates that getOrderedDiagrams removes.
     */
    private List collectDiagramsIn(UNamespace namespace, boolean readOnly) {
        List list = new ArrayList();
        List allDiagrams = new ArrayList();

        if (namespace instanceof UModel &&
                SimpleModel.isERModel((UModel) namespace)) {
            allDiagrams = SimpleUmlUtil.getSimpleUml(namespace).getDiagrams(true);
        } else {
            allDiagrams = SimpleUmlUtil.getSimpleUml(namespace).getDiagrams();
        }

        Iterator j = allDiagrams.iterator();

        while (j.hasNext()) {
            UDiagram diagram = (UDiagram) j.next();

            if (diagram.isReadOnly() == readOnly) {
                list.add(diagram);
            }
        }

        Collection others = collectOwnedElementsIn(namespace, readOnly);
        for (Iterator i = others.iterator(); i.hasNext();) {
            UModelElement element = (UModelElement) i.next();
            // パッケージは除外
            if (element instanceof UPackage) {
                continue;
            }
            list.addAll(SimpleUmlUtil.getSimpleUml(element).getDiagrams(true));
        }

        return list;
    }

    /**
     * For an ER model the elements come from its ER schema rather than the model itself. Either
     * way, only elements whose isReadOnly equals readOnly are returned, in source order.
     */
    private Collection collectOwnedElementsIn(
            UNamespace namespace, boolean readOnly) {
        Collection collection = new ArrayList();
        List allElements = new ArrayList();

        if (namespace instanceof UModel &&
                SimpleModel.isERModel((UModel) namespace)) {
            allElements = ((SimpleModel) SimpleUmlUtil.getSimpleUml(namespace)).getERSchema().getAllOwnedElements();
        } else {
            allElements = namespace.getAllOwnedElements();
        }

        for (Iterator i = allElements.iterator(); i.hasNext();) {
            UModelElement element = (UModelElement) i.next();
            if (element.isReadOnly() == readOnly) {
                collection.add(element);
            }
        }
        return collection;
    }


    //*******************************************************
    // diagram order
    //*******************************************************

    protected List getOrderedDiagrams(UNamespace namespace) {
        // Returns a new empty list when RtfHelper.containsSelected fails. Otherwise diagrams are
        // filtered by RtfHelper.shouldExport, deduplicated by equals through list.contains,
        // grouped by type and moved read-only last. Example: a read-only class diagram X, an
        // activity diagram A and a class diagram C are grouped as A, then X and C in ORDER; the
        // move then gives A, C, X.
        if (!RtfHelper.containsSelected(namespace)) {
            return new ArrayList();
        }
        List list = new ArrayList();
        List elementList = new ArrayList(collectDiagrams(namespace));

        Iterator i = elementList.iterator();
        while (i.hasNext()) {
            UDiagram diagram = (UDiagram) i.next();
            // an ER model's walk meets an entity's diagram twice: below its schema and as the
            // schema's element
            if (RtfHelper.shouldExport(diagram) && !list.contains(diagram)) {
                list.add(diagram);
            }
        }
        return moveReadOnlyLast(sortDiagramsByType(list));
    }

    /**
     * The split is stable, so relative order, and with it the type grouping, is kept within the
     * writable and read-only parts.
     */
    private List moveReadOnlyLast(List list) {
        List result = new ArrayList();
        List readOnlyList = new ArrayList();

        Iterator i = list.iterator();
        while (i.hasNext()) {
            UElement element = (UElement) i.next();
            if (!element.isReadOnly()) {
                result.add(element);
            } else {
                readOnlyList.add(element);
            }
        }

        result.addAll(readOnlyList);
        return result;
    }

    /**
     * A diagram whose type string is not in this list is left out of the result, and so out of the
     * diagram list and hierarchies.
     */
    private List sortDiagramsByType(List list) {
        List result = new ArrayList();

        result.addAll(filterDiagramsByType(list, "Activity Diagram"));
        result.addAll(filterDiagramsByType(list, "Class Diagram"));
        result.addAll(filterDiagramsByType(list, "MindMap"));
        result.addAll(filterDiagramsByType(list, "UseCase Diagram"));
        result.addAll(filterDiagramsByType(list, "StateChart Diagram"));
        result.addAll(filterDiagramsByType(list, "Sequence Diagram"));
        result.addAll(filterDiagramsByType(list, "Collaboration Diagram"));
        result.addAll(filterDiagramsByType(list, "Component Diagram"));
        result.addAll(filterDiagramsByType(list, "Deployment Diagram"));
        result.addAll(filterDiagramsByType(list, "CompositeStructure Diagram"));

        // 要求図
        result.addAll(filterDiagramsByType(list, "Matrix"));
        result.addAll(filterDiagramsByType(list, "Requirement Table"));
        result.addAll(filterDiagramsByType(list, "Requirement Diagram"));

        // ER図
        result.addAll(filterDiagramsByType(list, "ER Diagram"));

        // ブロック定義図
        result.addAll(filterDiagramsByType(list, "BlockDefinition Diagram"));

        return result;
    }

    /**
     * An exact, case-sensitive match on getDiagramType; the matching group is then sorted by
     * ORDER.
     */
    private Collection filterDiagramsByType(List list, String type) {
        List result = new ArrayList();

        Iterator i = list.iterator();
        while (i.hasNext()) {
            UDiagram diagram = (UDiagram) i.next();
            if (diagram.getDiagramType().equals(type)) {
                result.add(diagram);
            }
        }

        Collections.sort(result, ORDER);

        return result;
    }
}
