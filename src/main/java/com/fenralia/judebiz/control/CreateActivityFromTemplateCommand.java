package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateActionStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.VectorIconDefinition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActionState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.judebiz.model.ActivityTemplate;
import com.fenralia.judebiz.model.ActivityTemplateProperties;

/**
 * フローチャートをクリックして、アクティビティテンプレートの要素からアクション（またはオブジェクトフロー状態）を作る。
 * 引数は "テンプレート番号,要素番号"（どちらも 1 始まり）。名前、ステレオタイプ、アイコン、形は要素の設定に従う。
 */
public class CreateActivityFromTemplateCommand extends CreateActionStateCommand {

    private int templateNumber = 1;
    private int elementNumber = 1;
    private ActivityTemplate template;
    private Pnt2d location;

    public void setLocation(Pnt2d location) {
        this.location = location;
    }

    /**
     * "2,3" gives template 2, element 3. A missing comma throws ArrayIndexOutOfBoundsException,
     * and a non-number throws NumberFormatException.
     */
    public void setArgumentString(String arg) {
        String[] numbers = arg.split(",");
        templateNumber = Integer.parseInt(numbers[0].trim());
        elementNumber = Integer.parseInt(numbers[1].trim());
    }

    @Override
    public void execute() {
        // Without a given diagram, the current diagram is used.
        if (diagram == null && AppState.uiState != null) {
            diagram = AppState.uiState.getCurrentDiagram();
        }
        // The file is looked up under "template.N.file", for example "template.2.file" for
        // template 2.
        String file = ActivityTemplateProperties.getInstance().getDefaultString("template." + templateNumber + ".file");
        template = new ActivityTemplate(file, false);
        IJomtPresentation created = template.isActionState(elementNumber) ? new ActionStatePresentation()
                : new ObjectFlowStatePresentation();
        if (location == null && diagram != null) {
            // from the tool bar (no click): shifted a little each time, as the activity diagram's shapes are
            // placed (CreateStateVertexCommand)
            int n = diagram.getPresentations().size() % 10;
            // Places shapes on a 5 × 2 grid that repeats every 10. With 7 presentations, n = 7
            // gives (40 + 120·2, 40 + 100·1) = (280, 140).
            location = new Pnt2d(40 + 120 * (n % 5), 40 + 100 * (n / 5));
        }
        if (location != null) {
            created.setLocation(location);
        }
        String profile = template.getElementStereotypeProfile(elementNumber);
        // The icon ID is whatever follows "stereotype.", and the bare prefix is skipped.
        if (profile != null && profile.startsWith("stereotype.") && profile.length() > "stereotype.".length()) {
            created.setIconID(profile.substring("stereotype.".length()));
        }
        // an element whose first stereotype has a shape (a decision's diamond) is drawn as that shape
        if (VectorIconDefinition.getIcon(template.getElementStereotypes(elementNumber)[0]) != null) {
            created.setNotationType(1);
        }
        setPresentation(created);
        super.execute();
    }

    @Override
    protected UModelElement createModel(EntityStore store, UNamespace parent) {
        UModelElement element;
        // The same isActionState test chose the presentation in execute, so model and presentation
        // kinds match.
        if (template.isActionState(elementNumber)) {
            element = new SimpleActionState(store).createActionState(getParentState());
        } else {
            element = new SimpleObjectFlowState(store).createObjectFlowState(getParentState());
        }
        SimpleModelElement simple = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(element);
        simple.setName(template.getElementName(elementNumber));
        for (String stereotype : template.getElementStereotypes(elementNumber)) {
            // Empty stereotype entries in the template are skipped.
            if (stereotype.length() > 0) {
                simple.addStereotype(stereotype);
            }
        }
        return element;
    }
}
