/*
 * Extends the diagram writer with an element table and per-kind list sections for an activity
 * diagram. After the inherited sections, a DFD diagram gets the DFD model output and any other
 * diagram gets the activity model output, each only when its export group is selected. Model
 * elements are gathered from the diagram's presentations by presentation type and sorted with
 * ORDER. They are joined into one table of name, type and definition, then written again per kind
 * with writeListSection. Flowchart and DFD diagrams change which RtfKeys entries are used for
 * headings.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jview.ObjectTypeNameFactory;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityParameterNode;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.judebiz.model.FlowChartChecker;
import com.lowagie.text.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ActivityDiagramWriter extends DiagramRtfWriter {

    /**
     * Kept as UActivityDiagram so the presentation lookups and diagram checkers below can use it
     * directly.
     */
    protected UActivityDiagram diagram;


    public ActivityDiagramWriter(UActivityDiagram diagram) {
        super(diagram);
        this.diagram = diagram;

    }


    @Override
    protected void writeSections(int indentLevel) throws CancelException {
        super.writeSections(indentLevel);
        // The DFD check comes first, so a diagram that passes it never gets the activity model
        // output.
        if (DataFlowDiagramChecker.isDfdDiagram((UDiagram) diagram)) {
            // DFDモデルのエレメント表
            writeDfdModel(indentLevel);

        }
        else {
            // アクティビティモデルのエレメント表
            addActivityModel(indentLevel);

        }
    }


    protected void addActivityModel(int indentLevel) throws CancelException {
        // When the activity model group is not selected, nothing is written, not even an empty
        // table.
        if (!isGroupSelected("ui.export_rtf.group.model.activity_model")) {
            return;
        }

        // Each kind is sorted on its own, so the table keeps a fixed order of kinds and uses ORDER
        // only within each kind.
        List partitions = getPartitions();
        Collections.sort(partitions, ORDER);

        List actionStates = getPresentationModels(IActionStatePresentation.class);
        Collections.sort(actionStates, ORDER);

        List subActivities = getPresentationModels(ISubactivityStatePresentation.class);
        Collections.sort(subActivities, ORDER);

        List parameterNodes = getParameterNodes();
        Collections.sort(parameterNodes, ORDER);

        List flowStates = getFlowStatesExceptParameterNodes();
        Collections.sort(flowStates, ORDER);

        // The combined table order is parameter nodes, partitions, action states, subactivity
        // states, then the remaining object flow states.
        List elements = new ArrayList();
        elements.addAll(parameterNodes);
        elements.addAll(partitions);
        elements.addAll(actionStates);
        elements.addAll(subActivities);
        elements.addAll(flowStates);
        addElementTable(elements, indentLevel + 1);

        // パラメータノード
        writeListSection(RtfKeys.af, parameterNodes, indentLevel + 1);

        // スイムレーン
        // FlowChart対応のためキー名を変更
        String objectKey = "";
        // A flowchart uses RtfKeys.an instead of RtfKeys.am for the partition list, and the action
        // state key below switches from RtfKeys.ah to RtfKeys.ai the same way.
        if (FlowChartChecker.isFlowChart(diagram)) {
            objectKey = RtfKeys.an;
        }
        else {
            objectKey = RtfKeys.am;
        }
        writeListSection(objectKey, partitions, indentLevel + 1);

        // アクション状態
        // FlowChart対応のためキー名を変更
        String stateKey = "";
        if (FlowChartChecker.isFlowChart(diagram)) {
            stateKey = RtfKeys.ai;
        }
        else {
            stateKey = RtfKeys.ah;
        }
        writeListSection(stateKey, actionStates, indentLevel + 1);

        // サブアクティビティ状態
        writeListSection(RtfKeys.ak, subActivities, indentLevel + 1);

        // オブジェクトフロー状態
        writeListSection(RtfKeys.ae, flowStates, indentLevel + 1);
    }


    /**
     * このダイアグラムに含まれるオブジェクトフロー状態のうち、入力ピンと出力ピンを除いたモデルを返します。
     * 
     * @return 入力ピンと出力ピンを除いたオブジェクトフロー状態
     */
    private List getObjectFlowStates() {
        // Every model of an object flow state presentation is cast to UObjectFlowState, and input
        // and output pins are dropped, so pins never reach the parameter node or flow state lists.
        List list = new ArrayList();
        List states = getPresentationModels(IObjectFlowStatePresentation.class);

        for (Iterator i = states.iterator(); i.hasNext();) {
            UObjectFlowState state = (UObjectFlowState) i.next();
            if (!ERModelUtils.isInputPin(state) && !ERModelUtils.isOutputPin(state)) {
                list.add(state);
            }
        }

        return list;
    }


    /**
     * このダイアグラムのオブジェクトフロー状態のうち、アクティビティパラメータノードを返します。
     * 
     * @return アクティビティパラメータノード
     */
    private List getParameterNodes() {
        List list = new ArrayList();
        List objectFlowStates = getObjectFlowStates();

        for (Iterator i = objectFlowStates.iterator(); i.hasNext();) {
            UObjectFlowState state = (UObjectFlowState) i.next();
            // Parameter nodes are the object flow states of subtype UActivityParameterNode. This
            // method and the next split the pin-free list into two disjoint parts.
            if (state instanceof UActivityParameterNode) {
                list.add((UActivityParameterNode) state);
            }
        }

        return list;
    }


    /**
     * このダイアグラムのオブジェクトフロー状態のうち、アクティビティパラメータノード以外を返します。
     * 
     * @return アクティビティパラメータノード以外のオブジェクトフロー状態
     */
    private List getFlowStatesExceptParameterNodes() {
        List list = new ArrayList();
        List objectFlowStates = getObjectFlowStates();

        for (Iterator i = objectFlowStates.iterator(); i.hasNext();) {
            UObjectFlowState state = (UObjectFlowState) i.next();
            if (!(state instanceof UActivityParameterNode)) {
                list.add(state);
            }
        }

        return list;
    }


    /**
     * DFDモデルのエレメント表と各セクションを出力します。
     */
    protected void writeDfdModel(int indentLevel) throws CancelException {
        if (!isGroupSelected("ui.export_rtf.group.model.dfd_model")) {
            return;
        }

        // Index 0 holds data stores and index 1 holds external entities. Object flow states that
        // are neither do not appear in the DFD output.
        List[] objectFlowStates = splitDataStoresAndExternals(getObjectFlowStates());
        Collections.sort(objectFlowStates[0], ORDER);
        Collections.sort(objectFlowStates[1], ORDER);

        List subactivities = getPresentationModels(ISubactivityStatePresentation.class);
        Collections.sort(subactivities, ORDER);

        List transitions = getPresentationModels(ITransitionPresentation.class);
        Collections.sort(transitions, ORDER);

        List elements = new ArrayList();
        // The DFD table lists external entities, subactivity states, data stores, then
        // transitions, but only subactivities and transitions get their own list sections below.
        elements.addAll(objectFlowStates[1]);
        elements.addAll(subactivities);
        elements.addAll(objectFlowStates[0]);
        elements.addAll(transitions);
        addElementTable(elements, indentLevel + 1);

        writeListSection(RtfKeys.ar, subactivities, indentLevel + 1);
        writeListSection(RtfKeys.au, transitions, indentLevel + 1);
    }


    /**
     * データストアと外部エンティティのオブジェクトフロー状態をそれぞれ別々の配列に格納して返します。
     * 
     * @param objectFlowStates
     *            すべてのオブジェクトフロー状態
     * @return 格納された配列
     */
    private List[] splitDataStoresAndExternals(List objectFlowStates) {
        List[] splitted = new List[2];
        splitted[0] = new ArrayList();
        splitted[1] = new ArrayList();

        for (int i = 0; i < objectFlowStates.size(); i++) {
            UObjectFlowState state = (UObjectFlowState) objectFlowStates.get(i);
            // A state recognised as a data store is not tested as an external entity, so each
            // state lands in at most one list.
            if (ERModelUtils.isDataStoreObjectFlowState(state)) {
                splitted[0].add(state);
            }
            else if (ERModelUtils.isExternalEntityObjectFlowState(state)) {
                splitted[1].add(state);
            }
        }
        return splitted;
    }


    /**
     * このダイアグラムの最上位以外のスイムレーンのパーティションを返す
     */
    private List getPartitions() {
        List swimlanes = new ArrayList();

        for (Iterator i = diagram.getPresentations().iterator(); i.hasNext();) {
            Object presentation = i.next();
            if (presentation instanceof ISwimlanePresentation) {
                ISwimlanePresentation swimlane = (ISwimlanePresentation) presentation;
                // The top swimlane is skipped and every other swimlane contributes its partition,
                // so a diagram with only a top lane yields an empty list.
                if (swimlane.isTop()) {
                    continue;
                }
                swimlanes.add(swimlane.getPartition());
            }
        }

        return swimlanes;
    }


    protected List getPresentationModels(Class c) {
        List elements = new ArrayList();

        for (Iterator i = diagram.getPresentations().iterator(); i.hasNext();) {
            Object presentation = i.next();
            // Class.isInstance also matches subtypes, so a presentation that implements several of
            // the requested interfaces is collected under each of them.
            if (c.isInstance(presentation)) {
                IUPresentation actionState = (IUPresentation) presentation;
                elements.add(actionState.getModel());
            }
        }

        return elements;
    }


    protected void addElementTable(List elements, int indentLevel) {
        // Under hide-empty, an empty list writes nothing. Otherwise the heading is always added,
        // and an empty list stops after it without a table.
        if (isHideEmpty() && elements.isEmpty()) {
            return;
        }

        String title = "";
        // Flowchart is checked before DFD, so a diagram that passes both uses the RtfKeys.aB
        // title.
        if (FlowChartChecker.isFlowChart(diagram)) {
            title = RtfKeys.aB;
        }
        else if (DataFlowDiagramChecker.isDfdDiagram((UDiagram) diagram)) {
            title = RtfKeys.aC;
        }
        else {
            title = RtfKeys.aA;
        }

        RtfExportParagraph paragraph = new RtfExportParagraph(title, indentLevel);
        // The heading's visible flag is set from whether the list is empty, so it is true only on
        // the path that returns before the table is built.
        paragraph.setVisible(elements.isEmpty());
        addElement(paragraph);

        if (elements.isEmpty()) {
            return;
        }

        // Three columns with relative widths 1:1:3; the third column, which holds the definition
        // text, gets three fifths of the table width.
        Table table = RtfHelper.createTable(new String[] { RtfKeys.aG, RtfKeys.aH, RtfKeys.aF }, new float[] { 1, 1, 3 });
        for (Iterator i = elements.iterator(); i.hasNext();) {
            UModelElement modelElement = (UModelElement) i.next();
            table.addCell(createNameCell(modelElement));
            // The type column takes its text from ObjectTypeNameFactory, and both the type and the
            // definition are placed in header-style cells.
            table.addCell(RtfHelper.createHeaderCell(ObjectTypeNameFactory.getTypeOfElement(modelElement, false)));
            table.addCell(RtfHelper.createHeaderCell(RtfHelper.getDefinitionText(modelElement)));
        }

        addElement(table);
    }
}
