package com.elvoria.control.tools;

/** App helper; RemarkEntry only declares a field of this type. */
public final class AppHelper {
}
