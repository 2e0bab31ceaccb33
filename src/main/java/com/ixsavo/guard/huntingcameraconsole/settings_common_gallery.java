/*
 * Edits the common gallery settings and keeps each change in step with the "smtp" table of the
 * gallery database and with the "common" shared preferences. onCreate reads the stored row into
 * string fields, builds the push-mode dialog and the timer dialog from those fields, and sets each
 * preference's summary. onSharedPreferenceChanged, registered in onResume on the default
 * preferences, handles one key at a time: it writes a column, opens the push dialogs, or creates
 * or removes a launcher shortcut. showInternetWarning is the last confirmation when push is turned
 * on. It writes the push state to the database and, if a connection was active when the screen
 * opened, starts AlarmManagerService and IMAPListener. The alwaysOn, pollInterval and timer fields
 * are shared by both dialogs and the confirmation. Below API 23, what the dialogs set reaches the
 * database in showInternetWarning.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.remoteguard.huntingcameraconsole.R;

/**
 * The listener is registered only on the default preferences, where the preference widgets store
 * their values. Writes made through trEditor go to the "common" file, so they do not call back
 * into onSharedPreferenceChanged.
 */
@SuppressWarnings("deprecation")
// ###############################################
// Common Gallery Settings
// ###############################################
public class settings_common_gallery extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * These are looked up by key in onCreate after the XML is inflated. The change listener reads
	 * them directly, so it depends on onCreate having run first.
	 */
	private EditTextPreference smtpToPref, pwdToPref;
	private CheckBoxPreference smtpRefreshPref, emailNotifPref,
			shortcutPref;

	/**
	 * Captured once in onCreate. showInternetWarning tests this snapshot, not the current network
	 * state, before it starts the services.
	 */
	NetworkInfo intActiveNetworkInfo;

	/**
	 * alwaysOn holds "on" or "off". pollInterval holds "off" or a whole number of minutes as text;
	 * the poll picker produces 5 to 60 in steps of 5.
	 */
	String alwaysOn, pollInterval;

	private String smtpToMail, smtpToPassword, pushState;

	/**
	 * Decimal strings for hour and minute. Values taken from the pickers have no zero padding, so
	 * 8:05 is stored as "8" and "5".
	 */
	String timerOnHour, timerOnMinute, timerOffHour, timerOffMinute;

	/**
	 * The default preferences file, which holds the "timer" flag and the widget values.
	 */
	SharedPreferences trDefaultPrefs;

	/**
	 * The "common" preferences file. It receives the shortcut, push, smtp_refresh and email_notif
	 * flags through trEditor.
	 */
	private SharedPreferences trSettingsPrefs;

	SwitchPreference pushPref;

	/**
	 * One editor is reused for every write. Each group of puts is followed by apply().
	 */
	private SharedPreferences.Editor trEditor;

	/**
	 * The timer dialog pickers: hours run from 0 to 23 and minutes from 0 to 59, with wrapping
	 * turned off.
	 */
	NumberPicker onHour, onMinute, offHour, offMinute;

	/**
	 * timerDialog is assigned later in onCreate than the cbTimer listener that shows it. This
	 * works because the listener only runs after onCreate has finished.
	 */
	Dialog timerDialog;
	Dialog trPushDialog;

	private ContentValues smtpValues;
	
	/**
	 * Opened in onCreate and closed in onDestroy. Some handlers reopen the database before they
	 * write to it.
	 */
	PhotogalleryView.DatabaseHelper sqlH;
	SQLiteDatabase sqlDB;
	private Boolean startPushList = false;

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		// couple preference items with their related values in database
		if (key.equals("smtpTo")) {
			// smtpValues is shared by every branch and is cleared before each update, so each
			// update writes only its own column.
			// The update has no where clause, so it changes every row of "smtp".
			smtpValues.clear();
			// An EditTextPreference may hold null, and ContentValues stores that null as is.
			smtpValues.put("smtpToMail", smtpToPref.getText());
			sqlDB.update("smtp", smtpValues, null, null);
			if (smtpToPref.getText() == null || smtpToPref.getText().equals("")) {
				smtpToPref.setSummary(R.string.notset);
			} else {
				smtpToPref.setSummary(smtpToPref.getText());
			}
		}

		if (key.equals("pwdTo")) {
			smtpValues.clear();
			// The password summary never shows the text itself, only whether a password is set.
			smtpValues.put("smtpToPassword", pwdToPref.getText());
			sqlDB.update("smtp", smtpValues, null, null);
			if (pwdToPref.getText() == null || pwdToPref.getText().equals("")) {
				pwdToPref.setSummary(R.string.notset);
			} else {
				pwdToPref.setSummary(R.string.pwdset);
			}
		}

		// When the switch is turned on, the push flow starts; the database is marked enabled only
		// when the user confirms in showInternetWarning. Turning it off writes "disabled" straight
		// away.
		if (key.equals("push")) {
			if (pushPref.isChecked()) {
				smtpValues.put("push", "enabled");

				// inflate custom dialog layout if api 23 +
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// On API 23 and above, a battery-optimization dialog comes before the internet
					// warning. Older devices get the push-mode dialog built in onCreate instead.
					final Dialog trD23 = new Dialog(this);
					trD23.setContentView(R.layout.d23);
					// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog fills the screen
					// width and fits its height to the content.
					trD23.getWindow().setLayout(-1, -2);
					trD23.setTitle(R.string.warningtitle);

					final RadioButton trEnableBatOptionsR = (RadioButton) trD23
							.findViewById(R.id.rbEnableOpt);
					final RadioButton trDisableBatOptionsR = (RadioButton) trD23
							.findViewById(R.id.rbDisableOpt);

					// check battery optimization mode and init radio group
					// accordingly
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

						PowerManager trPm = (PowerManager) getSystemService(POWER_SERVICE);

						// The checked radio button reflects the current optimization state, and
						// the other button is relabelled to offer the opposite change.
						if (!trPm.isIgnoringBatteryOptimizations(getPackageName())) {
							// battery optimization is enabled

							trDisableBatOptionsR.setChecked(true);
							trEnableBatOptionsR.setText(R.string.disablebatopt);
						} else {
							// battery optimization is disabled
							trEnableBatOptionsR.setChecked(true);
							trDisableBatOptionsR.setText(R.string.enablebatopt);
						}

						trD23.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								// setChecked(false) persists to the default preferences, so this
								// method runs again with key "push" and takes the disable branch.
								// That branch writes "disabled" and stops the alarm service.
								pushPref.setChecked(false);
								pushPref.setSummary(R.string.pushoffsumm);
							}
						});
					}

					trEnableBatOptionsR
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {

									// Either state opens the system's battery optimization
									// exemption list. If no activity handles that intent, the
									// exception is printed and the flow continues.
									if (isChecked) {

										// start settings activity
										try {
											Intent intent = new Intent().setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
											startActivity(intent);
										} catch (Exception e) {
											e.printStackTrace();

										}

									} else {
										try {
											Intent intent = new Intent().setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
											startActivity(intent);
										} catch (Exception e) {
											e.printStackTrace();

										}
									}

									// Any change of radio selection closes this dialog and moves
									// on to the internet warning. The user's choice takes effect
									// in the system settings screen.
									trD23.dismiss();
									showInternetWarning();
								}
							});

					trD23.show();

					Button okD23 = trD23.findViewById(R.id.btnOk);

					// Ok keeps the current optimization state and goes straight to the warning.
					okD23.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							showInternetWarning();
							trD23.dismiss();
						}
					});

				} else {
					trPushDialog.show();
				}

			} else {

				// trEditor.putBoolean("push", false) writes to the "common" file, not to the file
				// the switch uses. The update has no where clause, so every row of "smtp" is
				// marked disabled before the alarm service is told to stop.
				trEditor.putBoolean("push", false).apply();
				sqlDB = sqlH.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("push", "disabled");
				sqlDB.update("smtp", values, null, null);
				pushPref.setSummary(R.string.pushoffsumm);

				// Stop the alarm manager service
				Intent trStartIntent = new Intent(this, AlarmManagerService.class);
				trStartIntent.putExtra("action", "stop");
				startService(trStartIntent);
			}
		}

		if (key.equals("shortcut")) {

			if (shortcutPref.isChecked()) {
				// The value is only staged here; the single apply() below commits the branch.
				// apply() updates the in-memory preferences at once, so the read of "common" just
				// after it sees the new flag.
				trEditor.putBoolean("shortcut", true);
				shortcutPref
						.setSummary(getString(R.string.shortcutwillbecreated));

			} else {
				trEditor.putBoolean("shortcut", false);

				// The API 23 and 24 range matches the removal branch below, which can only ask the
				// user to remove the shortcut by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1)

				{

					shortcutPref
							.setSummary(getString(R.string.removeshortcut));

				} else {

					shortcutPref
							.setSummary(getString(R.string.shortcutwillberemoved));

				}
			}

			trEditor.apply();

			SharedPreferences trCommonPrefs = getSharedPreferences(
					"common", Context.MODE_PRIVATE);

			// XOR is true when the wanted state differs from the recorded one. For example,
			// shortcut=true with shortcutCreated=false creates the shortcut, and shortcut=false
			// with shortcutCreated=true removes it. The second term forces recreation when
			// shortcutRecreate is set while the box is checked.
			if (trCommonPrefs.getBoolean("shortcut", false)
					^ trCommonPrefs.getBoolean("shortcutCreated", false)
					|| (trCommonPrefs.getBoolean("shortcut", false) && trCommonPrefs
							.getBoolean("shortcutRecreate", false))) {
				// The shortcut reopens PhotogalleryView in cameraView mode for the "common" table.
				// The extra "shortcut" marks that the launch came from the shortcut.
				Intent shCamViewIntent = new Intent(this.getApplicationContext(), PhotogalleryView.class);
				shCamViewIntent.setAction("cameraView");
				shCamViewIntent.putExtra("tname", "common");
				shCamViewIntent.putExtra("camtype", "common");
				shCamViewIntent.putExtra("shortcut", true);

				Intent addIntent = new Intent();

				ShortcutManager shortcutManager = null;
				ShortcutInfo shortcut = null;
				ShortcutInfo.Builder builder = null;

				// Below API 25 the legacy launcher broadcast extras are used. From 25 on, a
				// ShortcutManager builder with id "common" is used instead. builder stays null on
				// older levels, and every later use of it sits behind the same version test.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
					addIntent.putExtra("android.intent.extra.shortcut.INTENT",
							shCamViewIntent);
				} else {
					shortcutManager = this.getSystemService(ShortcutManager.class);

					builder = new ShortcutInfo.Builder(this,
							"common");
					builder.setShortLabel("common");
					builder.setLongLabel("common");
					builder.setIntent(shCamViewIntent);
				}

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
					addIntent
							.putExtra(
									Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
									Intent.ShortcutIconResource
											.fromContext(getApplicationContext(), 
													R.drawable.comgal60));
				} else {
					builder.setIcon(Icon.createWithResource(getApplicationContext(), R.drawable.comgal60));
				}

				// create shortcut if box is checked but not created
				if (trCommonPrefs.getBoolean("shortcut", false)
						&& !trCommonPrefs.getBoolean("shortcutCreated",
								false)) {
					boolean pinFailed = false;

					// requestPinShortcut is only called above API 25. On API 25 itself pinFailed
					// stays false and nothing is pinned, but onCreate disables this preference on
					// that level.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {

						addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
								getString(R.string.commongallery));
						addIntent
								.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
						getApplicationContext().sendBroadcast(addIntent);

					} else {

						shortcut = builder.build();

						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
							try {
								// requestPinShortcut returns false when the launcher does not
								// support pinning. In that case shortcutCreated stays false, so
								// the next change retries.
								pinFailed = !shortcutManager.requestPinShortcut(shortcut, null);
							} catch (Exception e) {

								e.printStackTrace();
								pinFailed = true;
							}
						}
					}

					// commit() writes the flags synchronously, so the removal check below sees
					// shortcutCreated=true and shortcutRecreate=false. That keeps a freshly
					// created shortcut from being removed in the same pass. A failed pin request
					// leaves shortcutCreated false.
					if (!pinFailed) {
						trCommonPrefs.edit().putBoolean("shortcutCreated", true)
								.commit();
					}
					// The recreate request is cleared whether or not creation succeeded.
					trCommonPrefs.edit()
							.putBoolean("shortcutRecreate", false)
							.commit();
				}

				// remove shortcut if box is unchecked but shortcut is created
				if ((!trCommonPrefs.getBoolean("shortcut", false) && trCommonPrefs
						.getBoolean("shortcutCreated", false))
						|| (trCommonPrefs.getBoolean("shortcut", false) && trCommonPrefs
								.getBoolean("shortcutRecreate", false))) {
					// On API 23 and above no shortcut is removed here. The dialog only tells the
					// user to remove it, and the created flag is reset.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						// Api 23 + dialog asking the user to remove the shortcut

						AlertDialog.Builder shortcutInfoD;
						shortcutInfoD = new AlertDialog.Builder(this);
						shortcutInfoD.setTitle(R.string.warningtitle);
						shortcutInfoD
								.setMessage(getString(R.string.removeshortcut));

						shortcutInfoD.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
									}
								});
						shortcutInfoD.show();

						getSharedPreferences("common", Context.MODE_PRIVATE)
								.getBoolean("shortcutRecreate", false);

						getSharedPreferences("common", Context.MODE_PRIVATE)
								.edit()
								.putBoolean("shortcutCreated", false)
								.commit();

					} else {
						// older Api: ask the launcher to uninstall the shortcut
						addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
								getString(R.string.commongallery));
						addIntent
								.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
						getApplicationContext().sendBroadcast(addIntent);
					}

					// Both branches end with shortcutCreated=false, so a later check of the box
					// creates the shortcut again.
					trCommonPrefs.edit().putBoolean("shortcutCreated", false)
							.commit();
				}

			}
		}

		// The checkbox state is copied into the "common" file.
		if (key.equals("smtp_refresh")) {
			if (smtpRefreshPref.isChecked()) {
				trEditor.putBoolean("smtp_refresh", true).apply();
			} else {
				trEditor.putBoolean("smtp_refresh", false).apply();
			}
		}

		if (key.equals("email_notif")) {
			if (emailNotifPref.isChecked()) {

				trEditor.putBoolean("email_notif", true).apply();
			} else {
				trEditor.putBoolean("email_notif", false).apply();
			}
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
		// This is null when no network is active; showInternetWarning checks for that.
		intActiveNetworkInfo = connMgr.getActiveNetworkInfo();

		addPreferencesFromResource(R.xml.pref_common);

		// open database connection
		sqlH = new PhotogalleryView.DatabaseHelper(getBaseContext());
		sqlDB = sqlH.getWritableDatabase();

		// The loop visits every row, so each field ends up holding the last row's value. With the
		// usual single row, that row's values are used.
		Cursor cursor = sqlDB.query("smtp", null, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {

				smtpToMail = cursor.getString(cursor
						.getColumnIndex("smtpToMail"));

				smtpToPassword = cursor.getString(cursor
						.getColumnIndex("smtpToPassword"));

				pushState = cursor.getString(cursor.getColumnIndex("push"));

				timerOnHour = cursor
						.getString(cursor.getColumnIndex("timerOnHH"));

				timerOnMinute = cursor.getString(cursor
						.getColumnIndex("timerOnMM"));

				timerOffHour = cursor.getString(cursor
						.getColumnIndex("timerOffHH"));

				timerOffMinute = cursor.getString(cursor
						.getColumnIndex("timerOffMM"));

				alwaysOn = cursor.getString(cursor.getColumnIndex("alwaysOn"));

				pollInterval = cursor.getString(cursor.getColumnIndex("poll"));

			} while (cursor.moveToNext());
		}
		cursor.close();
		
		smtpValues = new ContentValues();
		trDefaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The same "common" file that the shortcut branch later opens with getSharedPreferences.
		trSettingsPrefs = getSharedPreferences("common",
				MODE_PRIVATE);

		trEditor = trSettingsPrefs.edit();


		// ##############################################################
		// Realtime push preferences dialog
		// ##############################################################
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		trPushDialog = new Dialog(this);
		trPushDialog.setContentView(R.layout.dpush);
		// The window attributes are copied first so that only the size changes to WRAP_CONTENT.
		layoutParams.copyFrom(trPushDialog.getWindow().getAttributes());
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		trPushDialog.getWindow().setAttributes(layoutParams);
		// The title view is fetched by the framework id android.R.id.title so that a long title
		// can wrap onto several lines.
		TextView title1 = trPushDialog.findViewById(android.R.id.title);
		title1.setSingleLine(false);

		trPushDialog.setTitle(R.string.autointtitle);

		trPushDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Unchecking the switch re-enters the change listener, which writes "disabled" and
				// stops the alarm service.
				pushPref.setChecked(false);
			}
		});

		final CheckBox cbOffAlways = (CheckBox) trPushDialog
				.findViewById(R.id.checkBox);

		final CheckBox cbTimer = (CheckBox) trPushDialog
				.findViewById(R.id.checkBox8);

		final CheckBox cbPoll = (CheckBox) trPushDialog
				.findViewById(R.id.checkBox9);

		// The poll column must be non-null here. "off" leaves the poll box unchecked with no
		// caption, and a number shows it as "every N min".
		if (pollInterval.equals("off")) {
			cbPoll.setChecked(false);
			TextView tvbox = (TextView) trPushDialog
					.findViewById(R.id.textView107);
			tvbox.setText("");
		} else {
			cbPoll.setChecked(true);
			TextView tvbox = (TextView) trPushDialog
					.findViewById(R.id.textView107);
			tvbox.setText(getString(R.string.every) + " " + pollInterval
					+ " min ");
		}

		cbPoll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					final Dialog trTimeD = new Dialog(
							settings_common_gallery.this);
					trTimeD.setContentView(R.layout.poll);
					trTimeD.setTitle(R.string.polltitle);

					final NumberPicker np = (NumberPicker) trTimeD
							.findViewById(R.id.numberPicker12);
					// The picker indexes 0 to 11 display 5, 10 … 60 minutes, so minutes =
					// index*5+5. The reverse is index = minutes/5-1; for example, 15 minutes gives
					// index 2. When poll is off the picker starts at index 1, which is 10 minutes.
					np.setMaxValue(11);
					np.setMinValue(0);
					String[] nums = new String[12];
					for (int i = 0; i < nums.length; i++)
						nums[i] = String.valueOf((i * 5) + 5);
					np.setDisplayedValues(nums);
					if (!pollInterval.equals("off")) {
						np.setValue((Integer.valueOf(pollInterval) / 5 - 1));
					} else {
						np.setValue(1);
					}

					Button ok = trTimeD.findViewById(R.id.btnSendMode);
					ok.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							// The choice is kept only in pollInterval and on the caption. It is
							// written to the database later by showInternetWarning.
							int poll = (np.getValue() * 5) + 5;

							pollInterval = String.valueOf(poll);

							TextView tvbox = (TextView) trPushDialog
									.findViewById(R.id.textView107);
							tvbox.setText(getString(R.string.every) + " "
									+ poll + " min");

							trTimeD.dismiss();

						}
					});

					Button cancel = (Button) trTimeD
							.findViewById(R.id.btnModeCancel);

					cancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							TextView tvbox = (TextView) trPushDialog
									.findViewById(R.id.textView107);
							tvbox.setText("");
							// Unchecking fires this same listener's else branch, which also clears
							// the caption.
							cbPoll.setChecked(false);
							pollInterval = "off";

							trTimeD.dismiss();

						}
					});
					trTimeD.show();
				} else {
					TextView tvbox = (TextView) trPushDialog
							.findViewById(R.id.textView107);
					tvbox.setText("");
				}
			}
		});

		// check if always on was set before
		if (alwaysOn.equals("on")) {
			cbOffAlways.setChecked(true);
		} else {
			cbOffAlways.setChecked(false);
			TextView tvbox = (TextView) trPushDialog
					.findViewById(R.id.textView105);
			tvbox.setText("");
		}

		cbOffAlways
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Always-on and the timer or poll options are mutually exclusive.
						// Unchecking always-on re-enables the other two and restores the opacity
						// of their labels.
						if (!isChecked) {
							alwaysOn = "off";
							cbTimer.setEnabled(true);
							cbPoll.setEnabled(true);
							((TextView) trPushDialog
									.findViewById(R.id.textView103))
									.setAlpha(1f);
							((TextView) trPushDialog
									.findViewById(R.id.textView104))
									.setAlpha(1f);
							((TextView) trPushDialog
									.findViewById(R.id.textView106))
									.setAlpha(1f);
							((TextView) trPushDialog
									.findViewById(R.id.textView107))
									.setAlpha(1f);
							TextView tvbox = (TextView) trPushDialog
									.findViewById(R.id.textView105);
							tvbox.setText("");

						} else {
							alwaysOn = "on";
							// Unchecking the timer here fires its listener, which re-enables
							// cbOffAlways. cbOffAlways itself stays checked.
							cbTimer.setChecked(false);
							cbTimer.setEnabled(false);
							cbPoll.setChecked(false);
							cbPoll.setEnabled(false);
							((TextView) trPushDialog
									.findViewById(R.id.textView103))
									.setAlpha(.2f);
							((TextView) trPushDialog
									.findViewById(R.id.textView104))
									.setAlpha(.2f);
							((TextView) trPushDialog
									.findViewById(R.id.textView106))
									.setAlpha(.2f);
							((TextView) trPushDialog
									.findViewById(R.id.textView107))
									.setAlpha(.2f);

							// write info in dialog
							TextView tvbox = (TextView) trPushDialog
									.findViewById(R.id.textView105);
							tvbox.setText(getString(R.string.timersumm));

						}

					}
				});

		// check if timer was set before
		if (trDefaultPrefs.getBoolean("timer", false)) {
			cbTimer.setChecked(true);

			if (timerOnHour.equals(timerOffHour)
					&& timerOnMinute.equals(timerOffMinute)) {
				TextView tvbox = (TextView) trPushDialog
						.findViewById(R.id.textView106);
				tvbox.setText(R.string.sametime);
			} else {
				TextView tvbox = (TextView) trPushDialog
						.findViewById(R.id.textView106);
				tvbox.setText(getString(R.string.from) + ": " + timerOnHour
						+ "h:" + timerOnMinute + "m " + getString(R.string.to)
						+ ": " + timerOffHour + "h:" + timerOffMinute + "m");
			}

		} else {
			TextView tvbox = (TextView) trPushDialog
					.findViewById(R.id.textView106);
			tvbox.setText("");
			cbTimer.setChecked(false);
		}

		cbTimer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					// Unchecking always-on fires its listener, which sets alwaysOn to "off" before
					// the box is disabled and the timer dialog opens.
					cbOffAlways.setChecked(false);
					cbOffAlways.setEnabled(false);

					((TextView) trPushDialog.findViewById(R.id.textView3))
							.setAlpha(.2f);
					((TextView) trPushDialog.findViewById(R.id.textView105))
							.setAlpha(.2f);

					timerDialog.show();
				} else {
					cbOffAlways.setEnabled(true);
					((TextView) trPushDialog.findViewById(R.id.textView3))
							.setAlpha(1f);
					((TextView) trPushDialog.findViewById(R.id.textView105))
							.setAlpha(1f);
					TextView tvbox = (TextView) trPushDialog
							.findViewById(R.id.textView106);
					tvbox.setText("");
				}

			}
		});

		Button sendMode = trPushDialog.findViewById(R.id.btnSendMode);
		Button cancelMode = (Button) trPushDialog
				.findViewById(R.id.btnModeCancel);

		sendMode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Only the timer flag is saved here. If no option is selected, push is switched
				// off and the push, alwaysOn and poll columns are reset. Otherwise the user is
				// sent on to the warning, which saves the rest.
				if (!cbPoll.isChecked()) {
					pollInterval = "off";
				}

				if (!cbTimer.isChecked()) {
					trDefaultPrefs.edit().putBoolean("timer", false).commit();
				} else {
					trDefaultPrefs.edit().putBoolean("timer", true).commit();
				}

				if (!cbOffAlways.isChecked() && !cbTimer.isChecked()
						&& !cbPoll.isChecked()) {

					pushPref.setChecked(false);
					pushPref.setSummary(R.string.pushoffsumm);

					ContentValues values = new ContentValues();
					values.put("push", "disabled");
					values.put("alwaysOn", "off");
					values.put("poll", "off");

					// The database is reopened only if it has been closed.
					if (!sqlDB.isOpen()) {
						sqlDB = sqlH.getWritableDatabase();
					}
					sqlDB.update("smtp", values, null, null);

				} else {
					showInternetWarning();
				}

				trPushDialog.dismiss();

			}
		});
		
		cancelMode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Unchecking the switch goes through the change listener, which marks push
				// disabled and stops the alarm service.
				trDefaultPrefs.edit().putBoolean("timer", false).commit();
				pushPref.setChecked(false);
				trPushDialog.dismiss();

			}
		});

		if (!trDefaultPrefs.getBoolean("timer", false)) {
			TextView tvbox = (TextView) trPushDialog
					.findViewById(R.id.textView106);
			tvbox.setText("");
		} else {
			TextView tvbox = (TextView) trPushDialog
					.findViewById(R.id.textView106);
			tvbox.setText(getString(R.string.from) + ": " + timerOnHour + "h:"
					+ timerOnMinute + "m " + getString(R.string.to) + ": "
					+ timerOffHour + "h:" + timerOffMinute + "m");
		}
		// ##########################################################
		// Timer picker dialog
		// ##########################################################

		WindowManager.LayoutParams layoutParams2 = new WindowManager.LayoutParams();
		// Built the same way as the push dialog, with window width and height set to WRAP_CONTENT.
		timerDialog = new Dialog(this);
		timerDialog.setContentView(R.layout.autodowntimer);
		layoutParams2.copyFrom(timerDialog.getWindow().getAttributes());
		layoutParams2.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams2.height = WindowManager.LayoutParams.WRAP_CONTENT;
		timerDialog.getWindow().setAttributes(layoutParams2);
		TextView title2 = (TextView) timerDialog
				.findViewById(android.R.id.title);
		title2.setSingleLine(false);

		timerDialog.setTitle(R.string.autointtitle);

		timerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the timer picker turns the whole push switch off, not just the timer.
				pushPref.setChecked(false);
			}
		});

		onHour = (NumberPicker) timerDialog.findViewById(R.id.numberPicker11);
		onHour.setMaxValue(23);
		onHour.setMinValue(0);
		// Wrapping is turned off so that scrolling past 23 or 59 stops at the end instead of
		// rolling over to 0.
		onHour.setWrapSelectorWheel(false);
		onMinute = (NumberPicker) timerDialog.findViewById(R.id.numberPicker12);
		onMinute.setMaxValue(59);
		onMinute.setMinValue(0);
		onMinute.setWrapSelectorWheel(false);

		offHour = (NumberPicker) timerDialog.findViewById(R.id.numberPicker13);
		offHour.setMaxValue(23);
		offHour.setMinValue(0);
		offHour.setWrapSelectorWheel(false);
		offMinute = (NumberPicker) timerDialog.findViewById(R.id.numberPicker14);
		offMinute.setMaxValue(59);
		offMinute.setMinValue(0);
		offMinute.setWrapSelectorWheel(false);

		String[] columns = { "timerOnHH", "timerOnMM", "timerOffHH",
				"timerOffMM", "alwaysOn", "push" };
		// The timer, alwaysOn and push columns are read again. As before, the last row wins.
		Cursor cursor2 = sqlDB.query("smtp", columns, null, null, null, null,
				null);
		if (cursor2.moveToFirst()) {
			do {

				timerOnHour = cursor2.getString(cursor2
						.getColumnIndex("timerOnHH"));
				timerOnMinute = cursor2.getString(cursor2
						.getColumnIndex("timerOnMM"));
				timerOffHour = cursor2.getString(cursor2
						.getColumnIndex("timerOffHH"));
				timerOffMinute = cursor2.getString(cursor2
						.getColumnIndex("timerOffMM"));
				alwaysOn = cursor2.getString(cursor2.getColumnIndex("alwaysOn"));
				pushState = cursor2.getString(cursor2.getColumnIndex("push"));
			} while (cursor2.moveToNext());

		}
		cursor2.close();

		Button sendMode2 = timerDialog.findViewById(R.id.btnSendMode);
		Button cancelMode2 = (Button) timerDialog
				.findViewById(R.id.btnModeCancel);

		// Stored always-on locks the pickers. Disabled pickers still show the stored times.
		if (alwaysOn.equals("on")) {
			onHour.setEnabled(false);
			onMinute.setEnabled(false);
			offHour.setEnabled(false);
			offMinute.setEnabled(false);
		} else {
			onHour.setEnabled(true);
			onMinute.setEnabled(true);
			offHour.setEnabled(true);
			offMinute.setEnabled(true);
		}

		// The timer columns must hold decimal integers; Integer.valueOf throws on null or
		// non-numeric text. "08" parses to 8.
		onHour.setValue(Integer.valueOf(timerOnHour));
		onMinute.setValue(Integer.valueOf(timerOnMinute));
		offHour.setValue(Integer.valueOf(timerOffHour));
		offMinute.setValue(Integer.valueOf(timerOffMinute));

		sendMode2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Picker values are saved without padding. For example, on 22:0 and off 6:5 is
				// shown as "from: 22h:0m to: 6h:5m".
				timerOnHour = String.valueOf(onHour.getValue());
				timerOnMinute = String.valueOf(onMinute.getValue());
				timerOffHour = String.valueOf(offHour.getValue());
				timerOffMinute = String.valueOf(offMinute.getValue());

				if (timerOnHour.equals(timerOffHour)
						&& timerOnMinute.equals(timerOffMinute)) {

					TextView tvbox = (TextView) trPushDialog
							.findViewById(R.id.textView106);
					tvbox.setText(R.string.sametime);

				} else {

					TextView tvbox = (TextView) trPushDialog
							.findViewById(R.id.textView106);
					tvbox.setText(getString(R.string.from) + ": " + timerOnHour
							+ "h:" + timerOnMinute + "m " + getString(R.string.to)
							+ ": " + timerOffHour + "h:" + timerOffMinute + "m");
				}

				// The timer flag is set on Ok. The chosen times stay in the fields until
				// showInternetWarning writes them.
				trDefaultPrefs.edit().putBoolean("timer", true).commit();
				timerDialog.dismiss();
			}
		});
		cancelMode2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				trDefaultPrefs.edit().putBoolean("timer", false).commit();
				TextView tvbox = (TextView) trPushDialog
						.findViewById(R.id.textView106);
				tvbox.setText("");
				// Unchecking fires the cbTimer listener, which re-enables the always-on box.
				cbTimer.setChecked(false);
				timerDialog.dismiss();
			}
		});

		// define Smtp to mail preference and set default value if present
		smtpToPref = (EditTextPreference) findPreference("smtpTo");
		if (smtpToMail != null && !smtpToMail.equals("")) {
			smtpToPref.setSummary(smtpToMail); // preload setting
		} else {
			smtpToPref.setSummary(R.string.notset);
		}

		// define Smtp to password preference and set default value if present
		pwdToPref = (EditTextPreference) findPreference("pwdTo");
		if (smtpToPassword != null && !smtpToPassword.equals("")) {
			pwdToPref.setSummary(R.string.pwdset); // preload setting
		} else {
			pwdToPref.setSummary(R.string.notset);
		}

		// define realtime push preference and set default value if present

		pushPref = (SwitchPreference) findPreference("push");

		// pushState must be non-null. From API 23 on, the summary reflects only battery
		// optimization. Older devices describe the schedule, for example timer 22:0 to 6:0 with
		// poll 15 gives "from: 22h:0m", "to: 6h:0m" and "every 15 min" on separate lines.
		if (pushState.equals("enabled")) {

			// battery optimization mode for Api 23+
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				PowerManager trPm = (PowerManager) getSystemService(POWER_SERVICE);

				if (!trPm.isIgnoringBatteryOptimizations(getPackageName())) {

					pushPref.setSummary(R.string.enbattext); // optimization
																// must be
																// disabled

				} else {

					pushPref.setSummary(R.string.disbattext); // optimization is
																// already
																// disabled
				}

			} else {

				if (alwaysOn.equals("on")) {
					pushPref.setSummary(getString(R.string.alwaysconnected)
							+ "\n" + getString(R.string.timersumm));
				} else {

					TextView tvbox = (TextView) trPushDialog
							.findViewById(R.id.textView105);
					tvbox.setText("");

					if (trDefaultPrefs.getBoolean("timer", false)) {
						if (timerOnHour.equals(timerOffHour)
								&& timerOnMinute.equals(timerOffMinute)) {

							if (pollInterval.equals("off")) {
								pushPref.setSummary(R.string.sametime);
							} else {
								pushPref.setSummary(getString(R.string.every)
										+ " " + pollInterval + " min "
										+ getString(R.string.insleep));
							}

						} else {

							if (pollInterval.equals("off")) {

								pushPref.setSummary(getString(R.string.from)
										+ ": " + timerOnHour + "h:"
										+ timerOnMinute + "m\n"
										+ getString(R.string.to) + ": "
										+ timerOffHour + "h:" + timerOffMinute
										+ "m");
							} else {

								pushPref.setSummary(getString(R.string.from)
										+ ": " + timerOnHour + "h:"
										+ timerOnMinute + "m\n"
										+ getString(R.string.to) + ": "
										+ timerOffHour + "h:" + timerOffMinute
										+ "m\n" + getString(R.string.every)
										+ " " + pollInterval + " min "
										+ getString(R.string.insleep));

							}
						}

					} else {
						if (!pollInterval.equals("off")) {
							pushPref.setSummary(getString(R.string.every) + " "
									+ pollInterval + " min "
									+ getString(R.string.insleep));
						} else {
							pushPref.setSummary(R.string.pushoffsumm);
							// With no timer, poll or always-on, enabled push is shown as off.
							// pushState is set locally so the check at the end also leaves the
							// switch off. The listener is not registered yet, so nothing is
							// written.
							pushPref.setChecked(false);
							pushState = "disabled";
						}
					}

				}
			}

		} else {
			pushPref.setSummary(R.string.pushoffsumm);
		}

		shortcutPref = (CheckBoxPreference) findPreference("shortcut");

		// On API 25 the shortcut option is disabled, matching the gap in the shortcut code, which
		// does not pin at that level.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
			shortcutPref.setSummary(getString(R.string.shnotavail));
			shortcutPref.setEnabled(false);
		}

		smtpRefreshPref = (CheckBoxPreference) findPreference("smtp_refresh");

		emailNotifPref = (CheckBoxPreference) findPreference("email_notif");

		// Add values to the preference items when present before
		smtpToPref.setText(smtpToMail);
		pwdToPref.setText(smtpToPassword);

		// Check values from database and set preferences accordingly
		// -------------------------------------------------------------
		// IMAP Realtime push email settings
		// -------------------------------------------------------------

		if (pushState.equals("enabled")) {
			// This also runs before the listener is registered, so syncing the switch to the
			// stored state starts no dialog or service.
			pushPref.setChecked(true);
		} else {
			pushPref.setChecked(false);
		}

	} // end on create

	@Override
	protected void onResume() {
		super.onResume();
		// register the preference change listener
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Registration happens on every resume and is only undone in onDestroy, so changes are
		// still handled while the screen is paused.
		sp.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregister the preference change listener
		PreferenceManager.getDefaultSharedPreferences(this)
				.unregisterOnSharedPreferenceChangeListener(this);
		// Any click handler that runs after this must reopen sqlDB before writing.
		sqlDB.close();

	}

	// warn about permanent internet usage and store the push settings
	protected final void showInternetWarning() {

		// build warning dailog
		AlertDialog.Builder enableAutoInt = new AlertDialog.Builder(this);

		//
		// add title and warning message
		enableAutoInt.setTitle(R.string.warningtitle);

		// Cancelling the dialog by touching outside it clears the timer flag and turns push off.
		// The buttons are swapped: the negative button is labelled "Ok" and confirms, while the
		// positive button cancels.
		enableAutoInt.setMessage(R.string.internet);

		enableAutoInt.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				trDefaultPrefs.edit().putBoolean("timer", false).commit();
				pushPref.setChecked(false);
			}
		});
		//
		// dialog ok button
		enableAutoInt.setNegativeButton("Ok",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						// Battery optimization mode for api 23+
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							
							// On API 23 and above, the summary depends on whether the app is
							// exempt from battery optimization, and only the push column is
							// written.
							PowerManager trPm = (PowerManager) getSystemService(POWER_SERVICE);
							if (!trPm.isIgnoringBatteryOptimizations(
									getPackageName())) {

								pushPref.setSummary(getString(R.string.awakelistening));
							
							} else {
								
								pushPref.setSummary(R.string.alwayslistening);
								
							}

							ContentValues values = new ContentValues();
							values.put("push", "enabled");
							
							try {								
								// A failed update, such as on a closed database, is printed and
								// the rest of the confirmation still runs.
								sqlDB.update("smtp", values, null, null);							
								
							} catch (Exception e) {							
								
								e.printStackTrace();
							
							}							
						} else {
							
							// Below API 23, the summary is rebuilt from the dialog choices in the
							// same way as in onCreate, and then every push column is saved
							// together.
							if (!alwaysOn.equals("on")) {
								if (trDefaultPrefs.getBoolean("timer", false)) {
									if (timerOnHour.equals(timerOffHour)
											&& timerOnMinute
													.equals(timerOffMinute)) {

										if (pollInterval.equals("off")) {
											pushPref.setSummary(getString(R.string.sametime));
										} else {
											pushPref.setSummary(getString(R.string.every)
													+ " " + pollInterval + " min "
													+ getString(R.string.insleep));
										}

									} else {

										// The range summary is set first and then replaced by a
										// version with an extra poll line when poll is on.
										pushPref.setSummary(getString(R.string.from)
												+ ": " + timerOnHour + "h:"
												+ timerOnMinute
												+ "m\n"
												+ getString(R.string.to)
												+ ": " + timerOffHour + "h:"
												+ timerOffMinute + "m");
										if (!pollInterval.equals("off")) {
											pushPref.setSummary(getString(R.string.from)
													+ ": " + timerOnHour + "h:"
													+ timerOnMinute + "m\n"
													+ getString(R.string.to) + ": "
													+ timerOffHour + "h:"
													+ timerOffMinute + "m\n"
													+ getString(R.string.every) + " "
													+ pollInterval + " min "
													+ getString(R.string.insleep));
										}
									}

								} else {
									// With no timer and poll off, the summary keeps whatever text
									// it already had.
									if (!pollInterval.equals("off")) {
										pushPref.setSummary(getString(R.string.every) + " "
												+ pollInterval + " min "
												+ getString(R.string.insleep));
									}
								}
							} else {
								pushPref.setSummary(getString(R.string.alwaysconnected)
										+ "\n" + getString(R.string.timersumm));
							}
							
							ContentValues values = new ContentValues();
							values.put("push", "enabled");
							
							values.put("timerOnHH", timerOnHour);
							values.put("timerOnMM", timerOnMinute);
							values.put("timerOffHH", timerOffHour);
							values.put("timerOffMM", timerOffMinute);
							values.put("alwaysOn", alwaysOn);
							values.put("poll", pollInterval);
							// The update has no where clause, so the values are written to every
							// row of "smtp".
							sqlDB.update("smtp", values, null, null);
						
						}

						dialog.dismiss();

						// If there is already a network connection
						if (intActiveNetworkInfo != null
								&& intActiveNetworkInfo.isConnected()) {
							Intent trStartIntent = new Intent(
									settings_common_gallery.this,
									AlarmManagerService.class);
							trStartIntent.putExtra("action", "networkUp");
							startService(trStartIntent);

							// Restart the IMAP listener service
							Intent intent = new Intent(
									settings_common_gallery.this,
									IMAPListener.class);
							intent.putExtra("action", "restart");
							startService(intent);

						}
					}

				});

		// dialog cancel button
		enableAutoInt.setPositiveButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// These locals shadow the fields and target the default preferences file,
						// which is the file the push switch persists to.
						SharedPreferences trDefaultPrefs = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext());
						SharedPreferences.Editor trEditor = trDefaultPrefs
								.edit();
						trEditor.putBoolean("push", false);
						trEditor.commit();
						SwitchPreference trPush = (SwitchPreference) getPreferenceScreen()
								.findPreference("push");
						trPush.setChecked(false);
						dialog.dismiss();

					}
				});

		enableAutoInt.show();
	}
}
