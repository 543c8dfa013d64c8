/*
 * Wraps one UML state transition in the entity store and keeps both sides of each of its links in
 * step: source and target vertices, the owning state machine or state, and the trigger event,
 * guard and effect action. A text label of the form "event [guard] / action" is split by setName
 * into three parts, each applied through its setter. refreshName then rebuilds the label from
 * whatever parts are set, and refreshFlag holds back the rebuild until all three setters have run.
 * Most setters mark each touched entity modified before changing it and tell the owning state
 * through notifyObserverModels. The class also exchanges a parameter map, takes part in merges and
 * reports broken links in validate. Every method other than the constructors, setElement and
 * createTransition reads uTransition, so one of those must supply it first.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransitionImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.List;
import java.util.Map;

import unnamed.ActivityTagChecker;
import unnamed.ActionStateHelper;

/**
 * 状態遷移を表すクラス
 */
public class SimpleTransition extends SimpleModelElement {
	
	/**
	 * The wrapped transition; it stays null until setElement receives a UTransition, either
	 * directly or through a constructor or a createTransition method.
	 */
	private UTransition uTransition;
    /**
     * When false, refreshName does nothing; setName clears it while it replaces the trigger, guard
     * and effect, so the label is rebuilt only once, from the finished set of parts.
     */
    private boolean refreshFlag = true;

    /**
     * デフォルトコンストラクタ
     */
    public SimpleTransition() {
    }
    
    /**
     * ストレージモデルを指定して生成する。
     * 
     * @param es ストレージモデル
     */
    public SimpleTransition( EntityStore es ) {
    	super( es );
    }
    
    /**
     * ストレージモデルと対象のUTransitionを指定して生成する。
     * 
     * @param es ストレージモデル
     * @param element uTransition
     */
    public SimpleTransition( EntityStore es, UTransition element ) {
        super( es );
        setElement( element );
    }    
    
    /**
     * Only a UTransition is stored in uTransition; any other element leaves the field as it was
     * but is still passed to the superclass.
     */
    @Override
    void setElement( UElement element ) {
        if( element instanceof UTransition ) {
            uTransition = (UTransition) element;
        }
        super.setElement( element );
    }
    
    /**
     * 指定されたUStateVertexをこの状態遷移の遷移元に設定する。<p>
     * 
     * (T_Transition <--> T_StateVertex) <p>
     * 逆参照の場合には、指定されたUStateVertexのoutgoingsにこの状態遷移を追加する。<p>
     * すでに、outgoingsリストにこの状態遷移が含まれている場合は、
     * 重複して追加することはしない。
     * 
     * @param uStateVertex 遷移元のUStateVertex
     */
    public void setSource( UStateVertex uStateVertex ) {
        // Detaches the transition from the old source before it attaches it to the new one, and
        // sets the forward reference last. For example, moving from vertex A to vertex B removes
        // the transition from A's outgoings and adds it to B's. A null argument only detaches it.
        EntityStore.markModified( uTransition );
        UStateVertex prevSource = uTransition.getSource();
        if( prevSource != null ) {
            EntityStore.markModified( prevSource );
            prevSource.removeOutgoing( uTransition );
        }

        if( uStateVertex != null ) {
            EntityStore.markModified( uStateVertex );
            List outgoings = uStateVertex.getOutgoings();
            if( !outgoings.contains( uTransition ) ) {
                uStateVertex.addOutgoing( uTransition );
            }
        }
        
        uTransition.setSource( uStateVertex );
    }

    /**
     * この状態遷移の遷移元のUStateVertexを返す。
     * 
     * @return 遷移元のUStateVertex
     */
    public UStateVertex getSource() {
    	return uTransition.getSource();
    }

    /**
     * 指定されたUStateVertexをこの状態遷移の遷移先に設定する。<p>
     * 
     * (T_Transition <--> T_StateVertex) <p>
     * 逆参照の場合には、指定されたUStateVertexのincomingsにこの状態遷移を追加する。<p>
     * すでに、incomingsリストにこの状態遷移が含まれている場合は、
     * 重複して追加することはしない。
     * 
     * @param uStateVertex 遷移先のUStateVertex
     */
    public void setTarget( UStateVertex uStateVertex ) {
        // Same three steps as setSource, applied to the incomings list of the old and new target.
        EntityStore.markModified( uTransition );
        UStateVertex prevTarget = uTransition.getTarget();
        if( prevTarget != null ) {
            EntityStore.markModified( prevTarget );
            prevTarget.removeIncoming( uTransition );
        }

        if( uStateVertex != null ) {
            EntityStore.markModified( uStateVertex );
            List incomings = uStateVertex.getIncomings();
            if( !incomings.contains( uTransition ) ) {
                uStateVertex.addIncoming( uTransition );
            }
        }

        uTransition.setTarget( uStateVertex );
    }

    /**
     * この状態遷移の遷移先のUStateVertexを返す。
     * 
     * @return 遷移先のUStateVertex
     */
    public UStateVertex getTarget() {
    	return uTransition.getTarget();
    }

    /**
     * 指定されたUEventをこの状態遷移のトリガーに設定する。<p>
     * 
     * (T_Transition <--> T_Event) <p>
     * 
     * @param uEvent トリガーとなるイベント
     */
    public void setTrigger( UEvent uEvent ) {
        // The old trigger is removed through its SimpleUml wrapper, looked up against this store,
        // before the new event is registered, and only if the store does not already hold it. The
        // new event is then linked, and the label is rebuilt unless refreshFlag is off.
        EntityStore.markModified( uTransition );
        UEvent event = uTransition.getTrigger();
        if( event != null ) {
            SimpleUmlUtil.setEntityStore( entityStore );
            SimpleUml sEvent = null;
            sEvent = SimpleUmlUtil.getSimpleUml( event );
            if( sEvent != null ) {
                sEvent.remove();
            }
        }

        if( uEvent != null && !entityStore.containsEntity( uEvent ) ) {
            entityStore.addEntity( uEvent );
        }
        notifyObserverModels();

        // The link is set after the owning state has been notified.
        uTransition.setTrigger( uEvent );
	    
	    refreshName();
    }

    /**
     * 指定されたイベントをこの状態遷移のイベントに設定する。
     * 
     * <p>UEventのnameはイベント名となり、名前空間は引数のUNamespaceになる。
     * すでにUEventがセットされていた場合は、それに対応するSimpleUmlの
     * remove()をコールする。
     * 
     * @param triggerName イベント名
     * @param uNamespace 名前空間
     */
    public void setTrigger( String triggerName, UNamespace uNamespace ) {
        // Each non-null name builds a new UEvent in the given namespace, so renaming replaces the
        // event object even when the text has not changed. A null name clears the trigger.
        if( triggerName!=null ) {
            SimpleEvent se = new SimpleEvent( entityStore );
            UEvent event = se.createEvent( uNamespace );
            se.setName( triggerName );
            setTrigger( event );
        } else {
            setTrigger( (UEvent)null );
        }
    }

    /**
     * この遷移のトリガーとなるイベントのUEventを返す。
     * 
     * @return　遷移のトリガーとなるイベントのUEvent
     */
    public UEvent getTrigger() {
    	return uTransition.getTrigger();
    }

    /**
     * 指定されたUActionをこの状態遷移のアクションに設定する。<p>
     * 
     * (T_Transition <--> T_Action) <p>
     * 
     * @param uAction アクション
     */
    public void setEffect( UAction uAction ) {
        // Follows the same steps as setTrigger(UEvent), but also sets the action's effectInv
        // back-reference, which validateEffect later checks.
        EntityStore.markModified( uTransition );
        UAction action = uTransition.getEffect();
        if( action != null ) {
            SimpleUmlUtil.setEntityStore( entityStore );
            SimpleUml sAction = SimpleUmlUtil.getSimpleUml( action );
            if( sAction != null ) {
                sAction.remove();
            }
        }

        if( uAction != null && !entityStore.containsEntity( uAction ) ) {
            entityStore.addEntity( uAction );
        }
        notifyObserverModels();

        uTransition.setEffect( uAction );

        // The action's effectInv is set only after the transition points to the action, so both
        // directions agree when refreshName runs.
        if( uAction != null ) {
            EntityStore.markModified( uAction );
            uAction.setEffectInv( uTransition );
        }
        
        refreshName();
    }

    /**
     * 指定された名称のアクションをこの状態遷移のアクションに設定する。
     * 
     * @param actionName アクション名
     * @param uNamespace　名前空間
     */
    public void setEffect( String actionName, UNamespace uNamespace ) {
        if( actionName!=null ) {
            SimpleAction sa = new SimpleAction( entityStore );
            UAction action = sa.createAction( uNamespace );
            sa.setName( actionName );
            setEffect( action );
        } else {
            setEffect( (UAction)null );
        }
    }

    /**
     * この遷移のアクションのUActionを返す。
     * 
     * @return　遷移のアクションのUAction
     */
    public UAction getEffect() {
    	return uTransition.getEffect();
    }

    /**
     * 指定されたUGuardをこの状態遷移のガードに設定する。<p>
     *
     * 
     * @param uGuard ガード
     */
    public void setGuard( UGuard uGuard ) {
        // Follows the same steps as setTrigger(UEvent): the old guard's wrapper is removed, the
        // new guard is registered if it is missing, the owner is notified, the guard is linked and
        // the label is rebuilt.
        EntityStore.markModified( uTransition );
        UGuard guard = uTransition.getGuard();
        if( guard != null ) {
            SimpleUmlUtil.setEntityStore( entityStore );
            SimpleUml sGuard = null;
            sGuard = SimpleUmlUtil.getSimpleUml( guard );
            if( sGuard != null ) {
                sGuard.remove();
            }
        }

        if( uGuard != null && !entityStore.containsEntity( uGuard ) ) {
            entityStore.addEntity( uGuard );
        }
        notifyObserverModels();
        
        uTransition.setGuard( uGuard );
	    
	    refreshName();
    }
    /**
     * 指定された名称のガードをこの状態遷移のガードに設定する。<p>
     *
     * 
     * @param guardName ガード名
     */
    public void setGuard( String guardName ) {
        // Unlike the event and action overloads, the guard is created without a namespace. A null
        // name clears the guard.
        if( guardName != null ) {
            SimpleGuard simple = new SimpleGuard( entityStore );
            UGuard g = simple.createGuard();
            simple.setName( guardName );
            setGuard( g );
        } else {
            setGuard( (UGuard)null );
        }
    }
    
    /**
     * この遷移のガードのUGuardを返す。
     * 
     * @return　遷移のガードのUGuard
     */
    public UGuard getGuard() {
    	return uTransition.getGuard();
    }
    
    /**
     * この遷移の Activity Flow に Weight のタグ付き値を設定する。
     * 
     * @param weight 重さ
     */
    public void setWeight( String weight ) {
        // A null or empty weight removes the tagged value, so getWeight then returns whatever
        // ERModelUtils finds without it, and getParameters reports "".
        notifyObserverModels();
        
        if( weight != null && weight.length() != 0 ) {
            this.setTaggedValue("jude.uml.activityedge.weight",weight);
        } else {
            removeTaggedValue( "jude.uml.activityedge.weight" );
        }
    }
    
    /**
     * この遷移の Activity Flow の Weight のタグ付き値を返す。
     * 
     * @return 重さのUTaggedValue。
     */
    public UTaggedValue getWeight() {
        return ERModelUtils.getActivityEdgeWeight( uTransition );
    }
    
    /**
     * 指定された文字列を新たな自身の名称として設定する。<p>
     * 
     * setName(String, UNamespace)をコールする。
     * 
     * @param newName 名称
     */
    @Override
    public void setName( String newName ) {
        // Uses the transition's current namespace for any event or action that gets created.
        setName( newName, uTransition.getNamespace() );
    }

    /**
     * 指定された文字列を新たな自身の名称として設定する。<p>
     * 
     * 名称の解析を行い、イベント、ガード、アクションをそれぞれ設定する。
     * 
     * @param newName 名称
     * @param uNamespace ネームスペース
     */
    public void setName( String newName, UNamespace uNamespace ) {
        // newName must be non-null, because each parser calls indexOf on it. The three setters run
        // with refresh turned off, and one refreshName at the end writes the normalized label.
        setRefreshFlag( false );

        setTrigger( getEvent( newName ), uNamespace );
        setGuard( getGuard( newName ) );
        setEffect( getAction( newName ), uNamespace );

        setRefreshFlag( true );
        refreshName();
    }

    /*
     * SimpleTransition を更新する。<p>
     * 
     * 文字列が入力されている場合は、それをセットする。<br>
     * 
     * 何も設定されていない場合は、各フィールドをクリアする。
     * 
     * @param event 名称
     */
    private void setName( String event, String guard, String action ) {
        // Each argument must be non-null because length() is called on it. An empty string becomes
        // null, which makes the matching setter clear that part.
        setRefreshFlag( false );

        if( event.length() == 0 ) event = null;
        if( guard.length() == 0 ) guard = null;
        if( action.length() == 0 ) action = null;

        setTrigger( event, uTransition.getNamespace() );
        setGuard( guard );
        setEffect( action, uTransition.getNamespace() );

        setRefreshFlag( true );
        refreshName();
    }

    /*
     * 第 1 引数の文字列からイベント名を切り取り、文字列として返却する。<p>
     * 
     * 文字列は、トリムされた状態で返却される。<br>
     * 返却文字列の長さが 0 の場合、null を返却する。
     * 
     * @param name イベント、ガード、アクション
     * @return イベント名
     */
    private String getEvent( String name ) {
        String parts = null;
        // The event is the text before the first '['. With no '[' it is the text before the last
        // '/', and with neither it is the whole string. For "evt [x > 0] / act", '[' is at 4, so
        // the event is "evt".
        int gStart = name.indexOf( '[' );
        int aStart = name.lastIndexOf( '/' );
        if( gStart == -1 && aStart == -1 ) {
            // "/" も "[" も存在しない
            // 最後まで切り取る
            parts = name.substring( 0, name.length() );

        } else if( gStart == -1 && aStart != -1 ) {
            // "/" は存在.しかし "["は存在しない
            // "/" の直前までイベント名とみなす
            parts = name.substring( 0, aStart );

        } else {
            // "[" は存在する
            // "[" の直前までイベント名とみなす
            parts = name.substring( 0, gStart );
        }

        // Text that is only whitespace becomes null, so setTrigger(String, UNamespace) clears the
        // trigger instead of creating an event with a blank name.
        if( parts != null ) {
            parts = parts.trim();
            if( parts.length() == 0 ) {
                // ホワイトスペースをトリムした結果、文字数が 0 になった場合は
                // null とする
                parts = null;
            }
        }
        return parts;
    }
    
    /*
     * 第 1 引数の文字列からガードを切り取り、文字列として返却する。<p>
     * 
     * 文字列は、"[]"を除き、トリムされた状態で返却される。<br>
     * 返却文字列の長さが 0 の場合、null を返却する。
     * 
     * @param name イベント、ガード、アクション
     * @return ガード名
     */
    private String getGuard( String name ) {
        String parts = null;
        // The guard lies between the first '[' and the last ']'. For "evt [x > 0] / act", gStart
        // is 4 and gEnd is 10, so substring(5, 10) gives "x > 0".
        int gStart = name.indexOf( '[' );
        int gEnd = name.lastIndexOf( ']' );
        // With no brackets at all, the guard stays null.
        if( gStart == -1 && gEnd == -1 ) {
            // "[]"は存在しない
        } else if( gStart != -1 && gStart < gEnd ) {
            // "[" と "]" の間をガードとみなす
            parts = name.substring( gStart + 1, gEnd );
            parts = parts.trim();
            if( parts.length() == 0 ) {
                // ホワイトスペースをトリムした結果、文字数が 0 になった場合は
                // null とする
                parts = null;
            }
        } else {
            // "/" の直前まで(存在しなければ最後まで)を切り取る
            int end = name.indexOf( '/' );
            // Reached when only one bracket is present or ']' comes before '['. The text up to the
            // first '/', or up to the end if there is none, is then used.
            if( end == -1 ) {
                end = name.length();
            }
            parts = name.substring( 0, end );
        }
        if( parts != null ) {
            parts = parts.trim();
            if( parts.length() == 0 ) {
                // ホワイトスペースをトリムした結果、文字数が 0 になった場合は
                // null とする
                parts = null;
            }
        }
        return parts;
    }
    
    /*
     * 第 1 引数の文字列からアクションを切り取り、文字列として返却する。<p>
     * 
     * 文字列は、トリムされた状態で返却される。<br>
     * 返却文字列の長さが 0 の場合、null を返却する。
     * 
     * @param name イベント、ガード、アクション
     * @return アクション名
     */
    private String getAction( String name ) {
        String parts = null;
        // The action is the text after the last '/'. If that '/' lies before the last ']', only a
        // '/' after the ']' counts. For "e [a/b]", the last '/' is at 4 and ']' is at 6, the
        // substring "]" holds no '/', and so null is returned.
        int gEnd = name.lastIndexOf( ']' );
        int aStart = name.lastIndexOf( '/' );
        // This test is also true when there is no '/' but a ']' exists (-1 < gEnd), which leads to
        // the null return below. With neither character, -1 < -1 is false and the later check
        // yields null.
        if( aStart < gEnd ) {
            // "/" が "]" より前にある場合は、"]" 以降の "/" を探す
            aStart = name.substring(gEnd).indexOf( '/' );
            if( aStart == -1 ) {
                return null;
            } else {
                // The index is relative to substring(gEnd), so gEnd is added back to get a
                // position in name.
                aStart = gEnd + aStart;
            }
        }

        // For "evt [x > 0] / act", aStart is 12, and substring(13).trim() gives "act".
        if( aStart != -1 ) {
            parts = name.substring( aStart + 1 );
            parts = parts.trim();
            if( parts.length() == 0 ) {
                // ホワイトスペースをトリムした結果、文字数が 0 になった場合は
                // null とする
                parts = null;
            }
        }
        return parts;
    }
    
    /*
     * refreshFlag をセット。
     */
    private void setRefreshFlag( boolean flg ) {
        refreshFlag = flg;
    }
    
    /**
     * 状態遷移の名称を返却する。
     */
    @Override
    public String getName() {
    	return uTransition.getNameString();
    }
    
    /*
     * 参照する各Entityから名称を取得し、自身へ反映させる。
     * refreshFlagがtrueに設定されている場合にのみ、有効となる。
     */
    private void refreshName() {
        // Joins the three formatted parts into the stored name. Event "evt", guard "x > 0" and
        // action "act" give "evt [x > 0] / act", which getEvent, getGuard and getAction split back
        // into the same three parts.
        if( refreshFlag ) {
            super.setName( getEventNameString() +
                           getGuardNameString() +
                           getActionNameString() );
        }
    }

    /*
     * このTransitionが参照するトリガーのイベントの名称を
     * 所定の形式で返却する。
     */
    private Object getEventNameString() {
        // A space follows the event name only when a guard or action comes after it, so a trigger
        // alone gives "evt" with no trailing space.
        String str = "";
        UEvent trigger = getTrigger();
        UGuard guard = getGuard();
        UAction action = getEffect();
        if( trigger != null ) {
            str = trigger.getNameString();
            if( guard != null || action != null ) {
                str += " ";
            }
        }
        return str;
    }
    /*
     * このTransitionが参照するガードの名称を
     * 所定の形式で返却する。
     */
    private String getGuardNameString() {
        String str = "";
        UGuard guard = getGuard();
        UAction action = getEffect();
        if( guard != null ) {
            // The guard is wrapped in brackets, followed by a space only when an action follows.
            str = "[" + guard.getNameString() + "]";
            if( action != null ) {
                str += " ";
            }
        }
        return str;
    }
    /*
     * このTransitionが参照するアクションの名称を
     * 所定の形式で返却する。
     */
    private String getActionNameString() {
        String str = "";
        UAction action = getEffect();
        if( action != null ) {
            // The action is prefixed with "/ ", so a label with only an action reads "/ act".
            str = "/ " + action.getNameString();
        }
        return str;
    }

    /**
     * 指定されたUStateMachineをこの状態遷移を所有するUStateMachineとして設定する。<p>
     * 
     * (T_Transition <--> T_StateMachine) <p>
     * 逆参照の場合には、指定されたUStateMachineのtransitionsにこの状態遷移を追加する。
     * 
     * @param stateMachine 状態遷移を所有するUStateMachine
     */
    public void setTransitionsInv( UStateMachine stateMachine ) {
        // Removes the transition from the previous machine's transitions before adding it to the
        // new one. A null argument only detaches it. Unlike setSource, this does not check for
        // duplicates before adding.
        EntityStore.markModified( uTransition );
        UStateMachine prevStateMachine = uTransition.getTransitionsInv();
        if( prevStateMachine != null ) {
            EntityStore.markModified( prevStateMachine );
            prevStateMachine.removeTransition( uTransition );
        }

        if( stateMachine != null ) {
            EntityStore.markModified( stateMachine );
            stateMachine.addTransition( uTransition );
        }
        
        uTransition.setTransitionsInv( stateMachine );
    }

    /**
     * この状態遷移を所有するUStateMachineを返す。
     * 
     * @return この状態遷移を所有するUStateMachine
     */
    public UStateMachine getTransitionsInv() {
    	return uTransition.getTransitionsInv();
    }

    /**
     * 指定されたUStateをこの状態遷移での内部遷移とする。<p>
     * 
     * (T_Transition <--> T_State) <p>
     * 逆参照の場合には、指定されたUStateのinternalTransitionにこの状態遷移を追加する。
     * 
     * @param uState 状態遷移を所有するUState
     */
    public void setInternalTransitionInv( UState uState ) {
        // Follows the same detach-then-attach order as setTransitionsInv, using the state's
        // internal transition list.
        EntityStore.markModified( uTransition );
        UState prevInternalTransitionInv = uTransition.getInternalTransitionInv();
        if( prevInternalTransitionInv != null ) {
            EntityStore.markModified( prevInternalTransitionInv );
            prevInternalTransitionInv.removeInternalTransition( uTransition );
        }

        if( uState != null ) {
            EntityStore.markModified( uState );
            uState.addInternalTransition( uTransition );
        }
        
        uTransition.setInternalTransitionInv( uState );
    }

    /**
     * 状態遷移を所有するUStateを返す。
     * 
     * @return この状態遷移を所有するUState
     */
    public UState getInternalTransitionInv() {
    	return uTransition.getInternalTransitionInv();
    }
    
    /**
     * UTransitionを生成し、EntityStoreに追加してセットする。
     * 
     * また、引数で与えられる状態遷移が属するマシン
     * 遷移元と遷移先もセットし、逆参照する。
     * 
     * @param stateMachine this.uTransitionが属するuStateMachine
     * @param vertex 遷移元と遷移先
     * @return 生成されたUTransition
     */
    public UTransition createTransition( UStateMachine stateMachine,
                                         UStateVertex[] vertex ) {
        // The new transition is registered in the store and bound through setElement before any
        // links are set. The new transition has no previous links, so nothing is detached.
        // stateMachine must be non-null, and vertex must hold at least two non-null entries: index
        // 0 is the source and index 1 is the target.
        UTransitionImp transitionImp = new UTransitionImp();
        entityStore.addEntity( transitionImp );
        setElement( transitionImp );
        
        // Each forward link is set directly on the UTransition, followed by the matching
        // back-reference on the other end.
        uTransition.setTransitionsInv( stateMachine );
        EntityStore.markModified( stateMachine );
        stateMachine.addTransition( uTransition );
        
        uTransition.setSource( vertex[0] );
        EntityStore.markModified( vertex[0] );
        vertex[0].addOutgoing( uTransition );
        
        uTransition.setTarget( vertex[1] );
        EntityStore.markModified( vertex[1] );
        vertex[1].addIncoming( uTransition );
        
        return transitionImp;
    }

    /**
     * ステートでのIncoming, Outgoing両方をもつ内部遷移を生成する。
     * UTransitionを生成し、EntityStoreに追加してセットする。
     * 
     * また、
     * ・遷移が属するステート
     * ・遷移元
     * ・遷移先
     * もセットし、逆参照する。
     * 
     * @param state this.uTransitionが属するuState
     * @return 生成されたUTransition
     */
    public UTransition createTransition( UState state ) {
        // The state must be non-null. The state appears as owner, source and target at once, so
        // the transition sits in its outgoings, incomings and internal transition list.
        UTransitionImp transitionImp = new UTransitionImp();
        entityStore.addEntity( transitionImp );
        setElement( transitionImp );

        // No notifyObserverModels call is made here, unlike in the setters.
        uTransition.setInternalTransitionInv( state );
        
        // ステートでのIncoming,Outgoingをもつ特殊遷移
        uTransition.setSource( state );
        uTransition.setTarget( state );
        
        EntityStore.markModified( state );
        state.addOutgoing( uTransition );
        state.addIncoming( uTransition );
        
        state.addInternalTransition( uTransition );
        
        return transitionImp;
    }

    /**
     * 指定された内部遷移の直後に並ぶ内部遷移を生成する。
     *
     * @param state this.uTransitionが属するuState
     * @param trans 基準となる内部遷移
     * @return 生成されたUTransition
     */
    public UTransition createBrotherTransition( UState state, UTransition trans ) {
        // createTransition(state) adds the new transition through addInternalTransition, and
        // swapIndex then moves it to just after trans.
        UTransition brotherTrans = this.createTransition( state );
        swapIndex( trans, brotherTrans, state );
        return brotherTrans;
    }
    protected void swapIndex( UTransition base, UTransition brother, UState state ) {
        List stateList = state.getInternalTransition();
        
        // If base is not in the list, indexOf returns -1 and the brother is moved to the front
        // (index 0).
        int index = stateList.indexOf( base );
        index += 1;
        // The brother is removed and reinserted at one past base. With [A, B, C, D], base A and
        // brother D, this gives [A, D, B, C].
        stateList.add( index, stateList.remove( stateList.indexOf( brother ) ) );
    }
    public UTransition createTransition() {
        // Only creates, registers and binds a transition; no source, target or owner is set.
        UTransitionImp transitionImp = new UTransitionImp();
        entityStore.addEntity( transitionImp );
        setElement( transitionImp );
        return transitionImp;
    }

    public UTransition createTransition( String name ) {
        UTransition trans = createTransition();
        // The label is parsed with the new transition's namespace, which may be null on a
        // transition with no other links.
        setName( name );
        
        return trans;
    }

    /**
     * この遷移を削除する。
     * 
     * <UL>
     *     <LI>StateMachineとの関連を削除する
     *     <LI>内部遷移を所有するStateとの関連を削除する
     *     <LI>遷移先との関連を削除する
     *     <LI>遷移元との関連を削除する
     *     <LI>UGuardとの関連を削除する
     *     <LI>UActionとの関連を削除する
     *     <LI>UEventとの関連を削除する
     *     <LI>親クラスのremoveをコールする 
     * </UL>
     */
    @Override
    public void remove() {
        // Both owner links are cleared first, then the target and source, then the guard, effect
        // and trigger. Each of those setters removes the old part's wrapper, so the parts go
        // before the superclass removes the transition itself.
        setTransitionsInv( null );    // 両方向で削除
        setInternalTransitionInv( null );    // 両方向で削除
        
        // The target is handled before the source. Each step may also remove an attached socket or
        // port action state.
        removeTarget();
        removeSource();
        
        setGuard( (UGuard)null );
        setEffect( (UAction)null );
        setTrigger( (UEvent)null );
        
        super.remove();
    }
    
    
    
    /**
     * 遷移元の削除処理<p>
     * 遷移元との関連を断ち、遷移元がポートとなるアクションステートの場合は、<br>
     * そのアクションステートも削除する。
     */
    private void removeSource() {
        // The source is read before setSource(null) clears it, so the port check below still sees
        // the old vertex.
        UStateVertex src = getSource();
        setSource(null);
        // For a port action state, the joint transition that ActionStateHelper finds for it is
        // removed, and then the state itself is removed through its wrapper.
        if (ActivityTagChecker.isPortState(src)) {
            ActionStateHelper.removeTransitionJoint(ActionStateHelper.findJointTransition((UActionState) src));
            SimpleUml simlpeSrc = SimpleUmlUtil.getSimpleUml(src);
            simlpeSrc.remove();
        }
    }


    /**
     * 遷移先の削除処理<p>
     * 遷移先がソケットとなるアクションステートの場合は、遷移からの関連を断ち<br>
     * そのアクションステートも削除する。
     */
    private void removeTarget() {
        UStateVertex dstVertex = getTarget();
        // For a socket state, the joint is removed while the target link is still in place, and
        // then the link is cut. For any other vertex, the link is only cut.
        if (ActivityTagChecker.isSocketState(dstVertex)) {
            ActionStateHelper.removeTransitionJoint(ActionStateHelper.findJointTransition((UActionState) dstVertex));
            setTarget(null);
            SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(dstVertex);
            simpleUml.remove();
        } else {
            setTarget(null);
        }
    }
    
    
    
    
    /**
     * 内部遷移を所有するステートに変更を通知する。
     */
    @Override
    protected void notifyObserverModels() {
        // Only the state that owns this transition as an internal transition is notified. For a
        // transition owned by a state machine, the argument is null.
        notify( uTransition.getInternalTransitionInv() );
    }
    
    @Override
    public void setParameters( Map params ) {
        // The map is expected to hold String values under these four keys, the same keys
        // getParameters writes. Each of the first three values must be present and non-null for
        // setName(String, String, String).
        String guardName = (String)params.get( "g1" );
        String action = (String)params.get( "e11" );
        String event = (String)params.get( "t7" );
        String weight = (String)params.get( "w2" );
        
        // Parts are set before the weight, and the superclass applies the rest of the map last.
        setName( event, guardName, action );
        setWeight( weight );
        
        super.setParameters( params );
    }
    
    @Override
    public Map getParameters() {
        Map params = super.getParameters();
        // With no bound transition, only the superclass entries are returned.
        if( uTransition != null ) {
            UEvent event = uTransition.getTrigger();
            if ( event == null ) {
                params.put( "t7", "" );
            } else {
                params.put( "t7", event.getNameString() );
            }
            UGuard guard = uTransition.getGuard();
            if ( guard == null ) {
                params.put( "g1", "" );
            } else {
                params.put( "g1", guard.getNameString() );
            }
            UAction action = uTransition.getEffect();
            if ( action == null ) {
                params.put( "e11", "" );
            } else {
                params.put( "e11", action.getNameString() );
            }
            UTaggedValue weight = getWeight();
            if ( weight == null ) {
                params.put( "w2", "" );
            } else {
                // The weight is written as the body of the tagged value's data value. A missing
                // tag is written as "".
                params.put( "w2", weight.getValue().getBody() );
            }
        }
        return params;
    }
    
    @Override
    public void validReferenceModel() {
        // Re-registers the trigger, guard and effect in the store and sets the effect's
        // back-reference.
        super.validReferenceModel();
        
        UAction action = uTransition.getEffect();
        if ( action != null ) {
            action.setEffectInv( uTransition );
        }
        
        validTrigger();
        validGuard();
        validEffect();
        
        // The source and target are cleared only on the transition's side, without touching the
        // vertices' incoming and outgoing lists.
        uTransition.setSource( null );
        uTransition.setTarget( null );
    }
    
    private void validTrigger() {
        UEvent rv = uTransition.getTrigger();
        if( rv != null ) {
            // addEntity is called without the containsEntity check that the setters use.
            entityStore.addEntity( rv );
        }
    }

    private void validGuard() {
        UGuard rv = uTransition.getGuard();
        if( rv != null ) {
            entityStore.addEntity( rv );
        }
    }

    private void validEffect() {
        UAction rv = uTransition.getEffect();
        if( rv != null ) {
            entityStore.addEntity( rv );
            rv.setEffectInv( uTransition );
        }
    }
    
    @Override
    public void changeMergeParent( UElement mergeParent ) {
        // Any other parent type is ignored.
        if( mergeParent instanceof UStateMachine ) {
            setTransitionsInv( (UStateMachine)mergeParent );
        } else if( mergeParent instanceof UState ) {
            setInternalTransitionInv( (UState)mergeParent );
        }
    }
    
    @Override
    public void removeElementFromEntityStore() {
        // Each part is wrapped in a new Simple* object just to reach its own store removal, and
        // this runs before the transition's own removal in the superclass.
        UGuard g = uTransition.getGuard();
        if( g != null ) {
            new SimpleGuard( entityStore, g ).removeElementFromEntityStore();
        }
        
        UAction a = uTransition.getEffect();
        if( a != null ) {
            new SimpleAction( entityStore, a ).removeElementFromEntityStore();
        }
        
        UEvent e = uTransition.getTrigger();
        if( e != null ) {
            new SimpleEvent( entityStore, e ).removeElementFromEntityStore();
        }
        
        super.removeElementFromEntityStore();
    }
    
    @Override
    public void resetMergeRelation( UElement removeParent,
                                    boolean targetIsLiving, boolean targetIsReplaced ) {
        super.resetMergeRelation( removeParent, targetIsLiving, targetIsReplaced );
        
        // 置き換えられていない場合は、削除元の遷移からリレーションを引き継ぐ
        if( removeParent instanceof UTransition ) {
            UTransition transition = (UTransition)removeParent;
            // When the target has not been replaced, the effect, guard and trigger of the removed
            // transition are copied onto this one. Each setter first removes the wrapper of the
            // part this transition already had.
            if( !targetIsReplaced ) {
                setEffect( transition.getEffect() );
                setGuard( transition.getGuard() );
                setTrigger( transition.getTrigger() );
            }
        }
    }
    
    @Override
    public void validate() {
        // Each check only reports through the error message helpers and changes nothing. The
        // superclass checks run last.
        validateSource();
        validateTarget();
        validateGuard();
        validateEffect();
        validateTrigger();
        
        validateTransitionsInv();
        validateInternalTransitionInv();
        
        validatePresentation();
        
        super.validate();
    }
    
    private void validateSource() {
        UStateVertex obj = uTransition.getSource();
        // The store check runs even when obj is null; the back-reference check runs only for a
        // non-null vertex.
        if ( !entityStore.containsEntity( obj ) ) {
            entityStoreErrorMsg( obj, "source" );
        }
        if ( obj != null ) {
            List relations = obj.getOutgoings();
            if ( !relations.contains( uTransition ) ) {
                inverseErrorMsg( obj, "source" );
            }
        }
    }
    private void validateTarget() {
        UStateVertex obj = uTransition.getTarget();
        if ( !entityStore.containsEntity( obj ) ) {
            entityStoreErrorMsg( obj, "target" );
        }
        if ( obj != null ) {
            List relations = obj.getIncomings();
            if ( !relations.contains( uTransition ) ) {
                inverseErrorMsg( obj, "target" );
            }
        }
    }
    private void validateGuard() {
        UGuard obj = uTransition.getGuard();
        if ( obj != null ) {
            if ( !entityStore.containsEntity( obj ) ) {
                entityStoreErrorMsg( obj, "guard" );
            }
        }
    }
    private void validateEffect() {
        UAction action = uTransition.getEffect();
        if ( action != null ) {
            UTransition object = null;
            if ( !entityStore.containsEntity( action ) ) {
                entityStoreErrorMsg( action, "effect" );
            }
            // The action must point back to this exact transition object, which is checked by
            // reference, not by equals.
            object = action.getEffectInv();
            if ( uTransition != object ) {
                inverseErrorMsg( action, "effect" );
            }
        }
    }
    private void validateTrigger() {
        UEvent event = uTransition.getTrigger();
        if ( event != null ) {
            if ( !entityStore.containsEntity( event ) ) {
                entityStoreErrorMsg( event, "trigger" );
            }
        }
    }
    private void validateTransitionsInv() {
        UStateMachine object = uTransition.getTransitionsInv();
        if ( object != null ) {        
            if ( !entityStore.containsEntity( object ) ) {
                entityStoreErrorMsg( object, "transitionsInv" );
            }
            List relations = object.getTransitions();
            if ( !relations.contains( uTransition ) ) {
                inverseErrorMsg( object, "transitionsInv" );
            }
        }
    }
    
    private void validateInternalTransitionInv() {
        UState object = uTransition.getInternalTransitionInv();
        if ( object != null ) {
            if ( !entityStore.containsEntity( object ) ) {
                entityStoreErrorMsg( object, "internalTransitionInv" );
            }
            List relations = object.getInternalTransition();
            if ( !relations.contains( uTransition ) ) {
                inverseErrorMsg( object, "internalTransitionInv" );
            }
        }
    }
    
    private void validatePresentation() {
        // Only transitions without an owning state need a presentation. Internal transitions are
        // exempt.
        if( uTransition.getInternalTransitionInv() == null ) {
            List relations = uTransition.getPresentations();
            if ( relations == null || relations.isEmpty() ) {
                nullErrorMsg( uTransition, "presentation" );
            }
        }
    }
}
