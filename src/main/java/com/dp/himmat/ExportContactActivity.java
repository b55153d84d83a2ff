/*
 * Lets the user pick one phone contact from a searchable single-choice list and add it to a
 * contact group in the local database. onCreate loads every phone-number row through getContacts,
 * builds the list labels, and wires up the search box and the Done button. Done checks the pick
 * and calls AddSMSNumbers, which finds the matching entry, stores it unless the group already has
 * it, and returns to AddContactActivity. The group name and key arrive as intent extras and are
 * passed back on both the back path and the add path.
 */
package com.dp.himmat;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dp.classes.ContactDetails;
import com.dp.common.ApplicationState;
import com.dp.common.Constant;
import com.dp.common.CustomDialogBox;
import com.dp.database.DBHelper;

import java.util.ArrayList;

public class ExportContactActivity extends Activity {

	private ListView mContactList;
	private ArrayAdapter<String> mContactListAdapter;
	private EditText mInputSearchEditText;
	private Button mDoneButton;
	private DBHelper mDb;
	private CustomDialogBox mCustomDialogBox;
	private ArrayList<ContactDetails> mContactArrayList = null;
	
	/**
	 * List labels in mContactArrayList order: "name\nnumber\n" for named entries, or just the
	 * number when the name equals it.
	 */
	private String mNameStrings[];
	private String fromGroupKeyString;
	private String fromGroupNameString;
	/**
	 * Set by the list click from the tapped label and cleared after a successful add; an empty
	 * selectedName means nothing has been picked yet.
	 */
	private String selectedNumber = "";
	private String selectedName = "";

	@Override
	public void onBackPressed() {
		final Intent back = new Intent(ExportContactActivity.this, AddContactActivity.class);
		back.putExtra("GroupName", fromGroupNameString);
		back.putExtra("GroupKey", fromGroupKeyString);
		startActivity(back);
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_export_contact);
		
		mDb = new DBHelper(ExportContactActivity.this);
		mCustomDialogBox = new CustomDialogBox(ExportContactActivity.this);
		getContacts();
		// Without extras the group name and key stay null and are passed on as null.
		if(getIntent().getExtras() != null)
		{
			fromGroupNameString = getIntent().getExtras().getString("GroupName");
			fromGroupKeyString = getIntent().getExtras().getString("GroupKey");
		}
		
		mContactList = (ListView)findViewById(R.id.listContacts);
		mInputSearchEditText = (EditText)findViewById(R.id.inputSearch);
		mDoneButton = (Button)findViewById(R.id.btnDone);

		mNameStrings = new String[mContactArrayList.size()];

		for(int i =0; i < mContactArrayList.size(); i++)
		{
			ContactDetails contactDetails = mContactArrayList.get(i);
			mNameStrings[i] = contactDetails.getContactName();
			String name = contactDetails.getContactName();
			String num = contactDetails.getContactNum();
			// Example: name Office and number 9876543210 give "Office\n9876543210\n"; a contact
			// saved without a name has a name equal to its number and shows just the number.
			if(!name.equals(num))
				name = name +"\n"+num+ "\n";
			mNameStrings[i] = name;
		}
		
		mContactListAdapter
		= new ArrayAdapter<String>
		(this, android.R.layout.simple_list_item_single_choice, mNameStrings);

		mContactList.setAdapter(mContactListAdapter);
		mContactList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// getItemAtPosition reads through the adapter, so the position matches the
				// filtered list while a search is active. split drops the trailing empty piece, so
				// a named label yields two parts and a number-only label yields one, which then
				// serves as both name and number.
				String seletedMNum = mContactList.getItemAtPosition(position).toString();

				String [] temp = seletedMNum.split("\n");
				
				if(temp.length>1){
					selectedNumber = temp[1];
				}else{
					selectedNumber = temp[0];
				}
				selectedName = temp[0];
			}
		});

		String language = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected",ExportContactActivity.this);

		if(language.equals("hindi")){
			mDoneButton.setText("ठीक है");
		}
		
		mDoneButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	
				String language = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected",ExportContactActivity.this);

				if(selectedName.matches("") || selectedName.length() < 1)
				{
					if(language.equals("hindi")){

						mCustomDialogBox.showCustomDialog( "कृपया कम से कम एक संपर्क का चयन करें", "सावधान");
					}else{
						mCustomDialogBox.showCustomDialog("Please select atleast one contact.", "Caution");
					}
					return;
				}
				// The length counts every character, so "98765 43210" (11) passes while "12345"
				// (5) gets the invalid-number dialog.
				if(selectedNumber.length() >= 10)
					{
					AddSMSNumbers();
					}
				else
					{
					if(language.equals("hindi")){
						mCustomDialogBox.showCustomDialog("अमान्य संपर्क", "सावधान");
					}else{
						mCustomDialogBox.showCustomDialog("Invalid number", "Caution");
					}
				
					}
			}
		});
		
		mInputSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
				// When user changed the Text
				mContactListAdapter.getFilter().filter(cs);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/*
	 * Fetch contact Names and Contact numbers from phone and Add to an ArrayList 
	 */

	private void getContacts() {
		// Returns one row per phone number, sorted by display name, so a contact with several
		// numbers appears once for each number.
		Cursor cur = getContentResolver().query(Phone.CONTENT_URI,
				null, null, null, Phone.DISPLAY_NAME + " ASC");
		mContactArrayList = new ArrayList<ContactDetails>();
		while (cur.moveToNext()) {
			ContactDetails contactDetails = new ContactDetails();

			String contactName = cur.getString(cur.getColumnIndex(Phone.DISPLAY_NAME));
			String contactNum = cur.getString(cur.getColumnIndex(Phone.NUMBER));

			// A number saved without a name is listed, and added, under the number itself.
			if(contactName==null) {
				contactName = contactNum;
			}
			// Apostrophes are removed before the name is stored, so the list labels and the later
			// match in AddSMSNumbers both use the stripped name.
			contactName = contactName.replace("'", "");
			contactDetails.setContactName(contactName);
			contactDetails.setContactNum(contactNum);
			mContactArrayList.add(contactDetails);
		}
		cur.close();
	}
	/*
	 * Stores the contact Name and Contact number to database
	 * Redirects to AddContactActivity.
	 */
	protected void AddSMSNumbers() {

		String contactName= null;
		String contactNum=null;
		int i;
		// Finds the first entry whose name and number both equal the selection; i is declared
		// outside the loop so the code after it can tell whether break was reached.
		for(i =0; i < mContactArrayList.size(); i++)
		{
			ContactDetails contactDetails = mContactArrayList.get(i);
			contactName = contactDetails.getContactName();
			contactNum = contactDetails.getContactNum();
			
			Log.d("name:num from list:","" + contactName + contactNum + "; selectedName2= " + selectedName);
			
			if(contactName==null) {
				contactName = contactNum;
			}
			
			if(contactName.contentEquals(selectedName) && contactNum.contentEquals(selectedNumber)) {
				break;
			}
		}
		// No matching contact found
		if(i >= mContactArrayList.size()) {
			// When nothing matched, the null pair goes on to the duplicate check and, if accepted,
			// into the database.
			contactName = null;
			contactNum = null;
		}

		
		// The database decides whether this name and number already exist in the group named by
		// fromGroupKeyString. Only a new entry is stored, and it is reported back to
		// AddContactActivity through the Added_Name and Added_Number extras.
		if(!mDb.isNumberInSMS(Constant.CONS_KEY, contactName, contactNum, fromGroupKeyString))
		{

			mDb.AddSmsNumbers(Constant.CONS_KEY, contactName, contactNum, fromGroupNameString, fromGroupKeyString);
			System.out.println("Group Name : "+fromGroupNameString);
			System.out.println("Group Id : "+fromGroupKeyString);
			final Intent intent = new Intent(ExportContactActivity.this, AddContactActivity.class);
			intent.putExtra("Added_Name", contactName);
			intent.putExtra("Added_Number", contactNum);
			intent.putExtra("GroupName", fromGroupNameString);
			intent.putExtra("GroupKey", fromGroupKeyString);
			startActivity(intent);
			finish();
			selectedName = "";
			selectedNumber = "";
		}
		else
		{
			CustomDialogBox cdBox = new CustomDialogBox(this);
			String language = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected",ExportContactActivity.this);
			if(language.equals("hindi")){
				cdBox.showCustomDialog("यह नंबर पहले से मौजूद है","सावधान");
			}else{
				cdBox.showCustomDialog("This number already exists.","Caution");
			}
		}		
	}
}
