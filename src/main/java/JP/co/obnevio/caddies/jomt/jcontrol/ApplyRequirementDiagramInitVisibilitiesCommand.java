package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITestCasePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Map;

/**
 * 要求図のプロパティビューで「初期表示を適用」ボタンを押したとき、図の表示設定を図の上にすでにある
 * 要求とテストケースへ当てはめる。
 */
public class ApplyRequirementDiagramInitVisibilitiesCommand extends ApplyClassDiagramInitVisibilitiesCommand {

    /**
     * Only requirements and test cases take the styles. Classifiers and every other kind on a
     * requirement diagram are skipped.
     */
    @Override
    protected void apply(IUPresentation presentation, Map styles) {
        if (presentation instanceof IRequirementPresentation) {
            PresentationInitializer.applyRequirementStyleMap((IRequirementPresentation) presentation, styles);
        } else if (presentation instanceof ITestCasePresentation) {
            PresentationInitializer.applyTestCaseStyleMap((ITestCasePresentation) presentation, styles);
        }
    }
}
