// Stand-in for the outside library's connection to the billing server (see README, "stubs"). It
// reaches the in-process stand-in server (StandInServer) at the host and port of a connect string
// "pcp://login:password@host:port/service/type[ id]". Settings come from the properties file
// named by the system property pcm.properties, else from pcm.properties on the class path.
package com.portal.pcm;

import com.portal.pcm.fields.FldHost;
import com.portal.pcm.fields.FldLogin;
import com.portal.pcm.fields.FldPasswdClear;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldPort;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.Properties;

public class PortalContext {

    private static Properties sUserProperties;
    private static String sAppName;

    private final Properties mProperties;
    private StandInServer.Session mSession;
    private FList mLogin;
    private boolean mLogOpcodes;

    public PortalContext() throws EBufException {
        mProperties = userProperties();
    }

    public PortalContext(Properties properties) throws EBufException {
        mProperties = properties;
    }

    /** A new session with the login of the given context, when it has one. */
    public PortalContext(PortalContext ctx) throws EBufException {
        mProperties = ctx.mProperties;
        if (ctx.mLogin != null) {
            open(ctx.mLogin);
        }
    }

    /** Logs in with the connect string of the "connection" setting. */
    public void connect() throws EBufException {
        FList login = new FList();
        try {
            parseConnectString(mProperties.getProperty("connection"), login);
        } catch (ParseException e) {
            throw new EBufException(StandInServer.ERR_BAD_ARG, EBufException.LOCATION_CLIENT,
                    "bad connection setting: " + e.getMessage(), null, 0, null);
        }
        open(login);
    }

    /** Logs in with a login list made by parseConnectString. */
    public synchronized void open(FList login) throws EBufException {
        StandInServer server = StandInServer.at((String) login.get(FldHost.getInst()),
                login.get(FldPort.getInst()), mProperties);
        mSession = server.login(login);
        mLogin = login;
    }

    public FList opcode(int op, FList in) throws EBufException {
        return call(op, 0, in);
    }

    public FList opcode(int op, int flags, FList in) throws EBufException {
        return call(op, flags, in);
    }

    private FList call(int op, int flags, FList in) throws EBufException {
        StandInServer.Session session = mSession;
        if (session == null) {
            throw new EBufException(StandInServer.ERR_NOT_CONNECTED, EBufException.LOCATION_CONNECTION,
                    "not connected", null, 0, null);
        }
        if (mLogOpcodes) {
            DefaultLog.log(this, 32, PortalOp.opToString(op) + " flags " + flags + Log.NEWLINE + in);
        }
        return session.call(op, flags, in);
    }

    public void close(boolean shutdown) throws EBufException {
        mSession = null;
    }

    public void transactionOpen(int flags) throws EBufException {
        session().transactionOpen();
    }

    public void transactionCommit() throws EBufException {
        session().transactionEnd(true);
    }

    public void transactionAbort() throws EBufException {
        session().transactionEnd(false);
    }

    private StandInServer.Session session() throws EBufException {
        if (mSession == null) {
            throw new EBufException(StandInServer.ERR_NOT_CONNECTED, EBufException.LOCATION_CONNECTION,
                    "not connected", null, 0, null);
        }
        return mSession;
    }

    /** The logged-in service object, or null before login. */
    public Poid getUserID() {
        return mSession == null ? null : mSession.getUser();
    }

    public long getCurrentDB() {
        return mSession == null ? 0L : mSession.getUser().getDb();
    }

    /** The reason code of the login (see StandInServer): the password status of its service. */
    public int getReasonCode() {
        return mSession == null ? 0 : mSession.getPasswordStatus();
    }

    /** Logs in again with the same login and a new password. */
    public void reconnectAfterUpdatePwd(String password) throws EBufException {
        FList login = mLogin.deepClone();
        login.set(FldPasswdClear.getInst(), password);
        close(false);
        open(login);
    }

    public void enableOpcodeLogging(boolean on) {
        mLogOpcodes = on;
    }

    public static String getUserProperty(String name) {
        return userProperties().getProperty(name);
    }

    public static void setAppName(String name) {
        sAppName = name;
    }

    public static String getAppName() {
        return sAppName;
    }

    /** Fills a login list from "pcp://login:password@host:port/service/type[ id]". */
    public static void parseConnectString(String url, FList login) throws EBufException, ParseException {
        if (url == null) {
            throw new ParseException("no connect string", 0);
        }
        int idx = url.indexOf("://");
        if (idx < 0 || !url.substring(0, idx).equalsIgnoreCase("pcp")) {
            throw new ParseException("not a pcp:// connect string: " + url, 0);
        }
        int at = url.lastIndexOf('@');
        int slash = url.indexOf('/', Math.max(at, idx + 3));
        if (at < 0 || slash < 0) {
            throw new ParseException("login, address or service missing: " + url, idx);
        }
        String user = url.substring(idx + 3, at);
        String password = "";
        int colon = user.indexOf(':');
        if (colon >= 0) {
            password = user.substring(colon + 1);
            user = user.substring(0, colon);
        }
        String address = url.substring(at + 1, slash);
        colon = address.lastIndexOf(':');
        if (colon < 0) {
            throw new ParseException("port missing: " + url, at);
        }
        int port;
        try {
            port = Integer.parseInt(address.substring(colon + 1).trim());
        } catch (NumberFormatException e) {
            throw new ParseException("bad port: " + url, at + colon);
        }
        String[] service = url.substring(slash).trim().split("\\s+");
        long id = -1L;
        if (service.length > 1) {
            try {
                id = Long.parseLong(service[1]);
            } catch (NumberFormatException e) {
                throw new ParseException("bad service id: " + url, slash);
            }
        }
        try {
            login.set(FldLogin.getInst(), URLDecoder.decode(user, "UTF-8"));
            login.set(FldPasswdClear.getInst(), URLDecoder.decode(password, "UTF-8"));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw new ParseException("bad login or password: " + url, idx);
        }
        login.set(FldHost.getInst(), address.substring(0, colon).trim());
        login.set(FldPort.getInst(), port);
        login.set(FldPoid.getInst(), new Poid(1L, id, service[0]));
    }

    static synchronized Properties userProperties() {
        if (sUserProperties == null) {
            Properties p = new Properties();
            String file = System.getProperty("pcm.properties");
            try (InputStream in = file != null ? new FileInputStream(file)
                    : PortalContext.class.getResourceAsStream("/pcm.properties")) {
                if (in != null) {
                    p.load(in);
                }
            } catch (IOException e) {
                DefaultLog.log("PortalContext", 2, e);
            }
            sUserProperties = p;
        }
        return sUserProperties;
    }
}
