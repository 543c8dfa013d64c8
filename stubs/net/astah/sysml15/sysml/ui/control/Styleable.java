// Stand-in for the host program's outside SysML UI library (net.astah.sysml15.sysml.ui.control),
// which no registry serves: something that carries a style map, and the copying of a style onto it.
package net.astah.sysml15.sysml.ui.control;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EModelElement;

public interface Styleable {

    /** Source of the annotation in which a model element keeps its style. */
    String STYLE_SOURCE = "style";

    Map<String, String> getStyle();

    /**
     * The style of a model element, kept in the details of its "style" annotation; an element
     * without one reads as an empty style, to which entries are added only once it has one.
     */
    static Styleable of(EModelElement element) {
        return () -> {
            EAnnotation annotation = element == null ? null : element.getEAnnotation(STYLE_SOURCE);
            return annotation != null ? annotation.getDetails().map() : new HashMap<String, String>();
        };
    }

    /** Copies the style entries onto the target; entries the target already has are kept. */
    static void applyStyle(Styleable target, Map<String, String> style) {
        if (target != null && style != null) {
            style.forEach(target.getStyle()::putIfAbsent);
        }
    }
}
