/*
 * Supplies a grid-style list with one cell per camera brand, each cell a vertical stack of an icon
 * over a caption. A flag chosen at construction selects one of two parallel sets: sixteen shortcut
 * icons with their labels, or twelve brand icons with theirs. Both getCount and getView read that
 * flag, so each icon array and its label array must stay the same length and in the same order.
 * Cells are built fresh on every getView call and are identified only by position.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.remoteguard.huntingcameraconsole.R;

public final class CameraBrandAdapter extends BaseAdapter
{
	/**
	 * Shortcut-mode icons, where index i pairs with labels[i] from the shortcut branch of the
	 * constructor, so adding an entry needs a matching label at the same index.
	 */
	private int[] shortcutIconIds={
			      R.drawable.phototrap64shortcut,
				  R.drawable.ltl6210shortcut,
				  R.drawable.acorn3gshortcut,
				  R.drawable.acorn4gshortcut1,
				  R.drawable.ltl7310shortcut2,
				  R.drawable.sifar3gshortcut,
			      R.drawable.willfine35shortcut,
			      R.drawable.willfine4gshortcut,
			      R.drawable.balevershortcut,
			      R.drawable.wildguarder90,
				  R.drawable.keepguardshortcut,
				  R.drawable.suntek4g90,				  
				  R.drawable.bolyguard98490,
				  R.drawable.spromiseshortcut,
				  R.drawable.sg550shortcut,
				  R.drawable.emailicon
	                              };
	
	/**
	 * Brand-mode icons, paired by index with the twelve labels of the non-shortcut branch.
	 */
	private int[] brandIcons={
			      R.drawable.acorn_nw,
			      R.drawable.acorn4_nw,
			      R.drawable.willfine2_nw,
			      R.drawable.willfine3c_nw,
			      R.drawable.balever_nw,
			      R.drawable.wildguarder_nw,
			      R.drawable.bushnell,
			      R.drawable.uovision_nw,
			      R.drawable.suntek_nw,
			      R.drawable.bolyguard_nw,
			      R.drawable.spromise_nw,
			      R.drawable.reconyx
    	                          };

	private Context context;
	private boolean shortcutMode;
	private String[] labels;
	
	CameraBrandAdapter(Activity c, boolean m_shortcutMode)
	{
		context = c;
		shortcutMode=m_shortcutMode;
		// Returning early keeps the brand labels from overwriting the shortcut labels; the two
		// localized entries come from string resources and the rest are fixed text.
		if(m_shortcutMode)
		{
		  labels=new String[]{
		                  c.getString(R.string.phototrapname2),
		                  "Acorn-2G",
				          "Acorn-3G",
                          "Acorn-4G",
						  "Willfine-2G",
						  "Willfine-3G",
						  "Willfine3.5G",
						  "Willfine-4G",
						  "Balever-4G",
						  "WildGuarder",
						  "Keepguard",
						  "Suntek",
						  "BolyGuard",
						  "Spromise",
						  c.getString(R.string.other),
						  "Email"						
		                              };
		  return;
		}
		labels = new String[]{
			                  "Acorn",
			                  "Acorn",
			                  "Willfine",
			                  "Willfine",
			                  "Balever",
			                  "WildGuarder",
			                  "Bushnell",
					          "Uovision",
					          "Suntek",
					          "BolyGuard",
			                  "Spromise",
								      c.getString(R.string.other)
								       };
	}

	@Override
	public final int getCount() 
	{
		// The icon array sets the count, so the label array must be at least as long or getView
		// would index past its end.
		if(shortcutMode) 
	      return shortcutIconIds.length;
		else
		  return brandIcons.length;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) 
	{
		// convertView is ignored, so a new layout and its children are built for every position.
		LinearLayout lilayout3 =new LinearLayout(context);
		lilayout3.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lllp3=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		lilayout3.setGravity(Gravity.CENTER_HORIZONTAL);
		lilayout3.setPadding(4, 8, 4, 8);
		
		ImageView imageView = new ImageView(context);	
		
		//configure for multiple resolutions
		int k1=context.getResources().getDisplayMetrics().densityDpi;
		
		// Caps the icon height in pixels by screen density: a 320 dpi screen gets 150, a 640 dpi
		// screen gets 220, and any density not listed, such as 213, falls to the default of 150.
		switch(context.getResources().getDisplayMetrics().densityDpi)
		{
		case 480:		    
		case 640:	
		  imageView.setMaxHeight(220);
          break;
		case 320:
		  imageView.setMaxHeight(150);
		  break;
		case 240:
		  imageView.setMaxHeight(116);
		  break;
		  
		case 160:
		case 120:
		  imageView.setMaxHeight(100);
		  break;
		  
		default:
		  imageView.setMaxHeight(150);
          break;		
		}			
		
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		imageView.setAdjustViewBounds(true);
		if(shortcutMode)
		  imageView.setImageResource(shortcutIconIds[position]);
		else
		  imageView.setImageResource(brandIcons[position]);

		TextView txt2 = new TextView(context);
		txt2.setText(labels[position]);
		txt2.setTextColor(0xffeaeaea);
		txt2.setGravity(Gravity.CENTER_HORIZONTAL);

		// The first shortcut cell gets wider padding. Its margins are set after the image is
		// added, and because lllp3 is shared, the -16 top margin then applies to the caption added
		// below, pulling it up toward the icon.
		if(shortcutMode && position==0)
		{
		   lilayout3.setPadding(12, 20, 8, 16);		   
		   lilayout3.addView(imageView, lllp3);
		   lllp3.setMargins(0, -16, 0, 0);
		}
		else 
		{			 
			 lllp3.setMargins(0, 00, 0, 00);
			 lilayout3.addView(imageView, lllp3);
			 // Position 14 exists only in shortcut mode, where it holds the localized 'other'
			 // label, which is left free to wrap; every other caption stays on a single line.
			 if(position!=14)
			  txt2.setSingleLine(true);
		}
		 
		lilayout3.addView(txt2, lllp3);
		
		return lilayout3;
	}

	/**
	 * No item object or distinct id is provided, so callers work from the position alone.
	 */
	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}
}
