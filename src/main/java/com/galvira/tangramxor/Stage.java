/*
 * Holds one stage's record: its top-level and stage numbers, whether it is cleared or open, and
 * thumbnail bytes, stored as passed in.
 */
package com.galvira.tangramxor;

public class Stage {
    public int topNumber;
    public int number;
    public boolean isClear;
    public boolean isOpen;
    public byte thumbnail[];

    public Stage (int topNumber, int number, boolean isClear, boolean isOpen, byte thumbnail[]) {
        this.topNumber = topNumber;
        this.number = number;
        this.isClear = isClear;
        this.isOpen = isOpen;
        this.thumbnail = thumbnail;
    }
}
