/* Stand-in for the lzy ImagePicker library (com.lzy.imagepicker), not served by Maven Central. */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the device's pictures (newest first); tapping one returns it as the picked item.
 */
public class ImageGridActivity extends Activity {

    private final ArrayList<ImageItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        ArrayList<String> names = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Only path and name are filled and width and height stay 0, unlike the library,
                // which also reads size, type and dimensions.
                ImageItem item = new ImageItem();
                item.path = cursor.getString(0);
                item.name = new File(item.path).getName();
                items.add(item);
                names.add(item.name);
            }
            cursor.close();
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One tap returns a single item, ignoring the ImagePicker settings, which the
                // library's grid applies to its multi-select, camera and crop.
                ArrayList<ImageItem> picked = new ArrayList<>();
                picked.add(items.get(position));
                Intent data = new Intent();
                data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked);
                setResult(ImagePicker.RESULT_CODE_ITEMS, data);
                finish();
            }
        });
    }
}
