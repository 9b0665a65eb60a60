/*
 * Holds an int position and a String address, which start at 0 and null.
 */
package com.obvorix.entity;

public class MenzhenObject {
    public MenzhenObject() {
    }

    private int position;
    private String address;
}
