/*
 * Implements a use case that keeps five relationship lists and a map of style values. Each add,
 * remove and remove-all method changes one list and calls setChanged. storeState and restoreState
 * carry all the lists and the style map through a Hashtable together with the inherited state. The
 * subset methods choose which related elements go along with the use case on merge, on XMI output
 * and on survive-together collection. The style methods read the per-element map, and for defaults
 * they fall back to the project font or the system configuration resource.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.util.JEntry;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jutil.FontUtil;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.uml.Foundation.Core.StyleSupportAccessor;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * ユースケースクラスを記述したクラス
 * 
 */
public class UUseCaseImp extends UClassifierImp implements UUseCase {
	static final long serialVersionUID = 3991962064857010313L;

	/**
	 * Maps each style key to a string value. It becomes null when removeStyleMap deletes the last
	 * key; addStyleMap recreates it, and readObject restores an empty map after deserialization.
	 */
	private Map styleMap = new HashMap();

	/* Extendのリスト */
	protected List extend = new ArrayList(0);

	/* Includeのリスト */
	protected List include = new ArrayList(0);

	/* baseとして参加するExtendのリスト */
	protected List extendBaseInv = new ArrayList(0);

	/* additionとして参加するIncludeのリスト */
	protected List additionInv = new ArrayList(0);

	/* ExtensionPointのリスト */
	protected List extensionPoint = new ArrayList(0);

	public void addExtend(UExtend newLifeLine) {
        extend.add(newLifeLine);
        setChanged();
    }

    public void removeExtend(UExtend deleteLifeLine) {
        extend.remove(deleteLifeLine);
        setChanged();
    }

    public void removeAllExtends() {
    	extend.clear();
	    setChanged();
    }

    /**
     * Returns the live list, as do the other relationship getters below, so direct edits made
     * through them skip setChanged.
     */
    public List getExtend() {
        return extend;
    }

    public void addInclude(UInclude newLifeLine) {
        this.include.add(newLifeLine);
        setChanged();
    }

    public void removeInclude(UInclude deleteLifeLine) {
        this.include.remove(deleteLifeLine);
        setChanged();
    }

    public void removeAllIncludes() {
    	this.include.clear();
	    setChanged();
    }

    public List getInclude() {
        return include;
    } 
    
    public void addExtendBaseInv(UExtend newBase) {
        extendBaseInv.add(newBase);
        setChanged();
    }

    public void removeExtendBaseInv(UExtend deleteBase) {
        extendBaseInv.remove(deleteBase);
        setChanged();
    }

    public void removeAllExtendBaseInvs() {
    	extendBaseInv.clear();
	    setChanged();
    }

    public List getExtendBaseInv() {
        return extendBaseInv;
    }
    public void addAdditionInv(UInclude newAddition) {
        this.additionInv.add(newAddition);
        setChanged();
    }

    public void removeAdditionInv(UInclude deleteAddition) {
        this.additionInv.remove(deleteAddition);
        setChanged();
    }

    public void removeAllAdditionInvs() {
    	this.additionInv.clear();
	    setChanged();
    }

    public List getAdditionInvs() {
        return additionInv;
    }
    public void addExtensionPoint(UExtensionPoint newExtensionPoint) {
        extensionPoint.add(newExtensionPoint);
        setChanged();
    }

    public void removeExtensionPoint(UExtensionPoint deleteExtensionPoint) {
        extensionPoint.remove(deleteExtensionPoint);
        setChanged();
    }

    public void removeAllExtensionPoints() {
    	extensionPoint.clear();
	    setChanged();
    }

    public List getExtensionPoints() {
        return extensionPoint;
    }
    public void storeState(Hashtable h) {

        // Each collection is written through a CollectionUtil copy call and only when non-null;
        // the own entries go in before super.storeState.
        if (styleMap != null) {
            h.put("s27", CollectionUtil
                    .copyMap(styleMap));
        }
        if(this.extend != null)
    	h.put("e1",CollectionUtil.copyList(extend));

        if(this.include != null)
    	h.put("i5",CollectionUtil.copyList(include));

        if(this.extendBaseInv != null)
    	h.put("e13",CollectionUtil.copyList(extendBaseInv));

        if(this.additionInv != null)
    	h.put("a25",CollectionUtil.copyList(additionInv));

        if(this.extensionPoint != null)
    	h.put("e4",CollectionUtil.copyList(extensionPoint));
    	super.storeState(h);
    }

    public void restoreState(Hashtable h) {
    	// Keys are applied only when present, so an entry missing from the table leaves the
    	// current field as it is; own fields are restored before the superclass state.
    	Object tmp = h.get("s27");
        if (tmp != null) {
            styleMap = CollectionUtil.copyMap((Map)tmp);
        }    	
    	List l = (List) h.get("e1");
    	if (l != null) {
	    this.extend = CollectionUtil.copyList(l);
    	}
        l = (List) h.get("i5");
    	if (l != null) {
	    this.include = CollectionUtil.copyList(l);
    	}
        l = (List) h.get("e13");
    	if (l != null) {
	    this.extendBaseInv = CollectionUtil.copyList(l);
    	}
        l = (List) h.get("a25");
    	if (l != null) {
	    this.additionInv = CollectionUtil.copyList(l);
    	}
        l = (List) h.get("e4");
    	if (l != null) {
	    this.extensionPoint = CollectionUtil.copyList(l);
    	}
    	super.restoreState(h);
    }
    
    public String getSearchableTypeString() {
        return "UseCase";
    }
    /**
     * The merge subset takes the owned extends, the includes where this use case is the addition,
     * and the extension points when there are any; owned includes and base-side extends are not
     * added.
     */
    public List getMergeSubset() {
    	List elements = super.getMergeSubset();
    	elements.addAll(this.getExtend());
    	elements.addAll(this.getAdditionInvs());
    	List points = this.getExtensionPoints();
    	if(points != null && !(points.isEmpty())) elements.addAll(points);
    	return elements;
    }
    /**
     * XMI output carries only the extends and includes that this use case owns.
     */
    public List getXMISubset() {
    	List elements = super.getXMISubset();
    	elements.addAll(extend);
    	elements.addAll(include);
    	return elements;
    }
    public List getSurviveTogetherElements(boolean sitOption, List rtn){
        super.getSurviveTogetherElements(sitOption,rtn);
        List list = new ArrayList();
        // Relationships are offered as sub-elements only when sitOption is false. This is the
        // opposite of UExtendImp and UIncludeImp, which list their use-case ends when their option
        // is true.
        if(!sitOption) {
            list.addAll(additionInv);
            list.addAll(extend);
            list.addAll(extendBaseInv);
            list.addAll(include);
        }
        addSubElementsIntoSurviveTogetherElements(sitOption,rtn,list);
        return rtn;
    }
    public Object mergeClone() {
        // All five lists are emptied on the clone, so it starts with no relationships and no
        // extension points.
        UUseCase clone = (UUseCase)super.mergeClone();
        clone.removeAllAdditionInvs();
        clone.removeAllExtends();
        clone.removeAllExtendBaseInvs();
        clone.removeAllExtensionPoints();
        clone.removeAllIncludes();
        return clone;
    }
    
	public boolean attributesEqual(UElement objSrc) {
		// Targets that are not use cases fail at once. Next, the includes in which each side is
		// the addition must match via CollectionUtil.listsEqual, and only then are the inherited
		// attributes compared.
		if(!(objSrc instanceof UUseCase)){
			return false;
		}
		List additioninvs2 = ((UUseCase)objSrc).getAdditionInvs();
		if(!CollectionUtil.listsEqual(this.getAdditionInvs(),additioninvs2)){
			return false;
		}
		return super.attributesEqual(objSrc);
	}
    

    public void addStyleEntry(JEntry entry) {
        String key = entry.getKey();
        String val = entry.getValue();
        getStyleMap().put(key, val);
    }

    public void addStyleMap(String key, String value) {
        // setChanged runs before the map is touched, so even a value equal to the stored one marks
        // the element changed.
        setChanged();
        // removeStyleMapで最後のスタイルを削除するとnullになるため再作成する
        if (styleMap == null) {
            styleMap = new HashMap();
        }
        styleMap.put(key, value);
    }

    public void clearStyleMap() {
        // When the map is already null there is nothing to clear, and no change is signalled.
        if (styleMap == null) {
            return;
        }
        setChanged();
        styleMap.clear();
    }

    public Map getAllStylesWithAuto() {
        // This element supplies no auto-style table and no diagram default; both lookups return
        // null.
        return null;
    }

    public String getDefaultStyleFromDiagram(String key) {
        return null;
    }

    public String getDefaultStyleFromProject(UModel project, String key) {
        // Only the three font keys have project defaults, each read from FontUtil.getProjectFont()
        // and turned into a string; any other key gives null. key must be non-null, since equals
        // is called on it.
        if (key.equals("font.style")) {
            return String.valueOf(FontUtil
                    .getProjectFont().getStyle());
        } else if (key.equals("font.size")) {
            return String.valueOf(FontUtil
                    .getProjectFont().getSize());
        } else if (key.equals("font.name")) {
            return String.valueOf(FontUtil
                    .getProjectFont().getName());
        }
        return null;
    }

    /**
	 * このエレメントで使用可能なスタイルキーに対して、システムが提供する
	 * デフォルトスタイルの値を取得します。
	 * 
	 * @param key
	 *            スタイルキー
	 * @return 有効なデフォルトスタイルが設定されている場合
	 *         文字列化されたスタイルの値 有効なデフォルトスタイルが設定されていない場合 nullを返します。
	 */
    public String getDefaultStyleFromSystem(String key) {
        // The three font keys are answered from the system font. Any other key is looked up in the
        // system ConfigReader under getStyleKeyForSystem(key), which returns the key unchanged.
        if (key.equals("font.name")) {
			return getDefaultStyleFontFromSystem(key);
		} else if (key.equals("font.style")) {
			return getDefaultStyleFontFromSystem(key);
		} else if (key.equals("font.size")) {
			return getDefaultStyleFontFromSystem(key);
		}
        ConfigReader systemResource = StyleSupportAccessor
                .getSystemResource();
        // With no system resource available there is no default, so null is returned.
        if (systemResource == null) {
			return null;
		}
        try {
            String value = systemResource.getString(
                    getStyleKeyForSystem(key));
            return value;
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * システムのデフォルトフォントから指定キーの値を取得する.
     * @param key String
     * @return String
     */
    private String getDefaultStyleFontFromSystem(String key) {
        JFont font = FontUtil.getSystemFont();
        if (key.equals("font.name")) {
            return font.getFontName();
        } else if (key.equals("font.style")) {
            return font.getFontStyle();
        } else if (key.equals("font.size")) {
            // Size goes through String.valueOf, while name and style are already returned as
            // strings.
            return String.valueOf(font.getFontSize());
        }

        return null;
	}
    
    public String getStyleKeyForDiagram(String key) {
        // No diagram or project style keys are mapped; both methods return null.
        return null;
        
    }

    public String getStyleKeyForProject(String key) {
        return null;
    }
    
    /**
     * システム用のスタイルキーを返す.
     * @param key String
     * @return String
     */
    public String getStyleKeyForSystem(String key) {
        return key;
    }

    public Map getStyleMap() {
        return styleMap;
    }

    public String getStyleMapFromKey(String key) {
        if (styleMap == null) {
			return null;
		}
        String style = (String) styleMap.get(key);
        return style;
    }

    public String getValueStringWithAuto(String key) {
        return StyleSupportAccessor.getValueStringWithAuto(this,
                key);
    }

    public boolean isBindedByUMLNotation() {
        return false;
    }

    public boolean isSupportedStyleKey(String key) {
        // A key counts as supported only while the map holds a non-null value for it, so every key
        // is unsupported while the map is null.
        if (getStyleMapFromKey(key) == null) {
			return false;
		}
        return true;
    }

    public void removeStyleMap(String key) {
        if (styleMap == null) {
			return;
		}
        setChanged();
        styleMap.remove(key);
        // Removing the last key sets the map to null, and later reads return null until
        // addStyleMap creates a new map.
        if (styleMap.keySet().isEmpty()) {
			styleMap = null;
		}
    }

    /**
     * The given map is ignored and nothing is stored.
     */
    public void setStyles(Map map) {
        // 登録は行わない。
    }

    public UModel getProject() {
        return StyleSupportAccessor.getProject(this);
    }

    private void readObject(ObjectInputStream s)
            throws IOException, ClassNotFoundException {
        // Default deserialization can leave styleMap null, for example when it was null at save
        // time, so an empty map is put in its place.
        s.defaultReadObject();
        // styleMapがnullの場合は初期化する。
        if (this.styleMap == null) {
			this.styleMap = new HashMap();
		}
    }
    
    /**
     * スタイルを保持しているMapを設定する.
     * @param styleMap スタイルを保持しているMap
     */
    protected void setStyleMap(Map styleMap) {
        // Replaces the map reference directly, with no setChanged call.
        this.styleMap = styleMap;
    }
}
