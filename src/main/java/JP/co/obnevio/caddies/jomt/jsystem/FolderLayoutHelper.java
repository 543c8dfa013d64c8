/*
 * Holds the user's settings for one target code as a properties table layered over a ConfigReader
 * of base values, and offers typed reads, writes, saving and change events. The constructor first
 * passes the base to initialize, which installs it as the defaults and reads the stereotype and
 * entity-type counts. It then picks the user file by target code, loads it, renames legacy keys
 * and turns old right-angle flags into line-shape values. The OrDefault readers, getDouble,
 * getIntWithDefault and getDecodedString prefer the user value and fall back to the base, while
 * getType, getLabel, getRawValue, getInt and the like read the base only.
 */
package JP.co.obnevio.caddies.jomt.jsystem;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.GolfProperties;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectStyles;
import JP.co.obnevio.caddies.jomt.jutil.StringCodec;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.IColorValue;

/**
 * 各環境やJ,T,Uごとの各Propertyの値を取得できるクラスです。
 */
public class FolderLayoutHelper extends GolfProperties {

    /** プロパティファイルのパス */
    protected String propertyFilePath = null;
    /** ステレオタイプの数 */
    private static int stereotypeNum = 0;
    /**
     * Number of entity-type slots, read from the base in initialize; like stereotypeNum it is
     * static, so each new instance resets it for every instance.
     */
    private static int entityTypeNum = 0;
    /**
     * Base values that back every fallback; save() never writes them, because Properties.store
     * writes only the table's own entries and not its defaults.
     */
    private ConfigReader baseProperties;
    private static final Logger logger = LoggerFactory.getLogger(FolderLayoutHelper.class);
    /**
     * Created only on the first addChangeListener call and null until then, so fireChange and
     * removeChangeListener do nothing before any listener is added.
     */
    private PropertyChangeSupport propertyChangeSupport;

    /**
     * インスタンス生成時に実行されます。
     *
     */
    public FolderLayoutHelper() {

        // Resources must be loaded before the base properties and target code are read from
        // MessageBundles; initialize runs before the target check, so the defaults and counts are
        // set even for an unknown code.
        MessageBundles.loadResources();
        initialize(MessageBundles.getJudeProps());
        // Each known code selects its own file in the user config directory; the comparison uses
        // equals, so it is case-sensitive and a lower-case code matches no branch.
        String code = MessageBundles.getTargetName();
        if (code.equals("J")) {
            propertyFilePath = getConfigDirectory() + File.separator + "Jude.properties";
        } else if (code.equals("T")) {
            propertyFilePath = getConfigDirectory() + File.separator + "JudeT.properties";
        } else if (code.equals("U")) {
            propertyFilePath = getConfigDirectory() + File.separator + "JudeU.properties";
        } else if (code.equals("P")) {
            propertyFilePath = getConfigDirectory() + File.separator + "JudeP.properties";
        } else if (code.equals("H")) {
            propertyFilePath = getConfigDirectory() + File.separator + "JudeH.properties";
        } else if (code.equals("N")) {
            propertyFilePath = getConfigDirectory() + File.separator + "JudeN.properties";
        } else if (code.equals("B")) {
            propertyFilePath = getConfigDirectory() + File.separator + "JudeB.properties";
        } else if (code.equals("E")) {
            propertyFilePath = getConfigDirectory() + File.separator + "JudeE.properties";
        } else if (code.equals("S")) {
            propertyFilePath = getConfigDirectory() + File.separator + "JudeS.properties";
        } else if (code.equals("Y")) {
            propertyFilePath = getConfigDirectory() + File.separator + "JudeY.properties";
        } else {
            // An unknown code leaves propertyFilePath null and skips both loading and the key
            // migrations, so every read sees only the base values.
            return;
        }

        // propertyファイルを読み込む
        try {
            logger.debug("jude property file = {}", propertyFilePath);
            // A missing or unreadable file is logged as a warning and the table stays empty, so
            // reads fall back to the base; the migrations below still run on whatever was loaded.
            load(new FileInputStream(propertyFilePath));

        } catch (Exception ex) {
            logger.warn("error has occurred.", ex);
        }
        
        // プロパティ・キーのリネーム
        renameLegacyKeys();
        // 設定のマイグレーション
        migrateLineShapes();
    }

    /**
     * プロパティ・キーを変更します。
     * 新しいキーが既に存在する場合でも強制的に上書きします。
     */
    private void renameLegacyKeys() {
        // Each call moves one key loaded from the user file to its new name; keys the file does
        // not hold are left alone.
        moveProperty("jude.recentfilenum", "jude.recent_file_number");
        moveProperty("jude.recentfile0", "jude.recent_file_0");
        moveProperty("jude.recentfile1", "jude.recent_file_1");
        moveProperty("jude.recentfile2", "jude.recent_file_2");
        moveProperty("jude.recentfile3", "jude.recent_file_3");
        moveProperty("jude.recentfile4", "jude.recent_file_4");
        moveProperty("basic.confirm_deletingelements_on_diagram", "basic.confirm_deleting_elements_on_diagram");
        moveProperty("basic.allow_LineWrap_in_baseDefinition", "basic.allow_line_wrap_in_base_definition");
        moveProperty("basic.editor.zoom_operation_as_IE", "basic.editor.zoom_operation_as_ie");
        
        moveProperty("uml.instance.classname_visibility", "uml.instance.class_name_visibility");
        moveProperty("uml.instance.attributeLink_visibility", "uml.instance.attribute_link_visibility");
        moveProperty("uml.instance.attributeLink_value_visibility", "uml.instance.attribute_link_value_visibility");
        moveProperty("uml.instance.noValueAttributeLink_visibility", "uml.instance.no_value_attribute_link_visibility");
        moveProperty("uml.classifierRole.name_visibility", "uml.classifier_role.name_visibility");
        moveProperty("uml.classifierRole.classname_visibility", "uml.classifier_role.class_name_visibility");
        moveProperty("uml.object.classname_visibility", "uml.object.class_name_visibility");
        moveProperty("uml.messageCL.index_visibility", "uml.message_collaboration.index_visibility");
        moveProperty("uml.messageCL.method_param_visibility", "uml.message_collaboration.method_param_visibility");
        moveProperty("uml.messageCL.stereotype_visibility", "uml.message_collaboration.stereotype_visibility");
        moveProperty("uml.nodeInstance.name_visibility", "uml.node_instance.name_visibility");
        moveProperty("uml.nodeInstance.type_visibility", "uml.node_instance.type_visibility");
        moveProperty("uml.componentInstance.name_visibility", "uml.component_instance.name_visibility");
        moveProperty("uml.componentInstance.type_visibility", "uml.component_instance.type_visibility");
        moveProperty("uml.color.nodeInstance", "uml.color.node_instance");
        moveProperty("uml.color.componentInstance", "uml.color.component_instance");
        moveProperty("uml.color.compositestate", "uml.color.composite_state");
        moveProperty("uml.color.actionstate", "uml.color.action_state");
        moveProperty("uml.color.objectflowstate", "uml.color.object_flow_state");
        
        // These renames must run before migrateLineShapes, which reads only the new names: an old
        // uml.classdiagram.right_angle=true is first moved to uml.class_diagram.right_angle and
        // then becomes a line_right_angle shape.
        moveProperty("uml.classdiagram.right_angle", "uml.class_diagram.right_angle");
        moveProperty("uml.usecasediagram.right_angle", "uml.usecase_diagram.right_angle");
        moveProperty("uml.activitydiagram.right_angle", "uml.activity_diagram.right_angle");
        moveProperty("uml.sequencediagram.right_angle", "uml.sequence_diagram.right_angle");
        moveProperty("uml.statechartdiagram.right_angle", "uml.state_chart_diagram.right_angle");
        moveProperty("uml.collaborationdiagram.right_angle", "uml.collaboration_diagram.right_angle");
        moveProperty("uml.componentdiagram.right_angle", "uml.component_diagram.right_angle");
        moveProperty("uml.deploymentdiagram.right_angle", "uml.deployment_diagram.right_angle");
        
        moveProperty("view.toolpalette", "view.tool_palette");

        moveProperty("file.create_backupfile_projectfile", "file.create_backup_file_project_file");
        moveProperty("file.create_backupfile_imagefile", "file.create_backup_file_image_file");

        moveProperty("basic.remove_invalid_recent_filenames", "basic.remove_invalid_recent_file_names");
        
        moveProperty("file.ImportJavaCharset", "file.import_java_char_set");
        moveProperty("file.ExportJavaCharset", "file.export_java_char_set");
        moveProperty("file.ExportObfuscatedXMI", "file.export_obfuscated_xmi");
        moveProperty("file.ExportObfuscatedXMI", "file.export_obfuscated_xmi");
        
        moveProperty("basic.print.item.totalPage", "basic.print.item.total_page");
        
        moveProperty("view.toolpalette.top", "view.tool_palette.top");
        moveProperty("view.toolpalette.bottom", "view.tool_palette.bottom");
        moveProperty("view.toolpalette.left", "view.tool_palette.left");
        moveProperty("view.toolpalette.right", "view.tool_palette.right");
    }
    
    /**
     * 設定値をマイグレーションします。
     */
    private void migrateLineShapes() {
        // 直角の設定を線の形状の設定に変換する
        convertRightAngle("uml.class_diagram.right_angle", "uml.class_diagram.line_shape");
        convertRightAngle("uml.usecase_diagram.right_angle", "uml.usecase_diagram.line_shape");
        convertRightAngle("uml.activity_diagram.right_angle", "uml.activity_diagram.line_shape");
        convertRightAngle("uml.sequence_diagram.right_angle", "uml.sequence_diagram.line_shape");
        convertRightAngle("uml.state_chart_diagram.right_angle", "uml.state_chart_diagram.line_shape");
        convertRightAngle("uml.collaboration_diagram.right_angle", "uml.collaboration_diagram.line_shape");
        convertRightAngle("uml.component_diagram.right_angle", "uml.component_diagram.line_shape");
        convertRightAngle("uml.deployment_diagram.right_angle", "uml.deployment_diagram.line_shape");
        // The composite structure, ER and flow chart keys have no rename above, so they are
        // converted only when the user file already holds them under these names.
        convertRightAngle("uml.compositestructure_diagram.right_angle", "uml.compositestructure_diagram.line_shape");
        convertRightAngle("uml.er_diagram.right_angle", "uml.er_diagram.line_shape");
        convertRightAngle("uml.flow_chart.right_angle", "uml.flow_chart.line_shape");
    }

    /**
     * プロパティ・キーを移動します。
     * 新Keyが既に存在する場合でも強制的に上書きします。
     * @param oldKey 古いキー
     * @param newKey 新しいキー
     */
    private void moveProperty(String oldKey, String newKey) {
        // get, put and remove work on the user table only and ignore the defaults, so a key held
        // only by the base is not moved; any value already under newKey is replaced, and the old
        // key is removed only after its value is copied.
        Object value = get(oldKey);
        if (value != null) {
            put(newKey, value);
            remove(oldKey);
        }
    }

    /**
     * 直角の値をマイグレーションします。
     * 過去の設定がtrueなら直角の線、それ以外なら直線の設定にします。
     * また、過去の設定から直角の設定を消します。
     * @param oldKey 直角のキー
     * @param newKey 線の形状のキー
     */
    private void convertRightAngle(String oldKey, String newKey) {
        Object value = get(oldKey);
        if (value != null) {
            // The comparison is exact and case-sensitive: "true" gives line_right_angle, while
            // "TRUE", "false" or any other text gives line; the .selected key always receives the
            // same value as the shape key.
            if(value.toString().equals("true")) {
                put(newKey, "line_right_angle");
                put(newKey + ".selected", "line_right_angle");
            } else {
                put(newKey, "line");
                put(newKey + ".selected", "line");
            }
            // The old flag is dropped, so a later save writes only the shape keys and the next
            // start finds nothing to convert.
            remove(oldKey);
        }
    }

    /**
     * コンフィギュレーション保存ディレクトリのパスを返します。
     * @return コンフィギュレーション保存ディレクトリのパス
     */
    private String getConfigDirectory() {
        return MessageBundles.getUserConfigPath();
    }

    /**
     * プロパティを保存します。
     */
    public void save() {
        try {
            logger.info("file: {}",propertyFilePath);
            // store writes only the user table, not the base; try-with-resources closes the stream
            // even when store fails.
            try (FileOutputStream out = new FileOutputStream(propertyFilePath)) {
                store(out, null);
            }
        } catch (Exception ex) {
            // Any failure is logged and not thrown, including the NullPointerException that
            // FileOutputStream raises for the null path left by an unknown target code.
            logger.error("error has occurred.", ex);
        }
    }

    /**
     * プロパティ設定用のコントロールのタイプを返します。
     * @param propertyName プロパティ名
     * @return コントロールのタイプ
     */
    public String getType(String propertyName) {
        // Reads the base only; for example getType("x") looks up "x.type" and gives "text" when
        // the base lacks that key.
        String name = propertyName + ".type";
        return getValueWithDefault(name, "text");
    }

    /**
     * プロパティ設定用のコントロールに表示するための値を返します。
     * @param propertyName プロパティ名
     * @return コントロールに表示する値
     */
    public String getLabel(String propertyName) {
        // Reads the base only; with no .label entry the raw property name is shown as the label.
        String name = propertyName + ".label";
        return getValueWithDefault(name, propertyName);
    }

    /**
     *  値を返します。
     *  propertyName.value の設定がある場合はそれを返し、ない場合はpropertyName が返ります。
     *
     * Get value of the given name.
     *
     * @param propertyName Property name
     * @return value of the given name
     */
    public String getValue(String propertyName) {
        // Like getType and getLabel, this consults only the base, never a value the user has set.
        String name = propertyName + ".value";
        return getValueWithDefault(name, propertyName);
    }

    /**
     * ステレオタイプの色を返します。
     * @param stereotypeName ステレオタイプの名称
     * @return ステレオタイプの色
     */
    public IColorValue getStereotypeColor(String stereotypeName) {
        // Walks slots 0 to stereotypeNum-1 and returns the colour of the first slot whose name
        // matches case-insensitively; for example, with uml.stereotype.num=3 and
        // uml.stereotype.name.1=Entity, a request for "entity" returns uml.stereotype.color.1.
        for (int i = 0; i < stereotypeNum; i++) {
            String name = getStringOrDefault("uml.stereotype.name." + i);
            if (name == null || name.equals("")) {
                continue;
            }
            IColorValue color = getColorOrDefault("uml.stereotype.color." + i);
            // stereotypeName is the receiver of equalsIgnoreCase, so it must not be null once any
            // slot has a non-blank name.
            if (stereotypeName.equalsIgnoreCase(name)) {
                return color;
            }
        }

        // ステレオタイプがプロパティに無い場合は、nullが返される
        return null;
    }

    /**
     * ベースとなるプロパティの値を格納します。
     * @param baseProperties ベースとなるプロパティの値
     */
    private void initialize(ConfigReader baseProperties) {
        // Must run before any read, because every fallback and both slot counts depend on this
        // reference.
        this.baseProperties = baseProperties;
        // A key the user file doesn't hold (as on a first start) reads as its base value; the
        // base values are not written back by save().
        defaults = new java.util.Properties() {
            @Override
            public String getProperty(String key) {
                return getRawValue(key);
            }
        };
        // The base keys are listed too, so the settings hand on every key the program runs with.
        defaults.putAll(baseProperties.getProperties());
        // Counts come from the base only, so user edits to these keys have no effect; a negative
        // count is clamped to 0, which makes the lookup loops run zero times.
        stereotypeNum = getInt("uml.stereotype.num");
        if (stereotypeNum < 0) {
            stereotypeNum = 0;
        }

        entityTypeNum = getInt("er.entity.type.num");
        if (entityTypeNum < 0) {
            entityTypeNum = 0;
        }
    }

    /**
     * ベースプロパティから値を取得します。
     * @param key プロパティキー
     * @return プロパティキーに対応する値
     */
    public String getRawValue(String key) {
        // Bypasses the user table and returns whatever the ConfigReader holds, which may be null.
        return baseProperties.getValue(key);
    }

    /**
     * ベースプロパティの値を取得します。値が無い場合はデフォルト値を返します。
     * @param key プロパティキー
     * @param defaultValue デフォルト値
     * @return プロパティキーに対応する値
     */
    public String getValueWithDefault(String key, String defaultValue) {
        // Only the base is consulted; a user value stored under the same key is ignored, and only
        // null, not an empty string, triggers the default.
        String value = baseProperties.getValue(key);
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    /**
     * ベースプロパティからデフォルト値を取得します。
     * @param propertyName プロパティー名
     * @return ベースプロパティの値
     */
    public String getDefaultValue(String propertyName) {
        // Same as getRawValue; the name marks the base value as the default the user table
        // overrides.
        return getRawValue(propertyName);
    }

    /**
     * ベースプロパティからInt型でデフォルト値を取得します。
     * @param propertyName プロパティー名
     * @return ベースプロパティのInt値
     */
    public int getInt(String propertyName) {
        // Parses the base value only; initialize uses it for the slot counts, so user changes
        // never alter them.
        return parseInt(getRawValue(propertyName));

    }

    /**
     * ベースプロパティからBoolean型でデフォルト値を取得します。
     * @param propertyName プロパティー名
     * @return ベースプロパティのBoolean値
     */
    public boolean getBoolean(String propertyName) {
        return toBoolean(getRawValue(propertyName));
    }

    /**
     * ベースプロパティからColor型でデフォルト値を取得します。
     * @param propertyName プロパティー名
     * @return ベースプロパティのColor値
     */
    public IColorValue getDefaultColor(String propertyName) {
        return toColor(getRawValue(propertyName));
    }

    /**
     * ベースプロパティのデフォルト値を設定します。
     * @param propertyName プロパティー名
     */
    public void copyDefault(String propertyName) {
        try {
            // Copies the base value into the user table so that the next save writes it; any
            // exception from setProperty is swallowed, so callers see no failure.
            setProperty(propertyName, baseProperties.getValue(propertyName));
        } catch (Exception ex) {
        }
    }

    /**
     * STRINGプロパティがある場合はそちらを返し、なければベースプロパティからデフォルト値を取得します。
     * @param propertyName プロパティー名
     * @return 設定された値
     */
    public String getStringOrDefault(String propertyName) {
        // Only a null user value falls back to the base; an empty string stored by the user is
        // returned as it is.
        String value = getString(propertyName);
        if (value == null) {
            value = getDefaultValue(propertyName);
        }
        return value;
    }

    /**
     * STRINGプロパティがある場合はそちらを、なければベースプロパティからデフォルト値を取得し、デコードして返します。
     * @param propertyName プロパティー名
     * @return 設定された値
     */
    public String getDecodedString(String propertyName) {
        String value = getString(propertyName);
        if (value == null) {
            value = getDefaultValue(propertyName);
        }
        // The value goes through StringCodec.decrypt whether it came from the user table or from
        // the base.
        return StringCodec.decrypt(value);
    }

    /**
     * COLORプロパティがある場合はそちらを返し、なければベースプロパティからデフォルト値を取得します。
     * @param propertyName プロパティー名
     * @return 設定された値
     */
    public IColorValue getColorOrDefault(String propertyName) {
        // Same two-step lookup as for strings, applied to colours.
        IColorValue value = getColor(propertyName);
        if (value == null) {
            value = getDefaultColor(propertyName);
        }
        return value;
    }

    /**
     * INTEGERプロパティがある場合はそちらを返し、なければベースプロパティからデフォルト値を取得します。
     * @param propertyName プロパティー名
     * @return 設定された値
     */
    @Override
    public int getIntWithDefault(String propertyName) {
        // Overrides the parent to add the base fallback before the text is parsed.
        String value = getString(propertyName);
        if (value == null) {
            value = getDefaultValue(propertyName);
        }
        return parseInt(value);
    }

    /**
     * DOUBLEプロパティがある場合はそちらを返し、なければベースプロパティからデフォルト値を取得します。
     * @param propertyName プロパティー名
     * @return 設定された値
     */
    public double getDouble(String propertyName) {
        String value = getString(propertyName);
        if (value == null) {
            value = getDefaultValue(propertyName);
        }
        return parseDouble(value);
    }

    /**
     * BOOLEANプロパティがある場合はそちらを返し、なければベースプロパティからデフォルト値を取得します。
     * @param propertyName プロパティー名
     * @return 設定された値
     */
    public boolean getBooleanOrDefault(String propertyName) {
        // The user's text, or the base text when the user has none, is handed to toBoolean.
        String value = getString(propertyName);
        if (value == null) {
            value = getDefaultValue(propertyName);
        }
        return toBoolean(value);
    }

    /**
     * ベースプロパティの値を配列にして返します。
     * @param propertyName プロパティー名
     * @return 値の配列
     */
    public String[] getStringArray(String propertyName) {
        // Reads the base only and splits the value on whitespace; the result is null when the base
        // lacks the key.
        String value = getDefaultValue(propertyName);
        return value != null ? CollectionUtil.splitWhitespace(value) : null;
    }

    /**
     * 値を型に応じて設定します。色は色として、null はキーの削除、それ以外は文字列として保存します。
     * @param propertyName プロパティー名
     * @param value 値
     */
    public void setValue(String propertyName, Object value) {
        // A colour goes through setColor; any other non-null value is stored as its toString()
        // text, so an Integer 5 becomes "5".
        if (value instanceof IColorValue) {
            setColor(propertyName, (IColorValue) value);
        } else {
            setString(propertyName, value == null ? null : value.toString());
        }
    }

    /**
     * 値を設定し、設定変更イベントを通知します。
     */
    public void setValue(String propertyName, String oldValue, String newValue) {
        // The old value comes from the caller and is not read from the table, and it is stored
        // before listeners hear of it.
        setValue(propertyName, newValue);
        // PropertyChangeSupport sends nothing when the old and new values are equal and non-null.
        fireChange(propertyName, oldValue, newValue);
    }

    public void setDouble(String propertyName, double value) {
        // Stored as text, so 1.5 becomes "1.5", which getDouble parses back.
        setProperty(propertyName, String.valueOf(value));
    }

    /**
     * 保存されている LookAndFeel (ui.look_and_feel) を適用します。設定が無いか適用できない場合は何もしません。
     */
    public void restoreLookAndFeel() {
        // The user value wins over the base; a null or empty value keeps the current look and
        // feel.
        String lookAndFeel = getStringOrDefault("ui.look_and_feel");
        if (lookAndFeel == null || lookAndFeel.equals("")) {
            return;
        }
        try {
            // If the class name cannot be loaded or applied, the error is logged and the current
            // look and feel stays.
            javax.swing.UIManager.setLookAndFeel(lookAndFeel);
        } catch (Exception ex) {
            logger.warn("cannot restore look and feel {}", lookAndFeel, ex);
        }
    }

    /**
     * ベースプロパティの値をリストにして返します。キーが無い場合は空のリストです。
     * @param propertyName プロパティー名
     * @return 値のリスト
     */
    public java.util.List<String> getList(String propertyName) {
        String[] values = getStringArray(propertyName);
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove items when the
        // key exists, while the empty fallback is a growable ArrayList.
        return values != null ? java.util.Arrays.asList(values) : new java.util.ArrayList<String>();
    }

    /**
     * 設定変更イベントのリスナを追加します。
     * @param listener 設定変更イベントのリスナ
     */
    public void addChangeListener(PropertyChangeListener listener) {
        if (propertyChangeSupport == null) {
            // Lazily created on the first listener; events fired before this point reach no one.
            propertyChangeSupport = new PropertyChangeSupport(this);
        }
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * 設定変更イベントのリスナを削除します。
     * @param listener 設定変更イベントのリスナ
     */
    public void removeChangeListener(PropertyChangeListener listener) {
        if (propertyChangeSupport != null) {
            propertyChangeSupport.removePropertyChangeListener(listener);
        }
    }

    /**
     * 設定変更イベントを通知します。
     * @param name プロパティー名
     * @param oldValue 変更前の値
     * @param newValue 変更後の値
     */
    public void fireChange(String name, Object oldValue, Object newValue) {
        if (propertyChangeSupport != null) {
            propertyChangeSupport.firePropertyChange(name, oldValue, newValue);
        }
    }

    /**
     * 動的プロパティー用のコントロール名を返します。
     * @param name コントローラの名前
     * @return コントロールの名前
     */
    public String getControllerName(String name) {
        return getValueWithDefault(name + ".controller", name);
    }

    /**
     * エンティティタイプの色を返します。
     * @param entityType エンティティタイプ
     * @return 色
     */
    public IColorValue getEntityTypeColor(String entityType) {
        // Unlike the stereotype lookup, names and colours here come from ProjectStyles, not from
        // these properties; only the slot count comes from the base.
        if (entityType == null) {
            return null;
        }
        for (int i = 0; i < entityTypeNum; i++) {
            String target = "er.entity.type.name." + i;
			String name = ProjectStyles.getStringStyle(target);
            if (name == null || name.equals("")) {
                continue;
            }
            String targetColor = "er.entity.type.color." + i;
			IColorValue color = ProjectStyles.getColorStyle(targetColor);
            // The first slot whose name matches case-insensitively wins; later slots with the same
            // name are never reached.
            if (entityType.equalsIgnoreCase(name)) {
                return color;
            }
        }

        // エンティティタイプがプロパティに無い場合は、nullが返される
        return null;
    }

    /**
     * Cached flag that is false until updateMainMenuFlag runs; setValue on view.main_menu does not
     * refresh it, and only updateMainMenuFlag does.
     */
    private boolean mainMenuVisible = false;
    public void updateMainMenuFlag(){
        // Reads the user value, falling back to the base, at the moment of the call.
        this.mainMenuVisible = getBooleanOrDefault("view.main_menu");
    }

    /**
     *  メインメニューを表示するかのフラグを返します。
     * @return メインメニューを表示する場合はtrue
     */
    public boolean isMainMenuVisible(){
        return mainMenuVisible;
    }
}
