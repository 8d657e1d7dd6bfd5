// Stand-in for the outside library's locale manager (see README, "stubs"). The stand-in server
// names its locales as Java does ("en_US").
package com.portal.common;

import com.portal.pcm.PortalContext;

public class InfranetLocaleManager {

    private InfranetLocaleManager() {
    }

    public static InfranetLocaleManager getInstance(PortalContext ctx) {
        return new InfranetLocaleManager();
    }

    /** The server's name for a Java locale name. */
    public String MapJavaLocaleToInfranetLocale(String javaLocale) {
        return javaLocale;
    }
}
