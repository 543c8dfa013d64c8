package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;

/**
 * ER図コンポーネントを表す．
 */
public class UERDiagramImp extends UDiagramImp implements UERDiagram {

	private static final long serialVersionUID = 3921288585312873042L;
	public static final String ER_NOTATION_IDEF1X = "IDEF1X";
	public static final String ER_NOTATION_IE = "IE";
	
	public static final String ER_MODEL_TYPE_LOGICAL = "Logical Model";
	public static final String ER_MODEL_TYPE_PHYSICAL = "Physical Model";
	
	private String notation = ER_NOTATION_IDEF1X;	
	private String modelType = ER_MODEL_TYPE_LOGICAL;	
	private String displayLevel = java.util.Objects.requireNonNullElse(AppState.settings
			.getProperty("basic.er_displaylevel.selected"), "attribute");
	private boolean alignStartPos = false;	

	@Override
	public String getModelType() {
		return modelType;
	}

	@Override
	public void setModelType(String string) {
		setChanged();
		modelType = string;
	}
	
	@Override
	public String getNotation() {
		return notation;
	}

	@Override
	public void setNotation(String string) {
		// Only the notation setter notifies observers; the other setters only mark the object
		// changed.
		setChanged();
		notation = string;
		notifyObservers();
	}

	@Override
	public void storeState(Hashtable hash) {
		super.storeState(hash);
		// Keys n5, m14, e21 and a30 must match the ones read in restoreState.
		hash.put("n5", notation);
		hash.put("m14", modelType);
		hash.put("e21", displayLevel);
		// Stored as a Boolean object because Hashtable values cannot be primitives.
		hash.put("a30", alignStartPos ? Boolean.TRUE : Boolean.FALSE);
	}

	@Override
	public void restoreState(Hashtable state) {
		// Each setter below is only called when its key is present, so missing keys keep the
		// current values before the superclass restores the rest.
		setChanged();
		Object s = null;
		s = state.get("n5");
		if (s != null) {
			setNotation((String) s);
		}
		
		s = state.get("m14");
		if (s != null) {
			setModelType((String) s);
		}	
		
		s = state.get("e21");
		if (s != null) {
			setDisplayLevel((String) s);
		}

		s = state.get("a30");
		if (s != null) {
			setAlignStartPos(((Boolean) s).booleanValue());
		}		


		super.restoreState(state);
	}



	@Override
	public String getParentName() {
		UNamespace ns = getNamespace();
		// An empty name is returned when there is no namespace or the namespace has no parent.
		String s = "";
		if (ns != null) {
			if (ns.getNamespace() != null) {
				s = ns.getParentName();
			}
		}
		return s;
	}

	@Override
	public boolean attributesEqual(UElement elem) {
		if (super.attributesEqual(elem)) {
			UERDiagram ue = (UERDiagram) elem;
			// Assumes notation, modelType and displayLevel are non-null and elem is a UERDiagram,
			// or this throws.
			if (alignStartPos == ue.isAlignStartPos()  
				&& notation.equals(ue.getNotation())
					&& modelType.equals(ue.getModelType())
						&& displayLevel.equals(ue.getDisplayLevel())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void copyAttributes(UElement elem) {
		setChanged();
		super.copyAttributes(elem);
		UERDiagram elem2 = (UERDiagram) elem;
		notation = elem2.getNotation();
		modelType = elem2.getModelType();
		displayLevel = elem2.getDisplayLevel();
		alignStartPos = elem2.isAlignStartPos();
	}

	/**
	 * スタートポジションを合わせて印刷する。
	 */
	@Override
	public boolean isAlignStartPos() {
		return alignStartPos;
	}
	
	/**
	 * スタートポジションを合わせて印刷するを設定。
	 * @param align スタートポジションを合わせて印刷する：true
	 */
	@Override
	public void setAlignStartPos(boolean align) {
		setChanged();
		alignStartPos = align;
	}

	/**
	 * 属性表示レベルを設定する。nullの場合は何もしない。
	 * @param tag 表示レベル
	 */	
	@Override
	public void setDisplayLevel(String tag) {
		if(tag != null)	{
			setChanged();
			this.displayLevel = tag;
		}
	}
	
	@Override
	public String getDisplayLevel() {
		return displayLevel;
	}
	
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Older serialized diagrams lack this field; it falls back to the settings value, then to
		// "attribute".
		if (displayLevel == null) {
			String tag = AppState.settings.getProperty("basic.er_displaylevel.selected");
			if (tag != null) {
				displayLevel = tag;
			} else {
				// デフォルトの設定
				displayLevel = "attribute";
			}
		}
	}	
}
