package host;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The Context that the host app hands to the SDK.
 */
public class HostContext extends ContextWrapper {
    public HostContext(Context base) {
        super(base);
    }
}
