package com.portal.bas;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Creates {@link ResourceBundle} instances that are specific to the Portal
 * programing model.
 */
public abstract class PResourceFactory extends ResourceBundle {

    /**
     * Sets the code base for remote bundles.
     *
     * @param codebase Codebase to search for resource bundles that are deployed in JARs.
     */
    public static void setCodebase(URL codebase)
    {
        mCodebase = codebase;
    }

    
    /**
     * Creates a resource bundle based on the specified base name.
     *
     * @param res Base bundle name.
     *
     * @return Appropriate resource bundle.
     * @throws MissingResourceException If the resource bundle cannot be found.
     */
    public static ResourceBundle getResBundle(String res) throws MissingResourceException {
        return getResBundle(null, res, Locale.getDefault());
    }

    /**
     * Creates a resource bundle based on the specified base name and locale.
     *
     * @param res Base bundle name.
     * @param loc Locale.
     *
     * @return Appropriate resource bundle.
     * @throws MissingResourceException If the resource bundle cannot be found.
     */
    public static ResourceBundle getResBundle(String res, Locale loc) throws MissingResourceException {

        return getResBundle(null, res, loc);

    }


    /**
     * Creates a resource bundle based on the specified parent bundle and base name.
     *
     * @param parent Parent bundle.
     * @param res Base bundle name.
     *
     * @return Appropriate resource bundle.
     * @throws MissingResourceException If the resource bundle cannot be found.
     */
    public static ResourceBundle getResBundle(ResourceBundle parent,
                                              String res) throws MissingResourceException {
        return getResBundle(parent, res, Locale.getDefault());
    }

    /**
     * Creates a resource bundle based on the specified parent bundle, base name, and locale.
     *
     * @param parent Parent bundle.
     * @param res Base bundle name.
     * @param loc Locale.
     *
     * @return Appropriate resource bundle.
     * @throws MissingResourceException If the resource bundle cannot be found.
     */
    public static ResourceBundle getResBundle(ResourceBundle parent,
                                                 String res, Locale loc) throws MissingResourceException {

	ResourceBundle ret = null;

	// Dotted names become resource paths, for example "com.portal.Foo" becomes "com/portal/Foo".
	String baseName = res.replace('.', '/');
	String locName = "_" + loc.toString();

	ret = findRemoteBundle(baseName, locName);

	// Tries the JVM default locale before falling back to the standard lookup.
	if(ret == null) {
	    ret = findRemoteBundle(baseName, "_" + Locale.getDefault().toString());
	}

        ResourceBundle top = setParents(baseName, locName, ret);

	// The caller's parent is attached to the most general remote bundle, so it is consulted only
	// after every locale level misses. It is never applied to a bundle from the standard lookup
	// below.
	if(parent != null && top != null) {
	    ((PPropResBundle) top).setParent(parent);
	}

	if(ret == null) {
	    // Standard lookup; it throws MissingResourceException itself when nothing matches.
	    ret = ResourceBundle.getBundle(res, loc);
	    if(ret != null) {
		return ret;
	    }
	}

	if(ret == null) {
	    throw new MissingResourceException("Cant find resource file " + res,
					       res + "_" + loc.toString(),
					       null);
    	}
	
	return ret;
    }

    /**
     * Walks from res toward more general locales, giving each bundle that has no parent the bundle
     * for the next shorter suffix of locName. Returns the last bundle reached, the most general
     * one, so the caller's parent can be hung after every locale level.
     */
    static ResourceBundle setParents(String baseName, String locName, ResourceBundle res){
        
        ResourceBundle child = res;
        ResourceBundle top = res;

        while(child != null && ((PPropResBundle) child).getParent() == null) {

            int last = locName.toString().lastIndexOf("_");
            if(last != -1) {
                locName = locName.substring(0, last);
                ((PPropResBundle) child).setParent(findRemoteBundle(baseName, locName));
            }
            top = child;

            child = ((PPropResBundle) child).getParent();
        }

        return top; 
    }


    
    /**
     * Tries baseName + locName + ".properties", dropping the last "_" segment after each failure.
     * For "com/portal/Foo" and "_en_US" the order is Foo_en_US, Foo_en, then Foo; if the bare name
     * also fails it returns null.
     */
    static ResourceBundle findRemoteBundle(String baseName, String locName){
       	ClassLoader cl = null;
	    try{
		    // Uses this class's own loader; if it cannot be obtained, cl stays null and the system
		    // loader is searched.
		    Class bundleClass = Class.forName("com.portal.bas.PResourceFactory");
		    cl = bundleClass.getClassLoader();    
	    }
	    catch(Exception e){}

	    
	    while(true){
	    final ClassLoader loader = cl;
        final String searchName = baseName + locName + ".properties";
        final String resName = searchName;
        InputStream stream = null;

	    try {
	        
	            // Runs privileged so the resource read uses this class's permissions when a
	            // security manager is active.
	            stream = (InputStream)
	                    AccessController.doPrivileged(new PrivilegedAction() {
                            public Object run() {
                                if (loader != null)
                                    return loader.getResourceAsStream(resName);
                                else
                                    return ClassLoader.getSystemResourceAsStream(resName);
                            }
                        });
            
    	        
    	    // Any exception from opening or loading the stream, including a resource that is not
    	    // there, goes to the shorter-suffix retry below.
    	    return new PPropResBundle(new BufferedInputStream(stream));
            
    	    }catch(Exception e) {
    		int last = locName.lastIndexOf("_");
    		if(last != -1) {
    		    locName = locName.substring(0, last);
    		}else{
    		    return null;
                }
            } finally {
                if (stream != null) {
                    try { stream.close(); } catch (IOException ex) {}
                }
            }
        }
    }

    private static URL mCodebase;
}
