/*
 * Shows vocabulary rows: the English word, an excerpt of the meaning or a Pro notice, a like
 * count, and a like button. The button flips the item's like flag, stores it through
 * IELTSModel.updateLike and can call TrungstormsixHelper.syncLike. The adapter uses
 * MainActivity.datasource when it is set and otherwise opens its own IELTSModel. getView and the
 * click listener both write the row index to the shared position field, and setImage reads that
 * field to pick which item's sync state to check.
 */
package com.talronex.ielts.reading.listening.writing.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talronex.ielts.reading.listening.writing.MainActivity;
import com.talronex.ielts.reading.listening.writing.R;
import com.talronex.ielts.reading.listening.writing.db.IELTSModel;
import com.talronex.ielts.reading.listening.writing.helper.CommonHelper;
import com.talronex.ielts.reading.listening.writing.helper.TrungstormsixHelper;
import com.talronex.ielts.reading.listening.writing.model.Voc;

import java.util.ArrayList;

public class VocsListAdapter extends BaseAdapter{
	private Activity activity;
	private ArrayList<Voc> vocs;
	private LayoutInflater inflater;
	IELTSModel datasource;
	ImageView like;
	/**
	 * Holds the last index written by getView or a like click. setImage reads this field, not its
	 * ImageView argument, to find the item.
	 */
	int position;
	public VocsListAdapter(Activity activity, ArrayList<Voc> vocs){
		this.activity = activity;
		this.vocs = vocs;
		
		datasource = MainActivity.datasource;
		// With no shared datasource, a new IELTSModel is opened here, so database calls in the
		// listener always have an open model.
		if(datasource == null){
			datasource = new IELTSModel(activity);
			datasource.open();
		}
	}
	@Override
	public int getCount() {
		return vocs.size();
	}

	@Override
	public Object getItem(int i) {
		return vocs.get(i);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		this.position = position;
		if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_voc, null);
            
        }
        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        lblListHeader.setText(Html.fromHtml(CommonHelper.firstUpperCase(vocs.get(position).getEn())));
        TextView mean = (TextView)convertView.findViewById(R.id.mean);
        // An is_pro value of 1 replaces the meaning with a notice, whatever meaning text the item
        // has.
        if(vocs.get(position).getIs_pro() == 1){
        	mean.setText(Html.fromHtml(CommonHelper.firstUpperCase("This word is only for <b>Pro Version</b>")));
        }else{
        	String str_mean;
        	// intro_mean is used unless it is null or the literal text "NULL". In those cases the
        	// full mean is shown instead.
        	if(vocs.get(position).getIntroMean() != null && !vocs.get(position).getIntroMean().equals("NULL")){
        		str_mean = vocs.get(position).getIntroMean();
        	}else{
        		str_mean = vocs.get(position).getMean();
        	}
	        // When no meaning is found the text view is emptied, so a recycled row shows none.
	        if(str_mean != null){
	        	// Text longer than 150 characters is cut to its first 150 and given "...". A
	        	// 200-character meaning becomes 153 characters.
	        	str_mean = str_mean.length()>150? str_mean.substring(0, 150)+"...": str_mean;
	        	mean.setText(Html.fromHtml(CommonHelper.firstUpperCase(str_mean)));
	        }else{
	        	mean.setText("");
	        }
        }
        TextView num_vote = (TextView)convertView.findViewById(R.id.num_vote);
        // The count shows only when it is above zero. Otherwise it is set GONE, so a recycled row
        // does not keep an old number.
        if(vocs.get(position).getNumbLike()>0){
        	num_vote.setVisibility(View.VISIBLE);
	        num_vote.setText(Integer.toString(vocs.get(position).getNumbLike()));
        }else{
        	num_vote.setVisibility(View.GONE);
        }
        like = (ImageView)convertView.findViewById(R.id.like);
        setImage(like, vocs.get(position).getLike());
        // Each bind sets a new listener that captures this row's final position, replacing the
        // listener left from the row's earlier use.
        like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is flipped in memory first and then written with updateLike, so the
				// list and the database hold the same value.
				vocs.get(position).setLike(!vocs.get(position).getLike());
				datasource.updateLike(vocs.get(position).getId(), vocs.get(position).getLike());
				// setImage syncs the item at the current position field
				VocsListAdapter.this.position = position;
				setImage((ImageView)v, vocs.get(position).getLike());
			}
		});
        return convertView;
	}
	/**
	 * Draws the filled or empty heart. For a liked item not yet synced, it also calls syncLike
	 * when a connection is present.
	 */
	private void setImage(ImageView like, boolean vote){
		if(vote){
			like.setImageResource(R.drawable.ic_action_favorite);
			// A sync runs only when the item is liked and isSync is false. It is then marked as
			// synced, so later redraws skip it. With no connection nothing is marked, so the next
			// liked redraw tries again.
			if(vocs.get(position).getLike() && !vocs.get(position).getIsSync()){
				TrungstormsixHelper helper = new TrungstormsixHelper(activity);
				if(helper.isInternetConnected()){
					TrungstormsixHelper.syncLike(activity, vocs.get(position).getId(), 1, datasource);
					vocs.get(position).setIsSync(1);
				}
			}
		}else{
			like.setImageResource(R.drawable.ic_like);
		}
	}
}
