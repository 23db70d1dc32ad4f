/*
 * Checks that the billing and more-feature handlers, reached through getInstance, hand back the
 * very list object that was last set rather than a copy, as assertSame requires.
 */
package app.server.v2;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;

public class ResponseHandlersTest {

    @Test
    public void listSetIsListGot() {
        ArrayList<Billing> billing = new ArrayList<>();
        BillingResponseHandler.getInstance().setBillingResponse(billing);
        assertSame(billing, BillingResponseHandler.getInstance().getBillingResponse());
        ArrayList<MoreFeature> more = new ArrayList<>();
        MoreFeatureResponseHandler.getInstance().setMoreFeaturesListResponse(more);
        assertSame(more, MoreFeatureResponseHandler.getInstance().getMoreFeaturesListResponse());
        // The handlers are shared singletons, so fresh empty lists replace these ones before the
        // test ends.
        BillingResponseHandler.getInstance().setBillingResponse(new ArrayList<>());
        MoreFeatureResponseHandler.getInstance().setMoreFeaturesListResponse(new ArrayList<>());
    }
}
