/*
 * Maps a mind-map topic to a conversion kind label by matching its icon names against the kinds
 * supported by the converter class named in the application properties. getIconKey turns each icon
 * name into a localized label and returns the first one found in the converter's localized kind
 * list. If none matches, it falls back to the first kind in that list. The converter is created by
 * reflection each time the kinds are resolved.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * マインドマップトピックのユーティリティです。
 * 
 *
 */
public class MindmapTopicUtil {
	
	private static final Logger log = LoggerFactory.getLogger(MindmapTopicUtil.class);
	
	/**
	 * マインドマップトピックのアイコンから種類に対応するキーを取得します。
	 * 
	 * @param topic マインドマップトピック
	 * @return 種類のキー
	 */
    public static String getIconKey(IMMTopicPresentation topic) {
    	List<String> mindmapIcons = topic.getIcons();
    	if (mindmapIcons == null) {
    		return getDefaultKind();
    	}
		List kindList = splitKinds(resolveConverterKind());
    	// Icons are checked in the topic's order, so the first matching icon decides the kind.
    	for (String icon : mindmapIcons) {
    		String key = toLabelKey(icon);
			if (key == null || kindList == null) {
				continue;
    		}
			if (kindList.contains(key)) {
				return key;
			}
    	}
    	return getDefaultKind();
	}
    
    /**
     * 設定値からコンバータが対応している種類を取得します。
     * 
     * @return コンバータが対応しているアイコンの種類
     */
    private static String resolveConverterKind() {
    	ConfigReader config = MessageBundles.getJudeProps();
        if (config != null) {
            String converter1
            	= config.getProperty("jude.mm_to_uml_converter");
            MMTopicUMLConverter converter = null;
            try {
            	// Reads the converter class name from the "jude.mm_to_uml_converter" property and
            	// creates a new instance reflectively. Any exception during loading or
            	// construction is logged.
            	converter =
            			(MMTopicUMLConverter) Class.forName(
                            converter1).newInstance();
            } catch (Exception e) {
            	log.error("error has occurred.", e);
            }
            return converter.getTopicKind();
        }
    	return null;
    }
    
    /**
     * 表示対象となるコンバータの種類のデフォルトを取得します。
     * 
     * @return デフォルトのコンバータの種類
     */
    private static String getDefaultKind() {
    	List kindList = splitKinds(resolveConverterKind());
    	if (kindList != null) {
    		// The first listed kind serves as the default.
    		return (String) kindList.get(0);
    	}
    	return null;
    }
    
    /**
     * マインドマップ国際化で使用されるキーに変換します。
     * 
     * @param original アイコン名
     * @return 変換したラベル。対応しない形式ならnull
     */
    private static String toLabelKey(String original) {
    	// Which parts are used depends on how many underscore-separated parts there are. For
    	// example, "a_b_c_d" has four parts and looks up "ui.mindmap_topic_uml_convert.c_d.label".
    	// Names with one part, or with more than five, give null.
    	String[] scopes = original.split("_");
    	if (scopes.length == 2) {
    		return lookupLabel("ui.mindmap_topic_uml_convert." + scopes[scopes.length - 1]);
    	} else if (scopes.length == 3) {
    		return lookupLabel("ui.mindmap_topic_uml_convert." + scopes[scopes.length - 1]);
    	} else if (scopes.length == 4) {
    		return lookupLabel("ui.mindmap_topic_uml_convert." + scopes[scopes.length - 2] + "_"
    				+ scopes[scopes.length - 1]);
    	} else if (scopes.length == 5) {
        	return lookupLabel("ui.mindmap_topic_uml_convert." + scopes[scopes.length - 3] + "_"
        			+ scopes[scopes.length - 2] + "_" + scopes[scopes.length - 1]);
    	}
    	return null;
    }
    
    /**
     * 文字列から表示言語基準の種別リストを取得します。
     * 
     * @return 種別リスト
     */
	private static List splitKinds(String kinds) {
		List list = new ArrayList();
		// The converter's kind string is itself a resource key whose value is a comma-separated
		// list of keys. Each key is localized through its ".label" entry, so the list holds
		// display labels that can be compared with toLabelKey output.
		String str = localize(kinds);
		String[] array = str != null ? CollectionUtil.split(str, ",") 
				: null;
		for (int i = 0; i < array.length; i++) {
			list.add(localize(array[i] + ".label"));
		}
		return list;
	}
    
    /**
     * プロパティファイルから引数のキーに該当する値を取得します。
     * 
     * @param key プロパティファイルから値を引くキー定数
     * @return 該当する値。見つからなければキー
     */
    private static String localize(String key) {
        String text = MessageBundles.getProjectViewProps().getProperty(key);
        if (text == null) {
            return key;
        }
        return text;
    }
    
    /**
     * キーを元に文字列を取得します。
     * 
     * @param key キー
     * @return ラベル文字列。取得に失敗した場合はnull
     */
    private static String lookupLabel(String key) {
    	// Returns the raw property, which is null when the key is absent; any exception from the
    	// bundle also gives null.
    	try {
    		return MessageBundles.getProjectViewProps().getProperty(key + ".label");
    	} catch (Exception e) {
    		return null;
    	}
    }
}
