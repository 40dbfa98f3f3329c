/*
 * Shows a dialog that translates an English word into a chosen language, plays pronunciations and
 * lets the user keep the word as a favorite. A lookup starts from translate, the input's search
 * action or the translate button, all of which lead to getTranslate. getTranslate first renders
 * any row stored in the local vocabulary table. When data is missing or a fetch is forced, it asks
 * the lookup server, and if the server returns neither meanings nor examples, a dictionary web
 * page is downloaded and posted to the server for parsing. Replies are rendered by
 * setMeaningAndExamples and the two pronunciation setters. The current word, the lookup results as
 * text and the stored-row flag are fields shared by these callbacks and by the save button, which
 * copies them into a new row.
 */
package com.welvotor.dictionarylibrary;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.talronex.ielts.reading.listening.writing.helper.TrungstormsixHelper;
import com.welvotor.dictionarylibrary.entities.DaoSession;
import com.welvotor.dictionarylibrary.entities.Vocabulary;
import com.welvotor.dictionarylibrary.entities.VocabularyDao;
import com.welvotor.dictionarylibrary.listener.DismissListener;
import com.welvotor.dictionarylibrary.view.RowMeaning;
import com.rey.material.app.Dialog;
import com.rey.material.widget.EditText;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

/**
 * Implements the word callback so a word picked inside the rendered results can start a new lookup
 * through translateWord.
 */
public class DictionaryDialogGlobe implements TranslateWordListenner {
	// Spinner
	Spinner select_language;
	/**
	 * Word now shown: translate compares against it to reopen without fetching, the save button's
	 * removal query matches on it, and dismissing the dialog resets it to empty.
	 */
	private String currentWord = "";
	EditText word_input;
	/**
	 * Results of the latest lookup, kept as JSON text (mean, str_examples) and as slash-wrapped
	 * pronunciations with their audio URLs; getTranslate empties them all before each lookup, and
	 * the save button copies them into a new row.
	 */
	String mean = "";
	String str_examples = "";
	String en_us_pron = "";
	String en_us_mp3 = "";
	String en_uk_pron = "";
	String en_uk_mp3 = "";
	ImageView imgSave;
	/**
	 * Local state of currentWord: 0 means no stored row and a positive value means a row exists;
	 * getTranslate sets it from a row count, and the save button flips it between 0 and 1.
	 */
	long count = 0;

	Dialog dialog;
	DaoSession daoSession;
	VocabularyDao vocabularyDao;
	Activity activity;
	TrungstormsixHelper helper;
	boolean is_show_popup = true;
	DismissListener listener;

	/**
	 * Builds the helper and the DAO from the activity, then the dialog; the dialog's views must
	 * exist before any lookup method runs, because every method looks them up through it.
	 */
	public DictionaryDialogGlobe(Activity activity) {
		this.activity = activity;

		helper = new TrungstormsixHelper(this.activity);
		DicApp app = new DicApp(activity);
		daoSession = app.getDaoSession();
		vocabularyDao = daoSession.getVocabularyDao();

		_initCustomeDialog();
	}

	/**
	 * Hide soft keyboard
	 */
	final void _hideSoftKeyboard() {
		// Hides the keyboard only once the lookup counter kept by setMeaningAndExamples is above
		// 10, so the first lookups leave it open; any failure here, such as a null input view, is
		// swallowed.
		try {
			// hide popup if show
			if (helper.getIntPref("count_looked_up") > 10) {
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(word_input.getWindowToken(), 0);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Initial dialog
	 */
	private void _initCustomeDialog() {
		// The null check builds the views and listeners once per instance; the show listener at
		// the end is set on every call.
		if (dialog == null) {
			dialog = new Dialog(activity);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Clearing the input and currentWord makes a later translate of the same word
					// fetch again instead of only reopening the dialog.
					word_input.setText("");
					currentWord = "";
					if (listener != null) {
						listener.callback("ok");
					}
				}
			});
			// Config the dialog
			dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			dialog.applyStyle(R.style.CustomeDialog)
					.title("Translate English into...")
					.contentView(R.layout.dialog_translate).cancelable(true);
			dialog.findViewById(R.id.imgWordList).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity,
									ListVocDicActivity.class);
							activity.startActivity(intent);
						}
					});

			select_language = (Spinner) dialog
					.findViewById(R.id.chooseLanguage);
			// A stored spinner position restores the last language chosen; -1 means none has been
			// chosen yet.
			int prefLangPos = helper.getIntPref("langPos", -1);
			if (prefLangPos != -1) {
				select_language.setSelection(prefLangPos);
			}
			select_language
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								final View view, int position, long id) {
							/**
							 * Show hint to user can change language to translate
							 * into (show when the first time user open the dialog)
							 */
							if (helper.getIntPref("langPos", -1) == -1) {
								// Runs only while no position is stored, that is on the first
								// selection: the item's background fades through four colors back
								// to its normal color over 800 ms as a hint.
								@SuppressLint("NewApi")
								ValueAnimator colorAnimation = ValueAnimator
										.ofInt(Color.parseColor("#00ff00"),
												Color.parseColor("#00fff0"),
												Color.parseColor("#f0ff0f"),
												Color.parseColor("#f0af0f"),
												view.getDrawingCacheBackgroundColor());
								colorAnimation
										.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
											@Override
											public void onAnimationUpdate(
													ValueAnimator animator) {
												view.setBackgroundColor((Integer) animator
														.getAnimatedValue());
											}

										});
								colorAnimation.setDuration(800);
								colorAnimation.start();
							}
							// end show
							String[] languages = activity
									.getResources()
									.getStringArray(R.array.size_values);
							// The spinner also reports its selection when first laid out: only a new
							// language looks the word up again
							boolean changed = !languages[position].equals(helper.getprefString("lang"));
							// Language code and position are stored on every selection, so the
							// hint animation and the spinner prompt shown on first open never run
							// again.
							helper.setPrefString("lang", languages[position]);
							helper.setIntPref("langPos", position);
							// Have word need translate
							if (changed && !word_input.getText().toString().equals("")) {
								getTranslate(word_input.getText().toString(),
										false);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});

			// Tab 1: display meaning
			dialog.findViewById(R.id.tab1).setOnTouchListener(
					new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Tab 1 shows the meaning panel and tab 2 hides it; returning false
							// lets the view's own touch handling go on.
							dialog.findViewById(R.id.tab1).setPressed(true);
							dialog.findViewById(R.id.tab2).setPressed(false);
							dialog.findViewById(R.id.meaningWrapper)
									.setVisibility(View.VISIBLE);
							return false;
						}
					});

			// Tab 2: display examples
			dialog.findViewById(R.id.tab2).setOnTouchListener(
					new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							dialog.findViewById(R.id.tab1).setPressed(false);
							dialog.findViewById(R.id.tab2).setPressed(true);
							dialog.findViewById(R.id.meaningWrapper)
									.setVisibility(View.GONE);
							return false;
						}
					});

			word_input = (EditText) dialog.findViewById(R.id.word);

			// Translate button click
			dialog.findViewById(R.id.translate)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The button forces a server fetch even for a stored word; the
							// keyboard search action below does not force one.
							getTranslate(word_input.getText().toString(), true);
						}
					});

			// Translate button from keyboard soft click
			word_input
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							boolean handled = false;
							// Only the search action is handled; other editor actions return false
							// and are left to the system.
							if (actionId == EditorInfo.IME_ACTION_SEARCH) {
								getTranslate(word_input.getText().toString(),
										false);
								handled = true;
							}
							return handled;
						}
					});

			((ImageView) dialog.findViewById(R.id.playAudio))
					.setImageResource(R.drawable.ic_sound);

			imgSave = (ImageView) dialog.findViewById(R.id.save);
			imgSave.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Add to Dictionary
					if (count <= 0) {
						// With no stored row, a favorite row is built from the fields of the
						// latest lookup and count becomes 1, so the next tap takes the removal
						// branch; the new row is then synced to the server.
						Vocabulary vocab = new Vocabulary();
						vocab.setWord(word_input.getText().toString());
						vocab.setMean(mean);
						vocab.setExamples(str_examples);
						vocab.setEn_uk_pron(en_uk_pron);
						vocab.setEn_uk_mp3(en_uk_mp3);
						vocab.setEn_us_mp3(en_us_mp3);
						vocab.setEn_us_pron(en_us_pron);
						vocab.setFavorite(true);
						vocabularyDao.insert(vocab);
						count = 1;
						imgSave.setImageResource(R.drawable.ic_action_favorite);
						_saveFavorite(vocab);

					} else {
						// Remove from list favorite
						Vocabulary voc = vocabularyDao
								.queryBuilder()
								.where(VocabularyDao.Properties.Word
										.eq(currentWord)).list().get(0);
						// The stored row for currentWord is marked not favorite and handed to the
						// favorite sync, which deletes it locally (after the server call when
						// logged in); clearing the session makes later queries read the table.
						voc.setFavorite(false);
						_saveFavorite(voc);
						imgSave.setImageResource(R.drawable.ic_action_favorite_outline);
						count = 0;
						daoSession.clear();
					}
				}
			});
		}// end initial dialog

		// Set outside the null check, so every init call replaces it; on first use it selects the
		// device language and opens the spinner as a prompt.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				/**
				 * Show hind one time to user they can change language to translate into
				 */
				if (helper.getIntPref("langPos", -1) == -1) {
					String lang = Locale.getDefault().getLanguage();
					if (!lang.equals("")) {
						// Keeps the first two letters of the device language code, for example
						// "en", to match entries of the language array.
						lang = lang.substring(0, 2);
					}
					String[] languages = activity.getResources()
							.getStringArray(R.array.size_values);
					// The device language's index in the array is the default; -1 from indexOf,
					// meaning a language not in the list, becomes position 0 below.
					int langPos = helper.getIntPref("langPos", Arrays.asList(languages).indexOf(lang));

					if (langPos < 0) {
						langPos = 0;
					}
					select_language.setSelection(langPos);
					select_language.performClick();
				}
				// end show
			}
		});
	}//end initial dialog

	/**
	 * Save favorite to the server
	 * 
	 * @param vocab
	 */
	private void _saveFavorite(final Vocabulary vocab) {

		// Has login
		if (helper.getStringPref("api_token", "").length() > 3) {
			// An api_token longer than 3 characters counts as logged in. The word, language,
			// favorite flag and note are posted, and deleting an unfavorited row waits for the
			// callback, which runs whether the request succeeded or failed.
			Ion.with(activity)
					.load("https://api.wordlookup.example/api/looked-up/saveUserWord")
					.setHeader("Accept", "application/json")
					.setHeader("Connection", "close")
					.setBodyParameter("api_token",
							helper.getStringPref("api_token", ""))
					.setBodyParameter("word", vocab.getWord().trim())
					.setBodyParameter("lang",
							helper.getprefString("lang").trim())
					.setBodyParameter("favorite",
							Boolean.toString(vocab.getFavorite()))
					.setBodyParameter("note", vocab.getNote()).asString()
					.withResponse()
					.setCallback(new FutureCallback<Response<String>>() {
						@Override
						public void onCompleted(Exception e,
								Response<String> result) {

							if (result != null) {
								// The server's reply is only logged; nothing in the dialog depends
								// on it.
								Log.v("anserst", result.getHeaders().code()
										+ " code");
								Log.v("anserst", result.getResult());
							}
							if (!vocab.getFavorite()) {
								vocabularyDao.delete(vocab);
								daoSession.clear();
							}
						}
					});
		} else {
			// Without a login, an unfavorited row is deleted at once and a favorite row is left as
			// stored.
			if (!vocab.getFavorite()) {
				vocabularyDao.delete(vocab);
				daoSession.clear();
			}
		}// end has login
	}

	/**
	 * Get mean, examples, phoneme... from the server
	 */
	final void getFromWelvotor(final Vocabulary finalVoc, final String word,
			final String lang) {
		// Queries the lookup server with the encoded word and the language; finalVoc is the stored
		// row to update, or null when the word is not stored.
		Ion.with(activity)
				.load("http://wordlookup.example/apiv1/api/looked-up?word="
						+ Uri.encode(word.trim()) + "&lang=" + lang).asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject result) {

						try {
							_hideSoftKeyboard();
							if (result != null) {
								if (result.get("result").getAsString()
										.equals("ok")) {
									JsonArray tuc = result.getAsJsonArray("tuc");
									JsonArray examples = result
											.getAsJsonArray("examples");
									// Falls back to posting a downloaded page only when tuc and
									// examples are both missing or empty; with either one present
									// the result is rendered here.
									if (tuc == null
											|| (tuc != null
													&& tuc.isJsonNull() || tuc.size() <= 0)) {
										if (examples == null
												|| (examples != null
														&& examples.isJsonNull() || examples
														.size() <= 0)) {
											postToWelvotor(finalVoc,word,lang);
											return;
										}
									}
									// Save becomes available once the reply has something to keep.
									imgSave.setVisibility(View.VISIBLE);
									setMeaningAndExamples(tuc, examples);
									// The stored row takes the meaning and examples that
									// setMeaningAndExamples has just written into the fields.
									if (finalVoc != null) {
										finalVoc.setMean(mean);
										finalVoc.setExamples(str_examples);
										vocabularyDao.update(finalVoc);
									}

									if (result.get("en_us_pro") != null
											&& !result.get("en_us_pro")
													.isJsonNull()
											&& result.get("en_us_pro")
													.getAsString().length() > 0) {
										// A non-empty en_us_pro value abc is shown as /abc/; its
										// audio URL is read with it, and both are written to the
										// stored row when there is one.
										en_us_pron = "/"
												+ result.get("en_us_pro")
														.getAsString() + "/";
										en_us_mp3 = result.get("en_us_audio")
												.getAsString();
										if (finalVoc != null) {
											finalVoc.setEn_us_pron(en_us_pron);
											finalVoc.setEn_us_mp3(en_us_mp3);
											vocabularyDao.update(finalVoc);
										}
										setEnUs();
									}

									if (result.get("en_uk_pro") != null
											&& !result.get("en_uk_pro")
													.isJsonNull()
											&& result.get("en_uk_pro")
													.getAsString().length() > 0) {

										en_uk_pron = "/"
												+ result.get("en_uk_pro")
														.getAsString() + "/";
										en_uk_mp3 = result.get("en_uk_audio")
												.getAsString();
										if (finalVoc != null) {
											finalVoc.setEn_uk_pron(en_uk_pron);
											finalVoc.setEn_uk_mp3(en_uk_mp3);
											vocabularyDao.update(finalVoc);
										}
										setEnUK();
									}
								}
							}
						} catch (Exception ex) {
							// On a parse error, the not-found notice appears only if no meaning
							// row was added; after the try the loading view is hidden in every
							// case.
							Log.v("error", ex.getMessage());
							if (((LinearLayout) dialog.findViewById(R.id.meaning)).getChildCount() == 0)
								dialog.findViewById(R.id.cannotfound).setVisibility(View.VISIBLE);
						}
						dialog.findViewById(R.id.loadingDic).setVisibility(
								View.GONE);
					}
				});
	}//end get from server

	/**
	 * Fetch the glosbe page and post it to the server when the server has no data for the word
	 * @param finalVoc
	 * @param word
	 * @param lang
     */
	private void postToWelvotor(final Vocabulary finalVoc, final String word,final String lang) {
		// Downloads the dictionary page for the language and word. On HTTP 200 its HTML is posted
		// to the lookup server as the html parameter; any other outcome only hides the loading
		// view.
		Ion.with(activity).load("https://glosbe.com/en/"+lang+"/"+Uri.encode(word.trim())).asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
			@Override
			public void onCompleted(Exception e, Response<String> result) {
				if (result!=null && result.getHeaders().code() == 200) {
					Ion.with(activity).load("http://wordlookup.example/apiv1/api/looked-up?word="
							+ Uri.encode(word.trim()) + "&lang=" + lang).setBodyParameter("html",result.getResult()).asJsonObject()
							.setCallback(new FutureCallback<JsonObject>() {
								@Override
								public void onCompleted(Exception e, JsonObject result) {

									try {
										_hideSoftKeyboard();
										if (result != null) {
											if (result.get("result").getAsString()
													.equals("ok")) {
												JsonArray tuc = result.getAsJsonArray("tuc");
												JsonArray examples = result
														.getAsJsonArray("examples");
												// Save is offered when either list has entries.
												// Rendering runs even when both are empty, which
												// shows the not-found notice or retries the word in
												// lowercase.
												if (tuc != null && tuc.size() > 0
														|| examples != null && examples.size() > 0) {
													imgSave.setVisibility(View.VISIBLE);
												}
												setMeaningAndExamples(tuc, examples);
												if (finalVoc != null) {
													finalVoc.setMean(mean);
													finalVoc.setExamples(str_examples);
													vocabularyDao.update(finalVoc);
												}

												if (result.get("en_us_pro") != null
														&& !result.get("en_us_pro")
														.isJsonNull()
														&& result.get("en_us_pro")
														.getAsString().length() > 0) {
													en_us_pron = "/"
															+ result.get("en_us_pro")
															.getAsString() + "/";
													en_us_mp3 = result.get("en_us_audio")
															.getAsString();
													if (finalVoc != null) {
														finalVoc.setEn_us_pron(en_us_pron);
														finalVoc.setEn_us_mp3(en_us_mp3);
														vocabularyDao.update(finalVoc);
													}
													setEnUs();
												}

												if (result.get("en_uk_pro") != null
														&& !result.get("en_uk_pro")
														.isJsonNull()
														&& result.get("en_uk_pro")
														.getAsString().length() > 0) {

													en_uk_pron = "/"
															+ result.get("en_uk_pro")
															.getAsString() + "/";
													en_uk_mp3 = result.get("en_uk_audio")
															.getAsString();
													if (finalVoc != null) {
														finalVoc.setEn_uk_pron(en_uk_pron);
														finalVoc.setEn_uk_mp3(en_uk_mp3);
														vocabularyDao.update(finalVoc);
													}
													setEnUK();
												}
											}
										}
									} catch (Exception ex) {
										Log.v("error", ex.getMessage());
									}
									dialog.findViewById(R.id.loadingDic).setVisibility(
											View.GONE);
								}
							});
					// Returning here skips the hide below; the nested callback hides the loading
					// view when the server answers.
					return;
				}
				dialog.findViewById(R.id.loadingDic).setVisibility(
						View.GONE);
			}
		});
	}//End post new

	/**
	 * Set uk pronunciation
	 */
	final void setEnUK() {
		// A null or empty pronunciation hides the UK row; otherwise tapping its speaker streams
		// en_uk_mp3 through a new MediaPlayer each time.
		if (en_uk_pron != null && en_uk_pron.length() > 0) {
			dialog.findViewById(R.id.pronUkWrapper).setVisibility(View.VISIBLE);
			((TextView) dialog.findViewById(R.id.pronUk)).setText(en_uk_pron);
			dialog.findViewById(R.id.pronUkAudio).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if (!helper.isInternetConnected()) {
								helper.toast("Please connect to internet for the audio!");
								return;
							}
							final ImageView play = ((ImageView) v);

							// Each player is released when playback completes or when setting the
							// source throws, and the icon shows the active sound image until then.
							final MediaPlayer mediaPlayer = new MediaPlayer();
							play.setImageResource(R.drawable.ic_sound_active);
							try {
								mediaPlayer.setDataSource(en_uk_mp3);
								mediaPlayer.prepareAsync(); // might take long for
															// buffering.
								mediaPlayer
										.setOnPreparedListener(new OnPreparedListener() {
											@Override
											public void onPrepared(
													MediaPlayer mp) {
												mediaPlayer.start();
											}
										});
								mediaPlayer
										.setOnCompletionListener(new OnCompletionListener() {
											@Override
											public void onCompletion(
													MediaPlayer mp) {
												play.setImageResource(R.drawable.ic_sound);
												mediaPlayer.release();
											}
										});
							} catch (IOException e) {
								e.printStackTrace();
								play.setImageResource(R.drawable.ic_sound);
								mediaPlayer.release();
							}
						}
					});

		} else {
			dialog.findViewById(R.id.pronUkWrapper).setVisibility(View.GONE);
		}
	}//End up pronunciation

	/**
	 * Set us pronunciation
	 */
	final void setEnUs() {
		// Same steps as the UK setter, for the US row and en_us_mp3.
		if (en_us_pron != null && en_us_pron.length() > 0) {
			dialog.findViewById(R.id.pronUsWrapper).setVisibility(View.VISIBLE);
			((TextView) dialog.findViewById(R.id.pronUs)).setText(en_us_pron);

			dialog.findViewById(R.id.pronUsAudio).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if (!helper.isInternetConnected()) {
								helper.toast("Please connect to internet for the audio!");
								return;
							}
							final ImageView play = ((ImageView) v);

							final MediaPlayer mediaPlayer = new MediaPlayer();
							play.setImageResource(R.drawable.ic_sound_active);
							try {
								mediaPlayer.setDataSource(en_us_mp3);
								mediaPlayer.prepareAsync(); // might take long for
															// buffering.
								mediaPlayer
										.setOnPreparedListener(new OnPreparedListener() {
											@Override
											public void onPrepared(
													MediaPlayer mp) {
												mediaPlayer.start();
											}
										});
								mediaPlayer
										.setOnCompletionListener(new OnCompletionListener() {
											@Override
											public void onCompletion(
													MediaPlayer mp) {
												play.setImageResource(R.drawable.ic_sound);
												mediaPlayer.release();
											}
										});
							} catch (IOException e) {
								e.printStackTrace();
								play.setImageResource(R.drawable.ic_sound);
								mediaPlayer.release();
							}
						}
					});

		} else {
			dialog.findViewById(R.id.pronUsWrapper).setVisibility(View.GONE);
		}
	}//end set us pronunciation

	/**
	 * Set the meaning to dialog
	 * 
	 * @param means
	 */
	final void setMeaningAndExamples(JsonArray means, JsonArray examples_json) {
		// Rebuilds the meaning and example views from the server's JSON arrays, and records the
		// arrays in mean and str_examples so the save button can store them.
		_hideSoftKeyboard();
		@SuppressWarnings("deprecation")
		final int size = means == null ? 0 : means.size();
		// Remove all views
		LinearLayout meaningLayout = (LinearLayout) dialog
				.findViewById(R.id.meaning);
		meaningLayout.removeAllViews();

		// Set all means
		if (size > 0) {
			// Entries without a phrase are shown at most four in a row, and a phrase entry resets
			// the tally: for M,M,M,M,M,P,M the fifth M is skipped and the last M is shown. Entries
			// with neither key are skipped. This local count hides the field of the same name.
			int count = 0;

			for (int i = 0; i < size; i++) {
				RowMeaning row = new RowMeaning(activity);
				if (means.get(i).getAsJsonObject().get("phrase") != null
						|| means.get(i).getAsJsonObject().get("meanings") != null) {
					if (means.get(i).getAsJsonObject().get("phrase") != null) {
						row.setPhrase(means.get(i).getAsJsonObject()
								.get("phrase").getAsJsonObject(), means
								.get(i).getAsJsonObject().get("meanings"),
								this);
						count = 0;
					} else {
						if (count < 4) {
							row.setPhrase(null,
									means.get(i).getAsJsonObject()
											.get("meanings"), this);
							count = count + 1;
						} else {
							continue;
						}
					}
					meaningLayout.addView(row);
				}
			}

			// The speaker reads currentWord aloud when online; it is wired up and shown only when
			// meanings exist.
			dialog.findViewById(R.id.playAudio).setOnTouchListener(
					new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (!helper.isInternetConnected()) {
								helper.toast("Please check your internet!");
								return false;
							}
							speechWord(currentWord);
							v.setPressed(true);
							return false;
						}
					});

			dialog.findViewById(R.id.playAudio).setVisibility(View.VISIBLE);
			// mean is set only here, so a lookup with no meanings leaves it as the empty text that
			// getTranslate set.
			mean = means.toString();
			Log.v("word", currentWord + " " + means.toString());
		} else {
			// Try translate again with the lowercase word
			if(!currentWord.toLowerCase().equals(currentWord)) {
				// A word with capitals that found nothing is retried once in lowercase through
				// translate; the lowercase word equals its own lowercase form, so the retry cannot
				// repeat.
				translate(currentWord.toLowerCase());
				return;
			}
			dialog.findViewById(R.id.cannotfound).setVisibility(View.VISIBLE);
		}

		// Set examples
		LinearLayout examples = (LinearLayout) dialog
				.findViewById(R.id.examples);
		examples.removeAllViews();
		if (examples_json != null) {
			for (int i = 0; i < examples_json.size(); i++) {
				// Each example adds two views: the source sentence as HTML, given this dialog as
				// its word listener, then the translation in italics after an arrow.
				TextView dot = new TextView(activity);
				dot.setText(Html.fromHtml(examples_json.get(i).getAsJsonObject()
						.get("first").getAsString()));
				TextView text = new TextView(activity);
				CustomSpanWordUtils.init(dot,this);
				examples.addView(dot);

				text.setBackgroundResource(R.drawable.border_bottom);
				text.setText(Html.fromHtml("-> <i>"
						+ examples_json.get(i).getAsJsonObject()
								.get("second").getAsString() + "</i>"));
				examples.addView(text);
			}
		}

		// The tabs appear, and str_examples is set, only when both examples and meanings exist.
		if (examples_json == null || examples_json.size() == 0) {
			TextView text = new TextView(activity);
			text.setText("No example found!");
			examples.addView(text);
		} else if (size > 0) {
			dialog.findViewById(R.id.tabWrapper).setVisibility(View.VISIBLE);
			str_examples = examples_json.toString();
		}

		// The tabs' pressed state follows whether the meaning panel is visible.
		if (dialog.findViewById(R.id.meaningWrapper).getVisibility() == View.VISIBLE) {
			dialog.findViewById(R.id.tab1).setPressed(true);
			dialog.findViewById(R.id.tab2).setPressed(false);
		} else {
			dialog.findViewById(R.id.tab1).setPressed(false);
			dialog.findViewById(R.id.tab2).setPressed(true);
		}

		// Update total looked up
		int total = helper.getIntPref("count_looked_up", 0);
		// Counts displayed results; the keyboard-hiding check reads this counter.
		helper.setIntPref("count_looked_up", (total + 1));
	}//End set meaning & examples

	/*
	 * Check connection, check word on daosession and get value from the server
	 *@param {String} word Word need translate
	 *@param {Boolean} forceFetch Get new data
	 */
	public void getTranslate(String word, boolean forceFetch) {
		// Clearing the session below makes the count and row queries read the table, not entities
		// cached from an earlier lookup.
		currentWord = word; // Get new word
		
		// Clear daosession
		daoSession.clear();

		// Check exist on local
		count = vocabularyDao.queryBuilder()
				.where(VocabularyDao.Properties.Word.eq(currentWord)).count();

		// Cannot connect to internet
		if (!helper.isInternetConnected() && count <= 0) {
			// Offline, only a stored word goes on; an unstored word stops here with a toast.
			helper.toast("Please check your internet!");
			return;
		}

		dialog.findViewById(R.id.cannotfound).setVisibility(View.GONE);
		// Allow open Dictionary Activity from dialog
		if (!(activity instanceof ListVocDicActivity)
				&& vocabularyDao.loadAll().size() > 0) {
			// The word-list button appears when rows exist and the host activity is not the list
			// activity itself.
			dialog.findViewById(R.id.imgWordList).setVisibility(View.VISIBLE);
		} else {
			dialog.findViewById(R.id.imgWordList).setVisibility(View.GONE);
		}
		imgSave.setVisibility(View.GONE);
		// The result fields are emptied so a save or render never mixes in values from the
		// previous word.
		en_uk_mp3 = "";
		en_uk_pron = "";
		str_examples = "";
		en_us_mp3 = "";
		en_us_pron = "";
		mean = "";

		// Clean all view
		((LinearLayout) dialog.findViewById(R.id.meaning)).removeAllViews();
		((LinearLayout) dialog.findViewById(R.id.examples)).removeAllViews();

		Vocabulary result = null;
		if (count == 0) {
			imgSave.setImageResource(R.drawable.ic_action_favorite_outline);
		} else {
			// Stored word: the dialog opens with the saved data. A row not marked favorite is
			// handed to the favorite sync, which deletes it locally.
			dialog.show();
			// Get data from object
			result = vocabularyDao.queryBuilder()
					.where(VocabularyDao.Properties.Word.eq(currentWord))
					.list().get(0);
			// Check is favorite
			if (result.getFavorite()) {
				imgSave.setImageResource(R.drawable.ic_action_favorite);
			} else {
				imgSave.setImageResource(R.drawable.ic_action_favorite_outline);
				_saveFavorite(result);
			}
			imgSave.setVisibility(View.VISIBLE);
			// Get data from object
			en_uk_mp3 = result.getEn_uk_mp3();
			en_us_mp3 = result.getEn_us_mp3();
			en_uk_pron = result.getEn_uk_pron();
			en_us_pron = result.getEn_us_pron();

			setEnUK();
			setEnUs();

			Gson gson = new Gson();
			// The fetch is skipped only when examples are stored and the stored meaning parses to
			// a non-null array; with forceFetch false, such a word needs no network.
			Boolean mustFetch = true;
			JsonArray examples = new JsonArray();

			// Get Example
			if (result.getExamples() != null) {
				examples = gson.fromJson(result.getExamples(),
						JsonArray.class);
				mustFetch = false;
			}

			// Get mean
			if (gson.fromJson(result.getMean(), JsonArray.class) != null) {
				setMeaningAndExamples(
						gson.fromJson(result.getMean(), JsonArray.class),
						examples);
			} else {
				mustFetch = true;
			}
			// End get mean
			if (!mustFetch && !forceFetch) {
				return;
			}
		}

		// Loading state: the tabs, speaker and pronunciation rows stay hidden until the server
		// answers; result is the stored row, or null for a new word.
		dialog.show();
		// Hide soft keyboard
		_hideSoftKeyboard();
		String lang = helper.getprefString("lang");
		dialog.findViewById(R.id.cannotfound).setVisibility(View.GONE);
		// Hide first tabs
		dialog.findViewById(R.id.tabWrapper).setVisibility(View.GONE);
		// Show loading
		dialog.findViewById(R.id.loadingDic).setVisibility(View.VISIBLE);
		// Hide sound
		dialog.findViewById(R.id.playAudio).setVisibility(View.GONE);
		dialog.findViewById(R.id.pronUsWrapper).setVisibility(View.GONE);
		dialog.findViewById(R.id.pronUkWrapper).setVisibility(View.GONE);
		getFromWelvotor(result, currentWord, lang);
	}//End get value translate

	/**
	 * Set listener
	 * 
	 * @param listener
	 */
	public void setListener(DismissListener listener) {
		this.listener = listener;
	}

	/**
	 * Speech word with voice
	 * @param text Text spoken by an online audio service
	 */
	public void speechWord(String text) {
		// Slow but nice voice
		MediaPlayer mediaPlayer = new MediaPlayer();
		final ImageView imgPlayAudio = ((ImageView) dialog
				.findViewById(R.id.playAudio));
		imgPlayAudio.setImageResource(R.drawable.ic_sound_active);

		try {
			// Newlines become periods, and the text is percent-encoded except for spaces, which
			// then become plus signs: "look up\nnow" is sent as look+up.now.
			mediaPlayer.setDataSource("http://tts-audio.example/audios/get_audios.php?q="+Uri.encode(text.replace('\n','.'), " ").replace(' ','+'));
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mediaPlayer.start();
				}
			});
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					imgPlayAudio.setImageResource(R.drawable.ic_sound);
					mediaPlayer.release();
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			imgPlayAudio.setImageResource(R.drawable.ic_sound);
			mediaPlayer.release();
		}
	}

	//Translate word form select menu
	public void translate(final String word) {
		// Asking again for the current non-empty word only reopens the dialog, with no new lookup.
		if (word.length() > 0 && word.equals(currentWord)) {
			dialog.show();
			return;
		}
		currentWord = word;
		final String tword = word.trim();

		// The view changes run on the UI thread, so callers on other threads can use this method;
		// a word that is empty after trimming only opens the dialog.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (tword.isEmpty()) {
					dialog.show();
				} else {
					word_input.setText(tword);
					word_input.setSelection(tword.length());
					getTranslate(word_input.getText().toString(), false);
				}
			}
		});
	}//End translate word from menu

	@Override
	public void translateWord(String word) {
		// Words picked inside rendered results arrive here and start a new lookup.
		Log.v("word",word);
		DictionaryDialogGlobe.this.translate(word);
	}
}
