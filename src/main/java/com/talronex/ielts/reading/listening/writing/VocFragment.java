/*
 * Shows one vocabulary entry from a list passed in through set: its word, meaning, pronunciation,
 * example sentences with the other words each one contains, a like toggle, an editable note,
 * pronunciation audio and, at times, a native ad. onCreateView opens its own database model when
 * MainActivity's shared one is null, inflates the layout and calls setVoc. setVoc binds every
 * view, then works out a local file path and a remote link for the audio and starts a background
 * download. Playback goes through one MediaPlayer field: playMp3 plays the downloaded file when it
 * exists and otherwise streams, while entries without an audio name fall back to MainActivity's
 * speech. onDestroy releases the player and recorder and closes the model only if this fragment
 * opened it.
 */
package com.talronex.ielts.reading.listening.writing;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.talronex.ielts.reading.listening.writing.db.IELTSModel;
import com.talronex.ielts.reading.listening.writing.helper.AudioHelper;
import com.talronex.ielts.reading.listening.writing.helper.CommonHelper;
import com.talronex.ielts.reading.listening.writing.helper.TrungstormsixHelper;
import com.talronex.ielts.reading.listening.writing.model.Sentence;
import com.talronex.ielts.reading.listening.writing.model.Voc;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.welvotor.dictionarylibrary.CustomSpanWordUtils;
import com.welvotor.dictionarylibrary.TranslateWordListenner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the dictionary library's listener, so a word tapped in any text view passed to
 * initSpanClickDictionary arrives at translateWord.
 */
public class VocFragment extends Fragment implements TranslateWordListenner {

	ImageView play;
	TextView sentencesLbl;
	ImageView like;
	private ImageView imgSave;

	MediaPlayer mediaPlayer = null;
	/**
	 * isPlay becomes true once a remote stream has been started and false again on a player error;
	 * isPlaying is true while audio plays and is cleared on completion.
	 */
	Boolean isPlay = false;
	Boolean isPlaying = false;
	/**
	 * True only when onCreateView opened its own model, so onDestroy closes that one and leaves
	 * MainActivity's shared model open.
	 */
	Boolean isNewdatasource = false;
	IELTSModel datasource;
	View rootView;
	int position;
	ArrayList<Voc> vocs;
	AudioHelper audioHelper;
	TrungstormsixHelper helper;
	/**
	 * Filled at the end of setVoc; audioPath and fileDir are set to null when the file directory
	 * lookup or download setup throws.
	 */
	String audioLink = null, audioPath,fileDir;
	private TextView mTvNote,mTvClear,mTvNoteNote;
	private EditText mEdNote;
	private RelativeLayout rlNoteLbWrap, rlEditVoc;
	int size = 1;
	Voc voc;
	private NativeAdsManager manager;

	/**
	 * Must run before the view is created, because onCreateView and setVoc index vocs by position;
	 * the shared model taken here may be null.
	 */
	public void set(ArrayList<Voc> vocs, int position){
		this.vocs = vocs;
		this.position = position;
		datasource = MainActivity.datasource;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		helper = new TrungstormsixHelper(getActivity());
		// Stores position minus one under a key built from the current cat_id pref; for example,
		// cat_id 4 and position 10 store 9 under "vocs_list_pos_4".
		helper.setIntPref("vocs_list_pos_"+helper.getIntPref("cat_id"), position-1);
		// Falls back to a private model when set found no shared one, and records that this
		// fragment owns it.
		if(datasource == null){
			datasource = new IELTSModel(getActivity());
			datasource.open();
			isNewdatasource = true;
		}
		rootView = inflater.inflate(R.layout.fragment_voc_detail, container, false);
		rootView.findViewById(R.id.learnByTyping).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				learnVocByTyping();
			}
		});
		sentencesLbl = (TextView) rootView.findViewById(R.id.sentencesLbl);
		mTvNote = (TextView) rootView.findViewById(R.id.tvNote);
		mTvClear = (TextView) rootView.findViewById(R.id.tvClear);
		mTvNoteNote =(TextView) rootView.findViewById(R.id.noteNote);
		imgSave = (ImageView) rootView.findViewById(R.id.imgSave);
		mEdNote = (EditText) rootView.findViewById(R.id.edNote);
		rlNoteLbWrap = (RelativeLayout) rootView.findViewById(R.id.noteLbWrap);
		rlEditVoc = (RelativeLayout) rootView.findViewById(R.id.editVoc);
		setVoc();

		// The recorder is keyed per entry, so an entry with id 42 uses "record42".
		audioHelper = new AudioHelper(getContext(), rootView.findViewById(R.id.record), "record" + vocs.get(position).getId(), helper);
		return rootView;
	}

	/**
	 * Two separate try blocks. An exception in the first, which binds the views, is only logged
	 * and leaves the remaining views unbound. A failure in the second, which sets up the audio,
	 * nulls audioPath and fileDir.
	 */
	private void setVoc(){
		try{
			
			voc = vocs.get(position);
			
			like = (ImageView) rootView.findViewById(R.id.like);
			
			// Only a liked entry that is not yet synced is pushed, and only when online; the sync
			// flag is set to 1 right after syncLike is called.
			if(voc.getLike()){
				like.setImageResource(R.drawable.ic_action_favorite);
				if (!voc.getIsSync()) {
					if (helper.isInternetConnected()) {
						helper.syncLike(getActivity(), voc.getId(), 1, datasource);
						voc.setIsSync(1);
					}
				}
			}
			
			like.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The boolean returned by updateLike picks the icon: true shows the favourite
					// icon and may trigger a sync, false shows the plain like icon.
					boolean is = datasource.updateLike(voc.getId(), !voc.getLike());
					voc.setLike(!voc.getLike());
					vocs.set(position, voc);
					if(is){
						like.setImageResource(R.drawable.ic_action_favorite);
						if (!voc.getIsSync()) {
							if (helper.isInternetConnected()) {
								helper.syncLike(getActivity(), voc.getId(), 1, datasource);
								voc.setIsSync(1);
							}
						}
					}else{
						like.setImageResource(R.drawable.ic_like);
					}
				}
			});
			
			TextView voc_en = (TextView) rootView.findViewById(R.id.voc_en);
			voc_en.setText(Html.fromHtml(CommonHelper.firstUpperCase(voc.getEn())));

			TextView mean = (TextView) rootView.findViewById(R.id.mean);
			// A pro entry (is_pro 1) shows a buy prompt that opens another app instead of its
			// meaning, and hides typing practice.
			if(voc.getIs_pro() == 1){
				mean.setText(Html.fromHtml("Please <b>Buy Pro</b> version for this vocabulary!"));
				mean.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						helper.gotoApp("com.welvotor.ieltsvocabulariespro");
					}
				});
				rootView.findViewById(R.id.learnByTyping).setVisibility(View.GONE);
			}else{
				mean.setText(Html.fromHtml(CommonHelper.firstUpperCase(vocs.get(position).getMean())));
				rootView.findViewById(R.id.learnByTyping).setVisibility(View.VISIBLE);
			}
			RelativeLayout row1 = (RelativeLayout) rootView.findViewById(R.id.row1);


			// A pronunciation longer than one character is wrapped in slashes unless it already
			// contains one, so "kæt" becomes " /kæt/" in big bold text. A word class such as "n"
			// is appended as a small "(n)".
			String type = "";
			if(voc.getPronunciation() != null && voc.getPronunciation().length() >1){
				if(voc.getPronunciation().indexOf("/") == -1)
					type += "<big><b> /"+voc.getPronunciation()+"/</b></big>";
				else
					type += "<big><b>"+voc.getPronunciation()+"</b></big>";
			}
			if(voc.getType() != null && voc.getType().length() > 0)
				type += "<small>("+voc.getType()+")</small> ";

			// Collects the views that get dictionary tap handling; pro-locked sentences and
			// pro-locked word lists are left out.
			final List<TextView> tv = new ArrayList<TextView>();
			tv.add(voc_en);
			tv.add(mean);

			play = (ImageView) row1.findViewById(R.id.play);
			row1.setVisibility(View.VISIBLE);

			// A fresh player is created on every setVoc call; only onDestroy releases it.
			mediaPlayer = new MediaPlayer();
			if(!type.isEmpty())
				((TextView) rootView.findViewById(R.id.type)).setText(Html.fromHtml(type));
			
			play.setImageResource(R.drawable.ic_audio_off);

			// With an audio name longer than three characters, a tap plays the downloaded file if
			// it exists, otherwise streams the remote file. Later taps only restart the prepared
			// player, and only when it has stopped.
			if(voc.getAudio() != null && voc.getAudio().length() > 3){
				play.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						play.setImageResource(R.drawable.ic_audio_on);

						if(new File(audioPath).exists()){
							playMp3(audioPath);
							return;
						}
						if (!helper.isInternetConnected()) {
							play.setImageResource(R.drawable.ic_audio_off);
							helper.toast("please connect to internet to listen to this audio!");
							return;
						}
						// isPlay keeps a second tap from setting a data source again on a player
						// that already has one; the error listener clears it.
						if(!isPlay){
							isPlay = true;
							String link;
							link = "http://api.audio-host.example/audio/ielts/"+voc.getAudio();
							playMp3(link);
							isPlaying = true;
						}else{
							if (helper.isInternetConnected()) {
								if(!isPlaying){
									mediaPlayer.start();
									isPlaying = true;
								}
							}
						}
					}
				});
			}else{
				// Without an audio name, a tap plays the file at audioPath, which is fetched from
				// a lookup link built from the word, and otherwise falls back to speech.
				play.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						play.setImageResource(R.drawable.ic_audio_on);
						if(audioPath != null && new File(audioPath).exists()){
							playMp3(audioPath);
							return;
						}
						speakText();
					}
				});
			}
			// Each sentence gets its own inflated row, added at index count, so rows follow the
			// order of the query.
			final ArrayList<Sentence> all_sentences = datasource.getAllSentenceByVoc((int) voc.getId());
			final LinearLayout containner = (LinearLayout) rootView.findViewById(R.id.txtrung);
			//create layout
			containner.removeAllViews();
			LayoutInflater myInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(all_sentences.size() > 0){
				sentencesLbl.setVisibility(View.VISIBLE);
				int count = 0;
				for( Sentence q : all_sentences){
					View view =  myInflater.inflate(R.layout.question, containner, false);

					Spanned spanned = Html.fromHtml(q.getSentence());
					final TextView question = (TextView) view.findViewById(R.id.question);
					if(voc.getIs_pro() == 1){

						question.setText(Html.fromHtml("Please <b>Buy Pro</b> version for this vocabulary!"));
						question.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								helper.gotoApp("com.welvotor.ieltsvocabulariespro");
							}
						});
					}else{

						// handleP trims the trailing line breaks that Html.fromHtml leaves after a
						// paragraph.
						question.setText(handleP(spanned));

						tv.add(question);
					}
					containner.addView(view,count);
					final TextView more_vocs = (TextView) view.findViewById(R.id.moreVocs);

					ArrayList<Voc> vs = datasource.getAllVocsBySentence(q.getId());

					final StringBuilder other_vocs = new StringBuilder("");
					RelativeLayout viewSentenceVoc = (RelativeLayout) view.findViewById(R.id.viewSentenceVoc);

					// Other words are listed only when the sentence links more than this entry.
					// The entry itself is skipped by id, so for linked ids 5 and 8 on entry 5, one
					// line "<b>Word</b>: meaning<br>" is built for id 8.
					if(vs.size() > 1){
						for(Voc v: vs){
							if(v.getId() == voc.getId())
								continue;
							other_vocs.append("<b>"+CommonHelper.firstUpperCase(v.getEn())+"</b>");
							other_vocs.append(": ");
							other_vocs.append(v.getMean());
							other_vocs.append("<br>");
						}
						//handle pro version
						if(voc.getIs_pro() == 1){
							more_vocs.setText(Html.fromHtml("Please <b>Buy Pro</b> version for this vocabulary!"));
							more_vocs.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									helper.gotoApp("com.welvotor.ieltsvocabulariespro");
								}
							});
						}else{
							more_vocs.setText(Html.fromHtml(other_vocs.toString()));
							tv.add(more_vocs);
						}

						// Tapping the sentence's word header toggles the list between shown and
						// gone.
						viewSentenceVoc.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(more_vocs.getVisibility() == View.GONE)
									more_vocs.setVisibility(View.VISIBLE);
								else
									more_vocs.setVisibility(View.GONE);
							}
						});
					}
					else{
						more_vocs.setVisibility(View.GONE);
						viewSentenceVoc.setVisibility(View.GONE);
					}
					count++;
				}
			}else{
				sentencesLbl.setVisibility(View.INVISIBLE);
			}
			initSpanClickDictionary(tv);
			// The note is set before the watcher is attached, so filling the field here does not
			// write back to the model.
			mEdNote.setText(voc.getNote());
			if(voc.getNote() != null && voc.getNote().length() > 0){
				mEdNote.setSelection(voc.getNote().length());
			}
			mTvNote.setText(voc.getNote());
			mEdNote.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					voc.setNote(mEdNote.getText().toString());
					datasource.updateNote(voc.getId(), mEdNote.getText().toString());
				}
			});
			rlNoteLbWrap.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					actionEdit();
				}
			});
			mTvClear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing fires the watcher, so the empty note is saved too.
					mEdNote.getText().clear();
				}
			});

			// Only entries with state 3 get an edit button; it opens addVocActivity with the id
			// cast to int and then sets MainActivity.is_add_new to true.
			if(voc.getState()==3)
			{
				rlEditVoc.setVisibility(View.VISIBLE);
				rlEditVoc.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(VocFragment.this.getActivity(), addVocActivity.class);
						i.putExtra("vocId",(int)voc.getId());
						startActivity(i);
						MainActivity.is_add_new = true;
					}
				});
			}
			//load native ads
			int  getNative=((MainActivity)getActivity()).getNative();
			if (helper.isShowAd()&&getNative%3==0) {
				loadNativeAd();
			}
		}catch(NullPointerException e){
			Log.e("nullpoint exception", e.toString());
		}catch(Exception e){
			Log.e("exception", e.toString());
		}
		// A named audio maps to fileDir plus that name and a remote path with the same name.
		// Otherwise the link queries a lookup with spaces turned into '+' and newlines into '.',
		// so "take off" becomes "take+off", and the file is saved as the id plus ".mp3".
		try{
			fileDir = helper.getFileDir(getActivity());
			if(voc.getAudio() != null && voc.getAudio() != "" && voc.getAudio().length() > 3){
				audioPath = fileDir + "/" + voc.getAudio();
				audioLink = "http://api.audio-host.example/audio/ielts/"+voc.getAudio();
			}else{
				audioLink = "http://audio-host.example/get_audios.php?q="+voc.getEn().replace(' ', '+').replace('\n', '.');
				audioPath = fileDir + "/" +voc.getId() + ".mp3";
			}
			// Prefetches the file without playing it, so a later tap can use the local copy.
			downloadMp3(false);
		}catch(Exception e){
			audioPath =null;
			fileDir =null;
		}
	}
	/**
	 * Registers this fragment as the tap listener on every view in the list.
	 */
	private void initSpanClickDictionary(List<TextView> list) {
		for (TextView tv : list) {
			CustomSpanWordUtils.init(tv,this);
		}
	}
	/**
	 * Passes the entry id under "id" and sets MainActivity.is_add_new to false after starting the
	 * activity.
	 */
	public void learnVocByTyping(){
		Intent i = new Intent(getActivity(), LearnVocabularyActivity.class);
		i.putExtra("id", voc.getId());
		startActivity(i);
		MainActivity.is_add_new = false;
	}

	// Strips the one or two trailing line breaks of a text ending in a line break
	private CharSequence handleP(Spanned spanned) {

		// For example, "a\n\n" becomes "a" and "a\n" becomes "a"; text without a trailing line
		// break, including empty text, is returned unchanged.
		int end = spanned.length();
		if(end>=1 && spanned.charAt(end-1) == '\n') {
			return spanned.subSequence(0, end>=2 && spanned.charAt(end-2) == '\n' ? end-2 : end-1);
		}
		return  spanned;
	}
	/**
	 * Acts only when some view in the activity has focus; any exception is swallowed.
	 */
	public void hideSoftKeyboard() {
		try {
			if (getActivity().getCurrentFocus() != null) {
				InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
						.getSystemService(
								getActivity().INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(getActivity()
						.getCurrentFocus().getWindowToken(), 0);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Focus is requested first so the input method attaches to this view; errors are swallowed.
	 */
	public void showSoftKeyboard(View view) {
		try {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			view.requestFocus();
			imm.showSoftInput(view, 0);
		} catch (Exception e) {
		}
	}
	/**
	 * Toggles between the read-only note and the editor, based on whether the editor has focus.
	 * Leaving copies the saved note into the read view and shows the writing icon; entering shows
	 * the editor, clear button and hint, with a done icon.
	 */
	private void actionEdit() {
		if (mEdNote.isFocused()) {
			hideSoftKeyboard();
			mTvNote.setText(voc.getNote());
			mTvNote.setVisibility(View.VISIBLE);
			mEdNote.setVisibility(View.GONE);
			mTvNoteNote.setVisibility(View.GONE);
			mTvClear.setVisibility(View.GONE);
			imgSave.setImageResource(R.drawable.ic_writing);
		} else {
			mTvNote.setVisibility(View.GONE);
			mEdNote.setVisibility(View.VISIBLE);
			showSoftKeyboard(mEdNote);
			mTvNoteNote.setVisibility(View.VISIBLE);
			mTvClear.setVisibility(View.VISIBLE);
			mEdNote.requestFocus();
			imgSave.setImageResource(R.drawable.ic_action_done);
		}
	}
	/**
	 * Returns early without a file directory or an internet connection, and skips the download
	 * when the file already exists. Ion writes the link to audioPath in the background, and the
	 * callback plays the file only when willPlay is true.
	 */
	public void downloadMp3(final Boolean willPlay){
		try{
			fileDir = helper.getFileDir(getActivity());
			if(fileDir == null)
				return;
			if(!helper.isInternetConnected())
				return;

			final File audioFile =new File(audioPath);
				if (!audioFile.exists()) {
					Ion.with(getActivity())
							.load(audioLink)
							.write(new File(audioPath))
							.setCallback(new FutureCallback<File>() {
								@Override
								public void onCompleted(Exception e, File file) {
									if (willPlay) {
										playMp3(audioPath);
									}

								}
							});
				}
		}catch(Exception e){
			audioPath =null;
			fileDir =null;
		}

	}
	
	/**
	 * Resets the player only when a local file exists, then attaches the listeners, sets the
	 * source and prepares asynchronously. The prepared listener starts playback, and completion
	 * turns the icon off and clears isPlaying.
	 */
	public void playMp3(String _link){
		if(audioPath != null && new File(audioPath).exists()){
			mediaPlayer.reset();
		}
		try {

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					try{
						
						play.setImageResource(R.drawable.ic_audio_off);
						isPlaying = false;
						
					}catch(Exception e){
					}
				}
			});
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(_link);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mediaPlayer.start();
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Reset, not released, so a later tap can set a source again and stream anew.
					mediaPlayer.reset();
					// Clearing isPlay lets the next tap stream again. Returning false makes the
					// player also call the completion listener, which turns the icon off and
					// clears isPlaying.
					isPlay = false;
					play.setImageResource(R.drawable.ic_audio_off);
					Log.e("play media", " play media error" +_link);
					return false;
				}
			});
		} catch (IllegalArgumentException e) {
			play.setImageResource(R.drawable.ic_audio_off);
			e.printStackTrace();
			Log.e("playmp3", " IllegalArgumentException "+ e.toString());
		} catch (SecurityException e) {
			play.setImageResource(R.drawable.ic_audio_off);
			Log.e("playmp3", " SecurityException "+ e.toString());
			e.printStackTrace();
		} catch (IllegalStateException e) {
			play.setImageResource(R.drawable.ic_audio_off);
			Log.e("playmp3", " IllegalStateException "+ e.toString());
			if(new File(audioPath).exists())
				new File(audioPath).delete();
			mediaPlayer.reset();
			e.printStackTrace();
		} catch (IOException e) {
			play.setImageResource(R.drawable.ic_audio_off);
			Log.e("playmp3", " IOException "+ e.toString());
			if(new File(audioPath).exists())
				new File(audioPath).delete();
			mediaPlayer.reset();
			e.printStackTrace();
		}
	}

	/**
	 * Releases the player and recorder before the superclass call, then closes the model only when
	 * this fragment opened it.
	 */
	@Override
	public void onDestroy() {
		try{
			if(mediaPlayer != null)
				mediaPlayer.release();
			Log.v("stop", "stop voc");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		if(audioHelper !=null)
			audioHelper.release();
		super.onDestroy();
		if(isNewdatasource)
			datasource.close();
	}

	/**
	 * MainActivity speaks the word and is given the play icon; a download is then started so later
	 * taps can play a file instead.
	 */
	public final void speakText() {
		((MainActivity) getActivity()).speechWord(voc.getEn(),play);
		downloadMp3(false);
	}

	/**
	 * Forwards each tapped word to MainActivity's dictionary lookup.
	 */
	@Override
	public void translateWord(String word) {
		((MainActivity)getActivity()).translateWord(word);
	}

	/**
	 * Requests one ad. When it loads, it is wrapped in a scroll view of the 300 height type and
	 * added to the nativeAd container. Ad errors, other exceptions and an OutOfMemoryError are all
	 * ignored, which leaves the container empty.
	 */
	private void loadNativeAd() {
		manager = new NativeAdsManager(getActivity(), "YOUR_PLACEMENT_ID", 1);
		manager.setListener(new NativeAdsManager.Listener() {
			@Override
			public void onAdsLoaded() {
				try {
					nativeAdScrollView = new NativeAdScrollView(getActivity(), manager, NativeAdView.Type.HEIGHT_300);
					LinearLayout lna = (LinearLayout) rootView.findViewById(R.id.nativeAd);

					lna.addView(nativeAdScrollView);
				} catch (OutOfMemoryError e) {

				} catch (Exception e) {

				}
			}

			@Override
			public void onAdError(AdError adError) {
			}
		});

		manager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
	}
	/**
	 * Holds the ad view created in onAdsLoaded; it stays null until an ad arrives.
	 */
	private NativeAdScrollView nativeAdScrollView;
}
