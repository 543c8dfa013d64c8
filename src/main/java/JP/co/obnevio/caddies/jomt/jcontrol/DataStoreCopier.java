/*
 * Copies data-store model elements by specializing the element copier: each copy goes into the
 * namespace it is given, is created as a classifier tagged as a data store, and is renamed with a
 * numeric suffix while its namespace reports a name conflict. Tagged values pass to the copy
 * except hyperlink, ER-entity-kind and alias3 tags, and the copy's name may come from the source's
 * alias display text. Feature, attribute, association, generalization, use-case, diagram and
 * presentation hooks return null or do nothing.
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

import unnamed.AliasResolver;

/**
 * データストアをコピーする。
 */
public class DataStoreCopier extends AbstractElementCopier {

    /**
     *
     * @param artifactStore modelStore のインスタンス。
     *                   UMLElement の生成に必要。
     * @param namespace 生成された Namespace の親 Namespace
     * @param useDirectName エイリアスが空でなければそれを名前として使うかどうか
     */
    public DataStoreCopier(
            EntityStore artifactStore, UNamespace namespace, boolean useDirectName) {
        // Convenience form with paste fixed to false.
        this(artifactStore, namespace, false, useDirectName);
    }

    public DataStoreCopier(
            EntityStore artifactStore, 
            UNamespace namespace, 
            boolean paste,
            boolean useDirectName) {
        super(artifactStore, namespace, paste);
        this.useDirectName = useDirectName;
    }

    /**
     * When true, a non-empty alias display text replaces the name from the base class.
     */
    private boolean useDirectName;

    /**
     * 引数の Namespace をそのまま返す。
     */
    @Override
    protected UNamespace createTargetNamespace(UNamespace source) {
        // No new namespace is made, so copies go straight into the namespace passed in.
        return source;
    }

    @Override
    protected Collection getFeatures(UClassifier source) {
        // Returns null; this and the attribute, class, association, generalization, use-case,
        // diagram and presentation hooks below supply nothing for a data store.
        return null;
    }

    @Override
    protected boolean isConvertibleAttribute(UAttribute source) {
        return false;
    }

    @Override
    protected UAttribute createAttribute(
            UClassifier attributeType, UClassifier master, String name) {
        return null;
    }

    @Override
    protected UClassifier getAttributeType(UAttribute source) {
        return null;
    }

    @Override
    protected void copyAttributeExtras(UAttribute source, UAttribute target) {
    }

    @Override
    protected UClassifier createClassByName(String name) {
        return null;
    }

    @Override
    protected Map createClassifierCopies(Collection collection) {
        return null;
    }

    @Override
    protected IBinaryRelationPresentation createAssociationPresentation() {
        return null;
    }

    @Override
    protected IBinaryRelationPresentation createGeneralizationPresentation() {
        return null;
    }

    @Override
    protected UClassifier createClassifierByName(String name) {
    		// Builds the classifier through the simple-UML helper bound to this copier's store.
    		SimpleClassifier classifier = new SimpleClassifier(store);
    		UClassifier clazz = classifier.createClassifier(targetNamespace, name);
    		// Tags the new classifier as a data-store kind after it is created, marking it as a
    		// data store rather than a plain class.
    		classifier.setTaggedValue("jude.dfd.kind.datastore", "true");
    		return clazz;
    }

    @Override
    protected UUseCase createUseCaseByName(String name) {
        return null;
    }

    @Override
    protected URelationship createGeneralization(
            UClassifier source, UClassifier target) {
        return null;
    }

    @Override
    protected URelationship createAssociation(
            UClassifier source, UClassifier target) {
        return null;
    }

    @Override
    protected void copyAssociationProperties(UAssociation source, UAssociation target) {
    }

    @Override
    protected UDiagram createDiagramByName(String name) {
        return null;
    }

    @Override
    protected IClassifierPresentation createClassifierPresentation() {
        return null;
    }

    //Namespace 内で同じ名前が存在してエラーになる場合に、
    //強制的に名前に_*を付ける（最大 100 回まで）
    @Override
    protected void initializeElement(UModelElement me) {
    	// Keeps the original name so each retry appends to it rather than to the previous suffix.
    	String name = me.getNameString(); 
    	int i = 0;
    	while(i < 100) {
    		try {
    			// With no target namespace the loop breaks at once and the name is left unchanged.
    			if(targetNamespace != null) {
    				targetNamespace.ensureWellFormed();
    			}
    			break;
    		}catch (UMLSemanticsException e) {
    			// Each conflict renames to the original name plus the counter: "Store" becomes
    			// "Store_0", then "Store_1", up to "Store_99" after 100 failures, when the loop
    			// ends with that name.
    			me.setNameString(name + "_" + i);
    			i++;
    		}
    	}
    }


    @Override
    protected void copyElementFeatures(UModelElement source, UModelElement target) {
    }
    
    //データストアの場合は jude.erentity.kind はいらない!
    @Override
    protected void copyElementExtras( UModelElement source , UModelElement target ){
        // Copies each source tag by name and value body, adding it to the target's simple-UML
        // wrapper.
        Iterator tags = source.getTaggedValue().iterator();
        while( tags.hasNext() ){
            UTaggedValue taggedValue = (UTaggedValue) tags.next();
            String tag = taggedValue.getTag().getName();
            // Hyperlink, ER-entity-kind and alias3 tags are skipped and never reach the copy.
            if( tag.equals( "jude.hyperlink" ) ||
            	tag.equals("jude.erentity.kind") ||
            	tag.equals("alias3") ){
                continue;
            }
            SimpleModelElement simpleModel = (SimpleModelElement)SimpleUmlUtil.getSimpleUml(target);
            simpleModel.addTaggedValue( tag , taggedValue.getValue().getBody() );
        }
    }
    @Override
    protected void copyElementDetails(UModelElement source, UModelElement target) {
    }

    @Override
    protected String getElementName(UModelElement source) {
    		// The source's alias display text, e.g. "Order DB".
    		String name = AliasResolver.getDisplayText(source);
        // Falls back to the base name when direct naming is off or the alias is empty; with
        // useDirectName true and alias "Order DB", the copy is named "Order DB".
        if (!this.useDirectName || name.equals("")) {
        		return super.getElementName(source);
        } else {
        		return name;
        }
    }

}
