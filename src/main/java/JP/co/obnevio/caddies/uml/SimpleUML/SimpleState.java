/*
 * Wraps a UML state so that editors can create, edit, validate and delete it through its entity
 * store, keeping both ends of every link consistent. Each public setter marks the touched elements
 * modified, then changes the state and its inverse link: entry, exit and do-activity actions,
 * internal transitions, deferrable events and classifier-in-state references. Deletion first
 * detaches the state from classifier-in-states, then frees its actions, deferred events, internal
 * transitions and owned pins, and only then runs the vertex-level removal. setParameters and
 * getParameters exchange the three action names as strings with the editor, and
 * validReferenceModel and validate rebuild or check the inverse links.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * コンポジット状態とシンプル状態とアクション状態の上位クラス。
 */
public class SimpleState extends SimpleStateVertex {
    /**
     * Typed view of the wrapped element, set by setElement only when the element is a UState. Most
     * methods dereference it without a null check, so a wrapper must be bound to a state before
     * use.
     */
    private UState uState;

    public SimpleState() {
	
    }
    
    public SimpleState(EntityStore store) {
	super(store);
    }

    public SimpleState(EntityStore store, UState element) {
	super(store);
	setElement(element);
    }

    @Override
    void setElement(UElement element) {
	// A non-state element is still passed up to the superclass, but it leaves this field
	// unchanged.
	if (element instanceof UState) {
	    uState = (UState) element;
	}
	super.setElement(element);
    }

    public UState createState() {
	UState state = new UStateImp();
	// The state is registered in the store before it is bound, so later markModified and
	// containsEntity checks see it.
	entityStore.addEntity(state);
	setElement(state);
	return state;
    }

    public UState createState(String name) {
	UState state = createState();
	// setName acts on the state just bound by createState().
	setName(name);
	return state;
    }

    @Override
    public void remove() {
	// The classifier-in-state link is cut first, while its types can still be reached and
	// notified.
	removeFromInStateInv();
	// getSimpleUml, used by removeAllOwnedPin below, resolves wrappers through this store, so it
	// must be set before the pins are removed.
	SimpleUmlUtil.setEntityStore(entityStore);
	EntityStore.markModified(uState);
	// ＥＮＴＲＹ、ＤＯ、ＥＸＩＴ、ＤＥＦＥＲＲＡＢＬＥＥＶＥＮＴ、内部遷移、
	// ＩＮＰＵＴＰＩＮ、ＯＵＴＰＵＴＰＩＮを解放する。
	removeEntry();
	removeExit();
	removeDoActivity();
	removeDeferrableEvent();
	removeInternalTransition();
	removeAllOwnedPin();
	// The superclass removal runs last, after every element owned by the state has been released.
	super.remove();
    }

    private void removeAllOwnedPin() {
	// Copied to an array because removing each pin changes the dependencies that getPins reads.
	UObjectFlowState[] uObjectFlowStates = (UObjectFlowState[]) getPins().toArray(new UObjectFlowState[0]);
	for (UObjectFlowState uObjectFlowState : uObjectFlowStates) {
	    // A pin whose wrapper cannot be found makes this call fail with a null pointer.
	    SimpleUmlUtil.getSimpleUml(uObjectFlowState).remove();
	}
    }
    
    public List getPins() {
	List pins = new ArrayList();
	// Input pins come first, then output pins; a flow that passes both tests would appear twice.
	pins.addAll(getInputPins());
	pins.addAll(getOutputPins());
	return pins;
    }

    public List getInputPins() {
	List pins = new ArrayList();
	// A pin is the first supplier of a dependency owned by this state whose supplier is an object
	// flow state; later suppliers of the same dependency are not looked at.
	for (UDependency udep : (List<UDependency>)uState.getClientDependencys()) {
	    if (ERModelUtils.isOwnedElement(udep)) {
		if (!udep.getSupplier().isEmpty() && udep.getSupplier().get(0) instanceof UObjectFlowState) {
		    UObjectFlowState flow = (UObjectFlowState) udep.getSupplier().get(0);
		    if (ERModelUtils.isInputPin(flow)) {
			pins.add(flow);
		    }
		}
	    }
	}
	return pins;
    }
    
    public List getOutputPins() {
	List pins = new ArrayList();
	for (UDependency udep : (List<UDependency>)uState.getClientDependencys()) {
	    if (ERModelUtils.isOwnedElement(udep)) {
		if (!udep.getSupplier().isEmpty() && udep.getSupplier().get(0) instanceof UObjectFlowState) {
		    UObjectFlowState flow = (UObjectFlowState) udep.getSupplier().get(0);
		    if (ERModelUtils.isOutputPin(flow)) {
			pins.add(flow);
		    }
		}
	    }
	}
	return pins;
    }

    /**
     * 参照関係の削除   
     */
    private void removeFromInStateInv() {
	// Only the first classifier-in-state in the list is detached here; an empty or null list skips
	// the whole step.
	if (uState.getInStatesInv() != null && !uState.getInStatesInv().isEmpty()) {
	    UClassifierInState classifierInState = (UClassifierInState) uState.getInStatesInv().get(0);
	    EntityStore.markModified(classifierInState);
	    classifierInState.removeInState(uState);

	    List types = classifierInState.getTypeInv();
	    for (int i = 0; i < types.size(); i++) {
		// Each type that uses the classifier-in-state is notified, because its displayed in-state
		// list has changed.
		notify((UModelElement) types.get(i));
	    }
	}
    }

    private void removeInternalTransition() {
	// Collectionより、配列にコピーして取り出す。
	Object[] interTrans = uState.getInternalTransition().toArray();
	// 内部遷移があれば解放し
	for (int i = 0; i < interTrans.length; i++) {
	    UTransition transition = (UTransition) interTrans[i];
	    // The first pass removes each transition through its wrapper, and the second pass detaches
	    // the same transitions from the state.
	    new SimpleTransition(entityStore, transition).remove();
	}
	// 関係線をクリアする。
	for (int i = 0; i < interTrans.length; i++) {
	    UTransition transition = (UTransition) interTrans[i];
	    uState.removeInternalTransition(transition);
	}
    }

    private void removeDeferrableEvent() {
	// Collectionより、配列にコピーして取り出す。
	Object[] deferEvent = uState.getDeferrableEvents().toArray();
	// defEventをstateから外し
	for (int i = 0; i < deferEvent.length; i++) {
	    UEvent event = (UEvent) deferEvent[i];
	    uState.removeDeferrableEvent(event);
	    // エンティティストアからも削除する。
	    entityStore.removeEntity(event);
	}
    }

    private void removeDoActivity() {
	// Passing null through the setter removes the current action and leaves the slot empty.
	setDoActivity(null);
    }

    private void removeExit() {
	setExit(null);
    }

    private void removeEntry() {
	setEntry(null);
    }

    public void setEntry(UAction action) {
	EntityStore.markModified(uState);
	// 以前のアクションを削除  
	if (uState.getEntry() != null) {
	    new SimpleAction(entityStore, uState.getEntry()).remove();
	}
	// A new action is added to the store only when it is missing, so an action already registered
	// is not added twice.
	if (action != null && !entityStore.containsEntity(action)) {
	    entityStore.addEntity(action);
	}
	EntityStore.markModified(action);
	uState.setEntry(action);
	//逆の関係も設定
	if (action != null) {
	    // The back-link lets validateEntry confirm that the action belongs to exactly this state.
	    action.setEntryInv(uState);
	}
    }

    public void setExit(UAction action) {
	EntityStore.markModified(uState);
	// 以前のアクションを削除  
	if (uState.getExit() != null) {
	    new SimpleAction(entityStore, uState.getExit()).remove();
	}
	if (action != null && !entityStore.containsEntity(action)) {
	    entityStore.addEntity(action);
	}
	EntityStore.markModified(action);
	uState.setExit(action);
	//逆の関係も設定
	if (action != null) {
	    action.setExitInv(uState);
	}
    }

    public void setDoActivity(UAction action) {
	EntityStore.markModified(uState);
	// 以前のアクションを削除  
	if (uState.getDoActivity() != null) {
	    new SimpleAction(entityStore, uState.getDoActivity()).remove();
	}
	if (action != null && !entityStore.containsEntity(action)) {
	    entityStore.addEntity(action);
	}
	EntityStore.markModified(action);
	uState.setDoActivity(action);
	//逆の関係も設定
	if (action != null) {
	    action.setDoActivityInv(uState);
	}
    }

    public void addInternalTransition(UTransition transition) {
	EntityStore.markModified(uState);
	EntityStore.markModified(transition);
	uState.addInternalTransition(transition);
    }

    public void addDeferrableEvent(UEvent event) {
	EntityStore.markModified(uState);
	uState.addDeferrableEvent(event);
    }

    @Override
    public void setParameters(Map parameters) {
	// Each key follows the same rule: null leaves the action unchanged, "" clears it, and any
	// other text replaces it with a new action named by that text in the state's namespace. For
	// example, e7="start" removes the old entry action and installs a fresh one named "start".
	String entry = (String) parameters.get("e7");
	String doActivity = (String) parameters.get("d5");
	String exit = (String) parameters.get("e9");

	SimpleAction simpleAction = new SimpleAction(entityStore);
	if ("".equals(entry)) {
	    // Action states keep their entry action when the editor sends an empty entry name.
	    if (!(this instanceof SimpleActionState)) {
		setEntry(null);
	    }
	} else if (entry != null) {
	    UAction uaction = simpleAction.createAction(uState.getNamespace());
	    simpleAction.setName(entry);
	    setEntry(uaction);
	}

	if ("".equals(doActivity)) {
	    setDoActivity(null);
	} else if (doActivity != null) {
	    UAction uaction = simpleAction.createAction(uState.getNamespace());
	    simpleAction.setName(doActivity);
	    setDoActivity(uaction);
	}

	if ("".equals(exit)) {
	    setExit(null);
	} else if (exit != null) {
	    UAction uaction = simpleAction.createAction(uState.getNamespace());
	    simpleAction.setName(exit);
	    setExit(uaction);
	}
	// The superclass parameters are applied after the actions.
	super.setParameters(parameters);
    }

    @Override
    public Map getParameters() {
	Map unitData = super.getParameters();
	if (uState != null) {
	    UAction entry = uState.getEntry();
	    if (entry == null) {
		// A missing action is reported as "", which setParameters treats as a request to clear, so
		// the values round-trip.
		unitData.put("e7", "");
	    } else {
		unitData.put("e7", entry.getNameString());
	    }
	    UAction doaction = uState.getDoActivity();
	    if (doaction == null) {
		unitData.put("d5", "");
	    } else {
		unitData.put("d5", doaction.getNameString());
	    }
	    UAction exit = uState.getExit();
	    if (exit == null) {
		unitData.put("e9", "");
	    } else {
		unitData.put("e9", exit.getNameString());
	    }
	}
	return unitData;
    }

    @Override
    protected void notifyObserverModels() {
	// Types of every classifier-in-state that refers to this state are notified, not only those of
	// the first one.
	for (int i = 0; i < uState.getInStatesInv().size(); i++) {
	    List typeInvs = ((UClassifierInState) uState.getInStatesInv().get(i)).getTypeInv();
	    for (UModelElement typeInv : (List<UModelElement>)typeInvs) {
		notify(typeInv);
	    }
	}
	super.notifyObserverModels();
    }

    public void addInStateInv(UClassifierInState classifierInState) {
	EntityStore.markModified(uState);
	uState.addInStateInv(classifierInState);
    }

    @Override
    public void validReferenceModel() {
	super.validReferenceModel();
	// The inverse links are rebuilt after the superclass has rebuilt its own references.
	validEntry();
	validExit();
	validDoActivity();
	validInterTrans();
    }

    private void validInterTrans() {
	List transList = uState.getInternalTransition();
	for (int i = 0; i < transList.size(); i++) {
	    UTransition transition = (UTransition) transList.get(i);
	    // An internal transition is recorded as both incoming and outgoing, and its source and
	    // target are this same state.
	    uState.addIncoming(transition);
	    uState.addOutgoing(transition);
	    transition.setInternalTransitionInv(uState);
	    SimpleTransition simpleTrans = new SimpleTransition(entityStore, transition);
	    // The transition is registered in the store before its own references are rebuilt.
	    entityStore.addEntity(transition);
	    simpleTrans.validReferenceModel();
	    simpleTrans.setSource(uState);
	    simpleTrans.setTarget(uState);
	}
    }

    private void validDoActivity() {
	UAction doActvtyAct = uState.getDoActivity();
	if (doActvtyAct != null) {
	    doActvtyAct.setDoActivityInv(uState);
	    //ownerは　アクション
	    if (doActvtyAct.getNamespaceOwnership() != null) {
		// When the action has a namespace ownership, that ownership is moved to the state's
		// namespace and pointed back at the action.
		doActvtyAct.getNamespaceOwnership().setNamespace(uState.getNamespace());
		doActvtyAct.getNamespaceOwnership().setOwnedElement(doActvtyAct);
	    }
	    entityStore.addEntity(doActvtyAct);
	}
    }

    private void validExit() {
	UAction exitAct = uState.getExit();
	if (exitAct != null) {
	    exitAct.setExitInv(uState);
	    //ownerは　アクション
	    if (exitAct.getNamespaceOwnership() != null) {
		exitAct.getNamespaceOwnership().setNamespace(uState.getNamespace());
		exitAct.getNamespaceOwnership().setOwnedElement(exitAct);
	    }
	    entityStore.addEntity(exitAct);
	}
    }

    private void validEntry() {
	UAction action = uState.getEntry();
	if (action != null) {
	    action.setEntryInv(uState);
	    //ownerは　アクション
	    if (action.getNamespaceOwnership() != null) {
		action.getNamespaceOwnership().setNamespace(uState.getNamespace());
		action.getNamespaceOwnership().setOwnedElement(action);
	    }
	    entityStore.addEntity(action);
	}
    }

    /**
     * 内部トランジションを上へあげる。
     *
     * @param uTransition 移動する内部トランジション
     */
    public void upInternalTransition(UTransition uTransition) {
	List internalTransitions = uState.getInternalTransition();
	for (int i = 0; i < internalTransitions.size(); i++) {
	    UTransition myTransition = (UTransition) internalTransitions.get(i);
	    if (myTransition == uTransition) {
		// The transition is swapped in place with its predecessor; for [a, b, c], moving b up
		// gives [b, a, c]. Moving the first element, or one not in the list, changes nothing.
		if (i > 0) {
		    EntityStore.markModified(uState);
		    internalTransitions.set(i, internalTransitions.get(i - 1));
		    internalTransitions.set(i - 1, uTransition);
		    uState.setChanged();
		    return;
		}
	    }
	}
    }

    /**
     * 内部トランジションを下へ下げる。
     *
     * @param uTransition 移動する内部トランジション
     */
    public void downInternalTransition(UTransition uTransition) {
	List internalTransitions = uState.getInternalTransition();
	for (int i = 0; i < internalTransitions.size(); i++) {
	    UTransition myTransition = (UTransition) internalTransitions.get(i);
	    if (myTransition == uTransition) {
		// The mirror of upInternalTransition: for [a, b, c], moving b down gives [a, c, b]. The
		// last element stays put.
		if (i < internalTransitions.size() - 1) {
		    EntityStore.markModified(uState);
		    internalTransitions.set(i, internalTransitions.get(i + 1));
		    internalTransitions.set(i + 1, uTransition);
		    uState.setChanged();
		    return;
		}
	    }
	}
    }
    
    @Override
    public void removeElementFromEntityStore() {
	// Each owned action, deferred event and internal transition is taken out of the store through
	// its own wrapper before the state itself is removed.
	UAction uAction = uState.getEntry();
	if (uAction != null) {
	    new SimpleAction(entityStore, uAction).removeElementFromEntityStore();
	}

	uAction = uState.getExit();
	if (uAction != null) {
	    new SimpleAction(entityStore, uAction).removeElementFromEntityStore();
	}

	uAction = uState.getDoActivity();
	if (uAction != null) {
	    new SimpleAction(entityStore, uAction).removeElementFromEntityStore();
	}

	for (UEvent event : (List<UEvent>)uState.getDeferrableEvents()) {
	    if (event != null) {
		new SimpleEvent(entityStore, event).removeElementFromEntityStore();
	    }
	}

	for (UTransition transition : (List<UTransition>)uState.getInternalTransition()) {
	    if (transition != null) {
		new SimpleTransition(entityStore, transition).removeElementFromEntityStore();
	    }
	}
	super.removeElementFromEntityStore();
    }


    /**
     * 別のモデル要素とのマージに成功した(つまり、一致するモデル要素が存在した)後に、
     * 子を含めたすべてのモデル要素の参照関係を解除する。
     *
     * @param model            マージに成功したモデル要素
     * @param isTargetModel    現在のインスタンスがマージ対象のモデルの場合true
     * @param isEqaulImageFile isEqualする場合true
     */
    @Override
    public void resetMergeRelation(UElement model, boolean isTargetModel, boolean isEqaulImageFile) {
	super.resetMergeRelation(model, isTargetModel, isEqaulImageFile);
	if (model instanceof UState) {
	    // This local shadows the field: values are read from the merged model and written by the
	    // setters into the wrapped state, each setter first removing the action it replaces.
	    UState uState = (UState) model;
	    // When the image files are equal, only the superclass reset is done and the actions are
	    // kept.
	    if(isEqaulImageFile){
		return;
	    }
	    setEntry(uState.getEntry());
	    setDoActivity(uState.getDoActivity());
	    setExit(uState.getExit());
	}
    }

    /**
     * 親のモデル要素を変更する。
     *
     * @param parent 新しい親となるモデル要素
     */
    @Override
    public void changeMergeParent(UElement parent) {
	// A classifier-in-state is not accepted as the merge parent, so the ownership is left as it
	// is.
	if(parent instanceof UClassifierInState){
	    return;
	}else{
	    super.changeMergeParent(parent);
	}
    }

    @Override
    public void validate() {
	// Each check reports problems through the error-message helpers and keeps going, so every
	// fault is reported in one pass.
	validateEntry();
	validateExit();
	validateDoActivity();
	validateDeferrableEvent();
	validateInternalTransitions();
	validateInStateInv();
	super.validate();
    }

    private void validateEntry() {

	UAction entry = uState.getEntry();
	if( entry == null ) {
	    return;
	}

	if( ! entityStore.containsEntity(entry) ) {
	    entityStoreErrorMsg(entry, "entry");
	}
	UState entryInv = entry.getEntryInv();
	if( uState != entryInv ) {
	    inverseErrorMsg(entry, "entry");
	}
    }

    private void validateExit() {

	UAction exit = uState.getExit();
	if( exit == null ) {
	    return;
	}

	if( ! entityStore.containsEntity(exit) ) {
	    entityStoreErrorMsg(exit, "exit");
	}
	UState exitInv = exit.getExitInv();
	if( uState != exitInv ) {
	    inverseErrorMsg(exit, "exit");
	}
    }

    private void validateDoActivity() {

	UAction doActivity = uState.getDoActivity();
	if( doActivity == null ) {
	    return;
	}

	if( ! entityStore.containsEntity(doActivity) ) {
	    entityStoreErrorMsg(doActivity, "doActivity");
	}
	UState doActivityInv = doActivity.getDoActivityInv();
	if( uState != doActivityInv ) {
	    inverseErrorMsg(doActivity, "doActivity");
	}
    }

    /**
     * Deferrable events have nothing to check.
     */
    private void validateDeferrableEvent() {
	// 検証する項目はない
    }

    private void validateInternalTransitions() {

	List internalTransitions = uState.getInternalTransition();
	for(Iterator i = internalTransitions.iterator(); i.hasNext(); ) {
	    UTransition internalTransition = (UTransition)i.next();

	    if( ! entityStore.containsEntity(internalTransition) ) {
		// An internal transition must be in the store and must point back to this state through
		// its inverse link.
		entityStoreErrorMsg(internalTransition, "internalTransition");
	    }
	    UState internalTransitionInv = internalTransition.getInternalTransitionInv();
	    if( uState != internalTransitionInv ) {
		inverseErrorMsg(internalTransition, "internalTransition");
	    }
	}
    }

    private void validateInStateInv() {

	List inStateInvs = uState.getInStatesInv();
	for(Iterator i = inStateInvs.iterator(); i.hasNext(); ) {
	    UClassifierInState inStateInv = (UClassifierInState)i.next();

	    if( ! entityStore.containsEntity(inStateInv) ) {
		entityStoreErrorMsg(inStateInv, "inStateInv");
	    }

	    List inStates = inStateInv.getInStates();
	    // The check fails when a classifier-in-state lists this state as an inverse but not in its
	    // own in-states.
	    if( ! inStates.contains(uState) ) {
		inverseErrorMsg(inStateInv, "inStateInv");
	    }
	}
    }
}
