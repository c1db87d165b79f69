/*
 * A message request that carries no data.
 */
package at.privatra.sdk.ui.presentation.viewservices.message;

public final class DismissRequest extends MessageRequest {
    /**
     * The shared instance can stand in for any new one because the request holds no fields.
     */
    public static final DismissRequest INSTANCE = new DismissRequest();

    public DismissRequest() {
        super();
    }
}
