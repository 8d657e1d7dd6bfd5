/*
 * Tests spreadsheet components bound to the phone array FldNameinfo[1].FldPhones[all] of accounts
 * 104 and 106: display, sorting, selection, collecting into a fresh model, dirty tracking and HTML
 * export. One CSR login is shared by all tests. The export helper renders a sheet into a string.
 * The edit helper types into a column-0 cell through the sheet's editor on the event thread. The
 * sorter test checks the row mapping on its own, without a sheet.
 */
package com.portal.bas.comp;

import static com.portal.SwingTestSupport.loginAsCsr;
import static com.portal.SwingTestSupport.object;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.portal.bas.PApplicationServices;
import com.portal.bas.PCollectDataEvent;
import com.portal.bas.PCollectingModelHandle;
import com.portal.bas.PIASelectionEvent;
import com.portal.bas.PModelHandle;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job L4: an array field shown as a spreadsheet that sorts, edits, collects and exports. */
public class PIASpreadSheetTest {

    /**
     * Set once in login and shared by every test for reading models and creating empty ones to
     * collect into.
     */
    static PApplicationServices services;

    @BeforeClass
    public static void login() throws Exception {
        // Fixes the default locale so date, number and currency formats give the same text and
        // parsing on every machine.
        Locale.setDefault(Locale.US);
        services = loginAsCsr();
    }

    static String export(PIASpreadSheet sheet) throws Exception {
        StringWriter out = new StringWriter();
        // The export goes through a BufferedWriter, which keeps text until flushed, so without the
        // flush the string could be empty or cut short.
        BufferedWriter bw = new BufferedWriter(out);
        sheet.export(bw, "Phones");
        bw.flush();
        return out.toString();
    }

    static void edit(PIASpreadSheet sheet, int row, String text) throws Exception {
        // invokeAndWait runs the editing on the event thread and returns only after
        // stopCellEditing has committed the text to the model.
        SwingUtilities.invokeAndWait(() -> {
            sheet.editCellAt(row, 0);
            ((JTextField) sheet.getEditorComponent()).setText(text);
            sheet.getCellEditor().stopCellEditing();
        });
    }

    @Test
    public void showsSortsSelectsCollectsAndExportsAnArray() throws Exception {
        PIASpecSpreadSheet sheet = new PIASpecSpreadSheet();
        sheet.setHeaderSortingSupported(true);
        sheet.setModelFieldDescription("FldNameinfo[1].FldPhones[all]");
        sheet.setColumnIdentifiers(new String[] {"Number", "Type"});
        sheet.setIdxDisplayFieldDescription(new String[] {"FldPhone", "FldType"});
        // Maps FldType 1, 2 and 3 to Home, Work and Mobile, so the export shows a label instead of
        // the number, as checked below.
        sheet.setIdxDisplayFieldFormat(1, "{0,choice,1#Home|2#Work|3#Mobile}");
        sheet.setColumnEditable(0, true);
        // Keeps the first handle of each non-empty selection event.
        final Vector selected = new Vector();
        sheet.addIASelectionListener(e -> {
            PModelHandle[] rows = (PModelHandle[]) ((PIASelectionEvent) e).getSelection();
            if (rows.length > 0) {
                selected.add(rows[0]);
            }
        });
        sheet.setModelHandle(object("/account", 104));

        // Account 104 has three phone elements, one row each; unsorted, row 0 is 512-555-0142.
        assertEquals(3, sheet.getRowCount());
        assertEquals("512-555-0142", sheet.getValueAt(0, 0));
        assertTrue(export(sheet).indexOf("Home") > 0);

        // Selecting row 2 (512-555-0177) before sorting shows that the selection follows its data
        // row. Ascending, the order is 0100, 0142, 0177, so the selection stays at row 2.
        // Descending, 0177 moves to row 0 and so does the selection.
        SwingUtilities.invokeAndWait(() -> sheet.setRowSelectionInterval(2, 2));
        SwingUtilities.invokeAndWait(() -> sheet.sortByColumn(0, true));
        assertEquals("512-555-0100", sheet.getValueAt(0, 0));
        assertEquals("512-555-0177", sheet.getValueAt(sheet.getSelectedRow(), 0));
        SwingUtilities.invokeAndWait(() -> sheet.sortByColumn(0, false));
        assertEquals("512-555-0177", sheet.getValueAt(0, 0));
        assertEquals(0, sheet.getSelectedRow());

        // the listener gets the handle of the row clicked, also when sorted
        selected.clear();
        // In the descending order view row 2 is 512-555-0100, so the listener must receive that
        // element's handle, not the handle of unsorted row 2.
        SwingUtilities.invokeAndWait(() -> sheet.setRowSelectionInterval(2, 2));
        assertEquals("512-555-0100", services.getModelField((PModelHandle) selected.get(0), "FldPhone"));
        assertEquals("512-555-0100", services.getModelField(sheet.getModelHandleAt(2), "FldPhone"));

        // an edited cell is collected under the sheet's model description, in its own element
        sheet.setValueAt("512-555-9999", 2, 0);
        PModelHandle model = services.createNewModel("/");
        sheet.collectData(new PCollectDataEvent(this, PCollectDataEvent.FOR_STORING, model));
        assertEquals("512-555-9999", services.getModelField(model, "FldNameinfo[1].FldPhones[2].FldPhone"));
        assertEquals("512-555-0177", services.getModelField(model, "FldNameinfo[1].FldPhones[3].FldPhone"));

        String html = export(sheet);
        // The export follows the current descending order, so 0177 comes before 0142.
        assertTrue(html.indexOf("512-555-0177") < html.indexOf("512-555-0142"));
    }

    @Test
    public void aSheetWithItsOwnControllerShowsTheSameData() throws Exception {
        PIASpreadSheet sheet = new PIASpreadSheet();
        sheet.setModelFieldDescription("FldNameinfo[1].FldPhones[all]");
        sheet.setDisplayFieldDescription("FldPhone, FldType");
        sheet.setColumnIdentifiers(new String[] {"Number", "Type"});
        sheet.setModelHandle(object("/account", 104));
        assertEquals(3, sheet.getRowCount());
        // Without a display format the type column gives the raw Integer, here 2 for row 1.
        assertEquals("512-555-0100", sheet.getValueAt(1, 0));
        assertEquals(Integer.valueOf(2), sheet.getValueAt(1, 1));
    }

    @Test
    public void anIndexedTableWritesEachCellByItsElementId() throws Exception {
        // The FldElementId column tells the table which array element each row's cells are written
        // to.
        PIAIndexedArrayTable table = new PIAIndexedArrayTable();
        table.setModelFieldDescription("FldNameinfo[1].FldPhones[all]");
        table.setColumnIdentifiers(new String[] {"Id", "Number"});
        table.setIdxModelFieldDescription(new String[] {"FldElementId", "FldPhone"});
        table.setIdxDisplayFieldDescription(new String[] {"FldElementId", "FldPhone"});
        table.setModelHandle(object("/account", 104));
        PModelHandle model = services.createNewModel("/");
        table.collectData(new PCollectDataEvent(this, PCollectDataEvent.FOR_STORING, model));
        assertEquals("512-555-0177", services.getModelField(model, "FldNameinfo[1].FldPhones[3].FldPhone"));

        table.setModelHandle(object("/account", 106));   // another object's elements get their ids too
        model = services.createNewModel("/");
        table.collectData(new PCollectDataEvent(this, PCollectDataEvent.FOR_STORING, model));
        // Account 106's phone 0777 sits in element 7, so it is written to FldPhones[7] and not to
        // the position of its row.
        assertEquals("303-555-0777", services.getModelField(model, "FldNameinfo[1].FldPhones[7].FldPhone"));
    }

    @Test
    public void rowsOfAnArrayWithGapsAreCollectedIntoTheirOwnElements() throws Exception {
        PIASpecSpreadSheet sheet = new PIASpecSpreadSheet();
        sheet.setModelFieldDescription("FldNameinfo[1].FldPhones[all]");
        sheet.setColumnIdentifiers(new String[] {"Number"});
        sheet.setIdxDisplayFieldDescription(new String[] {"FldPhone"});
        // With gaps in the element ids, sorting descending puts element 12 first; each row must
        // still be collected under its own id, not its row position.
        sheet.setModelHandle(object("/account", 106));   // elements 4, 7, 9 and 12
        SwingUtilities.invokeAndWait(() -> sheet.sortByColumn(0, false));
        PModelHandle model = services.createNewModel("/");
        sheet.collectData(new PCollectDataEvent(this, PCollectDataEvent.FOR_STORING, model));
        for (String[] e : new String[][] {{"4", "0444"}, {"7", "0777"}, {"9", "0999"}, {"12", "1212"}}) {
            assertEquals("303-555-" + e[1], services.getModelField(model, "FldNameinfo[1].FldPhones[" + e[0] + "].FldPhone"));
        }
    }

    @Test
    public void aSortedTrackedSheetComparesEachRowWithItsOwnDefault() throws Exception {
        PIASpecSpreadSheet sheet = new PIASpecSpreadSheet();
        sheet.setModelFieldDescription("FldNameinfo[1].FldPhones[all]");
        sheet.setColumnIdentifiers(new String[] {"Number", "Type"});
        sheet.setIdxModelFieldDescription(new String[] {"FldPhone", "FldType"});
        sheet.setIdxDisplayFieldDescription(new String[] {"FldPhone", "FldType"});
        sheet.setColumnEditable(0, true);
        sheet.setInputTracking(true);
        // Sorting before setModelHandle checks that data loaded into an already sorted sheet keeps
        // each row's default value paired with its own row.
        sheet.sortByColumn(1, false);   // the data arrives in a sorted sheet
        sheet.setModelHandle(object("/account", 104));
        SwingUtilities.invokeAndWait(() -> sheet.sortByColumn(0, true));
        // Ascending, row 0 is 512-555-0100 of element 2; as 0199 it sorts after 0177, to the
        // bottom.
        edit(sheet, 0, "512-555-0199");   // 512-555-0100 of element 2, which moves to the bottom
        assertTrue(sheet.isDirty());
        // For each sort, first by number and then by type, a FOR_DIRTY collect must hold only the
        // one changed element, element 2, with its new number.
        for (int column = 0; column < 2; column++) {   // as edited, then sorted by type
            final int c = column;
            SwingUtilities.invokeAndWait(() -> sheet.sortByColumn(c, false));
            PCollectingModelHandle model = (PCollectingModelHandle) services.createNewModel("/");
            sheet.collectData(new PCollectDataEvent(this, PCollectDataEvent.FOR_DIRTY, model));
            assertEquals(1, model.getEntrySet().size());
            assertEquals("512-555-0199", services.getModelField(model, "FldNameinfo[1].FldPhones[2].FldPhone"));
        }
        SwingUtilities.invokeAndWait(() -> sheet.sortByColumn(0, true));
        // After the ascending sort the edited row is row 2; restoring 512-555-0100 matches that
        // row's own default, so the sheet is clean again.
        edit(sheet, 2, "512-555-0100");   // back as it was, and back to the top
        assertFalse(sheet.isDirty());
    }

    @Test
    public void anEditedEmptyCellMarksATrackedSheetDirty() throws Exception {
        PIASpreadSheet sheet = new PIASpreadSheet();
        sheet.setColumnIdentifiers(new String[] {"Text", "Other"});
        sheet.setColumnEditable(0, true);
        sheet.setInputTracking(true);
        // The null cell is the tracked default; replacing it with text must count as a change.
        sheet.setData(new Object[][] {{null, "x"}});
        edit(sheet, 0, "new");
        assertTrue(sheet.isDirty());
    }

    @Test
    public void sorterConvertsRowsBothWays() {
        PSpreadSheetModelImpl data = new PSpreadSheetModelImpl();
        data.setColumnIdentifiers(new String[] {"n"});
        data.setData(new Object[][] {{"c"}, {"a"}, {"b"}});
        // Data c, a, b sorted ascending shows a, b, c, which are model rows 1, 2 and 0. The two
        // convert methods rewrite the array in place, one into the other.
        PSorterModel sorter = new PSorterModel(data, null);
        sorter.sortByColumn(0, true);
        assertEquals("a", sorter.getValueAt(0, 0));
        int[] rows = {0, 1, 2};
        sorter.convertToNonSortedRows(rows);
        assertArrayEquals(new int[] {1, 2, 0}, rows);
        sorter.convertToSortedRows(rows);
        assertArrayEquals(new int[] {0, 1, 2}, rows);

        // a row added keeps the map valid and the sort order; a removed one too
        sorter.addRow(new Object[] {"aa"});
        // The added row aa is model row 4 of 4, index 3, and sorts into view row 1: a, aa, b, c.
        assertEquals("aa", sorter.getValueAt(1, 0));
        assertEquals(3, sorter.getModelIndex(1));
        // Removes view row 0, a, which is model row 1. The model becomes c, b, aa, so view aa, b,
        // c maps to model 2, 1, 0.
        sorter.removeRow(0);
        assertEquals(2, sorter.getModelIndex(0));
        assertEquals(0, sorter.getModelIndex(2));
        // a changed value moves its row
        sorter.setValueAt("z", 0, 0);
        // View row 0 (aa) becomes z, and re-sorting gives b, c, z.
        assertEquals("z", sorter.getValueAt(2, 0));

        // Column -1 turns sorting off and shows model order again, where row 0 is c.
        sorter.sortByColumn(-1, true);
        assertEquals("c", sorter.getValueAt(0, 0));
        assertEquals(-1, sorter.getLastSortedColumn());
    }

    @Test
    public void exportEscapesCellText() throws Exception {
        PIASpreadSheet sheet = new PIASpreadSheet();
        sheet.setColumnIdentifiers(new String[] {"Text"});
        sheet.setData(new Object[][] {{"a<b>c"}});
        String html = export(sheet);
        // Angle brackets in cell text must appear escaped, so they cannot be read as HTML tags.
        assertTrue(html, html.indexOf("a&ltb&gtc") > 0);
    }

    @Test
    public void columnFormatKeywordsChooseTheEditor() throws Exception {
        PIASpreadSheet sheet = new PIASpreadSheet();
        sheet.setColumnIdentifiers(new String[] {"d", "n", "i", "c", "e"});
        sheet.setIdxDisplayFieldFormat(0, "{0,date,short}");
        sheet.setIdxDisplayFieldFormat(1, "{0,number}");
        sheet.setIdxDisplayFieldFormat(2, "{0,number,integer}");
        sheet.setIdxDisplayFieldFormat(3, "{0,number,currency}");
        sheet.setIdxDisplayFieldFormat(4, "{0,choice,1#One|2#Two}");
        sheet.setData(new Object[][] {{new Date(0L), new BigDecimal("1.5"), Integer.valueOf(3), new BigDecimal("2"), Integer.valueOf(2)}});
        // The format keyword sets the column class: date gives Date, number gives BigDecimal, and
        // both number,integer and choice give Integer.
        assertEquals(Date.class, sheet.getModel().getColumnClass(0));
        assertEquals(BigDecimal.class, sheet.getModel().getColumnClass(1));
        assertEquals(Integer.class, sheet.getModel().getColumnClass(2));
        assertEquals(Integer.class, sheet.getModel().getColumnClass(4));
        assertTrue(export(sheet).indexOf("Two") > 0);
        try {
            // A pattern must contain a {0,...} element; plain text is refused with
            // IllegalArgumentException.
            new PIASpreadSheet().setIdxDisplayFieldFormat(0, "no braces");
            fail("a pattern without braces is refused");
        } catch (IllegalArgumentException e) {
            // expected
        }
    }
}
