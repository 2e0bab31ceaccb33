/*
 * Runs the side pane of the photo gallery screen. The pane holds a list of camera records from
 * BrandPhoneList, an optional common gallery row, a favorite row and a menu of actions for
 * storage, backup, about, purchase and adding cameras. When a row is chosen, the fragment writes
 * that gallery's phone and type into the host PhotogalleryView's lastPhone and cameraType fields.
 * It then sends a "changegallery" intent so the host shows that gallery. updateLayout and
 * setupMenuButtons work out which views are visible and how the list and menu are constrained,
 * based on the item count, the common gallery's enabled flag and the orientation. Dialogs opened
 * here report back through onActivityResult by request code.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.graphics.drawable.Icon;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.remoteguard.huntingcameraconsole.R;
import com.yandex.mobile.ads.banner.BannerAdView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PhotogalleryCoverFragment extends Fragment implements GoogleDriveBackup.AuthErrorListener {
    /**
     * Counts the files handed to the Drive upload during the current copy run. Each doInBackground
     * resets it to zero, and it is passed to GoogleDriveBackup.updateProgress after each
     * increment. It is static, so every instance of this fragment shares the same counter.
     */
    static int uploadCount;
    View rootView;
    public Toolbar toolbar;
    public LinearLayout progressLayout;
    /**
     * Camera records shown in the list. reloadGallery replaces the whole list. Click handlers
     * index it by list position, and the USB drop handler indexes it by row, so its order must
     * match the adapter built from it.
     */
    private ArrayList<BrandPhoneList.PhoneRecord> items;
    private Constants adapter;
    ListView listView;
    ImageView favoriteIcon;
    SharedPreferences prefs;
    ConstraintLayout adsLayout;
    AdView adView;
    private BannerAdView yandexAdView;
    TextView webText;
    String simCountry;
    String localeCountry;
    private ConnectivityManager connectivityManager;
    /**
     * The switch gets switchListener only in setupMenuButtons' branch where the common gallery is
     * disabled, so it can offer to create one.
     */
    SwitchCompat commonSwitch;
    /**
     * Holds the last copy task so a returning folder pick can tell whether a copy is still
     * running. The sliding pane is opened only when there is no task yet or the last one has
     * reached FINISHED.
     */
    AsyncTask copyTask;
    private ActivityResultLauncher<String> permissionLauncher;
    /**
     * Cleared at the start of every copy run. While it is true, the copy loop does not hand copied
     * files to the Drive upload.
     */
    boolean stopped;

    /**
     * These dialogs are kept in fields so onDestroy can dismiss them, and so onActivityResult and
     * other listeners can still reach the storage and backup dialogs after a picker or sign-in
     * screen returns. Any of them may be null.
     */
    Dialog storageDialog;
    Dialog otherDialog;
    Dialog backupDialog;
    Dialog permissionDialog;
    /**
     * Display name of the camera the USB icon was last dropped on. It is set when Select is
     * pressed in the copy dialog, and copyFiles uses it as the destination once the source folder
     * picker returns.
     */
    String selectedFolder;
    /**
     * Folder URI picked in the storage chooser during the current session. It is reset to null
     * every time the chooser opens, so Apply falls back to the saved consoleDir preference when no
     * new folder was picked.
     */
    String storageUri;
    /**
     * Filled by computeFreeSpace. Each value falls back to zero when its StatFs call fails, and
     * the storage dialog then shows zero megabytes for it.
     */
    private long internalFreeBytes;
    private long externalFreeBytes;
    /**
     * Reacts to a change of any key in the default preferences, not only lastPhone. Unless
     * lastPhone now equals "common", it hides the check mark on the toolbar's common entry. It is
     * registered in onCreate and removed in onDestroy.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            final String phone = preferences.getString("lastPhone", "");
            if (!phone.equals("common"))
                if (rootView != null) {
                    rootView.findViewById(R.id.tbcom).findViewById(R.id.trocom).setVisibility(View.INVISIBLE);
                }
        }
    };

    private BroadcastReceiver purchaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) return;
            switch (intent.getAction()) {
                case "purchase":
                    if (adsLayout != null) {
                        adsLayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts true. backupReceiver sets it when an upload fails, old files are deleted or an upload
     * is cancelled. Every export started from this fragment clears it.
     */
    boolean needsBackupRefresh = true;

    /**
     * Starts true. backupReceiver sets it when an import completes, fails or is cancelled. The
     * import started after sign-in request 101 clears it.
     */
    boolean needsImportRefresh = true;

    /**
     * Registered with the activity in onCreate for five backup actions and removed in onDestroy.
     * It only flips the two refresh flags and touches no views, so it works even while the
     * fragment has no view.
     */
    private BroadcastReceiver backupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "backupFileUploadFailed":
                    case "oldFilesDeleted":
                        needsBackupRefresh = true;
                        break;
                    case "importCompleted":
                    case "importFailed":
                        needsImportRefresh = true;
                        break;
                    // A cancelled upload can affect both directions, so both flags are raised.
                    case "uploadCancelled":
                        needsImportRefresh = true;
                        needsBackupRefresh = true;
                        break;
                }

            }
        }
    };


    /**
     * GoogleDriveBackup calls this when Drive needs the user's consent. It opens the recovery
     * screen from the exception with request 102. When that screen returns OK, onActivityResult
     * restarts the export with the stored googleAccount.
     */
    @Override
    public void onAuthError(com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException authException) {
        startActivityForResult(authException.getIntent(), 102);
    }

    /**
     * Drive choice for the pending USB copy. showCopyUsbDialog writes it, and the folder picker
     * result reads it to decide whether copyFiles uploads. Only the exact value "enabled" turns
     * uploading on, so the initial empty string means no upload.
     */
    private String gdriveState = "";
    CheckBox copyGdriveCheck;
    /**
     * The last known signed-in Google account, or null when there is none. It is refreshed from
     * GoogleSignIn in several dialogs and results, and the export calls and the copy task's upload
     * check read it.
     */
    GoogleSignInAccount googleAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The permission launcher must be registered while the fragment is being created. It is
        // registered on the host, which must be a PhotogalleryView, and onCreateView uses it to
        // request the notification permission. When the permission is granted, work happens only
        // if both the common gallery and its push option are "enabled" in the common preferences.
        // When it is refused, AlarmManagerService is told to stop.
        permissionLauncher = ((PhotogalleryView) getActivity()).registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean isGranted) {
                if (isGranted) {
                    if (getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).getString("common", "disabled").equals("enabled")
                            && getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).getString("push", "disabled").equals("enabled")) {
                        // On Android 12 and later, if the app is not exempt from battery
                        // optimizations, a warning is posted, but only while the foreground
                        // preference is on (it defaults to true). With that preference off,
                        // nothing happens. On older releases, or when exempt, IMAPListener is
                        // started in idle mode unless its isRunning flag says it already runs.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE))
                                .isIgnoringBatteryOptimizations(getActivity().getPackageName())) {
                            if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("foreground", true)) {
                                NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(getActivity(), "Messages")
                                        .setSmallIcon(R.drawable.voskl)
                                        .setLargeIcon(BitmapFactory.decodeResource(getActivity().getResources(),
                                                R.drawable.hunting_camera)
                                        )
                                        .setContentTitle(getActivity().getString(R.string.warningtitle))
                                        .setStyle(new NotificationCompat.BigTextStyle().bigText(getActivity().getString(R.string.batteryoptimizationrequired)))
                                        .setContentText(getActivity().getString(R.string.batteryoptimizationrequired));

                                // Tapping the warning reopens PhotogalleryView with the action
                                // "disablebatteryoptimization". FLAG_IMMUTABLE is set on Android 6
                                // and later; Android 12 requires one of the mutability flags.
                                // FLAG_UPDATE_CURRENT refreshes an existing pending intent with
                                // request code 0 instead of creating a second one.
                                Intent intent = new Intent();
                                intent.setAction("disablebatteryoptimization");
                                intent.setClass(getActivity(), PhotogalleryView.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mNotifyBuilder.setContentIntent(PendingIntent.getActivity(getActivity(), 0, intent,
                                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                                ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                                                : PendingIntent.FLAG_UPDATE_CURRENT));
                                // Notification id 1 is fixed, so a repeated warning replaces the
                                // previous one instead of stacking.
                                getActivity().getSystemService(NotificationManager.class).notify(1, mNotifyBuilder.build());
                            }
                        } else if (!IMAPListener.isRunning) {
                            ContextCompat.startForegroundService(getActivity(),
                                    new Intent(getActivity(), IMAPListener.class).putExtra("action", "startidle"));
                        }
                    }
                } else {
                    getActivity().startService(new Intent(getActivity(), AlarmManagerService.class).
                            putExtra("action", "stop")
                    );
                }
            }
        });

        // PreferenceManager.getDefaultSharedPreferences holds the keys this pane reads, such as
        // lastPhone, storageConsole, consoleDir, notpaid and freeapp. The on/off state of the
        // common gallery lives separately, in the "common" preferences file.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        connectivityManager = ((PhotogalleryView) getActivity()).connectivityManager;
        prefs.registerOnSharedPreferenceChangeListener(prefListener);
        // The network country stays empty when the telephony service is missing or throws.
        // getNetworkCountryIso can also return an empty string on its own.
        simCountry = "";
        try {
            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            simCountry = tm.getNetworkCountryIso();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The country of the first configured locale. showAboutDialog uses it to pick which social
        // group link to show. Before Android 7 the single deprecated locale field is read instead.
        localeCountry = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            localeCountry = getActivity().getResources().getConfiguration().getLocales().get(0).getCountry();
        } else {
            localeCountry = getActivity().getResources().getConfiguration().locale.getCountry();
        }

        // Billing's answer switches the pane between the basic version (with ads) and the full one.
        purchaseReceiver = new PhotogalleryCoverFragment$12(this);
        IntentFilter purchaseFilter = new IntentFilter("nopurchase");
        purchaseFilter.addAction("purchase");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(purchaseReceiver, purchaseFilter);
        // Purchases are queried only when the package name contains "remoteguard" and the build is
        // not marked freeapp. BillingGoogle.instance is a shared singleton, created lazily here
        // and again in showSubscriptionDialog if it is still null.
        if (getActivity().getPackageName().contains("remoteguard") && !prefs.getBoolean("freeapp", false)) {
            if (BillingGoogle.instance == null) {
                BillingGoogle.instance = new BillingGoogle(getActivity());
            }
            BillingGoogle.instance.queryPurchases();
        }

        // The USB receiver is registered only on devices that report USB host support. That is why
        // onDestroy wraps its unregistration in a try: on other devices it was never registered.
        if (getActivity().getPackageManager().hasSystemFeature("android.hardware.usb.host")) {
            IntentFilter filter = new IntentFilter("android.hardware.usb.action.USB_DEVICE_ATTACHED");
            filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
            getActivity().registerReceiver(usbReceiver, filter);
        }
        // The backup receiver is registered unconditionally, and onDestroy removes it without a
        // guard.
        IntentFilter backupFilter = new IntentFilter();
        backupFilter.addAction("oldFilesDeleted");
        backupFilter.addAction("backupFileUploadFailed");
        backupFilter.addAction("importCompleted");
        backupFilter.addAction("importFailed");
        backupFilter.addAction("uploadCancelled");
        getActivity().registerReceiver(backupReceiver, backupFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Redoes the layout each time the fragment resumes, so changes made in EditCommon,
            // ChooseCamera or the storage chooser show up. Any exception thrown by the layout pass
            // is swallowed here.
            updateLayout();
        } catch (Exception ex) {

        }
    }

    @Override
    public void onDestroy() {
        // Each dialog is dismissed and its field cleared only if it is showing. A dialog that
        // exists but is hidden keeps its reference.
        super.onDestroy();
        prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
        if (otherDialog != null) {
            if (otherDialog.isShowing()) {
                otherDialog.dismiss();
                otherDialog = null;
            }
        }

        if (storageDialog != null) {
            if (storageDialog.isShowing()) {
                storageDialog.dismiss();
                storageDialog = null;
            }
        }
        if (backupDialog != null) {
            if (backupDialog.isShowing()) {
                backupDialog.dismiss();
                backupDialog = null;
            }
        }
        // The local purchase receiver and the USB receiver are removed inside try blocks, so a
        // receiver that is not registered only logs a stack trace.
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(purchaseReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            getActivity().unregisterReceiver(usbReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        getActivity().unregisterReceiver(backupReceiver);

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // A new BrandPhoneList supplies the records, and the adapter wraps the same list object.
        // This fragment's toolbar becomes the activity's action bar, which the options menu
        // callbacks below then fill.
        rootView = inflater.inflate(R.layout.photogallery_cover_fragment, container, false);
        listView = rootView.findViewById(R.id.list_view);
        items = new BrandPhoneList().records;
        adapter = new Constants(getActivity(), items);
        listView.setAdapter(adapter);
        progressLayout = rootView.findViewById(R.id.llprogress);
        adsLayout = rootView.findViewById(R.id.adsfl);
        adView = rootView.findViewById(R.id.adView2);
        yandexAdView = rootView.findViewById(R.id.adViewYandex2);
        webText = (TextView) rootView.findViewById(R.id.webtxt);
        webText.setOnClickListener(new PhotogalleryView$5((PhotogalleryView) getActivity()));
        toolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        // With no cameras, the common gallery becomes current if it is enabled; otherwise
        // ChooseCamera opens with who=main. With cameras, the host's phone and type fall back to
        // the first record when either is null or empty, so later code can assume both are set.
        if (items.size() == 0) {
            final SharedPreferences common = getActivity().getSharedPreferences("common", Context.MODE_PRIVATE);
            if (common.getString("common", "disabled").equals("enabled")) {
                ((PhotogalleryView) getActivity()).lastPhone = "common";
                ((PhotogalleryView) getActivity()).cameraType = "common";
            } else {
                startActivity(new Intent(getActivity(), ChooseCamera.class).putExtra("who", "main"));
            }
        } else {
            String phone = ((PhotogalleryView) getActivity()).lastPhone;
            String brand = ((PhotogalleryView) getActivity()).cameraType;
            if (phone == null || brand == null || phone.isEmpty() || brand.isEmpty()) {
                ((PhotogalleryView) getActivity()).lastPhone = items.get(0).phone;
                ((PhotogalleryView) getActivity()).cameraType = items.get(0).brand;
            }
        }

        // Clears every selection mark (visible rows, the small common row, the favorite row and
        // the toolbar common check), marks the tapped row, then asks PhotogalleryView to switch to
        // that record with refresh=true. Only rows that currently exist as child views are
        // cleared, because ListView keeps views only for visible rows.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

                for (int i = 0; i < listView.getChildCount(); i++) {
                    listView.getChildAt(i).findViewById(R.id.imageView39).setVisibility(View.INVISIBLE);
                }
                rootView.findViewById(R.id.rlcom).findViewById(R.id.imageView39).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.imageView40).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.tbcom).findViewById(R.id.trocom).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.imageView39).setVisibility(View.VISIBLE);
                Intent intent = new Intent("changegallery")
                        .setClass(getActivity(), PhotogalleryView.class)
                        .putExtra("phone", items.get(position).phone)
                        .putExtra("camtype", items.get(position).brand)
                        .putExtra("refresh", true);
                startActivity(intent);
            }
        });
        favoriteIcon = rootView.findViewById(R.id.imageView40);
        commonSwitch = rootView.findViewById(R.id.swcom);
        // Posting updateLayout to the main looper defers it until after onCreateView has returned
        // the view. onResume calls it as well.
        new Handler().post(
                new Runnable() {
                    @Override
                    public void run() {
                        updateLayout();
                    }
                }
        );

        // A device that is already attached when the view is created produces no attach broadcast,
        // so USB mode is turned on here directly. Any exception from the USB service is ignored.
        UsbManager usbManager = (UsbManager) getActivity().getApplicationContext().getSystemService(Context.USB_SERVICE);
        try {
            if (usbManager.getDeviceList().size() > 0) {
                setUsbMode(true);
            }
        } catch (Exception ex) {

        }

        // On Android 13 and later the notification permission is requested if it is missing. The
        // answer arrives in the launcher callback registered in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    android.Manifest.permission.POST_NOTIFICATIONS) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS, null);
            }
        }
        return rootView;
    }

    private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Only turning the switch on does anything: it opens EditCommon to create a common
            // gallery with request 32, and that result rebuilds the menu buttons. Turning it off
            // is ignored.
            if (b) {
                // Result code 32 marks the common gallery as selected
                startActivityForResult(new Intent(getActivity(), EditCommon.class).putExtra("newcommon", true), 32);
            }
        }
    };

    /**
     * The common mailbox address is read from the first row of the smtp table. It stays empty when
     * the table has no rows or the read fails. The work then splits three ways: common enabled,
     * exactly one camera without common, or anything else. A final pass sizes the list and menu
     * whenever there are cameras.
     */
    final void updateLayout() {
        String commonMail = "";

        try {
            SQLiteDatabase db = PhotogalleryView.databaseHelper.getReadableDatabase();
            Cursor c = db.query("smtp", new String[]{"smtpToMail"}, null, null, null, null, null);
            if (c.moveToFirst()) {
                commonMail = c.getString(c.getColumnIndex("smtpToMail"));
            }
            c.close();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Common enabled and no cameras: the large common row shows the mailbox address and gets
        // its own edit, refresh and select handlers, and the small row is removed.
        if (getActivity() != null
                && getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).getString("common", "disabled").equals("enabled")) {
            if (items.size() == 0) {
                ((TextView) rootView.findViewById(R.id.rlcombig).findViewById(R.id.textView141)).setText(commonMail);
                rootView.findViewById(R.id.rlcom).setVisibility(View.GONE);
                // The big row's check mark is shown only when the saved lastPhone is "common".
                // This branch never hides it.
                if (prefs.getString("lastPhone", "").equals("common"))
                    rootView.findViewById(R.id.rlcombig).findViewById(R.id.imageView144).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.rlcombig).findViewById(R.id.imageView143).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getActivity(), EditCommon.class));
                    }
                });
                // The refresh button starts updatedbWithSmtp for the common gallery with flagM
                // false. These are the same extras the toolbar refresh button sends.
                rootView.findViewById(R.id.imageView142).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent in = new Intent();
                        in.putExtra("flagM", false);

                        in.putExtra("tname", "common");
                        in.putExtra("phone", "common");
                        in.putExtra("camtype", "common");
                        in.setClass(getActivity(), updatedbWithSmtp.class);
                        startActivity(in);
                    }
                });
                rootView.findViewById(R.id.rlcombig).setVisibility(View.VISIBLE);
                // This listener is attached only to rlcombig, so view.getId() is that row's id.
                // The else branch therefore runs and shows the big row's check mark.
                rootView.findViewById(R.id.rlcombig).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for (int i = 0; i < listView.getChildCount(); i++) {
                            listView.getChildAt(i).findViewById(R.id.imageView39).setVisibility(View.INVISIBLE);
                        }
                        favoriteIcon.setVisibility(View.INVISIBLE);

                        if (view.getId() == R.id.rlcom)
                            rootView.findViewById(R.id.rlcom).findViewById(R.id.imageView39).setVisibility(View.VISIBLE);
                        else
                            rootView.findViewById(R.id.rlcombig).findViewById(R.id.imageView144).setVisibility(View.VISIBLE);
                        Intent intent = new Intent("changegallery")
                                .setClass(getActivity(), PhotogalleryView.class)
                                .putExtra("phone", "common")
                                .putExtra("camtype", "common");
                        startActivity(intent);
                    }
                });
                // ConstraintSet changes are made on a clone of the current constraints and then
                // applied back. The menu's old top anchor is cleared before it is connected below
                // the big row with a margin of 8.
                ConstraintSet set = new ConstraintSet();
                set.clone((ConstraintLayout) rootView);
                set.clear(R.id.rlmenu, ConstraintSet.TOP);
                set.connect(R.id.rlmenu, ConstraintSet.TOP, R.id.rlcombig, ConstraintSet.BOTTOM, 8);
                set.applyTo((ConstraintLayout) rootView);

                rootView.findViewById(R.id.rlmenu).setVisibility(View.VISIBLE);
                setupMenuButtons(false);
            } else {
                // Common enabled with cameras: the big and small common rows are hidden, and
                // setupMenuButtons(true) shows the common entry in the toolbar instead. Example:
                // two cameras in portrait, or one camera in any orientation, make the list wrap
                // its content with the menu directly below. Two cameras in landscape, or three or
                // more, make the list stretch down to the menu.
                rootView.findViewById(R.id.rlcombig).setVisibility(View.INVISIBLE);
                ConstraintSet set = new ConstraintSet();
                set.clone((ConstraintLayout) rootView);
                set.clear(R.id.list_view, ConstraintSet.BOTTOM);
                if (items.size() <= 2 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                        || items.size() < 2) {
                    set.connect(R.id.rlmenu, ConstraintSet.TOP, R.id.list_view, ConstraintSet.BOTTOM, 0);
                    set.constrainHeight(R.id.list_view, ConstraintSet.WRAP_CONTENT);
                } else {
                    set.constrainHeight(R.id.list_view, ConstraintSet.MATCH_CONSTRAINT);
                    set.connect(R.id.list_view, ConstraintSet.BOTTOM, R.id.rlmenu, ConstraintSet.TOP, 0);
                }
                set.applyTo((ConstraintLayout) rootView);
                rootView.findViewById(R.id.rlcom).setVisibility(View.GONE);
                rootView.findViewById(R.id.rlmenu).setVisibility(View.VISIBLE);
                setupMenuButtons(true);
            }
        } else if (items.size() == 1) {
            setHasOptionsMenu(false);
            rootView.findViewById(R.id.rlmenu).setVisibility(View.VISIBLE);
            setupMenuButtons(false);
            ConstraintSet set = new ConstraintSet();
            set.clone((ConstraintLayout) rootView);
            set.clear(R.id.list_view, ConstraintSet.BOTTOM);
            set.applyTo((ConstraintLayout) rootView);
        } else {
            // Zero, or two or more cameras, with common not enabled. setupMenuButtons turns the
            // options menu back off when there are fewer than two cameras, so in practice it stays
            // on only for two or more.
            setHasOptionsMenu(true);
            rootView.findViewById(R.id.rlmenu).setVisibility(View.VISIBLE);
            setupMenuButtons(false);
        }
        // This pass runs after every branch above and overrides the heights they chose. Its
        // condition is: at most two cameras, and the fragment is not attached, or not in
        // landscape, or has fewer than two cameras. isAdded is checked first so a detached
        // fragment never reaches getResources, which needs a host. Example: two cameras in
        // landscape fail the test, so the menu's top is released and the list takes the remaining
        // height.
        if (items.size() != 0) {
            ConstraintSet set = new ConstraintSet();
            set.clone((ConstraintLayout) rootView);
            if (items.size() <= 2 && (!isAdded() || getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE
                    || items.size() < 2)) {
                set.connect(R.id.rlmenu, ConstraintSet.TOP, R.id.list_view, ConstraintSet.BOTTOM, 0);
                set.constrainHeight(R.id.rlmenu, ConstraintSet.MATCH_CONSTRAINT);
                set.constrainHeight(R.id.list_view, ConstraintSet.WRAP_CONTENT);
            } else {
                set.clear(R.id.rlmenu, ConstraintSet.TOP);
                set.constrainHeight(R.id.rlmenu, ConstraintSet.WRAP_CONTENT);
                set.constrainHeight(R.id.list_view, ConstraintSet.MATCH_CONSTRAINT);
            }
            set.applyTo((ConstraintLayout) rootView);
        }

    }

    /**
     * hasCommon decides whether the toolbar common entry is shown. If the common gallery is also
     * enabled, the entry selects it and the gear and refresh buttons work. Otherwise the entry is
     * inert and the switch offers to create one. In every case, the favorite and common check
     * marks follow lastPhone, the favorite button is wired, and the extra action buttons appear
     * only with fewer than two cameras.
     */
    private void setupMenuButtons(boolean hasCommon) {
        View rlmenu = rootView.findViewById(R.id.rlmenu);
        if (hasCommon) {
            ((View) rlmenu).findViewById(R.id.tbcom).setVisibility(View.VISIBLE);
            if (getActivity() != null
                    && getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).getString("common", "disabled").equals("enabled")) {
                rootView.findViewById(R.id.imgear).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.imgear).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getActivity(), EditCommon.class));
                    }
                });

                // Refresh starts updatedbWithSmtp for the common gallery and marks common as
                // selected in the pane. It does not change the host's lastPhone or send
                // changegallery.
                rootView.findViewById(R.id.imrefresh).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent in = new Intent();
                        in.putExtra("flagM", false);
                        in.putExtra("tname", "common");
                        in.putExtra("phone", "common");
                        in.putExtra("camtype", "common");
                        in.setClass(getActivity(), updatedbWithSmtp.class);
                        startActivity(in);
                        rootView.findViewById(R.id.tbcom).findViewById(R.id.trocom).setVisibility(View.VISIBLE);
                        for (int i = 0; i < listView.getChildCount(); i++) {
                            listView.getChildAt(i).findViewById(R.id.imageView39).setVisibility(View.INVISIBLE);
                        }
                        favoriteIcon.setVisibility(View.INVISIBLE);

                    }
                });

                ((View) rlmenu).findViewById(R.id.tbcom).setBackgroundResource(android.R.drawable.list_selector_background);
                ((View) rlmenu).findViewById(R.id.tbcom).setOnClickListener(new View.OnClickListener() {
                    // Makes common the host's current gallery and opens it, asking
                    // PhotogalleryView to keep the pane open and refresh. The saved lastPhone
                    // preference is not written here.
                    @Override
                    public void onClick(View view) {
                        ((PhotogalleryView) getActivity()).lastPhone = "common";
                        ((PhotogalleryView) getActivity()).cameraType = "common";
                        rootView.findViewById(R.id.tbcom).findViewById(R.id.trocom).setVisibility(View.VISIBLE);
                        for (int i = 0; i < listView.getChildCount(); i++) {
                            listView.getChildAt(i).findViewById(R.id.imageView39).setVisibility(View.INVISIBLE);
                        }
                        favoriteIcon.setVisibility(View.INVISIBLE);

                        Intent intent = new Intent("changegallery")
                                .setClass(getActivity(), PhotogalleryView.class)
                                .putExtra("phone", "common")
                                .putExtra("camtype", "common")
                                .putExtra("keeppaneopen", true)
                                .putExtra("refresh", true);
                        startActivity(intent);
                    }
                });
            } else {
                // Common not enabled: the gear and check are hidden, the entry loses both its
                // click handler and its selector background, and the switch takes over with
                // switchListener.
                rootView.findViewById(R.id.imgear).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.trocom).setVisibility(View.INVISIBLE);
                ((View) rlmenu).findViewById(R.id.tbcom).setOnClickListener(null);
                ((View) rlmenu).findViewById(R.id.tbcom).setBackgroundResource(0);
                commonSwitch.setOnCheckedChangeListener(
                        switchListener
                );
            }
        } else {
            ((View) rlmenu).findViewById(R.id.tbcom).setVisibility(View.GONE);

        }
        // The marks follow the saved lastPhone preference, not the host's lastPhone field, so they
        // show the last choice that was persisted.
        if (prefs.getString("lastPhone", "").equals("favorite")) {
            favoriteIcon.setVisibility(View.VISIBLE);
        } else {
            favoriteIcon.setVisibility(View.INVISIBLE);
        }
        if (prefs.getString("lastPhone", "").equals("common")) {
            rootView.findViewById(R.id.tbcom).findViewById(R.id.trocom).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.tbcom).findViewById(R.id.trocom).setVisibility(View.INVISIBLE);
        }
        ((View) rlmenu).findViewById(R.id.tbfav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Favorite: shows only the favorite mark and clears every camera and common mark,
                // including both common rows. It sets the host's fields to "favorite" and opens
                // that gallery with the pane kept open; the preference is not written here.
                favoriteIcon.setVisibility(View.VISIBLE);
                for (int i = 0; i < listView.getChildCount(); i++) {
                    listView.getChildAt(i).findViewById(R.id.imageView39).setVisibility(View.INVISIBLE);
                }
                rootView.findViewById(R.id.tbcom).findViewById(R.id.trocom).setVisibility(View.INVISIBLE);

                rootView.findViewById(R.id.rlcom).findViewById(R.id.imageView39).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.rlcombig).findViewById(R.id.imageView144).setVisibility(View.INVISIBLE);
                ((PhotogalleryView) getActivity()).lastPhone = "favorite";
                ((PhotogalleryView) getActivity()).cameraType = "favorite";
                startActivity(
                        new Intent("changegallery")
                                .setClass(getActivity(), PhotogalleryView.class)
                                .putExtra("phone", "favorite")
                                .putExtra("camtype", "favorite")
                                .putExtra("keeppaneopen", true)
                );
            }
        });
        // With fewer than two cameras the options menu is disabled and the same actions (add
        // camera, storage, backup, help, promotion) appear as buttons in the pane.
        if (items.size() < 2) {
            setHasOptionsMenu(false);
            ((View) rlmenu).findViewById(R.id.tbadd).setVisibility(View.VISIBLE);
            ((View) rlmenu).findViewById(R.id.tbadd).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), ChooseCamera.class).putExtra("who", "fragment"));
                }
            });
            ((View) rlmenu).findViewById(R.id.tbstorage).setVisibility(View.VISIBLE);
            ((View) rlmenu).findViewById(R.id.tbstorage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showStorageChooser();
                }
            });
            ((View) rlmenu).findViewById(R.id.tbbackup).setVisibility(View.VISIBLE);
            ((View) rlmenu).findViewById(R.id.tbbackup).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showBackupDialog();
                }
            });

            ((View) rlmenu).findViewById(R.id.tbhelp).setVisibility(View.VISIBLE);
            ((View) rlmenu).findViewById(R.id.tbhelp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAboutDialog();
                }
            });
            ((View) rlmenu).findViewById(R.id.tbphototrap).setVisibility(View.VISIBLE);

            ((View) rlmenu).findViewById(R.id.tbphototrap).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPhotoTrapDialog();
                }
            });
            // The purchase button appears only for builds not marked freeapp that are unpaid
            // (notpaid defaults to true) and have showManageSubs on (default true). This branch
            // never hides the button, so it keeps whatever visibility it had before.
            if (!prefs.getBoolean("freeapp",false) && prefs.getBoolean("notpaid", true) && prefs.getBoolean("showManageSubs",true)) {
                ((View) rlmenu).findViewById(R.id.tbads).setVisibility(View.VISIBLE);
                ((View) rlmenu).findViewById(R.id.tbads).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showSubscriptionDialog();
                    }
                });
            }
        } else {
            // With two or more cameras, every action button is hidden and the options menu
            // provides those actions.
            setHasOptionsMenu(true);
            ((View) rlmenu).findViewById(R.id.tbadd).setVisibility(View.GONE);
            ((View) rlmenu).findViewById(R.id.tbstorage).setVisibility(View.GONE);
            ((View) rlmenu).findViewById(R.id.tbbackup).setVisibility(View.GONE);
            ((View) rlmenu).findViewById(R.id.tbhelp).setVisibility(View.GONE);
            ((View) rlmenu).findViewById(R.id.tbphototrap).setVisibility(View.GONE);
            ((View) rlmenu).findViewById(R.id.tbads).setVisibility(View.GONE);

        }
    }

    /**
     * Snapshot of the visible rows as {child index, top y, bottom y}, taken when USB mode turns
     * on. The drop handler maps the icon's centre to a row through it. The indices count child
     * views, so getFirstVisiblePosition must be added to turn one into an item index.
     */
    ArrayList<float[]> rowBounds;

    /**
     * Turns USB mode on when a device is attached and off when one is detached.
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == UsbManager.ACTION_USB_DEVICE_ATTACHED) {
                setUsbMode(true);
            } else if (intent.getAction() == UsbManager.ACTION_USB_DEVICE_DETACHED) {
                setUsbMode(false);
            }
        }
    };

    /**
     * Rebuilds the list from a fresh BrandPhoneList after cameras or the common gallery change,
     * then decides which gallery is current. updateLayout runs right after the adapter swap so the
     * layout logic sees the new item count.
     */
    public final void reloadGallery() {
        items = new BrandPhoneList().records;
        adapter = new Constants(getActivity(), items);
        listView.setAdapter(adapter);
        updateLayout();
        // No cameras: if common is enabled it becomes current, is saved and is opened. Otherwise
        // the saved choice is cleared, ChooseCamera opens with who=main, and the host activity
        // finishes.
        if (items.size() == 0) {
            final SharedPreferences common = getActivity().getSharedPreferences("common", Context.MODE_PRIVATE);
            if (common.getString("common", "disabled").equals("enabled")) {
                prefs.edit().putString("lastPhone", "common").putString("lastType", "common").apply();
                ((PhotogalleryView) getActivity()).lastPhone = "common";
                ((PhotogalleryView) getActivity()).cameraType = "common";
                rootView.findViewById(R.id.rlcombig).findViewById(R.id.imageView144).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.rlmenu).setVisibility(View.VISIBLE);
                Intent intent = new Intent("changegallery")
                        .setClass(getActivity(), PhotogalleryView.class)
                        .putExtra("phone", "common")
                        .putExtra("camtype", "common")
                        .putExtra("keeppaneopen", true);
                startActivity(intent);
            } else {
                prefs.edit().putString("lastPhone", "").putString("lastType", "").apply();
                ((PhotogalleryView) getActivity()).lastPhone = "";
                ((PhotogalleryView) getActivity()).cameraType = "";
                startActivity(new Intent(getActivity(), ChooseCamera.class).putExtra("who", "main"));
                getActivity().finish();
            }

        } else {
            // Cameras exist and the saved choice is common while common is enabled: common stays
            // current, the small row's mark is shown, and the gallery reopens without keeping the
            // pane open.
            if (getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).getString("common", "disabled").equals("enabled") &&
                    prefs.getString("lastPhone", "").equals("common")) {
                ((PhotogalleryView) getActivity()).lastPhone = "common";
                ((PhotogalleryView) getActivity()).cameraType = "common";
                rootView.findViewById(R.id.rlcom).findViewById(R.id.imageView39).setVisibility(View.VISIBLE);
                startActivity(
                        new Intent("changegallery")
                                .setClass(getActivity(), PhotogalleryView.class)
                                .putExtra("phone", "common")
                                .putExtra("camtype", "common")
                                .putExtra("keeppaneopen", false)
                );
            } else {
                // Looks for the saved lastPhone among the new records. A match keeps that camera
                // current without sending changegallery. The loop has no break, so if two records
                // share a phone, the last one's brand wins. With no match, the first record
                // becomes current, is saved to preferences and is opened.
                boolean needReload = false;
                for (BrandPhoneList.PhoneRecord record : items) {
                    if (prefs.getString("lastPhone", "").equals(record.phone)) {
                        ((PhotogalleryView) getActivity()).lastPhone = record.phone;
                        ((PhotogalleryView) getActivity()).cameraType = record.brand;
                        adapter.items = items;
                        adapter.notifyDataSetChanged();
                        needReload = true;
                    }
                }

                if (!needReload) {
                    ((PhotogalleryView) getActivity()).lastPhone = items.get(0).phone;
                    ((PhotogalleryView) getActivity()).cameraType = items.get(0).brand;
                    prefs.edit().putString("lastPhone", items.get(0).phone).putString("lastType", items.get(0).brand).apply();
                    adapter.items = items;
                    adapter.notifyDataSetChanged();
                    startActivity(
                            new Intent("changegallery")
                                    .setClass(getActivity(), PhotogalleryView.class)
                                    .putExtra("phone", items.get(0).phone)
                                    .putExtra("camtype", items.get(0).brand)
                                    .putExtra("keeppaneopen", false)
                    );
                }
            }
        }
        // Runs after all the branches above, whatever the item count. With common enabled it hides
        // the big row and makes the small row select common on tap, clearing the visible row marks
        // first.
        if (getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).getString("common", "disabled").equals("enabled")) {
            rootView.findViewById(R.id.rlcombig).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.rlcom).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i = 0; i < listView.getChildCount(); i++) {
                        listView.getChildAt(i).findViewById(R.id.imageView39).setVisibility(View.INVISIBLE);
                    }
                    rootView.findViewById(R.id.rlcom).findViewById(R.id.imageView39).setVisibility(View.VISIBLE);
                    Intent intent = new Intent("changegallery")
                            .setClass(getActivity(), PhotogalleryView.class)
                            .putExtra("phone", "common")
                            .putExtra("camtype", "common");
                    startActivity(intent);
                }
            });
        }
    }

    final void showSubscriptionDialog() {
        final PhotogalleryCoverFragment frag = this;
        // Builds whose package name contains "remote.guard" get a tip whose Install action opens a
        // store page in a chooser. The address comes from the Firebase remote config key, with a
        // fixed store page used when the value is null or empty.
        if (getActivity().getPackageName().contains("remote.guard")) {
                new AlertDialog.Builder(getActivity(), R.style.AlertDialogRoundedCornersWithTitle)
                        .setTitle(R.string.tip)
                        .setMessage(R.string.upgradesmsversion)
                        .setPositiveButton(R.string.Ok, null)
                        .setNegativeButton(R.string.install, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String remoteConfigAddress = FirebaseHelper.remoteConfig.getString("consoleLiteForcedUpdateAddress");
                                final String forceUpdateAddress;
                                if (remoteConfigAddress == null || remoteConfigAddress.equals("")) {
                                    forceUpdateAddress = "https://play.google.com/store/apps/details?id=com.remoteguard.huntingcameraconsole";
                                } else {
                                    forceUpdateAddress = remoteConfigAddress;
                                }
                                startActivity(
                                        Intent.createChooser(
                                                new Intent("android.intent.action.VIEW").setData(Uri.parse(forceUpdateAddress)),
                                                frag.getString(R.string.openwith)
                                        )
                                );
                            }
                        })
                        .show();

        } else {
            // Other builds get a custom dialog offering a subscription or a one-time purchase.
            // Prices come from the subsprice and inappprice preferences, which show "NA" until
            // something stores them.
            final Dialog dialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
            dialog.setTitle(R.string.upgradetounlimited);

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            final View subsView = inflater.inflate(R.layout.subscription, null);
            ((TextView) subsView.findViewById(R.id.txtsubsdes)).setText(getString(R.string.subs6description,
                    prefs.getString("subsprice", "NA")));
            ((TextView) subsView.findViewById(R.id.txtinappdes)).setText(getString(R.string.purchasedescription,
                    prefs.getString("inappprice", "NA")));
            subsView.findViewById(R.id.infosubs).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(frag.getActivity(), R.style.AlertDialogRoundedCornersWithTitle)
                            .setTitle(R.string.tip)
                            .setMessage(frag.getString(R.string.substip, frag.prefs.getString("subsprice", "NA")))
                            .setPositiveButton(R.string.Ok, null)
                            .show();
                }
            });
            subsView.findViewById(R.id.infoinapp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(frag.getActivity(), R.style.AlertDialogRoundedCornersWithTitle)
                            .setTitle(R.string.tip)
                            .setMessage(frag.getString(R.string.inapptip, frag.prefs.getString("inappprice", "NA")))
                            .setPositiveButton(R.string.Ok, null)
                            .show();
                }
            });
            // OK closes the dialog first, then starts billing for the chosen product. The in-app
            // product id defaults to "upgrade" and the subscription id to "subs6" when the
            // preferences have none. BillingGoogle.instance is created if it is still null.
            subsView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (((RadioButton) subsView.findViewById(R.id.rbpurchase)).isChecked()) {
                        if (BillingGoogle.instance == null) {
                            BillingGoogle.instance = new BillingGoogle(getActivity());
                        }
                        BillingGoogle.instance.launchPurchaseActivity(frag.prefs.getString("inappProductId", "upgrade"), "inapp");
                    } else {
                        if (BillingGoogle.instance == null) {
                            BillingGoogle.instance = new BillingGoogle(getActivity());
                        }
                        BillingGoogle.instance.launchPurchaseActivity(frag.prefs.getString("subsProductId", "subs6"), "subs");
                    }
                }
            });
            subsView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The storage chooser opens this dialog when an unpaid user picks another
                    // folder, so Cancel puts that chooser back on the private option if it exists.
                    if (frag.storageDialog != null) {
                        ((RadioButton) frag.storageDialog.findViewById(R.id.rbInternal)).setChecked(true);
                    }
                    dialog.dismiss();
                }
            });
            dialog.setContentView(subsView);
            Window window = dialog.getWindow();
            // Full width, with height fitted to the content; otherwise the dialog would take its
            // theme's default width.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The storage item's title depends on storageConsole. private, internal and sd share one
        // title, drive gets a fixed English title, and unknown values leave the inflated title as
        // it is.
        String storageMode = prefs.getString("storageConsole", "private");
        switch (storageMode) {
            case "private":
            case "internal":
                menu.findItem(R.id.storage).setTitle(R.string.storage);
                break;
            case "sd":
                menu.findItem(R.id.storage).setTitle(R.string.storage);
                break;
            case "drive":
                menu.findItem(R.id.storage).setTitle("Main storage: Google Drive");
                break;
        }
        // The manage item is hidden for free builds, when showManageSubs is off, and when a paid
        // purchase is not a subscription (purchasedProductId not starting with "subs"). The single
        // & operators evaluate all three reads but give the same result && would.
        if (prefs.getBoolean("freeapp", false) || !prefs.getBoolean("showManageSubs", true)) {
            menu.findItem(R.id.managesubs).setVisible(false);
        }
        if (!prefs.getBoolean("freeapp", false)
                & !prefs.getBoolean("notpaid", true)
                & !prefs.getString("purchasedProductId", "upgrade").startsWith("subs")
        ) {
            menu.findItem(R.id.managesubs).setVisible(false);
        }

        // A visible item for a subscription gets the manage title. Unpaid users then get the
        // remove-ads title; that step runs last, so it wins. Example: notpaid true, freeapp false,
        // showManageSubs true gives a visible item titled remove ads.
        if (menu.findItem(R.id.managesubs).isVisible() && prefs.getString("purchasedProductId", "upgrade").startsWith("subs")) {
            menu.findItem(R.id.managesubs).setTitle(R.string.managesubs);
        }

        if (prefs.getBoolean("notpaid", true)) {
            menu.findItem(R.id.managesubs).setTitle(R.string.removeads);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu men, MenuInflater inflater) {
        super.onCreateOptionsMenu(men, inflater);
        // The common gallery and favorite items are hidden, but their checked state is still set
        // from preferences, because onOptionsItemSelected reads isChecked to decide whether to
        // turn each one on or off.
        inflater.inflate(R.menu.menu_main, men);
        men.findItem(R.id.commongallery).setVisible(false);
        men.findItem(R.id.favorite).setVisible(false);
        if (prefs.getBoolean("favorite", false)) {
            men.findItem(R.id.favorite).setChecked(true);
        } else {
            men.findItem(R.id.favorite).setChecked(false);
        }
        if (getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).getString("common", "disabled").equals("enabled")) {
            men.findItem(R.id.commongallery).setChecked(true);
        } else {
            men.findItem(R.id.commongallery).setChecked(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each id is tested separately, and because the ids are distinct at most one branch runs.
        // The method always returns the superclass result.
        int id = item.getItemId();
        if (id == R.id.about) {
            showAboutDialog();
        }
        if (id == R.id.backup) {
            showBackupDialog();
        }
        if (id == R.id.storage) {
            showStorageChooser();
        }

        if (id == R.id.add) {
            // Opens ChooseCamera from the fragment side, with a slide transition.
            startActivity(new Intent(getActivity(), ChooseCamera.class).putExtra("who", "fragment"));
            getActivity().overridePendingTransition(R.anim.slide_to_right, R.anim.slide_to_left);
        }

        // Favorite toggles against the item's current check. The preference, the launcher shortcut
        // on Android 8 and later, and the favorite row all change together, and updateLayout runs
        // before the row's visibility is set.
        if (id == R.id.favorite) {
            if (item.isChecked()) {
                item.setChecked(false);
                prefs.edit().putBoolean("favorite", false).apply();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    setFavoriteShortcut(false, "favorite");
                }
                updateLayout();
                rootView.findViewById(R.id.rlfav).setVisibility(View.GONE);
            } else {
                item.setChecked(true);
                prefs.edit().putBoolean("favorite", true).apply();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    setFavoriteShortcut(true, "favorite");
                }
                updateLayout();
                rootView.findViewById(R.id.rlfav).setVisibility(View.VISIBLE);
            }
        }

        if (id == R.id.commongallery) {
            if (item.isChecked()) {
                // Turning common off goes through confirmClear, which unchecks the item only if
                // the user confirms.
                confirmClear("common", item);
            } else {
                // Turning common on reads the mailbox address from the first smtp row and opens
                // EditCommon to set it up. It also shows the address on the small row, marks
                // common enabled and current in preferences, and reloads the pane, so
                // reloadGallery already sees common as enabled.
                item.setChecked(true);
                String commonMail = "";
                SQLiteDatabase db = PhotogalleryView.databaseHelper.getReadableDatabase();
                Cursor c = db.query("smtp", new String[]{"smtpToMail", "smtpToPassword"}, null, null, null, null, null);
                if (c.moveToFirst()) {
                    commonMail = c.getString(c.getColumnIndex("smtpToMail"));
                    c.getString(c.getColumnIndex("smtpToPassword"));
                }
                c.close();
                db.close();

                Intent intent = new Intent(getActivity(), EditCommon.class).putExtra("newcommon", true);
                startActivity(intent);
                ((TextView) rootView.findViewById(R.id.rlcom).findViewById(R.id.textView140)).setText(commonMail);
                final SharedPreferences common = getActivity().getSharedPreferences("common", Context.MODE_PRIVATE);
                common.edit().putString("common", "enabled").apply();
                prefs.edit().putString("lastPhone", "common").putString("lastType", "common").apply();
                reloadGallery();
            }
        }

        if (id == R.id.tryphototrap) {
            showPhotoTrapDialog();
        }

        if (id == R.id.managesubs) {
            // The action depends on the item's current title. The manage title opens the store's
            // subscription page for the saved purchasedProductId. Any other title, including
            // remove ads, opens the purchase dialog.
            if (item.getTitle().equals(getString(R.string.managesubs))) {
                Intent intent = new Intent("android.intent.action.VIEW")
                        .setData(
                                Uri.parse(
                                        "https://play.google.com/store/account/subscriptions" +
                                                "?sku=" + prefs.getString("purchasedProductId", "upgrade") +
                                                "&package=com.remoteguard.huntingcameraconsole"
                                )
                        );
                startActivity(intent);
            } else {
                showSubscriptionDialog();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The promotion dialog's OK button opens the host's otherGroupAddress in a chooser. A fixed
     * store page is used when that address is null or empty, and the dialog then closes.
     */
    private void showPhotoTrapDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogRoundedCorners);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View tipView = inflater.inflate(R.layout.aboutphototrap, null);
        dialog.setContentView(tipView);
        (tipView.findViewById(R.id.btnOk)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String vkGroupAddress = ((PhotogalleryView) getActivity()).otherGroupAddress;
                if (vkGroupAddress == null || vkGroupAddress.equals("")) {
                    vkGroupAddress = "https://play.google.com/store/apps/details?id=com.remoteguard.phototrap";
                }
                Intent i = new Intent("android.intent.action.VIEW").setData(Uri.parse(vkGroupAddress));
                startActivity(Intent.createChooser(i, getString(R.string.openwith)));
                dialog.dismiss();
            }
        });
        tipView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showAboutDialog() {
        final AlertDialog.Builder aboutBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogRoundedCornersWithTitle);
        aboutBuilder.setTitle(R.string.abouttitle);
        aboutBuilder.setIcon(android.R.drawable.ic_dialog_info);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View tipView = inflater.inflate(R.layout.about, null);
        aboutBuilder.setView(tipView);
        // The version line uses the package's versionName. If the package lookup throws, the same
        // text is shown with an empty version.
        try {
            ((TextView) tipView.findViewById(R.id.textView89)).setText(getString(R.string.version,
                    getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
            ((TextView) tipView.findViewById(R.id.textView89)).setText(getString(R.string.version, ""));
        }
        // Tapping the version text or the create button hides that button and writes a fixed pwd
        // value with start 0. When the pwd table already has rows, the update has no where clause
        // and so changes every row; otherwise one row is inserted.
        View.OnClickListener secrectPasswordListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                (tipView.findViewById(R.id.btnCreatePwd)).setVisibility(View.GONE);
                SQLiteDatabase db = PhotogalleryView.databaseHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("pwd", "secrect");
                values.put("start", 0);
                Cursor cursor = db.query("pwd", new String[]{"_id"}, null, null, null, null, null);
                if (cursor.moveToFirst()) {
                    db.update("pwd", values, null, null);
                } else {
                    db.insert("pwd", null, values);
                }
                cursor.close();
                db.close();
            }
        };
        (tipView.findViewById(R.id.btnCreatePwd)).setOnClickListener(secrectPasswordListener);
        tipView.findViewById(R.id.textView89).setOnClickListener(secrectPasswordListener);
        String vkGroupAddress = ((PhotogalleryView) getActivity()).vkGroupAddress;
        String facebookGroupAddress = ((PhotogalleryView) getActivity()).facebookGroupAddress;
        // The social link is chosen by locale. The ru, be and kk countries with a non-empty
        // vkGroupAddress get that group; otherwise a non-empty facebookGroupAddress is used;
        // otherwise the whole link area is hidden. When hasSocialApp finds a matching app, an icon
        // opens the link in that package; without one, the text button opens it with any handler.
        if (!vkGroupAddress.equals("")
                &&
                (localeCountry.equalsIgnoreCase("ru") || localeCountry.equalsIgnoreCase("be")
                        || localeCountry.equalsIgnoreCase("kk")
                )) {
            if (hasSocialApp(vkGroupAddress)) {
                tipView.findViewById(R.id.button115).setVisibility(View.INVISIBLE);
                tipView.findViewById(R.id.imageViewBK).setVisibility(View.VISIBLE);
                final String finalVkGroupAddress = vkGroupAddress;
                tipView.findViewById(R.id.imageViewBK).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intentVk = new Intent(Intent.ACTION_VIEW, Uri.parse(finalVkGroupAddress));
                        // setPackage limits the intent to that one app package. hasSocialApp
                        // checks the same two package names.
                        intentVk.setPackage("com.vkontakte.android");
                        startActivity(intentVk);
                    }
                });
            } else {
                ((Button) tipView.findViewById(R.id.button115))
                        .setText("\u0413\u0440\u0443\u043f\u043f\u0430 B\u043a\u043e\u043d\u0442\u0430\u043a\u0442\u0435");
                final String finalVkGroupAddress = vkGroupAddress;
                tipView.findViewById(R.id.button115).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(finalVkGroupAddress)));
                    }
                });
            }
        } else if (!facebookGroupAddress.equals("")) {
            if (hasSocialApp(facebookGroupAddress)) {
                tipView.findViewById(R.id.button115).setVisibility(View.INVISIBLE);
                tipView.findViewById(R.id.imageViewFacebook).setVisibility(View.VISIBLE);
                final String finalFacebookGroupAddress = facebookGroupAddress;
                tipView.findViewById(R.id.imageViewFacebook).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intentFacebook = new Intent(Intent.ACTION_VIEW, Uri.parse(finalFacebookGroupAddress));
                        intentFacebook.setPackage("com.facebook.katana");
                        startActivity(intentFacebook);
                    }
                });
            } else {
                ((Button) tipView.findViewById(R.id.button115)).setText("Facebook group");
                final String finalFacebookGroupAddress = facebookGroupAddress;
                tipView.findViewById(R.id.button115).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(finalFacebookGroupAddress)));
                    }
                });
            }
        } else {
            tipView.findViewById(R.id.frameLayout2).setVisibility(View.GONE);
        }
        // The mail subject is the app name plus the version. ACTION_SENDTO with a bare mailto: URI
        // offers only mail apps. If starting the chooser fails, the error is only logged.
        tipView.findViewById(R.id.button14).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                try {
                    intent.putExtra(Intent.EXTRA_SUBJECT,
                            getString(R.string.app_name) + " " + getString(R.string.version,
                                    getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.version, ""));
                }
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                try {
                    startActivity(Intent.createChooser(intent, getString(R.string.writetosupport)));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        tipView.findViewById(R.id.button13).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PrivacyPolicy.class));
            }
        });
        // The OK button does nothing beyond the dialog's default dismissal.
        aboutBuilder.setNegativeButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }
        );
        aboutBuilder.show();
        // The USB help button is wired after show(), which works because tipView already exists
        // and is only displayed by show(). It explains USB support, with one layout for devices
        // with USB host and another for devices without.
        tipView.findViewById(R.id.btnUsb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder usbBuilder = new AlertDialog.Builder(getActivity());
                View usbView;
                if (getActivity().getPackageManager().hasSystemFeature("android.hardware.usb.host")) {
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    usbView = inflater.inflate(R.layout.hasusb, null);
                } else {
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    usbView = inflater.inflate(R.layout.nousb, null);
                }
                usbBuilder.setView(usbView);
                usbBuilder.setPositiveButton(R.string.Ok, null);
                usbBuilder.show();
            }
        });
    }



    private void showStorageChooser() {
        // Free space is computed first so both labels can show it in megabytes, as bytes / 1024 /
        // 1024. Example: 5368709120 free bytes shows 5120. storageUri is cleared so only a folder
        // picked in this session overrides the saved consoleDir.
        computeFreeSpace();
        storageUri = null;
        storageDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        storageDialog.setTitle(R.string.storagetitle);

        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.storagechooser, null);
        storageDialog.setContentView(dialogView);
        Window window = storageDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ((RadioButton) storageDialog.findViewById(R.id.rbInternal)).setText(R.string.defaultDir);

        ((TextView) storageDialog.findViewById(R.id.internalpath)).setText(
                getString(R.string.freememory, internalFreeBytes / 1024 / 1024)
        );
        storageDialog.findViewById(R.id.infopriv).setVisibility(View.VISIBLE);
        storageDialog.findViewById(R.id.infopriv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.tip)
                        .setMessage(R.string.privfolderinfo)
                        .setPositiveButton(R.string.Ok, null)
                        .show();
            }
        });
        storageDialog.findViewById(R.id.info).setVisibility(View.VISIBLE);
        storageDialog.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.tip)
                        .setMessage(R.string.otherfolderinfo)
                        .setPositiveButton(R.string.Ok, null)
                        .show();
            }
        });
        boolean adsEnabled = ((PhotogalleryView) getActivity()).adsEnabled;
        String selectedItem = ((PhotogalleryView) getActivity()).selectedItem;
        ((RadioButton) storageDialog.findViewById(R.id.rbSD)).setText(R.string.otherDir);
        final String dir = prefs.getString("consoleDir", "");
        final Uri tree = Uri.parse(dir);
        // The saved folder is labelled SD/ or Telephone/ followed by the part of its path after
        // the first colon, and the label is hidden if there is no such part. Example: a tree path
        // /tree/primary:DCIM/Cams becomes Telephone/DCIM/Cams. An SD folder always shows external
        // free space; the phone case shows internal free space only when the path label worked.
        final boolean isSDCard = isRemovableStorage(dir);
            if (isSDCard) {
                try {
                    ((TextView) storageDialog.findViewById(R.id.sdpath)).setText(
                            "SD/" + tree.getPath().split(":")[1]
                    );
                    storageDialog.findViewById(R.id.sdpath).setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    storageDialog.findViewById(R.id.sdpath).setVisibility(View.GONE);
                }
                ((TextView) storageDialog.findViewById(R.id.sdmem)).setText(
                        getString(R.string.freememory, externalFreeBytes / 1024 / 1024)
                );
            } else {
                try {
                    ((TextView) storageDialog.findViewById(R.id.sdpath)).setText(
                            "Telephone/" + tree.getPath().split(":")[1]
                    );
                    storageDialog.findViewById(R.id.sdpath).setVisibility(View.VISIBLE);
                    ((TextView) storageDialog.findViewById(R.id.sdmem)).setText(
                            getString(R.string.freememory, internalFreeBytes / 1024 / 1024)
                    );
                } catch (Exception ex) {
                    ex.printStackTrace();
                    storageDialog.findViewById(R.id.sdpath).setVisibility(View.GONE);
                }
            }



        // internal with no saved folder cannot work, so it is turned into private and saved before
        // the radio buttons are set. sd and internal both check the other-folder option, and any
        // other stored value checks neither.
        String storageMode = prefs.getString("storageConsole", "private");
        if (storageMode.equals("internal") && prefs.getString("consoleDir", "").isEmpty()) {
            prefs.edit()
                    .putString("storageConsole", "private")
                    .apply();
            storageMode = "private";
        }
        switch (storageMode) {
            case "private":
                ((RadioButton) storageDialog.findViewById(R.id.rbInternal)).setChecked(true);
                break;
            case "sd":
                ((RadioButton) storageDialog.findViewById(R.id.rbSD)).setChecked(true);
                break;
            case "internal":
                ((RadioButton) storageDialog.findViewById(R.id.rbSD)).setChecked(true);
                break;
        }
        ((RadioButton) storageDialog.findViewById(R.id.rbSD)).setOnCheckedChangeListener(rbCheckedListener);

        // With the other folder chosen, Apply saves the folder picked now, or the saved one, and
        // sets the mode to sd or internal depending on whether it is on removable storage. An
        // empty folder shows an error and leaves the dialog open. Otherwise the current gallery is
        // cleared and PhotogalleryView restarts with the new storage.
        storageDialog.findViewById(R.id.btnSendMode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RadioButton rbSD = storageDialog.findViewById(R.id.rbSD);
                if (rbSD.isChecked()) {
                    final String chosenDir = storageUri != null ? storageUri : prefs.getString("consoleDir", "");
                    if (chosenDir.isEmpty()) {
                        Toast.makeText(getActivity(), "Error choosing folder", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    prefs.edit()
                            .putString("consoleDir", chosenDir)
                            .putString("storageConsole", isRemovableStorage(chosenDir) ? "sd" : "internal")
                            .apply();
                } else {
                    prefs.edit()
                            .putString("storageConsole", "private")
                            .apply();
                }
                ((PhotogalleryView) getActivity()).lastPhone = "";
                ((PhotogalleryView) getActivity()).cameraType = "";
                prefs.edit()
                        .putString("lastPhone", "")
                        .putString("lastType", "")
                        .apply();
                storageDialog.dismiss();
                storageDialog = null;
                startActivity(
                        new Intent(getActivity(), PhotogalleryView.class)
                                .setAction("restart")
                );
            }
        });
        storageDialog.findViewById(R.id.btnModeCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                storageDialog.dismiss();
            }
        });
        storageDialog.show();
    }

    /**
     * Fires only when the other-folder option becomes checked; the listener is attached after the
     * saved mode is restored, so restoring it never opens a picker. Unpaid builds get the purchase
     * dialog instead. Otherwise the folder picker opens with request 45, starting on the primary
     * volume on Android 10 and later, or as the plain tree picker if no volume is primary.
     */
    private CompoundButton.OnCheckedChangeListener rbCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (!b) {
                return;
            }
            if (!prefs.getBoolean("freeapp", false) && prefs.getBoolean("notpaid", true)) {
                showSubscriptionDialog();
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                StorageManager sm = (StorageManager) getActivity().getSystemService(Context.STORAGE_SERVICE);
                for (StorageVolume volume : sm.getStorageVolumes()) {
                    if (volume.isPrimary()) {
                        startActivityForResult(volume.createOpenDocumentTreeIntent(), 45);
                        return;
                    }
                }
            }
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 45);
        }
    };

    /**
     * Free bytes are available blocks times block size. Example: 1,000,000 blocks of 4096 bytes
     * gives 4,096,000,000. The block count is widened to long before the multiply, so large
     * volumes do not overflow. If either StatFs call throws, that value stays zero.
     */
    private void computeFreeSpace() {
        internalFreeBytes = 0;
        externalFreeBytes = 0;
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            long blocks = statFs.getAvailableBlocks();
            long size = statFs.getBlockSize();
            internalFreeBytes = size * blocks;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        boolean adsEnabled = ((PhotogalleryView) getActivity()).adsEnabled;

        try {
            // The removable volume's path comes from PhotogalleryView.findRemovableStorage.
            StatFs statFs = new StatFs(
                    ((PhotogalleryView) getActivity()).findRemovableStorage(getActivity())
            );
            long blocks = statFs.getAvailableBlocks();
            long size = statFs.getBlockSize();
            externalFreeBytes = size * blocks;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Returns true when the path or URI text contains the UUID of a removable volume. Volumes
     * without a UUID are skipped. A null path, and any release before Android 7 where
     * getStorageVolumes is missing, return false. Example: a tree URI containing "1234-ABCD"
     * matches a removable card with that UUID.
     */
    final boolean isRemovableStorage(String locationPath) {
        if (locationPath == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        StorageManager sm = (StorageManager) getActivity().getSystemService(Context.STORAGE_SERVICE);
        List<StorageVolume> storageVols = sm.getStorageVolumes();
        for (StorageVolume volume : storageVols) {
            if (volume.getUuid() != null && locationPath.contains(volume.getUuid()) && volume.isRemovable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Backup and restore dialog. Both account labels show the signed-in Google email, or are
     * hidden when no account exists. Tapping either label signs out of Drive and starts a fresh
     * sign-in. The export-side label uses request 100, which starts an export; the import-side
     * label uses 101, which starts an import.
     */
    private void showBackupDialog() {
        backupDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.export, null);
        backupDialog.setTitle(R.string.backuprestore);
        backupDialog.setContentView(dialogView);
        googleAccount = GoogleSignIn.getLastSignedInAccount(getActivity());
        if (googleAccount == null) {
            backupDialog.findViewById(R.id.textView152).setVisibility(View.GONE);
            backupDialog.findViewById(R.id.textView155).setVisibility(View.GONE);
        } else {
            backupDialog.findViewById(R.id.textView152).setVisibility(View.VISIBLE);
            ((TextView) backupDialog.findViewById(R.id.textView152)).setText(googleAccount.getEmail());
            backupDialog.findViewById(R.id.textView155).setVisibility(View.VISIBLE);
            ((TextView) backupDialog.findViewById(R.id.textView155)).setText(googleAccount.getEmail());
        }

        backupDialog.findViewById(R.id.textView152).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GoogleDriveBackup.instance == null) {
                    GoogleDriveBackup.instance = new GoogleDriveBackup(getActivity());
                }
                GoogleDriveBackup.instance.signOutDrive();
                backupDialog.findViewById(R.id.textView152).setVisibility(View.GONE);
                backupDialog.findViewById(R.id.textView155).setVisibility(View.GONE);
                GoogleDriveBackup.instance.initDriveSignInClientAgain();
                startActivityForResult(GoogleDriveBackup.instance.getSignInIntent(), 100);
            }
        });
        backupDialog.findViewById(R.id.textView155).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GoogleDriveBackup.instance == null) {
                    GoogleDriveBackup.instance = new GoogleDriveBackup(getActivity());
                }
                GoogleDriveBackup.instance.signOutDrive();
                backupDialog.findViewById(R.id.textView155).setVisibility(View.GONE);
                backupDialog.findViewById(R.id.textView152).setVisibility(View.GONE);
                GoogleDriveBackup.instance.initDriveSignInClientAgain();
                startActivityForResult(GoogleDriveBackup.instance.getSignInIntent(), 101);
            }
        });

        // Automatic backup needs a signed-in account. The Drive helper is created first, so it
        // exists when the delegated listener runs, and the dialog closes afterwards.
        backupDialog.findViewById(R.id.btnautobackup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GoogleDriveBackup.instance == null) {
                    GoogleDriveBackup.instance = new GoogleDriveBackup(getActivity());
                }
                if (googleAccount == null) {
                    Toast.makeText(getActivity(), "No valid google account selected", Toast.LENGTH_LONG).show();
                    return;
                }
                // The backup to the Google account is Android's own, switched on in its settings.
                new PhotogalleryCoverFragment$17(PhotogalleryCoverFragment.this).onClick(v);
                backupDialog.dismiss();
            }
        });

        // Export and import are part of the full version: unpaid users get the unlock offer.
        backupDialog.findViewById(R.id.btnexport).setOnClickListener(new PhotogalleryCoverFragment$18(this));
        backupDialog.findViewById(R.id.btnimport).setOnClickListener(new PhotogalleryCoverFragment$19(this));

        backupDialog.findViewById(R.id.btncancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backupDialog.dismiss();
            }
        });
        // Each info icon opens a tip built with the AppCompat dialog builder.
        backupDialog.findViewById(R.id.autobackupinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                        .setTitle(R.string.tip)
                        .setMessage(R.string.autobackuphelp)
                        .setPositiveButton(R.string.Ok, null)
                        .create().show();
            }
        });
        backupDialog.findViewById(R.id.exportinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                        .setTitle(R.string.tip)
                        .setMessage(R.string.exporthelp)
                        .setPositiveButton(R.string.Ok, null)
                        .create().show();
            }
        });
        backupDialog.findViewById(R.id.importinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                        .setTitle(R.string.tip)
                        .setMessage(R.string.importhelp)
                        .setPositiveButton(R.string.Ok, null)
                        .create().show();
            }
        });
        // Full width and content height, applied before show() like the other dialogs.
        Window window = backupDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backupDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 44, once granted: without a Drive helper, one is created and sign-in starts with
        // request 100, which leads to an export. With a helper and an account, the export starts
        // at once. In both cases this fragment is registered for auth errors.
        if (requestCode == 44
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (GoogleDriveBackup.instance == null) {
                GoogleDriveBackup.instance = new GoogleDriveBackup(getActivity());
                GoogleDriveBackup.instance.initDriveSignInClientAgain();
                startActivityForResult(GoogleDriveBackup.instance.getSignInIntent(), 100);
            } else if (googleAccount != null) {
                // An export started here clears the flag; backupReceiver raises it again on
                // failure, cancellation or deletion of old files.
                needsBackupRefresh = false;
                ((CheckBox) backupDialog.findViewById(R.id.chbxexportpictures)).isChecked();
                GoogleDriveBackup.instance.startExport(googleAccount);
            }
            GoogleDriveBackup.instance.setAuthErrorListener(this);
        }
        // Request 47 repeats the notification-permission logic of the launcher callback in
        // onCreate: on a grant, either the battery warning or the IMAP idle start; on a refusal,
        // the alarm service stop.
        if (requestCode == 47) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).getString("common", "disabled").equals("enabled")
                        && getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).getString("push", "disabled").equals("enabled")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE))
                            .isIgnoringBatteryOptimizations(getActivity().getPackageName())) {
                        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("foreground", true)) {
                            NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(getActivity(), "Messages")
                                    .setSmallIcon(R.drawable.voskl)
                                    .setLargeIcon(BitmapFactory.decodeResource(getActivity().getResources(),
                                            R.drawable.hunting_camera)
                                    )
                                    .setContentTitle(getActivity().getString(R.string.warningtitle))
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(getActivity().getString(R.string.batteryoptimizationrequired)))
                                    .setContentText(getActivity().getString(R.string.batteryoptimizationrequired));

                            Intent intent = new Intent();
                            intent.setAction("disablebatteryoptimization");
                            intent.setClass(getActivity(), PhotogalleryView.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mNotifyBuilder.setContentIntent(PendingIntent.getActivity(getActivity(), 0, intent,
                                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                            ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                                            : PendingIntent.FLAG_UPDATE_CURRENT));
                            getActivity().getSystemService(NotificationManager.class).notify(1, mNotifyBuilder.build());
                        }
                    } else if (!IMAPListener.isRunning) {
                        ContextCompat.startForegroundService(getActivity(),
                                new Intent(getActivity(), IMAPListener.class).putExtra("action", "startidle"));
                    }
                }
            } else {
                getActivity().startService(new Intent(getActivity(), AlarmManagerService.class).
                        putExtra("action", "stop"));
            }
        }
    }

    /**
     * True when any activity able to view the address belongs to one of the two app packages
     * checked. Resolve entries without activityInfo are skipped, and an empty result gives false.
     */
    private boolean hasSocialApp(String groupAddress) {
        Intent inte = new Intent(Intent.ACTION_VIEW, Uri.parse(groupAddress));
        PackageManager pm = getActivity().getPackageManager();
        List<ResolveInfo> listList = pm.queryIntentActivities(inte, 0);
        for (ResolveInfo rr : listList) {
            if (rr.activityInfo == null) continue;
            if (rr.activityInfo.packageName.equals("com.vkontakte.android")) {
                return true;
            }
            if (rr.activityInfo.packageName.equals("com.facebook.katana")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks before removing a gallery; the menu passes "common" as type. On Yes, in order: delete
     * its database rows, drop it from the observer map file, remove shortcuts, delete its files if
     * asked, disable it in preferences, stop background mail work if nothing else uses it, sign
     * out of Drive in one case, and reload the pane.
     */
    final void confirmClear(final String type, final MenuItem men) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.AlertDialogRoundedCornersWithTitle);
        builder.setTitle(R.string.clearcom);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.deldialog, null);
        builder.setView(view);

        final PhotogalleryCoverFragment frag = this;
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SQLiteDatabase db = PhotogalleryView.databaseHelper.getWritableDatabase();
                // Rows whose pphone is "common", the empty string, or NULL all count as common
                // gallery rows. Favorites are deleted only for pphone "common".
                String selection = "pphone=? OR pphone=? OR pphone IS NULL";
                String[] selectionArg = new String[]{"common", ""};
                db.delete("common", selection, selectionArg);
                db.delete("favorite", "pphone=?", new String[]{"common"});
                db.close();

                // Drop the common gallery from the saved observer map
                FileInputStream fileIn = null;
                try {
                    fileIn = getActivity().openFileInput("observer");
                    ObjectInputStream objectIn = new ObjectInputStream(fileIn);
                    HashMap observers = (HashMap) objectIn.readObject();
                    objectIn.close();
                    fileIn.close();
                    // An empty map is left untouched. Otherwise the capitalised "Common" key is
                    // removed and the map is written back in private mode. A missing or unreadable
                    // file goes to the outer catch, which closes the input and skips this step.
                    if (observers.size() != 0) {
                        observers.remove("Common");
                        try {
                            FileOutputStream fileOut = getActivity().openFileOutput("observer", Context.MODE_PRIVATE);
                            ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);
                            objectOut.writeObject(observers);
                            objectOut.flush();
                            objectOut.close();
                            fileOut.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    if (fileIn != null)
                        try {
                            fileIn.close();
                        } catch (Exception ex2) {
                        }
                }

                // Removes the dynamic shortcut whose id is type; ShortcutManager exists only from
                // Android 7.1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    setFavoriteShortcut(false, type);
                }
                // The preferences file name is "a" plus type without its first letter, so "common"
                // gives "aommon". If that file records a pinned shortcut, Android 6 and later only
                // warn the user and clear the file with commit. Older releases send the launcher's
                // uninstall-shortcut broadcast instead.
                if (getActivity().getSharedPreferences("a" + type.substring(1), Context.MODE_PRIVATE).getBoolean("shortcutCreated", false)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                                R.style.AlertDialogRoundedCornersWithTitle);
                        builder.setTitle(R.string.warningtitle);
                        builder.setMessage(getString(R.string.removeshortcut));
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                        getActivity().getSharedPreferences("a" + type.substring(1), Context.MODE_PRIVATE).edit().clear().commit();
                    } else {
                        Intent shortcutInt = new Intent(getActivity(), PhotogalleryView.class);
                        shortcutInt.setAction("cameraView");
                        shortcutInt.putExtra("tname", "Camera");
                        shortcutInt.putExtra("phone", "a" + type.substring(1));
                        shortcutInt.putExtra("shortcut", true);

                        String shortcutName = type;
                        Intent shortcut = new Intent();
                        shortcut.putExtra("android.intent.extra.shortcut.INTENT", shortcutInt);
                        shortcut.putExtra("duplicate", false);
                        shortcut.putExtra("android.intent.extra.shortcut.NAME", shortcutName);
                        shortcut.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
                        getActivity().getApplicationContext().sendBroadcast(shortcut);

                    }
                }
                // The checkbox decides whether the files go too. For common, the folder named
                // after the mailbox address under consoleDir is removed. A content URI tree
                // deletes it through DocumentFile, with errors logged. A plain path is created
                // first with mkdirs, then its direct children and the folder itself are deleted.
                if (((CheckBox) view.findViewById(R.id.checkBox35)).isChecked()) {
                    if (type.equals("common")) {
                        String commonEmail = "";
                        SQLiteDatabase db2 = PhotogalleryView.databaseHelper.getReadableDatabase();
                        Cursor c = db2.query("smtp", new String[]{"smtpToMail"}, null, null, null, null, null);
                        if (c.moveToFirst()) {
                            commonEmail = c.getString(c.getColumnIndex("smtpToMail"));
                        }
                        c.close();
                        db2.close();

                        if (commonEmail != null && !commonEmail.isEmpty()) {

                            String dir = prefs.getString("consoleDir", "");
                            if (dir.startsWith("content")) {
                                try {
                                    DocumentFile.fromTreeUri(frag.getActivity(), Uri.parse(dir)).findFile(commonEmail).delete();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                File file = new File(dir + File.separator + commonEmail);
                                file.mkdirs();
                                if (file.listFiles() != null) {
                                    if (file.listFiles().length == 0) {
                                        file.delete();
                                    } else {
                                        for (File child : file.listFiles()) {
                                            child.delete();
                                        }
                                        file.delete();
                                    }
                                }
                            }
                        }
                    } else {
                        // Other types use a folder named after type without its first character,
                        // and only for plain paths. Document trees are left alone here.
                        String dir = prefs.getString("consoleDir", "");
                        if (!dir.startsWith("content")) {
                            File file = new File(dir + File.separator + type.substring(1));
                            file.mkdir();
                            if (file.listFiles().length == 0) {
                                file.delete();
                            } else {
                                for (File child : file.listFiles()) {
                                    child.delete();
                                }
                                file.delete();
                            }
                        }
                    }
                }

                if (men != null) {
                    men.setChecked(false);
                }

                // Common is marked disabled before the counting below, so the second condition
                // there always holds and only the camera tables decide.
                getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).edit().putString("common", "disabled").apply();
                SQLiteDatabase smtpDB = PhotogalleryView.databaseHelper.getWritableDatabase();
                String selection2 = "smtp=?";
                String[] selectionArgs2 = new String[]{"enabled"};
                // Counts rows with smtp enabled in each of fifteen brand tables. When the total is
                // zero, the alarm service stops, stored messages are dropped, stop_job is
                // broadcast locally, and push is set to disabled on every smtp row.
                Cursor cursor1 = smtpDB.query("acorn", new String[]{"smtp"}, selection2, selectionArgs2, null, null, null);
                Cursor cursor12 = smtpDB.query("sifar", new String[]{"smtp"}, selection2, selectionArgs2, null, null, null);
                Cursor cursor13 = smtpDB.query("sifar3g", new String[]{"smtp"}, selection2, selectionArgs2, null, null, null);
                Cursor cursor2 = smtpDB.query("other", new String[]{"smtp"}, selection2, selectionArgs2, null, null, null);
                Cursor cursor3 = smtpDB.query("balever", new String[]{"smtp"}, selection2, selectionArgs2, null, null, null);
                Cursor cursor4 = smtpDB.query("acorn3g", new String[]{"smtp"}, selection2, selectionArgs2, null, null, null);
                Cursor cursor8 = smtpDB.query("acorn4g", new String[]{"smtp"}, selection2, selectionArgs2, null, null, null);
                Cursor cursor5 = smtpDB.query("spromise", new String[]{"smtp"}, selection2, selectionArgs2, null, null, null);
                Cursor cursor6 = smtpDB.query("phototrap", new String[]{"smtp"}, selection2, selectionArgs2, null, null, null);
                Cursor cursor7 = smtpDB.query("keepguard", new String[]{"smtp"}, selection2, selectionArgs2, null, null, null);
                Cursor cursor9 = smtpDB.query("sifar35g", new String[]{"smtp"}, selection2, selectionArgs2, null, null, null);
                Cursor cursor10 = smtpDB.query("sifar4g", new String[]{"smtp"}, selection2, selectionArgs2, null, null, null);
                Cursor cursor11 = smtpDB.query("suntek", new String[]{"smtp"}, selection2, selectionArgs2, null, null, null);
                Cursor cursor14 = smtpDB.query("bolyguard", new String[]{"smtp"}, selection2, selectionArgs2, null, null, null);
                Cursor cursor15 = smtpDB.query("wildguarder", new String[]{"smtp"}, selection2, selectionArgs2, null, null, null);
                if (cursor1.getCount() + cursor12.getCount() + cursor2.getCount() +
                        cursor13.getCount() + cursor3.getCount() + cursor4.getCount() +
                        cursor5.getCount() + cursor6.getCount() + cursor7.getCount()
                        + cursor8.getCount() + cursor9.getCount() + cursor10.getCount() + cursor11.getCount()
                        + cursor14.getCount() + cursor15.getCount()
                        == 0
                        && getActivity().getSharedPreferences("common", Context.MODE_PRIVATE)
                        .getString("common", "disabled").equals("disabled")) {
                    getActivity().startService(
                            new Intent(getActivity(), AlarmManagerService.class).
                                    putExtra("action", "stop")
                    );
                    getActivity().getSharedPreferences("Messages", Context.MODE_PRIVATE)
                            .edit().putStringSet("messages", null).apply();
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("stop_job"));
                    ContentValues cv = new ContentValues();
                    cv.put("push", "disabled");
                    smtpDB.update("smtp", cv, null, null);
                }
                cursor1.close();
                cursor12.close();
                cursor2.close();
                cursor13.close();
                cursor3.close();
                cursor4.close();
                cursor5.close();
                cursor8.close();
                cursor6.close();
                cursor7.close();
                cursor9.close();
                cursor10.close();
                cursor11.close();
                cursor14.close();
                cursor15.close();
                smtpDB.close();
                // Removes the "common" dynamic shortcut again, on Android 8 and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    frag.setFavoriteShortcut(false, "common");
                }
                rootView.findViewById(R.id.rlcom).setVisibility(View.GONE);
                rootView.findViewById(R.id.rlcombig).setVisibility(View.GONE);
                // Runs only when a Drive helper exists. It counts rows with gdrive enabled in
                // seventeen tables, two more than the mail check, plus one if the helper's context
                // still reports common with Drive on. Example: one camera table row and no common
                // term gives 1, so Drive is disabled for common and the helper is signed out and
                // dropped; a total of 2 skips this.
                if (GoogleDriveBackup.instance != null) {
                    GoogleDriveBackup backup = GoogleDriveBackup.instance;
                    SQLiteDatabase gdriveDB = PhotogalleryView.databaseHelper.getReadableDatabase();
                    String selection3 = "gdrive=?";
                    String[] selectionArgs3 = new String[]{"enabled"};
                    Cursor driveCursor1 = gdriveDB.query("acorn", new String[]{"gdrive"}, selection3, selectionArgs3, null, null, null);
                    Cursor driveCursor2 = gdriveDB.query("sifar", new String[]{"gdrive"}, selection3, selectionArgs3, null, null, null);
                    Cursor driveCursor3 = gdriveDB.query("sifar3g", new String[]{"gdrive"}, selection3, selectionArgs3, null, null, null);
                    Cursor driveCursor4 = gdriveDB.query("other", new String[]{"gdrive"}, selection3, selectionArgs3, null, null, null);
                    Cursor driveCursor5 = gdriveDB.query("balever", new String[]{"gdrive"}, selection3, selectionArgs3, null, null, null);
                    Cursor driveCursor6 = gdriveDB.query("acorn3g", new String[]{"gdrive"}, selection3, selectionArgs3, null, null, null);
                    Cursor driveCursor7 = gdriveDB.query("acorn4g", new String[]{"gdrive"}, selection3, selectionArgs3, null, null, null);
                    Cursor driveCursor8 = gdriveDB.query("spromise", new String[]{"gdrive"}, selection3, selectionArgs3, null, null, null);
                    Cursor driveCursor9 = gdriveDB.query("phototrap", new String[]{"gdrive"}, selection3, selectionArgs3, null, null, null);
                    Cursor driveCursor10 = gdriveDB.query("keepguard", new String[]{"gdrive"}, selection3, selectionArgs3, null, null, null);
                    Cursor driveCursor11 = gdriveDB.query("sifar35g", new String[]{"gdrive"}, selection3, selectionArgs3, null, null, null);
                    Cursor driveCursor12 = gdriveDB.query("sifar4g", new String[]{"gdrive"}, selection3, selectionArgs3, null, null, null);
                    Cursor driveCursor13 = gdriveDB.query("suntek", new String[]{"gdrive"}, selection3, selectionArgs3, null, null, null);
                    Cursor driveCursor14 = gdriveDB.query("bolyguard", new String[]{"gdrive"}, selection3, selectionArgs3, null, null, null);
                    Cursor driveCursor15 = gdriveDB.query("wildguarder", new String[]{"gdrive"}, selection3, selectionArgs3, null, null, null);
                    Cursor driveCursor16 = gdriveDB.query("bushnell", new String[]{"gdrive"}, selection3, selectionArgs3, null, null, null);
                    Cursor driveCursor17 = gdriveDB.query("uovision", new String[]{"gdrive"}, selection3, selectionArgs3, null, null, null);
                    // Only one gallery still uploads to Drive: sign out of Drive
                    if (driveCursor1.getCount() + driveCursor2.getCount() + driveCursor4.getCount() + driveCursor3.getCount()
                            + driveCursor5.getCount() + driveCursor6.getCount() + driveCursor8.getCount() + driveCursor9.getCount()
                            + driveCursor10.getCount() + driveCursor7.getCount() + driveCursor11.getCount() + driveCursor12.getCount()
                            + driveCursor13.getCount() + driveCursor14.getCount() + driveCursor15.getCount() + driveCursor16.getCount()
                            + driveCursor17.getCount()
                            + (backup.context.getSharedPreferences("common", Context.MODE_PRIVATE)
                            .getString("common", "disabled").equals("enabled")
                            && backup.context.getSharedPreferences("common", Context.MODE_PRIVATE)
                            .getString("gdrive", "disabled").equals("enabled") ? 1 : 0) == 1) {
                        getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).edit()
                                .putString("gdrive", "disabled").apply();
                        GoogleDriveBackup.instance.signOutDrive();
                        GoogleDriveBackup.instance = null;
                    }
                }

                // Reloading picks the new current gallery now that common is gone; with no cameras
                // left, that means ChooseCamera.
                reloadGallery();

            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 32, from EditCommon started by the switch. On OK, the toolbar common entry is
        // marked selected and the other marks are cleared. The menu buttons are rebuilt with the
        // common entry shown whatever the result.
        if (requestCode == 32) {
            if (resultCode == Activity.RESULT_OK) {
                rootView.findViewById(R.id.tbcom).findViewById(R.id.trocom).setVisibility(View.VISIBLE);
                for (int i = 0; i < listView.getChildCount(); i++) {
                    listView.getChildAt(i).findViewById(R.id.imageView39).setVisibility(View.INVISIBLE);
                }
                favoriteIcon.setVisibility(View.INVISIBLE);
            }
            setupMenuButtons(true);
        } else if (requestCode == 45) {
            // Request 45, from the storage folder picker. The persistable grant keeps read and
            // write access to the tree after a restart. The label first shows the path after
            // "tree/" with colons as slashes, then is relabelled as in showStorageChooser.
            // Example: /tree/primary:DCIM becomes primary/DCIM and then Telephone/DCIM. A missing
            // URI or a cancel puts the chooser back on private.
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                if (uri != null) {
                    getActivity().getContentResolver().takePersistableUriPermission(uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    if (storageDialog != null) {
                        storageDialog.findViewById(R.id.sdpath).setVisibility(View.VISIBLE);
                        ((TextView) storageDialog.findViewById(R.id.sdpath))
                                .setText(uri.getPath().split("tree/")[1].replace(":", "/"));
                        computeFreeSpace();
                        storageUri = uri.toString();
                        final Uri tree = Uri.parse(storageUri);
                        final boolean isSDCard = isRemovableStorage(storageUri);
                        if (isSDCard) {
                            try {
                                ((TextView) storageDialog.findViewById(R.id.sdpath)).setText(
                                        "SD/" + tree.getPath().split(":")[1]
                                );
                                storageDialog.findViewById(R.id.sdpath).setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                storageDialog.findViewById(R.id.sdpath).setVisibility(View.GONE);
                            }
                            ((TextView) storageDialog.findViewById(R.id.sdmem)).setText(
                                    getString(R.string.freememory, externalFreeBytes / 1024 / 1024)
                            );
                        } else {
                            try {
                                ((TextView) storageDialog.findViewById(R.id.sdpath)).setText(
                                        "Telephone/" + tree.getPath().split(":")[1]
                                );
                                storageDialog.findViewById(R.id.sdpath).setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                storageDialog.findViewById(R.id.sdpath).setVisibility(View.GONE);
                            }
                            ((TextView) storageDialog.findViewById(R.id.sdmem)).setText(
                                    getString(R.string.freememory, internalFreeBytes / 1024 / 1024)
                            );
                        }
                        storageDialog.findViewById(R.id.chbxcopytoother).setVisibility(View.VISIBLE);
                    }
                } else {
                    if (storageDialog != null) {
                        ((RadioButton) storageDialog.findViewById(R.id.rbInternal)).setChecked(true);
                    }
                }
            } else {
                if (storageDialog != null) {
                    ((RadioButton) storageDialog.findViewById(R.id.rbInternal)).setChecked(true);
                    storageDialog.findViewById(R.id.sdpath).setVisibility(View.GONE);
                }
            }
        } else if (requestCode == 37) {
            // Request 37, the source folder for a USB copy: its files are copied into the gallery
            // of selectedFolder, with uploads if gdriveState is "enabled". The sliding pane opens
            // only when no copy is running. Request 38 below does the same as a move, and also
            // keeps the folder grant.
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                if (uri != null) {
                    DocumentFile cameraDir = DocumentFile.fromTreeUri(getActivity(), uri);
                    if (cameraDir != null) {
                        DocumentFile[] files = cameraDir.listFiles();
                        if (copyTask == null || copyTask.getStatus() == AsyncTask.Status.FINISHED) {
                            ((PhotogalleryView) getActivity()).slidingPane.openPane();
                        }
                        copyFiles(selectedFolder, files, false, gdriveState.equals("enabled"));
                    }
                }
            }
        } else if (requestCode == 38) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                if (uri != null) {
                    getActivity().getContentResolver().takePersistableUriPermission(uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    DocumentFile cameraDir = DocumentFile.fromTreeUri(getActivity(), uri);
                    if (cameraDir != null) {
                        DocumentFile[] files = cameraDir.listFiles();
                        if (copyTask == null || copyTask.getStatus() == AsyncTask.Status.FINISHED) {
                            ((PhotogalleryView) getActivity()).slidingPane.openPane();
                        }
                        copyFiles(selectedFolder, files, true, gdriveState.equals("enabled"));
                    }
                }

            }
        } else if (requestCode == 100) {
            // Request 100, Drive sign-in for export. The account is shown in the backup dialog if
            // it is open, and the export starts with this fragment as the auth error listener. It
            // relies on GoogleDriveBackup.instance, which created the sign-in intent. A failed
            // result hides the labels; a cancel drops the helper so the next attempt makes a new
            // one.
            if (resultCode == Activity.RESULT_OK) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    googleAccount = task.getResult(ApiException.class);
                    if (backupDialog != null && backupDialog.isShowing()) {
                        backupDialog.findViewById(R.id.textView152).setVisibility(View.VISIBLE);
                        backupDialog.findViewById(R.id.textView155).setVisibility(View.VISIBLE);
                        ((TextView) backupDialog.findViewById(R.id.textView152))
                                .setText(googleAccount.getEmail());
                        ((TextView) backupDialog.findViewById(R.id.textView155))
                                .setText(googleAccount.getEmail());
                    }

                    if (googleAccount != null) {
                        needsBackupRefresh = false;
                        ((CheckBox) backupDialog.findViewById(R.id.chbxexportpictures)).isChecked();
                        GoogleDriveBackup.instance.startExport(googleAccount);
                        GoogleDriveBackup.instance.setAuthErrorListener(this);
                        backupDialog.dismiss();
                    }
                } catch (ApiException ex) {
                    backupDialog.findViewById(R.id.textView152).setVisibility(View.GONE);
                    backupDialog.findViewById(R.id.textView155).setVisibility(View.GONE);
                }
            } else {
                GoogleDriveBackup.instance = null;
                Toast.makeText(getActivity(), "Backup failed", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 101) {
            // Request 101, Drive sign-in for import. The account is read from GoogleSignIn rather
            // than the result intent. An open backup dialog shows it and closes, then the import
            // starts. A cancel drops the helper.
            if (resultCode == Activity.RESULT_OK) {
                googleAccount = GoogleSignIn.getLastSignedInAccount(getActivity());
                if (backupDialog != null && backupDialog.isShowing()) {
                    backupDialog.findViewById(R.id.textView152).setVisibility(View.VISIBLE);
                    backupDialog.findViewById(R.id.textView155).setVisibility(View.VISIBLE);
                    ((TextView) backupDialog.findViewById(R.id.textView152))
                            .setText(googleAccount.getEmail());
                    ((TextView) backupDialog.findViewById(R.id.textView155))
                            .setText(googleAccount.getEmail());
                    backupDialog.dismiss();
                }

                if (googleAccount != null) {
                    needsImportRefresh = false;
                    GoogleDriveBackup.instance.startImport(googleAccount);
                }
            } else {
                GoogleDriveBackup.instance = null;
            }
        } else if (requestCode == 102) {
            // Request 102, the auth recovery screen started by onAuthError. On OK, the export
            // reruns with the stored account and the backup dialog closes.
            if (resultCode == Activity.RESULT_OK) {
                needsBackupRefresh = false;
                ((CheckBox) backupDialog.findViewById(R.id.chbxexportpictures)).isChecked();
                GoogleDriveBackup.instance.startExport(googleAccount);
                backupDialog.dismiss();
            }
        }
    }

    /**
     * Copies or moves files from a picked folder into one camera's gallery on a background thread.
     * Each file is written to storage, registered as a row in that camera's table and, if asked,
     * uploaded to Drive. A progress bar shows the current file name, and PhotogalleryView reopens
     * on that camera when the task ends or is cancelled.
     */
    private void copyFiles(String camera, final DocumentFile[] files, final boolean moveMode, final boolean uploadToDrive) {

        copyTask = new AsyncTask() {

            // Set in doInBackground and read by onPostExecute or onCancelled, which AsyncTask runs
            // on the main thread after the background work.
            private String phone = "";
            private String camType = "";
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shows the progress area before any work starts, labelled for a move or a copy.
                progressLayout.setVisibility(View.VISIBLE);
                ((TextView) progressLayout.findViewById(R.id.progresstext)).setText(
                        moveMode ? R.string.movingfiles : R.string.copyingfiles
                );
            }

            @Override
            protected void onProgressUpdate(Object[] o) {
                super.onProgressUpdate(o);
                ((TextView) progressLayout.findViewById(R.id.progresstext)).setText(
                        moveMode ? getString(R.string.movingfile, (String) o[0]) : getString(R.string.copyingfile, (String) o[0])
                );
            }

            @Override
            protected Object doInBackground(Object[] params) {
                String selectedCameraName = (String) params[0];
                DocumentFile[] filesToCopy = (DocumentFile[]) params[1];
                List<DocumentFile> filesToDelete = new ArrayList<>();
                uploadCount = 0;
                stopped = false;
                SQLiteDatabase db = PhotogalleryView.databaseHelper.getWritableDatabase();
                ContentValues cv = new ContentValues();
                String dir = prefs.getString("consoleDir", "");
                String commonEmail = "";
                String consoleCameraFolder = null;

                // The files go to the camera they were dropped on; only the name "common" means the
                // common gallery.
                if (!selectedCameraName.equals("common")) {
                    // Cameras are matched by display name, and the first match wins. The storage
                    // folder is the phone string without its first character.
                    for (BrandPhoneList.PhoneRecord record : items) {
                        if (record.name.equals(selectedCameraName)) {
                            phone = record.phone;
                            consoleCameraFolder = phone.substring(1);
                            camType = record.brand;
                            break;
                        }
                    }
                } else {
                    // For common, a plain-path storage folder is named after the mailbox address
                    // from the first smtp row; a document tree uses the folder name "common".
                    camType = "common";
                    phone = "common";
                    Cursor cursor2 = db.query("smtp", new String[]{"smtpToMail"},
                            null, null, null, null, null);
                    if (cursor2.moveToFirst()) {
                        commonEmail = cursor2.getString(cursor2.getColumnIndex("smtpToMail"));
                    }
                    cursor2.close();
                    consoleCameraFolder = "common";
                }
                try {
                    String destFileName = "";
                    String path = "";
                    BufferedOutputStream out = null;
                    for (DocumentFile file : filesToCopy) {
                        // Directories are skipped. After a cancel the loop keeps iterating but
                        // copies nothing more.
                        if (!isCancelled() && !file.isDirectory()) {
                            // Each row gets id "smtp", the file's modification time in seconds
                            // (1700000000123 ms becomes 1700000000), pphone "common" only for the
                            // common gallery, and the new file's path.
                            cv.clear();
                            cv.put("id", "smtp");
                            cv.put("time", file.lastModified() / 1000);
                            if (camType.equals("common")) {
                                cv.put("pphone", "common");
                            }
                            // With a document tree, the camera folder is found or created, and a
                            // new file is created there with spaces removed from its name. The
                            // stored path is the URI that createFile returns.
                            if (dir.startsWith("content")) {
                                DocumentFile cameraFile = DocumentFile.fromTreeUri(getActivity(), Uri.parse(dir))
                                        .findFile(consoleCameraFolder);
                                if (cameraFile == null) {
                                    cameraFile = DocumentFile.fromTreeUri(getActivity(), Uri.parse(dir))
                                            .createDirectory(consoleCameraFolder);
                                }
                                if (cameraFile.isDirectory()) {
                                    destFileName = file.getName().replace(" ", "");
                                    DocumentFile destFile = cameraFile.createFile("*/*", destFileName);
                                    out = new BufferedOutputStream(
                                            getActivity().getContentResolver().openOutputStream(
                                                    destFile.getUri()
                                            )
                                    );
                                    path = destFile.getUri().toString();
                                    cv.put("path", path);
                                }
                            } else {
                                // With a plain path, the camera folder is created if needed and
                                // the file is written through CountingFileOutputStream; its
                                // absolute path is stored.
                                File cameraDir = new File(dir, camType.equals("common") ? commonEmail : consoleCameraFolder);
                                cameraDir.mkdirs();
                                destFileName = file.getName().replace(" ", "");
                                File destFile = new File(cameraDir, destFileName);
                                out = new BufferedOutputStream(new CountingFileOutputStream(destFile.getAbsolutePath()));
                                path = destFile.getAbsolutePath();
                                cv.put("path", path);
                            }

                            BufferedInputStream in = null;
                            try {
                            in = new BufferedInputStream(
                                    getActivity().getContentResolver().openInputStream(
                                            file.getUri()
                                    )
                            );
                            publishProgress(destFileName);
                            // Copies one byte at a time through buffered streams, checking for
                            // cancellation between bytes.
                            while (!isCancelled()) {
                                int read = in.read();
                                if (read == -1) {
                                    break;
                                }
                                out.write(read);
                            }
                            } finally {
                                // The input is closed first, and the output is still closed if
                                // closing the input throws.
                                try {
                                    if (in != null) {
                                        in.close();
                                    }
                                } finally {
                                    out.close();
                                }
                            }
                            // A move only queues the source; the sources are deleted after every
                            // file is copied. An exception part-way jumps past the deletions, so
                            // all sources stay.
                            if (moveMode && !this.isCancelled()) {
                                filesToDelete.add(file);
                            }
                            // The shared helper's database is reopened if it was closed meanwhile,
                            // for example by another method here that closes it after a query.
                            if (!db.isOpen()) {
                                db = PhotogalleryView.databaseHelper.getWritableDatabase();
                            }
                            // The table is "common" or "a" plus the folder. Example: phone "x123"
                            // gives folder "123" and table "a123".
                            db.insert(camType.equals("common") ? "common" : "a" + consoleCameraFolder, null, cv);
                            // A file is uploaded only when uploads were requested, an account
                            // exists, a path was stored and stopped is false. uploadCount is
                            // increased before updateProgress and uploadPath are called.
                            if (uploadToDrive && googleAccount != null && !path.isEmpty() && !stopped) {
                                uploadCount++;
                                GoogleDriveBackup.instance.updateProgress(null, uploadCount);
                                GoogleDriveBackup.instance.uploadPath(path, phone, selectedCameraName);
                            }
                        }
                    }

                    for (DocumentFile deleteFile : filesToDelete) {
                        deleteFile.delete();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // The database is closed in finally, even after a failure.
                    db.close();
                }

                return null;
            }

            @Override
            protected void onCancelled() {
                // A cancel hides the progress area, resets its text and still reopens the gallery
                // of the camera being copied to.
                super.onCancelled();
                progressLayout.setVisibility(View.INVISIBLE);
                ((TextView) progressLayout.findViewById(R.id.progresstext)).setText(R.string.openinggalery);
                startActivity(
                        new Intent(getActivity(), PhotogalleryView.class)
                                .setAction("notification")
                                .putExtra("phone", phone)
                                .putExtra("camtype", camType)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // Any failure while starting the activity at the end is logged rather than thrown.
                progressLayout.setVisibility(View.INVISIBLE);
                ((TextView) progressLayout.findViewById(R.id.progresstext)).setText(R.string.openinggalery);
                try {
                    startActivity(
                            new Intent(getActivity(), PhotogalleryView.class)
                                    .setAction("notification")
                                    .putExtra("phone", phone)
                                    .putExtra("camtype", camType)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    );
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        // The argument order must match what doInBackground reads: camera name, then file array.
        // moveMode and uploadToDrive are captured from the enclosing method.
        copyTask.execute(camera, files, moveMode);
    }

    /**
     * Adds or removes a dynamic launcher shortcut. Adding uses id "common" for the common gallery
     * and "favorite" for anything else; removing uses type itself as the id. ShortcutManager needs
     * Android 7.1, and every caller checks the release first.
     */
    private void setFavoriteShortcut(boolean addShortcut, String type) {
        ShortcutManager shortcutManager = getActivity().getSystemService(ShortcutManager.class);
        if (addShortcut) {
            Intent favoriteIntent = new Intent(
                    getActivity().getApplicationContext(),
                    PhotogalleryView.class
            ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The shortcut opens PhotogalleryView with action cameraView and the given camtype in
            // a new, cleared task. Failures in addDynamicShortcuts are logged.
            favoriteIntent.setAction("cameraView").putExtra("camtype", type).putExtra("shortcut", true);

            if (type.equals("common")) {
                ShortcutInfo.Builder commonShortcut = new ShortcutInfo.Builder(getActivity(), "common")
                        .setShortLabel("Common")
                        .setLongLabel(getString(R.string.commongallery))
                        .setIcon(Icon.createWithResource(getActivity(), R.drawable.comgal60))
                        .setIntent(favoriteIntent);
                try {
                    shortcutManager.addDynamicShortcuts(Arrays.asList(commonShortcut.build()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {

                ShortcutInfo.Builder favoriteShortcut = new ShortcutInfo.Builder(getActivity(), "favorite")
                        .setShortLabel("Favorite")
                        .setLongLabel(getString(R.string.favmenu))
                        .setIcon(Icon.createWithResource(getActivity(), R.drawable.fav60))
                        .setIntent(favoriteIntent);
                try {
                    shortcutManager.addDynamicShortcuts(Arrays.asList(favoriteShortcut.build()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            shortcutManager.removeDynamicShortcuts(Arrays.asList(type));
        }
    }

    /**
     * USB mode hides both ad views and shows a round floating icon that the user drags onto a
     * camera row. Leaving USB mode restores the ads, hides the icon and returns before any row or
     * touch setup.
     */
    final void setUsbMode(boolean usbMode) {
        if (usbMode) {
            adView.setVisibility(View.GONE);
            yandexAdView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            yandexAdView.setVisibility(View.VISIBLE);
        }
        final ImageView view = rootView.findViewById(R.id.usbfloatimage);
        if (!usbMode) {
            view.setVisibility(View.INVISIBLE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        // Remember the vertical bounds of each row as {index, top, bottom}
        if (listView.getHeight() != 0) {
            rowBounds = new ArrayList<>();
            for (int i = 0; i < listView.getChildCount(); i++) {
                if (listView.getChildAt(i) != null) {
                    View child = listView.getChildAt(i);
                    float[] rowBound = {i, child.getY(), child.getY() + child.getHeight()};
                    rowBounds.add(rowBound);
                }
            }
        } else {
            listView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            rowBounds = new ArrayList<>();
                            for (int i = 0; i < listView.getChildCount(); i++) {
                                if (listView.getChildAt(i) != null) {
                                    View child = listView.getChildAt(i);
                                    float[] rowBound = {i, child.getY(), child.getY() + child.getHeight()};
                                    rowBounds.add(rowBound);
                                }
                            }
                        }
                    });
        }

        try {
            // The oval outline clips the icon to a circle. NoClassDefFoundError is caught for
            // releases without these classes, which arrived in Android 5.
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
            view.setClipToOutline(true);
        } catch (NoClassDefFoundError ex) {
            ex.printStackTrace();
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Event y is relative to the icon, so adding it and subtracting half the
                    // height keeps the touch point at the icon's centre. Example: icon at y 300,
                    // height 100, touch at 80 gives a new y of 330.
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // Drag the USB icon along with the finger
                        v.setY(v.getY() + event.getY() - v.getHeight() / 2f);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // The icon's centre is converted to list coordinates and matched against
                        // rowBounds. Example: icon y 330, height 100 and list y 50 give a centre
                        // of 330, which picks the child spanning 300 to 420. setTranslationY(0)
                        // then snaps the icon back, because setY changed only its translation. A
                        // drop outside every row, or past the last item, does nothing.
                        float centerY = v.getY() + v.getHeight() / 2f - listView.getY();
                        int selectedRow = -1;
                        if (rowBounds != null) {
                            for (Object bound : rowBounds) {
                                float[] rowBound = (float[]) bound;
                                if (centerY >= rowBound[1] && centerY <= rowBound[2]) {
                                    selectedRow = (int) rowBound[0];
                                    break;
                                }
                            }
                        }
                        v.setTranslationY(0);
                        if (selectedRow != -1) {
                            int position = listView.getFirstVisiblePosition() + selectedRow;
                            if (position < items.size()) {
                                showCopyUsbDialog(items.get(position));
                            }
                        }
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Favorite records return before the dialog is built any further or shown. Otherwise Select
     * records the camera and opens a folder picker with request 37, and its result starts
     * copyFiles.
     */
    final void showCopyUsbDialog(final BrandPhoneList.PhoneRecord record) {
        final String camera = record.name;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.AlertDialogRoundedCornersWithTitle);
        builder.setTitle(getString(R.string.copyusbtitle, camera));
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View copyView = inflater.inflate(R.layout.copyfilesdialog, null);
        builder.setView(copyView);
        // The Drive choice is the dropped camera's, whichever gallery is open.
        final String phone = record.phone;
        final String brand = record.brand;
        if (brand.equals("favorite")) {
            return;
        }
        copyGdriveCheck = copyView.findViewById(R.id.chbx);
        // Unpaid users without allowGDrive always start with Drive off. Otherwise the gdrive
        // column is read from the brand's table for the dropped camera, or the common gallery's
        // own setting. If no row matches, gdriveState keeps whatever the previous dialog left.
        if (prefs.getBoolean("notpaid", true)
                && !prefs.getBoolean("allowGDrive", false)) {
            copyGdriveCheck.setChecked(false);
        } else if (brand.equals("common")) {
            gdriveState = getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).getString("gdrive", "disabled");
            copyGdriveCheck.setChecked(gdriveState.equals("enabled"));
        } else {
            SQLiteDatabase db = PhotogalleryView.databaseHelper.getReadableDatabase();
            // The record's brand string is used as the table name and its phone as the pphone
            // match.
            Cursor c = db.query(brand, new String[]{"gdrive"}, "pphone=?", new String[]{phone}, null, null, null, null);
            if (c.moveToFirst()) {
                String gdrive = gdriveState = c.getString(c.getColumnIndex("gdrive"));
                copyGdriveCheck.setChecked(gdrive.equals("enabled"));
            }
            c.close();
            db.close();
        }

        copyGdriveCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                // Unpaid builds without allowGDrive are unchecked and shown the purchase dialog.
                // The nested setChecked(false) calls this listener again with false, which sets
                // gdriveState to "disabled" before the return. With no signed-in account,
                // PhotogalleryView.connectDrive is asked to connect.
                if (ischecked) {
                    if (prefs.getBoolean("notpaid", true) && !prefs.getBoolean("allowGDrive", false)) {
                        copyGdriveCheck.setChecked(false);
                        showSubscriptionDialog();
                        return;
                    }
                    googleAccount = GoogleSignIn.getLastSignedInAccount(getActivity());
                    if (googleAccount == null) {
                        ((PhotogalleryView) getActivity()).connectDrive(phone, camera, brand);
                    }
                }
                gdriveState = ischecked ? "enabled" : "disabled";
            }
        });
        builder.setPositiveButton(R.string.select, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With Drive checked and an account present, the Drive helper creates the root
                // folder for just this camera; without an account, connectDrive is asked again.
                if (copyGdriveCheck.isChecked()) {
                    gdriveState = "enabled";
                    googleAccount = GoogleSignIn.getLastSignedInAccount(getActivity());
                    if (googleAccount == null) {
                        ((PhotogalleryView) getActivity()).connectDrive(phone, camera, brand);
                    } else {
                        if (GoogleDriveBackup.instance == null) {
                            GoogleDriveBackup.instance = new GoogleDriveBackup(getActivity());
                        }
                        GoogleDriveBackup.instance.createRootFolder(googleAccount,
                                new BrandPhoneList(phone, camera, brand).records);
                    }
                } else {
                    gdriveState = "disabled";
                }
                selectedFolder = camera;
                // On Android 10 and later the picker starts on the primary volume. On Android 7 to
                // 9 the plain picker starts only if some volume reports primary. Before Android 7
                // the plain tree picker is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    StorageManager sm = (StorageManager) getActivity().getSystemService(Context.STORAGE_SERVICE);
                    List<StorageVolume> storageVols = sm.getStorageVolumes();
                    for (StorageVolume volume : storageVols) {
                        if (volume.isPrimary()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                startActivityForResult(volume.createOpenDocumentTreeIntent(), 37);
                                return;
                            }
                            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 37);
                            break;
                        }
                    }

                } else {
                    startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 37);

                }
            }
        });

        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

}
