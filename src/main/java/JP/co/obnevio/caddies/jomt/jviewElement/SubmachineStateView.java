/*
 * Builds and lays out the figures of a submachine state: a frame with name, include and action
 * compartments divided by separators, an optional stub overlay, a fork/join glyph in the
 * bottom-right corner, and hyperlink and mini icons above the top-right corner. Every step reads
 * the presentation back through the ModelElementUserObject stored as user data. updateLayout
 * drives each pass. createFigures makes missing figures, resizes the action label list, then
 * styles and layers them. layoutContent places them from the presentation's geometry, setupHandles
 * places the transition tool, and the icon steps rebuild and position the icons. An observed
 * change repeats the pass unless the presentation reports itself invalid.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStubStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BodyRect;
import unnamed.ButtonHandle;
import unnamed.IColorValue;
import unnamed.DiagramElement;
import unnamed.FrameFigure;
import unnamed.IconFigure;
import unnamed.IconHolder;
import unnamed.Polyline;
import unnamed.SelectionListener;

/**
 * ネストステートのビューです。
 */
public class SubmachineStateView extends BaseViewElement {

  /**
   * ネストステートのフレームです。
   */
  protected FrameFigure frame;

  /**
   * ネストステートのスタブです。
   */
  protected BodyRect stubFigure;

  /**
   * ネストステートの引用関係名を表示するテキストです。
   */
  protected AbstractLabelView includeText;

  /**
   * ネストステートの動作のテキストです。
   */
  protected List actionTexts = new ArrayList();

  /**
   * 区切り線です。
   */
  protected Polyline[] separators;
  
  /**
   * Fork バー、横線です。
   */
  protected FrameFigure forkBar;

  /**
   * Join バー、横線です。
   */
  protected FrameFigure joinBar;

  /**
   * Forkバー・Joinバーを繋ぐ縦線です。
   */
  protected Polyline linkLine;

  /**
   * 真の場合、更新時にデプスのみ再設定します。
   */
  private static boolean fullRefresh = false;
  
  /**
   * ハイパーリンクを示すアイコンです。
   */
  private IconFigure hyperlinkIcon;
  
  /**
   * hyperlinkIconのクリックエリアです。
   */
  private BodyRect hyperlinkBox;
  
  /**
   * ミニアイコンです。
   */
  protected IconFigure[] miniIcons;
  
  /**
   * トランジションツールです。
   */
  private ButtonHandle transitionTool;
  
  /**
   * コンストラクタです。
   * 
   * @param aPresentation ビュー要素
   */
  public SubmachineStateView(IUPresentation aPresentation) {
    // Stores the model element and presentation pair first, because the depth read in updateLayout
    // and every create method fetch the presentation back out of this user data.
    setUserData(
        new ModelElementUserObject(aPresentation.getModel(), aPresentation));
    setDepth(((IJomtPresentation) aPresentation).getDepth());
    setEditable(false);
    // Figures are built here and again inside updateLayout; the create methods that check for null
    // keep the second call from duplicating the frame, labels, separators, stub or bars.
    createFigures();
    updateLayout();
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void setSelected(boolean b) {
    frame.setSelected(b);
    // A full relayout follows so that figures reading the frame's selection state, such as newly
    // added action labels, pick up the change.
    updateLayout();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void updateLayout() {
  	// Depth is reread on every pass, so a depth change on the presentation reaches all child
  	// figures through applyDepth inside createFigures.
  	setDepth(((ISubmachineStatePresentation)((ModelElementUserObject) getUserData()).getPresentation()).getDepth());
    createFigures();
    // layoutContent, the handles and the icon steps run after createFigures because they work on
    // the figures it has just made or replaced.
    layoutContent();
    setupHandles();
    positionHyperlinkIcon();
    updateMiniIcons();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void update(Observable arg0, Object arg1) {
  	// この変更に対して利用できるプレゼンテーションが有効かどうか？
  	if (! ((ISubmachineStatePresentation)((ModelElementUserObject)getUserData()).getPresentation()).isValid()) {
  		// An invalid presentation is ignored, leaving the figures as they were.
  		return;
  	}
    
    // With the static fullRefresh flag set, only depths are reapplied to the existing geometry;
    // otherwise every figure is rebuilt and laid out again.
    if (fullRefresh) {
      applyDepth();
    }
    else {
      updateLayout();
    }
  }

  /**
   * フィギャーを作成します。
   */
  private void createFigures() {
    // The frame must exist first, because the name and include labels register as its selection
    // listeners.
    createFrame();
    createNameText();
    createIncludeText();
    createSeparators();
    createStubFigure();
    // syncActionTexts runs before updateActionTexts so that the label list already holds one entry
    // per action info when model elements are bound to it.
    syncActionTexts();
    updateActionTexts();
    createForkJoinFigures();
    updateHyperlinkIcon();
    // Styling, label positions and depths come last because they dereference the separators, bars
    // and labels created above.
    layoutFigures();
    setLayerOrder();
    applyDepth();
  }

  /**
   * ハイパーリンクアイコンを作り直します。
   */
  private void updateHyperlinkIcon() {
    ISubmachineStatePresentation presen = (ISubmachineStatePresentation) ((ModelElementUserObject) getUserData()).getPresentation();
    
    // Earlier hyperlink figures are detached on every call, so the icon and its click box are
    // rebuilt from the current hyperlink list and setting each time.
    if ( hyperlinkIcon != null ) { detachChild(hyperlinkIcon); }
    if ( hyperlinkBox != null ) { detachChild(hyperlinkBox); }
    
    List hyperlinks = HyperlinkHelper.collectHyperlinks(presen);
    
    boolean visible = AppState.settings.getBooleanOrDefault("hyperlink.diagram_icon_visibility");
    // Both figures are created only when at least one hyperlink exists and the diagram icon
    // setting is on; hasHyperlinks applies the same test so that the mini icons leave room for
    // them.
    if ( hyperlinks.size() > 0 && visible ) {
      ImageIcon icon = (ImageIcon) IconFactory.getHyperlinkIcon();
      IconHolder holder = new IconHolder(icon);
      hyperlinkIcon = new IconFigure(holder);
      addChildPending(hyperlinkIcon);
      
      hyperlinkBox = new BodyRect();
      addChildPending(hyperlinkBox);
    }
  }
  
  /**
   * アクションのテキストにモデル要素を設定する
   */
  private void updateActionTexts() {
    ISubmachineStatePresentation presen = (ISubmachineStatePresentation) ((ModelElementUserObject) getUserData())
        .getPresentation();
    // Collects entry, do activity, exit and internal transitions in the same order as
    // collectActionElements, so index i in this list pairs with the i-th action label.
    USubmachineState model = (USubmachineState) ((ModelElementUserObject) getUserData()).getElement();
    List models = new ArrayList();
    if(model.getEntry() != null){
      models.add(model.getEntry());
    }
    if (model.getDoActivity() != null) {
      models.add(model.getDoActivity());
    }
    if (model.getExit() != null) {
      models.add(model.getExit());
    }
    models.addAll(model.getInternalTransition());

    // Relies on the model list holding at least as many elements as there are action labels, since
    // both are read with the same index.
    for (int i = 0; i < actionTexts.size(); ++i) {
      UModelElement modelElem = (UModelElement) models.get(i);
      
      final AbstractLabelView widget 
        = (AbstractLabelView)actionTexts.get(i);
      
      final ModelElementUserObject user = 
        new ModelElementUserObject(modelElem, presen);
      
      // Each label gets its own user object pairing that action element with this state's
      // presentation.
      widget.applyValue(user);
    }
  }

  /**
   * フォークバー・ジョインバーを作成する。
   */
  private void createForkJoinFigures() {
    // The bars and link line are created once; later passes only restyle them in layoutFigures and
    // reposition them in layoutContent.
    if (forkBar == null) {
      forkBar = new FrameFigure();
      forkBar.setZOrder(-2);
      forkBar.setDrawStyle(2);
      addChildPending(forkBar);
    }
    if (joinBar == null) {
      joinBar = new FrameFigure();
      joinBar.setZOrder(-2);
      joinBar.setDrawStyle(2);
      addChildPending(joinBar);
    }
    if (linkLine == null) {
      linkLine = new Polyline();
      // The link line starts with two placeholder points, which layoutContent overwrites in place
      // through getPoints.
      Pnt2d[] pair = new Pnt2d[] {
        new Pnt2d(),
        new Pnt2d(),
      };
      linkLine.setPoints(pair);
      linkLine.setZOrder(-2);
      linkLine.setDrawStyle(2);
      addChildPending(linkLine);   
    }
  }

  /**
   * アクションのテキストを同期させるためのメソッドです
   */
  private void syncActionTexts() {
    ISubmachineStatePresentation presen = (ISubmachineStatePresentation) ((ModelElementUserObject) getUserData())
    .getPresentation();
    List list = presen.getAllActionInfos();
    int n = list.size();
    int actionTextNum = actionTexts.size();

    // Surplus labels are removed from the end. Example: 5 labels and 3 action infos give two
    // passes that remove index 4 and then index 3, so the earlier labels keep their indices.
    if (n < actionTextNum) {
      // 削除
      for (int i = 0; i < actionTextNum - n; ++i) {
        detachChild((DiagramElement)actionTexts.get(actionTextNum - 1 - i));
        actionTexts.remove(actionTextNum - 1 - i);
      }
    }
    else if (n > actionTextNum) {
      // New labels share group mask 0x40 with the name and include labels, plus bit 0x40000000,
      // which those two lack.
      int filter = 0x40;
      filter |= 0x40000000;
      for (int i = 0; i < n - actionTextNum; ++i) {
        AbstractLabelView widget =
          AppState.widgetFactory.createLabel();
        actionTexts.add(widget);
        
        addChildPending(widget);
        widget.setDepthOffset(-2);
        widget.setLineWidth(0.0F);
        widget.setLabelX(1);
        widget.setLabelWidth(2);
        widget.setLabelHeight(2);
        widget.setGroupMask(filter);
        widget.setFilledState(false);
        widget.setNameVisible(true);
        // A label added while this view is editable and its frame selected starts highlighted,
        // like the labels that already exist.
        if (this.isEditable() && this.frame.isSelected()) {
          widget.setHighlighted(true);
          widget.setFlag(true);
        }
      }
    }
  }

  /**
   * 区切り線（separators）を作成する
   */
  private void createSeparators() {
    if (separators == null) {
      // Index 0 is the line under the name compartment and index 1 the line under the include
      // compartment; layoutContent sets their end points.
      separators = new Polyline[2];
      for (int i=0; i<2; ++i) {
        separators[i] = new Polyline();
        Pnt2d[] points = new Pnt2d[2];
        points[0] = new Pnt2d();
        points[1] = new Pnt2d();
        separators[i].setPoints(points);
        separators[i].setZOrder(-2);
        addChildPending(separators[i]);
      }
    }
  }

  /**
   * includeText を作成する
   */
  private void createIncludeText() {
    ISubmachineStatePresentation presen = (ISubmachineStatePresentation) ((ModelElementUserObject) getUserData())
        .getPresentation();
    USubmachineState model = (USubmachineState) ((ModelElementUserObject) getUserData()).getElement();

    // Unlike nameElement, this label has no group mask bit 0x80 and its name starts visible.
    if (includeText == null) {
      // The label is bound to the submachine element with the submachineStateInclude tag rather
      // than to this state's own user object.
      includeText = AppState.widgetFactory.createLabel();
      includeText.setAlignmentValue(1);
      includeText.applyValue(new ModelElementUserObject(
          model.getSubmachine(), presen, "submachineStateInclude"));
      includeText.setDepthOffset(-2);
      includeText.setLineWidth(0.0F);
      int filter = 0x40;
      includeText.setFilledState(false);
      includeText.setNameVisible(true);
      includeText.setGroupMask(filter);
      frame.addSelectionListener((SelectionListener) includeText);
      addChildPending(includeText);
    }
  }

  /**
   * nameElement を作成する
   */
  private void createNameText() {
    // nameElement is declared outside this class; here it is bound to the same user object as the
    // view itself.
    if (nameElement == null) {
      nameElement = AppState.widgetFactory.createLabel();
      nameElement.setAlignmentValue(1);
      nameElement.applyValue(getUserData());
      nameElement.setDepthOffset(-2);
      nameElement.setLineWidth(0.0F);
      int filter = 0x40;
      // The group mask becomes 0xC0.
      filter |= 0x80;
      nameElement.setGroupMask(filter);
      nameElement.setFilledState(false);
      nameElement.setNameVisible(false);
      frame.addSelectionListener((SelectionListener) nameElement);
      addChildPending(nameElement);
    }
  }

  /**
   * frame を作成する
   */
  private void createFrame() {
    ModelElementUserObject user = (ModelElementUserObject) getUserData();
    if (frame == null) {
      // The group mask becomes 5.
      int mask = 4;
      mask |= 1;
      frame = new FrameFigure();
      frame.setGroupMask(mask);
      frame.setDepthFilterEnabled(true);
      frame.setNamePosition(1);
      frame.setUserData(user);
      frame.setZOrder(-1);
      frame.setDrawStyle(2);
      // The frame receives its own selection events and forwards them to this view; the labels and
      // the stub figure also register on the frame.
      frame.addSelectionListener((SelectionListener) frame);
      frame.addSelectionListener((SelectionListener) this);
      addChildPending(frame);
    }
  }

  /**
   * {@inheritDoc}
   */
  public void layoutFigures() {
    ISubmachineStatePresentation presen = (ISubmachineStatePresentation) ((ModelElementUserObject) getUserData())
        .getPresentation();
    
    // The frame's outline takes the border colour from the properties, on every layout pass.
    applyBorderColor(frame, properties);
    
    // The same presentation fill colour is applied to the frame here and to both bars below.
    frame.setFillColorValue(PresentationShapeChecks.getFillColor((StyleMapHolder) presen));
    frame.setVerticalAlign(2);
    frame.setShapeType(7);
    nameElement.setLabelWidth(2);
    nameElement.setLabelHeight(2);
    
    // The name colour changes only when a font colour is returned; on null the label keeps its
    // current colour.
    IColorValue cs = PresentationShapeChecks.getFontColorWithAuto(presen);
    if (cs != null) {
      nameElement.setNameColor(cs);
    }
    // includeText can be null here after layoutContent has dropped it for a state with no include
    // string.
    if (includeText != null) {
      includeText.setLabelWidth(2);
      includeText.setLabelHeight(2);
    }
    for (int i = 0; i < separators.length; ++i) {
      separators[i].setBorderStyle(2);
    }
    for (int i = 0; i < actionTexts.size(); ++i) {
      AbstractLabelView aWidget = 
        (AbstractLabelView)actionTexts.get(i);
      aWidget.setLabelWidth(2);
      aWidget.setLabelHeight(2);
    }
    forkBar.setBorderStyle(2);
    forkBar.setFillColorValue(PresentationShapeChecks.getFillColor((StyleMapHolder) presen));
    joinBar.setBorderStyle(2);
    joinBar.setFillColorValue(PresentationShapeChecks.getFillColor((StyleMapHolder) presen));
    linkLine.setBorderStyle(2);
  }

  /**
   * {@inheritDoc}
   */
  public void setLayerOrder() {
    frame.setStyleFlags(3);
    nameElement.setLabelX(1);
    if (includeText != null) {
      includeText.setLabelX(1);  
    }
  }

  /**
   * {@inheritDoc}
   */
  public void applyDepth() {
    // Depths are offsets from this view's z order. Example: a base of 10 puts the frame and stub
    // at 9, the labels, separators, bars and link line at 8, and the hyperlink and mini icons at
    // 10.
    int baseDepth = getZOrder();

    // zオーダーの再設定
    frame.setZOrder(baseDepth - 1);
    nameElement.setDepthOffset(baseDepth - 2);
    if (includeText != null) {
      includeText.setDepthOffset(baseDepth - 2);
    }
    for (int i = 0; i < separators.length; ++i) {
    	separators[i].setZOrder(baseDepth - 2);
    }
    for (int i = 0; i < actionTexts.size(); ++i) {
    	((AbstractLabelView)actionTexts.get(i)).setDepthOffset(baseDepth - 2);
    }
    forkBar.setZOrder(baseDepth - 2);
    joinBar.setZOrder(baseDepth - 2);
    linkLine.setZOrder(baseDepth - 2);
 
    //スタブ
    setStubDepth(baseDepth - 1);
    
    //ハイパーリンク
    setHyperlinkDepth(baseDepth);
    
    //ミニアイコン
    setMiniIconDepth(baseDepth);
  }

  /**
   * ハイパーリンクのデプスを設定します。
   * 
   * @param depth int
   */
  private void setHyperlinkDepth(int depth) {
    // Both hyperlink figures must exist; if only one does, neither is touched.
    if ((hyperlinkIcon != null) && (hyperlinkBox != null)) {
      hyperlinkIcon.setZOrder( depth );
      hyperlinkBox.setZOrder( depth );
    }
  }
  
  /**
   * ハイパーリンクアイコンの位置を再設定します。
   */
  private void positionHyperlinkIcon() {
    ISubmachineStatePresentation presen = (ISubmachineStatePresentation) ((ModelElementUserObject) getUserData()).getPresentation();
    //ハイパーリンク
    if (hyperlinkIcon != null && hyperlinkBox != null) {
      // The icon sits outside the top-right corner. With location (100, 50) and width 80 it gets
      // origin (176, 34) and size 16, so it overlaps the frame's right edge by 4 units and ends at
      // the top edge.
      hyperlinkIcon.setOrigin(
          presen.getLocation().x + presen.getWidth() - 4.0, 
          presen.getLocation().y - 16.0);
      hyperlinkIcon.setWidth(16.0);
      hyperlinkIcon.setHeight(16.0);
      hyperlinkIcon.setGroupMask(512);

      // The click box covers the same 16-unit square and carries this view's user data, so a click
      // on it resolves to this state.
      hyperlinkBox.setLocation(
          presen.getLocation().x + presen.getWidth() - 4.0, 
       presen.getLocation().y - 16.0);
      hyperlinkBox.setWidth(16.0);
      hyperlinkBox.setHeight(16.0);
      hyperlinkBox.setLineWidth(0.0F);
      hyperlinkBox.setGroupMask(512);
      hyperlinkBox.setSelectable(true);
      hyperlinkBox.setEditable(true);
      hyperlinkBox.setUserData(getUserData());
    }
  }

  /**
   * ミニアイコンを更新します。
   */
  private void updateMiniIcons(){
    IRectPresentation presen 
    	= (IRectPresentation)((ModelElementUserObject) getUserData()).getPresentation();
    
    // Old mini icon figures are removed before new ones are made, so each pass shows one figure
    // per current icon name.
    removeMiniIconFigures();
    createMiniIcons(presen);
    positionMiniIcons(presen);
  }
  
  /**
   * ミニアイコンを削除します。
   */
  private void removeMiniIconFigures() {
    // Nothing is removed when no mini icons have been created yet.
    if(this.miniIcons == null) return;
    
    List children = listChildren();
    List deleteIcons = new ArrayList();
    
    //ミニアイコンを検索します。
    for ( int i = 0; i < children.size(); i++ ){
      Object child = children.get(i);
      if (!(child instanceof IconFigure)) continue;
      if ( ((IconFigure)child).getGroupMask() != 4096 ) continue; 
      deleteIcons.add(child);
    }
  
    //ミニアイコンを削除します。
    for( int i = 0; i < deleteIcons.size(); i++ ){
      children.remove(deleteIcons.get(i));      
    }
  }
  
  /**
   * ミニアイコンを生成します。
   * 
   * @param presen プレゼンテーション
   */
  private void createMiniIcons(IRectPresentation presen){
    List icons = presen.getMiniIcons();
    // A null icon list or a disabled setting creates nothing.
    if(icons==null) return;
    if(!isMiniIconVisible()) return;
    
    miniIcons = new IconFigure[icons.size()];
    for (int i = 0; i < icons.size(); i++) {
      // Each entry is an icon name string, which UPresentation turns into an image.
      ImageIcon icon = UPresentation.getImageIcon((String)icons.get(i));
      miniIcons[i] = new IconFigure(new IconHolder(icon));
      addChild(miniIcons[i], true); 
    }
  }
  
  /**
   * ミニアイコンを表示にするか否かを返します。
   * 
   * @return ミニアイコンの表示フラグ
   */
  private boolean isMiniIconVisible(){
    boolean visible = AppState.settings.getBoolean("mini_icon.diagram_icon_visibility");
    return (visible)? true : false; 
  }
  
  /**
   * ミニアイコンを配置します。
   * 
   * @param presen プレゼンテーション
   */
  private void positionMiniIcons(IRectPresentation presen){
    if(miniIcons == null) return;
    
    //ミニアイコンの配置
    if (miniIcons != null) {
      // Icons run rightward from the frame's right edge in 20-unit steps, starting one step
      // further out when the hyperlink icon is shown. Example: x 100 and width 80 give origins 200
      // and 220 with a hyperlink, or 180 and 200 without one, all 16 above the top edge.
      double offsetX = 0.0;
      if(hasHyperlinks((IExObservable)presen)) offsetX += 20.0;
      for (int i = 0; i < miniIcons.length; i++) {
        miniIcons[i].setOrigin(
            presen.getLocation().x + presen.getWidth() + offsetX,
            presen.getLocation().y - 16.0);
        offsetX += 20.0;
      }
    }
    
    if (miniIcons != null) {
      for (int i = 0; i < miniIcons.length; i++) {
        //アイコンサイズを変更します。
        miniIcons[i].setWidth(16.0);
        miniIcons[i].setHeight(16.0);
        // Mask 4096 is what removeMiniIconFigures looks for on the next pass.
        miniIcons[i].setGroupMask( 4096 );
      }
    }
  }
  
  /**
   * ハイパーリンクが存在するか否かを返します。
   * 
   * @param obs 被観察者
   * @return ハイパーリンクが存在する場合<code>true</code><br>
   * それ以外の場合<code>false</code>
   */
  private boolean hasHyperlinks(IExObservable obs){
    // Uses the same two conditions as updateHyperlinkIcon, so the mini icon offset matches whether
    // the hyperlink icon was created.
    List hyperlinks = HyperlinkHelper.collectHyperlinks(obs);
    boolean visible = AppState.settings.getBooleanOrDefault("hyperlink.diagram_icon_visibility");
    if ( hyperlinks.size() > 0 && visible ) return true;    
    return false;
  }
  
  /**
   * ミニアイコンのデプスを設定します。
   * 
   * @param depth デプス
   */
  private void setMiniIconDepth(int depth){
    if(miniIcons == null) return;
    
    for (int i = 0; i < miniIcons.length; i++) {
      miniIcons[i].setZOrder( depth );
    }
  }

  /**
   * {@inheritDoc}
   */
  public void layoutContent() {
    ModelElementUserObject user = (ModelElementUserObject) getUserData();
    ISubmachineStatePresentation presen = (ISubmachineStatePresentation) user.getPresentation();
    Pnt2d loc = presen.getLocation();
    double w = presen.getWidth();
    double h = presen.getHeight();
    
    // スタブの有無をフレームに設定
    if (getStubStatePresentations(presen).size() > 0) {
      frame.setStubbed(true);
    }
    else {
      frame.setStubbed(false);
    }
    frame.setVisible(true);
    frame.setSelectable(true);
    frame.setBounds(loc.x, loc.y, w, h);
    frame.setEditable(true);

    // 名前部分の配置
    nameElement.setName(presen.getLabel());
    nameElement.setStereotype(presen.getLabel());
    nameElement.setFontValue(presen.getFont());
    if (presen.getAutoResize()) nameElement.setNameVisible(false);
    else nameElement.setNameVisible(true);
    
    // Compartments are inset 10 units on each side and stacked downward. Example: location (100,
    // 50), width 80 and label height 12 put the name at (110, 53), sized 60 by 12, and ay becomes
    // 68 for the first separator.
    double ax = loc.x + 10;
    double ay = loc.y + 3;
    double lw = w - 20;
    double lh = presen.getMultiLineHeight(presen.getLabel());
    nameElement.setBounds(ax, ay, lw, lh);
    ay += lh + 3;
    
    // 名前部分の下の区切り線の配置
    Pnt2d[] points = separators[0].getPoints();
    points[0].set(loc.x, ay);
    points[1].set(loc.x + w, ay);
    separators[0].setPoints(points);
    separators[0].setVisible(true);

    // tmpy marks the bottom of the last compartment drawn; without an include string it stays at
    // ay.
    double tmpy = ay;
    
    if (presen.getDummyDrawingIncludeStr() == null) {
      // インクルード部分が存在しない場合の処理
      detachChild(includeText);
      // With the field nulled, layoutFigures, setLayerOrder and applyDepth skip the include label,
      // and createIncludeText builds a fresh one on the next pass.
      includeText = null;
      // インクルード部分の下の区切り線を消す。
      separators[1].setVisible(false);
    } else {
      // インクルード部分の配置
      includeText.setNameVisible((!presen.getAutoResize()));
      includeText.setName(presen.getDummyDrawingIncludeStr());
      includeText.setStereotype(presen.getIncludeName());
      includeText.setFontValue(presen.getFont());
      ax = loc.x + 10;
      // Continuing the example with an include height of 12, the label starts at 71 and tmpy
      // becomes 85 for the second separator.
      double includeY = ay + 3;
      lw = w - 20;
      lh = presen.getMultiLineHeight(presen.getDummyDrawingIncludeStr());
      includeText.setBounds(ax, includeY, lw, lh);
      tmpy = ay + lh + 5;
      includeText.setVisibleState(true);
      // インクルード部分の下の区切り線の配置
      points = separators[1].getPoints();
      points[0].set(loc.x, tmpy);
      points[1].set(loc.x + w, tmpy);
      separators[1].setPoints(points);
      separators[1].setVisible(true);
    }

    // アクションテキストの配置
    if (presen.getAllActionVisibility()) {
      // 全てのアクションを順に配置する
      double actionY = tmpy + 5;
      // Actions start 5 units under tmpy (90 in the example) and stack with no gap, each as tall
      // as its text; x and width reuse ax and lw from the compartments above.
      List list = new ArrayList(1);
      // The collected elements are matched to action infos by index, so both must list the same
      // actions in the same order.
      collectActionElements((USubmachineState) user.getElement(), list);
      List texts = presen.getAllActionInfos();
      for (int i = 0; i < texts.size(); ++i) {
        String[] pair = (String[])texts.get(i);
        AbstractLabelView widget = (AbstractLabelView) actionTexts
            .get(i);
        // アクションテキストを配置する
        widget.setNameVisible((!presen.getAutoResize()));
        String str = CompositeStatePresentation.getDummyDrawingActionStr(pair);
        // An action with no display string keeps its label but gets no new text, bounds or
        // visibility, and takes up no vertical space.
        if (str == null) {
          continue;
        }
        widget.setName(str);
        // Entry, exit and do actions that are not transitions show pair[2] as their stereotype;
        // every other action shows its display string.
        if ((pair[0] != null)
            && (pair[0].equals("entry")
                || pair[0].equals("exit")
                || pair[0].equals("do"))
                && !(list.get(i) instanceof UTransition)) {
          // ステレオタイプの設定
          widget.setStereotype(pair[2]);
        } else {
          widget.setStereotype(str);
        }
        widget.setFontValue(presen.getFont());
        widget.setVisibleState(true);
        widget.setLabelVisible(true);
        widget.setEditable(true);
        double texth = presen.getMultiLineHeight(str);
        widget.setBounds(ax, actionY, lw, texth);
        double gap = 0;
        actionY += texth + gap;
      }
    } else {
      // Hiding the actions also hides the second separator, even when the include compartment has
      // just made it visible.
      separators[1].setVisible(false);
      // アクションテキストを非表示にする
      for (int i = 0; i < actionTexts.size(); ++i) {
        DiagramElement view = (DiagramElement)actionTexts.get(i);
        view.setVisible(false);
        view.setSelectable(false);
        view.setEditable(false);
        view.setSelected(false);
      }
    }

    // スタブの設定
    if (stubFigure != null) {
      // The stub spans the full width from the top down to the first separator; in the example its
      // height is 68 minus 50, so 18.
      double width = presen.getWidth();
      double height = ay - loc.y;
      stubFigure.setVisible(true);
      stubFigure.setSelectable(true);
      stubFigure.setBoundsAll(loc.x, loc.y, width, height);
      stubFigure.setEditable(true);
    }
    
    // フォークバー・ジョインバーの配置
    double rightMost = loc.x + w;
    // The fork and join bars sit in the bottom-right corner, 5 units in from the right and bottom
    // edges, joined by a 10-unit line. Example: x 100, width 80, y 50 and height 60 give a fork
    // bar from x 135 to 150 and a join bar from x 160 to 175, both from y 97 to 105.
    double ally = loc.y + h;
    double vgap = 5;
    double forkWidth = 15;
    double forkHeight = 8;
    double joinWidth = 15;
    double joinHeight = 8;
    double barHmargin = 5;
    double linkWidth = 10;
    
    forkBar.setBounds(rightMost - forkWidth - barHmargin - joinWidth - linkWidth,
        ally - vgap - forkHeight,
        forkWidth,
        forkHeight);
    joinBar.setBounds(rightMost - barHmargin - joinWidth,
        ally - vgap - joinHeight,
        joinWidth,
        joinHeight);
    // The link line runs at the bars' mid-height from the fork bar's right edge to the join bar's
    // left edge; in the example from (150, 101) to (160, 101).
    Pnt2d[] linkPoints = linkLine.getPoints();
    linkPoints[0].set(rightMost - barHmargin - joinWidth - linkWidth,
        ally - vgap - joinHeight / 2);
    linkPoints[1].set(rightMost - barHmargin - joinWidth,
        ally - vgap - joinHeight / 2);
    linkLine.setPoints(linkPoints);
    linkLine.setVisible(true);
  }

  /**
   * ＜Entry, Do, Exit＞＜アクション＞＜内部遷移＞を順にリストへ格納する。
   */
  private void collectActionElements(USubmachineState p, List list) {
    if(p.getEntry() != null) {
      list.add(p.getEntry());
    }
    if (p.getDoActivity() != null) {
      list.add(p.getDoActivity());
    }
    if (p.getExit() != null) {
      list.add(p.getExit());
    }
    list.addAll(p.getInternalTransition());
  }

  /**
   * Drops every figure, including the action texts, and every selection listener.
   */
  protected void releaseFigures() {
    this.clearPendingChildren();
    this.selectionListeners.clear();
    // Clearing actionTexts means the next syncActionTexts pass starts from zero and creates one
    // fresh label per action info.
    this.actionTexts.clear();
  }

  /**
   * スタブプレゼンテーションのリストを渡す
   * @return スタブステートのプレゼンテーションのリスト
   * @param pre ネストステートのプレゼンテーション
   */
  private List getStubStatePresentations(ISubmachineStatePresentation pre) {
  	// Duplicates are skipped with contains, so a presentation reached twice is listed once; an
  	// empty result means the state has no stubs.
  	List set = new ArrayList();    
    UStateVertex[] vertexs 
    	= (UStateVertex [])pre.getSubmachineState().getSubvertexes().toArray(
    			new UStateVertex[0]);
    
    for (int i = 0; i < vertexs.length; ++i) {
      // Only stub state vertices are examined, and of their presentations only stub state
      // presentations are kept.
      if (vertexs[i] instanceof UStubState) {
        IUPresentation[] presens 
        	= (IUPresentation [])vertexs[i].getPresentations().toArray(
        			new IUPresentation[0]);
        for (int j = 0; j < presens.length; ++j) {
          if (presens[j] instanceof IStubStatePresentation) {
            if (!set.contains(presens[j])) {
            	set.add(presens[j]);
            }
          }
        }
      }
    }
    
    return set;
  }

  /**
   * スタブを表示するか否かの設定
   */
  private void createStubFigure() {
    ModelElementUserObject user = (ModelElementUserObject) getUserData();
    ISubmachineStatePresentation presen = (ISubmachineStatePresentation) user.getPresentation();
    
    // スタブステートがないネストステートの場合，表示しない
    if ((getStubStatePresentations(presen).size()) == 0) {
      return;
    }
    if (stubFigure == null) {
      int mask = 4;
      mask |= 1;
      stubFigure = new BodyRect();
      stubFigure.setGroupMask(mask);
      // Unlike the frame, the stub has depth filtering turned off, and it forwards its selection
      // events to the frame.
      stubFigure.setDepthFilterEnabled(false);
      stubFigure.setLineWidth(0.0F);
      stubFigure.setUserData(user);
      stubFigure.setZOrder(-1);
      stubFigure.addSelectionListener((SelectionListener) frame);
      addChildPending(stubFigure);
    }
  }

  /**
   * スタブの z オーダーを設定する。
   * @param order zオーダー
   */
  private void setStubDepth(int order) {
    if (stubFigure != null) {
      stubFigure.setZOrder(order);
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void setupHandles() {
    // The tool is attached, then positioned, and all handles are then placed two below this view's
    // z order.
    updateTool();
    updateTransitionToolPosition();
    setHandlesDepth( getZOrder() - 2 );
  }
  
  /**
   * ツールを生成します。
   */
  private void updateTool(){
    createTransitionTool();
  }
  
  /**
   * 遷移生成ツールを生成します。
   */
  private void createTransitionTool(){
    if(transitionTool == null){
      ImageIcon icon = (ImageIcon)IconFactory.getTransitionIcon();
      IconHolder holder = new IconHolder(icon);
      transitionTool = new ButtonHandle(holder,
          "SetMode%CreateTransitionMode", 
          1);
      transitionTool.setEnabled(true);
      transitionTool.setAlignment( 0 );
    } 
    // The handle is attached on every pass, including when the tool already existed.
    attachHandle(transitionTool);
  }
  
  /**
   * 遷移生成ツールの配置を行います。
   */
  private void updateTransitionToolPosition() {
    if ( transitionTool == null ) return;
    
    Pnt2d pnt = findToolPoint();
    // When no anchor point is found, the tool is removed and the field cleared, so the next
    // setupHandles call creates a new tool.
    if(pnt == null){
      removeHandle(transitionTool);
      transitionTool = null;
    }else{
      addHandle(transitionTool);
      transitionTool.setLocation(pnt);
    }
  }

  /**
   * 遷移生成ツールの配置位置を見つけます。
   * 
   * @return 遷移生成ツールの位置
   */
  private Pnt2d findToolPoint(){
    ModelElementUserObject user = (ModelElementUserObject) getUserData();
    ISubmachineStatePresentation presen = (ISubmachineStatePresentation) user.getPresentation();
    // The anchor is derived from the presentation's rectangle together with the tool itself.
    return PresentationPlacement.getRectAnchor(presen, transitionTool);
  }
  
}
