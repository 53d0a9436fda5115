/*
 * Shows one sticker pack passed in the launching intent: its name, publisher, tray image and each
 * sticker image, all decoded from app assets. onCreate reads the pack parcel and an optional
 * up-button flag, then builds one image view per sticker. showImage is shared by the tray and the
 * stickers; a file that can't be opened is logged and leaves its view empty instead of stopping
 * the screen.
 */
package com.ralroNix.salutstickers.Activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralroNix.salutstickers.R;
import com.ralroNix.salutstickers.StickerPack;
import com.ralroNix.salutstickers.abstractclasses.BaseActivity;

import java.io.IOException;
import java.io.InputStream;

public class StickerPackDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_details);
        // The intent must carry this extra, since the field reads below dereference the pack.
        StickerPack stickerPack = getIntent().getParcelableExtra("sticker_pack");
        if (getSupportActionBar() != null) {
            // Defaults to false, so the up arrow appears only when the caller asks for it, as the
            // list screen does; BaseActivity turns a tap on it into a back press.
            getSupportActionBar().setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra("show_up_button", false));
        }
        ((TextView) findViewById(R.id.pack_name)).setText(stickerPack.name);
        ((TextView) findViewById(R.id.publisher)).setText(stickerPack.publisher);
        showImage(findViewById(R.id.tray_image), stickerPack.trayImageFile);
        LinearLayout stickerList = findViewById(R.id.sticker_list);
        for (String sticker : stickerPack.stickers) {
            // Views are added in the pack's sticker order, so three files give three child views.
            ImageView imageView = new ImageView(this);
            showImage(imageView, sticker);
            stickerList.addView(imageView);
        }
    }

    private void showImage(ImageView imageView, String file) {
        try (InputStream in = getAssets().open(file)) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            Log.e("StickerPackDetails", "can't open " + file, e);
        }
    }
}
