package com.portal.bas;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Properties;

public class PPropUtilities {

    public static int getIntProp(String key) {

        Properties defProps = PClientContext.getServices().getDefaultProperties();
        Properties userProps = PClientContext.getServices().getUserPreferences();

        String s = defProps.getProperty(key);
        String s2 = userProps.getProperty(key);

        // A user preference overrides the default.
        if (s2 != null) s = s2;
        // -1 marks a missing key; a non-numeric value throws NumberFormatException.
        if (s == null) return -1;

        return Integer.parseInt(s);
    }

    public static String getStringProp(String key) {

        Properties defProps = PClientContext.getServices().getDefaultProperties();
        Properties userProps = PClientContext.getServices().getUserPreferences();

        String s = defProps.getProperty(key);
        String s2 = userProps.getProperty(key);

        if (s2 != null) s = s2;

        return s;
    }

    public static boolean getBooleanProp(String key) {

        Properties defProps = PClientContext.getServices().getDefaultProperties();
        Properties userProps = PClientContext.getServices().getUserPreferences();

        String s = defProps.getProperty(key);
        String s2 = userProps.getProperty(key);

        if (s2 != null) s = s2;
        if (s == null) return false;

        // Only "true", in any case, yields true.
        return Boolean.valueOf(s).booleanValue();
    }

    public static void setProp(String key, String value) {

        Properties defProps = PClientContext.getServices().getDefaultProperties();
        Properties userProps = PClientContext.getServices().getUserPreferences();

        String oldVal = userProps.getProperty(key);

        //put in both default properties AND the user's preferences
        defProps.setProperty(key, value);
        // Written to both tables so later reads see the value even if user preferences are
        // replaced.
        userProps.setProperty(key, value);

        // Listeners exist only after addPropertyChangeListener; PropertyChangeSupport skips the
        // event when old and new are equal and non-null.
        if (changeSup != null)
            changeSup.firePropertyChange(key, oldVal, value);
    }

    /**
     * Return Properties that is the combination of the given Properties.
     * The first Set serves as defaults; if a key exists in both Sets,
     * the value will be from the second Set.<p>
     *
     * The resulting set will contain all keys that exist in either of the given
     * Sets.
     *
     * @param p1 First set of Properties
     * @param p2 Second set of Properties
     * @return Properties that is the combination of the given properties
     */
    public static Properties mergeProperties(Properties p1, Properties p2) {
        // p1 is a fallback, not a copy: its keys show through getProperty and propertyNames but
        // not keys() or size().
        Properties toRet = new Properties(p1);

        // keys() lists only p2's own entries, not those in p2's own defaults.
        Enumeration e = p2.keys();
        while (e.hasMoreElements()) {
            String key = (String)e.nextElement();
            String value = p2.getProperty(key);

            toRet.put(key, value);
        }

        return toRet;
    }

    public static void addPropertyChangeListener(PropertyChangeListener l) {
        if (changeSup == null) {
            // The user preferences object is the event source reported to listeners.
            changeSup =
                    new PropertyChangeSupport(
                            PClientContext.getServices().getUserPreferences());
        }

        changeSup.addPropertyChangeListener(l);
    }

    public static void removePropertyChangeListener(PropertyChangeListener l) {
        if (changeSup == null) return;

        changeSup.removePropertyChangeListener(l);
    }

    private static PropertyChangeSupport changeSup;
}
