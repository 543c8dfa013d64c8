package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.CrudEditDialog;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * CRUD の設定：CrudEditDialog で機能（行）とモデル（列）の図と要素を選び、OK なら新しい見出しを
 * 図に加えて値セルを作る。取り消しなら、ダイアログの中で作った見出しごと戻す。
 */
public class EditMatrixDiagramCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(EditMatrixDiagramCommand.class);

    private UMatrixDiagram diagram;

    public void setDiagram(UMatrixDiagram diagram) {
        this.diagram = diagram;
    }

    /** Adds the headers that the diagram does not hold yet, as rows or as columns. */
    static void addHeaders(EntityStore store, UMatrixDiagram md, List headers, int type) throws Exception {
        SimpleMatrixDiagram simple = new SimpleMatrixDiagram(store, md);
        for (Iterator it = headers.iterator(); it.hasNext();) {
            IHeaderCellPresentation header = (IHeaderCellPresentation) it.next();
            if (!md.getRowHeaders().contains(header) && !md.getColumnHeaders().contains(header)) {
                header.setHeaderType(type);
                EntityStore.markModified(md);
                header.setDiagram(md);
                md.addPresentation(header);
                simple.updateCRUDCells(md, header);
            }
        }
    }

    @Override
    public void execute() {
        if (diagram == null && AppState.uiState != null && AppState.uiState.getCurrentView() != null && AppState.uiState.getCurrentView().getContent() instanceof UMatrixDiagram) {
            diagram = (UMatrixDiagram) AppState.uiState.getCurrentView().getContent();
        }
        EntityStore doc = MoveCommand.currentStore();
        if (diagram == null || doc == null) {
            setEndState(FAIL_END);
            return;
        }
        try {
            doc.startTransaction();
            CrudEditDialog dialog = new CrudEditDialog(RTFConvertCommand.getMainFrame(),
                    (IHeaderCellPresentation[]) diagram.getRowHeaders().toArray(new IHeaderCellPresentation[0]),
                    (IHeaderCellPresentation[]) diagram.getColumnHeaders().toArray(new IHeaderCellPresentation[0]),
                    // the dialog takes no options as its first showing; once OK'd, the diagram's styles hold them
                    diagram.getStyleMapFromKey("crud.header.label.kind") == null ? new java.util.HashMap() : new java.util.HashMap(diagram.getStyleMap()));
            dialog.setVisible(true);
            if (dialog.getResult() != 1) {
                doc.rollbackTransaction();
                return;
            }
            addHeaders(doc, diagram, dialog.getFunctionPresentations(), IHeaderCellPresentation.HEADER_TYPE_ROW);
            addHeaders(doc, diagram, dialog.getModelPresentations(), IHeaderCellPresentation.HEADER_TYPE_COLUMN);
            // the dialog's choices (groups, totals, label kind) are the diagram's styles, read by its renderers
            EntityStore.markModified(diagram);
            for (Iterator it = dialog.getOptions().entrySet().iterator(); it.hasNext();) {
                java.util.Map.Entry option = (java.util.Map.Entry) it.next();
                PresentationShapeChecks.putStyle(diagram, (String) option.getKey(), (String) option.getValue());
            }
            PresentationShapeChecks.setColorStyle(diagram, dialog.getFunctionHeaderColor(), "matrix.function_header.color");
            PresentationShapeChecks.setColorStyle(diagram, dialog.getFunctionTotalHeaderColor(), "matrix.function_total_header.color");
            PresentationShapeChecks.setColorStyle(diagram, dialog.getModelHeaderColor(), "matrix.model_header.color");
            PresentationShapeChecks.setColorStyle(diagram, dialog.getModelTotalHeaderColor(), "matrix.model_total_header.color");
            PresentationShapeChecks.setColorStyle(diagram, dialog.getAutoColor(), "matrix.automatic_cell.color");
            SimpleMatrixDiagram simple = new SimpleMatrixDiagram(doc, diagram);
            String total = CreateAttributeFromPropViewCommand.label("uml.crud_total.label");
            simple.setTotalHeader(false, dialog.isFunctionSummaryVisible(), total);
            simple.setTotalHeader(true, dialog.isModelSummaryVisible(), total);
            doc.commitTransaction();
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            try {
                doc.rollbackTransaction();
            } catch (Exception ex) {
                logger.error("error has occurred.", ex);
            }
            setEndState(FAIL_END);
        }
        CreateDiagramFromPrjCommand.open(diagram);
    }
}
