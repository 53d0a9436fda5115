/*
 * Checks one sticker pack and throws IllegalStateException naming the first rule it breaks. Checks
 * run in a fixed order: nonempty identifier, name, publisher and tray file, then 3 to 30 stickers,
 * then the tray and each sticker opening as an asset. A pack with several faults therefore reports
 * only the first.
 */
package com.ralroNix.salutstickers;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

public class StickerPackValidator {

    public static void verifyStickerPackValidity(Context context, StickerPack stickerPack) {
        String pack = "sticker pack " + stickerPack.identifier;
        check(!TextUtils.isEmpty(stickerPack.identifier), "a sticker pack has no identifier");
        check(!TextUtils.isEmpty(stickerPack.name), pack + " has no name");
        check(!TextUtils.isEmpty(stickerPack.publisher), pack + " has no publisher");
        check(!TextUtils.isEmpty(stickerPack.trayImageFile), pack + " has no tray image file");
        int count = stickerPack.stickers.size();
        // Both bounds are inclusive: 3 and 30 pass, while 2 gives "sticker pack x has 2 stickers,
        // it needs 3 to 30".
        check(count >= 3 && count <= 30, pack + " has " + count + " stickers, it needs 3 to 30");
        checkAsset(context, pack, stickerPack.trayImageFile);
        for (String sticker : stickerPack.stickers) {
            checkAsset(context, pack, sticker);
        }
    }

    private static void checkAsset(Context context, String pack, String file) {
        try {
            // Opening and closing at once only proves the asset exists; its image content isn't
            // decoded.
            context.getAssets().open(file).close();
        } catch (IOException e) {
            throw new IllegalStateException(pack + " can't open " + file, e);
        }
    }

    private static void check(boolean valid, String message) {
        if (!valid) {
            throw new IllegalStateException(message);
        }
    }
}
