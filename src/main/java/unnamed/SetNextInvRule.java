/*
 * Digester rule that, when an element ends, calls the named method on the top stack object and
 * passes the object directly below it. The parameter type is loaded by name through the digester's
 * class loader; when no name is given, the argument's runtime class is used. exactMatch is false
 * unless a subclass changes it, so MethodUtils.invokeMethod with its compatible method lookup is
 * used.
 */
package unnamed;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.digester.Rule;

public class SetNextInvRule extends Rule {
    public SetNextInvRule(String methodName, String paramType) {
        this.methodName = methodName;
        this.paramType = paramType;
    }

    protected String methodName = null;
    protected String paramType = null;
    protected boolean exactMatch = false;

    public void end(String namespace, String name) throws Exception {
        // peek(0) is the receiver and peek(1) the argument. Neither is checked for null here.
        Object child = this.digester.peek(0);
        Object parent = this.digester.peek(1);
        Class[] paramTypes = new Class[1];
        if (this.paramType != null) {
            paramTypes[0] = this.digester.getClassLoader().loadClass(this.paramType);
        } else {
            // With no type name, the method must accept the argument's runtime class under the
            // chosen matching mode.
            paramTypes[0] = parent.getClass();
        }

        if (this.exactMatch) {
            MethodUtils.invokeExactMethod(child, this.methodName, new Object[]{parent}, paramTypes);
        } else {
            MethodUtils.invokeMethod(child, this.methodName, new Object[]{parent}, paramTypes);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("SetNextInvRule[");
        sb.append("methodName=");
        sb.append(this.methodName);
        sb.append(", paramType=");
        sb.append(this.paramType);
        sb.append("]");
        return sb.toString();
    }
}
