// Stand-in for the host program's outside SysML 1.5 model (net.astah.sysml15.sysml.portsandflows),
// which no registry serves: the direction of a flow property.
package net.astah.sysml15.sysml.portsandflows;

import org.eclipse.emf.common.util.Enumerator;

public enum FlowDirection implements Enumerator {
    IN_LITERAL(0, "in"), OUT_LITERAL(1, "out"), INOUT_LITERAL(2, "inout");

    private final int value;
    private final String literal;

    FlowDirection(int value, String literal) {
        this.value = value;
        this.literal = literal;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getName() {
        return literal;
    }

    @Override
    public String getLiteral() {
        return literal;
    }
}
