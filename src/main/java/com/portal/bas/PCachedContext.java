/*
 * Extends PortalContext with a cache of object models, PModelCache, whose entries callers reach
 * through PModelHandle. Each call to opcode(int,int,FList) goes through one of three paths: opcode
 * 3 goes through readObjectUpdateCache so its result refreshes the cache, search results are
 * turned into handles by getResultsList, and any opcode outside a fixed exempt list marks the
 * whole cache stale. Field reads and writes by PDataFieldSpecification go through _getField and
 * _setField. These walk nested FLists, arrays and referenced Poids, and read missing parts from
 * the server into the cache as they go. Server calls made for the cache's own use go through
 * superOpcode, which calls the parent's opcode directly so they do not re-enter the caching logic.
 * A context copied from another shares its cache.
 */
package com.portal.bas;

import com.portal.pcm.ArrayField;
import com.portal.pcm.Buffer;
import com.portal.pcm.ByteBuffer;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Field;
import com.portal.pcm.FileBuffer;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pcm.PortalOp;
import com.portal.pcm.SparseArray;
import com.portal.pcm.SubStructField;
import com.portal.pcm.fields.FldDiscount;
import com.portal.pcm.fields.FldDiscounts;
import com.portal.pcm.fields.FldGroupObj;
import com.portal.pcm.fields.FldOfferingObj;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldProducts;
import com.portal.pcm.fields.FldResults;
import com.portal.pcm.fields.FldScopeObj;
import com.portal.permission.CredentialException;
import com.portal.permission.CredentialHelper;
import com.portal.permission.ScopeEntryPoint;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Cache lookups that may fill mCache run inside synchronized(this) in lookupModel and
 * getWholeObject, and open and setModelCache also lock the instance; field walks and opcode
 * handling take no lock.
 */
public class PCachedContext extends PortalContext {

    public PCachedContext() throws EBufException {
        super();
        // The cache is created after super() so it can be bound to this fully constructed parent,
        // and init() runs last because it reads a user property the parent constructor has loaded.
        mCache = new PModelCache(this);
        init();
    }

    public PCachedContext(PortalContext ctx) throws EBufException {
        super(ctx);
        mCache = new PModelCache(this);
        init();
    }

    public PCachedContext(Properties uprops) throws EBufException {
        super(uprops);
        mCache = new PModelCache(this);
        init();
    }

    /**
     * Shares the source's cache object, so models loaded, staled or discarded through either
     * context are seen by both. The connection is not shared: this context reopens with the
     * source's recorded login FList, or calls connect() when the source has none recorded.
     */
    public PCachedContext(PCachedContext ctx) throws EBufException {
        super();
        mCache = ctx.mCache;
        this.mLoginInfo = ctx.mLoginInfo;
        if(this.mLoginInfo == null) {
            connect();
        } else {
            open(this.mLoginInfo);
        }
        init();
    }

	@Override
	public synchronized void open(FList in) throws EBufException{
		// Recorded before super.open so a copy made later can open its own connection with the
		// same login FList; it stays recorded even if super.open then throws.
		this.mLoginInfo = in;
		super.open(in);
	}

    /**
     * Returns the scope recorded by the last opcode 982 sent through opcode(int,int,FList), or
     * null if there has been none.
     */
    public ScopeEntryPoint getCachedScope(){
        return this.mCachedScope;
    }

    /**
     * The call is made first and the cache is adjusted from its result afterwards, so a call that
     * throws leaves the cache unstaled and registers no search results.
     */
    @Override
    public FList opcode(int op, int flags, FList in) throws EBufException {
        FList out;
        // Opcode 3 is routed through readObjectUpdateCache so that the returned object is stored
        // in the cache and marked fresh; flag bit 2 may be cleared on the way.
        if(op == 3) {
            out = readObjectUpdateCache(flags, in);
        }
        else {
            // Every other opcode goes out unchanged through superOpcode, which bypasses this
            // override and so avoids recursion.
            out = superOpcode(op, flags, in);
        }

        // Handle searching the cache, and anything else that might change what's in ops shop.
        if (op == 7 || op == 17 || op == 18 || op == 25 || op == 26 || op == 27 ) {
            // if doing a search, create handles for the returned objects.
            getResultsList(out, in);
        } else {
        	// Any opcode not in this list marks every cached model stale, so later lookups reload
        	// from the server. Listed opcodes leave the cache as it is, including 3, which was
        	// just refreshed, and 19 and 28, which search() accepts but which the branch above
        	// does not register.
        	if(op != 3 && op != 4 && op != 981 && op != 983 && op != 19 && op != 28 && op != 81
                && op != 69 && op != 83 && op != 278 && op != 255 && op != 296 && op != 293
                && op != 122 && op != 1321 && op != 1320 && op != 1317 && op != 808 && op != 802
                && op != 3705 && op != 4507 && op != 4508 && op != 4506 && op != 1318 && op != 3701
                && op != 1319 && op != 433 && op != 4510 && op != 3704 && op != 3702 && op != 923
                && op != 106){
        		mCache.setStale();
        	}
        }
         // cache scope in case of scoped searches
        if(op == 982) {
            // Taken from the request FList, not the output, and only after the opcode succeeded.
            cacheScope(in);
        }
        return out;
    }

    /**
     * Sends the handle's model as input; a model that is a Poid or SparseArray rather than an
     * FList fails the cast with ClassCastException.
     */
    public FList opcode(int op, int flags, PModelHandle in) throws EBufException {
        FList fin = (FList) lookupModel(in);
        return opcode(op, flags, fin);
    }

    /**
     * Same as opcode(int,int,FList), except that the caller decides through setCacheToStale
     * whether a non-search opcode stales the cache, and opcode 982 records no scope here.
     */
    public FList opcode(int op, int flags, FList in, boolean setCacheToStale) throws EBufException {
        FList out;
        if(op == 3) {
            out = readObjectUpdateCache(flags, in);
        }
        else {
            out = superOpcode(op, flags, in);
        }

        // Handle searching the cache, and anything else that might change what's in ops shop.
        if (op == 7 || op == 17 || op == 18 || op == 25 || op == 26 || op == 27 ) {
            // if doing a search, create handles for the returned objects.
            getResultsList(out, in);
        } else {
            // With false, even opcodes that are absent from the exempt list above leave cached
            // models marked fresh.
            if(setCacheToStale) {
                mCache.setStale();
            }
        }
        return out;
    }

    public FList opcode(int op, int flags, PModelHandle in, boolean setCacheToStale) throws EBufException {
        FList fin = (FList) lookupModel(in);
        return opcode(op, flags, fin, setCacheToStale);
    }

    /**
     * Reuses the existing ScopeEntryPoint through reset() instead of replacing it, so a reference
     * returned earlier by getCachedScope sees the new values. A missing POID or group field is
     * stored as null, which clears the earlier value.
     */
    private void cacheScope(FList in) throws EBufException{
        Poid aclPoid = null;
        Poid groupObj = null;
        if(in.hasField(FldPoid.getInst()))
            aclPoid = (Poid) in.get(FldPoid.getInst());
        if(in.hasField(FldGroupObj.getInst()))
            groupObj = (Poid) in.get(FldGroupObj.getInst());

        if(this.mCachedScope == null)
            this.mCachedScope = new ScopeEntryPoint();
        else
            this.mCachedScope.reset();
        this.mCachedScope.setAclPoid(aclPoid);
        this.mCachedScope.setScopedBillingGroup(groupObj);
    }

    /**
     * Reads only the fields named in the template FList with opcode 4. The result is stored as a
     * partial model (whole false) under the handle found or created for that FList, then marked
     * fresh. _getField and _setField use it when an array or substruct is missing.
     */
    private FList readFieldsUpdateCache(FList input) throws EBufException {
        FList output = superOpcode(4, 0, input);
        PModelHandle mh = this.mCache.getModelHandle(input, true);
        mCache.setModel(mh, output, false, true);
        mCache.setModelStale(mh, false);
        return output;
    }

    /**
     * Flag bit 2 is the one readObject sends when deep is false. It is cleared when the cache
     * already holds the whole model or the input has any array or substruct field, so the read
     * then returns everything and is stored as whole. Example: flags 2 with a POID-only input and
     * a partial cached model stay 2 and store whole false; flags 2 with an array in the input
     * become 0 and store whole true.
     */
    private FList readObjectUpdateCache(int flags, FList input) throws EBufException {
        PModelHandle mh = this.mCache.getModelHandle(input, true);
        if(mCache.haveWholeModel(mh) || isMoreThanOneLevelDeep(input)) {
            flags &= ~2;
        }
        FList output = superOpcode(3, flags, input);
        // Computed after the flag may have been cleared, so it matches the read actually made.
        boolean whole = ((flags & 2) == 0);
        mCache.setModel(mh, output, whole, true);
        mCache.setModelStale(mh, false);
        return output;
    }

    /**
     * Reads straight from the server and neither consults nor updates the cache. For a Poid whose
     * type is exactly /account (a subtype does not match), the result of opcode 9062 for that
     * account is appended when it carries products or a discount.
     */
    FList readObject(Poid poid, boolean deep) throws EBufException {
        int flags = deep? 0: 2;
        FList input = new FList();
        input.set(FldPoid.getInst(), poid);
        FList output = superOpcode(3, flags, input);
        if(input.get(FldPoid.getInst()).getType().equals("/account")) {
            appendProductsAndDiscounts(input, output);
        }
        return output;
    }

    /**
     * With deep true, the whole object named by obj's POID is read and obj's other fields are
     * ignored. With deep false, obj is read as a field template with opcode 4, after its products
     * and discounts arrays are taken out of obj; this changes the caller's FList. The elements of
     * those arrays are then read one by one through readProdDiscFields.
     */
    FList readObject(FList obj, boolean deep) throws EBufException {
        FList output;
        if(deep){
            FList input = new FList();
            input.set(FldPoid.getInst(), obj.get(FldPoid.getInst()));
            output = superOpcode(3, 0, input);
            if(input.get(FldPoid.getInst()).getType().equals("/account")) {
                appendProductsAndDiscounts(obj, output);
            }
        }else{
            // Removing the arrays keeps the main opcode 4 read from requesting them; the extracted
            // SparseArrays are read element by element afterwards.
            SparseArray saProd = null, saDiscounts = null;
            if(obj.hasField(FldProducts.getInst())){
                saProd = (SparseArray) obj.get(FldProducts.getInst()) ;
                obj.remove(FldProducts.getInst());
            }
            if(obj.hasField(FldDiscounts.getInst())){
                saDiscounts= (SparseArray) obj.get(FldDiscounts.getInst());
                obj.remove(FldDiscounts.getInst());
            }
            output = superOpcode(4, 0, obj);
            readProdDiscFields(output, saProd, FldProducts.getInst());
            readProdDiscFields(output, saDiscounts, FldDiscounts.getInst());
        }
        return output;
    }

    /**
     * Read flds
     */
    private FList readProdDiscFields(FList output, SparseArray saObj, ArrayField arrType)
            throws EBufException {
        // A null saObj means the array was absent from the template and leaves output unchanged.
        // Opcode 4 needs a POID, so an element without one but with an offering object has that
        // value moved into POID; this changes the caller's element, and an element with neither is
        // skipped. Results are packed at indices 0, 1, 2 in enumeration order, so elements found
        // at 3 and 7 end up at 0 and 1.
        if( saObj != null) {
            Enumeration infoEnum = saObj.getValueEnumerator();
            int index=0;
            FList infoLstArr = new FList();
            while(infoEnum.hasMoreElements()) {
                FList infoList = (FList)infoEnum.nextElement();
                if(!infoList.hasField(FldPoid.getInst()) && infoList.hasField(FldOfferingObj.getInst())) {
                    //readfield opoocde requires that poid is set
                    infoList.set(FldPoid.getInst(), infoList.get(FldOfferingObj.getInst()));
                    infoList.remove(FldOfferingObj.getInst());
                }
                if(infoList.hasField(FldPoid.getInst())){
                    FList temp = superOpcode(4,0,infoList);
                    infoLstArr.setElement(arrType, index, temp);
                    index++;
                }
            }
            output.append(infoLstArr);
        }
        return output;
    }

    /**
     * The request sets both POID and scope object to the account Poid. The call goes to the
     * parent's opcode(int, FList), which skips superOpcode's logging and this class's cache
     * handling. The whole result FList is appended only when it holds a products or a discount
     * field.
     */
    private FList appendProductsAndDiscounts(FList input, FList output) throws EBufException {
        FList in = new  FList();
        Poid acctPoid = (Poid) input.get(FldPoid.getInst());
        in.set(FldPoid.getInst(), acctPoid);
        in.set(FldScopeObj.getInst(), acctPoid);
        FList temp = super.opcode(9062,in);
        if(temp.hasField(FldProducts.getInst()) || temp.hasField(FldDiscount.getInst())) {
            output.append(temp);
        }
        return output;
    }

    /**
     * All server calls made for the cache's own use come here. It calls super.opcode, never
     * this.opcode, so cache-filling reads cannot recurse into the override above or stale the
     * cache they are filling. Input and output are logged at level 8, and an EBufException is
     * rethrown unchanged.
     */
    private FList superOpcode(int op, int flags, FList input) throws EBufException {
        dbgDumpStack();
        DefaultLog.log(this, 8, "superOpcode(): op=" + PortalOp.opToString(op));
        DefaultLog.log(this, 8, "superOpcode(): input FList=" + input);
        FList output;
        try {
            output = super.opcode(op, flags, input);
        } catch (EBufException e) {
            dbgDumpStack(e);
            throw e;
        }
        DefaultLog.log(this, 8, "superOpcode(): output FList=" + output);
        return output;
    }

    /**
     * Only the top-level fields are checked, and one array or substruct field is enough. Example:
     * an FList holding a POID and one array field returns true, while one holding only a POID and
     * scalar fields returns false.
     */
    static boolean isMoreThanOneLevelDeep(FList flist) {
        Enumeration enumFields = flist.getFields();
        while(enumFields.hasMoreElements()) {
            Field field = (Field)enumFields.nextElement();
            if (field instanceof ArrayField || (Object) field instanceof SubStructField) {
                dbg("isMoreThanOneLevelDeep(): returning true");
                return true;
            }
        }
        dbg("isMoreThanOneLevelDeep(): returning false");
        return false;
    }

    /**
     * Only the eight listed opcodes are accepted, and any other throws IllegalArgumentException
     * before a server call is made. Flags are always 0. With cacheResults true, the results are
     * registered in the cache as in opcode(); this method never marks the cache stale.
     */
    public FList search(int op, FList in, boolean cacheResults) throws EBufException {
        FList out;

        if (op == 7 || op == 17 ||
                op == 18 || op == 25 ||
                op == 26 || op == 27 ||
                op == 19 || op == 28) {
            out = superOpcode(op, 0, in);
        } else {
            throw new IllegalArgumentException("Not a search opcode");
        }

        if (cacheResults) {
            getResultsList(out, in);
        }

        return out;
    }

    /**
     * Like search with caching on, but returns the result handles.
     */
    public PModelHandle[] search(int op, FList in) throws EBufException {
        FList out;

        if (op == 7 || op == 17 ||
                op == 18 || op == 25 ||
                op == 26 || op == 27 ||
                op == 19 || op == 28) {
            out = superOpcode(op, 0, in);
        } else {
            throw new IllegalArgumentException("Not a search opcode");
        }

        List v = getResultsList(out, in);

        // Returns null rather than an empty array when there are no results, including when the
        // output has no results array at all.
        if (v.size() > 0) {
            PModelHandle[] mh = new PModelHandle[v.size()];
            v.toArray(mh);
            return mh;
        } else {
            return null;
        }
    }

    /**
     * This method and the model creation, lookup and setModel methods below forward to the cache
     * with no added logic; because a copied context shares the cache, their effects reach every
     * context sharing it.
     */
    public PModelHandle getOrCreateModelFrom(FList fl) throws EBufException  {
        return mCache.getOrCreateModelFrom(fl);
    }

    public PModelHandle createModelFrom(FList fl, String type) throws EBufException {
        return mCache.createModelFrom(fl, type);
    }

    public PModelHandle createModelFrom(FList fl) throws EBufException {
        return mCache.createModelFrom(fl);
    }

    public PModelHandle createModelFrom(SparseArray sa) throws EBufException {
        return mCache.createModelFrom(sa);
    }

    public PModelHandle createModelFrom(Poid pd) throws EBufException {
        return mCache.createModelFrom(pd);
    }

    public Poid lookupPoid(PModelHandle modl) throws EBufException {
        return mCache.lookupPoid(modl);
    }

    /**
     * Plain lookup: no wholeness required, update flag 0 (refresh stale parts only).
     */
    public Object lookupModel(PModelHandle handle) throws EBufException {
        return lookupModel(handle, false, 0);
    }

    /**
     * Return an object corresponding to the handle passed in, optionally making sure
     * that a whole object is being returned.
     *
     * @param handle The handle
     * @param ensureWhole true if the object needs to be whole.
     * @param updateFlag kind of update you want, 0 - only update stale ( incremental )
     *  1 - reload the whole object if required
     * @return The object that corresponds to this handle.
     * @throws EBufException If the cache lookup fails, or a collected field cannot be applied.
     */
    public Object lookupModel(PModelHandle handle, boolean ensureWhole, int updateFlag) throws EBufException {
        // A handle carrying its own model is used as it is and never consults the cache. Only a
        // handle without one is resolved through mCache, under the context lock because that
        // lookup may read from the server and store models.
        Object data = handle.getModel();
        // True when the data came from the cache. It is passed to _setField, where a field missing
        // from a partially cached model may then be read from the server.
        boolean modelIsCached = (data == null);
        if(modelIsCached) {
            synchronized(this) {
                data = mCache.lookupModel(handle, ensureWhole, updateFlag);
            }
        }
        // handle data collection
        if (handle instanceof PCollectingModelHandle && !((PCollectingModelHandle)handle).getCollectOnly()) {
            Set s = ((PCollectingModelHandle)handle).getEntrySet();
            if (DefaultLog.doLog(8)) {
                DefaultLog.log(this, 8, "lookup collecting model, dataset=" + s);
            }
            if (s != null) {
                // convert Poids to FLists so setField() can work properly
                FList fl = null;
                if (data instanceof FList) {
                    fl = (FList)data;
                } else if (data instanceof Poid) {
                    Poid p = (Poid)data;
                    fl = new FList();
                    fl.set(FldPoid.getInst(), p);
                } else {
                    // A SparseArray model, or data that is null, cannot take collected values and
                    // ends here.
                    throw new EBufException(35, this);
                }
                Iterator iter = s.iterator();
                while (iter.hasNext()) {
                    Map.Entry pair = (Map.Entry)iter.next();
                    String desc = (String)pair.getKey();
                    Object val = pair.getValue();
                    try {
                        if (DefaultLog.doLog(8)) {
                            DefaultLog.log(this, 8, "setting collected field " + desc + " to " + val);
                        }
                        // A description that does not parse becomes EBufException 35, leaving the
                        // entries set before it already applied.
                        _setField(fl, PFieldSpecFactory.createDataSpec(desc), val, modelIsCached);
                    } catch(PBadFieldDescriptionException e) {
                        throw new EBufException(35, this);
                    }
                }
                // a Poid model is returned as the FList the collected values were set on
                data = fl;
                // collection is done, clear it
                ((PCollectingModelHandle)handle).clear();
            }
        }
        return data;
    }

    public void setModel(PModelHandle modl, FList fl) {
        mCache.setModel(modl, fl);
    }

    public void setModel(PModelHandle modl, SparseArray sa) {
        mCache.setModel(modl, sa);
    }

    public void setModel(PModelHandle modl, Poid pd) {
        mCache.setModel(modl, pd);
    }

    public void discardModel(PModelHandle mh) {
        mCache.removeModel(mh);
    }

    /**
     * Reads a field and wraps the result through processModelReturn. The spec must be a
     * PDataFieldSpecification, or the cast throws ClassCastException here, outside _getField's
     * exception mapping.
     */
    public Object getModelField(FList data, PFieldSpecification spec) throws EBufException {
        Object o = getField(data, (PDataFieldSpecification)spec);
        return processModelReturn(o);
    }

    public Object getModelField(PModelHandle data, PFieldSpecification spec) throws EBufException {
        Object o = getField(data, (PDataFieldSpecification)spec);
        return processModelReturn(o);
    }

    /**
     * Poid, FList and SparseArray values come back as new handles, a ByteBuffer as its bytes, and
     * a FileBuffer as a byte array read from its stream; any other value passes through unchanged.
     */
    private Object processModelReturn(Object o) throws EBufException {
        if (o instanceof Poid) {
            return createModelFrom((Poid)o);
        }
        else if (o instanceof FList) {
            return createModelFrom((FList)o);
        }
        else if (o instanceof SparseArray) {
            return createModelFrom((SparseArray)o);
        }
        else if (o instanceof ByteBuffer) {
            return ((ByteBuffer)o).getBytes();
        }
        else if (o instanceof FileBuffer) {
            // The array is sized from getSize() cast to int, and the loop reads until the array is
            // full or the stream ends, so a stream shorter than that size leaves trailing zero
            // bytes. An IOException makes the method return null, and the finally block closes the
            // stream in both cases.
            FileBuffer fb = (FileBuffer) o;
            long size = fb.getSize();
            byte[] data = new byte[(int)size];
            try {
            	InputStream is = fb.getInputStream();
            	try {
            		int off = 0;
            		while (off < data.length) {
            			int n = is.read(data, off, data.length - off);
            			if (n < 0) break;
            			off += n;
            		}
            	} finally {
            		is.close();
            	}
            	return data;
            } catch (IOException e) {
            	return null;
            }    
        }
        else {
            return o;
        }
    }

    public FList getWholeObject(PModelHandle mh) throws EBufException {
        return getWholeObject(mh, false);
    }

    /**
     * The cache is always asked for a whole model: force true passes update flag 1 and false
     * passes 0.
     */
    public FList getWholeObject(PModelHandle mh, boolean force) throws EBufException {
        Object obj;

        if (DefaultLog.doLog(8)) {
            DefaultLog.log(this, 8, "getting whole object for: " + mh);
        }
        
        synchronized(this) {
            // always ensure object is whole, and do it synchronized
            obj = mCache.lookupModel(mh, true, (force?1:0));
        }

        if (obj instanceof FList) {
            return (FList)obj;
        }
        else {
            // Reached when the model is a Poid, a SparseArray or null rather than an FList.
            throw new IllegalArgumentException();
        }
    }

    /**
     * The public getters and setters pass modelIsCached true; for a handle argument, _getField and
     * _setField recompute it from whether the handle carries its own model.
     */
    public Object getField(FList list, PDataFieldSpecification spec) throws EBufException {
        return _getField(list, spec, true);
    }

    public Object getField(PModelHandle mh, PDataFieldSpecification spec) throws EBufException {
        return _getField(mh, spec, true);
    }

    public void setField(PModelHandle modl, PDataFieldSpecification spec, Object val) throws EBufException {
        _setField(modl, spec, val, true);
    }

    public void setField(FList list, PDataFieldSpecification spec, Object val) throws EBufException {
        _setField(list, spec, val, true);
    }

    /**
     * The CredentialHelper is created on the first call and reused after that. The result is null
     * whenever branding is disabled, and a CredentialException from the helper propagates to the
     * caller.
     */
    public ScopeEntryPoint getScope() throws CredentialException{
        if (this.scopeHelper == null)
            this.scopeHelper = new CredentialHelper(this);
        if (this.scopeHelper.isBrandingEnabled()){
            return this.scopeHelper.getActiveScopeEntry();
        }else{
            return null;
        }
    }

    //---------------------------- Helper to set field ----------------------------

    /**
     * Convert the incoming value to the proper datatype.
     *
     * @param fld Field to set, is the type of the Field we want.
     * @param o The value we want to try to convert.
     * @return New Object of the correct type, or null if the value is null or the field type is unknown.
     * @throws RemoteException If the value cannot be converted to the field's type.
     */
    Object valueToType(Field fld, Object o) throws EBufException, RemoteException
    {
        // Quick null-check.
        if( o == null )
        {
            return null;
        }

        // Now check out what kind of Field type we need:
        switch(fld.getTypeID())
        {
            // These three type IDs share one integer conversion. A String is parsed with new
            // Integer, so bad text throws NumberFormatException rather than the bad-type error,
            // and a Number is truncated by intValue, so 3.9 becomes 3.
            case 1:
            case 2:
            case 3:
                if( o instanceof String ) { return new Integer((String)o); }
                if( o instanceof Number ) { return new Integer(((Number)o).intValue()); }
                break;
            case 4:
                if( o instanceof String ) { return new Double((String)o); }
                // A Number goes through doubleValue, so a BigDecimal with more digits than a
                // double holds is rounded.
                if( o instanceof Number ) { return new Double(((Number)o).doubleValue()); }
                break;
            case 5:
                // Any non-null value is accepted here and converted with toString.
                return o.toString();
            case 6:
                // A byte array is wrapped in a new ByteBuffer, and an existing Buffer of any kind
                // is passed through.
                if( o instanceof byte[] ) { return new ByteBuffer((byte[])o, 0, false); }
                if( o instanceof Buffer ) { return o; }
                break;
            case 7:
                // A handle is first resolved to its model. When the lookup returns null, a Poid in
                // the current database with id -1 and the handle's type is returned. Otherwise the
                // model goes through the checks below, so an FList model yields its POID field.
                if( o instanceof PModelHandle )
                {
                    PModelHandle mh = (PModelHandle)o;
                    o = lookupModel( mh );
                    if( o == null )
                    {
                        return new Poid( getCurrentDB(), -1L, mh.getType() );
                    }
                }
                if( o instanceof String ) { return Poid.valueOf((String) o); }
                if( o instanceof Poid ) { return o; }
                if( o instanceof FList ) { return ((FList)o).get(FldPoid.getInst()); }
                break;
            case 8:
                if( o instanceof String )
                {
                  // The three DateFormat instances are static and shared, and DateFormat is not
                  // thread-safe, so they are created and used under the class lock. The formats
                  // are tried in the default locale from SHORT to LONG. A string none of them
                  // accepts is still a String, so it ends in the bad-type error below.
                  synchronized( PCachedContext.class )
                  {
                    // Try the "Short" format.
                    if( dfShort == null ) { dfShort = DateFormat.getDateInstance(DateFormat.SHORT); }
                    try
                    {
                        Date d = dfShort.parse((String)o);
                        return d;
                    }
                    // Error?  Then try the "Medium" format...
                    catch(ParseException pe){}
                    if( dfMed == null ) { dfMed = DateFormat.getDateInstance(DateFormat.MEDIUM); }
                    try
                    {
                        Date d = dfMed.parse((String)o);
                        return d;
                    }
                    // Error?  Then try the "Long" format..
                    catch(ParseException pe){}
                    if( dfLong == null ) { dfLong = DateFormat.getDateInstance(DateFormat.LONG); }
                    try
                    {
                        Date d = dfLong.parse( (String)o );
                        return d;
                    }
                    // Error, fall through to the remaining checks.
                    catch(ParseException pe){}
                  }

                }
                // A Long is taken as milliseconds since the epoch.
                if( o instanceof Long ) { return new Date(((Long)o).longValue()); }
                if( o instanceof Date ) { return o; }
                break;
            case 9:
                // The handle's model is returned as found, whatever its kind.
                if( o instanceof PModelHandle ) { return lookupModel((PModelHandle)o); }
                if( o instanceof SparseArray ) { return o; }
                break;
            case 10:
                if( o instanceof PModelHandle ) { return lookupModel((PModelHandle)o); }
                if( o instanceof FList ) { return o; }
                break;
            case 11:
                if( o instanceof PModelHandle ) { return lookupModel((PModelHandle)o); }
                if( o instanceof FList ) { return o; }
                break;
            case 12:
                // String.getBytes() uses the platform default charset.
                if( o instanceof String ) { return ((String)o).getBytes(); }
                if( o instanceof byte[] ) { return o; }
                break;
            case 13:
                if( o instanceof String ) { return o; }
                break;
            case 14:
                // A String must be valid BigDecimal text, or NumberFormatException is thrown.
                // Other Numbers go through toString, so a Double of 0.1 becomes exactly 0.1 and
                // not the binary expansion of the double.
                if( o instanceof String ) { return new BigDecimal((String)o); }
                if( o instanceof BigDecimal ) { return o; }
                if( o instanceof Number ) { return new BigDecimal(o.toString()); }
                break;
            case 15:
                if( o instanceof String ) { return o; }
                break;
            case 16:
                if( o instanceof String ) { return o; }
                break;
            // An unrecognised type ID returns null instead of failing, and the caller stores that
            // null.
            default:
                return null;
        }

        // Each break above ends here because the value's Java type does not fit the field. The
        // RemoteException error.badtype that follows is turned into EBufException 35 by _setField.
        if(DefaultLog.doLog(8))
        {
            DefaultLog.log(this, 2, "Bad value or Field.  Field=" + fld + " Value=" + o.toString() );
        }
        throw new RemoteException("error.badtype");
    }

    /*
     * DateFormat return values for the string-to-date dfformatting.
     */
    private static DateFormat dfShort, dfMed, dfLong;

    /**
     * The cache dump is logged only at level 8. Any Throwable, including one from
     * mCache.toString(), is swallowed so that this call cannot fail getResultsList.
     */
    public void logCache() {
        try
        {
            if (DefaultLog.doLog(8))
            {
                DefaultLog.log(this, 8, mCache.toString());
            }
        }
        catch (Throwable t)
        {

        }
    }

    // package visible
    synchronized void setModelCache(PModelCache cache)
    {
        // Replaces the cache for this context only; a context copied from this one earlier keeps
        // the cache it was given.
        mCache = cache;
    }

    // Cache of loaded objects
    private PModelCache mCache;
    /**
     * Login FList from the last open(FList), or copied from the source context; the copy
     * constructor uses it to reconnect. It is null until one of these sets it.
     */
    private FList mLoginInfo;

    /**
     * Turns a search's output into cache handles. Results are registered as whole models when the
     * search input has no results array, or has one holding a single null element; otherwise they
     * are stored as partial. Only FList values are handled, and any other value is skipped.
     */
    private List getResultsList(FList flist, FList in) throws EBufException {
        // return all current objects or partial ones?
        boolean whole = false;
        SparseArray sa = (SparseArray) in.get(FldResults.getInst());
        if (sa == null)
        {
            whole = true;
        }
        else
        {
            // Example: an input results array with one null element asks for all fields, so whole
            // is true; one element naming two fields gives whole false.
            if (sa.getSize() == 1 && sa.getAnyElement() == null)
            {
                // all fields, return whole objects search
                whole = true;
            }
        }

        ArrayList v = new ArrayList();

        // An output with no results array yields an empty list, which search(int,FList) then turns
        // into null.
        if (!flist.hasField(FldResults.getInst()))
            return v; // search() opcode may set this, but nap may not during a lookup
        else
            sa = flist.get(FldResults.getInst());

        v.ensureCapacity(sa.getSize());
        Enumeration enumVals = sa.getValueEnumerator();
        while(enumVals.hasMoreElements())
        {
            Object o = enumVals.nextElement();
            if (o instanceof FList)
            {
                FList r = (FList)o;
                // A result holding only a POID has no field data to store, so it becomes a bare
                // Poid handle and is not marked fresh; a result with data is stored, whole or
                // partial, and marked not stale.
                if (r.getSize() == 1 && r.hasField(FldPoid.getInst()))
                {
                    // special case of single Poid only
                    Poid p = (Poid)r.get(FldPoid.getInst());
                    PModelHandle mh = mCache.createModelFrom(p);
                    v.add(mh);
                }
                else
                {
                    PModelHandle mh = mCache.createModelFrom(r, whole, true);
                    mCache.setModelStale(mh, false);
                    v.add(mh);
                }
            }
        }

        logCache();
        return v;
    }

    // Helper to get field
    private Object _getField(Object model, PDataFieldSpecification spec, boolean modelIsCached) throws EBufException
    {
        // Walks the spec level by level from the top model. A field missing from a partially
        // cached model is read from the server once, and the walk then restarts at the top of the
        // refreshed model. A Poid met before the last level is followed into the model of the
        // object it refers to. Known failures become EBufException codes, while any other
        // exception gives null.
        try
        {
            if (DefaultLog.doLog(8))
            {
                DefaultLog.log(this, 8, "_getField(): spec=" + spec + ", modelIsCached=" + modelIsCached + ", model=" + model);
            }

            Object item = null;
            Field fld = null;
            Field lastA = null;
            FList list;
            FList topList = null;
            PModelHandle topMH = null;
            PDataFieldSpecification topSpec = spec;
            // An FList is looked up or registered as a handle and keeps the caller's
            // modelIsCached. A handle that carries its own model is treated as uncached, so no
            // server reads happen for it, while one without a model is loaded from the cache and
            // treated as cached.
            if (model instanceof FList)
            {
                dbg("_getField(): object is an FList");
                topList = (FList)model;
                topMH = mCache.getModelHandle(topList, modelIsCached);
            }
            else
            {
                dbg("_getField(): object is a PModelHandle");
                topMH = (PModelHandle)model;
                topList = (FList)topMH.getModel();
                if (topList == null)
                {
                    modelIsCached = true;
                    topList = (FList)lookupModel(topMH);
                }
                else
                {
                    modelIsCached = false;
                }
            }

            dbg("_getField(): topMH=" + topMH + ", field spec=" + spec);
            list = topList;
            // Each pass walks from topList with topSpec, and a new pass happens only when a server
            // read has replaced topList.
            while(true)
            {
                PDataFieldSpecification.SpecIterator iter = topSpec.getLevelIterator();
                boolean modelChanged = false;
                list = topList;
                dbg("_getField(): top of main loop, topList=", topList);
                while(iter.hasNext())
                {
                    fld = (Field)iter.next();
                    dbg("_getField(): top of while loop, fld=", fld);
                    dbg("_getField(): list=", list);
                    int type = fld.getTypeID();

                    // Only a cached model that is not known to be whole can lack a field the
                    // server holds; in a whole model a missing field just means no value.
                    if (!list.hasField(fld) && modelIsCached && !mCache.haveWholeModel(topMH))
                    {
                        // either we found a stale cached model, or the field doesn't exist and we have a partial model
                        if (DefaultLog.doLog(8))
                        {
                            DefaultLog.log(this, 8, "_getField(): " + fld.getNameString() + " not found and model is partially cached");
                        }

                        // lastA is the last field that triggered a read. If the same field is
                        // still missing after the re-read, RemoteException error.notfound ends the
                        // lookup as EBufException 3 instead of reading again without end.
                        if (fld == lastA)
                        {
                            // tried reading this before
                            if (DefaultLog.doLog(8))
                            {
                                DefaultLog.log(this, 8, "_getField(): but tried reading it before");
                            }
                            throw new RemoteException("error.notfound");
                        }
                        else
                        {
                            // first time for this field...
                            lastA = fld;
                        }

                        // Only an object with a real POID can be re-read; with no POID or a fake
                        // one, the walk goes on and the field is treated as absent.
                        Poid poid = PModelCache.getFldPoid(topList);
                        if (poid != null && !PModelCache.isPoidFake(poid))
                        {
                            // set field to no value
                            list.setField(fld, null);
                            if (DefaultLog.doLog(8))
                            {
                                DefaultLog.log(this, 8, "Reading: " + fld.getNameString());
                            }
                            FList out;
                            // The null field just placed in the template makes the read request
                            // that field. Arrays, substructs and unknown-type fields read only the
                            // template's fields through readFieldsUpdateCache. Any other field
                            // re-reads the object through readObjectUpdateCache with flag 2, which
                            // that method clears when the template has any array or substruct.
                            if (type == 9 || type == 10 || type == 11)
                            {
                                // if we are getting an array, substruct or no field, only update that object, not the whole tree
                                if (type == 9) {
									// also set the elem that we're looking for to null
                                    list.setElement((ArrayField)fld, -1, null);                                    
                                }

                            	out = readFieldsUpdateCache(topList);
                            	
                            }
                            else
                            {
                                // read whole object up to this point in the tree
                                out = readObjectUpdateCache(2, topList);
                            }
                            dbg("_getField(): out=", out);
                            if (DefaultLog.doLog(8))
                            {
                                DefaultLog.log(this, 8, "Got:" + out);
                            }
                            // The inner loop is left and the outer loop repeats because
                            // modelChanged is true, so the walk restarts from the new top FList.
                            topList = out;
                            modelChanged = true;
                            // start again at the top, since we changed the model
                            break; // out of while loop
                        }
                    }

                    if( list.hasField(fld) )
                    {
                        item = list.getField(fld);
                        dbg("_getField(): it's there, item=", item);
                    }
                    else
                    {
                        item = null;
                    }

                    // A missing field before the last level ends the lookup with null, or with
                    // EBufException 35 when BAServer.indevelopment is true. A missing last field
                    // simply returns null.
                    if (item == null && iter.hasNext())
                    {
                        // We didn't find it
                        if (!mInDevelopment)
                            return null;
                        else
                            throw new PBadFieldDescriptionException("Can't find field " + fld);
                    }
                    if (type == 10 || type == 11)
                    {
                        // Struct follow down
                        list = (FList)item;
                    }
                    else if (type == 7 && iter.hasNext() && !PModelCache.isPoidFake((Poid)item))
                    {
                        // if Poid follow down unless it's faked
                        PModelHandle lmodl = createModelFrom((Poid)item);
                        // The referenced object's model becomes the new top, and topSpec becomes
                        // the remaining levels, so a later re-read restarts inside that object
                        // instead of in the original model. A fake Poid is not followed, and the
                        // next level is then looked for in the current list.
                        list = (FList)lookupModel(lmodl);
                        topList = list;
                        topMH = lmodl;
                        topSpec = iter.getRemainder();
                        continue;
                    }
                    else if (type == 9)
                    {
                        // handle any array index
                        int elem = iter.getElement();
                        if (DefaultLog.doLog(8))
                        {
                            DefaultLog.log(this, 8, "Getting Field, got an array, =" + fld + " Elem=" + elem + " Content=" + item);
                        }
                        // An index of 0 or more picks that element, -1 picks any element, and -2
                        // stands for the whole array and is allowed only at the last level.
                        // Example: at the last level, -2 returns the SparseArray itself and 3
                        // returns the element FList at index 3; a missing element gives null.
                        if (elem >= 0)
                        {
                            list = (FList)((SparseArray)item).elementAt(elem);
                        }
                        else if (elem == -1) // any element, (not -2 "all")
                        {
                            list = (FList)((SparseArray)item).getAnyElement();
                        }
                        else if (iter.hasNext()) //  -2 "all" and is there more 
                        {
							// you can't descend deeper unless you pick one element
                            throw new PBadFieldDescriptionException("Can't resolve open array");
                        }
                        if (elem != -2 && !iter.hasNext())
                        {
                           item = list;
                        }
                    }
                }
                if (!modelChanged) break;
            }
            dbg("_getField(): returning item=", item);
            return item;
        }
        catch(PBadFieldDescriptionException e)
        {
            // The catch blocks map failures as follows: bad field descriptions and failed casts
            // give 35, RemoteException such as error.notfound gives 3, and IOException gives 49.
            // An EBufException passes through unchanged, and anything else, such as a
            // NullPointerException from a missing array element, makes the method return null.
            if (DefaultLog.doLog(8))
            {
                DefaultLog.log(this, 2, e);
            }
            throw new EBufException(35, this);
        }
        catch(ClassCastException e)
        {
            if (DefaultLog.doLog(8))
            {
                DefaultLog.log(this, 2, e);
            }
            throw new EBufException(35, this);
        }
        catch( RemoteException e )
        {
            if (DefaultLog.doLog(8))
            {
                DefaultLog.log(this, 2, e);
            }
            throw new EBufException(3, this);
        }
        catch( IOException e )
        {
            if (DefaultLog.doLog(8))
            {
                DefaultLog.log(this, 2, e);
            }
            throw new EBufException(49, this);
        }
        catch( EBufException e )
        {
            if (DefaultLog.doLog(8))
            {
                DefaultLog.log(this, 2, e);
            }
            throw e;
        }
        catch( Exception e )
        {
            if (DefaultLog.doLog(8))
            {
                DefaultLog.log(this, 2, e);
            }
            dbg("_getField(): returning null after exception");
            // Any other error, return null.
            return null;
        }
    }

    // Helper to set field
    private void _setField(Object model, PDataFieldSpecification spec, Object val, boolean modelIsCached) throws EBufException
    {
        // Resolves the model the same way _getField does. For a spec that is not simple, the path
        // down to the parent of the last field is walked or built, then the value is converted and
        // stored there; otherwise only the spec's first field is used, on the top-level FList.
        // Every failure, including an EBufException or RemoteException thrown inside, is rethrown
        // as EBufException 35.
        try
        {
            if (DefaultLog.doLog(8))
            {
                DefaultLog.log(this, 8, "_setField(): spec=" + spec + ", val=" + val +  ", modelIsCached=" + modelIsCached + ", model=" + model);
            }

            PModelHandle topMH = null;
            FList topList = null;
            if (model instanceof FList)
            {
                topList = (FList)model;
                topMH = mCache.getModelHandle(topList, modelIsCached);
            }
            else
            {
                topMH = (PModelHandle)model;
                topList = (FList)topMH.getModel();
                if (topList == null)
                {
                    modelIsCached = true;
                    topList = (FList)lookupModel(topMH);
                }
                else
                {
                    modelIsCached = false;
                }
            }

            if (!spec.isSimple())
            {
                if (DefaultLog.doLog(8))
                {
                    DefaultLog.log(this, 8, "Complex Spec");
                }
                Object item = null;

                Field fld = null, lastA = null;
                FList list, newList, tmpList;
                boolean modelChanged;
                list = topList;
                while (true)
                {
                    // Every level except the last is walked, so list ends as the FList that will
                    // receive the value.
                    PDataFieldSpecification.SpecIterator iter = spec.getSpecLessLastField().getLevelIterator();
                    list = topList;
                    modelChanged = false;
                    while(iter.hasNext())
                    {
                        fld = (Field)iter.next();
                        int type = fld.getTypeID();
                        if( DefaultLog.doLog(8) )
                            DefaultLog.log(this, 8, "First field:" + fld);

                        // Unlike _getField, no array element is nulled before the read, and a
                        // field still missing afterwards is created below instead of failing.
                        if (!list.hasField(fld) && modelIsCached && !mCache.haveWholeModel(topMH))
                        {
                            // either we found a stale cached model, or the field doesn't exist and we have a partial model
                            if (DefaultLog.doLog(8))
                            {
                                DefaultLog.log(this, 8, "_setField(): " + fld.getNameString() + " not found and model is partially cached");
                            }

                            // only read a field once; a second miss falls through and creates it
                            if (fld != lastA)
                            {
                                // first time for this field...
                                lastA = fld;

                                Poid poid = PModelCache.getFldPoid(topList);
                                if (poid != null && !PModelCache.isPoidFake(poid))
                                {
                                    // set field to no value
                                    list.setField(fld, null);
                                    FList out;
                                    if (type == 9 || type == 10 || type == 11)
                                    {
                                        // if we are getting an array, substruct or no field, only update that object, not the whole tree
                                        out = readFieldsUpdateCache(topList);
                                    }
                                    else
                                    {
                                        // read whole object up to this point in the tree
                                        out = readObjectUpdateCache(2, topList);
                                    }
                                
                                    topList = out;
                                    modelChanged = true;
                                    // start again at the top, since we changed the model
                                    break; // out of while loop
                                }
                            }
                        }

                        if( list.hasField(fld) )
                        {
                            item = list.getField( fld );
                        }
                        else
                        {
                            item = null;
                        }

                        // A missing level is created as an empty FList that the walk then enters.
                        // For an array it is set at the spec's element index, and -2 is rejected
                        // because it names no single element. A missing Poid cannot be made up and
                        // fails, and any other field type gets a new substruct FList.
                        if (item == null)
                        {
                            // Didn't find the field, so create it.
                            newList = new FList();
                            if (type == 9)
                            {
                                // handle any array index
                                int elem = iter.getElement();
                                if (elem == -2)
                                {
                                    throw new EBufException(35, this);
                                }
                                if( DefaultLog.doLog(8))
                                {
                                    DefaultLog.log(this, 8, "setting to element " + elem);
                                }
                                list.setElement((ArrayField)fld, elem, newList);
                            }
                            else if (type == 7)
                            {
                                // This is an error, we cant create a Poid
                                throw new EBufException(35, this);
                            }
                            else
                            {
                                if (DefaultLog.doLog(8))
                                {
                                    DefaultLog.log(this, 8, "Setting to list");
                                }
                                list.setField(fld, newList);
                            }
                            if( DefaultLog.doLog(8) )
                                DefaultLog.log(this, 8, "After intermediate set, Last=\n" + list + "\nthis=\n" + this);

                            list = newList;
                            continue;
                        }

                        if (type == 10 || type == 11)
                        {
                            // Struct follow down
                            list = (FList)item;
                            continue;
                        }

                        // A real Poid is followed into its object's model, so the value lands in
                        // the referenced object; topList and topMH stay on the original model. A
                        // fake Poid falls through, and the next level is looked for in the current
                        // list.
                        if (type == 7 && !PModelCache.isPoidFake((Poid)item))
                        {
                            // Poid follow down
                            PModelHandle mod = createModelFrom((Poid)item);
                            list = (FList)lookupModel(mod);
                            continue;
                        }

                        // For an existing array, an index of 0 or more uses or creates that
                        // element, and -1 uses any element or creates one at index 0. -2 fails if
                        // more levels follow; as the last walked level it leaves list on the FList
                        // that holds the array.
                        if (type == 9)
                        {
                            // if an array index is forced, override.
                            int elem = iter.getElement();
                            if( elem >= 0)
                            {
                                tmpList = (FList)((SparseArray)item).elementAt(elem);
                                if (tmpList == null)
                                {
                                    if (DefaultLog.doLog(8))
                                    {
                                        DefaultLog.log(this, 8, "Creating element " + elem);
                                    }
                                    newList = new FList();
                                    list.setElement((ArrayField)fld, elem, newList);
                                    list = newList;
                                    continue;
                                }
                                list = tmpList;
                                continue;
                            }
                            else if (elem == -1)
                            {
                                tmpList = (FList)((SparseArray)item).getAnyElement();
                                if (tmpList == null)
                                {
                                    if( DefaultLog.doLog(8))
                                    {
                                        DefaultLog.log(this, 8, "Creating element ANY");
                                    }
                                    newList = new FList();
                                    list.setElement((ArrayField)fld, 0, newList);  // setting anything will store as any
                                    list = newList;
                                    continue;
                                }
                                list = tmpList;
                                continue;
                            }
                            else if (iter.hasNext())
                            {
                                throw new EBufException(35, this);
                            }
                        }
                    }
                    if (!modelChanged) break;
                }

                // At the last level -2 is rejected, the value is converted by valueToType, and an
                // array level takes it as an FList element, or a SparseArray as the whole array.
                PDataFieldSpecification.SpecIterator iter = spec.getSpecForLastField().getLevelIterator();
                fld = (Field)iter.next();
                int elem = iter.getElement();
                if( elem == -2 )
                {
                    throw new EBufException(35, this);
                }
                // Conversion happens after the path is built, so a value that fails conversion
                // still leaves any newly created intermediate FLists in the model.
                Object o = valueToType(fld, val);
                if( DefaultLog.doLog(8) )
                    DefaultLog.log(this, 8, "Final field:" + fld + " elem:" + elem + " value=" +
                        o);
                // An array field with a value that is not a SparseArray stores that value as one
                // element at elem, and a value that is not an FList fails the cast as
                // EBufException 35. Example: element 2 with an FList value replaces element 2,
                // while a SparseArray value replaces the whole array.
                if (fld.getTypeID() == 9 && !(o instanceof SparseArray))
                {
                    list.setElement((ArrayField)fld, elem, (FList)o);
                }
                else
                {
                    list.setField(fld, o);
                }
            }
            else
            {
                PDataFieldSpecification.SpecIterator iter = spec.getLevelIterator();
                Field fld = (Field)iter.next();
                // The value is converted before the -2 check, so a bad value fails as a bad type
                // even when the index is -2; both cases end as EBufException 35.
                Object o = valueToType(fld, val);
                int elem = iter.getElement();
                if( elem == -2 )
                {
                    throw new EBufException(35, this);
                }
                if (fld.getTypeID() == 9 && !(o instanceof SparseArray))
                {
                    if( DefaultLog.doLog(8))
                    {
                        DefaultLog.log(this, 8, "Simple Spec, setting element " + elem);
                    }
                    // topList is the caller's FList, or the handle's own model, or the model
                    // returned by lookupModel, so the write changes that object directly.
                    topList.setElement((ArrayField)fld, elem, (FList)o);
                }
                else
                {
                    if( DefaultLog.doLog(8))
                    {
                        DefaultLog.log(this, 8, "Simple Spec");
                    }
                    topList.setField(fld, o);
                }
            }
            if( DefaultLog.doLog(8) )
                DefaultLog.log(this, 8, "After set, Last=\n" + topList + "\nthis=\n" + this);

        }
        // Catch any Exceptions
        catch( ClassCastException e )
        {
            if( DefaultLog.doLog(8) )
            {
                DefaultLog.log(this, 2, e );
            }
            throw new EBufException(35, this);
        }
        catch( Exception e )
        {
            if( DefaultLog.doLog(8) )
            {
                DefaultLog.log(this, 2, e);
            }
            dbgDumpStack(e);
            throw new EBufException(35, this);
        }
    }

    /**
     * Only the text true, in any letter case, turns development mode on; a missing or different
     * value leaves it off. In development mode, _getField fails on a missing intermediate field
     * instead of returning null.
     */
    private void init() {
        mInDevelopment = false;
        String s = getUserProperty("BAServer.indevelopment");
        if(s != null)
            mInDevelopment = Boolean.valueOf(s).booleanValue();
    }

    // Debugging methods (no-ops).
    private static void dbg(String msg)
    {
    }

    private static void dbg(String msg, Object flist)
    {
    }

    /**
     * Empty, so the dump calls in superOpcode and _setField have no effect.
     */
    private static void dbgDumpStack()
    {
    }

    private static void dbgDumpStack(Exception e)
    {
    }

    private boolean mInDevelopment;
    /**
     * Created by the first getScope call and kept for the life of the context.
     */
    private CredentialHelper scopeHelper;
    /**
     * Written only by cacheScope, which reuses the same instance once one exists.
     */
    private ScopeEntryPoint mCachedScope;
}
