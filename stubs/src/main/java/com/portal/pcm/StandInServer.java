// The stand-in for the billing server (see README, "stubs"): a plain in-memory object store inside
// this process that answers the calls the project sends, computed from the request and its data.
// It serves the host and port of the settings standin.host and standin.port (default localhost and
// 11960); a connect string naming another address fails as a server that does not answer. Its
// objects come from the text file named by the setting standin.data, else standin-data.txt on
// the class path. The format: "[<type> <id>]" starts an object (database 1), then one line per
// field, "<field path> = <value>", e.g. "FldNameinfo[1].FldFirstName = Ann"; an object id value
// is written "<type> <id>", a date "yyyy-MM-dd", a binary string in hex; "#" starts a comment.
//
// Calls answered: 3 read an object, 4 read the fields asked for, 7 search (see StandInSearch),
// 17/26 start a stepped search, 18/27 its next step, 19/28 its end, 11 check the login of a login
// list, 86 set the password (FldPasswdClear) and password status of the services in FldServices,
// 293 the canonical form of each FldStrVals[n].FldStrVal (see canonicalize), 982 set the
// session's branding scope (FldPoid access list, FldGroupObj billing group),
// 983 read it back, 9062 the products of an account. A login's reason code is the password status
// of its service (4 a temporary password to change), but 0, a normal login, for status 2: the
// status a client stores with the password that its user has just changed.
// Errors (EBufException codes): 3 no such object, 4 bad argument, 8 call not served, 27 no server
// at the address, 38 wrong login or password, 57 not connected. A refused new password (empty, or
// the same as before) is error 4 with message id 101 or 102 of the stand-in's /strings (domain
// "standin") and a validation error list: FldField[0] = {FldFieldNum of FldServices, FldElementId,
// FldField[0] = {FldFieldNum of FldPasswdClear, FldDescr: the message, FldPasswdClear: empty, for
// the password is not sent back}}.
package com.portal.pcm;

import com.portal.pcm.fields.FldAccountObj;
import com.portal.pcm.fields.FldDescr;
import com.portal.pcm.fields.FldElementId;
import com.portal.pcm.fields.FldField;
import com.portal.pcm.fields.FldFieldNum;
import com.portal.pcm.fields.FldLocale;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldResult;
import com.portal.pcm.fields.FldServices;
import com.portal.pcm.fields.FldStrVal;
import com.portal.pcm.fields.FldStrVals;
import com.portal.pcm.fields.FldGroupObj;
import com.portal.pcm.fields.FldLogin;
import com.portal.pcm.fields.FldPasswdClear;
import com.portal.pcm.fields.FldPasswdStatus;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldProducts;
import com.portal.pcm.fields.FldResults;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

final class StandInServer {

    static final int ERR_NOT_FOUND = 3;
    static final int ERR_BAD_ARG = 4;
    static final int ERR_BAD_OPCODE = 8;
    static final int ERR_NO_SERVER = 27;
    static final int ERR_BAD_LOGIN = 38;
    static final int ERR_NOT_CONNECTED = 57;

    static final String FACILITY = "standin";

    private static final Map<String, StandInServer> SERVERS = new HashMap<>();

    private final LinkedHashMap<Poid, FList> mObjects = new LinkedHashMap<>();

    private StandInServer(Properties settings) throws EBufException {
        String file = settings.getProperty("standin.data");
        try (InputStream in = file != null ? new FileInputStream(file)
                : StandInServer.class.getResourceAsStream("/standin-data.txt")) {
            if (in == null) {
                throw new IOException("standin-data.txt is not on the class path");
            }
            load(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        } catch (IOException | RuntimeException e) {
            throw error(ERR_NO_SERVER, "stand-in data not readable: " + e.getMessage());
        }
    }

    /** The server at host:port, when that is the address this process serves. */
    static synchronized StandInServer at(String host, Integer port, Properties settings) throws EBufException {
        String myHost = settings.getProperty("standin.host", "localhost");
        int myPort = Integer.parseInt(settings.getProperty("standin.port", "11960").trim());
        try {
            if (host == null || port == null || port != myPort
                    || !InetAddress.getByName(host).equals(InetAddress.getByName(myHost))) {
                throw new IOException("nothing answers");
            }
        } catch (IOException e) {
            throw new EBufException(ERR_NO_SERVER, EBufException.LOCATION_CONNECTION,
                    "no server answers at " + host + ":" + port, FACILITY, ERR_NO_SERVER, null);
        }
        String key = myHost + ":" + myPort + ":" + settings.getProperty("standin.data", "");
        StandInServer server = SERVERS.get(key);
        if (server == null) {
            server = new StandInServer(settings);
            SERVERS.put(key, server);
        }
        return server;
    }

    static String opName(int op) {
        switch (op) {
            case 3: return "READ_OBJECT";
            case 4: return "READ_FIELDS";
            case 11: return "CHECK_LOGIN";
            case 9062: return "READ_PRODUCTS";
            case 7: return "SEARCH";
            case 86: return "UPDATE_SERVICES";
            case 293: return "CANONICALIZE";
            case 982: return "SET_SCOPE";
            case 983: return "GET_SCOPE";
            case 17: case 26: return "STEP_SEARCH";
            case 18: case 27: return "STEP_NEXT";
            case 19: case 28: return "STEP_END";
            default: return null;
        }
    }

    static EBufException error(int code, String message) {
        return new EBufException(code, EBufException.LOCATION_SERVER, message, FACILITY, code, null);
    }

    // ---------------------------------------------------------------- login and calls

    synchronized Session login(FList login) throws EBufException {
        Poid service = login.get(FldPoid.getInst());
        String name = login.get(FldLogin.getInst());
        for (FList obj : mObjects.values()) {
            Poid p = obj.get(FldPoid.getInst());
            if (p.getType().equals(service.getType()) && (service.getId() < 0 || service.getId() == p.getId())
                    && name != null && name.equals(obj.get(FldLogin.getInst()))) {
                if (!String.valueOf(obj.get(FldPasswdClear.getInst())).equals(login.get(FldPasswdClear.getInst()))) {
                    break;
                }
                return new Session(p);
            }
        }
        throw error(ERR_BAD_LOGIN, "wrong login or password for " + name);
    }

    final class Session {
        private final Poid mUser;
        private LinkedHashMap<Poid, FList> mSnapshot;
        private List<FList> mFound;
        private FList mScope;

        private Session(Poid user) {
            mUser = user;
        }

        Poid getUser() {
            return mUser;
        }

        int getPasswordStatus() {
            synchronized (StandInServer.this) {
                Integer status = (Integer) object(mUser).getField(FldPasswdStatus.getInst());
                return status == null || status == 2 ? 0 : status;
            }
        }

        void transactionOpen() {
            synchronized (StandInServer.this) {
                mSnapshot = new LinkedHashMap<>();
                for (Map.Entry<Poid, FList> e : mObjects.entrySet()) {
                    mSnapshot.put(e.getKey(), e.getValue().deepClone());
                }
            }
        }

        void transactionEnd(boolean commit) {
            synchronized (StandInServer.this) {
                if (!commit && mSnapshot != null) {
                    mObjects.clear();
                    mObjects.putAll(mSnapshot);
                }
                mSnapshot = null;
            }
        }

        FList call(int op, int flags, FList in) throws EBufException {
            if (in == null) {
                throw error(ERR_BAD_ARG, "no input list");
            }
            synchronized (StandInServer.this) {
                switch (op) {
                    case 3:
                        return existing(in.get(FldPoid.getInst())).deepClone();
                    case 4:
                        return readFields(existing(in.get(FldPoid.getInst())), in);
                    case 11:
                        FList out = new FList();
                        out.set(FldPoid.getInst(), login(in).getUser());
                        return out;
                    case 9062:
                        return products(in.get(FldPoid.getInst()));
                    case 7:
                        return results(in, new StandInSearch(in).run(mObjects), Integer.MAX_VALUE);
                    case 17:
                    case 26:
                        mFound = new ArrayList<>(new StandInSearch(in).run(mObjects));
                        return results(in, mFound, stepSize(in));
                    case 18:
                    case 27:
                        return results(in, mFound == null ? new ArrayList<>() : mFound, stepSize(in));
                    case 86:
                        return updateServices(in);
                    case 293:
                        return canonicalize(in);
                    case 982:
                        mScope = new FList();
                        mScope.set(FldPoid.getInst(), in.get(FldPoid.getInst()));
                        mScope.set(FldGroupObj.getInst(), in.get(FldGroupObj.getInst()));
                        return mScope.deepClone();
                    case 983:
                        return mScope == null ? new FList() : mScope.deepClone();
                    case 19:
                    case 28:
                        mFound = null;
                        FList end = new FList();
                        end.set(FldPoid.getInst(), in.get(FldPoid.getInst()));
                        return end;
                    default:
                        throw error(ERR_BAD_OPCODE, "call " + op + " is not served by the stand-in");
                }
            }
        }
    }

    private FList object(Poid poid) {
        return poid == null ? null : mObjects.get(new Poid(poid.getDb(), poid.getId(), poid.getType()));
    }

    private FList existing(Poid poid) throws EBufException {
        FList obj = object(poid);
        if (obj == null) {
            throw error(ERR_NOT_FOUND, "no object " + poid);
        }
        return obj;
    }

    /** The fields of obj that the request lists; a field listed with a value lists its parts. */
    static FList readFields(FList obj, FList request) {
        FList out = new FList();
        Enumeration e = request.getFields();
        while (e.hasMoreElements()) {
            Field f = (Field) e.nextElement();
            if (!obj.hasField(f)) {
                continue;
            }
            Object want = request.getField(f);
            Object have = obj.getField(f);
            if (want instanceof SparseArray && have instanceof SparseArray) {
                SparseArray wanted = (SparseArray) want;
                SparseArray had = (SparseArray) have;
                SparseArray result = new SparseArray();
                Enumeration keys = wanted.getKeyEnumerator();
                while (keys.hasMoreElements()) {
                    int k = (Integer) keys.nextElement();
                    Object spec = wanted.elementAt(k);
                    List<Integer> ids = new ArrayList<>();
                    if (k == -1) {
                        Enumeration all = had.getKeyEnumerator();
                        while (all.hasMoreElements()) {
                            ids.add((Integer) all.nextElement());
                        }
                    } else if (had.hasElement(k)) {
                        ids.add(k);
                    }
                    for (int id : ids) {
                        FList element = (FList) had.elementAt(id);
                        result.add(id, spec == null ? element.deepClone() : readFields(element, (FList) spec));
                    }
                }
                out.setField(f, result);
            } else if (want instanceof FList && have instanceof FList) {
                out.setField(f, readFields((FList) have, (FList) want));
            } else {
                out.setField(f, FList.copyValue(have));
            }
        }
        return out;
    }

    /** Sets the new password and status of each service of the request, after checking it. */
    private FList updateServices(FList in) throws EBufException {
        SparseArray services = in.get(FldServices.getInst());
        for (Enumeration e = services == null ? null : services.getKeyEnumerator(); e != null && e.hasMoreElements(); ) {
            int id = (Integer) e.nextElement();
            FList change = services.elementAt(id);
            FList service = existing(change.get(FldPoid.getInst()));
            String password = change.get(FldPasswdClear.getInst());
            if (password != null) {
                int refused = password.isEmpty() ? 101 : password.equals(service.get(FldPasswdClear.getInst())) ? 102 : 0;
                if (refused != 0) {
                    String text = message(refused);
                    FList leaf = new FList();
                    leaf.set(FldFieldNum.getInst(), FldPasswdClear.getInst().getNameID());
                    leaf.set(FldDescr.getInst(), text);
                    leaf.set(FldPasswdClear.getInst(), "");
                    FList block = new FList();
                    block.set(FldFieldNum.getInst(), FldServices.getInst().getNameID());
                    block.set(FldElementId.getInst(), id);
                    block.setElement(FldField.getInst(), 0, leaf);
                    FList errors = new FList();
                    errors.setElement(FldField.getInst(), 0, block);
                    throw new EBufException(ERR_BAD_ARG, EBufException.LOCATION_SERVER, text, FACILITY, refused, errors);
                }
                service.set(FldPasswdClear.getInst(), password);
            }
            if (change.hasField(FldPasswdStatus.getInst())) {
                service.set(FldPasswdStatus.getInst(), change.get(FldPasswdStatus.getInst()));
            }
        }
        FList out = new FList();
        out.set(FldPoid.getInst(), in.get(FldPoid.getInst()));
        return out;
    }

    /**
     * The canonical form of a text, which searches compare: accents taken off, runs of white space
     * made one space, no space at either end, in upper case for the locale of FldLocale. Each value
     * comes back with FldResult 0.
     */
    private static FList canonicalize(FList in) throws EBufException {
        String locale = in.get(FldLocale.getInst());
        Locale loc = locale == null ? Locale.ROOT : Locale.forLanguageTag(locale.replace('_', '-'));
        FList out = new FList();
        out.set(FldPoid.getInst(), in.get(FldPoid.getInst()));
        SparseArray values = in.get(FldStrVals.getInst());
        for (Enumeration e = values == null ? null : values.getKeyEnumerator(); e != null && e.hasMoreElements(); ) {
            int id = (Integer) e.nextElement();
            String text = values.elementAt(id).get(FldStrVal.getInst());
            FList result = new FList();
            result.set(FldStrVal.getInst(), text == null ? null : Normalizer.normalize(text, Normalizer.Form.NFD)
                    .replaceAll("\\p{M}", "").replaceAll("\\s+", " ").trim().toUpperCase(loc));
            result.set(FldResult.getInst(), 0);
            out.setElement(FldStrVals.getInst(), id, result);
        }
        return out;
    }

    /** A message of the stand-in's own domain in its /strings objects. */
    private String message(int id) {
        for (FList obj : mObjects.values()) {
            if (((Poid) obj.getField(FldPoid.getInst())).getType().equals("/strings")
                    && FACILITY.equals(obj.getField(FldName.getInst()))) {
                SparseArray strings = (SparseArray) obj.getField(FldStrVals.getInst());
                FList entry = strings == null ? null : strings.elementAt(id);
                if (entry != null) {
                    return (String) entry.getField(FldStrVal.getInst());
                }
            }
        }
        return "error " + id;
    }

    /** The step size of a stepped search: the element id of FldResults in the request. */
    private static int stepSize(FList in) throws EBufException {
        SparseArray sa = in.get(FldResults.getInst());
        return sa == null || sa.getSize() == 0 ? Integer.MAX_VALUE
                : Math.max(1, (Integer) sa.getKeyEnumerator().nextElement());
    }

    /**
     * Takes up to max rows from the front of found into a reply. Each row holds the object id and
     * the fields that FldResults of the request asks for (every element of an array asked for),
     * or the whole object when it asks for no field.
     */
    private static FList results(FList in, List<FList> found, int max) throws EBufException {
        SparseArray sa = in.get(FldResults.getInst());
        FList spec = sa == null ? null : (FList) sa.getAnyElement();
        FList out = new FList();
        out.set(FldPoid.getInst(), in.get(FldPoid.getInst()));
        SparseArray rows = new SparseArray();
        for (int i = 0; i < max && !found.isEmpty(); i++) {
            FList obj = found.remove(0);
            FList row = new FList();
            row.set(FldPoid.getInst(), obj.get(FldPoid.getInst()));
            row.append(spec == null ? obj : readFields(obj, allElements(spec)));
            rows.add(i, row);
        }
        if (rows.getSize() > 0) {
            out.set(FldResults.getInst(), rows);
        }
        return out;
    }

    private static FList allElements(FList spec) {
        FList out = new FList();
        Enumeration e = spec.getFields();
        while (e.hasMoreElements()) {
            Field f = (Field) e.nextElement();
            Object v = spec.getField(f);
            if (v instanceof SparseArray) {
                Object element = ((SparseArray) v).getAnyElement();
                out.setElement((ArrayField) f, -1, element == null ? null : allElements((FList) element));
            } else {
                out.setField(f, v instanceof FList ? allElements((FList) v) : v);
            }
        }
        return out;
    }

    /** The products bought for an account: the /purchased_product objects naming it. */
    private FList products(Poid account) throws EBufException {
        existing(account);
        FList out = new FList();
        out.set(FldPoid.getInst(), account);
        for (FList obj : mObjects.values()) {
            Poid p = obj.get(FldPoid.getInst());
            if (p.getType().startsWith("/purchased_product") && account.equals(obj.get(FldAccountObj.getInst()))) {
                out.setElement(FldProducts.getInst(), (int) p.getId(), obj.deepClone());
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- data file

    private void load(BufferedReader in) throws IOException {
        FList current = null;
        String line;
        int n = 0;
        while ((line = in.readLine()) != null) {
            n++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                String[] head = line.substring(1, line.length() - 1).trim().split("\\s+");
                Poid poid = new Poid(1L, Long.parseLong(head[1]), head[0]);
                current = new FList();
                current.set(FldPoid.getInst(), poid);
                mObjects.put(poid, current);
                continue;
            }
            int eq = line.indexOf('=');
            if (current == null || eq < 0) {
                throw new IOException("line " + n + ": expected [type id] or path = value");
            }
            setPath(current, line.substring(0, eq).trim(), line.substring(eq + 1).trim(), n);
        }
    }

    private static void setPath(FList obj, String path, String value, int line) throws IOException {
        String[] steps = path.split("\\.");
        FList list = obj;
        for (int i = 0; i < steps.length; i++) {
            String name = steps[i];
            int element = 0;
            int bracket = name.indexOf('[');
            if (bracket >= 0) {
                element = Integer.parseInt(name.substring(bracket + 1, name.indexOf(']')));
                name = name.substring(0, bracket);
            }
            Field f = Field.fromName(name);
            if (f == null) {
                throw new IOException("line " + line + ": unknown field " + name);
            }
            boolean last = i == steps.length - 1;
            if (f instanceof ArrayField) {
                SparseArray sa = (SparseArray) list.getField(f);
                FList next = sa == null ? null : (FList) sa.elementAt(element);
                if (next == null) {
                    next = new FList();
                    list.setElement((ArrayField) f, element, next);
                }
                list = next;
            } else if (f instanceof SubStructField) {
                FList next = (FList) list.getField(f);
                if (next == null) {
                    next = new FList();
                    list.setField(f, next);
                }
                list = next;
            } else if (last) {
                list.setField(f, parseValue(f, value, line));
            } else {
                throw new IOException("line " + line + ": " + name + " has no parts");
            }
        }
    }

    static Object parseValue(Field f, String v, int line) throws IOException {
        try {
            switch (f.getTypeID()) {
                case 1:
                case 3:
                    return Integer.valueOf(v);
                case 4:
                    return Double.valueOf(v);
                case 7:
                    String[] p = v.split("\\s+");
                    return p.length == 2 ? new Poid(1L, Long.parseLong(p[1]), p[0]) : Poid.valueOf(v);
                case 8:
                    return new SimpleDateFormat("yyyy-MM-dd").parse(v);
                case 12:
                    byte[] b = new byte[v.length() / 2];
                    for (int i = 0; i < b.length; i++) {
                        b[i] = (byte) Integer.parseInt(v.substring(2 * i, 2 * i + 2), 16);
                    }
                    return b;
                case 14:
                    return new BigDecimal(v);
                default:
                    return v;
            }
        } catch (ParseException | RuntimeException e) {
            throw new IOException("line " + line + ": bad value " + v + " for " + f);
        }
    }
}
