package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.util.IExObservable;
import JP.co.obnevio.caddies.uml.util.Searchable;

import java.util.List;
import java.util.Map;
import java.util.Observer;

import unnamed.IColorValue;

/**
 * UPresentation のインタフェースクラスです。
 */
public interface IUPresentation extends StyleMapHolder, IExObservable,
        Searchable, Observer {

    /**
     * このプレゼンテーション要素にモデル要素を設定します。
     *
     * @param me モデル要素
     */
    void setModel(UModelElement me) throws IllegalModelTypeException;

    /**
     * このプレゼンテーション要素のIDを取得します。
     *
     * @return プレゼンテーション要素ID
     */
    String getId();

    /**
     * このプレゼンテーション要素にIDを設定します。
     *
     * @param id プレゼンテーション要素ID
     */
    void setId(String id);

    /**
     * このプレゼンテーション要素にUUIDを設定します。
     * @param uuid
     */
    void setUid(String uuid);

    /**
     * このプレゼンテーション要素のUUIDを取得します。
     *
     * @return UUID
     */
    String getUid();

    /**
     * このプレゼンテーション要素の関連が失われたモデル要素であることを示すフラグを取得します。
     *
     * @return 関連が失われたモデル要素である場合は true
     */
    boolean isUnsolvedFlag();

    /**
     * このプレゼンテーション要素の関連が失われたモデル要素であることを設定します。
     * @param unsolved 関連が失われたモデル要素である場合は true
     */
    void setUnsolvedFlag(boolean unsolved);

    /**
     * このプレゼンテーション要素にモデル要素が設定可能かどうかを取得します。
     *
     * @param me モデル要素
     * @return
     * 以下の場合には <code>true</code>
     * <ul>
     * <li>このインスタンスがこれから設定されようとする Content と同じクラスの時
     * </ul>
     */
    boolean isValidModel(UModelElement me);

    /**
     * このプレゼンテーション要素にモデル要素が設定されたかどうかを判定します。
     *
     * @return
     * 以下の場合には <code>true</code>
     * <ul>
     * <li>このインスタンスに何らかの UModelElement が設定された時
     * </ul>
     */
    boolean isValid();

    /**
     * このプレゼンテーション要素からモデル要素を削除します。
     */
    void unsetModel();

    /**
     * このプレゼンテーション要素のモデルの [モデルが削除された] イベント／
     * [stateChanged] イベントの 監視を開始させます。
     */
    void startObserveModel();

    /**
     * このプレゼンテーション要素のモデルの [モデルが削除された] イベント／
     * [stateChanged] イベントの 監視を終了させます。
     */
    void stopObserveModel();

    /**
     * このプレゼンテーション要素のモデル要素を取得します。
     *
     * @return モデル要素
     */
    UModelElement getModel();

    /**
     * このプレゼンテーション要素のダイアグラムを設定します。
     *
     * @param d ダイアグラム
     */
    void setDiagram(UDiagram d);

    /**
     * このプレゼンテーション要素のダイアグラムを取得します。
     *
     * @return ダイアグラム
     */
    UDiagram getDiagram();

    /**
     * ダイアグラム上のプレゼンテーション要素名を取得します。
     *
     * @return ダイアグラム上のプレゼンテーション要素名
     */
    String getName();

    /**
     * このプレゼンテーション要素とのクライアントリンクのリストを取得します。
     *
     * @return クライアントリンクのリスト
     */
    List getClients();

    /**
     * このプレゼンテーション要素に対してクライアントリンクを追加します。
     *
     * @param client クライアントリンク
     */
    void addClient(IUPresentation client);

    /**
     * このプレゼンテーション要素からクライアントリンクを削除します。
     *
     * @param client クライアントリンク
     * @return 存在する場合は <code>true</code>
     */
    boolean removeClient(IUPresentation client);

    /**
     * このプレゼンテーション要素に対して少なくとも一つのクライアントリンクが
     * あるかどうかのフラグを取得します。
     *
     * @return 少なくとも一つのクライアントリンクがある場合は <code>true</code>
     */
    boolean hasClient();

    /**
     * このプレゼンテーション要素とのサーバリンクのリストを取得します。
     *
     * @return サーバリンクのリスト
     */
    List getServers();

    /**
     * このプレゼンテーション要素に対してサーバリンクを追加します。
     *
     * @param server サーバリンク
     */
    void addServer(IUPresentation server);

    /**
     * このプレゼンテーション要素に対して指定した Index にサーバリンクを追加します。
     *
     * @param server サーバリンク
     * @param index Index
     */
    void addServer(IUPresentation server, int index);

    /**
     * このプレゼンテーション要素とのサーバリンクを取得します。
     *
     * @param index Index
     * @return サーバリンク
     */
    IUPresentation getServer(int index);

    /**
     * このプレゼンテーション要素からサーバリンクを削除します。
     *
     * @param server サーバリンク
     * @return 存在する場合は <code>true</code>
     */
    boolean removeServer(IUPresentation server);

    /**
     * このプレゼンテーション要素に対して少なくとも一つのサーバリンクが
     * あるかどうかのフラグを取得します。
     *
     * @return 少なくとも一つのサーバリンクがある場合は <code>true</code>
     */
    boolean hasServer();

    /**
     * このプレゼンテーション要素に対するサーバリンクの数を取得します。
     *
     * @return サーバリンクの数
     */
    int getServerNum();


    /**
     * このプレゼンテーション要素に対して、新しいサーバ参照が設定された時に、
     * 自分が一つでもサーバーリンクを生成しているようであれば、
     * <code>true</code>。そうで無い場合は<code>false</code>
     * @return サーバーリンクを有していれば<code>true</code>。そうで無い場合は<code>false</code>
     */
    boolean isValidPReference();

    /**
     * このプレゼンテーション要素をモデルから分離し、<br>
     * サーバリンク/クライアントリンクを全て切断します。<br>
     * これはアンドゥ時に必要な処理を分離したもので、<br>
     * 以下の処理と等価です。<br>
     * <PRE>
     * unsetModel();
     * removeAllClients();
     * removeAllServers();
     * </PRE>
     */
    void isolate();

    /**
     * このプレゼンテーション要素を破棄します。<br>
     * サーバリンク/クライアントリンクは保持しません。アンドゥには永続的に対応できません。
     * これはダイアグラム等のたいけにはこの処理を使用すると有効です。
     * <PRE>
     * removeAllClients();
     * removeAllServers();
     * removeAllHyperlinks();
     * setDiagarm(null);
     * </PRE>
     * アンドゥしなくなった操作は以下の通りです。
     * <li>アンドゥによる復元Diagramがロードし直すことになる</li>
     */
    void remove();

    /**
     * このプレゼンテーション要素をモデルから分離し、<br>
     * サーバリンク/クライアントリンクを全て切断します。<br>
     * これはアンドゥ時に必要な処理を分離したもので、<br>
     * 以下の処理と等価です。<br>
     * <PRE>
     * resetModel();
     * removeAllClients();
     * removeAllServers();
     * </PRE>
     * @param oldPres 変更前のpresentation
     * @param newPres 変更後のpresentation
     */
    void resetPReference(IUPresentation oldPres, IUPresentation newPres);

    /**
     * このプレゼンテーション要素からサーバリンクを全て削除します。
     */
    void removeAllServers();

    /**
     * このプレゼンテーション要素からクライアントリンクを全て削除します。
     */
    void removeAllClients();

    /**
     * このプレゼンテーション要素をクローンします。
     * @param ismodel trueの場合は、クローニングしたモデル要素も保持します。
     * falseの場合は、プレゼンテーションのみクローニングします。
     * @return クローニングしたプレゼンテーション要素
     */
    Object clone(boolean ismodel);

    /**
     * DiagramのVersion情報を設定します。
     * UseCaseが対応してない場合のみ、
     * UseCaseモデルの次のVersionを問い合わせます。
     * @param v version
     */
    void setVersion(int v);

    /**
     * DiagramのVersion情報を設定します。
     * UseCaseが対応している場合、
     * 指定されたVersion情報を設定します。
     * @param v version
     */
    void setVersion(String v);

    /**
     * DiagramのVersion情報を取得します。
     * UseCaseが対応していない場合、-1を返す。
     * @return version
     */
    int getVersion();

    /**
     * ステレオタイプを表示するかどうかを返します。
     * @return
     * <ul>
     * <li><code>true</code>の場合はステレオタイプを表示
     * <li><code>false</code>の場合はステレオタイプを非表示
     * </ul>
     */
    boolean getStereotypeVisibility();
    /**
     * このプレゼンテーション要素の緩やかなスタイルつまり、明示的に付けられている
     * スタイルとデフォルトスタイルをまとめて返します。<BR>
     * @return 緩やかなスタイルが格納されたMapオブジェクト
     */
    Map getAllStylesWithAuto();

    /**
     * 自動的に表示/非表示を切り替えている状態において Stereotype を表示/非表示を
     * 判定し、結果を返します。
     * @return
     * <li><code>true</code>の場合はステレオタイプを表示
     * <li><code>false</code>の場合はステレオタイプを非表示
     */
    boolean isShowStereotype();

    /**
     * 引数に<code>true</code>を渡した場合は表示設定、<code>false</code>を渡した場合は非表示設定と取る
     * フラグを属性として付与します。なお、手動設定のため、デフォルトの自動的に表示
     * 非表示が切り替わる機能はこのプレゼンテーションに関しては、動かなくなります。
     * @param show
     * <li><code>true</code>の場合はステレオタイプを表示
     * <li><code>false</code>の場合はステレオタイプを非表示
     */
    void setStereotypeVisibility(boolean show);

    /**
     * 指定された ExtensionProperty のName に関連付けられた Value を
     * 返します。<br>
     * 指定された ExtensionProperty が見付からないかまたはValueが存在しない
     * 場合には、<code>null</code> を返します。
     *
     * @param key ExtensionProperty のName
     * @return ExtensionProperty のValue
     */
    String getExtensionProperty(String key);

    /**
     * 指定された key に対応付けて、ExtensionProperty を追加します。<br>
     * 指定された Key が存在しない場合にはキーとバリューを新規に設定します。<br>
     * 指定された Key が存在する場合にはそのキーに対するバリューを更新します。
     *
     * @param key ExtensionProperty のName
     * @param value ExtensionProperty のValue
     */
    void putExtensionProperty(String key, String value);

    /**
     * Presentationに設定されている、すべてのExtensionPropertyをMapとして返します。<br>
     * PresenatationのVersion 1.0で設定されたExtensionPropertyも含まれます。
     *
     * @return ExtensionPropertyの保持しているMap
     */
    Map getAllExtensionProperties();

    /**
     * 引数に指定されたExpressionオブジェクトを保持し参照可能な状態にします。<br>
     * このオブジェクトは、PresenationVersion 1.0のTaggedValueの参照のためのラッパー
     * 領域となります。Expressionオブジェクトはそのまま追加されないことに注意して下さい。
     *
     * @param obj PresentationVersion 1.0でのTaggedValueオブジェクト
     */
    void addExtensionProperty(UExpression obj);

    /**
     * ハイパーリンク依存リストを返します。<BR>
     * このモデルエレメントがダイアグラムの場合のみ有効。<BR>
     *
     * @return ハイパーリンクオブジェクトのリスト
     * @see JP.co.obnevio.caddies.jomt.jmodel.Hyperlink
     */
    List getHyperlinks();
    /**
     * このクラスに依存するハイパーリンクを依存リストに追加します。<BR>
     * このモデルエレメントがダイアグラムの場合のみ有効。<BR>
     * @param l 依存するハイパーリンク
     */
    void addHyperlink(Hyperlink l);
    /**
     * このクラスに依存するハイパーリンクを依存リストから削除します。<BR>
     * このモデルエレメントがダイアグラムの場合のみ有効。<BR>
     * @param l
     */
    void removeHyperlink(Hyperlink l);
    /**
     * このクラスに依存するハイパーリンクを全て依存リストから削除します。<BR>
     * このモデルエレメントがダイアグラムの場合のみ有効。
     */
    void removeAllHyperlinks();
    /**
     * このプレゼンテーション要素をラインの終点とみなして良いか否か、
     * 「しっぽを tail を表示するか」という問いに答えるためのメソッドです。
     * Association{Class}等のプレゼンテーション要素に限って <code>true</code> を
     * 返します。
     * @return tail を表示して良い場合は <code>true</code>
     */
    boolean shouldBeTail();

    /**
     * ステレオタイプ表示リストを返します。<BR>
     * ダイアグラム以外のモデルエレメントの場合のみ有効。<BR>
     * <b>Note:</b>属性として保持しているStereotypeVisibility を<br>
     * VisibilityAttribute に展開して返します。<br>
     * 逆の処理はsetVisibilityMethod( VisibilityAttribute )メソッドにて行っています。
     * 逆１ながら対象となるオーナーの2つの取得方法が異なるため、メソッドを分けています。
     * @return ステレオタイプ表示リスト
     */
    List getVisibleStereotypes();

    /**
     * introuduction: 指定したステレオタイプの表示可否を返します。<BR>
     * 指定したステレオタイプのID が表示リストに存在する場合に限り<code>true<code>、<br>
     * 存在しない場合は<code>false<code>を返します。<br>
     * ダイアグラム以外のモデルエレメントの場合のみ有効。<BR>
     * <b>Note:</b>指定したステレオタイプのID を表示リストに追加する処理は、<br>
     * 別メソッドで行っています。
     * Presentationの種類及びモデルの状態によって適切な処理を行います。<br>
     * @param spt 表示可否を問いにくるステレオタイプ
     * @return true 表示リストに存在する
     *         false 表示リストに存在しない
     */
    boolean isStereotypeVisible(UStereotype spt);

    /**
     * このモデルエレメントに関連付けられたステレオタイプの表示可否を指定します。<br>
     * <b>param：visible</b>には、<code>true</code> 、<code>false</code> の
     * どちらかを渡します。<br>
     * <li>> visibleがtrueの場合、指定されたステレオタイプのIDを表示リストに追加します。<br>
     * <li>> visibleがfalseの場合、指定されたステレオタイプのIDを表示リストに存在する場合に
     * 表示リストから削除します。<br>
     * <b>Note:</b>指定したステレオタイプのID を表示リストに追加する処理は、<br>
     * このメソッドで行っています。Presentationの種類及びモデルの状態によって<br>
     * 適切な処理を行います。<br>
     * @param spt
     * @param visible <code>true</code>:表示<br><code>false</code>:非表示
     */
    void setStereotypeVisibility(UStereotype spt, boolean visible);

    /**
     * ステレオタイプ表示リストをStereotype のリストとして返します。<BR>
     * ダイアグラム以外のモデルエレメントの場合のみ有効。<BR>
     * ListにはStereotype のオブジェクトが格納されています。
     * Stereotypeの可視属性がある場合も処理するように変更されているため、<br>
     * ここからUStereotypeのアクセスは行わないようにします。
     * @return ステレオタイプのリスト
     */
    List getShownStereotypes();

    /**
     * タイプ修飾子を返します。<BR>
     * ダイアグラム上表示するための文字列に変換します。ステレオタイプは<<Stereotype>>の形に、<br>
     * 多重度は、[13..42]、アクティブフラグはActive、リーフフラグはLeaf、ルートフラグはRoot、<br>
     * リエントラントフラグはReentrant、抽象フラグはAbstractと表現されます。<br>
     * @return タイプ修飾子
     */
    String getTypeModifier();

    /**
     * 選択した名称文字のフォントカラーを変更します。<br>
     */
    void setNameFontColor(IColorValue color);

    /**
     * 選択したサブ要素の文字のフォントカラーを変更します。<br>
     */
    void setSubItemFontColor(IColorValue color);

    /**
     * Presentation配下のサブ要素のFontColor変更対象リストを返します。
     * Listの要素はStyleHolderではなく、className,Id,fontColorからなるData対象を返します。
     */
    List getFontColorSubItems();

    /**
     * 指定したUElementIDに対するフォントカラーID登録します。<br>
     * 本メソッドでは個別の登録のみを行いUniqueチェックを行いません。<br>
     */
    void setSubItemFontColor(UElement uelement, IColorValue color);

    /**
     * 指定したUElementIDを持つstyleEntryを削除します。<br>
     */
    void removeSubItemFontColorId(UElement uelement);

    /**
     * oldに指定したUIDをnewElementに書き替えます。<br>
     * oldに対する対象が存在しない場合は何も行いません。<br>
     * また、既にnewElementに対するFontColorIdが存在する場合も何も行いません。<br>
     */
    void replaceSubItemFontColorId(UElement oldElement, UElement newElement);

    /**
     * プレゼンテーション要素のアイコンを指定されたモデル要素から設定する。<br>
     * 内部にStyleEntry型でUstyleにICONフィールドとして保持する。<br>
     * ある場合は一意に復元可能なモデル要素id,無い場合は標準アイコンファイル名を登録する。<br>
     * 
     * @param id
     */
    void setMiniIcon(String id);
    
    /**
     * プレゼンテーション要素のアイコンを設定します。
     * 指定されたListのnativeKey順にMiniIconを設定します。
     * @param idList  アイコンリスト
     */
    void setMiniIcons(List idList);

    /**
     * プレゼンテーション要素のアイコンをLink要素及び非Link要素
     * 共にID表現で一括して返します。<br>
     * 非Link要素（Gif等）も保存表現はHostIDを持つが、内部ではHostIDを
     * 付加したFileパスの味方で保持するものとする。<br>
     * <br>
     * 
     * @return 格納された順にIDのList
     */
    List getMiniIcons();
    
    /**
     * プレゼンテーション要素に対してMiniIconを設定する。<br>
     * 指定されたListのnativeKeyの一番後に追加する。<br>
     * 
     * @param id
     */
    void addMiniIcon(String id);

    /**
     * プレゼンテーション要素に設定されたMiniIconのID表現（名前）を、<br>
     * インデックスを指定して取得する<br>
     * @param index
     * @return MiniIconID
     */
    String getMiniIconIDFromIndex(int index);
    
    /**
     * プレゼンテーション要素に登録されたMiniIcon情報を全て削除する。<br>
     */
    void removeAllMiniIcons();
    
    /**
     * プレゼンテーション要素に登録されたMiniIconより、<br>
     * 指定されたIDの画像情報を削除する<br>
     * @param id
     */
    void removeMiniIcon(String id);
    
    /**
     * プレゼンテーション要素に登録されたMiniIconより、<br>
     * 指定されたインデックスの画像情報を削除する<br>
     * @param mIconIndex
     */
    void removeMiniIconFromIndex(int mIconIndex);
}
