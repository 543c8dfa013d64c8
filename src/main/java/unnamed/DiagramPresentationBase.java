/*
 * Base for builders that collect the target diagram, the two end labels and an ordered list of
 * bend points, which a subclass later turns into a presentation. Points can be appended, put at
 * the front, removed or cleared, and getPoint casts the stored element back to Pnt2d.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import java.util.ArrayList;
import java.util.List;

/**
 * 図表現の作成を行うビルダクラスの基底クラスです。
 */
public abstract class DiagramPresentationBase {

	/** この要素を表示する図 */
	SimpleDiagram diagram;

	/** 関連線のターゲット側ラベル */
	ILabelPresentation targetLabel = null;

	/** 関連線のソース側ラベル */
	ILabelPresentation sourceLabel = null;

	/** ポイントリスト */
	List points = new ArrayList();


	/**
	 * コンストラクタです。
	 */
	public DiagramPresentationBase(SimpleDiagram canvas)
	{
		this.diagram = canvas;
	}
	public void setTargetLabel(ILabelPresentation label){
		this.targetLabel  = label;
	}
	public void setSourceLabel(ILabelPresentation label){
		this.sourceLabel = label;
	}
	public void addPoint(Pnt2d p){
		this.points.add(p);
	}
	/**
	 * Inserts at index 0 and shifts the existing points back, so this point becomes the line's
	 * first.
	 */
	public void prependPoint(Pnt2d p){
		this.points.add(0, p);
	}
	public void removePoint(Pnt2d p){
		this.points.remove(p);
	}
	public void clearPoints(){
		this.points.clear();
	}
	public Pnt2d getPoint(int i){
		return (Pnt2d)points.get(i);
	}
	/**
	 * Throws NullPointerException if setTargetLabel was never called, since targetLabel starts out
	 * null; getSourceLocation behaves the same for the source label.
	 */
	public Pnt2d getTargetLocation(){
		return targetLabel.getLocation();
	}
	public Pnt2d getSourceLocation(){
		return sourceLabel.getLocation();
	}
}
