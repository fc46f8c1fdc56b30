package com.ralnenix.libs;

/**
 * Progress of a Combination; a non-zero return stops it.
 */
public interface OnCombinationListener {
    int onUpdateProcess(int curtime, int totaltime);
}
