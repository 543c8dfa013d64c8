package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.ActivityEditor;
import JP.co.obnevio.caddies.jomt.jview.MatrixDiagramViewPeer;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.Command;

/**
 * クリップボードのプレゼンテーション（CopyAstahToAstahCommand が入れたもの）を、開いている図に
 * 新しい ID のプレゼンテーションとして貼り付ける。元の位置から少しずらし、元の大きさを引き継ぐ。
 */
public class PasteCommand extends Command {

    /** 貼り付けたものを元の位置からずらす量 */
    static final double OFFSET = 20;

    /** on a mind map, the chosen topic the pasted topics go under (none: they float) */
    IMMTopicPresentation parentTopic;

    @Override
    public void execute() {
        if (AppState.uiState != null && AppState.uiState.getCurrentView() instanceof ActivityEditor) {
            pasteIntoMatrix((ActivityEditor) AppState.uiState.getCurrentView());
            return;
        }
        if (AppState.entityContext == null || AppState.uiState == null
                || AppState.uiState.getCurrentDiagramEditor() == null) {
            setEndState(FAIL_END);
            return;
        }
        IUPresentation[] selected = AppState.uiState.getCurrentDiagramEditor().getSelectedPresentations();
        parentTopic = selected != null && selected.length > 0 && selected[0] instanceof IMMTopicPresentation
                ? (IMMTopicPresentation) selected[0] : null;
        pasteInto(AppState.uiState.getCurrentDiagramEditor().getDiagram());
        // a mind map's layout moved its topics: the editor shows them where they are now
        AppState.uiState.getCurrentDiagramEditor().refreshView();
    }

    /**
     * In a CRUD, the clipboard's text (as the table copies cells: tabs between cells, lines between
     * rows) is set in the chosen cells: one value in all of them, several from the first one on.
     */
    void pasteIntoMatrix(ActivityEditor editor) {
        UMatrixDiagram diagram = (UMatrixDiagram) editor.getMatrixDiagram();
        MatrixDiagramViewPeer peer = editor.getPeer();
        int[] rows = peer.getRowHeights();
        int[] columns = peer.getColumnWidths();
        String text = null;
        try {
            text = (String) AppState.entityContext.getSystemContents(null).getTransferData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            // no text on the clipboard
        }
        if (text == null || rows.length == 0 || columns.length == 0 || !AppState.entityContext.canPasteInto(diagram)) {
            setEndState(FAIL_END);
            return;
        }
        List cells = new ArrayList();
        List values = new ArrayList();
        String[] lines = text.split("\r?\n");
        if (lines.length == 1 && lines[0].indexOf('\t') < 0) {
            for (int r = 0; r < rows.length; r++) {
                for (int c = 0; c < columns.length; c++) {
                    cells.add(new int[] { rows[r], columns[c] });
                }
            }
            values.add(text);
        } else {
            for (int r = 0; r < lines.length && rows[0] + r < peer.getRowCount(); r++) {
                String[] line = lines[r].split("\t", -1);
                for (int c = 0; c < line.length && columns[0] + c < peer.getColumnCount(); c++) {
                    cells.add(new int[] { rows[0] + r, columns[0] + c });
                    values.add(line[c]);
                }
            }
        }
        UpdateMatrixValueCommand update = new UpdateMatrixValueCommand();
        update.setDiagram(diagram);
        update.setCells((int[][]) cells.toArray(new int[0][]));
        update.setValues((String[]) values.toArray(new String[0]));
        update.execute();
        setEndState(update.getEndState());
        peer.refreshGrids();
    }

    /**
     * クリップボードの中身を図に貼り付ける。
     */
    public void pasteInto(UDiagram diagram) {
        IUPresentation[] clipped = PresentationUtil.getClipedPresentations(AppState.entityContext);
        EntityStore doc = AppState.projectContext.getCurrentProject().doc;
        if (diagram == null || clipped.length == 0) {
            return;
        }
        try {
            doc.startTransaction();
            for (int i = 0; i < clipped.length; i++) {
                if (diagram instanceof UMindMapDiagram && clipped[i] instanceof IMMTopicPresentation) {
                    // a copied topic (with its copied children) becomes a new topic, as a drop of its element makes one
                    IMMTopicPresentation source = (IMMTopicPresentation) clipped[i];
                    if (!Arrays.asList(clipped).contains(source.getParent())) {
                        pasteTopic(doc, diagram, source, parentTopic);
                    }
                    continue;
                }
                if (!(clipped[i] instanceof IRectPresentation) || !(clipped[i].getModel() instanceof UModelElement)) {
                    continue;
                }
                IRectPresentation source = (IRectPresentation) clipped[i];
                UModelElement model = source.getModel();
                if (!doc.contains((javax.swing.undo.StateEditable) model)) {
                    continue;
                }
                Pnt2d loc = source.getLocation();
                if (source instanceof INotePresentation) {
                    // a note gets a comment of its own, as the diagram's copy gives it
                    IUPresentation[] made = PresentationCloner.getInstance().copyDiagramPresentations(doc, source.getDiagram(),
                            diagram, new IUPresentation[] { source }, new CopyContext());
                    for (int j = 0; j < made.length; j++) {
                        ((IRectPresentation) made[j]).setLocation(new Pnt2d(loc.x + OFFSET, loc.y + OFFSET));
                    }
                    continue;
                }
                if (model instanceof UClassifierRole && diagram instanceof UInteractionDiagram) {
                    // a lifeline belongs to one diagram's collaboration: the pasted one is a new lifeline in this one's
                    model = PresentationCloner.getInstance().prepareCopiedElement(diagram, (UModelElement) model.clone());
                    doc.addEntity(model);
                }
                CreateModelPresentationCommand create = new CreateModelPresentationCommand();
                create.setIsTransact(false);
                create.setDiagram(diagram);
                create.setModels(Collections.singleton(model));
                create.setLocation(new Pnt2d(loc.x + OFFSET, loc.y + OFFSET));
                create.execute();
                List made = create.getPresentations();
                for (int j = 0; j < made.size(); j++) {
                    if (made.get(j) instanceof IRectPresentation) {
                        IRectPresentation copy = (IRectPresentation) made.get(j);
                        copy.setLocation(new Pnt2d(loc.x + OFFSET, loc.y + OFFSET));
                        copy.setWidth(source.getWidth());
                        copy.setHeight(source.getHeight());
                    }
                }
                if (model != source.getModel()) {
                    // set in place as the cloner sets pasted lifelines (a head at the top of a sequence diagram)
                    PresentationCloner.getInstance().restorePresentations(diagram,
                            (IUPresentation[]) made.toArray(new IUPresentation[0]), doc, new CopyContext());
                }
            }
            doc.commitTransaction();
        } catch (RuntimeException e) {
            setEndState(FAIL_END);
            if (doc.isInTransaction()) {
                doc.rollbackTransaction();
            }
            throw e;
        }
    }

    private void pasteTopic(EntityStore doc, UDiagram diagram, IMMTopicPresentation source, IMMTopicPresentation parent) {
        Object model = source.getModel() instanceof UModelElement
                && doc.contains((javax.swing.undo.StateEditable) source.getModel()) ? source.getModel() : source.getText();
        CreateMMTopicDnDCommand create = new CreateMMTopicDnDCommand();
        create.setModels(Collections.singleton(model));
        create.setDiagram(diagram);
        create.setDirection("left".equals(source.getPosition()) ? "left" : "right");
        create.setParentTopic(parent);
        create.setLocation(new Pnt2d(source.getLocation().x + OFFSET, source.getLocation().y + OFFSET));
        create.execute();
        IMMTopicPresentation topic = (IMMTopicPresentation) create.getCreatedTopics().get(0);
        topic.setText(source.getText());
        for (Object child : source.getChildren()) {
            pasteTopic(doc, diagram, (IMMTopicPresentation) child, topic);
        }
    }
}
