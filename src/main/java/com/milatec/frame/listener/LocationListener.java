package com.milatec.frame.listener;

import com.baidu.location.BDLocation;

/** Receives the fix that WeApplication.startBDLocation asks for. */
public interface LocationListener {
    void onReceiveLocation(BDLocation location);
}
