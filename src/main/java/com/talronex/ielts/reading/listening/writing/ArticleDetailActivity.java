/*
 * Shows one stored article in a web view, with dictionary lookup for selected words, an optional
 * audio player and ads. onCreate opens the database, loads the article named by the "id" extra and
 * draws it through setContent, then sets up a banner and may load a popup ad. Word selections in
 * the page reach translateWord, which translates the word and may also load an ad. The sync menu
 * item fetches the article again from the server, overwrites its database row and redraws it.
 * finish may load one more popup, blanks the page and counts a free lesson when the reading was
 * timed.
 */
package com.talronex.ielts.reading.listening.writing;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talronex.ielts.reading.listening.writing.db.IELTSModel;
import com.talronex.ielts.reading.listening.writing.helper.AdHelper;
import com.talronex.ielts.reading.listening.writing.helper.Config;
import com.talronex.ielts.reading.listening.writing.helper.TrungstormsixHelper;
import com.talronex.ielts.reading.listening.writing.model.Article;
import com.talronex.ielts.reading.listening.writing.view.PlayAudioView;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.welvotor.dictionarylibrary.DictionaryDialogGlobe;
import com.welvotor.dictionarylibrary.TextSelectionListener;
import com.welvotor.dictionarylibrary.TranslateWordListenner;
import com.welvotor.dictionarylibrary.WebViewBase;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailActivity extends BaseActivity implements
		InterstitialAdListener, TranslateWordListenner {
	private Toolbar toolbar;
	private CharSequence mTitle;

	WebViewBase content;
	private ActionBar ab;
	IELTSModel datasource;
	Article article;
	int id;
	DictionaryDialogGlobe dicDialog;
	public TrungstormsixHelper helper;
	private LinearLayout adLayout;
	private com.facebook.ads.InterstitialAd interstitialAd;
	private AdView adView;
	private InterstitialAd interstitial;
	protected AdRequest adRequest;
	/**
	 * Zero means reading is not being timed; onCreate sets a start time only when neither ads nor
	 * the pro version is active, and finish skips counting while it stays zero.
	 */
	Long read_time = 0l;

	private void onConfigActionBar() {
		ab = getSupportActionBar();
	}

	/**
	 * Banner listener that only forwards to AdHelper's own handling.
	 */
	private AdHelper iniAdListener = new AdHelper(this, true) {

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
		}

	};
	/**
	 * Shows the AdMob popup as soon as it finishes loading, so any loadAd call on interstitial
	 * leads straight to a popup.
	 */
	private AdHelper popupAdListener = new AdHelper(this, true) {

		@Override
		public void onAdLoaded() {
			ArticleDetailActivity.this.interstitial.show();
			super.onAdLoaded();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = new TrungstormsixHelper(this);
		setContentView(R.layout.activity_article_detail);

		toolbar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		onConfigActionBar();

		Intent mIntent = getIntent();
		// Falls back to article 1 when the intent carries no "id" extra.
		id = mIntent.getIntExtra("id", 1);

		// The database has to be created and opened before getArticleById below reads from it.
		try {
			this.datasource = new IELTSModel(this);
			datasource.createDatabase();
			datasource.open();
		} catch (Exception e) {

		}

		this.article = datasource.getArticleById(id);

		mTitle = this.article.getTitle();
		// Must run after onConfigActionBar and after mTitle is set, since it uses both ab and the
		// title.
		restoreActionBar();
		this._initDictionaryDialog();
		content = (WebViewBase) findViewById(R.id.content);

		content.getSettings().setBuiltInZoomControls(true);
		content.getSettings().setSupportZoom(true);
		// Page selections come back through textSelectionListener, which hands the word to
		// translateWord.
		content.putTextSelectionListener(textSelectionListener);
		setContent();

		// ADS ENABLED CODE

		adLayout = (LinearLayout) findViewById(R.id.adView);
		if (this.helper.isShowAd()) {

			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/POPUP_AD_UNIT_ID");
			interstitial.setAdListener(popupAdListener);

			adView = new AdView(this);
			// This request is reused below by the popup branch and later by finish, so it has to
			// exist before either loads an ad.
			adRequest = new AdRequest.Builder()
					.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.addTestDevice("ACC8856B7BC8CE4ACF0CFAAC37F1A3CF").build();

			adLayout.setVisibility(View.VISIBLE);

			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID");
			adLayout.addView(adView);
			adView.loadAd(adRequest);
			adView.setAdListener(iniAdListener);

		}
		// load also popup ad
		if (helper.isShowPopup()) {
			// The stored rate widens the range, so the popup chance falls as it grows. With the
			// default 5, adrate is 7 and roll is 0 to 6. Rolls 0 and 1 load the AdMob popup (2 in
			// 7), roll 2 loads the Facebook popup (1 in 7), and rolls 3 to 6 load nothing.
			int adrate = helper.getIntPref("adrate", 5) + 2;
			int roll = new Random().nextInt(adrate);
			if (roll < 2) {

				try {
					interstitial.loadAd(adRequest);
				} catch (Exception e) {

				}
			} else if (roll < 3) {
				loadInterstitialAd();
			}
		}

		// Users without ads and without the pro version are on the free-lesson quota, so reading
		// time starts here for finish to check.
		if (!helper.isShowAd() && !helper.isProVersion()) {
			read_time = System.currentTimeMillis();
			// The quota is fixed at 80. With 3 lessons already counted in "free_lesson", the toast
			// says "you have 77 free lesson(s)!".
			int lesson_number = 80
					- helper.getIntPref("free_lesson", 0);
			helper.toast("you have " + lesson_number + " free lesson(s)!");
		}

	}

	private void _initDictionaryDialog() {
		this.dicDialog = new DictionaryDialogGlobe(this);
	}

	private TextSelectionListener textSelectionListener = new TextSelectionListener() {

		@JavascriptInterface
		@Override
		public void jsError(String string) {
			System.err.println("Javascript error: " + string);

		}

		@JavascriptInterface
		@Override
		public void jsSelectWord(String word) {
			System.out.println("Activity translate " + word);

			ArticleDetailActivity.this.translateWord(word);

		}
	};

	@Override
	public void translateWord(String word) {
		this.dicDialog.translate(word);
		if (helper.isShowAd()) {
			// The chance is adrate+5 plus one, in percent. With adrate 10, draws 0 to 15 qualify,
			// which is 16 out of 100.
			int adrate = helper.getIntPref("adrate", Config.adratePercental);

			if (new Random().nextInt(100) <= (adrate + 5)) {

				loadInterstitialDicAd();

			}
		}
	}

	boolean pause = false;

	@Override
	protected void onResume() {
		super.onResume();
		if (this.helper.isShowAd()) {

			// The ad request is built again on each resume while ads are enabled; otherwise the
			// banner area is hidden.
			adRequest = new AdRequest.Builder()
					.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.addTestDevice("ACC8856B7BC8CE4ACF0CFAAC37F1A3CF").build();

			adLayout.setVisibility(View.VISIBLE);

		} else {
			adLayout.setVisibility(View.GONE);
		}
		try {
			if (pause) {
				content.onResume();
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Uses ab and mTitle, so both must be set before the first call.
	 */
	public void restoreActionBar() {
		ab.setDisplayShowTitleEnabled(true);

		ab.setTitle(mTitle);
		ab.setDisplayHomeAsUpEnabled(true);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.article_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.gopro:

			helper.gotoApp("com.welvotor.ieltsvocabulariespro");

			return true;
		case R.id.share:
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "FREE IELTS ILVOC!!");
			sendIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"This is a  wonderful app for learning IELTS. https://play.google.com/store/apps/details?id=com.talronex.ielts.reading.listening.writing");

			startActivity(Intent
					.createChooser(sendIntent, "Share this to your friends!"));

			return true;
		case R.id.sync:

			syncLessons();

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Closes the database that onCreate opened.
		datasource.close();
		super.onDestroy();
	}

	@Override
	public void finish() {
		if (this.helper.isShowPopup()) {
			int adrate = this.helper
					.getIntPref("adrate", Config.adratePercental);

			Random popupRate = new Random();

			// The first draw passes with chance (adrate+1)/100. The second draw then picks the
			// Facebook popup when it falls below faceBookAdRate, and the AdMob popup otherwise.
			if (popupRate.nextInt(100) <= adrate) {
				if (popupRate.nextInt(100) < Config.faceBookAdRate) {

					this.loadInterstitialAd();

				} else {

					if (this.interstitial != null) {
						this.interstitial.loadAd(adRequest);
					}
				}
			}

		}

		// The page is paused and replaced with a blank document so the article's scripts and media
		// stop before the activity closes.
		try {

			content.onPause();
			content.loadUrl("about:blank");

		} catch (Exception e) {
		}

		super.finish();

		// A lesson counts only if timing was started and more than 20000 ms (20 seconds) have
		// passed. For example, 25 seconds of reading adds one to "free_lesson".
		Long current_time = System.currentTimeMillis();
		if (read_time != 0l && (current_time - read_time) > 20000) {
			this.helper.setIntPref("free_lesson",
					this.helper.getIntPref("free_lesson") + 1);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void loadInterstitialAd() {

		this.interstitialAd = new com.facebook.ads.InterstitialAd(
				ArticleDetailActivity.this, "YOUR_FACEBOOK_POPUP_PLACEMENT_ID");
		this.interstitialAd.setAdListener(this);
		this.interstitialAd.loadAd();

	}

	/**
	 * Same as loadInterstitialAd but with the dictionary placement. Both share the interstitialAd
	 * field and this activity as listener.
	 */
	private void loadInterstitialDicAd() {

		this.interstitialAd = new com.facebook.ads.InterstitialAd(
				ArticleDetailActivity.this, "YOUR_FACEBOOK_DICTIONARY_PLACEMENT_ID");
		this.interstitialAd.setAdListener(this);
		this.interstitialAd.loadAd();

	}

	/**
	 * Both Facebook loaders report here, and whichever ad was created last in interstitialAd is
	 * the one shown.
	 */
	@Override
	public void onAdLoaded(Ad ad) {
		try {
			if (this.interstitialAd != null) {
				this.interstitialAd.show();
			}
		} catch (IllegalStateException e) {

		}
	}

	@Override
	public void onError(Ad ad, AdError adError) {
	}

	@Override
	public void onAdClicked(Ad ad) {
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {
	}

	@Override
	public void onLoggingImpression(Ad ad) {
	}

	/**
	 * Without a connection it only shows a toast; otherwise it shows a non-cancelable spinner
	 * until the server reply is handled.
	 */
	private void syncLessons() {
		if (!helper.isInternetConnected()) {
			helper.toast("Please connect to internet!");
			return;
		}

		final ProgressDialog progress = new ProgressDialog(ArticleDetailActivity.this);
		// loading dialog
		progress.setMessage("Updating lesson");
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setIndeterminate(true);
		progress.setCancelable(false);
		progress.show();

		Ion.with(ArticleDetailActivity.this)
				.load(Config.SERVER_LINK_APIV1 + "/article/" + this.id)
				.asString().setCallback(new FutureCallback<String>() {
					@Override
					public void onCompleted(Exception e, String result) {
						// process result here
						try {

							// If the request fails, result cannot be parsed and one of the catches
							// below takes over, so the dialog is still dismissed.
							JSONObject jsonObject = new JSONObject(result);

							int id = jsonObject.getInt("id");
							String title = jsonObject.getString("title");
							String article = jsonObject.getString("article");
							int status = jsonObject.getInt("status");
							int cat_id = jsonObject.getInt("category");

							int is_pro = jsonObject.getInt("is_pro");
							String audio = jsonObject.getString("audio");
							// The server reply has no category slug, so an empty one is stored.
							String cat_slug = "";

							datasource.updateArticle(id, title, article,
									cat_slug, status, cat_id, is_pro, audio);

							// The article is read back from the database so the redraw uses the
							// row just written.
							ArticleDetailActivity.this.article = datasource.getArticleById(id);

							setContent();

						} catch (JSONException ex) {
							ex.printStackTrace();
						} catch (Exception ex) {

						}
						progress.dismiss();

					}
				});

	}

	private void setContent() {

		// The article body is wrapped in a bare HTML page and loaded with no base URL.
		content.loadDataWithBaseURL(null, "<html><head>  </head><body>"
				+ this.article.getContent() + "</body></html>",
				"text/html", "UTF-8", null);

		// The player is added only when the audio value is longer than 4 characters.
		if (this.article.getAudio() != null && this.article.getAudio().length() > 4) {

			PlayAudioView playAudioView = new PlayAudioView(this);
			playAudioView._init(this.helper, this.article);

			LinearLayout audioControlWrapper = (LinearLayout) findViewById(R.id.audioControlWrapper);
			// The wrapper is emptied first so a redraw after sync does not stack a second player.
			audioControlWrapper.removeAllViews();
			audioControlWrapper.addView(playAudioView);
		}

	}
}
