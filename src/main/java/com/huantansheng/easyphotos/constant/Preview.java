/*
 * Holds one integer constant, TYPE_USER, set to -2.
 */
package com.huantansheng.easyphotos.constant;

public class Preview {
    public static final int TYPE_USER = -2;
}
