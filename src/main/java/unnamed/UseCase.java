/*
 * Adapts a use case from the underlying model to the API use-case interface. Each getter fetches
 * one of the model's relation lists, converts the entries to API objects with
 * ElementPresentationMapper.wrapElements and copies them into a typed array. Nothing is cached, so
 * each call reflects the current model.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;

import com.fenralia.jude.api.inf.model.IExtend;
import com.fenralia.jude.api.inf.model.IExtentionPoint;
import com.fenralia.jude.api.inf.model.IInclude;
import com.fenralia.jude.api.inf.model.IUseCase;

import java.util.List;


public class UseCase extends ClassElement implements IUseCase {

	/**
	 * The same object handed to the superclass, kept with its use-case type for the relation
	 * getters.
	 */
	UUseCase useCase = null;

	public UseCase(UUseCase useCase) {
		super(useCase);
		this.useCase = useCase;
	}

	@Override
	public IExtentionPoint[] getExtensionPoints() {
		List extensionPoints = useCase.getExtensionPoints();
		List orgExtensionPoints = (ElementPresentationMapper
				.getInstance().wrapElements(extensionPoints));
		// Passing a zero-length typed array lets toArray allocate an array of the matching runtime
		// type, which the cast to IExtentionPoint[] requires.
		return (IExtentionPoint[]) orgExtensionPoints
				.toArray(new IExtentionPoint[0]);
	}

	@Override
	public IInclude[] getIncludes() {
		List inclues = useCase.getInclude();
		List orgInclues = (ElementPresentationMapper.getInstance()
				.wrapElements(inclues));
		return (IInclude[]) orgInclues.toArray(new IInclude[0]);
	}

	@Override
	public IInclude[] getAdditionInvs() {
		List additionInvs = useCase.getAdditionInvs();
        return (IInclude[]) ElementPresentationMapper.getInstance()
				.wrapElements(additionInvs).toArray(new IInclude[0]);
	}

	@Override
	public IExtend[] getExtends() {
		List iExtends = useCase.getExtend();
        return (IExtend[]) (ElementPresentationMapper.getInstance()
				.wrapElements(iExtends)).toArray(new IExtend[0]);
	}

	@Override
	public IExtend[] getExtendedCaseInvs() {
		List extendedCaseInvs = useCase.getExtendBaseInv();
        return (IExtend[]) ElementPresentationMapper.getInstance()
				.wrapElements(extendedCaseInvs).toArray(new IExtend[0]);
	}

}
