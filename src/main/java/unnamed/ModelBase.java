/*
 * Wraps a UModel as an IModel; all behaviour comes from PackageImpl, plus a typed model reference.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import com.fenralia.jude.api.inf.model.IModel;

/**
 * @see IModel
 */
public class ModelBase extends PackageImpl implements IModel{
    UModel model = null;
    public ModelBase(UModel model){
        super(model);
        this.model = model;
    }
}
