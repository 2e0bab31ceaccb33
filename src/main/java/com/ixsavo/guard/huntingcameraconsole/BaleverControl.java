/*
 * Hosts a camera's remote setup screens. The header shows the name and phone passed in the
 * starting intent. A two-tab bar swaps the camera setup fragment and the MMS setup fragment in one
 * container. setParameter takes a tapped view, finds the camera fragment by its tag, and either
 * forwards to that fragment's setter for the setting or prepares and shows one of the fragment's
 * dialogs. Those dialogs handle the stamp setting and the cycle, audio and gps settings, and their
 * listener objects write the choice back. smsinfo forwards to the fragment the same way.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import com.remoteguard.huntingcameraconsole.R;

public class BaleverControl extends AppCompatActivity {
    private TextView headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balever_control);

        String phone;
        String tname;
        Intent intent = getIntent();

        phone = intent.getStringExtra("phone");
        tname = intent.getStringExtra("tname");

        headerView = (TextView) findViewById(R.id.textView13);
        // A missing extra is concatenated as the text "null"; for example, with no phone the name
        // is shown over "null".
        headerView.setText(tname + "\n" + phone);

        TabLayout tabLayout = findViewById(R.id.tablayout);
        // Tab positions matter: position 0 is Camera Setup, and any other position shows the MMS
        // setup.
        tabLayout.addTab(tabLayout.newTab().setText("Camera Setup"));
        tabLayout.addTab(tabLayout.newTab().setText("4G/MMS Setup"));

        final BaleverControl control = this;

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each selection builds a new fragment and replaces the container's content
                // through the framework fragment manager. The camera fragment is tagged so
                // setParameter and smsinfo can find it. Reselecting the current tab does nothing.
                if(tab.getPosition()==0) control.getFragmentManager().beginTransaction().replace(R.id.fragment, new BaleverCameraSetup(), "BaleverCameraSetup").commit();
                else control.getFragmentManager().beginTransaction().replace(R.id.fragment, new BaleverMmsSetup(), "BaleverMmsSetup").commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The listener is registered only after the tabs exist, so the first tab's fragment is
        // added here directly on first creation; after recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            control.getFragmentManager().beginTransaction().add(R.id.fragment, new BaleverCameraSetup(), "BaleverCameraSetup").commit();
        }

    }

    public void setParameter(View view) {

        // The camera fragment must be present under the tag "BaleverCameraSetup", because every
        // branch below dereferences it. Views are matched by id, with two or more ids sharing each
        // case.
        BaleverCameraSetup baleverCameraSetup = (BaleverCameraSetup) getFragmentManager().findFragmentByTag("BaleverCameraSetup");

        switch (view.getId()) {
            // The blank line does not break the fall-through: txtmode and textView both reach
            // setmode.
            case R.id.txtmode:

            case R.id.textView:
                baleverCameraSetup.setmode(view);
                break;

            case R.id.txtfotosize:
            case R.id.textView17:
                baleverCameraSetup.setfotosize(view);
                break;

            case R.id.txtvideosize:
            case R.id.textView18:
                baleverCameraSetup.setvideosize(view);
                break;

            case R.id.txtfotonumber:
            case R.id.textView21:
                baleverCameraSetup.setfotonumber(view);
                break;

            case R.id.textView22:
            case R.id.textView23:
                baleverCameraSetup.setvideolength(view);
                break;

            case R.id.textView24:
            case R.id.textView25:
                baleverCameraSetup.setdelay(view);
                break;

            case R.id.textView244:
            case R.id.textView255:
                // The stamp dialog is reused between taps. Its confirm button is relabelled "Ok",
                // optionGroup is pointed at the dialog's radio group, and fresh listeners are
                // attached each time it opens.
                Button sendmode = baleverCameraSetup.stampDialog.findViewById(R.id.btnSendMode);
                sendmode.setText("Ok");
                Button dismodemode = baleverCameraSetup.stampDialog.findViewById(R.id.btnModeCancel);

                baleverCameraSetup.optionGroup = (RadioGroup) baleverCameraSetup.stampDialog.findViewById(R.id.radiogroup);

                // Preselects the radio button for the stored stampMode; an unknown mode leaves the
                // group's previous check. A null stampMode makes the string switch throw
                // NullPointerException. The catch then shows the dberror toast and finishes the
                // activity without opening the dialog.
                try {
                    switch (baleverCameraSetup.stampMode){
                        case "date":
                            baleverCameraSetup.optionGroup.check(R.id.radioStampDate);
                            break;

                        case "datetime":
                            baleverCameraSetup.optionGroup.check(R.id.radioStampDateTime);
                            break;

                        case "off":
                            baleverCameraSetup.optionGroup.check(R.id.radioStampOff);
                            break;

                    } } catch (Exception e){
                    e.printStackTrace();
                   Toast.makeText(baleverCameraSetup.getActivity(), baleverCameraSetup.getString(R.string.dberror), Toast.LENGTH_LONG).show();
                    baleverCameraSetup.getActivity().finish();
                    return;
                }

                sendmode.setOnClickListener(new BaleverCameraSetup$15(baleverCameraSetup));


                dismodemode.setOnClickListener(new BaleverCameraSetup$16(baleverCameraSetup));

                // Show dialog
                baleverCameraSetup.stampDialog.show();
                break;

            case R.id.txtorgname:
            case R.id.textView28:
            case R.id.textView288:
            case R.id.textView29:
            case R.id.textView299:
            case R.id.textView35:
                baleverCameraSetup.setSerial2(view);
                break;

            case R.id.txtsense:
            case R.id.textView31:
                baleverCameraSetup.setsense(view);
                break;

            case R.id.textView32:
            case R.id.textView33:
                baleverCameraSetup.setInterval(view);
                break;

            case R.id.textView39:
            case R.id.textView40:
                baleverCameraSetup.settimer(view);
                break;

            case R.id.textView46:
            case R.id.textView47:
                baleverCameraSetup.settimer2(view);
                break;

            case R.id.txtcycle:
            case R.id.tvcycle:
            case R.id.txtaudio:
            case R.id.tvaudio:
            case R.id.txtgps:
            case R.id.tvgps:

                // One dialog and radio group serve three on/off settings. The tapped id sets the
                // title, preselects on or off from that setting's state, and picks the option
                // string passed to the confirm listener.
                Button sendmode2 = baleverCameraSetup.pirDialog.findViewById(R.id.btnSendMode);
                sendmode2.setText("Ok");
                Button dismodemode2 = baleverCameraSetup.pirDialog.findViewById(R.id.btnModeCancel);

                baleverCameraSetup.optionGroup = (RadioGroup) baleverCameraSetup.pirDialog.findViewById(R.id.radiogroup);

                // Stays "null" only if no inner case matches, which the outer case list rules out
                // for the ids it accepts.
                String option = "null";

                switch (view.getId()) {
                    case R.id.txtcycle:
                    case R.id.tvcycle:
                        baleverCameraSetup.pirDialog.setTitle(R.string.sdcycle);
                        // Only "on" and "off" preselect a button; any other state leaves the
                        // group's previous check. This switch has no surrounding catch, so a null
                        // state throws out of setParameter.
                        switch (baleverCameraSetup.cycleState) {
                            case "on":
                                baleverCameraSetup.optionGroup.check(R.id.radioPIRon);
                                break;
                            case "off":
                                baleverCameraSetup.optionGroup.check(R.id.radioPIRoff);
                                break;
                        }
                        option = "cycle";
                        break;

                    case R.id.txtgps:
                    case R.id.tvgps:
                        baleverCameraSetup.pirDialog.setTitle("GPS");
                        switch (baleverCameraSetup.gpsState) {
                            case "on":
                                baleverCameraSetup.optionGroup.check(R.id.radioPIRon);
                                break;
                            case "off":
                                baleverCameraSetup.optionGroup.check(R.id.radioPIRoff);
                                break;
                        }
                        option = "gps";
                        break;

                    case R.id.txtaudio:
                    case R.id.tvaudio:
                        baleverCameraSetup.pirDialog.setTitle(R.string.audio);
                        switch (baleverCameraSetup.audioState) {
                            case "on":
                                baleverCameraSetup.optionGroup.check(R.id.radioPIRon);
                                break;
                            case "off":
                                baleverCameraSetup.optionGroup.check(R.id.radioPIRoff);
                                break;
                        }
                        option = "audio";
                        break;

                }

                // The confirm listener reads position 0 of the group as on and position 1 as off,
                // so the dialog's buttons must keep that order.
                sendmode2.setOnClickListener(new BaleverCameraSetup$17(baleverCameraSetup,option));

                dismodemode2.setOnClickListener(new BaleverCameraSetup$18(baleverCameraSetup));

                // Show dialog
                baleverCameraSetup.pirDialog.show();
                break;

        }
    }

    /**
     * Needs the camera fragment under the same tag as setParameter, and passes the tapped view on
     * unchanged.
     */
    public void smsinfo(View view) {
        BaleverCameraSetup baleverCameraSetup = (BaleverCameraSetup) getFragmentManager().findFragmentByTag("BaleverCameraSetup");
        baleverCameraSetup.smsinfo(view);
    }
}
