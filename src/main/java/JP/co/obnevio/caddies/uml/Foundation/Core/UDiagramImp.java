/*
 * Implements a diagram model element holding a type string and a style map of string keys to
 * values, created when first needed and reset to null when its last key is removed. storeState and
 * restoreState move both through a Hashtable with presence flags, clone and copyAttributes give
 * the copy a new HashMap, and equivalent and attributesEqual compare type, visibility and style
 * entries. ensureName rejects a same-named diagram of equal type in the same namespace unless a
 * class named by a property allows it. Style defaults come from the project model, the default
 * font or a system resource, and deserialization seeds class-diagram visibility keys.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.util.JEntry;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.FontUtil;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UDiagramImp extends UModelElementImp implements UDiagram {

	static final long serialVersionUID = 2440481016904270269L;
	private static final Logger logger = LoggerFactory.getLogger(UDiagramImp.class);
	/**
	 * Null when unset; storeState records that through a flag, equivalent then requires the other
	 * type to be null too, and getAbbreviateType falls back to the class prefix.
	 */
	protected String type;

	/**
	 * スタイルセットのマップ
	 */
	private Map styleMap = null;

	public UDiagramImp() {
	}

	/**
	 * <b>UDiagram</b>の<i>diagramType</i>プロパティを取得します。
	 * <br>
	 * （<i>Diagram</i>の<i>diagramType</i>を取得します。
	 * @return <b>UDiagram</b>の<i>type</i>プロパティ（String）
	 */
	@Override
	public String getDiagramType() {
		return type;
	}

	/**
	 * <b>UDiagram</b>の<i>diagramType</i>プロパティを設定します。
	 * <br>
	 * （<i>Diagram</i>の<i>diagramType</i>を設定します。
	 *
	 * @param type
	 *            <b>UDiagram</b>の<i>type</i>プロパティ（String）
	 */
	@Override
	public void setDiagramType(String type) {
		this.type = type;
	}

	@Override
	public void addPresentation(IUPresentation presentation) {
		// Appends without a duplicate check; contentsEqual later matches presentations pairwise by
		// id.
		this.presentation.add(presentation);
		setChanged();
	}

	/**
	 * 同じ名前は許されない
	 *
	 * @param model
	 * @see JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp#ensureName(UModelElement)
	 */
	@Override
	public void ensureName(UModelElement model) {
		// Only another diagram of the same type, under the very same namespace object, is checked;
		// the other diagram's type must be non-null, since equals is called on it.
		if (!(model instanceof UDiagram)) {
			return;
		}

		// 図のタイプが違うならばOK
		if (!((UDiagram) model).getDiagramType().equals(type)) {
			return;
		}

		// 同じpackage配下になければOK
		if (getNamespace() != model.getNamespace()) {
			return;
		}
		// ↑の場合の他に名称判定を独自に行う処理命令があるなら、それを実行し
		// trueの場合は同じnameもありにする
		if (isLegalByEnsureSpecialName(model)) {
			return;
		}

		// Names are compared exactly, letter case included.
		if (getNameString().equals(model.getNameString())) {
			throw new UMLSemanticsException("diagram_unique_name_error.message");
		}
	}

	/**
	 * Name一意性判定の例外処理を行う。trueだと同じnameになっても大丈夫
	 */
	private boolean isLegalByEnsureSpecialName(UModelElement model) {
		// Returns true only when the configured class's ensureSpecialName(this, model) yields
		// something whose toString is "true" in any letter case: Boolean.TRUE gives true, while
		// "yes" or null gives false. A missing or blank property skips reflection, and each caught
		// reflection failure is logged and counts as false, so the name check then applies.
		Object res = null;
		try {
			String className = MessageBundles.getJudeProps().getProperty(
					"jude.diagram_special_ensure_name_util");
			if (className != null && className.trim().length() != 0) {
				Class c = Class.forName(className);
				if (c != null) {
					// The class needs an accessible no-argument constructor, since a fresh
					// instance is created on every call.
					res = c.getMethod("ensureSpecialName",
							new Class[] { UModelElement.class,
									UModelElement.class }).invoke(
							c.newInstance(), new Object[] { this, model });
				}
			}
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

		if (res == null) {
			return false;
		} else {
			return Boolean.valueOf(res.toString()).booleanValue();
		}
	}

	@Override
	public void storeState(Hashtable h) {
		// Hashtable cannot hold null values, so a null type is recorded only through the boolean
		// flag; the flag lets restoreState tell an explicit null from a key that is absent.
		super.storeState(h);
		if (type != null) {
			h.put("d11", type);
			h.put("i34", Boolean.TRUE);
		} else {
			h.put("i34", Boolean.FALSE);
		}

		// スタイルマップを保存する
		if (getStyleMap() != null) {
			// The map goes in through CollectionUtil.copyMap, and its presence is flagged for the
			// same reason as the type.
			h.put("styleMap", CollectionUtil.copyMap(getStyleMap()));
			h.put("is_styleMap_exist", Boolean.TRUE);
		} else {
			h.put("is_styleMap_exist", Boolean.FALSE);
		}
	}

	@Override
	public void restoreState(Hashtable h) {
		setChanged();
		// The value key is applied first and the false flag afterwards, so a false flag wins and
		// clears the type; with neither key present the current type is kept. The superclass is
		// restored last, whereas storeState writes it first.
		String x = (String) h.get("d11");
		if (x != null) {
			type = x;
		}

		if (h.get("i34") != null && (!((Boolean) h.get("i34")).booleanValue())) {
			type = null;
		}

		// スタイルマップを復元する
		Map styleMap = (Map) h.get("styleMap");
		if (styleMap != null) {
			Map cloneMap = CollectionUtil.copyMap(styleMap);
			setStyleMap(cloneMap);
		}

		// As with the type, a false presence flag is checked after the map and overrides it with
		// null.
		if (h.get("is_styleMap_exist") != null
				&& (!((Boolean) h.get("is_styleMap_exist")).booleanValue())) {
			setStyleMap(null);
		}
		super.restoreState(h);
	}

	@Override
	public Object clone() {
		UDiagramImp model = (UDiagramImp) super.clone();
		model.type = type;
		// HashMap's copy constructor gives the clone its own map, so adding or removing style keys
		// on either side does not affect the other; the entry values themselves are shared.
		if (getStyleMap() != null) {
			HashMap cloneMap = new HashMap(getStyleMap());
			model.setStyleMap(cloneMap);
		}
		return model;
	}

	/**
	 * 最下位の(終端)UModelElementが返してくる一意な名称を返す。
	 * @return String 一意な名称
	 */
	@Override
	public String getSearchableTypeString() {
		return type;
	}

	/**
	 * 終端のUElementが自身と一致するかを判定する。 内容も含めた判定をおこなう。
	 * nullの場合も考慮する。
	 */
	@Override
	public boolean equivalent(UElement element) {
		// 友達同士しか動作許可しない
		if (element instanceof UDiagram
				&& getClass().equals(element.getClass())) {
			UDiagram syn = (UDiagram) element;
			if (type != null) {
				return super.equivalent(element) && type.equals(syn.getDiagramType());
			} else {
				return super.equivalent(element) && syn.getDiagramType() == null;
			}
		} else {
			return false;
		}
	}

	@Override
	public boolean attributesEqual(UElement element) {
		if (super.attributesEqual(element)) {

				// 可視性のチェック
			if (!visibilityEqual((UModelElement) element)) {
                return false;
            }

			UDiagram model = (UDiagram) element;

			String type = model.getDiagramType();
			// Symmetric null-safe type check: both null or both equal passes, while null against
			// "Class Diagram" fails from either side.
			if ((this.type != null && (!this.type.equals(type)))
					|| (type != null && (!type.equals(this.type)))) {
				return false;
			}

			//StyleMapの比較
			Map smap = model.getStyleMap();
			// A null map and an empty map count as equal: null against {} passes, null against
			// {k=v} fails.
			if (this.styleMap != null && smap == null && !this.styleMap.isEmpty()
					|| this.styleMap == null && smap != null && !smap.isEmpty()) {
				return false;
			}

			if (this.styleMap != null && smap != null) {
				// With equal sizes, each key of this map is looked up in the other; a key missing
				// there reads as null and fails unless this side's value is null too. Values go
				// through getStyleMapFromKey, which casts them to String.
				int size = this.styleMap.size();
				if (size != smap.size()) {
                    return false;
                }

				for (Iterator it = this.styleMap.keySet().iterator(); it
						.hasNext();) {
					String key = (String) it.next();

					String mapValue = getStyleMapFromKey(key);
					String clonemapValue = model.getStyleMapFromKey(key);
					if (mapValue == null && clonemapValue != null
							|| mapValue != null
									&& (!mapValue.equals(clonemapValue))) {
						return false;
					}
				}

			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Pairs presentations by id: sizes must match and this side's ids must cover the other's, then
	 * each of this side's presentations is compared by attributes with the other's presentation of
	 * the same id. Example: ids [a, b] against [b, a] reach the attribute checks, while [a, b]
	 * against [a, c] fails on the key sets.
	 */
	protected boolean contentsEqual(UDiagram model) {
		// Presentationを比較
		List x = model.getPresentations();
		if (presentation.size() != x.size()) {
			return false;
		}
		Map map1 = createPresentationMap(presentation);
		Map map2 = createPresentationMap(x);
		if (!map1.keySet().containsAll(map2.keySet())) {
			return false;
		}

		for (int i = 0; i < presentation.size(); i++) {
			UPresentation p1 = (UPresentation) presentation.get(i);
			UPresentation p2 = (UPresentation) map2.get(p1.getId());
			if (!p1.attributesEqual(p2)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public List getSurviveTogetherElements(boolean includeAll, List result) {
		// UDiagramは内包するUElementなし
		super.getSurviveTogetherElements(includeAll, result);

		List sub = new ArrayList();
		// Only when includeAll is false are the comments and instances shown on this diagram
		// collected; with includeAll true the sub list stays empty.
		if (!includeAll) {
			List presentations = getPresentations();
			for (Iterator i = presentations.iterator(); i.hasNext();) {
				IUPresentation pre = (IUPresentation) i.next();
				if (pre.getModel() instanceof UComment
						|| pre.getModel() instanceof UInstance) { // FIXME: UInstanceを直接参照しては設計的にどうか。
					sub.add(pre.getModel());
				}
			}
		}
		addSubElementsIntoSurviveTogetherElements(includeAll, result, sub);
		return result;
	}

	@Override
	public Map getStyleMap() {
		return styleMap;
	}

	@Override
	public String getStyleMapFromKey(String key) {
		if (styleMap == null) {
			return null;
		} else {
			return (String) styleMap.get(key);
		}
	}

	@Override
	public void addStyleMap(String styleKey, String value) {
		setChanged();
		// The map is created on first write, so it stays null until a style is added.
		if (styleMap == null) {
			styleMap = new HashMap();
		}
		styleMap.put(styleKey, value);

	}

	@Override
	public void removeStyleMap(String key) {
		if (styleMap == null) {
			return;
		} else {
			setChanged();
			styleMap.remove(key);
			// Removing the last key resets the map to null, keeping an emptied map in the same
			// state as no map; a remove on a null map is not flagged as a change.
			if (styleMap.keySet().isEmpty()) {
				styleMap = null;
			}
		}
	}

	public Object getStyleMapValueFromKey(String key) {
		if (styleMap == null) {
            return null;
        } else {
            return styleMap.get(key);
        }
	}

	@Override
	public void clearStyleMap() {
		if (styleMap == null) {
			return;
		} else {
			setChanged();
			// Unlike removeStyleMap, this leaves an empty map in place rather than null;
			// attributesEqual treats both alike.
			styleMap.clear();
		}
	}

	protected void setStyleMap(Map styleMap) {
		// Keeps the given map itself; clone and copyAttributes hand it a new HashMap.
		this.styleMap = styleMap;
	}

	@Override
	public void copyAttributes(UElement clone) {
		super.copyAttributes(clone);
		Map map = ((UDiagram) clone).getStyleMap();
		// A null source map leaves this diagram's own map untouched rather than clearing it.
		if (map != null) {
			setStyleMap(new HashMap(map));
		}
	}

	public void addStyleEntry(JEntry entry) {
		if (styleMap == null) {
            styleMap = new HashMap();
        }
		String key =entry.getKey();
		String value =entry.getValue();
		getStyleMap().put(key, value);
	}

	/**
	 * styleKeyに対するstyleMapValueが存在しない場合はfalseを返す。
	 * @param styleKey
	 */
	@Override
	public boolean isSupportedStyleKey(String styleKey) {
		// A key mapped to null reads the same as a missing key, so it is reported unsupported.
		if (getStyleMapFromKey(styleKey) == null) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public String getValueStringWithAuto(String styleKey) {
		return StyleSupportAccessor.getValueStringWithAuto(this,styleKey);
	}

	@Override
	public String getStyleKeyForDiagram(String styleKey) {
		// Returns null, while the project and system variants below return the key unchanged.
		return null;
	}

	@Override
	public String getStyleKeyForProject(String styleKey) {
		return styleKey;
	}

	public String getStyleKeyForSystem(String styleKey) {
		return styleKey;
	}

	@Override
	public String getDefaultStyleFromDiagram(String styleKey) {
		return null;
	}

	@Override
	public String getDefaultStyleFromProject(UModel model, String styleKey) {
		// Looks the same key up in the given project model's style map; a null model yields null.
		if(model!=null){
			return model.getStyleMapFromKey(getStyleKeyForProject(styleKey));
		}else{
			return null;
		}
	}

	@Override
	public String getDefaultStyleFromSystem(String styleKey) {
		// フォント関連はシステムの既定フォントから返す
		if(styleKey.equals("font.name")){
			return getDefaultStyleFontFromSystem(styleKey);
		}
		if(styleKey.equals("font.style")){
			return getDefaultStyleFontFromSystem(styleKey);
		}
		if(styleKey.equals("font.size")){
			return getDefaultStyleFontFromSystem(styleKey);
		}

		ConfigReader sysRes = StyleSupportAccessor.getSystemResource();
		// Any exception from the system resource yields null rather than propagating.
		if(sysRes==null){return null;}
		try{
		return sysRes.getString(getStyleKeyForSystem(styleKey));
		}catch(Exception e){
			return null;
		}
	}

	private String getDefaultStyleFontFromSystem(String styleKey) {
        JFont font = FontUtil.getDefaultFont();
        if(styleKey.equals("font.name")){
            return font.getFontName();
        }else if(styleKey.equals("font.style")){
            return font.getFontStyle();
        }else if(styleKey.equals("font.size")){
            // The size is turned into text, for example a size of 12 becomes "12".
            return String.valueOf(font.getFontSize());
        }

	    // Not reached from getDefaultStyleFromSystem, which passes only the three font keys.
	    return null;
    }

	/**
	 * automatic対応のスタイルキーとスタイル値を返す。
	 * @return 　対象がない場合はnullを返す。
	 */
	public Map getAllStylesWithAuto() {
		// UDiagramの場合は返すものナッシング
		return null;
	}


	@Override
	public void setStyles(Map styleMap) {
		// UDiagramの場合は設定すべきものがなにもない
	}

	@Override
	public String getAbbreviateType() {
		// Each comparison puts the constant first, so a null type is handled and falls through to
		// "pkg"; only six types get their own prefix, and any other value, including "Class
		// Diagram", yields "pkg".
		String retType = ABB_CLASS_DIAGRAM;
		if (USECASE_DIAGRAM.equals(type)) {
			return ABB_USECASE_DIAGRAM;
		} else if (COMPONENT_DIAGRAM.equals(type)) {
			return ABB_COMPONENT_DIAGRAM;
		} else if (REQUIREMENT_DIAGRAM.equals(type)) {
			return ABB_REQUIREMENT_DIAGRAM;
		} else if (BLOCK_DEFINITION_DIAGRAM.equals(type)) {
			return ABB_BLOCK_DEFINITION_DIAGRAM;
		} else if (INTERNAL_BLOCK_DIAGRAM.equals(type)) {
			return ABB_INTERNAL_BLOCK_DIAGRAM;
		} else if (PARAMETRIC_DIAGRAM.equals(type)) {
			return ABB_PARAMETRIC_DIAGRAM;
		} else {
			return retType;
		}
	}

	@Override
	public String getArgument() {
		return "";
	}

	@Override
	public boolean isContentsPastable() {
		return true;
	}

	@Override
	public UModel getProject() {
		return StyleSupportAccessor.getProject(this);
	}
	
	@Override
	public boolean isBindedByUMLNotation() {
		return false;
	}

	private void readObject(ObjectInputStream stream) throws IOException,
			ClassNotFoundException {
		// After the default fields are read, the map is made non-null so the seeding below can
		// write into it; every deserialized diagram therefore has a map, possibly empty.
		stream.defaultReadObject();
		if (styleMap == null)
            styleMap = new HashMap();
		setInitialValueVisibility();
	}

	/**
	 * スタイルマップに可視性の初期値を設定します。
	 */
    private void setInitialValueVisibility() {
        // Only class diagrams are seeded, and only keys that are absent or null get a value, so
        // settings saved with the diagram are kept. The three compartment and visibility-kind
        // flags default to "true"; the rest come from application settings.
        if(!CLASS_DIAGRAM.equals(type))
            return;
        if (styleMap.get(ATTR_COMPART_VISI) == null) {
            styleMap.put(ATTR_COMPART_VISI, String.valueOf(true));
        }

        if (styleMap.get(OPERA_COMPART_VISI) == null) {
            styleMap.put(OPERA_COMPART_VISI, String.valueOf(true));
        }

        if (styleMap.get(VISI_KIND_VISI) == null) {
            styleMap.put(VISI_KIND_VISI, String.valueOf(true));
        }

        if (styleMap.get(ATTR_TYPE_VISI) == null) {
            styleMap
                    .put(
                            ATTR_TYPE_VISI,
                            AppState.settings
                                    .getStringOrDefault("uml.class.attribute_type_visibility"));
        }
        if (styleMap.get(ATTR_INIT_VAL_VISI) == null) {
            styleMap
                    .put(
                            ATTR_INIT_VAL_VISI,
                            AppState.settings
                                    .getStringOrDefault("uml.class.attribute_initial_value_visibility"));
        }

        if (styleMap.get(ATTR_STERE_VISI) == null) {
            styleMap
                    .put(
                            ATTR_STERE_VISI,
                            AppState.settings
                                    .getStringOrDefault("uml.class.attribute_stereotype_visibility"));
        }

        if (styleMap.get(ATTR_CONST_VISI) == null) {
            styleMap
                    .put(
                            ATTR_CONST_VISI,
                            AppState.settings
                                    .getStringOrDefault("uml.class.attribute_constraint_visibility"));
        }

        if (styleMap.get(OPERA_RETURN_TYPE_VISI) == null) {
            styleMap
                    .put(
                            OPERA_RETURN_TYPE_VISI,
                            AppState.settings
                                    .getStringOrDefault("uml.class.method_return_type_visibility"));
        }
        if (styleMap.get(OPERA_PARA_VISI) == null) {
            styleMap
                    .put(OPERA_PARA_VISI, AppState.settings
                            .getStringOrDefault("uml.class.method_param_visibility"));
        }
        if (styleMap.get(OPERA_PARA_TYPE_VISI) == null) {
            styleMap.put(OPERA_PARA_TYPE_VISI, AppState.settings
                    .getStringOrDefault("uml.class.method_param_type_visibility"));
        }
        if (styleMap.get(OPERA_STERE_VISI) == null) {
            styleMap.put(OPERA_STERE_VISI, AppState.settings
                    .getStringOrDefault("uml.class.method_stereotype_visibility"));
        }
        if (styleMap.get(OPERA_CONST_VISI) == null) {
            styleMap.put(OPERA_CONST_VISI, AppState.settings
                    .getStringOrDefault("uml.class.method_constraint_visibility"));
        }
        if (styleMap.get(PUBLIC_ATTR_VISI) == null) {
            styleMap.put(PUBLIC_ATTR_VISI, AppState.settings
                    .getStringOrDefault("uml.class.attribute_public_visibility"));
        }
        if (styleMap.get(PROTECTED_ATTR_VISI) == null) {
            styleMap.put(PROTECTED_ATTR_VISI, AppState.settings
                    .getStringOrDefault("uml.class.attribute_protected_visibility"));
        }
        if (styleMap.get(PACKAGE_ATTR_VISI) == null) {
            styleMap.put(PACKAGE_ATTR_VISI, AppState.settings
                    .getStringOrDefault("uml.class.attribute_package_visibility"));
        }
        if (styleMap.get(PRIVATE_ATTRI_VISI) == null) {
            styleMap.put(PRIVATE_ATTRI_VISI, AppState.settings
                    .getStringOrDefault("uml.class.attribute_private_visibility"));
        }
        if (styleMap.get(PUBLIC_OPERA_VISI) == null) {
            styleMap.put(PUBLIC_OPERA_VISI, AppState.settings
                    .getStringOrDefault("uml.class.method_public_visibility"));
        }
        if (styleMap.get(PROTECTED_OPERA_VISI) == null) {
            styleMap.put(PROTECTED_OPERA_VISI, AppState.settings
                    .getStringOrDefault("uml.class.method_protected_visibility"));
        }
        if (styleMap.get(PACKAGE_OPERA_VISI) == null) {
            styleMap.put(PACKAGE_OPERA_VISI, AppState.settings
                    .getStringOrDefault("uml.class.method_package_visibility"));
        }
        if (styleMap.get(PRIVATE_OPERA_VISI) == null) {
            styleMap.put(PRIVATE_OPERA_VISI, AppState.settings
                    .getStringOrDefault("uml.class.method_private_visibility"));
        }
    }

	private Map createPresentationMap(List presentations) {
		// Keyed by presentation id; a later presentation with the same id replaces an earlier one.
		Map map = new HashMap();
		for (Iterator i = presentations.iterator(); i.hasNext();) {
			IUPresentation p = (IUPresentation) i.next();
			map.put(p.getId(), p);
		}
		return map;
	}
}
