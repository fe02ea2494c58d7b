/* Part of the back-end stand-in: the store, an in-memory H2 database made from schema.sql and
   seed.sql; values are always passed as parameters. */
package stub.server;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Db {

    private final Connection connection;

    Db() {
        try {
            // The driver is asked directly: DriverManager does not see it from a second Robolectric sandbox.
            connection = new org.h2.Driver().connect("jdbc:h2:mem:api" + System.nanoTime() + ";MODE=MySQL;DATABASE_TO_LOWER=TRUE", new java.util.Properties());
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        reset();
    }

    /** Drops everything and loads the schema and the seed data again. */
    public synchronized void reset() {
        try (Statement statement = connection.createStatement()) {
            statement.execute("DROP ALL OBJECTS");
            for (String file : new String[]{"/stub/schema.sql", "/stub/seed.sql"}) {
                try (InputStream in = Db.class.getResourceAsStream(file)) {
                    for (String sql : new String(ApiServer.readAll(in), StandardCharsets.UTF_8).split(";\\s*(\\r?\\n|$)")) {
                        if (!sql.replaceAll("(?m)^\\s*--.*$", "").trim().isEmpty()) {
                            statement.execute(sql);
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows of a query, each a map from lower-case column label to value. */
    public synchronized List<Map<String, Object>> rows(String sql, Object... args) {
        try (PreparedStatement statement = prepare(sql, args); ResultSet result = statement.executeQuery()) {
            ResultSetMetaData meta = result.getMetaData();
            List<Map<String, Object>> rows = new ArrayList<>();
            while (result.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    row.put(meta.getColumnLabel(i).toLowerCase(), result.getObject(i));
                }
                rows.add(row);
            }
            return rows;
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    /** The first row of a query; null when there is none. */
    public Map<String, Object> row(String sql, Object... args) {
        List<Map<String, Object>> rows = rows(sql, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The first value of the first row; null when there is none. */
    public Object value(String sql, Object... args) {
        Map<String, Object> row = row(sql, args);
        return row == null ? null : row.values().iterator().next();
    }

    /** Runs an insert, update or delete; gives the generated key of an insert, else the row count. */
    public synchronized long update(String sql, Object... args) {
        try (PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            bind(statement, args);
            int count = statement.executeUpdate();
            try (ResultSet keys = statement.getGeneratedKeys()) {
                return sql.trim().toLowerCase().startsWith("insert") && keys.next() ? keys.getLong(1) : count;
            }
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    private PreparedStatement prepare(String sql, Object... args) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        bind(statement, args);
        return statement;
    }

    private static void bind(PreparedStatement statement, Object... args) throws SQLException {
        for (int i = 0; i < args.length; i++) {
            statement.setObject(i + 1, args[i]);
        }
    }
}
