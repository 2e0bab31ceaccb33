/*
 * Activity for one camera, named by the phone and tname extras, that hosts two tabs in
 * R.id.fragment: camera setup and 4G/MMS setup. Choosing a tab replaces the shown fragment, and
 * each fragment is added under a tag. The public View handlers setParameter and smsinfo look the
 * camera setup fragment up by that tag and pass the view on to it.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import com.remoteguard.huntingcameraconsole.R;

public class WildguarderControl extends AppCompatActivity {
    private TextView infoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balever_control);
        Intent intent = getIntent();
        final String phone = intent.getStringExtra("phone");
        String camName = intent.getStringExtra("tname");
        infoText = findViewById(R.id.textView13);
        // With either extra absent the text shows "null" in its place, as Java string
        // concatenation does.
        infoText.setText(camName+"\n"+phone);
        final WildguarderControl control = this;
        TabLayout tabLayout = findViewById(R.id.tablayout);
        tabLayout.addTab(tabLayout.newTab().setText("Camera Setup"));
        tabLayout.addTab(tabLayout.newTab().setText("4G/MMS Setup"));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        // replace removes the current fragment, so after the second tab is chosen
                        // the lookup by tag "WildguarderCameraSetup" finds nothing until the first
                        // tab is chosen again.
                        control.getFragmentManager().beginTransaction().replace(R.id.fragment, new WildguarderCameraSetup(), "WildguarderCameraSetup").commit();
                        break;
                    // Any position other than 0 means the second tab.
                    default:
                        control.getFragmentManager().beginTransaction().replace(R.id.fragment, new WildguarderMmsSetup(), "WildguarderMmsSetup").commit();
                }
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }
        });
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // already shown, and adding again would stack a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.fragment, new WildguarderCameraSetup(), "WildguarderCameraSetup").commit();
        }
    }

    public void setParameter(View view) {
        WildguarderCameraSetup wildguarderCameraSetup = (WildguarderCameraSetup)getFragmentManager().findFragmentByTag("WildguarderCameraSetup");
        wildguarderCameraSetup.handleClick(view);
    }

    public void smsinfo(View view) {
        WildguarderCameraSetup wildguarderCameraSetup = (WildguarderCameraSetup)getFragmentManager().findFragmentByTag("WildguarderCameraSetup");
        wildguarderCameraSetup.smsinfo(view);
    }
}
