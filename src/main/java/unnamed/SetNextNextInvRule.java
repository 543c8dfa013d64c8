/*
 * Digester rule that, when an element ends, calls the named method on the object one below the top
 * of the stack and passes the object two below the top. The top object plays no part. It uses the
 * same type loading and exact or compatible matching as the other rules, and it does nothing when
 * the deeper object is missing.
 */
package unnamed;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.digester.Rule;

public class SetNextNextInvRule extends Rule {
    public SetNextNextInvRule(String methodName, String paramType) {
        this.methodName = methodName;
        this.paramType = paramType;
    }

    protected String methodName = null;
    protected String paramType = null;
    protected boolean exactMatch = false;

    public void end(String namespace, String name) throws Exception {
        Object grandParent = this.digester.peek(1);
        Object grandChild = this.digester.peek(2);
        // Skips the call when peek(2) yields null; only the argument is checked.
        if (grandChild == null) {
            return;
        }

        Class[] paramTypes = new Class[1];
        if (this.paramType != null) {
            paramTypes[0] = this.digester.getClassLoader().loadClass(this.paramType);
        } else {
            // With no type name, the parameter type is the argument's runtime class.
            paramTypes[0] = grandChild.getClass();
        }

        if (this.exactMatch) {
            MethodUtils.invokeExactMethod(grandParent, this.methodName, new Object[]{grandChild}, paramTypes);
        } else {
            MethodUtils.invokeMethod(grandParent, this.methodName, new Object[]{grandChild}, paramTypes);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("SetNextNextInvRule[");
        sb.append("methodName=");
        sb.append(this.methodName);
        sb.append(", paramType=");
        sb.append(this.paramType);
        sb.append("]");
        return sb.toString();
    }
}
