/*
 * Collects rules and filters in insertion-ordered lists and answers lookups against them. The find
 * methods return the first registered rule that matches, or null, and the matches methods report
 * whether an exact key or any filter accepts. Because lists are scanned in the order of the add
 * calls, registration order decides which rule wins when several match.
 */
package com.lanmelix;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

final class RuleRegistry {
    private List<PatternRule> namedRules = new LinkedList<PatternRule>();
    private List<OrderDiff> keyRules = new LinkedList<OrderDiff>();
    private List<StringResolver> pathRules = new LinkedList<StringResolver>();
    private Set<String> keySet = new HashSet<String>();
    private List<Filter<KeyValuePair>> keyFilters = new LinkedList<Filter<KeyValuePair>>();
    private List<Filter<String>> stringFilters = new LinkedList<Filter<String>>();

    /**
     * Linear scan in list order; returns null when the list is empty or nothing matches.
     */
    private static <T extends StringMatcher> T findFirstMatch(String input, List<T> list) {
        for (T candidate : list) {
            if (!candidate.match(input)) {
                continue;
            }
            return candidate;
        }
        return null;
    }

    final void addNamedRule(PatternRule rule) {
        namedRules.add(rule);
    }

    final void addKey(String key) {
        keySet.add(key);
    }

    final void addKeyFilter(Filter<KeyValuePair> filter) {
        keyFilters.add(filter);
    }

    final void addStringFilter(Filter<String> filter) {
        stringFilters.add(filter);
    }

    /**
     * An exact key in keySet answers at once, before any filter runs; otherwise the filters are
     * tried in order until one accepts.
     */
    final boolean matchesKey(KeyValuePair pair) {
        if (keySet.contains(pair.key)) {
            return true;
        }
        for (Filter<KeyValuePair> matcher : keyFilters) {
            if (matcher.test(pair)) {
                return true;
            }
        }
        return false;
    }

    final void addKeyRule(OrderDiff rule) {
        keyRules.add(rule);
    }

    final void addPathRule(StringResolver rule) {
        pathRules.add(rule);
    }

    final PatternRule findNamedRule(String name) {
        return findFirstMatch(name, namedRules);
    }

    /**
     * A match here depends on both the pair's key and its value, tested by each rule in turn.
     */
    final OrderDiff findKeyRule(KeyValuePair pair) {
        for (OrderDiff rule : keyRules) {
            if (!rule.matches(pair.key, pair.value)) {
                continue;
            }
            return rule;
        }
        return null;
    }

    /**
     * Returns false when no string filters are registered.
     */
    final boolean matchesString(String string) {
        for (Filter<String> matcher : stringFilters) {
            if (!matcher.test(string)) {
                continue;
            }
            return true;
        }
        return false;
    }

    final StringResolver findPathRule(String rule) {
        return findFirstMatch(rule, pathRules);
    }
}
