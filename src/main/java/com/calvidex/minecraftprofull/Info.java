package com.calvidex.minecraftprofull;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Detail page for one database object, built from its row plus any crafting, smelting and brewing
 * recipes and its information text.
 */
public class Info extends Activity {

	// Declare Variables
	private int[] craftSquareItems;
	private int[] furnaceItems;
	private int[] brewStandItems;
	
	private DatabaseHelper databaseHelper = null;

	
	private  long id;
	private  boolean finish=false;

	
	protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
        // get the object id from the starting intent
        Intent intent=getIntent();
			
			id=intent.getLongExtra("id", -1);
			finish=intent.getBooleanExtra("finish", false);	
		// Open the database
		databaseHelper=new DatabaseHelper(this);
		// The database must be open before any render step queries it; onDestroy closes it.
		databaseHelper.openDataBase();
		// Without an id there is nothing to show, so onCreate stops after finish().
		if(id==-1){
			// there was not item id passed
			Log.e("Info.onCreate", "No object id was passed");
			finish();
			return;
		}
		

		// Render all info
		setupObject();
		// The render steps are independent of each other; each hides its own section when it has
		// no rows.
		renderImage();
		renderCraftSquares();
		renderFurnaces();
		renderBrewStands();
		renderInformation();
	}
	
	 protected void onDestroy() {
		 super.onDestroy();
		 databaseHelper.close();
		 
	 
	 }
	
	private void setupObject(){
		Cursor objectCursor = databaseHelper.getObjectByID(id);
    	Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/8bit.ttf");
    	
    	TextView name=(TextView)findViewById(R.id.objectName);
		TextView objectID=(TextView)findViewById(R.id.objectID);
		ImageView objectIcon=(ImageView)findViewById(R.id.objectIcon);

		startManagingCursor(objectCursor);
		objectCursor.moveToFirst();
		
		// Add font
		name.setTypeface(tf);
    	
		name.setText(databaseHelper.getCol2(objectCursor));
		// Column 4 holds the object type: Items show their numeric id, Mobs show column 5, and
		// other types hide the id line.
		if(databaseHelper.getCol4(objectCursor).equals("Item")){
			objectID.setText("ID: "+databaseHelper.getCol3(objectCursor));
		}
		else if(databaseHelper.getCol4(objectCursor).equals("Mob")){
			objectID.setText(databaseHelper.getCol5(objectCursor));
		}
		else {
			objectID.setVisibility(View.GONE);
		}
		// The drawable is looked up by name in a fixed package; getIdentifier returns 0 when no
		// such name exists.
		objectIcon.setImageResource(this.getResources().getIdentifier("icon_"+databaseHelper.getCol1(objectCursor), "drawable", "com.calvidex.worcmsdncjdfnvjdfz2ew"));
	}
	
	
	private void renderImage(){
		// set up the cursor to read in the image for this object
		Cursor imageCursor=databaseHelper.getImage(id);
		startManagingCursor(imageCursor);
		imageCursor.moveToFirst();
		ImageView image=(ImageView)findViewById(R.id.objectImage);
		// Only exactly one image row is shown; zero or several rows hide the image.
		if(imageCursor.getCount()==1){
			image.setImageResource(this.getResources().getIdentifier(databaseHelper.getCol2(imageCursor), "drawable", "com.calvidex.worcmsdncjdfnvjdfz2ew"));
		}
		else{
			image.setVisibility(View.GONE);
		}		
	}
	
	private void renderCraftSquares(){
		
		int itemsInRecipe=9;
		View.OnClickListener itemClick;
		
		String[] endCraft={"0","0","0","0","0","0","0","0","0"};

		
		// set up the cursor to read in all the crafting recipes for this object
		Cursor craftingCursor= databaseHelper.getCrafting(id) ;
		startManagingCursor(craftingCursor);
		
		// move the cursor to the first item. There wont be one if there are no recipes
		craftingCursor.moveToFirst();
		
		// Set up the crafting squares
		int numRecipes=craftingCursor.getCount();
		
		if(numRecipes>0){
		
			// OnClick listener
			itemClick=new View.OnClickListener(){
			public void onClick(View v){
				// Look up the item shown in the clicked square and open its info page
				Intent startInfoWindow=new Intent("com.calvidex.minecraftprofull.INFO");
				// An id of 0 marks an empty square, which opens nothing.
				if(craftSquareItems[v.getId()]!=0){
					startInfoWindow.putExtra("id",Long.valueOf(craftSquareItems[v.getId()]));
					startInfoWindow.putExtra("finish",true);
					startActivity(startInfoWindow);
					// Only pages opened from a recipe square close themselves, so chained lookups
					// replace each other and the page started from the search list stays.
					if(finish){
						finish();
					}
					}
				}				
			};
			View[] row=new View[numRecipes];
			// Flat table of item ids for every recipe: slot s of recipe x sits at x*9+s, so 2
			// recipes use indexes 0..17.
			craftSquareItems=new int[numRecipes*itemsInRecipe];
			
			for(int x=0;x<numRecipes;x++){
				// get the next line in the database and pull the information
				String[] items=databaseHelper.getCol2(craftingCursor).split(",");
				if(items.length!=itemsInRecipe){
					Log.e("Info.renderCraftSquares","Recipe length was not "+itemsInRecipe+" items");
				}
				
				for(int index2=0;index2<itemsInRecipe;index2++){	
					// If a recipe has fewer than 9 entries this throws ArrayIndexOutOfBounds after
					// the log line, and any non-numeric entry throws NumberFormatException; longer
					// recipes lose their extra entries.
					craftSquareItems[x*itemsInRecipe+index2]=Integer.valueOf(items[index2]);
				}
				craftingCursor.moveToNext();
			}
			
			// inflate the crafting squares views
			LayoutInflater inflater=(LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			LinearLayout sectionLayout=(LinearLayout)findViewById(R.id.crafting);
			
			for(int x=0;x<numRecipes;x++){
				row[x]=inflater.inflate(R.layout.crafting_square, sectionLayout, false);
				sectionLayout.addView(row[x]);
				
				// Each square's view id is set to its index in craftSquareItems, so onClick can
				// read v.getId() straight back as the array index.
				row[x].findViewById(R.id.Item0).setId(x*itemsInRecipe);
				row[x].findViewById(R.id.Item1).setId(x*itemsInRecipe+1);
				row[x].findViewById(R.id.Item2).setId(x*itemsInRecipe+2);
				row[x].findViewById(R.id.Item3).setId(x*itemsInRecipe+3);
				row[x].findViewById(R.id.Item4).setId(x*itemsInRecipe+4);
				row[x].findViewById(R.id.Item5).setId(x*itemsInRecipe+5);
				row[x].findViewById(R.id.Item6).setId(x*itemsInRecipe+6);
				row[x].findViewById(R.id.Item7).setId(x*itemsInRecipe+7);
				row[x].findViewById(R.id.Item8).setId(x*itemsInRecipe+8);
			}

		
			// Looked up by the reassigned ids, which start at 0; this relies on no other view in
			// the section using those small ids.
			for(int x=0;x<numRecipes*itemsInRecipe;x++){
				sectionLayout.findViewById(x).setOnClickListener(itemClick);
				((ImageButton)sectionLayout.findViewById(x)).setImageResource(this.getResources().getIdentifier("icon_"+craftSquareItems[x], "drawable", "com.calvidex.worcmsdncjdfnvjdfz2ew"));
			}
		}
		else{
			findViewById(R.id.crafting).setVisibility(View.GONE);
		}
	}
	

	private void renderFurnaces(){
		
		int itemsInRecipe=2;
		
		String[] endCraft={"0","0"};

		
		// OnClick listener
		View.OnClickListener itemClick=new View.OnClickListener(){
			public void onClick(View v){
				// Look up the item shown in the clicked slot and open its info page
				Intent startInfoWindow=new Intent("com.calvidex.minecraftprofull.INFO");
				// A slot holding 0 is treated as empty and ignored on click.
				if(furnaceItems[v.getId()]!=0){
					startInfoWindow.putExtra("id",Long.valueOf(furnaceItems[v.getId()]));
					startInfoWindow.putExtra("finish",true);
					startActivity(startInfoWindow);
					if(finish){
						finish();
					}
				}
			}			
		};
		
		// set up the cursor to read in all the smelting recipes for this object
		Cursor furnaceCursor = databaseHelper.getSmelting(id);
		startManagingCursor(furnaceCursor);
		
		// move the cursor to the first item. There wont be one if there are no recipes
		furnaceCursor.moveToFirst();
		
		// Set up the furnaces
		int numRecipes=furnaceCursor.getCount();
		
		if(numRecipes>0){
			View[] row=new View[numRecipes];
			// Two slots per furnace recipe, so slot s of recipe x sits at x*2+s and its view id
			// equals that index.
			furnaceItems=new int[numRecipes*itemsInRecipe];
			
			for(int x=0;x<numRecipes;x++){
				// get the next line in the database and pull the information
				String[] items=databaseHelper.getCol2(furnaceCursor).split(",");
				// A recipe with fewer than 2 entries throws below after this log line.
				if(items.length!=itemsInRecipe){
					Log.e("Info.renderFurnaces","Recipe length was not "+itemsInRecipe+" items");
				}
				
				for(int index2=0;index2<itemsInRecipe;index2++){	
					furnaceItems[x*itemsInRecipe+index2]=Integer.valueOf(items[index2]);
				}
				furnaceCursor.moveToNext();
			}
			
			// inflate the furnace views
			LayoutInflater inflater=(LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			LinearLayout sectionLayout=(LinearLayout)findViewById(R.id.smelting);
			
			for(int x=0;x<numRecipes;x++){
				row[x]=inflater.inflate(R.layout.furnace, sectionLayout, false);
				sectionLayout.addView(row[x]);
				
				row[x].findViewById(R.id.Item0).setId(x*itemsInRecipe);
				row[x].findViewById(R.id.Item1).setId(x*itemsInRecipe+1);
			}
		
			for(int x=0;x<numRecipes*itemsInRecipe;x++){
				sectionLayout.findViewById(x).setOnClickListener(itemClick);
				((ImageButton)sectionLayout.findViewById(x)).setImageResource(this.getResources().getIdentifier("icon_"+furnaceItems[x], "drawable", "com.calvidex.worcmsdncjdfnvjdfz2ew"));
			}
		}
		else{
			findViewById(R.id.smelting).setVisibility(View.GONE);
		}
		
		
	}
	
	private void renderBrewStands(){
		
		int itemsInRecipe=2;
		
		String[] endCraft={"0","0"};

		
		// OnClick listener
		View.OnClickListener itemClick=new View.OnClickListener(){
			public void onClick(View v){
				// Look up the item shown in the clicked slot and open its info page
				Intent startInfoWindow=new Intent("com.calvidex.minecraftprofull.INFO");
				// The brew table is looked up by the clicked view's reassigned id; 0 means an
				// empty slot.
				if(brewStandItems[v.getId()]!=0){
					startInfoWindow.putExtra("id",Long.valueOf(brewStandItems[v.getId()]));
					startInfoWindow.putExtra("finish",true);
					startActivity(startInfoWindow);
					if(finish){
						finish();
					}
				}
			}			
		};
		
		// set up the cursor to read in all the brewing recipes for this object
		Cursor brewingCursor = databaseHelper.getBrewing(id);
		startManagingCursor(brewingCursor);
		
		// move the cursor to the first item. There wont be one if there are no recipes
		brewingCursor.moveToFirst();
		
		// Set up the brewing stands
		int numRecipes=brewingCursor.getCount();
		
		if(numRecipes>0){
			View[] row=new View[numRecipes];
			// Two slots per brewing recipe, indexed x*2+s like the furnace table.
			brewStandItems=new int[numRecipes*itemsInRecipe];
			
			for(int x=0;x<numRecipes;x++){
				// get the next line in the database and pull the information
				String[] items=databaseHelper.getCol2(brewingCursor).split(",");
				if(items.length!=itemsInRecipe){
					Log.e("Info.renderBrewing","Recipe length was not "+itemsInRecipe+" items");
				}
				
				for(int index2=0;index2<itemsInRecipe;index2++){	
					brewStandItems[x*itemsInRecipe+index2]=Integer.valueOf(items[index2]);
				}
				brewingCursor.moveToNext();
			}
			
			// inflate the brewing stand views
			LayoutInflater inflater=(LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			LinearLayout sectionLayout=(LinearLayout)findViewById(R.id.brewing);
			
			for(int x=0;x<numRecipes;x++){
				row[x]=inflater.inflate(R.layout.brew_stand, sectionLayout, false);
				sectionLayout.addView(row[x]);
				
				row[x].findViewById(R.id.Item0).setId(x*itemsInRecipe);
				row[x].findViewById(R.id.Item1).setId(x*itemsInRecipe+1);
			}
		
			for(int x=0;x<numRecipes*itemsInRecipe;x++){
				sectionLayout.findViewById(x).setOnClickListener(itemClick);
				((ImageButton)sectionLayout.findViewById(x)).setImageResource(this.getResources().getIdentifier("icon_"+brewStandItems[x], "drawable", "com.calvidex.worcmsdncjdfnvjdfz2ew"));
			}
		}
		else{
			findViewById(R.id.brewing).setVisibility(View.GONE);
		}
	}
	
	private void renderInformation(){
		// set up the cursor to read in all the information about this object
		Cursor informationCursor = databaseHelper.getInformation(id);
		startManagingCursor(informationCursor);
		informationCursor.moveToFirst();
		
		TextView information=(TextView)findViewById(R.id.informationText);
		// Only a single information row is shown; otherwise the whole section is hidden.
		if(informationCursor.getCount()==1){
			// there is data here
			information.setText(databaseHelper.getCol2(informationCursor));
		}
		else {
			// there is no data. Hide the section
			findViewById(R.id.information).setVisibility(View.GONE);
		}		
	}
	
	
}
