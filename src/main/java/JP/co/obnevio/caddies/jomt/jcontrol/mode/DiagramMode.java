/*
 * Turns mouse and key input on a diagram view into edits, hit tests and canvas scrolling, and is
 * the base that concrete editing modes extend. Once attachView wires in the view, its element
 * container, camera and panel, the rest of the code reads those fields. Finished label edits flow
 * from finishEdit through processDirectEdit into one of the apply methods, which build a command
 * and run it through executeCommand. Hit lists from findItems are narrowed by depth and z-order to
 * the front element, with a special case when a relation and one of its end nodes are hit
 * together. The static flags relationSelected and presentationsEnabled are shared by every mode
 * instance.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.view.swing.MouseButtons;
import JP.co.obnevio.caddies.jomt.jcontrol.ChangeTaggedValueCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTaggedValueFromDirectEditCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyTextCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateFinder;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateHelper;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramBoundsChecker;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.DiagramPresentationUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.DiagramViewPanel;
import JP.co.obnevio.caddies.jomt.jview.CanvasScroller;
import JP.co.obnevio.caddies.jomt.jviewElement.AbstractLabelView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.DecoratedPolyline;
import unnamed.AliasChangeGuard;
import unnamed.BodyRect;
import unnamed.DiagramElement;
import unnamed.ElementContainer;
import unnamed.GridShape;
import unnamed.TypedActionEvent;
import unnamed.Viewport;

/**
 * 操作モードの基底クラスです。
 */
public class DiagramMode extends JomtMode {

    /**
     * ドラッグ中か示すフラグです。
     */
    protected boolean dragging = false;

    /**
     * キーイベントを消費するか示すフラグです。
     */
    protected boolean consumeKeyEvents = false;

    /**
     * 図表示のセレクション・ハンドラを表します。
     */
    protected ElementContainer selectionHandler;

    /**
     * 操作モードによってコントロールされるビューを表します。
     */
    protected DiagramView diagramView;

    /**
     * スクリーン座標と図の座標を変換するオブジェストを表します。
     */
    protected Viewport coordinateConverter;

    /**
     * 図表示を表します。
     */
    protected DiagramViewPanel viewport;

    /**
     * マウスによるヒットを判定する領域のサイズを表します。
     */
    protected Rectangle hitRect = new Rectangle();

    /**
     * 図をスクロールして要素を表示するクラスに対する参照です。
     */
    private CanvasScroller presentationHandler;

    /**
     * 操作の際に図をスクロールする機能が動作中か示すフラグです。
     */
    private static boolean presentationsEnabled = true;

    /**
     * 直前の検索で関連とその端点が選択されたか示すフラグです。
     */
    protected static boolean relationSelected = false;

    /**
     * Returned by isActive; nothing in this class changes it from false, so any other value comes
     * from subclass code.
     */
    protected boolean active = false;

    private static final Logger logger = LoggerFactory.getLogger(DiagramMode.class);

    /**
     * このオブジェクトを制御する図とを結び付けます。
     * @param view このオブジェクトが制御する図
     */
    public void attachView(DiagramView view) {
        // Call this before any other method, since the hit tests, edit handling and refreshes all
        // read the four fields set here and they stay null until then.
        diagramView = view;
        selectionHandler = diagramView.getElementList();
        coordinateConverter = diagramView.getCamera();
        viewport = diagramView.getDiagramElement();
    }

    /**
     * アタッチされている図を返します。
     * @return 図
     */
    protected UDiagram getDiagram() {
        return diagramView.getDiagram();
    }

    private static void invokeSetSelected(final AbstractLabelView p_view, final Object p_userdata) {
        try {
            // The helper class is loaded by the name held in the properties, and a new instance is
            // made on every call; any reflective failure is logged and swallowed, so the edit goes
            // on without this selection step.
            final Class delegate = Class.forName(MessageBundles.getJudeProps().getProperty("jude.jomt_utilities_setSelected_string_class"));
            delegate.getMethod("setSelectedString", new Class[] { AbstractLabelView.class, Object.class })
                    .invoke(delegate.newInstance(), new Object[] { p_view, p_userdata });
        } catch (final IllegalArgumentException e) {
            logger.error("error has occurred.", e);
        } catch (final ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (final SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (final NoSuchMethodException e) {
            logger.error("error has occurred.", e);
        } catch (final IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (final InvocationTargetException e) {
            logger.error("error has occurred.", e);
        } catch (final InstantiationException e) {
            logger.error("error has occurred.", e);
        }
    }

    /**
     * 直接編集の確定イベント処理メソッドです。
     */
    protected void processDirectEdit(final MouseEvent e, final AbstractLabelView p_view) {

        // A null view means no editor is open, so there is nothing to commit and no command runs.
        if (p_view == null) {
            return;
        }

        final AbstractLabelView editing = p_view;
        String text = editing.getTextModel().getText();
        // The label's user data must be a ModelElementUserObject; it supplies both the
        // presentation and the model element that decide the branch taken below.
        final ModelElementUserObject uo = (ModelElementUserObject) editing.getUserData();

        final IUPresentation p = uo.getPresentation();
        final UElement me = uo.getElement();

        // 空の多重度は空白1文字として扱う
        if (isMultiplicity(uo) && text.equals("")) {
            // The name command is handed a single space instead of an empty string for
            // multiplicity; isNameChanged treats every multiplicity edit as changed, so this edit
            // still runs.
            text = " ";
        }
        final Object obj = p_view.getUserData();
        if (obj instanceof ModelElementUserObject) {
            invokeSetSelected(editing, obj);
        }

        // Branch order matters: a free text box with no model element is tried first, then
        // tagged-value labels, then named model elements, and last a bare label presentation; the
        // first match wins.
        if (me == null && p instanceof TextPresentation) {
            applyTextEdit(e, text, p, editing);

        } else if (JomtUtilities.isDFDID(uo) || JomtUtilities.isDFDOperator(uo) || JomtUtilities.isObjectNodeControl(uo.getPresentation())
                || JomtUtilities.isObjectNodeEffect(uo.getPresentation()) || JomtUtilities.isObjectNodeOrdering(uo.getPresentation())
                || JomtUtilities.isObjectNodeStream(uo.getPresentation()) || JomtUtilities.isObjectNodeUpperBound(uo.getPresentation())
                || JomtUtilities.isTransitionWeight(uo)) {

            // With no tagged value yet, a null is passed so applyTaggedValueEdit takes its create
            // path instead of its change path.
            if (uo.getElement() == null) {
                applyTaggedValueEdit(e, editing, text, null, null);
            } else {
                applyTaggedValueEdit(e, editing, text, (UTaggedValue) uo.getElement(), null);
            }

        } else if (JomtUtilities.isRequirementID(uo) || JomtUtilities.isRequirementText(uo)) {

            if (uo.getElement() == null) {
                applyTaggedValueEdit(e, editing, text, null, null);
            } else {
                applyTaggedValueEdit(e, editing, text, (UTaggedValue) uo.getElement(), null);
            }
        } else if (me instanceof UModelElement) {

            if (p instanceof IPartPresentation) {
                // Part, transition and object-flow labels pass their label presentation so the
                // name command can act on that label; most other elements get null.
                applyNameEdit(e, editing, text, (UModelElement) me, (ILabelPresentation) p);

            } else if (me instanceof UTransition && p instanceof ILabelPresentation) {
                applyNameEdit(e, editing, text, (UModelElement) me, (ILabelPresentation) p);

            } else if (ERModelUtils.getClassifierForDFD(me) != null) {
                // a data store or external entity is renamed through its class, as in the property view
                applyNameEdit(e, editing, text, ERModelUtils.getClassifierForDFD(me), (ILabelPresentation) null);

            } else if (me instanceof UObjectFlowState && p instanceof ILabelPresentation) {
                applyNameEdit(e, editing, text, (UModelElement) me, (ILabelPresentation) p);

            } else {
                // Every other model element is renamed with no presentation, so the command works
                // on the element alone.
                applyNameEdit(e, editing, text, (UModelElement) me, (ILabelPresentation) null);
            }

        } else if (me instanceof UTaggedValue) {
            applyTaggedValueEdit(e, editing, text, (UTaggedValue) me, (ILabelPresentation) null);

        } else if (p instanceof ILabelPresentation) {
            // A label with no model element is still handed to the name command, with a null
            // element and its own presentation.
            applyNameEdit(e, editing, text, (UModelElement) null, (ILabelPresentation) p);
        }

        // Runs after every branch, including edits that were cancelled, so the edited label is
        // scrolled back into view either way.
        notifyPresentation(diagramView, uo);
    }

    private void notifyPresentation(final DiagramView p_view, final ModelElementUserObject uo) {

        // A null presentation skips the scroll; a new CanvasScroller is built for each call
        // instead of reusing presentationHandler.
        final ILabelPresentation p = (ILabelPresentation) uo.getPresentation();
        if ((p != null) && (p_view != null)) {

            final CanvasScroller ms = new CanvasScroller(p_view);
            final IUPresentation[] presentations = new IUPresentation[1];
            presentations[0] = p;

            ms.keepPresentationsVisible(presentations);
        }
    }

    /**
     * ModifyNameCommandを生成して返します。
     * @return ModifyNameCommandに対する参照
     */
    protected ModifyNameCommand createModifyNameCommand() {

        // The default ModifyNameCommand is returned when the properties are absent or the class
        // named by jude.modify_name_manager cannot be created; the failure is logged.
        ModifyNameCommand ans = new ModifyNameCommand();
        // The properties are read through MessageBundles; if they are null the default command
        // built above is returned unchanged.
        final ConfigReader p_props = MessageBundles.getJudeProps();

        if (p_props != null) {
            try {
                // The configured class must have a no-argument constructor and be a
                // ModifyNameCommand, since the cast happens here.
                ans = (ModifyNameCommand) Class.forName(p_props.getProperty("jude.modify_name_manager")).newInstance();

            } catch (final Exception e) {
                logger.error("error has occurred.", e);
            }
        }
        return ans;
    }

    /**
     * コマンド名を返します。
     * @return コマンド名
     */
    protected String getCommandName() {
        // Used as the action command of every TypedActionEvent that applyNameEdit sends;
        // subclasses can override it to label the rename differently.
        return "ModifyName";
    }

    /**
     * ラベル編集からのコマンド生成を行います。
     */
    protected void applyNameEdit(final MouseEvent e, final AbstractLabelView p_view, final String p_name, final UModelElement p_element,
            final ILabelPresentation p_preseImpl) {

        final ModelElementUserObject uo = (ModelElementUserObject) p_view.getUserData();
        // Guards run in a fixed order: an unchanged name cancels the edit, then a frame renamed to
        // its own diagram name or a diagram whose alias may not change also cancels, and only
        // after those is the empty-name case checked.
        if ((p_name != null) && (uo != null) && !isNameChanged(p_name, uo)) {
            cancelEdit(p_view);
            if (e != null) {
                e.consume();
            }
            return;
        }

        if (isFramePresentationNamed(p_name, p_preseImpl) || !AliasChangeGuard.canModifyAlias(diagramView.getDiagram())) {
            cancelEdit(p_view);
            if (e != null) {
                e.consume();
            }
            return;
        }

        // This exit leaves the editor state alone, unlike the two cancels above, so the view is
        // neither refreshed nor left editing through setEditing(false).
        if (isIgnorableEmptyName(p_view, p_name, p_element)) {
            return;
        }

        final ModifyNameCommand manager = createModifyNameCommand();
        // The command is fully set up before executeCommand runs it: multiplicity flag, editor
        // context, new text, target element and label presentation.
        manager.setMultiplicity(isMultiplicity(uo));
        manager.setEditContext(p_view.getEditContext());
        manager.setName(p_name);
        manager.setElement(p_element);
        manager.setPresentation(p_preseImpl);

        if (e != null) {
            // With a mouse event the event's source, id and modifiers are passed on; without one
            // this mode is the source and id and modifiers are zero.
            executeCommand(new TypedActionEvent(e.getSource(), e.getID(), getCommandName(), manager, e.getModifiers()));
        } else {
            executeCommand(new TypedActionEvent(this, 0, getCommandName(), manager, 0));
        }

        // Editing is switched off whether or not the command ran; only a command that did not
        // execute also restores the view through cancelEdit.
        p_view.setEditing(false);
        if (!manager.isExecuted()) {
            cancelEdit(p_view);
            if (e != null) {
                e.consume();
            }
        }
    }

    private boolean isNameChanged(final String p_name, final ModelElementUserObject uo) {
        // Compares with the user object's string form, so typing the current text again counts as
        // no change, while a multiplicity label always counts as changed.
        return !p_name.equals(uo.toString()) || isMultiplicity(uo);
    }

    private boolean isFramePresentationNamed(final String p_name, final ILabelPresentation p_preseImpl) {
        // Matches only a frame presentation whose new name equals the name of the diagram it
        // frames; other presentations and null give false.
        return (p_preseImpl instanceof IFramePresentation) && p_name.equals(((IFramePresentation) p_preseImpl).getDiagram().getNameString());
    }

    private boolean isIgnorableEmptyName(final AbstractLabelView p_view, final String p_name, final UModelElement p_element) {
        final ModelElementUserObject uo = (ModelElementUserObject) p_view.getUserData();
        // True only for an interface-stereotyped classifier box whose notation type is 1 when the
        // text is blank or whitespace and the target is an attribute or operation, so such an edit
        // is dropped with no command.
        return (uo != null) && isClassifierPresentation(uo.getPresentation()) && (p_name.trim().length() == 0) && ((p_element instanceof UAttribute) || (p_element instanceof UOperation));
    }

    private boolean isClassifierPresentation(final IUPresentation p_presentation) {
        return (p_presentation instanceof ClassifierPresentation) && (hasInterfaceStereotype(p_presentation)
                && ((ClassifierPresentation) p_presentation).getNotationType() == 1);
    }

    private boolean hasInterfaceStereotype(final IUPresentation p_presentation) {
        // Looks for a stereotype whose name is exactly interface; any other entries in the
        // stereotype collection are skipped.
        for (final Object temp : p_presentation.getModel().getStereotypes()) {
            if ((temp instanceof UStereotype) && ((UStereotype) temp).getNameString().equals("interface")) {
                return true;
            }
        }
        return false;
    }

    /**
     * ラベル編集からのコマンド生成を行います。
     */
    protected void applyTaggedValueEdit(final MouseEvent e, final AbstractLabelView p_view, final String p_value, final UTaggedValue p_taggedValue, final
            ILabelPresentation p_preseImpl) {

        final ModelElementUserObject uo = (ModelElementUserObject) p_view.getUserData();
        final IUPresentation up = uo.getPresentation();
        // The element that owns the tagged value comes from the label's presentation model; with
        // no presentation it stays null and is still handed to the command.
        UModelElement p_element = null;

        if (up != null) {
            p_element = up.getModel();
        }

        // Uses the same unchanged-text and frame/alias checks as applyNameEdit, so both kinds of
        // edit cancel alike.
        if ((p_value != null) && (uo != null) && !isNameChanged(p_value, uo)) {
            cancelEdit(p_view);
            if (e != null) {
                e.consume();
            }
            return;
        }

        if (isFramePresentationNamed(p_value, p_preseImpl) || !AliasChangeGuard.canModifyAlias(diagramView.getDiagram())) {
            cancelEdit(p_view);
            if (e != null) {
                e.consume();
            }
            return;
        }

        ChangeTaggedValueCommand cmd;
        if (p_taggedValue != null) {

            // If the new body equals the current one, no command runs and only editing is switched
            // off at the end.
            if (!p_taggedValue.getValue().getBody().equals(p_value)) {
                // tagValueの変更
                cmd = new ChangeTaggedValueCommand();
                cmd.setElement(p_element);
                cmd.setTaggedValue(p_taggedValue);
                // The tag name is copied from the existing tagged value, so a change never renames
                // the tag, only its value.
                cmd.setTagName(p_taggedValue.getTag().body);
                cmd.setValue(p_value);

                if (e != null) {
                    executeCommand(new TypedActionEvent(e.getSource(), e.getID(), "ChangeTaggedValue", cmd, e.getModifiers()));
                } else {
                    executeCommand(new TypedActionEvent(this, 0, "ChangeTaggedValue", cmd, 0));
                }

                if (!cmd.isExecuted()) {
                    cancelEdit(p_view);
                    if (e != null) {
                        e.consume();
                    }
                }
            }
        } else if (!"".equals(p_value)) { // tagValueの生成
            CreateTaggedValueFromDirectEditCommand commandTV = null;
            final Object userData = uo.getObject();
            // For a missing tagged value, the user object holds the tag name as a String; other
            // kinds of user object create nothing.
            if (userData instanceof String) {
                // Creation goes ahead only when the DFD or requirement helper reports it applies
                // to this user object.
                if (isTaggedValueCreated(uo)) {
                    commandTV = new CreateTaggedValueFromDirectEditCommand();
                    commandTV.setElement(p_element);
                    commandTV.setTagName((String) userData);
                    commandTV.setValue(p_value);

                    if (e != null) {
                        executeCommand(new TypedActionEvent(e.getSource(), e.getID(), "CreateTaggedValueFromDirectEdit", commandTV, e.getModifiers()));
                    } else {
                        executeCommand(new TypedActionEvent(this, 0, "CreateTaggedValueFromDirectEdit", commandTV, 0));
                    }

                    if (!commandTV.isExecuted()) {
                        cancelEdit(p_view);
                        if (e != null) {
                            e.consume();
                        }
                    }
                }
            }
        }
        // Reached on every path past the guards, whatever the command did.
        p_view.setEditing(false);
    }

    private boolean isTaggedValueCreated(final ModelElementUserObject uo) {
        // True when either the DFD rule or the requirement rule allows creating the tagged value
        // from this label.
        return ERModelUtils.isDFDTaggedValueCreated(uo) || ERModelUtils.isRequirementTaggedValueCreated(uo);
    }

    private boolean isMultiplicity(final ModelElementUserObject uo) {
        // A label counts as multiplicity only when its user object's object equals the string
        // Multiplicity; a null user object or object gives false.
        return (uo != null) && (uo.getObject() != null) && uo.getObject().equals("Multiplicity");
    }

    /**
     * Shared undo path for a rejected or unchanged edit: leave direct-editing mode, call zoomOut
     * on the element container, then redraw the view.
     */
    protected void cancelEdit(final AbstractLabelView p_view) {
        p_view.setDirectEditing(false);
        selectionHandler.zoomOut();
        diagramView.refreshView();
    }

    /**
     * Free text boxes skip the name and alias guards and always run ModifyTextCommand, even when
     * the text is unchanged.
     */
    private void applyTextEdit(final MouseEvent e, final String p_text, final IUPresentation p_preseImpl, final AbstractLabelView editing) {
        // テキスト部分は他の処理とは異なりコマンド設定の処理のみ行う。
        final ModifyTextCommand manager = new ModifyTextCommand();

        manager.setText(p_text);
        manager.setPresentation((TextPresentation) p_preseImpl);

        if (e != null) {
            executeCommand(new TypedActionEvent(e.getSource(), e.getID(), "ModifyText", manager, e.getModifiers()));
        } else {
            executeCommand(new TypedActionEvent(this, 0, "ModifyText", manager, 0));
        }
        // On failure the same steps as cancelEdit run inline; on success editing is not switched
        // off here, which is left to finishEdit.
        if (!manager.isExecuted()) {
            editing.setDirectEditing(false);
            selectionHandler.zoomOut();
            diagramView.refreshView();
            if (e != null) {
                e.consume();
            }
        }
    }

    /**
     * Returns the front element under a click: a null or empty list gives null, and the result of
     * the relation check is stored in the shared static relationSelected.
     */
    public static DiagramElement findTopObject(List p_hitList) {
        if ((p_hitList == null) || p_hitList.isEmpty()) {
            return null;
        }

        // When a relation and one of its own end nodes are both hit, the relation is preferred
        // over the node, even if the node is nearer the front.
        relationSelected = isRelationEndpointPair(p_hitList);
        if (relationSelected) {
            return findFirstRelation(p_hitList);
        }

        // Otherwise the hits are narrowed to the shallowest depth and lowest z-order, and the
        // first survivor is returned; when several presentations tie, which one comes first
        // follows HashMap order.
        List copy = groupByDepth(p_hitList);
        if ((copy == null) || copy.isEmpty()) {
            return null;
        }

        return (DiagramElement) copy.get(0);
    }

    protected UCompositeState updateCompositeState(UCompositeState composite, final BodyRect clone, final Pnt2d p) {
        // Only state chart diagrams have composite states, so any other diagram type returns null.
        if (!diagramView.getDiagram().getDiagramType().equals("StateChart Diagram")) {
            return null;
        }

        final UCompositeState newComposite = CompositeStateFinder.findCompositeStateInCurrentDiagram((UStateChartDiagram) diagramView.getDiagram(), null, p);
        // Callers pass back the previous result; the highlight bounds are reset and the element
        // container refreshed only when the composite under the point changes, which saves
        // redrawing on every drag step.
        if (newComposite != composite) {
            // 図形表示更新
            composite = newComposite;
            clone.setRectangle(CompositeStateHelper.getRegionBounds(newComposite));
            selectionHandler.refresh();
            selectionHandler.zoomIn();
        }
        // Returns the new composite if it changed, else the one passed in.
        return composite;
    }

    protected IRectPresentation updateRectPresentation(IRectPresentation node, final BodyRect r, final Pnt2d p) {
        // In this class findRectPresentation yields null, because isEditablePresentation returns
        // false, unless a subclass overrides it.
        final IRectPresentation newNode = findRectPresentation(p);

        if (newNode != node) {
            node = newNode;

            if (newNode == null) {
                // With no node under the point the highlight rectangle is collapsed to zero size
                // at the origin.
                r.setBoundsAll(0, 0, 0, 0);
            } else {
                r.setBoundsAll(newNode.getMinX(), newNode.getMinY(), newNode.getWidth(), newNode.getHeight());
            }

            selectionHandler.refresh();
            selectionHandler.zoomIn();
        }
        return node;
    }

    private RectPresentation findRectPresentation(final Pnt2d p) {
        final UDiagram diagram = diagramView.getDiagram();

        // Only the presentation found at the point is tested, and it is accepted only if
        // isEditablePresentation approves it.
        final IJomtPresentation temp = DiagramPresentationUtil.findPresentationAt(diagram, null, p, false);
        if (isEditablePresentation(temp)) {
            return (RectPresentation) temp;
        }

        return null;
    }

    protected boolean isEditablePresentation(final IJomtPresentation p_temp) {
        // Hook for subclasses; false here means no rectangle presentation is ever picked up by
        // findRectPresentation.
        return false;
    }

    protected ISwimlanePresentation updateSwimlane(ISwimlanePresentation swimlane, final BodyRect clone, final Pnt2d p) {
        // Swimlanes exist only on activity diagrams; other diagram types return null.
        if (!diagramView.getDiagram().getDiagramType().equals("Activity Diagram")) {
            return null;
        }

        // Differs from updateSwimlaneAlt only in the false passed as the last argument of
        // findSwimlaneWithin.
        final ISwimlanePresentation newSwimlane = DiagramBoundsChecker.findSwimlaneWithin((UActivityDiagram) diagramView.getDiagram(), p, false);

        if (newSwimlane != swimlane) {
            // 図形表示更新
            swimlane = newSwimlane;
            if (newSwimlane != null) {
                // The highlight takes the swimlane's location and size; with none under the point
                // it shrinks to zero size.
                clone.setBoundsAll(newSwimlane.getLocation().x, newSwimlane.getLocation().y, newSwimlane.getWidth(), newSwimlane.getHeight());
            } else {
                clone.setBoundsAll(0, 0, 0, 0);
            }
            selectionHandler.refresh();
            selectionHandler.zoomIn();
        }
        // Always returns the swimlane found now, which may be null, and the caller passes it back
        // on the next call.
        return newSwimlane;
    }

    protected ISwimlanePresentation updateSwimlaneAlt(ISwimlanePresentation swimlane, final BodyRect clone, final Pnt2d p) {
        if (!diagramView.getDiagram().getDiagramType().equals("Activity Diagram")) {
            return null;
        }

        // Same as updateSwimlane except that true is passed to findSwimlaneWithin.
        final ISwimlanePresentation newSwimlane = DiagramBoundsChecker.findSwimlaneWithin((UActivityDiagram) diagramView.getDiagram(), p, true);

        if (newSwimlane != swimlane) {
            // 図形表示更新
            swimlane = newSwimlane;
            if (newSwimlane != null) {
                clone.setBoundsAll(newSwimlane.getLocation().x, newSwimlane.getLocation().y, newSwimlane.getWidth(), newSwimlane.getHeight());
            } else {
                clone.setBoundsAll(0, 0, 0, 0);
            }
            selectionHandler.refresh();
            selectionHandler.zoomIn();
        }
        return newSwimlane;
    }

    protected static IJomtPresentation findPresentation(final List l) {
        // Same as findPresentationIn with nothing excluded.
        return findPresentationIn(l, null);
    }

    protected static IJomtPresentation findPresentationIn(final List l, final IJomtPresentation exclude) {
        // Picks the front hit with the given presentation left out, so a caller can find what lies
        // beneath the element it is moving.
        final DiagramElement front = findTopExcluding(l, exclude);
        if (front == null) {
            return null;
        }

        // The front element's user data must be a ModelElementUserObject whose presentation is a
        // JomtPresentation.
        return (JomtPresentation) ((ModelElementUserObject) front.getUserData()).getPresentation();
    }

    /**
     * 引数で指定されたリストからもっとも手前のオブジェクトを調べ、そのオブジェクトを返します。
     * 複数のオブジェクトがあった場合には、1つめのオブジェクトを選択します。
     * @param objectList
     * @return
     */
    protected static DiagramElement findShallowest(final List objectList) {
        if ((objectList == null) || objectList.isEmpty()) {
            return null;
        }

        // Only the first entry's user object is checked for null; a null there gives null and
        // stops the search.
        final ModelElementUserObject userObject = (ModelElementUserObject) ((DiagramElement) objectList.get(0)).getUserData();
        if (userObject == null) {
            return null;
        }
        JomtPresentation frontMost = (JomtPresentation) userObject.getPresentation();
        int frontIndex = 0;

        for (int i = 1; i < objectList.size(); i++) {
            final JomtPresentation ptest = (JomtPresentation) ((ModelElementUserObject) ((DiagramElement) objectList.get(i)).getUserData()).getPresentation();

            // Lower depth is nearer the front, and the strict less-than keeps the earlier index on
            // ties; for depths 2, 1, 1 the entry at index 1 is returned.
            if (ptest.getDepth() < frontMost.getDepth()) {
                frontMost = ptest;
                frontIndex = i;
            }
        }

        return (DiagramElement) objectList.get(frontIndex);
    }

    protected static DiagramElement findTopExcluding(List l, final IJomtPresentation exclude) {
        List temp = new java.util.ArrayList();

        if ((l == null) || l.isEmpty()) {
            return null;
        }

        // Works on a copy, so the caller's list is never changed.
        if (exclude != null) {
            temp = excludePresentation(l, exclude);
        } else {
            temp.addAll(l);
        }
        l = temp;

        // 最も手前のオブジェクトを選択する
        return findShallowest(l);
    }

    private static List excludePresentation(final List src, final IJomtPresentation exclude) {
        DiagramElement choice = null;
        final List res = new ArrayList();

        for (int i = 0; i < src.size(); i++) {
            final ModelElementUserObject uo = (ModelElementUserObject) ((DiagramElement) src.get(i)).getUserData();

            // Exclusion compares presentations by identity, so every hit that belongs to the
            // excluded presentation is dropped.
            if (exclude == ((JomtPresentation) uo.getPresentation())) {
                continue;
            }

            res.add(src.get(i));
        }
        return res;
    }

    protected List findObjectsAt(final MouseEvent e, int layer, final boolean includeRelationTail) {
        // The rectangle returned is the shared hitRect field, so a later hit test overwrites it.
        final Rectangle hitRect = getHitRect(e);
        return selectionHandler.findItems(hitRect, layer, includeRelationTail);
    }

    protected List findObjectsAtPoint(final Pnt2d p, final int layer, final boolean includeRelationTail) {
        final Rectangle hitRect = getHitRectAt(p);
        return selectionHandler.findItems(hitRect, layer, includeRelationTail);
    }

    protected Rectangle getHitRect(final MouseEvent e) {
        // Screen coordinates are converted to model coordinates before the hit square is built, so
        // the square is 10 model units at any zoom.
        final double x = coordinateConverter.toModelX(e.getX());
        final double y = coordinateConverter.toModelY(e.getY());

        // The int cast truncates toward zero, so a model x of 12.7 becomes 12 and -0.5 becomes 0.
        return setHitRect((int) x, (int) y);
    }

    protected Rectangle getHitRectAt(final Pnt2d p) {
        final double x = p.x;
        final double y = p.y;

        return setHitRect((int) x, (int) y);
    }

    /**
     * Centres a 10 by 10 square on the point: for the point (100, 50) the bounds are x 95, y 45,
     * width 10, height 10.
     */
    protected Rectangle setHitRect(final int intX, final int intY) {
        hitRect.setBounds(intX - 5, intY - 5, 10, 10);
        return hitRect;
    }

    /**
     * 指定された座標にあるオブジェクトのリストを返します。
     * @param e
     * @return
     */
    protected List findObjects(final MouseEvent e, final int layer) {
        // Relation tails are never included here.
        return findObjectsAt(e, layer, false);
    }

    /**
     * 直接編集を終了します。
     * @param e
     * @param finish
     */
    protected void finishEdit(final MouseEvent e, final boolean finish) {
        // With no edit panel open, nothing happens.
        final AbstractLabelView editor = diagramView.getEditPanel();

        if (editor != null) {
            // The editor is hidden before the edit is committed, and processDirectEdit may already
            // cancel and refresh the view itself.
            editor.setEditorVisible(false);
            processDirectEdit(e, editor);

            // When finishing, direct editing is switched off and the view redrawn even if no
            // command ran; otherwise the container is only zoomed out and the editor stays in
            // direct-editing state.
            if (finish) {
                // 変更がなくても以下の処理を行う。
                editor.setDirectEditing(false);
                diagramView.refreshView();
                selectionHandler.zoomOut();
            } else {
                selectionHandler.zoomOut();
            }
        }
    }

    protected boolean containsModelPresentation(final List selection) {
        // With no current project model the answer is false; otherwise it is true as soon as one
        // selected presentation shows that model, and each entry must be a UPresentation.
        final UModel model = ModelQueries.getCurrentProjectModel();
        if (model == null) {
            return false;
        }
        if (selection != null) {
            for (int i = 0; i < selection.size(); i++) {
                if (((UPresentation) selection.get(i)).getModel() == model) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * MouseEvent発生時に呼び出されるメソッドです。
     * @param e マウスイベント
     */
    protected void handleMouseEvent(final MouseEvent e) {

        // All four edges are enabled, so the canvas may scroll in any direction when the pointer
        // nears an edge.
        final boolean top = true;
        final boolean bottom = true;
        final boolean left = true;
        final boolean right = true;
        updatePresentation(e, top, bottom, left, right);
    }

    protected void updatePresentation(final MouseEvent e, final boolean top, final boolean bottom, final boolean left, final boolean right) {

        // The scroller is created lazily on first use and then shared with showPresentations for
        // the life of this mode.
        if (presentationHandler == null) {
            presentationHandler = new CanvasScroller(diagramView);
        }
        presentationHandler.scrollCanvasForMouse(e, top, bottom, left, right);
    }

    protected void showPresentations(final IUPresentation[] presentations, final MouseEvent e) {
        // The static flag turns this scrolling off for every mode at once; an empty array also
        // returns early, before any scroller is built.
        if (presentationsEnabled) {
            if (presentations.length == 0) {
                return;
            }
            if (presentationHandler == null) {
                presentationHandler = new CanvasScroller(diagramView);
            }
            presentationHandler.scrollToPresentations(presentations, e);
        }
    }

    /**
     * 機能を動作させるか否いかを設定します。
     * @param flg 動作させる場合はtrue,させない場合はfalse
     */
    public static void setPresentationsEnabled(final boolean flg) {
        // Static, so the setting affects every DiagramMode instance, not only this one.
        DiagramMode.presentationsEnabled = flg;
    }

    protected GridShape getUndoManager() {
        // Returns the grid shape of the panel's view element.
        return viewport.getViewElement().getGridShape();
    }

    protected Pnt2d toModelPoint(final MouseEvent e) {

        // Unlike getHitRect, the model coordinates are kept as doubles with no truncation.
        final double x = coordinateConverter.toModelX(e.getX());
        final double y = coordinateConverter.toModelY(e.getY());
        return new Pnt2d(x, y);
    }

    @Override
    public void mouseMoved(final MouseEvent e) {

        // 左クリック以外では何もしない
        if (!MouseButtons.isLeftClick(e)) {
            return;
        }

        // A move during a drag is handled as a drag, so the drag continues even when no drag event
        // arrives.
        if (dragging) {
            mouseDragged(e);
        }
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        // Subclasses set the flag to keep key releases from reaching other listeners.
        if (consumeKeyEvents) {
            e.consume();
        }
    }

    private static boolean isRelationEndpointPair(final List p_hitList) {
        // Takes the front relation and the front non-relation element separately; both must exist
        // for the pair test to pass.
        final DecoratedPolyline relation = findFirstRelation(p_hitList);
        final DiagramElement endPoint = findFirstNode(p_hitList);

        if ((relation == null) || (endPoint == null)) {
            return false;
        }

        final Object endModel = endPoint.getUserData();
        final Object relationModel = relation.getUserData();

        boolean result = false;

        if ((relationModel instanceof ModelElementUserObject) && (endModel instanceof ModelElementUserObject)) {

            final IUPresentation p1 = ((ModelElementUserObject) relationModel).getPresentation();
            final IUPresentation p2 = ((ModelElementUserObject) endModel).getPresentation();

            // The pair counts only when the relation is binary and the node's presentation is the
            // very object at its source or target end.
            if (p1 instanceof IBinaryRelationPresentation) {
                final IBinaryRelationPresentation temp = (IBinaryRelationPresentation) p1;
                result = (temp.getSourcePresentation() == p2) || (temp.getTargetPresentation() == p2);
            }
        }
        return result;
    }

    private static DiagramElement findFirstNode(final List l) {
        // Drops relations and duplicates, then keeps the front-most of what remains.
        final List nodes = filterByRelation(l, false);
        if (nodes.isEmpty()) {
            return null;
        }

        final List copy = groupByDepth(nodes);
        if ((copy == null) || copy.isEmpty()) {
            return null;
        }

        return (DiagramElement) copy.get(0);
    }

    private static DecoratedPolyline findFirstRelation(final List l) {
        // Keeps only DecoratedPolyline hits, then picks the front one by depth and z-order.
        final List relations = filterByRelation(l, true);

        if (relations.isEmpty()) {
            return null;
        }

        final List copy = groupByDepth(relations);
        if ((copy == null) || copy.isEmpty()) {
            return null;
        }

        return (DecoratedPolyline) copy.get(0);
    }

    private static List filterByRelation(final List l, final boolean needRelation) {
        final List filteredList = new java.util.ArrayList();

        for (final Iterator it = l.iterator(); it.hasNext(); ) {
            final DiagramElement s = (DiagramElement) it.next();

            // This splits hits into DecoratedPolyline instances and everything else. The contains
            // check also drops duplicates, so an element listed twice is counted once.
            if (((s instanceof DecoratedPolyline) == needRelation) && !filteredList.contains(s)) {
                filteredList.add(s);
            }
        }
        return filteredList;
    }

    /**
     * Keeps only hits at the lowest presentation depth and, within each presentation, only the
     * elements with the lowest z-order. Example: hits A (depth 3), B (depth 1, z 2), C (depth 1,
     * same presentation as B, z 1) give C alone; A is skipped and B is replaced by C.
     */
    private static List groupByDepth(List candidates) {

        final java.util.Map groupingMap = new java.util.HashMap();
        int depthMax = 0;

        for (final Iterator e = candidates.iterator(); e.hasNext(); ) {
            final DiagramElement clicked = (DiagramElement) e.next();

            final IJomtPresentation p = getPresentation(clicked);

            // Hits with no presentation, even after walking up to parents, are skipped.
            if (p == null) {
                continue;
            }

            final int pDepth = p.getDepth();
            // The first presentation seen sets the starting depth, so the initial zero never takes
            // part in the comparison.
            if (groupingMap.isEmpty()) {
                depthMax = pDepth;
            } else if (depthMax > pDepth) {
                depthMax = pDepth;
                // A shallower depth drops every group gathered so far.
                groupingMap.clear();
            } else if (depthMax < pDepth) {
                continue;
            }

            // Groups are keyed by presentation, so the parts of one box, such as its rows, compete
            // only with each other on z-order.
            final List group = (List) groupingMap.get(p);

            if (group == null) {
                final List li = new java.util.ArrayList();
                li.add(clicked);
                groupingMap.put(p, li);

            } else {
                // Every element in a group shares the same z-order, so the first one stands for
                // the group.
                final int localDepthMax = ((DiagramElement) group.get(0)).getZOrder();

                if (localDepthMax > clicked.getZOrder()) {
                    group.clear();
                    group.add(clicked);
                } else if (localDepthMax == clicked.getZOrder()) {
                    group.add(clicked);
                }
            }
        }
        // The survivors are copied into a new list, leaving the input list unchanged; order across
        // groups follows HashMap iteration.
        candidates = new java.util.ArrayList();
        for (final Iterator e = groupingMap.values().iterator(); e.hasNext(); ) {
            candidates.addAll((List) e.next());
        }

        return candidates;
    }

    protected static IJomtPresentation getPresentation(final DiagramElement p_element) {
        if (p_element == null) {
            return null;
        } else if (p_element.getUserData() == null) {
            return null;
        }

        // User data here must be a ModelElementUserObject.
        final ModelElementUserObject delMux = (ModelElementUserObject) p_element.getUserData();
        final IUPresentation result = delMux.getPresentation();
        final Object p_object = delMux.getElement();

        // 孫要素は属性・操作・状態など表示欄を含むモデル要素に対するフィーチャーにおいて生じる
        if ((result == null) && (p_object instanceof UFeature)) {

            // 親要素を参照する
            return getPresentation(p_element.getParent());
        } else {
            return (IJomtPresentation) result;
        }
    }

    protected List findObjectsInRect(final Rectangle p_area, final int layer, final boolean includeRelations) {

        // Relation tails are never requested here; with includeRelations false the raw hits are
        // returned.
        final List res = selectionHandler.findItems(p_area, layer, false);
        if (!includeRelations) {
            return res;
        }

        // With includeRelations true the hits are narrowed to the front depth and z-order, as in
        // groupByDepth.
        return groupByDepth(res);
    }

    protected boolean isActive() {

        // Returns the active field, which is false unless a subclass changes it.
        return active;
    }
}
