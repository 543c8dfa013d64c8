/*
 * Declares a mind-map topic as a text presentation placed in a tree: each topic has a parent,
 * children split by side, an edge, an optional boundary, icons, an image and a note. Side is a
 * string taken from the three constants declared here, and the branch heights and topic index per
 * side support layout. Folding flags on a topic and on its ancestors decide what is shown.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

public interface IMMTopicPresentation extends IMindMapElementPresentation, ITextPresentation {

    /**
     * Side values for setPosition, setPositionRecursively, getChildren(String) and the
     * three-argument addChildren; they are String constants, so comparisons need equals rather
     * than ==.
     */
    String POSITION_RIGHT = "right";
    String POSITION_LEFT = "left";
    String POSITION_CENTER = "center";

    boolean isRoot();

    boolean isTop();

    boolean isFloatingTopic();

    int getAllChildrenTopicNumber();

    int getLeftChildrenTopicNumber();

    int getRightChildrenTopicNumber();

    /**
     *
     * @param index このトピックと同じ階層の上にあるトピックの数
     */
    void setTopicIndex(int index);

    /**
     * 設定されていない場合は、-1を返す<br>
     * 全インデックスから設定した後に、「0」から順に付番していく。<br>
     * たとえば左・中央・右と順に描いていくときは、左の兄弟トピックの位置も考慮すること
     * （このトピックと同じ階層の上にあるトピックの数　＋　左側にある兄弟トピックの数）を返す
     *
     */
    int getTopicIndex();

    /**
     * Total height and width taken by all of the topic's icons, and the size of its attached
     * image.
     */
    double getAllIconsHeight();

    double getAllIconsWidth();

    double getImageHeight();

    double getImageWidth();

    /**
     * level段下位にある一番下のトピックを返す
     * @param level int 同じ階層をサーチする段数
     * @return IMMTopicPresentation
     */
    IMMTopicPresentation getLastChildWithSameHierarchy(int level);

    /**
     * level段下位にある一番上のトピックを返す
     * @param level int 同じ階層をサーチする段数
     * @return IMMTopicPresentation
     */
    IMMTopicPresentation getFirstChildWithSameHierarchy(int level);

   /**
    * 同階層の1つ上のPresentationを探して返す。
    *
    * @return IMMTopicPresentation
    */
   IMMTopicPresentation getPreChildTopic();

   /**
    * 同階層の1つ下のPresentationを探して返す。
    *
    * @return IMMTopicPresentation
    */
   IMMTopicPresentation getNextChildTopic();

   /**
    * 自分がrootトピックの子に属していた場合、次のroot直属の子供トピックを返す
    *
    * @return IMMTopicPresentation
    */
   IMMTopicPresentation getNextRootChildTopic();

   /**
    * setParent and getParent hold the single upward link of the tree, while children are held as
    * an untyped List.
    */
   void setParent(IMMTopicPresentation model);

   IMMTopicPresentation getParent();

    /**
     * Raw List without a type parameter; because addChildren and removeChildren take
     * IMMTopicPresentation, the elements are topics of that type.
     */
    List getChildren();

    void setChildren(List metopics);

    /**
     * 直下の子のリストを返す。
     *
     * @param position
     */
    List getChildren(String position);

    /**
     * The overloads add a child with no index, at a given index, or at a given index on a side
     * named by one of the POSITION constants.
     */
    void addChildren(IMMTopicPresentation model);

    /**
     * 左側に属する直下の子のリストを返す。
     */
    List getLeftChildrenTopics();

    /**
     * 右側に属する直下の子のリストを返す。
     */
    List getRightChildrenTopics();

    /**
     * 右のトピックを取得する。
     */
    IMMTopicPresentation getRightFirstChild();

    /**
     * 右下のトピックを取得する。
     */
    IMMTopicPresentation getRightLastChild();

    /**
     * 左のトピックを取得する。
     */
    IMMTopicPresentation getLeftFirstChild();

    /**
     * 左の下のトピックを取得する。
     */
    IMMTopicPresentation getLeftLastChild();

    void addChildren(IMMTopicPresentation model, int index);

    void addChildren(IMMTopicPresentation model, int index, String string);

    /**
     * Raw List results; the signature does not fix the element type.
     */
    List getAllChildren();

    List getAllParents();

    void removeChildren(IMMTopicPresentation model);

    /**
     * The side setters take one of POSITION_RIGHT, POSITION_LEFT or POSITION_CENTER, and the three
     * is-methods test the stored side against each of them.
     */
    void setPosition(String string);

    void setPositionRecursively(String string);

    String getPosition();

    boolean isPositionCenter();

    boolean isPositionLeft();

    boolean isPositionRight();

    /**
     * 右側の枝の高さを取得する。
     * @return double
     */
    double getRightBranchHeight();

    /**
     * 右側の枝の高さを設定する。
     * @param height double
     */
    void setRightBranchHeight(double height);

    /**
     * 左側の枝の高さを取得する。
     * @return double
     */
    double getLeftBranchHeight();

    /**
     * 左側の枝の高さを設定する。
     * @param height double
     */
    void setLeftBranchHeight(double height);

    /**
     * setFolded and isFolded hold only this topic's own flag; the parent queries and
     * isShowWithFolded are separate, so a caller deciding visibility should not rely on isFolded
     * alone.
     */
    void setFolded(boolean folded);

    boolean isFolded();

    boolean isParentFolded();

    boolean isAllParentFolded();

    boolean isShowWithFolded();

    void setFixHorizontalPosition(boolean fix);

    boolean getFixHorizontalPosition();

    void setNote(String text);

    String getNote();

    /**
     * The edge is an IMMEdgePresentation, whose getParentTopic and getChildTopic name the two
     * topics it joins.
     */
    void setEdge(IMMEdgePresentation model);

    IMMEdgePresentation getEdge();

    /**
     * Icons are addressed either by string ID or by position in the icon list; setIcons and
     * getIcons pass that list as a raw List.
     */
    void setIcon(String addedIconId);

    void setIcons(List icons);

    List getIcons();

    void addIcon(String addedIconId);

    String getIconIDFromIndex(int index);

    void removeAllIcons();

    void removeIcon(String removedIconId);

    void removeIconFromIndex(int index);

    /**
     * The image has its own remove method, while the boundary has only a setter and a getter.
     */
    void setImagePresentation(IImagePresentation imagePresentation);

    void removeImagePresentation();

    IImagePresentation getImagePresentation();

    void setBoundary(IMMBoundaryPresentation boundary);

    IMMBoundaryPresentation getBoundary();

    int getDeepestDescendantLevel();

    /**
     * The final on the setter's parameter does not bind implementations.
     */
    String getText();

    void setText(final String text);
}
