package com.jpardogo.android.listbuddies.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import com.jpardogo.android.listbuddies.R;
import com.jpardogo.android.listbuddies.adapters.CircularAdapter;
import com.jpardogo.android.listbuddies.provider.ImagesUrls;
import com.jpardogo.listbuddies.lib.views.ListBuddiesLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen: three looping lists of app cards, fed by the app data in assets/apps.json.
 */
public class MainActivity extends Activity {
    private static final int MENU_ABOUT = 1;
    private static final String[] LISTS = {"left", "right", "right2"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics());
        String[][] images = {ImagesUrls.imageUrls_left, ImagesUrls.imageUrls_right, ImagesUrls.imageUrls_right2};
        CircularAdapter[] adapters = new CircularAdapter[LISTS.length];
        try {
            JSONObject data = new JSONObject(readAsset("apps.json"));
            for (int i = 0; i < LISTS.length; i++) {
                adapters[i] = adapter(rowHeight, Arrays.asList(images[i]), data.getJSONArray(LISTS[i]));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("App data unreadable", e);
        }
        ((ListBuddiesLayout) findViewById(R.id.listbuddies)).setAdapters(adapters[0], adapters[1], adapters[2]);
    }

    private CircularAdapter adapter(int rowHeight, List<String> images, JSONArray apps) throws JSONException {
        List<String> name = new ArrayList<>(), size = new ArrayList<>(), rating = new ArrayList<>(),
                downloads = new ArrayList<>(), packageName = new ArrayList<>(), rank = new ArrayList<>();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            name.add(app.getString("name"));
            size.add(app.getString("size"));
            rating.add(app.getString("rating"));
            downloads.add(app.getString("downloads"));
            packageName.add(app.getString("package"));
            rank.add(app.getString("rank"));
        }
        return new CircularAdapter(this, rowHeight, images, name, size, rating, downloads, packageName, rank);
    }

    private String readAsset(String name) throws IOException {
        try (InputStream in = getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE, R.string.action_about);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ABOUT) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
