/*
 * Supplies grid or list rows from a list of string maps, one row per map, with the count taken
 * from the list size. Each getView call inflates a row, writes the map's subAppNameKey value into
 * the name text and hands the iconFieldKey value to Glide to load into the image view. The adapter
 * keeps no per-row state, so the fields it sets hold only the last row it bound.
 */
package com.alvito.moneyplus.Activ;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvito.moneyplus.Extra.ApiConstants;
import com.alvito.moneyplus.Extra.AppPreferences;
import com.alvito.moneyplus.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ScreenshotAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<HashMap<String,String>> itemList;
    HashMap<String,String> currentItem =new HashMap<>();
    private TextView tvchoose;
    private ImageView imglogo;
    private AppPreferences preferencesUtility;
    public ScreenshotAdapter(Context c, ArrayList<HashMap<String,String>> itemList ){
        context=c;
        this.itemList=itemList;
        preferencesUtility = new AppPreferences(context);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    private int pos;
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The recycled view argument is never reused, so every call inflates and binds a new row.
        View v=inflater.inflate(R.layout.screenshort_item,viewGroup,false);
        // pos and currentItem are overwritten on every call, so after scrolling they refer to the
        // row bound last, not to any row that was tapped.
        pos=i;
        currentItem=itemList.get(i);
        tvchoose=v.findViewById(R.id.tvchoose);
        TextView tvname=v.findViewById(R.id.tvname);
        imglogo=v.findViewById(R.id.imglogo);
        tvname.setText(currentItem.get(ApiConstants.subAppNameKey));
        Glide.with(context)
                .load(currentItem.get(ApiConstants.iconFieldKey))
                .into(imglogo);
        return v;
    }

}
