/*
 * An empty class with no fields or methods.
 */
package com.syviza.tools.faceunlockscreen;

public class DataBindingInfo {
}
