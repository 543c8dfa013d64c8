package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.UERDiagramImp;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.Map;

import javax.swing.undo.StateEditable;

/**
 * ER図の Simple 操作クラス。記法・モデルタイプ・属性表示レベルを設定する。
 */
public class SimpleERDiagram extends SimpleDiagram {

	/** 設定の表示レベル番号 0, 1, 2 に当たる値 */
	private static final String[] DISPLAY_LEVELS = {"entity", "primarykey", "attribute"};

	/**
	 * Without a store, the diagram fields stay as the superclass leaves them.
	 */
	public SimpleERDiagram() {
	}

	public SimpleERDiagram(EntityStore store) {
		super(store);
	}

	public SimpleERDiagram(EntityStore store, UERDiagram diagram) {
		super(store, diagram);
	}

	private UERDiagram getERDiagram() {
		// Every setter here depends on this cast. The diagram must be a UERDiagram.
		return (UERDiagram) diagram;
	}

	@Override
	public UDiagram createDiagram(UNamespace namespace) {
		UERDiagramImp newDiagram = new UERDiagramImp();
		entityStore.addEntity(newDiagram);
		setElement(newDiagram);
		setNamespace(namespace, newDiagram);
		return newDiagram;
	}

	public void setNotation(String notation) {
		// the notation it has already (the diagram's tab sent again) draws nothing again
		if (notation.equals(getERDiagram().getNotation())) {
			return;
		}
		// As in every setter here, the diagram is marked before its value changes.
		EntityStore.markModified(diagram);
		getERDiagram().setNotation(notation);
		// every entity and relationship on the diagram is drawn again in the new notation
		markPresentationsChanged();
	}

	private void markPresentationsChanged() {
		for (Object presentation : diagram.getPresentations()) {
			// Every presentation is cast to StateEditable. One that is not throws
			// ClassCastException.
			EntityStore.markModified((StateEditable) presentation);
			if (presentation instanceof IExObservable) {
				((IExObservable) presentation).setChanged();
			}
		}
	}

	public void setModelType(String modelType) {
		// Unlike setNotation, there is no same-value check, so setting the current model type
		// still redraws every presentation.
		EntityStore.markModified(diagram);
		getERDiagram().setModelType(modelType);
		// the entities show their logical or physical names at once
		markPresentationsChanged();
	}

	public void setDisplayLevel(String level) {
		// Presentations are not marked changed here, unlike after a notation or model type change.
		EntityStore.markModified(diagram);
		getERDiagram().setDisplayLevel(level);
	}

	/** 番号 (0: エンティティ, 1: 主キー, 2: 属性) で表示レベルを設定する。範囲外は無視する。 */
	public void setDisplayLevel(int level) {
		if (level >= 0 && level < DISPLAY_LEVELS.length) {
			// For example, 1 sets "primarykey". Values below 0 or above 2 change nothing.
			setDisplayLevel(DISPLAY_LEVELS[level]);
		}
	}

	public void setAlignStartPos(boolean align) {
		EntityStore.markModified(diagram);
		getERDiagram().setAlignStartPos(align);
	}

	/** "n5" 記法、"m14" モデルタイプ、"e21" 表示レベル、"a30" 開始位置合わせ。 */
	@Override
	public void setParameters(Map params) {
		// A null value skips its setter. Notation, model type and display level are passed through
		// toString.
		Object value = params.get("n5");
		if (value != null) {
			setNotation(value.toString());
		}
		value = params.get("m14");
		if (value != null) {
			setModelType(value.toString());
		}
		value = params.get("e21");
		if (value != null) {
			setDisplayLevel(value.toString());
		}
		// The value must be a Boolean, otherwise this throws ClassCastException. getParameters
		// writes it as one.
		Boolean align = (Boolean) params.get("a30");
		if (align != null) {
			setAlignStartPos(align.booleanValue());
		}
		// The superclass parameters are applied after the ER settings.
		super.setParameters(params);
	}

	@Override
	public Map getParameters() {
		Map map = super.getParameters();
		// The keys match setParameters, so a map read here can be applied back.
		map.put("n5", getERDiagram().getNotation());
		map.put("m14", getERDiagram().getModelType());
		map.put("e21", getERDiagram().getDisplayLevel());
		map.put("a30", Boolean.valueOf(getERDiagram().isAlignStartPos()));
		return map;
	}
}
