package com.portal.bas;

import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pcm.fields.FldAccountObj;
import com.portal.pcm.fields.FldLogin;
import com.portal.pcm.fields.FldPasswdClear;
import com.portal.pcm.fields.FldPoid;
import com.portal.permission.CredentialHelper;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.text.ParseException;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * A user session on the server: the application controller of the session's controllers and the
 * connection that the client uses.
 *
 * <p>A session either owns one connection (opened by login, by a copy of another session, or with
 * the default "connection" setting on first use), or takes a connection from a pool for every call
 * and hands it back in releaseConnection.</p>
 *
 * <p>A session that owns its connection travels to a remote client by value, with its login, and
 * opens its connection again there on first use: its controllers run in the client.</p>
 *
 * <p><b>INTERNAL USE ONLY.</b></p>
 */
public class PInfranetAppControllerImpl implements PInfranetAppController, PInfranetConnection, Serializable {

    /** User preferences saved per user in this server. */
    private static final Map mSavedPreferences = new HashMap();

    /** PRemoteComponent to its PComponentControllerImpl. */
    protected Map mCompMap = new HashMap();

    private final Map mControllers = new HashMap();
    private final Map mListeners = new HashMap();
    private transient PCachedContext mCtx;
    /** The login of the connection, to open it again after the session has travelled. */
    private FList mLogin;
    private PConnectionPool mPool;
    private String mAppName;
    private Locale mLocale;
    private Object mOtherData;
    private Properties mPreferences;
    /** Closed sessions do not connect again until the next login. */
    private boolean mClosed;

    /**
     * A session that connects with the default "connection" setting on first use, unless login
     * is called first.
     */
    public PInfranetAppControllerImpl() throws RemoteException {
    }

    /**
     * A session over a new connection with the login of the given context.
     */
    PInfranetAppControllerImpl(PortalContext store) throws Exception {
        mCtx = new PCachedContext(store);
    }

    /**
     * A new session with the login, application and locale of another one; its connection shares
     * the other's model cache.
     */
    public PInfranetAppControllerImpl(PInfranetAppControllerImpl from) throws RemoteException {
        copyFrom(from);
    }

    /**
     * A session that takes a connection from the pool for each call.
     */
    PInfranetAppControllerImpl(PConnectionPool pool) throws RemoteException {
        mPool = pool;
    }

    void copyFrom(PInfranetAppControllerImpl from) throws RemoteException {
        mAppName = from.mAppName;
        mLocale = from.mLocale;
        mOtherData = from.mOtherData;
        mLogin = from.mLogin;
        PCachedContext src = from.getConnection();
        if (src == null) {
            throw new RemoteException("error.notconnected");
        }
        try {
            mCtx = new PCachedContext(src);
        } catch (EBufException e) {
            throwInfranetException(e);
        } finally {
            from.releaseConnection(src);
        }
    }

    //----------------------------------------------------------------- connections

    public synchronized PCachedContext getConnection() throws RemoteException {
        if (mPool != null) {
            try {
                return mPool.getFreeConnection();
            } catch (EBufException e) {
                throwInfranetException(e);
            }
        }
        if (mCtx == null && !mClosed) {
            try {
                PCachedContext ctx = new PCachedContext();
                if (mLogin != null) {
                    ctx.open(mLogin);
                } else {
                    ctx.connect();
                }
                mCtx = ctx;
            } catch (EBufException e) {
                if (DefaultLog.doLog(2)) {
                    DefaultLog.log(this, 2, e);
                }
            }
        }
        return mCtx;
    }

    public void releaseConnection(PCachedContext ctx) throws RemoteException {
        if (mPool != null && ctx != null) {
            mPool.freeConnection(ctx);
        }
    }

    public synchronized void setConnection(PCachedContext ctx) throws RemoteException {
        mCtx = ctx;
    }

    public PortalContext getContext() {
        try {
            // called by a client in another process (a pooled session): a context does not
            // travel, so none is taken from the pool
            RemoteServer.getClientHost();
            return null;
        } catch (ServerNotActiveException inProcess) {
        }
        try {
            return getConnection();
        } catch (RemoteException e) {
            return null;
        }
    }

    public void releaseContext(PortalContext ctx) {
        try {
            releaseConnection((PCachedContext) ctx);
        } catch (RemoteException e) {
            if (DefaultLog.doLog(2)) {
                DefaultLog.log(this, 2, e);
            }
        }
    }

    /**
     * Logs in with a full connect string ("pcp://login:password@host:port/service"); without one
     * the "connection" setting gives the address. A user and password given here replace those of
     * the connect string. A refused login is a RemoteException caused by the EBufException; after
     * a good one, the connection that the session had before is closed.
     */
    public void login(String user, String pass, String connectInfo) throws RemoteException {
        FList login = new FList();
        try {
            boolean url = connectInfo != null && connectInfo.indexOf("://") > 0;
            PortalContext.parseConnectString(url ? connectInfo : PortalContext.getUserProperty("connection"), login);
            if (user != null) {
                login.set(FldLogin.getInst(), user);
            }
            if (pass != null) {
                login.set(FldPasswdClear.getInst(), pass);
            }
            PCachedContext ctx = new PCachedContext();
            ctx.open(login);
            PCachedContext old;
            synchronized (this) {
                old = mCtx;
                mCtx = ctx;
                mLogin = login;
                mPool = null;
                mPreferences = null;
                mClosed = false;
            }
            if (old != null) {
                try {
                    old.close(false);
                } catch (EBufException e) {
                    if (DefaultLog.doLog(2)) {
                        DefaultLog.log(this, 2, e);
                    }
                }
            }
        } catch (EBufException e) {
            throw new RemoteException(e.getMessage(), e);
        } catch (ParseException e) {
            throw new RemoteException("error.badparms", e);
        }
    }

    public void verifyAndSwitchToUser(String name, String passwd, String domain) throws RemoteException {
        login(name, passwd, domain);
    }

    public void close(boolean shutdown) throws RemoteException {
        unregisterControllers();
        PCachedContext ctx;
        synchronized (this) {
            ctx = mCtx;
            mCtx = null;
            mClosed = true;
        }
        if (ctx != null) {
            try {
                ctx.close(shutdown);
            } catch (EBufException e) {
                throwInfranetException(e);
            }
        }
    }

    public PInfranetAppController duplicate() throws RemoteException {
        PInfranetConnectionImpl copy = new PInfranetConnectionImpl();
        copy.copyFrom(this);
        return copy;
    }

    public PInfranetAppController duplicate(PortalContext ctx) throws RemoteException {
        PInfranetConnectionImpl copy = new PInfranetConnectionImpl();
        try {
            copy.setConnection(ctx instanceof PCachedContext ? (PCachedContext) ctx : new PCachedContext(ctx));
        } catch (EBufException e) {
            throwInfranetException(e);
        }
        copy.registerApp(mAppName, mLocale, mOtherData);
        return copy;
    }

    /**
     * Throws the error as a PInfranetException with its detailed text.
     */
    protected void throwInfranetException(EBufException e) throws RemoteException {
        if (DefaultLog.doLog(8)) {
            DefaultLog.log(this, 8, e);
        }
        String msg = e.getLocation() == 2 ? "error.infranet" : e.getDetailedErrorString(null, getClientLocale());
        throw new PInfranetException(msg, e.getDetailedHelpString(null, getClientLocale()));
    }

    //----------------------------------------------------------------- application and controllers

    public void registerApp(String appName, Locale loc, Object userPass) throws RemoteException {
        mAppName = appName;
        mLocale = loc;
        mOtherData = userPass;
    }

    public String getAppName() throws RemoteException {
        return mAppName;
    }

    public Locale getClientLocale() {
        return mLocale == null ? Locale.getDefault() : mLocale;
    }

    public Object getOtherData() throws RemoteException {
        return mOtherData;
    }

    /**
     * Creates a controller by class name, PDefaultController for an unknown class, already
     * handed this session.
     */
    public PControllerBean createController(String controllerClass) throws RemoteException {
        Object obj;
        try {
            try {
                obj = Class.forName(controllerClass).newInstance();
            } catch (ClassNotFoundException e) {
                obj = new PDefaultController();
            }
        } catch (Exception e) {
            if (DefaultLog.doLog(2)) {
                DefaultLog.log(this, 2, e);
            }
            throw new RemoteException("error.component.register", e);
        }
        ((PControllerImpl) obj).setAppController(this);
        return (PControllerBean) obj;
    }

    public void registerComponent(PRemoteComponent key, String controllerClass) throws RemoteException {
        if (key == null || controllerClass == null) {
            throw new RemoteException("error.badparms", new NullPointerException());
        }
        PControllerBean bean = createController(controllerClass);
        if (!(bean instanceof PComponentControllerImpl)) {
            throw new RemoteException("error.component.register");
        }
        PComponentControllerImpl cci = (PComponentControllerImpl) bean;
        cci.setDisplayComponent(key);
        key.setComponentController(cci);
        synchronized (mCompMap) {
            mCompMap.put(key, cci);
        }
    }

    public void unregisterComponent(PRemoteComponent comp) throws RemoteException {
        comp.setComponentController(null);
        synchronized (mCompMap) {
            mCompMap.remove(comp);
        }
    }

    public void registerController(PControllerBean bean, PControllerImpl controller) throws RemoteException {
        synchronized (mControllers) {
            mControllers.put(bean, controller);
        }
    }

    public void unregisterController(PControllerImpl controller) throws RemoteException {
        synchronized (mControllers) {
            mControllers.values().removeIf(c -> c == controller);
        }
    }

    public void unregisterControllers() {
        synchronized (mControllers) {
            mControllers.clear();
        }
    }

    public PControllerImpl lookupController(PControllerBean bean) throws RemoteException {
        synchronized (mControllers) {
            return (PControllerImpl) mControllers.get(bean);
        }
    }

    /**
     * Keeps the listener under the handback, which is returned as the handle for
     * getEventListener and removeEventListener.
     */
    public Object postEventListener(Object handback, EventListener listener) throws RemoteException {
        synchronized (mListeners) {
            mListeners.put(handback, listener);
        }
        return handback;
    }

    public EventListener getEventListener(Object handback) throws RemoteException {
        synchronized (mListeners) {
            return (EventListener) mListeners.get(handback);
        }
    }

    public void removeEventListener(Object handback) throws RemoteException {
        synchronized (mListeners) {
            mListeners.remove(handback);
        }
    }

    //----------------------------------------------------------------- models

    public PModelHandle createNewModel(String type) throws RemoteException {
        PCachedContext cc = connection();
        try {
            return cc.createModelFrom(new FList(), type);
        } catch (EBufException e) {
            throwInfranetException(e);
            return null;
        } finally {
            releaseConnection(cc);
        }
    }

    public Object getModelField(PModelHandle mh, String path) throws RemoteException {
        PCachedContext cc = connection();
        try {
            return cc.getModelField(mh, PFieldSpecFactory.createDataSpec(path));
        } catch (EBufException e) {
            throwInfranetException(e);
            return null;
        } catch (PBadFieldDescriptionException e) {
            throw new RemoteException("error.baddesc", e);
        } finally {
            releaseConnection(cc);
        }
    }

    public void setModelField(PModelHandle mh, String path, Object val) throws RemoteException {
        PCachedContext cc = connection();
        try {
            cc.setField(mh, PFieldSpecFactory.createDataSpec(path), val);
        } catch (EBufException e) {
            throwInfranetException(e);
        } catch (PBadFieldDescriptionException e) {
            throw new RemoteException("error.baddesc", e);
        } finally {
            releaseConnection(cc);
        }
    }

    public PModelHandle getServiceHandle() throws RemoteException {
        PCachedContext cc = connection();
        try {
            return cc.createModelFrom(cc.getUserID());
        } catch (EBufException e) {
            throwInfranetException(e);
            return null;
        } finally {
            releaseConnection(cc);
        }
    }

    public PModelHandle getAccountHandle() throws RemoteException {
        PCachedContext cc = connection();
        try {
            FList in = new FList();
            in.set(FldPoid.getInst(), cc.getUserID());
            in.set(FldAccountObj.getInst());
            return cc.createModelFrom(cc.opcode(4, in).get(FldAccountObj.getInst()));
        } catch (EBufException e) {
            throwInfranetException(e);
            return null;
        } finally {
            releaseConnection(cc);
        }
    }

    private PCachedContext connection() throws RemoteException {
        PCachedContext cc = getConnection();
        if (cc == null) {
            throw new RemoteException("error.notconnected");
        }
        return cc;
    }

    //----------------------------------------------------------------- permissions and branding

    public PPermission getPermissions() throws RemoteException {
        return new PPermission();
    }

    /**
     * True when the user's roles or own permissions grant view or change access.
     */
    public boolean getPermissionFor(String permission) throws RemoteException {
        PRestriction r = getRestrictionOn(permission);
        return r != null && (r.getViewRestriction() != PRestriction.VIEWABLE_NO
                || r.getChangeRestriction() != PRestriction.CHANGABLE_NO);
    }

    public PRestriction getRestrictionOn(String permission) throws RemoteException {
        PCachedContext cc = connection();
        try {
            return PRestriction.getRestrictionExists(permission, cc);
        } finally {
            releaseConnection(cc);
        }
    }

    public boolean isBrandingEnabled() throws RemoteException {
        PCachedContext cc = connection();
        try {
            return new CredentialHelper(cc).isBrandingEnabled();
        } catch (Exception e) {
            throw new RemoteException("error.infranet", e);
        } finally {
            releaseConnection(cc);
        }
    }

    public void setBrandContext(Poid context) throws RemoteException {
        PCachedContext cc = connection();
        try {
            CredentialHelper helper = new CredentialHelper(cc);
            helper.setActiveScopeEntry(helper.lookupScopeEntryPointFromBrandPoid(context));
        } catch (Exception e) {
            throw new RemoteException("error.infranet", e);
        } finally {
            releaseConnection(cc);
        }
    }

    //----------------------------------------------------------------- user preferences

    public synchronized Properties getUserPreferences() throws RemoteException {
        if (mPreferences == null) {
            mPreferences = new Properties();
            Poid user = userID();
            synchronized (mSavedPreferences) {
                Properties saved = (Properties) mSavedPreferences.get(user);
                if (saved != null) {
                    mPreferences.putAll(saved);
                }
            }
        }
        return mPreferences;
    }

    public synchronized void setUserPreferences(Properties prefs) throws RemoteException {
        mPreferences = new Properties();
        mPreferences.putAll(prefs);
    }

    public void saveUserPreferences() throws RemoteException {
        Properties copy = new Properties();
        copy.putAll(getUserPreferences());
        synchronized (mSavedPreferences) {
            mSavedPreferences.put(userID(), copy);
        }
    }

    private Poid userID() throws RemoteException {
        PCachedContext cc = connection();
        try {
            return cc.getUserID();
        } finally {
            releaseConnection(cc);
        }
    }
}
