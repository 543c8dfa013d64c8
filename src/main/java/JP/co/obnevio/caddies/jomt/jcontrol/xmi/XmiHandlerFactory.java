package JP.co.obnevio.caddies.jomt.jcontrol.xmi;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.ActivityDiagramHandler;
import unnamed.CollaborationDiagramHandler;
import unnamed.DiagramHandler;
import unnamed.DiagramWriter;
import unnamed.ERDiagramXmlHandler;
import unnamed.MatrixDiagramHandler;
import unnamed.MindMapDiagramWriter;
import unnamed.ModelElementTableWriter;
import unnamed.SequenceDiagramWriter;
import unnamed.StateChartDiagramWriter;
import unnamed.XmiPresentationFactory;
import unnamed.XmiUtil;
import unnamed.XmlPresentationWriter;

/**
 * XMI 書き出しで、プレゼンテーションと図ごとの書き出しハンドラを選ぶ。
 * PresentationHandlerFactory はこのクラスの別名だった (XmiPresentationFactory がその実装)。
 */
public abstract class XmiHandlerFactory {

    /**
     * Created on first use by getPresentationWriter and then reused. It is only consulted for the
     * Rose form.
     */
    private static XmiHandlerFactory instance;

    /** プレゼンテーションの書き出しハンドラ。扱わないものは null。 */
    public abstract XmlPresentationWriter createHandler(IUPresentation p);

    public static XmlPresentationWriter getPresentationWriter(IUPresentation p) {
        // The JUDE form writes each presentation whole; the Rose form writes diagram elements.
        if (!XmiUtil.isXmiVersion1()) {
            // A new writer comes from PresentationWriterFactory on each call; the cached instance
            // is not used here.
            return PresentationWriterFactory.create(p);
        }
        if (instance == null) {
            instance = new XmiPresentationFactory();
        }
        return instance.createHandler(p);
    }

    /** 図の種類に合った書き出しハンドラ。派生の種類から先に調べる。 */
    public static DiagramHandler getDiagramHandler(UDiagram d) {
        // The Rose form has diagram elements for class and use case diagrams only.
        if (XmiUtil.isXmiVersion1()) {
            // Each call makes a fresh XmiPresentationFactory rather than reusing the cached
            // instance.
            return new XmiPresentationFactory().createDiagramHandler(d);
        }
        // A diagram class that extends one of the classes below must be tested before it, or it
        // gets its parent's handler.
        if (d instanceof UActivityDiagram) {
            return new ActivityDiagramHandler((UActivityDiagram) d);
        } else if (d instanceof UStateChartDiagram) {
            return new StateChartDiagramWriter((UStateChartDiagram) d);
        } else if (d instanceof USequenceDiagram) {
            return new SequenceDiagramWriter((USequenceDiagram) d);
        } else if (d instanceof UCollaborationDiagram) {
            return new CollaborationDiagramHandler((UCollaborationDiagram) d);
        } else if (d instanceof UERDiagram) {
            return new ERDiagramXmlHandler((UERDiagram) d);
        } else if (d instanceof UMindMapDiagram) {
            return new MindMapDiagramWriter((UMindMapDiagram) d);
        } else if (d instanceof UMatrixDiagram) {
            return new MatrixDiagramHandler((UMatrixDiagram) d);
        } else if (d instanceof UModelElementTable) {
            return new ModelElementTableWriter((UModelElementTable) d);
        }
        // Any diagram not matched above gets the generic DiagramWriter.
        return new DiagramWriter(d);
    }
}
