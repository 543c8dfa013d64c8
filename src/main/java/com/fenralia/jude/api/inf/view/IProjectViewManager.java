package com.fenralia.jude.api.inf.view;

import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IEntity;

/**
 * Operations on the structure tree and the property view of the project view.
 */
public interface IProjectViewManager {
	    /**
	     * ストラクチャーツリーでモデルを選択し内容を表示する
	     * @param element 選択したい要素
	     */
		public void showInStructureTree(IElement element);

	    /**
	     * エレメントのプロパティを表示する。
	     * プロパティウィンドウにエレメント情報を表示する。
	     * @param element 選択したい要素
	     */
		public void showInPropertyView(IElement element);

		/**
		 * ストラクチャーツリー内の選択を取得する。
		 * @return 選択された要素群
		 */
		public IEntity[] getSelectedEntities();

		/**
		 * ストラクチャーツリー内の選択状態を監視するリスナを追加する。
		 * @param listener リスナ
		 */
		public void addEntitySelectionListener(IEntitySelectionListener listener);
		
		/**
		 * Counterpart to addEntitySelectionListener; pass the same instance that was added.
		 */
		public void removeEntitySelectionListener(IEntitySelectionListener listener);
}
