// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), a vendor jar with native libraries that
// Maven Central does not serve. Told the result of creating a synthesizer.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
