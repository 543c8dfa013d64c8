/*
 * Writes a tagged value as a TaggedValue element carrying its id, uid, version, tag and
 * URL-encoded value as attributes, with a reference to the model element it is attached to as a
 * child. registerRules reads either that form or one with the tag and value as child elements.
 * writeAttributes is where masking happens: when isMasked() is on, the value is replaced before
 * writing, and a profile value is rebuilt by encodeProfiles from its header, its masked stereotype
 * definitions and its footer. Generated names draw on the static ElementCounter.count, bumped once
 * per replaced value.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.ElementCounter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValueImp;

import java.util.Arrays;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * タグ付き値の XML ライター。
 */
public class TaggedValueXmlAdapter extends ModelWriter {

    /**
     * インスタンスを構築します。
     * 
     * @param taggedValue タグ付き値
     */
    public TaggedValueXmlAdapter(UTaggedValue taggedValue) {
        // The model object is not passed to a superclass constructor; every writing method here
        // reads this field directly.
        this.taggedValue = taggedValue;
        elementName = "TaggedValue";
    }

    private UTaggedValue taggedValue;

    @Override
    public void writeReferences() throws SAXException {
        // A reference is a TaggedValue element written by writeIdref from this value's id.
        String name = elementName;
        writeIdref(taggedValue, name);
    }

    @Override
    protected void writeContent() {
        // Writes only the xmi id; writeAttributes puts the same id in the xmi.id attribute.
        String id = XmiUtil.getXmiId(taggedValue);
        XmiUtil.writeXmiId(id);
    }

    @Override
    public void writeChildren() throws SAXException {
        String URI = "org.omg.xmi.namespace.UML";
        String parentTag = "TaggedValue";
        String tag = "modelElement";
        {
        	// Only a ModelElement reference to the attached element is written, and nothing at all
        	// when there is none.
        	UModelElement element = taggedValue.getInvTaggedValue();
            if (element != null) {
            	writer.startElement(URI, parentTag + "." + tag);
                String elementName = "ModelElement";
                writeIdref(element, elementName);
                writer.endElement(URI, parentTag + "." + tag);
            }
        }
    }

    @Override
    protected void writeAttributes(AttributesImpl atts) {
        String id = XmiUtil.getXmiId(taggedValue);
        writer.addAttribute(atts, "xmi.id", id);
        // uid is written only when present, while version is always written, so a version of 3
        // becomes the text 3.
        String uid = taggedValue.getUid();
        if (uid != null) {
        	writer.addAttribute(atts, "uid", uid);
        }
        int version = taggedValue.getVersion();
        writer.addAttribute(atts, "version", String.valueOf(version));
        // tagStr stays null when there is no tag, and an empty tag text gives no tag attribute.
        String tagStr = null;
        UName tag = taggedValue.getTag();
        if (tag != null) {
            tagStr = tag.toString();
            if (tagStr.length() > 0) {
            	writer.addAttribute(atts, "tag", tagStr);
            }
        }

        UUninterpreted uused = taggedValue.getValue();
        if (uused != null) {
            String value = uused.toString();
            // The emptiness check runs on the encoded text, so a value that encodes to null or
            // empty writes no value attribute.
            value = CollectionUtil.urlEncode(value);
            if (value != null && value.length() > 0) {
                // In masked output the stored value is not written as is. A hyperlink gets a fixed
                // value, profiles are rebuilt, and other tags get a generated name.
                if (isMasked()) {
                    // The hyperlink tag gets one fixed encoded value whatever the stored one is.
                    if (tagStr.equals("jude.hyperlink")) {
                        value = "type%3Durl%2Cname%3Dhttp%3A%2F%2Fwww.vendor.example%2Cpath%3Dhttp%3A%2F%2F%2Ccomment%3D";
                    } else if (isKnownTag(tagStr)) {
                        if (tagStr.equals("jude.profiles")) {
                            value = encodeProfiles(value);
                        } else if (tagStr.equals("jude.require.id")) {
                        	// Each replacement takes the next counter value: with the counter at
                        	// 5, this tag gets element5 and the counter moves to 6.
                        	value = "element" + ElementCounter.count++;
                        } else if (tagStr.equals("jude.require.text")) {
                        	value = "element" + ElementCounter.count++;
                        }
                    } else {
                        // Any tag outside the known set also gets a generated name, such as a
                        // custom tag named author becoming element7 when the counter is at 7.
                        value = "element" + ElementCounter.count++;
                    }
                }
                writer.addAttribute(atts, "value", value);
            }

        }
    }

    /**
     * Rebuilds a profile value as the header up to and including the opening profile marker, a
     * fixed name line, the masked stereotype definitions and the footer from the closing marker
     * on. If either marker is absent, the value is returned unchanged.
     */
    private String encodeProfiles(String value) {
        String backup = value;
        String prefix = extractProfileHeader(value);
        if (prefix == null) {
            return backup;
        }
        String suffix = extractProfileFooter(value);
        if (suffix == null) {
            return backup;
        }
        String stProfileBody = extractStereotypeDefinitions(value);
        String ret = prefix;
        ret += "++%3Cname%3Ejude.profiles%3C%2Fname%3E%0D%0A";
        ret += stProfileBody;
        ret += suffix;

        return (ret);

    }

    private String extractStereotypeDefinitions(String value) {
        // Takes everything from the first definition start marker to the end, footer included; the
        // loop in collectStereotypeDefinitions stops after the last end marker, so the footer is
        // not copied twice.
        String tag = "++%3CstereotypeDefinition%3E%0D%0A";
        int start = value.indexOf(tag);
        if (start == -1) {
            return null;
        }

        String definitions = value.substring(start);
        String stereotypeDefinitions = collectStereotypeDefinitions(definitions);

        return stereotypeDefinitions;
    }

    private String collectStereotypeDefinitions(String value) {
        String str = value;
        String endTag = "++%3C%2FstereotypeDefinition%3E%0D%0A";
        int end = 0;
        String definitions = "";
        String definition = null;
        // end starts at 0 only to enter the loop; each pass masks the first definition left in str
        // and cuts str after its end marker. With three definitions, three masked entries are
        // built and a fourth search fails and ends the loop, dropping any text after the last end
        // marker.
        while (end != -1) {
            end = str.indexOf(endTag);

            if (end != -1) {
                // buildStereotypeDefinition takes the first uuid and meta model markers found in
                // str, which belong to the current definition when that definition has them.
                definition = buildStereotypeDefinition(str);
                definitions += definition;
                str = str.substring(end + endTag.length());
            }
        }

        return definitions;

    }

    /**
     * Keeps only the uuid and meta model text of a definition; the stereotype name is replaced by
     * a fixed placeholder, and a definition text, if present, by a fixed placeholder with empty
     * icon fields. A missing uuid becomes dummy_uuid and a missing meta model becomes 0.
     */
    private String buildStereotypeDefinition(String str) {

        String prefix = "++%3CstereotypeDefinition%3E%0D%0A+++%3Cuuid%3E";
        String postfix = "%3C%2Fuuid%3E%0D%0A+++%3CmetaModel%3E";
        String meta = "%3C%2FmetaModel%3E%0D%0A+++%3Cstereotype%3Ea_certain_stereotype%3C%2Fstereotype%3E%0D%0A";

        String uuid = null;
        String suffix = "++%3C%2FstereotypeDefinition%3E%0D%0A";

        String lStart = "%3Cuuid%3E";
        String lEnd = "%3C%2Fuuid%3E";
        int uuidStart = str.indexOf(lStart);
        int uuidEnd = str.indexOf(lEnd);
        if (uuidStart == -1 || uuidEnd == -1) {
            uuid = "dummy_uuid";
        } else {
            uuid = str.substring(uuidStart + lStart.length(), uuidEnd);
        }

        String hStart = "%3CmetaModel%3E";
        String hEnd = "%3C%2FmetaModel%3E";
        String lowerPart = null;
        int metaStart = str.indexOf(hStart);
        int metaEnd = str.indexOf(hEnd);
        if (metaStart == -1 || metaEnd == -1) {
            lowerPart = "0";
        } else {
            lowerPart = str.substring(metaStart + hStart.length(), metaEnd);
        }

        String definition = "";
        String definitionStart = "%3Cdefinition%3E";
        String definitionEnd = "%3C%2Fdefinition%3E";
        String definitionIcon = "+++%3Cdefinition%3Ea_certain_definition%3C%2Fdefinition%3E%0D%0A+++%3CiconExtension%3E%3C%2FiconExtension%3E%0D%0A+++%3CiconContent%3E%3C%2FiconContent%3E%0D%0A";
        int definitionStartIndex = str.indexOf(definitionStart);
        int definitionEndIndex = str.indexOf(definitionEnd);
        // Only the presence of both definition markers matters; their content is never copied.
        if (definitionStartIndex == -1 || definitionEndIndex == -1) {
            definition = "";
        } else {
            definition = definitionIcon;
        }

        String ret = prefix + uuid + postfix + lowerPart + meta + definition
                + suffix;
        return (ret);
    }

    /**
     * Returns the value up to and including the first opening marker, or null when the marker is
     * absent, which makes encodeProfiles return the value as it was.
     */
    private String extractProfileHeader(String value) {
        String tag = "+%3CumlProfile%3E%0D%0A";
        int start = value.indexOf(tag);
        if (start != -1) {
            return value.substring(0, start + tag.length());
        }
        return null;
    }

    /**
     * Returns the value from the first closing marker to the end, or null when the marker is
     * absent.
     */
    private String extractProfileFooter(String value) {
        String tag = "+%3C%2FumlProfile%3E%0D%0A";
        int start = value.indexOf(tag);
        if (start != -1) {
            return value.substring(start);
        }

        return null;
    }

    /**
     * A tag is known if knownTagNames contains it exactly, if it equals hiddenDependency exactly,
     * or if, ignoring case, it begins with the hyperlink tag's dotted prefix or with
     * create_description. So Create_Description_2 is known, but Alias is not, because the list
     * check is case-sensitive.
     */
    private boolean isKnownTag(String tagStr) {
        String temp = tagStr.toLowerCase();
        if (Arrays.asList(knownTagNames).contains(tagStr)
                || temp.startsWith("jude.")
                || temp.startsWith("create_description")
                || tagStr.equals("jude.profiles")
                || tagStr.equals("hiddenDependency")) {
            return true;
        }

        return false;
    }

    /**
     * Matched case-sensitively by isKnownTag; in masked output a tag from this list keeps its
     * value.
     */
    private static final String[] knownTagNames = {

        "create_description",
        "load-policy",
        "alias",
        "derive",
        "biz_flow_chart",
        "uuid"};

    /**
     * The id comes from xmi.id or xmi.idref, and the tag from a tag or taggedValue attribute or
     * from a TaggedValue.tag child. The value comes either from data, value or dataValue
     * attributes or from TaggedValue.value and TaggedValue.dataValue children.
     */
    public static void registerRules() {
        String tag = "TaggedValue";
        String absTag = "!*/" + tag;
        digester.addObjectCreate(absTag, UTaggedValueImp.class);
        String attr = "xmi.id";
        String prop = "id";
        digester.addSetProperties(absTag, attr, prop);
        attr = "version";
        prop = "version";
        digester.addSetProperties(absTag, attr, prop);
        attr = "xmi.idref";
        prop = "id";
        digester.addSetProperties(absTag, attr, prop);
        attr = "uid";
        prop = "uid";
        digester.addSetProperties(absTag, attr, prop);
        String propName = "tag";
        Class propType = UName.class;
        digester.addSetTypedProperty(absTag, propName, propName, propType);

        propName = "taggedValue";
        digester.addSetTypedProperty(absTag, propName, "tag", propType);

        // writeAttributes writes the URL-encoded text as the value attribute, and that attribute
        // is read into encodeValue rather than into value, which the child-element rules set.
        prop = "encodeValue";
        digester.addSetProperties(absTag, "data", prop);
        digester.addSetProperties(absTag, "value", prop);
        digester.addSetProperties(absTag, "dataValue", prop);

        String pat = "!*/TaggedValue/TaggedValue.tag";
        propName = "tag";
        digester.addBodyProperty(pat, propName, UName.class);

        pat = "!*/TaggedValue/TaggedValue.value";
        propName = "value";
        digester.addBodyProperty(pat, propName, UUninterpreted.class);

        pat = "!*/TaggedValue/TaggedValue.dataValue";
        digester.addBodyProperty(pat, propName, UUninterpreted.class);

        // The modelElement child links both ways: setInvTaggedValue on the tagged value and
        // addTaggedValue on the model element, matching the reference written by writeChildren.
        pat = "!*/TaggedValue/TaggedValue.modelElement/?";
        String method = "setInvTaggedValue";
        Class paramType = UModelElement.class;
        digester.addSetNext(pat, method, paramType.getName());

        String addMethod = "addTaggedValue";
        Class addType = UTaggedValue.class;
        digester.addSetParent(pat, addMethod, addType.getName());
    }

}
