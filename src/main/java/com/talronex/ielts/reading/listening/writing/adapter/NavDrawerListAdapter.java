/*
 * Binds NavDrawerItem objects to drawer rows, each showing an icon resource, a title and a
 * counter. The list given to the constructor is kept, not copied, so changes made to it appear
 * after the list view redraws. Every view in a row is set on each getView call, so a recycled row
 * keeps nothing from the item it showed before.
 */
package com.talronex.ielts.reading.listening.writing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talronex.ielts.reading.listening.writing.R;
import com.talronex.ielts.reading.listening.writing.model.NavDrawerItem;

import java.util.ArrayList;

public class NavDrawerListAdapter extends BaseAdapter{
 
    private Context context;
    private ArrayList<NavDrawerItem> navDrawerItems;
     
    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems){
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }
     
    @Override
    public int getCount() {
        // The list must be non-null, since size is called on it with no check.
        return navDrawerItems.size();
    }
 
    @Override
    public Object getItem(int position) {       
        return navDrawerItems.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
     
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new item_list_drawable row is inflated only when the list view offers no recycled one.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_list_drawable, null);
        }
         
        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
        TextView txtCount = (TextView) convertView.findViewById(R.id.counter);
         
        imgIcon.setImageResource(navDrawerItems.get(position).getIcon());        
        txtTitle.setText(navDrawerItems.get(position).getTitle());
        
        // displaying count
        if(navDrawerItems.get(position).getCount().equals("0")){
            // A count equal to the string "0" shows "..." instead, so "0" gives "..." and "12"
            // gives "12". getCount must not return null, because equals is called on its result.
            txtCount.setText("...");
        }else{
            txtCount.setText(navDrawerItems.get(position).getCount());
        }
         
        return convertView;
    }
 
}
