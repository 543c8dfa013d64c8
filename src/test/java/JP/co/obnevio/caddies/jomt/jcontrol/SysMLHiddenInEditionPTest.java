package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The shipped edition P builds its Diagram menu without the SysML diagrams. */
class SysMLHiddenInEditionPTest {

    @Test
    void theDiagramMenuHasNoSysMLDiagrams() throws Exception {
        // Called only for the API start-up it causes; the accessor is not used. No edition is
        // forced here, so the menu follows the shipped bundles.
        ProjectAccessorFactory.getProjectAccessor();
        List<String> actions = SysMLDiagramsTest.diagramMenuActions();
        assertEquals("P", MessageBundles.getTargetName());
        for (String action : actions) {
            assertFalse(action.matches("CreateDiagramFromPrj%(blockdefinition|internalblock|parametric)"), action);
        }
    }
}
