/*
 * Holds the parsed type of a method parameter, as name parts plus an array dimension, and on
 * resolve turns it into a type expression stored in the inherited table through addType.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.java.JUParameter;

import java.util.List;

public class ParameterResolver extends ResolverTable {

    private String[] qualifiedName;
    private JUParameter parameter;
    private int arrayDimension = 0;

    public ParameterResolver(JUParameter modelElement, StringArrayLists packageIndex) {
        super(modelElement, packageIndex);
        this.parameter = modelElement;
    }

    /**
     * Must run before resolve, because addType reads the length of qualifiedName and fails while
     * it is still null.
     */
    public void setType(String[] qualifiedName, int arrayDimension) {
        this.qualifiedName = qualifiedName;
        this.arrayDimension = arrayDimension;
    }

    /** Same as setType; the source parser hands over the parsed type under this name. */
    public void isNestedAt(String[] qualifiedName, int arrayDimension) {
        setType(qualifiedName, arrayDimension);
    }

    @Override
    public void resolve(JomtEntityStore store, List outerTypeStack) {
        addType(store, outerTypeStack, qualifiedName, arrayDimension);
    }
}
