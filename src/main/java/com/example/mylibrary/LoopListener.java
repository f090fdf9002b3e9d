package com.example.mylibrary;

/**
 * Told the index of the item that a LoopView settled on.
 */
public interface LoopListener {
    void onItemSelect(int item);
}
