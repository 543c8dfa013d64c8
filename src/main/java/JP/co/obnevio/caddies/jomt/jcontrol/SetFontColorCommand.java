package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.awt.Color;
import java.util.List;

import javax.swing.JColorChooser;

import unnamed.ColorValue;
import unnamed.IColorValue;

/**
 * 文字の色を設定する（Edit > Set font colour と図のポップアップ）。引数がなければ選択している
 * プレゼンテーションの文字の色を、"attribute3" や "method0" のように番号つきなら、その分類子の
 * 属性または操作の文字の色だけを設定する。色は色選択のダイアログで選ぶ。
 */
public class SetFontColorCommand extends SetColorCommand {

    private String argument;

    @Override
    public void setArgumentString(String argument) {
        this.argument = argument;
    }

    @Override
    protected void apply(IUPresentation p, IColorValue color) {
        UElement item = subItem(p);
        if (item != null) {
            PresentationShapeChecks.setSubItemFontColor(p, item, color);
        } else {
            PresentationShapeChecks.setFontColor(p, color);
        }
    }

    /** 引数が指す属性か操作。引数がないか、指すものがなければ null */
    private UElement subItem(IUPresentation p) {
        if (argument == null || !(p.getModel() instanceof UClassifier)) {
            return null;
        }
        UClassifier classifier = (UClassifier) p.getModel();
        List features = argument.startsWith("attribute") ? classifier.getStructuralFeatures()
                : argument.startsWith("method") ? classifier.getBehavioralFeatures() : null;
        String index = argument.replaceAll("\\D", "");
        if (features == null || index.isEmpty() || Integer.parseInt(index) >= features.size()) {
            return null;
        }
        return (UElement) features.get(Integer.parseInt(index));
    }

    @Override
    public void execute() {
        if (presentations.length == 0 && AppState.uiState != null && AppState.uiState.getCurrentDiagramEditor() != null) {
            setPresentations(AppState.uiState.getCurrentDiagramEditor().getSelectedPresentations());
            if (presentations.length == 0) {
                return;
            }
            Color chosen = JColorChooser.showDialog(RTFConvertCommand.getMainFrame(), "Font colour", Color.BLACK);
            if (chosen == null) {
                return;
            }
            setColor(new ColorValue(chosen));
        }
        super.execute();
        if (AppState.uiState != null && AppState.uiState.getCurrentDiagramEditor() != null) {
            AppState.uiState.getCurrentDiagramEditor().refreshView();
        }
    }
}
