// Stand-in for the Galnefen video SDK's com.galnefen.global.api.GalnefenCallClient (not in the tree; the SDK path is never selected here).
// Only the members the app's code calls; it does nothing.
package com.galnefen.global.api;

public interface GalnefenCallClient {
    interface GalnefenCallClientCb {
    }
}
