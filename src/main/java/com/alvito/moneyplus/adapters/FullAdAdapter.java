/*
 * Lists status strings, one row per map, each row inflated fresh from sub_fullad_list_items with
 * its text taken from the statusResponseKey entry. The list is kept by reference, and getItem and
 * getItemId give null and 0, so the row data is only reachable through getView.
 */
package com.alvito.moneyplus.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.MediaController;
import android.widget.TextView;

import com.alvito.moneyplus.Extra.ApiConstants;
import com.alvito.moneyplus.Extra.AppPreferences;
import com.alvito.moneyplus.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FullAdAdapter extends BaseAdapter {

    Context context;
    HashMap<String, String> currentItem = new HashMap<>();

    private int pos;
    ArrayList<HashMap<String, String>> items;
    LayoutInflater inflater;
    private Uri uri;
    private MediaController mediacontroller;
    private AppPreferences preferencesUtility;
    private CardView card_view;

    public FullAdAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        this.context = context;
        this.items = items;
        preferencesUtility = new AppPreferences(context);


    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The passed view is not reused; a new row is inflated on each call, with attachToRoot
        // false so the ListView attaches it.
        View rowView = inflater.inflate(R.layout.sub_fullad_list_items, parent, false);

        this.pos = pos;

        currentItem = items.get(pos);

        TextView tvstatus = rowView.findViewById(R.id.tvstatusfillad);

        // Only the status field is bound; the other entries of the map are not shown.
        tvstatus.setText(currentItem.get(ApiConstants.statusResponseKey));

        return rowView;
    }
}
