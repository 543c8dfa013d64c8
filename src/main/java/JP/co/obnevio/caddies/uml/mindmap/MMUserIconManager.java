package JP.co.obnevio.caddies.uml.mindmap;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.XMLWriter;
import JP.co.obnevio.caddies.golf.util.XMLWriterImpl;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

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
 * Keeps the mind map user icons of the open project. They are stored, encoded as XML, in the
 * project model's "jude.usericons" tagged value, the same way UMLProfileManager keeps profiles.
 * The icons offered for choosing are those the project holds.
 */
public class MMUserIconManager {

	/**
	 * Name of the tagged value on the project model. It is also the name of the single icon set
	 * that is written, and the key decode results are read back by.
	 */
	public static final String TAG = "jude.usericons";

	private static MMUserIconManager instance;

	private static final Logger logger = LoggerFactory.getLogger(MMUserIconManager.class);

	/**
	 * Never null: every path that replaces it falls back to an empty set named TAG.
	 */
	private MMUserIconInfo projectInfo = new MMUserIconInfo(TAG);

	public static MMUserIconManager instance() {
		if (instance == null) {
			instance = new MMUserIconManager();
		}
		return instance;
	}

	public MMUserIconInfo getProjectUserIconInfo() {
		return projectInfo;
	}

	public MMUserIconInfo getSystemUserIconInfo() {
		return projectInfo;
	}

	/**
	 * Reads the project's icons, writing an empty set to a project that has none yet.
	 */
	public void initializeMMUserIconInfo(JomtEntityStore store) {
		// A project without the tag gets an empty set written to it. The modified flag is then
		// cleared so that writing this default does not count as a user change.
		if (getTaggedValue(store) == null) {
			projectInfo = new MMUserIconInfo(TAG);
			new SimpleModel(store, ModelQueries.getProjectModel(store)).setTaggedValue(TAG,
					encode(projectInfo));
			store.setModified(false);
		} else {
			initializeProjectUserIconInfo(store);
		}
	}

	/**
	 * Reads the project's icons again from its tagged value.
	 */
	public void initializeProjectUserIconInfo(JomtEntityStore store) {
		UTaggedValue value = getTaggedValue(store);
		MMUserIconInfo info = null;
		if (value != null && value.getValue() != null) {
			// Only the set named TAG is used. A body that fails to parse or lacks that set yields
			// nothing here, and an empty set is used instead.
			info = (MMUserIconInfo) decodeUserIconInfo(value.getValue().getBody()).get(TAG);
		}
		projectInfo = info != null ? info : new MMUserIconInfo(TAG);
	}

	/**
	 * Writes the project's icons back to its tagged value.
	 */
	public void writeProjectUserIconInfo(EntityStore store) {
		new SimpleModel(store, ModelQueries.getProjectModel(store)).setTaggedValue(TAG,
				encode(projectInfo));
	}

	private UTaggedValue getTaggedValue(EntityStore store) {
		return SimpleModelElement.getTaggedValue(ModelQueries.getProjectModel(store), TAG);
	}

	/**
	 * Returns "" after logging when writing fails, so a failure stores an empty body rather than
	 * throwing.
	 */
	public static String encode(MMUserIconInfo info) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			XMLWriterImpl writer = new XMLWriterImpl(
					new BufferedWriter(new OutputStreamWriter(out, "UTF-8")));
			writer.setIndentStep(1);
			encode(writer, info);
			// The BufferedWriter holds text until flushed; reading the buffer before this would
			// lose the tail of the document.
			writer.flush();
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			logger.error("error has occurred.", e);
			return "";
		}
	}

	private static void encode(XMLWriter writer, MMUserIconInfo info) throws SAXException {
		writer.startDocument();
		writer.startElement("userIconInfos");
		writer.startElement("userIconInfo");
		writer.dataElement("name", info.getName());
		// Null fields are left out by writeData. decode reads a missing field as "", so a null
		// comes back as "".
		for (Iterator it = info.getUserIcons().iterator(); it.hasNext();) {
			UserIcon icon = (UserIcon) it.next();
			writer.startElement("userIcon");
			writeData(writer, "uuid", icon.getUuid());
			writeData(writer, "iconExtension", icon.getIconExtension());
			writeData(writer, "iconContent", icon.getIconContent());
			writeData(writer, "iconLabel", icon.getIconLabel());
			writer.endElement("userIcon");
		}
		writer.endElement("userIconInfo");
		writer.endElement("userIconInfos");
		writer.endDocument();
	}

	private static void writeData(XMLWriter writer, String tag, String text) throws SAXException {
		if (text != null) {
			writer.dataElement(tag, text);
		}
	}

	/**
	 * Decodes the XML written by encode into icon sets keyed by their names.
	 */
	public static Map decodeUserIconInfo(String xml) {
		Map infos = new HashMap();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External entities and external DTDs are switched off, so parsing a stored body does
			// not fetch anything outside it.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(new InputSource(new InputStreamReader(
					new ByteArrayInputStream(xml.getBytes("UTF-8")), "UTF-8")));
			// getElementsByTagName matches descendants at any depth, not only direct children.
			NodeList infoNodes = document.getDocumentElement().getElementsByTagName("userIconInfo");
			for (int i = 0; i < infoNodes.getLength(); i++) {
				Element infoElement = (Element) infoNodes.item(i);
				MMUserIconInfo info = new MMUserIconInfo(getValue(infoElement, "name"));
				NodeList iconNodes = infoElement.getElementsByTagName("userIcon");
				for (int j = 0; j < iconNodes.getLength(); j++) {
					Element e = (Element) iconNodes.item(j);
					// The constructor takes content before extension, the reverse of the order
					// they are written in.
					info.addUserIcon(new UserIcon(getValue(e, "uuid"), getValue(e, "iconContent"),
							getValue(e, "iconExtension"), getValue(e, "iconLabel")));
				}
				// A later set with the same name replaces an earlier one in the map.
				infos.put(info.getName(), info);
			}
		} catch (Exception e) {
			// On a parse error the map holds whatever sets were put before the error, possibly
			// none; it is never null.
			logger.error("error has occurred.", e);
		}
		return infos;
	}

	private static String getValue(Element element, String tagName) {
		NodeList nl = element.getElementsByTagName(tagName);
		if (nl.getLength() > 0) {
			// Only the first matching element's first child is read. A missing element or an empty
			// one gives "".
			Node node = nl.item(0).getFirstChild();
			if (node != null) {
				return node.getNodeValue();
			}
		}
		return "";
	}
}
