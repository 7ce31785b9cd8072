/*
 * Checks each ledger view against one small set of rows inserted into a fresh database before
 * every test. setUp builds two groups, one ledger with its detail and address, and two account
 * entries. The tests read the views through TestDb.rows, which joins each row's values with '|',
 * and some tests add rows to show which ones a view drops.
 */
package px.beverage.schema;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class LedgerViewsTest {

    /**
     * Column lists shared by the inserts; each insert passes its values in this order.
     */
    private static final String LEDGER = "ID, LEDGER_NAME, PARENT_GROUP_ID, CHILD_GROUP_ID, NATURE, IS_ACTIVE";
    private static final String ENTRY = "ID, LEDGER_ID, DEBIT, CREDIT, IS_ACTIVE";

    private TestDb db;

    /** Group 2 under root group 1; ledger 10 in group 2, with detail, address and entries 500/200 and 0/200. */
    @Before
    public void setUp() throws Exception {
        db = new TestDb();
        db.insert("LEDGER_GROUP", "ID, PARENT_ID, GROUP_NAME, NATURE", 1, 1, "Primary", "ASSETS");
        db.insert("LEDGER_GROUP", "ID, PARENT_ID, GROUP_NAME, NATURE", 2, 1, "Sundry Debtors", "ASSETS");
        db.insert("LEDGER_MASTER", LEDGER, 10, "Corner Bar", 1, 2, "DR", "YES");
        db.insert("LEDGER_DETAIL", "LEDGER_ID, SHOW_IN_SALE, CREDIT_LIMIT", 10, "YES", new BigDecimal("5000"));
        db.insert("ADDRESS_BOOK", "LEDGER_ID, CITY", 10, "Pune");
        db.insert("LEDGER_ACCOUNT", ENTRY, 100, 10, new BigDecimal("500"), new BigDecimal("200"), "YES");
        db.insert("LEDGER_ACCOUNT", ENTRY, 101, 10, BigDecimal.ZERO, new BigDecimal("200"), "YES");
    }

    @Test
    public void ledgerGroupNamesEachGroupsParent() throws Exception {
        // Group 1 is its own parent, so the root lists itself as its parent name.
        assertEquals(List.of("1|Primary|Primary", "2|Primary|Sundry Debtors"),
                db.rows("SELECT ID, PARENT_GROUP_NAME, GROUP_NAME FROM VIEW_LEDGER_GROUP ORDER BY ID"));
    }

    @Test
    public void ledgerMasterJoinsGroupDetailAndAddress() throws Exception {
        // CREDIT_LIMIT comes back with three decimals, 5000 as 5000.000, as do the amounts in the
        // tests below.
        assertEquals(List.of("10|Corner Bar|2|Sundry Debtors|5000.000|Pune"), db.rows(
                "SELECT ID, LEDGER_NAME, LEDGER_GROUP, GROUP_NAME, CREDIT_LIMIT, CITY FROM VIEW_LEDGER_MASTER"));
    }

    @Test
    public void ledgerListSumsEntriesPerLedger() throws Exception {
        // Sums over entries 100 and 101: credit 200 + 200 = 400, and debit 500 + 0 = 500.
        assertEquals(List.of("10|Corner Bar|Sundry Debtors|400.000|500.000"),
                db.rows("SELECT ID, LEDGER_NAME, GROUP_NAME, CREDIT, DEBIT FROM VIEW_LEDGER_LIST"));
    }

    @Test
    public void ledgerMasterSaleTakesNatureFromLedger() throws Exception {
        // NATURE is DR from the ledger row, not ASSETS from its group.
        assertEquals(List.of("10|Corner Bar|DR|Sundry Debtors|YES|Pune"), db.rows(
                "SELECT ID, LEDGER_NAME, NATURE, GROUP_NAME, SHOW_IN_SALE, CITY FROM VIEW_LEDGER_MASTER_SALE"));
    }

    @Test
    public void ledgerAccountGivesSignedBalancePerEntry() throws Exception {
        // Balance is debit minus credit per entry: 500 - 200 = 300 for entry 100, and 0 - 200 =
        // -200 for entry 101.
        assertEquals(List.of("100|Corner Bar|Primary|300.000", "101|Corner Bar|Primary|-200.000"), db.rows(
                "SELECT ID, LEDGER_NAME, PARENT_GROUP_NAME, BALANCE FROM VIEW_LEDGER_ACCOUNT ORDER BY ID"));
    }

    @Test
    public void inactiveLedgersAndEntriesAreLeftOut() throws Exception {
        db.insert("LEDGER_MASTER", LEDGER, 11, "Closed Bar", 1, 2, "DR", "NO");
        db.insert("LEDGER_DETAIL", "LEDGER_ID", 11);
        db.insert("ADDRESS_BOOK", "LEDGER_ID", 11);
        db.insert("LEDGER_ACCOUNT", ENTRY, 102, 11, BigDecimal.ONE, BigDecimal.ZERO, "YES");
        db.insert("LEDGER_ACCOUNT", ENTRY, 103, 10, BigDecimal.ONE, BigDecimal.ZERO, "NO");
        // Ledger 11 and entry 103 are both marked NO; the debit total stays 500, so neither entry
        // 102 of the inactive ledger nor entry 103 adds its 1.
        assertEquals(List.of("10"), db.rows("SELECT ID FROM VIEW_LEDGER_MASTER"));
        assertEquals(List.of("10"), db.rows("SELECT ID FROM VIEW_LEDGER_MASTER_SALE"));
        assertEquals(List.of("100", "101"), db.rows("SELECT ID FROM VIEW_LEDGER_ACCOUNT ORDER BY ID"));
        assertEquals(List.of("10|500.000"), db.rows("SELECT ID, DEBIT FROM VIEW_LEDGER_LIST"));
    }

    @Test
    public void ledgerWithoutAddressIsLeftOutOfSaleOnly() throws Exception {
        db.insert("LEDGER_MASTER", LEDGER, 12, "Walk-in", 1, 2, "DR", "YES");
        db.insert("LEDGER_DETAIL", "LEDGER_ID", 12);
        // Ledger 12 has no ADDRESS_BOOK row: the master view keeps it with a null city, printed as
        // null by String.valueOf, while the sale view drops it.
        assertEquals(List.of("10|Pune", "12|null"), db.rows("SELECT ID, CITY FROM VIEW_LEDGER_MASTER ORDER BY ID"));
        assertEquals(List.of("10"), db.rows("SELECT ID FROM VIEW_LEDGER_MASTER_SALE"));
    }

    @Test
    public void groupWithMissingParentIsLeftOutWithItsLedgersEntries() throws Exception {
        db.insert("LEDGER_GROUP", "ID, PARENT_ID, GROUP_NAME", 3, 99, "Orphans");
        db.insert("LEDGER_MASTER", LEDGER, 13, "Lost Bar", 3, 3, "DR", "YES");
        db.insert("LEDGER_ACCOUNT", ENTRY, 104, 13, BigDecimal.ONE, BigDecimal.ZERO, "YES");
        // Group 3 names parent 99, which does not exist, so the group is dropped, and with it
        // ledger 13 and its entry 104, leaving only ledger 10 in the list.
        assertEquals(List.of("1", "2"), db.rows("SELECT ID FROM VIEW_LEDGER_GROUP ORDER BY ID"));
        assertEquals(List.of("100", "101"), db.rows("SELECT ID FROM VIEW_LEDGER_ACCOUNT ORDER BY ID"));
        assertEquals(List.of("10"), db.rows("SELECT ID FROM VIEW_LEDGER_LIST"));
    }
}
