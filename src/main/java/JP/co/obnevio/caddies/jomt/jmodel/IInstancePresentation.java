package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Instance (object, node or component instance).
 */
public interface IInstancePresentation extends ILabelPresentation {

    java.util.List getAllSubSubElements(java.util.List onlyRoot);
    /**
     * These tell whether the instance name and the type name are each shown.
     */
    boolean getInstanceNameVisibility();
    boolean getInstanceTypeVisibility();
}
