/*
 * Exercises catalogue browsing against the fake backend with a store preset in the session, since
 * these pages load data for the session's store. The tests go down the category tree to item lists
 * and details, load a long item list a page at a time, and check that the quantity bar on details
 * and gallery edits the one session cart. Search is checked with category refinement and an empty
 * result. Expected screen texts are multi-line strings, so they check row order as well as
 * content.
 */
package dalvirel.qwikcart.phone.android.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import dalvirel.qwikcart.phone.android.AppTestBase;
import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.infrastructure.StringPair;
import dalvirel.qwikcart.phone.android.model.Store;

import org.junit.Test;

public class BrowseTest extends AppTestBase {

	/**
	 * Builds a Store holding only the id through Gson; the pages under test need nothing more, and
	 * every other store field keeps its default.
	 */
	private static void shopAt(String storeId) {
		SessionData.current().setStore(new Gson().fromJson("{storeId:'" + storeId + "'}", Store.class));
	}

	/** Types the term in the page's search box and presses the keyboard's search key. */
	private static void search(Activity page, String term) {
		TextView box = page.findViewById(R.id.searchText);
		box.setText(term);
		// onEditorAction with IME_ACTION_SEARCH goes through the same editor-action listener the
		// keyboard's search key reaches, so no button is involved.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void categoriesLeadThroughSubCategoriesToItems() {
		shopAt("S1");
		CategoriesActivity categories = launch(CategoriesActivity.class);
		await(() -> screen(categories).contains("Dairy\nMilk, yogurt and cheese\nBakery\nBreads and pastries\nProduce\n"));
		// Produce has subcategories and opens another categories page, while Dairy below has none
		// and opens items directly.
		tap(categories, "Produce");
		CategoriesActivity produce = follow(categories, CategoriesActivity.class);
		await(() -> screen(produce).contains("Produce\nFruit\nApples, bananas and more\nVegetables\nGreens and roots\n"));
		tap(produce, "Fruit");
		ItemsActivity fruit = follow(produce, ItemsActivity.class);
		await(() -> screen(fruit).contains("Fruit\nBananas\nRipe yellow bananas\n1 lb\n$0.59\nHoneycrisp Apples\n"));

		// The first categories page is still alive in the test, so it can be tapped again after
		// the Produce branch.
		tap(categories, "Dairy");
		ItemsActivity dairy = follow(categories, ItemsActivity.class);
		// A special shows its sale price, then its regular price, then the Specials label.
		await(() -> screen(dairy).contains("Greek Yogurt\nPlain Greek yogurt\n32 oz\n$4.99\n$5.99\nSpecials\n"));
		((ListView) dairy.findViewById(R.id.itemsPageItemsListView)).setSelection(2);
		await(() -> screen(dairy).contains("Aged Cheddar\nSharp white cheddar\n8 oz\n$5.49\nOut of stock\n"));
		tap(dairy, "Aged Cheddar");
		follow(dairy, ItemDetailsActivity.class);
	}

	@Test
	public void itemsComeAPageAtATime() {
		// Store S3 is the one whose pantry list runs past one page.
		shopAt("S3");
		// When ItemsActivity is launched directly, CategoryId and CategoryName are the extras that
		// select and title the list.
		ItemsActivity pantry = launch(ItemsActivity.class, new StringPair("CategoryId", "pantry"), new StringPair("CategoryName", "Pantry"));
		ListView list = pantry.findViewById(R.id.itemsPageItemsListView);
		await(() -> screen(pantry).contains("Pantry\nBasmati Rice\n32 oz\n$3.99\nSpaghetti\n"));
		// The first load fills exactly 20 rows.
		assertEquals(20, list.getAdapter().getCount());
		// The user scrolls to the end of the first page, and then on to the rows the next page brought.
		list.setSelection(19);
		await(() -> list.getAdapter().getCount() == 21);
		list.setSelection(20);
		await(() -> screen(pantry).contains("Ground Cinnamon\n2 oz\n$3.59\n"));
	}

	@Test
	public void itemDetailsPutTheQuantityInTheCartAndOpenTheGallery() {
		shopAt("S1");
		// ItemId is the only extra the details page needs; the quantity reads 0 because the cart
		// starts empty.
		ItemDetailsActivity details = launch(ItemDetailsActivity.class, new StringPair("ItemId", "1001"));
		await(() -> screen(details).contains("More images\nWhole Milk\nPrairie Farms\n1 gal\n$3.49\nIn cart:\n−\n0\n+\nDescription\n"
				+ "Fresh whole milk from local farms.\nIngredients\nMilk, vitamin D3\nNutrition facts\nPer cup: 150 kcal, 8 g fat, 12 g sugars, 8 g protein\n"));
		click(details, R.id.itemQuantityManagementBarControlIncrementItemButton);
		click(details, R.id.itemQuantityManagementBarControlIncrementItemButton);
		assertEquals("2", text(details, R.id.itemQuantityManagementBarControlItemQty));
		// The header badge follows the bar after two increments, showing both read the same
		// session cart.
		assertEquals("2", text(details, R.id.headerControlCheckoutButton));
		click(details, R.id.itemDetailsPageItemImageSection);
		ItemImageGalleryActivity gallery = follow(details, ItemImageGalleryActivity.class);
		// The gallery opens with the quantity of 2 already set, because it reads the cart rather
		// than anything passed from the details page.
		assertTrue(screen(gallery).startsWith("Whole Milk\n$3.49\nIn cart:\n−\n2\n+\n"));
		click(gallery, R.id.itemQuantityManagementBarControlDecrementItemButton);
		click(gallery, R.id.itemQuantityManagementBarControlDecrementItemButton);
		assertEquals("0", text(gallery, R.id.itemQuantityManagementBarControlItemQty));
		// Two decrements in the gallery bring the item to 0, and the session cart is then empty.
		assertEquals(0, SessionData.current().getCart().getTotalNumberOfItemsInCart());
	}

	@Test
	public void searchRefinedByCategory() {
		shopAt("S1");
		HomePageActivity home = launch(HomePageActivity.class);
		// A term made only of whitespace counts as empty and raises the alert instead of opening
		// results.
		search(home, " ");
		assertEquals(home.getString(R.string.searchComponentEmptySearchText), message(alert()));
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		search(home, "wine");
		SearchActivity results = follow(home, SearchActivity.class);
		await(() -> screen(results).contains("wine\nRefine\nCabernet Sauvignon\nRed wine\n750 ml\n$14.99\nWine Tasting Ticket\n"));
		click(results, R.id.searchPageRefineButton);
		// The refine button loads the category list asynchronously, so the picker dialog exists
		// only once the operation has finished.
		await(() -> !results.isOperationInProgress());
		AlertDialog picker = alert();
		assertEquals("Events", picker.getListView().getAdapter().getItem(2));
		shadowOf(picker).clickOnItem(2);
		// Choosing Events leaves only the tasting ticket, and the wine disappears from the
		// results.
		await(() -> screen(results).contains("Refine\nWine Tasting Ticket\n") && !screen(results).contains("Cabernet"));
		// The first entry, which has no category, puts every category back.
		click(results, R.id.searchPageRefineButton);
		await(() -> !results.isOperationInProgress());
		shadowOf(alert()).clickOnItem(0);
		await(() -> screen(results).contains("Cabernet Sauvignon"));

		search(results, "caviar");
		// The results page is singleTop: Android hands it the new search.
		results.onNewIntent(shadowOf(results).getNextStartedActivity());
		await(() -> screen(results).contains("No products found."));
		// With nothing found, the refine button is hidden and takes no space; it is not merely
		// disabled.
		assertEquals(View.GONE, results.findViewById(R.id.searchPageRefineButton).getVisibility());
	}
}
