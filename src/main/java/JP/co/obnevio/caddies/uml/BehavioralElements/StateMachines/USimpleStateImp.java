package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/** 
 * USimpleState の実装クラスです.
 *
 */
public class USimpleStateImp  extends UStateImp implements USimpleState{

	static final long serialVersionUID = 5320629442179182924L;

    /**
     * Clone this object and return his clone.
     * 
     * @return the clone
     */
    public Object clone() {
        // Adds no fields, so the superclass clone is enough; the cast only narrows the type.
        return (USimpleStateImp)super.clone();
    }
}
