/*
 * A final class with no members and no behaviour.
 */
package com.ln.flashalert;

public final class EmptyHolder {
}
