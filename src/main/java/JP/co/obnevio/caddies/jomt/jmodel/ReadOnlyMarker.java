/*
 * Marks model elements and presentations read-only when their ids are listed as belonging to a
 * referenced project, and clears read-only where allowed. markReadOnlyReferences builds a table
 * from id to entity for the open project. For each referenced-file slot it reads a comma-separated
 * id list from a tagged value of the project model. Each matching entity is marked read-only,
 * together with a classifier's attributes and operations, when a helper class named in the
 * settings agrees. clearReadOnlyElements asks that same helper, loaded by reflection, which
 * entities may be cleared. Both paths read the project from AppState.projectContext.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.ReadOnlyable;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadOnlyMarker {
	
	private static final Logger logger = LoggerFactory.getLogger(ReadOnlyMarker.class);

	public static void markReadOnlyReferences() {
		// Uses the store of the project currently held in AppState.projectContext.
		markReadOnlyReferences(AppState.projectContext.getProject().doc);
	}

	public static void markReadOnlyReferences(EntityStore doc) {
		// A store without a validator is left alone, and so is one without a project model.
		if(doc == null || !doc.hasValidator()) {
			return;
		}
		UModel model = ModelQueries.getProjectModel(doc);
		if(model == null) {
			return;
		}

		// モデルごとに登録されているエレメント・プレゼンテーションのMapを作る
		Hashtable identifiedMap = collectIdentifiedEntities();
		// 参照プロジェクトのIDと照合して、
		for(int i = 0; i < ReferModelUtil.getReferFileNumber(); i++) {
			// Each slot has its own tag, such as "jude.ref_prj.models.2" for slot 2. Slots without
			// the tag are skipped.
			UTaggedValue tag = model.getTaggedValue("jude.ref_prj.models." + String.valueOf(i));
			if (tag == null) {
				continue;
			}
			String value = tag.getValue().getBody();
			// The tag body is split on commas into ids. A null body gives no ids, and the slot is
			// skipped.
			String[] modelIdArray = (value != null) ? CollectionUtil.split(value,
			",") : null;
			if (modelIdArray == null) {
				continue;
			}
			// 対象を取得してToreadOnlyに設定する
			logger.debug("Reference model num = {}", modelIdArray.length);
			for(int j = 0; j < modelIdArray.length; j++) {
				// Ids with no entity in the table, including package ids, which
				// collectIdentifiedEntities leaves out, are ignored.
				ReadOnlyable ro = (ReadOnlyable)identifiedMap.get(modelIdArray[j]);
				if(ro != null) {
					// When the helper says no, the entity and its features are skipped.
					if (!isReadOnlyAllowed(doc, ro)) {
						continue;
					}
					ro.setReadOnly(true);
					// A classifier's features become read-only along with it. Other entities get
					// an empty list.
					List features = getReadOnlyFeatures(ro);
					for (Iterator it = features.iterator(); it.hasNext();) {
						ReadOnlyable readfeature = (ReadOnlyable) it.next();
						readfeature.setReadOnly(true);
					}
					logger.debug("ReadOnly - {}", ro);
				}
			}
		}
	}

	/**
	 * ReadOnly設定可能か判断する
	 * @param entityStore
	 * @param readOnlyable
	 * @return 
	 */
	private static boolean isReadOnlyAllowed(EntityStore entityStore, ReadOnlyable readOnlyable) {
		Object booleanObj = null;
		try {
            // The helper class name comes from the "jude.read_only_merge_util" setting. A new
            // instance is created on each call and canSetReadOnly(EntityStore, ReadOnlyable) is
            // invoked on it. Reflection errors are logged.
            Class clazz = Class.forName(
                    AppState.settings.getProperty(
                            "jude.read_only_merge_util"));
            Method method = clazz.getMethod("canSetReadOnly", new Class[]{EntityStore.class, ReadOnlyable.class});
            booleanObj = method.invoke(clazz.newInstance(), new Object[]{entityStore, readOnlyable});
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalArgumentException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (NoSuchMethodException e) {
            logger.error("error has occurred.", e);
        }
        // The result is read through toString, so a Boolean or the text "true" (in any case)
        // counts as true.
        return Boolean.valueOf(booleanObj.toString());
	}

	/**
	 * クラスであれば属性・操作も取得して返す
	 * @param ro
	 * @return
	 */
	private static List getReadOnlyFeatures(ReadOnlyable ro) {
		List list = new ArrayList();
		// Only classifiers contribute: their structural features first, then their behavioral
		// features.
		if (ro instanceof UClassifier) {
			UClassifier classifier = (UClassifier) ro;
			list.addAll(classifier.getStructuralFeatures());
			list.addAll(classifier.getBehavioralFeatures());
		}
		return list;
	}

	/**
	 * @return モデルごとに登録されているエレメント・プレゼンテーションのMap
	 */
	private static Hashtable collectIdentifiedEntities() {
		Hashtable map = new Hashtable();
		JomtEntityStore doc = AppState.projectContext.getProject().doc;
		Iterator i = doc.getRootEntity().entityIterator();
		while(i.hasNext()) {
			Object obj = i.next();
			// Packages are left out of the table. Elements and presentations share it, each keyed
			// by its getId value.
			if(obj instanceof ReadOnlyable && !(obj instanceof UPackage)) {
				if(obj instanceof UElement) {
					map.put(((UElement)obj).getId(), obj);
				} else if(obj instanceof IUPresentation) {
					map.put(((IUPresentation)obj).getId(), obj);
				}
			}
		}
		return map;
	}
	
	/**
	 * ClearReadOnly可能か判断する
	 * @param readOnlyable
	 * @return
	 */
	private static boolean canClearReadOnly(ReadOnlyable readOnlyable) {
		Object booleanObj = null;
		try {
            Class clazz = Class.forName(
                    AppState.settings.getProperty(
                            "jude.read_only_merge_util"));
            // Same reflection steps as isReadOnlyAllowed, but calls canCleartReadOnly with the
            // entity alone.
            Method method = clazz.getMethod("canCleartReadOnly", new Class[]{ReadOnlyable.class});
            booleanObj = method.invoke(clazz.newInstance(), new Object[]{readOnlyable});
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalArgumentException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
			logger.error("error has occurred.", e);
		} catch (NoSuchMethodException e) {
			logger.error("error has occurred.", e);
		}
        return Boolean.valueOf(booleanObj.toString());
	}
	
	/**
	 * 解除可能な要素のReadOnlyを解除し、解除した要素を返す。
	 */
	public static List clearReadOnlyElements () {
		List list = new ArrayList();
		JomtEntityStore doc = AppState.projectContext.getProject().doc;
		// With no validator nothing is cleared and an empty list is returned.
		if(doc == null || !doc.hasValidator()) {
			return list;
		}
		// Every ReadOnlyable in the entity list is offered to the helper, not only the referenced
		// ones. The returned list keeps the entity-list order.
		Iterator itr = doc.getEntityList().iterator();
		while (itr.hasNext()) {
			Object obj = itr.next();
			if (!(obj instanceof ReadOnlyable)) {
				continue;
			}
			ReadOnlyable readOnlyable = (ReadOnlyable) obj;
			if (canClearReadOnly(readOnlyable)) {
				readOnlyable.setReadOnly(false);
				list.add(readOnlyable);
			}
		}
		return list;
	}
}
