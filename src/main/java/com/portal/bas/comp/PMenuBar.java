package com.portal.bas.comp;

import com.portal.bas.PBASAction;
import com.portal.bas.PBASToggleAction;
import com.portal.bas.PClientContext;
import com.portal.bas.PClientServices;
import com.portal.pfc.ui.ColumnFlowLayout;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;

/**
 * This replacement for JMenuBar provides a few extra features not found
 * in JMenuBar.
 * <ol>
 * <li> Ability to set an icon that paints under the menu.
 *      The setIcon() method sets the icon which is painted
 *      at the bottom of the menu.
 * <li> Ability to substitute menus for menu items.  The getJMenu()
 *      method returns the JMenu for a given key so that methods
 *      on JMenu (such as add(), setEnabled(), etc) can be called
 *      on the JMenu.
 * <li> Ability to force image loading to be off.  The setImageLoading()
 *      method sets a boolean flag controlling whether images
 *      can be loaded.
 * </ol>
 */
public class PMenuBar extends JMenuBar
{
  private Icon mIcon;
  private boolean mVert;
  private boolean mImageLoading;
  private MenuData mTopMenus;

  // resource base
  private String mResBase;

  /**
   * Constructor.  Creates a vertical menu bar with images
   * loading on by default.
   */
  public PMenuBar()
  {
    // this(true) already enables image loading, so the default bar is vertical with images on.
    this(true);
    mImageLoading = true;
  }

  /**
   * Constructor.
   * @param vert flag indicating vertical or horizontal menu system.
   *        If vertical, menus appear only once stretching
   *        from top to bottom.
   */
  public PMenuBar(boolean vert)
  {
    mVert = vert;
    mTopMenus = new MenuData();
    mTopMenus.mItems = new Hashtable();
    mImageLoading = true;

    if (vert)
    {
      // Vertical bars stack their menus in a column.
      setLayout(new ColumnFlowLayout());
    }
  }

  /**
   * Sets the icon that is painted on the bottom of the menu
   * bar.
   */
  public void setIcon(Icon icn)
  {
    mIcon = icn;
    repaint();
  }

  /**
   * Returns the icon that is painted on the bottom of the menu bar.
   */
  public Icon getIcon()
  {
    return mIcon;
  }

  /**
   * Returns the JMenu for the given menu key.
   */
  public JMenu getJMenu(String key)
  {
    MenuData md = findMenu(key, false);
    if (md != null)
    {
      return md.mMenu;
    }
    else
    {
      return null;
    }
  }

  /**
   * Sets the flag indicating whether menu items can load
   * images or not.
   * @param loadImages Indicates that images should be loaded.
   */
  public void setImageLoading(boolean loadImages)
  {
    mImageLoading = loadImages;
  }

  /**
   * Adds a Action to the menu system.  The preferred menu from
   * PBASAction determines the particular menu it is added to.
   */
  public void add(PBASAction a)
  {
    // determine menu to add to
    String mn = a.getPreferredMenu();

    // Actions with no preferred menu are ignored.
    if((mn != null) && (mn.length() != 0))
    {
      // find menu for action
      MenuData md = findMenu(mn, true);

      // Actions with the same tag share one menu item. Its text, icons and keys come from the
      // first such action only.
      MenuItemData mid = (MenuItemData)md.mItems.get(a.getTag());

      // add item to menu
      if(mid == null)
      {
        mid = new MenuItemData();

        Icon icon = null;
        if (mImageLoading)
        {
          // With image loading off, text-only items are built even if the action has an icon.
          icon = (Icon)a.getValue(Action.SMALL_ICON);
        }

        String name = (String)a.getValue(Action.NAME);
        String tt = (String)a.getValue(Action.SHORT_DESCRIPTION);
        KeyStroke accel = (KeyStroke)a.getValue("accelerator");
        String mnem = (String)a.getValue("mnemonic");

        if (icon == null)
        {
          if (a instanceof PBASToggleAction)
          {
            mid.mMenu = new JCheckBoxMenuItem(name);
            ((JCheckBoxMenuItem)mid.mMenu).setState(((PBASToggleAction)a).getState());
          }
          else
          {
            mid.mMenu = new JMenuItem(name);
          }
        }
        else
        {
          if (a instanceof PBASToggleAction)
          {
            mid.mMenu = new JCheckBoxMenuItem(name, icon);
            ((JCheckBoxMenuItem)mid.mMenu).setState(((PBASToggleAction)a).getState());
          }
          else
          {
            mid.mMenu = new JMenuItem(name, icon);
          }
        }

        if (accel != null)
        {
          mid.mMenu.setAccelerator(accel);
        }

        if (mnem != null)
        {
          // Only the first character of the mnemonic string is used.
          mid.mMenu.setMnemonic(mnem.charAt(0));
        }

        Icon val = null;
        val = (Icon)a.getValue("disabledIcon");
        if (val != null) mid.mMenu.setDisabledIcon(val);

        val = (Icon)a.getValue("selectedIcon");
        if (val != null) mid.mMenu.setSelectedIcon(val);

        val = (Icon)a.getValue("rolloverIcon");
        if (val != null) mid.mMenu.setRolloverIcon(val);

        val = (Icon)a.getValue("pressedIcon");
        if (val != null) mid.mMenu.setPressedIcon(val);

        val = (Icon)a.getValue("disabledSelectedIcon");
        if (val != null) mid.mMenu.setDisabledSelectedIcon(val);

        val = (Icon)a.getValue("rolloverSelectedIcon");
        if (val != null) mid.mMenu.setRolloverSelectedIcon(val);

        mid.mMenu.setHorizontalTextPosition(SwingConstants.RIGHT);
        mid.mMenu.setVerticalTextPosition(SwingConstants.CENTER);
        mid.mMenu.setEnabled(a.isEnabled());
        // The item dispatches to every enabled action in its list.
        mid.mMenu.addActionListener(mid);

        // set help on with current action
        a.setActionHelpOn(mid.mMenu);

        // register for changes
        a.addPropertyChangeListener(mid);

        // create list and add action

        mid.mItems = new Vector();
        md.mItems.put(a.getTag(), mid);

        md.mMenu.add(mid.mMenu);
      }

      // Every action is recorded, even when the item already existed; remove() deletes the item
      // only when this list is empty.
      mid.mItems.addElement(a);
    }
  }

  /**
   * Overridden.
   */
  public void paint(Graphics g)
  {
    super.paint(g);

    // Only vertical bars paint the icon.
    if (mVert && mIcon != null)
    {
      // determine position of image
      Dimension s = getSize();
      int x = (s.width - mIcon.getIconWidth())/2;
      // The icon sits 2 pixels above the bottom edge; for a height of 400 and an icon 32 high, y =
      // 366.
      int y = s.height - mIcon.getIconHeight() - 2;

      // paint image
      mIcon.paintIcon(this, g, x, y);
    }
  }

  /**
   * Removes an action from the menu system; its menu item is
   * removed once no actions remain for it.
   */
  public void remove(PBASAction a)
  {
    // determine menu to remove from
    String mn = a.getPreferredMenu();
    // The menu is looked up without creating it. Menus themselves stay in place even after their
    // last item goes.
    if(mn != null)
    {
      // get menu for action
      MenuData md = findMenu(mn, false);

      if (md != null)
      {
        // remove item from menu
        MenuItemData mid = (MenuItemData)md.mItems.get(a.getTag());

          if( mid !=null )
          {
            mid.mItems.removeElement(a);
            a.removePropertyChangeListener(mid);

            // remove component if needed
            if (mid.mItems.size() == 0)
            {
              md.mMenu.remove(mid.mMenu);
              md.mItems.remove(a.getTag());
            }
          }
      }
    }
  }

  /**
   * Enables or disables each menu item.
   */
  public void setEnabled(boolean b)
  {
    // Only the direct children of the bar are changed; the bar's own enabled property is not set.
    MenuElement elem[] = getSubElements();
    int len = elem.length;
    for (int i=0;i<len;i++)
    {
      elem[i].getComponent().setEnabled(b);
    }
  }

  /**
   * Returns the MenuData structure associated with a particular
   * menu string.  String can be "a.b.c.d" or just "a" for a top-level
   * menu.
   * @param menuStr Menu string.
   * @param createIfNeeded if menu does not exist, should new ones be created?
   * @return MenuData object that has JMenu and whatever menu items
   *         are added.  May be null.
   */
  MenuData findMenu(String menuStr, boolean createIfNeeded)
  {
    PClientServices services = PClientContext.getServices();

    // for "." in a tag, break it up and work down to the child node
    // and add to that level
    StringTokenizer st = new StringTokenizer(menuStr, ".");

    // for each menu level
    MenuData md;
    MenuData curr = mTopMenus;
    JComponent addTo = this;

    // Menu paths are dotted, so "a.b" is menu b inside top-level menu a. Empty tokens are skipped,
    // so "a..b" means the same. An empty path returns the root entry, whose mMenu is null.
    while(st.hasMoreTokens())
    {
      String t = st.nextToken();

      md = (MenuData)curr.mItems.get(t);

      // if not there, create it
      if(md == null)
      {
        if (!createIfNeeded)
        {
          // Lookup stops at the first missing level and creates nothing.
          return null;
        }

        // resolve menu text
        String menuText = services.getResource(mResBase, t);
        if (menuText == null) menuText = t;
        String menuMnem = services.getResource(mResBase, t + ".mnemonic");

        md = new MenuData();

        if (mVert)
        {
          // Vertical bars use PMenu so that popups open to the right.
          md.mMenu = new PMenu(menuText);
        }
        else
        {
          md.mMenu = new JMenu(menuText);
          // Horizontal menus take their colors from the UI defaults.
          LookAndFeel.installColors(md.mMenu,
                 "Application.background", "MenuBar.foreground");
        }

        if (menuMnem != null)
        {
          md.mMenu.setMnemonic(menuMnem.charAt(0));
        }

        md.mItems = new Hashtable();

        // add it to whatever is on the current level
        curr.mItems.put(t, md);
        // The first level is added to the bar, and deeper levels to the parent menu.
        addTo.add(md.mMenu);
      }

      addTo = md.mMenu;
      curr = md;
    }
    return curr;
  }

  /**
   * Sets the base name for menu resources.
   */
  public void setResourceBase(String base)
  {
    mResBase = base;
  }

  /**
   * Returns the base name for menu resources.
   */
  public String getResourceBase()
  {
    return mResBase;
  }

  /**
   * Adds a group of actions to the menu, in the process, the
   * menu level for each will be determined.
   */
  public void add(Vector v)
  {
    Enumeration enumElems = v.elements();
    while(enumElems.hasMoreElements())
    {
      PBASAction a = (PBASAction)enumElems.nextElement();
      add(a);
    }
  }

  /**
   * Removes a group of actions from the menu, in the process, the
   * menu level for each will be determined.
   */
  public void remove(Vector v)
  {
    Enumeration enumElems = v.elements();
    while(enumElems.hasMoreElements())
    {
      PBASAction a = (PBASAction)enumElems.nextElement();
      remove(a);
    }
  }

  /**
   * Class for the hierarchical data structure for menus.
   */
  class MenuData
  {
    JMenu mMenu;
    Hashtable mItems;
  }

  /**
   * Class for the hierarchical data structure for menu items.
   */
  class MenuItemData implements ActionListener, PropertyChangeListener
  {
    JMenuItem mMenu;
    Vector mItems;

    public void propertyChange(PropertyChangeEvent e)
    {
      String propertyName = e.getPropertyName();

      // The item stays enabled while any of its actions is enabled.
      if(propertyName.equals("enabled"))
      {
        // iterate through all actions to see if
        // they are disabled, if all disabled, the
        // menu is disabled
        Enumeration enumElems = mItems.elements();
        boolean allDis = true;
        while(enumElems.hasMoreElements())
        {
          PBASAction a = (PBASAction)enumElems.nextElement();
          if (a.isEnabled())
          {
            allDis = false;
            break;
          }
        }

        // A "state" change assumes a check box item, which is built only for PBASToggleAction.
        mMenu.setEnabled(!allDis);
      }
      else if(propertyName.equals("state"))
      {
          // mirror the new toggle state on the check box item
          Boolean b = (Boolean)e.getNewValue();
          ((JCheckBoxMenuItem)mMenu).setState(b);
      }
    }

    private void setBusyCursor(boolean bBusy)
    {
      if( bBusy )
      {
          PClientContext.getServices().getMainPane().setCursor(
                      Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      }
      else
      {
          PClientContext.getServices().getMainPane().setCursor(
                      Cursor.getDefaultCursor());
      }
    }

    public void actionPerformed(ActionEvent e)
    {
      // just go through all actions and perform each
      // one that is enabled
      Enumeration enumElems = mItems.elements();
      while(enumElems.hasMoreElements())
      {
        PBASAction a = (PBASAction)enumElems.nextElement();
        try
        {
          // only actionPerform if enabled, since
          // it is now possible for some to be
          // disabled and some to be enabled
          if (a.isEnabled())
          {
              // The busy cursor wraps each action in turn.
              setBusyCursor(true);
              a.actionPerformed(e);
              setBusyCursor(false);
          }
        }
        catch(Exception ex)
        {
          // The cursor is reset here too, since the normal reset above was skipped.
          setBusyCursor(false);
          ex.printStackTrace();
          String msg = ex.getMessage();
          if (msg == null || msg.length() == 0)
          {
            msg = "error.action";

            PClientServices services = PClientContext.getServices();
            // The generic text is used only when the exception carries no message.
            msg = services.getResource(mResBase, msg);
          }

          PClientServices services = PClientContext.getServices();
          // After reporting, the loop stops, so the remaining actions do not run.
          services.errorMsg(services.getMainPane(),
                            msg, a.getHelpID(), false);

          // stop after the first failing action
          break;
        }
      }
    }
  }

  /**
   * Overrides JMenu to adds an arrow icon to an empty JMenu
   * to visually indicate it is selectable.
   */
  class PMenu extends JMenu
  {
    public PMenu(String t)
    {
      super(t);
    }

    /**
     * Sets the preferred size to account for the icon.
     */
    public Dimension getPreferredSize()
    {
      Dimension size = super.getPreferredSize();
      // The icon is loaded on first use; it adds to the width and sets a minimum height.
      if (arrowIcon == null)
      {
        loadIcon();
      }
      size.width += arrowIcon.getIconWidth();
      size.height = Math.max(size.height, arrowIcon.getIconHeight());
      return size;
    }

    private void loadIcon()
    {
      // find the icon by name relative to this class
      arrowIcon = PClientContext.getServices().loadImageIcon(
                  getClass().getResource("rmenu.gif"));
    }

    /**
     * Paint the default stuff and then the icon.
     */
    protected void paintComponent(Graphics g)
    {
      super.paintComponent(g);

      if (arrowIcon == null)
      {
        loadIcon();
      }

      // The position is computed from the current size on each paint. For
      // 120x20 and an 8x8 icon it gives x = 110, y = 6.
      {
        Dimension s = getSize();
        int x = s.width - arrowIcon.getIconWidth() - 2;
        int y = (s.height - arrowIcon.getIconHeight())/2;
        arrowIconRect = new Rectangle(x, y,
                                      arrowIcon.getIconWidth(),
                                      arrowIcon.getIconHeight());
      }

      g.setColor(getForeground());
      arrowIcon.paintIcon(this, g, arrowIconRect.x, arrowIconRect.y);
    }

    /**
     * Overrides to prevent popup behavior if disabled.
     */
    public void setPopupMenuVisible(boolean b)
    {
      // A disabled menu never opens its popup.
      if (!isEnabled())
      {
        return;
      }

      // if the popup property is changing
      JPopupMenu p = getPopupMenu();
      boolean isVisible = isPopupMenuVisible();
      if (b != isVisible)
      {
        int x = 0;
        int y = 0;
        // A request to show while not on screen hides the popup instead.
        if (b && isShowing())
        {
          // show the popup to the right of the menu
          Dimension s = getSize();
          // The popup opens level with the top, at the menu's right edge.
          x = s.width;
          y = 0;

          // show the popup
          p.show(this, x, y);
        }
        else
        {
          p.setVisible(false);
        }
      }
    }

    Icon arrowIcon = null;
    Rectangle arrowIconRect;
  }
}
