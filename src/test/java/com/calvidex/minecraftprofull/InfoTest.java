/*
 * Opens the Info page under Robolectric with an object id and a finish flag in an INFO intent, and
 * checks the header, recipe sections and links it builds from the bundled objects database. Each
 * page is checked for which sections show or hide, where its slots lead, and whether it closes
 * itself.
 */
package com.calvidex.minecraftprofull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

	private static Info open(long id, boolean finish) {
		// The id travels as a long extra and finish as a boolean, the same types the page's own
		// links put on the intents they start.
		Intent intent = new Intent("com.calvidex.minecraftprofull.INFO").putExtra("id", id).putExtra("finish", finish);
		return Robolectric.buildActivity(Info.class, intent).setup().get();
	}

	private static String text(Info info, int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	private static int visibility(Info info, int id) {
		return info.findViewById(id).getVisibility();
	}

	@Test
	public void itemPageShowsHeaderRecipesAndInformation() {
		Info torch = open(6, false);
		assertEquals("Torch", text(torch, R.id.objectName));
		// The name view uses the font asset's family name, so changing the font path fails this
		// check.
		assertEquals("fonts/8bit.ttf", shadowOf(((TextView) torch.findViewById(R.id.objectName)).getTypeface())
				.getFontDescription().getFamilyName());
		assertEquals("ID: 50", text(torch, R.id.objectID));
		// Torch's crafting section has two children, and each section with no rows is hidden with
		// GONE rather than left empty.
		assertEquals(2, ((ViewGroup) torch.findViewById(R.id.crafting)).getChildCount());
		assertEquals(View.GONE, visibility(torch, R.id.objectImage));
		assertEquals(View.GONE, visibility(torch, R.id.smelting));
		assertEquals(View.GONE, visibility(torch, R.id.brewing));
		assertEquals("A light source. Crafted from a stick and coal or charcoal.", text(torch, R.id.informationText));

		Info charcoal = open(5, false);
		assertEquals(View.VISIBLE, visibility(charcoal, R.id.smelting));
		assertEquals(View.GONE, visibility(charcoal, R.id.crafting));
		assertEquals(View.GONE, visibility(charcoal, R.id.information));
		assertEquals(View.VISIBLE, visibility(open(9, false), R.id.brewing));
	}

	@Test
	public void mobAndOtherTypesShowTheirOwnHeader() {
		// A mob's header shows hostility and health in place of the item id; Forest's type hides
		// the id line and shows the image instead.
		assertEquals("Hostile - Health: 20", text(open(10, false), R.id.objectID));
		Info forest = open(11, false);
		assertEquals(View.GONE, visibility(forest, R.id.objectID));
		assertEquals(View.VISIBLE, visibility(forest, R.id.objectImage));
	}

	@Test
	public void tappingASlotOpensThatObjectAndAChainedPageCloses() {
		Info torch = open(6, false);
		// The slot is looked up by its view id inside the crafting grid; its link opens that
		// object with finish set to true but leaves the current page open, because that page was
		// opened with finish false.
		torch.findViewById(R.id.crafting).findViewById(9 + 4).performClick();
		Intent started = shadowOf(torch).getNextStartedActivity();
		assertEquals(5, started.getLongExtra("id", -1));
		assertTrue(started.getBooleanExtra("finish", false));
		assertFalse(torch.isFinishing());

		// Opened with finish true, the page closes itself once a slot starts another object's
		// page.
		Info potion = open(9, true);
		potion.findViewById(R.id.brewing).findViewById(1).performClick();
		assertEquals(8, shadowOf(potion).getNextStartedActivity().getLongExtra("id", -1));
		assertTrue(potion.isFinishing());
	}

	@Test
	public void anEmptySlotOpensNothing() {
		Info torch = open(6, true);
		// This slot is empty in the torch recipe, so its click starts nothing, and the page stays
		// open even with finish true.
		torch.findViewById(R.id.crafting).findViewById(0).performClick();
		assertNull(shadowOf(torch).getNextStartedActivity());
		assertFalse(torch.isFinishing());
	}

	@Test
	public void withoutAnIdThePageFinishes() {
		// Without an id extra, the page finishes during setup.
		Info info = Robolectric.buildActivity(Info.class, new Intent("com.calvidex.minecraftprofull.INFO")).setup().get();
		assertTrue(info.isFinishing());
	}
}
