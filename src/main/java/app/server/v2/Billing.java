package app.server.v2;

/**
 * One billing item of the server's response, as BillingResponseHandler keeps them.
 */
public class Billing {
}
