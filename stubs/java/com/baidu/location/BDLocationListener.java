// Stand-in for the Baidu Location SDK's BDLocationListener: receives each fix (or null when none could be made).
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
