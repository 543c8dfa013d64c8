/*
 * Supplies a tree of the entity store's packages and chosen target elements, rooted at a private
 * marker object. Children are computed on demand by scanning every entity in the store and keeping
 * those whose namespace is the given node. The marker stands for a null namespace, so the first
 * level holds elements with no namespace. ER models, ER data type and ER domain models, and
 * packages flagged as schemas are left out. Only packages and the marker can be expanded, and only
 * subsystems can be selected.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.TreeSource;

/**
 * 対象要素とパッケージからなるパッケージツリーの構造実装<br>
 * 
 */
public class PackageTreeStructure implements TreeSource {

    /** 対象要素 */
    List targetElements;

    /** 対象となるJomtEntityStore */
    JomtEntityStore entityStore;

    /** ダミーのルート */
    Object rootMarker = new Object();

    /**
     * コンストラクタ<br>
     * 
     * @param targetElements 対象要素
     * @param entityStore 対象となるJomtEntityStore
     */
    PackageTreeStructure(List targetElements, JomtEntityStore entityStore) {
        this.targetElements = targetElements;
        this.entityStore = entityStore;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getRoot() {
        return rootMarker;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isContainer(Object node) {
        return ((node == rootMarker) || (node instanceof UPackage)) ? true
                : false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSelectable(Object node) {
        return (node instanceof USubsystem) ? true : false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List getChildren(Object node) {
        // Each call walks the whole store, so expanding a node costs time in proportion to the
        // store size, not to the number of children.
        UNamespace nodeElement = (node == rootMarker) ? null : (UNamespace) node;
        List children = new ArrayList();
        Iterator entityIterator = entityStore.getEntityIterator();
        while (entityIterator.hasNext()) {
            Object modelElement = entityIterator.next();
            // Packages are listed even when they are not targets, so targets nested inside
            // packages can be reached; the cast requires every matching entity to be a
            // UModelElement.
            if ((targetElements.contains(modelElement) || (modelElement instanceof UPackage))
                    && (((UModelElement) modelElement).getNamespace() == nodeElement)) {
                if ((modelElement instanceof UModel)
                        && (SimpleModel.isERModel((UModel) modelElement)
                                || SimpleModel
                                        .isERDataTypeModel((UModel) modelElement) || SimpleModel
                                .isERDomainModel((UModel) modelElement))) {
                    continue;
                } 
                else if ((modelElement instanceof UPackage) && (((SimplePackage) SimpleUmlUtil
                		.getSimpleUml((UPackage) modelElement)).isSchema())) {
                    continue;
                }
                children.add(modelElement);
            }
        }
        return children;
    }
}
