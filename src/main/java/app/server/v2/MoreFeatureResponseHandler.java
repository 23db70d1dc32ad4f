/*
 * Keeps one shared list of MoreFeature objects in an eagerly created instance; the getter returns
 * the live list, so edits show for every caller, and the setter replaces it.
 */
package app.server.v2;

import java.util.ArrayList;

public class MoreFeatureResponseHandler {

    public static final MoreFeatureResponseHandler ourInstance = new MoreFeatureResponseHandler();

    public ArrayList<MoreFeature> moreFeaturesList = new ArrayList<>();

    public static MoreFeatureResponseHandler getInstance() {
        return ourInstance;
    }

    public ArrayList<MoreFeature> getMoreFeaturesListResponse() {
        return moreFeaturesList;
    }

    public void setMoreFeaturesListResponse(ArrayList<MoreFeature> moreFeaturesList) {
        this.moreFeaturesList = moreFeaturesList;
    }
}
