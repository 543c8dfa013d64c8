package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.Map;

import unnamed.Command;

/**
 * プロジェクトの図を複製する。同じ種類の図を要素の下（要素が名前空間でなければその名前空間）に作り、
 * 元の図のプレゼンテーションを写す。モデルも複製するときは、複製したクラスの名前に通し番号を付ける
 * （copyCount）。
 */
public class CloneModelFromPrjCommand extends Command {

    /** 複製したクラスの名前に付ける通し番号。CopyContext と共有する */
    public static int copyCount = 1;

    /** 複製を作るストア */
    EntityStore entityStore;

    private UDiagram diagram;
    private UModelElement structureElement;
    private UDiagram clone;

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setStructureElement(UModelElement structureElement) {
        this.structureElement = structureElement;
    }

    public UDiagram getClone() {
        return clone;
    }

    /**
     * source を複製して返す。withPresentations が false なら空の図だけを作る。ストアのトランザクションの中で呼ぶ。
     */
    public UDiagram cloneDiagram(UDiagram source, UModelElement owner, boolean withPresentations) {
        // Within execute this is the store handed over by run. A direct caller that never set
        // entityStore writes into the current store.
        EntityStore store = entityStore != null ? entityStore : MoveCommand.currentStore();
        // A namespace owner holds the copy itself and any other owner lends its namespace. With no
        // owner, the copy goes beside the source.
        UNamespace ns = owner instanceof UNamespace ? (UNamespace) owner : owner != null ? owner.getNamespace() : source.getNamespace();
        SimpleDiagram simple = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(source);
        // state machine, activity and interaction diagrams are made with their graph or collaboration
        UDiagram copy = simple instanceof SimpleStateChartDiagram ? ((SimpleStateChartDiagram) simple).createDiagram((UModelElement) ns)
                : simple instanceof SimpleInteractionDiagram ? ((SimpleInteractionDiagram) simple).createDiagram((UModelElement) ns)
                : simple.createDiagram(ns);
        SimpleDiagram copied = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(copy);
        if (copy instanceof UMindMapDiagram) {
            // a mind map's name is its root topic's text, and the root comes with the presentations
            copy.setNameString(source.getNameString());
        } else {
            copied.setName(source.getNameString());
        }
        // The copy keeps the source's diagram type as well as its name.
        copied.setDiagramType(source.getDiagramType());
        // the tags that make a flow chart, a data-flow diagram or a traceability map come along
        for (Object o : source.getTaggedValue()) {
            UTaggedValue tag = (UTaggedValue) o;
            // Every tag is copied by its name with its value's body.
            copied.setTaggedValue(tag.getTag().getName(), tag.getValue().getBody());
        }
        Map styles = source.getStyleMap();
        // A source with no style map leaves the copy's styles as they were created.
        if (styles != null) {
            copied.addStyleMap(styles);
        }
        if (withPresentations) {
            // Each call gets a fresh CopyContext.
            IUPresentation[] copies = PresentationCloner.getInstance().copyDiagramPresentations(store, source, copy,
                    (IUPresentation[]) source.getPresentations().toArray(new IUPresentation[0]), new CopyContext());
            // Runs only for mind maps. If more than one copied topic reports isRoot, the last one
            // wins.
            for (int i = 0; copy instanceof UMindMapDiagram && i < copies.length; i++) {
                // the copied top topic that is not floating is the new mind map's root
                if (copies[i] instanceof IMMTopicPresentation && ((IMMTopicPresentation) copies[i]).isRoot()) {
                    ((UMindMapDiagram) copy).setRoot((IMMTopicPresentation) copies[i]);
                }
            }
        }
        return copy;
    }

    @Override
    public void execute() {
        if (diagram == null || !CreateAttributeFromPropViewCommand.run(store -> {
            // Set inside run, so cloneDiagram writes into the store of this transaction. The field
            // keeps that store after execute.
            entityStore = store;
            clone = cloneDiagram(diagram, structureElement, true);
        })) {
            setEndState(FAIL_END);
        }
    }
}
