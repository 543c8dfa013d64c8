/*
 * Exposes an IMMTopicPresentation through the ITopicPresentation interface, forwarding reads to
 * the wrapped topic. Parent and children are returned through PresentationWrapperFactory, so each
 * topic id maps to one cached wrapper. setLabel renames the topic with ModifyNameCommand once the
 * edition, read-only and label checks pass.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.presentation.ITopicPresentation;

public class TopicPresentationWrapper extends PresentationWrapper implements
		ITopicPresentation {

	IMMTopicPresentation topicPresentation;

	public TopicPresentationWrapper(IMMTopicPresentation presentation) {
		super(presentation);
		this.topicPresentation = presentation;
	}

	@Override
	public String getLabel() {
		return topicPresentation.getLabel();
	}

	@Override
	public ITopicPresentation getParent() {
		// A null parent comes back as null from the factory.
		return PresentationWrapperFactory.getInstance().wrap(topicPresentation.getParent());
	}

	@Override
	public ITopicPresentation[] getChildren() {
		// Children keep the order of the wrapped topic's list.
		return (ITopicPresentation[])PresentationWrapperFactory.getInstance().wrapAll(topicPresentation.getChildren()).toArray(new ITopicPresentation[0]);
	}

	public IMMTopicPresentation checkHyperlinkAllowed() {
		return topicPresentation;
	}
	
	/**
	 * The checks run in order: edition, then read-only, then a non-empty label. The command runs
	 * without its own transaction, and its outcome flags are turned into exceptions, with a
	 * duplicate name reported before a bad transaction.
	 */
	@Override
	public void setLabel(String label) throws InvalidEditingException {

		assertEditingAvailable();
		checkNotReadOnly();

		if (label == null || "".equals(label)) {
			throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
		}

		ModifyNameCommand command = new ModifyNameCommand();
		command.setUseTransaction(false);
		command.setTarget(topicPresentation);
		command.setName(label);

		command.execute();
		if (command.hasDuplicateName()) {
			throw new InvalidEditingException("nameDoubleError",
					"An element with the same name already exists.");
		} else if (command.hasBadTransaction()) {
			throw new InvalidEditingException("badTransaction",
					"Transaction should be set.");
		}
	}
	
    @Override
    public void assertEditingAvailable() throws InvalidEditingException{

        // The J target name disables editing entirely, the same test getFrameLabel makes.
        if (MessageBundles.getTargetName().equals("J")) {
            throw new InvalidEditingException("illegalVersionError",
                    "Editing API is not available in Astah community.");
        }
    }

}
