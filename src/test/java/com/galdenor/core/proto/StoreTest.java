/*
 * Tests the store, its sticker details and its posters. Every test first builds a signed home,
 * since the details button starts its pick from MainActivity.instance. Tab and picture checks
 * compare drawable resource ids through resId(). The "top" extra chooses the pager page, grid taps
 * start details or posters with a 1-based "ind", and an "ind" given to the store opens details at
 * once.
 */
package com.galdenor.core.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The store (StoreActivity), its sticker details (DetailsActivity) and posters (PostersActivity). */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Before
    public void openHome() {
        TestSupport.sign();
        // Home is not kept here; the sticker test reaches it through MainActivity.instance.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static int resId(Drawable drawable) {
        // The id that Robolectric recorded when the drawable was loaded, letting the test compare
        // backgrounds with drawable ids.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void stickerTileOpensDetailsWhoseButtonPicksForTheEditor() {
        // "top" 1 opens page 0, the stickers, where the sticker tab shows its _1 drawable.
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, new Intent().putExtra("top", 1)).setup().get();
        ViewPager pager = store.findViewById(R.id.vPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(R.drawable.tiezhi_1, resId(store.findViewById(R.id.storestickerimg).getBackground()));

        // The poster button moves to page 1, and the _1 drawable moves to the poster tab once the
        // page change has run.
        store.findViewById(R.id.storeposterbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.posters_1, resId(store.findViewById(R.id.storeposterimg).getBackground()));
        assertEquals(R.drawable.tiezhi, resId(store.findViewById(R.id.storestickerimg).getBackground()));
        // Paging back restores the poster tab's plain drawable.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.posters, resId(store.findViewById(R.id.storeposterimg).getBackground()));

        GridView stickers = store.findViewById(R.id.storetgrid);
        // The item view is built through the adapter rather than taken from the grid's children.
        // Position 6 gives "ind" 7, one more than the position.
        stickers.performItemClick(stickers.getAdapter().getView(6, null, stickers), 6, 6);
        Intent details = shadowOf(store).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(7, details.getIntExtra("ind", 0));

        DetailsActivity screen = Robolectric.buildActivity(DetailsActivity.class, details).setup().get();
        // Building details sets the editor's sticker category to its "ind".
        assertEquals(7, EditImageActivity.stickerCategory);
        assertEquals(R.drawable.de_tt_2, resId(screen.findViewById(R.id.detailst).getBackground()));
        assertEquals(R.drawable.de_td_2, resId(screen.findViewById(R.id.detailsd).getBackground()));
        screen.findViewById(R.id.detailsbtn).performClick();
        // The details button asks home for a single-mode edit pick (987, mode 0) and closes both
        // the store and the details.
        ShadowActivity.IntentForResult pick = shadowOf(MainActivity.instance).getNextStartedActivityForResult();
        assertEquals(987, pick.requestCode);
        assertEquals(0, pick.intent.getIntExtra("select_count_mode", -1));
        assertTrue(store.isFinishing());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void detailsMapTheirNumberToTheirPictures() {
        // Each pair is an "ind" and its expected top picture: 1 and 5 map to 14 and 18 (ind + 13),
        // while 6 and 18 map to 1 and 13 (ind − 5).
        int[][] cases = {{1, R.drawable.de_tt_14}, {5, R.drawable.de_tt_18}, {6, R.drawable.de_tt_1}, {18, R.drawable.de_tt_13}};
        for (int[] c : cases) {
            DetailsActivity screen = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("ind", c[0])).setup().get();
            assertEquals(c[1], resId(screen.findViewById(R.id.detailst).getBackground()));
        }
        // An "ind" past 18 leaves the picture with no background.
        DetailsActivity none = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("ind", 19)).setup().get();
        assertNull(none.findViewById(R.id.detailst).getBackground());
    }

    @Test
    public void posterTileOpensPostersAndTopWithIndOpensTheScreenDirectly() {
        // "top" 2 opens on page 1, the posters, once the looper has run.
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, new Intent().putExtra("top", 2)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) store.findViewById(R.id.vPager)).getCurrentItem());
        GridView posters = store.findViewById(R.id.storehgrid);
        assertEquals(16, posters.getAdapter().getCount());
        // Position 4 gives "ind" 5.
        posters.performItemClick(posters.getAdapter().getView(4, null, posters), 4, 4);
        Intent poster = shadowOf(store).getNextStartedActivity();
        assertEquals(PostersActivity.class.getName(), poster.getComponent().getClassName());
        assertEquals(5, poster.getIntExtra("ind", 0));
        PostersActivity screen = Robolectric.buildActivity(PostersActivity.class, poster).setup().get();
        assertTrue(screen.findViewById(R.id.postersimg).getBackground() != null);

        // With both "top" and "ind", setup itself starts details with that "ind".
        StoreActivity direct = Robolectric.buildActivity(StoreActivity.class,
                new Intent().putExtra("top", 1).putExtra("ind", 3)).setup().get();
        Intent opened = shadowOf(direct).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("ind", 0));
        // Without "ind", setup starts nothing.
        StoreActivity plain = Robolectric.buildActivity(StoreActivity.class, new Intent().putExtra("top", 1)).setup().get();
        assertNull(shadowOf(plain).getNextStartedActivity());
    }
}
