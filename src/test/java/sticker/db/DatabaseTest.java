/*
 * Runs the Database session against an in-memory H2 database. It covers connecting with good and
 * bad credentials, turning query rows into labels through PageList, reporting driver errors,
 * closing every statement, and the DataProviderWizard's connect strings. The table is created once
 * and stays alive for each new session. Warnings that Database shows in modal dialogs are closed
 * by a Swing timer, so the tests don't hang.
 */
package sticker.db;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sticker.ElementProps;
import sticker.PageList;
import sticker.Sticker;
import sticker.StickerLayout;
import sticker.StickerLayout2;

class DatabaseTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the named in-memory database after its last connection closes, so
     * later sessions and the tracking driver find the same table.
     */
    private static final String URL = "jdbc:h2:mem:databaseTest;DB_CLOSE_DELAY=-1";

    @BeforeAll
    static void createTable() throws Exception {
        // The first connection creates the database with user sa and password secret; later
        // connections must use that password.
        Connection c = DriverManager.getConnection(URL, "sa", "secret");
        Statement s = c.createStatement();
        s.execute("create table product(code varchar(13), name varchar(40))");
        s.execute("insert into product values ('400638', 'Stapler'), ('501234', 'Paper clips'), ('978020', 'Notebook')");
    }

    private static Database session(String password) {
        Database db = new Database();
        // Configuration order: URL, user, password, driver class.
        db.setConfiguration(new String[] { URL, "sa", password, "org.h2.Driver" });
        return db;
    }

    @Test
    void rowsBecomeLabelsWithTheirColumnValues() {
        Database db = session("secret");
        assertTrue(db.isConnected());
        db.runQuery("select code, name from product order by code");
        assertTrue(db.isQueryValid());
        // H2 folds unquoted identifiers to upper case, hence CODE and NAME.
        assertArrayEquals(new String[] { "CODE", "NAME" }, db.getColumnNames());

        // a text section showing column 2 of its row
        ArrayList stickers = new ArrayList();
        stickers.add(new Sticker(10, 10, 80, 40, Sticker.SERIAL_TYPE, null, false, 2,
                new String[] { "Dialog", "PLAIN", "40", "LEFT", "0", "1.0", "0", "0" },
                new int[] { 0, 0, 0, 0 }, null));
        // Four labels a sheet (2 x 2) and three rows give three labels, all on one page.
        PageList pages = new PageList(new StickerLayout(2480, 3508, 700, 400, 2, 2, 100, 100, 100, 100),
                db, stickers);
        pages.buildPages();

        assertEquals(3, pages.getPages().size());
        assertEquals(1, pages.getPageCount());
        // Ordered by code (400638, 501234, 978020), so the names in column 2 come in this order.
        String[] names = { "Stapler", "Paper clips", "Notebook" };
        for (int i = 0; i < names.length; i++) {
            StickerLayout2 label = (StickerLayout2) pages.getPages().get(i);
            assertEquals(names[i], ((Sticker) label.getElements().get(0)).getLabel());
        }
    }

    @Test
    void invalidQueryLeavesSessionInvalidWithDriverMessage() {
        Database db = session("secret");
        db.runQuery("select code from product");
        assertTrue(db.isQueryValid());
        db.runQuery("select nosuchcolumn from product");
        assertFalse(db.isQueryValid());
        // The message comes from the driver, and H2 names the column in upper case.
        assertTrue(db.getMessage().contains("NOSUCHCOLUMN"), db.getMessage());
    }

    /** Runs the action; Database warns in a modal dialog: closes each as soon as it shows. Returns their titles. */
    private static ArrayList closingWarnings(Runnable action) {
        ArrayList titles = new ArrayList();
        // The Swing timer fires on the event thread, which keeps running while the modal dialog
        // blocks the action's thread, so it can find and dispose the dialog.
        Timer closer = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    titles.add(((JDialog) w).getTitle());
                    w.dispose();
                }
            }
        });
        closer.start();
        try {
            action.run();
        } finally {
            // Stopped in finally, so a failing action leaves no timer running into later tests.
            closer.stop();
        }
        return titles;
    }

    @Test
    void wrongPasswordLeavesSessionUnconnected() {
        // A one-element array, because the lambda can't assign a local variable but can fill an
        // array slot.
        Database[] opened = new Database[1];
        ArrayList titles = closingWarnings(() -> opened[0] = session("wrong"));
        Database db = opened[0];

        assertFalse(db.isConnected());
        assertTrue(db.getMessage().contains("Wrong user name or password"), db.getMessage());
        // Exactly one warning dialog was shown.
        assertEquals("[Warning!!!]", titles.toString());
    }

    @Test
    void shippedConnectStringsGiveBackTheirFieldValues() throws Exception {
        Properties p = new Properties();
        p.load(DatabaseTest.class.getResourceAsStream("/databaseSettings.properties"));
        for (String name : new String[] { "db1", "db2" }) {
            String template = p.getProperty("connectStrings." + name);
            // The placeholders <host>, <port> and <database> are filled with known values, and
            // matchValues must recover them from the built URL in that order.
            String url = template.replace("<host>", "dbhost").replace("<port>", "5432")
                    .replace("<database>", "labels");
            assertArrayEquals(new String[] { "dbhost", "5432", "labels" },
                    DataProviderWizard.matchValues(template, url), template);
        }
    }

    /** H2 under "jdbc:tracked:": keeps every statement its connections prepare. */
    public static class TrackingDriver extends org.h2.Driver {
        static final ArrayList statements = new ArrayList();

        public Connection connect(String url, Properties info) throws SQLException {
            // Returning null tells DriverManager that this driver doesn't handle the URL, so other
            // drivers can try it.
            if (!url.startsWith("jdbc:tracked:")) {
                return null;
            }
            // jdbc:tracked:mem:databaseTest becomes jdbc:h2:mem:databaseTest, the database the
            // table lives in.
            Connection c = super.connect(url.replace("jdbc:tracked:", "jdbc:h2:"), info);
            return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
                    new Class[] { Connection.class }, (proxy, method, args) -> {
                        Object result = method.invoke(c, args);
                        // Every Statement a connection returns is recorded, whether created or
                        // prepared. The list is static, so all connections through this driver add
                        // to it.
                        if (result instanceof Statement) {
                            statements.add(result);
                        }
                        return result;
                    });
        }
    }

    @Test
    void queriesAndTableDescriptionsCloseTheirStatements() throws Exception {
        Database db = new Database();
        db.setConfiguration(new String[] { "jdbc:tracked:mem:databaseTest", "sa", "secret", TrackingDriver.class.getName() });
        db.runQuery("select code, name from product order by code");
        // Zero-based: row 1, column 1 is the name for the second code, 501234.
        assertEquals("Paper clips", db.getTable()[1][1]);
        db.describeTable("product");
        assertArrayEquals(new String[] { "CODE", "NAME" }, db.getColumnNames());
        db.runQuery("select cast(name as int) from product"); // fails on the rows
        assertFalse(db.isQueryValid());

        // Three statements, one per call: the query, the table description and the failing query.
        // Each must be closed, including the one whose execution failed.
        assertEquals(3, TrackingDriver.statements.size());
        for (Object s : TrackingDriver.statements) {
            assertTrue(((Statement) s).isClosed());
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        // Reads a private field of DataProviderWizard by reflection.
        Field f = DataProviderWizard.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    void wizardPutsFieldValuesLiterallyIntoTheConnectString() throws Exception {
        DataProviderWizard wizard = new DataProviderWizard(); // PostgreSQL first
        // Maps each form field name to its text field.
        HashMap fields = (HashMap) field(wizard, "fieldsByName");
        ((JTextField) fields.get("host")).setText("localhost");
        ((JTextField) fields.get("port")).setText("5432");
        ((JTextField) fields.get("database")).setText("C:\\Labels\\stock$1.db");
        // no server takes this database: close the warning Database shows
        JButton connect = (JButton) field(wizard, "connectButton");
        // Connecting fails, and the warning Database shows is closed here.
        closingWarnings(() -> connect.doClick());
        // The path holds a backslash and $1, which a regex replacement would read as an escape and
        // a group reference; the URL must carry them unchanged.
        assertEquals("jdbc:postgresql://localhost:5432/C:\\Labels\\stock$1.db",
                ((ElementProps) field(wizard, "session")).getConfiguration()[0]);
    }
}
