// Stand-in for the outside library's object id (see README, "stubs"): database, id and type, equal
// by value. Its text form is "<db> <type> <id>".
package com.portal.pcm;

import java.io.Serializable;
import java.util.Objects;

public class Poid implements Serializable {

    public static final Poid NULL_POID = new Poid(0L);

    private final long mDb;
    private final long mId;
    private final String mType;

    public Poid(long db, long id, String type) {
        mDb = db;
        mId = id;
        mType = type;
    }

    /** A null object id in the given database. */
    public Poid(long db) {
        this(db, 0L, null);
    }

    public static Poid valueOf(String s) {
        String[] parts = s.trim().split("\\s+");
        if (parts.length != 3) {
            throw new IllegalArgumentException("bad object id: " + s);
        }
        return new Poid(Long.parseLong(parts[0]), Long.parseLong(parts[2]), parts[1]);
    }

    public long getDb() {
        return mDb;
    }

    public long getId() {
        return mId;
    }

    public String getType() {
        return mType;
    }

    public boolean isNull() {
        return mId == 0L && mType == null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Poid)) {
            return false;
        }
        Poid p = (Poid) o;
        return p.mDb == mDb && p.mId == mId && Objects.equals(p.mType, mType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mDb, mId, mType);
    }

    @Override
    public String toString() {
        return mDb + " " + mType + " " + mId;
    }
}
