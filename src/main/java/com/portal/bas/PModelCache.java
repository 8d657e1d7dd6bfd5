package com.portal.bas;

import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Log;
import com.portal.pcm.Poid;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldPoid;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Portal object model cache contains two data stores:
 *  a cache to buffer access to fields in the objects, and
 *  an identity map to maintain current canonical references to 
 * PModelHandles rather than creating new ones with 
 * "new PModelHandle(type, hash)"
 * each time GUI/application
 * passes around some object.
 */
class PModelCache {

    /**
     * Holds the cache lock so the map isn't changed while its keys are walked; entryToString's
     * get() also refreshes each entry's access time.
     */
    public synchronized String toString() {
        StringBuffer sb =
                new StringBuffer("Cache Contents (" + objToString(this) + "):" +
                        Log.NEWLINE);
        Set keys = mCache.keySet();
        Iterator iter = keys.iterator();
        while (iter.hasNext()) {
            sb.append(entryToString((PModelHandle) iter.next()));
            sb.append(Log.NEWLINE).append(Log.NEWLINE);
        }
        sb.append("Entry count: ").append(mCache.size()).append(Log.NEWLINE);
        sb.append("Handle pool size: ").append(mHandlePool.size());
        sb.append(Log.NEWLINE).append(Log.NEWLINE);
        return sb.toString();
    }

    /**
     * Reading an entry through get() counts as an access and updates its last-access time.
     */
    synchronized String entryToString(PModelHandle handle) {
        StringBuffer sb = new StringBuffer(" cache entry:");
        sb.append(Log.NEWLINE).append("  key=").append(handle);
        sb.append(Log.NEWLINE).append("  value=").append(get(handle));
        return sb.toString();
    }

    /**
     * Format informational strings for all cache entries of the given type.
     */
    synchronized String entriesToString(String type) {
        StringBuffer sb =
                new StringBuffer();
        Set keys = mCache.keySet();
        Iterator iter = keys.iterator();
        while (iter.hasNext()) {
            PModelHandle handle = (PModelHandle) iter.next();
            // Matches the type exactly, so a handle created as UNTYPED is listed only under "/".
            if (handle.getType().equals(type)) {
                sb.append(entryToString(handle));
                sb.append(Log.NEWLINE).append(Log.NEWLINE);
            }
        }
        return sb.toString();
    }

    /**
     * Format informational string including detailed cache entry.
     */
    synchronized String dumpEntry(PModelHandle handle) {
        StringBuffer sb = new StringBuffer(entryToString(handle));
        ModelData model = get(handle);
        if (model != null) {
            sb.append(Log.NEWLINE).append(model.mModel);
        }
        return sb.toString();
    }

    /**
     * Create an empty cache without context.
     * This is only useful for creating handles.
     */
    PModelCache() {
        // With a null context, any path that builds a Poid from the current database fails, so
        // this cache can only create handles.
        this((PCachedContext) null);
    }

    /**
     * Create a cache bound to a specific context.
     */
    PModelCache(PCachedContext context) {
        mCtx = context;

        // if the system property "Debug" is set,
        // spawn a thread to read debugging commands from System.in.
        // See PModelCache.startDebuggerThread().
        startDebuggerThread();
    }

    void setContext(PCachedContext ctx) {
        mCtx = ctx;
    }

    /**
     * If the given handle already has a Poid initialized, return it.
     * Else, retrieve the Poid from the cached FList if there is one.
     * If no model is found, create a virtual Poid from the given handle.
     * If the handle has only a virtual model, add the virtual Poid
     * to the cache.  Otherwise do nothing.
     */
    synchronized Poid lookupPoid(PModelHandle handle) {
        // Null is rejected up front; checkForTrace would otherwise fail on handle.equals.
        if (handle == null) {
            throw new NullPointerException();
        }
        checkForTrace(handle, "entering lookupPoid()");

        Poid poid = null;
        Object model = handle.getModel();
        // A handle carrying its own model never touches the cache; only handles with a given hash
        // (a Poid id) can be turned into a Poid.
        if (model == null && handle.isGivenHash()) {
            // look up the handle to see if we have stashed a poid
            ModelData md = get(handle);
            if (md == null) {
                // no, create it
                model = new Poid(mCtx.getCurrentDB(), handle.getHash(), handle.getType());
                // cache it and return
                put(handle, new ModelData((Poid)model));
            }
            else {
                model = md.mModel;
            }
        }
        if (model instanceof Poid) {
            poid = (Poid)model;
        }
        else if (model instanceof FList) {
            // An FList without a Poid field, or one that can't be read, yields null.
            poid = getFldPoid((FList)model);
        }
        return poid;
    }

    /**
     * Convenience method for looking up a model.
     */
    Object lookupModel(PModelHandle handle)
            throws EBufException
    {
        // by default, update stale models and do not read whole model
        return lookupModel(handle, false, PModelHandle.LOOKUP_UPDATE_IF_NEEDED);
    }

    /**
     * If the given handle already has a model, return it.
     * Else, retrieve the model from the cache (or else the server).
     * If no model is found and the handle has a given hash,
     * create a virtual Poid from the given handle and read it.
     *
     * If a Poid is found in the cache, retrieve the corresponding FList
     * from the server, cache it, and return it.
     *
     * @param updateFlag flag to determine when to read from the DBA
     * <ul>
     * <li>LOOKUP_UPDATE_IF_NEEDED: always use cached model unless it's nonexistent or stale<li>
     * <li>LOOKUP_FORCE_UPDATE: always re-read cached models from DBA<li>
     * <li>LOOKUP_DONT_UPDATE: use cached models even if stale<li>
     * </ul>
     */
    synchronized Object lookupModel(PModelHandle handle, boolean ensureWhole, int updateFlag)
    throws EBufException
    {
        if (handle == null) {
            throw new NullPointerException();
        }
        checkForTrace(handle, "entering lookupModel()");
        Object model = handle.getModel();
        if (model != null) {
            return model;
        }
        ModelData md = get(handle);
        if (md != null) {
            model = md.mModel;
        }
        else if (handle.isGivenHash()) {
            // The Poid is cached as not whole and marked as an object, and is read from the server
            // just below.
            model = new Poid(mCtx.getCurrentDB(), handle.getHash(), handle.getType());
            md = new ModelData((Poid)model, false, true);
            // cache it and return
            put(handle, md);
        }
        else {
            model = null;
        }
        // A cached Poid is always replaced by the FList read from the server, whatever the update
        // flag.
        if (model instanceof Poid) {
            model = updateModel(md, model, ensureWhole);
        }
        else if (model instanceof FList) {
            FList flist = (FList)model;
            // LOOKUP_DONT_UPDATE returns the cached FList even when it is stale.
            if (updateFlag == PModelHandle.LOOKUP_DONT_UPDATE) {
                // don't update
            }
            else if (updateFlag == PModelHandle.LOOKUP_FORCE_UPDATE
                    || md.isStale()
                    || ((ensureWhole || md.mWhole) && !md.mWhole)) {
                // A model once read whole stays whole on later reads.
                model = updateModel(md, flist, ensureWhole || md.mWhole);
            }
            else {
                // use cached model
            }
        }
        return model;
    }

    /**
     * Remove the model from the cache and its handle from the pool.
     */
    synchronized void removeModel(PModelHandle handle) {
        // A null handle throws NullPointerException here, from handle.equals.
        checkForTrace(handle, "entering removeModel()");
        mCache.remove(handle);
        // also remove the handle from the pool
        // involves creating a new Poid
        if (handle.isGivenHash()) {
            // The pool is keyed by Poid, so an equal Poid is rebuilt from the handle's type and
            // hash in the current database.
            Poid poid = new Poid(mCtx.getCurrentDB(), handle.getHash(), handle.getType());
            mHandlePool.remove(poid);
        }
    }

    void setModel(PModelHandle handle, Object model) {
        setModel(handle, model, false, false);
    }

    /**
     * Assign given model (and fullness flag) to given handle,
     * creating a cache entry if none exists.
     */
    synchronized void setModel(PModelHandle handle, Object model, boolean whole, boolean isObject)
    {
        if (handle == null) {
            throw new NullPointerException();
        }
        checkForTrace(handle, "entering setModel()");
        ModelData md = get(handle);
        if (md != null) {
            // Updating an existing entry keeps its stale flag and the object flag it was created
            // with.
            md.mModel = model;
            md.mWhole = whole;
        }
        else {
            put(handle, new ModelData(model, whole, isObject));
        }
    }

    synchronized boolean haveWholeModel(PModelHandle handle) {
        checkForTrace(handle, "entering haveWholeModel()");
        // A handle that carries its own model counts as whole.
        if (handle.getModel() != null) {
            return true;
        }
        ModelData md = get(handle);
        if (md == null) {
            return false;
        }
        return md.mWhole;
    }

    /**
     * Create a handle for the given FList (an empty one if null).
     * If the type is genuine, a Poid of that type with an invalid id
     * is set in the FList; otherwise the handle is untyped.
     */
    synchronized PModelHandle createModelFrom(FList flist, String type) {
        if (flist == null) {
            flist = new FList();
        }
        // create untyped handle if type is invalid
        if (isTypeFake(type)) {
            type = PModelHandle.UNTYPED;
        }
        // else add Poid to FList
        else {
            // Id -1 makes this Poid fake, so the handle is not taken from the pool.
            Poid poid = new Poid(mCtx.getCurrentDB(), -1L, type);
            flist.set(FldPoid.getInst(), poid);
        }
        PModelHandle handle = PClientServices.createModelHandle(flist, type);
        checkForTrace(handle, "returning from createModelFrom(FList, String)");
        return handle;
    }

    PModelHandle createModelFrom(FList flist)
            throws EBufException
    {
        return createModelFrom(flist, false); // partial flist
    }

    PModelHandle createModelFrom(FList flist, boolean whole)
            throws EBufException
    {
        return createModelFrom(flist, whole, true); // object
    }

    /**
     * Create or retrieve a handle for the given FList.
     */
    synchronized PModelHandle createModelFrom(FList flist, boolean whole, boolean isObject)
            throws EBufException
    {
        // Pooled handles never carry a model, so this branch runs for every pooled handle and may
        // overwrite a cached model with the given FList.
        PModelHandle handle = getModelHandle(flist, isObject);
        if (handle.getModel() == null) {
            setModel(handle, flist, whole, true); // model is firsthand
        }
        // else assume it came straight from the cache
        return handle;
    }

    /**
     * Create a handle for the given SparseArray.
     */
    synchronized PModelHandle createModelFrom(SparseArray sa) {
        PModelHandle handle = PClientServices.createModelHandle(sa, PModelHandle.UNTYPED);
        checkForTrace(handle, "returning from createModelFrom(SparseArray)");
        return handle;
    }

    /**
     * Create or retrieve a handle for the given Poid.
     * A fake Poid gets a new handle and is not cached.
     * Otherwise the pooled handle is used, and the Poid
     * is cached if no model exists for it yet.
     *
     * Return the handle, or null if the Poid is null.
     */
    synchronized PModelHandle createModelFrom(Poid poid) {
        PModelHandle handle = null;
        if (poid != null) {
            // Fake Poids (null, negative id or fake type) bypass the pool and cache, so every call
            // yields a new handle.
            if (isPoidFake(poid)) {
                // get a handle appropriate to the Class for the Poid
                handle = PClientServices.createModelHandle(poid, poid.getType());
            }
            else {
                // get the handle stored in the pool (creates it if necessary)
                handle = getModelHandle(poid);
                // check for the model in the cache
                ModelData md = get(handle);
                // An existing entry is kept as it is, so a cached FList is not replaced by the
                // bare Poid.
                if (md == null) {
                    // no model was found
                    put(handle, new ModelData(poid));
                }
            }
        }
        if (handle != null) {
            checkForTrace(handle, "returning from createModelFrom(Poid)");
        }
        return handle;
    }

    /**
     * Retrieve a handle for the given Poid if one has been created.
     * If one has not, creates it and returns it.
     */
    private PModelHandle getModelHandle(Poid poid) {
        // do not pass "poid" as the model to the handle
        // since it must be the same every time that handle is retrieved
        // from the pool.
        PModelHandle handle = (PModelHandle)mHandlePool.get(poid);
        if (handle == null) {
            // The handle gets the Poid id as a given hash and no model, so equals and hashCode
            // match any handle built from the same type and id.
            handle = new PModelHandle(poid.getType(), poid.getId(), null);
            mHandlePool.put(poid, handle);
        }
        return handle;
    }

    /**
     * Retrieve the Poid from the given FList.
     * Returns null if it's not there.
     */
    static Poid getFldPoid(FList flist) {
        try {
            if (!flist.hasField(FldPoid.getInst())) {
                return null;
            }
            return flist.get(FldPoid.getInst());
        }
        catch (EBufException ex) {
            // Read errors are treated the same as a missing Poid field.
            return null;
        }
    }

    /**
     * Answer whether the given type is not a genuine PortalObjectBase type.
     * A type is fake if it is:
     * <ul>
     * <li>null</li>
     * <li>""</li>
     * <li>"untyped"</li>
     * <li>"/"</li>
     * </ul>
     */
    static boolean isTypeFake(String type) {
        if (type == null || "".equals(type) || "untyped".equals(type)
                || "/".equals(type)) {
            return true;
        }
        return false;
    }

    /**
     * Answer whether the given Poid is not a genuine PortalObjectBase poid.
     * A poid is fake if it is null, has a negative id or a fake type.
     * See getModelHandle(FList, boolean)
     */
    static boolean isPoidFake(Poid poid) {
        // Example: a Poid with id -1, as set by createModelFrom(FList, String), is fake.
        if (poid.isNull() || poid.getId() < 0L
                || isTypeFake(poid.getType()))
        {
            return true;
        }
        return false;
    }

    /**
     * Create an appropriate PModelHandle for the given FList.
     * When an FList has a Poid, we must ensure that it gets the
     * same handle every time.  Otherwise it might create its own unique
     * hash, causing repeat visits to this screen to be separate models
     * which need separate visits to the server for updates.
     *
     * @param flist FList in question
     * @param isObject whether to explicitly look for Poid in the FList
     */
    PModelHandle getModelHandle(FList flist, boolean isObject) {
        Poid poid = null;
        PModelHandle handle;
        // The assignment inside the condition leaves poid null when isObject is false, so such
        // FLists always get an UNTYPED handle.
        if (isObject && (poid = getFldPoid(flist)) != null
                && !isPoidFake(poid)) {
            // always return the handle stored in the pool
            // for a given object Poid
            handle = getModelHandle(poid);
        }
        // else if it has a Poid, use its type to create it
        else {
            // A fake Poid still supplies its type, even one of the fake types.
            String type = (poid != null ? poid.getType() : PModelHandle.UNTYPED);
            handle = PClientServices.createModelHandle(flist, type);
        }
        return handle;
    }

    /**
     * Get the model for the given FList's Poid,
     * or cache it if necessary and return it.
     */
    synchronized PModelHandle getOrCreateModelFrom(FList flist)
            throws EBufException
    {
        PModelHandle handle = getModelHandle(flist, true);
        ModelData md = get(handle);
        if (DefaultLog.doLog(8)) {
            DefaultLog.log(this, 8, "getOrCreateModel, handle="+handle+" found: "+md+" FList:\n"+flist.toString());
        }
        if (md == null) {
            // Only pooled handles and handles typed from a Poid are typed, so this marks the entry
            // as an object.
            boolean isObject = !PModelHandle.UNTYPED.equals(handle.getType());
            put(handle, new ModelData(flist, false, isObject));
        }
        checkForTrace(handle, "returning from getOrCreateModelFrom()");
        return handle;
    }

    synchronized void setModelStale(PModelHandle handle, boolean stale) {
        // do not create a model entry where none exists
        ModelData md = get(handle);
        if (md != null) {
            md.setStale(stale);
        }
        checkForTrace(handle, "returning from setModelStale()");
    }

    synchronized void setStale() {
        Iterator iter = mCache.values().iterator();
        while (iter.hasNext()) {
            ModelData md = (ModelData)iter.next();
            // Marking all entries stale makes the next default lookupModel re-read every cached
            // FList from the server.
            md.setStale(true);
        }
    }

    void trace(PModelHandle handle) {
        mTracedHandle = handle;
    }

    /**
     * Read the model from the server, by Poid or FList,
     * and store it as fresh in the given data.
     */
    private FList updateModel(ModelData model, Object obj, boolean whole)
            throws EBufException
    {
        FList flist;
        if (obj instanceof Poid) {
            // A Poid is read by id; otherwise the cached FList itself is passed back to the
            // context to be re-read.
            flist = mCtx.readObject((Poid)obj, whole);
        }
        else {
            flist = mCtx.readObject((FList)obj, whole);
        }
        model.mModel = flist;
        model.mWhole = whole;
        // Clearing the stale flag also restarts the freshness span.
        model.setStale(false);
        return flist;
    }

    /**
     * Retrieve the cached data for a handle, if any,
     * and record the access time.
     */
    private ModelData get(PModelHandle handle) {
        ModelData model = (ModelData)mCache.get(handle);
        if (model != null) {
            // Access time is recorded but never used to evict anything; the map only grows until
            // removeModel.
            model.mLastAccess = System.currentTimeMillis();
        }
        return model;
    }

    /**
     * Cache the given handle/model.
     * Can't assume it isn't already there if called from setModel.
     */
    private void put(PModelHandle handle, ModelData model) {
        // Replaces any existing entry for an equal handle.
        mCache.put(handle, model);
        model.mLastAccess = System.currentTimeMillis();
    }

    /**
     * If the system property "Debug" is set,
     * this spawns a thread to read debugging commands from System.in.
     */
    private void startDebuggerThread() {
        // Any value, even an empty one, turns the debugger on.
        String s = System.getProperty("Debug");
        if (s == null) {
            return;
        }
        Thread thread = new Thread(new CacheDebugger(this));
        // Daemon, so a debugger blocked on System.in never keeps the application running.
        thread.setDaemon(true);
        thread.start();
    }

    private static void dbg(String msg) {
    }

    /**
     * Block the calling thread when the traced handle is touched,
     * until the debugger issues "go".
     */
    private void checkForTrace(PModelHandle handle, String msg) {
        // mTracedHandle may be null; equals then returns false.
        if (handle.equals(mTracedHandle)) {
            Thread.dumpStack();
            System.out.println(msg);
            // Every caller holds this object's lock, which wait() requires; wait() releases it so
            // other threads and the debugger can continue.
            mWaitingThread = Thread.currentThread();
            try {
                // No notify is ever sent, so only the interrupt from wakeUpFromTrace ("go") ends
                // the wait.
                wait();
            }
            catch (InterruptedException ex) {
                // go!
            }
        }
    }

    private void wakeUpFromTrace() {
        Thread waiting = mWaitingThread;
        if (waiting != null) {
            waiting.interrupt();
        }
    }

    private static void dumpStack() {
    }

    /**
     * Return a string of the form "fully.qualified.class@hashCode".
     * If obj is null, return "null".
     */
    static String objToString(Object obj) {
        String str = "null";
        if (obj != null) {
            // Same format as Object.toString, so it still shows identity when toString is
            // overridden.
            str = obj.getClass().getName() + '@' + Integer.toHexString(obj.hashCode());
        }
        return str;
    }

    class CacheDebugger implements Runnable {
        PModelCache mCache;

        CacheDebugger(PModelCache cache) {
            mCache = cache;
        }

        public void run() {
            try {
                readCommands();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Read commands and arguments, performing each command
         * as soon as the "enter" key is hit.
         */
        private void readCommands()
                throws IOException
        {
            BufferedReader reader =
                    new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = reader.readLine()) != null) {
                parseCommand(line);
            }
        }

        /**
         * Parse and execute the command specified by the given line of text.
         */
        private void parseCommand(String line) {
            try {
                StringTokenizer tokenizer =
                        new StringTokenizer(line);
                // An empty line throws NoSuchElementException here and is ignored.
                String command = tokenizer.nextToken();
                if ("list".equals(command)) {
                    list(tokenizer);
                }
                else if ("dump".equals(command)) {
                    PModelHandle handle = argsToModelHandle(tokenizer);
                    System.out.println(mCache.dumpEntry(handle));
                }
                else if ("trace".equals(command)) {
                    PModelHandle handle = argsToModelHandle(tokenizer);
                    mCache.trace(handle);
                }
                else if ("notrace".equals(command)) {
                    mCache.trace(null);
                }
                else if ("go".equals(command)) {
                    mCache.wakeUpFromTrace();
                }
                else {
                    System.out.println("What?");
                }
            }
            catch (NoSuchElementException ex) {
                // prompt again
            }
            catch (NumberFormatException ex) {
                // prompt again
            }
        }

        /**
         * Based on arguments, print the entire cache
         * or a cache entry specified by type and id.
         */
        private void list(StringTokenizer tokenizer) {
            // list
            int count = tokenizer.countTokens();
            // countTokens counts only what follows "list".
            if (count == 0) {
                System.out.println(mCache.toString());
            }
            // list type
            else if (count == 1) {
                // "list T" prints every entry whose handle type is exactly T.
                String type = (String)tokenizer.nextToken();
                String entries =
                        mCache.entriesToString(type);
                System.out.println(entries);
            }
            // list type id
            else {
                PModelHandle handle = argsToModelHandle(tokenizer);
                System.out.println(mCache.entryToString(handle));
            }
        }

        /**
         * Parse the next few arguments to find a type name and id.
         * Combine them to make a PModelHandle which is returned.
         */
        private PModelHandle argsToModelHandle(StringTokenizer tokenizer) {
            String type = PModelHandle.UNTYPED;
            long id = 0L;
            try {
                type = (String)tokenizer.nextToken();
                // A missing id leaves 0, a missing type leaves UNTYPED.
                id = Long.parseLong((String)tokenizer.nextToken());
            }
            catch (NoSuchElementException ex) {
                // ignored for now
            }
            // hash value is given because id was specified
            return new PModelHandle(type, id, null);
        }
    }

    /**
     * Holds the model and expiration information.
     */
    class ModelData {
        // allow various types of models
        private Object mModel = null;
        private boolean mStale = false;
        boolean mWhole = false;
        private long mExpiration;
        private long mLastAccess;

        public ModelData(Object model) {
            this(model, false);
        }

        public ModelData(Object model, boolean whole) {
            this(model, whole, false);
        }

        public ModelData(Object model, boolean whole, boolean object) {
            this(model, whole, object, false);
        }

        public ModelData(Object model, boolean whole, boolean object,
                boolean stale) {
            mModel = model;
            mWhole = whole;
            // A fresh entry gets an expiry five minutes ahead.
            setStale(stale);
        }

        /**
         * Answer whether the cached value has been marked stale.
         */
        boolean isStale() {
            // Only the flag counts; mExpiration is only shown in toString, so entries never go
            // stale just by age.
            if (mStale) {
                return true;
            }
            return false;
        }

        void setStale(boolean stale) {
            if (!stale) {
                mExpiration = System.currentTimeMillis() + objectFreshnessSpan;
            }
            mStale = stale;
        }

        // following toString added for debugging purposes
        public String toString() {
            StringBuffer sb =
                    new StringBuffer("mStale=").append(mStale);
            // Whole seconds left; negative once the span has passed.
            sb.append(" (").append((mExpiration - System.currentTimeMillis()) / 1000).
                    append(" sec)");
            sb.append(", mLastAccess=").
                    append((System.currentTimeMillis() - mLastAccess) / 1000).
                    append(" sec ago");
            sb.append(", mWhole=").append(mWhole);
            sb.append(" mModel=").append(objToString(mModel));
            return sb.toString();
        }
    }

    /**
     * Milliseconds: 300000 ms is 5 minutes.
     */
    private int objectFreshnessSpan = 300000;

    /**
     * Keyed by PModelHandle, so equal handles share one entry.
     */
    private Map mCache = new HashMap();
    // handle pool keyed by Poid
    private Map mHandlePool = new HashMap();
    private PCachedContext mCtx;
    private PModelHandle mTracedHandle;
    private Thread mWaitingThread;
}
