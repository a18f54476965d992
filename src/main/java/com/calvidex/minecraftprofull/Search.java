/*
 * Shows every database object in a list that the search box filters as the user types, and opens
 * the info screen for a tapped row. onCreate opens the DatabaseHelper, loads all objects through
 * getObjects and hands that cursor to ItemAdapter. Each text change runs getObjectsBySearch and
 * swaps the new cursor into the same adapter. ItemAdapter and its ItemHolder read column 1 for the
 * icon name and column 2 for the label, through helper getters. The helper is opened in onCreate
 * and closed in onDestroy.
 */
package com.calvidex.minecraftprofull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class Search extends Activity {
	
    private DatabaseHelper databaseHelper = null;
    private Cursor cursor = null;
    private ItemAdapter adapter = null;
    
    /**
     * databaseHelper is only assigned in onCreate, so this close depends on onCreate having run
     * first.
     */
    protected void onDestroy() {
    	 super.onDestroy();
    	    databaseHelper.close();
    }
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);

   // GET ITEM LIST AND EDIT TEXT ITEMS       	    
    	ListView iconsListView = (ListView) findViewById(R.id.listviewIcons);
    	final EditText Et = (EditText)findViewById(R.id.itemSearch);

   // CURSOR STARTS
    	databaseHelper = new DatabaseHelper(this);
    	databaseHelper.openDataBase();
    	cursor = databaseHelper.getObjects();
        String imagePrefix = "icon_";
    	
   // CLICK LISTENER
    	AdapterView.OnItemClickListener Listener = new AdapterView.OnItemClickListener() 
    	{
    	        // CursorAdapter supplies id from the cursor's "_id" column, so id is the database
    	        // row of the tapped object, not its list position.
    	        public void onItemClick(AdapterView<?> a, View v, int position, long id) 
    	        {
    		    	// Start InfoActivity for the selected item
    				Intent startInfoWindow=new Intent("com.calvidex.minecraftprofull.INFO");
    				// No "finish" extra is sent, so Info reads false and keeps itself open when
    				// the user follows recipe links from it.
    				startInfoWindow.putExtra("id",id);
    				startActivity(startInfoWindow);
    	        }
    	};
    	
   // SET ADPT, CURSOR, AND IMG PREFIX    	
    	startManagingCursor(cursor);
    	adapter = new ItemAdapter(cursor, imagePrefix);
    	
    	iconsListView.setAdapter(adapter);
    	iconsListView.setOnItemClickListener(Listener);

    	// Re-query the list whenever the search text changes
    	Et.addTextChangedListener(new TextWatcher()
    	{

			@Override
			public void afterTextChanged(Editable s) 
			{
				// Each edit runs a fresh query; changeCursor closes the previous cursor, so the
				// activity stops managing it and manages the new one, which it closes at destroy.
				stopManagingCursor(cursor);
				cursor = databaseHelper.getObjectsBySearch(Et.getText().toString());
				startManagingCursor(cursor);
				adapter.changeCursor(cursor);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
    	});
    }
   
    /**
     * Binds the current cursor's rows to list_item views; the cursor is replaced through
     * changeCursor after each search.
     */
    class ItemAdapter extends CursorAdapter
    {
    	private String imagePrefix = "";
    	
    	ItemAdapter(Cursor c, String iPrefix) 
    	{
			super(Search.this, c);
			
			imagePrefix = iPrefix;
		}
    	
    @Override
   		public void bindView(View row, Context ctxt,Cursor c) 
   		{
   		      // The holder was attached in newView, so a recycled row already carries it and no
   		      // lookup by id is repeated here.
   		      ItemHolder holder = (ItemHolder) row.getTag();
   		      
   		      holder.populateFrom(c, databaseHelper);
   		} 
   		
   		@Override
   		public View newView(Context ctxt, Cursor c, ViewGroup parent) 
   		{
   		     // attachToRoot is false because the ListView adds the returned row itself.
   		     View row = getLayoutInflater().inflate(R.layout.list_item,parent, false);
   		      ItemHolder holder = new ItemHolder(row);
   		      row.setTag(holder);
   		      
   		      return row;
   		}  
   		
   		class ItemHolder 
   		{
   			private TextView name = null;
   			private ImageView image = null;
   			
   		      ItemHolder(View row) 
   		      {
   		          name = (TextView)row.findViewById(R.id.rowItemName);    
   		          
   		          image = (ImageView)row.findViewById(R.id.rowItemImage);
   		      }
   		    
   		      void populateFrom(Cursor c, DatabaseHelper r)
   		      {
   		          name.setText(r.getCol2(c));
   		          
   		          // The drawable name is the prefix plus column 1, so "icon_" and a value of 12
   		          // give "icon_12"; getIdentifier returns 0 when no drawable has that name.
   		          image.setImageResource(getResources().getIdentifier(imagePrefix + r.getCol1(c), "drawable",
				          "com.calvidex.worcmsdncjdfnvjdfz2ew"));
   		      }
   		}
    }
}
