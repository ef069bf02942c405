/*
 * Lists the rows held in WorkActivity.fullScreenAdList, binding each row's icon, address, mobile
 * and phone values to one item layout; the superclass onCreate runs first, then the list is built
 * once and not reloaded.
 */
package com.alvito.moneyplus.Activ;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bumptech.glide.Glide;
import com.alvito.moneyplus.Extra.ApiConstants;
import com.alvito.moneyplus.Extra.mIntrastitial;
import com.alvito.moneyplus.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the full-screen ad rows that WorkActivity fetched for the chosen ad. mIntrastitial loads
 * the interstitial with the stored unit id.
 */
public class FullScreen_Activity extends mIntrastitial {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);

        ListView listView = findViewById(R.id.listview);
        listView.setEmptyView(findViewById(R.id.txt_no_user));
        // A null static list is replaced by an empty one, so the adapter is still built and the
        // empty view shows.
        ArrayList<HashMap<String, String>> rows = WorkActivity.fullScreenAdList != null ? WorkActivity.fullScreenAdList : new ArrayList<HashMap<String, String>>();
        // Keys and view ids pair by position: iconKey goes to ivicon, addressKey to txt_address,
        // mobileNumberKey to txt_mobile and phoneNoKey to txt_phone.
        SimpleAdapter adapter = new SimpleAdapter(this, rows, R.layout.full_screen_item,
                new String[]{ApiConstants.iconKey, ApiConstants.addressKey, ApiConstants.mobileNumberKey, ApiConstants.phoneNoKey},
                new int[]{R.id.ivicon, R.id.txt_address, R.id.txt_mobile, R.id.txt_phone});
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String text) {
                // Glide loads the icon value into image views; returning true marks the view as
                // bound, and returning false lets SimpleAdapter set the text of text views itself.
                if (view instanceof ImageView) {
                    Glide.with(FullScreen_Activity.this).load(text).into((ImageView) view);
                    return true;
                }
                return false;
            }
        });
        listView.setAdapter(adapter);
    }
}
