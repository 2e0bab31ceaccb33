/*
 * Shows SMS entries in a list; each entry string holds the message text and a direction tag,
 * separated by "@#". Entries whose second part contains "from" use the incoming layout, and all
 * others use the outgoing one.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.remoteguard.huntingcameraconsole.R;

import java.util.ArrayList;

public final class SmsAdapter extends ArrayAdapter {
    private Context context;
    private ArrayList<String> entries;

    public SmsAdapter(ShowSmsActivity context, ArrayList entries) {
        super(context, R.layout.list_item, entries);
        this.entries = entries;
        this.context = context;
    }

    /**
     * Inflates a new row on every call and does not reuse convertView. An entry without "@#" has
     * no second part and throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        if(entries.get(position).split("@#")[1].contains("from")){
            rowView = inflater.inflate(R.layout.list_item_sms_in, parent, false);
        }else{
            rowView = inflater.inflate(R.layout.list_item_sms_out, parent, false);
        }

        TextView textView =rowView.findViewById(R.id.textsms);
        // Only the text before the first "@#" is shown.
        textView.setText(entries.get(position).split("@#")[0]);

        return rowView;
    }
}
