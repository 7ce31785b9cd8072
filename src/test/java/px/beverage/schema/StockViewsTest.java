/*
 * Checks the stock views against one item stocked in boxes of 12 bottles and one voucher that
 * brings two boxes in, all inserted into a fresh database before each test. Tests that add rows
 * show which voucher lines and stock rows a view drops, or how it converts their quantities.
 */
package px.beverage.schema;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class StockViewsTest {

    private static final String ITEM = "ID, NAME, GROUP_ID, CATEGORY_ID, IS_ACTIVE";
    private static final String CONFIG = "INV_ID, UNIT, SUB_UNIT_VALUE, LPL_IN_UNIT";
    private static final String STOCK = "ID, PRICING_ID, INV_ID, OPENING_STOCK, IS_ACTIVE";
    private static final String LINE = "ID, MASTER_ID, ITEM_ID, IO_TYPE, UNIT, QNTY_BILLED, IS_ACTIVE";

    private TestDb db;

    /** Item 1, 12 bottles a box at 240 a box, 5 in stock; voucher 1 buys 2 boxes of it from ledger 10. */
    @Before
    public void setUp() throws Exception {
        db = new TestDb();
        db.insert("INVENTORY_CATEGORY", "ID, CATEGORY_NAME", 1, "Beer");
        db.insert("INVENTORY_CATEGORY", "ID, CATEGORY_NAME", 2, "Lager");
        db.insert("INVENTORY_MASTER", ITEM, 1, "Lager 650ml", 1, 2, "YES");
        db.insert("INVENTORY_CONFIG", CONFIG, 1, "BOX", 12, new BigDecimal("7.8"));
        db.insert("INVENTORY_PRICING", "ID, INV_ID, COST_WITHOUT_TAX", 1, 1, new BigDecimal("240"));
        db.insert("INVENTORY_TAX", "INV_ID", 1);
        db.insert("INVENTORY_STOCK", STOCK, 1, 1, 1, 5, "YES");
        db.insert("LEDGER_MASTER", "ID, LEDGER_NAME", 10, "Brewery");
        db.insert("INV_VOUCHER_MASTER", "ID, LONGDATE, LEDGER_ID, BILL_NO", 1, 1700000000000L, 10, "B-7");
        db.insert("INV_VOUCHER", LINE, 1, 1, 1, "I", "BOX", 2, "YES");
    }

    @Test
    public void stockValuesOpeningStockPerSubUnit() throws Exception {
        // Values per sub unit: 240 / 12 = 20 each, opening value 5 × 20 = 100, and 7.8 / 12 = 0.65
        // LPL per bottle.
        assertEquals(List.of("1|Lager 650ml|20.000|5|100.000|0.65000|Beer|Lager"), db.rows("SELECT ID, NAME, "
                + "ITEM_VALUE, OPENING_STOCK, OPENING_VALUE, LPL_IN_SUB_UNIT, GROUP_NAME, CATEGORY_NAME FROM VIEW_STOCK"));
    }

    @Test
    public void stockIoCountsMainUnitsInSubUnits() throws Exception {
        // The voucher line bills 2 BOX, the item's main unit, so IO_QNTY_SUB_UNIT is 2 × 12 = 24.
        assertEquals(List.of("1|I|2|24|Brewery|B-7|Lager 650ml"), db.rows("SELECT ID, IO_TYPE, QNTY_BILLED, "
                + "IO_QNTY_SUB_UNIT, LEDGER_NAME, BILL_NO, ITEM_NAME FROM VIEW_STOCK_IO"));
    }

    @Test
    public void stockStatementNegatesAllButInward() throws Exception {
        db.insert("INV_VOUCHER", LINE, 2, 1, 1, "O", "BTL", 24, "YES");
        // The inward row counts +24; the outward BTL row of 24 comes out as -24, and both carry
        // the voucher's LONGDATE unchanged.
        assertEquals(List.of("1|I|24|1700000000000", "1|O|-24|1700000000000"),
                db.rows("SELECT ITEM_ID, IO_TYPE, STOCK, LONGDATE FROM VIEW_STOCK_STATEMENT ORDER BY IO_TYPE"));
    }

    @Test
    public void stockIoTakesOtherUnitsAsBilledAndLeavesOutNaAndInactive() throws Exception {
        db.insert("INV_VOUCHER", LINE, 2, 1, 1, "O", "BTL", 5, "YES");
        db.insert("INV_VOUCHER", LINE, 3, 1, 1, "N/A", "BOX", 1, "YES");
        db.insert("INV_VOUCHER", LINE, 4, 1, 1, "O", "BOX", 1, "NO");
        // Row 2, billed in BTL, keeps its billed 5; the N/A row 3 and the inactive row 4 are
        // missing from the view.
        assertEquals(List.of("1|24", "2|5"), db.rows("SELECT ID, IO_QNTY_SUB_UNIT FROM VIEW_STOCK_IO ORDER BY ID"));
    }

    @Test
    public void inactiveItemOrStockRowIsLeftOutOfStock() throws Exception {
        db.insert("INVENTORY_STOCK", STOCK, 2, 1, 1, 7, "NO");
        db.insert("INVENTORY_MASTER", ITEM, 2, "Old Stout", 1, 2, "NO");
        db.insert("INVENTORY_CONFIG", CONFIG, 2, "BOX", 12, BigDecimal.ONE);
        db.insert("INVENTORY_PRICING", "ID, INV_ID, COST_WITHOUT_TAX", 2, 2, BigDecimal.ONE);
        db.insert("INVENTORY_TAX", "INV_ID", 2);
        db.insert("INVENTORY_STOCK", STOCK, 3, 2, 2, 7, "YES");
        // Stock row 2 is inactive, and item 2 is inactive though its stock row 3 is active, so
        // only stock row 1 remains.
        assertEquals(List.of("1"), db.rows("SELECT ID FROM VIEW_STOCK"));
    }
}
