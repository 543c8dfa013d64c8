package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/**
 * Model interface of USynchState; implemented by USynchStateImp.
 */
public interface USynchState extends UStateVertex {

    /**
     * The bound can be set from an int or from a string, but is always read back as an int.
     */
    void setBound(int i);

    void setBound(String str);

    int getBound();

    Object clone();
}
