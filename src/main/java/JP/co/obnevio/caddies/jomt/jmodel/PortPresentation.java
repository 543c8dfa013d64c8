/*
 * Renders a UML port as a fixed 14 by 14 box attached to one server presentation, together with a
 * lazily created name label and an indexed list of stereotype labels. Model updates, moves and
 * visibility-flag changes all end in updateStereotypePresentation and updateNamePresentation,
 * which rebuild the label text and place each label relative to the port's current bounds. Both
 * kinds of label are tied to the port through setCompositeParent, and depths are derived from the
 * server: the port is one below it, the name label two below, and relation clients one below the
 * port. Snapshots, clones and attribute copies carry the three visibility flags and copies of the
 * labels.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AliasResolver;

public class PortPresentation extends LabelPresentation
implements IPortPresentation {

	static final long serialVersionUID = 3185739253173992200L;

	/** default height */
	public static final double DEFAULT_HEIGHT = 14.0;

	/** default width */
	public static final double DEFAULT_WIDTH = 14.0;

	/**
	 * テキストプレゼンテーション
	 * Textual Presentation
	 */
	private ILabelPresentation namePresentation;

	/**
	 * ステレオタイププレゼンテーション
	 * Stereotype Presentation
	 */
	private List stereotypePresentations
					= new ArrayList(0);

	/** type visibility */
	private boolean typeVisibility = true;

	/** name visibility */
	private boolean nameVisibility = true;

	/** multiplicity visibility */
	private boolean multiplicityVisibility = true;

	/**
	 * クラス定数。今のロガーを取得します。
	 */
	private static final Logger logger = LoggerFactory.getLogger(PortPresentation.class);

	/**
	 * ポートプレゼンテーションを構築します。
	 */
	public PortPresentation() {
	}

	/**
	 * モデル要素が更新された場合、呼び出されます。
	 *
	 * @param o Observable
	 * @param arg Object
	 */
	public void update(Observable o, Object arg) {
		// 親クラスのプレゼンテーションの深さを設定 //
		ILabelPresentation serverP = (ILabelPresentation) getServer(0);
		// The port's depth follows its first server, one level below it, so it draws above that
		// server.
		if( serverP != null )
			setDepth(serverP.getDepth()-1);
		// The observer argument is not forwarded; the superclass always receives null.
		super.update(o,null);

		// update stereotyle presentation //
		updateStereotypePresentation();
		// update name presentation
		updateNamePresentation();
	}

	/**
	 * プレゼンテーションをリサイズします。
	 */
	public void resize(){
		// The size is fixed, whatever the label text; the name label is sized on its own in
		// updateNamePresentation.
		double w = DEFAULT_WIDTH;
		double h = DEFAULT_HEIGHT;
		setSize(w,h);
	}

	/**
	 * 引数で与えられたベクトル移動します。
	 * @param v 移動ベクトル
	 */
	public void move(Vec2d v) {
		// Both label positions are derived from the port's bounds, so they must be recomputed
		// after every move or they would stay behind.
		super.move(v);
		// update stereotype presentation //
		updateStereotypePresentation();
		// update name presentation
		updateNamePresentation();
	}

	/**
	 * 一緒に移動するプレゼンテーションのリストを返します。
	 */
	public List getAllMoveTogether(){

		// Collects dependency or usage relations hanging off this port, plus each relation's first
		// server, when that server is a classifier that accepts moving with this port and is
		// movable. The contains checks keep each presentation in the result at most once, even
		// when several relations share a server.
		List rslt = new ArrayList();
		// 何れかのサーバクラスプレゼンテーション
		if( getClients() != null ){
			Iterator itr = getClients().iterator();
			while( itr.hasNext() ){
				UPresentation cliP = (UPresentation)itr.next();
				if( cliP instanceof IDependencyPresentation ||
						cliP instanceof IUsagePresentation ){
					// なんらかのサーバークラスプレゼンテーション //
					IUPresentation svrP = cliP.getServer(0);
					if (svrP != null && svrP.getModel() instanceof UClassifier) {
						// Any server whose model is a UClassifier is cast to
						// ClassifierPresentation here.
						if( ((ClassifierPresentation) svrP).canMoveTogether( this ) ){
							if(AnonymousBoundChecker.isMovable((UClassifier)(svrP.getModel()))
									&&
								ClassifierUtil.canMove(svrP.getModel())){
								if (!rslt.contains(cliP)) {
									rslt.add(cliP);
								}
								if (!rslt.contains(svrP)) {
									rslt.add(svrP);
								}
							}
						}
					}
				}
			}
		}
		return rslt;
	}

	/**
	 * 表示ラベルを返します。
	 *
	 * @return 表示ラベル
	 */
	public String getLabel() {
		// Builds "name : Type" (or "name : ~Type" for a conjugated port) plus the type modifier,
		// then "[m]" for a non-empty multiplicity string m. Each part is dropped when its flag is
		// off, so with every flag off the label is empty.
		StringBuilder labelS = new StringBuilder();
		if(getNameVisibility())
			labelS.append(AliasResolver.getDisplayText((Object) getModel()));
		// With no model the type part is skipped, and the p != null check below keeps
		// getMultiplicity from being reached.
		UPort p = (UPort) getModel();
		if(p!=null){
			UClassifier type = p.getType();
			if( type != null ){
				if(getTypeVisibility()){
					if( ! p.isConjugated() ){
						labelS.append(" : " + AliasResolver.getDisplayText((Object) type) + getTypeModifier());
					}else{
						labelS.append(" : ~" + AliasResolver.getDisplayText((Object) type) + getTypeModifier());
					}
				}
			}
		}
		if(getMultiplicityVisibility() && p != null && !(getMultiplicity().equals(""))){
			labelS.append("["+getMultiplicity()+"]");
		}
		return labelS.toString();
	}

	/**
	 * 多重度を返します。
	 *
	 * @return 多重度
	 */
	private String getMultiplicity(){
		// Copies the port's range list into an array because toRangeString takes an array.
		List list = ((UPort)getModel()).getMultiplicity().getMultiplicityRanges();
		UMultiplicityRange[] ranges = new UMultiplicityRange[list.size()];
		list.toArray(ranges);
		return UMultiplicityRange.toRangeString(ranges);
	}

	/**
	 * Creates the name label on first request, centres it under the port and fills its text.
	 * Because of this, callers such as attributesEqual and getBoundsRect create the label just by
	 * asking for it.
	 */
	public ILabelPresentation getNamePresentation(){
		if( namePresentation == null ){
			setChanged();
			setNamePresentation( (ILabelPresentation)new LabelPresentation());
			Pnt2d p = getDefaultNamePnt();
			if(p != null){
				// Centres horizontally: with the port's centre at x=100 and a label 40 wide, the
				// label's left edge goes to x=80 at the port's bottom edge.
				p.setLocation(p.x-namePresentation.getWidth()/2,p.y);
				namePresentation.setLocation(p);
			}
			updateNamePresentation();
		}
		return namePresentation;
	}

	/**
	 * Releases the old label from this port before adopting the new one. The new label must not be
	 * null, because it is dereferenced unconditionally.
	 */
	public void setNamePresentation(ILabelPresentation namePresentation){
		setChanged();
		if(this.namePresentation != null){
			this.namePresentation.setCompositeParent(null);
		}
		this.namePresentation = namePresentation;
		this.namePresentation.setCompositeParent( this );
	}

	/**
	 * プレゼンテーションを更新します。
	 */
	public void updateNamePresentation(){
		// namePresentation == null の場合は処理を中止します。
		if( namePresentation == null ) return;

		// With no model the label is blanked instead of calling getLabel, which casts and reads
		// the model.
		setChanged();
		if( model == null ){
			namePresentation.setLabel("");
		} else {
			// settings of namePresentation.label
			namePresentation.setLabel(getLabel());
		}
		// Resizing comes before positioning so that the half-width used for centring is that of
		// the new text.
		namePresentation.resize();

		Pnt2d p = getDefaultNamePnt();
		if(p != null){
			p.setLocation(p.x-namePresentation.getWidth()/2,p.y);
			namePresentation.setLocation(p);
		}

		// 名前の深さはサーバを基準にする。
		ILabelPresentation parent = (ILabelPresentation) getServer(0);
		// Two below the server is one below the port, so the name draws above the port itself.
		if( parent != null ) namePresentation.setDepth(parent.getDepth()-2);

		if (namePresentation.getName() != null && !namePresentation.getName().equals(""))
			return;
	}

	/**
	 * テキストプレゼンテーションの既定の位置を返します。
	 *
	 * @return 既定の場所
	 */
	public Pnt2d getDefaultNamePnt() {
		// A new point is returned each time, and callers shift it in place with setLocation.
		return new Pnt2d(getCenterX(), getMaxY());
	}

	/**
	 * 格納します。
	 *
	 * @param stateTable ステートテーブル
	 */
	public void storeState(Hashtable stateTable) {
		// The labels are stored as clones so that later edits to the live labels do not alter the
		// snapshot.
		if( namePresentation != null )
			stateTable.put("namePresentation", ((LabelPresentation)namePresentation).clone());

		stateTable.put("nameVisibility",
				Boolean.valueOf(nameVisibility));

		stateTable.put("typeVisibility",
				Boolean.valueOf(typeVisibility));

		stateTable.put("multiplicityVisibility",
				Boolean.valueOf(multiplicityVisibility));

		if(stereotypePresentations != null){
			// Each stereotype label is cloned into a fresh list for the same reason.
			List tmpList = new ArrayList (stereotypePresentations.size());
			for( int i=0; i<stereotypePresentations.size(); i++ ){
				tmpList.add(((LabelPresentation)stereotypePresentations.get(i)).clone());
			}
			stateTable.put("stereotypePresentations",tmpList);
		}

		super.storeState(stateTable);
	}

	/**
	 * 復元します。
	 *
	 * @param stateTable ステートテーブル
	 */
	public void restoreState(Hashtable stateTable) {
		// Keys missing from the table leave the current values untouched; restored labels are
		// reattached to this port as their composite parent.
		Object obj = stateTable.get("namePresentation");
		if( obj != null ){
			namePresentation = (ILabelPresentation)obj;
			namePresentation.setCompositeParent(this);
		}
		obj = stateTable.get("nameVisibility");
		if( obj != null ){
			nameVisibility = ((Boolean)obj).booleanValue();
		}
		obj = stateTable.get("typeVisibility");
		if( obj != null ){
			typeVisibility = ((Boolean)obj).booleanValue();
		}
		obj = stateTable.get("multiplicityVisibility");
		if( obj != null ){
			multiplicityVisibility = ((Boolean)obj).booleanValue();
		}

		obj = stateTable.get("stereotypePresentations");

		if(obj != null ){
			// The stored list itself becomes the live list; it is not copied.
			stereotypePresentations = (List)obj;
			for( int i=0; i<stereotypePresentations.size(); i++ ){
				((ILabelPresentation)stereotypePresentations.get(i)).setCompositeParent(this);
			}
		}
		super.restoreState(stateTable);
	}

	/**
	 * 右幅の最大リサイズ倍率の取得
	 * @return 右幅に設定可能な値。
	 */
	public double getMaxResizeRightWidth(){
		// All four resize limits equal the default size, so a resize cannot go past 14 in any
		// direction.
		return getDefaultWidth();
	}

	/**
	 * 下高さの最大リサイズ倍率の取得
	 * @return 下高さに設定可能な値。
	 */
	public double getMaxResizeDownHeight(){
		return getDefaultHeight();
	}

	/**
	 * 左幅の最大リサイズ倍率の取得
	 * @return 左幅に設定可能な値。
	 */
	public double getMaxResizeLeftWidth(){
		return getDefaultWidth();
	}

	/**
	 * 上高さの最大リサイズ倍率の取得
	 * @return 上高さに設定可能な値。
	 */
	public double getMaxResizeUpHeight(){
		return getDefaultHeight();
	}

	/**
	 * 既定の高さを返します。
	 * @return 既定の高さ。
	 */
	public double getDefaultHeight(){
		return DEFAULT_HEIGHT;
	}

	/**
	 * 既定の幅を返します。
	 * @return 既定の幅。
	 */
	public double getDefaultWidth(){
		return DEFAULT_WIDTH;
	}


	/**
	 * タイプ表記フラグを返します。
	 * @return タイプ表記フラグ。
	 * boolean
	 */
	public boolean getTypeVisibility() {
		return typeVisibility;
	}

	/**
	 * タイプ表記フラグを設定します。
	 @param b タイプ表記フラグ
	 */
	public void setTypeVisibility(boolean b) {
		// Each flag setter marks the port as changed and rebuilds the name label so the text
		// reflects the new flag at once.
		setChanged();
		typeVisibility = b;
		updateNamePresentation();
	}

	/**
	 * 名前表記フラグを返します。
	 * @return 名前表記フラグ。
	 * boolean
	 */
	public boolean getNameVisibility(){
		return nameVisibility;
	}

	/**
	 * 名前表記フラグを設定します。
	 @param b 名前表記フラグ
	 */
	public void setNameVisibility(boolean b){
		setChanged();
		nameVisibility = b;
		updateNamePresentation();
	}

	/**
	 * 多重度表記フラグを返します。
	 * @return 多重度表記フラグ。
	 * boolean
	 */
	public boolean getMultiplicityVisibility() {
		return multiplicityVisibility;
	}

	/**
	 * 多重度表記フラグを設定します。
	 * @param b 多重度表記フラグ
	 */
	public void setMultiplicityVisibility(boolean b) {
		setChanged();
		multiplicityVisibility = b;
		updateNamePresentation();
	}

	/**
	 * プレゼンテーションのインスタンスを返します。
	 * @return プレゼンテーションのインスタンス
	 */
	public Object clone(){
		// If the superclass clone copied the field, the copy's label reference still points to
		// this port's label. Clearing it first keeps setNamePresentation from detaching that label
		// from this port.
		PortPresentation p = (PortPresentation)super.clone();
		if( namePresentation != null ){
			p.namePresentation = null;
			p.setNamePresentation( (ILabelPresentation)((LabelPresentation)namePresentation).clone());
			// The cloned label starts with no clients of its own.
			p.namePresentation.removeAllClients();
		}

		if( stereotypePresentations != null ){
			List tmpList = new ArrayList (stereotypePresentations.size());
			for( int i=0; i<stereotypePresentations.size(); i++ ){
				tmpList.add(  (LabelPresentation)((LabelPresentation)stereotypePresentations.get(i)).clone() );
			}
			// setStereotypePresentations reparents every cloned label to the clone rather than to
			// this port.
			p.setStereotypePresentations(tmpList);
		}
		return p;
	}

	/**
	 * ステレオタイププレゼンテーションを設定します。
	 *
	 * @param stereotypePresentations ステレオタイププレゼンテーション
	 */
	public void setStereotypePresentations(List stereotypePresentations){
		// Every label is reparented before the list is adopted; the caller's list is kept as-is,
		// not copied.
		setChanged();
		for(int i = 0; i < stereotypePresentations.size(); i++) {
			((ILabelPresentation)stereotypePresentations.get(i)).setCompositeParent(this);
		}
		this.stereotypePresentations = stereotypePresentations;
	}

	/**
	 * Requires exactly one server, and checks that the port lies within one default size of the
	 * server's nearest edge. For example, with the location at (100, 50) and the snapped point at
	 * (100, 70), dy is 20, which exceeds 14, so an error is reported. The superclass check runs in
	 * every case.
	 */
	public void validateServers(JomtEntityStore store){
    	// サーバは一つ //
    	List servers = getServers();
    	if( servers.size() != 1 ){
    	    sizeErrorMsg(servers,"size of port.server is not equals 1");
    	}else{
			ILabelPresentation serverP = ((ILabelPresentation)servers.get(0));

            Pnt2d thisloc = getLocation();
            Pnt2d snapLoc = LabelPlacement.snapLabelToNearestEdge(new Pnt2d(thisloc.x,thisloc.y), serverP,DEFAULT_WIDTH,DEFAULT_HEIGHT);

            // サーバの辺から離れている場合
            if(DEFAULT_WIDTH < Math.abs(thisloc.x - snapLoc.x) ||
            	DEFAULT_HEIGHT < Math.abs(thisloc.y - snapLoc.y) ){
            	if(logger.isDebugEnabled()){
                    // Debug output only, giving both locations, their diagrams and read-only
                    // states so a misplaced port can be traced.
                    logger.debug("serverP={} loc={} dgm={} dgm.isReadOnly(){}", new Object[]{serverP,serverP.getLocation(),serverP.getDiagram(),serverP.getDiagram().isReadOnly()});
                    logger.debug("this={} loc={} dgm={} dgm.isReadOnly(){}", new Object[]{this,thisloc,getDiagram(),getDiagram().isReadOnly()});
                    logger.debug("temploc={}", snapLoc);
            	}
            	isValidErrorMsg(this,"port position");
    		}
    	}
		super.validateServers(store);
	}

	/**
	 *
	 * 表示/非表示属性を設定します。
	 *
	 * プォートが非表示のときは
	 * このプォートを始点か終点とする
	 * コネクターも非表示にします。
	 *
	 * @param aFlag 表示/非表示属性を設定します。
	 */
	public void setVisibility(boolean aFlag){
		// For each connector attached to this port, the connector's visibility is set to the flag,
		// and then the whole connector is hidden if any of its end servers is hidden. The inner
		// loop stops at the first hidden end.
		super.setVisibility(aFlag);

	    for(int i=0;i < getClients().size();i++){
	        if(getClients().get(i) instanceof IConnectorPresentation){
				IConnectorPresentation portAndConnector = (IConnectorPresentation)getClients().get(i);
	            // ポートと接続したコネクタの両端が非表示の場合は、
	            // コネクタも非表示にする
	            portAndConnector.setConnectorVisibility(aFlag);
	            for(int j =0 ; j < portAndConnector.getServers().size() ; j++){

	                if(((ILabelPresentation)portAndConnector.getServer(j)).getVisibility() == false){
	            		portAndConnector.setVisibility(false);
						break;
	                }
	            }
	        }
	    }
	}

	/**
	 * Portの位置を補正します。
	 *
	 * @param paste Pasteされた大きさ
	 * @param orig PresentationのWORLD座標の大きさ
	 */
	
	public void adjustLocation(Rectangle2d paste, Rectangle2d orig)
	{
		// Clamps the port's top-left corner so that its centre stays inside orig, then pins it
		// onto whichever side of paste it crosses. Only the first matching side is used, tested in
		// the order left, right, top, bottom. For example, with orig spanning x 0..100 and w=14, x
		// is clamped to -7..93, and a port sticking out on the left gets x=-7, so it is centred on
		// that edge.
		double w = getWidth();
		double h = getHeight();

		// 部分的に重なっている領域のMinX,MinY,MaxX,MaxYを求める　
		double minX = orig.getMinX();
		double minY = orig.getMinY();
		double maxX = orig.getMaxX();
		double maxY = orig.getMaxY();

		// 描ける範囲のMinX,MinY,MaxX,MaxYを求める　
		// 重なっている領域をベースに Presentationの大きさの半分を引く　
		double left_boundMinX = minX - w/2;
		double left_boundMinY = minY - h/2;
		double left_boundMaxX = maxX - w/2;                    
		double left_boundMaxY = maxY - h/2;                    

		double newX = getMinX();
		double newY = getMinY();

		// 重なっている領域で描ける範囲を求める
		newX = Math.min(left_boundMaxX, Math.max(left_boundMinX, newX));
		newY = Math.min(left_boundMaxY, Math.max(left_boundMinY, newY));

		// Classの側面に付着させる
		if ( getMinX() < paste.getMinX() ){
    			newX = left_boundMinX;
		}
		else if( getMaxX() > paste.getMaxX() ) {
    			newX = left_boundMaxX;
		}
		else if( getMinY() < paste.getMinY() ){
    		newY = left_boundMinY;
		}
		else if( getMaxY() > paste.getMaxY() ) {
    		newY = left_boundMaxY;
		}
         
		setLocation(new Pnt2d(newX, newY));
	}

	/**
	 * Presentationの属性を比較し、同じである時trueを返します。
	 *
	 * @param presentation 参照するPresentation
	 * @return 差があればfalse
	 */
	public boolean attributesEqual(UPresentation presentation){
    	// Any IPortPresentation passed here is cast to PortPresentation. Comparing name labels
    	// calls getNamePresentation, which creates the labels on both sides if they are missing.
    	if(!(presentation instanceof IPortPresentation)) return false;

    	PortPresentation portPresentation = (PortPresentation)presentation;
    	if(portPresentation.typeVisibility != this.typeVisibility ||
    	   portPresentation.nameVisibility != this.nameVisibility ||
    	   portPresentation.multiplicityVisibility != this.multiplicityVisibility) return false;

		// テキストプレゼンテーションをチェック
		LabelPresentation thisTextPresentation = (LabelPresentation)this.getNamePresentation();
		LabelPresentation targetTextPresentation = (LabelPresentation)portPresentation.getNamePresentation();
		if(thisTextPresentation == null && targetTextPresentation != null ||
			!thisTextPresentation.attributesEqual(targetTextPresentation)){
			return false;
		}
		return super.attributesEqual(portPresentation);
	}

	/**
	 * Presentationの属性をコピーします。
	 *
	 * @param presentation 参照するPresentation
	 */
	public void attributesCopy(UPresentation presentation){
	   // The superclass attributes are copied even when the source is not a port. The flags are
	   // assigned directly, without rebuilding the label text, and then the name label's
	   // attributes are copied.
	   super.attributesCopy(presentation);

	   if(!(presentation instanceof PortPresentation)) return;
	   PortPresentation portPresentation = (PortPresentation)presentation;

	   // Presentationの属性を設定します。
	   this.typeVisibility = portPresentation.typeVisibility;
	   this.nameVisibility = portPresentation.nameVisibility;
	   this.multiplicityVisibility = portPresentation.multiplicityVisibility;

	   LabelPresentation thisTextPresentation = (LabelPresentation)this.getNamePresentation();
	   LabelPresentation pastTextPresentation = (LabelPresentation)portPresentation.getNamePresentation();
	   if(thisTextPresentation != null && pastTextPresentation != null)
		   thisTextPresentation.attributesCopy(pastTextPresentation);
	}

	/**
	 * プレゼンテーションの深さを設定します。
	 * @param depth プレゼンテーションの深さ
	 */
	public void setDepth(int depth){
		// Every client is treated as a BinaryRelationPresentation, placed one level below the port
		// and notified so it redraws. An empty client list changes nothing further.
		super.setDepth(depth);

		List bl = getClients();
		for(Object o : bl){
			((BinaryRelationPresentation)o).setDepth(depth-1);
			((BinaryRelationPresentation)o).notifyObservers();
		}

	}

	/**
	 * プレゼンテーションが指定したスタイルキーをサポートするかを返します。
	 * @param key プレゼンテーションが指定したスタイルキー
	 * @return プレゼンテーションが指定したスタイルキーをサポートするかどうか
	 */
	public boolean isSupportedStyleKey(String key){
		// Only fill colour and font colour apply to ports; every other key is rejected. A null key
		// throws.
		if( !key.equals( "fill.color" ) && !key.equals( "font.color" ) ){
			return false;
		} else {
			return true;
		}
	}


	/**
	 * 自己モデルの削除に連鎖してプレゼンテーションを削除します。
	 * </p>
	 * このプレゼンテーションの
	 * ステレオタイププレゼンテーション、
	 * コネクタプレゼンテーションの
	 * 所属を解除して自分自身もリストから削除します。
	 * <p>
	 */
	public void remove(){
		// Stereotype labels are detached first, then the attached connectors are removed, and only
		// then does the superclass remove the port.
		UPresentation p;
		if(stereotypePresentations!=null){
			for(int i=0;i<stereotypePresentations.size();i++){
				((ILabelPresentation)stereotypePresentations.get(i))
					.setCompositeParent(null);
				p=null;
			}
		}
		removeClientConnectors();
		super.remove();
	}

	/**
	 * プレゼンテーションに接続するコネクタを再帰的に削除します。
	 */
	private void removeClientConnectors() {
		Class utilCls;
		try {
			// The helper class is named by the "jude.target_model_util" property, and its static
			// removePortRelatedPresentations(IPortPresentation) is invoked with this port. Each
			// failure is logged and removal carries on, except NoSuchMethodException, which is not
			// logged.
			String clsName=JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getJudeProps().getProperty("jude.target_model_util");
			utilCls = Class.forName(clsName);
			Method m = utilCls.getMethod("removePortRelatedPresentations",
										  new Class[]{IPortPresentation.class});
			// The receiver is null because the method is called as a static method.
			m.invoke(null, new Object[]{this});
		} catch (IllegalArgumentException e) {
			logger.error("error has occurred.", e);
		} catch (ClassNotFoundException e) {
			logger.error("error has occurred.", e);
		} catch (SecurityException e) {
			logger.error("error has occurred.", e);
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
			logger.error("error has occurred.", e);
		} catch (InvocationTargetException e) {
			logger.error("error has occurred.", e);
		}
	}

	/**
	 * プレゼンテーションの自分自身とステレオタイプ・テキストプレゼンテーション
	 * が占める大きさを返します。
	 *
	 * @return 占める大きさ
	 */
	public Rectangle2d getBoundsRect(){
    	// The result is the union of the port, its name label when the label text is non-empty,
    	// and each shown stereotype label when stereotypes are visible. Calling
    	// getNamePresentation here creates the label if it is missing.
    	Rectangle2d ret = super.getBoundsRect();
    	if(!getLabel().isEmpty()){
        	// ret が空のときそのまま setRect
        	if(ret.isEmpty()){
            	ret.setRect(getNamePresentation().getBoundsRect());
        	}else{
            	ret.add(getNamePresentation().getBoundsRect());
        	}
    	}
    	if(stereotypePresentations==null) return ret;
    	if (stereotypeVisibility) {
    		for(int i=0;i<stereotypePresentations.size();i++){
    			ILabelPresentation p =
    				(ILabelPresentation)stereotypePresentations.get(i);
    			// Stereotypes that isNotShown reports as hidden add nothing to the bounds.
    			if (isNotShown(getStereotypeModel(i))) {
    				continue;
    			}
    			ret.add(p.getBoundsRect());
    		}
    	}
		return ret;
	}

	/**
	 * ステレオタイプを表示しない場合trueを返します。
	 * @param stereotype ステレオタイプ
	 * @return ステレオタイプを表示しない場合はtrue
	 */
	private boolean isNotShown(UStereotype stereotype) {
		// A missing stereotype counts as hidden, and so does one that is neither editable nor
		// reorderable and is named "Unspecified", compared ignoring case.
		if (stereotype == null) {
			return true;
		}
		return	!stereotype.isEditable() &&
				!stereotype.isOrderChangeable() &&
				isUnspecified().equalsIgnoreCase(stereotype.getNameString());
	}

	/**
	 * 不明なモデルを表す文字列を返します。
	 * @return 不明なモデルを表す文字列
	 */
	private String isUnspecified() {
		return "Unspecified";
	}


	/**
	 * ステレオタイププレゼンテーションを追加します。
	 *
	 * @param textual
	 */
	public void addStereotypePresentation(ILabelPresentation textual){
		setChanged();
		textual.setCompositeParent(this);
		// The label is appended at the end, with no index check.
		stereotypePresentations.add(textual);
	}

	/**
	 * ステレオタイププレゼンテーションを返します。
	 *
	 * @param msgIndex 何段目のステレオタイプか
	 * @return ステレオタイププレゼンテーション
	 */
	public ILabelPresentation getStereotypePresentation(int msgIndex) {
			// 指定の段数が、既存のものの段数+1であれば、新規作成
			if(stereotypePresentations.size()==msgIndex){
				// An index equal to the current size creates and appends a new label. For example,
				// with 2 labels, index 2 creates the third, while index 3 reaches the list get
				// below and throws.
				setChanged();
				// 新規作成して、システムに登録
				setStereotypePresentation(msgIndex,(ILabelPresentation)new LabelPresentation());
				// All labels are refreshed, which also trims any labels whose stereotypes are no
				// longer visible.
				updateStereotypePresentation();
			}
			// 指定段数のステレオタイププレゼンテーションを
			// ステレオタイププレゼンテーションのリストから取得
			return (ILabelPresentation)stereotypePresentations.get(msgIndex);
		}

    /**
     * ステレオタイププレゼンテーションを返します。
     *
     * @return ステレオタイププレゼンテーション
     */
    public List getStereotypePresentations() {
        // Returns the live list, so changes made by the caller affect this port directly.
        return stereotypePresentations;
    }

	/**
	 * オブジェクトを読み込みます。
	 *
	 * @param ois オブジェクト入力ストリーム
	 * @throws IOException 入出力エラー
	 * @throws ClassNotFoundException クラスが見つからない場合
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		// If the stream gave no list, the field stays null after default reading; an empty list
		// keeps the later size() calls from failing.
		ois.defaultReadObject();
		if(stereotypePresentations == null){
			stereotypePresentations = new ArrayList(0) ;
		}
	}

	/**
	 * ステレオタイププレゼンテーションを設定します。
	 *
	 * @param msgIndex 何段目のステレオタイプか
	 * @param tp ステレオタイプ
	 */
	public void setStereotypePresentation(int msgIndex, ILabelPresentation tp) {
		setChanged();
		tp.setCompositeParent(this);
		// Indexes from 1 to size-1 replace a label and an index equal to size appends one.
		// Anything else is logged and the label is not stored, although it has already been
		// reparented.
		if(msgIndex>0 && msgIndex<stereotypePresentations.size()){
			stereotypePresentations.set(msgIndex,tp);
		}else if(msgIndex==stereotypePresentations.size()){
			stereotypePresentations.add(tp);
		}else{
			logger.error("impossible action. maybe a bug.");
		}
	}

	/**
	 * プレゼンテーションを更新します。
	 * @param n 何番目のプレゼンテーションか
	 */
	public void updateStereotypePresentation(int n){
		// Out-of-range indexes are ignored.
		if(n<0||n>=stereotypePresentations.size()){
			return;
		}else{
			setChanged();
			ILabelPresentation p = (ILabelPresentation)stereotypePresentations.get(n);

			// settings of stereotypePresentation.label
			p.setLabel(getStereotypeString(n));

			p.resize();
			Pnt2d loc = getDefaultStereotypePnt();
			if(loc != null){
				// Labels are stacked upward from the default point, with label n raised by (count
				// - n - 1) line heights. For example, with 3 stereotypes and a line height of 12,
				// label 0 sits 24 above the last one, whose bottom touches the default point. With
				// no model every label gets offset 0 and they overlap.
				double lineHeight = TextMetrics.getLineHeight(p.getFont(),p.getLabel());
				double offsetY = ((model==null)?0:(getStereotypeCount()-n-1)*lineHeight);
				loc.setLocation(loc.x, loc.y - p.getHeight() - offsetY);
				p.setLocation(loc);
			}
		}
	}

    private void updateStereotypePresentation(){
    	// Stale labels are trimmed first so that the loop only positions labels that still have a
    	// visible stereotype.
    	removeUnexistedStereotypePresentation();
    	for(int i=0;i<stereotypePresentations.size();i++){
    		updateStereotypePresentation(i);
    	}
    }

    /**
     * PortPresentationのステレオタイプの既定位置を返します。
     *
     * @return PortPresentationのステレオタイプの既定位置
     */
	public Pnt2d getDefaultStereotypePnt() {
		// 自分の中心点
		Pnt2d _centerP = new Pnt2d(getCenterX(), getCenterY());
		// サーバの左下点
		IRectPresentation serverP = (IRectPresentation)servers.get(0);
		// Uses the first server, so at least one server is required. The label point moves 10
		// right or 70 left of the port centre, and one port height down or up, depending on which
		// side of the server's left-bottom corner the centre lies. For example, with the server's
		// corner at (0, 100) and the centre at (200, 50), the point becomes (210, 36) for a
		// 14-high port.
		Pnt2d serverLeftBottomP = new Pnt2d(serverP.getMinX(), serverP.getMaxY());
		Pnt2d tempPnt = new Pnt2d(getCenterX(), getCenterY());
		// ステレオタイプがポートと重ならないように配置する
		if (serverLeftBottomP.x < _centerP.x) {
			tempPnt.x += 10.0;
		} else {
			tempPnt.x -= 70.0;
		}
		if (serverLeftBottomP.y <= _centerP.y) {
			tempPnt.y += getHeight();
		} else {
			tempPnt.y -= getHeight();
		}
		return tempPnt;
	}

	/**
	 *　存在しないステレオタイプのプレゼンテーションを削除します。
	 */
	protected void removeUnexistedStereotypePresentation(){
		// 既存のステレオタイププレゼンテーションの個数を取得
		List visibleSteros=getVisibleStereotypes();
		// When fewer stereotypes are visible than there are labels, the surplus labels are removed
		// from the end. For example, with 4 labels and 2 visible stereotypes, indexes 3 and then 2
		// are removed. Before each removal, the mutual client links with every earlier label are
		// broken.
		int oldStereotypeNum=stereotypePresentations.size();
		int newStereotypeNum=visibleSteros.size();
		// ステレオタイプの個数が減った時のみ処理する
		if(newStereotypeNum<oldStereotypeNum){
			// 減った個数分、存在しないステレオタイプのplを削除
			for(int k=0;k<oldStereotypeNum-newStereotypeNum;k++){
				ILabelPresentation stereotypeLabel=(ILabelPresentation)stereotypePresentations.get(oldStereotypeNum-1-k);
				for(int i=0;i<(oldStereotypeNum-1)-k;i++){
					// 相互のクライアント関係を解除
					ILabelPresentation label=(ILabelPresentation)stereotypePresentations.get(i);
					label.removeClient(stereotypeLabel);
					stereotypeLabel.removeClient(label);
				}
				// 最後に所属リストから削除
				stereotypePresentations.remove((oldStereotypeNum-1)-k);
			}
		}
	}

	/**
	 * Property で表示可能なステレオタイプの個数を返します。
	 * @return 個数
	 */
	private int getStereotypeCount() {
		// A null list of visible stereotypes counts as zero.
		List stereotypes = getVisibleStereotypes();
		if (stereotypes != null) {
			return stereotypes.size();
		}
		return 0;
	}
}
