/*
 * Feeds a list view one row per Article, showing each title parsed as HTML after
 * CommonHelper.firstUpperCase. The constructor keeps the given list, and the inflater is fetched
 * on the first getView call and then reused for later rows.
 */
package com.talronex.ielts.reading.listening.writing.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talronex.ielts.reading.listening.writing.R;
import com.talronex.ielts.reading.listening.writing.helper.CommonHelper;
import com.talronex.ielts.reading.listening.writing.model.Article;

import java.util.ArrayList;

public class ListArticlesAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<Article> articles;
	private LayoutInflater inflater;


	public ListArticlesAdapter(Activity activity, ArrayList<Article> articles){
		this.activity = activity;
		this.articles  = articles;
		// A null list is replaced by a one-item list holding a new Article, so getCount returns 1
		// and the view shows a single row instead of throwing on size.
		if(this.articles == null){
			this.articles = new ArrayList<Article>();
			this.articles.add(new Article());
		}
	}
	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public Object getItem(int position) {
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as it is, and only its title text is overwritten below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.article_list_item, null);
        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        lblListHeader.setText(Html.fromHtml(CommonHelper.firstUpperCase(articles.get(position).getTitle())));
		return convertView;
	}

}
