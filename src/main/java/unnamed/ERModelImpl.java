/*
 * Presents a UML model package as an ER model whose schemata are the owned sub-packages that the
 * element mapper wraps as IERSchema.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.fenralia.jude.api.inf.model.IERModel;
import com.fenralia.jude.api.inf.model.IERSchema;
import com.fenralia.jude.api.inf.model.IElement;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the implementation of the ER-model. ER-model model is
 * represented by a package.
 */
public class ERModelImpl extends PackageImpl implements IERModel {

	/**
	 * Kept as UPackage so getAllOwnedElements can be called on it.
	 */
	private UPackage modelPackage;

	/**
	 * コンストラクタ
	 * 
	 * @param modelPackage package
	 */
	public ERModelImpl(UModel modelPackage) {
		super(modelPackage);
		this.modelPackage = modelPackage;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IERSchema[] getSchemata() {
		// Only UPackage children are looked up, and of those only ones the mapper returns as
		// IERSchema are kept; other packages and unmapped elements are skipped.
		List<UElement> elements = modelPackage.getAllOwnedElements();
		List<IElement> result = new ArrayList<IElement>();
		for (UElement element : elements) {
			if (element instanceof UPackage) {
				IElement ie = ElementPresentationMapper.getInstance().getElement(element);
				if (ie != null && ie instanceof IERSchema) {
					result.add(ie);
				}
			}
		}

		return result.toArray(new IERSchema[0]);
	}

}
