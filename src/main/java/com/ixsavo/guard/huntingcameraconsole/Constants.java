package com.ixsavo.guard.huntingcameraconsole;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.remoteguard.huntingcameraconsole.R;

import java.util.ArrayList;

/**
 * The camera cards of the list pane (PhotogalleryCoverFragment's adapter): one card per camera with
 * its name and the buttons its brand answers to, each handed to its Constants$N piece. Commands go
 * out by SMSsender, or through the SMS app without the SEND_SMS permission.
 */
public class Constants extends BaseAdapter {
    /** The phototrap command the photo dialog builds; it is used up once the cloud or an SMS takes it. */
    static String pendingCommand = "";
    Activity context;
    ArrayList<BrandPhoneList.PhoneRecord> items;
    /** The "other" camera's own photo command (column other.getphoto). */
    String photoCommand;
    Dialog photoDialog;
    AlertDialog confirmDialog;

    Constants(Activity context, ArrayList<BrandPhoneList.PhoneRecord> items) {
        this.context = context;
        this.items = items;
        // A camera whose table holds no picture yet takes the files already in its folder, such as
        // those kept when a camera of that number was deleted.
        SQLiteDatabase db = PhotogalleryView.databaseHelper.getReadableDatabase();
        for (BrandPhoneList.PhoneRecord camera : items) {
            try {
                Cursor c = db.query("a" + camera.phone.substring(1), new String[]{"_id"}, "path IS NOT NULL", null, null, null, null);
                if (c.getCount() == 0) {
                    new Constants$5(this, camera.phone.substring(1)).execute();
                }
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        db.close();
    }

    /** The brand's photo or status SMS, the ones the SMS list (ShowSmsActivity) names; null where it has none. */
    static String command(String brand, boolean status) {
        switch (brand) {
            case "acorn":
            case "acorn3g":
            case "acorn4g":
                return status ? null : "ltl60*1#aa";
            case "sifar3g":
            case "sifar35g":
            case "sifar4g":
                return status ? "$02*1$" : "$03*1$";
            case "spromise":
                return status ? "*160#" : "*500#";
            case "keepguard":
                return status ? "#145#" : "#140#";
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View card = LayoutInflater.from(context).inflate(R.layout.cameracard, parent, false);
        BrandPhoneList.PhoneRecord camera = items.get(position);
        String brand = camera.brand;
        ((TextView) card.findViewById(R.id.cardname)).setText(camera.name);
        if (camera.phone.equals(PreferenceManager.getDefaultSharedPreferences(context).getString("lastPhone", ""))) {
            card.findViewById(R.id.imageView39).setVisibility(View.VISIBLE);
        }
        View photo = card.findViewById(R.id.cardphoto);
        if (brand.equals("phototrap") || brand.equals("suntek") || brand.equals("bolyguard") || brand.equals("other")
                || command(brand, false) != null) {
            photo.setOnClickListener(new Constants$1(this, brand, camera, camera.phone));
            if (brand.equals("other")) {
                photo.setOnLongClickListener(new Constants$12(this, camera.phone));
            }
        } else {
            photo.setVisibility(View.GONE);
        }
        show(card, R.id.cardlive, brand.equals("phototrap"), new Constants$16(this, camera, camera.name, camera.phone));
        show(card, R.id.cardstatus, command(brand, true) != null, new Constants$17(this, camera));
        show(card, R.id.cardarm, brand.equals("suntek") || brand.equals("bolyguard"), new Constants$18(this, camera));
        show(card, R.id.carddisarm, brand.equals("bolyguard"), new Constants$20(this, camera));
        // Bushnell and Uovision cameras have no control screen; Suntek's control button disarms.
        show(card, R.id.cardcontrol, !brand.equals("bushnell") && !brand.equals("uovision"),
                new Constants$21(this, brand, camera, camera.phone, camera.name));
        if (brand.equals("suntek")) {
            ((Button) card.findViewById(R.id.cardcontrol)).setText(R.string.carddisarm);
        }
        card.findViewById(R.id.carddelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(context).inflate(R.layout.deldialog, null);
                confirmDialog = new AlertDialog.Builder(context, R.style.AlertDialogRoundedCornersWithTitle)
                        .setTitle(context.getString(R.string.deletecamera, camera.name))
                        .setView(view)
                        .setPositiveButton(R.string.yes, new Constants$14(Constants.this, camera.phone, brand, view))
                        .setNegativeButton(R.string.no, null)
                        .show();
            }
        });
        return card;
    }

    private static void show(View card, int button, boolean shown, View.OnClickListener listener) {
        card.findViewById(button).setVisibility(shown ? View.VISIBLE : View.GONE);
        card.findViewById(button).setOnClickListener(listener);
    }

    /**
     * The phototrap's photo: the camera (main or second), night mode and flash are chosen in a
     * dialog whose buttons send through Constants$10, by the cloud when the camera's cloud is on.
     */
    void requestPhoto(boolean video, BrandPhoneList.PhoneRecord camera) {
        String user = "";
        String pwd = "";
        String cloud = "";
        SQLiteDatabase db = PhotogalleryView.databaseHelper.getReadableDatabase();
        Cursor cursor = db.query("phototrap", new String[]{"cloud", "username", "userpwd"}, "pphone=?", new String[]{camera.phone}, null, null, null);
        if (cursor.moveToFirst()) {
            cloud = cursor.getString(0);
            user = cursor.getString(1);
            pwd = cursor.getString(2);
        }
        cursor.close();
        db.close();
        pendingCommand = "$*Take*" + (video ? "video" : "photo");
        Dialog dialog = new Dialog(context, R.style.DialogRoundedCornersWithTitle);
        dialog.setTitle(R.string.requestphoto);
        View view = LayoutInflater.from(context).inflate(R.layout.phototrapphoto, null);
        dialog.setContentView(view);
        Constants$10 send = new Constants$10(this, view, "on".equals(cloud), user, pwd, camera, dialog);
        view.findViewById(R.id.btnSendMode).setOnClickListener(send);
        view.findViewById(R.id.btnSendSecond).setOnClickListener(send);
        dialog.show();
    }

    /** Suntek's and Bolyguard's photo: by e-mail or by MMS, sent by Constants$6. */
    void gally(BrandPhoneList.PhoneRecord camera) {
        View view = LayoutInflater.from(context).inflate(R.layout.photorequest, null);
        new AlertDialog.Builder(context, R.style.AlertDialogRoundedCornersWithTitle)
                .setTitle(R.string.requestphoto)
                .setView(view)
                .setPositiveButton(R.string.Ok, new Constants$6(this, view, camera))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Sends text to the camera by SMSsender; without SEND_SMS the SMS app takes it. A null text is
     * the brand's photo command, or its status command when status is set. pending marks the
     * phototrap's pendingCommand, which is then used up.
     */
    void sendSMS(BrandPhoneList.PhoneRecord camera, boolean pending, boolean status, String text) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            composeSMS(camera, pending, status, text);
            return;
        }
        context.startService(new Intent(context, SMSsender.class).putExtra("number", camera.phone)
                .putExtra("text", smsText(camera, status, text)).putExtra("camtype", camera.brand));
        if (pending) {
            pendingCommand = "";
        }
    }

    /** Opens the SMS app with the text, after a warning that "smsdontshowagain" turns off. */
    void composeSMS(BrandPhoneList.PhoneRecord camera, boolean pending, boolean status, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + camera.phone)).putExtra("sms_body", smsText(camera, status, text));
        if (pending) {
            pendingCommand = "";
        }
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("smsdontshowagain", false)) {
            new Constants$8(this, intent).onClick(null, 0);
            return;
        }
        View view = View.inflate(context, R.layout.sendsms, null);
        ((CheckBox) view.findViewById(R.id.checkBox27)).setOnCheckedChangeListener(new Constants$7(this));
        new AlertDialog.Builder(context, R.style.AlertDialogRoundedCornersWithTitle)
                .setTitle(R.string.warningtitle)
                .setView(view)
                .setPositiveButton(R.string.Ok, new Constants$8(this, intent))
                .setNegativeButton(R.string.help, new Constants$9(this))
                .show();
    }

    private String smsText(BrandPhoneList.PhoneRecord camera, boolean status, String text) {
        if (text != null) {
            return text;
        }
        return camera.brand.equals("other") ? photoCommand : command(camera.brand, status);
    }

    /** How many galleries still upload to Google Drive: the cameras with gdrive on, and the common one. */
    int getDriveState() {
        return getDriveState(context);
    }

    static int getDriveState(Context context) {
        int count = 0;
        SQLiteDatabase db = PhotogalleryView.databaseHelper.getReadableDatabase();
        for (String brand : BrandPhoneList.BRANDS) {
            Cursor cursor = db.query(brand, new String[]{"gdrive"}, "gdrive=?", new String[]{"enabled"}, null, null, null);
            count += cursor.getCount();
            cursor.close();
        }
        db.close();
        SharedPreferences common = context.getSharedPreferences("common", Context.MODE_PRIVATE);
        if (common.getString("common", "disabled").equals("enabled") && common.getString("gdrive", "disabled").equals("enabled")) {
            count++;
        }
        return count;
    }
}
