/*
 * Holds one stereotype definition: an identifier, a metamodel kind, a stereotype name, a
 * definition text, and an icon kept as Base64 of a file's raw bytes plus its extension.
 * setupCacheImage decodes that content into an ARGB cache image and then calls setupThumbnail to
 * fit a thumbnail within 16 pixels. currentCacheIcon records the last content tried, so the decode
 * runs once per distinct content. isValidIcon ties this to the model: getModelInt maps an
 * element's type to a kind, and the icon applies when the kind and the stereotype name both match
 * and the icon decodes. Most setters mark the Observable changed, and equals compares the six
 * stored fields null-safely.
 */
package JP.co.obnevio.caddies.uml.profile;

import JP.co.obnevio.caddies.golf.util.Base64Util;
import JP.co.obnevio.caddies.golf.util.UniqueIdGenerator;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Observable;
import java.util.Observer;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ステレオタイプの定義を指します.
 *
 *
 */
public class StereotypeDefinition extends Observable {
    
    
    /**
     * メタモデル種別用定数.
     * 単純なクラスを示します.
     */
    public static int CLASS_INT = 0;
    
    /**
     * メタモデル種別用定数.
     * アクティビティの状態を示します.
     */
    public static int ACTION_STATE_INT = 1;
    
    /**
     * メタモデルの種別の名称(表示用).
     */
    public static String[] typeStrings =
        {getTitle("uml.classifier.label"),
        getTitle("uml.action_state.label"),
    };
    
    /**
     * メタモデルの種別の定数.
     */
    public static int[] typeValues =
        {CLASS_INT,
        ACTION_STATE_INT,
    };
    
    private String uuid;
    /**
     * Kind of element the icon applies to, compared in isValidIcon with the result of getModelInt;
     * the no-argument constructor sets it to CLASS_INT.
     */
    private int metaModel;
    private String stereotype;
    private String definition;
    private String iconExtension;
    /**
     * Base64 of the icon file's bytes exactly as read; null or empty means no icon.
     */
    private String iconContent;
    /**
     * Decoded icon redrawn as ARGB; null when there is no content or decoding failed.
     */
    private Image cacheImage;
    private ImageIcon thumbnail;

    private static final Logger logger =
            LoggerFactory.getLogger(StereotypeDefinition.class);
    
    
    /**
     * 無名のステレオタイプ定義を作成します.
     */
    public StereotypeDefinition() {
        super();
        this.uuid = null;
        this.metaModel = -1;
        this.stereotype = null;
        this.definition = null;
        this.iconExtension = null;
        this.iconContent = null;
        this.cacheImage = null;
        this.thumbnail = null;
        // A new identifier is generated here for each instance, since the other constructors chain
        // to this one; the kind defaults to class and the name to stereotype.
        this.uuid = UniqueIdGenerator.nextId();
        metaModel = CLASS_INT;
        stereotype = "stereotype";
    }

    /**
     * 指定された識別子を持つステレオタイプ定義を作成します.
     * @param uuid ステレオタイプ定義の識別子
     */
    public StereotypeDefinition(String uuid) {
        // Runs the no-argument constructor first, so a fresh identifier is generated and then
        // overwritten with the given one.
        this();
        this.uuid = uuid;
    }
    
    /**
     * ステレオタイプ定義を作成します.
     * @param uuid ステレオタイプの識別子
     * @param metaModel ステレオタイプの種別
     * @param stereotype ステレオタイプの名称
     * @param definition ステレオタイプの定義
     * @param iconExtension アイコンの拡張子
     * @param iconContent アイコンの内容
     */
    public StereotypeDefinition(String uuid, int metaModel, String stereotype, String definition,
            String iconExtension, String iconContent) {
        this(uuid);
        this.metaModel = metaModel;
        this.stereotype = stereotype;
        this.definition = definition;
        this.iconExtension = iconExtension;
        this.iconContent = iconContent;
        // Decodes the given content straight away so the thumbnail is ready; the returned success
        // flag is not kept.
        setupCacheImage();
    }
    
    /**
     * ステレオタイプの定義を返します.
     * @return ステレオタイプの定義
     */
    public String getDefinition() {
        return definition;
    }
    
    /**
     * ステレオタイプの定義を設定します.
     * @param definition ステレオタイプの定義
     */
    public void setDefinition(String definition) {
        this.definition = definition;
    }
    
    /**
     * アイコンの内容を返します.
     * @return アイコンの内容
     */
    public String getIconContent() {
        return iconContent;
    }
    
    /**
     * アイコンの内容を設定します.
     * @param iconContent アイコンの内容
     */
    public void setIconContent(String iconContent) {
        // Marks the change, then rebuilds the cache, which decodes only when the text differs from
        // the content last tried.
        setChanged();
        this.iconContent = iconContent;
        setupCacheImage();
    }
    
    /**
     * アイコンの拡張子を返します.
     * @return アイコンの拡張子
     */
    public String getIconExtension() {
        return iconExtension;
    }
    
    /**
     * アイコンの拡張子を設定します.
     * @param iconExtension アイコンの拡張子
     */
    public void setIconExtension(String iconExtension) {
        setChanged();
        this.iconExtension = iconExtension;
    }
    
    /**
     * ステレオタイプの種別を返します.
     * @return ステレオタイプの種別
     */
    public int getMetaModel() {
        return metaModel;
    }
    
    /**
     * ステレオタイプの種別を設定します.
     * @param metaModel ステレオタイプの種別
     */
    public void setMetaModel(int metaModel) {
        setChanged();
        this.metaModel = metaModel;
    }
    
    /**
     * ステレオタイプの名称を返します.
     * @return ステレオタイプの名称
     */
    public String getStereotype() {
        return stereotype;
    }
    
    /**
     * ステレオタイプの名称を設定します.
     * @param stereotype ステレオタイプの名称
     */
    public void setStereotype(String stereotype) {
        setChanged();
        this.stereotype = stereotype;
    }
    
    /**
     * ステレオタイプの定義の識別子を返します.
     * @return ステレオタイプの定義の識別子
     */
    public String getUuid() {
        return uuid;
    }
    
    /**
     * ステレオタイプの定義の識別子を設定します.
     * @param uuid ステレオタイプの定義の識別子
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    
    /**
     * アイコンを設定します.(絶対パス指定)
     * @param path アイコンの完全パス
     * @return アイコンの設定が成功したかどうか
     */
    public boolean setIcon(String path) {
        
        setChanged();
        // The extension is the text after the last dot and is set before the file is read, so it
        // changes even when reading fails; for C:/icons/a.PNG it is PNG, and with no dot
        // lastIndexOf gives -1 so the whole path is used.
        this.iconExtension = path.substring(path.lastIndexOf('.') + 1);
        
        BufferedInputStream bis = null;
        FileInputStream file = null;
        ByteArrayOutputStream bos = null;
        try {
            file = new FileInputStream(path);
            bis = new BufferedInputStream(file);
            bos = new ByteArrayOutputStream();
            
            // Copies the file in 1024-byte chunks; the bytes are stored unchanged, so the icon
            // keeps the file's own format and size.
            byte[] buff = new byte[1024];
            int rtnVal;
            while ((rtnVal = bis.read(buff)) != -1) {
                bos.write(buff, 0, rtnVal);
            }
            
            iconContent = Base64Util.encode(bos.toByteArray());
            
        } catch (FileNotFoundException e) {
            // When the file is missing, iconContent keeps its previous value and the result below
            // reflects that earlier content.
            logger.error("error has occurred.", e);
        } catch (IOException e) {
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException ei) {
                logger.error("error has occurred.", ei);
            }
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException ei) {
                logger.error("error has occurred.", ei);
            }
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException ei) {
                logger.error("error has occurred.", ei);
            }
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    logger.error("error has occurred.", e);
                }
            }
        }
        
        // True when the content decodes or is empty; false when no reader accepts it or reading
        // fails.
        return setupCacheImage();
    }
    
    /**
     * setupCacheImage passes TYPE_INT_ARGB, so the cache gets a fixed pixel layout with alpha
     * whatever type ImageIO returned; any other type value is passed through to the BufferedImage
     * constructor as given.
     */
    public static BufferedImage convertType(BufferedImage IMG, int TYPE_INT_ARGB) {
        
        int width = IMG.getWidth();
        int height = IMG.getHeight();
        BufferedImage img =
                new BufferedImage(width, height, TYPE_INT_ARGB);
        Graphics2D g2 = img.createGraphics();
        g2.drawRenderedImage(IMG, null);
        g2.dispose();
        return img;
    }
    
    /**
     * Content last handed to the decoder, whether or not it decoded.
     */
    private String currentCacheIcon = null;
    
    /**
     * アイコン・キャッシュの更新
     * 
     * @return アイコンキャッシュの設定が成功したかどうか
     */
    protected boolean setupCacheImage() {
        // With no content there is nothing to decode, which counts as success: the cache, the
        // record and the thumbnail are cleared and true is returned.
        if (this.iconContent == null || this.iconContent.equals("")) {
            this.cacheImage = null;
            this.currentCacheIcon = null;
            this.thumbnail = null;
            return true;
        }

        // Same content as last time means no decode; the result only tells whether that earlier
        // attempt produced an image, so content that failed keeps returning false.
        if (this.currentCacheIcon != null
                && this.currentCacheIcon.equals(this.iconContent)) {
            
            return this.cacheImage != null;
        }
        
        // Recorded before decoding, so content that fails to decode is not tried (nor reported)
        // again until iconContent changes.
        this.currentCacheIcon = this.iconContent;
        // Clearing both images first means a failure below leaves no stale icon from the previous
        // content.
        this.cacheImage = null;
        this.thumbnail = null;
        
        
        byte[] byteArray = Base64Util.decode(this.iconContent);
        InputStream is = new ByteArrayInputStream(byteArray);
        
        try {
            BufferedImage image = ImageIO.read(is);
            // ImageIO.read returns null when no reader recognises the data. In that case the cache
            // stays empty.
            if (image == null) {
                return false;
            }
            
            this.cacheImage = convertType(image, BufferedImage.TYPE_INT_ARGB);
        } catch (IOException ioe) {            
            // An IOException while reading is shown to the user as well as logged, whereas content
            // no reader recognises returns false above without a message.
            MessageView.showOsSpecificMessage("app", "tell_bad_content.message");
            logger.error("error has occurred.", ioe);
            return false;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
        
        // The thumbnail is built only after the cache is set, because setupThumbnail reads it
        // through getIconImage.
        setupThumbnail();
        return true;
    }
    
    
    /**
     * アイコンの取得
     * 
     * @return アイコン
     */
    public Image getIconImage() {
        // Decodes lazily on first request; once a content has been tried, later calls return the
        // same result without decoding again until the content changes.
        if (this.cacheImage == null) {
            setupCacheImage();
        }
        return this.cacheImage;
    }
    
    /**
     * 指定された要素に、このアイコンが設定可能かどうかを返します.
     * @param elm ステレオタイプを設定したい要素
     * @param diagram 要素が存在しているダイアグラム
     * @param stereotype 要素に設定されたステレオタイプ
     * @return このアイコンを指定された要素に設定可能かどうか
     */
    public boolean isValidIcon(UElement elm, UDiagram diagram, String stereotype) {
        // All three must hold: the element's kind from getModelInt equals metaModel, the given
        // name equals stereotype exactly, and the icon decodes. A null stereotype argument throws
        // NullPointerException.
        if (getModelInt(elm, diagram) == this.metaModel
            && stereotype.equals(this.stereotype)
            && getIconImage() != null) {
            
            return true;
        }
        return false;
    }
    
    /**
     * 指定された要素に対応するステレオタイプの種別を返します.
     * @param elm 種別を調べたい要素
     * @param diagram 要素が存在しているダイアグラム
     * @return ステレオタイプの種別(対応していない場合は-1)
     */
    private int getModelInt(UElement elm, UDiagram diagram) {
        // The order of checks matters: UPackage is tested first and yields -1, UObject and
        // UActionState are tested before the general UClassifier and UObjectFlowState case, and
        // any other element stays -1. Kinds are read from typeValues by index, which with the
        // current constants gives 0 for class and 1 for action state.
        int tmpModel = -1;
        
        if (elm instanceof UPackage) {
            tmpModel = -1;
            
        } else if (elm instanceof UObject) {
            tmpModel = StereotypeDefinition.typeValues[StereotypeDefinition.CLASS_INT];
            
        } else if (elm instanceof UActionState) {
            tmpModel = StereotypeDefinition.typeValues[StereotypeDefinition.ACTION_STATE_INT];
            
        } else if (elm instanceof UClassifier
                || elm instanceof UObjectFlowState) {
            
            tmpModel = StereotypeDefinition.typeValues[StereotypeDefinition.CLASS_INT];
        }
        return tmpModel;
    }
    
    /**
     * ステレオタイプ定義を変更します.
     * 
     * @param metaModel 変更後の種別
     * @param stereotype 変更後のステレオタイプ名称
     * @param definition 変更後のステレオタイプ定義
     * @param iconPath 変更後の完全アイコンパス
     * @see StereotypeDefinition#setIcon(String)
     */
    public void changeStereotypeDefinition(int metaModel,
            String stereotype,
            String definition,
            String iconPath) {
        // Applies each value through its setter in this order, so the kind, the name and the icon
        // mark the object changed while the definition does not; the result of setIcon is dropped.
        setMetaModel(metaModel);
        setStereotype(stereotype);
        setDefinition(definition);
        setIcon(iconPath);
    }
    
    /**
     * Observable declares setChanged as protected; this public override lets other classes flag a
     * change.
     */
    @Override
    public void setChanged() {
        super.setChanged();
    }
    
    /**
     * Looks the key up in the project view properties and falls back to the key itself when the
     * lookup gives null; it runs during class initialisation to fill typeStrings.
     */
    protected static String getTitle(String key) {
        String title = MessageBundles.getProjectViewProps().getString(key);
        if (title == null) {
            return key;
        }
        return title;
    }
    
    @Override
    public boolean equals(Object obj) {
        // Compares identifier, definition, kind, extension, icon content and name; the cached
        // image, thumbnail and observers take no part in equality.
        if (obj instanceof StereotypeDefinition) {
            StereotypeDefinition sdp = (StereotypeDefinition) obj;
            if (equalsString(this.uuid, sdp.getUuid())
                    && equalsString(this.definition, sdp.getDefinition())
                    && this.metaModel == sdp.getMetaModel()
                    && equalsString(this.iconExtension, sdp.getIconExtension())
                    && equalsString(this.iconContent, sdp.getIconContent())
                    && equalsString(this.stereotype, sdp.getStereotype())) {
                
                return true;
            }
        }
        return false;
    }
    
    /**
     * Null-safe string comparison: two nulls are equal, and null never equals a string.
     */
    private boolean equalsString(String str1, String str2) {
        if (str1 == null) {
            if (str2 == null) {
                return true;
            }
            return false;
        }
        return str1.equals(str2);
    }
    
    @Override
    public void addObserver(Observer observer) {
        super.addObserver(observer);
    }

    @Override
    public void deleteObserver(Observer observer) {
        super.deleteObserver(observer);
    }

    public ImageIcon getThumbnail() {
        return thumbnail;
    }


    /**
     * Edge length in pixels of the box that setupThumbnail fits the icon into.
     */
    private static int THUMBNAIL_SIZE = 16;


    /**
     * Scales the cached image so its longer side is 16 pixels and the shorter side keeps the
     * proportion, rounded. A 48 wide, 12 high icon has ratio 0.25 and becomes 16 by 4, and a
     * square icon stays 16 by 16. Without a cached image the thumbnail stays null.
     */
    private void setupThumbnail() {
        this.thumbnail = null;
        
        Image iconImg = getIconImage();
        if (iconImg != null) {
            int width = THUMBNAIL_SIZE;
            int height = THUMBNAIL_SIZE;
            
            float hwRatio = getHeightWidthRatio(iconImg);
            if (hwRatio >= 1) {
                width =  Math.round((float) THUMBNAIL_SIZE / hwRatio);
            } else {
                height = Math.round((float) THUMBNAIL_SIZE * hwRatio);
            }
            
            Image smallImage = iconImg.getScaledInstance(width, height,
                    Image.SCALE_SMOOTH);            
            
            this.thumbnail = new ImageIcon(smallImage);
        }
    }


    /**
     * Height over width in float arithmetic, so 12 high by 48 wide gives 0.25 rather than integer
     * 0.
     */
    private float getHeightWidthRatio(Image iconImg) {
        int iconW = iconImg.getWidth(null);
        int iconH = iconImg.getHeight(null);
        
        return (float) iconH / iconW;
    }
}
