/*
 * Uses an otherwise empty activity to show the about dialog built from the about layout. The
 * dialog holds the version text, a Gmail app-password guide, an update-check toggle, a social
 * group link, the privacy policy, support email and USB information. The group addresses come from
 * the default preferences, with built-in fallbacks. isSocialAppAvailable decides whether a group
 * opens in its app, opens as a browser link button, or is hidden. Actions that leave this screen
 * call finish, so the bare activity does not stay behind.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.remoteguard.huntingcameraconsole.R;

import java.util.List;
import java.util.Locale;

public class HelpDialog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The two group addresses and the checkUpdates flag are all read from the default shared
        // preferences.
        final SharedPreferences common = PreferenceManager.getDefaultSharedPreferences(HelpDialog.this);

        String facebookUrl="";
        facebookUrl= common.getString("facebookGroupAddress","");
        // A preference that is unset or empty is replaced by the built-in group address.
        if(facebookUrl.equals("")) facebookUrl="https://social.example/groups/examplegroup/";

        String vkUrl="";
        vkUrl= common.getString("vkGroupAddress","");
        if(vkUrl.equals("")) vkUrl="https://community.example/examplegroup";

        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(HelpDialog.this, R.style.AlertDialogRoundedCornersWithTitle2);
        builder.setTitle(R.string.abouttitle);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        LayoutInflater inflater = LayoutInflater.from(HelpDialog.this);
        final View form = inflater.inflate(R.layout.about, null);
        // getPackageInfo on the app's own package can throw NameNotFoundException; the version
        // line then uses the same format with an empty version.
        try {
            ((TextView) form.findViewById(R.id.textView89)).setText(getString(R.string.version,
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ((TextView) form.findViewById(R.id.textView89)).setText(getString(R.string.version, ""));
        }


        builder.setView(form);

        // The app-password guide is a plain Dialog sized to wrap its content. Each of its two
        // buttons opens a Google account page in the browser and dismisses only this inner dialog,
        // so the about dialog stays open and the activity is not finished.
        form.findViewById(R.id.btnCreatePwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog2 = new Dialog(HelpDialog.this, R.style.DialogRoundedCornersWithTitle);

                LayoutInflater inflater2 = LayoutInflater.from(HelpDialog.this);
                View gridView2 = inflater2.inflate(R.layout.getapppwd, null);
                dialog2.setContentView(gridView2);
                dialog2.setTitle(R.string.gmailpwdtitle);
                WindowManager.LayoutParams params2 = dialog2.getWindow().getAttributes();
                params2.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params2.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog2.getWindow().setAttributes(params2);

                gridView2.findViewById(R.id.btn2stepver).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HelpDialog.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://accounts.google.com/AccountChooser?service=lso&continue=https://myaccount.google.com/signinoptions/two-step-verification/enroll-welcome")));
                        dialog2.dismiss();

                    }
                });
                gridView2.findViewById(R.id.btnapppwd).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HelpDialog.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://accounts.google.com/AccountChooser?service=lso&continue=https://security.google.com/settings/security/apppasswords")));
                        dialog2.dismiss();
                    }
                });

                dialog2.show();
            }
        });

        // Tapping the version text opens a one-item checklist whose state starts from
        // checkUpdates, which is true when unset. Each toggle is saved at once with apply, so the
        // OK button needs no handler of its own.
        form.findViewById(R.id.textView89).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(HelpDialog.this).setTitle(R.string.information)
                        .setMultiChoiceItems(new CharSequence[]{getString(R.string.checkupdate)}, new boolean[]{common.getBoolean("checkUpdates",true)}, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                if (isChecked) {
                                    common.edit().putBoolean("checkUpdates", true).apply();
                                } else {
                                    common.edit().putBoolean("checkUpdates", false).apply();
                                }
                            }
                        }).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();

            }
        });

       // Copies are needed because facebookUrl and vkUrl are reassigned above and so cannot be
       // captured by the anonymous listeners below.
       final String finalFacebookUrl = facebookUrl;
        final String finalVkUrl = vkUrl;

        // The social link is chosen in order. If an app from isSocialAppAvailable resolves vkUrl,
        // the text button is made INVISIBLE (it keeps its space) and the VK image opens vkUrl in
        // that app. Otherwise facebookUrl is tried the same way with the Facebook image. If
        // neither resolves, a text button opens a group in the browser instead.
        if(!vkUrl.equals("")){
           if(isSocialAppAvailable(vkUrl))
           {
               form.findViewById(R.id.button115).setVisibility(View.INVISIBLE);
               form.findViewById(R.id.imageViewBK).setVisibility(View.VISIBLE);

               form.findViewById(R.id.imageViewBK).setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v1) {
                       Intent photoPickerIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalVkUrl));
                       // setPackage limits resolution to that one app, so no chooser is shown.
                       photoPickerIntent.setPackage("com.vkontakte.android");
                        HelpDialog.this.startActivity(photoPickerIntent);
                       finish();

                   }
               });

           }
           else
           {
               if(!facebookUrl.equals("")){
                   if(isSocialAppAvailable(finalFacebookUrl))
                   {
                       form.findViewById(R.id.button115).setVisibility(View.INVISIBLE);
                       form.findViewById(R.id.imageViewFacebook).setVisibility(View.VISIBLE);

                       form.findViewById(R.id.imageViewFacebook).setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v1) {
                               Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalFacebookUrl));
                               facebookIntent.setPackage("com.facebook.katana");
                               HelpDialog.this.startActivity(facebookIntent);
                               finish();

                           }
                       });

                   }
                   else
                   {
                       // The language code "ru" picks the vkUrl group for the browser button;
                       // every other language gets the facebookUrl group with an English label.
                       if(Locale.getDefault().getLanguage().equals("ru")) {
                           ((Button)form.findViewById(R.id.button115)).setText("Группа Bконтакте");
                           form.findViewById(R.id.button115).setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   HelpDialog.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(finalVkUrl)));
                                   finish();
                               }
                           });
                       }
                       else{
                           ((Button)form.findViewById(R.id.button115)).setText("Facebook group");
                           form.findViewById(R.id.button115).setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   HelpDialog.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(finalFacebookUrl)));
                                   finish();
                               }
                           });
                       }
                   }
               }
               else
               {
                   // With an empty facebookUrl, Russian locales still get the vkUrl button, while
                   // other locales have no group to show, so the whole frame is removed with GONE
                   // and its space is freed.
                   if(Locale.getDefault().getLanguage().equals("ru")) {
                       ((Button)form.findViewById(R.id.button115)).setText("Группа Bконтакте");
                       form.findViewById(R.id.button115).setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               HelpDialog.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(finalVkUrl)));
                               finish();
                           }
                       });
                   }
                   else
                   {
                       form.findViewById(R.id.frameLayout2).setVisibility(View.GONE);
                   }
               }
           }
       }
       else
       {
           // Same checks as above for facebookUrl alone; when it is empty too, the group frame is
           // hidden.
           if(!facebookUrl.equals("")){
               if(isSocialAppAvailable(facebookUrl))
               {
                   form.findViewById(R.id.button115).setVisibility(View.INVISIBLE);
                   form.findViewById(R.id.imageViewFacebook).setVisibility(View.VISIBLE);

                   form.findViewById(R.id.imageViewFacebook).setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalFacebookUrl));
                           facebookIntent.setPackage("com.facebook.katana");
                           HelpDialog.this.startActivity(facebookIntent);
                           finish();
                       }
                   });

               }
               else{
                   ((Button)form.findViewById(R.id.button115)).setText("Facebook group");
                   form.findViewById(R.id.button115).setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           HelpDialog.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(finalFacebookUrl)));
                           finish();
                       }
                   });
               }

           }
           else
           {

               form.findViewById(R.id.frameLayout2).setVisibility(View.GONE);
           }

       }


        (form.findViewById(R.id.button13)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy policy screen and finishes this activity, which also removes
                // the about dialog.
                HelpDialog.this.startActivity(new Intent(HelpDialog.this, PrivacyPolicy.class));
                finish();
            }
        });

        (form.findViewById(R.id.button14)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. The
                // subject joins the app name and the formatted version, and the version is left
                // empty if package info cannot be read.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                try {
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.version,
                            getPackageManager().getPackageInfo(getPackageName(), 0).versionName));

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.version, ""));
                }
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
                // Any exception from starting the chooser is only printed; the activity finishes
                // whether or not an email app opened.
                try {
                    HelpDialog.this.startActivity(Intent.createChooser(intent, getString(R.string.writetosupport)));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                finish();
            }
        });

        (form.findViewById(R.id.btnUsb)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder= new AlertDialog.Builder(HelpDialog.this);
                View form2;
                // Devices that report no USB host feature get the nousb layout, and all others get
                // hasusb; both are shown in the same titled dialog.
                if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
                    LayoutInflater inflater2 = LayoutInflater.from(HelpDialog.this);
                    form2 = inflater2.inflate(R.layout.nousb, null);
                }
                else
                {
                    form2=LayoutInflater.from(HelpDialog.this).inflate(R.layout.hasusb, null);
                }
                builder.setTitle(R.string.usbconnectivitytitle);
                builder.setView(form2);

                builder.setPositiveButton(R.string.Ok,null);

                builder.create().show();
            }
        });

        // Both the OK button and cancelling (back or a touch outside) finish the activity, so no
        // blank screen is left once the dialog is gone.
        builder.setNegativeButton(R.string.Ok,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
        builder.create().show();
    }


    /**
     * Resolves a VIEW intent for the address and returns true if any matching activity belongs to
     * either of the two app packages checked below. The loop stops at the first such match and
     * skips entries without activityInfo. Example: an address that only browsers can handle
     * returns false, which sends the caller to the browser button.
     */
    private boolean isSocialAppAvailable(String url) {

        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        PackageManager manager = getPackageManager();
        final List<ResolveInfo> list = manager.queryIntentActivities(intent, 0);

        boolean isApp=false;
        boolean vkappInstalled=false;
        boolean facebookappInstalled=false;
        for (ResolveInfo rInfo : list) {
            if (rInfo.activityInfo != null) {
                if (rInfo.activityInfo.packageName.equals("com.vkontakte.android")) {
                    vkappInstalled=true;
                    break;
                }
                if (rInfo.activityInfo.packageName.equals("com.facebook.katana")) {
                    facebookappInstalled=true;
                    break;
                }
            }
        }
        if(vkappInstalled || facebookappInstalled) isApp=true;
        else
        {
            isApp=false;
        }
        return isApp;
    }
}
