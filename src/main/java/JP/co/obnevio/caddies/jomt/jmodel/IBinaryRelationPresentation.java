package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * タイプとして, UBinaryRelation を持つ Presentation 用のインターフェース.
 */
public interface IBinaryRelationPresentation
        extends IPathPresentation {

    /**
     * 端部分の存在する Presentation の１つ目を設定する.
     *
     * @param presen 設定する１つ目の Presentation
     */
    public void setSourcePresentation( IUPresentation presen );

    /**
     * 端が存在する Presentation の１つ目を取得する.
     *
     * @return 端部分が存在する１つ目の Presentation
     */
    public IUPresentation getSourcePresentation();

    /**
     * 端部分の存在する Presentation の２つめを設定する.
     *
     * @param presen 端部分が存在する２つめの Presentation
     */
    public void setTargetPresentation( IUPresentation presen );

    /**
     * 端部分の存在する Presentation の２つめを取得する.
     *
     * @return 端部分が存在する２つめの Presentation
     */
    public IUPresentation getTargetPresentation();

    /**
     * 繋がっているSource Presentationに依存しない座標を指定する。
     *
     * @param x SourceEndとするx座標
     * @param y SourceEndとするy座標
     */
    public void setSourceEnd( double x, double y );

    /**
     * 繋がっているSource Presentationに依存しない座標を指定する。
     *
     * @param p SourceEndとする座標
     */
    public void setSourceEnd( Pnt2d p );

    /**
     * 繋がっているTarget Presentationに依存しない座標を指定する。
     *
     * @param x TargetEndとするx座標
     * @param y TargetEndとするy座標
     */
    public void setTargetEnd( double x, double y );

    /**
     * 繋がっているTarget Presentationに依存しない座標を指定する。
     *
     * @param p TargetEndとする座標
     */
    public void setTargetEnd( Pnt2d p );

    /**
     * 一方の端のx-座標を取得します．
     *
     * @return 一方の端のx-座標 が存在しないときNaNを返します．
     */
    public double getSourceEndX();

    /**
     * 一方の端のy-座標を取得します．
     *
     * @return 一方の端のy-座標 が存在しないときNaNを返します．
     */
    public double getSourceEndY();

    /**
     * 他方の端のx-座標を取得します．
     *
     * @return 他方の端のx-座標	 が存在しないときNaNを返します．
     */
    public double getTargetEndX();

    /**
     * 他方の端のy-座標を取得します．
     *
     * @return 他方の端のy-座標 が存在しないときNaNを返します．
     */
    public double getTargetEndY();

    /**
     * 自分自身へのリレーションかどうかを判定します.
     *
     * @return true: 自分自身へのリレーションの場合
     */
    public boolean isSelfRelation();

    /**
     * 端点を直交化します．
     * start pointとend pointを、indicesに従って直交します．
     */
    public void updatePointsForRightAngle();

    /**
     * SourceEnd位置を取得する。例外処理が組み込まれているので、ポインターとして処理する。
     *
     * @return end pointの位置をclone()したもの。
     */
    public Pnt2d getSourceEndPnt();

    /**
     * Bounds of the presentation at the source end, the rectangle a source end point is placed
     * against.
     */
    public Rectangle2d getSourceRect();

    /**
     * TargetEnd位置を取得する。例外処理が組み込まれているので、ポインターとして処理する。
     *
     * @return end pointの位置をclone()したもの。
     */
    public Pnt2d getTargetEndPnt();

    /**
     * Bounds of the presentation at the target end, the rectangle a target end point is placed
     * against.
     */
    public Rectangle2d getTargetRect();

    /**
     * 線分の直交化フラグを設定します．
     * Flagによりpoint追加時、point削除時、start endpoint変更時の直交補正が変化します．
     */
    public void setRightAngleConstraint( boolean isRightAngle );

    /**
     * 線分の直交化フラグを取得します．
     * FlagによりPoint追加時、point削除時、start endpoint変更時の直交補正が変化します．
     *
     * @return 直交化フラグ
     */
    public boolean isRightAngleConstraint();

    /**
     * Sourceまたはtargetのいずれかがpackageの時Falseになります．
     */
    public boolean isVisibility();

    /**
     * Sets the flag read by isVisibility; it does not touch the source or target presentations.
     */
    public void setVisibility( boolean value );

    /**
     * 曲線か否か。
     *
     * @return BinaryRelationが曲線の場合true。そうでない場合false。
     */
    public boolean isCurve();
}
