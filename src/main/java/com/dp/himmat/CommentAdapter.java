/*
 * Adapts the comments array of a post JSON object for a ListView, inflating one row per comment
 * with its text, author and a reformatted date. The JSON constructor unwraps post_details and then
 * comments; if either is missing the array stays null and the list is empty. The Listener
 * constructor only stores a static listener and leaves the array null, so an adapter built that
 * way reports no rows.
 */
package com.dp.himmat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentAdapter extends BaseAdapter {	

    public interface Listener {
        public void onOptionsMenuChangeRequested();
    }	
    
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
    private static Listener 	listener;
    Activity 					_context;
    private JSONArray 			mJsonArray;
    private JSONObject 			mJsonObject;
    int 						size;
    private String 				userId;

    public CommentAdapter(Activity context, JSONObject jsonObject) {
        _context = context;
        mJsonObject = jsonObject;
        try {
			mJsonObject = mJsonObject.getJSONObject("post_details");
			mJsonArray = mJsonObject.getJSONArray("comments");
		} catch (Exception e) {
			
		}
   }
    
    public CommentAdapter(final Listener listener)
    {
    	CommentAdapter.listener = listener;
    }
    
    
    @Override
    public int getCount() {
        return (mJsonArray == null) ? 0 : mJsonArray.length();
    }

    @Override
    public JSONObject getItem(int position) 
    {
        // optJSONObject returns null instead of throwing when the position is out of range or the
        // entry is not an object.
        return (mJsonArray == null) ? null : mJsonArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	LayoutInflater inflator = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates a new row on every call rather than reusing convertView.
		convertView = inflator.inflate(R.layout.fragment_comment, null,true);
        try {
			JSONObject object = mJsonArray.getJSONObject(position);
			String comment = object.getString("comment_text");
			((TextView)convertView.findViewById(R.id.comment)).setText(comment);
			String commentByName = object.getString("commentBy_name");
			String dateString = object.getString("Date");
				
			
			 // The Date value is parsed as yyyy-MM-ddTHH:mm:ss with a literal Z, formatted to
			 // yyyy-MM-dd HH:mm, parsed back and formatted as MMM dd yyyy, giving an abbreviated
			 // month, two-digit day and year. Any parse or missing-key failure is swallowed,
			 // leaving the later fields of the row unset.
			 SimpleDateFormat input=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			  Date date = input.parse(dateString);
			  SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			  String str = output.format(date);
			  SimpleDateFormat outputm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			  SimpleDateFormat outputmm = new SimpleDateFormat("MMM dd yyyy");
			  Date datem = outputm.parse(str);
			  String str2 = outputmm.format(datem);
        	((TextView)convertView.findViewById(R.id.commentDate)).setText(str2);
        	((TextView)convertView.findViewById(R.id.commentBy)).setText(commentByName);
		} catch (Exception e) 
		{
		}
        return convertView;
    }
   
}
