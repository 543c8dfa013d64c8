/*
 * Holds an activity template as flat key/value pairs, read either from a ResourceBundle or from a
 * properties file held in ActivityTemplateElementProperties. Keys follow a path scheme:
 * element.N.* for each element, element.N.risk.R.* for each risk, element.N.risk.R.key_control.K.*
 * for each key control, stereotype.ID.* for each stereotype definition, and element_num as the
 * count. saveElement turns a USimpleState into these keys by writing its type and name, then its
 * risks and key controls, then its stereotype and profile definition. getString reads from the
 * bundle when one is loaded, otherwise from the file; writes go only to the file, so in bundle
 * mode every setter does nothing and save and reload skip their work.
 */
package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.VectorIconDefinition;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.awt.Image;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * アクティビティ/オブジェクトフローで使用されるテンプレートモデルのクラス.
 * 
 */
public class ActivityTemplate {
    /**
     * Template identifier exactly as passed to the constructor: a bundle base name, or a file name
     * or path.
     */
    private String name;
    /**
     * Set only in bundle mode; when non-null, every read goes here instead of properties.
     */
    private ResourceBundle bundle;
    /**
     * Set only in file mode; it stays null in bundle mode, which turns every put into a no-op.
     */
    private ActivityTemplateElementProperties properties;
    private boolean useBundle;
    /**
     * Cleared by the constructor when the resolved file does not exist; nothing in this class sets
     * it back to true.
     */
    private boolean enabled = true;

    /**
	 * テンプレートを読み込む。引数がファイルパスの場合と Bundle名で参照する場合があり それぞれ対応する生成を行う。
	 * 
	 * @param name
	 *            ファイルパスまたはResourceBundle名
	 * @param useBundle
	 *            BundleでテンプレートID（Messageへの登録）で 参照するかフラグ
	 */
    public ActivityTemplate(final String name, boolean useBundle) {
        super();
        this.useBundle = useBundle;
        this.name = name;
        if (useBundle) {
            // ResourceBundle.getBundle throws MissingResourceException when no bundle of that base
            // name is found, so construction fails instead of marking the template disabled.
            bundle = ResourceBundle.getBundle(name);
        } else {
            String path = getFilePath(name);
            // A missing file only marks the template disabled; the properties object is still
            // built for that path, so later writes and save target it.
            if (!new File(path).exists()) {
                enabled = false;
            }

            properties = new ActivityTemplateElementProperties(path);
        }
    }

    /**
	 * ファイルを保存する
	 */
    public void save() {
        if (properties != null) {
            // Delegates to the properties object; in bundle mode there is nothing to write, so the
            // call returns without effect.
            properties.store(null);
        }
    }

    /**
	 * ファイルを再オープンする
	 */
    public void reload() {
        if (properties != null) {
            properties.reload();
        }
    }

    /**
	 * このテンプレートの名前を取得する。
	 * 
	 * @return テンプレート名
	 */
    public String getName() {
        return name;
    }

    /**
	 * このテンプレートが有効かどうか。
	 * 
	 * @return 有効であればtrue
	 */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Names already ending in .properties are used unchanged as the path; any other name is
     * resolved against the working directory.
     */
    private String getFilePath(String name2) {
        if (name2.endsWith(".properties")) {
            return name2;
        }
        // Dots become path separators: "a.b" gives "<user.dir>/a/b.properties".
        String filename = name2.replace('.', File.separatorChar);
        return System.getProperty("user.dir") + File.separator + filename
                + ".properties";
    }

    /**
     * Parses the stored text as a decimal int; a missing or non-numeric value makes
     * Integer.parseInt throw NumberFormatException.
     */
    private int getInt(String key) {
        return Integer.parseInt(getString(key));
    }

    /**
     * The bundle takes precedence over the file; with a bundle, a missing key throws
     * MissingResourceException.
     */
    private String getString(String key) {
        if (bundle != null) {
            return bundle.getString(key);
        }
        return properties.getString(key);
    }

    private void putInt(String key, int val) {
        put(key, String.valueOf(val));
    }

    private void put(String key, String value) {
        if (properties != null) {
            properties.put(key, value);
        }
    }

    /**
	 * このテンプレートの名前を取得する。
	 * 
	 * @return テンプレートの名前
	 */
    public String getTemplateName() {
        return getString("template_name");
    }

    /**
	 * このテンプレートの名前を設定する。
	 * 
	 * @param templateName
	 *            設定する名前
	 */
    public void setTemplateName(String templateName) {
        put("template_name", templateName);
    }

    /**
	 * @param elementCount
	 *            アクティビティ要素のカウント
	 * @param riskSize
	 *            含まれるリスクの数
	 */
    public void setRiskNum(int elementCount, int riskSize) {
        // Example: element 2 with three risks writes element.2.risk_num=3.
        putInt("element." + elementCount + ".risk_num", riskSize);
    }

    /**
	 * @param elementCount
	 *            アクティビティ要素のカウント
	 * @param count
	 *            このリスクのカウント
	 * @param numOfValues
	 *            属性数
	 */
    public void setRiskAttributesNum(int elementCount, int count,
            int numOfValues) {
        // The risk index is 1-based, as written by saveRisks, so the first risk of element 2 gives
        // element.2.risk.1.attributes_num.
        putInt("element." + elementCount + ".risk." + count + ".attributes_num",
                numOfValues);
    }

    /**
	 * @param elementCount
	 *            アクティビティ要素のカウント
	 * @param count
	 *            このリスクのカウント
	 * @param count2
	 *            属性のカウント
	 * @param key
	 *            属性のキー値
	 */
    public void setRiskAttributeKey(int elementCount, int count, int count2,
            String key) {
        put("element." + elementCount + ".risk." + count + ".attribute."
                + count2 + ".key", key);
    }

    /**
	 * @param elementCount
	 *            アクティビティ要素のカウント
	 * @param count
	 *            このリスクのカウント
	 * @param count2
	 *            属性のカウント
	 * @param type
	 *            属性の型
	 */
    public void setRiskAttributeType(int elementCount, int count, int count2,
            String type) {
        put("element." + elementCount + ".risk." + count + ".attribute."
                + count2 + ".type", type);
    }

    /**
	 * @param elementCount
	 *            アクティビティ要素のカウント
	 * @param count
	 *            このリスクのカウント
	 * @param count2
	 *            属性のカウント
	 * @param value
	 *            属性の値
	 */
    public void setRiskAttributeValue(int elementCount, int count, int count2,
            String value) {
        put("element." + elementCount + ".risk." + count + ".attribute."
                + count2 + ".value", value);
    }

    /**
	 * @param elementCount
	 *            アクティビティ要素のカウント
	 * @param count
	 *            このリスクのカウント
	 * @param numOfControls
	 *            コントロール数
	 */
    public void setRiskControlNum(int elementCount, int count,
            int numOfControls) {
        putInt("element." + elementCount + ".risk." + count + ".control_num",
                numOfControls);
    }

    /**
     * Common key stem for one key control: elementCount=2, count=1, count2=3 gives
     * element.2.risk.1.key_control.3.
     */
    private String getKeyControlPrefix(int elementCount, int count,
            int count2) {
        return "element." + elementCount + ".risk." + count + ".key_control."
                + count2;
    }

    /**
	 * @param elementCount
	 *            アクティビティ要素のカウント
	 * @param count
	 *            このリスクのカウント
	 * @param count2
	 *            このコントロールのカウント
	 * @param numOfValues
	 *            属性数
	 */
    public void setKeyControlAttributesNum(int elementCount, int count,
            int count2, int numOfValues) {
        putInt(getKeyControlPrefix(elementCount, count, count2)
                + ".attributes_num", numOfValues);
    }

    /**
	 * @param elementCount
	 *            アクティビティ要素のカウント
	 * @param count
	 *            このリスクのカウント
	 * @param count2
	 *            このコントロールのカウント
	 * @param count3
	 *            属性のカウント
	 * @param key
	 *            属性のキー値
	 */
    public void setKeyControlAttributeKey(int elementCount, int count,
            int count2, int count3, String key) {
        put(getKeyControlPrefix(elementCount, count, count2) + ".attribute."
                + count3 + ".key", key);
    }

    /**
	 * @param elementCount
	 *            アクティビティ要素のカウント
	 * @param count
	 *            このリスクのカウント
	 * @param count2
	 *            このコントロールのカウント
	 * @param count3
	 *            属性のカウント
	 * @param type
	 *            属性の型
	 */
    public void setKeyControlAttributeType(int elementCount, int count,
            int count2, int count3, String type) {
        put(getKeyControlPrefix(elementCount, count, count2) + ".attribute."
                + count3 + ".type", type);
    }

    /**
	 * @param elementCount
	 *            アクティビティ要素のカウント
	 * @param count
	 *            このリスクのカウント
	 * @param count2
	 *            このコントロールのカウント
	 * @param count3
	 *            属性のカウント
	 * @param value
	 *            属性の値
	 */
    public void setKeyControlAttributeValue(int elementCount, int count,
            int count2, int count3, String value) {
        put(getKeyControlPrefix(elementCount, count, count2) + ".attribute."
                + count3 + ".value", value);
    }

    /**
	 * @return アクティビティ要素数
	 */
    public int getElementNum() {
        // getInt parses element_num directly, so an absent or non-numeric value throws instead of
        // reading as zero.
        return getInt("element_num");
    }

    /**
	 * @param count
	 *            設定する値
	 */
    public void setElementNum(int count) {
        putInt("element_num", count);
    }

    /**
	 * @param index
	 *            アクティビティ要素のカウント
	 * @return 名前
	 */
    public String getElementName(int index) {
        return getString("element." + index + ".name");
    }

    /**
	 * @param index
	 *            アクティビティ要素のカウント
	 * @param name
	 *            アクティビティ要素(分類子）の名前
	 */
    public void setElementName(int index, String name) {
        put("element." + index + ".name", name);
    }

    /**
	 * @param index
	 *            アクティビティ要素のカウント
	 * @return ツールチップ
	 */
    public String getElementTips(int index) {
        return getString("element." + index + ".tips");
    }

    /**
	 * @param elementCount
	 *            アクティビティ要素のカウント
	 * @return ラベル
	 */
    public String getElementLabel(int elementCount) {
        return getString("element." + elementCount + ".label");
    }

    /**
	 * @param elementCount
	 *            アクティビティ要素のカウント
	 * @return 分類子目タイプ
	 */
    public String getElementType(int elementCount) {
        return getString("element." + elementCount + ".type");
    }

    public void setElementType(int elementCount, String type) {
        put("element." + elementCount + ".type", type);
    }

    public boolean isActionState(int elementCount) {
        // Compares against the exact type text written by saveElementType or createActionState.
        return "ActionState".equals(getElementType(elementCount));
    }

    /**
	 * @param elementCount
	 *            アクティビティ要素のカウント
	 * @param width
	 *            幅
	 * @param height
	 *            高さ
	 * @return スケーリングされたアイコン
	 */
    public ImageIcon getElementIcon(int elementCount, int width, int height) {
        // Scales whichever image getStereotypeImage picks to the requested width and height.
        Image image = getStereotypeImage(elementCount);
        image = JomtUtilities.changeIconImageScale(image, width, height);
        return new ImageIcon(image);
    }

    /**
     * Picks the image in three steps: first the icon content stored for the element's stereotype
     * definition, then the vector icon of its first stereotype name, and finally the bundled
     * ActionState.gif.
     */
    private Image getStereotypeImage(int elementCount) {
        String stereotypeID = getElementStereotypeProfile(elementCount);
        Image image = null;
        // A non-empty profile ID such as stereotype.<id> means saveStereotypeProfile or
        // createActionState stored the icon content in this template under that prefix.
        if (stereotypeID.length() > 0) {
            String content = getStereotypeIcon(stereotypeID);
            StereotypeDefinition stDef = new StereotypeDefinition();
            stDef.setIconContent(content);
            image = stDef.getIconImage();
        } else {
            String[] stereotypes = getElementStereotypes(elementCount);
            if (stereotypes.length > 0) {
                String path = VectorIconDefinition.getIconPath(stereotypes[0]);
                if (path != null) {
                    ImageIcon icon = JomtUtilities2.getIconByFullPath(path);
                    if (icon != null) {
                        image = icon.getImage();
                    }
                }
            }
        }
        // This fallback covers the case where there is no definition icon and no vector icon path
        // or icon for the first stereotype.
        if (image == null) {
            image = JomtUtilities2.getIconByFullPath(
                    "/com/fenralia/judebiz/resource/images/ActionState.gif").getImage();
        }
        return image;
    }

    /**
	 * @param index
	 *            アクティビティ要素のカウント
	 * @return このアクティビティ要素に付与されているステレオタイプ
	 */
    public String[] getElementStereotypes(int index) {
        // The stereotypes are stored as one comma-joined string; String.split drops trailing empty
        // entries, so "a,b," gives two names.
        return getString("element." + index + ".stereotypes").split(",");
    }

    /**
	 * @param elementCount
	 *            アクティビティ要素のカウント
	 * @param list
	 *            ステレオタイプリスト
	 */
    public void setElementStereotypeList(int elementCount, List list) {
        // Joins stereotype names with commas in list order, so [A, B] gives "A,B" and an empty
        // list stores the empty string; each entry must be a UStereotype or the cast throws
        // ClassCastException.
        String stereotypes = "";
        for (int i = 0; i < list.size(); i++) {
            UStereotype stereotype = (UStereotype) list.get(i);
            if (i != 0) {
                stereotypes += ",";
            }
            stereotypes += stereotype.getNameString();
        }
        put("element." + elementCount + ".stereotypes", stereotypes);
    }

    /**
	 * @param elementCount
	 *            アクティビティ要素のカウント
	 * @param stereotypes
	 *            ステレオタイプ名
	 */
    public void setElementStereotypes(int elementCount, String stereotypes) {
        put("element." + elementCount + ".stereotypes", stereotypes);
    }

    /**
	 * @param elementCount
	 *            アクティビティ要素のカウント
	 * @return "stereotype." +
	 *         アクティビティ要素にステレオタイプが指定されていた場合はステレオタイプ定義ID
	 */
    public String getElementStereotypeProfile(int elementCount) {
        // Holds either the empty string or "stereotype." followed by an icon ID;
        // getStereotypeImage treats any non-empty value as a key prefix.
        return getString("element." + elementCount + ".stereotype_profile");
    }

    /**
	 * @param elementCount
	 *            アクティビティ要素のカウント
	 * @param stereotypeID
	 *            ステレオタイプ定義ID
	 *            （stereotype.プレフィックスがつく。getStereotypeName系の引数と同じ。）
	 */
    public void setElementStereotypeProfile(int elementCount, String stereotypeID) {
        put("element." + elementCount + ".stereotype_profile", stereotypeID);
    }

    /**
	 * @param stereotypeID
	 *            ステレオタイプ定義ID
	 * @return ステレオタイプ定義のステレオタイプ名
	 */
    public String getStereotypeName(String stereotypeID) {
        return getString(stereotypeID + ".name");
    }

    /**
	 * @param stereotypeID
	 *            ステレオタイプ定義ID
	 * @param stereotypeName
	 *            設定するステレオタイプ名
	 */
    public void setStereotypeName(String stereotypeID, String stereotypeName) {
        put(stereotypeID + ".name", stereotypeName);
    }

    /**
	 * @param stereotypeID
	 *            ステレオタイプ定義ID
	 * @return このステレオタイプがアクションステートか否か
	 */
    public boolean isStereotypeActionState(String stereotypeID) {
        // Reads stereotype.ID.type, which is written from metaModelNames when a profile is saved.
        String type = getString(stereotypeID + ".type");
        return "ActionState".equals(type);
    }

    /**
	 * @param stereotypeID
	 *            ステレオタイプ定義ID
	 * @param type
	 *            分類子タイプ
	 */
    public void setStereotypeType(String stereotypeID, String type) {
        put(stereotypeID + ".type", type);
    }

    /**
	 * @param stereotypeID
	 *            ステレオタイプ定義ID
	 * @return ステレオタイプ定義のアイコン
	 */
    public String getStereotypeIcon(String stereotypeID) {
        return getString(stereotypeID + ".icon");
    }

    /**
	 * @param stereotypeID
	 *            ステレオタイプ定義ID
	 * @param iconContent
	 *            ステレオタイプ定義のアイコン内容
	 */
    public void setStereotypeIcon(String stereotypeID, String iconContent) {
        put(stereotypeID + ".icon", iconContent);
    }

    /**
	 * @param stereotypeID
	 *            ステレオタイプ定義ID
	 * @return ステレオタイプ定義(定義内容)
	 */
    public String getStereotypeDefinition(String stereotypeID) {
        return getString(stereotypeID + ".definition");
    }

    /**
	 * @param stereotypeID
	 *            ステレオタイプ定義ID
	 * @param definition
	 *            ステレオタイプ定義(定義内容)
	 */
    public void setStereotypeDefinition(String stereotypeID, String definition) {
        put(stereotypeID + ".definition", definition);
    }

    /**
	 * 引数のテンプレートとの間で要素を移動します。
	 * 
	 * @param fromIndex
	 *            移動する要素のインデックス
	 * 
	 * @param fromTemplate
	 *            移動に使うテンプレート
	 */
    public void moveElement(int fromIndex,
            ActivityTemplate fromTemplate) {
        // Delegates to the file-backed properties of both templates, so both must have been built
        // from files rather than bundles.
        properties.moveElement(fromIndex, fromTemplate.properties);
    }

    /**
	 * 引数で渡されるインデックスの要素を削除します。
	 * 
	 * @param index
	 *            削除する要素のインデックス
	 */
    public void removeElement(int index) {
        properties.removeElement(index);
    }

    /**
	 * このテンプレートの要素内容をスワップします。
	 * 
	 * @param index1
	 *            入れ替える要素の一つ目のインデックス
	 * @param index2
	 *            入れ替える要素の二つ目のインデックス
	 */
    public void swapElementOrder(int index1, int index2) {
        properties.swapElementOrder(index1, index2);
    }

    // ================================
    /**
	 * 引数のテンプレートの要素リストの参照インデックスに引数ステートの要素、またはステレオタイプを書き込みます。
	 * 
	 * @param index
	 *            登録する要素インデックス
	 * @param statePresentation
	 *            登録する状態
	 */
    public void saveElement(int index, USimpleState statePresentation) {
        // The basics (type, name) are written first, then risks and stereotype data, all under the
        // same element index.
        saveElementBasics(index, statePresentation);
        saveElementDetails(index, statePresentation);
    }

    /**
	 * 状態の基本情報を保存し、要素タイプを決定します。
	 * 
	 * @param index
	 *            このテンプレートへの登録の際の参照インデックス
	 * @param statePresentation
	 *            登録されるステート
	 */
    private void saveElementBasics(int index, USimpleState statePresentation) {
        saveElementType(index, statePresentation);
        setElementName(index, statePresentation.getNameString());
    }

    /**
	 * 要素タイプを選定し、保存します。
	 * 
	 * @param index
	 *            このテンプレートへの登録の際の参照インデックス
	 * @param statePresentation
	 *            登録されるステート
	 */
    public void saveElementType(int index, USimpleState statePresentation) {
        String type = "";
        // Object flow states are recorded separately; every other simple state is recorded as
        // ActionState.
        if (statePresentation instanceof UObjectFlowState) {
            type = "ObjectFlowState";
        } else {
            type = "ActionState";
        }
        setElementType(index, type);
    }

    /**
	 * 上記で登録されていないその他の状態情報を保存します。
	 * 
	 * @param index
	 *            このテンプレートへの登録の際の参照インデックス
	 * @param statePresentation
	 *            登録されるステート
	 */
    private void saveElementDetails(int index,
            USimpleState statePresentation) {
        saveRisks(index, statePresentation);
        saveElementStereotype(index, statePresentation);
    }

    /**
	 * ステレオタイプの情報を保存します。
	 * 
	 * @param index
	 *            このテンプレートへの登録の際の参照インデックス
	 * @param statePresentation
	 *            登録されるステート
	 */
    private void saveElementStereotype(int index,
            USimpleState statePresentation) {
        // With no presentation there is no icon ID to read, so the element's stereotype keys are
        // left as they were.
        if (statePresentation.getPresentations() == null || statePresentation.getPresentations().isEmpty()) {
            return;
        }
        // Only the first presentation's icon ID is used.
        String iconID = ((IJomtPresentation) statePresentation
                .getPresentations().get(0)).getIconID();
        if (iconID == null) {
            // アイコンが設定されていない場合
            setElementStereotypeProfile(index, "");
        } else {
            // アイコンが設定されている場合
            setElementStereotypeProfile(index, "stereotype." + iconID);
        }
        setElementStereotypeList(index, statePresentation.getStereotypes());
        // Called even when iconID is null; the profile lookup then decides whether anything is
        // written.
        saveStereotypeProfile(iconID);
    }

    /** プロファイルのタイプを保存するためのもの */
    private static String[] metaModelNames = { "Classifier", "ActionState" };

    /**
	 * プロファイルの情報を保存します。
	 * 
	 * @param iconID
	 *            「stereotype.」プレフィックスの無いステレオタイプ定義ID
	 */
    private void saveStereotypeProfile(String iconID) {

        // Copies the definition from the jude.profiles profile into this template under
        // stereotype.<iconID>, so that getStereotypeImage can rebuild the icon from the template's
        // own keys.
        UMLProfileManager profile = UMLProfileManager.instance();

        StereotypeDefinition stereoDef = profile.getProfile("jude.profiles")
                .getStereotypeDefinition(iconID);
        // An unknown ID writes nothing here, leaving only the element's stereotype_profile
        // reference.
        if (stereoDef == null) {
            return;
        }
        setStereotypeName("stereotype." + iconID, stereoDef.getStereotype());
        setStereotypeType("stereotype." + iconID, metaModelNames[stereoDef
                .getMetaModel()]);
        setStereotypeIcon("stereotype." + iconID, stereoDef.getIconContent());
        setStereotypeDefinition("stereotype." + iconID, stereoDef
                .getDefinition());
    }

    /**
     * Risk and key control indices are 1-based, and each count is written before its entries; for
     * example, two risks where the second has three key controls write element.N.risk_num=2,
     * element.N.risk.2.control_num=3, and key controls 1 to 3 under element.N.risk.2.key_control.
     */
    private void saveRisks(final int index,
            USimpleState statePresentation) {
        List risks = SimpleRisk
                .getRisksFromSimpleState(statePresentation);
        setRiskNum(index, risks.size());
        for (int i = 1; i <= risks.size(); i++) {
            // Each list entry is cast to Risk and each key control to KeyControl; any other type
            // throws ClassCastException.
            Risk risk = (Risk) risks.get(i - 1);
            saveRisk(index, i, risk);
            List keyControls = risk.getKeyControl();
            setRiskControlNum(index, i, keyControls.size());
            for (int j = 1; j <= keyControls.size(); j++) {
                saveKeyControl(index, i, j,
                        (KeyControl) keyControls.get(j - 1));
            }
        }
    }

    /**
	 * リスクを保存する。
	 * 
	 * @param index
	 *            要素のインデックス
	 * @param count
	 *            リスクのインデックス
	 * @param risk
	 *            リスクオブジェクト
	 */
    public void saveRisk(int index, int count, Risk risk) {
        // Attributes are numbered from 1 in the key set's iteration order, so the numbering
        // follows that map and not any sort.
        setRiskAttributesNum(index, count, risk.getValues().keySet().size());
        Iterator iter = risk.getValues().keySet().iterator();
        int count2 = 0;
        while (iter.hasNext()) {
            count2++;
            String key = (String) iter.next();
            String type = "";
            String value = "";
            Object o = risk.getObject(key);
            // Only Boolean and Integer get a typed marker; every other value, Long or Double
            // included, is stored as string, and String.valueOf turns a null value into the text
            // "null".
            if (o instanceof Boolean) {
                type = "boolean";
            } else if (o instanceof Integer) {
                type = "int";
            } else {
                type = "string";
            }
            value = String.valueOf(o);
            // キーのみ内容のまま
            setRiskAttributeKey(index, count, count2, key);
            setRiskAttributeType(index, count, count2, type);
            setRiskAttributeValue(index, count, count2, value);
        }
    }

    /**
	 * キーコントロールを保存する。
	 * 
	 * @param index
	 *            要素のインデックス
	 * @param count
	 *            リスクのインデックス
	 * @param count2
	 *            キーコントロールのインデックス
	 * @param keyControl
	 *            キーコントロールオブジェクト
	 */
    public void saveKeyControl(int index, int count, int count2,
    		KeyControl keyControl) {
        // Uses the same encoding as saveRisk, one level deeper under the key control prefix, for
        // example element.1.risk.2.key_control.3.attribute.1.key.
        setKeyControlAttributesNum(index, count, count2, keyControl.getValues()
                .keySet().size());
        Iterator iter = keyControl.getValues().keySet().iterator();
        int count3 = 0;
        while (iter.hasNext()) {
            count3++;
            String key = (String) iter.next();
            String type = "";
            String value = "";
            Object o = keyControl.getObject(key);
            if (o instanceof Boolean) {
                type = "boolean";
            } else if (o instanceof Integer) {
                type = "int";
            } else {
                type = "string";
            }
            value = String.valueOf(o);
            // キーのみ内容のまま
            setKeyControlAttributeKey(index, count, count2, count3, key);
            setKeyControlAttributeType(index, count, count2, count3, type);
            setKeyControlAttributeValue(index, count, count2, count3, value);
        }
    }

    /** テンプレートに自動作成されるアクションステート */
    public void createActionState(int index, String path) {
        StereotypeDefinition stereotypeDefinition = new StereotypeDefinition();
        // If the icon file cannot be loaded, the user sees a message and no keys are written.
        if (!stereotypeDefinition.setIcon(path)) {
            MessageView.showOsSpecificMessage("app", "tell_open_fail.message");
            return;
        }
        stereotypeDefinition
                .setMetaModel(StereotypeDefinition.ACTION_STATE_INT);
        stereotypeDefinition.setDefinition("");

        // The element keys are written first, then the stereotype definition keys; both use this
        // StereotypeDefinition's UUID, so the element's stereotype_profile points at them.
        setElementName(index, getDefaultActionName());
        setElementType(index, "ActionState");
        setElementStereotypeProfile(index, "stereotype."
                + stereotypeDefinition.getUuid());
        // A new action starts with zero risks, so reads of its risk count find a value.
        setRiskNum(index, 0);
        // Sets element_num to index itself, so index is treated as the new last element: adding at
        // index 4 makes the count 4.
        setElementNum(index);

        setElementStereotypes(index, stereotypeDefinition.getStereotype());

        setStereotypeName("stereotype." + stereotypeDefinition.getUuid(),
                stereotypeDefinition.getStereotype());
        // The meta model was set to ACTION_STATE_INT just above, so the type stored here comes
        // from that value's slot in metaModelNames.
        setStereotypeType("stereotype." + stereotypeDefinition.getUuid(),
                metaModelNames[stereotypeDefinition.getMetaModel()]);
        setStereotypeIcon("stereotype." + stereotypeDefinition.getUuid(),
                stereotypeDefinition.getIconContent());
        setStereotypeDefinition("stereotype." + stereotypeDefinition.getUuid(),
                stereotypeDefinition.getDefinition());
    }

    /**
	 * @return デフォルトアクション名を取得します。
	 */
    private String getDefaultActionName() {
        String label = MessageBundles.getProjectViewProps().getString(
                "projectview.label.action.label");
        // Falls back to Action when the label lookup returns null.
        if (label == null) {
            return "Action";
        }
        return label;
    }
}
