/*
 * Swing search panel that collects criteria from its child field components and hands them to a
 * remote PIASearch controller. It builds one model per field, with the field's associated class at
 * the same index, and the controller runs the search. Results are polled on a worker thread and
 * passed to registered listeners. Results listeners receive batches. Info listeners receive column
 * headers and progress codes, and they name the columns they want. The UI thread and the worker
 * share forceStop, searchInProgress and the enabled state of the start and stop actions. Settings
 * such as the database, brand flags and results limit are read when a search starts.
 */
package com.portal.app.comp;

import com.portal.bas.PAppFieldComponent;
import com.portal.bas.PBASAction;
import com.portal.bas.PClientContext;
import com.portal.bas.PClientServices;
import com.portal.bas.PCollectDataEvent;
import com.portal.bas.PCollectDataListener;
import com.portal.bas.PCollectingModelHandle;
import com.portal.bas.PFieldBean;
import com.portal.bas.PModelHandle;
import com.portal.bas.PViewDataChangeEvent;
import com.portal.bas.comp.PIACustomizablePanel;
import com.portal.bas.comp.PIASpecSpreadSheet;
import com.portal.pcm.DefaultLog;
import com.portal.pfc.ui.SwingHelper;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

public class PIASearchPanel extends PIACustomizablePanel implements PSearchProducer
{
  /**
   * Supplies the wildcard warning text and the dialog title that startSearch uses.
   */
  ResourceBundle mBundle = PIACustomizablePanel.getBundle("com.portal.app.comp.AppViewResources");

  /**
   * Fired as searchState when a remote call fails on the worker thread. It has the same value, -3,
   * as PIASearch.PROGRESS_ERROR, so searchState listeners cannot tell the two apart.
   */
  private static final int NO_FIELDS = -3;

  /**
   * Creates the three actions that getTools exposes. The stop action starts disabled.
   */
  public PIASearchPanel()
  {
    setResourceName("searchpanel");
    mSearchAction = new StartSearch();
    mStopSearchAction = new StopSearch();
    mClearAction = new ClearSearch();
    new SearchPanelContextChangedListener(this);
  }

  /**
   * Reads the controller class from the default property customized.PIASearchPanelBean.subclass. A
   * null or whitespace-only value falls back to PIASearchPanelBean.
   */
  public String getControllerClassName() throws RemoteException
  {
    Properties prop = PClientContext.getServices().getDefaultProperties();
    String subSearch = prop.getProperty("customized.PIASearchPanelBean.subclass");
    if((subSearch == null) || (subSearch.trim().equals("")))
    {
      subSearch = "com.portal.app.comp.PIASearchPanelBean";
    }
    return subSearch;
  }

  /**
   * The local value is set and the change event fired before the remote call, so both happen even
   * if the controller throws.
   */
  public void setStorableClass(String sclass) throws RemoteException
  {
    String old = mClass;
    mClass = sclass;
    firePropertyChange("storableClass", old, mClass);
    ((PIASearch)mImpl.getController()).setSearchClass(mClass);
  }

  public String getStorableClass() throws RemoteException
  {
    return mClass;
  }

  /**
   * A results listener turns the controller's remote-only mode off. Remote failures here are
   * ignored.
   */
  public void addSearchResultsListener(PSearchResultsListener listener)
  {
    listenerList.add(PSearchResultsListener.class, listener);
    try
    {
      ((PIASearch)mImpl.getController()).setRemoteOnly(false);
    }
    catch(RemoteException re)
    {
    }
  }

  /**
   * listenerList holds results and info listeners together. Remote-only mode comes back only when
   * no listener of either type is left.
   */
  public void removeSearchResultsListener(PSearchResultsListener listener)
  {
    listenerList.remove(PSearchResultsListener.class, listener);
    try
    {
      if(listenerList.getListenerList().length == 0)
        ((PIASearch)mImpl.getController()).setRemoteOnly(true);
    }
    catch(RemoteException re)
    {
    }
  }

  /**
   * An info listener can carry a remote handle, which is also registered on the controller.
   */
  public void addSearchInfoListener(PSearchInfoListener listener)
  {
    listenerList.add(PSearchInfoListener.class, listener);
    try
    {
      Object handle = listener.getRemoteListener();
      if(handle != null)
        mImpl.getController().addRemoteListener(handle);
    }
    catch(RemoteException e)
    {
    	e.printStackTrace();
    }
  }

  /**
   * The handle is removed from the controller before the listener releases it.
   */
  public void removeSearchInfoListener(PSearchInfoListener listener)
  {
    listenerList.remove(PSearchInfoListener.class, listener);
    try
    {
      Object handle = listener.getRemoteListener();
      if(handle != null)
      {
        mImpl.getController().removeRemoteListener(handle);
        listener.releaseRemoteListener();
      }
    }
    catch(RemoteException e)
    {
    }
  }

  public void collectData(PCollectDataEvent event)
  {
  }

  public void viewDataChange(PViewDataChangeEvent event)
    throws RemoteException
  {
  }

  /**
   * Only sets a flag. The worker checks it once per polling round, so the search stops at the next
   * batch boundary, not at once.
   */
  public void stopSearch()
  {
    forceStop = true;
  }

  /**
   * Gathers the user object of every brand tree item, so brandTree must be set before this is
   * called. Returns false if the remote call fails.
   */
  public boolean hasBrandHost()
  {
    ArrayList scopes = new ArrayList();
    for(int i = 0; i < brandTree.getItemCount(); i++)
    {
      PScopeEntryPoint scope = (PScopeEntryPoint)((DefaultMutableTreeNode)brandTree.getItemAt(i)).
        getUserObject();
      scopes.add(scope);
    }
    boolean tf = false;
    try
    {
      PIASearch searchBean = (PIASearch)mImpl.getController();
      tf = searchBean.hasBrandHost(scopes);
    }
    catch(RemoteException e)
    {
    	e.printStackTrace();
    }
    return tf;
  }

  /**
   * Collects the criteria, asks for confirmation on wildcard input, adds brand filter models, then
   * polls results on a worker thread until progress turns negative, the stop flag is set or the
   * results limit is reached.
   */
  public void startSearch()
  {
    // Makes a repeated start a no-op while the worker runs.
    if (searchInProgress)
      return;

    mSearchAction.setEnabled(false);
    mStopSearchAction.setEnabled(true);
    // data and assClasses are parallel: the model and the class for one field are added at the
    // same index.
    Vector data, assClasses = new Vector();
    forceStop = false;
    try
    {
      // The desired columns go to the controller before the search starts, with FldPoid always
      // first.
      String[] res = getDesiredResults();
      ((PIASearch)mImpl.getController()).setDesiredResults(res);
      data = new Vector();
      Iterator iter = mIAList.iterator();
      PModelHandle modl;
      // blankField stays true while every entered value is blank. wildCardSearch turns true once
      // any non-blank value contains '*'. For example, "" and "Sm*th" give blankField false and
      // wildCardSearch true, which brings up the confirmation dialog.
      boolean wildCardSearch = false;
      boolean blankField = true;
      while(iter.hasNext())
      {
        Component iac = (Component)iter.next();
        // Nested customizable panels are walked through recursively, not read as a single field.
        if(iac instanceof PIACustomizablePanel)
        {
          collectDataFromPanelWidgets(iac, data, assClasses);
        }
        else
        if(iac instanceof PCollectDataListener)
        {
          // Each direct field fills its own new model rooted at "/".
          modl = PClientContext.getServices().createNewModel("/");
          PCollectDataEvent evt = new PCollectDataEvent(this, 1, modl);
          ((PCollectDataListener)iac).collectData(evt);
          data.addElement(evt.getModel());
          // The entry scan is skipped for later fields once a wildcard has been found.
          if (!(wildCardSearch)
            && (evt.getModel() instanceof PCollectingModelHandle))
          {
            Set set = ((PCollectingModelHandle)evt.getModel()).getEntrySet();
            if (set != null)
            {
              Iterator iterator = set.iterator();
              while (iterator.hasNext())
              {
                Map.Entry entry = (Map.Entry)iterator.next();
                String value = entry.getValue().toString();
                if ((blankField) && (value.trim().length() != 0))
                  blankField = false;
                if ((value.trim().length() != 0) && (value.trim().indexOf("*") > -1))
                  wildCardSearch = true;
              }
            }
          }
          // Expects every direct PCollectDataListener child to be a PFieldBean.
          assClasses.addElement(((PFieldBean)iac).getAssociatedClass());
        }
      }

      // a wildcard search needs the user's confirmation before it runs
      if ((blankField) || (!wildCardSearch))
      {
    	  
      } else {
        // Falls back to the panel itself when it has no enclosing frame.
        Component parentFrame = SwingHelper.getFrame(this);
        if (parentFrame == null)
          parentFrame = this;
        int option = JOptionPane.showConfirmDialog(parentFrame, this.mBundle.getString("wildcard.search.warning"), this.mBundle.getString("search.panel.action"), JOptionPane.YES_NO_OPTION);

        // Choosing No, or closing the dialog, restores the actions and returns. searchInProgress
        // is still false, so a new search can start.
        if (option != JOptionPane.YES_OPTION)
        {
          mSearchAction.setEnabled(true);
          mStopSearchAction.setEnabled(false);
          return;
        }
      }

      PIASearch searchBean = (PIASearch)mImpl.getController();

      searchBean.setSingleDBSearchEnabled(singleDBSearch);

      // When an account handle is present, both setSingleDBSearchID overloads are called, the
      // numeric one first.
      if(singleDBSearch)
      {
        searchBean.setSingleDBSearchID(dbID);
        if(acctDB != null)
          searchBean.setSingleDBSearchID(acctDB);
      }

      // Adds an extra FldAccountType criterion of 1 against /account and tells the controller this
      // filter is active.
      if(isBranded && !allowBrandActs)
      {
        modl = PClientContext.getServices().createNewModel("/");
        PClientContext.getServices().setModelField(modl, "FldAccountType", new Integer(1));
        data.addElement(modl);
        assClasses.addElement("/account");
        searchBean.setFilterBrandAccTypesFlag(true);
      }

      // Because of short-circuit evaluation, the remote isBrandHost call runs only when both local
      // flags are true.
      if(isBranded && filterNonBrandHostAccounts && searchBean.isBrandHost(selectedBrand))
      {
        modl = PClientContext.getServices().createNewModel("/");
        PClientContext.getServices().setModelField(modl, "FldBrandObj", searchBean.getBrandPoid());
        data.addElement(modl);
        assClasses.addElement("/account");
        searchBean.setFilterNonBrandHostAccsFlag(true);
      }

      // The worker captures mhs and assClasses, so they must not change after this point.
      PModelHandle[] mhs = new PModelHandle[data.size()];
      data.copyInto(mhs);
      PClientServices serv = PClientContext.getServices();
      // Set before the worker starts, so the guard at the top blocks a second click.
      searchInProgress = true;
      serv.invokeInThread(new Runnable()
      {
        public void run()
        {
          // Marks that the limit path has already fired END and INTERRUPT, so the finally block
          // does not fire END again.
          boolean escapeFlag = false;
          try
          {
            if(brandTree != null)
              searchBean.setScopeEntryPoint(selectedBrand);
            fireColumns(searchBean.getHeader());
            int prog;
            // Searches a single scope unless the panel is branded and all brands are selected.
            if(!isBranded || !allBrandsSelected)
            {
              firePropertyChange("searchState", 0, PIASearch.PROGRESS_START);
              fireProgress(PIASearch.PROGRESS_START);
              PModelHandle[] results = searchBean.startSearch(mhs, assClasses);
              if(results != null)
                fireSearchResults(results);
              prog = searchBean.getProgress();
              fireProgress(prog);
              // Polls while progress is non-negative. Any negative code ends the loop, and the
              // finally block then reports END.
              while(prog >= 0)
              {
                // On a user stop, escapeFlag stays false, so the finally block still fires END and
                // clears searchInProgress.
                if(forceStop)
                {
                  try
                  {
                    searchBean.endSearch();
                  }
                  catch(Exception exc) { }
                  return;
                }

                // stop once the display limit is reached
                if(prog >= resultsLimit)
                {
                  // With the default limit of 100, a progress of 120 ends the search and fires END
                  // as progress and INTERRUPT as searchState.
                  try
                  {
                    searchBean.endSearch();
                    fireProgress(PIASearch.PROGRESS_END);
                    firePropertyChange("searchState", 0, PIASearch.PROGRESS_INTERRUPT);
                    searchInProgress = false;
                    escapeFlag = true;
                  }
                  catch (Exception exc)
                  {
                	  exc.printStackTrace();
                  }
                  return;
                }

                results = searchBean.getResultsBatch();
                if(results != null)
                  fireSearchResults(results);
                prog = searchBean.getProgress();
                fireProgress(prog);
                // searchState also carries each running progress value, not only the final codes.
                firePropertyChange("searchState", 0, prog);
              }
            }
            else
            {
              firePropertyChange("searchState", 0, PIASearch.PROGRESS_START);
              fireProgress(PIASearch.PROGRESS_START);
              // Runs the same criteria against each brand scope in turn, sending every scope's
              // results to the same listeners. The limit is checked against the progress the
              // controller reports during each scope.
              for(int i = 0; i < brandTree.getItemCount(); i++)
              {
                PScopeEntryPoint scope = (PScopeEntryPoint)((DefaultMutableTreeNode)brandTree.getItemAt(i)).
                  getUserObject();
                searchBean.setScopeEntryPoint(scope);
                PModelHandle[] results = searchBean.startSearch(mhs, assClasses);
                if(results != null)
                  fireSearchResults(results);
                prog = searchBean.getProgress();
                fireProgress(prog);
                while(prog >= 0)
                {
                  if(forceStop)
                  {
                    try
                    {
                      searchBean.endSearch();
                    }
                    catch(Exception exc) { }
                    // Returning here also skips the remaining scopes.
                    return;
                  }

                  // Returning here also skips the remaining scopes.
                  if(prog >= resultsLimit)
                  {
                    try
                    {
                      searchBean.endSearch();
                      fireProgress(PIASearch.PROGRESS_END);
                      firePropertyChange("searchState", 0, PIASearch.PROGRESS_INTERRUPT);
                      searchInProgress = false;
                      escapeFlag = true;
                    }
                    catch (Exception exc)
                    {
                  	  exc.printStackTrace();
                    }
                    return;
                  }
                  results = searchBean.getResultsBatch();
                  if(results != null)
                    fireSearchResults(results);
                  prog = searchBean.getProgress();
                  fireProgress(prog);
                  firePropertyChange("searchState", 0, prog);
                }
              }
            }
          }
          catch(RemoteException e)
          {
            // Reports the failure to searchState listeners, then passes it to the exception
            // handler. The finally block still fires END.
            firePropertyChange("searchState", 0, NO_FIELDS);
            mExceptionHandler.handleException(e);
          }
          finally
          {
            // Runs on every exit path, including the early returns.
            if(!escapeFlag)
            {
              fireProgress(PIASearch.PROGRESS_END);
              firePropertyChange("searchState", 0, PIASearch.PROGRESS_END);
              searchInProgress = false;
            }
            mSearchAction.setEnabled(true);
            mStopSearchAction.setEnabled(false);
          }
        }
      });
    }
    catch(RemoteException e)
    {
      // A remote failure before the worker starts shows an error message instead of starting the
      // search.
      PClientContext.getServices().errorMsg(this, e.getMessage(), true);
      if(DefaultLog.doLog(8))
        DefaultLog.log(this, 2, e);
    }
  }

  /**
   * Appends the three actions to the superclass tools, or to a new vector if there are none.
   */
  public Vector getTools()
  {
    Vector v = super.getTools();
    if(v == null)
      v = new Vector();
    v.addElement(mSearchAction);
    v.addElement(mStopSearchAction);
    v.addElement(mClearAction);
    return v;
  }

  void closeConnection()
  {
    PIASearch ctrl = (PIASearch)mImpl.getController();
    try
    {
      ctrl.closeConnection();
    }
    catch(RemoteException e)
    {
    	e.printStackTrace();
      PClientContext.getServices().errorMsg(this, e.getMessage(), true);
    }
  }

  /**
   * listenerList stores class and listener pairs. Walking backward in steps of two notifies the
   * most recently added listener first.
   */
  protected void fireSearchResults(PModelHandle[] results)
  {
    Object[] listeners = listenerList.getListenerList();
    final PSearchResultsEvent e = new PSearchResultsEvent(this, results);
    for(int i = listeners.length-2; i >= 0; i-=2)
    {
      if(listeners[i]==PSearchResultsListener.class)
      {
        ((PSearchResultsListener)listeners[i+1]).results(e);
      }
    }
  }

  protected void fireProgress(int progress)
  {
    Object[] listeners = listenerList.getListenerList();
    final PSearchResultsEvent e = new PSearchResultsEvent(this, progress);
    for(int i = listeners.length-2; i >= 0; i-=2)
    {
      if(listeners[i]==PSearchInfoListener.class)
      {
        ((PSearchInfoListener)listeners[i+1]).progressReport(e);
      }
    }
  }

  protected void fireColumns(String[] cols)
  {
    Object[] listeners = listenerList.getListenerList();
    final PSearchResultsEvent e = new PSearchResultsEvent(this, cols);
    for(int i = listeners.length-2; i >= 0; i-=2)
    {
      if(listeners[i]==PSearchInfoListener.class)
      {
        ((PSearchInfoListener)listeners[i+1]).columnsFound(e);
      }
    }
  }

  /**
   * Starts with FldPoid and adds each column asked for by info listeners only once. For example,
   * requests {"FldName","FldPoid"} and {"FldName"} give FldPoid, FldName.
   */
  protected String[] getDesiredResults()
  {
    Object[] listeners = listenerList.getListenerList();
    Vector v = new Vector();
    v.addElement("FldPoid");
    for(int i = listeners.length-2; i >= 0; i-=2)
    {
      if(listeners[i]==PSearchInfoListener.class)
      {
        String[] req = ((PSearchInfoListener)listeners[i+1]).columnsRequested();
        if((req == null) || (req.length == 0))
        {

        }
        else
        {
          // add each requested column only once
          for(int j = 0; j < req.length; j++)
          {
            Enumeration enumElems = v.elements();
            boolean found = false;
            while((enumElems != null)
              && (enumElems.hasMoreElements())
              && (!found))
            {
              if(req[j].equals(enumElems.nextElement()))
                found = true;
            }
            if(!found)
              v.addElement(req[j]);
          }
        }
      }
    }
    String[] ret = new String[v.size()];
    v.copyInto(ret);
    return ret;
  }

  /**
   * Recurses only into JPanel children. An exception, such as a collector that is not a
   * PAppFieldComponent, is printed and ends that container's loop. Models already added stay, and
   * the parent call carries on.
   */
  protected void collectDataFromPanelWidgets(Component c, Vector models, Vector assocClasses)
  {
    try
    {
      Component[] kids = ((Container)c).getComponents();
      int len = kids.length;
      for(int i = 0; i < len; i++)
      {
        if(kids[i] instanceof JPanel)
        {
          collectDataFromPanelWidgets(kids[i], models, assocClasses);
        }
        else
        if(kids[i] instanceof PCollectDataListener)
        {
          PCollectDataListener cdl = (PCollectDataListener)kids[i];
          PModelHandle modl = PClientContext.getServices().createNewModel("/");
          PCollectDataEvent evt = new PCollectDataEvent(this, 1, modl);
          cdl.collectData(evt);
          models.addElement(evt.getModel());
          assocClasses.addElement(((PAppFieldComponent)cdl).getAssociatedClass());
        }
      }
    }
    catch(Exception ex)
    {
    	ex.printStackTrace();
    }
  }

  /**
   * Re-enables the start action right away. Until the worker finishes, searchInProgress stays
   * true, so start clicks still return early.
   */
  class StopSearch extends PBASAction
  {
    StopSearch()
    {
      super(PIASearchPanel.this, "stopsearch");
      setEnabled(false);
    }

    public void actionPerformed(ActionEvent e)
    {
      PIASearchPanel.this.stopSearch();
      mSearchAction.setEnabled(true);
      mStopSearchAction.setEnabled(false);
    }
  }

  class StartSearch extends PBASAction
  {
    StartSearch()
    {
      super(PIASearchPanel.this, "startsearch");
    }

    public void actionPerformed(ActionEvent e)
    {
      PIASearchPanel.this.startSearch();
    }
  }

  class ClearSearch extends PBASAction
  {
    ClearSearch()
    {
      super(PIASearchPanel.this, "clearsearch");
    }

    public void actionPerformed(ActionEvent e)
    {
      PIASearchPanel.this.clear();
    }
  }

  public void setSingleDBSearchEnabled(boolean flag)
  {
    singleDBSearch = flag;
  }

  public void setSingleDBSearchID(long id)
  {
    dbID = id;
  }

  public void setSingleDBSearchID(PModelHandle acct)
  {
    acctDB = acct;
  }

  public void stop() { this.stopSearch(); }
  public void search() { this.startSearch(); }
  /**
   * Clears only JTextField children directly inside this panel. Fields in nested panels keep their
   * text.
   */
  public void clear()
  {
	  Component[] children = getComponents();
	  for(int i = 0; i < children.length; i++)
	  {
		  if(children[i] instanceof JTextField)
		  {
			  ((JTextField)children[i]).setText("");
		  }
	  }
  }
  public void setSpreadSheet(PIASpecSpreadSheet spreadSheet) { }
  public void setBrandStatus(boolean status) { }
  public void setSelectedBrand(PScopeEntryPoint newBrand) { }
  public void setAllBrandsStatus(boolean status) { }
  public void setBrandTree(PBrandTree tree) { }
  public void setBrandAccountsDisplayed(boolean displayed) { }

  public void filterNonBrandHostAccounts(boolean flag)
  {
    filterNonBrandHostAccounts = flag;
  }

  public boolean isLoginRoot()
  {
    boolean tf = false;
    try
    {
      PIASearch searchBean = (PIASearch)mImpl.getController();
      tf = searchBean.isLoginRoot();
    }
    catch(RemoteException e)
    {
    	e.printStackTrace();
    }
    return tf;
  }

  /**
   * The worker reads this each polling round.
   */
  public void setResultsDisplayLimit(int limit)
  {
    resultsLimit = limit;
  }

  StartSearch mSearchAction;
  StopSearch mStopSearchAction;
  ClearSearch mClearAction;
  protected String mClass = "/account";
  /**
   * volatile because the UI thread writes it and the worker thread reads it.
   */
  protected volatile boolean forceStop;
  protected Object stopLock = new Object();
  private SearchExceptionHandler mExceptionHandler = new SearchExceptionHandler(this);

  private boolean singleDBSearch = false;
  /**
   * Used only when singleDBSearch is true.
   */
  private long dbID = 1L;
  private PModelHandle acctDB;

  protected boolean isBranded = false;
  protected PScopeEntryPoint selectedBrand;
  protected boolean allBrandsSelected = false;
  protected PBrandTree brandTree;
  protected boolean allowBrandActs = false;
  protected boolean filterNonBrandHostAccounts = false;
  /**
   * Progress at or above this value ends the search with INTERRUPT.
   */
  protected int resultsLimit = 100;

  /**
   * Set just before the worker starts and cleared when it finishes or hits the limit.
   */
  private boolean searchInProgress = false;
}
