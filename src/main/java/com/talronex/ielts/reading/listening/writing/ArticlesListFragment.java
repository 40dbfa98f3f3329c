package com.talronex.ielts.reading.listening.writing;

import android.annotation.SuppressLint;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.talronex.ielts.reading.listening.writing.adapter.ListArticlesAdapter;
import com.talronex.ielts.reading.listening.writing.helper.TrungstormsixHelper;
import com.talronex.ielts.reading.listening.writing.model.Article;

import java.util.ArrayList;

/**
 * The articles of one category, free ones first; a tap opens the article if the user may read it.
 */
@SuppressLint("ValidFragment")
public class ArticlesListFragment extends ListFragment {
    ArrayList<Article> articles;

    /**
     * The system recreates the fragment through this constructor, and then articles stays null.
     */
    public ArticlesListFragment() {
    }

    public ArticlesListFragment(ArrayList<Article> articles) {
        this.articles = articles;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListAdapter(new ListArticlesAdapter(getActivity(), articles));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Article article = (Article) getListAdapter().getItem(position);
        TrungstormsixHelper helper = new TrungstormsixHelper(getActivity());
        // Id 0 marks an article that was not found, so nothing opens.
        if (article.getId() == 0) return;
        // Pro articles open the pro app's store page instead
        if (article.getIsPro() == 1 && !helper.isProVersion()) {
            // Only for non-pro builds: the article is skipped and the store page of this package
            // opens.
            helper.gotoApp("com.welvotor.ieltsvocabulariespro");
            return;
        }
        // Without ads and without pro, ArticleDetailActivity counts the free lessons read
        if (!helper.isShowAd() && !helper.isProVersion() && helper.getIntPref("free_lesson", 0) >= 80) {
            helper.toast(R.string.free_lessons_used);
            return;
        }
        Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
        // The article id goes as an int extra under "id".
        intent.putExtra("id", article.getId());
        startActivity(intent);
    }
}
