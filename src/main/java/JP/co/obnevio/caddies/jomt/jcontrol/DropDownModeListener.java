/*
 * Handles the choice of an item from a drop-down tool button's popup. actionPerformed takes the
 * mode name from the action command and the icon from the clicked button, puts both on the target
 * button, and passes them to applyMode. applyMode finds the first branch whose view type matches
 * the target's current mode and stores the name and icon through that type's static setter; the
 * popup menu held by the command is then hidden. For classifier and use-case figures the setter
 * chosen depends on whether the element's presentation lies on a component diagram, and for
 * classifiers also on whether the model element is an actor.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jviewElement.ActionStateView;
import JP.co.obnevio.caddies.jomt.jviewElement.ActionStateView2;
import JP.co.obnevio.caddies.jomt.jviewElement.ActivationElement;
import JP.co.obnevio.caddies.jomt.jviewElement.ArrowFigureView;
import JP.co.obnevio.caddies.jomt.jviewElement.BaseViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.ClassifierFigure;
import JP.co.obnevio.caddies.jomt.jviewElement.ClassifierRoleView;
import JP.co.obnevio.caddies.jomt.jviewElement.EREntityView;
import JP.co.obnevio.caddies.jomt.jviewElement.FinalStateViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.FrameViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.InteractionUseFigure;
import JP.co.obnevio.caddies.jomt.jviewElement.ModelFigure;
import JP.co.obnevio.caddies.jomt.jviewElement.ObjectFlowStateFigure;
import JP.co.obnevio.caddies.jomt.jviewElement.ObjectFlowStateView;
import JP.co.obnevio.caddies.jomt.jviewElement.ObjectFlowStateView2;
import JP.co.obnevio.caddies.jomt.jviewElement.OutputPinTransitionElement;
import JP.co.obnevio.caddies.jomt.jviewElement.PseudoStateView;
import JP.co.obnevio.caddies.jomt.jviewElement.RectangleNodeView;
import JP.co.obnevio.caddies.jomt.jviewElement.RequirementView;
import JP.co.obnevio.caddies.jomt.jviewElement.SubactivityStateView;
import JP.co.obnevio.caddies.jomt.jviewElement.SubactivityStateViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.SubsystemFigure;
import JP.co.obnevio.caddies.jomt.jviewElement.TestCaseView;
import JP.co.obnevio.caddies.jomt.jviewElement.UseCaseFigure;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

import unnamed.ComboToolButton;
import unnamed.CommandAction;
import unnamed.DiagramElement;
import unnamed.IconHolder;

/**
 * ドロップダウンボタンのアクションに登録されるリスナクラスです。
 */
public class DropDownModeListener implements ActionListener {

    /**
     * コンストラクタです。
     * 
     * @param command SetDropDownButtonModeCommandのインスタンスです。
     * @param dropDownButton 対象になるドロップダウンボタンです。
     */
    public DropDownModeListener(final SetDropDownButtonModeCommand command,
            final ComboToolButton dropDownButton) {
        super();
        this.command = command;
        this.target = dropDownButton;
    }

    /**
     * アクションリスナから実行されるメソッドです。
     */
    public void actionPerformed(final ActionEvent evt) {

        // The event source must be an AbstractButton whose icon is an ImageIcon; otherwise the
        // casts throw ClassCastException.
        final AbstractButton source = (AbstractButton) evt.getSource();
        // Drops the first two characters of the action command; for example "abClass" gives
        // "Class". A command shorter than two characters throws StringIndexOutOfBoundsException.
        final String modeName = evt.getActionCommand().substring(2);
        final IconHolder icon = new IconHolder((ImageIcon) source.getIcon());

        this.target.setModeIcon(icon);
        // The button's action is replaced by a CommandAction for the chosen mode name.
        this.target.setModeAction(new CommandAction(modeName));

        // The current mode is read from the button after its icon and action have been set.
        applyMode(modeName, icon, this.target.getCurrentMode());

        // Hides the popup through the command's accessor, so it closes once the choice has been
        // applied.
        SetDropDownButtonModeCommand.getPopupMenu(this.command).setVisible(false);

    }
    
    /**
     * 変更したアイコンを適用します。
     * 
     * @param modeName -modeName
     * @param icon     -icon
     * @param currentMode
     */
    protected void applyMode(
        final String modeName,
        final IconHolder icon,
        final DiagramElement currentMode) {
        
        // Branches are tested top to bottom and only the first match runs, so if one listed type
        // extends another, the earlier branch wins; a mode matching no branch leaves every setter
        // untouched. Each setter receives a new two-element array holding the mode name, then the
        // icon.
        if (currentMode instanceof ClassifierFigure) {
            // The component-diagram test comes before the actor test, so an actor placed on a
            // component diagram gets the component setter. The current mode is cast to
            // BaseViewElement here.
            if (hasLinkedModel((BaseViewElement) currentMode)) {
                ClassifierFigure.setComponentIcons(new Object[]{modeName, icon});
            } else if (hasSimpleModel(currentMode)){
                ClassifierFigure.setActorIcons(new Object[]{modeName, icon});
            } else {
                ClassifierFigure.setDefaultIcons(new Object[]{modeName, icon});
            }
        } else if (currentMode instanceof ClassifierRoleView
            || currentMode instanceof ActivationElement
            || currentMode instanceof InteractionUseFigure
            || currentMode instanceof FrameViewElement){
            // 4種の要素すべてに同じ設定を適用する
            ClassifierRoleView.setSharedArgs(new Object[]{modeName, icon});
            ActivationElement.setMessageData(new Object[]{modeName, icon});
            InteractionUseFigure.setSharedArgs(new Object[]{modeName, icon});
            FrameViewElement.setHandles(new Object[]{modeName, icon});
        } else if (currentMode instanceof EREntityView) {
            EREntityView.setIconCache(new Object[]{modeName, icon});
        } else if (currentMode instanceof UseCaseFigure) {
            if (hasLinkedModel((BaseViewElement) currentMode)) {
                UseCaseFigure.setDependIcons(new Object[]{modeName, icon});
            } else {
                UseCaseFigure.setAssocIcons(new Object[]{modeName, icon});
            }
        } else if (currentMode instanceof RequirementView) {
            RequirementView.setSharedObjects(new Object[]{modeName, icon});
        } else if (currentMode instanceof TestCaseView) {
            TestCaseView.setSharedArgs(new Object[]{modeName, icon});
        } else if (currentMode instanceof ObjectFlowStateView) {
            ObjectFlowStateView.setParamCache(new Object[]{modeName, icon});
        } else if (currentMode instanceof SubactivityStateViewElement) {
            SubactivityStateViewElement.setSharedObjects(new Object[]{modeName, icon});
        } else if (currentMode instanceof ObjectFlowStateView2) {
            ObjectFlowStateView2.setExtraValues(new Object[]{modeName, icon});
        } else if (currentMode instanceof FinalStateViewElement) {
            FinalStateViewElement.setHandles(new Object[]{modeName, icon});
            
        } else if (currentMode instanceof ModelFigure) {
            // ArrowFigureView is handled only inside the ModelFigure branch; every other
            // ModelFigure goes to setSharedValues.
            if (currentMode instanceof ArrowFigureView) {
                ArrowFigureView.setArrowIcons(new Object[]{modeName, icon});
            } else {
                ModelFigure.setSharedValues(new Object[]{modeName, icon});
            }
        } else if (currentMode instanceof SubsystemFigure) {
            SubsystemFigure.setSharedObjects(new Object[]{modeName, icon});
        } else if (currentMode instanceof ActionStateView2) {
            ActionStateView2.setImages(new Object[]{modeName, icon});
        } else if (currentMode instanceof ObjectFlowStateFigure) {
            ObjectFlowStateFigure.setSharedArgs(new Object[]{modeName, icon});
        } else if (currentMode instanceof OutputPinTransitionElement) {
            OutputPinTransitionElement.setToolData(new Object[]{modeName, icon});
        } else if (currentMode instanceof RectangleNodeView) {
            RectangleNodeView.setImages(new Object[]{modeName, icon});
        } else if (currentMode instanceof ActionStateView) {
            ActionStateView.setParamCache(new Object[]{modeName, icon});
        } else if (currentMode instanceof SubactivityStateView) {
            SubactivityStateView.setSharedItems(new Object[]{modeName, icon});
        } else if (currentMode instanceof PseudoStateView) {
            PseudoStateView.setSharedArgs(new Object[]{modeName, icon});
        }
    }
    
    /**
     * 対象の要素がコンポーネント図のモデルに紐づくかどうかを返します。
     *
     * @param baseElement 対象の要素
     * @return 対象の要素がコンポーネント図のモデルに紐づく場合はtrue
     */
    private boolean hasLinkedModel(final BaseViewElement baseElement) {
        // Gives true only when the user data is a ModelElementUserObject whose presentation
        // PresentationPlacement reports as on a component diagram; other user data, including
        // null, gives false.
        boolean result = false;
        final Object selectedObj = baseElement.getUserData();
        if (selectedObj instanceof ModelElementUserObject) {
            final IUPresentation presentation = ((ModelElementUserObject) selectedObj).
                    getPresentation();
            if (PresentationPlacement.isComponentDiagram(presentation)) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * 対象の要素がアクターのモデルに紐づくかどうかを返します。
     *
     * @param diagramElement 対象の要素
     * @return アクターのモデルに紐づく場合はtrue
     */
    private boolean hasSimpleModel(final DiagramElement diagramElement) {
        boolean result = false;
        final Object selectedObj = diagramElement.getUserData();
        if (selectedObj instanceof ModelElementUserObject) {
            // The wrapped element is cast to UModelElement before the actor check; user data of
            // any other type leaves the result false.
            final UModelElement assocElement = (UModelElement) ((ModelElementUserObject) selectedObj).getElement();
            if (ClassifierUtil.isActorElement(assocElement)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * ドロップダウンボタンのI/Fです。
     */
    private ComboToolButton target;
    
    /**
     * SetDropDownButtonModeCommandのインスタンスです。
     */
    final SetDropDownButtonModeCommand command;

}
