/*
 * Handles drops onto an ER diagram. When the target is an ER entity presentation, no new
 * presentations are made. Dropped models become attributes through CreateERAttributesCommand, and
 * dropped topic lists become attributes through ConvertTopicesToERAttributesCommand;
 * getDropKeyType tags each as "pk" or "" from where the point falls. A topic list dropped on empty
 * space opens ERDiagramConvertDialog and then goes to convertToUml. Model drops on other targets
 * fall through to the parent's createPresentations, filtered by isAcceptable and
 * isClassifierDroppable. The private helpers all cast the shared targetPresentation field, so they
 * depend on it already being an ER entity presentation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ConvertTopicesToERAttributesCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateERAttributesCommand;
import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.jomt.jview.ERDiagramConvertDialog;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.awt.dnd.DropTargetDropEvent;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;

import unnamed.CommandDispatcher;
import unnamed.ComponentWrapper;

/**
 * ER図モード。
 *
 *
 */
public class ERDiagramDnDMode extends DiagramDnDMode {

    /**
     * 複数選択されたモデルを受け取り、ERエンティティ上にドロップされた場合には
     * 属性の追加のみを行う。
     * @param e DnDEvent
     * @param semanticModels ProjectItem or UAttribute (Selected Models)
     */
    @Override
    protected void onModelsDropped(DropTargetDropEvent e, Set semanticModels) {
        //EREntityPresを選択していて、EREntityPres上にDropされたか？
        if (targetPresentation instanceof IEREntityPresentation && highlightAt(toDiagramPoint(e))) {
            // This runs only when the point lies inside the entity body. A drop elsewhere on the
            // entity matches no branch here, and createPresentations also skips entity targets, so
            // it adds nothing.
            CreateERAttributesCommand command = new CreateERAttributesCommand();

            //属性の追加か、キーの追加か
            command.setArgumentString(getDropKeyType(e));

            //EREntityPresを設定する
            command.setEntity((EREntity) targetPresentation.getModel());
            command.setModels(semanticModels);
            CommandDispatcher.getInstance().execute(command);
        }
    }

    /**
     * DropEventの位置から"pk"か""を返す。
     * @param e DnDEvent
     * @return String
     */
    private String getDropKeyType(DropTargetDropEvent e) {
        // The cast holds only because both callers reach this point with targetPresentation already known
        // to be an IEREntityPresentation.
        IEREntityPresentation entity = (IEREntityPresentation) targetPresentation;

        //キー属性にDrop
        if (entity.isPrimaryKeyLevel()) {
            // A presentation at the primary-key level always yields a key, wherever the point is.
            return "pk";
        } else if (entity.isAttributeLevel()
                    && autoScroll(toDiagramPoint(e))) {
            //キー領域にDrop
            return "pk";
        }
        // The empty string means a plain attribute, and both commands receive it through
        // setArgumentString.
        return "";
    }

    /**
     * 現在の座標がターゲット範囲内かのチェック。
     * @param pos 現在事
     * @return true:範囲内
     */
    private boolean highlightAt(Pnt2d pos) {
        IEREntityPresentation entity = (IEREntityPresentation) targetPresentation;
        // The rectangle spans the entity's full width but starts at the body's y, so the label
        // band above the body is excluded.
        Rectangle2d targetRect =
            new Rectangle2d(entity.getLocation().x,
                        entity.getBodyLocationY(),
                        entity.getWidth(),
                        entity.getBodyHeight());
        return targetRect.contains(pos.x, pos.y);
    }

    /**
     * キー領域の範囲内かどうかの判定。
     * @param mousePoint 現在の座標
     * @return true:範囲内
     */
    private boolean autoScroll(Pnt2d mousePoint) {

        // Trace: entity y 100, label height 20, and two primary keys with a measured
        // first-attribute value of 40 give attTop 100+4+20=124 and attBottom 124+8+80=212. Only y
        // from 124 to 212, both ends inclusive, counts as the key band.
        IEREntityPresentation entity = (IEREntityPresentation) targetPresentation;

        //ＥＲエンティティの位置
        final double entity_y = entity.getLocation().y;

        final int DEFAULT_MARGIN = 8;
        double margin = DEFAULT_MARGIN;
        double attrHeight = 0;
        double topHeight = 4;

        int keySize = ((EREntity) entity.getModel()).getPrimaryKeys().size();
        //keyがない場合には、マージン分だけという事にする
        if (keySize != 0) {
            // Each key adds the value measured from the first attribute's drawing string, so the
            // band grows linearly with the key count.
            attrHeight = keySize * getFirstAttributeWidth(entity);
        }

        double totalHeight = topHeight + entity.getLabelHeight();

        double attTop = entity_y + totalHeight;
        double attBottom = attTop + margin + attrHeight;

        if (mousePoint.y >= attTop && mousePoint.y <= attBottom) {
            return true;
        }

        return false;
    }

    /**
     * ERエンティティ上では何もしない。
     * そうではないときには、通常のドロップ処理をする。
     * @param e DropTargetDropEvent
     * @param semanticModels Set
     */
    @Override
    protected void createPresentations(DropTargetDropEvent e, Set semanticModels) {
        // Any ER entity target skips presentation creation entirely, even when the point lies
        // outside its body.
        if (targetPresentation instanceof IEREntityPresentation) {
            //属性追加のみを行う。
        } else {
            //通常の処理
            super.createPresentations(e, semanticModels);
        }
    }

    /**
     * ERエンティティプレゼンテーションの場合だけ、ターゲットとして選択する。
     * @param target IRectPresentation
     */
    @Override
    protected void showFeedback(IRectPresentation target) {
        if (target instanceof IEREntityPresentation) {
            super.showFeedback(target);
        } else {
            // A zero-size rectangle at the origin hides the feedback, so only ER entities are
            // highlighted while dragging.
            feedbackRect.setBoundsAll(0, 0, 0, 0);
        }
    }

    /**
     * 受け付け可能かどうかのチェック。
     * @param model ProjectItem UClassifier EREntity or UAttribute
     * @return true:受け付け可能
     */
    @Override
    protected boolean isAcceptable(Object model) {
        //ドメインか
        if (model instanceof UClassifier
            && ERModelUtils.isDomain((UClassifier) model)) {
            // Domains are accepted before the isClassifierDroppable check, so a domain passes even
            // where that check would refuse it.
            return true;
        }

        //ＥＲエンティティか
        if (model instanceof EREntity) {
            return true;
        }

        /* 通常の処理 */
        if (model instanceof UClassifier) {
            if (isClassifierDroppable((UClassifier) model)) {
                return true;
            }
            return false;
        }

        // Anything that is neither a classifier nor an ER entity is refused.
        return false;
    }

    /**
     * ＴＯＰＩＯＣスの変換。
     * 選択せずにＤｒｏｐ＝＞変換。
     * EntityPresentationへのDrop=>属性とキーの変換。
     * @param e DnDEvent
     * @param topicSet List (Selected Topices)
     */
    @Override
    protected void onListDropped(DropTargetDropEvent e, List topicSet) {

        // With no target under the point, the topics go through the conversion dialog. A non-null
        // target that is not an ER entity makes this drop do nothing.
        if (targetPresentation == null) {
            //TOPIC => Entity/Attribute Convert Dialog
            JFrame owner = (JFrame) ((ComponentWrapper) AppState.uiState.getMainView().getComponent()).getFrame();
            ERDiagramConvertDialog dialog =
                new ERDiagramConvertDialog(owner, topicSet);
            dialog.setLocationRelativeTo(owner);
            dialog.setVisible(true);

            // This is called after setVisible returns, with the drop's diagram point and the
            // dialog itself.
            convertToUml(toDiagramPoint(e), dialog);

        } else if (targetPresentation instanceof IEREntityPresentation) {
            ConvertTopicesToERAttributesCommand command =
                new ConvertTopicesToERAttributesCommand();

            command.setArgumentString(getDropKeyType(e));
            command.setEntity((EREntity) targetPresentation.getModel());
            command.setTopics(topicSet);
            // Unlike the model-drop path, this command is also given the current diagram, cast to
            // UERDiagram.
            command.setDiagram((UERDiagram) diagramView.getDiagram());

            CommandDispatcher.getInstance().execute(command);
        }
    }

    /**
     * ドロップ可能なクラスかどうか。
     * @param classifier UClassifier
     * @return true:ドロップ可能
     */
    public static boolean isClassifierDroppable(UClassifier classifier) {

        // Four tests run in order: node, use case, component or subsystem; external entity;
        // requirement or test case; unnamed template binding. Only a classifier that passes all
        // four is droppable.
        if (classifier instanceof UNode
            || classifier instanceof UUseCase
            || classifier instanceof UComponent
            || classifier instanceof USubsystem) {
            return false;
        } else if (ERModelUtils.isExternalEntity(classifier)) {
            return false;
        } else if (ERModelUtils.isRequirement(classifier)
                    || ERModelUtils.isTestCase(classifier)) {
            return false;
        } else if (AnonymousBoundChecker.isUnnamedTemplateBinding(
                        classifier)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 最初の属性の描画文字列から長さを計算する。
     * @param entity IEREntityPresentation
     * @return double
     */
    private double getFirstAttributeWidth(IEREntityPresentation entity) {
        // This reads the first entry of getAttributeInfos, so the entity must hold at least one
        // attribute info. autoScroll calls it only when the model has primary keys.
        String[] myAttr = (String[]) entity.getAttributeInfos().get(0);
        String attrStr = entity.getDummyDrawingAttrStr(myAttr);

        // The result is a text measurement in the entity's font, and autoScroll uses it as the
        // height per key.
        return TextMetrics.measureString(entity.getFont(), attrStr);
    }
}
