/*
 * Orders matched rules by their insertion index from ruleOrder. Rules missing from that map sort
 * first, and ObjectCreateRule instances move ahead of the other rules.
 */
package unnamed;

import java.util.Comparator;

import org.apache.commons.digester.ObjectCreateRule;

/**
 * 合致するルールの処理順を
 * ObjectCreateRule -> its children という順序にソートするためのComparatorクラスです.
 */
class RuleOrderComparator implements Comparator {

    final OrderedDigesterRules rules;

    RuleOrderComparator(OrderedDigesterRules rules) {
        this.rules = rules;
    }

    /**
     * 追加順で比較し、ObjectCreateRuleを先にします。
     */
    @Override
    public int compare(Object lhs, Object rhs) throws ClassCastException {
        Integer l = (Integer) rules.ruleOrder.get(lhs);
        Integer r = (Integer) rules.ruleOrder.get(rhs);
        if (l == null) {
            if (r == null) {
                return 0;
            } else {
                return -1;
            }
        } else if (r == null) {
            return 1;
        }
        int leftVal = l.intValue();
        int rightVal = r.intValue();

        if (lhs instanceof ObjectCreateRule) {
            // Subtracting ruleCount puts creation rules first while indexes stay below ruleCount.
            // With ruleCount 10, a creation rule at index 7 becomes -3 and precedes a rule at
            // index 2.
            leftVal -= rules.ruleCount;
        }

        if (rhs instanceof ObjectCreateRule) {
            rightVal -= rules.ruleCount;
        }

        return (leftVal - rightVal);
    }
}
