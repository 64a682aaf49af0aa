/*
 * An empty interface that declares no members.
 */
package com.obdania.vetassist.data.local;

public interface ISubmitEntry {
}
