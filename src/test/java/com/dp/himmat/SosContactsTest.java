/*
 * Covers the SOS setup screens, with the phone's contacts served by PhoneContacts, a content
 * provider registered under the ContactsContract authority before each test. The tests cover
 * saving the SOS message, and picking contacts into SMS group "2" through AddContactActivity and
 * ExportContactActivity. They also cover the ten-contact limit, the picker's refusals, and the
 * text Utils.sendSOSMessage builds. DBHelper reads back what the screens stored, and next follows
 * each started intent into a freshly built activity.
 */
package com.dp.himmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dp.common.ApplicationState;
import com.dp.common.Constant;
import com.dp.common.Utils;
import com.dp.database.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SosContactsTest {

    static {
        // Reading the port when the class loads initialises TestServer.SERVER before any test here
        // runs.
        TestServer.SERVER.getPort();
    }

    /** The phone's contacts: display name and number rows, as ContactsContract answers them. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Static, so rows set by one test can remain for the next; tests that read contacts assign
         * it first.
         */
        static String[][] rows = {};

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query returns all rows, whatever the uri, projection, selection or sort, with
            // columns in this order: name, then number. Each row array must follow that order.
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            for (String[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Writes are ignored and report that nothing changed: null uri, 0 rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private Context context;
    private DBHelper db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("laguageselected", "english", context);
        // Registered before any screen queries contacts, so those queries reach PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        db = new DBHelper(context);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the returned screen has its views ready.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Intent groupTwo(Class<?> screen) {
        // Group key "2" with an empty name is the group every test here uses.
        return new Intent(context, screen).putExtra("GroupName", "").putExtra("GroupKey", "2");
    }

    private ExportContactActivity pick(ExportContactActivity picker, int position) {
        ListView list = picker.findViewById(R.id.listContacts);
        // Selects the row at position, passing the position as both position and id, then confirms
        // with Done.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        picker.findViewById(R.id.btnDone).performClick();
        return picker;
    }

    private static String dialogText() {
        // The picker's refusals appear as text in the latest dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewDialog)).getText().toString();
    }

    @Test
    public void savedMessageAndPickedContactMakeTheSosText() {
        String mobile = TestServer.newMobile();
        TestServer.logIn(context, "Asha", mobile, "9811111111");
        // The second row, index 1, is the contact picked below.
        PhoneContacts.rows = new String[][]{{"Ravi", "9812345678"}, {"Meena", "9876543210"}};

        HPSos sos = Robolectric.setupActivity(HPSos.class);
        ((EditText) sos.findViewById(R.id.messageEditMessage)).setText("Please help me");
        sos.findViewById(R.id.saveButton).performClick();
        assertEquals("Saved Successfully ", ShadowToast.getTextOfLatestToast());
        // The saved message is stored against group "2".
        assertEquals("Please help me", db.getMessageText("2"));

        sos.findViewById(R.id.addContact).performClick();
        AddContactActivity contacts = next(sos, AddContactActivity.class);
        contacts.findViewById(R.id.btnAddContact).performClick();
        ExportContactActivity picker = pick(next(contacts, ExportContactActivity.class), 1);
        contacts = next(picker, AddContactActivity.class);
        ListView chosen = contacts.findViewById(R.id.selectedContactsListView);
        // Only the picked contact is listed.
        assertEquals(1, chosen.getAdapter().getCount());
        TextView row = chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.GrpConName);
        assertEquals("Meena", row.getText().toString());

        new Utils(contacts).sendSOSMessage("http://maps.example/?q=28.6,77.2");
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("9876543210", sms.getDestinationAddress());
        // The text is built as message, " : ", link, " - ", the user's first name and then the
        // mobile in brackets, and it is sent to the picked number.
        assertEquals("Please help me : http://maps.example/?q=28.6,77.2 - Asha (" + mobile + ")", sms.getText());
    }

    @Test
    public void tenContactsAtMostUntilOneIsDeleted() {
        for (int i = 0; i < 10; i++) {
            // "981000000" + i gives the ten numbers 9810000000 to 9810000009, which fills the
            // group to its limit.
            db.AddSmsNumbers(Constant.CONS_KEY, "Friend" + i, "981000000" + i, "", "2");
        }
        AddContactActivity contacts = Robolectric.buildActivity(AddContactActivity.class, groupTwo(AddContactActivity.class)).setup().get();
        contacts.findViewById(R.id.btnAddContact).performClick();
        // At ten contacts, no picker is started and a toast explains the limit.
        assertNull(shadowOf(contacts).getNextStartedActivity());
        assertEquals("You have already added maximum number of contacts(10). Please delete one of the contacts to add new contact.",
                ShadowToast.getTextOfLatestToast());

        ListView chosen = contacts.findViewById(R.id.selectedContactsListView);
        // Deleting row 3 removes 9810000003 once the confirmation's positive button is pressed;
        // the looper is drained so the list refreshes.
        chosen.getAdapter().getView(3, null, chosen).findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, db.getMobileNumberCount("2"));
        assertEquals(9, chosen.getAdapter().getCount());
        assertFalse(db.isNumberInSMS(null, null, "9810000003", "2"));

        contacts.findViewById(R.id.btnAddContact).performClick();
        // With nine contacts left, the picker opens again.
        next(contacts, ExportContactActivity.class);
    }

    @Test
    public void pickerRefusesNoChoiceShortNumbersAndNumbersAlreadyAdded() {
        db.AddSmsNumbers(Constant.CONS_KEY, "Ravi", "9812345678", "", "2");
        PhoneContacts.rows = new String[][]{{"Ravi", "9812345678"}, {"Shop", "12345"}};
        ExportContactActivity picker = Robolectric.buildActivity(ExportContactActivity.class, groupTwo(ExportContactActivity.class)).setup().get();

        // Done with nothing selected is refused.
        picker.findViewById(R.id.btnDone).performClick();
        assertEquals("Please select atleast one contact.", dialogText());
        // "12345" is too short to be accepted.
        pick(picker, 1);
        assertEquals("Invalid number", dialogText());
        // A number already in the group is refused.
        pick(picker, 0);
        assertEquals("This number already exists.", dialogText());

        assertNull(shadowOf(picker).getNextStartedActivity());
        // None of the refusals started a screen or stored a number.
        assertEquals(1, db.getMobileNumberCount("2"));
    }

    @Test
    public void aNumberSavedWithoutANameIsListedAndAddedUnderTheNumber() {
        // A contact without a display name must still be listed and can be picked.
        PhoneContacts.rows = new String[][]{{null, "9812345670"}};
        ExportContactActivity picker = Robolectric.buildActivity(ExportContactActivity.class, groupTwo(ExportContactActivity.class)).setup().get();
        next(pick(picker, 0), AddContactActivity.class);
        assertTrue(db.isNumberInSMS(null, null, "9812345670", "2"));
    }
}
