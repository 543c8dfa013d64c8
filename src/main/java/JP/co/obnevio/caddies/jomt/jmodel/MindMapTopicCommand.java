package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

/**
 * This is the base for mind map commands bound to one diagram, which is given at construction and
 * not checked for null. Subclasses supply both doExecute forms and the topic operations.
 */
public abstract class MindMapTopicCommand {
	
	/** 対象となるマインドマップ図 */
	protected UMindMapDiagram diagram;
	
	/**
	 * コンストラクタ。
	 * 
	 * @param diagram
	 *            対象となるマインドマップ図。
	 */
	public MindMapTopicCommand( UMindMapDiagram diagram ) {
		this.diagram = diagram;
	}
	
	/**
	 * コマンドを実行します。
	 */
	public void execute() {
		// doExecute runs directly, so any exception from it reaches the caller.
		doExecute();
	}
	
	/**
	 * コマンドの実処理です。
	 */
	public abstract void doExecute();
	
	/**
	 * トピックを移動します。
	 * 
	 * @param presentation 対象トピック
	 * @param location 移動量
	 */
	public abstract void moveTopic(IMMTopicPresentation presentation,
			Vec2d location);
	
	/**
	 * トピック同士を接続します。
	 * 
	 * @param parent 親トピック
	 * @param presentation2 接続するトピック
	 * @param index 位置
	 * @param canChangeDirection 方向を変更できるかどうか
	 * @param autoLayout 自動レイアウトするかどうか
	 */
	public abstract void connectTopics(
			IMMTopicPresentation parent,
			IMMTopicPresentation presentation2, int index,
			boolean canChangeDirection, boolean autoLayout);
	
	/**
	 * トピックを挿入します。
	 * 
	 * @param presentation 対象トピック
	 * @param levelPlus 階層の増分
	 */
	public abstract void insertTopic(
			IMMTopicPresentation presentation, int levelPlus);
	
	/**
	 * コマンドを実行します。
	 * 
	 * @param o
	 *            実処理に渡す文字列です。
	 */
	public void execute(String o) {
		// The string is handed to doExecute(String) unchanged.
		doExecute(o);
	}
	
	/**
	 * 文字列を受け取るコマンドの実処理です。
	 * 
	 * @param job
	 *            実行時に渡された文字列です。
	 */
	abstract public void doExecute(String job);
	
}
