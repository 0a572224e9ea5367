/*
 * Builds a splash screen in code with a looping Lottie animation, the app title, a start button
 * and a pro-purchase button, and sets up ads and in-app billing. A button tap sets clickkk and
 * starts a fade animation, and the animation's end listener does the work. The fade therefore
 * plays before the purchase flow starts, or before LauncherActivity opens with an ad. onResume
 * clears clickkk before replaying both fades, so those entry animations trigger nothing. A
 * completed purchase hides the pro button and stores the flag that turns ads off in
 * Meri_Add_Wali_Class.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;

import java.util.ArrayList;
import java.util.List;

public class My_New_Splashing extends Activity implements BillingProcessor.IBillingHandler {


    TextView titleText;
    Animation aniSlideL;
    /**
     * A button tap sets this flag and onResume clears it; the animation listeners act only while
     * it is true.
     */
    boolean clickkk = false;
    Animation aniSlideR;
    Button startButton;
    Meri_Add_Wali_Class meraAd;
    Button proButton;
    LottieAnimationView loot;
    ndx connectivityChecker;
    private static final String TAG = "InAppBilling";
    /**
     * Product id passed to BillingProcessor.purchase.
     */
    static final String ITEM_SKU = "com.makeup.camrd.key.pro";
    BillingProcessor billingProcessor;

    // Reg Permissions
    private static final String[] SMS_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout relativeLayout = new RelativeLayout(this);

        aniSlideL = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_fade_in);
        aniSlideR = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_fade_out);

        // Fade-in for the pro button. When it ends after a tap, the purchase flow starts.
        aniSlideL.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (clickkk) {
                    billingProcessor.purchase(My_New_Splashing.this, ITEM_SKU);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Fade-out for the start button. When it ends after a tap, LauncherActivity opens and an
        // interstitial is shown on every such tap.
        aniSlideR.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (clickkk) {

                    Intent intent = new Intent(My_New_Splashing.this, LauncherActivity.class);
                    startActivity(intent);
                    meraAd.ADD_Chalao();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        SharedPreferences pre = getSharedPreferences("AdsNO", MODE_PRIVATE);
        Boolean goda = pre.getBoolean("value", false);

        RelativeLayout InnerRelativeLayout = new RelativeLayout(this);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        loot = new LottieAnimationView(this);
        startButton = new Button(this);
        proButton = new Button(this);
        titleText = new TextView(this);


        proButton.setBackgroundResource(R.drawable.abc_ic_star_black_16dp);
        proButton.setTextSize(17);
        proButton.setTextColor(Color.parseColor("#ffffff"));
        proButton.setText("Get Pro Version");
        // Fixed view ids let RelativeLayout rules refer to views. Irlp places the start button's
        // container above id 18.
        proButton.setId(18);


        titleText.setTextSize(30);
        titleText.setTextColor(Color.parseColor("#000000"));
        titleText.setText(getString(R.string.app_name));
        titleText.setId(22);

        startButton.setBackgroundResource(R.drawable.abc_ic_star_black_36dp);
        startButton.setTextSize(20);
        loot.setAnimation(R.raw.splash_animation);
        loot.loop(true);
        loot.playAnimation();

        startButton.setTextColor(Color.parseColor("#ffffff"));
        startButton.setText("Let's Start");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            startButton.setAllCaps(false);
        }
        startButton.setId(1);

        connectivityChecker = new ndx(getApplicationContext());

        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before the animation starts, so the end listener sees the tap.
                clickkk = true;
                proButton.startAnimation(aniSlideL);
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clickkk = true;
                startButton.startAnimation(aniSlideR);
            }
        });

        // Converts dp to pixels for this screen. For example, 60 dp at density 2.0 gives 120 px,
        // the height used for both button rows.
        Resources r = getResources();
        int px = (int) TypedValue.applyDimension
                (
                        TypedValue.COMPLEX_UNIT_DIP,
                        280,
                        r.getDisplayMetrics()
                );


        int pxGetProHeight = (int) TypedValue.applyDimension
                (
                        TypedValue.COMPLEX_UNIT_DIP,
                        60,
                        r.getDisplayMetrics()
                );
        int pxHost = (int) TypedValue.applyDimension
                (
                        TypedValue.COMPLEX_UNIT_DIP,
                        80,
                        r.getDisplayMetrics()
                );
        int pxPrivacy = (int) TypedValue.applyDimension
                (
                        TypedValue.COMPLEX_UNIT_DIP,
                        10,
                        r.getDisplayMetrics()
                );
        int pxShare = (int) TypedValue.applyDimension
                (
                        TypedValue.COMPLEX_UNIT_DIP,
                        30,
                        r.getDisplayMetrics()
                );

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pxGetProHeight);

        // The pro button row sits at the bottom with a 300 px right margin.
        RelativeLayout.LayoutParams lptv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pxGetProHeight);
        lptv.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lptv.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
        lptv.setMargins(0, 0, 300, 0);

        // The start button row sits directly above the pro row with a 300 px left margin, so the
        // two rows are offset sideways.
        RelativeLayout.LayoutParams Irlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pxGetProHeight);
        Irlp.addRule(RelativeLayout.ABOVE, proButton.getId());
        Irlp.setMargins(300, 0, 0, 0);
        Irlp.addRule(RelativeLayout.ALIGN_RIGHT, RelativeLayout.TRUE);

        RelativeLayout.LayoutParams lootParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lootParm.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        lootParm.setMargins(0, 0, 0, 0);

        RelativeLayout.LayoutParams txttParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        txttParm.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The title is centred horizontally, 200 px from the top.
        txttParm.setMargins(0, 200, 0, 0);

        InnerRelativeLayout.addView(startButton, lp);

        relativeLayout.addView(InnerRelativeLayout, Irlp);
        relativeLayout.addView(proButton, lptv);
        relativeLayout.addView(loot, lootParm);
        relativeLayout.addView(titleText, txttParm);

        relativeLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        // The fullscreen flag is added before setContentView.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(relativeLayout, rlp);

        // Creating the ad helper starts ad loading and may schedule the process to end.
        meraAd = new Meri_Add_Wali_Class(this);

        // This activity is the handler, so billing callbacks come to the methods below.
        billingProcessor = new BillingProcessor(this, "YOUR_LICENSE_KEY", this);

        billingProcessor.initialize();

        requestPermissions();
    }

    @Override
    protected void onResume() {
        // Resetting the flag first means the replayed fades neither buy nor navigate.
        super.onResume();
        clickkk = false;
        proButton.startAnimation(aniSlideL);
        startButton.startAnimation(aniSlideR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Billing gets the result first; only results it does not handle reach the superclass.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Runs delayAds on the UI thread, posting through runOnUiThread when called from another
     * thread, because delayAds builds a dialog.
     */
    public void showInterstitial() {

        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    meraAd.delayAds();
                }
            });
        } else {
            meraAd.delayAds();

        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Release failures are swallowed so that destruction still completes.
        try {
            if (billingProcessor != null) {
                billingProcessor.release();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        viewDialog();
    }

    /**
     * Yes closes every activity in this task. No cancels the dialog and then shows an
     * interstitial.
     */
    void viewDialog() {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setCancelable(true);
        builder1.setTitle("Do you want to exit?");
        builder1.setPositiveButton(getString(R.string.exit_dialog_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finishAffinity();
                    }
                });

        builder1.setNegativeButton(getString(R.string.exit_dialog_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        meraAd.ADD_Chalao();

                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

        // Stores true under AdsNO/value, which Meri_Add_Wali_Class reads to suppress ads; commit
        // writes the value synchronously.
        proButton.setVisibility(View.INVISIBLE);
        SharedPreferences pre = getSharedPreferences("AdsNO", MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("value", true);
        editor.commit();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onBillingInitialized() {
    }

    /**
     * Requests only permissions not yet granted, with request code 0. The request is made whether
     * or not a rationale applies.
     */
    private void requestPermissions() {
        List<String> permissionsNeeded = getMissingPermissions(SMS_PERMISSIONS);
        if (!permissionsNeeded.isEmpty()) {

            boolean showRational = needPermissionsRationale(permissionsNeeded);
            //Ask for permission
            ActivityCompat.requestPermissions(this,
                    permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                    0);
        }
    }

    /**
     * Returns true if any listed permission should show a rationale; an empty list returns false.
     */
    private boolean needPermissionsRationale(List<String> permissionsNeeded) {

        for (String permission : permissionsNeeded) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Returns each permission that is not granted, in input order. An empty list means there is
     * nothing to request.
     */
    private List<String> getMissingPermissions(String[] requiredPermissions) {
        List<String> missingPermissions = new ArrayList<>();

        for (String permission : requiredPermissions) {
            int permissionStatus = ContextCompat.checkSelfPermission(getApplicationContext(),
                    permission);

            if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        return missingPermissions;
    }
}
