/*
 * Entry screen that waits for the ad setup callback or a six-second timeout before moving on to
 * the dashboard or an ad screen. On the first run it shows the terms layout and a start button;
 * pressing the button stores the setup flag. Only when that flag is set do the ad callback and
 * onReady move on by themselves. proceed picks the next screen from the purchase state,
 * launchNextScreen forwards any click_type and click_value extras, and then the splash finishes.
 */
package com.lorvirel.diskdigger.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.adshandler.AHandler;
import app.server.v2.Slave;
import app.serviceprovider.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvirel.diskdigger.R;
import com.lorvirel.diskdigger.engine.TransLaunchFullAdsActivity;

import digger.core.app.contract.SplashPresenter;
import digger.core.app.contract.SplashView;
import app.prefs.PrefsHelper;
import digger.core.app.presenter.SplashPresenterImpl;
import digger.core.app.ui.base.BaseActivity;

public class SplashActivity extends BaseActivity implements SplashView {

 @BindView(R.id.layout_tnc)
 public LinearLayout layout_tnc;
 @BindView(R.id.btnStart)
 public Button btnStart;
 public SplashPresenter presenter;
 public boolean fromPermission;
 public Handler handler;

 @Override
 public void onCreate(@Nullable Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_splash);
  ButterKnife.bind(this);
  Utils.applyFirebaseAnalytics(this,"AN_FIREBASE_SPLASH");
  // The terms layout stays hidden once key_setup_complete has been stored.
  if (!isSetupComplete())
   layout_tnc.setVisibility(View.VISIBLE);
  Intent intent = getIntent();
  if (intent != null) {
   fromPermission = intent.getBooleanExtra("isFromPermission", false);
  }
  presenter = new SplashPresenterImpl(this);
  handler = new Handler();
  // fall back to the presenter if the ads callback does not arrive in time
  handler.postDelayed(timeoutRunnable, 6000);
  // When setup is complete, the callback moves on and removes the pending timeout; otherwise the
  // timeout still fires and hands control to the presenter.
  AHandler.getInstance().v2CallOnSplash(this, () -> {
   if (isSetupComplete()) {
    proceed();
    try {
     if (handler != null) {
      handler.removeCallbacks(timeoutRunnable);
     }
    } catch (Exception e) {
     System.out.println("exception splash 1 " + e);
    }
   }
  });
  ((LinearLayout) findViewById(R.id.adsbanner)).addView(getBannerView());
  (new Utils()).showPrivacyPolicy(SplashActivity.this, layout_tnc, true);
 }

 @Override
 public void onResume() {
  super.onResume();
 }

 /**
  * This field is created with the object, before onCreate, but it reads presenter only when it
  * runs, and by then onCreate has set it.
  */
 public Runnable timeoutRunnable = () -> {
  presenter.checkLaunch(this);
 };

 @Override
 public void onDestroy() {
  super.onDestroy();
  presenter.onDestroy();
 }

 @Override
 public void onReady() {
  if (isSetupComplete()) {
   proceed();
  } else
   findViewById(R.id.btnStart).setVisibility(View.VISIBLE);
 }

 /**
  * Buyers go straight to DashboardActivity and everyone else to TransLaunchFullAdsActivity; finish
  * then takes the splash off the back stack.
  */
 public final void proceed() {
  Class<?> launchScreen;
  if (Slave.hasPurchased(this)) {
   launchScreen = DashboardActivity.class;
  } else {
   launchScreen = TransLaunchFullAdsActivity.class;
  }
  launchNextScreen(launchScreen);
  finish();
 }

 public final boolean isSetupComplete() {
  return PrefsHelper.getBoolean(this, "key_setup_complete", false);
 }

 @OnClick
 public void onClickStart() {
  // The flag is stored before proceed so that later launches skip the terms and the start button.
  PrefsHelper.putBoolean(this, "key_setup_complete", true);
  proceed();
  Utils.applyFirebaseAnalytics(this,"AN_FIREBASE_SPLASH_LETS_START");
 }

 /**
  * Both paths add full_ads_type "Launch"; if launching with the click extras throws, it tries once
  * more without them.
  */
 public final void launchNextScreen(Class<?> screen) {
  Intent intent = getIntent();
  String click_type = intent.getStringExtra("click_type");
  String click_value = intent.getStringExtra("click_value");
  try {
   // The click extras are forwarded only when both are present.
   if (click_type != null && click_value != null) {
    launchWithClick(screen, click_type, click_value);
   } else
    startActivity(new Intent(SplashActivity.this, screen).putExtra("full_ads_type", "Launch"));
  } catch (Exception e) {
   startActivity(new Intent(SplashActivity.this, screen).putExtra("full_ads_type", "Launch"));
  }
 }

 public final void launchWithClick(Class<?> screen, String click_type, String click_value) {
  startActivity(new Intent(SplashActivity.this, screen).putExtra("click_type", click_type).putExtra("click_value", click_value).putExtra("full_ads_type", "Launch"));
 }



}
