package com.portal.app.comp;

import com.portal.bas.PAppContext;
import com.portal.bas.PClientContext;
import com.portal.bas.PContextChangedEvent;
import com.portal.bas.PContextChangedListener;
import com.portal.bas.comp.PIATextField;
import com.portal.bas.comp.PToolBar;
import com.portal.pcm.DefaultLog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The screen that a PInfranetApplet loads after login: the application context (PAppContext) of an
 * account search, with the search actions in a tool bar and a status line. The search is built in
 * run(), once the applet has made this workspace the client's context.
 */
public class PIAWorkspace extends JPanel implements PAppContext, Runnable
{
    public PIAWorkspace()
    {
        super(new BorderLayout());
        add(mTools, BorderLayout.NORTH);
        add(mStatus, BorderLayout.SOUTH);
    }

    public void run()
    {
        ResourceBundle res = PClientContext.getServices().getResources();
        try
        {
            PIASearchPanel search = new PIASearchPanel();
            search.setLayout(new GridLayout(0, 2, 6, 4));
            criterion(search, res.getString("workspace.lastname"), "FldNameinfo[any].FldLastName", "/account");
            criterion(search, res.getString("workspace.login"), "FldLogin", "/service");
            criterion(search, res.getString("workspace.card"), "FldCcInfo[any].FldDebitNum", "/payinfo/cc");
            PIASearchResultsPanel results = new PIASearchResultsPanel();
            results.setColumnIdentifiers(new String[] {res.getString("workspace.account"),
                res.getString("workspace.lastname"), res.getString("workspace.firstname")});
            results.setIdxDisplayFieldDescription(new String[] {"FldAccountNo",
                "FldNameinfo[any].FldLastName", "FldNameinfo[any].FldFirstName"});
            search.addSearchInfoListener(results);
            results.addPropertyChangeListener("accsearchstatus",
                e -> setStatus(String.valueOf(e.getNewValue())));

            JPanel center = new JPanel(new BorderLayout());
            center.add(search, BorderLayout.NORTH);
            center.add(new JScrollPane(results), BorderLayout.CENTER);
            add(center, BorderLayout.CENTER);
            final Vector actions = search.getTools();
            addActions(actions);
            // start and stop (the first two actions) follow the state of the search
            search.addPropertyChangeListener("searchState", e -> {
                boolean running = ((Integer) e.getNewValue()).intValue() >= -1;
                ((Action) actions.elementAt(0)).setEnabled(!running);
                ((Action) actions.elementAt(1)).setEnabled(running);
            });
        }
        catch (Exception e)
        {
            DefaultLog.log(this, 2, e);
            PClientContext.getServices().errorMsg(this, "error.internal", true);
        }
    }

    private static void criterion(PIASearchPanel search, String label, String desc, String cls)
        throws Exception
    {
        PIATextField field = new PIATextField();
        field.setModelFieldDescription(desc);
        field.setAssociatedClass(cls);
        search.add(new JLabel(label));
        search.add(field);
    }

    public void setOverlay(Component cmp)
    {
        add(cmp, BorderLayout.CENTER);
        revalidate();
    }

    public void changeSize(Component who, int changeTo)
    {
        revalidate();
    }

    public void setStatus(String status)
    {
        mStatus.setText(status);
    }

    public void addActions(Vector actions)
    {
        for (int i = 0; i < actions.size(); i++)
            mTools.add((Action) actions.elementAt(i));
        mTools.revalidate();
    }

    public void removeActions(Vector actions)
    {
        mTools.removeAll();
        mTools.revalidate();
    }

    public String getAppName()
    {
        return "Workspace";
    }

    public void focusOn(Component c)
    {
        c.requestFocus();
    }

    public void addContextChangedListener(PContextChangedListener listener)
    {
        mListeners.addElement(listener);
    }

    public void removeContextChangedListener(PContextChangedListener listener)
    {
        mListeners.removeElement(listener);
    }

    /**
     * Hands the event to every listener; for a request to exit, true only if all agree.
     */
    public boolean fireContextChangedEvent(PContextChangedEvent e)
    {
        boolean ok = true;
        Vector targets = (Vector) mListeners.clone();
        for (int i = 0; i < targets.size(); i++)
        {
            PContextChangedListener l = (PContextChangedListener) targets.elementAt(i);
            switch (e.getReason())
            {
                case PContextChangedEvent.PANEL_TO_TOP: l.toTop(e); break;
                case PContextChangedEvent.PANEL_WAS_ON_TOP: l.wasOnTop(e); break;
                case PContextChangedEvent.OK_TO_EXIT: ok &= l.okToExit(e); break;
                case PContextChangedEvent.APPLET_START: l.appletStart(e); break;
                case PContextChangedEvent.APPLET_STOP: l.appletStop(e); break;
                default: l.sizeChanged(e);
            }
        }
        return ok;
    }

    private final Vector mListeners = new Vector();
    private final JLabel mStatus = new JLabel(" ");
    private final PToolBar mTools = new PToolBar();
}
