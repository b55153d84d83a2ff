/*
 * Lists the contacts stored for one group and lets the user delete them after a confirmation
 * dialog. While the group holds fewer than ten, it also hands off to ExportContactActivity to add
 * more. The group name and key arrive as intent extras and are read in initialize, again in
 * onResume and again before each delete; the key selects the rows DBHelper returns. Localized
 * labels come from MainApp.ItemListObject, and the emergency number's prefix follows the saved
 * language. Each row's delete button gets its own OnItemClickListener, which rebuilds the list and
 * adapter from the database after removal.
 */
package com.dp.himmat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dp.common.ApplicationState;
import com.dp.common.Constant;
import com.dp.common.SessionManager;
import com.dp.database.DBHelper;
import com.dp.database.SendSmsMobile;

import java.util.ArrayList;

import org.json.JSONException;

public class AddContactActivity extends Activity {

	private DBHelper						mDb;
	private ArrayList<SendSmsMobile>		callContacts	= null;
	private SelectedContactAdapter			selcontactAdapter	= null;
	private ListView 						mSmsList; 
	private Button							mAddContactButton;
	private EditText						mGroupNameEditText;
	private Context							mContext;
	private TextView						mNPcontrolNum;
	/**
	 * Group name and key from the launching intent; the key drives every database query and delete
	 * on this screen.
	 */
	private String fromGroupNameString,fromGroupKeyString;
	private SessionManager 					mSessionManager;
	private String add_contact, delete_contact_msg, warning, yes, no;
	private TextView grps_label;
private Button arrow;
private String laguageselected;

	@Override
	public void onBackPressed()
	{
		// Stores family as the group name through SessionManager before returning to HPSos.
		mSessionManager.saveGroupName2("family");
		Intent cit = new Intent(AddContactActivity.this,HPSos.class);
		startActivity(cit);
		finish();
		super.onBackPressed();
		overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate and on every return to this screen, so the extras are read
		// again and the emergency number is reloaded each time.
		if (getIntent().getExtras()!= null) {
			 fromGroupNameString = getIntent().getExtras().getString("GroupName");
			 fromGroupKeyString=getIntent().getExtras().getString("GroupKey");
		}
		String num = mDb.getEmergencyNumber(Constant.CONS_KEY);
		// laguageselected is set in onCreate, which always runs before onResume; only the prefix
		// text differs, and the label is left unchanged when no emergency number is stored.
		if(laguageselected.equals("hindi"))
		{
			if(num!=null){
			mNPcontrolNum.setText("आपतकालीन नंबर : " + num);
			}
		}
		else
		{
			if(num!=null){
			mNPcontrolNum.setText("Emergency No : " + num);
					}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		mContext = this;
		initialize();
		

		//for language
		MainApp.StringInitilizer();
		try {
			add_contact= (String) MainApp.ItemListObject.get("add_contact");
			delete_contact_msg= (String) MainApp.ItemListObject.get("delete_contact_msg");
			warning= (String) MainApp.ItemListObject.get("warning");
			yes= (String) MainApp.ItemListObject.get("yes");
			no= (String) MainApp.ItemListObject.get("no");
			
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		grps_label.setText(add_contact);
		
		laguageselected=ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected", this);
		
		arrow.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
				finish();
				
			}
		});
		mAddContactButton.setOnClickListener(new View.OnClickListener() {
			
			

			@Override
			public void onClick(View v)
			{

				// Caps each group at ten contacts: with nine stored the export screen opens, with
				// ten a toast asks the user to delete one first.
				if (mDb.getMobileNumberCount(fromGroupKeyString)<10) {
					
					Intent in = new Intent(AddContactActivity.this, ExportContactActivity.class);
					System.out.println(fromGroupNameString+" : "+fromGroupKeyString);
					// The name sent onward is the text now in the edit field, not the name
					// received in the extras, while the key is passed through unchanged.
					in.putExtra("GroupName", mGroupNameEditText.getText().toString().trim());
					in.putExtra("GroupKey", fromGroupKeyString);
					startActivity(in);
					finish();
				}else
				{
					Toast.makeText(AddContactActivity.this,"You have already added maximum number of contacts(10). Please delete one of the contacts to add new contact." , Toast.LENGTH_LONG).show();
				}
				
			}
		});
	}
	/**
	 * Called from onCreate before the language strings load; it expects the intent to carry
	 * GroupKey, since the key is compared and used to query contacts here.
	 */
	private void initialize() 
	{
		if (getIntent().getExtras()!= null) {
			 fromGroupNameString = getIntent().getExtras().getString("GroupName");
			 fromGroupKeyString=getIntent().getExtras().getString("GroupKey");
		}
		grps_label = (TextView) findViewById(R.id.grps_label);
		arrow = (Button) findViewById(R.id.arrow);
		mAddContactButton =(Button) findViewById(R.id.btnAddContact);
		
		mSmsList = (ListView) findViewById(R.id.selectedContactsListView);
		mGroupNameEditText = (EditText) findViewById(R.id.edtGroupName);
		// Key 4 locks the name field: it is disabled and TYPE_NULL suppresses the soft keyboard;
		// any other key allows normal text input.
		if(fromGroupKeyString.equals("4")){
			mGroupNameEditText.setEnabled(false);
			mGroupNameEditText.setInputType(InputType.TYPE_NULL);
		}
		else{
			mGroupNameEditText.setEnabled(true);
			mGroupNameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		mSessionManager = new SessionManager(AddContactActivity.this);
		
		callContacts = new ArrayList<SendSmsMobile>();
		mDb = new DBHelper(mContext);
		// The empty list created above is replaced by the one DBHelper returns for this group key.
		callContacts=mDb.getPhoneNumbers(fromGroupKeyString);
		selcontactAdapter = new SelectedContactAdapter(this, R.layout.custom_contact_list, callContacts);
		mSmsList.setAdapter(selcontactAdapter);
		mNPcontrolNum = (TextView)findViewById(R.id.upPoliceNo);
		
	}
	
	/*
	 * Custom Contact Adapter 
	 */
	
	public class SelectedContactAdapter extends ArrayAdapter<SendSmsMobile>{

		private ArrayList<SendSmsMobile> items;
		public SelectedContactAdapter(Context context, int textViewResourceId, ArrayList<SendSmsMobile> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View v = convertView;
			// Reuses a recycled row when the ListView supplies one and inflates
			// custom_contact_list only otherwise.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)AddContactActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.custom_contact_list, null);
			}
			SendSmsMobile o = items.get(position);
			if (o != null) {

				TextView tt = (TextView) v.findViewById(R.id.GrpConName);	
				ImageButton btn = (ImageButton) v.findViewById(R.id.btn_delete);
				btn.setVisibility(View.VISIBLE);
				Log.e("name and contact:"+o.getPhone()+"::"+o.getUName(), "NN");
				
					tt.setText(o.getUName());
				// A fresh listener is attached on each bind, so a recycled row's button acts on
				// the contact now shown in it.
				btn.setOnClickListener(new OnItemClickListener(position, o.getUName(),o.getPhone(),btn,"delete"));
			}
			return v;
		}
	}


	
	// Inner Class 
	   private class OnItemClickListener  implements View.OnClickListener
	   {           
	      /**
	       * text and number identify the contact to delete; str selects the action, and only
	       * delete is handled.
	       */
	      private String text,number,str;  
	      private ImageButton btn;

	      
	      OnItemClickListener(int position,String text,String number,ImageButton btn,String str)
	      {
	         this.text = text;
	         this.btn=btn;
	         this.number = number;
	         this.str=str;
	      }

	      public void onClick(View arg0) 
	      {   
	         btn.setVisibility(View.VISIBLE);
	         final String num = number;
	         final String nme =text;
	         if(str.contentEquals("delete")){
	        	 
	        	 AlertDialog.Builder alrtDll = new AlertDialog.Builder(AddContactActivity.this);
					alrtDll.setTitle(warning);
					alrtDll.setMessage(delete_contact_msg);
					alrtDll.setIcon(android.R.drawable.ic_dialog_info);
					alrtDll.setPositiveButton(yes,new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int which) {
					        
							Log.e("in deleting num:"+num, "kk");
							if (getIntent().getExtras()!= null) {
								fromGroupNameString = getIntent().getExtras().getString("GroupName");
								 fromGroupKeyString=getIntent().getExtras().getString("GroupKey");
							}
					        // Deletes by the fixed key constant, name, number and group key, then
					        // reloads the group and sets a new adapter so the list shows the
					        // remaining contacts.
					        mDb.DeleteSmsNumber(Constant.CONS_KEY,nme, num,fromGroupKeyString);
					        callContacts.clear();
					        callContacts=mDb.getPhoneNumbers(fromGroupKeyString);
					        
					        Log.e("callcontact size="+callContacts.size(), "NN");
							selcontactAdapter = new SelectedContactAdapter(AddContactActivity.this, R.layout.custom_contact_list, callContacts);
							mSmsList.setAdapter(selcontactAdapter);
							System.out.println(fromGroupNameString+" : "+fromGroupKeyString);
					    }
					});
					alrtDll.setNegativeButton(no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					alrtDll.show();
	      } 
	      }  
	   }
	
	
	
}
