/*
 * Keeps one shared map of UML profiles, keyed by profile name, and saves it as XML in the project
 * model's tagged value "jude.profiles". ensureDefaultUMLProfile either writes a new default
 * profile into that tagged value or decodes the tagged value's body back into the map. It then
 * registers this manager as an observer of the tagged value, so each later notification from it
 * reloads the map through update. encode and encodeProfiles turn the map into UTF-8 XML, decode
 * and getValue read it back, and store writes a map into the tagged value.
 */
package JP.co.obnevio.caddies.uml.profile;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.XMLWriterImpl;
import JP.co.obnevio.caddies.golf.util.XMLWriter;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * UMLProfileを管理するクラス
 */
public class UMLProfileManager implements Observer {
	
	/**
	 * Created on the first call to instance() and reused by every later call.
	 */
	private static UMLProfileManager instance;
	
	/**
	 * Profile name to UMLProfile. decode can replace this map wholesale, so callers holding the
	 * map from getProfiles may end up with a stale one after a reload.
	 */
	private Map profiles = new HashMap();
	
	/**
	 * The tagged value currently observed, or null when nothing is observed. It is kept so the
	 * observer can be removed before switching to another tagged value or clearing.
	 */
	private Observable target;
	
	private static final Logger logger = LoggerFactory
	.getLogger(UMLProfileManager.class);

	/**
	 * シングルトンインスタンスの取得
	 * 
	 * @return UMLProfileManager
	 */
	public static UMLProfileManager instance() {
		if (instance == null) {
			instance = new UMLProfileManager();
		}
		return instance;
	}
	
	/**
	 * プロファイルマップの取得
	 * 
	 * @return プロファイルマップ
	 */
	public Map getProfiles() {
		// Returns the live map, not a copy, so changes the caller makes are seen by this manager.
		return profiles;
	}
	
	/**
	 * プロファイルマップの設定
	 * 
	 * @param profiles プロファイルマップ
	 */
	public void setProfiles(Map profiles) {
		this.profiles = profiles;
	}
	
	/**
	 * プロファイルの取得
	 * 
	 * @param name プロファイル名
	 * @return UMLProfile
	 */
	public UMLProfile getProfile(String name) {
		// Returns null when no profile has that name.
		return (UMLProfile)profiles.get(name);
	}
	
	/**
	 * プロファイルの追加
	 * 
	 * @param name プロファイル名
	 */
	public void addProfile(String name) {
		UMLProfile profile = new UMLProfile(name);
		// An existing profile with the same name is replaced by a new, empty one.
		profiles.put(name, profile);
	}
	
	/**
	 * プロファイルの削除
	 * 
	 * @param name プロファイル名
	 */
	public void removeProfile(String name) {
		profiles.remove(name);
	}
	
	/**
	 * プロファイルマップのクリア
	 */
	public void clearProfiles() {
		// Observation stops first, so a later change to the tagged value no longer reloads
		// profiles into the cleared map.
		stopTargetObservation();
		profiles.clear();
	}
	
	/**
	 * プロファイルからステレオタイプ定義を取得する
	 * 
	 * @param stereotype ステレオタイプ
	 * @return StereotypeDefinition
	 */
	public StereotypeDefinition getStereotypeDefinition(String stereotype) {
		StereotypeDefinition definition = null;
		// Returns the first match found. Keys come in HashMap order, so if two profiles define the
		// same stereotype, which one wins is not fixed. Returns null when no profile matches or
		// the map is empty.
		Iterator iterator = profiles.keySet().iterator();
		while (iterator.hasNext()) {
			definition = ((UMLProfile)profiles.get(iterator.next())).getStereotypeDefinition(stereotype); 
			if (definition != null) {
				return definition;
			}
		}
		return definition;
	}

	/**
	 * 現在のプロジェクトが持つデフォルトプロファイルを生成して保持していることを保証する
	 */
	public void ensureDefaultUMLProfile() {
		ensureDefaultUMLProfile(AppState.projectContext.getCurrentProject().doc);
	}
	
	/**
	 * デフォルトプロファイルを再度読み込む
	 * 
	 * @param store ストア
	 */
	public void ensureDefaultUMLProfile(JomtEntityStore store) {
		// A missing tagged value means the project has never stored profiles, so a default is
		// created. Otherwise the stored XML replaces the whole in-memory map.
		UTaggedValue value = getProfileTaggedValue(store);
		if (value == null) {
			intializeDefaultUMLProfile(store);
		} else {
			this.profiles = decode(value.getValue().getBody());
			// The changed flag is set first because Observable-style notification is skipped while
			// that flag is clear.
			ModelQueries.getProjectModel(store).setChanged();
			ModelQueries.getProjectModel(store).notifyObservers();
		}
		// Runs in both branches, so the manager always ends up watching the current project's
		// tagged value.
		resetTargetObservation(store);
	}
	
	/**
	 * プロファイルのObservableに監視を付与する
	 * 
	 * @param store ストア
	 */
	private void resetTargetObservation(EntityStore store) {
		UTaggedValue value = getProfileTaggedValue(store);
		if (value == null) {
			return;
		}
		// Observing the same tagged value again is harmless, because adding an observer that is
		// already registered does not add it twice.
		if (target != null && target != value) {
			stopTargetObservation();
		}
		// The tagged value is cast to Observable, so it must be one for this to work.
		target = (Observable)value;
		target.addObserver(this);
	}
	
	/**
	 * プロファイルのObservableに付与されている監視を停止する
	 */
	private void stopTargetObservation() {
		if (target != null) {
			target.deleteObserver(this);
			target = null;
		}
	}
	
	/**
	 * プロファイルが保持されているタグ付き値を取得する
	 * 
	 * @param store ストア
	 * @return タグ付き値
	 */
	private UTaggedValue getProfileTaggedValue(EntityStore store) {
		// The profile XML lives under the tag "jude.profiles" on the project model. store and
		// intializeDefaultUMLProfile write under the same tag.
		return SimpleModelElement.getTaggedValue(ModelQueries.getProjectModel(store),
				"jude.profiles");
	}

	/**
	 * プロジェクトが持つデフォルトプロファイルを初期化する
	 * 
	 * @param store ストア
	 */
	private void intializeDefaultUMLProfile(JomtEntityStore store) {
		// The default profile shares its name with the tag, so getProfile("jude.profiles") returns
		// it.
		UMLProfile profile = new UMLProfile("jude.profiles");
		profiles.put(profile.getName(), profile);
		// The whole map is encoded, including any profiles already in it, not just the new
		// default.
		String xml = encode(profiles);
		UModel model = ModelQueries.getProjectModel(store.getRootEntity());
		SimpleModel simpleModel = new SimpleModel(store, model);
		simpleModel.setTaggedValue(profile.getName(), xml);
		// Clears the store's modified flag after the tagged value is written, so seeding the
		// default profile does not leave the project marked as modified.
		store.setModified(false);
	}
	
	/**
	 * プロファイルマップをXML文字列に変換する
	 * 
	 * @param profiles プロファイルマップ
	 * @return XML文字列
	 */
	public String encode(Map profiles) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			XMLWriterImpl writer = new XMLWriterImpl(
					new BufferedWriter(new OutputStreamWriter(out, "UTF-8")));
			writer.setIndentStep(1);
			encodeProfiles(writer, profiles);
			writer.flush();
		} catch (Exception e) {
			logger.error("error has occurred.", e);
			// Returns null when writing the XML fails, and an empty string only when the bytes
			// can't be decoded. UTF-8 is a charset every Java platform must support.
			return null;
		}
		try {
			return new String(out.toByteArray(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.error("error has occurred.", e);
			return "";
		}
	}
	
	/**
	 * プロファイルマップをXMLとしてエンコードする
	 * 
	 * @param writer XMLライター
	 * @param profiles プロファイルマップ
	 * @throws SAXException XMLの出力中に例外が発生
	 */
	private void encodeProfiles(XMLWriter writer, Map profiles) throws SAXException {
		// Output has this shape: umlProfiles, then umlProfile per map entry, each holding name and
		// zero or more stereotypeDefinition. Profiles come in HashMap key order.
		writer.startDocument();
		writer.startElement("umlProfiles");
		for (Object name : profiles.keySet()) {
			UMLProfile profile = (UMLProfile)profiles.get(name);
			writer.startElement("umlProfile");
			writer.dataElement("name", profile.getName());
			Collection definitions = profile.getAllStereotypeDefinitions();
			for (Iterator iterator = definitions.iterator();
					iterator.hasNext();) {
				StereotypeDefinition definition = (StereotypeDefinition)iterator.next();
				writer.startElement("stereotypeDefinition");
				
				String uuid = definition.getUuid();
				// Null text fields are left out. metaModel is always written, as a decimal string.
				// decode reads a left-out field back as "", not null.
				if (uuid != null) {
					writer.dataElement("uuid", uuid);
				}
				writer.dataElement("metaModel", String.valueOf(definition.getMetaModel()));
				String text = definition.getStereotype();
				if (text != null) {
					writer.dataElement("stereotype", text);
				}
				text = definition.getDefinition();
				if (text != null) {
					writer.dataElement("definition", text);
				}
				text = definition.getIconExtension();
				if (text != null) {
					writer.dataElement("iconExtension", text);
				}
				text = definition.getIconContent();
				if (text != null) {
					writer.dataElement("iconContent", text);
				}
				
				writer.endElement("stereotypeDefinition");
			}
			writer.endElement("umlProfile");
		}
		writer.endElement("umlProfiles");
		writer.endDocument();
	}
	
	/**
	 * XML文字列をプロファイルマップにデコードする
	 * 
	 * @param xml XML文字列
	 * @return プロファイルマップ
	 */
	public Map decode(String xml) {
		// On any parse or conversion error, the profiles decoded so far are returned, not null.
		// For example, an empty metaModel makes parseInt throw, which ends decoding.
		Map profiles = new HashMap();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 外部エンティティ・外部DTDを読み込まない
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputStreamReader reader = new InputStreamReader(
					new ByteArrayInputStream(xml.getBytes("UTF-8")), "UTF-8");
			BufferedReader br = new BufferedReader(reader);
			Document document = builder.parse(new InputSource(br));
			Element element = document.getDocumentElement();
			// getElementsByTagName searches every descendant, not just direct children. The name
			// lookup below therefore takes the first name element found anywhere inside the
			// umlProfile.
			NodeList nl0 = element.getElementsByTagName("umlProfile");
			for (int i = 0; i < nl0.getLength(); i++) {
				element = (Element)nl0.item(i);
				NodeList nl = element.getElementsByTagName("name");
				Element node = (Element)nl.item(0);
				// An empty name element has no child node. Calling getNodeValue on it then throws,
				// and decoding stops at this profile.
				String profileName = node.getFirstChild().getNodeValue();
				UMLProfile profile = new UMLProfile(profileName);
				profiles.put(profile.getName(), profile);
				NodeList nl2 = element.getElementsByTagName("stereotypeDefinition");
				for (int j = 0; j < nl2.getLength(); j++) {
					// element is reused for the definition. nl2 was already built from the profile
					// element, so the inner loop still walks that profile's definitions.
					element = (Element)nl2.item(j);
					String uuid = getValue(element, "uuid");
					String metaModel = getValue(element, "metaModel");
					String stereotype =  getValue(element, "stereotype");
					String definitionValue = getValue(element, "definition");
					String iconExtension = getValue(element, "iconExtension");
					String iconContent = getValue(element, "iconContent");					
					StereotypeDefinition definition = null;
					
					if (definition != null) {
						definition.setStereotype(stereotype);
						definition.setMetaModel(
								Integer.parseInt(metaModel));
						definition.setDefinition(definitionValue);
						definition.setIconExtension(iconExtension);
						definition.setIconContent(iconContent);
						definition.notifyObservers();
					} else {
						// uuid is "" rather than null when the XML has no uuid element.
						definition =  new StereotypeDefinition(
								uuid, 
								Integer.parseInt(metaModel),
								stereotype, definitionValue,
								iconExtension, iconContent);
					}
					profile.addStereotypeDefinition(definition);
				}
			}
			reader.close();
			br.close();
		} catch (Exception e) {
			logger.error("error has occurred.", e);
		}
		return profiles;
	}
	
	/**
	 * 要素から指定したタグの値を取得する
	 * 
	 * @param element 取得可能な要素
	 * @param tagName タグ名
	 * @return タグの値
	 */
	private String getValue(Element element, String tagName) {
		// Returns "" when the tag is missing or empty. Only the first match and its first child
		// node are read, so text split across several child nodes is cut short.
		String result = "";
		NodeList nl = element.getElementsByTagName(tagName);
		if (nl.getLength() > 0) {
			Element ele = (Element)nl.item(0);
			Node node = ele.getFirstChild();
			if (node != null) {
				result = node.getNodeValue();
			}
		}
		return result;
	}
	
	/**
	 * プロファイルマップをXMLとしてタグ付き値に設定する
	 * 
	 * @param store ストア
	 */
	public void store(EntityStore store) {
		// Stores the map this manager currently holds.
		store(store, profiles);
	}
	
	/**
	 * プロファイルマップをXMLとしてタグ付き値に設定する
	 * 
	 * @param store ストア
	 * @param profiles プロファイルマップ
	 */
	public void store(EntityStore store, Map profiles) {
		// The tagged value goes on the model from getCurrentProjectModel. The store argument is
		// only handed to SimpleModel.
		SimpleModel simpleModel = new SimpleModel(store, ModelQueries.getCurrentProjectModel());
		String data = encode(profiles);
		simpleModel.setTaggedValue("jude.profiles", data);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void update(Observable arg0, Object arg1) {
		// Called when the observed tagged value notifies. It rereads the XML from the current
		// project into the map and starts watching again.
		ensureDefaultUMLProfile();
	}
}
