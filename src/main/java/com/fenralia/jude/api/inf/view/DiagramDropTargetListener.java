/*
 * Lets a plugin handle drops on diagram views, keeping the constructor's target class only to
 * return it from getTarget. The final drop method routes each event: local transfers go to
 * dropModels with the currently selected models, read through a bridge whose implementation is
 * loaded by reflection, and transfers from other applications go to dropExternalData. The other
 * DropTargetListener callbacks are left for subclasses to implement.
 */
package com.fenralia.jude.api.inf.view;

import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.util.Set;

/**
 * ダイアグラムにモデルやファイルがドラッグされてきたときのイベント
 * ダイアグラム上でのドロップ処理を実装するリスナを登録するための抽象クラス
 * 
 * このクラスを拡張して作成したリスナを {@link IDiagramViewManager#addDropTargetListener(DiagramDropTargetListener)} で登録する
 *
 */
public abstract class DiagramDropTargetListener implements DropTargetListener {
	private Class target;
	/**
	 * The field initializer runs before the constructor body, so if the implementation class is
	 * missing, construction itself throws IllegalStateException.
	 */
	private final ModelSelectDelegator modelSelectDelegator = createModelSelectDelegator();

    /**
     * コンストラクタ
     * @param target ダイアグラムプラグイン内の該当クラス。subclassOf(target)が真なるdiagramViewにdropTargetListenerが登録される。
     */
    public DiagramDropTargetListener(Class target){
    	this.target = target;
    }


    /**
     * モデルがドラッグされた場合に呼び出される。
     * 選択されているモデルが渡される。
     * @param evt オリジナルのドラッグイベント
     * @param models ドラッグされてきたモデル
     */
    public abstract void dropModels(DropTargetDropEvent evt, Set models);

    /**
     * 他のアプリケーションからデータがドロップされた場合に呼び出される。
     * @param evt オリジナルのドラッグイベント
     */
    public abstract void dropExternalData(DropTargetDropEvent evt);

    /**
     * このリスナを登録するためのTarget
     * @return ダイアグラムプラグイン内の該当クラス。subclassOf(target)が真なるdiagramViewにdropTargetListenerが登録される。
     */
    public Class getTarget(){
        return target;
    }

	@Override
	public final void drop(DropTargetDropEvent evt) {
		// Only the transfer's local flag picks the branch; the data flavors offered play no part.
		if (evt.isLocalTransfer()) {
			//move or copy
			Set models = modelSelectDelegator.getSelectedModels();
			dropModels(evt, models);
		}else{
			//other application
			dropExternalData(evt);
		}
	}


	private ModelSelectDelegator createModelSelectDelegator() {
		try {
			// Needs an accessible no-argument constructor on the implementation; each reflective
			// failure is wrapped in IllegalStateException.
			return (ModelSelectDelegator) Class.forName("com.fenralia.jude.api.imp.view.ModelSelectDelegatorImp").newInstance();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("Maybe classpath error",e);
		} catch (InstantiationException e) {
			throw new IllegalStateException("Maybe classpath error",e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("Maybe classpath error",e);
		}
	}

	/**
	 * 読み込み可能なプロジェクトビュー上の選択モデル
	 * これはBridgeクラス。
	 * 実装クラスは実行時にリフレクションで読み込まれる。
	 *
	 */
	public interface ModelSelectDelegator {
	    /**
	     * 読み込み可能な選択モデル
	     * @return 選択されたモデル群
	     */
		public Set getSelectedModels();

	}

}
