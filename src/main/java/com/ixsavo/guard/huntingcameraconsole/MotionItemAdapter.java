package com.ixsavo.guard.huntingcameraconsole;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * The cells of the motion mask grid, width × height pixels each. A tapped cell toggles between
 * masked (opaque) and clear, and its ";x,y" entry is added to or dropped from the mask of the
 * current scale (mask8 or mask16).
 */
final class MotionItemAdapter extends BaseAdapter {
    private final PhotoTrapRemoteControl owner;
    private final int count;
    private final int width;
    private final int height;

    MotionItemAdapter(PhotoTrapRemoteControl owner, int count, int width, int height) {
        this.owner = owner;
        this.count = count;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView : new View(owner);
        cell.setLayoutParams(new AbsListView.LayoutParams(width, height));
        cell.setBackgroundColor(Color.parseColor("#FFC107"));
        String entry = ";" + position % owner.columnCount + "," + position / owner.columnCount;
        String current = owner.scale.equals("8") ? owner.mask8 : owner.mask16;
        cell.setAlpha((current + ";").contains(entry + ";") ? 1.0f : 0.2f);
        cell.setOnClickListener(v -> {
            String mask = owner.scale.equals("8") ? owner.mask8 : owner.mask16;
            boolean masked = (mask + ";").contains(entry + ";");
            mask = masked ? (mask + ";").replace(entry + ";", ";").replaceAll(";$", "") : mask + entry;
            if (owner.scale.equals("8")) {
                owner.mask8 = mask;
            } else {
                owner.mask16 = mask;
            }
            v.setAlpha(masked ? 0.2f : 1.0f);
        });
        return cell;
    }
}
