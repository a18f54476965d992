/*
 * Checks the Search list screen against the bundled objects database: that it is the launcher
 * entry, lists sorted names with icons, filters as text is typed, and opens an object's Info page.
 * A fresh activity and its list view are built before each test, and rows are read back through
 * the adapter.
 */
package com.calvidex.minecraftprofull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private Search search;
	private ListView list;

	@Before
	public void setUp() {
		search = Robolectric.buildActivity(Search.class).setup().get();
		list = (ListView) search.findViewById(R.id.listviewIcons);
	}

	private View row(int position) {
		// Rows come straight from the adapter, so the checks do not depend on which rows the list
		// has laid out on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) row(i).findViewById(R.id.rowItemName)).getText().toString());
		}
		return names;
	}

	@Test
	public void launcherStartsSearch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(search.getPackageName());
		assertEquals(Search.class.getName(), search.getPackageManager().resolveActivity(main, 0).activityInfo.name);
	}

	@Test
	public void listsEveryObjectWithItsIcon() {
		// The names come back in alphabetical order, as the database query sorts them by name.
		assertEquals(Arrays.asList("Awkward Potion", "Charcoal", "Coal", "Creeper", "Forest", "Nether Wart", "Stick",
				"Torch", "Water Bottle", "Wood", "Wooden Planks"), names());
		ImageView icon = (ImageView) row(0).findViewById(R.id.rowItemImage);
		// The icon resource is named icon_ plus the object's id and looked up in the package given
		// as the third argument; the first row, Awkward Potion, uses id 9.
		int potionIcon = search.getResources().getIdentifier("icon_9", "drawable", "com.calvidex.worcmsdncjdfnvjdfz2ew");
		assertNotEquals(0, potionIcon);
		assertEquals(potionIcon, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void typingFiltersAndAnEmptyFieldListsAllAgain() {
		EditText field = (EditText) search.findViewById(R.id.itemSearch);
		field.setText("wood");
		assertEquals(Arrays.asList("Wood", "Wooden Planks"), names());
		// A lone quote must produce an empty list rather than an error; clearing the field lists
		// all 11 objects again.
		field.setText("'");
		assertEquals(0, names().size());
		field.setText("");
		assertEquals(11, names().size());
	}

	@Test
	public void tappingARowOpensItsInfoPage() {
		int torch = names().indexOf("Torch");
		// Passes the adapter's item id, which becomes the INFO intent's id extra; for Torch that
		// is 6, and the action resolves to Info.
		list.performItemClick(row(torch), torch, list.getAdapter().getItemId(torch));
		Intent started = shadowOf(search).getNextStartedActivity();
		assertEquals("com.calvidex.minecraftprofull.INFO", started.getAction());
		assertEquals(6, started.getLongExtra("id", -1));
		assertEquals(Info.class.getName(), search.getPackageManager().resolveActivity(started, 0).activityInfo.name);
	}
}
