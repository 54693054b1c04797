/*
 * Callbacks for Wi-Fi connected, mobile data connected, or no network.
 */
package com.gartenix.letar.ui.course.interfaces;

public interface NetStatusInterface {

    void onWifiConnect();

    void onMobileConnect();

    void onNoNet();
}
