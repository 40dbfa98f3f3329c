/*
 * Shows one vocabulary word from the database as a spelling exercise. The word's meaning is
 * displayed, and its letters appear as shuffled tiles that must be tapped in the word's order; a
 * right or wrong sound plays when audio is enabled. The database must be opened in onCreate before
 * the word is read, and it is closed again in onDestroy. The activity also places a banner ad and
 * may load a Google or Facebook interstitial. Both kinds of ad callback store a future timestamp
 * under Config.PREF_SHOWAD.
 */
package com.talronex.ielts.reading.listening.writing;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talronex.ielts.reading.listening.writing.db.IELTSModel;
import com.talronex.ielts.reading.listening.writing.helper.Config;
import com.talronex.ielts.reading.listening.writing.helper.TrungstormsixHelper;
import com.talronex.ielts.reading.listening.writing.model.Voc;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import java.io.IOException;
import java.util.Random;

import org.apmem.tools.layouts.FlowLayout;

public class LearnVocabularyActivity extends BaseActivity implements InterstitialAdListener {


    /**
     * Milliseconds the user must stay away after clicking an ad for onAdClosed to push the next ad
     * 120 seconds ahead instead of 40.
     */
    public static final Long TIME_AD = 4000L;
    /**
     * Index into voc_text of the next letter expected. It only advances on a correct tap and is
     * never reset.
     */
    int chart_at = 0;

    TextView typeVoc;
    TextView vocDescription;
    Voc voc;
    String voc_text;
    /**
     * Collects the correctly tapped letters in order and is shown in typeVoc after each correct
     * tap.
     */
    StringBuilder currentTypeVoc = new StringBuilder();

    private Toolbar toolbar;
    private ActionBar ab;

    private void _onConfigActionBar() {
        ab = getSupportActionBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_vocabulary);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        _onConfigActionBar();

        helper = new TrungstormsixHelper(this);
        try {
            datasource = new IELTSModel(this);
            datasource.createDatabase();
            datasource.open();
        } catch (Exception ex) {
        }
        //get vocabulary id passed in the intent
        Long id = getIntent().getLongExtra("id", 1);

        //load the vocabulary to learn
        voc = datasource.getVocById(id);
        voc_text = voc.getEn();


        typeVoc = (TextView) findViewById(R.id.typeVoc);
        vocDescription = (TextView) findViewById(R.id.vocDescription);


        // The two text views must be looked up first, because _setVocToLearn and its tile
        // listeners write to them.
        _setEnableAudioImage();
        _setVocToLearn();
        _loadBanner();
        _loadAds();


    }

    public void enableAudio(View v) {
        // Flips the audio preference, which counts as on when unset, then redraws the icon to
        // match.
        helper.setBoolPref("enable_audio", !helper.getBoolPref("enable_audio", true));
        _setEnableAudioImage();
    }

    //show toolbar menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_learn_typing, menu);
        return true;
    }

    //user selects one item in toolbar
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_contact:
                _sendEmail();
                return true;
            case R.id.action_site:
                _goToUrl("http://www.site.example/");
                return true;

        }
        return super.onOptionsItemSelected(item);
    }
    //open a website in the browser

    private void _goToUrl(String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    protected void _sendEmail() {
        Intent Email = new Intent(Intent.ACTION_SENDTO);
        Email.setData(Uri.fromParts("mailto", "contact@mail.example", null));
        Email.putExtra(Intent.EXTRA_SUBJECT, "Email - English Vocabulary (PicVoc)!");
        startActivity(Intent.createChooser(Email, "Please enter your message!!!"));
    }

    //show the audio on/off icon
    private void _setEnableAudioImage() {
        ImageView enableImage = (ImageView) findViewById(R.id.audio);
        IconicsDrawable icon_follow = new IconicsDrawable(this).sizeDp(20);

        try {
            // Audio on (the default) shows a green volume-up icon, and off shows a red volume-off
            // icon.
            if (helper.getBoolPref("enable_audio", true)) {
                icon_follow.icon(FontAwesome.Icon.faw_volume_up).color(Color.rgb(0, 100, 0));
            } else {
                icon_follow.icon(FontAwesome.Icon.faw_volume_off).color(Color.RED);
            }
        } catch (Exception ex) {

        }
        enableImage.setImageDrawable(icon_follow);

    }


    //if user want to see meaning of vocabulary

    public void showMean(View v) {
        // Hides whichever view was tapped and reveals the meaning underneath it.
        v.setVisibility(View.GONE);
        vocDescription.setVisibility(View.VISIBLE);
    }

    //shuffle word
    public static String shuffle(StringBuilder input) {
        Random rnd = new Random();

        for (int i = input.length() - 1; i > 1; i--)
        {

            int index = rnd.nextInt(i);
            char temp = input.charAt(index);
            input.setCharAt(index, input.charAt(i));
            input.setCharAt(i, temp);
        }

        return input.toString();
    }
    //show the meaning and one button per shuffled letter

    private void _setVocToLearn() {
        // Pro-only words show a purchase prompt that opens the store listing through the helper;
        // the letter tiles are still built.
        if (voc.getIs_pro() == 1) {
            vocDescription.setText(Html.fromHtml("Please <b>Buy Pro</b> version for this vocabulary!"));
            vocDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.gotoApp("com.welvotor.ieltsvocabulariespro");
                }
            });
        } else {
            vocDescription.setText(Html.fromHtml(voc.getMean()));
        }
        FlowLayout container_test = (FlowLayout) findViewById(R.id.container_test);
        // A copy is shuffled so voc_text keeps the target order that the tap check compares
        // against.
        final String shuffleVoc = LearnVocabularyActivity.shuffle(new StringBuilder(voc_text));
        // One tile is added per character, so repeated letters get separate tiles, and any of them
        // matches when that letter is due.
        for (int j = 0; j < voc_text.length(); j++) {
            LinearLayout inflatedLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_char_test, null);
            TextView text = (TextView) inflatedLayout.findViewById(R.id.text);
            text.setSoundEffectsEnabled(false);
            final Character cha = shuffleVoc.charAt(j);
            text.setText(cha.toString());
            container_test.addView(inflatedLayout);

            text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    // For "cat" with chart_at 0, only a 'c' tile is accepted: it is disabled,
                    // chart_at becomes 1 and the typed text shows "c". Any other tile just plays
                    // the error sound.
                    if (cha.equals(voc_text.charAt(chart_at))) {
                        v.setClickable(false);
                        v.setEnabled(false);
                        chart_at++;
                        currentTypeVoc.append(cha);
                        typeVoc.setText(currentTypeVoc);
                        _playNotificationAudio("right.mp3");


                    } else {
                        _playNotificationAudio("error.mp3");
                    }
                }
            });

        }
    }

    /**
     * Plays only when audio is enabled; a new MediaPlayer is created for each call and released
     * when it has played.
     */
    private void _playNotificationAudio(String audioName) {

        if (helper.getBoolPref("enable_audio", true)) {
            try {
                //play audio file from assets folder
                AssetFileDescriptor descriptor = getAssets().openFd(audioName);
                MediaPlayer mp = new MediaPlayer();
                mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                // The player no longer needs the asset descriptor once setDataSource has returned.
                descriptor.close();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                // prepare is synchronous, so start begins playback immediately, and the completion
                // listener frees the player afterwards.
                mp.prepare();
                mp.start();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public void rememberThisVoc(View v) {
        // Marks this word as learned in the database before closing the screen.
        datasource.updateVocLearn(voc.getId());
        finish();
    }

    public void closeAcrivity(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Closes the shared database that onCreate opened.
        datasource.close();
        super.onDestroy();
    }

    /**
     * Static, so the open database handle is shared with anything else reading
     * LearnVocabularyActivity.datasource.
     */
    public static IELTSModel datasource;


    TrungstormsixHelper helper;


    //ads

    protected InterstitialAd interstitial;
    private AdView adView;
    private LinearLayout adLayout;
    protected AdRequest adRequest;

    private void _loadBanner() {

        // The banner is only built when the helper allows ads; it is full width, 72 dp tall and
        // added into the adView layout.
        if (helper.isShowAd()) {
            adLayout = (LinearLayout) findViewById(R.id.adView);

            adView = new AdView(this);
            adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("ACC8856B7BC8CE4ACF0CFAAC37F1A3CF")
                    .build();
            adLayout.setVisibility(View.VISIBLE);


            AdSize adSize = new AdSize(AdSize.FULL_WIDTH, 72);
            adView.setAdSize(adSize);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            adLayout.addView(adView);
            adView.loadAd(adRequest);
        }
    }


    /**
     * Base Google listener that tracks ad clicks and sets the next-ad delay when an ad closes;
     * iniAdListener extends it to show interstitials.
     */
    public class MyAdListener extends AdListener {

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);

        }


        @Override
        public void onAdLeftApplication() {

            // Records when the user left the app through an ad, for onAdClosed to measure the time
            // away.
            timeClikAd = System.currentTimeMillis();

            super.onAdLeftApplication();

        }

        @Override
        public void onAdLoaded() {

            super.onAdLoaded();

        }

        @Override
        public void onAdOpened() {

            super.onAdOpened();


        }

        @Override
        public void onAdClosed() {
            try {
                Long currentTime = System.currentTimeMillis();
                // If the click was at t and the close at t+5000, then 5000 > 4000 and the next ad
                // waits 120 s. A shorter absence, or no recorded click (0), gives 40 s.
                if (timeClikAd != 0 && ((currentTime - timeClikAd) > TIME_AD)) {
                    helper.setLongPref(Config.PREF_SHOWAD, currentTime + 120000L);

                } else {
                    helper.setLongPref(Config.PREF_SHOWAD, System.currentTimeMillis() + 40000L);
                }
            } catch (Exception e) {


            }
            super.onAdClosed();
        }
    }

    private void _loadAds() {
        try {
            // The Google interstitial only exists when popups are allowed, and loadInterstitialAd
            // relies on this field being set first.
            if (helper.isShowPopup()) {
                interstitial = new InterstitialAd(this);

                interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
                interstitial.setAdListener(iniAdListener);
                loadInterstitialAd();
            }
        } catch (Exception e) {

        }
    }

    private com.facebook.ads.InterstitialAd interstitialAd;


    /**
     * Load the interstitial ad.
     */
    private void loadInterstitialAd() {

        // Draws 0..99 against the stored rate minus 5; for example, a stored 50 gives 45, so 46 of
        // 100 draws qualify. A qualifying draw below faceBookAdRate-10 loads Facebook, one below
        // faceBookAdRate+10 loads Google, and any higher draw loads nothing.
        int rate = helper.getIntPref("adrate", Config.adratePercental) - 5;
        Random rndGen = new Random();
        int chosenAds = rndGen.nextInt(100);

        if (chosenAds <= rate) {
            if (chosenAds < Config.faceBookAdRate - 10) {
                interstitialAd = new com.facebook.ads.InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
                interstitialAd.setAdListener(this);
                interstitialAd.loadAd();
            } else {
                if (chosenAds < Config.faceBookAdRate + 10) {
                    adRequest = new AdRequest.Builder()
                            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                            .addTestDevice("ACC8856B7BC8CE4ACF0CFAAC37F1A3CF")
                            .build();

                    interstitial.loadAd(adRequest);
                }


            }
        }
        // Whenever the draw qualified, the next-ad time moves 20 s ahead, even if no network was
        // chosen.
        if (chosenAds <= rate) {
            Long currentTime = System.currentTimeMillis();
            helper.setLongPref(Config.PREF_SHOWAD, currentTime + 20000L);


        }

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The Facebook interstitial is shown as soon as it loads, and the next-ad time is then
        // pushed 20 s ahead.
        interstitialAd.show();
        try {
            Long currentTime = System.currentTimeMillis();
            helper.setLongPref(Config.PREF_SHOWAD, currentTime + 20000L);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onAdClicked(Ad ad) {


    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Dismissing the Facebook ad restarts the 20-second wait before another ad.
        helper.setLongPref(Config.PREF_SHOWAD, System.currentTimeMillis() + 20000L);
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * Shows the Google interstitial as soon as it loads and sets a 15-second wait. Click and close
     * timing are inherited from MyAdListener.
     */
    protected MyAdListener iniAdListener = new MyAdListener() {

        public void onAdLoaded() {//show ad

            interstitial.show();

            super.onAdLoaded();


            Long currentTime = System.currentTimeMillis();
            helper.setLongPref(Config.PREF_SHOWAD, currentTime + 15000L);


        }
    };

    /**
     * 0 means no ad click has been recorded; onAdLeftApplication sets it.
     */
    private Long timeClikAd = 0L;


}
