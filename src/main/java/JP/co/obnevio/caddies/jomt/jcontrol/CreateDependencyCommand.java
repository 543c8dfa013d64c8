package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

/**
 * 線の元（依存元 client）から先（依存先 supplier）への依存を作る。ステレオタイプを与えれば付ける
 * （SysML の deriveReqt、verify など）。依存の線は依存先が元の端になる。
 */
public class CreateDependencyCommand extends CreateAssociationCommand {

    private final String stereotype;

    public CreateDependencyCommand() {
        this(null);
    }

    public CreateDependencyCommand(String stereotype) {
        this.stereotype = stereotype;
    }

    @Override
    protected UModelElement createModel(EntityStore store, UModelElement source, UModelElement target) {
        // A missing end makes no dependency, and null here means nothing was created.
        if (source == null || target == null) {
            return null;
        }
        if (!allowed(source, target)) {
            return null;
        }
        SimpleDependency simple = new SimpleDependency(store);
        UModelElement dependency = simple.createDependency(source, target);
        if (stereotype != null) {
            simple.addStereotype(stereotype);
        }
        return dependency;
    }

    /** verify goes from a test case to a requirement only */
    private boolean allowed(UModelElement source, UModelElement target) {
        // With no stereotype or any stereotype other than verify, every pair is allowed. Verify
        // needs a test case as source and a requirement as target.
        return !"verify".equals(stereotype) || source instanceof UClassifier && ERModelUtils.isTestCase((UClassifier) source)
                && target instanceof UClassifier && ERModelUtils.isRequirement((UClassifier) target);
    }

    @Override
    public void execute() {
        // This is checked before super.execute(), so a refused verify shows its warning and
        // creates nothing. createModel repeats the check and returns null.
        if (sourcePresentation != null && targetPresentation != null
                && !allowed(sourcePresentation.getModel(), targetPresentation.getModel())) {
            // a verify the user drew between other elements is refused with its reason
            MessageView.showWarning("app", "tell_verify_from_test_case.message");
            setEndState(FAIL_END);
            return;
        }
        super.execute();
    }

    /**
     * The line is wired by role: the drawn source becomes the client and the drawn target the
     * supplier.
     */
    @Override
    protected void connect() {
        ((IDependencyPresentation) presentation).setClientPresentation(sourcePresentation);
        ((IDependencyPresentation) presentation).setSupplierPresentation(targetPresentation);
    }
}
