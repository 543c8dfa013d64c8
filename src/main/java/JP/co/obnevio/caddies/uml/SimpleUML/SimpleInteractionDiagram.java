/*
 * Wraps a UInteractionDiagram and keeps it tied to a UCollaboration. The parent of the diagram is
 * the collaboration's represented classifier or operation, or else the diagram's package
 * namespace. createDiagram builds the diagram and a collaboration under the given owner and links
 * them both ways, and setParent and getParent move and read that parent. Properties pass through
 * setParameters and getParameters under short string keys. Changes to the display flags or the
 * collaboration name are pushed to each message of the collaboration's first interaction through
 * notifyObserverModels.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleInteractionDiagram extends SimpleDiagram {
	/**
	 * Typed view of the wrapped diagram, assigned only in setElement. Most methods dereference it
	 * without a null check, so a diagram must be set first.
	 */
	private UInteractionDiagram interactionDgm = null;

	private static final Logger logger = LoggerFactory
		.getLogger(SimpleInteractionDiagram.class);

	/**
	 * default constructor
	 */
	public SimpleInteractionDiagram() {
	}

	/**
	 * constructor with an EntityStore
	 */
	public SimpleInteractionDiagram(EntityStore entityStore) {
		super(entityStore);
	}

	/**
	 * constructor with an UDiagram
	 */
	public SimpleInteractionDiagram(EntityStore entityStore, UDiagram diagram) {
		super(entityStore, diagram);
		// This call comes after super(...) because Java runs the interactionDgm field initializer
		// only after the superclass constructor returns, so the typed field is assigned here.
		setElement(diagram);
	}

	/**
	 * オブジェクトを設定する
	 */
	public void setElement(UElement element) {
		// Null clears the typed field; an element of another type leaves it unchanged.
		if (element instanceof UInteractionDiagram||element == null) {
			interactionDgm = (UInteractionDiagram) element;
		}
		super.setElement(element);
	}

	/**
	 * インタラクション図を作成する
	 * @param parent 親要素
	 */
	public UDiagram createDiagram(UModelElement parent) {
		//factory
		UInteractionDiagram interactionDgm = createInteractionDiagram();
		// The new diagram is registered and made current before its collaboration is created and
		// linked.
		entityStore.addEntity(interactionDgm);
		setElement(interactionDgm);
		//コラボレーション
		UCollaboration collab = createCollaboration(parent);
		// The link is set on both sides; validateCollaboration reports an inverse error if
		// collaboration.getDiagram() is not this diagram.
		collab.setDiagram(interactionDgm);
		interactionDgm.setCollaboration(collab);
		// Only a package owner becomes the diagram's namespace; for a classifier or operation
		// owner, the collaboration's represented element records the parent instead.
		if(parent instanceof UPackage){
			setNamespace((UPackage)parent, interactionDgm);
		}
		return interactionDgm;
	}

    /**
     * インタラクション図を作成する
     */
	protected UInteractionDiagram createInteractionDiagram(){
		return new UInteractionDiagramImp();
	}

	/**
	 * コラボレーションを作成する
	 * @param owner オーナー（親）
	 */
	protected UCollaboration createCollaboration(UModelElement owner){
		SimpleCollaboration simpleCollab = new SimpleCollaboration(entityStore);
		UCollaboration collab = null;
		// An owner that is not a package, classifier or operation gets no collaboration, and null
		// is returned.
		if(owner instanceof UPackage){
			collab = simpleCollab.createCollaboration((UPackage)owner);
		} else if(owner instanceof UClassifier){
			collab = simpleCollab.createCollaboration((UClassifier)owner);
		} else if(owner instanceof UOperation){
			collab = simpleCollab.createCollaboration((UOperation)owner);
		}
		return collab;
	}

	public void setParent(UModelElement parent) {
		//ドキュメントまでのコメントの親を変更する
		changeCommentParent(parent);
		//コラボレーション
		//ロックする
		EntityStore.markModified(interactionDgm);
		SimpleCollaboration simpleCollab =
			new SimpleCollaboration(entityStore, interactionDgm.getCollaboration());
		SimpleDiagram simpleDgm = new SimpleDiagram(entityStore, interactionDgm);
		// A package parent sets the namespace and clears the represented element; a classifier or
		// operation parent is set as represented and the namespace is set to null.
		if(parent instanceof UPackage){
			simpleDgm.setNamespace((UPackage)parent, interactionDgm);
			simpleCollab.clearRepresented();
		} else if(parent instanceof UClassifier){
			simpleCollab.setRepresentedClassifier((UClassifier)parent);
			simpleDgm.setNamespace(null, interactionDgm);
		} else if(parent instanceof UOperation){
			simpleCollab.setRepresentedOperation((UOperation)parent);
			simpleDgm.setNamespace(null, interactionDgm);
		}
	}

	public UModelElement getParent() {
		// Lookup order is represented classifier, then represented operation, then namespace. The
		// result is null when there is no diagram or no collaboration, even if a namespace is set.
		if(interactionDgm != null
			&& interactionDgm.getCollaboration() != null){
			if(interactionDgm.getCollaboration().getRepresentedClassifier() != null){
				return interactionDgm.getCollaboration().getRepresentedClassifier();
			} else if(interactionDgm.getCollaboration().getRepresentedOperation() != null){
				return interactionDgm.getCollaboration().getRepresentedOperation();
			} else if(interactionDgm.getNamespace() != null){
				return interactionDgm.getNamespace();
			} else return null;
		} return null;
	}

	public UNamespace getNamespace() {
		// Returns the collaboration, not the package namespace that getParent may report.
		return interactionDgm.getCollaboration();
	}

	public void remove() {
		if(interactionDgm == null){
			return;
		}
		UCollaboration collab = interactionDgm.getCollaboration();
		// The diagram is unlinked before the collaboration is removed, and then the diagram itself
		// is removed. When no collaboration is linked, nothing is removed.
		if(collab != null){
			EntityStore.markModified(interactionDgm);
			interactionDgm.setCollaboration(null);
			EntityStore.markModified(collab);
			new SimpleCollaboration(entityStore, collab).remove();
			super.remove();
		}
	}

	protected void notifyObserverModels(){
		UInteraction interaction = getInteraction();
		if(interaction == null){
			return;
		}
		// Each message of the first interaction is notified.
		for(UMessage message : (List<UMessage>)(interaction.getMessages())){
			notify(message);
		}
	}

	private UInteraction getInteraction(){
		if(interactionDgm.getCollaboration() == null ||
			interactionDgm.getCollaboration().getInteractions() == null ||
			interactionDgm.getCollaboration().getInteractions().isEmpty()){
			return null;
		}
		// When there are several interactions, only index 0 is used, both here and by setArgument.
		return (UInteraction)interactionDgm.getCollaboration().getInteractions().get(0);
	}

	/**
	 * このファイルに格納されるパラメータを設定する。
	 */
	public void setParameters( Map map ) {
		String paramString = (String)map.get("s16");
		UCollaboration collaboration = interactionDgm.getCollaboration();
		if(paramString != null && "".equals(collaboration)){
			return;
		}
		// The s16 value renames the collaboration; if it is null the name is kept.
		setParamStatemachineName(paramString);
		//メッセージ番号を表示するかどうかを設定
		EntityStore.markModified(interactionDgm);
		// Each flag key (d13, d15, d14, d25, d30) is optional, and a missing or null value keeps
		// the current setting.
		Boolean messageIndexVisible = (Boolean)map.get("d13");
		if(messageIndexVisible != null){
			interactionDgm.setMessageIndexVisible(messageIndexVisible);
		}
		//ネストのインデントを表示するかどうかを設定
		EntityStore.markModified(interactionDgm);
		Boolean flatMessageIndex = (Boolean)map.get("d15");
		if(flatMessageIndex != null){
			interactionDgm.setFlatMessageIndex(flatMessageIndex);
		}
		//引数を表示するかどうかを設定
		EntityStore.markModified(interactionDgm);
		Boolean messageParamVisible = (Boolean)map.get("d14");
		if(messageParamVisible != null){
			interactionDgm.setMessageParamVisible(messageParamVisible);
		}
		//メッセージのネストの引数の型を表示するかどうかを設定
		EntityStore.markModified(interactionDgm);
		Boolean messageParamTypeVisible = (Boolean)map.get("d25");
		if(messageParamTypeVisible != null){
			interactionDgm.setMessageParamTypeVisible(messageParamTypeVisible);
		}
		//引数の方向を表示するかどうかを設定
		EntityStore.markModified(interactionDgm);
		Boolean messageParamDirectionKindVisible = (Boolean)map.get("d30");
		if(messageParamDirectionKindVisible != null){
			interactionDgm.setMessageParamDirectionKindVisible(messageParamDirectionKindVisible);
		}

		// a27 is written to the first interaction through setArgument. After that, the messages
		// are notified and the superclass stores the diagram settings.
		String strArgument = (String)map.get("a27");
		if(strArgument != null){
			setArgument(strArgument);
		}
		// メッセージに変更を通知する
		notifyObserverModels();
		//図情報の設定
		super.setParameters(map);
	}

	/**
	 * Returns early on a null name or a missing collaboration. Otherwise it renames the
	 * collaboration and notifies the messages, so one setParameters call can notify twice.
	 */
	private void setParamStatemachineName(String paramString) {
		UCollaboration collaboration = interactionDgm.getCollaboration();
		if(paramString == null || collaboration == null ||
			"".equals(collaboration)){
			return;
		}
		//コラボレーションの名前を更新
		collaboration.setNameString(paramString);
		notifyObserverModels();
	}

	public Map getParameters() {
		// Adds the flag keys and a27 that setParameters reads to the superclass map.
		Map map = super.getParameters();
		map.put("d13", interactionDgm.isMessageIndexVisible());
		map.put("d15", interactionDgm.isFlatMessageIndex());
		map.put("d14", interactionDgm.isMessageParamVisible());
		map.put("d25", interactionDgm.isMessageParamTypeVisible());
		map.put("d30", interactionDgm.isMessageParamDirectionKindVisible());
		String strArgument = getArgument();
		map.put("a27", strArgument);
		return map;
	}

	/**
	 * A package target goes to the diagram-level merge; any other element is handed to the
	 * collaboration's wrapper, found through SimpleUmlUtil.
	 */
	public void changeMergeParent(UElement elm){
		if(elm instanceof UPackage){
			super.changeMergeParent(elm);
		} else {
			((SimpleCollaboration)SimpleUmlUtil.getSimpleUml(
				interactionDgm.getCollaboration())).changeMergeParent(elm);
		}
	}

	public void validate() {
		validateCollaboration();
		super.validate();
	}

	/**
	 * コラボレーションのチェックを行う
	 */
	private void validateCollaboration(){
		// A missing collaboration is only logged as a warning. Otherwise the collaboration must be
		// in the entity store and must point back to this diagram.
		UCollaboration collaboration = interactionDgm.getCollaboration();
		if(collaboration == null){
			logger.warn("ERROR : collaboration is null.");
		} else {
			if(!entityStore.containsEntity(collaboration)){
				entityStoreErrorMsg(collaboration, "collaboration");
			}
			UDiagram diagram = collaboration.getDiagram();
			if(interactionDgm != diagram){
				inverseErrorMsg(collaboration, "collaboration");
			}
		}
	}

	/**
	 * パラメータを設定する
	 * @param strParam
	 */
	public void setArgument(String strParam){
		// Nothing is stored without an interaction; the interaction is marked modified before its
		// argument changes.
		UInteraction interaction = getInteraction();
		if(interaction == null){
			return ;
		}
		EntityStore.markModified(interaction);
		interaction.setArgument(strParam);
	}

	/**
	 * パラメータを取得する
	 */
	public String getArgument(){
		// Reads from the diagram, whereas setArgument writes to the interaction.
		return interactionDgm.getArgument();
	}
}
