/*
 * Adapts the parent's element-copying steps to produce external-entity classifiers in a target
 * namespace. Most factory hooks return null and most copy hooks do nothing. Three hooks do work:
 * class creation makes a classifier tagged as an external entity, feature copying carries over
 * tagged values other than the hyperlink tag, and element initialization renames the element until
 * the target namespace checks as well formed. The given container is used as the target namespace
 * as it stands.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class ExternalEntityAdapter extends AbstractElementCopier {

    public ExternalEntityAdapter(final EntityStore store, final UNamespace targetNamespace) {
        // Defaults includeNode to false.
        this(store, targetNamespace, false);
    }

    public ExternalEntityAdapter(final EntityStore store, final UNamespace targetNamespace, final boolean includeNode) {
        super(store, targetNamespace, includeNode);
    }

    @Override
    protected IBinaryRelationPresentation createAssociationPresentation() {
        // Returns null, so this adapter supplies no association presentation.
        return null;
    }

    @Override
    protected UAttribute createAttribute(final UClassifier clazz, final UClassifier dataType, final String type) {
        return null;
    }

    @Override
    protected UClassifier createClassByName(final String name) {
        // Creates the classifier in the target namespace through a SimpleClassifier bound to the
        // store, then sets the external-entity kind tag to "true" through the same helper.
        final SimpleClassifier simpleClass = new SimpleClassifier(this.store);
        final UClassifier clazz = simpleClass.createClassifier(this.targetNamespace, name);
        simpleClass.setTaggedValue("jude.dfd.kind.external_entity", "true");
        return clazz;
    }

    @Override
    protected UClassifier createClassifierByName(final String baseName) {
        return null;
    }

    @Override
    protected UDiagram createDiagramByName(final String name) {
        return null;
    }

    @Override
    protected UUseCase createUseCaseByName(final String name) {
        return null;
    }

    @Override
    protected void copyAssociationProperties(final UAssociation orig, final UAssociation newAssoc) {
    }

    @Override
    protected IClassifierPresentation createClassifierPresentation() {
        return null;
    }

    @Override
    protected void copyAttributeExtras(final UAttribute originalAttr, final UAttribute newAttr) {
    }

    @Override
    protected URelationship createAssociation(final UClassifier srcCls, final UClassifier tgtCls) {
        return null;
    }

    @Override
    protected URelationship createGeneralization(final UClassifier srcCls, final UClassifier tgtCls) {
        return null;
    }

    @Override
    protected Map createClassifierCopies(final Collection collection) {
        return null;
    }

    @Override
    protected IBinaryRelationPresentation createGeneralizationPresentation() {
        return null;
    }

    @Override
    protected Collection getFeatures(final UClassifier clazz) {
        return null;
    }

    @Override
    protected UNamespace createTargetNamespace(final UNamespace container) {
        // Returns the given container unchanged, so copies go straight into it and no namespace is
        // created.
        return container;
    }

    @Override
    protected boolean isConvertibleAttribute(final UAttribute attr) {
        // Returns false, so no attribute is treated as convertible.
        return false;
    }

    @Override
    protected UClassifier getAttributeType(final UAttribute attribute) {
        return null;
    }

    @Override
    protected void copyElementDetails(final UModelElement origElem, final UModelElement newElem) {
    }

    @Override
    protected void copyElementExtras(final UModelElement origElement, final UModelElement newElement) {
    }

    @Override
    protected void copyElementFeatures(final UModelElement origElement, final UModelElement newElement) {
        String tagName;
        // For each tagged value on the original, the hyperlink tag is skipped and every other tag
        // is added to the new element by name and body; a tag name that occurs twice on the
        // original is added twice.
        final Iterator tagIter = origElement.getTaggedValue().iterator();
        while (tagIter.hasNext()) {
            final UTaggedValue tag = (UTaggedValue) tagIter.next();
            tagName = tag.getTag().getName();
            if (tagName.equals("jude.hyperlink")) {
                continue;
            }
            // The new element's simple wrapper is looked up again for each copied tag and cast to
            // SimpleModelElement.
            final SimpleModelElement simple = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(newElement);
            simple.addTaggedValue(tag.getTag().getName(), tag.getValue().getBody());
        }
    }

    @Override
    protected void initializeElement(final UModelElement elem) {
        // The original name is saved, so each retry appends its suffix to it rather than to the
        // last attempt: "Foo" becomes "Foo_0", then "Foo_1", never "Foo_0_1".
        final String name = elem.getNameString();
        for (int i = 0; i < ExternalEntityAdapter.RENAME_LIMIT; i++) {
            try {
                // With no target namespace the loop breaks on the first pass and the name is kept.
                if (this.targetNamespace != null) {
                    this.targetNamespace.ensureWellFormed();
                }
                break;
            } catch (final UMLSemanticsException e) {
                // Only UMLSemanticsException leads to a rename; if all RENAME_LIMIT attempts fail,
                // the loop ends with the suffix "_99" and no exception leaves the method.
                elem.setNameString(name + "_" + i);
            }
        }
    }

    /**
     * リネームする際の限界
     */
    private static final int RENAME_LIMIT = 100;

}
