// Part of the stand-in billing server (see README, "stubs"): evaluates the search template of a
// search call against the server's objects. A template reads
//   select X from /a 1, /b 2 where lower( 2.F1 ) like lower( V1 ) and 1.F2 = 2.F3
// (aliases may be left out when one class is searched): Fn stands for the first leaf field of
// FldArgs[n], followed into arrays and substructures, and Vn for its value. Conditions are joined
// by "and"; operators are =, != and like (with % and _ wildcards); lower( ) compares lower case.
// A condition on an array field holds when it holds for one element. The rows are the objects of
// alias 1 that satisfy every condition for some objects of the other aliases.
package com.portal.pcm;

import com.portal.pcm.fields.FldArgs;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StandInSearch {

    private static final Pattern SELECT = Pattern.compile(
            "\\s*select\\s+\\S+\\s+from\\s+(.+?)(?:\\s+where\\s+(.*?))?\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern CONDITION = Pattern.compile(
            "(.+?)\\s+(=|!=|<>|like)\\s+(.+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern TERM = Pattern.compile(
            "(?:lower\\(\\s*(.+?)\\s*\\))|(?:(\\d+)\\.)?([FV])(\\d+)", Pattern.CASE_INSENSITIVE);

    private final TreeMap<Integer, String> mClasses = new TreeMap<>();
    private final List<Term[]> mConditions = new ArrayList<>();
    private final List<String> mOperators = new ArrayList<>();
    private final SparseArray mArgs;

    /** Reads the template and arguments of a search request. */
    StandInSearch(FList in) throws EBufException {
        String template = in.get(FldTemplate.getInst());
        SparseArray args = in.get(FldArgs.getInst());
        mArgs = args == null ? new SparseArray() : args;
        Matcher m = template == null ? null : SELECT.matcher(template);
        if (m == null || !m.matches()) {
            throw bad(template);
        }
        for (String from : m.group(1).split(",")) {
            String[] parts = from.trim().split("\\s+");
            if (parts.length > 2 || !parts[0].startsWith("/")) {
                throw bad(template);
            }
            mClasses.put(parts.length == 2 ? parseInt(parts[1], template) : 1, parts[0]);
        }
        if (m.group(2) != null) {
            for (String cond : m.group(2).trim().split("(?i)\\s+and\\s+")) {
                Matcher c = CONDITION.matcher(cond.trim());
                if (!c.matches()) {
                    throw bad(template);
                }
                mConditions.add(new Term[] {term(c.group(1).trim(), template), term(c.group(3).trim(), template)});
                mOperators.add(c.group(2).toLowerCase(Locale.ROOT));
            }
        }
    }

    /** The objects of alias 1 that match, in the server's order. */
    List<FList> run(Map<Poid, FList> objects) {
        List<List<FList>> candidates = new ArrayList<>();
        for (String cls : mClasses.values()) {
            List<FList> of = new ArrayList<>();
            for (FList obj : objects.values()) {
                String type = ((Poid) obj.getField(FldPoid.getInst())).getType();
                if (type.equals(cls) || type.startsWith(cls + "/")) {
                    of.add(obj);
                }
            }
            candidates.add(of);
        }
        LinkedHashSet<FList> rows = new LinkedHashSet<>();
        for (FList first : candidates.get(0)) {
            FList[] tuple = new FList[candidates.size()];
            tuple[0] = first;
            if (matches(tuple, 1, candidates)) {
                rows.add(first);
            }
        }
        return new ArrayList<>(rows);
    }

    private boolean matches(FList[] tuple, int next, List<List<FList>> candidates) {
        if (next == tuple.length) {
            for (int i = 0; i < mConditions.size(); i++) {
                if (!holds(mConditions.get(i), mOperators.get(i), tuple)) {
                    return false;
                }
            }
            return true;
        }
        for (FList obj : candidates.get(next)) {
            tuple[next] = obj;
            if (matches(tuple, next + 1, candidates)) {
                return true;
            }
        }
        return false;
    }

    private boolean holds(Term[] cond, String op, FList[] tuple) {
        for (Object a : cond[0].values(tuple)) {
            for (Object b : cond[1].values(tuple)) {
                boolean result;
                if (op.equals("like")) {
                    result = a != null && b != null && a.toString().matches(likeToRegex(b.toString()));
                } else {
                    result = Objects.equals(a, b) == op.equals("=");
                }
                if (result) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String likeToRegex(String like) {
        StringBuilder sb = new StringBuilder();
        for (char ch : like.toCharArray()) {
            sb.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
        }
        return "(?s)" + sb;
    }

    private Term term(String text, String template) throws EBufException {
        Matcher m = TERM.matcher(text);
        if (!m.matches()) {
            throw bad(template);
        }
        if (m.group(1) != null) {
            Term inner = term(m.group(1), template);
            inner.mLower = true;
            return inner;
        }
        Term t = new Term();
        t.mAlias = m.group(2) == null ? 1 : parseInt(m.group(2), template);
        t.mValue = m.group(3).equalsIgnoreCase("V");
        FList arg = (FList) mArgs.elementAt(parseInt(m.group(4), template));
        if (arg == null || arg.getSize() == 0 || (!t.mValue && !mClasses.containsKey(t.mAlias))) {
            throw bad(template);
        }
        t.mArg = arg;
        return t;
    }

    private static int parseInt(String s, String template) throws EBufException {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw bad(template);
        }
    }

    private static EBufException bad(String template) {
        return StandInServer.error(StandInServer.ERR_BAD_ARG, "search template not understood: " + template);
    }

    /** Fn or Vn, optionally in lower case. */
    private final class Term {
        int mAlias;
        boolean mValue;
        boolean mLower;
        FList mArg;

        Collection<Object> values(FList[] tuple) {
            List<Object> out = new ArrayList<>();
            collect(mArg, mValue ? null : tuple[new ArrayList<>(mClasses.keySet()).indexOf(mAlias)], out);
            if (mLower) {
                out.replaceAll(v -> v == null ? null : v.toString().toLowerCase(Locale.ROOT));
            }
            return out;
        }

        /** Follows the first field of the argument; in obj when given, else in the argument. */
        private void collect(FList arg, FList obj, List<Object> out) {
            Enumeration e = arg.getFields();
            Field f = (Field) e.nextElement();
            Object argValue = arg.getField(f);
            if (argValue instanceof SparseArray) {
                SparseArray elements = (SparseArray) argValue;
                int id = (Integer) elements.getKeyEnumerator().nextElement();
                FList argElement = (FList) elements.elementAt(id);
                if (obj == null) {
                    if (argElement != null) {
                        collect(argElement, null, out);
                    }
                    return;
                }
                SparseArray have = (SparseArray) obj.getField(f);
                if (have == null) {
                    return;
                }
                Enumeration all = id < 0 ? have.getValueEnumerator()
                        : java.util.Collections.enumeration(java.util.Collections.singletonList(have.elementAt(id)));
                while (all.hasMoreElements()) {
                    FList element = (FList) all.nextElement();
                    if (element != null && argElement != null) {
                        collect(argElement, element, out);
                    }
                }
            } else if (argValue instanceof FList && (obj == null || obj.getField(f) instanceof FList)) {
                collect((FList) argValue, obj == null ? null : (FList) obj.getField(f), out);
            } else {
                out.add(obj == null ? argValue : obj.getField(f));
            }
        }
    }
}
