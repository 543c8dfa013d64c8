/*
 * Wraps one UPackage so callers can create packages in the entity store, remove them with their
 * generalization links, reorder their owned elements, check their generalization back-references
 * and read their ER schema tags. The uPackage field is set only through setElement, which the
 * element constructor and every createPackage call go through, so the other methods assume it has
 * been set. The six up/down methods share one pattern: they walk the owned-element ownership list,
 * skip entries whose owned element is gone (and, in the typed variants, entries of other kinds),
 * and swap the target with the nearest remaining entry before or after it.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * パッケージを管理するファサードクラスです。
 */
public class SimplePackage extends SimpleNamespace {

	/** true. */
	public static final String TRUE = "true";

	/** UPackageインスタンス. */
	private UPackage uPackage;

    /**
     * Sets no element, so uPackage stays null until setElement or a createPackage call provides
     * one.
     */
    SimplePackage() {
        super();
    }

	/**
	 * Constructor for SimpllePackage.
     * 
	 * @param store EntityStore
	 */
	public SimplePackage(EntityStore store) {
        super(store);
	}

	/**
	 * Constructor for SimplePackage.
     * 
	 * @param store EntityStore
	 * @param element パッケージ
	 */
	public SimplePackage(EntityStore store, UPackage element) {
        super(store);
        setElement(element);
	}

	/**
	 * Modelを設定します。
	 * 
	 * @param newElement UElement
	 */
	@Override
	void setElement(UElement newElement) {
		// A non-package element is still passed to the superclass, but uPackage keeps whatever
		// package it held before.
		if (newElement instanceof UPackage) {
			uPackage = (UPackage) newElement;
		}
		super.setElement(newElement);
	}

	/**
	 * ルートパッケージを作成する。
	 * 
	 * @return ルートパッケージ
	 */
	public UPackage createRootPackage() {
		return createPackage(ModelQueries.getCurrentProjectModel());
	}

	/**
	 * パッケージを作成する。
	 * 
	 * @param owner オーナーパッケージ
	 * @return UPakage
	 */
	public UPackage createPackage(UPackage owner) {
		// The new package is added to the entity store first, then becomes this facade's element,
		// then is placed under owner; from here on this facade points at the new package.
		UPackageImp pk = new UPackageImp();
		entityStore.addEntity(pk);
        setElement(pk);
        setNamespace(owner, pk);
		return pk;
	}


	/**
	 * パッケージを作成する。
	 * 
	 * @param owner UPackage
	 * @param newName String
	 * @return UPackage
	 */
	public UPackage createPackage(UPackage owner, String newName) {
		UPackage pk = createPackage(owner);
		// setName works on the new package only because createPackage has already switched this
		// facade's element to it.
		setName(newName);
		return pk;
	}

	/**
	 * 親パッケージを返す。
	 * 
	 * @return 親パッケージ
	 */
	public UPackage getParentPackage() {
		UPackage parentPackage = null;
		// Returns null when the package has no namespace ownership or its owning namespace is not
		// a package.
		UElementOwnership eo = uPackage.getNamespaceOwnership();
		if ((eo != null) && (eo.getNamespace() instanceof UPackage)) {
			parentPackage = (UPackage) eo.getNamespace();
		}
		return parentPackage;
	}


	/* (non Javadoc)
	 * @see SimpleModelElement#remove
	 */
	@Override
	public void remove() {
		// Each link list is copied to an array before the loop, so a link facade's remove can
		// change the package's lists without upsetting the iteration.
		SimpleUmlUtil.setEntityStore(entityStore);
		EntityStore.markModified(uPackage);

		Object element;
        Object[] array;

		// UMLGeneralizationの削除
		array = uPackage.getGeneralizations().toArray();
		for (int i = 0; i < array.length; i++) {
			element = array[i];
			SimpleUml simpleUml =
				SimpleUmlUtil.getSimpleUml((UModelElement) element);
			// A generalization that has no facade is left as it is.
			if (simpleUml != null) {
				simpleUml.remove();
			}
		}

		// Specializations are the links in which this package is the supertype, as
		// validatePackageSpecialization checks.
		array = uPackage.getSpecializations().toArray();
		for (int i = 0; i < array.length; i++) {
			element = array[i];
			SimpleUml simpleUml =
				SimpleUmlUtil.getSimpleUml((UModelElement) element);
			if (simpleUml != null) {
				simpleUml.remove();
			}
		}

		// The superclass removal runs only after every generalization and specialization link has
		// been handed to its facade.
		super.remove();
	}

    @Override
    public void resetMergeRelation(
            UElement sourceElement, 
            boolean compareNS, 
            boolean compareType) {

        // Moves the source package's links onto this package: a source generalization not already
        // matched here (JomtUtilities.contains with compareNS) gets this package as its child and
        // this package's namespace; an unmatched specialization gets this package as its parent.
        super.resetMergeRelation(sourceElement, compareNS, compareType);

        if (sourceElement instanceof UPackage) {
            UPackage dstPackage = (UPackage) sourceElement;

            // Generalization
            ArrayList ssgList = new ArrayList(uPackage.getGeneralizations());
            Object[] dsg = dstPackage.getGeneralizations().toArray();
            for (int i = 0; i < dsg.length; i++) {
                UGeneralization g = (UGeneralization) dsg[i];
                if (!JomtUtilities.contains(ssgList, g, compareNS)) {
                    SimpleGeneralization sg
                            = (SimpleGeneralization) SimpleUmlUtil.getSimpleUml(g);
                    sg.setChild(uPackage);
                    sg.setNamespace(uPackage.getNamespace(), g);
                }
            }

            // Specialization
            ArrayList ssList = new ArrayList(uPackage.getSpecializations());
            Object[] dss = dstPackage.getSpecializations().toArray();
            for (int j = 0; j < dss.length; j++) {
                UGeneralization g = (UGeneralization) dss[j];
                if (!JomtUtilities.contains(ssList, g, compareNS)) {
                    SimpleGeneralization sg = (SimpleGeneralization) 
                            SimpleUmlUtil.getSimpleUml(g);
                    sg.setParent(uPackage);
                }
            }
        }
    }

	/* (non Javadoc)
	 * @see SimpleNamespace
	 */
	@Override
	protected void notifyObserverModels() {
		// getAllSubOwnedElements fills the empty list it is given with every element owned at any
		// depth, and each one is notified.
		List allElementList = getAllSubOwnedElements(new ArrayList());
        for (Object element : allElementList) {
            notify((UElement) element);
        }
	}

	/**
	 * モデル要素をひとつ前にします。
	 * 
	 * @param me UModelElement
	 */	
	public void upModelElement(UModelElement me) {
		// Example with ownerships [A, X, B], where X has lost its element, and target B: prevEo
		// becomes A, X is skipped, B is found, r is 0, and the list becomes [B, X, A]. The skipped
		// entry stays in place, and nothing changes when the target is the first live entry or is
		// not found.
		UElementOwnership targetEo = me.getNamespaceOwnership();
		List oeoList = uPackage.getOwnedElementOwnerships();
		UElementOwnership prevEo = null;

		for (int i = 0; i < oeoList.size(); i++) {
            UElementOwnership currentEo = (UElementOwnership) oeoList.get(i);
			// Ownershipが削除されていれば処理しない。
			if (currentEo.getOwnedElement() == null) {
				continue;
			}
			// 対象要素を発見
			if (currentEo == targetEo) {
                if (prevEo != null) {
                    // The package is marked modified before its list is changed in place, and
                    // setChanged follows the swap.
                    EntityStore.markModified(uPackage);
                    int r = oeoList.indexOf(prevEo);
                    oeoList.set(i, prevEo);
                    oeoList.set(r, currentEo);
                    uPackage.setChanged();
                }
                // 処理終了
                break;
            }
            prevEo = currentEo;
		}
	}

	/**
	 * モデル要素をひとつ後にします。
	 * 
	 * @param me UModelElement
	 */
	public void downModelElement(UModelElement me) {
		UElementOwnership targetEo = me.getNamespaceOwnership();
		List oeoList = uPackage.getOwnedElementOwnerships();
		UElementOwnership prevEo = null;

		// The loop runs backward, so prevEo is the nearest live entry after the target, and the
		// swap moves the target one place later.
		for (int i = oeoList.size() - 1; i >= 0; i--) {
            UElementOwnership currentEo = (UElementOwnership) oeoList.get(i);
			// Ownershipが削除されていれば処理しない。
			if (currentEo.getOwnedElement() == null) {
				continue;
			}
			// 対象要素を発見
			if (currentEo == targetEo) {
                if (prevEo != null) {
                    EntityStore.markModified(uPackage);
                    int r = oeoList.indexOf(prevEo);
                    oeoList.set(i, prevEo);
                    oeoList.set(r, currentEo);
                    uPackage.setChanged();
                }
                // 処理終了
                break;
            }
            prevEo = currentEo;
		}
	}

	/**
	 * UClassifierを一つ上に移動します。
	 * 
	 * @param uc UClassifier
	 */
	public void upClassifier(UClassifier uc) {
        // Only entries that own classifiers count, so with [C1, P, C2], where P is a package,
        // moving C2 up gives [C2, P, C1] and P stays where it was.
        UElementOwnership targetEo = uc.getNamespaceOwnership();
		List oeoList = uPackage.getOwnedElementOwnerships();
		UElementOwnership prevEo = null;

		for (int i = 0; i < oeoList.size(); i++) {
            UElementOwnership currentEo = (UElementOwnership) oeoList.get(i);
			// Ownershipが削除されていれば処理しない。
			if (currentEo.getOwnedElement() == null) {
				continue;
			}
			if (!(currentEo.getOwnedElement() instanceof UClassifier)) {
				continue;
			}

			// 対象要素を発見
			if (currentEo == targetEo) {
                if (prevEo != null) {
                    EntityStore.markModified(uPackage);
                    int r = oeoList.indexOf(prevEo);
                    oeoList.set(i, prevEo);
                    oeoList.set(r, currentEo);
                    uPackage.setChanged();
                }
                // 処理終了
                break;
            }
            prevEo = currentEo;
		}
	}

	/**
	 * UPackageを一つ上に移動します。
	 * 
	 * @param up UPackage
	 */
	public void upPackage(UPackage up) {
        // Only entries that own packages count, so a package moves past any classifiers between it
        // and the package before it.
        UElementOwnership targetEo = up.getNamespaceOwnership();
		List oeoList = uPackage.getOwnedElementOwnerships();
		UElementOwnership prevEo = null;

		for (int i = 0; i < oeoList.size(); i++) {
            UElementOwnership currentEo = (UElementOwnership) oeoList.get(i);
			// Ownershipが削除されていれば処理しない。
			if (currentEo.getOwnedElement() == null) {
				continue;
			}
			if (!(currentEo.getOwnedElement() instanceof UPackage)) {
				continue;
			}
			// 対象要素を発見
			if (currentEo == targetEo) {
                if (prevEo != null) {
                    EntityStore.markModified(uPackage);
                    int r = oeoList.indexOf(prevEo);
                    oeoList.set(i, prevEo);
                    oeoList.set(r, currentEo);
                    uPackage.setChanged();
                }
                // 処理終了
                break;
            }
            prevEo = currentEo;
		}
	}

	/**
	 * UClassifierを一つ下に移動します。
	 * 
	 * @param uc UClassifier
	 */
	public void downClassifier(UClassifier uc) {
		UElementOwnership targetEo = uc.getNamespaceOwnership();
		List oeoList = uPackage.getOwnedElementOwnerships();
		UElementOwnership prevEo = null;

		// The loop runs backward over classifier entries only, so the target swaps with the next
		// classifier after it.
		for (int i = oeoList.size() - 1; i >= 0; i--) {
            UElementOwnership currentEo = (UElementOwnership) oeoList.get(i);
			// Ownershipが削除されていれば処理しない。
			if (currentEo.getOwnedElement() == null) {
				continue;
			}
			if (!(currentEo.getOwnedElement() instanceof UClassifier)) {
				continue;
			}

			// 対象要素を発見
			if (currentEo == targetEo) {
                if (prevEo != null) {
                    EntityStore.markModified(uPackage);
                    int r = oeoList.indexOf(prevEo);
                    oeoList.set(i, prevEo);
                    oeoList.set(r, currentEo);
                    uPackage.setChanged();
                }
                // 処理終了
                break;
            }
            prevEo = currentEo;
		}
	}

	/**
	 * UPackageを一つ下に移動します。
	 * 
	 * @param up UPackage
	 */
	public void downPackage(UPackage up) {
		UElementOwnership targetEo = up.getNamespaceOwnership();
		List oeoList = uPackage.getOwnedElementOwnerships();
		UElementOwnership prevEo = null;

		// The loop runs backward over package entries only, so the target swaps with the next
		// package after it.
		for (int i = oeoList.size() - 1; i >= 0; i--) {
            UElementOwnership currentEo = (UElementOwnership) oeoList.get(i);
			// Ownershipが削除されていれば処理しない。
			if (currentEo.getOwnedElement() == null) {
				continue;
			}
			if (!(currentEo.getOwnedElement() instanceof UPackage)) {
				continue;
			}

			// 対象要素を発見
			if (currentEo == targetEo) {
                if (prevEo != null) {
                    EntityStore.markModified(uPackage);
                    int r = oeoList.indexOf(prevEo);
                    oeoList.set(i, prevEo);
                    oeoList.set(r, currentEo);
                    uPackage.setChanged();
                }
                // 処理終了
                break;
            }
            prevEo = currentEo;
		}
	}

	/**
	 * 汎化・特殊化リレーションの妥当性を判定する。
	 * 各リレーションがEntityStoreに含まれ、このパッケージを参照しているかを判定する。
	 */
    @Override
    public void validate() {
        // Package links are checked before the superclass checks run, and every check only reports
        // errors; it changes nothing.
        validatePackageGeneralization();
        validatePackageSpecialization();
        super.validate();
    }

    /**
     * 汎化がEntityStoreに含まれ、subtypeがこのパッケージであるかを判定する。
     */
    private void validatePackageGeneralization() {

        List gens = uPackage.getGeneralizations();
        for (Object obj : gens) {
            UGeneralization gen = (UGeneralization) obj;
            // The two checks are independent, so one link can report both a store error and an
            // inverse error.
            if (!entityStore.containsEntity(gen)) {
                entityStoreErrorMsg(gen, "general");
            }
            if (uPackage != gen.getSubtype()) {
                inverseErrorMsg(gen, "general");
            }
        }
    }

    /**
     * 特殊化がEntityStoreに含まれ、supertypeがこのパッケージであるかを判定する。
     */
    private void validatePackageSpecialization() {

        List specs = uPackage.getSpecializations();
        for (Object obj : specs) {
            UGeneralization spec = (UGeneralization) obj;
            if (!entityStore.containsEntity(spec)) {
                entityStoreErrorMsg(spec, "special");
            }
            if (uPackage != spec.getSupertype()) {
                inverseErrorMsg(spec, "special");
            }
        }
    }

	/**
	 * デフォルトスキーマか判定する。<BR>
	 * 
	 * @return デフォルトスキーマであればtrue
	 */
	public boolean isDefaultSchema() {
		// A default schema needs both tags: jude.er.default_schema and, through isSchema,
		// jude.er.schema must each have the body "true".
		UTaggedValue schemaTag =
			getTaggedValue("jude.er.default_schema");
		if (schemaTag == null) {
			return false;
		}
		return (isSchema() && isValidateTaggedValue(schemaTag, TRUE));
	}

	/**
	 * スキーマか判定する。<BR>
	 * 
	 * @return スキーマであればtrue
	 */
	public boolean isSchema() {
		UTaggedValue schemaTag =
			getTaggedValue("jude.er.schema");
		if (schemaTag == null) {
			return false;
		}
		return (isValidateTaggedValue(schemaTag, TRUE));
	}

	/**
	 * タグ付き値が正しいか判定する。<BR>
	 * 
	 * @param tag タグ付き値
	 * @param value 値
	 * @return 値がtagに設定されていればtrue
	 */
	protected boolean isValidateTaggedValue(UTaggedValue tag, String value) {
		// The match is an exact, case-sensitive String.equals, with value as the receiver, so a
		// null body gives false.
		return (value.equals(tag.getValue().getBody()));
	}

	/**
	 * ER図用のサブパッケージか判定する。<BR>
	 * 
	 * @return ER用サブパッケージであればtrue、 そうでなければfalse
	 */
	public boolean isERSubPackage() {
		return ERModelUtils.isERSubPackage(uPackage);
	}

	/**
	 * デフォルトスキーマに含まれるER図を返す。
	 * 
	 * @return ER図
	 */
	public UERDiagram getERDiagram() {
		// Only a default schema is searched, and the first UERDiagram among all owned elements is
		// returned; with none, the result is null.
		if (!isDefaultSchema()) {
			return null;
		}
		List list = uPackage.getAllOwnedElements();
		for (Object element : list) {
			if (element instanceof UERDiagram) {
				return (UERDiagram) element;
			}
		}
		return null;
	}

	/* パッケージとしての依存関係を追加
	 * @see SimpleNamespace#getAllDependTo
	 */
    @Override
	public Map getAllDependTo() {
		// To the superclass map, each generalization is added through putValue with its supertype,
		// the package this one depends on.
		Map dependMap = super.getAllDependTo();
		List generals = uPackage.getGeneralizations();
        for (Object general : generals) {
            putValue(dependMap, general, ((UGeneralization) general).getSupertype());
        }
		return dependMap;
	}

	/* パッケージとしての依存関係を追加
	 * @see SimpleNamespace#getAllDependedBy
	 */
    @Override
	public Map getAllDependedBy() {
		// To the superclass map, each specialization is added through putValue with its subtype,
		// the package that depends on this one.
		Map dependMap = super.getAllDependedBy();
		List specs = uPackage.getSpecializations();
        for (Object spec : specs) {
            putValue(dependMap, spec, ((UGeneralization) spec).getSubtype());
        }
		return dependMap;
	}
}
