/*
 * Runs the start screen and serves as the hub that other panes and screens reach through intents.
 * onCreate and onNewIntent first read any camera named in the intent into lastPhone and
 * cameraType, saving them so that 'openlast' can restore them on a later start. handleIntent then
 * sends the action string to the camera list fragment in the left pane or to the gallery fragment
 * in the right pane. The static databaseHelper and currentFolder are reassigned by each onCreate,
 * and driveFolders keeps the Drive folder list between a sign-in request and its result. Drive
 * sign-in, store purchases and two ad networks' timers and interstitials start here because each
 * needs an activity, and onDestroy cancels the timers.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.remoteguard.huntingcameraconsole.R;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import es.dmoral.toasty.Toasty;

/**
 * The start screen: a sliding pane with the camera list on the left and the gallery on the right.
 */
public class PhotogalleryView extends AppCompatActivity implements GalleryHost {

    /**
     * Static and package-visible, so the whole package shares one helper; it is replaced by a new
     * helper each time the activity is created.
     */
    static DatabaseHelper databaseHelper;
    /** The storage root, the same folder as the "consoleDir" preference. */
    static String currentFolder;

    /** The open gallery: the camera's phone and brand, or "common" / "favorite" for both. */
    String lastPhone;
    /**
     * Set together with lastPhone, either from the intent's "camtype" extra or from the saved
     * "lastType" preference.
     */
    String cameraType;
    /** A file to show in the big view when the gallery opens; null for none. */
    String pathToOpen;
    MySlidingPaneLayout slidingPane;
    View rightPaneView;
    SharedPreferences prefs;
    ConnectivityManager connectivityManager;
    /**
     * Starts false and becomes true in onBannerLoaded.
     */
    boolean adsEnabled;
    String selectedItem;
    /**
     * The group addresses are read once in onCreate and are empty strings when the preference was
     * never written.
     */
    String vkGroupAddress;
    String facebookGroupAddress;
    String otherGroupAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded first because the storage folder check and the openlast restore below both read
        // it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // SQLiteOpenHelper opens cam.db only when it is first asked for a database, and
        // DatabaseHelper.onCreate runs only if the file does not exist yet.
        databaseHelper = new DatabaseHelper(this);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Pictures go to the app's private folder until the storage chooser picks another one.
        if (prefs.getString("consoleDir", "").isEmpty()) {
            // dataDir is the app's private data directory; storageConsole "private" is the value
            // resetStorageIfNeeded compares against.
            prefs.edit().putString("consoleDir", getApplicationInfo().dataDir).putString("storageConsole", "private").apply();
        }
        // After the step above, consoleDir is never empty here.
        currentFolder = prefs.getString("consoleDir", "");
        vkGroupAddress = prefs.getString("vkGroupAddress", "");
        facebookGroupAddress = prefs.getString("facebookGroupAddress", "");
        otherGroupAddress = prefs.getString("otherGroupAddress", "");
        // "openlast" (the exit dialog's checkbox) reopens the gallery that was open last.
        if (prefs.getBoolean("openlast", false)) {
            // Both fall back to empty strings when no gallery was saved before.
            lastPhone = prefs.getString("lastPhone", "");
            cameraType = prefs.getString("lastType", "");
        }
        // Runs after the openlast restore, so a camera named in the launch intent replaces the
        // saved one.
        readGallery(getIntent());

        setContentView(R.layout.photogallery_view);
        slidingPane = findViewById(R.id.slidingpane);
        rightPaneView = findViewById(R.id.rightpane);
        // Only on a fresh start: after a recreate the framework restores the added fragment by
        // itself, and the old intent's action is not run a second time.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.rightpane, new PhotogalleryViewFragment()).commit();
            // Commits the add at once so that viewFragment() in handleIntent finds the gallery
            // instead of null.
            getFragmentManager().executePendingTransactions();
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent() calls see this intent, not the one that started the
        // activity.
        setIntent(intent);
        // Same order as in onCreate: the camera is read before the action, so the action runs with
        // lastPhone and cameraType already updated.
        readGallery(intent);
        handleIntent(intent);
    }

    /** Intents that name a camera (shortcuts, a new camera, ...) open its gallery. */
    private void readGallery(Intent intent) {
        // Both extras are needed; an intent that carries only one of them leaves the open gallery
        // unchanged.
        if (intent.getStringExtra("phone") != null && intent.getStringExtra("camtype") != null) {
            lastPhone = intent.getStringExtra("phone");
            cameraType = intent.getStringExtra("camtype");
            // Saved even when openlast is off, so switching openlast on later restores this
            // camera.
            prefs.edit().putString("lastPhone", lastPhone).putString("lastType", cameraType).apply();
        }
    }

    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        // An intent without an action, such as a plain launch, can only change the gallery through
        // readGallery.
        if (action == null) {
            return;
        }
        switch (action) {
            case "disablebatteryoptimization":
                // The "package:" URI names this app to the system screen that asks to exempt it
                // from battery optimization.
                startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + getPackageName())));
                break;
            case "launchPurchase":
                // The "type" extra is passed on as the billing SKU type for the product query.
                launchPurchase(intent.getStringExtra("productId"), intent.getStringExtra("type"));
                break;
            // The camera list pane's: a deleted camera or common gallery leaves the list, and
            // another storage folder starts the app again.
            case "delete":
            case "deletecommon":
                ((PhotogalleryCoverFragment) getFragmentManager().findFragmentById(R.id.leftpane)).reloadGallery();
                break;
            case "restart":
                // NEW_TASK together with CLEAR_TASK ends the current task and starts a fresh one,
                // so onCreate runs again and reads the newly stored consoleDir.
                startActivity(new Intent(this, PhotogalleryView.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                break;
            // The gallery pane's: a tap or long press on an item, another gallery, new files, a video.
            case "click":
                // A missing position extra opens item 0, the first one.
                viewFragment().showBigImage(intent.getIntExtra("position", 0));
                break;
            case "longclick":
            case "longclick640":
                // Both long-press actions open the same menu; here a missing position defaults to
                // -1, not 0 as for "click".
                viewFragment().showItemMenu(intent.getIntExtra("position", -1));
                break;
            case "changegallery":
            case "photos":
            case "notification":
                // reloadPhotos receives true unless the sender set "keeppaneopen"; for example, a
                // notification intent without that extra passes true.
                viewFragment().reloadPhotos(!intent.getBooleanExtra("keeppaneopen", false));
                break;
            case "download":
                PhotogalleryViewFragment gallery = viewFragment();
                // Started from the fragment, so the result for request code 999 goes to the
                // gallery fragment's onActivityResult and not to this activity's.
                gallery.startActivityForResult(new Intent(this, updatedbWithSmtp.class).putExtra("messId", intent.getStringExtra("messId"))
                        .putExtra("tname", gallery.cameraName).putExtra("phone", lastPhone).putExtra("camtype", cameraType), 999);
                break;
            case "playvideo":
            case "startExoplayer":
                playVideo(intent.getStringExtra("videopath"));
                break;
            case "errorvideo":
                Toast.makeText(this, R.string.errorvideo, Toast.LENGTH_LONG).show();
                break;
            case "addimages":
                // The camera list's folder copy brings the files into this gallery.
                ((PhotogalleryCoverFragment) getFragmentManager().findFragmentById(R.id.leftpane)).showCopyUsbDialog(new BrandPhoneList.PhoneRecord(
                        cameraType, lastPhone, "common".equals(lastPhone) ? "common" : intent.getStringExtra("camname")));
                break;
        }
    }

    /** The gallery pane, in the right pane. */
    PhotogalleryViewFragment viewFragment() {
        // Returns null before the fragment has been added; isPlayable and onBackPressed check for
        // that case.
        return (PhotogalleryViewFragment) getFragmentManager().findFragmentById(R.id.rightpane);
    }

    /** Hands a video, a file or a picked file's content URI, to the device's player. */
    private void playVideo(String path) {
        // Only paths accepted by isPlayable reach a player; for example, a path that is not among
        // the gallery's items shows the error toast.
        if (!isPlayable(path)) {
            Toast.makeText(this, R.string.errorvideo, Toast.LENGTH_LONG).show();
            return;
        }
        // Content URIs are used as they are; a file path is wrapped by the FileProvider with
        // authority "<package>.fileprovider", so the player app reads the file through the granted
        // permission.
        Uri uri = path.startsWith("content") ? Uri.parse(path) : FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path));
        try {
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (ActivityNotFoundException e) {
            // Thrown when no installed app handles video viewing.
            Toast.makeText(this, R.string.errorvideo, Toast.LENGTH_LONG).show();
        }
    }

    /** A file the gallery lists, or the copy that a conversion wrote to the cache. */
    private boolean isPlayable(String path) {
        // The conversion output matches by exact path, that is "<cacheDir>/output.mp4".
        if (path.equals(new File(getCacheDir(), "output.mp4").getAbsolutePath())) {
            return true;
        }
        PhotogalleryViewFragment gallery = viewFragment();
        if (gallery != null && gallery.photos != null) {
            // Element 0 of each entry is compared with the path, and the loop returns at the first
            // match.
            for (String[] photo : gallery.photos) {
                if (path.equals(photo[0])) {
                    return true;
                }
            }
        }
        // Also reached when the gallery fragment or its photo list does not exist yet.
        return false;
    }

    @Override
    public void onGalleryViewCreated() {
        // Looked up again each time the gallery fragment reports that its view was created.
        rightPaneView = findViewById(R.id.rightpane);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the gallery's big view, its date picker, then its date filter.
        PhotogalleryViewFragment gallery = viewFragment();
        // Each check returns, so one back press undoes one layer before the exit dialog is shown.
        if (gallery != null && gallery.bigImageShown) {
            gallery.bigImage.performClick();
            return;
        }
        if (gallery != null && gallery.datePickerOpen) {
            gallery.toggleDateFilter(false);
            return;
        }
        // Clearing the filter takes four steps: close the picker, clear the flag, hide the range
        // bar, then reload the list with false.
        if (gallery != null && gallery.dateFilterActive) {
            gallery.toggleDateFilter(false);
            gallery.dateFilterActive = false;
            gallery.dateRangeLayout.setVisibility(View.GONE);
            gallery.reloadPhotos(false);
            return;
        }
        // Inflated without a parent because the dialog hosts the view.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.exitdialog, null);
        // The positive button's listener receives dialogView, so it can read the controls inside
        // the dialog.
        new AlertDialog.Builder(this, R.style.AlertDialogRoundedCornersWithTitle)
                .setTitle(R.string.exittitle)
                .setView(dialogView)
                .setPositiveButton(R.string.yes, new PhotogalleryView$10(this, dialogView))
                .setNegativeButton(R.string.no, new PhotogalleryView$11(this))
                .show();
    }

    /** The path of a removable volume (a memory card), or null when there is none. */
    String findRemovableStorage(Activity activity) {
        // getExternalFilesDirs gives one app folder per volume, and an entry can be null when its
        // volume is unavailable; the first removable entry is returned.
        for (File dir : activity.getExternalFilesDirs(null)) {
            if (dir != null && Environment.isExternalStorageRemovable(dir)) {
                return dir.getPath();
            }
        }
        return null;
    }

    /** Another folder is part of the full version: the basic one goes back to the private folder. */
    void resetStorageIfNeeded() {
        // A missing preference reads as "private", so storage that was never chosen is left
        // unchanged.
        if (!prefs.getString("storageConsole", "private").equals("private")) {
            prefs.edit().putString("consoleDir", getApplicationInfo().dataDir).putString("storageConsole", "private").apply();
            // The static copy is updated too, because onCreate reads it only once.
            currentFolder = getApplicationInfo().dataDir;
        }
    }

    // Google Drive: one way to connect it for a camera's gallery (ChooseCamera.startDriveBackup too).
    private static ArrayList<BrandPhoneList.PhoneRecord> driveFolders;

    /** Signs in to Drive when no account is signed in yet, then makes the camera's folder there. */
    void connectDrive(String phone, String cameraName, String brand) {
        connectDrive(this, 100, phone, cameraName, brand);
    }

    /** The same for any screen: its sign-in answers as requestCode, to be handed to onDriveSignIn. */
    static void connectDrive(Activity host, int requestCode, String phone, String cameraName, String brand) {
        // A null phone sets the list to null, and createRootFolder then receives null.
        driveFolders = phone == null ? null : new BrandPhoneList(phone, cameraName, brand).records;
        // Created lazily with the first host that asks, then shared as a single instance.
        if (GoogleDriveBackup.instance == null) GoogleDriveBackup.instance = new GoogleDriveBackup(host);
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(host);
        // When an account is already signed in, the folders are made at once and no sign-in screen
        // appears.
        if (account != null) {
            GoogleDriveBackup.instance.createRootFolder(account, driveFolders);
            return;
        }
        GoogleDriveBackup.instance.initDriveSignInClient();
        // The answer returns to host.onActivityResult with requestCode; this activity uses 100,
        // and its onActivityResult forwards that code to onDriveSignIn.
        host.startActivityForResult(GoogleDriveBackup.instance.getSignInIntent(), requestCode);
    }

    /** BillingGoogle.launchPurchaseActivity brings a purchase here: the store's flow needs an activity. */
    private void launchPurchase(String productId, String type) {
        // Created lazily, like the Drive instance.
        if (BillingGoogle.instance == null) BillingGoogle.instance = new BillingGoogle(this);
        BillingClient billingClient = BillingGoogle.instance.billingClient;
        // Queries the store for this single product first, because launchBillingFlow needs its
        // SkuDetails.
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(productId)).setType(type).build(),
                (result, details) -> {
                    // Only the first detail is used; a non-OK response code or a null or empty
                    // list shows the error toast instead.
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && details != null && !details.isEmpty()) {
                        // This activity is passed as the host of the store's purchase screen.
                        billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build());
                    } else Toasty.error(this, getString(R.string.purchaseunavailable)).show();
                });
    }

    // Ads, while the app is unpaid: PhotogalleryCoverFragment starts them when billing finds no purchase.
    com.google.android.gms.ads.AdView adView;
    com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    BannerAdView bannerAd;
    com.yandex.mobile.ads.interstitial.InterstitialAd yandexInterstitialAd;
    /** The banner timers: they reach into the gallery's views, so they stop when the screen goes. */
    PhotogalleryView$22 bannerTimer;
    PhotogalleryView$30 yandexBannerTimer;

    /** Google's banner and interstitial; the consent form is the ad service's own, which has none here. */
    void requestConsent() {
        // The timer gets the "adsFreezeTime" preference, 30000 when unset, and is kept in a field
        // so that onDestroy can cancel it.
        bannerTimer = new PhotogalleryView$22(this, prefs.getLong("adsFreezeTime", 30000));
        bannerTimer.start();
        // The unit id comes from preferences with a built-in default, and the load callback
        // receives the banner timer.
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, prefs.getString("interstitialUnitId", "ca-app-pub-3940256099942544/1033173712"),
                new AdRequest.Builder().build(), new PhotogalleryView$27(this, bannerTimer));
    }

    /** Yandex's banner and interstitial. */
    void setupAds() {
        // Same freeze time as Google's timer, and it also receives the current screen width in dp.
        yandexBannerTimer = new PhotogalleryView$30(this, prefs.getLong("adsFreezeTime", 30000), getResources().getConfiguration().screenWidthDp);
        yandexBannerTimer.start();
        InterstitialAdLoader loader = new InterstitialAdLoader(this);
        loader.setAdLoadListener(new PhotogalleryView$35(this, yandexBannerTimer));
        // The unit id is read from preferences, with a built-in default when unset.
        loader.loadAd(new AdRequestConfiguration.Builder(prefs.getString("yandexUnitIdInterstitial", "demo-interstitial-yandex")).build());
    }

    void onBannerLoaded() {
        adsEnabled = true;
    }

    @Override
    protected void onDestroy() {
        // A null timer means that ad network was never started, so only started timers are
        // cancelled, before super.onDestroy.
        if (bannerTimer != null) bannerTimer.cancel();
        if (yandexBannerTimer != null) yandexBannerTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 100 is handled, the code used by connectDrive(String, String, String); every
        // code still passes through super first.
        if (requestCode == 100) {
            onDriveSignIn(this, data);
        }
    }

    static void onDriveSignIn(Context context, Intent data) {
        // On success, a toast appears and folders are created for the driveFolders saved by
        // connectDrive, using the GoogleDriveBackup instance that connectDrive set.
        GoogleSignIn.getSignedInAccountFromIntent(data).addOnSuccessListener(account -> {
            Toast.makeText(context, R.string.driveconnected, Toast.LENGTH_SHORT).show();
            GoogleDriveBackup.instance.createRootFolder(account, driveFolders);
        }).addOnFailureListener(e -> Toast.makeText(context, R.string.drivenotconnected, Toast.LENGTH_SHORT).show());
    }

    /**
     * cam.db: the mailbox (smtp), the common gallery, favourites, the camera brands' tables (a row
     * per camera, keyed by pphone) and pwd. Each camera's own table a&lt;phone&gt; is made by the
     * code that adds the camera.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Every brand table starts with these columns, one row per camera; serial defaults to ''
         * and the other columns default to NULL.
         */
        private static final String BASE = "_id integer primary key autoincrement, pphone text, name text, sms text, smtp text, mms text, "
                + "mmsrefresh text, smtprefresh text, notif text, notifExpand text, push text, smtpFromMail text, smtpToMail text, "
                + "smtpToPassword text, keepfilesnumber text, gdrive text, serial text default ''";
        /**
         * Each entry is {table name, extra columns}; null means the table has only the BASE
         * columns, and "column=value" sets that column's default.
         */
        private static final String[][] BRANDS = {
                {"phototrap", "alertsound, archiveaudio, archivegdrive, archivemail, archiveres, archivesize, autoauth, cloud, confsms, ctrlnumber, currentcam, delay, "
                        + "delay1, disablewifi, dutytimer, emailfrom, emailfrompwd, emailsmtp, emailto, focusmodephoto, focusmodevideo, "
                        + "forcednightmode0, forcednightmode1, gdrivenotif, interval, lapse, lapseHH, lapseMM, lapseSS, mask8, mask16, "
                        + "mmsphone, mode, motion, motionmode, photoflash, photoflash1, photoreq, photores, photores1, powerctrl, remotecloud, "
                        + "remotesms, scale, sendemail, sendemailvia, sendgdrive, sendmms, sendpicture, sendpreview, sendsms, "
                        + "sendvideomode, sense, sensor, sensorusb, smsphone, testemail, timerOnH, timerOnMin, timerOffH, timerOffMin, "
                        + "turn, turnserver, turnusername, turnuserpwd, username, userpwd, videoaudio, videoflash, videoflash1, videolength, "
                        + "videomode, videoprerecording, videores, videores1, zoom0, zoom1"},
                {"acorn", "Email, MMSlimit, MMStype=, SMScontrol, delayMin, delaySec, fotonumber=, fotosize=, lapse=Off, lapseHH, lapseMM, "
                        + "lapseSS, mode, phone2orEmail, phone3orEmail, sense, sidePIR, timer, timer2, timer2offHH, timer2offMin, "
                        + "timer2onHH, timer2onMin, timeroffHH, timeroffMin, timeronHH, timeronMin, videolength=1, videosize"},
                {"acorn3g", "Email1, Email2, FullSizeEmail, MMSlimit, MMStype, SMScontrol, delayMin, delaySec, fotonumber=, fotosize=, "
                        + "lapse=OFF, lapseHH, lapseMM, lapseSS, mode, phone1, phone2, sense, sidePIR, timer, timer2, timer2offHH, "
                        + "timer2offMin, timer2onHH, timer2onMin, timeroffHH, timeroffMin, timeronHH, timeronMin, timestamp, "
                        + "videolength=1, videosize"},
                {"acorn4g", "Email1, Email2, FullSizeEmail, MMSlimit, MMStype, SMScontrol, delayMin, delaySec, fotonumber=, fotosize=, "
                        + "lapse=OFF, lapseHH, lapseMM, lapseSS, mode, phone1, phone2, sendsize, sense, sidePIR, timer, timer2, "
                        + "timer2offHH, timer2offMin, timer2onHH, timer2onMin, timeroffHH, timeroffMin, timeronHH, timeronMin, "
                        + "timestamp, videolength=1, videosize"},
                {"sifar", null},
                {"sifar3g", "MMSlimit, SMScontrol=alltime, camswitch=on, cycle, delay=off, delayH, delayMin, delaySec, email1, email2, "
                        + "fotonumber=1, fotosize=12MP, ftp_, lapse=off, lapseHH, lapseMM, lapseSS, mms_, mode=Camera, "
                        + "nightmode=max-dist, phone1, phone2, report=off, reportHH, reportMM, sense=high, smsstatus, smtp_, timer, "
                        + "timeroffHH, timeroffMin, timeronHH, timeronMin, videolength=5, videosize=HD720p"},
                {"sifar35g", "MMSlimit, SMScontrol=alltime, altern=off, camswitch=on, cycle, delay=off, delayH, delayMin, delaySec, "
                        + "email1, email2, fotonumber=1, fotosize=12MP, ftp_, lapse=off, lapseHH, lapseMM, lapseSS, mms_, mode=Camera, "
                        + "nightmode=max-dist, phone1, phone2, report=off, reportHH, reportMM, sense=high, smsstatus, smtp_, timer, "
                        + "timeroffHH, timeroffMin, timeronHH, timeronMin, videolength=5, videosize=HD720p"},
                {"sifar4g", "MMSlimit, SMScontrol=alltime, camswitch=on, cycle, delay=off, delayH, delayMin, delaySec, email1, email2, "
                        + "email3, email4, flashpower, fotonumber=1, fotosize=12MP, ftp_, lapse=off, lapseHH, lapseMM, lapseSS, mms_, "
                        + "mode=Camera, nightmode=max-dist, phone1, phone2, phone3, phone4, report=off, reportHH, reportMM, sendphoto, "
                        + "sendpictures=1, sendsize, sendvideo, sense=high, smsstatus, smsstatusSend, smsstatusPhones, smsstatusEmails, "
                        + "smtp_, timer, timer2, timer2offHH, timer2offMin, timer2onHH, timer2onMin, timeroffHH, timeroffMin, timeronHH, "
                        + "timeronMin, videolength=5, videosize=HD720p"},
                {"balever", "SMSinterval=off, audio, cycle, delay, delayMM, delaySS, email1, email2, email3, fotonumber=1, fotosize=12, "
                        + "ftpaccount, ftpport, ftppwd, ftpserver, gps, lapse=off, lapseHH, lapseMM, lapseSS, mode, orgname, password, "
                        + "phone1, phone2, phone3, senddata, sendmms, sense, stamp, timer1, timer1offHH, timer1offMM, timer1onHH, "
                        + "timer1onMM, timer2, timer2offHH, timer2offMM, timer2onHH, timer2onMM, videolength=5, videosize"},
                {"spromise", "MMSlimit, SMScontrol, email1, gprssize, mode, nightflash, phone1, sendmode, sendto, sendvia, sense, week"},
                {"keepguard", "email, flashpower, imagesend, mode, phone, photosize, sense, videosize, wireless, emailsmsstatus, "
                        + "flashpowersmsstatus, imagesendsmsstatus, modesmsstatus, phonesmsstatus, photosizesmsstatus, "
                        + "sensesmsstatus, videosizesmsstatus, wirelesssmsstatus"},
                {"other", "getphoto="},
                {"suntek", null},
                {"bolyguard", "Emailparam, MMSparam, attsize, delay, delayMin, delaySec, email1, email2, email3, email4, fotonumber=1, "
                        + "fotosize, gamecall, lapse, lapseHH, lapseMM, mode, phone1, phone2, phone3, position, sendmode, sendto, "
                        + "sense, timer=hoff, timeroffHH, timeroffMin, timeronHH, timeronMin, videolength=5, videosize"},
                {"wildguarder", "MMSmode, SMScontrol=off, audio, cycle, delay, delayMin, delaySec, email1, email2, email3, fotonumber=1, "
                        + "fotosize=12, ftplogin, ftpport, ftppwd, ftpserver, gprsmode, lapse=off, lapseHH, lapseMM, lapseSS, mode, orgname, "
                        + "password, phone1, phone2, phone3, sense, stamp, timer, timer2, timer2offHH, timer2offMin, timer2onHH, "
                        + "timer2onMin, timeroffHH, timeroffMin, timeronHH, timeronMin, videolength=5, videosize"},
                {"bushnell", null},
                {"uovision", null}};

        DatabaseHelper(Context context) {
            // Version 1 with an empty onUpgrade, so the tables are made only once, when cam.db is
            // first created.
            super(context, "cam.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table smtp (_id integer primary key autoincrement, smtpToMail text, smtpToPassword text, imapServer text, "
                    + "imapPort text, push text, timerOnHH text, timerOnMM text, timerOffHH text, timerOffMM text, alwaysOn text, "
                    + "poll text, timer text, foreground text)");
            // One mailbox row that the settings update; its empty fields read as "not set".
            db.insert("smtp", "push", new ContentValues());
            db.execSQL("create table common (_id integer primary key autoincrement, pphone text, path text, name text, time text, id text)");
            db.execSQL("create table favorite (_id integer primary key autoincrement, pphone text, name text, path text, time text, id text)");
            db.execSQL("create table pwd (_id integer primary key autoincrement, pwd text, start text)");
            for (String[] brand : BRANDS) {
                String columns = BASE;
                // A new camera's settings start unset: numbers at 0, addresses and names empty, so
                // the control screens can read every column; "column=value" gives the value its
                // screen reads as unset or as the camera's plain setting where "0" is neither.
                if (brand[1] != null) {
                    // Splits on ", " exactly, so each entry must keep a comma followed by one
                    // space.
                    for (String column : brand[1].split(", ")) {
                        // Limit -1 keeps an empty value: "fotonumber=" gives ["fotonumber", ""],
                        // so its default is '', while "lapse=Off" gives 'Off'.
                        String[] named = column.split("=", -1);
                        // Without "=", the case-insensitive pattern picks the default: "phone1"
                        // and "Email1" get '', "delayMin" gets '0'; for example, acorn's
                        // "delayMin" becomes "delayMin text default '0'".
                        columns += ", " + named[0] + " text default '" + (named.length > 1 ? named[1]
                                : column.matches("(?i).*(phone|mail|serial|param|ftp|name|password).*") ? "" : "0") + "'";
                    }
                }
                // SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement
                // leaves no partial set of tables.
                db.execSQL("create table " + brand[0] + " (" + columns + ")");
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
