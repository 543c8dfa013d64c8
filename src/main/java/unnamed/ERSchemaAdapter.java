/*
 * Presents a UML package as an ER schema. The constructor looks at the package's owning namespace,
 * and only when that is an ER model does it scan the model's owned elements for the domain and
 * datatype sub-models. Each getter walks a list of owned elements and keeps the ones whose type
 * matches. It maps each of them to its API wrapper through ElementPresentationMapper, drops
 * elements that have no wrapper, and returns a typed array. Domains and datatypes come from the
 * sub-models, and entities come from the wrapped package itself.
 */
package unnamed;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.fenralia.jude.api.inf.model.IERDatatype;
import com.fenralia.jude.api.inf.model.IERDomain;
import com.fenralia.jude.api.inf.model.IEREntity;
import com.fenralia.jude.api.inf.model.IERSchema;
import com.fenralia.jude.api.inf.model.IElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ERSchemaAdapter extends ElementAdapter implements IERSchema {

    private UPackage rootPackage;
    /**
     * These three stay null unless loadModels finds an ER model as the namespace, and for the two
     * sub-models only if a matching child model exists; getDomains and getDatatypes read them
     * directly.
     */
    private UModel erModel = null;
    private UModel domainModel = null;
    private UModel datatypeModel = null;
    
    public ERSchemaAdapter(UPackage modelElement) {
        super(modelElement);
        rootPackage = modelElement;
        loadModels();
    }
    
    /**
     * Returns early and leaves every model null when the namespace is not a UModel or not an ER
     * model.
     */
    private void loadModels() {
        UNamespace root = rootPackage.getNamespace();
        if (root instanceof UModel) {
            if(ERModelUtils.isERModel((UModel)root)) {
                erModel = (UModel)root;
            } else {
                return;
            }
        } else {
            return;
        }
        
        List elements = erModel.getAllOwnedElements();
        for (Iterator it = elements.iterator(); it.hasNext();) {
            UElement element = (UElement) it.next();
            // Each child model is checked for domain first and then for datatype; if several match
            // the same check, the last one in iteration order is kept.
            if (element instanceof UModel) {
                if (ERModelUtils.isERDomainModel((UModel)element)) {
                    domainModel = (UModel)element;
                } else if (ERModelUtils.isERDataTypeModel((UModel)element)) {
                    datatypeModel = (UModel)element;
                }
            }
        }        
    }
    

    @Override
    public IERDomain[] getDomains() {
        List elements = domainModel.getAllOwnedElements();
        List domainsList = new ArrayList();
        for (Iterator it = elements.iterator(); it.hasNext();) {
            UElement element = (UElement) it.next();
            if (element instanceof UClassifier) {
                if(ERModelUtils.isDomain((UClassifier)element)) {
                    IElement wrapper = ElementPresentationMapper.getInstance().getElement(element);
                    // Elements that the mapper cannot wrap are left out, so the array can be
                    // shorter than the number of matching elements.
                    if (wrapper != null ) {
                        domainsList.add(wrapper);
                    }                    
                }
            }
        }
        // The zero-length typed array gives the result its runtime type; an empty list yields an
        // empty array, not null.
        return (IERDomain[]) domainsList.toArray(new IERDomain[]{});
    }

    @Override
    public IERDatatype[] getDatatypes() {
        List elements = datatypeModel.getAllOwnedElements();
        List datatypesList = new ArrayList();
        for (Iterator it = elements.iterator(); it.hasNext();) {
            UElement element = (UElement) it.next();
            if (element instanceof UClassifier) {
                if(ERModelUtils.isERDataType((UClassifier)element)) {
                    IElement wrapper = ElementPresentationMapper.getInstance().getElement(element);
                    if (wrapper != null ) {
                        datatypesList.add(wrapper);
                    }                    
                }
            }
        }
        return (IERDatatype[]) datatypesList.toArray(new IERDatatype[]{});
    }

    @Override
    public IEREntity[] getEntities() {
        // Unlike domains and datatypes, entities are taken from the wrapped package, so this works
        // even when no ER model was found.
        List elements = rootPackage.getAllOwnedElements();
        List entitiesList = new ArrayList();
        for (Iterator it = elements.iterator(); it.hasNext();) {
            UElement element = (UElement) it.next();
            if (element instanceof EREntity) {
                IElement wrapper = ElementPresentationMapper.getInstance().getElement(element);
                if (wrapper != null ) {
                    entitiesList.add(wrapper);
                }                    
            }
        }
        return (IEREntity[]) entitiesList.toArray(new IEREntity[]{});
    }

}
