/*
 * Scans the device for junk in five groups (running processes, caches, APK files, temporary files
 * and logs), shows the results in an expandable list with checkboxes, and deletes the checked
 * entries. onCreate builds the list and asks for usage access if needed, then beginScan starts
 * three scan tasks. Their callbacks fill the shared junkGroups map and post numbered messages to
 * handler. updateCleanState enables the clean button only once the cache, process and file scans
 * have all reported done. Cleaning needs the accessibility service and runs on a worker thread. It
 * reports through the same handler, and finishCleaning waits on its flags before clearing the list
 * and closing the screen.
 */
package com.lorvirel.cleanexpert;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import app.adshandler.AHandler;
import app.server.v2.Slave;
import app.serviceprovider.Utils;

import com.lorvirel.diskdigger.R;

import common.feature.junkclean.callback.ScanCallback;
import common.feature.junkclean.model.JunkGroup;
import common.feature.junkclean.model.JunkItem;
import common.feature.junkclean.permission.PermissionUtils;
import common.feature.junkclean.task.CacheScanTask;
import common.feature.junkclean.task.FileScanTask;
import common.feature.junkclean.task.ProcessScanTask;
import common.feature.junkclean.util.FileUtils;
import common.feature.junkclean.widget.JunkHeaderView;
import digger.core.app.ui.base.BaseActivity;
import core.kit.feature.AppPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class JunkCleanActivity extends BaseActivity {
    /**
     * Set when the cache scan's finish message 4099 arrives; together with systemScanDone and
     * fileScanDone it gates updateCleanState.
     */
    public boolean cacheScanDone = false;
    public boolean processScanDone = false;
    /**
     * Set by message 4115, which the process scan's onFinish posts, not by any separate system
     * scan.
     */
    public boolean systemScanDone = false;
    /**
     * Set by message 4353, which the cleaning thread posts once the process group has been
     * handled.
     */
    public boolean cleanStepDone = false;
    /**
     * Set by message 4131 from the file scan's onFinish.
     */
    public boolean fileScanDone = false;
    public Button cleanButton;
    public Handler handler;
    /**
     * Keys 0 to 4 double as the adapter's group positions: 0 process, 1 cache, 2 APK, 3 temp, 4
     * log. getGroupCount returns the map size, so the keys must stay contiguous from 0.
     */
    public HashMap<Integer, JunkGroup> junkGroups = null;
    /**
     * True only while the usage-access settings screen is open, so onActivityResult ignores
     * results from other requests such as the accessibility settings.
     */
    public boolean pendingUsageAccess;
    /**
     * Set only by openAccessibilitySettings, so onDestroy unregisters the receiver only when it
     * was actually registered.
     */
    public boolean receiverRegistered;
    public LinearLayout cleanLayout;
    public ProgressDialog progressDialog;
    public BaseExpandableListAdapter adapter;
    public JunkHeaderView headerView;
    /**
     * Set by message 4354. This class never posts 4354 itself; the handler is passed to
     * FileUtils.notifyCleaned and FileUtils.deleteFiles.
     */
    public boolean cleanFinished = false;
    /**
     * Holds the last value a group checkbox was set to, and decides which completion path
     * finishCleaning takes.
     */
    public boolean selectAllChecked;
    /**
     * Formatted text of the checked size, kept so it can be saved to AppPrefs when the screen
     * closes after cleaning.
     */
    public String selectedSize;
    /**
     * Closes the accessibility settings screen started with request code 9856 when the matching
     * broadcast arrives, returning the user here.
     */
    public BroadcastReceiver cleanFinishReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            System.out.println("JunkCleanActivity.onReceive " + intent.getAction());
            if (intent.getAction().equals("com.lorvirel.settings.junk_clean.action")) {
                JunkCleanActivity.this.finishActivity(9856);
            }
        }
    };
    /**
     * Guards beginScan against starting the scan tasks twice; updateCleanState clears it once all
     * three scans are done.
     */
    public boolean scanning = false;
    public LinearLayout adsBannerLayout;
    /**
     * Every 4000 ms over a 60000 ms window, starts a 4000 ms background animation through four
     * colours, so cycles run back to back while scanning. updateCleanState and onDestroy cancel
     * it.
     */
    public CountDownTimer animationTimer = new CountDownTimer(60000, 4000) {
        public void onTick(long millisUntilFinished) {
            ObjectAnimator colorAnimator = ObjectAnimator.ofObject(JunkCleanActivity.this.findViewById(R.id.rl_mainbg), "backgroundColor", new ArgbEvaluator(), new Object[]{-14438026, Color.BLUE, -23296, Color.RED});
            colorAnimator.setDuration(4000);
            colorAnimator.start();
        }

        public void onFinish() {
        }
    };

    /**
     * Row views of one list item. getChildView builds a new one on every call and never stores it
     * as a tag.
     */
    public static class ChildViewHolder {
        public CheckBox checkBox;
        public ImageView iconView;
        public TextView nameView;
        public TextView sizeView;
    }

    /**
     * Stored as the tag of a group row so a recycled convertView skips the findViewById lookups.
     */
    public static class GroupViewHolder {
        public ImageView arrowView;
        public CheckBox checkBox;
        public TextView nameView;
        public TextView sizeView;
    }

    @SuppressLint({"HandlerLeak"})
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.junkclean_activity_junk_clean);
        setupToolbar(getString(R.string.junk_title), true);
        adsBannerLayout = findViewById(R.id.adsBannerjunk);
        AHandler.getInstance();
        // The banner is added only when the network is up and the user has not purchased;
        // otherwise its container is hidden.
        if (Utils.isNetworkConnected(this) && !Slave.hasPurchased(this)) {
            adsBannerLayout.setVisibility(View.VISIBLE);
            adsBannerLayout.addView(getBannerView());
        } else {
            adsBannerLayout.setVisibility(View.GONE);
        }
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Receives progress and completion messages from the scan tasks and the cleaning thread
        this.handler = new Handler() {
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    // 4097 and 4098 come from the cache scan's onStart and onProgress. onStart
                    // sends no object, which is why obj is checked for null here.
                    case 4097:
                    case 4098:
                        JunkCleanActivity.this.showProgressBar();
                        if (message.obj != null) {
                            JunkCleanActivity.this.headerView.selectedView.setText(JunkCleanActivity.this.getString(R.string.junk_clean_scanning) + ((JunkItem) message.obj).name);
                        }
                        // The header shows the running total over all groups. It grows only as
                        // each onFinish adds to its group size, not per progress item.
                        JunkCleanActivity.this.headerView.sizeView.setText(FileUtils.formatSize(JunkCleanActivity.this, JunkCleanActivity.this.computeTotalSize()));
                        return;
                    // Cache scan finished; updateCleanState acts only if the other two scans are
                    // done too.
                    case 4099:
                        JunkCleanActivity.this.cacheScanDone = true;
                        System.out.println("0345 step 1");
                        JunkCleanActivity.this.updateCleanState();
                        return;
                    // The process scan's start message needs no UI work.
                    case 4113:
                        return;
                    // Process scan progress; unlike 4097, this path expects a non-null JunkItem in
                    // obj.
                    case 4114:
                        JunkCleanActivity.this.showProgressBar();
                        JunkCleanActivity.this.headerView.selectedView.setText(JunkCleanActivity.this.getString(R.string.junk_clean_scanning) + ((JunkItem) message.obj).name);
                        JunkCleanActivity.this.headerView.sizeView.setText(FileUtils.formatSize(JunkCleanActivity.this, JunkCleanActivity.this.computeTotalSize()));
                        return;
                    case 4115:
                        JunkCleanActivity.this.systemScanDone = true;
                        JunkCleanActivity.this.updateCleanState();
                        return;
                    // The file scan's start message is ignored like the process one.
                    case 4129:
                        return;
                    case 4130:
                        JunkCleanActivity.this.showProgressBar();
                        // File scan progress shows the item's path, whereas the other scans show
                        // its name.
                        JunkCleanActivity.this.headerView.selectedView.setText(JunkCleanActivity.this.getString(R.string.junk_clean_scanning) + ((JunkItem) message.obj).filePath);
                        JunkCleanActivity.this.headerView.sizeView.setText(FileUtils.formatSize(JunkCleanActivity.this, JunkCleanActivity.this.computeTotalSize()));
                        return;
                    case 4131:
                        JunkCleanActivity.this.fileScanDone = true;
                        JunkCleanActivity.this.updateCleanState();
                        return;
                    // Marks processScanDone, which only the select-all path of finishCleaning
                    // waits on; this class never posts 4352 itself.
                    case 4352:
                        JunkCleanActivity.this.processScanDone = true;
                        JunkCleanActivity.this.finishCleaning();
                        Bundle data = message.getData();
                        if (data != null) {
                            data.getBoolean("hanged", false);
                            return;
                        }
                        return;
                    // Posted by the cleaning thread after it has walked the process group.
                    case 4353:
                        System.out.println("0348 step 1");
                        JunkCleanActivity.this.cleanStepDone = true;
                        JunkCleanActivity.this.finishCleaning();
                        return;
                    // The last completion flag; finishCleaning checks all flags on each of these
                    // messages, so they can arrive in any order.
                    case 4354:
                        JunkCleanActivity.this.cleanFinished = true;
                        JunkCleanActivity.this.finishCleaning();
                        return;
                    default:
                        return;
                }
            }
        };
        cleanLayout = findViewById(R.id.ll_clean);
        cleanButton = findViewById(R.id.do_junk_clean);
        // Stays disabled until updateCleanState sees all three scans finished.
        cleanButton.setEnabled(false);
        cleanButton.setOnClickListener(view -> {
            Utils.applyFirebaseAnalytics(this, "AN_FIREBASE_BTN_JUNK_CLEAN");
            // Without the accessibility service enabled, the button sends the user to the settings
            // instead of cleaning; afterActivityStarted runs in both cases.
            if (isAccessibilityServiceEnabled()) {
                cleanButton.setEnabled(false);
                startCleaning();
            } else {
                openAccessibilitySettings();
            }
            afterActivityStarted();
        });
        // Must run after cleanButton is assigned, since it disables the button, and before the
        // adapter is attached, since the adapter reads junkGroups.
        initJunkGroups();
        ExpandableListView expandableListView = findViewById(R.id.junk_list);
        headerView = new JunkHeaderView(this, expandableListView);
        headerView.selectedView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        expandableListView.addHeaderView(headerView);
        expandableListView.setGroupIndicator(null);
        expandableListView.setChildIndicator(null);
        expandableListView.setDividerHeight(0);
        // Tapping a top-level item toggles the visibility of the child items that follow it
        expandableListView.setOnChildClickListener((parent, view, groupPosition, childPosition, id) -> {
            JunkItem junkItem = (JunkItem) adapter.getChild(groupPosition, childPosition);
            // APK rows (group 2) and rows that are themselves children do not toggle anything;
            // only top-level rows of the other groups do.
            if (groupPosition == 2 || junkItem.isChild || (groupPosition == 5 && !junkItem.isChild && junkItem.filePath != null)) {
                return false;
            }
            int childrenCount = adapter.getChildrenCount(groupPosition);
            // Walks forward from the tapped row, flipping each following isChild row and stopping
            // at the next top-level row or the end. Example: items [A, a1, a2, B], tapping A at 0
            // flips a1 and a2 and stops at B.
            while (true) {
                childPosition++;
                if (childPosition >= childrenCount) {
                    break;
                }
                JunkItem child = (JunkItem) adapter.getChild(groupPosition, childPosition);
                if (!child.isChild) {
                    break;
                }
                child.visible = !child.visible;
            }
            adapter.notifyDataSetChanged();
            return false;
        });
        // Group positions are junkGroups keys, and child positions index that group's flat items
        // list, where child rows follow their parent.
        adapter = new BaseExpandableListAdapter() {
            @Override
            public Object getChild(int groupPosition, int childPosition) {
                return junkGroups.get(groupPosition).items.get(childPosition);
            }

            public long getChildId(int groupPosition, int childPosition) {
                return 0;
            }

            // Inflates a new view on every call and ignores the recycled view. Hidden rows get an
            // empty placeholder layout, so positions still line up with items.
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
                ChildViewHolder childViewHolder;
                final JunkGroup junkGroup = JunkCleanActivity.this.junkGroups.get(groupPosition);
                final JunkItem junkItem = junkGroup.items.get(childPosition);
                System.out.println("JunkCleanActivity.getChildView " + junkGroup.type + " " + junkItem.label);
                if (junkItem.visible) {
                    if (junkItem.isChild) {
                        view = LayoutInflater.from(JunkCleanActivity.this).inflate(R.layout.junkclean_level2_item_list, null);
                    } else {
                        view = LayoutInflater.from(JunkCleanActivity.this).inflate(R.layout.junkclean_level1_item_list, null);
                    }
                    childViewHolder = new ChildViewHolder();
                    childViewHolder.nameView = view.findViewById(R.id.junk_type);
                    childViewHolder.sizeView = view.findViewById(R.id.junk_size);
                    childViewHolder.iconView = view.findViewById(R.id.app_image);
                    childViewHolder.checkBox = view.findViewById(R.id.btn_select);
                    // Only the process (0) and APK (2) groups show an icon.
                    if (groupPosition == 0 || groupPosition == 2) {
                        childViewHolder.iconView.setVisibility(View.VISIBLE);
                    } else {
                        childViewHolder.iconView.setVisibility( View.GONE);
                    }
                    if (groupPosition == 0) {
                        try {
                            // Process items hold a package name in name; if that package is not
                            // installed the exception is logged and the icon stays unset.
                            ApplicationInfo applicationInfo = JunkCleanActivity.this.getPackageManager().getApplicationInfo(junkItem.name, 0);
                            childViewHolder.iconView.setImageDrawable(getPackageManager().getApplicationIcon(applicationInfo));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else if (groupPosition == 2) {
                        try {
                            // Reads the package info inside the APK file and points both source
                            // dirs at that file, so the icon is loaded from the archive itself.
                            // Any failure, including missing archive info, is caught and logged.
                            ApplicationInfo applicationInfo2 = JunkCleanActivity.this.getPackageManager().getPackageArchiveInfo(junkItem.filePath, 0).applicationInfo;
                            applicationInfo2.sourceDir = junkItem.filePath;
                            applicationInfo2.publicSourceDir = junkItem.filePath;
                           childViewHolder.iconView.setImageDrawable(getPackageManager().getApplicationIcon(applicationInfo2));
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    } else {
                        childViewHolder.iconView.setImageDrawable(null);
                    }
                    // Adjusts the group's selectedCount by one per click, keeping it in step with
                    // the number of checked items that getGroupView compares against.
                    childViewHolder.checkBox.setOnClickListener(view1 -> {
                        junkItem.checked = childViewHolder.checkBox.isChecked();
                        if (junkItem.checked) {
                            junkGroup.selectedCount++;
                        } else {
                            junkGroup.selectedCount--;
                        }
                        notifyDataSetChanged();
                        updateSelectedSize();
                    });
                    // setChecked does not fire the click listener, so binding the row does not
                    // change selectedCount.
                    childViewHolder.checkBox.setChecked(junkItem.checked);
                    childViewHolder.nameView.setText(junkItem.label);
                    childViewHolder.sizeView.setText(FileUtils.formatSize(JunkCleanActivity.this, junkItem.size));
                } else {
                    view = LayoutInflater.from(JunkCleanActivity.this).inflate(R.layout.junkclean_item_null, null);
                }
                return view;
            }

            // Returns 0 after finishCleaning has set items to null.
            public int getChildrenCount(int groupPosition) {
                if (junkGroups.get(groupPosition).items != null) {
                    return junkGroups.get(groupPosition).items.size();
                }
                return 0;
            }

            public Object getGroup(int groupPosition) {
                return junkGroups.get(groupPosition);
            }

            public int getGroupCount() {
                return junkGroups.size();
            }

            public long getGroupId(int groupPosition) {
                return 0;
            }

            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                GroupViewHolder groupViewHolder;
                final JunkGroup junkGroup = junkGroups.get(groupPosition);
                if (convertView == null) {
                    groupViewHolder = new GroupViewHolder();
                    convertView = LayoutInflater.from(JunkCleanActivity.this).inflate(R.layout.junkclean_group_list, null);
                    groupViewHolder.nameView = convertView.findViewById(R.id.package_name);
                    groupViewHolder.sizeView = convertView.findViewById(R.id.package_size);
                    groupViewHolder.checkBox = convertView.findViewById(R.id.btn_select);
                    groupViewHolder.arrowView = convertView.findViewById(R.id.arrow);
                    convertView.setTag(groupViewHolder);
                } else {
                    groupViewHolder = (GroupViewHolder) convertView.getTag();
                }
                // The arrow points down when collapsed and is turned 180 degrees when expanded.
                if (!isExpanded) {
                    groupViewHolder.arrowView.setRotation(0.0f);
                } else {
                    groupViewHolder.arrowView.setRotation(180.0f);
                }
                groupViewHolder.nameView.setText(junkGroup.title);
                groupViewHolder.sizeView.setText(FileUtils.formatSize(JunkCleanActivity.this, junkGroup.size));
                System.out.println("JunkCleanActivity.getGroupView " + junkGroup.title + " " + junkGroup.selectedCount + " " + junkGroup.items);
                // Checked only when every item is selected. Example: 3 items with selectedCount 3
                // shows checked; with 2 it shows unchecked.
                groupViewHolder.checkBox.setChecked(junkGroup.selectedCount > 0 && junkGroup.items != null && junkGroup.selectedCount == junkGroup.items.size());
                // Groups with zero size cannot be toggled.
                groupViewHolder.checkBox.setEnabled(junkGroup.size > 0);
                groupViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        System.out.println("JunkCleanActivity.onClick " + junkGroup.type + " " + junkGroup.title + " " + junkGroup.items);
                        CheckBox checkBox = (CheckBox) view;
                        // The cache group is recognised by its title. Selecting it needs the
                        // accessibility service; without it the box is reset and the settings are
                        // opened.
                        if (!junkGroup.title.equals(JunkCleanActivity.this.getString(R.string.cache_clean)) || JunkCleanActivity.this.isAccessibilityServiceEnabled()) {
                            selectAllChecked = checkBox.isChecked();
                            System.out.println("JunkCleanActivity.onCheckedChanged");
                            // Sets every row, child rows included, so selectedCount becomes the
                            // full items size.
                            Iterator<JunkItem> it = junkGroup.items.iterator();
                            while (it.hasNext()) {
                                it.next().checked = selectAllChecked;
                            }
                            if (selectAllChecked) {
                                junkGroup.selectedCount = junkGroup.items.size();
                            } else {
                                junkGroup.selectedCount = 0;
                            }
                            notifyDataSetChanged();
                            updateSelectedSize();
                            return;
                        }
                        checkBox.setChecked(false);
                        openAccessibilitySettings();
                    }
                });
                return convertView;
            }

            public boolean hasStableIds() {
                return false;
            }

            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return true;
            }
        };
        expandableListView.setAdapter(adapter);
        // On API levels above 25, usage access is required before scanning. The settings screen
        // opens with NO_HISTORY, and its result is handled in onActivityResult through
        // pendingUsageAccess.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            if (!PermissionUtils.hasUsageAccess(this)) {
                pendingUsageAccess = true;
                startActivityForResult(new Intent("android.settings.USAGE_ACCESS_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY), 101);
            } else {
                beginScan();
            }
        } else {
            beginScan();
        }
    }

    /**
     * Called on each scan's finish message. It refreshes the list every time but switches to the
     * cleanable state only once all three flags are set, so the scans may finish in any order.
     */
    public final void updateCleanState() {
        adapter.notifyDataSetChanged();
        if (systemScanDone && cacheScanDone && fileScanDone) {
            animationTimer.cancel();
            scanning = false;
            headerView.reset();
            cleanLayout.setVisibility( View.VISIBLE);
            // updateSelectedSize then replaces the header's selected text with the checked size,
            // which can be smaller than this total.
            String formatSize = FileUtils.formatSize(this, computeTotalSize());
            headerView.sizeView.setText(formatSize);
            headerView.selectedView.setText(getString(R.string.selected) + formatSize);
            headerView.selectedView.setGravity(Gravity.CENTER);
            cleanButton.setEnabled(true);
            updateSelectedSize();
        }
    }

    /**
     * Starts the three scans back to back. Each onFinish fills its own group(s) and posts a done
     * code, and the handler turns those codes into flags.
     */
    public final void startScan() {
        new ProcessScanTask(new ScanCallback() {
            public void onStart() {
                JunkCleanActivity.this.handler.obtainMessage(4113).sendToTarget();
            }

            @Override
            public void onProgress(JunkItem junkItem) {
                Message obtainMessage = JunkCleanActivity.this.handler.obtainMessage(4114);
                obtainMessage.obj = junkItem;
                obtainMessage.sendToTarget();
            }

            public void onFinish(ArrayList<JunkItem> arrayList) {
                // Process results go into group 0, all counted as selected, and their sizes are
                // summed into the group size.
                JunkGroup junkGroup = JunkCleanActivity.this.junkGroups.get(0);
                junkGroup.items.addAll(arrayList);
                junkGroup.selectedCount = junkGroup.items.size();
                Iterator<JunkItem> it = arrayList.iterator();
                while (it.hasNext()) {
                    junkGroup.size += it.next().size;
                }
                JunkCleanActivity.this.handler.obtainMessage(4115).sendToTarget();
            }
        }).execute();
        new CacheScanTask(this, new ScanCallback() {
            public void onStart() {
                JunkCleanActivity.this.handler.obtainMessage(4097).sendToTarget();
            }

            @Override
            public void onProgress(JunkItem junkItem) {
                Message obtainMessage = JunkCleanActivity.this.handler.obtainMessage(4098);
                obtainMessage.obj = junkItem;
                obtainMessage.sendToTarget();
            }

            public void onFinish(ArrayList<JunkItem> arrayList) {
                JunkGroup junkGroup = JunkCleanActivity.this.junkGroups.get(1);
                // Sorting and then reversing gives descending order by JunkItem's natural
                // ordering. Each parent is followed directly by its children, which the
                // child-click toggle relies on.
                Collections.sort(arrayList);
                Collections.reverse(arrayList);
                Iterator<JunkItem> it = arrayList.iterator();
                while (it.hasNext()) {
                    JunkItem junkItem = it.next();
                    junkGroup.items.add(junkItem);
                    if (junkItem.children != null) {
                        junkGroup.items.addAll(junkItem.children);
                    }
                }
                // Without the accessibility service every cache row is unchecked, so cache
                // cleaning is skipped unless the user enables it and selects the group.
                if (!isAccessibilityServiceEnabled()) {
                    it = junkGroup.items.iterator();
                    while (it.hasNext()) {
                        it.next().checked = false;
                    }
                } else {
                    junkGroup.selectedCount = junkGroup.items.size();
                }
                System.out.println("JunkCleanActivity.onFinish " + junkGroup.items.size() + " " + junkGroup.selectedCount);
                // Only the parent items' sizes are summed, so children already covered by their
                // parent are not counted twice.
                it = arrayList.iterator();
                while (it.hasNext()) {
                    junkGroup.size += it.next().size;
                }
                System.out.println("0345 step 0");
                JunkCleanActivity.this.handler.obtainMessage(4099).sendToTarget();
            }
        }).execute();
        new FileScanTask(new ScanCallback() {
            public void onStart() {
                JunkCleanActivity.this.handler.obtainMessage(4129).sendToTarget();
            }

            @Override
            public void onProgress(JunkItem junkItem) {
                System.out.println("JunkCleanActivity.onProgress " + junkItem.filePath);
                Message obtainMessage = JunkCleanActivity.this.handler.obtainMessage(4130);
                obtainMessage.obj = junkItem;
                obtainMessage.sendToTarget();
            }

            public void onFinish(ArrayList<JunkItem> arrayList) {
                JunkGroup junkGroup;
                System.out.println("JunkCleanActivity.onFinish size " + arrayList.size());
                // The first child's path picks the target group: .apk goes to 2, .log to 4, .tmp
                // or .temp to 3, and anything else to 0. Each result item must have at least one
                // child. The group size is assigned from the result item rather than added.
                for(JunkItem junkItem:arrayList){
                    int i=0;
                    String filePath = junkItem.children.get(0).filePath;
                    System.out.println("JunkCleanActivity.onFinish " + filePath);
                    if (filePath.endsWith(".apk")) {
                        i = 2;
                    } else if (filePath.endsWith(".log")) {
                        i = 4;
                    } else if (filePath.endsWith(".tmp") || filePath.endsWith(".temp")) {
                        i = 3;
                    }
                    junkGroup = JunkCleanActivity.this.junkGroups.get(i);
                    junkGroup.items.addAll(junkItem.children);
                    junkGroup.selectedCount = junkGroup.items.size();
                    junkGroup.size = junkItem.size;
                    System.out.println("JunkCleanActivity.on " + junkGroup.type + " " + junkGroup.items.size());
                }
                JunkCleanActivity.this.handler.obtainMessage(4131).sendToTarget();
            }
        }).execute();
    }

    /**
     * Builds the five empty groups keyed by list position and resets the scan and clean flags. It
     * needs cleanButton to be assigned already.
     */
    public final void initJunkGroups() {
        this.scanning = false;
        this.cacheScanDone = false;
        this.processScanDone = false;
        this.systemScanDone = false;
        this.cleanStepDone = false;
        this.junkGroups = new HashMap<>();
        cleanButton.setEnabled(false);
        JunkGroup cacheGroup = new JunkGroup();
        cacheGroup.type = 1;
        cacheGroup.title = getString(R.string.cache_clean);
        cacheGroup.items = new ArrayList<>();
        this.junkGroups.put(1, cacheGroup);
        JunkGroup processGroup = new JunkGroup();
        processGroup.type = 0;
        processGroup.title = getString(R.string.process_clean);
        processGroup.items = new ArrayList<>();
        this.junkGroups.put(0, processGroup);
        JunkGroup apkGroup = new JunkGroup();
        apkGroup.type = 2;
        apkGroup.title = getString(R.string.apk_clean);
        apkGroup.items = new ArrayList<>();
        this.junkGroups.put(2, apkGroup);
        JunkGroup tmpGroup = new JunkGroup();
        tmpGroup.type = 3;
        tmpGroup.title = getString(R.string.tmp_clean);
        tmpGroup.items = new ArrayList<>();
        this.junkGroups.put(3, tmpGroup);
        JunkGroup logGroup = new JunkGroup();
        logGroup.type = 4;
        logGroup.title = getString(R.string.log_clean);
        logGroup.items = new ArrayList<>();
        this.junkGroups.put(4, logGroup);
    }

    /**
     * Granting usage access starts the scan; returning without it closes the screen.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.pendingUsageAccess) {
            if (PermissionUtils.hasUsageAccess(this)) {
                beginScan();
            } else {
                finish();
            }
            this.pendingUsageAccess = false;
        }
    }

    /**
     * Starts the colour animation and the scan tasks only once per scan cycle.
     */
    public final void beginScan() {
        if (!this.scanning) {
            this.scanning = true;
            this.animationTimer.start();
            startScan();
        }
    }

    /**
     * Request code 9856 lets cleanFinishReceiver close the settings screen later. The permission
     * dialog is posted 500 ms after the settings are launched.
     */
    public final void openAccessibilitySettings() {
        startActivityForResult(new Intent("android.settings.ACCESSIBILITY_SETTINGS"), 9856);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lorvirel.settings.junk_clean.action");
        registerReceiver(this.cleanFinishReceiver, intentFilter);
        this.receiverRegistered = true;
        new Handler().postDelayed(() -> PermissionUtils.showPermissionDialog(JunkCleanActivity.this, getString(R.string.clean_permission_msg)), 500);
    }

    /**
     * Two completion paths. If no group checkbox was last set to checked, it waits for
     * cleanStepDone and cleanFinished, clears the list at once and, only when a progress dialog
     * exists, closes after 3000 ms while saving the selected size. Otherwise it also waits for
     * processScanDone and closes after 450 ms.
     */
    public final void finishCleaning() {
        System.out.println("0348 step 2 " + this.cleanStepDone + " " + this.processScanDone + " " + this.cleanFinished + " " + this.selectAllChecked);
        if (!this.selectAllChecked) {
            if (this.cleanStepDone && this.cleanFinished) {
                if (progressDialog != null) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(JunkCleanActivity.this, JunkCleanActivity.this.getString(R.string.junk_cleaned_msg), Toast.LENGTH_SHORT).show();
                            JunkCleanActivity.this.finish();
                            System.out.println("checking the key junk file value 01");
                            AppPrefs.getInstance(JunkCleanActivity.this).saveSelectedSize(selectedSize);
                        }
                    }, 3000);
                }
                this.headerView.selectedView.setText(getString(R.string.clean_complete));
                this.headerView.sizeView.setText(FileUtils.formatSize(this, 0));
                // Setting items to null empties every group; getChildrenCount treats null as zero
                // rows.
                for (JunkGroup junkGroup : this.junkGroups.values()) {
                    junkGroup.size = 0;
                    junkGroup.items = null;
                }
                adapter.notifyDataSetChanged();
            }
        } else if (this.cleanStepDone && this.processScanDone && this.cleanFinished) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            headerView.selectedView.setText(getString(R.string.clean_complete));
            headerView.sizeView.setText(FileUtils.formatSize(this, 0));
            for (JunkGroup junkGroup : this.junkGroups.values()) {
                junkGroup.size = 0;
                junkGroup.items = null;
            }
            adapter.notifyDataSetChanged();
            new Handler().postDelayed(() -> {
                Toast.makeText(JunkCleanActivity.this, JunkCleanActivity.this.getString(R.string.junk_cleaned_msg), Toast.LENGTH_SHORT).show();
                JunkCleanActivity.this.finish();
            }, 450);
        }
    }

    /**
     * Only the first scan message sets the header progress; later calls do nothing.
     */
    public final void showProgressBar() {
        if (!this.progressShown) {
            this.headerView.setProgress(90);
            this.progressShown = true;
        }
    }

    public final boolean isAccessibilityServiceEnabled() {
        // Entries in the secure setting take the form package/class. For package p the match is
        // "p/com.lorvirel.cleanexpert.GlobalAccessService", since File.separator is "/" on
        // Android.
        String accessibilityServiceName = getPackageName() + File.separator + GlobalAccessService.class.getName();
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(getContentResolver(), "accessibility_enabled");
        } catch (Settings.SettingNotFoundException unused) {
        }
        TextUtils.SimpleStringSplitter simpleStringSplitter = new TextUtils.SimpleStringSplitter(':');
        // When accessibility_enabled is missing, accessibilityEnabled stays 0 and the service is
        // reported as off. The match ignores case.
        if (accessibilityEnabled == 1) {
            String enabledServices = Settings.Secure.getString(getContentResolver(), "enabled_accessibility_services");
            if (enabledServices != null) {
                simpleStringSplitter.setString(enabledServices);
                while (simpleStringSplitter.hasNext()) {
                    if (simpleStringSplitter.next().equalsIgnoreCase(accessibilityServiceName)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public boolean progressShown;

    /**
     * Sums the group sizes as recorded by the scan callbacks. Example: groups of 0, 120 and 30
     * bytes give 150.
     */
    public final long computeTotalSize() {
        long total = 0;
        for (JunkGroup junkGroup : this.junkGroups.values()) {
            total += junkGroup.size;
        }
        return total;
    }

    /**
     * Counts only checked top-level items, because a cache parent's size already covers its
     * children. Every call also saves the formatted result to AppPrefs.
     */
    public void updateSelectedSize() {
        long total = 0;
        for (JunkGroup junkGroup : this.junkGroups.values()) {
            for (JunkItem junkItem : junkGroup.items) {
                if (!junkItem.isChild && junkItem.checked) {
                    total += junkItem.size;
                }
            }
        }
        String formatSize = FileUtils.formatSize(this, total);
        headerView.selectedView.setText(getString(R.string.selected) + formatSize);
        this.selectedSize = formatSize;
        AppPrefs.getInstance(this).saveSelectedSize(selectedSize);

    }

    /**
     * Shows a cancelable progress dialog, then works off the UI thread. The process group is
     * handled by package name, then 4353 is posted. The cache is handled only when something in it
     * is selected. Finally the checked APK, log and temp items are passed to deleteFiles with the
     * handler.
     */
    public final void startCleaning() {
        this.progressDialog = ProgressDialog.show(this, null, "Cleaning...", true, true);
        new Thread(new Runnable() {
            public void run() {
                for (JunkItem junkItem : JunkCleanActivity.this.junkGroups.get(0).items) {
                    if (junkItem.checked) {
                        FileUtils.deleteFile(junkItem.name);
                    }
                }
                System.out.println("0348 step 0");
                JunkCleanActivity.this.handler.obtainMessage(4353).sendToTarget();
                if (JunkCleanActivity.this.junkGroups.get(1).selectedCount > 0) {
                    FileUtils.notifyCleaned(JunkCleanActivity.this.handler);
                }
                ArrayList<JunkItem> arrayList = new ArrayList<>();
                arrayList.addAll(JunkCleanActivity.this.junkGroups.get(2).items);
                arrayList.addAll(JunkCleanActivity.this.junkGroups.get(4).items);
                arrayList.addAll(JunkCleanActivity.this.junkGroups.get(3).items);
                Iterator<JunkItem> it = arrayList.iterator();
                while (it.hasNext()) {
                    if (!it.next().checked) {
                        it.remove();
                    }
                }
                FileUtils.deleteFiles(arrayList, JunkCleanActivity.this.handler);
            }
        }).start();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Cancelling the timer stops further ticks from animating views of a destroyed activity. The
     * receiver is unregistered only if openAccessibilitySettings registered it.
     */
    public void onDestroy() {
        super.onDestroy();
        animationTimer.cancel();
        AHandler ahandler = AHandler.getInstance();
        ahandler.onAHandlerDestroy();
        if (receiverRegistered) {
            unregisterReceiver(this.cleanFinishReceiver);
        }
    }

    /**
     * The action bar's up arrow closes the screen.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
