package com.portal.bas;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.beans.Beans;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * PInfranetApplet.java
 *
 * Base class for creating the main application applet.
 * Provides the infrastructure for the client-side services, the login
 * screen and loading the main component.
 */

public class PInfranetApplet extends JApplet {

    @Override
    public void init() {
        // Services are fetched before super.init and help is set up after it. mServices is static,
        // so the last applet initialised in this class loader supplies the services for all of
        // them.
        mServices = PClientContext.getServices(this);
        super.init();
        mServices.initHelp();
    }

    /**
      * OVERRIDDEN from JApplet.
      * If the context exists, fires an activation event to it.
      */
    @Override
    public void start() {
        // Fired only when a context exists, which is set once loadComponent loads a PAppContext
        // bean.
        PAppContext context = PClientContext.getContext();
        if(context != null) {
            PContextChangedEvent e =
                    new PContextChangedEvent(
                            (Object)this, 3);
            context.fireContextChangedEvent(e);
        }
    }

    /**
      * OVERRIDDEN from JApplet.
      * If the context exists, fires a deactivation event to it.
      */
    @Override
    public void stop() {
        PAppContext context = PClientContext.getContext();
        if(context != null) {
            PContextChangedEvent e =
                    new PContextChangedEvent(
                            (Object)this, 4);
            context.fireContextChangedEvent(e);
        }
    }

    /**
      * OVERRIDDEN from JApplet.
      * If the context exists
      * Fires a done event and then logs out.
      */
    @Override
    public void destroy() {
        PAppContext context = PClientContext.getContext();
        if(context != null) {
            PContextChangedEvent e =
                    new PContextChangedEvent(
			(Object)this, 2, new Boolean(true));
            context.fireContextChangedEvent(e);

            /* We have fired a logout event, attempt to do a logout and give the
            components a chance to clean themselves up */
            mServices.doLogout();
        }
    }

    public PClientServices getServices() {
        return mServices;
    }

    /**
      * Displays the default login panel.
      */
    protected void displayDefaultLogin() {
        mServices.logRemote("InfranetApplet", "Initial applet - default login");
        displayLogin(new PDefaultInfranetLoginPanel(this));
    }

    /**
     * Pop up the login panel.
     */
    protected void displayLogin(JComponent login) {
        mServices.logRemote("InfranetApplet", "Initial applet - login using " +
                            login.getClass().getName());
        Container win = (Container)getServices().getMainPane();

        JFrame frame = null;

        // A JFrame is unwrapped to its content pane and remembered, so it can be shown once the
        // login panel is in place.
        if (win instanceof JFrame) {
            frame = (JFrame)win;
            win = ((JFrame)win).getContentPane();
        }
        else if (win instanceof JApplet) {
             win = ((JApplet)win).getContentPane();
        }
        // All earlier content is replaced by the login panel.
        win.setLayout(new BorderLayout());
        win.removeAll();
        win.add(login, BorderLayout.CENTER);
        win.doLayout();
        win.validate();

        if (frame != null && !frame.isVisible()) {
            frame.setVisible(true);
        }
    }

    /**
      * Called after the login has been properly done.
      */
    public void handleLoginAccepted() {
        mServices.logRemote("InfranetApplet", "default handleLoginAccepted");
        // The "screen" property must be present; a missing one throws NullPointerException at
        // trim.
        String screen = mServices.getDefaultProperties().getProperty("screen");
        screen = screen.trim();

        // The suffix test is case sensitive. An .html or .htm name is resolved relative to the
        // document base; any other name is a bean class name.
        if (!screen.endsWith(".html") && !screen.endsWith(".htm")) {
            mServices.logRemote("InfranetApplet", "loading bean " + screen);
            loadComponent(screen);
        }
        else {
            mServices.logRemote("InfranetApplet", "loading new page");
            try {
                getAppletContext().showDocument(new URL(getDocumentBase(), screen));
            }
            catch (MalformedURLException e) {
                mServices.errorMsg(this, "applet.badURL", null, true);
            }
        }
    }

    /**
      * Load a new  bean into the main panel of the applet
      */
    protected void loadComponent(String name) {
        try {
            Object o = Beans.instantiate(cl, name);
            if (o instanceof Component) {
                Component main = (Component)o;
                // The context is set before the component is added, so start, stop and destroy
                // events reach it from then on.
                if(o instanceof PAppContext)
                    PClientContext.setContext((PAppContext)o);

                Container win = (Container)getServices().getMainPane();

                if(win instanceof JApplet)
                    win = ((JApplet)win).getContentPane();
                else if(win instanceof JFrame)
                    win = ((JFrame)win).getContentPane();

                win.removeAll();
                win.setLayout(new BorderLayout());
                win.add(main, BorderLayout.CENTER);

                // run is called after the component is in the pane, on the calling thread.
                if (o instanceof Runnable) {
                    ((Runnable)main).run();
                }
                if (o instanceof JComponent) {
                    ((JComponent)o).revalidate();
                }
                repaint();
            }
            else {
                mServices.errorMsg(this, "applet.cantfindclass", true);
            }
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
            mServices.errorMsg(this, "applet.cantfindclass", true);
        }
        catch (IOException e) {
            e.printStackTrace();
            mServices.errorMsg(this, "applet.readerr", true);
        }
    }

    /**
      * The class loader used to instantiate beans
      */
    private ClassLoader cl = getClass().getClassLoader();
 
    /**
      * The client services associated with this applet (i.e. session info)
      */
    private static PClientServices mServices;
}
