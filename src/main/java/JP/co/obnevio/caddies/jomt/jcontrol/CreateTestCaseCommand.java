package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.PlaceElementMode;
import JP.co.obnevio.caddies.jomt.jmodel.TestCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * 要求図のツールバーから、今の図にテストケースを置く（名前はテストケースの連番）。ボタンからは次に
 * クリックした所に置き（PlaceElementMode）、名前で呼ばれたときは次の空いた所に置く。
 */
public class CreateTestCaseCommand extends CreateClassCommand {

    @Override
    public void execute() {
        // True means it waits for a click on the diagram, so nothing is created this time.
        if (PlaceElementMode.waitForClick(event)) {
            return;
        }
        if (diagram == null && AppState.uiState != null) {
            diagram = AppState.uiState.getCurrentDiagram();
        }
        if (presentation == null && diagram != null) {
            TestCasePresentation shown = new TestCasePresentation();
            shown.setClassType(3);
            PresentationInitializer.initTestCasePresentation(shown);
            // クリックした所、なければ置くたびに少しずらす
            int n = diagram.getPresentations().size() % 10;
            shown.setLocation(getPoint() != null ? new Pnt2d(getPoint().x, getPoint().y)
                    : new Pnt2d(40 + 160 * (n % 5), 40 + 120 * (n / 5)));
            presentation = shown;
        }
        super.execute();
    }

    @Override
    protected UModelElement createModel(EntityStore store, UNamespace parent) {
        return PresentationInitializer.createTestCase(store, parent, null);
    }
}
