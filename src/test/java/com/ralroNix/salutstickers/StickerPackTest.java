/*
 * Tests StickerPack and StickerPackValidator against the test assets. One test writes the second
 * loaded pack to a Parcel and reads it back, checking all five fields; the other builds packs that
 * each break one rule and checks the exact exception message. assertInvalid copies the given list
 * into a new ArrayList, since the constructor takes that type.
 */
package com.ralroNix.salutstickers;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerPackTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loadedPacksSurviveParcel() throws Exception {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(StickerPackLoader.fetchStickerPacks(context).get(1), 0);
        // Rewinds, so reading starts where writing began.
        parcel.setDataPosition(0);
        // readParcelable finds StickerPack.CREATOR through this class loader.
        StickerPack pack = parcel.readParcelable(StickerPack.class.getClassLoader());
        assertEquals(Arrays.asList("goodbye", "Goodbye", "ralroNix", "goodbye/tray.png",
                        Arrays.asList("goodbye/bye.png", "goodbye/ciao.png", "goodbye/adieu.png")),
                Arrays.asList(pack.identifier, pack.name, pack.publisher, pack.trayImageFile, pack.stickers));
    }

    @Test
    public void validatorNamesEachBrokenRule() {
        String tray = "hello/tray.png";
        // Three copies sit at the minimum count, and hello/hi.png is a real asset, so only the
        // rule under test fails.
        List<String> three = Collections.nCopies(3, "hello/hi.png");
        assertInvalid("a sticker pack has no identifier", "", "n", "p", tray, three);
        assertInvalid("sticker pack x has no name", "x", "", "p", tray, three);
        assertInvalid("sticker pack x has no publisher", "x", "n", "", tray, three);
        assertInvalid("sticker pack x has no tray image file", "x", "n", "p", "", three);
        // Two stickers, one below the minimum.
        assertInvalid("sticker pack x has 2 stickers, it needs 3 to 30", "x", "n", "p", tray, three.subList(0, 2));
        // The tray is checked before the stickers, so the bad tray is named even though the
        // stickers are fine.
        assertInvalid("sticker pack x can't open no.png", "x", "n", "p", "no.png", three);
        // The loop stops at the bad middle file and names it, though the file after it would pass.
        assertInvalid("sticker pack x can't open no.png", "x", "n", "p", tray, Arrays.asList("hello/hi.png", "no.png", "hello/hi.png"));
    }

    private void assertInvalid(String message, String identifier, String name, String publisher, String tray, List<String> stickers) {
        StickerPack pack = new StickerPack(identifier, name, publisher, tray, new ArrayList<>(stickers));
        assertEquals(message, assertThrows(IllegalStateException.class,
                () -> StickerPackValidator.verifyStickerPackValidity(context, pack)).getMessage());
    }
}
