/*
 * Gives each test its own in-memory Derby database with the full schema. It adds an insert helper
 * that binds values as parameters and a reader that turns query results into strings for easy
 * comparison.
 */
package px.beverage.schema;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A new in-memory database made by Schema.create, with a helper to insert rows and one to read them. */
class TestDb {

    private static int count;
    private final Connection con;

    TestDb() throws SQLException {
        // The static counter gives each instance's database a new name, so no test sees rows
        // another test left behind.
        con = DriverManager.getConnection("jdbc:derby:memory:test" + ++count + ";create=true");
        Schema.create(con);
    }

    void insert(String table, String columns, Object... values) throws SQLException {
        // One placeholder per value, so columns must list exactly as many names, in the same
        // order.
        String marks = String.join(", ", Collections.nCopies(values.length, "?"));
        try (PreparedStatement ps = con.prepareStatement(
                "INSERT INTO " + table + " (" + columns + ") VALUES (" + marks + ")")) {
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            ps.executeUpdate();
        }
    }

    /** Each row the query gives, its values joined by '|'. */
    List<String> rows(String query) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery(query)) {
            while (rs.next()) {
                List<String> row = new ArrayList<>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // A SQL NULL becomes the text null, and decimals keep their column scale, so
                    // tests compare against strings such as 5000.000.
                    row.add(String.valueOf(rs.getObject(i)));
                }
                rows.add(String.join("|", row));
            }
        }
        return rows;
    }
}
