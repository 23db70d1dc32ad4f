/*
 * Holds one app-wide list of Billing objects in a single shared instance; the getter hands out
 * that same list, and the setter swaps in a new list reference.
 */
package app.server.v2;

import java.util.ArrayList;

public class BillingResponseHandler {

    public static final BillingResponseHandler ourInstance = new BillingResponseHandler();

    public ArrayList<Billing> billingList = new ArrayList<>();

    public static BillingResponseHandler getInstance() {
        return ourInstance;
    }

    public ArrayList<Billing> getBillingResponse() {
        return billingList;
    }

    public void setBillingResponse(ArrayList<Billing> billingList) {
        this.billingList = billingList;
    }
}
