/*
 * Provides the common IDiagram behavior that the specific diagram types extend, all reading from
 * one wrapped UDiagram. Queries walk the diagram's presentation list: texts and notes are picked
 * out by presentation type, presentations and note models are wrapped through
 * ElementPresentationMapper, and the bounds come from the visible presentations. Image export
 * builds a format-specific command from ImageCommandFactory, runs it on the Swing event dispatch
 * thread, then turns the command's status flags into exceptions. Editing methods check editability
 * and the open transaction before anything else.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.DiagramBoundsUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidExportImageException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.model.IComment;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.presentation.IPresentation;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiagramAdapter extends ElementAdapter implements IDiagram {
    /**
     * The same UDiagram given to ElementAdapter, held here for the presentation, owner and export
     * queries.
     */
    UDiagram diagram;

    /**
     * Each adapter owns its own factory, which maps a format name to an export command or to null,
     * which exportImage reports as an illegal parameter.
     */
    private ImageCommandFactory commandFactory = new ImageCommandFactory();

    /**
     * ロガー
     */
    private static final Logger logger = LoggerFactory.getLogger(DiagramAdapter.class);

    public DiagramAdapter(UDiagram diagram) {
        super(diagram);
        this.diagram = diagram;
    }

    public UModelElement getUModelElement() {
        return getModelElement();
    }

    /**
     * A sequence or communication diagram belongs to the class or operation it was made for, else its package;
     * a statechart or activity diagram with no namespace belongs to its machine's context (the class it was made for).
     */
    @Override
    public IElement getOwner() {
        if (diagram instanceof UInteractionDiagram) {
            return ElementPresentationMapper.getInstance().getElement(((UInteractionDiagram) diagram).getOwnerModelElement());
        }
        // All three conditions are needed: a diagram with its own namespace uses the default
        // owner, and a missing state machine would make getContext fail.
        if (diagram instanceof UStateChartDiagram && diagram.getNamespace() == null
                && ((UStateChartDiagram) diagram).getStateMachine() != null) {
            return ElementPresentationMapper.getInstance().getElement(((UStateChartDiagram) diagram).getStateMachine().getContext());
        }
        return super.getOwner();
    }
    
    @Override
    public String[] getText() {
        // Texts come back in presentation-list order; presentations of any other kind are skipped,
        // so a diagram with no text boxes yields an empty array.
        List presentationList = diagram.getPresentations();
        List textList = new ArrayList();
        for (Iterator i = presentationList.iterator(); i.hasNext();) {
            IUPresentation presentation = (IUPresentation) i.next();
            if (presentation instanceof ITextPresentation) {
                textList.add(((ITextPresentation) presentation).getText());
            }
        }
        
        return (String[]) textList.toArray(new String[0]);
    }

    @Override
    public IComment[] getComments() {
        List presentationList = diagram.getPresentations();
        List commentModelList = new ArrayList();
        
        for (Iterator i = presentationList.iterator(); i.hasNext();) {
            IUPresentation presentation = (IUPresentation) i.next();
            // Only note presentations count, and the model behind each note is collected instead
            // of the presentation itself.
            if (presentation instanceof INotePresentation) {
                commentModelList.add(presentation.getModel());
            }
        }
            
        if (commentModelList.isEmpty()) {
            return new IComment[0];
        }
            
        List wrapElements = ElementPresentationMapper.getInstance().wrapElements(commentModelList);
        return (IComment[]) wrapElements.toArray(new IComment[0]);
    }

    /**
     * フレームの使用・不使用情報を取得します。
     * 
     * @return フレームが使われているかどうか true:使用 false:不使用
     */
    protected String getFrameVisibility() {
        // Without a frame presentation the answer is "false"; otherwise it is the string form of
        // the frame's visibility value.
        IFramePresentation framePresentation = SimpleDiagram.getFramePresentation(diagram);
        if (framePresentation != null) {
            return String.valueOf(framePresentation.getVisibility());
        } else {
            return "false";
        }
    }
    
    @Override
    public IPresentation[] getPresentations() throws InvalidUsingException {
        List presentationList = diagram.getPresentations();
        List wrapPresentations = ElementPresentationMapper.getInstance().wrapPresentations(presentationList);
        return (IPresentation[]) wrapPresentations.toArray(new IPresentation[0]);
    }

    @Override
    public HashMap getProperties() {
        return new HashMap();
    }

    @Override
    public String getProperty(String key) {
        return (String) getProperties().get(key);
    }

    @Override
    public void setProperties(Map properties) throws InvalidEditingException {
        checkEditable();
        checkTransaction();
        return;
    }

    @Override
    public void setProperty(String key, String value) throws InvalidEditingException {
        checkEditable();
        checkTransaction();
        // After the editability and transaction checks, a null or empty key or a null value is
        // rejected with parameterError; an empty value is accepted.
        if (key == null || key.equals("") || value == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        return;
    }

    @Override
    public Rectangle2D getBoundRect() {
        // Invisible frames are removed first so that a hidden frame does not widen the bounds.
        UPresentation[] presentations = presentationsOf(diagram);
        Rectangle2D boundsRect = DiagramBoundsUtil.getBoundsRect(presentations);
        double left = DiagramBoundsUtil.getLeftBound(boundsRect);
        double top = DiagramBoundsUtil.getTopBound(boundsRect);
        int width = DiagramBoundsUtil.getWidthWithMargin(boundsRect);
        int height = DiagramBoundsUtil.getHeightWithMargin(boundsRect);
        return new Rectangle2D.Double(left, top, width, height);
    }

    /**
     * Copies the presentation list into an array, the form DiagramBoundsUtil takes, and drops
     * invisible frames.
     */
    private static UPresentation[] presentationsOf(UDiagram diagram) {
        UPresentation[] presentations = (UPresentation[]) diagram.getPresentations()
                .toArray(new UPresentation[0]);
        return DiagramBoundsUtil.removeInvisibleFrames(presentations);
    }
    
    /**
     * 
     * @param path ファイルが保存されるフォルダ名
     * @param formatName 出力フォーマット
     * @param zoom ズーム倍率
     */
    @Override
    public String exportImage(String path, String formatName, double zoom)
        throws InvalidUsingException, InvalidExportImageException {
        // Export needs the running application's UI state, so outside plugin use it is refused
        // before any command is built.
        if (AppState.uiState == null) {
            throw new InvalidUsingException("illegalUseErrorPlugin", "This API is not available in non-plugin");
        }
        // The format name alone selects the command; a null command means the factory has no
        // exporter for it.
        JudeToImageCommand command = commandFactory.createCommand(formatName);
        if (command == null) {
            throw new InvalidUsingException("illegalParameter", "Parameter is illegal.");
        }

        // 出力対象の図を新規リストへ設定する。
        List exportDiagrams = new ArrayList();
        exportDiagrams.add(diagram);
        command.setTargetDiagrams(exportDiagrams);

        // 出力フォルダ名を設定する。
        command.setOutputDirectory(path + File.separatorChar);

        // ズーム倍率を設定
        command.setZoom(zoom);

        command.setArgumentString("multi");

        // 複数イメージのオフ
        command.setMultipleImages(false);

        // フレーム図無名時のタイトル付与処理を行わない。
        command.setAddTitleToUnnamedFrame(false);

        // Execute Export Image Event
        if (SwingUtilities.isEventDispatchThread()) {
            // When this thread is already the event dispatch thread, the command runs directly,
            // because calling invokeAndWait from that thread would throw an Error.
            CommandDispatcher.getInstance().execute(command);
        } else {
            try {
                // From any other thread the caller blocks until the task finishes on the event
                // dispatch thread, so the status flags below are read after the export.
                SwingUtilities.invokeAndWait(new ImageExportTask(this, command));
            } catch (InterruptedException e) {
                // An interruption, or a failure thrown inside the task, is logged, and the method
                // still continues to the status checks below.
                logger.error("error has occurred.", e);
            } catch (InvocationTargetException e) {
                logger.error("error has occurred.", e);
            }
        }

        // The flags are checked in this order, so a missing file or permission problem is reported
        // ahead of a failed save or low memory.
        if (command.isFileNotFound()) {
            // ファイルなし、または権限なしの例外エラー時の処理
            throw new InvalidExportImageException("fileNotFound",
                    "The file can not be saved without permission to the specified folder or file.");
        }
        if (command.isFileNotSaved()) {
            // ファイル保存されなかった場合の処理
            throw new InvalidExportImageException("fileNotSaved", "The file can not be saved.");
        }

        if (command.isOutOfMemory()) {
            // メモリ不足時の処理
            throw new InvalidExportImageException("outOfMemoryError",
                    "Failed due to out of memory. Please restart this application. (Increase the heap size)");
        }

        // Reached only when no flag is set; returns the path the command reports for the written
        // image.
        return command.getExportedPath();
     
    }

}
