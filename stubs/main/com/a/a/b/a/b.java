package com.a.a.b.a;

/**
 * Stand-in (stubs/) for the image loader's fail reason under its renamed name; RemoteControlService
 * reads nothing from it.
 */
public class b {
}
