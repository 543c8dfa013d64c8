/*
 * Wraps a termination message whose only container is its receiver lifeline; the single and array
 * container accessors both derive from the message's receiver, and alias editing is always
 * refused.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.ILifeline;
import com.fenralia.jude.api.inf.model.ITermination;

public class TerminationImpl extends MessageWrapper implements ITermination {

	public TerminationImpl(UMessage uElement) {
		super(uElement);
	}


	public ILifeline getReceiverLifeline() {
		return (ILifeline) ElementPresentationMapper.getInstance()
		.getElement(message.getReceiver());
	}

	/**
	 * A one-element array built from the single receiver lifeline.
	 */
	public ILifeline[] getReceiverLifelines() {
		return new ILifeline[] { getReceiverLifeline() };
	}

	@Override
	protected void checkAliasAllowed() throws InvalidEditingException {
        throw new InvalidEditingException("illegalModelType",
        "Please check the model type.");
    }

	 @Override
	 public IElement[] getContainers() {
	        return getReceiverLifelines();

	    }


	    @Override
	    public IElement getContainer(){
	        return getReceiverLifeline();
	    }


}
