/*
 * Replaces Digester's pattern matching with suffix matching and returns matched rules in the order
 * they were added. add numbers each rule. match builds up to five "!*" candidate patterns from the
 * element path, collects the rules cached under them, drops rules bound to another namespace, and
 * sorts the rest with a RuleOrderComparator that is given this object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.digester.Rule;
import org.apache.commons.digester.RulesBase;

/**
 * RulesBaseクラスの#matchメソッドを置き換え、
 * Ruleの適用順序を制御するクラスです。
 */
public class OrderedDigesterRules extends RulesBase {

    /** デフォルトのコンストラクタ */
    public OrderedDigesterRules() {
        super();
    }

    /** 追加したルールの数、ルール順序の算出に利用します */
    int ruleCount = 0;

    /** ルールと順序を対応付けするマップです */
    Map ruleOrder = new HashMap();

    /**
     * ルールを追加し、追加した順序を記録します。
     *
     * @param pattern パターン
     * @param rule Rule
     */
    @Override
    public void add(String pattern , Rule rule) {
        super.add(pattern , rule);
        ruleCount++;
        ruleOrder.put(rule , new Integer(ruleCount));
    }

    /**
     * マッチしたルールを新しいリストに集めて返します (Digester は要素の終わりまでリストを持つ)。
     *
     * @param namespaceURI 名前空間URI
     * @param pattern String
     * @return List
     */
    public List match(String namespaceURI , String pattern) {
        List matchedRules = new ArrayList();
        List candidates = this.patternsFor(pattern);
        int candidatesSize = candidates.size();
        for (int i = 0; i < candidatesSize; i++) {
            Object candidate = candidates.get(i);
            // cache is the RulesBase map from pattern to rules; a candidate with no rules adds
            // nothing. Rules are gathered shortest suffix first, before sorting.
            List candidateRules = (List) cache.get(candidate);
            if (candidateRules != null) {
                matchedRules.addAll(candidateRules);
            }
        }
        // namespaceURIがnullのルールは削除対象としない
        if (namespaceURI != null) {
            for (Iterator iter = matchedRules.iterator(); iter.hasNext(); ) {
                Rule r = (Rule) iter.next();
                String uri = r.getNamespaceURI();
                if (uri != null) {
                    if (!uri.equals(namespaceURI)) {
                        iter.remove();
                    }
                }
            }
        }
        // Empty and one-rule lists are returned without sorting.
        if (matchedRules.size() < 2) {
            return matchedRules;
        }

        Collections.sort(matchedRules , new RuleOrderComparator(this));

        // Return the Rules
        return matchedRules;
    }

    /**
     * パスの末尾から照合する候補パターンを生成します。
     */
    private List patternsFor(String pattern) {
        List result = new ArrayList(5);

        int slash = pattern.lastIndexOf('/');
        int subslash = (-1);
        int subsubslash = (-1);

        if (slash != (-1)) {
            result.add("!*" + pattern.substring(slash));
            subslash = pattern.lastIndexOf('/', slash - 1);
        }

        if (subslash != (-1)) {
            result.add("!*" + pattern.substring(subslash));
            result.add("!*" + pattern.substring(subslash   , slash) + "/?");
            subsubslash = pattern.lastIndexOf('/', subslash - 1);
        }

        if (subsubslash != (-1)) {
            result.add("!*" + pattern.substring(subsubslash));
            result.add("!*" + pattern.substring(subsubslash   , slash) + "/?");
        }
        return result;
    }

}
