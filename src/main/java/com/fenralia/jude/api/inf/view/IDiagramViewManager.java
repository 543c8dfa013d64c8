package com.fenralia.jude.api.inf.view;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.presentation.IPresentation;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * ダイアグラムエディタ上で有用な各種メソッドが呼び出せるインタフェース
 * 取得法
 * @see IViewManager
 *
 */
public interface IDiagramViewManager {
	
	    /**
	     * Key constants for setViewProperty and getViewProperty; stored values are not undoable.
	     */
	    public static final String BACKGROUND_COLOR="background_color";
	    public static final String BORDER_COLOR="border_color";
	    public static final String LINE_COLOR="line_color";
        public static final String USER_ICON = "user_icon"; 
	    
	    /**
		 * プレゼンテーションにカスタムプロパティを登録する。
		 * この変更はUndo／Redoの対象外となり、Apply設定状態が変化することはない。
		 * 
		 * @param presentation プロパティを設定する対象となるプレゼンテーション
		 * @param propertyKey プロパティ名
		 * @param value プロパティ値
		 * 
		 */
		public void setViewProperty(IPresentation presentation, String propertyKey, Object value);

		
		/**
		 * カスタムプロパティを参照する。
		 * 値が保存されていない場合は"null"が返される。
		 * 
		 * @param presentation プロパティを参照する対象となるプレゼンテーション
		 * @param propertyKey プロパティ名
		 * @return プロパティ値
		 * 
		 */
		public Object getViewProperty(IPresentation presentation, String propertyKey);

		/**
		 * Removes every custom view property from one presentation.
		 */
		public void clearAllViewProperties(IPresentation presentation);
		/**
		 * Diagram-wide variant; unlike the presentation variant it declares InvalidUsingException.
		 */
		public void clearAllViewProperties(IDiagram diagram) throws InvalidUsingException;

		/** 
		 * 選択されたプレゼンテーションを表示ダイアグラムを開き、
		 * ダイアグラムエディタに表示する。
		 * ダイアグラムエディタに大してアクティブなものとなる。
		 * @param presentation 開くダイアグラム内の表示するプレゼンテーション
		 */
		public void showInDiagramEditor(IPresentation presentation);
		
	    /**
	     * アクティブなダイアグラムを取得
	     * @return ダイアグラムを返す。ダイアグラムが開いていない場合はnullを返す。
	     */
		public IDiagram getCurrentDiagram();

		
	    /**
	     * アクティブなダイアグラムエディタの境界矩形を取得
	     * ダイアグラム上の境界矩形
	     * @return 境界矩形を返す。ダイアグラムが開いていない場合はnullを返す。
	     */
	    public Rectangle2D getCurrentDiagramEditorBoundsRect();
	    
		
		/**
		 * 選択されているプレゼンテーション群
		 * @return プレゼンテーション配列
		 */
		public IPresentation[] getSelectedPresentations();
		/**
		 * Model elements behind the current diagram selection, paired with
		 * getSelectedPresentations.
		 */
		public IElement[] getSelectedElements();
		
		
		/**
		 * ダイアグラムエディタ内の選択状態を監視するリスナを追加する。
		 * @param listener リスナ
		 */
		public void addEntitySelectionListener(IEntitySelectionListener listener);
		/**
		 * Counterpart to addEntitySelectionListener; pass the same listener instance that was
		 * added.
		 */
		public void removeEntitySelectionListener(IEntitySelectionListener listener);
		
		/**
		 * ドロップリスナを登録
		 * @param listener 登録リスナ
		 */
		public void addDropTargetListener(com.fenralia.jude.api.inf.view.DiagramDropTargetListener listener);
		
		/**
		 * すべてのアクティブなダイアグラムエディタをレイアウトする。自動的にDiffモードとなる。
		 * @throws InvalidEditingException Diffモードが既にON
		 */
		public void layoutAll() throws InvalidEditingException;

		/**
		 * すべての選択されたプレゼンテーションのダイアグラムのレイアウトを行う。自動的にDiffモードとなる。
		 * 選択されていない場合は全体が選択される。
		 * @throws InvalidEditingException Diffモードが既にON
		 */
		public void layoutSelected() throws InvalidEditingException;
		/**
		 * Declares InvalidEditingException, like the layout methods, when the edit cannot be made.
		 */
		public IDiagram autoCreateClassDiagram(IClass cls ,boolean isExpand) throws InvalidEditingException;

		/**
		 * 開いているダイアグラム群を取得する。
		 * @return 開いているダイアグラム群
		 */
	    public IDiagram[] getOpenDiagrams();

		/**
		 * 指定したダイアグラムエディタを開き、前面に表示する。
		 * 指定したダイアグラムエディタがすでに開かれていたときには単に前面に表示する。
		 *
		 * @param diagram 開くダイアグラム
		 */
		public void open(IDiagram diagram);

		/**
		 * アクティブなダイアグラムエディタをクローズする。
		 */
		public void closeCurrentDiagramEditor();

		/**
		 * 指定したダイアグラムエディタをクローズする。
		 */
		public void close(IDiagram diagram);

		/**
		 * すべてのダイアグラムエディタをクローズする。
		 * 
		 */
		public void closeAll();

		/**
		 * 指定したプレゼンテーションを選択（グラフィカルなオブジェクトの選択）する。
		 * このメソッドの呼び出しは、同時にエディタにフォーカスする。
		 * @param presentation 選択するプレゼンテーション
		 */
		public void select(IPresentation presentation);

		/**
		 * 指定したプレゼンテーション群を選択（グラフィカルなオブジェクトの多重選択）する。
		 * このメソッドの呼び出しは、同時にエディタにフォーカスする。
		 * @param presentations 選択するプレゼンテーション群
		 */
		public void select(IPresentation[] presentations);

		/**
		 * ダイアグラム内のすべてのプレゼンテーションを選択する。
		 */
		public void selectAll();

		/**
		 * ダイアグラム内のすべての選択を解除する。
		 * 
		 */
		public void unselectAll();

		/**
		 * デバイス座標からワールド座標に変換
		 *
		 * @param x デバイスX座標
		 * @param y　デバイスY座標
		 * @return ワールド座標
		 */
		public Point2D toWorldCoord(int x, int y);
		
		
		/**
		 * Single-axis forms of toWorldCoord, returning one world coordinate as a double.
		 */
		public double toWorldCoordX(int x);
		public double toWorldCoordY(int y);
		
		/**
		 * ワールド座標からデバイス座標に変換
		 *
		 * @param x ワールドX座標
		 * @return デバイスX座標
		 */
		public int toDeviceCoordX(double x);
		/**
		 * Y-axis counterpart of toDeviceCoordX; world doubles map back to integer device pixels.
		 */
		public int toDeviceCoordY(double y);

		/**
		 * ダイアグラムエディタ選択リスナを登録する。
		 * 
		 * @param listener 登録リスナ
		 */
		public void addDiagramEditorSelectionListener(
				IDiagramEditorSelectionListener listener);

		/**
		 * ダイアグラムエディタ選択リスナを解除する。
		 * @param listener 解除リスナ
		 */
		public void removeDiagramEditorSelectionListener(
				IDiagramEditorSelectionListener listener);

}
