/*
 * Tab pane for states. Four fixed tabs come first: base, submachine, entry/do/exit and internal
 * transitions. Tagged-value and hyperlink tabs are appended only when the matching display
 * settings are on. showPreferredTab selects by index, so the constructor's order matters.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * 状態用のタブを保持するタブペイン
 */
public class StateMachineTabPane extends PropertyTabbedPane{

	public StateMachineTabPane() {
		StateBaseTab stateBaseTab = new StateBaseTab();
		ModelTab subTab = new SubmachineStateTab();
		StateEntryDoExitTab entryDoExitTab = new StateEntryDoExitTab();
		InternalTransitionPanel InternalTransitionTab = new InternalTransitionPanel();

		addModelTab(stateBaseTab);
		addModelTab(subTab);
		addModelTab(entryDoExitTab);
		addModelTab(InternalTransitionTab);
	    	    
	    if(JomtUtilities.isShowTaggedValue()){
	      addModelTab(new TaggedValueTab());
	    }
	    if(JomtUtilities.isShowHyperlink()){
	      addModelTab(new HyperlinkTab());
	    }
	}
	
	@Override
	protected UModelElement resolveTabElement(UModelElement model) {
		UModelElement modelElement = super.resolveTabElement(model);
		// The override applies only to a state machine. If the first selected item in the current
		// diagram editor wraps that same object, the tab edits the selected presentation's model
		// instead. Otherwise the superclass result stands.
		if(modelElement instanceof UStateMachine){
			// 選択中の要素が対象と一致すれば、その提示要素のモデルを使う
			DiagramView view = AppState.uiState.getCurrentDiagramEditor();
			if(view!=null){
				Object[] objs = view.getSelectedModels();
				if(objs.length > 0){
					ModelElementUserObject obj = (ModelElementUserObject)objs[0];
					if(obj.getElement() == model){
						return obj.getPresentation().getModel();
					}
				}
			}
			
		}
		return modelElement;
	}
	
	@Override
	public void showPreferredTab(UModelElement model) {
		if(model instanceof UStateMachine){
			// Index 1 is the submachine tab, added second in the constructor. Any other element
			// opens the base tab at index 0.
			setSelectedIndex(1);
		}else{
			setSelectedIndex(0);
		}
	}
}
