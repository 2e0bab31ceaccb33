/*
 * Shows and edits the settings of one SMS-controlled camera, chosen by the phone number in the
 * launching intent, and sends each change to the camera as a text command of the form
 * ltl<two-digit code>*<argument>#aa. onCreate loads the camera's row from the acorn4g table, where
 * most setting columns hold value&sentMillis, optionally followed by a third field that smsinfo
 * reports as the receipt time. It then fills the summary views and builds one reusable dialog per
 * setting. The set* handlers update the field and summary, reset the row's status icons, show its
 * progress bar, register the status receiver once and call sendCommand. sendCommand either starts
 * the SMSsender service or hands the text to the SMS app, and sms_sent, sms_notsent and
 * sms_delivered local broadcasts carrying the column name drive the icons and the stored
 * timestamp.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.PermissionChecker;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.remoteguard.huntingcameraconsole.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * View ids are looked up by name as column name plus "Sent", "Deliv" or "PB", with matching case.
 * So every setting column used as a param (mode, fotosize, delayMin, MMStype, Email1,
 * FullSizeEmail and so on) needs those three views in the layout, for example delayMinPB or
 * MMStypeSent, or the lookup yields no view.
 */
public class Acorn4gControl extends Activity {
	
	TextView modeText;
	TextView fotoSizeText;
	TextView videoSizeText;
	TextView fotoNumberText;
	TextView videoLengthText;
	TextView delayText;
	TextView mmsLimitText;
	TextView serialText;
	TextView stampText;
	TextView senseText;
	TextView lapseText;
	TextView pirText;
	TextView mmsTypeText;
	TextView timerText;
	TextView timer2Text;
	TextView smsControlText;
	TextView sendSizeText;
	TextView phone1Text;
	TextView phone2Text;
	TextView email1Text;
	TextView email2Text;
	TextView fullSizeEmailText;
	/**
	 * Camera number from the "phone" extra. It is the row key (pphone) for every query and update
	 * in this class and the destination of every command.
	 */
	String phone;
	EditText serialEdit;
	EditText phone1Input;
	EditText phone2Input;
	EditText email1Input;
	EditText email2Input;
	EditText fullSizeEmailInput;
	Dialog modeDialog;
	/**
	 * Shared by all radio dialogs. onCreate points it at the mode dialog's group, and every other
	 * radio set* method reassigns it to its own dialog's group before use. The send handlers read
	 * the field when clicked, not when the listener was created.
	 */
	RadioGroup radioGroup;
	Dialog fotoSizeDialog;
	Dialog videoSizeDialog;
	Dialog fotoNumberDialog;
	Dialog videoLengthDialog;
	NumberPicker videoLengthPicker;
	Dialog delayDialog;
	NumberPicker delayMinPicker;
	NumberPicker delaySecPicker;
	Dialog serialDialog;
	Switch serialSwitch;
	Dialog senseDialog;
	Dialog timestampDialog;
	Dialog intervalDialog;
	Switch intervalSwitch;
	NumberPicker lapseHourPicker;
	NumberPicker lapseMinPicker;
	NumberPicker lapseSecPicker;
	Dialog sidePirDialog;
	Dialog mmsTypeDialog;
	Dialog mmsLimitDialog;
	NumberPicker mmsLimitPicker;
	Dialog timerDialog;
	Switch timerSwitch;
	NumberPicker timerOnHourPicker;
	NumberPicker timerOnMinPicker;
	NumberPicker timerOffHourPicker;
	NumberPicker timerOffMinPicker;
	Dialog timer2Dialog;
	Switch timer2Switch;
	NumberPicker timer2OnHourPicker;
	NumberPicker timer2OnMinPicker;
	NumberPicker timer2OffHourPicker;
	NumberPicker timer2OffMinPicker;
	Dialog smsControlDialog;
	Dialog smsOffDialog;
	Switch smsControlSwitch;
	NumberPicker smsControlPicker;
	Dialog sendSizeDialog;
	Dialog phone1Dialog;
	Dialog phone2Dialog;
	Dialog email1Dialog;
	Dialog email2Dialog;
	Dialog fullSizeEmailDialog;
	/**
	 * Holds the last command built. Each send handler overwrites it just before calling
	 * sendCommand, and a radio handler whose switch matches no case leaves the previous text in
	 * place.
	 */
	String command;
	/**
	 * The setting fields hold only the value part (array[0]) of each stored column, without the &
	 * timestamps. The dialogs preselect from them, and the send handlers replace them with the
	 * newly chosen value.
	 */
	String mode;
	String fotoSize;
	String videoSize;
	String fotoNumber;
	String videoLength;
	/**
	 * delayMin, delaySec, the lapse parts and the timer parts are decimal strings without leading
	 * zeros, as String.valueOf of a picker value produces. They are parsed with Integer.valueOf to
	 * seed pickers, so a non-numeric stored value makes that parse throw.
	 */
	String delayMin;
	String delaySec;
	String serial;
	String sense;
	String timestamp;
	String lapse;
	String lapseHH;
	String lapseMM;
	String lapseSS;
	String sidePir;
	String mmsType;
	String mmsLimit;
	String timer;
	String timerOnHH;
	String timerOnMin;
	String timerOffHH;
	String timerOffMin;
	String timer2;
	String timer2OnHH;
	String timer2OnMin;
	String timer2OffHH;
	String timer2OffMin;
	String smsControl;
	String sendSize;
	String phone1;
	String phone2;
	String email1;
	String email2;
	String fullSizeEmail;
	private int maxRetries = 10;
	SQLiteDatabase database;
	/**
	 * Shared by setdelay, setInterval, settimer and settimer2 for the columns they write directly
	 * rather than through the sms_sent path.
	 */
	ContentValues values;
	/**
	 * Each read or write in this class opens its own database from this helper and closes it after
	 * the single query or update.
	 */
	PhotogalleryView.DatabaseHelper dbHelper;
	private int idleState = 0;
	private int activeState = 1;
	private int initialState = 0;
	private String phoneKey;
	/**
	 * Created by registerSmsReceiver on the first send and unregistered in onDestroy.
	 */
	private BroadcastReceiver smsReceiver;
	private String cameraName;
	/**
	 * Column and value of a command handed to the SMS app without SEND_SMS permission. onResume
	 * turns them into an sms_sent broadcast when the user returns, while the help button and
	 * cancelling the warning dialog clear pendingParam.
	 */
	private String pendingParam;
	private String pendingValue;
	/**
	 * Starts false in onCreate and becomes true after the first registration. Every send handler
	 * checks it, so the receiver is registered once per activity instance.
	 */
	Boolean receiverRegistered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the database in two passes: first to restore the Sent and Deliv icons from how
		// many & fields each column holds, then to load the setting values. Every dialog is built
		// here once and reused, so the set* methods depend on this method having finished the
		// second read.
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acorn4g_control);
        Intent intent=getIntent();
        phone = intent.getStringExtra("phone");
        // Prefixes "a" to the number without its first character, so "+123" gives "a123". A
        // missing phone extra makes phone null and this call throws before any database access.
        phoneKey = "a"+phone.substring(1);
        cameraName = intent.getStringExtra("tname");
		receiverRegistered=false;
		// check for sent, delivered SMS
		String[] columns = {"mode","fotosize","videosize","fotonumber","videolength","delayMin","serial","timestamp","sense",
				"sidePIR","MMStype","phone1","phone2","Email1","Email2","MMSlimit","lapse","timer","timer2","SMScontrol","FullSizeEmail","sendsize"};
		dbHelper = new PhotogalleryView.DatabaseHelper(this);
		SQLiteDatabase db;
		db = dbHelper.getReadableDatabase();
		String selection = "pphone=?";
		String[] selectionArgs = {phone};
		Cursor cursor = db.query("acorn4g", columns, selection, selectionArgs, null, null, null);
		if(cursor.moveToFirst()) {
			// Loops over all 22 names in columns, so the bound must match that array's length. Two
			// parts (value&sent) show the Sent icon, and three or more (value&sent&received) show
			// Deliv. A bare value shows neither, so "Video&123" makes modeSent visible, while
			// "Video" leaves both icons hidden.
			for (int t=0; t<22; t++) {
				String key = columns[t];
				// A NULL column comes back from getString as null and split would then throw, so
				// each listed column must hold text.
				String log = cursor.getString(cursor.getColumnIndex(key));
				String[] array = log.split("&");
				if (array.length>1) {
					if (array.length == 2) {
						// getIdentifier resolves the id from its name at run time and returns 0
						// when no id of that name exists. The view name must therefore be exactly
						// the column name plus "Sent" or "Deliv".
						ImageView chk=findViewById(getResources().getIdentifier(key + "Sent", "id", getPackageName()));
						chk.setVisibility(View.VISIBLE);
					} else {
						ImageView chk=findViewById(getResources().getIdentifier(key + "Deliv", "id", getPackageName()));
						chk.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		cursor.close();
		db.close();
		// read data ...
		values = new ContentValues();
		dbHelper = new PhotogalleryView.DatabaseHelper(this);
		db = dbHelper.getWritableDatabase();
		// The columns that go through split below are the timestamped ones. delaySec, lapseHH,
		// lapseMM, lapseSS and the timer on and off hours and minutes are read as plain numbers,
		// because the dialogs write them directly without a timestamp.
		Cursor query = db.query("acorn4g", new String[] {"pphone", "name", "mode", "fotosize", "videosize", "fotonumber", "videolength",
						"delayMin", "delaySec", "serial", "sense", "timestamp", "lapse", "lapseHH", "lapseMM", "lapseSS", "sidePIR", "MMStype",
						"MMSlimit", "timer", "timeronHH", "timeronMin", "timeroffHH", "timeroffMin", "timer2", "timer2onHH", "timer2onMin",
						"timer2offHH", "timer2offMin", "SMScontrol", "sendsize", "phone1", "phone2", "Email1", "Email2", "FullSizeEmail"},
						"pphone=?", new String[]{phone}, null, null,null);
		if(query.moveToFirst()) {
			String log = query.getString(query.getColumnIndex("mode"));
			String[] array = log.split("&");
			// split on a string with no & returns a one-element array, and "" gives [""]. array[0]
			// is therefore always the value, with or without timestamps.
			mode=array[0];
			log = query.getString(query.getColumnIndex("fotosize"));
			array = log.split("&");
			fotoSize=array[0];
			log = query.getString(query.getColumnIndex("videosize"));
			array = log.split("&");
			videoSize=array[0];
			log = query.getString(query.getColumnIndex("fotonumber"));
			array = log.split("&");
			fotoNumber=array[0];
			log = query.getString(query.getColumnIndex("videolength"));
			array = log.split("&");
			videoLength=array[0];
			log = query.getString(query.getColumnIndex("delayMin"));
			array = log.split("&");
			delayMin=array[0];
			delaySec = query.getString(query.getColumnIndex("delaySec"));
			log = query.getString(query.getColumnIndex("serial"));
			array = log.split("&");
			serial=array[0];
			log = query.getString(query.getColumnIndex("sense"));
			array = log.split("&");
			sense=array[0];
			log = query.getString(query.getColumnIndex("timestamp"));
			array = log.split("&");
			timestamp=array[0];
			log = query.getString(query.getColumnIndex("lapse"));
			array = log.split("&");
			lapse=array[0];
			lapseHH = query.getString(query.getColumnIndex("lapseHH"));
			lapseMM = query.getString(query.getColumnIndex("lapseMM"));
			lapseSS = query.getString(query.getColumnIndex("lapseSS"));
			log = query.getString(query.getColumnIndex("sidePIR"));
			array = log.split("&");
			sidePir=array[0];
			log = query.getString(query.getColumnIndex("MMStype"));
			array = log.split("&");
			mmsType=array[0];
			log = query.getString(query.getColumnIndex("MMSlimit"));
			array = log.split("&");
			mmsLimit=array[0];
			log = query.getString(query.getColumnIndex("timer"));
			array = log.split("&");
			timer=array[0];
			timerOnHH = query.getString(query.getColumnIndex("timeronHH"));
			timerOnMin = query.getString(query.getColumnIndex("timeronMin"));
			timerOffHH = query.getString(query.getColumnIndex("timeroffHH"));
			timerOffMin = query.getString(query.getColumnIndex("timeroffMin"));
			log = query.getString(query.getColumnIndex("timer2"));
			array = log.split("&");
			timer2=array[0];
			timer2OnHH = query.getString(query.getColumnIndex("timer2onHH"));
			timer2OnMin = query.getString(query.getColumnIndex("timer2onMin"));
			timer2OffHH = query.getString(query.getColumnIndex("timer2offHH"));
			timer2OffMin = query.getString(query.getColumnIndex("timer2offMin"));
			log = query.getString(query.getColumnIndex("SMScontrol"));
			array = log.split("&");
			smsControl=array[0];
			log = query.getString(query.getColumnIndex("sendsize"));
			array = log.split("&");
			sendSize=array[0];
			log = query.getString(query.getColumnIndex("phone1"));
			array = log.split("&");
			phone1=array[0];
			log = query.getString(query.getColumnIndex("phone2"));
			array = log.split("&");
			phone2=array[0];
			log = query.getString(query.getColumnIndex("Email1"));
			array = log.split("&");
			email1=array[0];
			log = query.getString(query.getColumnIndex("Email2"));
			array = log.split("&");
			email2=array[0];
			log = query.getString(query.getColumnIndex("FullSizeEmail"));
			array = log.split("&");
			fullSizeEmail=array[0];
			query.close();
			db.close();
		} else {
			query.close();
			db.close();
			Intent i = new Intent(this, DbErrorDialog.class);
			startActivity(i);
			finish();
			return;
		}
		// Header shows the camera name extra above the number.
		TextView cn = findViewById(R.id.textView13);
		cn.setText(cameraName+"\n"+phone);
		// Mode
		modeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
		modeDialog.setContentView(R.layout.setmode);
		// One LayoutParams object serves all dialogs. For each dialog it copies that dialog's
		// window attributes, overrides width and height, and applies the result to the same
		// window.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(modeDialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		modeDialog.getWindow().setAttributes(lp);
		modeDialog.setTitle(R.string.mode);
		modeText=findViewById(R.id.txtmode);
		radioGroup=modeDialog.findViewById(R.id.radiogroup);
		// Stored "Camera" and "camera" both show the camera label. A value matching no case leaves
		// the layout's text, and a null mode would throw in the switch.
		switch (mode) {
			case "Camera":
			case "camera":
				modeText.setText(R.string.cameramode);
				break;
			case "Cam+Video":
				modeText.setText(R.string.photovideo);
				break;
			case "Video":
				modeText.setText(R.string.videomode);
				break;
		}
		// fotoSize
		fotoSizeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
		fotoSizeDialog.setContentView(R.layout.setfotosize);
		lp.copyFrom(fotoSizeDialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		fotoSizeDialog.getWindow().setAttributes(lp);
		fotoSizeDialog.setTitle(R.string.photosize);
		fotoSizeText=findViewById(R.id.txtfotosize);
		fotoSizeText.setText(fotoSize);
		// videoSize
		videoSizeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
		videoSizeDialog.setContentView(R.layout.setvideosize);
		lp.copyFrom(videoSizeDialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		videoSizeDialog.getWindow().setAttributes(lp);
		videoSizeDialog.setTitle(R.string.videosize);
		videoSizeText=findViewById(R.id.txtvideosize);
		// Maps stored size names to display resolutions. setvideosize's send handler repeats this
		// mapping, so the two places must change together.
		switch (videoSize) {
			case "VGA":
				videoSizeText.setText("640 x 480");
				break;
			case "fullHD":
				videoSizeText.setText("1440 x 1080");
				break;
			case "halfHD":
				videoSizeText.setText("1280 x 720");
				break;
		}
		// fotoNumber
		fotoNumberDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
		fotoNumberDialog.setContentView(R.layout.setfotonumber);
		lp.copyFrom(fotoNumberDialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		fotoNumberDialog.getWindow().setAttributes(lp);
		fotoNumberDialog.setTitle(R.string.photonumber);
		fotoNumberText=findViewById(R.id.txtfotonumber);
		fotoNumberText.setText(fotoNumber);
		// videoLength
		videoLengthText=findViewById(R.id.textView23);
		videoLengthText.setText(videoLength);
		videoLengthDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
		videoLengthDialog.setContentView(R.layout.setvideolength);
		lp.copyFrom(videoLengthDialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		videoLengthDialog.getWindow().setAttributes(lp);
		videoLengthDialog.setTitle(R.string.videolength);
		videoLengthPicker=videoLengthDialog.findViewById(R.id.numberPicker2);
		// Range 1..60 bounds the argument of the ltl05 command. The stored value seeds the picker
		// here, and setvideolength does not reseed it.
		videoLengthPicker.setMaxValue(60);
		videoLengthPicker.setMinValue(1);
		videoLengthPicker.setValue(Integer.valueOf(videoLength));
		videoLengthPicker.setWrapSelectorWheel(false);
		// delay
		delayText=findViewById(R.id.textView25);
		delayText.setText(delayMin+"m:"+delaySec+"s");
		delayDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
		delayDialog.setContentView(R.layout.setdelay);
		lp.copyFrom(delayDialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		delayDialog.getWindow().setAttributes(lp);
		delayDialog.setTitle(R.string.delay);
		delayMinPicker=delayDialog.findViewById(R.id.numberPicker1);
		// Both delay pickers span 0..59, and setdelay pads each value to two digits for the
		// command.
		delayMinPicker.setMaxValue(59);
		delayMinPicker.setMinValue(0);
		delayMinPicker.setWrapSelectorWheel(false);
		delayMinPicker.setValue(Integer.valueOf(delayMin));
		delaySecPicker=delayDialog.findViewById(R.id.numberPicker2);
		delaySecPicker.setMaxValue(59);
		delaySecPicker.setMinValue(0);
		delaySecPicker.setWrapSelectorWheel(false);
		delaySecPicker.setValue(Integer.valueOf(delaySec));
		// serialCamera
		serialDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
		serialDialog.setContentView(R.layout.setserial);
		lp.copyFrom(serialDialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		serialDialog.getWindow().setAttributes(lp);
		serialDialog.setTitle(R.string.cameraname);
		serialText=findViewById(R.id.textView29);
		// A null or empty serial shows the not-set string instead of a blank.
		if(serial==null||serial.equals("")) {
			serialText.setText(R.string.notset);
		} else {
			serialText.setText(serial);
		}
		// sense
		senseDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
		senseDialog.setContentView(R.layout.setsense);
		lp.copyFrom(senseDialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		senseDialog.getWindow().setAttributes(lp);
		senseDialog.setTitle(R.string.sense);
		senseText=findViewById(R.id.txtsense);
		switch (sense) {
			case "Off":
				senseText.setText(R.string.off);
				break;
			case "Low":
				senseText.setText(R.string.low);
				break;
			case "Normal":
				senseText.setText(R.string.normal);
				break;
			case "High":
				senseText.setText(R.string.high);
				break;
		}
		// interval
		lapseText=findViewById(R.id.textView33);
		// The comparison ignores case, so "Off" and "OFF" both show the off label. Any other value
		// shows the three stored parts.
		if(lapse.equalsIgnoreCase("Off")) {
			lapseText.setText(R.string.off);
		} else {
			lapseText.setText(lapseHH+"h"+": "+lapseMM+"m"+": "+lapseSS+"s"+": ");
		}
		intervalDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
		intervalDialog.setContentView(R.layout.setinterval);
		lp.copyFrom(intervalDialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		intervalDialog.getWindow().setAttributes(lp);
		intervalDialog.setTitle(R.string.timelapse);
		// The interval, timer and timer2 dialogs each find a switch with id switch2 inside their
		// own dialog, so the shared id does not mix them up.
		intervalSwitch=intervalDialog.findViewById(R.id.switch2);
		lapseHourPicker=intervalDialog.findViewById(R.id.numberPicker1);
		lapseHourPicker.setMaxValue(23);
		lapseHourPicker.setMinValue(0);
		lapseHourPicker.setWrapSelectorWheel(false);
		lapseMinPicker=intervalDialog.findViewById(R.id.numberPicker2);
		lapseMinPicker.setMaxValue(59);
		lapseMinPicker.setMinValue(0);
		lapseMinPicker.setWrapSelectorWheel(false);
		lapseSecPicker=intervalDialog.findViewById(R.id.numberPicker3);
		lapseSecPicker.setMaxValue(59);
		lapseSecPicker.setMinValue(0);
		lapseSecPicker.setWrapSelectorWheel(false);
		// The interval pickers start disabled. Only setInterval enables them.
		intervalSwitch.setChecked(false);
		lapseHourPicker.setEnabled(false);
		lapseMinPicker.setEnabled(false);
		lapseSecPicker.setEnabled(false);
		// timestamp
		timestampDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
		timestampDialog.setContentView(R.layout.settimestamp);
		lp.copyFrom(timestampDialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		timestampDialog.getWindow().setAttributes(lp);
		timestampDialog.setTitle(R.string.timestamp);
		stampText=findViewById(R.id.txtstamp);
		switch (timestamp) {
			case "On":
				stampText.setText(R.string.on);
				break;
			case "Off":
				stampText.setText(R.string.off);
				break;
		}
		// pirSide
		sidePirDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
		sidePirDialog.setContentView(R.layout.setpir);
		lp.copyFrom(sidePirDialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		sidePirDialog.getWindow().setAttributes(lp);
		sidePirDialog.setTitle(R.string.sidePIR);
		pirText=findViewById(R.id.txtpir);
		switch (sidePir) {
			case "On":
				pirText.setText(R.string.on);
				break;
			case "Off":
				pirText.setText(R.string.off);
				break;
		}
		// sendMode
		mmsTypeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
		mmsTypeDialog.setContentView(R.layout.setsendtype);
		lp.copyFrom(mmsTypeDialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mmsTypeDialog.getWindow().setAttributes(lp);
		mmsTypeDialog.setTitle(R.string.mmstype);
		mmsTypeText=findViewById(R.id.txtMMStype);
		// Stored "VGA" displays as MMS, the same as "MMS". setmmstype preselects the same button
		// for both and only stores "MMS" from then on.
		switch (mmsType) {
			case "Off":
				mmsTypeText.setText(R.string.off);
				break;
			case "MMS":
				mmsTypeText.setText("MMS");
				break;
			case "VGA":
				mmsTypeText.setText("MMS");
				break;
			case "Email":
				mmsTypeText.setText("Email");
				break;
		}
		// mmsLimit
		mmsLimitDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
		mmsLimitDialog.setContentView(R.layout.setlimitmms);
		lp.copyFrom(mmsLimitDialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mmsLimitDialog.getWindow().setAttributes(lp);
		mmsLimitDialog.setTitle(R.string.mmslimit);
		mmsLimitText=findViewById(R.id.tv38);
		// A limit of "0" means no limit and shows that string instead of the digit.
		if(mmsLimit.equals ("0")) {
			mmsLimitText.setText(R.string.nolimit);
		} else {
			mmsLimitText.setText(mmsLimit);
		}
		// timer
		timerText=findViewById(R.id.textView39);
		// Only the exact value "On" counts as enabled. The summary shows the stored parts without
		// padding, for example "ON: 6h:5m" above "OFF: 20h:30m".
		if(timer.equals("On")) {
			timerText.setText("ON: "+timerOnHH+"h:"+timerOnMin+"m"+"\n"
					+"OFF: "+timerOffHH+"h:"+timerOffMin+"m");
		} else {
			timerText.setText(R.string.off);
		}
		timerDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
		timerDialog.setContentView(R.layout.settimer);
		lp.copyFrom(timerDialog.getWindow().getAttributes());
		// The timer dialogs take full width to fit four pickers. All other dialogs wrap their
		// content.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		timerDialog.getWindow().setAttributes(lp);
		timerDialog.setTitle(R.string.timer);
		timerSwitch=timerDialog.findViewById(R.id.switch2);
		timerOnHourPicker=timerDialog.findViewById(R.id.numberPicker11);
		timerOnHourPicker.setMaxValue(23);
		timerOnHourPicker.setMinValue(0);
		timerOnHourPicker.setWrapSelectorWheel(false);
		timerOnMinPicker=timerDialog.findViewById(R.id.numberPicker12);
		timerOnMinPicker.setMaxValue(59);
		timerOnMinPicker.setMinValue(0);
		timerOnMinPicker.setWrapSelectorWheel(false);
		timerOffHourPicker=timerDialog.findViewById(R.id.numberPicker13);
		timerOffHourPicker.setMaxValue(23);
		timerOffHourPicker.setMinValue(0);
		timerOffHourPicker.setWrapSelectorWheel(false);
		timerOffMinPicker=timerDialog.findViewById(R.id.numberPicker14);
		timerOffMinPicker.setMaxValue(59);
		timerOffMinPicker.setMinValue(0);
		timerOffMinPicker.setWrapSelectorWheel(false);
		// Both branches seed the pickers from the stored parts. When the timer is off the pickers
		// are also disabled, so the last times stay visible but fixed until the switch is turned
		// on.
		if(timer.equals("On")) {
			timerSwitch.setChecked(true);
			timerOnHourPicker.setValue(Integer.valueOf(timerOnHH));
			timerOnMinPicker.setValue(Integer.valueOf(timerOnMin));
			timerOffHourPicker.setValue(Integer.valueOf(timerOffHH));
			timerOffMinPicker.setValue(Integer.valueOf(timerOffMin));
		} else {
			timerSwitch.setChecked(false);
			timerOnHourPicker.setEnabled(false);
			timerOnHourPicker.setValue(Integer.valueOf(timerOnHH));
			timerOnMinPicker.setEnabled(false);
			timerOnMinPicker.setValue(Integer.valueOf(timerOnMin));
			timerOffHourPicker.setEnabled(false);
			timerOffHourPicker.setValue(Integer.valueOf(timerOffHH));
			timerOffMinPicker.setEnabled(false);
			timerOffMinPicker.setValue(Integer.valueOf(timerOffMin));
		}
		// timer2
		timer2Text=findViewById(R.id.textView47);
		if(timer2.equals("On")) {
			timer2Text.setText("ON: "+timer2OnHH+"h:"+timer2OnMin+"m"+"\n"
					+"OFF: "+timer2OffHH+"h:"+timer2OffMin+"m");
		} else {
			timer2Text.setText(R.string.off);
		}
		timer2Dialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
		// timer2 reuses the settimer layout, so its views share ids with timerDialog's. They are
		// found through timer2Dialog and therefore belong to this dialog only.
		timer2Dialog.setContentView(R.layout.settimer);
		lp.copyFrom(timer2Dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		timer2Dialog.getWindow().setAttributes(lp);
		timer2Dialog.setTitle(R.string.timer2);
		timer2Switch=timer2Dialog.findViewById(R.id.switch2);
		timer2OnHourPicker=timer2Dialog.findViewById(R.id.numberPicker11);
		timer2OnHourPicker.setMaxValue(23);
		timer2OnHourPicker.setMinValue(0);
		timer2OnHourPicker.setWrapSelectorWheel(false);
		timer2OnMinPicker=timer2Dialog.findViewById(R.id.numberPicker12);
		timer2OnMinPicker.setMaxValue(59);
		timer2OnMinPicker.setMinValue(0);
		timer2OnMinPicker.setWrapSelectorWheel(false);
		timer2OffHourPicker=timer2Dialog.findViewById(R.id.numberPicker13);
		timer2OffHourPicker.setMaxValue(23);
		timer2OffHourPicker.setMinValue(0);
		timer2OffHourPicker.setWrapSelectorWheel(false);
		timer2OffMinPicker=timer2Dialog.findViewById(R.id.numberPicker14);
		timer2OffMinPicker.setMaxValue(59);
		timer2OffMinPicker.setMinValue(0);
		timer2OffMinPicker.setWrapSelectorWheel(false);
		if(timer2.equals("On")) {
			timer2Switch.setChecked(true);
			timer2OnHourPicker.setValue(Integer.valueOf(timer2OnHH));
			timer2OnMinPicker.setValue(Integer.valueOf(timer2OnMin));
			timer2OffHourPicker.setValue(Integer.valueOf(timer2OffHH));
			timer2OffMinPicker.setValue(Integer.valueOf(timer2OffMin));
		} else {
			timer2Switch.setChecked(false);
			timer2OnHourPicker.setEnabled(false);
			timer2OnHourPicker.setValue(Integer.valueOf(timer2OnHH));
			timer2OnMinPicker.setEnabled(false);
			timer2OnMinPicker.setValue(Integer.valueOf(timer2OnMin));
			timer2OffHourPicker.setEnabled(false);
			timer2OffHourPicker.setValue(Integer.valueOf(timer2OffHH));
			timer2OffMinPicker.setEnabled(false);
			timer2OffMinPicker.setValue(Integer.valueOf(timer2OffMin));
		}
		// smsControl
		smsControlText=findViewById(R.id.textView49);
		smsControlText.setText(smsControl);
		smsControlDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
		smsControlDialog.setContentView(R.layout.smsnterval);
		lp.copyFrom(smsControlDialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		smsControlDialog.getWindow().setAttributes(lp);
		smsControlDialog.setTitle(R.string.SMScntrl);
		smsControlSwitch=smsControlDialog.findViewById(R.id.switch3);
		smsControlPicker=smsControlDialog.findViewById(R.id.numberPicker2);
		// The SMS interval picker spans 0..24 and starts at 0 with the switch on. setSMSinterval
		// later sets the switch from the stored smsControl value.
		smsControlPicker.setMaxValue(24);
		smsControlPicker.setMinValue(0);
		smsControlPicker.setWrapSelectorWheel(false);
		smsControlSwitch.setChecked(true);
		smsControlPicker.setValue(0);
		smsOffDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
		smsOffDialog.setContentView(R.layout.smsoff);
		lp.copyFrom(smsOffDialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		smsOffDialog.getWindow().setAttributes(lp);
		smsOffDialog.setTitle(R.string.warningtitle);
		// sendSize
		sendSizeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
		sendSizeDialog.setContentView(R.layout.setsendsize);
		lp.copyFrom(sendSizeDialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		sendSizeDialog.getWindow().setAttributes(lp);
		sendSizeDialog.setTitle(R.string.sendsize);
		sendSizeText=findViewById(R.id.txtsendsize);
		// Two independent checks: "high" and "low" pick a label, and any other value keeps the
		// layout's text.
		if (sendSize.equals("high")) {
			sendSizeText.setText(R.string.fullsize);
		}
		if (sendSize.equals("low")) {
			sendSizeText.setText(R.string.sendlowsize);
		}
		// phone1
		phone1Dialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
		// Both phone dialogs use one layout, and both plain email dialogs share another. Their
		// inputs must therefore be found through each dialog rather than the activity.
		phone1Dialog.setContentView(R.layout.setaddphone3g);
		lp.copyFrom(phone1Dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		phone1Dialog.getWindow().setAttributes(lp);
		phone1Dialog.setTitle(R.string.phone11);
		phone1Input=phone1Dialog.findViewById(R.id.editText4);
		phone1Text=findViewById(R.id.txtviewphone2);
		if (phone1 == null || phone1.equals("")) {
			phone1Text.setText(R.string.notset);
		} else {
			phone1Text.setText(phone1);
		}
		// phone2
		phone2Dialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
		phone2Dialog.setContentView(R.layout.setaddphone3g);
		lp.copyFrom(phone2Dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		phone2Dialog.getWindow().setAttributes(lp);
		phone2Dialog.setTitle(R.string.phone22);
		phone2Input=phone2Dialog.findViewById(R.id.editText4);
		phone2Text=findViewById(R.id.txtviewphone3);
		if (phone2 == null || phone2.equals("")) {
			phone2Text.setText(R.string.notset);
		} else {
			phone2Text.setText(phone2);
		}
		// email1
		email1Dialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
		email1Dialog.setContentView(R.layout.setmail2);
		lp.copyFrom(email1Dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		email1Dialog.getWindow().setAttributes(lp);
		email1Dialog.setTitle(R.string.email1);
		email1Input=email1Dialog.findViewById(R.id.edtxtemail);
		email1Text=findViewById(R.id.txtviewmail1);
		if (email1 == null || email1.equals("")) {
			email1Text.setText(R.string.notset);
		} else {
			email1Text.setText(email1);
		}
		// email2
		email2Dialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
		email2Dialog.setContentView(R.layout.setmail2);
		lp.copyFrom(email2Dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		email2Dialog.getWindow().setAttributes(lp);
		email2Dialog.setTitle(R.string.email2);
		email2Input=email2Dialog.findViewById(R.id.edtxtemail);
		email2Text=findViewById(R.id.txtviewmail2);
		if (email2 == null || email2.equals("")) {
			email2Text.setText(R.string.notset);
		} else {
			email2Text.setText(email2);
		}
		// fullSizeEmail
		fullSizeEmailDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
		fullSizeEmailDialog.setContentView(R.layout.setmailf);
		lp.copyFrom(fullSizeEmailDialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		fullSizeEmailDialog.getWindow().setAttributes(lp);
		fullSizeEmailDialog.setTitle(R.string.fullsizemail);
		fullSizeEmailInput=fullSizeEmailDialog.findViewById(R.id.edtxtemail);
		fullSizeEmailText=findViewById(R.id.txtviewmailf);
		if (fullSizeEmail == null || fullSizeEmail.equals("")) {
			fullSizeEmailText.setText(R.string.notset);
		} else {
			fullSizeEmailText.setText(fullSizeEmail);
		}
	} // onCreate

	/**
	 * Creates and registers a process-local receiver for the three SMS status actions. The "param"
	 * extra names the setting column and so selects that row's views by id name, and broadcasts
	 * without param are ignored. Callers check receiverRegistered first, so this runs once per
	 * activity.
	 */
	public final void registerSmsReceiver() {
		final Acorn4gControl activity=Acorn4gControl.this;

		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				String controlName = intent.getStringExtra("param");
				if (controlName != null) {
					switch (intent.getAction()) {
						case "sms_delivered": {
							// set delivered icon
							ImageView chk = activity.findViewById(ctx.getResources().getIdentifier(controlName + "Sent", "id", ctx.getPackageName()));
							chk.setVisibility(View.INVISIBLE);
							ImageView chk1 = activity.findViewById(ctx.getResources().getIdentifier(controlName + "Deliv", "id", ctx.getPackageName()));
							chk1.setVisibility(View.VISIBLE);
						}
						break;
						case "sms_sent": {
							// remove the progressbar and set the sent icon, write the time stamp to DB
							ProgressBar pb = activity.findViewById(ctx.getResources().getIdentifier(controlName + "PB", "id", ctx.getPackageName()));
							pb.setVisibility(View.INVISIBLE);
							ImageView chk = activity.findViewById(ctx.getResources().getIdentifier(controlName + "Sent", "id", ctx.getPackageName()));
							chk.setVisibility(View.VISIBLE);
							String value = intent.getStringExtra("value");
							// Only broadcasts that carry a value write the database. The column
							// named by param receives value&now, replacing earlier timestamps, so
							// the row returns to sent state with Sent on and Deliv off. For
							// example, param "mode" with value "Video" stores "Video&" followed by
							// the current milliseconds.
							if (value != null) {
								SQLiteDatabase db = activity.dbHelper.getWritableDatabase();
								ContentValues values = new ContentValues();
								View chk1 = activity.findViewById(activity.getResources().getIdentifier(controlName + "Sent", "id", activity.getPackageName()));
								chk1.setVisibility(View.VISIBLE);
								View chk2 = activity.findViewById(activity.getResources().getIdentifier(controlName + "Deliv", "id", activity.getPackageName()));
								chk2.setVisibility(View.INVISIBLE);
								View pb1 = activity.findViewById(activity.getResources().getIdentifier(controlName + "PB", "id", activity.getPackageName()));
								pb1.setVisibility(View.INVISIBLE);
								values.put(controlName, value + "&" + String.valueOf(System.currentTimeMillis()));
								db.update("acorn4g", values, "pphone=?", new String[]{activity.phone});
								values.clear();
								db.close();
							}
						}
						break;
						// A failed or cancelled send only hides the progress bar. The Sent and
						// Deliv icons stay hidden because the send handler cleared them before
						// sending.
						case "sms_notsent":
							// remove the progressbar
							ProgressBar pb = activity.findViewById(ctx.getResources().getIdentifier(controlName + "PB", "id", ctx.getPackageName()));
							pb.setVisibility(View.INVISIBLE);
							break;
					}
				}
			}
		};

		// Local broadcasts reach only receivers in this process, so status must be announced
		// through LocalBroadcastManager, as sendCommand does for the SMS-app path.
		IntentFilter intentFilter = new IntentFilter("sms_sent");
		intentFilter.addAction("sms_notsent");
		intentFilter.addAction("sms_delivered");
		LocalBroadcastManager.getInstance(Acorn4gControl.this).registerReceiver(smsReceiver, intentFilter);
		receiverRegistered = Boolean.TRUE;
	}

	/**
	 * Preselects the stored mode, then on send maps the checked button's position to mode and
	 * command: 0 gives Camera with ltl01*0, 1 gives Video with ltl01*1, and 2 gives Cam+Video with
	 * ltl01*2. Every set* method sets its listeners again on each call, replacing the earlier
	 * ones, because each dialog is built only once in onCreate.
	 */
	public void setmode(View view) {
		final Button btnMode=modeDialog.findViewById(R.id.btnSendMode);
		btnMode.setText(R.string.sendsms);
		final Button btnModeCancel=modeDialog.findViewById(R.id.btnModeCancel);
		// select actual mode
		switch (mode) {
			case "Camera":
			case "camera":
				radioGroup.check(R.id.radioModeCamera);
				break;
			case "Video":
				radioGroup.check(R.id.radioModeVideo);
				break;
			case "Cam+Video":
				radioGroup.check(R.id.radioModeCamVideo);
				break;
		}
		// modeDialog
		btnMode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
				// The index follows the buttons' order in the layout. With nothing checked the id
				// is -1, findViewById finds no button and the index is -1, so no case matches and
				// mode and command keep their previous values.
				int index = radioGroup.indexOfChild(radioButton);
				switch (index) {
					case 0:  // Camera
						mode="Camera";
						modeText.setText(R.string.photomode);
						command="ltl01*0#aa";
						break;
					case 1: // Video
						mode="Video";
						modeText.setText(R.string.videomode);
						command="ltl01*1#aa";
						break;
					case 2: // cam+video
						mode="Cam+Video";
						modeText.setText(R.string.photovideo);
						command="ltl01*2#aa";
						break;
				}
				modeDialog.dismiss();
				//send SMS
				ImageView chk = findViewById(R.id.modeSent);
				// Both icons are cleared before sending so a delivered mark from an earlier
				// command is not shown for the new one. The receiver sets them again.
				chk.setVisibility(View.INVISIBLE);
				ImageView chk1 = findViewById(R.id.modeDeliv);
				chk1.setVisibility(View.INVISIBLE);
				modeDialog.dismiss();
				// The receiver must exist before sendCommand, because the SMS-app path broadcasts
				// sms_sent or sms_notsent during that call.
				if (!receiverRegistered) {
					registerSmsReceiver();
				}
				ProgressBar pb=findViewById(R.id.modePB);
				pb.setVisibility(View.VISIBLE);
				// The column name "mode" is also the prefix of modeSent, modeDeliv and modePB,
				// which the receiver looks up by name.
				sendCommand(phone, command, "mode", mode);
			}
		});
		// modeDialog cancel
		btnModeCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				modeDialog.dismiss();
			}
		});
		modeDialog.show();
	}

	/**
	 * Same flow as setmode for photo size. Positions 0, 1 and 2 give 12MP, 5MP and 2MP with
	 * ltl02*0, *1 and *2, and the summary shows the stored text as is.
	 */
	public void setfotosize(View view) {
		final Button btnFotoSize=fotoSizeDialog.findViewById(R.id.btnSendMode);
		btnFotoSize.setText(R.string.sendsms);
		final Button btnFotoSizeCancel=fotoSizeDialog.findViewById(R.id.btnModeCancel);
		// Points the shared group field at this dialog's group, both for the preselection below
		// and for the send handler.
		radioGroup=fotoSizeDialog.findViewById(R.id.radiogroup);
		// select actual fotoSize
		switch (fotoSize) {
			case "12MP":
				radioGroup.check(R.id.radio12MP);
				break;
			case "5MP":
				radioGroup.check(R.id.radio5MP);
				break;
			case "2MP":
				radioGroup.check(R.id.radio2MP);
				break;
		}
		// fotoSizeDialog
		btnFotoSize.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
				int index = radioGroup.indexOfChild(radioButton);
				switch (index) {
					case 0:
						fotoSize="12MP";
						command="ltl02*0#aa";
						break;
					case 1:
						fotoSize="5MP";
						command="ltl02*1#aa";
						break;
					case 2:
						fotoSize="2MP";
						command="ltl02*2#aa";
						break;
				}
				fotoSizeText.setText(fotoSize);
				fotoSizeDialog.dismiss();
				// send sms
				ImageView chk = findViewById(R.id.fotosizeSent);
				chk.setVisibility(View.INVISIBLE);
				ImageView chk1 = findViewById(R.id.fotosizeDeliv);
				chk1.setVisibility(View.INVISIBLE);
				if (!receiverRegistered) {
					registerSmsReceiver();
				}
				ProgressBar pb=findViewById(R.id.fotosizePB);
				pb.setVisibility(View.VISIBLE);
				sendCommand(phone, command, "fotosize", fotoSize);
			}
		});
		// fotoSizeDialog cancel
		btnFotoSizeCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fotoSizeDialog.dismiss();
			}
		});
		fotoSizeDialog.show();
	}

	/**
	 * Positions 0, 1 and 2 give fullHD (1440 x 1080), halfHD (1280 x 720) and VGA (640 x 480),
	 * sending ltl03*0, *1 and *2.
	 */
	public void setvideosize(View view) {
		final Button btnVideoSize=videoSizeDialog.findViewById(R.id.btnSendMode);
		btnVideoSize.setText(R.string.sendsms);
		final Button btnVideoSizeCancel=videoSizeDialog.findViewById(R.id.btnModeCancel);
		radioGroup=videoSizeDialog.findViewById(R.id.radiogroup);
		// select actual videoSize
		switch (videoSize) {
			case "fullHD":
				radioGroup.check(R.id.radioFullHD);
				break;
			case "halfHD":
				radioGroup.check(R.id.radioHalfHD);
				break;
			case "VGA":
				radioGroup.check(R.id.radioVGA);
				break;
		}
		// videoSizeDialog
		btnVideoSize.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
				int index = radioGroup.indexOfChild(radioButton);
				switch (index) {
					case 0:  //full
						videoSize="fullHD";
						videoSizeText.setText("1440 x 1080");
						command="ltl03*0#aa";
						break;
					case 1: // half
						videoSize="halfHD";
						videoSizeText.setText("1280 x 720");
						command="ltl03*1#aa";
						break;
					case 2: // VGA
						videoSize="VGA";
						videoSizeText.setText("640 x 480");
						command="ltl03*2#aa";
						break;
				}
				videoSizeDialog.dismiss();
				// send command
				ImageView chk = findViewById(R.id.videosizeSent);
				chk.setVisibility(View.INVISIBLE);
				ImageView chk1 = findViewById(R.id.videosizeDeliv);
				chk1.setVisibility(View.INVISIBLE);
				if (!receiverRegistered) {
					registerSmsReceiver();
				}
				ProgressBar pb=findViewById(R.id.videosizePB);
				pb.setVisibility(View.VISIBLE);
				sendCommand(phone, command,"videosize",videoSize);
			}
		});
		// videoSizeDialog cancel
		btnVideoSizeCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				videoSizeDialog.dismiss();
			}
		});
		videoSizeDialog.show();
	}

	/**
	 * Positions 0, 1 and 2 store the counts "1", "2" and "3" but send ltl04*0, *1 and *2, so the
	 * argument is one less than the stored count.
	 */
	public void setfotonumber(View view) {
		final Button btnFotoNumber=fotoNumberDialog.findViewById(R.id.btnSendMode);
		btnFotoNumber.setText(R.string.sendsms);
		final Button btnFotoNumberCancel=fotoNumberDialog.findViewById(R.id.btnModeCancel);
		radioGroup=fotoNumberDialog.findViewById(R.id.radiogroup);
		// select actual fotoNumber
		switch (fotoNumber) {
			case "1":
				radioGroup.check(R.id.radiofoto1);
				break;
			case "2":
				radioGroup.check(R.id.radiofoto2);
				break;
			case "3":
				radioGroup.check(R.id.radiofoto3);
				break;
		}
		// fotoNumberDialog
		btnFotoNumber.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
				int index = radioGroup.indexOfChild(radioButton);
				switch (index) {
					case 0:  //1
						fotoNumber="1";
						command="ltl04*0#aa";
						break;
					case 1: // 2
						fotoNumber="2";
						command="ltl04*1#aa";
						break;
					case 2: // 3
						fotoNumber="3";
						command="ltl04*2#aa";
						break;
				}
				fotoNumberText.setText(fotoNumber);
				fotoNumberDialog.dismiss();
				// send command
				ImageView chk = findViewById(R.id.fotonumberSent);
				chk.setVisibility(View.INVISIBLE);
				ImageView chk1 = findViewById(R.id.fotonumberDeliv);
				chk1.setVisibility(View.INVISIBLE);
				if (!receiverRegistered) {
					registerSmsReceiver();
				}
				ProgressBar pb=findViewById(R.id.fotonumberPB);
				pb.setVisibility(View.VISIBLE);
				sendCommand(phone, command,"fotonumber",fotoNumber);
			}
		});
		// fotoNumberDialog cancel
		btnFotoNumberCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fotoNumberDialog.dismiss();
			}
		});
		fotoNumberDialog.show();
	}

	/**
	 * The picker value goes into the command unpadded: 7 gives ltl05*7#aa and 45 gives
	 * ltl05*45#aa. The picker keeps its last position between openings, because only onCreate
	 * seeds it from the stored value.
	 */
	public void setvideolength(View view) {
		final Button btnVideoLength=videoLengthDialog.findViewById(R.id.btnSendMode);
		btnVideoLength.setText(R.string.sendsms);
		final Button btnVideoLengthCancel=videoLengthDialog.findViewById(R.id.btnModeCancel);
		// videoLengthDialog
		btnVideoLength.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				videoLength=String.valueOf(videoLengthPicker.getValue());
				videoLengthText.setText(videoLength);
				command= "ltl05*"+videoLength+"#aa";
				videoLengthDialog.dismiss();
				// send command
				ImageView chk = findViewById(R.id.videolengthSent);
				chk.setVisibility(View.INVISIBLE);
				ImageView chk1 = findViewById(R.id.videolengthDeliv);
				chk1.setVisibility(View.INVISIBLE);
				if (!receiverRegistered) {
					registerSmsReceiver();
				}
				ProgressBar pb=findViewById(R.id.videolengthPB);
				pb.setVisibility(View.VISIBLE);
				sendCommand(phone, command,"videolength",videoLength);
			}
		});
		// videoLengthDialog cancel
		btnVideoLengthCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				videoLengthDialog.dismiss();
			}
		});
		videoLengthDialog.show();
	}

	/**
	 * Reseeds both pickers from the fields on each opening. On send it builds ltl06*m<MM>s<SS>#aa
	 * with each part padded to two digits.
	 */
	public void setdelay(View view) {
		final Button btnDelay=delayDialog.findViewById(R.id.btnSendMode);
		btnDelay.setText(R.string.sendsms);
		final Button btnDelayCancel=delayDialog.findViewById(R.id.btnModeCancel);
		// show actual params
		delayMinPicker.setValue(Integer.valueOf(delayMin));
		delaySecPicker.setValue(Integer.valueOf(delaySec));
		// delayDialog
		btnDelay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				delayMin = String.valueOf(delayMinPicker.getValue());  // without leading 0!!!
				delaySec = String.valueOf(delaySecPicker.getValue());
				// The four length checks pad single digits. For example, 5 min 30 s gives "5" and
				// "30", which matches the third case, so command becomes ltl06*m05s30#aa.
				if (delayMin.length() == 1 && delaySec.length() == 1) {
					command = "ltl06*m0" + delayMin + "s0" + delaySec + "#aa";
				}
				if (delayMin.length() == 2 && delaySec.length() == 1) {
					command = "ltl06*m" + delayMin + "s0" + delaySec + "#aa";
				}
				if (delayMin.length() == 1 && delaySec.length() == 2) {
					command = "ltl06*m0" + delayMin + "s" + delaySec + "#aa";
				}
				if (delayMin.length() == 2 && delaySec.length() == 2) {
					command = "ltl06*m" + delayMin + "s" + delaySec + "#aa";
				}
				delayText.setText(delayMin + "m: " + delaySec + "s");
				delayDialog.dismiss();
				// write DB
				database = dbHelper.getWritableDatabase();
				String selection = "pphone=?";
				String[] selectionArgs = {phone};
				// delaySec is written directly to its own column without a timestamp. delayMin
				// reaches the database through the sms_sent path as value&timestamp.
				values.put("delaySec", delaySec);
				// This write happens before the SMS is sent, so the seconds are stored even if the
				// send later fails or is cancelled.
				database.update("acorn4g", values, selection, selectionArgs);
				database.close();
				// send sms
				ImageView chk = findViewById(R.id.delayMinSent);
				chk.setVisibility(View.INVISIBLE);
				ImageView chk1 = findViewById(R.id.delayMinDeliv);
				chk1.setVisibility(View.INVISIBLE);
				if (!receiverRegistered) {
					registerSmsReceiver();
				}
				ProgressBar pb=findViewById(R.id.delayMinPB);
				pb.setVisibility(View.VISIBLE);
				// The command is filed under the delayMin column, so its Sent, Deliv and progress
				// views use the delayMin prefix.
				sendCommand(phone, command,"delayMin",delayMin);
			}
		});
		// delayDialog cancel
		btnDelayCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				delayDialog.dismiss();
			}
		});
		delayDialog.show();
	}

	/**
	 * Opens the serial dialog, with the switch on and the field filled when a serial is stored. On
	 * send with the switch on, the typed text follows ltl07*1, so "CAM1" gives ltl07*1CAM1#aa.
	 * With the switch off, serial is cleared and ltl07*0#aa is sent.
	 */
	public void setSerial2(View view) {
		final Button btnSerial = serialDialog.findViewById(R.id.btnSendMode);
		btnSerial.setText(R.string.sendsms);
		final Button btnSerialCancel = serialDialog.findViewById(R.id.btnModeCancel);
		serialSwitch=serialDialog.findViewById(R.id.switch1);
		serialEdit=serialDialog.findViewById(R.id.editText55);
		// show actual settings, enable or disable serialEdit
		if(serial.equals("")) {
			serialEdit.setEnabled(false);
			serialSwitch.setChecked(false);
		} else {
			serialEdit.setEnabled(true);
			serialEdit.setText(serial);
			serialSwitch.setChecked(true);
		}
		// serialSwitch
		serialSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override  // serialSwitch
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					serialEdit.setEnabled(true);
				} else {
					serialEdit.setEnabled(false);
				}
			}
		});
		// serialDialog
		btnSerial.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(serialSwitch.isChecked()) {
					// The typed text enters the command and the stored value exactly as entered,
					// with no length or character check.
					serial=serialEdit.getText().toString();
					serialText.setText(serial);
					command="ltl07*1"+serial+"#aa";
				} else {
					serial="";
					serialText.setText(R.string.notset);
					command= "ltl07*0#aa";
				}
				serialDialog.dismiss();
				// send command
				ImageView chk=findViewById(R.id.serialSent);
				chk.setVisibility(View.INVISIBLE);
				ImageView chk1=findViewById(R.id.serialDeliv);
				chk1.setVisibility(View.INVISIBLE);
				if(!receiverRegistered) {
					registerSmsReceiver();
				}
				ProgressBar pb=findViewById(R.id.serialPB);
				pb.setVisibility(View.VISIBLE);
				sendCommand(phone, command, "serial", serial);
			}
		});
		// serialDialog cancel; hide keyboard first
		btnSerialCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(btnSerialCancel.getWindowToken(),0);
				serialDialog.dismiss();
			}
		});
		serialDialog.show();
	}

	/**
	 * Positions map to values and arguments in a non-sequential order: 0 is High with ltl08*2, 1
	 * is Normal with ltl08*1, 2 is Low with ltl08*0, and 3 is Off with ltl08*3. Reordering the
	 * layout's buttons changes what is sent.
	 */
	public void setsense(View view) {
		final Button btnSense=senseDialog.findViewById(R.id.btnSendMode);
		btnSense.setText(R.string.sendsms);
		final Button btnSenseCancel=senseDialog.findViewById(R.id.btnModeCancel);
		radioGroup=senseDialog.findViewById(R.id.radiogroup);
		// select actual sense
		switch (sense) {
			case "High":
				radioGroup.check(R.id.radiosensehigh);
				break;
			case "Normal":
				radioGroup.check(R.id.radiosensenormal);
				break;
			case "Low":
				radioGroup.check(R.id.radiosenselow);
				break;
			case "Off":
				radioGroup.check(R.id.radiosenseoff);
				break;
		}
		// senseDialog
		btnSense.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
				int index = radioGroup.indexOfChild(radioButton);
				switch (index) {
					case 0:  //high
						sense="High";
						senseText.setText(R.string.high);
						command="ltl08*2#aa";
						break;
					case 1: // normal
						sense="Normal";
						senseText.setText(R.string.normal);
						command="ltl08*1#aa";
						break;
					case 2: // low
						sense="Low";
						senseText.setText(R.string.low);
						command="ltl08*0#aa";
						break;
					case 3: // off
						sense="Off";
						senseText.setText(R.string.off);
						command="ltl08*3#aa";
						break;
				}
				senseDialog.dismiss();
				// send command
				ImageView chk=findViewById(R.id.senseSent);
				chk.setVisibility(View.INVISIBLE);
				ImageView chk1=findViewById(R.id.senseDeliv);
				chk1.setVisibility(View.INVISIBLE);
				if(!receiverRegistered) {
					registerSmsReceiver();
				}
				ProgressBar pb=findViewById(R.id.sensePB);
				pb.setVisibility(View.VISIBLE);
				sendCommand(phone, command,"sense",sense);
			}
		});
		// senseDialog cancel
		btnSenseCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				senseDialog.dismiss();
			}
		});
		senseDialog.show();
	}

	/**
	 * The layout's radioPIRon and radioPIRoff ids stand for On and Off here. Position 0 sends
	 * ltl09*1 and position 1 sends ltl09*0.
	 */
	public void settimestamp(View view) {
		final Button btnTimestamp=timestampDialog.findViewById(R.id.btnSendMode);
		btnTimestamp.setText(R.string.sendsms);
		final Button btnTimestampCancel=timestampDialog.findViewById(R.id.btnModeCancel);
		radioGroup=timestampDialog.findViewById(R.id.radiogroup);
		// select actual timestamp setting
		switch (timestamp) {
			case "On":
				radioGroup.check(R.id.radioPIRon);
				break;
			case "Off":
				radioGroup.check(R.id.radioPIRoff);
				break;
		}
		// timestampDialog
		btnTimestamp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RadioButton radioButton=radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
				int index=radioGroup.indexOfChild(radioButton);
				switch (index) {
					case 0:  // on
						timestamp="On";
						stampText.setText(R.string.on);
						command="ltl09*1#aa";
						break;
					case 1: // off
						timestamp="Off";
						stampText.setText(R.string.off);
						command="ltl09*0#aa";
						break;
				}
				timestampDialog.dismiss();
				// send command
				ImageView chk=findViewById(R.id.timestampSent);
				chk.setVisibility(View.INVISIBLE);
				ImageView chk1=findViewById(R.id.timestampDeliv);
				chk1.setVisibility(View.INVISIBLE);
				if(!receiverRegistered) {
					registerSmsReceiver();
				}
				ProgressBar pb=findViewById(R.id.timestampPB);
				pb.setVisibility(View.VISIBLE);
				sendCommand(phone, command,"timestamp",timestamp);
			}
		});
		// timestampDialog cancel
		btnTimestampCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				timestampDialog.dismiss();
			}
		});
		timestampDialog.show();
	}

	/**
	 * Same On/Off pattern as settimestamp but with ltl10. The stored column is sidePIR, which also
	 * prefixes its Sent, Deliv and PB view ids.
	 */
	public void setsidepir(View view) {
		final Button btnSidePir=sidePirDialog.findViewById(R.id.btnSendMode);
		btnSidePir.setText(R.string.sendsms);
		final Button btnSidePirCancel=sidePirDialog.findViewById(R.id.btnModeCancel);
		radioGroup=sidePirDialog.findViewById(R.id.radiogroup);
		// select actual sidepir setting
		switch (sidePir) {
			case "On":
				radioGroup.check(R.id.radioPIRon);
				break;
			case "Off":
				radioGroup.check(R.id.radioPIRoff);
				break;
		}
		//sidePirDialog
		btnSidePir.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
				int index = radioGroup.indexOfChild(radioButton);
				switch (index) {
					case 0:  // on
						sidePir = "On";
						pirText.setText(R.string.on);
						command = "ltl10*1#aa";
						break;
					case 1: // off
						sidePir = "Off";
						pirText.setText(R.string.off);
						command = "ltl10*0#aa";
						break;
				}
				sidePirDialog.dismiss();
				// send command
				ImageView chk = findViewById(R.id.sidePIRSent);
				chk.setVisibility(View.INVISIBLE);
				ImageView chk1 = findViewById(R.id.sidePIRDeliv);
				chk1.setVisibility(View.INVISIBLE);
				if (!receiverRegistered) {
					registerSmsReceiver();
				}
				ProgressBar pb=findViewById(R.id.sidePIRPB);
				pb.setVisibility(View.VISIBLE);
				sendCommand(phone, command,"sidePIR",sidePir);
			}
		});
		// sidePirDialog cancel
		btnSidePirCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sidePirDialog.dismiss();
			}
		});
		sidePirDialog.show();
	}

	/**
	 * Builds ltl18*1 followed by HHMMSS when the switch is on, or ltl18*0 when it is off. The
	 * three parts are written to their columns directly, while lapse itself is stored through the
	 * sms_sent path.
	 */
	public void setInterval(View view) {
		final Button btnInterval=intervalDialog.findViewById(R.id.btnSendMode);
		btnInterval.setText(R.string.sendsms);
		final Button btnIntervalCancel=intervalDialog.findViewById(R.id.btnModeCancel);
		// set actual interval settings
		if(lapse.equals("ON")) {
			intervalSwitch.setChecked(true);
			lapseHourPicker.setEnabled(true);
			lapseMinPicker.setEnabled(true);
			lapseSecPicker.setEnabled(true);
		} else {
			intervalSwitch.setChecked(false);
		}
		lapseHourPicker.setValue(Integer.valueOf(lapseHH));
		lapseMinPicker.setValue(Integer.valueOf(lapseMM));
		lapseSecPicker.setValue(Integer.valueOf(lapseSS));
		// intervaldialog logic
		intervalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					lapseHourPicker.setEnabled(true);
					lapseMinPicker.setEnabled(true);
					lapseSecPicker.setEnabled(true);
				} else {
					lapseHourPicker.setEnabled(false);
					lapseMinPicker.setEnabled(false);
					lapseSecPicker.setEnabled(false);
				}
			}
		});
		// intervaldialog buttons
		btnInterval.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(intervalSwitch.isChecked()) {
					lapse="ON";
					lapseHH=String.valueOf(lapseHourPicker.getValue());  // without leading zero!!!
					lapseMM=String.valueOf(lapseMinPicker.getValue());
					lapseSS=String.valueOf(lapseSecPicker.getValue());
					// set command
					if (lapseHH.length() == 1 && lapseMM.length() == 1 && lapseSS.length() == 1) {
						command = "ltl18*10" + lapseHH + "0" + lapseMM + "0" + lapseSS + "#aa";
					}
					if (lapseHH.length() == 1 && lapseMM.length() == 1 && lapseSS.length() == 2) {
						command = "ltl18*10" + lapseHH + "0" + lapseMM + lapseSS + "#aa";
					}
					if (lapseHH.length() == 1 && lapseMM.length() == 2 && lapseSS.length() == 1) {
						command = "ltl18*10" + lapseHH + lapseMM + "0" + lapseSS + "#aa";
					}
					if (lapseHH.length() == 1 && lapseMM.length() == 2 && lapseSS.length() == 2) {
						command = "ltl18*10" + lapseHH + lapseMM + lapseSS + "#aa";
					}
					if (lapseHH.length() == 2 && lapseMM.length() == 1 && lapseSS.length() == 1) {
						command = "ltl18*1" + lapseHH + "0" + lapseMM  + "0" + lapseSS + "#aa";
					}
					if (lapseHH.length() == 2 && lapseMM.length() == 1 && lapseSS.length() == 2) {
						command = "ltl18*1" + lapseHH + "0" + lapseMM + lapseSS + "#aa";
					}
					if (lapseHH.length() == 2 && lapseMM.length() == 2 && lapseSS.length() == 1) {
						command = "ltl18*1" + lapseHH + lapseMM + "0" + lapseSS + "#aa";
					}
					if (lapseHH.length() == 2 && lapseMM.length() == 2 && lapseSS.length() == 2) {
						command = "ltl18*1" + lapseHH + lapseMM + lapseSS + "#aa";
					}
					lapseText.setText(lapseHH+"h:"+lapseMM+"m:"+lapseSS+"s");
				} else {
					// Switching off keeps the last lapseHH, lapseMM and lapseSS, and the update
					// below writes those unchanged values back.
					lapse="OFF";
					lapseText.setText(R.string.off);
					command="ltl18*0#aa";
				}
				intervalDialog.dismiss();
				// The parts are stored before sending, so they persist even when the send fails or
				// the SMS-app warning is cancelled.
				database = dbHelper.getWritableDatabase();
				String selection = "pphone=?";
				String[] selectionArgs = {phone};
				values.put("lapseHH", lapseHH);
				values.put("lapseMM", lapseMM);
				values.put("lapseSS", lapseSS);
				database.update("acorn4g", values, selection, selectionArgs);
				database.close();
				// send sms
				ImageView chk = findViewById(R.id.lapseSent);
				chk.setVisibility(View.INVISIBLE);
				ImageView chk1 = findViewById(R.id.lapseDeliv);
				chk1.setVisibility(View.INVISIBLE);
				if (!receiverRegistered) {
					registerSmsReceiver();
				}
				ProgressBar pb=findViewById(R.id.lapsePB);
				pb.setVisibility(View.VISIBLE);
				sendCommand(phone, command,"lapse",lapse);
			}
		});
		// intervaldialog cancel
		btnIntervalCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intervalDialog.dismiss();
			}
		});
		intervalDialog.show();
	}

	/**
	 * Position 0 stores "MMS" and sends ltl11*1, position 1 stores "Email" and sends ltl11*2, and
	 * position 2 stores "Off" and sends ltl11*0. Preselection uses radioMMSVGA, radioMMSSMS and
	 * radioMMSoff for those values.
	 */
	public void setmmstype(View view) {
		final Button btnMMStype=mmsTypeDialog.findViewById(R.id.btnSendMode);
		btnMMStype.setText(R.string.sendsms);
		final Button btnMMStypeCancel=mmsTypeDialog.findViewById(R.id.btnModeCancel);
		radioGroup=mmsTypeDialog.findViewById(R.id.radiogroup);
		// logic for mmstypedialog
		switch (mmsType) {
			case "MMS":
				radioGroup.check(R.id.radioMMSVGA);
				break;
			case "Off":
				radioGroup.check(R.id.radioMMSoff);
				break;
			case "Email":
				radioGroup.check(R.id.radioMMSSMS);
				break;
			case "VGA":
				radioGroup.check(R.id.radioMMSVGA);
				break;
		}
		// mmstypedialog buttons
		btnMMStype.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
				int index = radioGroup.indexOfChild(radioButton);
				switch (index) {
					case 0: // vga
						mmsType="MMS";
						mmsTypeText.setText("MMS");
						command="ltl11*1#aa";
						break;
					case 1:  // email
						mmsType="Email";
						mmsTypeText.setText("Email");
						command="ltl11*2#aa";
						break;
					case 2: // off
						mmsType="Off";
						mmsTypeText.setText(R.string.off);
						command="ltl11*0#aa";
						break;
				}
				mmsTypeDialog.dismiss();
				// send sms
				ImageView chk = findViewById(R.id.MMStypeSent);
				chk.setVisibility(View.INVISIBLE);
				ImageView chk1 = findViewById(R.id.MMStypeDeliv);
				chk1.setVisibility(View.INVISIBLE);
				if (!receiverRegistered) {
					registerSmsReceiver();
				}
				ProgressBar pb=findViewById(R.id.MMStypePB);
				pb.setVisibility(View.VISIBLE);
				sendCommand(phone, command,"MMStype",mmsType);
			}
		});
		// mmstypedialog cancel
		btnMMStypeCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mmsTypeDialog.dismiss();
			}
		});
		mmsTypeDialog.show();
	}

	/**
	 * Configures the picker (0..99) on every opening and seeds it from mmsLimit. A limit of 0
	 * displays as no limit but is still sent as ltl17*0#aa, while 25 sends ltl17*25#aa.
	 */
	public void setmmslimit(View view) {
		final Button btnMMSlimit=mmsLimitDialog.findViewById(R.id.btnSendMode);
		btnMMSlimit.setText(R.string.sendsms);
		final Button btnMMSlimitCancel=mmsLimitDialog.findViewById(R.id.btnModeCancel);
		mmsLimitPicker=mmsLimitDialog.findViewById(R.id.numberPicker2);
		mmsLimitPicker.setMaxValue(99);
		mmsLimitPicker.setMinValue(0);
		mmsLimitPicker.setWrapSelectorWheel(false);
		mmsLimitPicker.setValue(Integer.valueOf(mmsLimit));
		// mmslimitdialog buttons
		btnMMSlimit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mmsLimit = String.valueOf(mmsLimitPicker.getValue());
				if (mmsLimit.equals("0")) {
					mmsLimitText.setText(R.string.nolimit);
				} else {
					mmsLimitText.setText(mmsLimit);
				}
				command = "ltl17*" + mmsLimit + "#aa";
				mmsLimitDialog.dismiss();
				//send sms
				ImageView chk = findViewById(R.id.MMSlimitSent);
				chk.setVisibility(View.INVISIBLE);
				ImageView chk1 = findViewById(R.id.MMSlimitDeliv);
				chk1.setVisibility(View.INVISIBLE);
				if (!receiverRegistered) {
					registerSmsReceiver();
				}
				ProgressBar pb=findViewById(R.id.MMSlimitPB);
				pb.setVisibility(View.VISIBLE);
				sendCommand(phone, command,"MMSlimit",mmsLimit);
			}
		});
		// mmslimitdialog cancel
		btnMMSlimitCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mmsLimitDialog.dismiss();
			}
		});
		mmsLimitDialog.show();
	}

	/**
	 * Sets the switch from the stored timer on each opening. The change listener attached below
	 * enables or disables all four pickers together when the user toggles it.
	 */
	public void settimer(View view) {
		final Button btnTimer=timerDialog.findViewById(R.id.btnSendMode);
		btnTimer.setText(R.string.sendsms);
		final Button btnTimerCancel=timerDialog.findViewById(R.id.btnModeCancel);
		// set actual timer settings
		if(timer.equals("On")) {
			timerSwitch.setChecked(true);
		} else {
			timerSwitch.setChecked(false);
		}
		// timerdialog logic
		timerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					timerOnHourPicker.setEnabled(true);
					timerOnMinPicker.setEnabled(true);
					timerOffHourPicker.setEnabled(true);
					timerOffMinPicker.setEnabled(true);

				} else {
					timerOnHourPicker.setEnabled(false);
					timerOnMinPicker.setEnabled(false);
					timerOffHourPicker.setEnabled(false);
					timerOffMinPicker.setEnabled(false);
				}
			}
		});
		// timerdialog buttons
		btnTimer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(timerSwitch.isChecked()) {
					timer="On";
					timerOnHH= String.valueOf(timerOnHourPicker.getValue());  // value without leading 0!!!
					String onHH=timerOnHH.length()==1 ? "0"+timerOnHH : timerOnHH;   // 2 digit value for the command
					timerOnMin= String.valueOf(timerOnMinPicker.getValue());
					String onMin=timerOnMin.length()==1 ? "0"+timerOnMin : timerOnMin;
					timerOffHH= String.valueOf(timerOffHourPicker.getValue());
					String offHH=timerOffHH.length()==1 ? "0"+timerOffHH : timerOffHH;
					timerOffMin= String.valueOf(timerOffMinPicker.getValue());
					String offMin=timerOffMin.length()==1 ? "0"+timerOffMin : timerOffMin;
					// For on at 6:05 and off at 20:30 the parts are "6", "5", "20" and "30".
					// Padded they become 06 05 20 30, so the command is ltl19*106052030#aa, while
					// the summary shows 6h:5m and 20h:30m.
					timerText.setText("ON: "+timerOnHH+"h:"+timerOnMin+"m"+"\n"
							+"OFF: "+timerOffHH+"h:"+timerOffMin+"m");
					// set command
					command="ltl19*1"+onHH+onMin+offHH+offMin+"#aa";
				} else {
					// Switching off keeps the last time parts, and the update below writes them
					// back unchanged.
					timer="Off";
					timerText.setText(R.string.off);
					command="ltl19*0#aa";
				}
				timerDialog.dismiss();
				// The four stored parts are the unpadded strings, as onCreate expects for
				// Integer.valueOf and the summary text.
				database = dbHelper.getWritableDatabase();
				String selection = "pphone=?";
				String[] selectionArgs = {phone};
				values.put("timeronHH", timerOnHH);
				values.put("timeronMin", timerOnMin);
				values.put("timeroffHH", timerOffHH);
				values.put("timeroffMin", timerOffMin);
				database.update("acorn4g", values, selection, selectionArgs);
				database.close();
				// send sms
				ImageView chk = findViewById(R.id.timerSent);
				chk.setVisibility(View.INVISIBLE);
				ImageView chk1 = findViewById(R.id.timerDeliv);
				chk1.setVisibility(View.INVISIBLE);
				if (!receiverRegistered) {
					registerSmsReceiver();
				}
				ProgressBar pb=findViewById(R.id.timerPB);
				pb.setVisibility(View.VISIBLE);
				sendCommand(phone, command,"timer",timer);
			}
		});
		// timerdialog cancel
		btnTimerCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				timerDialog.dismiss();
			}
		});
		timerDialog.show();
	}

	/**
	 * Same as settimer for the second timer, with ltl20 and the timer2 columns. Its summary omits
	 * the space after ON: and OFF:.
	 */
	public void settimer2(View view) {
		final Button btnTimer2=timer2Dialog.findViewById(R.id.btnSendMode);
		btnTimer2.setText(R.string.sendsms);
		final Button btnTimer2Cancel=timer2Dialog.findViewById(R.id.btnModeCancel);
		// set actual timer settings
		if(timer2.equals("On")) {
			timer2Switch.setChecked(true);
		} else {
			timer2Switch.setChecked(false);
		}
		// timerdialog logic
		timer2Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					timer2OnHourPicker.setEnabled(true);
					timer2OnMinPicker.setEnabled(true);
					timer2OffHourPicker.setEnabled(true);
					timer2OffMinPicker.setEnabled(true);

				} else {
					timer2OnHourPicker.setEnabled(false);
					timer2OnMinPicker.setEnabled(false);
					timer2OffHourPicker.setEnabled(false);
					timer2OffMinPicker.setEnabled(false);
				}
			}
		});
		// timerdialog buttons
		btnTimer2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(timer2Switch.isChecked()) {
					timer2="On";
					timer2OnHH= String.valueOf(timer2OnHourPicker.getValue());
					timer2OnMin= String.valueOf(timer2OnMinPicker.getValue());
					timer2OffHH= String.valueOf(timer2OffHourPicker.getValue());
					timer2OffMin= String.valueOf(timer2OffMinPicker.getValue());
					// command values with leading 0s!!!
					String onHH=timer2OnHH.length()==1 ? "0"+timer2OnHH : timer2OnHH;
					String onMin=timer2OnMin.length()==1 ? "0"+timer2OnMin : timer2OnMin;
					String offHH=timer2OffHH.length()==1 ? "0"+timer2OffHH : timer2OffHH;
					String offMin=timer2OffMin.length()==1 ? "0"+timer2OffMin : timer2OffMin;
					timer2Text.setText("ON:"+timer2OnHH+"h:"+timer2OnMin+"m"+"\n"
							+"OFF:"+timer2OffHH+"h:"+timer2OffMin+"m");
					command="ltl20*1"+onHH+onMin+offHH+offMin+"#aa";
				} else {
					timer2="Off";
					timer2Text.setText(R.string.off);
					command="ltl20*0#aa";
				}
				timer2Dialog.dismiss();
				database = dbHelper.getWritableDatabase();
				String selection = "pphone=?";
				String[] selectionArgs = {phone};
				values.put("timer2onHH", timer2OnHH);
				values.put("timer2onMin", timer2OnMin);
				values.put("timer2offHH", timer2OffHH);
				values.put("timer2offMin", timer2OffMin);
				database.update("acorn4g", values, selection, selectionArgs);
				database.close();
				// send sms
				ImageView chk=findViewById(R.id.timer2Sent);
				chk.setVisibility(View.INVISIBLE);
				ImageView chk1=findViewById(R.id.timer2Deliv);
				chk1.setVisibility(View.INVISIBLE);
				if(!receiverRegistered) {
					registerSmsReceiver();
				}
				ProgressBar pb=findViewById(R.id.timer2PB);
				pb.setVisibility(View.VISIBLE);
				sendCommand(phone, command, "timer2", timer2);
			}
		});
		// timerdialog cancel
		btnTimer2Cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				timer2Dialog.dismiss();
			}
		});
		timer2Dialog.show();
	}

	/**
	 * Turns the switch off only for the exact stored value "off" and on for anything else. The
	 * listener below then enables or disables the single interval picker.
	 */
	public void setSMSinterval(View view) {
		final Button btnSMSinterval=smsControlDialog.findViewById(R.id.btnSendMode);
		btnSMSinterval.setText(R.string.sendsms);
		final Button btnSMScntrlCancel=smsControlDialog.findViewById(R.id.btnModeCancel);
		// set actual SMSinterval settings
		if(smsControl.equals("off")) {
			smsControlSwitch.setChecked(false);
		} else {
			smsControlSwitch.setChecked(true);
		}
		// SMSintervaldialog logic
		smsControlSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					smsControlPicker.setEnabled(true);
				} else {
					smsControlPicker.setEnabled(false);
				}
			}
		});
		// SMSintervalDialog buttons
		btnSMSinterval.setOnClickListener(new Acorn4gControl$31(Acorn4gControl.this));
		// SMSintervalDialog cancel
		btnSMScntrlCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				smsControlDialog.dismiss();
			}
		});
		smsControlDialog.show();
	}

	/**
	 * Position 0 stores "high" and sends ltl23*0, and position 1 stores "low" and sends ltl23*1.
	 * The dialog reuses the radioPIRon and radioPIRoff ids from its layout.
	 */
	public void setsendsize(View view) {
		final Button btnSendSize=sendSizeDialog.findViewById(R.id.btnSendMode);
		btnSendSize.setText(R.string.sendsms);
		final Button btnSendSizeCancel=sendSizeDialog.findViewById(R.id.btnModeCancel);
		radioGroup=sendSizeDialog.findViewById(R.id.radiogroup);
		// select actual setting
		switch (sendSize) {
			case "high":
				radioGroup.check(R.id.radioPIRon);
				break;
			case "low":
				radioGroup.check(R.id.radioPIRoff);
				break;
		}
		// sendSizeDialog
		btnSendSize.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RadioButton radioButton=radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
				int index=radioGroup.indexOfChild(radioButton);
				switch (index) {
					case 0:  // on
						sendSize="high";  // valid values "high" or "low"
						sendSizeText.setText(R.string.sendhighsize);
						command="ltl23*0#aa";
						break;
					case 1: // off
						sendSize="low";  // valid values "high" or "low"
						sendSizeText.setText(R.string.sendlowsize);
						command="ltl23*1#aa";
						break;

				}
				sendSizeDialog.dismiss();
				// send command
				ImageView chk=findViewById(R.id.sendsizeSent);
				chk.setVisibility(View.INVISIBLE);
				ImageView chk1=findViewById(R.id.sendsizeDeliv);
				chk1.setVisibility(View.INVISIBLE);
				if(!receiverRegistered) {
					registerSmsReceiver();
				}
				ProgressBar pb=findViewById(R.id.sendsizePB);
				pb.setVisibility(View.VISIBLE);
				sendCommand(phone, command, "sendsize", sendSize);
			}
		});
		// sendSizeDialog cancel
		btnSendSizeCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendSizeDialog.dismiss();
			}
		});
		sendSizeDialog.show();
	}

	/**
	 * Sends the typed number as ltl12*<text>#aa. An empty field sends ltl12*#aa and shows the
	 * not-set string. The input keeps its text between openings, since this method does not fill
	 * it from phone1.
	 */
	public void setphone1(View view) {
		final Button btnPhone1=phone1Dialog.findViewById(R.id.btnSendMode);
		btnPhone1.setText(R.string.sendsms);
		final Button btnPhone1Cancel=phone1Dialog.findViewById(R.id.btnModeCancel);
		// phone1dialog
		btnPhone1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hides the keyboard using the button's window token while the dialog is still
				// showing, then reads the input.
				InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(btnPhone1.getWindowToken(),0);
				phone1=phone1Input.getText().toString();
				command="ltl12*"+phone1+"#aa";
				if (phone1.equals("")) {
					phone1Text.setText(R.string.notset);
				} else {
					phone1Text.setText(phone1);
				}
				phone1Dialog.dismiss();
				// send sms
				ImageView chk=findViewById(R.id.phone1Sent);
				chk.setVisibility(View.INVISIBLE);
				ImageView chk1=findViewById(R.id.phone1Deliv);
				chk1.setVisibility(View.INVISIBLE);
				if(!receiverRegistered) {
					registerSmsReceiver();
				}
				ProgressBar pb=findViewById(R.id.phone1PB);
				pb.setVisibility(View.VISIBLE);
				sendCommand(phone, command, "phone1", phone1);
			}
		});
		// phone1dialog cancel
		btnPhone1Cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(btnPhone1Cancel.getWindowToken(),0);
				phone1Dialog.dismiss();
			}
		});
		phone1Dialog.show();
	}

	/**
	 * Same as setphone1 but with ltl13 and the phone2 column. Here the dialog is dismissed before
	 * the text is read, which works because a dismissed dialog keeps its views and their contents.
	 */
	public void setphone2(View view) {
		final Button btnPhone2=phone2Dialog.findViewById(R.id.btnSendMode);
		btnPhone2.setText(R.string.sendsms);
		final Button btnPhone2Cancel=phone2Dialog.findViewById(R.id.btnModeCancel);
		// phone2dialog
		btnPhone2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(btnPhone2.getWindowToken(),0);
                phone2Dialog.dismiss();
				phone2=phone2Input.getText().toString();
				command="ltl13*"+phone2+"#aa";
				if (phone2.equals("")) {
					phone2Text.setText(R.string.notset);
				} else {
					phone2Text.setText(phone2);
				}
				// send sms
				ImageView chk=findViewById(R.id.phone2Sent);
				chk.setVisibility(View.INVISIBLE);
				ImageView chk1=findViewById(R.id.phone2Deliv);
				chk1.setVisibility(View.INVISIBLE);
				if(!receiverRegistered) {
					registerSmsReceiver();
				}
				ProgressBar pb=findViewById(R.id.phone2PB);
				pb.setVisibility(View.VISIBLE);
				sendCommand(phone, command, "phone2", phone2);
			}
		});
		// phone2dialog cancel
		btnPhone2Cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(btnPhone2Cancel.getWindowToken(),0);
				phone2Dialog.dismiss();
			}
		});
		phone2Dialog.show();
	}

	/**
	 * Sends the typed address as ltl14*<text>#aa for the Email1 column. An empty field sends
	 * ltl14*#aa and shows the not-set string.
	 */
	public void setmail1(View view) {
		final Button btnEmail1=email1Dialog.findViewById(R.id.btnSendMode);
		btnEmail1.setText(R.string.sendsms);
		final Button btnEmail1Cancel=email1Dialog.findViewById(R.id.btnModeCancel);
		// mail1dialog
		btnEmail1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(btnEmail1.getWindowToken(),0);
				email1=email1Input.getText().toString();
				command="ltl14*"+email1+"#aa";
				if (email1.equals("")) {
					email1Text.setText(R.string.notset);
				} else {
					email1Text.setText(email1);
				}
				email1Dialog.dismiss();
				// send sms
				ImageView chk=findViewById(R.id.Email1Sent);
				chk.setVisibility(View.INVISIBLE);
				ImageView chk1=findViewById(R.id.Email1Deliv);
				chk1.setVisibility(View.INVISIBLE);
				if(!receiverRegistered) {
					registerSmsReceiver();
				}
				ProgressBar pb=findViewById(R.id.Email1PB);
				pb.setVisibility(View.VISIBLE);
				sendCommand(phone, command, "Email1", email1);
			}
		});
		// mail1dialog cancel
		btnEmail1Cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(btnEmail1Cancel.getWindowToken(),0);
				email1Dialog.dismiss();
			}
		});
		email1Dialog.show();
	}

	/**
	 * Same as setmail1 but with ltl15 and the Email2 column, using the second dialog built from
	 * the shared mail layout.
	 */
	public void setmail2(View view) {
		final Button btnEmail2=email2Dialog.findViewById(R.id.btnSendMode);
		btnEmail2.setText(R.string.sendsms);
		final Button btnEmail2Cancel=email2Dialog.findViewById(R.id.btnModeCancel);
		// mail2dialog
		btnEmail2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(btnEmail2.getWindowToken(),0);
				email2=email2Input.getText().toString();
				command="ltl15*"+email2+"#aa";
				if (email2.equals("")) {
					email2Text.setText(R.string.notset);
				} else {
					email2Text.setText(email2);
				}
				email2Dialog.dismiss();
				// send sms
				ImageView chk=findViewById(R.id.Email2Sent);
				chk.setVisibility(View.INVISIBLE);
				ImageView chk1=findViewById(R.id.Email2Deliv);
				chk1.setVisibility(View.INVISIBLE);
				if(!receiverRegistered) {
					registerSmsReceiver();
				}
				ProgressBar pb=findViewById(R.id.Email2PB);
				pb.setVisibility(View.VISIBLE);
				sendCommand(phone, command, "Email2", email2);
			}
		});
		// mail2dialog cancel
		btnEmail2Cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(btnEmail2Cancel.getWindowToken(),0);
				email2Dialog.dismiss();
			}
		});
		email2Dialog.show();
	}

	/**
	 * Same as the other address dialogs but with ltl16 and the FullSizeEmail column, which also
	 * prefixes its Sent, Deliv and PB view ids.
	 */
	public void setmailf(View view) {
		final Button btnEmailFullSize=fullSizeEmailDialog.findViewById(R.id.btnSendMode);
		btnEmailFullSize.setText(R.string.sendsms);
		final Button btnEmailFullSizeCancel=fullSizeEmailDialog.findViewById(R.id.btnModeCancel);
		// fullSizeEmailDialog
		btnEmailFullSize.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(btnEmailFullSize.getWindowToken(),0);
				fullSizeEmail=fullSizeEmailInput.getText().toString();
				command="ltl16*"+fullSizeEmail+"#aa";
				if (fullSizeEmail.equals("")) {
					fullSizeEmailText.setText(R.string.notset);
				} else {
					fullSizeEmailText.setText(fullSizeEmail);
				}
				fullSizeEmailDialog.dismiss();
				// send sms
				ImageView chk=findViewById(R.id.FullSizeEmailSent);
				chk.setVisibility(View.INVISIBLE);
				ImageView chk1=findViewById(R.id.FullSizeEmailDeliv);
				chk1.setVisibility(View.INVISIBLE);
				if(!receiverRegistered) {
					registerSmsReceiver();
				}
				ProgressBar pb=findViewById(R.id.FullSizeEmailPB);
				pb.setVisibility(View.VISIBLE);
				sendCommand(phone, command, "FullSizeEmail", fullSizeEmail);
			}

		});
		// fullSizeEmailDialog cancel
		btnEmailFullSizeCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(btnEmailFullSizeCancel.getWindowToken(),0);
				fullSizeEmailDialog.dismiss();
			}
		});
		fullSizeEmailDialog.show();
	}

	/**
	 * Reads the column named by the clicked view's id entry name, so a view with id mode reads the
	 * mode column. It then shows the sent time and, with SEND_SMS granted, the receipt time or the
	 * no string. A value without a timestamp shows nothing.
	 */
	public void smsinfo(View view) {
		String info=getResources().getResourceEntryName(view.getId());
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		Cursor cursor=db.query("acorn4g", new String[]{info}, "pphone=?", new String[]{phone}, null, null, null);
		if(cursor.moveToFirst()) {
			String key=cursor.getString(cursor.getColumnIndex(info));
			String[] array=key.split("&");
			if (array.length>1) {
				String message;
				// Before Android M the permission is checked through PermissionChecker with this
				// process's pid and uid, and from M on through checkSelfPermission. The receipt
				// line appears only when the permission is granted.
				if((Build.VERSION.SDK_INT < Build.VERSION_CODES.M && PermissionChecker.checkPermission(this, Manifest.permission.SEND_SMS, android.os.Process.myPid(), Process.myUid(),
						getPackageName()) == PackageManager.PERMISSION_GRANTED)||(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.SEND_SMS) ==
						PackageManager.PERMISSION_GRANTED)) {
					// Times are formatted in the default locale and time zone as HH:mm:ss followed
					// by dd-MM-yyyy, from the millisecond fields. A non-numeric field makes
					// Long.valueOf throw.
					message = getString(R.string.comsent)+" "+new SimpleDateFormat("HH:mm:ss   " +
							"dd-MM-yyyy").format(new Date(Long.valueOf(array[1]))) + "\n" + getString(R.string.comrec) + " " + ((array.length > 2) ? new SimpleDateFormat
							("HH:mm:ss   dd-MM-yyyy").format(new Date(Long.valueOf(array[2]))) : getString(R.string.no));
				} else {
					message = getString(R.string.comsent)+" "+new SimpleDateFormat("HH:mm:ss   " +
							"dd-MM-yyyy").format(new Date(Long.valueOf(array[1])));
				}
				final AlertDialog alertDialog=new AlertDialog.Builder(Acorn4gControl.this,R.style.Theme_AppCompat_Light_Dialog_Alert).
						setTitle(getString(R.string.comstatus))
						.setMessage(message).setPositiveButton("Ok",new AlertDialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// nothing
							}
						}).show();
				// The message view exists only after show() creates the dialog's content, so it is
				// looked up here to enlarge its text and line spacing.
				TextView textView=alertDialog.findViewById(android.R.id.message);
				textView.setTextSize(16);
				textView.setLineSpacing(10f,1f);
			}
		}
		cursor.close();
		db.close();
	}

	/**
	 * Sends commandtext to number and reports progress for column param. With SEND_SMS granted it
	 * starts the SMSsender service, passing number, text, camtype acorn4g, param and value as
	 * extras. Otherwise it opens the SMS app with the text prefilled: directly when the
	 * smsdontshowagain preference is true, or else after a warning dialog.
	 */
	protected final void sendCommand(final String number, final String commandtext, final String param, final String value) {
		if((Build.VERSION.SDK_INT < Build.VERSION_CODES.M && PermissionChecker.checkPermission(Acorn4gControl.this, Manifest.permission.SEND_SMS,
				android.os.Process.myPid(), Process.myUid(),getPackageName()) == PackageManager.PERMISSION_GRANTED)||(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
				checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED)){
			Intent intent=new Intent(Acorn4gControl.this,SMSsender.class); // background process
			intent.putExtra("number",number);
			intent.putExtra("text",commandtext);
			intent.putExtra("camtype","acorn4g");
			intent.putExtra("param",param);
			intent.putExtra("value",value);
			startService(intent);
		} else {
			// Remembered so onResume can mark the command sent when the user comes back from the
			// SMS app.
			pendingParam=param;
			pendingValue=value;
			String defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(Acorn4gControl.this);
			final Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
			smsIntent.setType("text/plain");
			smsIntent.setData(Uri.parse("smsto:" + String.valueOf(number)));
			smsIntent.putExtra("sms_body", commandtext);
			// NEW_TASK with LAUNCH_ADJACENT starts the SMS app in its own task, placed beside this
			// screen when split-screen is active.
			smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
			// Without a default SMS package the intent is left open to any app that handles
			// smsto:.
			if (defaultSmsApp!=null) {
				smsIntent.setPackage(defaultSmsApp);
			}
			if (PreferenceManager.getDefaultSharedPreferences(Acorn4gControl.this).getBoolean("smsdontshowagain", false)) {
				// send sms via the sms app
				try {
					// startActivity throws ActivityNotFoundException when no app handles the
					// intent. The catch then broadcasts sms_notsent so the progress bar is hidden.
					startActivity(smsIntent);
					SQLiteDatabase db=dbHelper.getWritableDatabase();
					String selection="pphone=?";
					String[] selectionArgs={number};
					ContentValues values=new ContentValues();
					// This path has no send callback, so the timestamp is written once the SMS
					// app has opened. The row then reads as sent even though the user may still
					// discard the message there.
					values.put(param,value+"&"+String.valueOf(System.currentTimeMillis()));
					db.update("acorn4g",values,selection,selectionArgs);
					db.close();
					// The receiver handles this broadcast by writing value&now again and showing
					// the Sent icon, so the later of the two writes is what stays stored.
					LocalBroadcastManager.getInstance(Acorn4gControl.this).sendBroadcast(new Intent("sms_sent").putExtra("param",param).putExtra("value",value));  // write time stamp
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(Acorn4gControl.this,"Error",Toast.LENGTH_LONG).show();
					LocalBroadcastManager.getInstance(Acorn4gControl.this).sendBroadcast(new Intent("sms_notsent").putExtra("param",param));  // remove progressbar if sending failed !important!
				}
			} else {
				// ask for permission; write info to db
				AlertDialog.Builder builder=new AlertDialog.Builder(Acorn4gControl.this,R.style.Theme_AppCompat_Light_Dialog);
				builder.setTitle(R.string.warningtitle);
				View subview=View.inflate(Acorn4gControl.this,R.layout.sendsms,null);
				builder.setView(subview);
				// Packages whose name contains "remote.guard" get a different warning text and a
				// negative button that requests permission. Other packages get a help button
				// instead.
				if(getPackageName().contains("remote.guard")) {
					TextView warning=subview.findViewById(R.id.textView126);
					warning.setText(R.string.warningnosendsmspermission);
				}
				final CheckBox checkBox=subview.findViewById(R.id.checkBox27);
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
						if (b) {
							// The preference is written as soon as the box changes, so ticking it
							// and then cancelling still skips this dialog on the next send.
							PreferenceManager.getDefaultSharedPreferences(Acorn4gControl.this).edit().putBoolean("smsdontshowagain", true).apply();
						} else {
							PreferenceManager.getDefaultSharedPreferences(Acorn4gControl.this).edit().putBoolean("smsdontshowagain", false).apply();
						}
					}
				});
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int id) {
						try {
							startActivity(smsIntent);
							// The timestamp is written only when a column name was given. The
							// broadcast below goes out either way.
							if (param!=null) {
								SQLiteDatabase db = dbHelper.getWritableDatabase();
								String selection = "pphone=?";
								String[] selectionArgs = {number};
								ContentValues values = new ContentValues();
								values.put(param, value + "&" + String.valueOf(System.currentTimeMillis()));
								db.update("acorn4g", values, selection, selectionArgs);
								db.close();
							}
                            LocalBroadcastManager.getInstance(Acorn4gControl.this).sendBroadcast(new Intent("sms_sent").putExtra("param", param).putExtra("value", value));
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(Acorn4gControl.this, "Error", Toast.LENGTH_LONG).show();
							LocalBroadcastManager.getInstance(Acorn4gControl.this).sendBroadcast(new Intent("sms_notsent").putExtra("param", param));
						}
					}
				});
				if(getPackageName().contains("remote.guard")) {
					builder.setNegativeButton(R.string.grantpermission, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface d, int id) {
							// Opens only the permission screen and sends no sms_notsent, so the
							// progress bar stays. On return, onResume broadcasts sms_sent for
							// pendingParam if SEND_SMS is still not granted.
							Acorn4gControl.this.startActivity(new Intent(Acorn4gControl.this,PermissionDialog.class)
									.putExtra("permission","sms"));
						}
					});
				} else {
					builder.setNegativeButton(R.string.help, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface d, int id) {
							Acorn4gControl.this.startActivity(new Intent(Acorn4gControl.this,HelpDialog.class)); // show help
                            // The help button hides the progress bar and clears pendingParam, so
                            // onResume broadcasts nothing when the help screen closes.
                            LocalBroadcastManager.getInstance(Acorn4gControl.this).sendBroadcast(new Intent("sms_notsent").putExtra("param",param));  // remove progressbar if cancelled
                            pendingParam = null;
						}
					});
				}

				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
                        // Cancelling with back or an outside touch hides the progress bar and
                        // clears pendingParam, so returning to this screen sends nothing.
                        LocalBroadcastManager.getInstance(Acorn4gControl.this).sendBroadcast(new Intent("sms_notsent").putExtra("param",param));
                        pendingParam = null;
					}
				});
				builder.show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Defers to the default behavior, which finishes the activity.
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver from the local broadcast manager, so later status broadcasts no
		// longer reach this activity's views or database code.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(smsReceiver);
	}

	@Override
	protected void onResume() {
		// Acts only while SEND_SMS is not granted. If a command was handed to the SMS app,
		// returning here broadcasts sms_sent for its column, which hides the progress bar, shows
		// Sent and writes value&now, then clears pendingParam so this fires once. The direct
		// SMS-app path leaves pendingParam set, so it also triggers this on return.
		super.onResume();
		if((Build.VERSION.SDK_INT<Build.VERSION_CODES.M&&PermissionChecker.checkPermission(this,Manifest.permission.SEND_SMS,
				Process.myPid(),Process.myUid(),getPackageName())!=PackageManager.PERMISSION_GRANTED)
				||(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&&checkSelfPermission(Manifest.permission.SEND_SMS)!=PackageManager.PERMISSION_GRANTED)) {
			if (pendingParam != null) {
				LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("sms_sent").putExtra("param", pendingParam).putExtra("value", pendingValue));
				pendingParam = null;
			}
		}
	}

}
