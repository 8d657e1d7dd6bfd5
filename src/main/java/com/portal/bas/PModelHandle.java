package com.portal.bas;

import com.portal.pcm.Poid;

import java.io.Serializable;

/**
 * Maintains a long hash as a model identifier
 * and a string to indicate the type of model it identifies.
 */
public class PModelHandle implements Serializable {

    /**
     * Type to be used for handles which don't have true POID
     * of known type.
     */
    public static final String UNTYPED = "/";

    /**
     * Method modifier flag for normal behavior, which lets the cache update stale models per its own rules.
     */
    public static final int LOOKUP_UPDATE_IF_NEEDED = 0;

    /**
     * Method modifier flag for non-normal behavior, which forces the cache to update models,
     * even if they are not stale.
     */
    public static final int LOOKUP_FORCE_UPDATE = 1;

    /**
     * Method modifier flag for non-normal behavior, which forces the cache NOT to update models,
     * even if they are stale.
     */
    public static final int LOOKUP_DONT_UPDATE = 2;

    /**
     * create a handle with a default type,
     * having a hash that can be used to cache an FList.
     * If you don't call this method from a subclass,
     * do not attempt to use the instance
     * (always pass a type to the constructor!).
     */
    protected PModelHandle() {
        // Generated hashes start at -1 and count down, so they never collide with one another.
        this(UNTYPED, 0L, false, null);
    }

    /**
     * Create another handle
     * that looks up data from the same model.
     */
    protected PModelHandle(PModelHandle mh) {
        // Copies the hash, so the new handle equals mh and finds the same cache entry.
        this(mh.mType, mh.mHash, mh.mHashGiven, mh.mModel);
        mHash = mh.mHash;
    }

    /**
     * with a type but no hash.
     * A unique hash is generated for the handle.
     */
    PModelHandle(String type, Object model) {
        this(type, 0L, false, model);
    }

    /**
     * with both type and hash.
     */
    PModelHandle(String type, long hashVal, Object model) {
        this(type, hashVal, true, model);
    }

    protected PModelHandle(
            String type,
            long hash,
            boolean hashGiven,
            Object model
    ) {
        // The shared seed is static, so handles built on any thread get distinct values.
        synchronized (lock) {
            if (hashGiven) {
                mHash = hash;
            }
            else {
                // Pre-decrement: the first generated hash is -1, the next -2.
                mHash = --seed;
            }
        }
        mType = type;
        mHashGiven = hashGiven;
        mModel = model;
    }

    /**
     * Get type for this handle.
     */
    public String getType() {
        return mType;
    }

    /**
     * Standard method for hashing this handle.
     */
    public int hashCode() {
        // Casting keeps the low 32 bits, so ids 1 and 4294967297 share a bucket; equals still
        // tells them apart.
        return (int)mHash;
    }

    /**
     * Return this handle's hash.
     */
    public long getHash() {
        return mHash;
    }

    /**
     * Return whether a hash was given.
     */
    public boolean isGivenHash() {
        return mHashGiven;
    }

    /**
     * Return this handle's wrapped object model.
     */
    public Object getModel() {
        return mModel;
    }

    /**
     * Only handles or handle subclasses are equal to handles.
     */
    public boolean equals(Object other) {
        if (other instanceof PModelHandle) {
            // A given-hash handle never equals a generated one, even with the same number.
            if (((PModelHandle)other).isGivenHash() == mHashGiven) {
                // both have given hashes, so compare type as well
                if (mHashGiven) {
                    // Given hashes are Poid ids, unique only within a type, so the type must match
                    // too.
                    return
                            ((PModelHandle)other).getHash() == this.mHash
                            && this.mType.equals(((PModelHandle)other).getType());
                }
                else {
                    // Generated hashes are unique, so the type is not compared.
                    return ((PModelHandle)other).getHash() == this.mHash;
                }
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    public String toString() {
        if (mModel instanceof Poid) {
            return super.toString()
                    + ", type=" + mType
                    + ", hash=" + mHash
                    + ", model=" + ((Poid)mModel).toString();
        }
        else {
            return super.toString()
                    + ", type=" + mType
                    + ", hash=" + mHash
                    + ", model=" + PModelCache.objToString(mModel);
        }
    }

    /**
     * lock for hash operations.
     */
    private static Object lock = new Integer(0);

    /**
     * For counting down in handle ids.
     */
    private static long seed = 0L;

    /**
     * Number identifying the model of this handle.
     */
    private long mHash;

    /**
     * Type of model wrapped by this handle.
     */
    private String mType = UNTYPED;

    /**
     * Whether the hash was given (e.g. a POID id) rather than generated.
     */
    private boolean mHashGiven;
    private Object mModel;
}
