/*
 * Builds the whole schema on a JDBC connection by running DDL strings held as constants in the
 * table and view classes. create runs every table statement before any view statement, so each
 * view finds its tables already there. main opens or creates an embedded Derby database in the
 * given folder and hands its connection to create, and the tests call create on fresh in-memory
 * databases.
 */
package px.beverage.schema;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import px.beverage.schema.tables.T_Ledgers;
import px.beverage.schema.tables.T_Stock;
import px.beverage.schema.veiws.V_Ledgers;
import px.beverage.schema.veiws.V_Stock;

/**
 * Creates the tables and views in a Derby database. Run with a folder name to create an embedded
 * database there.
 */
public class Schema {

    private static final String[] TABLES = {
            T_Ledgers.LEDGER_GROUP, T_Ledgers.LEDGER_MASTER, T_Ledgers.LEDGER_DETAIL,
            T_Ledgers.ADDRESS_BOOK, T_Ledgers.LEDGER_ACCOUNT,
            T_Stock.INVENTORY_CATEGORY, T_Stock.INVENTORY_MASTER, T_Stock.INVENTORY_CONFIG,
            T_Stock.INVENTORY_PRICING, T_Stock.INVENTORY_TAX, T_Stock.INVENTORY_STOCK,
            T_Stock.INV_VOUCHER_MASTER, T_Stock.INV_VOUCHER,
    };

    /** In the order the views' javadocs require: each view after the views it reads. */
    private static final String[] VIEWS = {
            V_Ledgers.VIEW_LEDGER_GROUP, V_Ledgers.VIEW_LEDGER_MASTER, V_Ledgers.VIEW_LEDGER_LIST,
            V_Ledgers.VIEW_LEDGER_MASTER_SALE, V_Ledgers.VIEW_LEDGER_ACCOUNT,
            V_Stock.VIEW_STOCK, V_Stock.VIEW_STOCK_IO, V_Stock.VIEW_STOCK_STATEMENT,
    };

    /** Executes every table statement, then every view statement. */
    public static void create(Connection con) throws SQLException {
        // One statement object serves every DDL string; the first string that fails ends the
        // loops, and its SQLException leaves the method with the later strings not run.
        try (Statement st = con.createStatement()) {
            for (String sql : TABLES) {
                st.execute(sql);
            }
            for (String sql : VIEWS) {
                st.execute(sql);
            }
        }
    }

    public static void main(String[] args) throws SQLException {
        if (args.length == 0) {
            System.err.println("Usage: java -cp \"target/classes:target/lib/*\" px.beverage.schema.Schema FOLDER");
            // Exit status 2 marks a usage error, apart from a failed run, which ends with the
            // uncaught SQLException.
            System.exit(2);
        }
        // With create=true, Derby makes the database in that folder when it does not exist yet.
        try (Connection con = DriverManager.getConnection("jdbc:derby:" + args[0] + ";create=true")) {
            create(con);
        }
        System.out.println("Created " + TABLES.length + " tables and " + VIEWS.length
                + " views in the Derby database " + args[0]);
    }
}
