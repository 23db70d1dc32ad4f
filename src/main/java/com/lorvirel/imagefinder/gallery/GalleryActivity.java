/*
 * Shows the images held in the GalleryData singleton in a DiscreteScrollView, starting at the
 * position stored there, and lets the user share the current image. While an item moves in or out
 * of the current slot, scroll callbacks blend its overlay between two colours. Item-change
 * callbacks then set the final colour and put that item's title in the toolbar. Sharing, from the
 * floating button or the menu, uses the picker's current index on the same GalleryData list, so
 * that list must not change while this screen is open.
 */
package com.lorvirel.imagefinder.gallery;

import android.animation.ArgbEvaluator;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.adshandler.AHandler;
import app.server.v2.Slave;

import com.squareup.picasso.ClearCache;
import com.squareup.picasso.Picasso;
import com.lorvirel.diskdigger.R;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import digger.core.app.ui.base.BaseActivity;
import app.util.FileUtils;
import core.kit.feature.gallery.GalleryAdapter;
import core.kit.feature.gallery.GalleryData;

public class GalleryActivity extends BaseActivity implements
        DiscreteScrollView.ScrollListener<GalleryAdapter.ViewHolder>,
        DiscreteScrollView.OnItemChangedListener<GalleryAdapter.ViewHolder>, View.OnClickListener {

    /**
     * Overlay for the item in the current slot; overlayColor is used for every other item.
     */
    public int currentOverlayColor;
    public int overlayColor;
    public DiscreteScrollView itemPicker;
    public ArgbEvaluator argbEvaluator;

    /**
     * Share acts on the item at the picker's current position.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.fab_share) {
            if (id == R.id.home) {
                finish();
            }
        } else {
            // The picker index works directly on GalleryData's list because the adapter was built
            // from that same list.
            FileUtils.shareImage(this, GalleryData.getInstance().getImages().get(itemPicker.getCurrentItem()).getPath());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        setupToolbar("Preview",true);

        argbEvaluator = new ArgbEvaluator();
        currentOverlayColor = ContextCompat.getColor(this, R.color.galleryCurrentItemOverlay);
        overlayColor = ContextCompat.getColor(this, R.color.galleryItemOverlay);
        itemPicker = findViewById(R.id.item_picker);
        System.out.println("GalleryActivity.onCreate "+GalleryData.getInstance().getImages());
        itemPicker.setAdapter(new GalleryAdapter(GalleryData.getInstance().getImages()));
        itemPicker.addScrollListener(this);
        itemPicker.addOnItemChangedListener(this);
        // Opens on the image chosen before this screen started, as stored in GalleryData.position.
        itemPicker.scrollToPosition(GalleryData.getInstance().position);

        findViewById(R.id.home).setOnClickListener(this);
        findViewById(R.id.fab_share).setOnClickListener(this);
        LinearLayout adsBannerLayout = findViewById(R.id.adsBanner);
        System.out.println("BaseActivity.getBannerAds :: 001 " + Slave.ETC_1);
        // A value of "1" in Slave.ETC_1, ignoring case, puts the footer banner in the container;
        // any other value puts the header banner there.
        if (Slave.ETC_1.equalsIgnoreCase("1")) {
            System.out.println("BaseActivity.getBannerAds :: 002 ");
            adsBannerLayout.addView(AHandler.getInstance().getBannerFooter(this));
        } else {
            System.out.println("BaseActivity.getBannerAds :: 003");
            adsBannerLayout.addView(AHandler.getInstance().getBannerHeader(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gallery, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Ad resources are released before the base teardown, and Picasso's memory cache is
        // cleared afterwards.
        AHandler.getInstance().onAHandlerDestroy();
        super.onDestroy();
        ClearCache.clearCache(Picasso.get());

    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Sharing from the menu has the same effect as the floating button; the event is still
        // passed to the base class.
        if (item.getItemId()==R.id.menu_action_share){
            FileUtils.shareImage(this, GalleryData.getInstance().getImages().get(itemPicker.getCurrentItem()).getPath());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCurrentItemChanged(@Nullable GalleryAdapter.ViewHolder currentHolder, int currentPosition) {
        if (currentHolder != null) {
            currentHolder.setOverlayColor(currentOverlayColor);
            // The toolbar title follows the item that settles in the current slot; a null holder
            // leaves both colour and title unchanged.
            setupToolbar(currentHolder.title, true);
        }
    }

    public final int evaluateColor(float fraction, int startValue, int endValue) {
        // ArgbEvaluator returns Object, so the blended colour is unboxed here. A fraction of 0
        // yields startValue and 1 yields endValue, with each channel mixed linearly in between.
        return (Integer) argbEvaluator.evaluate(fraction, startValue, endValue);
    }

    @Override
    public void onScroll(float positionOffset, int currentPosition, int newPosition,
                                  @Nullable GalleryAdapter.ViewHolder currentHolder,
                                  @Nullable GalleryAdapter.ViewHolder newCurrentHolder) {
        // The sign of the offset only gives the scroll direction, so its magnitude drives both
        // blends. At -0.25 the leaving item is a quarter of the way to overlayColor and the
        // arriving item a quarter of the way to currentOverlayColor.
        float positionOffsetPositive = Math.abs(positionOffset);
        if (currentHolder != null) {
            currentHolder.setOverlayColor(evaluateColor(positionOffsetPositive, currentOverlayColor, overlayColor));
        }
        if (newCurrentHolder != null) {
            newCurrentHolder.setOverlayColor(evaluateColor(positionOffsetPositive, overlayColor, currentOverlayColor));
        }
    }


}
