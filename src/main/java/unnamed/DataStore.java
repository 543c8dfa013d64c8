/*
 * Presents a data store built either from an object flow state or from a classifier; each
 * constructor sets only its own field, and the methods test classifier to pick a path.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import com.fenralia.jude.api.inf.model.IDataStore;
import com.fenralia.jude.api.inf.model.IElement;

public class DataStore extends AnchorBase implements IDataStore {
    private UObjectFlowState objectFlowState;
    private UClassifier classifier;

    public DataStore(UObjectFlowState uObjectFlowState) {
        super(uObjectFlowState);
        this.objectFlowState = uObjectFlowState;
    }

    public DataStore(UClassifier classifier) {
        super(classifier);
        this.classifier = classifier;
    }

    @Override
    public String getName() {
        if (classifier != null) {
            return super.getName();
        }
        // Names an object flow store after the first entry of its type's getTypeInv list, or
        // returns an empty string when it has no type.
        if (objectFlowState.getType() != null) {
            return objectFlowState.getType().getTypeInv().get(0).toString();
        } else {
            return "";
        }
    }

    @Override
    public String getDataStoreID() {
        // The jude.dfd.id tag is read from the classifier itself or from the classifier behind the
        // state's UClassifierInState type; an absent tag yields an empty string.
        UTaggedValue taggedValue = ERModelUtils.getTaggedValue(classifier != null ? classifier
                : ((UClassifierInState) objectFlowState.getType()).getType(), "jude.dfd.id");
        if (taggedValue == null) {
            return "";
        } else {
            return taggedValue.getValue().getBody();
        }
    }

    @Override
    public IElement getOwner() {
        if (classifier != null) {
            return super.getOwner();
        }
        // The owner is the namespace of that underlying classifier, not of the object flow state.
        UModelElement parent = ((UClassifierInState) objectFlowState.getType()).getType();
        return ElementPresentationMapper.getInstance().createModelElement(parent.getNamespace());
    }
}
