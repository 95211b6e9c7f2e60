/*
 * Stand-in for vivo push's IPushActionListener (push can't run here): the state of an alias
 * operation, 0 for success.
 */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
