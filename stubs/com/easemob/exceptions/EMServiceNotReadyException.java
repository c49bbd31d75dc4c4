// Stand-in for the Easemob SDK's com.easemob.exceptions.EMServiceNotReadyException (not on Maven Central; the Easemob path is never selected here).
// Only the members the app's code calls; it does nothing.
package com.easemob.exceptions;

public class EMServiceNotReadyException extends Exception {
}
