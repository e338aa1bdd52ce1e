/*
 * Event kinds callbacks can register for: screen, network and package groups, each with an All
 * entry.
 */
package com.lanmelix.core.util;

public enum GenericEventType {
	ScreenOff, ScreenOn, ScreenOnUser, AllScreenEvents, NotConnected, ConnectedByWiFi, ConnectedByMobile, AllNetworkEvents, PackageInstalled, PackageUpdated, PackageRemoved, AllPackageEvents
}
