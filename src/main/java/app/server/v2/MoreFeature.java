package app.server.v2;

/**
 * One more-feature item of the server's response, as MoreFeatureResponseHandler keeps them.
 */
public class MoreFeature {
}
