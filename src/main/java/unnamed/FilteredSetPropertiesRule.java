/*
 * Copies only chosen XML attributes of the current element onto the object at the top of the
 * Digester stack, renaming each on the way. sourceNames and targetNames are parallel arrays: the
 * attribute named at index i sets the property named at the same index. They are filled by a
 * constructor or grown by addAlias, and begin reads them on every element, so an alias added later
 * applies to elements begun afterwards.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.digester.SetPropertiesRule;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * 指定された属性だけを、別名を適用してトップオブジェクトの
 * プロパティにセットするルールです。
 *
 */
public class FilteredSetPropertiesRule extends SetPropertiesRule {

    /**
     * SetPropertiesRule を生成します。
     *
     */
    public FilteredSetPropertiesRule() {
    }

    /** 属性名。 */
    private String[] sourceNames;

    /** プロパティ名。 */
    private String[] targetNames;

    private static String defaultSource = null;

    private static String defaultTarget = null;

    /**
     * ルールを生成します。
     *
     * @param rpXmiParser XMIパーサー
     * @param source 属性名
     * @param target プロパティ名
     */
    public FilteredSetPropertiesRule(RoseXmiParser rpXmiParser, String source, String target) {
        // The pair also goes to SetPropertiesRule, but begin below never calls super.begin, so
        // only these arrays drive the copying.
        super(source , target);
        sourceNames = new String[1];
        sourceNames[0] = source;
        targetNames = new String[1];
        targetNames[0] = target;
    }

    /**
     * ルールを生成します。
     *
     * @param source 属性名
     * @param target プロパティ名
     */
    public FilteredSetPropertiesRule(String[] source, String[] target) {
        super(source , target);
        // The caller's arrays are copied element by element, so later changes to them do not reach
        // this rule.
        sourceNames = new String[source.length];
        int max = source.length;
        for (int i = 0 ; i < max ; i++) {
            sourceNames[i] = source[i];
        }

        targetNames = new String[target.length];
        max = target.length;
        for (int i = 0 ; i < max ; i++) {
            targetNames[i] = target[i];
        }
    }

    /**
     * トップオブジェクトのプロパティをセットします。
     */
    public void begin(String namespace, String name, Attributes attributes) throws Exception {
        if(sourceNames == null || sourceNames.length == 0) {
            return;
        }

        Attributes neededAttribs = null;

        // One name takes the filter that stops at the first matching attribute; more names take
        // every match.
        if(sourceNames.length == 1) {
            neededAttribs = filterFirstAttribute(attributes);
        } else {
            neededAttribs = filterAllAttributes(attributes);
        }

        if(neededAttribs.getLength() == 0) {
            return;
        }

        Map actuals = new HashMap();
        int targetNamesCount = 0;
        int sourceNamesCount = 0;
        if(sourceNames != null) {
            sourceNamesCount = sourceNames.length;
        }

        if(targetNames != null) {
            targetNamesCount = targetNames.length;
        }

        for (int i = 0; i < neededAttribs.getLength(); i++) {
            // If the filter matched by qualified name while the local name differs, no source name
            // equals the local name, so the local name itself becomes the property name.
            String sourceName = neededAttribs.getLocalName(i);
            // An attribute without a local name, as SAX reports when namespace processing is off,
            // is looked up by its qualified name instead.
            if ("".equals(sourceName)) {
                sourceName = neededAttribs.getQName(i);
            }
            String value = neededAttribs.getValue(i);

            // 対応するプロパティ名がなければnullとなる
            String targetName = sourceName;
            // Example: sources {"id","kind"} and targets {"xmiId"}: id maps to xmiId, while kind
            // maps to null because index 1 has no target.
            for(int j=0; j < sourceNamesCount; j++) {
                if(!sourceName.equals(sourceNames[j])) {
                    continue;
                }

                if(j < targetNamesCount) {
                    targetName = targetNames[j];
                } else {
                    targetName = null;
                }
                break;
            }

            actuals.put(targetName, value);
        }
        // All matched attributes are set in one call on the object currently at the top of the
        // Digester stack; BeanUtils converts each string value to the property's type.
        BeanUtils.populate(digester.peek(), actuals);
        actuals = null;
    }

    /**
     * Keeps only the first attribute whose local or qualified name equals sourceNames[0]; the
     * result is empty when none does.
     */
    private Attributes filterFirstAttribute(Attributes attributes) {
        AttributesImpl filtered = new AttributesImpl();
        String filterName = sourceNames[0];
        int attLength = attributes.getLength();
        for(int i=0; i<attLength; i++) {
            String localName = attributes.getLocalName(i);
            String qName = attributes.getQName(i);
            if(filterName.equals(localName) || filterName.equals(qName)) {
                String type = attributes.getType(i);
                String value = attributes.getValue(i);
                filtered.addAttribute(attributes.getURI(i), localName, qName, type, value);
                break;
            }
        }
        return filtered;
    }

    /**
     * Walks the source names in order and appends every attribute matching each one, so the output
     * follows sourceNames order rather than document order, and a name listed twice yields its
     * attribute twice.
     */
    private AttributesImpl filterAllAttributes(Attributes attributes) {
        AttributesImpl filtered = new AttributesImpl();
        String filterName = null;
        int attLength = 0;
        int filterSize = sourceNames.length;
        for(int i=0; i < filterSize; i++) {
            filterName = sourceNames[i];
            attLength= attributes.getLength();
            for(int j=0; j < attLength; j++) {
                String localName = attributes.getLocalName(j);
                String qName = attributes.getQName(j);
                if(filterName.equals(localName) || filterName.equals(qName)) {
                    String type = attributes.getType(j);
                    String value = attributes.getValue(j);
                    filtered.addAttribute(attributes.getURI(j), localName, qName, type, value);
                }
            }
        }
        return filtered;
    }

    /**
     * 別名を追加します。
     *
     * @param sourceName 属性名。
     * @param targetName プロパティ名。
     */
    public void addAlias( String sourceName , String targetName ) {
        // A rule made with the no-argument constructor starts both arrays here.
        if(sourceNames == null) {
            sourceNames = new String[1];
            sourceNames[0] = sourceName;
            targetNames = new String[1];
            targetNames[0] = targetName;
        } else {
            // Both arrays grow by one and the new pair lands at the same index, nextIndex, so the
            // pairing stays aligned. Example: sources {"id"} and targets {"xmiId"}, then
            // addAlias("name","label") gives {"id","name"} and {"xmiId","label"}.
            int nextIndex = sourceNames.length;
            String[] newSources = new String[nextIndex + 1];
            for(int i=0; i < nextIndex; i++) {
                newSources[i] = sourceNames[i];
            }
            newSources[nextIndex] = sourceName;

            String[] newTargets = new String[nextIndex + 1];
            for(int i=0; i < nextIndex && i < targetNames.length; i++) {
                newTargets[i] = targetNames[i];
            }
            newTargets[nextIndex] = targetName;
            targetNames = newTargets;
            sourceNames = newSources;
        }
    }

    /**
     * このルールをデバッグするための文字列を返します。
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder("XMIJudeSetPropertiesRule[");
        sb.append("]");
        return (sb.toString());
    }

}
