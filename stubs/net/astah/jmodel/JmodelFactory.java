// Stand-in for the host program's outside presentation model (net.astah.jmodel), which no registry
// serves: its factory and the implementations of its presentations, whose values live in the
// features of their (run-time built) classes.
package net.astah.jmodel;

import java.util.Map;

import net.astah.golf.geom2D.Point2D;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EModelElementImpl;

public final class JmodelFactory {

    public static final JmodelFactory eINSTANCE = new JmodelFactory();

    private JmodelFactory() {
    }

    public LabelPresentation createLabelPresentation() {
        return (LabelPresentation) JmodelPackage.eINSTANCE.getEFactoryInstance()
                .create(JmodelPackage.Literals.LABEL_PRESENTATION);
    }

    public static class PresentationImpl extends EModelElementImpl implements BasePresentation {

        protected Object get(String name) {
            return eGet(eClass().getEStructuralFeature(name));
        }

        protected void set(String name, Object value) {
            eSet(eClass().getEStructuralFeature(name), value);
        }

        protected boolean flag(String name) {
            return Boolean.TRUE.equals(get(name));
        }

        @SuppressWarnings("unchecked")
        protected Map<String, String> map(String name) {
            return ((EMap<String, String>) get(name)).map();
        }

        @Override
        public EObject getModel() {
            return (EObject) get("model");
        }

        @Override
        public void setModel(EObject model) {
            set("model", model);
        }

        @Override
        public Map<String, String> getStyle() {
            return map("style");
        }
    }

    public static class UMLDiagramImpl extends PresentationImpl implements UMLDiagram {

        @Override
        public String getProperty(String key) {
            return map("properties").get(key);
        }

        @Override
        public void setProperty(String key, String value) {
            map("properties").put(key, value);
        }
    }

    public static class ClassifierPresentationImpl extends PresentationImpl implements ClassifierPresentation {

        @Override
        public boolean isAttributesVisible() {
            return flag("attributesVisible");
        }

        @Override
        public void setAttributesVisible(boolean visible) {
            set("attributesVisible", visible);
        }

        @Override
        public boolean isOperationsVisible() {
            return flag("operationsVisible");
        }

        @Override
        public void setOperationsVisible(boolean visible) {
            set("operationsVisible", visible);
        }
    }

    public static class AssociationPresentationImpl extends PresentationImpl implements AssociationPresentation {

        @Override
        public boolean isVisibilityKindVisible() {
            return flag("visibilityKindVisible");
        }

        @Override
        public void setVisibilityKindVisible(boolean visible) {
            set("visibilityKindVisible", visible);
        }
    }

    public static class LabelPresentationImpl extends PresentationImpl implements LabelPresentation {

        @Override
        public Point2D getLocalMovement() {
            return (Point2D) get("localMovement");
        }

        @Override
        public void setLocalMovement(Point2D movement) {
            set("localMovement", movement);
        }
    }
}
