// Stand-in for the host program's outside SysML notation model (net.astah.sysml15.sysml.notation),
// which no registry serves: its factory and the implementations of its interfaces, whose values live in the features of
// their (run-time built) classes.
package net.astah.sysml15.sysml.notation;

import net.astah.jmodel.JmodelFactory;
import net.astah.table.SortOrder;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

public final class SysMLNotationFactory {

    public static final SysMLNotationFactory eINSTANCE = new SysMLNotationFactory();

    private SysMLNotationFactory() {
    }

    public SysMLRequirementTableColumn createSysMLRequirementTableColumn() {
        return (SysMLRequirementTableColumn) SysMLNotationPackage.eINSTANCE.getEFactoryInstance()
                .create(SysMLNotationPackage.Literals.SYS_ML_REQUIREMENT_TABLE_COLUMN);
    }

    static class BlockDefinitionDiagramImpl extends JmodelFactory.UMLDiagramImpl implements SysMLBlockDefinitionDiagram {
    }

    static class RequirementDiagramImpl extends JmodelFactory.UMLDiagramImpl implements SysMLRequirementDiagram {
    }

    static class BlockPresentationImpl extends JmodelFactory.ClassifierPresentationImpl implements BlockPresentation {
    }

    static class RequirementPresentationImpl extends JmodelFactory.ClassifierPresentationImpl
            implements RequirementPresentation {
    }

    static class TestCasePresentationImpl extends JmodelFactory.ClassifierPresentationImpl
            implements TestCasePresentation {
    }

    static class ColumnImpl extends MinimalEObjectImpl.Container implements SysMLRequirementTableColumn {

        private Object get(String name) {
            return eGet(eClass().getEStructuralFeature(name));
        }

        private void set(String name, Object value) {
            eSet(eClass().getEStructuralFeature(name), value);
        }

        @Override
        public String getName() {
            return (String) get("name");
        }

        @Override
        public void setName(String name) {
            set("name", name);
        }

        @Override
        public boolean isVisible() {
            return Boolean.TRUE.equals(get("visible"));
        }

        @Override
        public void setVisible(boolean visible) {
            set("visible", visible);
        }

        @Override
        public SortOrder getSortOrder() {
            return (SortOrder) get("sortOrder");
        }

        @Override
        public void setSortOrder(SortOrder sortOrder) {
            set("sortOrder", sortOrder);
        }

        @Override
        public int getSortIndex() {
            return (Integer) get("sortIndex");
        }

        @Override
        public void setSortIndex(int sortIndex) {
            set("sortIndex", sortIndex);
        }
    }
}
