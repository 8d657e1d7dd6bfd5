// Example (README): does the applet container's part for PSimpleApplet, and no more: a frame that
// holds the applet, hands it its parameters through an AppletStub and AppletContext, calls init and
// start, and stop and destroy when the frame closes. Run after the build, with the server
// program started as the README says:
//   java -cp "target/classes:target/lib/*" examples/com/portal/examples/AppletExample.java
package com.portal.examples;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;

public class AppletExample implements AppletStub, AppletContext {

    /**
     * The applet's parameters: the port of the server's registry at the code base's host, and its
     * screen after login, the account search workspace.
     */
    public static final Map<String, String> PARAMETERS = Map.of(
            "port", "1099",
            "screen", "com.portal.app.comp.PIAWorkspace",
            "resources", "com.portal.app.comp.AppViewResources");

    private final Applet mApplet;
    private final Map<String, String> mParameters;
    private final URL mBase;
    private boolean mActive;

    public AppletExample(Applet applet, Map<String, String> parameters) throws Exception {
        mApplet = applet;
        mParameters = parameters;
        mBase = new File("target/classes").getAbsoluteFile().toURI().toURL();
    }

    /** Shows the applet in a frame and starts it. */
    public JFrame open(String title) {
        JFrame frame = new JFrame(title);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        mApplet.setStub(this);
        frame.getContentPane().add(mApplet);
        frame.setSize(640, 480);
        mApplet.init();
        frame.setVisible(true);
        mApplet.start();
        mActive = true;
        return frame;
    }

    public void close() {
        mActive = false;
        mApplet.stop();
        mApplet.destroy();
    }

    public static void main(String[] args) throws Exception {
        Applet applet = (Applet) Class.forName("com.portal.bas.comp.PSimpleApplet").getDeclaredConstructor().newInstance();
        new AppletExample(applet, PARAMETERS).open("PSimpleApplet").addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                System.exit(0);
            }
        });
    }

    // AppletStub
    public boolean isActive() { return mActive; }
    public URL getDocumentBase() { return mBase; }
    public URL getCodeBase() { return mBase; }
    public String getParameter(String name) { return mParameters.get(name); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }

    // AppletContext
    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return java.awt.Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singleton(mApplet)); }
    public void showDocument(URL url) { System.out.println("show " + url); }
    public void showDocument(URL url, String target) { showDocument(url); }
    public void showStatus(String status) { System.out.println(status); }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
