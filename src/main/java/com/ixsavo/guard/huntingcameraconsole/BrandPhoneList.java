package com.ixsavo.guard.huntingcameraconsole;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

// List of camera records: brand, phone and name
public final class BrandPhoneList {
    /**
     * Plain holder whose fields are set once in the constructor.
     */
    static final class PhoneRecord {
        String brand, phone, name;
        public PhoneRecord(String b, String p, String n) {
            brand = b;
            phone = p;
            name = n;
        }
    }

    /**
     * Raw list; its elements are PhoneRecord, so readers must cast.
     */
    public ArrayList records;

    /**
     * The brand tables, one row per camera. Each name must be an existing table with pphone and
     * name columns; one missing table makes the query throw and ends the constructor.
     */
    static final String[] BRANDS = { "phototrap", "acorn", "acorn3g", "acorn4g",
            "sifar", "sifar3g", "sifar35g", "sifar4g",
            "balever", "spromise", "keepguard", "other",
            "suntek", "bolyguard", "wildguarder",
            "bushnell", "uovision" };

    public BrandPhoneList() {
        records = new ArrayList<PhoneRecord>();
        String[] phoneNumbers = {"pphone", "name"};
        String name;
        String phone;
        SQLiteDatabase db = PhotogalleryView.databaseHelper.getReadableDatabase();
        Cursor cur;
        // Each brand has its own table
        for (String brand : BRANDS) {
            cur = db.query(brand, phoneNumbers, null, null, null, null, null);
            // Records are grouped by brand in array order, and within a brand they follow cursor
            // order.
            if (cur.moveToFirst()) {
                do {
                    phone = cur.getString(cur.getColumnIndex("pphone"));
                    name = cur.getString(cur.getColumnIndex("name"));
                    records.add(new PhoneRecord(brand, phone, name));
                } while (cur.moveToNext());
            }
            cur.close();
        }
        db.close();
    }

    /**
     * Builds a one-entry list from the given values without opening the database.
     */
    BrandPhoneList(String phone, String cname, String brand) {
        records = new ArrayList<PhoneRecord>();
        records.add(new PhoneRecord(brand, phone, cname));
    }
}
