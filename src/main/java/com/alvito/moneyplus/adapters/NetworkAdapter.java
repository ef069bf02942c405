/*
 * Shows one row per referral entry with username, mobile number and referral count, read from each
 * map by the ApiConstants form keys. Each getView inflates network_items anew and fills it from
 * the map at that position; currentItem is overwritten on every call and holds only the last row
 * drawn.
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

import com.alvito.moneyplus.Extra.AppPreferences;
import com.alvito.moneyplus.R;

import java.util.ArrayList;
import java.util.HashMap;

import static com.alvito.moneyplus.Extra.ApiConstants.mobileFormKey;
import static com.alvito.moneyplus.Extra.ApiConstants.referralCountKey;
import static com.alvito.moneyplus.Extra.ApiConstants.usernameFormKey;

public class NetworkAdapter extends BaseAdapter {

    Context context;
    HashMap<String, String> currentItem = new HashMap<>();

    private int pos;
    ArrayList<HashMap<String, String>> items;
    LayoutInflater inflater;
    private Uri uri;
    private MediaController mediacontroller;
    private AppPreferences preferencesUtility;
    private CardView card_view;

    public NetworkAdapter(Context context, ArrayList<HashMap<String, String>> items) {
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
        // Inflates a fresh row every call instead of recycling the given view, with attachToRoot
        // false so the list adds it itself.
        View rowView = inflater.inflate(R.layout.network_items, parent, false);


        this.pos = pos;

        currentItem = items.get(pos);

        TextView txtusername = rowView.findViewById(R.id.txt_username);
        // Appending an empty string turns a missing username into the text null rather than
        // passing null to setText.
        txtusername.setText(currentItem.get(usernameFormKey)+"");

        TextView TxtMobile = rowView.findViewById(R.id.txt_mobile);
        TxtMobile.setText(currentItem.get(mobileFormKey));
        TextView txtCount = rowView.findViewById(R.id.txt_usercount);
        // The referral count is shown as the raw string from the map, so any number formatting
        // comes from the source data.
        txtCount.setText(currentItem.get(referralCountKey));


        return rowView;
    }
}
