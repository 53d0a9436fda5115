/*
 * Holds one sticker pack's identifier, name, publisher, tray image asset path and sticker asset
 * paths, and lets Android pass it between activities as a Parcel. writeToParcel and CREATOR must
 * keep the same field order: four strings, then the string list.
 */
package com.ralroNix.salutstickers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StickerPack implements Parcelable {

    public final String identifier;
    public final String name;
    public final String publisher;
    public final String trayImageFile;
    public final ArrayList<String> stickers;

    public StickerPack(String identifier, String name, String publisher, String trayImageFile, ArrayList<String> stickers) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        // The list is stored as given, not copied.
        this.stickers = stickers;
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads follow the write order in
            // writeToParcel; reordering either side would swap fields.
            return new StickerPack(in.readString(), in.readString(), in.readString(), in.readString(), in.createStringArrayList());
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        dest.writeStringList(stickers);
    }
}
