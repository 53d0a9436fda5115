/*
 * Reads the asset contents.json and turns each entry of its "sticker_packs" array into a
 * StickerPack, keeping the array order. A missing key or wrong type in any entry ends the whole
 * load with a JSONException instead of skipping that pack; nothing is validated beyond that.
 */
package com.ralroNix.salutstickers;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerPackLoader {

    public static ArrayList<StickerPack> fetchStickerPacks(Context context) throws IOException, JSONException {
        String contents;
        try (Scanner scanner = new Scanner(context.getAssets().open("contents.json"), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one token; an empty file makes next() throw NoSuchElementException.
            contents = scanner.useDelimiter("\\A").next();
        }
        JSONArray packs = new JSONObject(contents).getJSONArray("sticker_packs");
        ArrayList<StickerPack> stickerPackList = new ArrayList<>();
        for (int i = 0; i < packs.length(); i++) {
            JSONObject pack = packs.getJSONObject(i);
            JSONArray files = pack.getJSONArray("stickers");
            ArrayList<String> stickers = new ArrayList<>();
            for (int j = 0; j < files.length(); j++) {
                stickers.add(files.getString(j));
            }
            stickerPackList.add(new StickerPack(pack.getString("identifier"), pack.getString("name"),
                    pack.getString("publisher"), pack.getString("tray_image_file"), stickers));
        }
        return stickerPackList;
    }
}
