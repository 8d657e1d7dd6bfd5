// Stand-in for the outside library's field descriptor (see README, "stubs"): a field has a name id,
// a type id and a name; every Fld class in com.portal.pcm.fields is one instance of it.
package com.portal.pcm;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class Field<T> implements Serializable {

    private static final Map<Object, Field> REGISTRY = new HashMap<>();

    private final int mNameID;
    private final int mTypeID;

    protected Field(int nameID, int typeID) {
        mNameID = nameID;
        mTypeID = typeID;
    }

    /** The shared instance of a field class; its public constructor is there for reflection. */
    protected static synchronized <F extends Field> F inst(Class<F> cls) {
        Field f = REGISTRY.get(cls);
        if (f == null) {
            try {
                f = cls.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            REGISTRY.put(cls, f);
            REGISTRY.put(f.mNameID, f);
        }
        return cls.cast(f);
    }

    public int getNameID() {
        return mNameID;
    }

    public int getTypeID() {
        return mTypeID;
    }

    /** The macro form of the name, e.g. FLD_FIRST_NAME for FldFirstName. */
    public String getNameString() {
        return getClass().getSimpleName().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase();
    }

    /** A field by its class name (FldFirstName) or macro name (FLD_FIRST_NAME); null if unknown. */
    public static Field fromName(String name) {
        if (name == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(Field.class.getPackage().getName() + ".fields." + macroToClass(name.trim()));
            return Field.class.isAssignableFrom(cls) ? inst(cls.asSubclass(Field.class)) : null;
        } catch (ClassNotFoundException | RuntimeException e) {
            return null;
        }
    }

    /** A field by its name id, among the fields this process has used; null if unknown. */
    public static synchronized Field fromName(int nameID) {
        return REGISTRY.get(nameID);
    }

    public static String getNameString(int nameID) {
        Field f = fromName(nameID);
        return f == null ? null : f.getNameString();
    }

    /** FLD_FIRST_NAME becomes FldFirstName; a name without underscores is returned as it is. */
    public static String macroToClass(String macro) {
        if (macro == null || macro.indexOf('_') < 0) {
            return macro;
        }
        StringBuilder sb = new StringBuilder();
        for (String part : macro.toLowerCase().split("_")) {
            if (part.length() > 0) {
                sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Field && ((Field) o).mNameID == mNameID;
    }

    @Override
    public int hashCode() {
        return mNameID;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    protected Object readResolve() throws ObjectStreamException {
        return inst(getClass());
    }
}
