/*
 * Edits the phone entries under a name-info element as a two-column table of type code and number,
 * where the type menu never offers a type that another row already holds. The type menu comes from
 * the choice pattern of column 0, and addItem and modifySelectedItem both go through one modal
 * dialog that displayEditorDialog and initUI create the first time it is needed. With
 * trackDeletion on, removeRow records deleted types in removedTypes. collectData sends the current
 * rows plus those deleted types to the PIAPhoneTableBean controller, and viewDataChange empties
 * the record.
 */
package com.portal.app.comp;

import com.portal.bas.PClientContext;
import com.portal.bas.PClientServices;
import com.portal.bas.PCollectDataEvent;
import com.portal.bas.PViewDataChangeEvent;
import com.portal.bas.comp.PIASpecSpreadSheet;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.rmi.RemoteException;
import java.text.ChoiceFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;

/**
* This class is a spreadsheet component who can edit extended fields of type (multi-entry) PHONES.
*<p>
*
* Each row holds a phone type and a phone number. Rows are added and modified through a modal
* dialog whose type menu only offers the types not already present in the table.
*/



public class PIAPhoneTable extends PIASpecSpreadSheet
{
  /**
   * initTypeMenu reads the column 0 pattern back, so setIdxDisplayFieldFormat has to run first. At
   * design time the strings come from the AppViewResources bundle, and at run time from the client
   * services' "phonetable" resources. A RemoteException is only logged, and the steps after it are
   * skipped.
   */
  public PIAPhoneTable()
  {
    try {
      if (Beans.isDesignTime()) 
      {
        ResourceBundle rb = ResourceBundle.getBundle("com.portal.app.comp.AppViewResources");
        String tempString1[] = {rb.getString("phonetable.column0.format")};
        setIdxDisplayFieldFormat(tempString1);
        String tempString3[] = {
          rb.getString("phonetable.column0.name"), rb.getString("phonetable.column1.name")};
        setColumnIdentifiers(tempString3);
      } 
      else 
      {
        PClientServices srv = PClientContext.getServices();
        String tempString1[] = 
                    {srv.getResource("phonetable", "column0.format")};
        setIdxDisplayFieldFormat(tempString1);
        String tempString3[] = 
                    {srv.getResource("phonetable", "column0.name"), 
                     srv.getResource("phonetable", "column1.name")};
        setColumnIdentifiers(tempString3);
      }
      String tempString2[] = {"FldType", "FldPhone"};
      setIdxDisplayFieldDescription(tempString2);
      // Binds the rows to the FldPhones entries under FldNameinfo, shown through the FldType and
      // FldPhone fields set just above.
      setModelFieldDescription("FldNameinfo[any].FldPhones[all]");
      setColumnEditable(TYPE_COL, false);
      setColumnEditable(NUMBER_COL, false);
      initTypeMenu ( );

    } 
    catch(RemoteException re) 
    {
      PClientContext.getServices().logRemote("phonetable", "couldn't construct the gui");
    }
  }
    
  public String getControllerClassName() throws RemoteException
  {
    return "com.portal.app.comp.PIAPhoneTableBeanImpl";
  }

  public void viewDataChange(PViewDataChangeEvent event) throws RemoteException
  {
    // Clearing the record after the new data loads keeps deletions made against the previous
    // record from being sent with the next one.
    super.viewDataChange(event);
    removedTypes.clear ( );
  }


  public void setTrackDeletion(boolean b)
  {
    trackDeletion = b;
    firePropertyChange("trackDeletion", null, new Boolean(b));
  }

 
  public boolean isTrackDeletion()
  {
    return trackDeletion;
  }

  public void removeRow(int row)
  {
    if(trackDeletion == true) {
        Integer t = (Integer)getModel().getValueAt(row, TYPE_COL);
        removedTypes.add(t);
    }
    super.removeRow(row);
  }

  public void addItem()
  {
    // An empty table defaults to type 1 without checking it against the pattern.
    int def = 1;
    if(getRowCount() != 0) {
        String fmt = getIdxDisplayFieldFormat(0);
        // strip the "{0,choice," prefix and the closing brace
        if (fmt.startsWith("{0,choice,")) {
          // "{0,choice," is 10 characters, so for example "{0,choice,1#Home|2#Work}" becomes
          // "1#Home|2#Work", whose limits are [1.0, 2.0].
          fmt = fmt.substring(10, fmt.length()-1);
        }
        ChoiceFormat cfm = new ChoiceFormat(fmt);
        double keys[] = cfm.getLimits();
        boolean keyInRow = false;
        int	id = 0;
        // We can't add any more
        if(keys.length == getRowCount()) {
            return;
        }
        // pick the first type that is not yet in the table
        for(int len = keys.length; id < len; id++) {
            for (int i = 0, rows = getRowCount(); i < rows; i++) {
                Integer rowVal = (Integer)getModel().getValueAt(i, TYPE_COL);
                if(rowVal.equals(new Integer((int)keys[id]))) {
                    keyInRow = true;
                    break;
                }
            }
            if(keyInRow == false) {
                break;
            } else {
                keyInRow = false;
            }
        }
        def = (int)keys[id] ;
    }
    // displayAddButton is static, so every table shares it. It shows the dialog's Add button only
    // for additions.
    displayAddButton = true;
    Vector v = displayEditorDialog(new Integer (def), null);
    if (v != null) {
        addRow(v);
    }
    // The Add button also returns a row, so the entry is saved and then addItem recurses with the
    // next free type. This repeats until OK, Cancel, closing the window, or every limit having a
    // row.
    if (mFlag ==ADD) {
      addItem ( );
    }
  }

  public void deleteItem()
  {
        // Rows are removed from the highest index down, so the lower indices stay valid. For
        // selected rows [1,3], row 3 goes first, then row 1.
        int[] rows = getSelectedRows();
        for (int i = rows.length - 1; i >= 0; i--) { 
            removeRow(rows[i]);
        }
  }
  
  /**
   * An edit removes the edited row and appends the result as the last row, so row order
   * changes. With trackDeletion on, the old type lands in removedTypes, but collectData drops it
   * while a row still holds that type.
   */
  public void modifySelectedItem()
  {    
    int row = getSelectedRow();
    if (row == -1) {
        return;
    }
    Integer def = (Integer) getModel().getValueAt(row, TYPE_COL);
    String s = (String) getModel().getValueAt(row, NUMBER_COL);
    displayAddButton = false;
    Vector v = displayEditorDialog(def, s);
    if (v != null) {
        removeRow (row);
        // The edited row is rebuilt as an empty last row and then filled cell by cell.
        Vector vct = new Vector ( );
        addRow (vct );
        row = getRowCount() - 1;
        setValueAt(v.elementAt(0), row, TYPE_COL, true);
        setValueAt(v.elementAt(1), row, NUMBER_COL, true);
    }
    
  }

  public boolean canAddItem()
  {
      // canAddItem strips the pattern the same way as addItem, and is false once the row count
      // equals the number of choice limits.
      String fmt = getIdxDisplayFieldFormat(0);
      if (fmt.startsWith("{0,choice,")) {
        fmt = fmt.substring(10, fmt.length()-1);
      }
      ChoiceFormat cfm = new ChoiceFormat(fmt);
      double keys[] = cfm.getLimits();
      if(getRowCount() == keys.length) {
            return false;
      }
      return true;
  }

  public boolean canDeleteItem()
  {
      return (getRowCount() != 0);
  }

public void swapFieldDescriptionIndex (int index)
{
  // An index below 1 is ignored, and the last valid index (default 1) is kept. collectData passes
  // it to the controller's setIndex to choose the FldNameinfo element.
  if(index < 1) {
    return;
  }
  mNameinfoIndex = index; 
}
  
  public void collectData(PCollectDataEvent event)
  {
    if(isInputTracking() && !isDirty()) {
        return;
    }
    int currentCount = getRowCount();
    Object[] rem = removedTypes.toArray();
    int numToDelete = 0;
    int[] typesToDelete = new int[rem.length];
    // Create a list that contains the types of the removed
    // entries that are NOT in the current count
    // Need to have this to check for the "toggle" scenario
    // where you hit the delete button then hit the add
    // the same type over again.
    for (int i =0, len = rem.length; i < len; i++) {
        boolean addedBack = false;
        for (int j = 0; j < currentCount; j++) {
            Integer t = (Integer)getModel().getValueAt(j, TYPE_COL);
            if (rem[i].equals(t)) {
                addedBack = true;
                break;
            }
        }
        if (addedBack == false) {
            // For example, rows of types [1,3] and removedTypes [2,3] give typesToDelete [2],
            // because type 3 was added back.
            typesToDelete[numToDelete++] = ((Integer)rem[i]).intValue();
        }
    }
    // Current rows come first, then the deleted types with a null number. For the example above,
    // types are [1,3,2] and phones are [n1,n3,null].
    String phones[] = new String[currentCount + numToDelete];
    int types[] = new int[currentCount + numToDelete];
    for (int i = 0; i < currentCount; i++) {
        Integer t = (Integer)getModel().getValueAt(i, TYPE_COL);
        types[i] = t.intValue();
        phones[i] = (String)getModel().getValueAt(i, NUMBER_COL);
    }
    // This will "append" on to the end
    // things that we're deleting.
    for (int i = 0; i < numToDelete; i++) {
        types[currentCount+i] = typesToDelete[i];
        phones[currentCount+i] = null;
    }
// setIndex has to come before setPhoneData, because the controller reads the stored index when it
// writes the phones.
try {
      ((PIAPhoneTableBean)mImpl.getController()).setIndex(mNameinfoIndex);
      ((PIAPhoneTableBean)mImpl.getController()).setPhoneData(event.getModel(), types, phones);
    } 
    catch(RemoteException re) 
    {
        // A remote failure is printed and the table is marked invalid; the data is not stored.
        re.printStackTrace ( );
        event.setInvalidComponent(this);
    }
 }
 
 
  
 private void initTypeMenu ( )
  {
          // orgModel is static, so the menu is built once from the first instance's pattern and
          // shared by all tables.
          if (orgModel == null) {
          String format = getIdxDisplayFieldFormat(0);
        if (format.startsWith("{0,choice,")) {
            format = format.substring(10, format.length()-1);
        }
        ChoiceFormat cfm = new ChoiceFormat(format);

        double lim[] = cfm.getLimits();
        Object fmt[] = cfm.getFormats();
        // Each limit, cast to int, maps to its label, and the TreeMap keeps the type codes in
        // ascending order. Limits [1.0, 2.0] with labels Home and Work give {1=Home, 2=Work}.
        TreeMap hsh = new TreeMap ( ); 
        for (int i = 0, len = lim.length; i < len; i++) {
          hsh.put(new Integer((int)lim[i]), fmt[i]);
        }
        orgModel = new MapModel(hsh);
      }
    }
    
  private void initUI ( )
  {
      PClientServices srv = PClientContext.getServices();
      // The dialog is modal, so setVisible(true) in displayEditorDialog blocks until
      // DialogListener hides it. The placeholder title is replaced there before each showing.
      modifyDlg = new JDialog((JFrame)PClientContext.getServices().getMainPane(), "XXX", true);
      phoneNumberTF = new PIAPhoneTextField(15);
      phoneNumberTF.setAllowedChars ( mAllowedChars );
      modifyDlg.getContentPane().setLayout(new BorderLayout());
      
      JPanel p = new JPanel(new GridBagLayout());
      JLabel tpL = new JLabel(srv.getResource("phonetable", "column0.name"));
      p.add(tpL, new GridBagConstraints(0,0, 1,1, 0,0, GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0),0,0));
      
      // displayEditorDialog creates phoneTypePicker before this method runs; here it is only
      // placed in the grid.
      p.add(phoneTypePicker, new GridBagConstraints(1,0, 1,1, 0,0, GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,  new Insets(10, 12, 0, 3),0,0));
      
      JLabel nL = new JLabel(srv.getResource("phonetable", "column1.name"));
      p.add(nL, new GridBagConstraints(0,1, 1,1, 0,0, GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,  new Insets(10, 10, 25, 0),0,0));
      
      p.add(phoneNumberTF, new GridBagConstraints(1,1, 1,1, 0,0, GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,  new Insets(10, 12, 25, 5),0,0));
      
      modifyDlg.getContentPane().add(p, BorderLayout.CENTER);

      JPanel btnP = new JPanel(new BorderLayout());
      // With the row count fixed at 1, GridLayout makes one column per component, so Add, OK and
      // Cancel sit side by side.
      JPanel ep = new JPanel(new GridLayout(1,2));
      okBtn = new JButton(srv.getResource("phonetable", "ok"));
      okBtn.setMnemonic(srv.getResource("phonetable", "ok.mnemonic").charAt(0));
      DialogListener al = new DialogListener ( );
      okBtn.addActionListener(al);
      canBtn = new JButton(srv.getResources().getString("cancel"));
      canBtn.setMnemonic(srv.getResource("phonetable", "cancel.mnemonic").charAt(0));
      canBtn.addActionListener(al);
      addBtn = new JButton(srv.getResource("phonetable", "add"));
      addBtn.setMnemonic(srv.getResource("phonetable", "add.mnemonic").charAt(0));
      addBtn.addActionListener(al);
      ep.add(addBtn);
      ep.add(okBtn);
      ep.add(canBtn);
      btnP.add(ep,  BorderLayout.EAST);
      LookAndFeel.installColors(btnP,"Header.background", "Label.foreground");
      LookAndFeel.installColors(ep ,"Header.background", "Label.foreground");
      modifyDlg.getContentPane().add(btnP , BorderLayout.SOUTH);
      
  }
     
  class  DialogListener  implements ActionListener
  {
    public void actionPerformed(ActionEvent ae)
    { 
        // A source that is neither OK nor Cancel counts as Add. Hiding the dialog releases the
        // blocked call in displayEditorDialog, which then reads mFlag.
        if (ae.getSource() == okBtn) {
            mFlag = OK;
        } else if ( ae.getSource() == canBtn) {
            mFlag = CANCEL;
        } else {
            mFlag = ADD;
        }
        modifyDlg.setVisible(false);
    }
 }

 private void initMenuContents(Integer value, boolean allowValInMenu)
 {
    // The menu is orgModel minus the types other rows hold, and with allowValInMenu the value
    // itself stays. For example, with types {1,2,3}, rows of 1 and 3, and the type-3 row being
    // edited, the menu is {2,3}.
    Set keys = orgModel.getMap().keySet();
    TreeMap newMap = new TreeMap ( );
    boolean foundInTable = false;
    Integer key;
    for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
        key = (Integer)iterator.next();
        searchRows:
        for (int i = 0, rows = getRowCount(); i < rows; i++) {
            Integer rowVal = (Integer)getModel().getValueAt(i, TYPE_COL);
            if (key.equals(rowVal)){
                if (allowValInMenu == false ||
                    key.equals(value) == false) {
                    foundInTable = true; 
                }
                break searchRows;
            }
        }
        // foundInTable carries over between keys, so it is reset after each key that set it.
        if (foundInTable == false) {
            newMap.put(key, orgModel.getMap().get(key));
        } else {
            // reset for next iteration;
            foundInTable = false;
        }
    }
    MapModel mm = new MapModel(newMap);
    phoneTypePicker.setModel(mm); 
    // If value's label is in the narrowed menu, that label is selected; otherwise the Integer
    // itself is handed to the combo box.
    Integer obj = (Integer)mm.getValue(newMap.get(value));
    if (obj != null) {
        phoneTypePicker.setSelectedItem(newMap.get(value));
    } else {
        phoneTypePicker.setSelectedItem(value);
    }
 }   
    
 private Vector displayEditorDialog(Integer defSelection, String number)
 {
    
    // The picker is created before initUI, which places it. It starts on orgModel, and
    // initMenuContents replaces its model on each showing.
    if (modifyDlg == null) {
        phoneTypePicker = new JComboBox ( );
        phoneTypePicker.setModel(orgModel);
        initUI ( );
    }
    addBtn.setVisible(displayAddButton);
    // -1 means no button was pressed, so closing the window returns null just like Cancel.
    mFlag = -1;
    PClientServices srv = PClientContext.getServices();
    if (number == null) {
        modifyDlg.setTitle(srv.getResource("phonetable", "addNumber.title"));
        number = "";
    } else {
         modifyDlg.setTitle(srv.getResource("phonetable", "modNumber.title"));
    }
    // number was replaced with an empty string above, so this flag is true on both paths and
    // defSelection always stays in the menu.
    initMenuContents (defSelection, (number != null));

    phoneNumberTF.setText(number);
    modifyDlg.pack();
    modifyDlg.setLocationRelativeTo(getParent());

    phoneNumberTF.requestFocus();
    phoneNumberTF.requestDefaultFocus ( );
    modifyDlg.setVisible(true);
    if ((mFlag == -1) || (mFlag == CANCEL)) {
        return null;
    }
    Vector v = new Vector ( );
    Object obj = phoneTypePicker.getSelectedItem();
    MapModel m = (MapModel)phoneTypePicker.getModel();
    // The selected label is turned back into its type code through the picker's map model, giving
    // [Integer type, number text].
    v.addElement(m.getValue(obj));
    v.addElement(phoneNumberTF.getText());
    return v;
}

  protected boolean trackDeletion = false;
  /**
   * Holds the type codes of rows deleted since the last data load. A type that was added back
   * again is filtered out by collectData.
   */
  protected ArrayList removedTypes = new ArrayList ( );
  protected JComboBox phoneTypePicker;
  protected JDialog modifyDlg;
  protected PIAPhoneTextField phoneNumberTF;
  protected JButton okBtn;
  protected JButton canBtn;
  protected JButton addBtn;
  private int mFlag = -1;
  private static MapModel orgModel = null;
  /**
   * Selects the FldNameinfo element that the phones are written to; swapFieldDescriptionIndex sets
   * it.
   */
  private int mNameinfoIndex = 1;
  private char mAllowedChars[]  = new char[] {'0', '1', '2', '3', '4', 
                    '5', '6', '7', '8', '9','(',')', '-','\b', ' ' };
  
  private final int TYPE_COL = 0;  
  private final int NUMBER_COL = 1;
    
  private final int  OK =0;
  private final int CANCEL = 1;
  private final int ADD = 2;
  private static boolean displayAddButton = false;
    
}
