/*
 * A Hashtable of call parameters that also carries the target model element, an action type and a
 * class. ADD_AND_MODIFY shares the value 1 with MODIFY, so getActionType cannot tell the two
 * apart.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.Hashtable;

public class ModelParameters extends Hashtable {
    private static final long serialVersionUID =  -5636014736637202350L;
    public static final int ADD = 0;
    public static final int MODIFY = 1;
    public static final int DELETE = 2;
    public static final int ADD_AND_MODIFY = 1;
    private int actionType;
    private UElement model;
    private Class classType;

    public ModelParameters(UElement model, int actionType, Class classType) {
        this.model = model;
        this.actionType = actionType;
        this.classType = classType;
    }

    public UElement getModel() {
        return model;
    }

    public int getActionType() {
        return actionType;
    }

    public Class getClassType() {
        return classType;
    }
}
