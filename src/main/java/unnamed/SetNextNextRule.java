/*
 * Digester rule that, when an element ends, calls the named method on the object two below the top
 * of the stack and passes the object one below the top. This is the same pair as
 * SetNextNextInvRule with the receiver and argument swapped. The top object plays no part, and
 * nothing happens when the deeper object is missing.
 */
package unnamed;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.digester.Rule;

public class SetNextNextRule extends Rule {
    public SetNextNextRule(String methodName, String paramType) {
        this.methodName = methodName;
        this.paramType = paramType;
    }

    protected String methodName = null;
    protected String paramType = null;
    protected boolean exactMatch = false;

    public void end(String namespace, String name) throws Exception {
        Object child = this.digester.peek(1);
        Object parent = this.digester.peek(2);
        // Only the receiver, peek(2), is checked for null.
        if (parent == null) {
            return;
        }

        Class[] paramTypes = new Class[1];
        if (this.paramType != null) {
            paramTypes[0] = this.digester.getClassLoader().loadClass(this.paramType);
        } else {
            // With no type name, the parameter type is the argument's runtime class.
            paramTypes[0] = child.getClass();
        }

        if (this.exactMatch) {
            MethodUtils.invokeExactMethod(parent, this.methodName, new Object[]{child}, paramTypes);
        } else {
            MethodUtils.invokeMethod(parent, this.methodName, new Object[]{child}, paramTypes);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("SetNextNextRule[");
        sb.append("methodName=");
        sb.append(this.methodName);
        sb.append(", paramType=");
        sb.append(this.paramType);
        sb.append("]");
        return sb.toString();
    }
}
