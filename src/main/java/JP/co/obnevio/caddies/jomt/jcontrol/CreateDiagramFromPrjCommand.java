package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.simpleER.SimpleERDiagram;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.table.simpleTable.SimpleUModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCollaborationDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMindMapDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSequenceDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.fenralia.astah.extension.sysml.control.CreateSysMLModelPresentationCommand;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import unnamed.Command;
import unnamed.Viewport;

/**
 * Diagram menu and project tree: makes a diagram of the kind named by the argument (class,
 * usecase, statechart, activity, sequence, collaboration, component, deployment,
 * compositestructure, flowchart, dataflow, er, crud, requirement, requirement_table,
 * traceability_map, mindmap, auto_class, auto_detailed_class, and SysML's blockdefinition, and
 * internalblock and parametric in the selected block) in the package selected in the
 * project tree, or in the project's model when none is, and opens it in its editor.
 */
public class CreateDiagramFromPrjCommand extends Command {

    private String kind;
    /**
     * Once filled in by execute, this is kept. Running the same command again reuses it instead of
     * reading the tree.
     */
    private UNamespace namespace;
    private UDiagram created;

    @Override
    public void setArgumentString(String kind) {
        this.kind = kind;
    }

    public void setNamespace(UNamespace namespace) {
        this.namespace = namespace;
    }

    public UDiagram getCreatedDiagram() {
        return created;
    }

    /** The namespace selected in the project tree, else the project's model. */
    static UNamespace selectedNamespace() {
        // Only a namespace selection counts. Having no UI, no project window, or a selected
        // element that is not a namespace all fall back to the project model.
        if (AppState.uiState != null && AppState.uiState.getProjectWindow() != null
                && AppState.uiState.getProjectWindow().getSelectedModelElement() instanceof UNamespace) {
            return (UNamespace) AppState.uiState.getProjectWindow().getSelectedModelElement();
        }
        return ModelQueries.getCurrentProjectModel();
    }

    @Override
    public void execute() {
        // A namespace given through setNamespace wins over the project-tree selection.
        if (namespace == null) {
            namespace = selectedNamespace();
        }
        // A mind map goes to its own command, outside the run() below, and this command takes that
        // command's end state.
        if ("mindmap".equals(kind)) {
            CreateMindMapDiagramFromPrjCommand mindmap = new CreateMindMapDiagramFromPrjCommand();
            mindmap.setNamespace(namespace);
            mindmap.execute();
            created = mindmap.getCreatedDiagram();
            setEndState(mindmap.getEndState());
            return;
        }
        // A null kind, no namespace, a failed run(), or a kind that build() does not make all end
        // in FAIL_END, and nothing is opened.
        if (kind == null || namespace == null
                || !CreateAttributeFromPropViewCommand.run(store -> created = build(store, CreateAttributeFromPropViewCommand.project()))
                || created == null) {
            setEndState(FAIL_END);
            return;
        }
        // The diagram is opened only after run() has finished, so the editor sees it in the store.
        open(created);
    }

    /** Opens the diagram in its editor. */
    static void open(UDiagram diagram) {
        // Matrices and requirement tables open in their own editors. Every other diagram opens in
        // the diagram editor with a fresh viewport.
        if (diagram instanceof UMatrixDiagram || diagram instanceof UModelElementTable) {
            OpenMatrixEditorCommand open = diagram instanceof UMatrixDiagram ? new OpenMatrixEditorCommand()
                    : new OpenRequirementTableEditorCommand();
            open.setDiagram(diagram);
            open.execute();
            return;
        }
        OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
        open.setViewInfo(new DiagramViewInfo(diagram, new Viewport()));
        open.execute();
    }

    /**
     * The number is appended directly to the label, so label plus 3 gives the label followed by
     * "3".
     */
    private static String name(String key, int number) {
        return CreateAttributeFromPropViewCommand.label(key) + number;
    }

    private UDiagram build(EntityStore store, Project p) throws Exception {
        SimpleDiagram creator;
        UDiagram diagram;
        String name;
        String type;
        switch (kind) {
            case "class":
            case "auto_class":
            case "auto_detailed_class":
                creator = new SimpleDiagram(store);
                diagram = creator.createDiagram(namespace);
                // The auto kinds take the namespace's name and leave the class-diagram counter as
                // it is.
                name = kind.startsWith("auto") ? namespace.getNameString() : name("uml.class_diagram.label", p.classDiagramNum++);
                type = UDiagram.CLASS_DIAGRAM;
                break;
            case "usecase":
                creator = new SimpleDiagram(store);
                diagram = creator.createDiagram(namespace);
                name = name("uml.usecase_diagram.label", p.useCaseDiagramNum++);
                type = UDiagram.USECASE_DIAGRAM;
                break;
            case "component":
                creator = new SimpleDiagram(store);
                diagram = creator.createDiagram(namespace);
                name = name("uml.component_diagram.label", p.componentDiagramNum++);
                type = UDiagram.COMPONENT_DIAGRAM;
                break;
            case "deployment":
                creator = new SimpleDiagram(store);
                diagram = creator.createDiagram(namespace);
                name = name("uml.deployment_diagram.label", p.deploymentDiagramNum++);
                type = UDiagram.DEPLOYMENT_DIAGRAM;
                break;
            case "compositestructure":
                creator = new SimpleDiagram(store);
                diagram = creator.createDiagram(namespace);
                name = name("uml.compositestructure_diagram.label", p.compositestructureDiagramNum++);
                type = UDiagram.COMPOSITESTRUCTURE_DIAGRAM;
                break;
            case "requirement":
                creator = new SimpleDiagram(store);
                diagram = creator.createDiagram(namespace);
                name = name("uml.requirement_diagram.label", p.requirementDiagramNum++);
                type = UDiagram.REQUIREMENT_DIAGRAM;
                break;
            case "statechart":
                creator = new SimpleStateChartDiagram(store);
                diagram = ((SimpleStateChartDiagram) creator).createDiagram((UModelElement) namespace);
                name = name("uml.statechart_diagram.label", p.stateChartDiagramNum++);
                type = UDiagram.STATECHART_DIAGRAM;
                break;
            case "activity":
            case "flowchart":
            case "dataflow":
                creator = new SimpleActivityDiagram(store);
                diagram = ((SimpleActivityDiagram) creator).createDiagram((UModelElement) namespace);
                if ("flowchart".equals(kind)) {
                    // Flow charts and data-flow diagrams are activity diagrams told apart only by
                    // these tags, and their type stays ACTIVITY_DIAGRAM.
                    creator.setTaggedValue("jude.biz.flow_chart", "true");
                    name = name("uml.flowchart_diagram.label", p.flowchartNum++);
                } else if ("dataflow".equals(kind)) {
                    creator.setTaggedValue("jude.dfd.diagram", "true");
                    // the notation the diagram reports when none is set; the editor reads the tag
                    creator.setTaggedValue(ERModelUtils.TAG_DFD_NOTATION, "DeMarco");
                    name = name("uml.data_flow_diagram.label", p.dataFlowDiagramNum++);
                } else {
                    name = name("uml.activity_diagram.label", p.activityDiagramNum++);
                }
                type = UDiagram.ACTIVITY_DIAGRAM;
                break;
            case "sequence":
                creator = new SimpleSequenceDiagram(store);
                diagram = ((SimpleSequenceDiagram) creator).createDiagram((UModelElement) namespace);
                name = name("uml.sequence_diagram.label", p.sequenceDiagramNum++);
                type = UDiagram.SEQUENCE_DIAGRAM;
                break;
            case "collaboration":
                creator = new SimpleCollaborationDiagram(store);
                diagram = ((SimpleCollaborationDiagram) creator).createDiagram((UModelElement) namespace);
                name = name("uml.collaboration_diagram.label", p.collaborationDiagramNum++);
                type = UDiagram.COLLABORATION_DIAGRAM;
                break;
            case "er":
                // A selected schema package is used as it is. Otherwise an ER model is made inside
                // this run(), and its schema is read back from the store root.
                UPackage schema = ModelQueries.isSpecialNamespace(namespace) && namespace instanceof UPackage
                        && ERModelUtils.isSchema((UPackage) namespace) ? (UPackage) namespace : null;
                if (schema == null) {
                    CreateERModelCommand er = new CreateERModelCommand();
                    er.execute();
                    schema = ERModelUtils.getERSchema(ModelQueries.getERModel(store.getRootEntity()));
                }
                creator = new SimpleERDiagram(store);
                diagram = creator.createDiagram(schema);
                name = name("uml.er_diagram.label", p.erDiagramNum++);
                type = UDiagram.ER_DIAGRAM;
                break;
            case "crud":
                creator = new SimpleMatrixDiagram(store);
                diagram = creator.createDiagram(namespace);
                name = name("uml.crud_diagram.label", p.matrixDiagramNum++);
                type = UDiagram.MATRIX_DIAGRAM;
                break;
            case "requirement_table":
                creator = new SimpleUModelElementTable(store);
                diagram = ((SimpleUModelElementTable) creator).createTable(namespace);
                // The default settings are applied before the table is named, inside the same
                // run().
                EditRequirementTableCommand.apply(store, (UModelElementTable) diagram, EditRequirementTableCommand.defaults());
                name = name("uml.requirement_table.label", p.requirementTableNum++);
                type = UDiagram.REQUIREMENT_TABLE;
                break;
            case "traceability_map":
                creator = new SimpleMindMapDiagram(store);
                diagram = creator.createDiagram(namespace);
                // A traceability map is a mind map marked by this tag. Its styles are set before
                // the root topic is made.
                creator.setTaggedValue(ERModelUtils.TAG_TRACEABILITY_MAP, ERModelUtils.BOOLEAN_TRUE);
                ShowTraceabilityViewCommand.putDefaultStyles((UMindMapDiagram) diagram);
                name = name("uml.traceability_map.label", p.traceabilityMapNum++);
                type = UDiagram.MINDMAP_DIAGRAM;
                MMTopicPresentation root = new MMTopicPresentation();
                // The root topic is added to the store before it becomes the diagram's root. It
                // shows the namespace's name, centred at (300, 200).
                store.addEntity(root);
                ((UMindMapDiagram) diagram).setRoot(root);
                creator.addPresentation(root, namespace);
                root.setText(namespace.getNameString());
                root.setPosition("center");
                root.setLocation(new Pnt2d(300, 200));
                ShowTraceabilityViewCommand.expandRoot((UMindMapDiagram) diagram, root);
                break;
            case "blockdefinition":
                creator = new SimpleDiagram(store);
                diagram = creator.createDiagram(namespace);
                name = name("sysml.blockdefinition_diagram.label", p.blockDefinitionDiagramNum++);
                type = UDiagram.BLOCK_DEFINITION_DIAGRAM;
                break;
            case "internalblock":
            case "parametric":
                // a block's own diagrams (a parametric one may also belong to a constraint block)
                if (!SysMLUtil.isBlock(namespace) && !("parametric".equals(kind) && SysMLUtil.isConstraintBlock(namespace))) {
                    return null;
                }
                creator = new SimpleDiagram(store);
                diagram = creator.createDiagram(namespace);
                if ("internalblock".equals(kind)) {
                    name = name("sysml.internalblock_diagram.label", p.internalBlockDiagramNum++);
                    type = UDiagram.INTERNAL_BLOCK_DIAGRAM;
                } else {
                    name = name("sysml.parametric_diagram.label", p.parametricDiagramNum++);
                    type = UDiagram.PARAMETRIC_DIAGRAM;
                }
                break;
            default:
                // An unknown kind returns null, so execute fails with nothing created.
                return null;
        }
        // Naming happens after the switch, so each case only has to pick a name and a type.
        OpenNewActivityDgmPropertyViewCommand.named(diagram, name, type);
        creator.addNewFrameIfNeed();
        if (kind.startsWith("auto")) {
            showClasses(store, diagram);
        }
        if (SysMLUtil.isBlockDefinitionDiagram(diagram)) {
            SysMLUtil.setInitialValueVisibility(diagram);
        } else if (SysMLUtil.isParametricDiagram(diagram)) {
            SysMLUtil.setInitialValueVisibilityForPAR(diagram);
        } else if (SysMLUtil.isInternalBlockDiagram(diagram)) {
            SysMLUtil.setInitialValueVisibilityForIBD(diagram);
            // the block shows as the structured class that holds its parts
            CreateModelPresentationCommand show = new CreateSysMLModelPresentationCommand();
            // The presentation command works inside the transaction already open rather than
            // starting its own.
            show.setIsTransact(false);
            show.setDiagram(diagram);
            show.setClassType(1);
            show.setLocation(new Pnt2d(40, 40));
            show.createModelPresentations(store, Collections.singleton(namespace));
            // The block is the only model passed in, so the first presentation is its frame.
            IRectPresentation frame = (IRectPresentation) show.getPresentations().get(0);
            // The frame is 400 by 240. Parts sit at x = 60, 190 and 320, in rows 80 apart, so a
            // fourth part starts a second row at y = 190.
            frame.setSize(400, 240);
            // the block's parts (the far ends of its compositions) are shown inside it
            List parts = SysMLUtil.getPartsFromBlock((UClassifier) namespace);
            for (int i = 0; i < parts.size(); i++) {
                PartPresentation part = new PartPresentation();
                part.setInternalPart(true);
                SysMLUtil.setPartVisibility(part);
                // For example, i = 4 gives (60 + 130*1, 110 + 80*1) = (190, 190).
                part.setLocation(new Pnt2d(60 + 130 * (i % 3), 110 + 80 * (i / 3)));
                // Each later part gets a depth one lower than the one before, starting from what
                // depthInFrontOf gives for the frame.
                part.setDepth(CreatePartCommand.depthInFrontOf(frame, PresentationUtil.getMinDepth(diagram) - 1) - i);
                store.addEntity(part);
                // Each part presentation is bound to the opposite end of the association end in
                // the list, not to the list entry itself.
                creator.addPresentation(part, ((UAssociationEnd) parts.get(i)).getOppositeAssociationEnd());
                // as a part made by double-click: the block moves it along
                ((IClassifierPresentation) frame).addSubElement(part);
            }
        }
        return diagram;
    }

    /**
     * Auto class diagram: the namespace's classes with the relations among them, as a drop from
     * the project tree shows them; the plain one hides their attributes and operations.
     */
    private void showClasses(EntityStore store, UDiagram diagram) throws Exception {
        Set classes = new HashSet();
        // Only classifiers among all owned elements are shown. Packages, diagrams and other
        // elements are skipped.
        for (Iterator it = namespace.getAllOwnedElements().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UClassifier) {
                classes.add(o);
            }
        }
        // If the namespace has no classifiers, the diagram stays empty but is still made and
        // opened.
        if (classes.isEmpty()) {
            return;
        }
        CreateModelPresentationCommand show = new CreateModelPresentationCommand();
        show.setIsTransact(false);
        show.setDiagram(diagram);
        show.setModels(classes);
        show.setLocation(new Pnt2d(40, 40));
        // The classes are placed from (40, 40) inside the transaction already open, as a drop from
        // the project tree would place them.
        show.createModelPresentations(store, classes);
        // Only auto_class hides attributes and operations; auto_detailed_class keeps them visible.
        // The loop covers every presentation on the new diagram.
        if ("auto_class".equals(kind)) {
            for (Object p : diagram.getPresentations()) {
                if (p instanceof IClassifierPresentation) {
                    ((IClassifierPresentation) p).setAllAttributeVisibility(false);
                    ((IClassifierPresentation) p).setAllOperationVisibility(false);
                }
            }
        }
    }
}
