package com.fenralia.jude.api.inf.project;

import com.fenralia.jude.api.inf.editor.IDiagramEditorFactory;
import com.fenralia.jude.api.inf.editor.IModelEditorFactory;
import com.fenralia.jude.api.inf.editor.ITransactionManager;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.exception.LicenseNotFoundException;
import com.fenralia.jude.api.inf.exception.NonCompatibleException;
import com.fenralia.jude.api.inf.exception.ProjectLockedException;
import com.fenralia.jude.api.inf.exception.ProjectNotFoundException;
import com.fenralia.jude.api.inf.model.IEntity;
import com.fenralia.jude.api.inf.model.IModel;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.view.IViewManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * ProjectAccessor provides project set and get methods.
 */
public interface ProjectAccessor {
    /**
     * 指定したパスにあるプロジェクトファイルを開きます。 最後に開いていたプロジェクトは、指定したプロジェクトに置き換えられます。
     * 
     * @param path プロジェクトファイルのパス
     * @throws LicenseNotFoundException J-ライセンスが見つからない場合にスローされます。
     * @throws ProjectNotFoundException 指定したパスにプロジェクトファイルが存在しない場合にスローされます。
     * @throws NonCompatibleException 指定したプロジェクトの保存形式が現在のものと異なる場合にスローされます。
     * @throws IOException プロジェクトファイルの読み込みに失敗した場合にスローされます。
     * @throws ClassNotFoundException 指定したプロジェクトの保存形式を構成するクラスが見つからない場合にスローされます。
     * @throws ProjectLockedException 指定したプロジェクトが他プロセスからロックされている場合にスローされます。
     * 
     */
    void open(String path) throws LicenseNotFoundException, ProjectNotFoundException,
            NonCompatibleException, IOException, ClassNotFoundException, ProjectLockedException;

    /**
     * 指定したパスにあるプロジェクトファイルを開きます。 最後に開いていたプロジェクトは、指定したプロジェクトに置き換えられます。
     * 指定したプロジェクトが読み取り専用の場合は、開いたプロジェクトは読み取り専用となります。
     * 
     * @param path プロジェクトファイルのパス
     * @param readOnly ファイルを読み取り専用で開く場合はtrue
     * 
     * @throws LicenseNotFoundException J-ライセンスが見つからない場合にスローされます。
     * @throws ProjectNotFoundException 指定したパスにプロジェクトファイルが存在しない場合にスローされます。
     * @throws NonCompatibleException 指定したプロジェクトの保存形式が現在のものと異なる場合にスローされます。
     * @throws IOException プロジェクトファイルの読み込みに失敗した場合にスローされます。
     * @throws ClassNotFoundException 指定したプロジェクトの保存形式を構成するクラスが見つからない場合にスローされます。
     * @throws ProjectLockedException 指定したプロジェクトが他プロセスからロックされている場合にスローされます。
     * 
     * 
     */
    void open(String path, boolean readOnly) throws LicenseNotFoundException,
            ProjectNotFoundException, NonCompatibleException, IOException, ClassNotFoundException,
            ProjectLockedException;

    /**
     * 指定したパスにあるプロジェクトファイルを開きます。 最後に開いていたプロジェクトは、指定したプロジェクトに置き換えられます。
     * 指定したプロジェクトが読み取り専用の場合は、開いたプロジェクトは読み取り専用となります（同時にロックすることはできません）。
     * 
     * @param path プロジェクトファイルのパス
     * @param readOnly ファイルを読み取り専用で開く場合はtrue
     * @param doLock ファイルをロックする場合はtrue
     * @param checkProjectIdentifier プロジェクトの識別情報を検査する場合はtrue(通常はtrue指定)
     * 
     * @throws LicenseNotFoundException J-ライセンスが見つからない場合にスローされます。
     * @throws ProjectNotFoundException 指定したパスにプロジェクトファイルが存在しない場合にスローされます。
     * @throws NonCompatibleException 指定したプロジェクトの保存形式が現在のものと異なる場合にスローされます。
     * @throws IOException プロジェクトファイルの読み込みに失敗した場合にスローされます。
     * @throws ClassNotFoundException 指定したプロジェクトの保存形式を構成するクラスが見つからない場合にスローされます。
     * @throws ProjectLockedException 指定したプロジェクトが他プロセスからロックされている場合にスローされます。
     * 
     * 
     */
    void open(String path, boolean readOnly, boolean doLock, boolean checkProjectIdentifier)
            throws LicenseNotFoundException, ProjectNotFoundException, NonCompatibleException,
            IOException, ClassNotFoundException, ProjectLockedException;

    /**
     * 現在のプロジェクトを、指定したパスに保存します。 最後に開いていたプロジェクトは、指定したプロジェクトに置き換えられます。
     * 
     * @param path プロジェクトファイルのパス
     * 
     * @throws LicenseNotFoundException J-ライセンスが見つからない場合にスローされます。
     * @throws ProjectNotFoundException プロジェクトがオープンされていない場合にスローされます。
     * @throws IOException プロジェクトファイルの保存に失敗した場合にスローされます。
     * @throws ProjectLockedException 指定したプロジェクトが他プロセスからロックされている場合にスローされます。
     * 
     */
    void saveAs(String path) throws LicenseNotFoundException, ProjectNotFoundException, 
            IOException, ProjectLockedException;

    /**
     * 指定したパスのXMIファイルを、現在のプロジェクトにインポートします。
     * 
     * @param path XMIファイルのパス
     * 
     * @throws LicenseNotFoundException J-ライセンスが見つからない場合にスローされます。
     * @throws ProjectNotFoundException プロジェクトがオープンされていない場合にスローされます。
     * @throws NonCompatibleException 指定したXMIの形式が現在のものと異なる場合にスローされます。
     * @throws IOException XMIファイルの読み込みに失敗した場合にスローされます。
     * @throws ClassNotFoundException 指定したXMIの形式を構成するクラスが見つからない場合にスローされます。
     * @throws InvalidUsingException 無効なトランザクション操作を実行した場合にスローされます。
     * 
     */
    void importXMI(String path) throws LicenseNotFoundException, ProjectNotFoundException,
            NonCompatibleException, IOException, ClassNotFoundException, InvalidUsingException;

    /**
     * 指定したパスのXMIファイルを、現在のプロジェクトにインポートします。
     * 
     * @param path XMIファイルのパス
     * @param isScenarioImport XMIファイルからシナリオを取り込む場合はtrue
     * 
     * @throws LicenseNotFoundException J-ライセンスが見つからない場合にスローされます。
     * @throws ProjectNotFoundException プロジェクトがオープンされていない場合にスローされます。
     * @throws NonCompatibleException 指定したXMIの形式が現在のものと異なる場合にスローされます。
     * @throws IOException XMIファイルの読み込みに失敗した場合にスローされます。
     * @throws ClassNotFoundException 指定したXMIの形式を構成するクラスが見つからない場合にスローされます。
     * @throws InvalidUsingException 無効なトランザクション操作を実行した場合にスローされます。
     * 
     */
    void importXMI(String path, boolean isScenarioImport)
            throws LicenseNotFoundException, ProjectNotFoundException, NonCompatibleException,
            IOException, ClassNotFoundException, InvalidUsingException;

    /**
     * 指定したパスにXMIファイルとしてプロジェクトモデルのエクスポートします。
     * 
     * @param path XMIファイルのパス
     * @throws LicenseNotFoundException J-ライセンスが見つからない場合にスローされます。
     * @throws ProjectNotFoundException プロジェクトがオープンされていない場合にスローされます。
     * @throws IOException XMIファイルの書き込みに失敗した場合にスローされます。
     * @throws InvalidUsingException 無効なトランザクション操作を実行した場合にスローされます。
     */
    void exportXMI(String path) throws LicenseNotFoundException, ProjectNotFoundException,
            IOException, InvalidUsingException;

    /**
     * 指定したInputStreamからプロジェクトファイルを開きます。
     * 最後に開いていたプロジェクトは、指定したプロジェクトに置き換えられます。
     * 
     * @param in プロジェクトファイルが格納されたInputStream
     * 
     * @throws LicenseNotFoundException J-ライセンスが見つからない場合にスローされます。
     * @throws ProjectNotFoundException 指定したパスにプロジェクトファイルが存在しない場合にスローされます。
     * @throws NonCompatibleException 指定したプロジェクトの保存形式が現在のものと異なる場合にスローされます。
     * @throws IOException プロジェクトファイルの読み込みに失敗した場合にスローされます。
     * @throws ClassNotFoundException 指定したプロジェクトの保存形式を構成するクラスが見つからない場合にスローされます。
     * @throws ProjectLockedException 指定したプロジェクトが他プロセスからロックされている場合にスローされます。
     * 
     * 
     */
    void open(InputStream in) throws LicenseNotFoundException, ProjectNotFoundException,
            NonCompatibleException, IOException, ClassNotFoundException, ProjectLockedException;
    
    /**
     * 指定したInputStreamからプロジェクトファイルを開きます．
     * 最後に開いていたプロジェクトは，指定したプロジェクトに置き換えられます．
     * 指定されたreadOnlyにより，読み取り専用のプロジェクトを開くことができる．
     * @param in プロジェクトファイルが格納されたInputStream
     * @param readOnly ファイルを読み取り専用で開く場合はtrue
     *                 
     * @throws LicenseNotFoundException J-ライセンスが見つからない場合にスローされます。
     * @throws ProjectNotFoundException 指定したパスにプロジェクトファイルが存在しない場合にスローされます。
     * @throws NonCompatibleException 指定したプロジェクトの保存形式が現在のものと異なる場合にスローされます。
     * @throws IOException プロジェクトファイルの読み込みに失敗した場合にスローされます。
     * @throws ClassNotFoundException 指定したプロジェクトの保存形式を構成するクラスが見つからない場合にスローされます。
     * @throws ProjectLockedException 指定したプロジェクトが他プロセスからロックされている場合にスローされます。
     */
    void open(InputStream in, boolean readOnly) throws LicenseNotFoundException,
    ProjectNotFoundException, NonCompatibleException, IOException, ClassNotFoundException,
    ProjectLockedException;

    /**
     * 現在のプロジェクトを取得します。
     * 
     * @throws ProjectNotFoundException プロジェクトを取得できない場合にスローされます。
     */
    IModel getProject() throws ProjectNotFoundException;
    
    /**
     * プロジェクトを所持しているか否か
     */
    boolean hasProject();
    
    /**
     * 現在のプロジェクトを取得します。
     * Use {@link #getProject()} instead.
     */
    IModel getCurrentProject() throws ProjectNotFoundException;

    /**
     * 現在のプロジェクトをクローズします。
     * 
     * @throws RuntimeException プロジェクトがロードされていない場合等にスローされます。
     * 
     */
    void close() throws RuntimeException;

    /**
     * プロジェクトを格納するファイルの形式を指定して、現在のプロジェクトを作成します。 格納形式は指定したプロジェクトのパスの拡張子に従います。 （指定したパスが存在する場合は上書きします。）
     * <br/>作成したプロジェクトは現在のプロジェクトとしてセットされます。
     * 
     * @param path　作成するプロジェクトを保存するパス。
     * @param createUML1Project UML1プロジェクトで作る場合はtrue
     * @throws IOException　指定したパスにプロジェクトファイルを作成できなかった場合にスローされます
     */
    void create(String path, boolean createUML1Project) throws IOException;

    /**
     * 現在のプロジェクトを作成します。<br/>作成したプロジェクトを現在のプロジェクトとしてセットします。
     * 
     * @param path プロジェクトを保存するパス。 (指定したパスにファイルが存在する場合は上書きします。)
     * @throws IOException　指定したパスにプロジェクトファイルを作成できなかった場合にスローされます
     */
    void create(String path) throws IOException;

    /**
     * 現在のプロジェクトを作成します。作成したプロジェクトは現在のプロジェクトとしてセットされます。
     * @throws IOException　指定したパスにプロジェクトファイルを作成できなかった場合にスローされます
     */
    void create() throws IOException;

    /**
     * 現在のプロジェクトを保存します。
     * <br/>作成後まだ一度も保存していない場合アプリケーションが指定したパスに保存します。
     * <br/>すでに一度保存されている場合、以前に保存したパスに上書き保存します。
     * 
     * @throws LicenseNotFoundException Jライセンスが見つからない場合にスローされます。
     * @throws ProjectNotFoundException プロジェクトがオープンされていない場合にスローされます。
     * @throws IOException プロジェクトファイルの保存に失敗した場合にスローされます。
     * @throws ProjectLockedException 指定したプロジェクトが他プロセスからロックされている場合にスローされます。
     * 
     */
    void save() throws LicenseNotFoundException, ProjectNotFoundException, IOException,
            ProjectLockedException;

    /**
     * 現在のプロジェクトの整合性チェックを行います。
     * 
     * @throws ProjectNotFoundException プロジェクトがオープンされていない場合にスローされます。
     * @throws InvalidEditingException 無効なトランザクション操作を実行した場合（トランザクション中）にスローされます。
     * 
     */
    void validateProject() throws ProjectNotFoundException, InvalidEditingException;

    /**
     * 指定したパスのプロジェクトを参照プロジェクトに追加します。
     * 
     * @param path 参照プロジェクトのパス
     * 
     * @throws ProjectNotFoundException プロジェクトがオープンされていない場合にスローされます。
     * @throws InvalidEditingException 無効なトランザクション操作を実行した場合にスローされます。
     * 
     */
    void addReferenceProject(String path) throws ProjectNotFoundException, InvalidEditingException;

    /**
     * 指定したパスのプロジェクトを参照プロジェクトから削除します。
     * 
     * @param path 参照プロジェクトのパス
     * 
     * @throws ProjectNotFoundException プロジェクトがオープンされていない場合にスローされます。
     * @throws InvalidEditingException 無効なトランザクション操作を実行した場合にスローされます。
     * 
     */
    void removeReferenceProject(String path) throws ProjectNotFoundException,
            InvalidEditingException;

    /**
     * 指定したパスの参照プロジェクトファイルを更新し最新の型情報をインポートします。
     * 
     * @param path 参照プロジェクトのパス
     * 
     * @throws ProjectNotFoundException プロジェクトがオープンされていない場合にスローされます。
     * @throws InvalidEditingException 無効なトランザクション操作を実行した場合にスローされます。
     * 
     */
    void updateReferenceProject(String path) throws ProjectNotFoundException,
            InvalidEditingException;
    
    /**
     * 指定したパスの参照プロジェクトをクリアします。
     * 
     * @param path 参照プロジェクトのパス
     * @throws ProjectNotFoundException プロジェクトがオープンされていない場合にスローされます。
     * @throws InvalidEditingException 無効なトランザクション操作を実行した場合にスローされます。
     * 
     */
    void clearReferenceProject(String path) throws ProjectNotFoundException,
            InvalidEditingException;
    
    /**
     * 指定したパスの参照プロジェクトを別の参照プロジェクトに置き換えます。
     * @param oldPath 参照プロジェクトのパス
     * @param newPath 新規の参照プロジェクトのパス
     * 
     * @throws ProjectNotFoundException プロジェクトがオープンされていない場合にスローされます。
     * @throws InvalidEditingException 無効なトランザクション操作を実行した場合にスローされます。
     * 
     */
    void changeReferenceProject(String oldPath, String newPath)
            throws ProjectNotFoundException, InvalidEditingException;

    /**
     * 現在のプロジェクトに対する参照プロジェクトを構成しているファイルパスを列挙します。
     * 
     * @return 現在のプロジェクトに対する参照プロジェクトを構成するファイルパスの配列
     * @throws ProjectNotFoundException プロジェクトがオープンされていない場合にスローされます。
     * 
     */
    String[] getReferenceProjectPaths() throws ProjectNotFoundException;

    /**
     * 現在のプロジェクトに対する参照プロジェクトが存在して、最新であるかの状態を示す定数。
     * 
     * @see #getReferenceProjectStatus(String)
     */
    public final static int REFERENCE_PROJECT_STATUS_LATEST = 0;

    /**
     * 現在のプロジェクトに対する参照プロジェクトが存在して、最新ではないことを示す定数。
     * 
     * @see #getReferenceProjectStatus(String)
     */
    public final static int REFERENCE_PROJECT_STATUS_NEED_UPDATE = 1;

    /**
     * 現在のプロジェクトに対する参照プロジェクトが存在しないことを示す定数。
     * 
     * @see #getReferenceProjectStatus(String)
     */
    public final static int REFERENCE_PROJECT_STATUS_NOT_FOUND = -1;

    /**
     * 現在のプロジェクトに対する指定した参照プロジェクトの状態を返します。
     * 
     * @param filePath 参照プロジェクトのパス
     * @return 参照プロジェクトの状態
     * @throws ProjectNotFoundException プロジェクトがオープンされていない場合にスローされます。
     * 
     * @see #REFERENCE_PROJECT_STATUS_LATEST
     * @see #REFERENCE_PROJECT_STATUS_NEED_UPDATE
     * @see #REFERENCE_PROJECT_STATUS_NOT_FOUND
     */
    int getReferenceProjectStatus(String filePath) throws ProjectNotFoundException;

    /**
     * 指定したパスのプロジェクトと簡易マージします。
     * 
     * @param path マージするプロジェクトのパス
     * @param importComment コメントもマージ対象にする場合はtrue
     * @throws ProjectNotFoundException プロジェクトがオープンされていない場合にスローされます。
     * @throws InvalidEditingException 無効なトランザクション操作を実行した場合にスローされます。
     */
    public void easyMerge(String path, boolean importComment) throws ProjectNotFoundException, InvalidEditingException;

    /**
     * 指定したパスのプロジェクトと簡易比較を行います。
     * 
     * @param path 比較対処となるプロジェクトのパス
     * @throws ProjectNotFoundException プロジェクトがオープンされていない場合にスローされます。
     * @throws InvalidEditingException 無効なトランザクション操作を実行した場合にスローされます。
     * @throws InvalidUsingException 無効なトランザクション操作を実行した場合にスローされます。
     */
    public void easyCompare(String path) throws ProjectNotFoundException, InvalidEditingException, InvalidUsingException;

    /** プロジェクトのトランザクションマネージャを取得します。
     * @return プロジェクトのトランザクションマネージャ
     */
    ITransactionManager getTransactionManager();

    /** プロジェクトのモデルエディタを取得します。
     *
     * @return プロジェクトのモデルエディタファクトリ
     */
    IModelEditorFactory getModelEditorFactory();

    /**
     * プロジェクトの図エディタを取得します。
     *
     * @return プロジェクトの図エディタファクトリ
     */
    IDiagramEditorFactory getDiagramEditorFactory();

    /**
     * 指定したクラスとその派生クラスでプロジェクト内の名前付き要素を検索します。未保存の新規作成されたモデル要素も検索対象です。
     * これよりModelFinderの方がより詳細な検索が可能です。
     * 
     * @param clazz 検索対象のクラス
     * @param name 検索する名前
     * @return 見つかったプロジェクト要素の配列。見つからなかった場合は0要素の配列が戻ります。
     * @throws ProjectNotFoundException プロジェクトがオープンされていない場合にスローされます。
     * 
     * @see ModelFinder
     */
    INamedElement[] findElements(Class clazz, String name) throws ProjectNotFoundException;

    /**
     * 指定したクラスとその派生クラスでプロジェクト内の名前付き要素を検索します。未保存の新規作成されたモデル要素も検索対象です。
     * これよりModelFinderの方がより詳細な検索が可能です。
     * 
     * @param clazz 検索対象のクラス
     * @return 見つかったプロジェクト要素の配列。見つからなかった場合は0要素の配列が戻ります。
     * @throws ProjectNotFoundException プロジェクトがオープンされていない場合にスローされます。
     * @see ModelFinder
     */
    INamedElement[] findElements(Class clazz) throws ProjectNotFoundException;

    /**
     * 指定したModelFinderを用いてモデル要素を検索します。
     * 
     * @param modelFinder 　検索条件を持つModelFinder(不可:null)
     * @return 条件にマッチするモデル要素の配列
     * @throws ProjectNotFoundException プロジェクトがオープンされていない場合にスローされます。
     * 
     * @see ModelFinder
     */
    INamedElement[] findElements(ModelFinder modelFinder) throws ProjectNotFoundException;
    
    /**
     * 現在のプロジェクトを作成します。作成したプロジェクトは現在のプロジェクトとしてセットされます。
     * 
     * @param projectPath プロジェクトを保存するパス。
     * @param templatePath テンプレートを含むbarファイルのパス。
     * @param createUML1Project UML1プロジェクトで作る場合はtrue
     * @throws ProjectNotFoundException プロジェクトがオープンされていない場合にスローされます。
     * @throws IOException 指定したパスにプロジェクトファイルを作成できなかった場合にスローされます
     */
    void create(String projectPath, String templatePath, boolean createUML1Project) throws IOException, ProjectNotFoundException;

    /**
     * 現在のプロジェクトを作成します。作成したプロジェクトは現在のプロジェクトとしてセットされます。
     * 
     * @param projectPath プロジェクトを保存するパス。
     * @param templatePath テンプレートを含むbarファイルのパス。
     * @throws ProjectNotFoundException プロジェクトがオープンされていない場合にスローされます。
     * @throws IOException 指定したパスにプロジェクトファイルを作成できなかった場合にスローされます
     */
    void create(String projectPath, String templatePath) throws IOException, ProjectNotFoundException;

    /**
     * 現在開いているプロジェクトのmdfバージョンを取得する。<br/>
     * 新規入力されたモデルには影響されない。
     */
    int getProjectModelVersion() throws ProjectNotFoundException;

    /**
     * 使用しているAstahのエディションを取得する
     */
    String getAstahEdition();
    
    /**
     * 実行中のAstahのバージョンを取得します。
     */
    String getAstahVersion();

    /**
     * プロジェクトの名前（フルパス）を取得する。
     * 
     * @return プロジェクトの名前（フルパス）
     * @throws ProjectNotFoundException Raised getting project path if there is no opening project.
     */
    String getProjectPath() throws ProjectNotFoundException;
    
    /** Astahのインストールフォルダへのパスを返します。
     * @return Astahのインストールフォルダへのパス
     */
    String getAstahInstallPath();

    /**
     * Astahの内部バージョンコード
     * @return Astahの内部バージョンコード
     */
    int getAstahModelVersion();
    
    /**
     * 現在のAPIが開発されたときのAstahのバージョンを返します。
     * @return 現在のAPIが開発されたときのAstahのバージョン
     */
    String getAstahAPIVersion();
    
    /**
     * 現在のAPIが開発されたときのAstahの内部バージョンコードを返します。
     * @return 現在のAPIが開発されたときのAstahの内部バージョンコード
     */
    int getAstahAPIModelVersion();
    
    /**
     * TableModel取得のためのIViewManagerを取得します。
     */
    public IViewManager getViewManager() throws InvalidUsingException;
    
    /**
     * {@link ProjectEventListener}を登録します。もし、登録しているListenerと同じリスナー（equalsがtrueになること）が既にある場合は登録は行いません。
     * @param listener リスナー
     */
    void addProjectEventListener(ProjectEventListener listener);

    /**
     * {@link ProjectEventListener}を登録解除します。存在しないListenerを削除しようとしてもExceptionは発生しません。
     * @param listener リスナー
     */
    void removeProjectEventListener(ProjectEventListener listener);
    
    /**
     * {@link EntityEditListener}を登録します。もし、登録しているListenerと同じリスナー（equalsがtrueになること）が既にある場合は登録は行いません。
     * @param listener リスナー
     */
    void addEntityEditListener(EntityEditListener listener);
    
    /**
     * {@link EntityEditListener}を登録解除します。存在しないListenerを削除しようとしてもExceptionは発生しません。
     * @param listener リスナー
     */
    void removeEntityEditListener(EntityEditListener listener);

    /**
     * Looks up an entity in the current project by its id string.
     */
    IEntity getEntity(String id);
    
    /**
     * Reports whether the current project has changes since it was opened or saved.
     */
    boolean isProjectModified();
    
    /**
     * すでに同じ名前の要素がないか調べます
     * @param nameWithType 要素名(多重度や可視性なしで)
     * @return 要素が既にあるならtrue
     * @throws InvalidEditingException 無効なトランザクション操作を実行した場合（トランザクション中）にスローされます。
     */
    boolean hasSameElement(String nameWithType) throws InvalidEditingException;

    /**
     * すでに同じ名前の要素がないか調べます
     * @param nameWithType 要素名(多重度や可視性なしで)
     * @param parent 親要素
     * @return 要素が既にあるならtrue
     * @throws InvalidEditingException 無効なトランザクション操作を実行した場合（トランザクション中）にスローされます。
     */
    boolean hasSameElement(String nameWithType, Class parent) throws InvalidEditingException;
}
