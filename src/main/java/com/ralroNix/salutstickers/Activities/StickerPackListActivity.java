/*
 * Lists the names of the sticker packs passed in the intent and opens the details screen for the
 * tapped one. Names are added in the same order as the packs, so a row position indexes straight
 * into stickerPackList.
 */
package com.ralroNix.salutstickers.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralroNix.salutstickers.R;
import com.ralroNix.salutstickers.StickerPack;
import com.ralroNix.salutstickers.abstractclasses.BaseActivity;

import java.util.ArrayList;

public class StickerPackListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_list);
        // Final so the click listener can read it; the extra must be present, because the loop
        // dereferences the list.
        final ArrayList<StickerPack> stickerPackList = getIntent().getParcelableArrayListExtra("sticker_pack_list");
        ArrayList<String> names = new ArrayList<>();
        for (StickerPack stickerPack : stickerPackList) {
            names.add(stickerPack.name);
        }
        ListView listView = findViewById(R.id.sticker_pack_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StickerPackListActivity.this, StickerPackDetailsActivity.class);
                // Only this flag makes the details screen show an up arrow.
                intent.putExtra("show_up_button", true);
                // The whole pack travels as a parcel and is rebuilt on the other side by
                // StickerPack.CREATOR.
                intent.putExtra("sticker_pack", stickerPackList.get(position));
                startActivity(intent);
            }
        });
    }
}
