/*
 * Resolves a style value for a key by checking sources in a fixed order and returning the first
 * non-null one. A presentation checks its own style map, then its diagram's defaults, then the
 * project's defaults, then the system defaults. A diagram or use case skips the diagram step, and
 * a model checks only its own map and the system defaults. The project is found by walking up
 * namespaces from the element; a diagram with no namespace is reached through its state machine's
 * context or its collaboration's represented classifier or operation, and the current project is
 * the last fallback.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

public class StyleSupportAccessor {
	/**
	 * Static, so a single ConfigReader is shared by all callers; it stays null until
	 * setSystemResource is called.
	 */
	private static ConfigReader systemResource;

	public static ConfigReader getSystemResource(){
		return StyleSupportAccessor.systemResource;
	}
	public static void setSystemResource(ConfigReader systemResource){
		StyleSupportAccessor.systemResource=systemResource;
	}
	/**
	 * プレゼンテーション要素にスタイルを表現するキーを渡し、
	 * 自動処理も含めて検索して適切な値を返します。
	 * @param key
	 * @return
	 */
	public static String getValueStringWithAuto(IUPresentation pres, String key) {
		//UPresentationに値があれば、その値を返す。
		String result = pres.getStyleMapFromKey(key);
		if (result == null) {
			//ダイアグラムの値があれば、その値を返す。
			result = pres.getDefaultStyleFromDiagram(key);
			if (result == null) {
				//それでnullの場合、自身のdiagramをもとにproject取得処理へ
				result = pres.getDefaultStyleFromProject(
				    getProject(pres.getDiagram()), key);
				if (result == null) {
					//それでnullの場合、システムのデフォルト値から取得
					result = pres.getDefaultStyleFromSystem(key);
				} 
			}
		}
		return result;
	}
	/**
	 * Diagramにスタイルを表現するキーを渡し、
	 * 自動処理も含めて検索して適切な値を返します。
	 * @param key
	 * @return
	 */
	public static String getValueStringWithAuto(UDiagram diagram, String key){
		//Diagram自身にある場合、その値を返す。
		String result = diagram.getStyleMapFromKey(key);
		if (result == null) {
			//プロジェクトの値があれば、その値を返す。
			result = diagram.getDefaultStyleFromProject(
				getProject(diagram), key);
			if (result == null) {
				result = diagram.getDefaultStyleFromSystem(key);
			}
		}
		return result;
	}

	/**
	 * A model gets no project layer: if its own map has no entry for the key, the system default
	 * is returned directly.
	 */
	public static String getValueStringWithAuto(UModel model, String key){
		String result = model.getStyleMapFromKey(key);
		if (result == null) {
			return model.getDefaultStyleFromSystem(key);
		}
		return result;
	}

	public static String getValueStringWithAuto(UUseCase useCase, String key){
		String result = useCase.getStyleMapFromKey(key);
		if (result == null) {
			result = useCase.getDefaultStyleFromProject(
				getProject(useCase), key);
			if (result == null) {
				result = useCase.getDefaultStyleFromSystem(key);
			} 
		}
		return result;
	}

	/**
	 * diagramの親となるModelElementを取得します。
	 * Namespaceがあればそれを返します。
	 * Inteactionの場合、StateMachineの場合、Namespaceがnullの場合
	 * そのContext/Collaborationから獲得します。
	 * @param diagram
	 * @return UModelElement
	 */
	private static UModelElement getDiagramParent(UDiagram diagram) {
		// Only interaction and state chart diagrams have a fallback when the namespace is missing;
		// any other diagram type with no namespace returns null.
		UNamespace ns = diagram.getNamespace();
		if(ns == null){
			if(diagram instanceof UInteractionDiagram){
				//Collaboration からネームスペースを取得
				return getParent((UInteractionDiagram) diagram );
			}
			if(diagram instanceof UStateChartDiagram){
				//Context からネームスペースを取得
				return getParent((UStateChartDiagram) diagram );
			}
		}
		return ns;
	}


	/**
	 * StateMachineが存在する場合はそのContextを
	 * 親となるModelElementとして返します。
	 * @param diagram
	 * @return StateMachineのContextを返します。
	 * StateMachineがなければnullを返します。
	 */
	private static UModelElement getParent(UStateChartDiagram  diagram){
		if(diagram.getStateMachine() == null){
			return null;
		}
		return diagram.getStateMachine().getContext();
	}

	/**
	 * Collaborationが存在する場合、その
	 * RepresentedClassifierまたはRepresentedOperationを
	 * 親となるModelElementとして返します。
	 * @param diagram
	 * @return 親となるModelElementを返します。
	 */
	private static UModelElement getParent(UInteractionDiagram diagram){
		if(diagram.getCollaboration() == null){
			return null;
		}
		// The represented classifier takes precedence over the represented operation when both are
		// set.
		if(diagram.getCollaboration().getRepresentedClassifier() != null){
			return diagram.getCollaboration().getRepresentedClassifier();
		}
		if(diagram.getCollaboration().getRepresentedOperation() != null){
			return diagram.getCollaboration().getRepresentedOperation();
		}
		return null;
	}




/**
 * 指定されたモデル要素を含むプロジェクトを返します。
 * 見つからない場合は現在のプロジェクトを返します。
 * @param model
 * @return
 */
	public static UModel getProject(UModelElement model) {
	    // A UModel with no namespace counts as the project root; for example, a class inside a
	    // package inside model M, where M has no namespace, resolves to M.
	    while (model != null) {
	        if ((model instanceof UModel)&&(model.getNamespace() == null))
	            // プロジェクトである場合
	            return (UModel) model;
	        if (model instanceof UDiagram) {
	            //diagramだった場合、diagramの親をたどる
	        	model = getDiagramParent((UDiagram)model);
	            // The continue is needed so the diagram's parent is tested on the next pass
	            // instead of also calling getNamespace on the diagram.
	            continue;
	        }
	        // 親を設定する
	        model = model.getNamespace();
	    }
	    // プロジェクトが見つからない場合は現在のプロジェクトをとる
		return ModelQueries.getCurrentProjectModel();
	}



}
